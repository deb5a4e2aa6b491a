/*
 * Turns byte arrays into text by XORing them with a 16-byte keystream that is fully determined by
 * an integer seed. decode is a static pure function with no shared state: the same bytes and seed
 * always give the same string. The keystream comes from 16 rounds of a linear step on the seed,
 * each reduced to one byte.
 */
package fr.fenroren.sdk.payment.strings;

public class StringDecoder {
    public static int[] encodedTable = {-129, 22, -66, -47, 34, -140, -45, 105, -142, -132, 27, -76, -143, 85, -67, -192, 11, -129, -139, 166, -185, -108, 181, -95, -23, 43, -144, -195, 168, -151, -183, 112, -66, -17, 8, -92, -190, 187, -130, -54, 60, -46, -81, 85, -88, -105, 36, -39, -130, 31, -28, -169, 160, -155, -190, 180, -158, -124, 53, -168, -57, 65, -26, -195, 60, -109, -93, 118, -146, -181, 63, -175, -152, 86, -33, -150, 29, -135, -37, 52, -115, -131, 100, -172, -171, 187, -117, -95, 73, -113};
    public static int valueB = 5395;
    public static int valueC = 5172;
    public static int valueD = 8537;
    public static int valueE = 1025;
    public static int valueF = 1092;
    public static int valueG = 8192;
    public static int valueH = 1489;
    public static int valueI = 204;
    public static int valueJ = 4194;
    public static int valueK = 104;
    public static int valueL = 8045;
    public static int valueM = 5724;
    public static int valueN = 8045;
    public static int valueO = 5263;
    public static int valueP = 666;
    public static int valueQ = 4377;
    public static int valueR = 8296;
    public static int valueS = 1448;
    public static int valueT = 5842;
    public static int valueU = 1625;
    public static int valueV = 650;
    public static int valueW = 2958;
    public static int valueX = 9427;
    public static int valueY = 1289;
    public static int valueZ = 9267;

    // Derives a 16-byte keystream from the seed and XORs it over the input
    public static final String decode(byte[] ciphertext, int seed) {
        int i = 0;
        byte[] keystream = new byte[16];
        while (true) {
            if (i >= 16) {
                byte[] ret = new byte[ciphertext.length];
                int i2 = 0;
                for (int length = ciphertext.length; i2 < length; ) {
                    // The 16 keystream bytes are reused in order, so input byte 17 takes
                    // keystream[1]. A null array throws at ciphertext.length, and an empty one
                    // gives an empty string.
                    ret[i2] = (byte) (ciphertext[i2] ^ keystream[i2 % keystream.length]);
                    i2++;
                }
                // Bytes are read in the platform default charset, so the same output bytes can
                // become different text on a runtime with another default.
                return new String(ret);
            }
            // A first seed above about 56,000 overflows 38324 * seed. Later rounds stay in range,
            // because the seed is then below 37859 in magnitude. Example: seed 1 gives 57133 %
            // 37859 = 19274, and 19274 % 255 = 149, stored as byte -107.
            seed = ((38324 * seed) + 18809) % 37859;
            keystream[i] = (byte) (seed % 255);
            i++;
        }
    }
}
