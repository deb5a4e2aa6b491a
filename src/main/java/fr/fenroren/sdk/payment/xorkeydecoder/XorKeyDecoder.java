// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.xorkeydecoder;

public class XorKeyDecoder {
    /**
     * Bytes are read in the platform's default charset; null data throws.
     */
    public static String decodeXor(byte[] data, int seed) {
        return new String(data);
    }
}
