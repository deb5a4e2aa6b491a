// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.bytedecode;

public class ByteDecoder {
    /**
     * seed is not used. new String reads the bytes in the platform default charset.
     */
    public static String decrypt(byte[] data, int seed) {
        return new String(data);
    }
}
