// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.valuedecoder;

public class ValueDecoder {
    /**
     * Bytes are read in the platform's default charset; null data throws.
     */
    public static String decodeString(byte[] data, int seed) {
        return new String(data);
    }
}
