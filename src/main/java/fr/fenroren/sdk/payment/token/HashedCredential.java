/*
 * A credential built from a salt, a secret, a counter and an optional flag. matches checks a given
 * hash against one of two strings passed through Hasher.hash. When the inherited checkValue is 0
 * or more, the hashed string is a decoded prefix followed by checkValue. Otherwise it is the
 * concatenated credential fields.
 */
package fr.fenroren.sdk.payment.token;

import android.os.Debug;

import fr.fenroren.sdk.payment.crypto.Hasher;
import fr.fenroren.sdk.payment.debugcheck.DebugGuard;

public class HashedCredential extends SecureBase {
	private String salt;
	private int counter;
	/**
	 * -1 means unset and keeps the flag out of the string hashed in matches.
	 */
	private int flag = -1;
	private String secret;
	public static int debuggerStatus() {
		return Debug.isDebuggerConnected() ? 3 : 2;
	}
	public String getSalt() {
		return salt;
	}
	/**
	 * The checkValue path ignores salt, secret, counter and flag entirely.
	 */
	public boolean matches(String hash) {
		if (checkValue > -1) {
			String k = DebugGuard.decrypt(new byte[0], 17043);
			k += this.checkValue;
			String expected = Hasher.hash(k);
			return expected.equals(hash);
		} else {
			// For example, salt "s", secret "x", counter 3 and flag 1 hash "sx31", and with the
			// flag left at -1 the string is "sx3". A null salt or secret is appended as the text
			// "null".
			StringBuffer tmpSecret=new StringBuffer();
			tmpSecret.append(salt);
			tmpSecret.append(secret);
			tmpSecret.append(counter);
			if (flag!=-1) {
				tmpSecret.append(flag);
			}
			return Hasher.hash(tmpSecret.toString()).equals(hash);
		}
	}
	public String getSecret() {
		return secret;
	}
	public void setCounter(int counter) {
		this.counter = counter;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public int getCounter() {
		return counter;
	}
	public void setFlag(int fflag) {
		flag = fflag;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	/**
	 * Only the exact value 1 counts as set, but any flag other than -1, 0 included, still changes
	 * the hash in matches.
	 */
	public boolean isFlagSet() {
		return flag == 1;
	}
	public static int[] emptyCodes = new int[] { };
	public static int magicZ = 7389;
	public static int magicY = 2853;
	public static int magicX = 4384;
	public static int magicW = 1420;
	public static int magicV = 1188;
	public static int magicU = 4258;
	public static int magicT = 2807;
	public static int magicS = 6432;
	public static int magicR = 6654;
	public static int magicQ = 6728;
	public static int magicP = 601;
	public static int magicO = 492;
	public static int magicN = 936;
	public static int magicM = 9812;
	public static int magicL = 8290;
	public static int magicK = 946;
	public static int magicJ = 316;
	public static int magicI = 7707;
	public static int magicH = 9708;
	public static int magicG = 3438;
	public static int magicF = 9205;
	public static int magicE = 9353;
	public static int magicD = 1925;
	public static int magicC3 = 1951;
	public static int magicB = 5617;
}
