/*
 * Decodes bytes into a String by XORing them with a 16-byte key. A seed drives the key through
 * repeated multiply, add and modulus steps. The class also carries a public int table and lettered
 * int constants in mutable static fields. decodeWithSeed needs nothing but its arguments and
 * leaves no state behind.
 */
package fr.fenroren.sdk.payment.ah;

public class StringDecoder {

    public static int[] encodedBytes = {-15, 66, -137, -54, 79, -131, -91, 27, -9, -180, 196, -93, -40, 56, -44, -66, 69, -109, -58, 42, -61, -59, 150, -163, -160, 117, -196, -84, 73, -70, -196, 84, -76, -192, 22, -172, -175, 120, -32, -186, 107, -135, -68, 176, -177, -146, 97, -70, -148, 187, -197, -62, 185, -174, -199, 180, -161, -48, 82, -130, -98, 99, -116, -71, 30, -157, -105, 158, -148, -158, 104, -100, -134, 17, -29, -103, 91, -62, -135, 120, -117, -47, 136, -177, -122, 37, -102, -37, 88, -111};
    public static int constantB = 6304;
    public static int constantC = 488;
    public static int constantD = 9529;
    public static int constantE = 8205;
    public static int constantF = 8404;
    public static int constantG = 5774;
    public static int constantH = 2769;
    public static int constantI = 7904;
    public static int constantJ = 752;
    public static int constantK = 8419;
    public static int constantL = 2585;
    public static int constantM = 5851;
    public static int constantN = 3131;
    public static int constantO = 2370;
    public static int constantP = 3646;
    public static int constantQ = 1491;
    public static int constantR = 4168;
    public static int constantS = 6139;
    public static int constantT = 3603;
    public static int constantU = 4632;
    public static int constantV = 9007;
    public static int constantW = 6647;
    public static int constantX = 180;
    public static int constantY = 733;
    public static int constantZ = 327;

    // Derives a 16-byte key from the seed and XORs the input with it
    public static final String decodeWithSeed(byte[] bytes, int seed) {
        byte key[] = new byte[16];
        for(int j = 0; j < key.length; j++) {
            // Chaining the step means key[j] depends on seed and all j earlier steps. Values lie
            // in (-26650, 26650) because % follows the dividend's sign. From seed 0 the first
            // value is 23349.
            seed = (23349 + 26614 * seed) % 26650;
            // 23349 % 255 is 144, and the byte cast wraps it to -112.
            key[j] = (byte)(seed % 255);
        }

        // The result has exactly the input's length. A zero-length array returns an empty string,
        // and a null array raises a NullPointerException at bytes.length.
        byte[] decoded = new byte[bytes.length];
        int k = 0;
        for(int index = 0, length = bytes.length; index < length; index++) {
            // Sign extension affects only the high bits, so the byte cast leaves a plain 8-bit
            // XOR. k equals index, so the key wraps every 16 bytes.
            int xored = bytes[index] ^ key[k % key.length];
            decoded[k] = (byte)xored;
            k++;
        }

        // Characters come from the platform default charset.
        return new String(decoded);
    }
}
