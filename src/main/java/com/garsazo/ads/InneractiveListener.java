/*
 * Adapts Inneractive ad callbacks to the owner's custom-event listener. Only two of them reach it:
 * a click becomes onClick and a failure becomes onFailedToReceiveAd. Received ads, default ads,
 * expand, resize and their closes are only logged, and a dismissed screen is ignored.
 */
package com.garsazo.ads;

import android.util.Log;

import com.inneractive.api.ads.InneractiveAdListener;

// Implementation of the InneractiveAdListener interface. Contains callbacks
// for different ad statuses.
class InneractiveListener implements InneractiveAdListener {
	final CustomInnerActive owner;

	InneractiveListener(CustomInnerActive owner){
		this.owner = owner;
	}
	
	@Override
	public void onIaAdClicked() {
		Log.e("AdMobActivityInnerActive", "onIaAdClicked()");
		owner.callListener.onClick();
	}

	@Override
	public void onIaAdExpand() {
		Log.e("AdMobActivityInnerActive", "onIaAdExpand()");
	}

	@Override
	public void onIaAdExpandClosed() {
		Log.e("AdMobActivityInnerActive", "onIaAdExpandClosed()");
	}

	@Override
	public void onIaAdFailed() {
		Log.e("AdMobActivityInnerActive", "onIaAdFailed()");
		owner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onIaAdReceived() {
		// Success is logged but not forwarded, so no received-ad call reaches the owner listener
		// from this class.
		Log.e("AdMobActivityInnerActive", "onIaAdReceived()");
	}

	@Override
	public void onIaAdResize() {
		Log.e("AdMobActivityInnerActive", "onIaAdResize()");
	}

	@Override
	public void onIaAdResizeClosed() {
		Log.e("AdMobActivityInnerActive", "onIaAdResizeClosed()");
	}

	@Override
	public void onIaDefaultAdReceived() {
		Log.e("AdMobActivityInnerActive", "onIaDefaultAdReceived()");
	}

	@Override
	public void onIaDismissScreen() {
	}

}
