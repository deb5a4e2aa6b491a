/*
 * Turns a byte array into a String by XORing each byte with one of 16 key bytes, which are
 * generated from a seed by repeated multiply, add and modulus steps. Public mutable static fields
 * hold an int table and lettered int constants. decodeWithSeed uses only its arguments and shares
 * no state, so calls can come in any order.
 */
package fr.fenroren.sdk.payment.af;

public class StringDecoder {

    public static int[] encodedBytes = {-15, 66, -137, -54, 79, -131, -91, 27, -9, -180, 196, -93, -40, 56, -44, -66, 69, -109, -58, 42, -61, -59, 150, -163, -160, 117, -196, -84, 73, -70, -196, 84, -76, -192, 22, -172, -175, 120, -32, -186, 107, -135, -68, 176, -177, -146, 97, -70, -148, 187, -197, -62, 185, -174, -199, 180, -161, -48, 82, -130, -98, 99, -116, -71, 30, -157, -105, 158, -148, -158, 104, -100, -134, 17, -29, -103, 91, -62, -135, 120, -117, -47, 136, -177, -122, 37, -102, -37, 88, -111};
    public static int constantB = 7519;
    public static int constantC = 3187;
    public static int constantD = 845;
    public static int constantE = 3792;
    public static int constantF = 7078;
    public static int constantG = 6725;
    public static int constantH = 8728;
    public static int constantI = 7441;
    public static int constantJ = 1399;
    public static int constantK = 7490;
    public static int constantL = 8968;
    public static int constantM = 6571;
    public static int constantN = 9556;
    public static int constantO = 8081;
    public static int constantP = 1675;
    public static int constantQ = 5911;
    public static int constantR = 9359;
    public static int constantS = 5717;
    public static int constantT = 2963;
    public static int constantU = 8473;
    public static int constantV = 2826;
    public static int constantW = 7514;
    public static int constantX = 5321;
    public static int constantY = 3401;
    public static int constantZ = 5525;

    // Derives a 16-byte key from the seed and XORs the input with it
    public static final String decodeWithSeed(byte[] bytes, int seed) {
        byte key[] = new byte[16];
        for(int j = 0; j < key.length; j++) {
            // Each step replaces seed, so every key byte depends on all earlier steps. Results lie
            // in (-20182, 20182) because % keeps the sign of a negative dividend. With seed 0 the
            // first value is 12644.
            seed = (12644 + 25558 * seed) % 20182;
            // 12644 % 255 is 149, and the byte cast wraps it to -107.
            key[j] = (byte)(seed % 255);
        }

        // decoded always matches the input length, so zero input bytes give an empty string. A
        // null array fails at bytes.length.
        byte[] decoded = new byte[bytes.length];
        int k = 0;

        for(int index = 0, length = bytes.length; index < length; index++) {
            // The sign-extended int XOR keeps the same low 8 bits as a byte XOR, which the cast
            // retains. Since k tracks index, byte 16 reuses key[0].
            int xored = bytes[index] ^ key[k % key.length];
            decoded[k] = (byte)xored;
            k++;
        }

        // Decoding uses the platform default charset.
        return new String(decoded);
    }
}
