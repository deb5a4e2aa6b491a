// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.lookupaction;

public class StringDecoder {
    /**
     * Seed has no effect; bytes use the default charset; null throws.
     */
    public static String decode(byte[] data, int seed) {
        return new String(data);
    }
}
