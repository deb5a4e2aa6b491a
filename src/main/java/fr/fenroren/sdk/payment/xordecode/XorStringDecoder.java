/*
 * Recovers a string from a byte array by XOR with a key generated from an integer seed. The same
 * bytes and seed always give the same text. Because XOR undoes itself, passing plain bytes with
 * that seed yields the encoded form. No state is kept between calls.
 */
package fr.fenroren.sdk.payment.xordecode;

public class XorStringDecoder {

   public static int[] alpha = {};
   public static int bravo = 8302;
   public static int charlie = 2327;
   public static int delta = 8321;
   public static int echo = 6461;
   public static int foxtrot = 6517;
   public static int golf = 4656;
   public static int hotel = 5832;
   public static int india = 9138;
   public static int juliett = 4064;
   public static int kilo = 2059;
   public static int lima = 289;
   public static int mike = 7292;
   public static int november = 1303;
   public static int oscar = 5616;
   public static int papa = 4065;
   public static int quebec = 604;
   public static int romeo = 4265;
   public static int sierra = 9408;
   public static int tango = 8057;
   public static int uniform = 9906;
   public static int victor = 7417;
   public static int whiskey = 5582;
   public static int xray = 4908;
   public static int yankee = 6550;
   public static int zulu = 4295;

   // Derives a 16-byte key from the seed and XORs it over the input
   public static final String decode(byte[] encoded, int seed) {
      byte[] key = new byte[16];

      for(int i = 0; i < key.length; ++i) {
         // From seed 0 the first value is 17052, and 17052 % 255 = 222 is stored as byte -34. A
         // starting seed from 0 to 29410 keeps 17604 * seed within int range, and every later seed
         // stays in that range.
         seed = (17604 * seed + 17052) % 29411;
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
