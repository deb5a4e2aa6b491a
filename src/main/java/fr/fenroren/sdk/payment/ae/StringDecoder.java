/*
 * Decodes a byte array into a String by XORing it with a 16-byte key that a repeated modular step
 * derives from an integer seed. The class also holds a public int table and lettered int constants
 * as mutable static fields. decodeWithSeed depends only on its two arguments and keeps no state
 * between calls.
 */
package fr.fenroren.sdk.payment.ae;

public class StringDecoder {

    public static int[] encodedBytes = {-109,27,-151,-170,18,-120,-139,151,-161,-177,152,-167,-132,97,-110,-107,197,-119,-199,26,-111,-107,114,-179,-74,4,-4,-59,150,-101,-120,4,-174,-175,198,-163,-156,166,-194,-182,116,-152,-119,103,-136,-18,97,-160,-135,87,-187,-21,16,-181,-151,63,-74,-155,96,-62,-134,34,-171,-38,138,-155,-60,59,-124,-23,2,-46,-89,163,-179,-167,31,-82,-10,25,-152,-156,80,-68,-20,105,-147,-106,107,-150};
    public static int constantB = 7143;
    public static int constantC = 2115;
    public static int constantD = 6676;
    public static int constantE = 8752;
    public static int constantF = 2940;
    public static int constantG = 4579;
    public static int constantH = 7558;
    public static int constantI = 2966;
    public static int constantJ = 1704;
    public static int constantK = 943;
    public static int constantL = 3926;
    public static int constantM = 147;
    public static int constantN = 777;
    public static int constantO = 3342;
    public static int constantP = 857;
    public static int constantQ = 2004;
    public static int constantR = 311;
    public static int constantS = 3487;
    public static int constantT = 5460;
    public static int constantU = 50;
    public static int constantV = 5611;
    public static int constantW = 4352;
    public static int constantX = 3184;
    public static int constantY = 3133;
    public static int constantZ = 5569;

    // Derives a 16-byte key from the seed and XORs the input with it
    public static final String decodeWithSeed(byte[] bytes, int seed) {
        byte key[] = new byte[16];
        for(int j = 0; j < key.length; j++) {
            // Java's % keeps the dividend's sign, so each seed lands in (-42194, 42194). Int
            // arithmetic wraps if the first product overflows. With seed 0 the first value is
            // 32894.
            seed = (32894 + 1378 * seed) % 42194;
            // 32894 % 255 is 254, which the byte cast turns into -2, so key entries span the
            // signed byte range.
            key[j] = (byte)(seed % 255);
        }

        // The output has the same length as the input. An empty array yields an empty string, and
        // a null array throws a NullPointerException here.
        byte[] decoded = new byte[bytes.length];
        int k = 0;

        for(int index = 0, length = bytes.length; index < length; index++) {
            // Both operands are sign-extended to int, so the low 8 bits kept by the cast equal a
            // byte XOR. k always equals index, so the key repeats every 16 bytes.
            int xored = bytes[index] ^ key[k % key.length];
            decoded[k] = (byte)xored;
            k++;
        }

        // Bytes become characters through the platform default charset.
        return new String(decoded);
    }
}
