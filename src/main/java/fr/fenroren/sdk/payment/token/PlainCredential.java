/*
 * A credential that is a single secret string, checked by hashing. matches chooses its input by
 * the inherited checkValue and whether a secret is present. isDefaultSecret tells whether the
 * secret is still the class-wide default value.
 */
package fr.fenroren.sdk.payment.token;

import android.text.TextUtils;

import fr.fenroren.sdk.payment.crypto.Hasher;
import fr.fenroren.sdk.payment.stringdecoder.StringDecoder;
import fr.fenroren.sdk.payment.text.TextDecoder;
import fr.fenroren.sdk.payment.xorcipher.XorCipher;

public class PlainCredential extends SecureBase {
	private static final String defaultSecret = TextDecoder.decodeBytes(new byte[0], 5144);
	/**
	 * Set per instance by its own decoder call, which is separate from defaultSecret; setSecret
	 * replaces it.
	 */
	private String secret = StringDecoder.decodeWithSeed(new byte[0], 7938);

	public boolean isDefaultSecret() {
		return secret.equals(defaultSecret);
	}

	/**
	 * For checkValue 0 or more with a non-empty secret, secret "abc" and checkValue 7 hash "abc7".
	 * For checkValue 0 or more with an empty or null secret, a decoded prefix takes the secret's
	 * place. For a negative checkValue, the secret alone is hashed.
	 */
	public boolean matches(String hash) {
		if (checkValue > -1 && !TextUtils.isEmpty(secret)) {
			return Hasher.hash(secret + checkValue).equals(hash);
		} else if (checkValue > -1) {
			String k = XorCipher.decode(new byte[0], 25448);
			k += checkValue;
			return Hasher.hash(k).equals(hash);
		}
		return Hasher.hash(secret).equals(hash);
	}

	public void setSecret(String pSecret) {
		secret = pSecret;
	}
	public static int[] emptyCodes = new int[] { };
	public static int magicZ = 4553;
	public static int magicY = 4192;
	public static int magicX = 3476;
	public static int magicW = 2081;
	public static int magicV = 6358;
	public static int magicU = 7901;
	public static int magicT = 1909;
	public static int magicS = 2750;
	public static int magicR = 4004;
	public static int magicQ = 3483;
	public static int magicP = 1581;
	public static int magicO = 9826;
	public static int magicN = 8407;
	public static int magicM = 6997;
	public static int magicL = 9347;
	public static int magicK = 7036;
	public static int magicJ = 5673;
	public static int magicI = 5916;
	public static int magicH = 8768;
	public static int magicG = 7142;
	public static int magicF = 5994;
	public static int magicE = 3009;
	public static int magicD = 3627;
	public static int magicC3 = 9033;
	public static int magicB = 3490;
}
