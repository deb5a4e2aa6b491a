/*
 * Recovers text from a byte array by XOR with a seeded 16-byte key stream, and offers a check that
 * ends the JVM above a threshold. The two methods share no state, and neither reads the static
 * fields.
 */
package fr.fenroren.sdk.payment.ax;

public class GuardedStringDecoder {
    public static int B = 9811;
    public static int C = 2872;
    public static int D = 2434;
    public static int E = 2000;
    public static int F = 3146;
    public static int G = 2033;
    public static int H = 44;
    public static int I = 1944;
    public static int J = 1894;
    public static int K = 2664;
    public static int L = 149;
    public static int M = 9591;
    public static int N = 4476;
    public static int O = 3581;
    public static int P = 1377;
    public static int Q = 3650;
    public static int R = 9679;
    public static int S = 707;
    public static int T = 3445;
    public static int U = 6454;
    public static int V = 1174;
    public static int W = 5436;
    public static int X = 5137;
    public static int Y = 9738;
    public static int Z = 8210;

    public static int[] table = new int[] {-140, 53, -137, -85, 89, -32, -169, 38, -63, -149, 54, -199, -33, 38, -162, -72, 94, -60, -167, 104, -119, -80, 81, -186, -72, 1, -123, -198, 145, -50, -123, 110, -197, -25, 20, -111, -155, 15, -100, -134, 19, -156, -33, 91, -84, -110, 3, -87, -171, 160, -38, -176, 42, -169, -129, 182, -158, -139, 24, -166, -53, 115, -177, -13, 7, -87, -121, 9, -122, -98, 84, -46, -154, 22, -172, -46, 127, -131, -134, 10, -150, -142, 65, -69, -192, 185, -114, -56, 25, -190};

    /**
     * Applying decode twice with the same seed returns the original bytes, because XOR is its own
     * inverse. A null array throws NullPointerException, and an empty one gives an empty string.
     */
    public final static String decode(byte[] encoded, int key) {
        byte[] params = new byte[16];

        // 16-byte key stream from a linear congruential step over the seed
        for (int increment = 0; increment < params.length; increment++) {
            // With seed 0, key becomes 41716. For keys in 0..45650, 24009 * key stays below int
            // overflow. A negative seed yields negative remainders.
            key = (24009 * key + 41716) % 45651;
            // Continuing the example, 41716 % 255 = 151, which the byte cast stores as -105.
            params[increment] = (byte) (key % 255);
        }

        byte[] decodedByteArray = new byte[encoded.length];
        int increment = 0;

        for (byte b : encoded) {
            // The bytes are copied first so the caller's array is never modified by the XOR pass.
            decodedByteArray[increment++] = b;
        }

        for (increment = 0; increment < decodedByteArray.length; increment++) {
            // Position i uses key byte i % 16, so bytes 0 and 16 share a key byte.
            decodedByteArray[increment] ^= params[increment % params.length];
        }

        // Decoding uses the platform default charset.
        return new String(decodedByteArray);
    }

    public static void exitIfTampered(int tamperLevel) {
        // Level 3 or more stops the JVM with status 0. A level of 2 or less, including negative
        // values, returns normally.
        if (tamperLevel > 2) {
            System.exit(0);
        }
    }
}
