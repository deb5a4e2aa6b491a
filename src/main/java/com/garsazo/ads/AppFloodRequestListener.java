package com.garsazo.ads;

import com.appflood.AppFlood;

import org.json.JSONObject;

/**
 * Reports a received ad only when the pending event is the interstitial failure. It then resets
 * the event to none, so a repeated finish is ignored.
 */
class AppFloodRequestListener implements AppFlood.AFRequestDelegate {
	final CustomAppFlood owner;

	AppFloodRequestListener(CustomAppFlood owner) {
		this.owner = owner;
	}
	@Override
	public void onFinish(JSONObject arg0) {
		// The cast throws if nextEvent[0] is null or not an Integer.
		if ((Integer)owner.nextEvent[0] == AMAAdView.EVENT_FAILED_INTERSTITIAL) {
			owner.nextEvent[0] = AMAAdView.EVENT_NONE;
			owner.callListener.onReceivedAd();
		}		
	}

}
