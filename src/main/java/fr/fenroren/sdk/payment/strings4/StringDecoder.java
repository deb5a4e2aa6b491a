package fr.fenroren.sdk.payment.strings4;

/**
 * Same scheme as the other packages, with its own constants in decode.
 */
public class StringDecoder {

	public static int scrambleTable[] = {
			-109, 27, -151, -170, 18, -120, -139, 151, -161, -177,
			152, -167, -132, 97, -110, -107, 197, -119, -199, 26,
			-111, -107, 114, -179, -74, 4, -4, -59, 150, -101,
			-120, 4, -174, -175, 198, -163, -156, 166, -194, -182,
			116, -152, -119, 103, -136, -18, 97, -160, -135, 87,
			-187, -21, 16, -181, -151, 63, -74, -155, 96, -62,
			-134, 34, -171, -38, 138, -155, -60, 59, -124, -23,
			2, -46, -89, 163, -179, -167, 31, -82, -10, 25,
			-152, -156, 80, -68, -20, 105, -147, -106, 107, -150
	};
	public static int seedB = 7913;
	public static int seedC = 5932;
	public static int seedD = 4728;
	public static int seedE = 2017;
	public static int seedF = 5715;
	public static int seedG = 2841;
	public static int seedH = 9599;
	public static int seedI = 5779;
	public static int seedJ = 6403;
	public static int seedK = 7991;
	public static int seedL = 6998;
	public static int seedM = 6447;
	public static int seedN = 5629;
	public static int seedO = 2448;
	public static int seedP = 2692;
	public static int seedQ = 2893;
	public static int seedR = 5436;
	public static int seedS = 1523;
	public static int seedT = 3159;
	public static int seedU = 8579;
	public static int seedV = 5222;
	public static int seedW = 5722;
	public static int seedX = 3804;
	public static int seedY = 1220;
	public static int seedZ = 7973;


	// 3 when a debugger is attached, 2 otherwise
	public static int isDebuggerAttached()
	{
		return ((android.os.Debug.isDebuggerConnected()) ? 3 : 2);
	}

	 /**
	  * Applying this twice with one seed returns the original bytes. An empty array yields "", and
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
			// Negative seeds give negative remainders. Seeds above about 137000 overflow int in
			// 15580 * seed. Either way the key is deterministic.
			seed = (15580 * seed + 8418) % 20149;
			// The result is 0 to 254 for non-negative seeds. Values of 128 or more are stored as
			// negative bytes.
			key[i] = (byte)(seed % 255);
		}
		
		 byte[] decodedChars = new byte[encodedChars.length];
		 
		 // key[i % 16] restarts the key every 16 input bytes.
		 for (i = 0, j = 0; i < encodedChars.length; i++, j++)
		 {
			decodedChars[i] = (byte) (encodedChars[j] ^ key[i % key.length]);
		 }

		 // The default charset is used, so invalid byte runs become replacement characters.
		 return (new String(decodedChars));
	 }
}
