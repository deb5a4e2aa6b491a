/*
 * Ends the process when a numeric tamper level is too high, and turns byte arrays into text with a
 * keystream built from an integer seed. The debuggerState methods in this program return 3 for an
 * attached debugger and 2 otherwise. Passed here, those values shut the process down or let it
 * continue. decode shares no state with exitIfTampered and rebuilds its 16 keystream bytes from
 * the seed on every call.
 */
package fr.fenroren.sdk.payment.guard;

// noinspection ALL
public class ExitGuard {
    public static int[] encodedTable = {-148, 25, -21, -21, 29, -74, -163, 117, -50, -145, 20, -53, -32, 22, -51, -126, 52, -30, -94, 6, -138, -141, 126, -118, -68, 56, -16, -96, 156, -75, -185, 135, -180, -156, 171, -49, -123, 162, -150, -107, 62, -163, -33, 89, -139, -118, 12, -6, -138, 25, -138, -169, 146, -181, -103, 128, -89, -92, 33, -47, -191, 143, -188, -180, 33, -34, -68, 145, -164, -120, 72, -75, -167, 6, -16, -76, 94, -174, -128, 185, -75, -182, 27, -130, -116, 53, -195, -165, 36, -70};
    public static int valueB = 6498;
    public static int valueC = 6301;
    public static int valueD = 3808;
    public static int valueE = 5834;
    public static int valueF = 166;
    public static int valueG = 1792;
    public static int valueH = 4881;
    public static int valueI = 1481;
    public static int valueJ = 760;
    public static int valueK = 7024;
    public static int valueL = 1313;
    public static int valueM = 6743;
    public static int valueN = 9948;
    public static int valueO = 3875;
    public static int valueP = 1077;
    public static int valueQ = 5536;
    public static int valueR = 9801;
    public static int valueS = 9134;
    public static int valueT = 5154;
    public static int valueU = 9813;
    public static int valueV = 4626;
    public static int valueW = 65;
    public static int valueX = 4505;
    public static int valueY = 4151;
    public static int valueZ = 3913;

    // Derives a 16-byte keystream from the seed and XORs it over the input
    public static final String decode(byte[] ciphertext, int seed) {
        int i = 0;
        byte[] keystream = new byte[16];
        while (true) {
            if (i >= 16) {
                byte[] ret = new byte[ciphertext.length];
                int i2 = 0;
                for (int length = ciphertext.length; i2 < length; ) {
                    // Each output byte is the input byte XOR keystream[i2 % 16], so the key
                    // pattern repeats every 16 bytes. An empty input returns an empty string.
                    ret[i2] = (byte) (ciphertext[i2] ^ keystream[i2 % keystream.length]);
                    i2++;
                }
                return new String(ret);
            }
            // A first seed above about 55,000 overflows 38956 * seed. Once the seed is below 45604
            // in magnitude, the product plus 25667 stays inside int range. Example: seed 1 gives
            // 64623 % 45604 = 19019, and 19019 % 255 = 149, stored as byte -107.
            seed = ((38956 * seed) + 25667) % 45604;
            keystream[i] = (byte) (seed % 255);
            i++;
        }
    }

    public static void exitIfTampered(int tamperLevel) {
        // Levels 2 and below return without effect. Any larger value, such as the 3 that
        // debuggerState returns, stops the process.
        if (tamperLevel > 2) {
            // Stops the whole JVM with exit status 0, so no code after this call runs, and callers
            // get no exception to catch.
            System.exit(0);
        }
    }
}
