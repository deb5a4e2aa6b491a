// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.xordecoder;

public class XorDecoder {
    /**
     * Platform default charset; null data throws.
     */
    public static String decode(byte[] data, int seed) {
        return new String(data);
    }
    /**
     * Same result as decode for the same bytes.
     */
    public static String decodeXor(byte[] data, int seed) {
        return new String(data);
    }
}
