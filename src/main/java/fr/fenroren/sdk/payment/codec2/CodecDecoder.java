/*
 * Turns an encoded byte array back into a String by XOR-ing it with a 16-byte key derived from an
 * integer seed. A given seed always gives the same key, so any array encoded with that seed
 * decodes the same way. The public table and numeric fields are not read by decodeBytes.
 */
package fr.fenroren.sdk.payment.codec2;

public class CodecDecoder {

   public static int[] keyTable = { -88, 28, -182, -169, 168, -70, -157, 144, -152, -183, 178, -46, -96, 197, -164, -99, 176, -166, -137, 99, -138, -158, 85, -101, -39, 172, -197, -149, 103, -32, -39, 92, -196, -116, 34, -102, -69, 62, -127, -116, 29, -108, -146, 93, -120, -171, 137, -68, -153, 20, -76, -176, 109, -147, -192, 4, -31, -45, 86, -178, -180, 11, -97, -129, 80, -25, -166, 145, -95, -72, 112, -51, -123, 62, -13, -63, 28, -170, -105, 66, -55, -155, 141, -71, -32, 8, -179, -53, 178, -155 };
   public static int constantB = 6134;
   public static int constantC = 4495;
   public static int constantD = 1689;
   public static int constantE = 3016;
   public static int constantF = 3250;
   public static int constantG = 9287;
   public static int constantH = 7222;
   public static int constantI = 7593;
   public static int constantJ = 9664;
   public static int constantK = 6964;
   public static int constantL = 9451;
   public static int constantM = 6469;
   public static int constantN = 5338;
   public static int constantO = 4609;
   public static int constantP = 9994;
   public static int constantQ = 9664;
   public static int constantR = 2432;
   public static int constantS = 7177;
   public static int constantT = 9623;
   public static int constantU = 7819;
   public static int constantV = 417;
   public static int constantW = 5164;
   public static int constantX = 6742;
   public static int constantY = 7626;
   public static int constantZ = 7023;

   // Derives a 16-byte key stream from the seed and XORs it over the input bytes.
   public static final String decodeBytes(byte[] byteCodes, int key) {
      byte[] keyBytes = new byte[16];
      // Each step sets the seed to (7008*seed+39174) mod 43523 and keeps that mod 255. For
      // example, seed 0 gives 39174, and 39174 mod 255 is 159, which the cast stores as -97. After
      // the first step the seed stays below 43523, so 7008*seed cannot overflow an int. A negative
      // seed can stay negative under Java's %, which gives negative key bytes.
      for(int i=0;i < 16;i++) { key = (7008*key+39174)%43523; keyBytes[i] = (byte) (key%255); }
      byte[] textCodes = new byte[byteCodes.length];
      // position always equals i, so input byte n uses key byte n mod 16; for example, byte 17
      // reuses key byte 1. An empty input returns an empty string.
      for(int i=0, length=byteCodes.length, position=0;i < length;i++) { textCodes[position] = (byte) (byteCodes[i] ^ keyBytes[position % keyBytes.length]); position++; }
      // new String(byte[]) uses the platform default charset, so bytes outside ASCII decode
      // according to it.
      return new String(textCodes);
   }

}
