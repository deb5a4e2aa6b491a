/*
 * Recovers text from a byte array by XOR-ing it with a 16-byte key stream built from an int seed.
 * decode uses none of the static fields, so each call stands alone and needs no setup.
 */
package fr.fenroren.sdk.payment.aw;

public class StringDecoder {
    public static int B = 6123;
    public static int C = 7499;
    public static int D = 2751;
    public static int E = 3072;
    public static int F = 9736;
    public static int G = 3233;
    public static int H = 7011;
    public static int I = 9531;
    public static int J = 3985;
    public static int K = 5796;
    public static int L = 7019;
    public static int M = 9251;
    public static int N = 3925;
    public static int O = 3118;
    public static int P = 7258;
    public static int Q = 8376;
    public static int R = 9794;
    public static int S = 3569;
    public static int T = 8645;
    public static int U = 2988;
    public static int V = 7095;
    public static int W = 238;
    public static int X = 4186;
    public static int Y = 9282;
    public static int Z = 5271;

    public static int[] table = new int[] {126, -22, 20, 52, -88, 41, 80, -158, 104, 106, -48, 174, 112, -157, 197, 44, -120, 189, 172, -166, 61, 34, -97, 97, 116, -30, 97, 94, -13, 38, 130, -138, 170, 145, -42, 89, 162, -131, 149, 107, -26, 40, 22, -42, 177, 101, -90, 153, 36, -21, 25, 81, -148, 71, 138, -111, 135, 150, -7, 57, 153, -55, 196, 105, -184, 188, 191, -88, 22, 184, -140, 199, 38, -41, 170, 113, -20, 84, 49, -116, 100, 191, -18, 132, 110, -77, 117, 73, -162, 173};

    /**
     * XOR undoes itself, so running the result's bytes back through with the same seed restores
     * the input. An empty array yields an empty string, and a null array throws
     * NullPointerException at encoded.length.
     */
    public final static String decode(byte[] encoded, int key) {
        byte[] params = new byte[16];

        // 16-byte key stream from a linear congruential step over the seed
        for (int increment = 0; increment < params.length; increment++) {
            // With seed 0 this gives 39898 % 18765 = 2368. Once key lies in 0..18764, 39770 * key
            // stays inside int range. A negative seed keeps the remainders negative.
            key = (39770 * key + 39898) % 18765;
            // Continuing the seed-0 example, 2368 % 255 = 73, so key byte 0 is 73.
            params[increment] = (byte) (key % 255);
        }

        byte[] decodedByteArray = new byte[encoded.length];
        int increment = 0;

        for (byte b : encoded) {
            // The copy leaves the caller's array unchanged, since the XOR below works only on
            // decodedByteArray.
            decodedByteArray[increment++] = b;
        }

        for (increment = 0; increment < decodedByteArray.length; increment++) {
            // Index 16 wraps back to key byte 0, so the stream repeats every 16 bytes.
            decodedByteArray[increment] ^= params[increment % params.length];
        }

        // The bytes are turned into text with the platform default charset.
        return new String(decodedByteArray);
    }
}
