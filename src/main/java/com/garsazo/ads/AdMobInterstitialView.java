/*
 * Wraps an AdMob interstitial as an AMAAdView. Unlike the banner, the constructor only stores its
 * arguments, and loading starts when loadInterstitial is called. A received ad is shown right away
 * and then reported as EVENT_LOADED. A failure reports EVENT_FAILED_INTERSTITIAL and leaving the
 * app reports EVENT_LEAVE_APP. unloadAMAAd hands the cleanup to InterstitialUnloadTask on the UI
 * thread.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.customevent.CustomEventExtras;

class AdMobInterstitialView extends AMAAdView implements AdListener {

	public static String clicksLabel = "Ad clicks on Banner";
	private Activity activity = null;
	InterstitialAd interstitialAd;
	private AdSize adSize;

	public AdMobInterstitialView(String pId, Activity activity, AdSize adSize, int adType) {
		super(activity, pId); // set activity and placementId in base class
		super.setAdViewType(adType);
		this.activity = activity;
		this.adSize = adSize;
	}

	/**
	 * interstitialAd is null until the first loadInterstitial call, so the check lets this run at
	 * any time.
	 */
	public void stopLoading() {
		if (interstitialAd != null)
			interstitialAd.stopLoading();
	}

	void loadInterstitial(Activity activity) {
		this.activity = activity;
		AdRequest request = new AdRequest();
		CustomEventExtras extras = new CustomEventExtras();
		// Each of the four extras maps a custom-event label to this view, and the extras travel
		// with the request.
		extras.addExtra("CustomChartBoost", this);
		extras.addExtra("CustomLeadBolt", this);
		extras.addExtra("CustomRevMob", this);
		extras.addExtra("CustomAppFlood", this);
		request.setNetworkExtras(extras);
		// Each call creates a new InterstitialAd that replaces any earlier one, and it takes the
		// activity passed in.
		interstitialAd = new InterstitialAd(this.activity, placementId);
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd(request);
	}

	public void onDismissScreen(Ad arg0) {
		Log.e("AMAAdMob ViewInterstitial", "onDismissScreen()");
		this.notifyAMAAdMobListener(EVENT_DISMISSED);
	}

	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode error) {
		Log.e("AMAAdMob ViewInterstitial", "onFailedToReceiveAd() error "
				+ error);
		this.notifyAMAAdMobListener(EVENT_FAILED_INTERSTITIAL);
		arg0.stopLoading();
	}

	public void onLeaveApplication(Ad arg0) {
		Log.e("AMAAdMob ViewInterstitial", "onLeaveApplication()");
		this.notifyAMAAdMobListener(EVENT_LEAVE_APP);
	}

	public void onPresentScreen(Ad arg0) {
		Log.e("AMAAdMob ViewInterstitial", "onPresentScreen()");
	}

	public void onReceiveAd(Ad arg0) {
		Log.e("AMAAdMob ViewInterstitial", "onReceiveAd()");
		if (interstitialAd != null)
			interstitialAd.show();
		this.notifyAMAAdMobListener(EVENT_LOADED);
	}

	public void unloadAMAAd() {
		Log.e("AMAAdMob ViewInterstitial", "AMAAdMobView unloadAMAAd()");
		activity.runOnUiThread(new InterstitialUnloadTask(this));
		System.gc();
	}

}
