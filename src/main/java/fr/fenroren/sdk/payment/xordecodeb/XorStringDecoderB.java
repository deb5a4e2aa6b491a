/*
 * Recovers a string from a byte array by XOR with a key generated from an integer seed. The same
 * bytes and seed always give the same text. Because XOR undoes itself, passing plain bytes with
 * that seed yields the encoded form. No state is kept between calls.
 */
package fr.fenroren.sdk.payment.xordecodeb;

public class XorStringDecoderB {

   public static int[] alpha = {};
   public static int bravo = 6478;
   public static int charlie = 3134;
   public static int delta = 8699;
   public static int echo = 9320;
   public static int foxtrot = 1103;
   public static int golf = 5420;
   public static int hotel = 3606;
   public static int india = 3556;
   public static int juliett = 9453;
   public static int kilo = 8435;
   public static int lima = 4048;
   public static int mike = 381;
   public static int november = 9002;
   public static int oscar = 4966;
   public static int papa = 415;
   public static int quebec = 2905;
   public static int romeo = 1848;
   public static int sierra = 4423;
   public static int tango = 9414;
   public static int uniform = 110;
   public static int victor = 2389;
   public static int whiskey = 1764;
   public static int xray = 4169;
   public static int yankee = 5460;
   public static int zulu = 4119;

   // Derives a 16-byte key from the seed and XORs it over the input
   public static final String decode(byte[] encoded, int seed) {
      byte[] key = new byte[16];

      for(int i = 0; i < key.length; ++i) {
         // From seed 0 the first value is 22630 % 21321 = 1309, and 1309 % 255 = 34 becomes
         // key[0]. A starting seed from 0 to 21320 keeps 11636 * seed within int range, and every
         // later seed stays in that range.
         seed = (11636 * seed + 22630) % 21321;
         key[i] = (byte)(seed % 255);
      }

      byte[] decoded = new byte[encoded.length];
      int outIndex = 0;
      int length = encoded.length;

      for(int inIndex = 0; inIndex < length; ++inIndex) {
         // The key repeats every 16 bytes, so byte 16 is XORed with key[0] again.
         decoded[outIndex] = (byte)(encoded[inIndex] ^ key[outIndex % key.length]);
         ++outIndex;
      }

      // Bytes are read with the platform default charset.
      return new String(decoded);
   }
}
