/*
 * Adapts LeadBolt callbacks to the owner's custom-event listener. A close becomes onDismissScreen,
 * a failure becomes onFailedToReceiveAd, and a load becomes onReceivedAd followed by
 * onPresentScreen. Clicks, completion, pause, progress and the other callbacks are only logged.
 */
package com.garsazo.ads;

import android.util.Log;

import com.pad.android.listener.AdListener;

//Listener for notifications from LeadBolt.
class LeadBoltListener implements AdListener {
	final CustomLeadBolt owner;

	LeadBoltListener(CustomLeadBolt owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAdAlreadyCompleted() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdAlreadyCompleted");
	}

	@Override
	public void onAdClicked() {
		// Clicks are not forwarded, so no leave-application event comes from LeadBolt.
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdClicked");
	}

	@Override
	public void onAdClosed() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdClosed");
		owner.callListener.onDismissScreen();
	}

	@Override
	public void onAdCompleted() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdCompleted");
	}

	@Override
	public void onAdFailed() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdFailed");
		owner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onAdHidden() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdHidden");
	}

	@Override
	public void onAdLoaded() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdLoaded");
		// Received is reported before presented, so the owner sees the ad as loaded before it sees
		// the screen presented.
		owner.callListener.onReceivedAd();
		owner.callListener.onPresentScreen();
	}

	@Override
	public void onAdPaused() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdPaused");
	}

	@Override
	public void onAdProgress() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdProgress");
	}

	@Override
	public void onAdResumed() {
		Log.e("AMAAdMob CustomLeadBolt", "LeadBolt onAdResumed");
	}
}
