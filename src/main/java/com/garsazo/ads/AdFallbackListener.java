package com.garsazo.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Fallback chain for failed ads: on a failed banner or interstitial it puts a replacement view
 * into the same parent as the failed one. Only the failure callbacks do anything; the others are
 * empty.
 */
class AdFallbackListener implements AMAAdMobListener {
	final AMAAdMob mob;

	AdFallbackListener(AMAAdMob mob){
		this.mob = mob;
	} 
	
	public void onDismissAMAAd() {
	}

	public void onFailedLoadAMAAd() {
	}

	public void onFailedLoadBanner(AMAAdView failedView) {
		if (failedView.getAdViewType() == AMAAdView.AD_TYPE_BANNER_GMG) {
			// initiate re-loading of the GMG banner via removing the current view and calling getAMAAd again on a new object
			ViewGroup parent = AMAAdMob.removeViewFromParent(failedView);
			// The shared load time is zeroed before getAMAAd builds the replacement; nothing in
			// this library reads it.
			AMAAdMob.lastLoadTime = 0L;
			AMAAdView gmgBanner = AMAAdMob.getAMAAd(AMAAdView.AD_TYPE_GMG, (Activity) failedView.getContext());
			// Listeners move from the failed view to the new placement, so the callers still get
			// notified about the replacement.
			AMAAdMob.adMobPlacemets[4].copyListeners(failedView);
			// add the newly created banner to the same parent as the failed banner
			AMAAdMob.removeViewFromParent(gmgBanner); // Just in case someone else already added this view
			// The parent comes from removing failedView first. That order keeps the replacement in
			// the failed view's place.
			parent.addView(gmgBanner);
			// destroy the failed view
			failedView.destroy();
		}
	}

	public void onFailedLoadInterstitial(AMAAdView failedView) {
		if (failedView.getAdViewType() == AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG || failedView.getAdViewType() == AMAAdView.AD_TYPE_INTERSTITIAL_GMG) {
			// initiate re-loading of a replacement banner via removing the current view and calling getAMAAd again on a new object
			ViewGroup parent = AMAAdMob.removeViewFromParent(failedView);
			AMAAdMob.lastLoadTime = 0L;
			AMAAdView replacementBannerView;
			boolean reportFailure = false;
			if (failedView.getAdViewType() == AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG) {
				// This is read before getAMAAd(6, ...) runs, so it reflects whether placement 1
				// existed before the call.
				boolean bannerExisted = AMAAdMob.adMobPlacemets[1] != null;
				replacementBannerView = AMAAdMob.getAMAAd(AMAAdView.AD_TYPE_BANNER_GMG, (Activity) failedView.getContext());
				AMAAdMob.adMobPlacemets[1].copyListeners(failedView);
				// report an already loaded replacement at once, otherwise report its failure after it is attached
				if (replacementBannerView.isAdReady()) {
					replacementBannerView.notifyAMAAdMobListener(AMAAdView.EVENT_LOADED);
				} else {
					// A failure is reported only when placement 1 already existed before the call.
					reportFailure = bannerExisted;
				}

			} else {
				replacementBannerView = AMAAdMob.getAMAAd(AMAAdView.AD_TYPE_GMG, (Activity) failedView.getContext());
				AMAAdMob.adMobPlacemets[4].copyListeners(failedView);
			}
			// add the newly created banner to the same parent as the failed banner
			AMAAdMob.removeViewFromParent(replacementBannerView); // Just in case someone else already added this view
			parent.addView(replacementBannerView);
			// destroy the failed view
			failedView.destroy();
			// This runs after addView and destroy, so listeners hear of the failure only once the
			// replacement is attached.
			if (reportFailure) { // the replacement was not ready yet
				replacementBannerView.notifyAMAAdMobListener(AMAAdView.EVENT_FAILED_BANNER);
			}
		} else { // other ad types: pass the failure on
			// Type codes 5 and 7 are replaced. Any other type gets notification code 2 on the
			// failed view itself.
			failedView.notifyAMAAdMobListener(AMAAdView.EVENT_FAILED);
		}
	}

	public void onLeaveAppAMAAd() {
	}

	public void onLoadAMAAd(AMAAdView arg0) {
	}

}
