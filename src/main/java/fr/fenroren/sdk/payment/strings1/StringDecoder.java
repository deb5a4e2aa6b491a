package fr.fenroren.sdk.payment.strings1;

/**
 * Holds the per-package table, seed fields and XOR decoder. Each strings package uses its own
 * generator constants, so a byte array made for one package does not decode with another package's
 * decode.
 */
public class StringDecoder {

	public static int scrambleTable[] = {
			-87, 88, -156, -138, 91, -181, -148, 120, -47, -194,
			81, -182, -18, 34, -199, -86, 128, -178, -146,  22,
			-191, -104, 56, -131, -140, 173, -74, -172, 26, -24,
			-9, 18, -87, -182, 69, -30, -168, 18, -154, -124,
			14, -104, -190, 12, -79, -123, 47, -141, -172, 128,
			-149, -125, 95, -125, -109, 99, -123, -61, 35, -14,
			-76, 49, -117, -139, 173, -122, -96, 42, -172, -53,
			23, -161, -34, 110, -97, -172, 79, -199, -197, 67,
			-186, -102, 41, -192, -197, 3, -138, -185, 36, -5
	};
	public static int seedB = 7395;
	public static int seedC = 9408;
	public static int seedD = 548;
	public static int seedE = 4164;
	public static int seedF = 5445;
	public static int seedG = 5876;
	public static int seedH = 4230;
	public static int seedI = 6348;
	public static int seedJ = 1637;
	public static int seedK = 6102;
	public static int seedL = 6312;
	public static int seedM = 1740;
	public static int seedN = 3995;
	public static int seedO = 4997;
	public static int seedP = 8571;
	public static int seedQ = 8777;
	public static int seedR = 5493;
	public static int seedS = 1711;
	public static int seedT = 7734;
	public static int seedU = 428;
	public static int seedV = 4143;
	public static int seedW = 4729;
	public static int seedX = 6887;
	public static int seedY = 1276;
	public static int seedZ = 2149;


	// 3 when a debugger is attached, 2 otherwise
	public static int isDebuggerAttached()
	{
		return ((android.os.Debug.isDebuggerConnected()) ? 3 : 2);
	}

	 /**
	  * XOR is its own inverse, so the same call with the same seed turns plain bytes into encoded
	  * bytes and back. The output has exactly as many bytes as the input. An empty array gives an
	  * empty string, and null throws NullPointerException.
	  */
	 public static final String decode(byte encodedChars[], int seed)
	 {
		int i = 0;
		int j  = 0;
		// 16-byte XOR key derived from the seed by a linear congruential generator
		byte[] key = new byte[16];
		for (i = 0; i < 16; i++)
		{
			// Java % keeps the sign of the dividend. So a negative seed gives negative values
			// here, and a seed above about 71000 overflows int in the multiplication. Both still
			// give a fixed key, but it differs from the mathematical result.
			seed = (30202 * seed + 38020) % 16063;
			// For seeds that stay non-negative this is 0 to 254, so the byte 0xFF never appears.
			// Values from 128 to 254 become negative when cast to byte.
			key[i] = (byte)(seed % 255);
		}
		
		 byte[] decodedChars = new byte[encodedChars.length];
		 
		 // j always equals i, so both index the same position. The key repeats every 16 bytes:
		 // input byte 17 reuses key[0].
		 for (i = 0, j = 0; i < encodedChars.length; i++, j++)
		 {
			decodedChars[i] = (byte) (encodedChars[j] ^ key[i % key.length]);
		 }

		 // Uses the platform default charset (UTF-8 on Android). Byte runs that are not valid in
		 // that charset become replacement characters.
		 return (new String(decodedChars));
	 }
}
