package com.welvodor.gcm;

import android.content.Context;

/**
 * This class provides a way to automatically deliver a GCM message to your application. It casts the GCM registration by the android system to the right intent.
 * 
 * @see GCMIntentService
 */
public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
    
	/**
	 * Intent service class implementation
	 * 
	 * @return name of the intent service class to execute
	 */
    @Override
	protected String getGCMIntentServiceClassName(Context context) {
		// Must match the fully qualified name of the service class in this package, or GCM intents
		// reach no handler.
		return "com.welvodor.gcm.GCMIntentService";
	}
}
