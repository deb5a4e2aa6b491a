package com.garsazo.ads;

import android.view.View;

/**
 * Close button on the interstitial activity.
 */
class BannerCloseClickListener implements View.OnClickListener {
	final AMAAdMobInterstitialActivity activity;

	BannerCloseClickListener(AMAAdMobInterstitialActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Fake a dismiss notification, which will shut this activity
		activity.banner.notifyAMAAdMobListener(AMAAdView.EVENT_DISMISSED);
	}

}
