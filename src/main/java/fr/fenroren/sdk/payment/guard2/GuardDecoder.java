/*
 * Holds the same seeded XOR decoder with its own generator constants, plus a check that ends the
 * process when handed a state above 2. That is the value the debuggerState methods of
 * MonitorProbe, DebugProbe, TextDecoder and ResponseSender return while a debugger is attached.
 * Its table has the same values as ResponseSender.decodeTable.
 */
package fr.fenroren.sdk.payment.guard2;

public class GuardDecoder {

   public static int[] keyTable = { 184, -17, 1, 181, -71, 81, 194, -183, 143, 103, -127, 111, 38, -66, 46, 89, -110, 147, 64, -133, 184, 182, -133, 95, 99, -65, 128, 59, -91, 49, 177, -61, 190, 54, -152, 180, 110, -110, 118, 159, -90, 78, 189, -6, 104, 174, -99, 121, 31, -52, 23, 140, -79, 48, 180, -120, 28, 94, -37, 97, 123, -199, 126, 131, -166, 183, 138, -57, 148, 128, -133, 156, 130, -164, 135, 169, -57, 160, 174, -106, 123, 37, -51, 114, 21, -58, 47, 155, -58, 43 };
   public static int constantB = 2894;
   public static int constantC = 756;
   public static int constantD = 6022;
   public static int constantE = 678;
   public static int constantF = 3425;
   public static int constantG = 5278;
   public static int constantH = 274;
   public static int constantI = 8340;
   public static int constantJ = 8152;
   public static int constantK = 7917;
   public static int constantL = 9584;
   public static int constantM = 3781;
   public static int constantN = 5987;
   public static int constantO = 6329;
   public static int constantP = 7611;
   public static int constantQ = 6892;
   public static int constantR = 4607;
   public static int constantS = 7005;
   public static int constantT = 1085;
   public static int constantU = 5716;
   public static int constantV = 7447;
   public static int constantW = 2421;
   public static int constantX = 8640;
   public static int constantY = 9545;
   public static int constantZ = 8160;

   // Derives a 16-byte key stream from the seed and XORs it over the input bytes.
   public static final String decodeBytes(byte[] byteCodes, int key) {
      byte[] keyBytes = new byte[16];
      // Key bytes come from seed = (38859*seed+30150) mod 20434, each then reduced mod 255. For
      // example, seed 0 gives 9716, and 9716 mod 255 is 26. Once the seed is below 20434,
      // 38859*seed stays within int range.
      for(int i=0;i < 16;i++) { key = (38859*key+30150)%20434; keyBytes[i] = (byte) (key%255); }
      byte[] textCodes = new byte[byteCodes.length];
      // The key repeats every 16 bytes, because index n is XORed with keyBytes[n % 16]. Decoding
      // uses the same XOR as encoding, so it needs the same seed.
      for(int i=0, length=byteCodes.length, position=0;i < length;i++) { textCodes[position] = (byte) (byteCodes[i] ^ keyBytes[position % keyBytes.length]); position++; }
      // The result is decoded with the platform default charset, so non-ASCII output depends on
      // the device setting.
      return new String(textCodes);
   }

   // Terminates the process when the state reports an attached debugger.
   public static void exitIfRejected(int probeState) { if(probeState > 2) System.exit(0); }
}
