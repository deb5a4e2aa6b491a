package com.welvodor.gmg;

import android.net.Uri;
import android.util.Log;

public class GMGUrlHook implements com.garsazo.GMGUrlHook {
	
	/**
	 * Mando / GMG plugin TAG.
	 */
	private static final String TAG = "Mando / GMG";
	
	/**
	 * UrlHook debugging flag.
	 */
	static final boolean bInterceptAll = false;
	
	@Override
	public boolean overrideURL(String oURL) {
		// Uri.parse does not validate; a scheme-less URL gives a null scheme, which is not tapjoy.
		Uri uri = Uri.parse(oURL);
		boolean bHandled = false;
		
		// Debug output
		Log.d("GMG", "overrideURL: " + oURL);
		
		// Returning true claims the URL so the webview does not load it; any other scheme falls
		// through as unhandled.
		if ("tapjoy".equals(uri.getScheme())) {
			Log.d("GMG", "onShowOffer");
			
			Log.w(TAG, "Not implemented yet.");
			// Keep the webview from loading tapjoy URLs
			bHandled = true;
		}
		
		return bHandled;
	}

}
