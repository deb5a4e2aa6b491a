// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.datedsalt;

public class StringDecoder {
    /**
     * Reads the bytes with the platform default charset; null data throws.
     */
    public static String decrypt(byte[] data, int seed) {
        return new String(data);
    }
}
