/*
 * Translates Millennial Media ad view callbacks into calls on the callListener held by the
 * CustomMillenialInterstital passed at construction, logging each event. A successful cache is
 * reported as both received and presented. A failed cache or failed request is reported as a
 * failed receive, and a click on the overlay as leaving the application. The overlay-launched and
 * request-caching callbacks only log.
 */
package com.garsazo.ads;

import android.util.Log;

import com.millennialmedia.android.MMAdView;

class MillenialAdListener implements MMAdView.MMAdListener {
	final CustomMillenialInterstital interstitial;
	
	MillenialAdListener(CustomMillenialInterstital interstitial_){
		this.interstitial = interstitial_;
	}
	
	@Override
	public void MMAdCachingCompleted(MMAdView arg0, boolean success) {
		Log.e("AMAAdMob Millenial Interstitila", "MMad MMAdCachingCompleted");
		if(success){
			// On a successful cache, received is reported first and presented right after, so the
			// listener sees the ad as shown without a separate display callback.
			interstitial.callListener.onReceivedAd();
			interstitial.callListener.onPresentScreen();
			// When the calling activity is an AMAAdMobInterstitialActivity, its closeOnResume flag
			// is raised; other activity types are left untouched.
			if(interstitial.callActivity instanceof AMAAdMobInterstitialActivity) ((AMAAdMobInterstitialActivity)interstitial.callActivity).closeOnResume = true;
		}
		else{
			interstitial.callListener.onFailedToReceiveAd();
		}
	}
	
	@Override
	public void MMAdClickedToOverlay(MMAdView arg0) {
		Log.e("AMAAdMob Millenial Interstitila", "MMad MMAdClickedToOverlay");
		interstitial.callListener.onLeaveApplication();
	}

	@Override
	public void MMAdFailed(MMAdView arg0) {
		Log.e("AMAAdMob Millenial Interstitila", "MMad onAdFailed");
		interstitial.callListener.onFailedToReceiveAd();
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView arg0) {
		Log.e("AMAAdMob Millenial Interstitila", "MMad MMAdOverlayLaunched");
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView arg0) {
		Log.e("AMAAdMob Millenial Interstitila", "MMad MMAdRequestIsCaching");
	}

	@Override
	public void MMAdReturned(MMAdView arg0) {
		Log.e("AMAAdMob Millenial Interstitila", "MMad MMAdReturned");
		// MMAdReturned reports onReceivedAd alone, without the onPresentScreen that a successful
		// cache adds.
		interstitial.callListener.onReceivedAd();
	}
	
}
