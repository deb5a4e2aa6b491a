package net.cyvenor.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the identifying request parameters. The result is hexadecimal text, so it can be sent
 * as a URL parameter.
 */
public final class Encode {

	private Encode() {
	}

	/**
	 * Encrypts text with Blowfish (key of 4 to 56 bytes).
	 */
	public static String encrypt(String key, String text) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, UnsupportedEncodingException {
		return encrypt("Blowfish", key, text);
	}

	/**
	 * Encrypts text with DES (key of 8 bytes), where Blowfish is not available.
	 */
	public static String encryptDES(String key, String text) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, UnsupportedEncodingException {
		return encrypt("DES", key, text);
	}

	private static String encrypt(String algorithm, String key, String text)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// ECB with PKCS5 padding always adds 1 to 8 bytes: 20 bytes of text give 24 encrypted
		// bytes, 48 hex digits. getInstance throws NoSuchAlgorithmException where the algorithm is
		// missing, which Identifier relies on.
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuffer buf = new StringBuffer();
		for (byte b : encrypted) {
			// The mask keeps each byte in 0..255, so -1 prints as "ff" and every byte as exactly
			// two digits.
			buf.append(String.format("%02x", b & 0xff));
		}
		return buf.toString();
	}
}
