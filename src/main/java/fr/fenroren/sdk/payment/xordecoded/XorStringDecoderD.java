/*
 * Recovers a string from a byte array by XOR with a key generated from an integer seed. The same
 * bytes and seed always give the same text. Because XOR undoes itself, passing plain bytes with
 * that seed yields the encoded form. No state is kept between calls.
 */
package fr.fenroren.sdk.payment.xordecoded;

public class XorStringDecoderD {

   public static int[] alpha = {};
   public static int bravo = 1050;
   public static int charlie = 4184;
   public static int delta = 9237;
   public static int echo = 56;
   public static int foxtrot = 5745;
   public static int golf = 3089;
   public static int hotel = 7757;
   public static int india = 1175;
   public static int juliett = 8494;
   public static int kilo = 1300;
   public static int lima = 3925;
   public static int mike = 8207;
   public static int november = 7890;
   public static int oscar = 988;
   public static int papa = 4505;
   public static int quebec = 4365;
   public static int romeo = 4768;
   public static int sierra = 6876;
   public static int tango = 1497;
   public static int uniform = 7522;
   public static int victor = 5525;
   public static int whiskey = 6851;
   public static int xray = 5839;
   public static int yankee = 7267;
   public static int zulu = 3268;

   // Derives a 16-byte key from the seed and XORs it over the input
   public static final String decode(byte[] encoded, int seed) {
      byte[] key = new byte[16];

      for(int i = 0; i < key.length; ++i) {
         // From seed 0 the first value is 6870, and 6870 % 255 = 240 is stored as byte -16. A
         // starting seed from 0 to 40726 keeps 27500 * seed + 6870 within int range, and every
         // later seed stays in that range.
         seed = (27500 * seed + 6870) % 40727;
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
