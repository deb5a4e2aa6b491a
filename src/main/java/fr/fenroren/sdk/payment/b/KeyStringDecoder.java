/*
 * Restores a String from bytes by XOR with a key stream of 16 bytes derived from an int seed.
 * decode keeps no state between calls and reads none of the static fields.
 */
package fr.fenroren.sdk.payment.b;

public class KeyStringDecoder {
    public static int B = 1653;
    public static int C = 9183;
    public static int D = 4576;
    public static int E = 6688;
    public static int F = 4687;
    public static int G = 2519;
    public static int H = 2421;
    public static int I = 3274;
    public static int J = 8090;
    public static int K = 8566;
    public static int L = 7273;
    public static int M = 8822;
    public static int N = 3407;
    public static int O = 373;
    public static int P = 7003;
    public static int Q = 5709;
    public static int R = 5748;
    public static int S = 9836;
    public static int T = 550;
    public static int U = 1077;
    public static int V = 1192;
    public static int W = 7860;
    public static int X = 6650;
    public static int Y = 2234;
    public static int Z = 3958;

    public static int[] table = new int[] {-171, 62, -151, -140, 90, -36, -151, 127, -146, -190, 146, -105, -118, 76, -163, -89, 109, -127, -79, 71, -154, -36, 67, -196, -82, 39, -65, -115, 197, -162, -91, 15, -199, -129, 157, -57, -107, 133, -57, -16, 54, -129, -153, 38, -172, -50, 3, -103, -87, 124, -156, -117, 27, -140, -106, 115, -99, -174, 31, -123, -183, 35, -59, -47, 35, -86, -152, 162, -86, -135, 188, -67, -79, 69, -109, -144, 9, -152, -128, 45, -45, -33, 27, -179, -127, 170, -100, -144, 131, -186};

    /**
     * Encoding and decoding are the same operation, since XOR with an identical stream cancels
     * out. An empty array gives an empty string, and a null array throws NullPointerException.
     */
    public final static String decode(byte[] encoded, int key) {
        byte[] params = new byte[16];

        // 16-byte key stream from a linear congruential step over the seed
        for (int increment = 0; increment < params.length; increment++) {
            // Seed 0 yields 27033 % 25650 = 1383. Keys in 0..25649 keep 40220 * key within int
            // range, and a negative seed leaves negative remainders.
            key = (40220 * key + 27033) % 25650;
            // Continuing the example, 1383 % 255 = 108, so key byte 0 is 108.
            params[increment] = (byte) (key % 255);
        }

        byte[] decodedByteArray = new byte[encoded.length];
        int increment = 0;

        for (byte b : encoded) {
            // The copy keeps the XOR pass from changing the caller's array.
            decodedByteArray[increment++] = b;
        }

        for (increment = 0; increment < decodedByteArray.length; increment++) {
            // Byte 16 reuses key byte 0, because the index is taken modulo the 16-byte stream.
            decodedByteArray[increment] ^= params[increment % params.length];
        }

        // Bytes are interpreted with the platform default charset.
        return new String(decodedByteArray);
    }
}
