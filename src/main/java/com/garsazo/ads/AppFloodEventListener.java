/*
 * Forwards AppFlood interstitial events to the owner's custom-event listener. A click is reported
 * as leaving the application, and a close is reported as a dismissed screen.
 */
package com.garsazo.ads;

import android.util.Log;

import com.appflood.AppFlood;

import org.json.JSONObject;

class AppFloodEventListener implements AppFlood.AFEventDelegate {
	final CustomAppFlood owner;

	AppFloodEventListener(CustomAppFlood owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(JSONObject jObj) {
		Log.v("AMAAdMob CustomAppFlood", "AppFlood clicked " + jObj.toString());
		owner.callListener.onLeaveApplication();
	}

	@Override
	public void onClose(JSONObject jObj) {
		Log.v("AMAAdMob CustomAppFlood", "AppFlood clicked " + jObj.toString());
		owner.callListener.onDismissScreen();
	}
}
