package net.cyvenor.sdk;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. A null message is logged as "null".
 */
final class MLog {

	private static final String TAG = "CyvenorSDK";

	private MLog() {
	}

	/**
	 * Logs under the SDK's tag; the other forms take the caller's tag.
	 */
	static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * A null func or msg shows as "null" through string concatenation.
	 */
	static void d(String tag, String func, String msg) {
		Log.d(tag, func + ": " + msg);
	}

	static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	static void e(String tag, String func, String msg) {
		Log.e(tag, func + ": " + msg);
	}
}
