/*
 * Turns encoded bytes into a String by XOR-ing them with a repeating 16-byte key derived from a
 * seed, and exposes a debugger check returning 3 or 2. The 3 is the value
 * GuardDecoder.exitIfRejected and ResponseSender.exitIfRejected treat as a reason to end the
 * process. Neither method reads the public table or the numeric fields.
 */
package fr.fenroren.sdk.payment.probe;

import android.os.Debug;

public class DebugProbe {

   public static int[] keyTable = { -159, 50, -120, -86, 22, -109, -24, 84, -129, -194, 143, -89, -85, 188, -176, -164, 114, -168, -53, 132, -121, -188, 170, -114, -108, 9, -10, -132, 16, -86, -77, 22, -97, -190, 25, -63, -177, 65, -21, -134, 136, -38, -50, 136, -129, -51, 77, -83, -84, 156, -136, -91, 146, -114, -92, 117, -198, -119, 109, -59, -109, 94, -110, -86, 58, -85, -129, 188, -161, -40, 74, -121, -179, 118, -179, -8, 21, -94, -109, 50, -41, -90, 68, -68, -116, 192, -139, -146, 80, -128 };
   public static int constantB = 2716;
   public static int constantC = 7630;
   public static int constantD = 4990;
   public static int constantE = 3762;
   public static int constantF = 7142;
   public static int constantG = 1532;
   public static int constantH = 45;
   public static int constantI = 6569;
   public static int constantJ = 4742;
   public static int constantK = 4452;
   public static int constantL = 9715;
   public static int constantM = 1255;
   public static int constantN = 651;
   public static int constantO = 3975;
   public static int constantP = 3255;
   public static int constantQ = 3185;
   public static int constantR = 4826;
   public static int constantS = 2713;
   public static int constantT = 2750;
   public static int constantU = 2778;
   public static int constantV = 1803;
   public static int constantW = 7816;
   public static int constantX = 9298;
   public static int constantY = 3081;
   public static int constantZ = 1511;

   // Derives a 16-byte key stream from the seed and XORs it over the input bytes.
   public static final String decodeBytes(byte[] byteCodes, int key) {
      byte[] keyBytes = new byte[16];
      // Each key byte comes from seed = (4616*seed+1403) mod 36221, reduced mod 255. For example,
      // seed 0 gives 1403, and 1403 mod 255 is 128, which the byte cast stores as -128. A very
      // large starting seed can overflow in the first multiplication and wrap, as Java int
      // arithmetic does.
      for(int i=0;i < 16;i++) { key = (4616*key+1403)%36221; keyBytes[i] = (byte) (key%255); }
      byte[] textCodes = new byte[byteCodes.length];
      // The index into keyBytes wraps every 16 bytes, so inputs longer than 16 reuse the key. XOR
      // undoes itself, so the encoder must have used the same seed.
      for(int i=0, length=byteCodes.length, position=0;i < length;i++) { textCodes[position] = (byte) (byteCodes[i] ^ keyBytes[position % keyBytes.length]); position++; }
      // The String is built with the platform default charset.
      return new String(textCodes);
   }


   // Returns 3 when a debugger is attached, 2 otherwise.
   public static int debuggerState()
   {
      // 2 means no debugger, and exitIfRejected lets that value through.
      return Debug.isDebuggerConnected() ? 3 : 2;
   }

}
