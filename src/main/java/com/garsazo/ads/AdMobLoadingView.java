/*
 * A placeholder view of type AD_TYPE_NONE that schedules a failure event for itself through
 * DelayedEventTask. Banner and GMG banner types get a banner failure, and all other types get an
 * interstitial failure.
 */
package com.garsazo.ads;

import android.content.Context;

class AdMobLoadingView extends AMAAdView {

	AdMobLoadingView(Context context, int bannerType) {
		super(context);
		super.setAdViewType(AD_TYPE_NONE);
		AMAAdView[] updateView = new AMAAdView[1];
		updateView[0] = this;
		Integer[] reasonCode = new Integer[1];
		if(bannerType == AD_TYPE_BANNER || bannerType == AD_TYPE_BANNER_GMG) {
			reasonCode[0] = EVENT_FAILED_BANNER;
		} else {
			reasonCode[0] = EVENT_FAILED_INTERSTITIAL;
		}
		new DelayedEventTask().execute(new Object[][]{updateView, reasonCode}); // Display update
	}
	
	void unloadAMAAd() {
		removeAllViewsInLayout();
	}
		
	
}
