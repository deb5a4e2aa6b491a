/*
 * Wraps a Google AdMob banner in an AMAAdView. The constructor builds the banner and starts
 * loading it at once, and the AdListener callbacks turn the outcome into AMAAdView events: a
 * received ad gives EVENT_LOADED, a failure gives EVENT_FAILED_BANNER and a dismissed screen gives
 * EVENT_DISMISSED. Leaving the app or presenting a screen is only logged. unloadAMAAd tears the
 * banner down.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

class AdMobBannerView extends AMAAdView implements AdListener {

	public static String clicksLabel = "Ad clicks on Banner";
	private Activity activity = null;
	private AdView adView;
	private AdSize adSize;
	
	public AdMobBannerView(String pId, Activity activity, AdSize adSize, int adType) {
		super(activity, pId); // set activity and placementId in base class
		super.setAdViewType(adType); // set the AMAAdMobType
		
		this.activity = activity;
		this.adSize = adSize;

		// Create an ad
		adView = new AdView(activity, adSize, placementId);

		// Set the adListener
		adView.setAdListener(this);
		
		// set layout params for self views
		int w = AMAAdMob.dpToPx(320);
		// The child always gets a fixed 320 by 50 dp size, converted to pixels, whatever adSize
		// was passed to the AdView.
		int h = AMAAdMob.dpToPx(50);
		// AdMobView inherits from RelativeLayout 
		addView(adView, new RelativeLayout.LayoutParams(w, h));

		// Initiate the request to the server
		AdRequest adRequest = new AdRequest();
		// The listener is already set, so every callback for this first request reaches this view.
		adView.loadAd(adRequest);

	}

	public void onDismissScreen(Ad arg0) {
		Log.e("AMAAdMobViewBanner", "onDismissScreen()");
		this.notifyAMAAdMobListener(EVENT_DISMISSED);
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode error) {
		Log.e("AMAAdMobViewBanner", "onFailedToReceiveAd() error " + error);
		this.notifyAMAAdMobListener(EVENT_FAILED_BANNER);
	}

	public void onLeaveApplication(Ad arg0) {
		Log.e("AMAAdMobViewBanner", "onLeaveApplication()");
	}

	public void onPresentScreen(Ad arg0) {
		Log.e("AMAAdMobViewBanner", "onPresentScreen()");
	}
	
	public void onReceiveAd(Ad arg0) {
		Log.e("AMAAdMobViewBanner", "onReceiveAd()");
		this.notifyAMAAdMobListener(EVENT_LOADED);
	}
	
	public void unloadAMAAd() {
		Log.e("AMAAdMobViewBanner", "AMAAdMobView unloadAMAAd()");
		// Children are removed before the AdView is destroyed. Nulling the field makes a second
		// unload skip destroy.
		removeAllViews();
		if(adView != null) {
			adView.destroy();
			adView = null;
		}
		System.gc();
	}

	
}
