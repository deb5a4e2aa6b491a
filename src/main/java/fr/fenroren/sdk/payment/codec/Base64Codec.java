package fr.fenroren.sdk.payment.codec;

import android.util.Base64;

import java.util.Arrays;

/**
 * Base64 codec (standard alphabet, '=' padding): whole texts, and the 3-byte / 4-character blocks
 * that {@link Base64OutputStream} streams.
 */
public class Base64Codec {
    private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    /**
     * Built once and read by decodeBlock for every character.
     */
    private static final byte[] DECODING = getAlphabet(0);

    /**
     * @return the decoding table of the 128 ASCII codes: the value of a Base64 digit, -1 for the
     * '=' padding, -5 for white space, -9 for any other character
     */
    static byte[] getAlphabet(int options) {
        byte[] table = new byte[128];
        Arrays.fill(table, (byte) -9);
        table[' '] = table['\t'] = table['\n'] = table['\r'] = -5;
        table['='] = -1;
        for (int i = 0; i < ALPHABET.length; i++) {
            table[ALPHABET[i]] = (byte) i;
        }
        return table;
    }

    /**
     * Encodes the first {@code length} (1 to 3) bytes of {@code in} as 4 characters into {@code out}.
     */
    static byte[] encodeBlock(byte[] out, byte[] in, int length, int options) {
        // Up to 3 bytes are packed into a 24-bit group, and missing bytes count as zero.
        int bits = (in[0] & 0xFF) << 16 | (length > 1 ? (in[1] & 0xFF) << 8 : 0) | (length > 2 ? in[2] & 0xFF : 0);
        for (int i = 0; i < 4; i++) {
            // Character i takes 6 bits starting from the top. For length n, only the first n + 1
            // are digits: length 1 gives 2 digits and "==", and length 2 gives 3 digits and "=".
            out[i] = i <= length ? ALPHABET[bits >>> (18 - 6 * i) & 63] : (byte) '=';
        }
        return out;
    }

    /**
     * Decodes 4 characters of {@code in} into {@code out}.
     *
     * @return the number of bytes written (up to 3)
     */
    static int decodeBlock(byte[] in, int inOffset, byte[] out, int outOffset, int options) {
        int bits = 0;
        int digits = 0;
        // The loop stops at the first '=', white space or other non-digit. Masking with 0x7F keeps
        // the index inside the 128-entry table.
        while (digits < 4 && DECODING[in[inOffset + digits] & 0x7F] >= 0) {
            bits |= DECODING[in[inOffset + digits] & 0x7F] << (18 - 6 * digits);
            digits++;
        }
        // n digits carry n - 1 whole bytes: 4 give 3, 2 give 1, and fewer than 2 give none.
        int count = Math.max(digits - 1, 0);
        for (int i = 0; i < count; i++) {
            out[outOffset + i] = (byte) (bits >>> (16 - 8 * i));
        }
        return count;
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
