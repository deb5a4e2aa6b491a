package fr.fenroren.sdk.payment.crypto;

import fr.fenroren.sdk.payment.codec.Base64Codec;

/**
 * Encodes a text as Base64, so that it travels as a plain form value.
 */
public class Encoder {
	/**
	 * Text becomes bytes in the platform default charset; null input throws.
	 */
	public static String encode(String s) {
		return Base64Codec.encode(s.getBytes());
	}
}
