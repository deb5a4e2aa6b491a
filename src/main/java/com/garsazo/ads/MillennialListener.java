/*
 * Adapts Millennial Media banner callbacks to the owner's custom-event listener. A failure becomes
 * onFailedToReceiveAd, and a returned ad becomes onReceivedAd with the MMAdView itself. Caching,
 * overlay and click-to-overlay events are only logged.
 */
package com.garsazo.ads;

import android.util.Log;

import com.millennialmedia.android.MMAdView;

class MillennialListener implements MMAdView.MMAdListener {
	final CustomMillenialBanner owner;

	MillennialListener(CustomMillenialBanner owner) {
		this.owner = owner;
	}
	
	@Override
	public void MMAdCachingCompleted(MMAdView arg0, boolean arg1) {
		Log.e("AMAAdMob CustomMillenialBanner", "MMad MMAdCachingCompleted");
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView arg0) {
		Log.e("AMAAdMob CustomMillenialBanner", "MMad MMAdClickedToOverlay");
	}

	@Override
	public void MMAdFailed(MMAdView arg0) {
		Log.e("AMAAdMob CustomMillenialBanner", "MMad onAdFailed");
		owner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView arg0) {
		Log.e("AMAAdMob CustomMillenialBanner", "MMad MMAdOverlayLaunched");
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView arg0) {
		Log.e("AMAAdMob CustomMillenialBanner", "MMad MMAdRequestIsCaching");
	}

	@Override
	public void MMAdReturned(MMAdView arg0) {
		Log.e("AMAAdMob CustomMillenialBanner", "MMad MMAdReturned");
		// The MMAdView that raised the callback is passed on as the received view.
		owner.callListener.onReceivedAd(arg0);
	}

}
