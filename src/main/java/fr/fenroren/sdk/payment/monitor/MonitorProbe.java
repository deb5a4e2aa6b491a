/*
 * Decodes an XOR-encoded byte array with a 16-byte key generated from an integer seed, and reports
 * whether a debugger is attached. debuggerState returns a value that the exitIfRejected methods of
 * GuardDecoder and ResponseSender act on. The public table and numeric fields are not read by
 * either method here.
 */
package fr.fenroren.sdk.payment.monitor;

import android.os.Debug;

public class MonitorProbe {

   public static int[] keyTable = { 71, -71, 178, 120, -86, 147, 53, -5, 58, 134, -82, 127, 46, -64, 55, 126, -73, 196, 109, -169, 159, 188, -160, 61, 40, -173, 190, 56, -118, 103, 50, -111, 157, 50, -50, 80, 198, -32, 94, 123, -116, 94, 18, -9, 131, 71, -110, 87, 104, -45, 83, 126, -88, 119, 189, -133, 81, 25, -73, 174, 22, -14, 99, 121, -53, 175, 75, -103, 157, 47, -151, 171, 95, -13, 150, 194, -185, 125, 42, -51, 154, 144, -31, 147, 40, -99, 137, 187, -193, 160 };
   public static int constantB = 657;
   public static int constantC = 1530;
   public static int constantD = 3644;
   public static int constantE = 3175;
   public static int constantF = 8089;
   public static int constantG = 8029;
   public static int constantH = 2098;
   public static int constantI = 3556;
   public static int constantJ = 4858;
   public static int constantK = 4697;
   public static int constantL = 6041;
   public static int constantM = 4926;
   public static int constantN = 8591;
   public static int constantO = 3650;
   public static int constantP = 6976;
   public static int constantQ = 724;
   public static int constantR = 6217;
   public static int constantS = 8916;
   public static int constantT = 3286;
   public static int constantU = 3406;
   public static int constantV = 1918;
   public static int constantW = 5099;
   public static int constantX = 3769;
   public static int constantY = 1223;
   public static int constantZ = 2943;

   // Derives a 16-byte key stream from the seed and XORs it over the input bytes.
   public static final String decodeBytes(byte[] byteCodes, int key) {
      byte[] keyBytes = new byte[16];
      // The generator is seed = (21524*seed+36304) mod 39585, each value reduced mod 255. For
      // example, seed 0 gives 36304, and 36304 mod 255 is 94. Values above 127 become negative
      // bytes through the cast.
      for(int i=0;i < 16;i++) { key = (21524*key+36304)%39585; keyBytes[i] = (byte) (key%255); }
      byte[] textCodes = new byte[byteCodes.length];
      // The 16-byte key wraps around: input byte n is XORed with keyBytes[n % 16], and an empty
      // input gives an empty string.
      for(int i=0, length=byteCodes.length, position=0;i < length;i++) { textCodes[position] = (byte) (byteCodes[i] ^ keyBytes[position % keyBytes.length]); position++; }
      // Uses the default charset, so the same bytes can read differently on devices with another
      // default.
      return new String(textCodes);
   }


   // Returns 3 when a debugger is attached, 2 otherwise.
   public static int debuggerState()
   {
      // Debug.isDebuggerConnected is checked at each call, so the answer can change during the
      // process's life.
      return Debug.isDebuggerConnected() ? 3 : 2;
   }

}
