/*
 * Produces a String from a byte array by XORing it against a 16-byte key. That key comes from
 * iterating a modular linear step on the given seed. The class also exposes a mutable int table
 * and lettered int constants as static fields. decodeWithSeed reads only its parameters and holds
 * no state across calls.
 */
package fr.fenroren.sdk.payment.ag;

public class StringDecoder {

    public static int[] encodedBytes = {25, -44, 72, 33, -130, 161, 131, -181, 146, 149, -119, 78, 155, -115, 136, 132, -158, 115, 153, -171, 110, 197, -104, 30, 177, -113, 69, 87, -153, 184, 104, -122, 112, 75, -118, 139, 48, -63, 134, 44, -92, 96, 132, -43, 35, 162, -160, 75, 31, -104, 185, 152, -37, 32, 93, -54, 14, 117, -84, 27, 12, -40, 54, 188, -124, 32, 174, -119, 147, 117, -149, 128, 143, -180, 164, 162, -11, 70, 117, -42, 95, 154, -77, 49, 195, -193, 66, 77, -7, 162};
    public static int constantB = 4371;
    public static int constantC = 6031;
    public static int constantD = 9735;
    public static int constantE = 2733;
    public static int constantF = 3175;
    public static int constantG = 9;
    public static int constantH = 6426;
    public static int constantI = 4444;
    public static int constantJ = 7788;
    public static int constantK = 5464;
    public static int constantL = 4364;
    public static int constantM = 6974;
    public static int constantN = 9072;
    public static int constantO = 4412;
    public static int constantP = 3191;
    public static int constantQ = 3167;
    public static int constantR = 7365;
    public static int constantS = 9642;
    public static int constantT = 2752;
    public static int constantU = 2456;
    public static int constantV = 6174;
    public static int constantW = 6848;
    public static int constantX = 3203;
    public static int constantY = 7770;
    public static int constantZ = 3391;

    // Derives a 16-byte key from the seed and XORs the input with it
    public static final String decodeWithSeed(byte[] bytes, int seed) {
        byte key[] = new byte[16];
        for(int j = 0; j < key.length; j++) {
            // Each new seed comes from the previous one and stays within (-26687, 26687), negative
            // only when the seed is negative. Int math wraps if 40473 * seed overflows. Seed 0
            // gives 5696 first.
            seed = (5696 + 40473 * seed) % 26687;
            // 5696 % 255 is 86, which fits a byte unchanged. Remainders of 128 or more would wrap
            // to negative bytes.
            key[j] = (byte)(seed % 255);
        }

        // One output byte per input byte. Empty input gives an empty string, and null input throws
        // here on bytes.length.
        byte[] decoded = new byte[bytes.length];
        int k = 0;

        for(int index = 0, length = bytes.length; index < length; index++) {
            // The cast keeps the low 8 bits of the int XOR, the same as XORing the two bytes. The
            // index k % 16 cycles the key, so input bytes 0 and 16 share key[0].
            int xored = bytes[index] ^ key[k % key.length];
            decoded[k] = (byte)xored;
            k++;
        }

        // Converts through the platform default charset.
        return new String(decoded);
    }
}
