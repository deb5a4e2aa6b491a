package fr.fenroren.sdk.payment.strings2;

/**
 * Same layout as the other strings packages, but with its own generator constants in decode.
 * Arrays encoded for another package do not decode here.
 */
public class StringDecoder {

	public static int scrambleTable[] = {
			14, -7, 16, 44, -6, 123, 120, -144, 103, 27,
			-7, 48, 175, -24, 88, 140, -163, 68, 96, -43,
			101, 152, -115, 37, 48, -78, 165, 105, -44, 178,
			67, -33, 171, 66, -24, 115, 73, -190, 127, 69,
			-27, 7, 29, -16, 29, 104, -23, 160, 134, -177,
			89, 65, -14, 55, 176, -10, 46, 141, -50, 189,
			114, -63, 66, 148, -66, 192, 178, -74, 26, 62,
			-168, 133, 59, -81, 163, 198, -23, 6, 138, -107,
			92, 95, -97, 84, 141, -181, 133, 197, -168, 109
	};
	public static int seedB = 9478;
	public static int seedC = 8967;
	public static int seedD = 8755;
	public static int seedE = 5980;
	public static int seedF = 7524;
	public static int seedG = 8786;
	public static int seedH = 5035;
	public static int seedI = 4271;
	public static int seedJ = 8867;
	public static int seedK = 6016;
	public static int seedL = 995;
	public static int seedM = 7921;
	public static int seedN = 6363;
	public static int seedO = 3259;
	public static int seedP = 4822;
	public static int seedQ = 9222;
	public static int seedR = 1854;
	public static int seedS = 8905;
	public static int seedT = 9868;
	public static int seedU = 7800;
	public static int seedV = 5128;
	public static int seedW = 6547;
	public static int seedX = 6103;
	public static int seedY = 3131;
	public static int seedZ = 6748;


    // 3 when a debugger is attached, 2 otherwise
    public static int isDebuggerAttached()
    {
        return ((android.os.Debug.isDebuggerConnected()) ? 3 : 2);
    }

     /**
      * Encoding and decoding are the same XOR, so this also encodes with the same seed. Output
      * length always equals input length. Empty input gives "", and null input throws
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
            // % follows the dividend's sign in Java. A negative or very large starting seed (28797
            // * seed overflows int above about 74000) still gives a repeatable key, just not the
            // one the formula suggests on paper.
            seed = (28797 * seed + 27804) % 28946;
            // With non-negative seeds this is 0 to 254. Anything from 128 up turns negative after
            // the byte cast, which XOR treats as the same bit pattern.
            key[i] = (byte)(seed % 255);
        }

         byte[] decodedChars = new byte[encodedChars.length];

         // The index i % 16 cycles the key, so byte 16 uses key[0] again.
         for (i = 0, j = 0; i < encodedChars.length; i++, j++)
         {
             decodedChars[i] = (byte) (encodedChars[j] ^ key[i % key.length]);
         }

         // Decodes with the default charset. Invalid sequences are replaced rather than rejected.
         return (new String(decodedChars));
     }
}
