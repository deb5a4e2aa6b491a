package com.garsazo.ads;

import com.appflood.AppFlood;

import org.json.JSONObject;

/**
 * Reports a received ad only when the pending event is 4. It then resets the event to 0, so a
 * repeated finish is ignored.
 */
class AppFloodRequestListener implements AppFlood.AFRequestDelegate {
	final CustomAppFlood owner;

	AppFloodRequestListener(CustomAppFlood owner) {
		this.owner = owner;
	}
	@Override
	public void onFinish(JSONObject arg0) {
		// The cast throws if nextEvent[0] is null or not an Integer.
		if ((Integer)owner.nextEvent[0] == 4) {
			owner.nextEvent[0] = 0;
			owner.callListener.onReceivedAd();
		}		
	}

}
