// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.debugdecode;

public class DebugDecoder {
    /**
     * Reads the bytes with the platform default charset; null data throws.
     */
    public static String decodeFull(byte[] data, int seed) {
        return new String(data);
    }
}
