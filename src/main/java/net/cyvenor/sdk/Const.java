package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings: server URLs, resources looked up by name, mode, encryption keys and
 * preferences. It works on CyvenorFactory.activeActivity, so initialize must have run.
 */
final class Const {

	/**
	 * Manifest meta-data holding the server's base URL, e.g. "http://127.0.0.1:8765/"; each call
	 * is the base URL followed by its name ("list", "detail", "tap", ...).
	 */
	static final String META_SERVER_URL = "net.cyvenor.sdk.SERVER_URL";

	/**
	 * Blowfish key for Encode.encrypt, which takes 4 to 56 bytes once UTF-8 encoded.
	 */
	private static final String ENC_KEY = "cyvenor-sdk-key";

	/**
	 * DES key for Encode.encryptDES, which takes 8 bytes.
	 */
	private static final String ENC_KEY_DES = "cyvenor8";

	/**
	 * Resource ids set by the host (CyvenorFactory.setResouce), used before the lookup by name.
	 */
	private static final Map<String, Integer> resources = new HashMap<String, Integer>();

	private static int mode = 0;

	private Const() {
	}

	/**
	 * URL of a server call. "image" is the prefix of the icons: image/<appId>/icon.png.
	 */
	static String getUrl(String key) {
		// A missing meta-data entry or no active activity leaves this empty, so the URL is the
		// bare key.
		String base = "";
		try {
			Activity activity = CyvenorFactory.activeActivity;
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			base = info.metaData.getString(META_SERVER_URL, "");
		} catch (Exception e) {
			MLog.e("Const", "getUrl", META_SERVER_URL + " is not set: " + e);
		}
		if (base.length() > 0 && !base.endsWith("/")) {
			base = base + "/";
		}
		return "image".equals(key) ? base + key + "/" : base + key;
	}

	static int getProperLayoutId(String name) {
		return getProperId(name, "layout");
	}

	static int getProperStringId(String name) {
		return getProperId(name, "string");
	}

	private static int getProperId(String name, String type) {
		// An id set by the host wins over the lookup by name, whatever type was asked for.
		synchronized (resources) {
			if (resources.containsKey(name)) {
				return resources.get(name);
			}
		}
		Activity activity = CyvenorFactory.activeActivity;
		int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
		// getIdentifier returns 0 when no resource of that name and type exists.
		if (id == 0) {
			throw new Resources.NotFoundException(type + "/" + name);
		}
		return id;
	}

	static void setResouce(String key, int value) {
		synchronized (resources) {
			resources.put(key, value);
		}
	}

	static void setResouces(Map<String, Integer> resouceMap) {
		synchronized (resources) {
			resources.putAll(resouceMap);
		}
	}

	static void setMode(int mode) {
		Const.mode = mode;
	}

	static int getMode() {
		return mode;
	}

	/**
	 * Modes 1, 11 and 21 are test modes.
	 */
	static boolean isInTestMode() {
		// Any other mode, including the default 0, is not a test mode.
		return mode == 1 || mode == 11 || mode == 21;
	}

	static String getEncKey() {
		return ENC_KEY;
	}

	static String getEncKeyDES() {
		return ENC_KEY_DES;
	}

	/**
	 * Sponsor user id sent in test mode; no setting provides one.
	 */
	static String getSponsorUserId() {
		return null;
	}

	static SharedPreferences getPreferences() {
		return CyvenorFactory.activeActivity.getSharedPreferences(
				CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
