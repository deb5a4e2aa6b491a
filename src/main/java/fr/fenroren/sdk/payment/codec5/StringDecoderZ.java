/*
 * Turns a byte array back into text by XORing it with a 16-byte key that is generated from an
 * integer nonce.
 */
package fr.fenroren.sdk.payment.codec5;

public class StringDecoderZ {

    public static int[] encodedTable = { -63, 72, -78, -90, 50, -192, -15, 92, -159, -173, 25, -121, -174, 46, -80, -32, 105, -181, -73, 35, -144, -33, 51, -21, -130, 70, -126, -85, 162, -108, -25, 79, -111, -41, 64, -97, -174, 99, -25, -120, 59, -84, -174, 1, -7, -69, 116, -176, -175, 163, -160, -63, 135, -82, -176, 190, -89, -73, 124, -199, -64, 133, -194, -175, 46, -114, -78, 141, -82, -44, 37, -15, -163, 190, -57, -114, 174, -136, -134, 78, -190, -125, 93, -104, -170, 183, -121, -170, 102, -151};
    public static int constantB = 100;
    public static int constantC = 2913;

    public static int constantD = 669;
    public static int constantE = 7501;
    public static int constantF = 2650;
    public static int constantG = 8596;
    public static int constantH = 7492;
    public static int constantI = 5947;
    public static int constantJ = 5668;
    public static int constantK = 4597;
    public static int constantL = 7414;
    public static int constantM = 4506;
    public static int constantN = 5121;
    public static int constantO = 9014;
    public static int constantP = 3454;
    public static int constantQ = 9232;
    public static int constantR = 5580;
    public static int constantS = 3584;
    public static int constantT = 3559;
    public static int constantU = 69;
    public static int constantV = 5704;
    public static int constantW = 7784;
    public static int constantX = 3382;
    public static int constantY = 6481;
    public static int constantZ = 1842;

    // Derives a 16-byte key from the nonce with a linear congruential step, then XORs the input with it.
    public static final String decodeXorStream(byte[] encoded, int nonce) {
        // Each of the 16 steps feeds the previous value back in, so the same nonce always yields
        // the same key; for nonce 1 the first step gives (22801 + 22000) % 34181 = 10620, and
        // 10620 % 255 = 165, which is stored as the signed byte -91.
        byte[] keyBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            nonce = (22801 * nonce + 22000) % 34181;
            keyBytes[i] = (byte) (nonce % 255);
        }
        {
            byte[] decoded = new byte[encoded.length];
            // j advances together with i, and j % 16 repeats the key every 16 bytes, so input of
            // any length works; an empty array yields an empty string.
            for (int i = 0, j = 0, length = encoded.length; i < length; i++) {
                decoded[j] = (byte) (encoded[i] ^ keyBytes[j++ % keyBytes.length]);
            }
            // The XORed bytes are turned into text with the platform default charset.
            return new String(decoded);

        }
    }
}
