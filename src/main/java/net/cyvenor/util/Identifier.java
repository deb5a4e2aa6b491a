package net.cyvenor.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Builds the device identifier sent with every request (parameter mtpu): the device's ANDROID_ID
 * and build, encrypted like the other identifying parameters (Blowfish, DES where Blowfish is
 * missing).
 */
public final class Identifier {

	private Identifier() {
	}

	/**
	 * @return the encrypted identifier, or null when it cannot be built.
	 */
	public static String create(Context context, String encKey, String encKeyDES) {
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Gives "<ANDROID_ID>:<MANUFACTURER>:<MODEL>:<FINGERPRINT>:end0"; a null ANDROID_ID
			// leaves the first field empty.
			String ids = new StringBuffer().append(androidId == null ? "" : androidId)
					.append(":").append(Build.MANUFACTURER).append(":").append(Build.MODEL)
					.append(":").append(Build.FINGERPRINT).append(":end0").toString();
			try {
				return Encode.encrypt(encKey, ids);
			} catch (java.security.NoSuchAlgorithmException e) {
				// Only a missing Blowfish leads to DES; any other failure, including one from DES,
				// gives null.
				return Encode.encryptDES(encKeyDES, ids);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
