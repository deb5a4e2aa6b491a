/*
 * Reports whether a debugger is attached and turns byte arrays into text with a keystream built
 * from an integer seed. debuggerState gives 3 when connected and 2 otherwise, matching the
 * threshold in ExitGuard.exitIfTampered. decode is a pure function of its arguments: the seed
 * drives 16 rounds of a linear step, each round giving one keystream byte, and those bytes are
 * XORed cyclically over the input.
 */
package fr.fenroren.sdk.payment.debugwatch;

import android.os.Debug;

// noinspection ALL
public class DebugProbe {
    public static int[] encodedTable = {175, -171, 128, 189, -122, 87, 193, -122, 159, 103, -63, 117, 174, -158, 180, 57, -60, 117, 138, -143, 80, 87, -64, 191, 95, -138, 150, 16, -26, 170, 118, -157, 91, 180, -26, 65, 62, -62, 50, 195, -84, 26, 161, -4, 197, 154, -168, 179, 157, -91, 174, 108, -161, 63, 82, -77, 88, 113, -113, 41, 147, -114, 139, 177, -122, 126, 98, -106, 102, 159, -145, 147, 185, -64, 69, 198, -58, 39, 84, -90, 69, 101, -118, 117, 16, -29, 126, 84, -109, 55};
    public static int valueB = 4670;
    public static int valueC = 2348;
    public static int valueD = 6779;
    public static int valueE = 4875;
    public static int valueF = 8898;
    public static int valueG = 1176;
    public static int valueH = 5082;
    public static int valueI = 652;
    public static int valueJ = 1573;
    public static int valueK = 7010;
    public static int valueL = 8834;
    public static int valueM = 181;
    public static int valueN = 8446;
    public static int valueO = 5246;
    public static int valueP = 7679;
    public static int valueQ = 3276;
    public static int valueR = 7654;
    public static int valueS = 2642;
    public static int valueT = 1805;
    public static int valueU = 2853;
    public static int valueV = 7680;
    public static int valueW = 616;
    public static int valueX = 5807;
    public static int valueY = 4341;
    public static int valueZ = 2008;

    public static int debuggerState() {
        // Queried fresh on each call, so a debugger attached later is seen by the next call.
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
                    // The keystream repeats every 16 bytes, so bytes 0, 16 and 32 share one key
                    // byte.
                    ret[i2] = (byte) (ciphertext[i2] ^ keystream[i2 % keystream.length]);
                    i2++;
                }
                return new String(ret);
            }
            // A first seed above about 249,000 overflows 8600 * seed. Later rounds cannot, since
            // the seed then stays below 21135 in magnitude. Example: seed 1 gives 47596 % 21135 =
            // 5326, and 5326 % 255 = 226, stored as byte -30.
            seed = ((8600 * seed) + 38996) % 21135;
            // Java's % keeps the dividend's sign, so a negative seed gives a negative remainder;
            // the byte cast stores it either way.
            keystream[i] = (byte) (seed % 255);
            i++;
        }
    }
}
