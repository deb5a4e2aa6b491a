/*
 * Reads files from the app's assets, either as a decoded Bitmap or as raw bytes. Each path joins
 * three parts: a caller-supplied base path, a folder segment that selectFolder picks from the
 * variant, and a file name decoded at call time, which differs between the two loaders. Literal
 * strings are held as byte arrays and handed with a seed to static decode methods. Both loaders
 * catch every exception and return null when the asset cannot be opened or read.
 */
package fr.fenroren.sdk.payment.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AssetLoader {

   public static int[] alpha = {};
   public static int bravo = 8240;
   public static int charlie = 6653;
   public static int delta = 5122;
   public static int echo = 2555;
   public static int foxtrot = 2463;
   public static int golf = 4043;
   public static int hotel = 29;
   public static int india = 6864;
   public static int juliett = 5443;
   public static int kilo = 7898;
   public static int lima = 8333;
   public static int mike = 5426;
   public static int november = 6698;
   public static int oscar = 732;
   public static int papa = 1783;
   public static int quebec = 6318;
   public static int romeo = 7939;
   public static int sierra = 38;
   public static int tango = 9477;
   public static int uniform = 3123;
   public static int victor = 1709;
   public static int whiskey = 1814;
   public static int xray = 2331;
   public static int yankee = 3075;
   public static int zulu = 6127;

   public static final String assetFolderA = fr.fenroren.sdk.payment.alpha.StringDecoder.decodeBytes(new byte[]{}, 17028);
   public static final String assetFolderB = fr.fenroren.sdk.payment.beta.StringDecoder.decode(new byte[]{}, 29075);
   public static final String assetFolderC = fr.fenroren.sdk.payment.xordecoder.XorDecoder.decode(new byte[]{}, 14965);
   public static final String assetFolderD = fr.fenroren.sdk.payment.beta.StringDecoder.decode(new byte[]{}, 11379);
   public static final String assetFolderE = fr.fenroren.sdk.payment.b.KeyStringDecoder.decode(new byte[]{}, 22079);
   public static final String assetFolderF = fr.fenroren.sdk.payment.gamma.StringDecoder.decode(new byte[]{}, 11243);
   public static final String assetFolderG = fr.fenroren.sdk.payment.delta.StringDecoder.decode(new byte[]{}, 17588);
   public static final String assetFolderH = fr.fenroren.sdk.payment.epsilon.StringDecoder.decode(new byte[]{}, 1969);
   public static final String assetFolderI = fr.fenroren.sdk.payment.zeta.StringDecoder.decode(new byte[]{}, 37761);
   public static final String assetFolderJ = fr.fenroren.sdk.payment.eta.StringDecoder.decode(new byte[]{}, 27408);

   // 3 when a debugger is attached, otherwise 2
   public static int getDebugLevel() {
      return Debug.isDebuggerConnected()?3:2;
   }

   /**
    * Variant 0 picks one segment, and every other value, negatives included, picks the second, so
    * only two folders can be reached.
    */
   private String selectFolder(short variant) {
      return variant == 0?fr.fenroren.sdk.payment.theta.StringDecoder.decode(new byte[]{}, 3118):fr.fenroren.sdk.payment.iota.StringDecoder.decode(new byte[]{}, 15514);
   }

   public Bitmap loadBitmap(String basePath, Context context, short variant) {
      Bitmap bitmap = null;
      // The pieces are joined with no separator added, so any slashes must already be in basePath
      // or in the decoded segments.
      String assetPath = basePath + this.selectFolder(variant) + fr.fenroren.sdk.payment.kappa.StringDecoder.decode(new byte[]{}, 11666);

      // try-with-resources closes the stream whether decoding succeeds or throws.
      try (InputStream input = context.getAssets().open(assetPath)) {
         // decodeStream returns null for data it cannot parse as an image, so a null result can
         // mean a missing asset or unreadable content.
         bitmap = BitmapFactory.decodeStream(input);
      } catch (Exception ignored) {
         ;
      }

      return bitmap;
   }

   public byte[] loadBytes(String basePath, Context context, short variant) {
      byte[] bytes = null;
      String assetPath = basePath + this.selectFolder(variant) + fr.fenroren.sdk.payment.lambda.StringDecoder.decode(new byte[]{}, 3331);

      try (InputStream input = context.getAssets().open(assetPath)) {
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];

         int read;
         do {
            // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
            // asset arrives as 1024, 1024 and 452 bytes, then -1.
            read = input.read(buffer);
            if(read > 0) {
               output.write(buffer, 0, read);
            }
         } while(read > 0);

         // bytes is set only after the whole stream is read, so an error partway through returns
         // null rather than a partial array.
         bytes = output.toByteArray();
      } catch (Exception ignored) {
         ;
      }

      return bytes;
   }
}
