/*
 * Reports whether a debugger is attached and turns byte arrays into text with a keystream built
 * from an integer seed. The two static methods share no state, and decode rebuilds its keystream
 * on every call, so the same bytes and seed always give the same string. debuggerState returns 3
 * or 2; ExitGuard.exitIfTampered ends the process for any value above 2, so a connected debugger's
 * 3 would trigger it.
 */
package fr.fenroren.sdk.payment.debugmode;

import android.os.Debug;

// noinspection ALL
public class DebuggerCheck {
    public static int[] encodedTable = {71, -1, 65, 191, -78, 31, 69, -150, 102, 83, -132, 126, 168, -1, 158, 121, -114, 40, 35, -136, 189, 37, -127, 186, 116, -71, 13, 136, -66, 139, 169, -57, 128, 106, -142, 105, 58, -155, 190, 70, -94, 38, 125, -7, 82, 38, -98, 116, 112, -179, 191, 25, -55, 168, 84, -2, 59, 166, -127, 57, 69, -197, 195, 89, -122, 154, 168, -8, 55, 152, -176, 175, 162, -162, 44, 20, -17, 21, 118, -131, 96, 70, -176, 159, 52, -83, 72, 12, -9, 75};
    public static int valueB = 2884;
    public static int valueC = 7495;
    public static int valueD = 8538;
    public static int valueE = 642;
    public static int valueF = 4954;
    public static int valueG = 1743;
    public static int valueH = 9513;
    public static int valueI = 8909;
    public static int valueJ = 4326;
    public static int valueK = 3767;
    public static int valueL = 7042;
    public static int valueM = 2411;
    public static int valueN = 5673;
    public static int valueO = 2203;
    public static int valueP = 4227;
    public static int valueQ = 2249;
    public static int valueR = 1594;
    public static int valueS = 1896;
    public static int valueT = 1056;
    public static int valueU = 8804;
    public static int valueV = 7346;
    public static int valueW = 5068;
    public static int valueX = 4230;
    public static int valueY = 8931;
    public static int valueZ = 9095;

    public static int debuggerState() {
        // Asks the runtime on every call, so the result can change between calls as a debugger
        // attaches or detaches.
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
                    // Input byte 16 reuses keystream[0], because the 16 keystream bytes repeat.
                    // Applying the same keystream to ret again would give back the input bytes.
                    ret[i2] = (byte) (ciphertext[i2] ^ keystream[i2 % keystream.length]);
                    i2++;
                }
                return new String(ret);
            }
            // After this step the seed lies strictly between -30815 and 30815, so later products
            // stay far inside int range. Example: seed 1 gives (10980 + 29412) % 30815 = 9577, and
            // 9577 % 255 = 142, stored as byte -114.
            seed = ((10980 * seed) + 29412) % 30815;
            keystream[i] = (byte) (seed % 255);
            i++;
        }
    }
}
