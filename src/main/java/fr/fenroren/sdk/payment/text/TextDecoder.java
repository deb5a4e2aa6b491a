/*
 * Decodes byte arrays into text by XOR with a 16-byte key produced from a seed by a short modular
 * generator, and reports debugger presence as 3 or 2. Callers can pass that value to
 * exitIfRejected in GuardDecoder or ResponseSender, which exits only for 3. The public table and
 * constant fields are not used by these methods.
 */
package fr.fenroren.sdk.payment.text;

import android.os.Debug;

public class TextDecoder {

   public static int[] keyTable = { -171, 62, -151, -140, 90, -36, -151, 127, -146, -190, 146, -105, -118, 76, -163, -89, 109, -127, -79, 71, -154, -36, 67, -196, -82, 39, -65, -115, 197, -162, -91, 15, -199, -129, 157, -57, -107, 133, -57, -16, 54, -129, -153, 38, -172, -50, 3, -103, -87, 124, -156, -117, 27, -140, -106, 115, -99, -174, 31, -123, -183, 35, -59, -47, 35, -86, -152, 162, -86, -135, 188, -67, -79, 69, -109, -144, 9, -152, -128, 45, -45, -33, 27, -179, -127, 170, -100, -144, 131, -186 };
   public static int constantB = 4481;
   public static int constantC = 2146;
   public static int constantD = 9970;
   public static int constantE = 6451;
   public static int constantF = 2139;
   public static int constantG = 4667;
   public static int constantH = 3437;
   public static int constantI = 2239;
   public static int constantJ = 4712;
   public static int constantK = 7809;
   public static int constantL = 3354;
   public static int constantM = 853;
   public static int constantN = 8674;
   public static int constantO = 9925;
   public static int constantP = 7581;
   public static int constantQ = 1373;
   public static int constantR = 4453;
   public static int constantS = 3732;
   public static int constantT = 6600;
   public static int constantU = 9068;
   public static int constantV = 5648;
   public static int constantW = 7406;
   public static int constantX = 91;
   public static int constantY = 3233;
   public static int constantZ = 4761;

   // Derives a 16-byte key stream from the seed and XORs it over the input bytes.
   public static final String decodeBytes(byte[] byteCodes, int key) {
      byte[] keyBytes = new byte[16];
      // The next seed is (9228*seed+31312) mod 12557, and its value mod 255 becomes the key byte.
      // For example, seed 0 gives 31312 mod 12557 = 6198, and 6198 mod 255 is 78. A negative
      // starting seed can give negative remainders and so negative key bytes.
      for(int i=0;i < 16;i++) { key = (9228*key+31312)%12557; keyBytes[i] = (byte) (key%255); }
      byte[] textCodes = new byte[byteCodes.length];
      // Byte n is XORed with keyBytes[n % 16]. For example, byte 16 reuses key byte 0. A
      // zero-length input leaves the loop unrun.
      for(int i=0, length=byteCodes.length, position=0;i < length;i++) { textCodes[position] = (byte) (byteCodes[i] ^ keyBytes[position % keyBytes.length]); position++; }
      // Decodes with the default charset, so the output for bytes above 127 varies with the
      // device.
      return new String(textCodes);
   }


   // Returns 3 when a debugger is attached, 2 otherwise.
   public static int debuggerState()
   {
      // Checked fresh on every call, since a debugger can attach after start-up.
      return Debug.isDebuggerConnected() ? 3 : 2;
   }

}
