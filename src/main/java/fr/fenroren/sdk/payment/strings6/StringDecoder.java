package fr.fenroren.sdk.payment.strings6;

/**
 * No debugger check in this package. The table has 92 entries, unlike the 90 in the others.
 */
public class StringDecoder {

	public static int scrambleTable[] = {
			189, -137, 124, 174, -117, 30, 170, -95, 128,
			172, -122, 37, 40, -59, 63, 171, -34, 127,
			117, -20, 30, 11, -39, 52, 176, -184, 144, 74,
			-100, 129, 38, -129, 195, 68, -31, 91, 167, -123,
			60, 171, -103, 37, 80, -74, 191, 151, -19, 88,
			181, -94, 65, 74, -191, 171, 5, -33, 141, 154,
			-121, 168, 139, -151, 167, 111, -9, 152, 84, -30,
			117, 106, -114, 198, 124, -29, 61, 49, -37, 186,
			82, -141, 62, 126, -43, 142, 96, -164, 144, 192,
			-17, 16
	};
	public static int seedB = 2138;
	public static int seedC = 666;
	public static int seedD = 7745;
	public static int seedE = 8589;
	public static int seedF = 3590;
	public static int seedG = 6048;
	public static int seedH = 2932;
	public static int seedI = 7027;
	public static int seedJ = 8127;
	public static int seedK = 1178;
	public static int seedL = 4079;
	public static int seedM = 730;
	public static int seedN = 6338;
	public static int seedO = 7597;
	public static int seedP = 3693;
	public static int seedQ = 3412;
	public static int seedR = 1019;
	public static int seedS = 7686;
	public static int seedT = 5504;
	public static int seedU = 7011;
	public static int seedV = 6992;
	public static int seedW = 5575;
	public static int seedX = 753;
	public static int seedY = 2208;
	public static int seedZ = 1130;


	 /**
	  * The same call with the same seed both encodes and decodes. An empty array gives "", and
	  * null throws NullPointerException.
	  */
	 public static final String decode(byte encodedChars[], int seed)
	 {
		int i = 0;
		int j  = 0;
		// 16-byte XOR key derived from the seed by a linear congruential generator
		byte[] key = new byte[16];
		for (i = 0; i < 16; i++)
		{
			// 45987 * seed overflows int for seeds above about 46000. After the first step the
			// seed is under 30500, which keeps the product in range. Negative seeds stay negative
			// under Java %.
			seed = (45987 * seed + 18068) % 30500;
			// The result is 0 to 254 for non-negative seeds, and becomes a negative byte from 128
			// up.
			key[i] = (byte)(seed % 255);
		}
		
		 byte[] decodedChars = new byte[encodedChars.length];
		 
		 for (i = 0, j = 0; i < encodedChars.length; i++, j++)
		 {
			decodedChars[i] = (byte) (encodedChars[j] ^ key[i % key.length]);
		 }

		 // Uses the platform default charset.
		 return (new String(decodedChars));
	 }
}
