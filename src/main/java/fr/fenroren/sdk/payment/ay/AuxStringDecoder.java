/*
 * Turns a byte array into text by XOR with a 16-byte key stream derived from an int seed. decode
 * is self-contained and reads none of the static fields, so calls can come in any order.
 */
package fr.fenroren.sdk.payment.ay;

public class AuxStringDecoder {
    public static int B = 1636;
    public static int C = 3476;
    public static int D = 3278;
    public static int E = 4753;
    public static int F = 5795;
    public static int G = 216;
    public static int H = 852;
    public static int I = 7181;
    public static int J = 6234;
    public static int K = 8414;
    public static int L = 1615;
    public static int M = 2224;
    public static int N = 3646;
    public static int O = 4050;
    public static int P = 8804;
    public static int Q = 7798;
    public static int R = 6504;
    public static int S = 6161;
    public static int T = 8572;
    public static int U = 3270;
    public static int V = 2037;
    public static int W = 2161;
    public static int X = 163;
    public static int Y = 4038;
    public static int Z = 5145;

    public static int[] table = new int[] {-13, 66, -167, -143, 1, -55, -78, 2, -153, -167, 75, -151, -135, 51, -118, -59, 127, -107, -129, 111, -38, -166, 16, -186, -102, 96, -135, -84, 52, -70, -113, 127, -126, -102, 92, -195, -176, 128, -199, -91, 82, -34, -102, 69, -170, -146, 132, -196, -128, 39, -65, -50, 48, -124, -162, 196, -179, -152, 165, -104, -139, 178, -179, -111, 157, -175, -199, 180, -111, -97, 177, -82, -86, 36, -35, -132, 146, -164, -118, 25, -9, -43, 147, -175, -117, 31, -48, -165, 104, -178};

    /**
     * The same call reverses itself, because XOR with an identical stream restores the bytes. An
     * empty input returns an empty string, and a null input throws NullPointerException.
     */
    public final static String decode(byte[] encoded, int key) {
        byte[] params = new byte[16];

        // 16-byte key stream from a linear congruential step over the seed
        for (int increment = 0; increment < params.length; increment++) {
            // Seed 0 gives 18015 % 11043 = 6972. For keys in 0..11042 the product stays within int
            // range, and a negative seed makes the remainder negative.
            key = (35514 * key + 18015) % 11043;
            // Continuing the example, 6972 % 255 = 87, so key byte 0 is 87.
            params[increment] = (byte) (key % 255);
        }

        byte[] decodedByteArray = new byte[encoded.length];
        int increment = 0;

        for (byte b : encoded) {
            // Copying keeps the caller's array untouched by the XOR below.
            decodedByteArray[increment++] = b;
        }

        for (increment = 0; increment < decodedByteArray.length; increment++) {
            // The 16-byte stream is reused cyclically, so byte 17 is masked with key byte 1.
            decodedByteArray[increment] ^= params[increment % params.length];
        }

        // The decoded bytes are read with the platform default charset.
        return new String(decodedByteArray);
    }
}
