/*
 * Decodes a byte array into text by XOR-ing it with a 16-byte key stream generated from an int
 * seed. decode is the only method, uses none of the static fields, and needs no prior call.
 */
package fr.fenroren.sdk.payment.az;

public class AltStringDecoder {
    public static int B = 3737;
    public static int C = 1632;
    public static int D = 8126;
    public static int E = 8453;
    public static int F = 1735;
    public static int G = 7593;
    public static int H = 1212;
    public static int I = 6158;
    public static int J = 4592;
    public static int K = 4720;
    public static int L = 1846;
    public static int M = 9399;
    public static int N = 5006;
    public static int O = 753;
    public static int P = 544;
    public static int Q = 166;
    public static int R = 4519;
    public static int S = 8109;
    public static int T = 1565;
    public static int U = 607;
    public static int V = 1202;
    public static int W = 3115;
    public static int X = 2907;
    public static int Y = 6970;
    public static int Z = 4608;

    public static int[] table = new int[] {-77, 60, -126, -138, 33, -94, -167, 46, -63, -85, 115, -196, -144, 132, -104, -167, 177, -98, -191, 52, -38, -165, 26, -3, -118, 11, -166, -137, 113, -27, -160, 123, -133, -17, 1, -113, -197, 115, -136, -114, 29, -58, -122, 133, -199, -131, 82, -116, -152, 152, -174, -26, 126, -174, -88, 68, -14, -73, 111, -81, -92, 54, -36, -113, 44, -62, -118, 68, -188, -151, 166, -196, -157, 157, -160, -129, 12, -100, -45, 121, -126, -117, 1, -129, -143, 157, -87, -104, 35, -122};

    /**
     * Because XOR is its own inverse, the same seed both encodes and decodes. A null array throws
     * NullPointerException at encoded.length, and an empty array yields an empty string.
     */
    public final static String decode(byte[] encoded, int key) {
        byte[] params = new byte[16];

        // 16-byte key stream from a linear congruential step over the seed
        for (int increment = 0; increment < params.length; increment++) {
            // Seed 0 gives key 4522. While key is in 0..22027, 30299 * key cannot overflow int. A
            // negative seed produces negative remainders.
            key = (30299 * key + 4522) % 22028;
            // Continuing the example, 4522 % 255 = 187, which becomes -69 after the byte cast.
            params[increment] = (byte) (key % 255);
        }

        byte[] decodedByteArray = new byte[encoded.length];
        int increment = 0;

        for (byte b : encoded) {
            // Copying first means the caller's encoded array is left as it was.
            decodedByteArray[increment++] = b;
        }

        for (increment = 0; increment < decodedByteArray.length; increment++) {
            // Positions wrap modulo 16, so the key stream repeats every 16 bytes.
            decodedByteArray[increment] ^= params[increment % params.length];
        }

        // The platform default charset turns the bytes into a String.
        return new String(decodedByteArray);
    }

}
