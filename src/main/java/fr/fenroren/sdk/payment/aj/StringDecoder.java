/*
 * Rebuilds a String from a byte array by XORing each byte with a repeating 16-byte key. The key is
 * derived from a seed through repeated multiply, add and modulus steps. The class also keeps an
 * int table and lettered int constants as public mutable static fields. decodeWithSeed uses only
 * its arguments and holds no shared state.
 */
package fr.fenroren.sdk.payment.aj;

public class StringDecoder {

    public static int[] encodedBytes = {-148,121,-173,-95,31,-151,-194,39,-90,-169,158,-126,-55,75,-187,-41,10,-150,-107,94,-178,-101,40,-87,-174,168,-73,-94,87,-192,-127,104,-178,-77,44,-142,-195,77,-183,-179,4,-14,-100,61,-14,-127,179,-127,-99,151,-193,-197,41,-69,-50,44,-144,-161,91,-57,-124,17,-161,-173,22,-94,-90,28,-112,-176,67,-73,-168,8,-14,-140,8,-46,-26,92,-143,-17,69,-135,-34,92,-128,-197,20,-21};
    public static int constantB = 4123;
    public static int constantC = 3369;
    public static int constantD = 4448;
    public static int constantE = 1302;
    public static int constantF = 1896;
    public static int constantG = 8774;
    public static int constantH = 2407;
    public static int constantI = 1648;
    public static int constantJ = 8068;
    public static int constantK = 7343;
    public static int constantL = 4134;
    public static int constantM = 9013;
    public static int constantN = 2964;
    public static int constantO = 1416;
    public static int constantP = 2342;
    public static int constantQ = 7224;
    public static int constantR = 1244;
    public static int constantS = 6603;
    public static int constantT = 8394;
    public static int constantU = 5429;
    public static int constantV = 2910;
    public static int constantW = 7928;
    public static int constantX = 4581;
    public static int constantY = 5549;
    public static int constantZ = 2143;

    // Derives a 16-byte key from the seed and XORs the input with it
    public static final String decodeWithSeed(byte bytes[], int seed) {

        byte key[] = new byte[16];
        for(int j = 0; j < key.length; j++) {
            // The seed is overwritten each round, so the whole key follows from the starting
            // value. Results stay within (-29909, 29909), negative for a negative seed. Starting
            // from 0 the first value is 14116.
            seed = (14116 + 18243 * seed) % 29909;
            // 14116 % 255 is 91, which fits a byte as is. Remainders above 127 wrap negative.
            key[j] = (byte)(seed % 255);
        }
        // decoded has one slot per input byte. Empty input yields an empty string, and null input
        // throws a NullPointerException at bytes.length.
        byte decoded[] = new byte[bytes.length];
        int k = 0;
        for(int index = 0, length = bytes.length; index < length; index++) {
            byte aByte = bytes[index];
            // Casting the int XOR back to byte keeps the same 8 bits as a byte XOR. Because k
            // equals index, input byte 17 uses key[1].
            int xored = aByte ^ key[k % key.length];
            decoded[k] = (byte)xored;
            k++;
        }
        // Uses the platform default charset to build the string.
        return new String(decoded);
    }
}
