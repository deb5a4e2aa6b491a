/*
 * XORs a byte array with a 16-byte key and returns the result as a String. The key bytes are
 * produced by iterating a modular linear step from the given seed. Public mutable static fields
 * hold an int table and lettered int constants. decodeWithSeed works from its parameters alone and
 * keeps no state between calls.
 */
package fr.fenroren.sdk.payment.ai;

public class StringDecoder {

    public static int[] encodedBytes = {-77,60,-126,-138,33,-94,-167,46,-63,-85,115,-196,-144,132,-104,-167,177,-98,-191,52,-38,-165,26,-3,-118,11,-166,-137,113,-27,-160,123,-133,-17,1,-113,-197,115,-136,-114,29,-58,-122,133,-199,-131,82,-116,-152,152,-174,-26,126,-174,-88,68,-14,-73,111,-81,-92,54,-36,-113,44,-62,-118,68,-188,-151,166,-196,-157,157,-160,-129,12,-100,-45,121,-126,-117,1,-129,-143,157,-87,-104,35,-122};
    public static int constantB = 6272;
    public static int constantC = 5057;
    public static int constantD = 137;
    public static int constantE = 4171;
    public static int constantF = 5505;
    public static int constantG = 9395;
    public static int constantH = 1379;
    public static int constantI = 248;
    public static int constantJ = 516;
    public static int constantK = 5195;
    public static int constantL = 8599;
    public static int constantM = 46;
    public static int constantN = 9555;
    public static int constantO = 3803;
    public static int constantP = 5648;
    public static int constantQ = 7807;
    public static int constantR = 3277;
    public static int constantS = 3026;
    public static int constantT = 8331;
    public static int constantU = 2553;
    public static int constantV = 5965;
    public static int constantW = 7773;
    public static int constantX = 9094;
    public static int constantY = 7076;
    public static int constantZ = 945;

    // Derives a 16-byte key from the seed and XORs the input with it
    public static final String decodeWithSeed(byte bytes[], int seed) {

        byte key[] = new byte[16];
        for(int j = 0; j < key.length; j++) {
            // Each seed stays within (-31764, 31764), since % keeps a negative dividend's sign.
            // Int math wraps if the first product overflows. Seed 0 yields 8820 first.
            seed = (8820 + 19908 * seed) % 31764;
            // 8820 % 255 is 150, which the byte cast makes -106.
            key[j] = (byte)(seed % 255);
        }

        // Output length equals input length. Empty input returns an empty string, and null input
        // throws at bytes.length.
        byte decoded[] = new byte[bytes.length];
        int k = 0;
        for(int index = 0, length = bytes.length; index < length; index++) {
            byte aByte = bytes[index];
            // aByte and the key byte are sign-extended before the XOR, but the byte cast keeps
            // only the low 8 bits that a byte XOR would give. k runs with index, so the key cycles
            // every 16 bytes.
            int xored = aByte ^ key[k % key.length];
            decoded[k] = (byte)xored;
            k++;
        }
        // Decoding uses the platform default charset.
        return new String(decoded);
    }

}
