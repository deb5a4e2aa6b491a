/*
 * Reports whether a debugger is attached and turns byte arrays into text with a keystream built
 * from an integer seed. debuggerState answers 3 for a connected debugger and 2 otherwise, the
 * scale ExitGuard.exitIfTampered checks against. decode keeps nothing between calls: it fills 16
 * keystream bytes from the seed, then XORs them in a repeating cycle over the input.
 */
package fr.fenroren.sdk.payment.debugstate;

import android.os.Debug;

// noinspection ALL
public class DebugDetector {
    public static int[] encodedTable = {-82, 30, -131, -144, 42, -81, -79, 148, -192, -65, 198, -182, -71, 42, -83, -162, 162, -140, -67, 45, -115, -65, 153, -140, -126, 164, -191, -93, 101, -198, -24, 56, -195, -57, 124, -115, -132, 166, -157, -59, 182, -198, -163, 72, -51, -148, 65, -115, -32, 89, -98, -41, 78, -51, -148, 8, -66, -127, 18, -59, -76, 89, -27, -93, 191, -163, -156, 32, -198, -114, 12, -91, -115, 110, -111, -182, 135, -168, -87, 7, -151, -10, 39, -140, -45, 117, -184, -124, 81, -176};
    public static int valueB = 7569;
    public static int valueC = 2239;
    public static int valueD = 689;
    public static int valueE = 9141;
    public static int valueF = 8558;
    public static int valueG = 9541;
    public static int valueH = 8875;
    public static int valueI = 945;
    public static int valueJ = 3309;
    public static int valueK = 8513;
    public static int valueL = 6840;
    public static int valueM = 6804;
    public static int valueN = 3794;
    public static int valueO = 6166;
    public static int valueP = 8248;
    public static int valueQ = 3921;
    public static int valueR = 5941;
    public static int valueS = 8436;
    public static int valueT = 682;
    public static int valueU = 6523;
    public static int valueV = 6842;
    public static int valueW = 441;
    public static int valueX = 3245;
    public static int valueY = 5796;
    public static int valueZ = 1643;

    public static int debuggerState() {
        // Asks the runtime on every call rather than caching, so two calls can disagree.
        return Debug.isDebuggerConnected() ? 3 : 2;
    }

    // Derives a 16-byte keystream from the seed and XORs it over the input
    public static final String decode(byte[] ciphertext, int seed) {
        int i = 0;
        byte[] keystream = new byte[16];
        while (true) {
            if (i >= 16) {
                byte[] ret = new byte[ciphertext.length];
                int i2 = 0;
                for (int length = ciphertext.length; i2 < length; ) {
                    // Index i2 % 16 cycles through the keystream, so an input of any length is
                    // covered. An empty array gives an empty string, and a null one throws at
                    // ciphertext.length.
                    ret[i2] = (byte) (ciphertext[i2] ^ keystream[i2 % keystream.length]);
                    i2++;
                }
                return new String(ret);
            }
            // A first seed above about 61,000 overflows 35101 * seed before the modulus. After one
            // step the seed is below 29743 in magnitude, so no later step overflows. Example: seed
            // 1 gives 54387 % 29743 = 24644, and 24644 % 255 = 164, stored as byte -92.
            seed = ((35101 * seed) + 19286) % 29743;
            keystream[i] = (byte) (seed % 255);
            i++;
        }
    }
}
