/*
 * Ties AMAAdMob events to the lifecycle of the interstitial activity. Dismissal, a general failure
 * and leaving the app each finish it. An interstitial failure finishes it only when the stored
 * type is AD_TYPE_INTERSTITIAL, and a banner failure is ignored.
 */
package com.garsazo.ads;

import android.view.View;

class InterstitialActivityListener implements AMAAdMobListener {
	final AMAAdMobInterstitialActivity activity;

	InterstitialActivityListener(AMAAdMobInterstitialActivity activity){
		this.activity = activity;
	}
	
	public void onDismissAMAAd() {
		activity.finish();
	}

	public void onFailedLoadAMAAd() {
		activity.finish();
	}

	public void onFailedLoadBanner(AMAAdView lastBanner) {
	}

	public void onFailedLoadInterstitial(AMAAdView lastBanner) {
		if (AMAAdMobInterstitialActivity.bannerType == AMAAdView.AD_TYPE_INTERSTITIAL) {
			activity.finish();
		}
	}

	public void onLeaveAppAMAAd() {
		activity.finish();
	}

	public void onLoadAMAAd(AMAAdView loadedAd) {
		activity.banner = loadedAd;
		// bannerType is static, so the type stored here is the one the next
		// onFailedLoadInterstitial checks.
		AMAAdMobInterstitialActivity.bannerType = activity.banner.getAdViewType();
		// Types 1 and 6 get a visible skip button. Clearing wasAdRequested lets the next resume
		// add the view again.
		if (AMAAdMobInterstitialActivity.bannerType == AMAAdView.AD_TYPE_BANNER || AMAAdMobInterstitialActivity.bannerType == AMAAdView.AD_TYPE_BANNER_GMG) { // these types get a skip button
			activity.wasAdRequested = false;
			activity.skip.setVisibility(View.VISIBLE);
		} 
		// After any load, the holder is hidden and the Back key is allowed.
		activity.holderLayout.setVisibility(View.INVISIBLE);
		activity.canPressBackKey = true;
	}

}
