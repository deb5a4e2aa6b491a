/*
 * XOR-decodes a byte array with a 16-byte key stream drawn from an int seed, and ends the JVM when
 * a given level exceeds 2. The methods share no state and ignore the static fields, so they can be
 * called in any order.
 */
package fr.fenroren.sdk.payment.ba;

public class KeyGuardedStringDecoder {
    public static int B = 3247;
    public static int C = 9803;
    public static int D = 8757;
    public static int E = 3709;
    public static int F = 2966;
    public static int G = 9856;
    public static int H = 872;
    public static int I = 3283;
    public static int J = 3472;
    public static int K = 7306;
    public static int L = 8539;
    public static int M = 2219;
    public static int N = 8316;
    public static int O = 6004;
    public static int P = 2956;
    public static int Q = 7937;
    public static int R = 1948;
    public static int S = 5599;
    public static int T = 3571;
    public static int U = 2432;
    public static int V = 7219;
    public static int W = 3531;
    public static int X = 3009;
    public static int Y = 9596;
    public static int Z = 1447;

    public static int[] table = new int[] {-13, 66, -167, -143, 1, -55, -78, 2, -153, -167, 75, -151, -135, 51, -118, -59, 127, -107, -129, 111, -38, -166, 16, -186, -102, 96, -135, -84, 52, -70, -113, 127, -126, -102, 92, -195, -176, 128, -199, -91, 82, -34, -102, 69, -170, -146, 132, -196, -128, 39, -65, -50, 48, -124, -162, 196, -179, -152, 165, -104, -139, 178, -179, -111, 157, -175, -199, 180, -111, -97, 177, -82, -86, 36, -35, -132, 146, -164, -118, 25, -9, -43, 147, -175, -117, 31, -48, -165, 104, -178};

    /**
     * Running decode on its own output with the same seed gives back the original bytes. Empty
     * input returns an empty string, and null input throws NullPointerException.
     */
    public final static String decode(byte[] encoded, int key) {
        byte[] params = new byte[16];

        // 16-byte key stream from a linear congruential step over the seed
        for (int increment = 0; increment < params.length; increment++) {
            // Seed 0 gives key 30906. For keys in 0..33612, 12435 * key stays below int overflow.
            // A negative seed yields negative remainders.
            key = (12435 * key + 30906) % 33613;
            // Continuing the example, 30906 % 255 = 51, so key byte 0 is 51.
            params[increment] = (byte) (key % 255);
        }

        byte[] decodedByteArray = new byte[encoded.length];
        int increment = 0;

        for (byte b : encoded) {
            // The caller's array is copied so the XOR below leaves it untouched.
            decodedByteArray[increment++] = b;
        }

        for (increment = 0; increment < decodedByteArray.length; increment++) {
            // The key index wraps at 16, so the pattern repeats across longer inputs.
            decodedByteArray[increment] ^= params[increment % params.length];
        }

        // The decoded bytes use the platform default charset.
        return new String(decodedByteArray);
    }

    public static void exitIfTampered(int tamperLevel) {
        // A level of 3 or higher calls System.exit with status 0. Levels of 2 or less, including
        // negatives, simply return.
        if (tamperLevel > 2) {
            System.exit(0);
        }
    }
}
