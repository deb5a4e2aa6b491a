/*
 * Offers a debugger check and a string decoder that share no state. getDebugLevel returns 3 while
 * a debugger is connected and 2 otherwise. Passing that result to exitIfDebugged ends the process
 * only in the connected case. decode turns bytes back into text with a seed-driven XOR key.
 */
package fr.fenroren.sdk.payment.antidebug;

import android.os.Debug;

public class DebuggerGuard {

   public static int[] alpha = {};
   public static int bravo = 7022;
   public static int charlie = 3133;
   public static int delta = 7068;
   public static int echo = 5390;
   public static int foxtrot = 7684;
   public static int golf = 9600;
   public static int hotel = 3626;
   public static int india = 6036;
   public static int juliett = 6817;
   public static int kilo = 885;
   public static int lima = 9547;
   public static int mike = 2256;
   public static int november = 2144;
   public static int oscar = 3038;
   public static int papa = 4070;
   public static int quebec = 164;
   public static int romeo = 5135;
   public static int sierra = 7665;
   public static int tango = 342;
   public static int uniform = 9490;
   public static int victor = 3354;
   public static int whiskey = 4951;
   public static int xray = 6094;
   public static int yankee = 8065;
   public static int zulu = 3687;

   // 3 when a debugger is attached, otherwise 2
   public static int getDebugLevel() {
      return Debug.isDebuggerConnected()?3:2;
   }

   // Derives a 16-byte key from the seed and XORs it over the input
   public static final String decode(byte[] encoded, int seed) {
      byte[] key = new byte[16];

      for(int i = 0; i < key.length; ++i) {
         // Each round is a linear congruential step. From seed 0 the first value is 27393, and
         // 27393 % 255 = 108 becomes key[0]. Starting seeds from 0 to 36767 keep the product
         // within int range.
         seed = (2132 * seed + 27393) % 36768;
         key[i] = (byte)(seed % 255);
      }

      byte[] decoded = new byte[encoded.length];
      int outIndex = 0;
      int length = encoded.length;

      for(int inIndex = 0; inIndex < length; ++inIndex) {
         // The key index wraps every 16 bytes, so byte 16 reuses key[0].
         decoded[outIndex] = (byte)(encoded[inIndex] ^ key[outIndex % key.length]);
         ++outIndex;
      }

      return new String(decoded);
   }

   // Terminates the process when the level is above 2
   public static void exitIfDebugged(int level) {
      // Any level of 2 or less, including getDebugLevel's no-debugger value, leaves the process
      // running.
      if(level > 2) {
         System.exit(0);
      }

   }
}
