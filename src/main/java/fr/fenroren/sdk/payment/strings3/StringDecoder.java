package fr.fenroren.sdk.payment.strings3;

/**
 * This variant has no debugger query but adds exitIfTampered. Its decode constants differ from the
 * other packages.
 */
public class StringDecoder {

	public static int scrambleTable[] = {
			113, -190, 100, 191, -43, 173, 30, -43, 185, 63,
			-158, 152, 61, -45, 40, 191, -163, 131, 7, -39,
			87, 50, -75, 166, 136, -61, 36, 79, -80, 197,
			185, -181, 181, 57, -70, 197, 60, -79, 95, 180,
			-189, 164, 75, -84, 169, 114, -56, 101, 157, -75,
			169, 134, -94, 111, 114, -53, 149, 46, -85, 64,
			108, -58, 139, 82, -137, 180, 194, -102, 80, 137,
			-183, 101, 120, -55, 107, 40, -65, 78, 135, -21,
			105, 11, -45, 90, 86, -23, 17, 52, -18, 161
	};
	public static int seedB = 7208;
	public static int seedC = 5487;
	public static int seedD = 7085;
	public static int seedE = 6430;
	public static int seedF = 762;
	public static int seedG = 2066;
	public static int seedH = 8119;
	public static int seedI = 7168;
	public static int seedJ = 7287;
	public static int seedK = 1756;
	public static int seedL = 8541;
	public static int seedM = 8983;
	public static int seedN = 7577;
	public static int seedO = 3169;
	public static int seedP = 9740;
	public static int seedQ = 9775;
	public static int seedR = 3605;
	public static int seedS = 2475;
	public static int seedT = 5906;
	public static int seedU = 684;
	public static int seedV = 9195;
	public static int seedW = 2305;
	public static int seedX = 83;
	public static int seedY = 3651;
	public static int seedZ = 9521;


	 /**
	  * Symmetric XOR: the same seed both encodes and decodes. Output length matches input, and
	  * null input throws NullPointerException.
	  */
	 public static final String decode(byte encodedChars[], int seed)
	 {
		int i = 0;
		int j  = 0;
		// 16-byte XOR key derived from the seed by a linear congruential generator
		byte[] key = new byte[16];
		for (i = 0; i < 16; i++)
		{
			// A negative seed yields negative remainders. Starting seeds above about 114000
			// overflow int in 18802 * seed. Later seeds stay below 25087 once positive.
			seed = (18802 * seed + 43158) % 25087;
			// Ranges 0 to 254 for non-negative seeds. The byte cast maps 128 to 254 onto negative
			// values.
			key[i] = (byte)(seed % 255);
		}
		
		 byte[] decodedChars = new byte[encodedChars.length];
		 
		 for (i = 0, j = 0; i < encodedChars.length; i++, j++)
		 {
			// The key repeats every 16 bytes.
			decodedChars[i] = (byte) (encodedChars[j] ^ key[i % key.length]);
		 }

		 return (new String(decodedChars));
	 }

	 // Terminates the process when the check value is above 2
	 public static void exitIfTampered(int value)
	 {
		 if (value > 2)
		 {
			 System.exit(0);
		 }
	 }
}
