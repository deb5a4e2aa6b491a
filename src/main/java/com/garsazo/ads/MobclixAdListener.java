package com.garsazo.ads;

import android.util.Log;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;

/**
 * Adapts Mobclix banner callbacks to the callListener of the CustomMobclix given at construction.
 * A successful load passes the loaded view on, and clicks, failures and touch-throughs are
 * reported too. It also supplies one fixed keyword list for both keyword and query targeting.
 */
class MobclixAdListener implements MobclixAdViewListener{
	final CustomMobclix mobclix;
	
	MobclixAdListener(CustomMobclix mobclix_){
		this.mobclix = mobclix_;
	}
	
	@Override
	public String keywords() {
		Log.v("AdMobActivityMobClix", "Mobclix keywords");
		// query() returns this same string, so changing the targeting means editing both methods.
		return "love, casual, fashion, games, gifts, travel, shopping";
	}
	
	

	@Override
	public String query() {
		Log.v("AdMobActivityMobClix", "Mobclix query");
		return "love, casual, fashion, games, gifts, travel, shopping";
	}

	

	@Override
	public void onAdClick(MobclixAdView arg0) {
		Log.v("AdMobActivityMobClix", "Mobclix onAdClick");
		mobclix.callListener.onClick();
	}

	

	@Override
	public void onCustomAdTouchThrough(MobclixAdView arg0, String arg1) {
		Log.v("AdMobActivityMobClix", "Mobclix onCustomAdTouchThrough");
		// A touch-through on a custom ad is reported as a dismissed screen, not as a click.
		mobclix.callListener.onDismissScreen();
	}

	@Override
	public void onFailedLoad(MobclixAdView arg0, int errorCode) {
		Log.v("AdMobActivityMobClix", "Mobclix failedload with error code: " + errorCode);
		mobclix.callListener.onFailedToReceiveAd();
	}

	

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView arg0,
			int arg1) {
		Log.v("AdMobActivityMobClix", "Mobclix onOpenAllocationLoad with arg: " + arg1);
		return false;
	}

	

	@Override
	public void onSuccessfulLoad(MobclixAdView arg0) {
		Log.v("AdMobActivityMobClix", "Mobclix loaded");
		// The loaded MobclixAdView is handed to onReceivedAd, unlike the no-argument form the
		// interstitial listeners use.
		mobclix.callListener.onReceivedAd(arg0);
	}
}
