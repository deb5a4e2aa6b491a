// Does not decode: gives back the bytes it is handed as text, unchanged.
package fr.fenroren.sdk.payment.guardprobe;

public class GuardProbe {
    /**
     * Seed has no effect; bytes use the default charset; null throws.
     */
    public static String decodeBytes(byte[] data, int seed) {
        return new String(data);
    }
}
