package fr.fenroren.sdk.payment.strings5;

/**
 * Same scheme as the other strings packages. Only the constants in decode and the table differ.
 */
public class StringDecoder {

public static int scrambleTable[] = {
		143, -115, 184, 165, -150, 171, 182, -2, 173, 194,
		-187, 48, 181, -99, 174, 188, -193, 197, 162, -193,
		115, 158, -82, 192, 102, -72, 92, 91, -4, 131,
		130, -71, 43, 150, -81, 113, 152, -65, 89, 51,
		-87, 112, 177, -153, 79, 175, -59, 87, 156, -6,
		154, 48, -15, 165, 129, -93, 108, 78, -83, 129,
		20, -15, 114, 149, -129, 154, 167, -164, 115, 140,
		-114, 101, 79, -101, 145, 99, -64, 115, 66, -52,
		94, 107, -51, 96, 172, -132, 156, 136, -76, 50
};
public static int seedB = 8504;
public static int seedC = 586;
public static int seedD = 2372;
public static int seedE = 3736;
public static int seedF = 8945;
public static int seedG = 3796;
public static int seedH = 1049;
public static int seedI = 3432;
public static int seedJ = 1504;
public static int seedK = 657;
public static int seedL = 2832;
public static int seedM = 2752;
public static int seedN = 8283;
public static int seedO = 7282;
public static int seedP = 4726;
public static int seedQ = 1863;
public static int seedR = 1689;
public static int seedS = 3623;
public static int seedT = 1180;
public static int seedU = 5003;
public static int seedV = 2668;
public static int seedW = 1835;
public static int seedX = 3475;
public static int seedY = 4437;
public static int seedZ = 1032;


// 3 when a debugger is attached, 2 otherwise
public static int isDebuggerAttached()
{
	return ((android.os.Debug.isDebuggerConnected()) ? 3 : 2);
}

 /**
  * XOR with the derived key is symmetric. Output length equals input length, and null input throws
  * NullPointerException.
  */
 public static final String decode(byte encodedChars[], int seed)
 {
	int i = 0;
	int j  = 0;
	// 16-byte XOR key derived from the seed by a linear congruential generator
	byte[] key = new byte[16];
	for (i = 0; i < 16; i++)
	{
		// Java % keeps the sign, so negative seeds produce negative key material. 8179 * seed
		// overflows int for seeds above about 262000.
		seed = (8179 * seed + 39597) % 13980;
		// The result is 0 to 254 when the seed is non-negative. The byte cast makes 128 and up
		// negative.
		key[i] = (byte)(seed % 255);
	}
	
	 byte[] decodedChars = new byte[encodedChars.length];
	 
	 // Key bytes are reused cyclically every 16 positions.
	 for (i = 0, j = 0; i < encodedChars.length; i++, j++)
	 {
		decodedChars[i] = (byte) (encodedChars[j] ^ key[i % key.length]);
	 }

	 // Relies on the default charset. Undecodable sequences become replacement characters.
	 return (new String(decodedChars));
 }
}
