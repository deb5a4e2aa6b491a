package com.garsazo.ads;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;

//Listener for notifications from ChartBoost.
class ChartBoostListener implements ChartboostDelegate {
	/**
	 * Only interstitial events are forwarded. All "more apps" features are turned off below.
	 */
	final CustomChartBoost owner;

	ChartBoostListener(CustomChartBoost owner) {
		this.owner = owner;
	}
	
	@Override
	public void didCacheInterstitial(String arg0) {
		Log.i("AMAAdMob ChartBoost", "didCacheInterstitial");
	}

	@Override
	public void didCacheMoreApps() {
	}

	@Override
	public void didClickInterstitial(String location) {
		Log.i("AMAAdMob ChartBoost", "didClickInterstitial");
		// A click leaves the app.
		owner.callListener.onLeaveApplication();
	}

	@Override
	public void didClickMoreApps() {
	}

	@Override
	public void didCloseInterstitial(String location) {
		Log.i("AMAAdMob ChartBoost", "didCloseInterstitial");
		// Close and dismiss both report onDismissScreen, so the listener may hear it twice.
		owner.callListener.onDismissScreen();
	}

	@Override
	public void didCloseMoreApps() {
	}

	@Override
	public void didDismissInterstitial(String location) {
		Log.i("AMAAdMob ChartBoost", "didDismissInterstitial");
		owner.callListener.onDismissScreen();
	}

	@Override
	public void didDismissMoreApps() {
	}

	@Override
	public void didFailToLoadInterstitial(String arg0) {
		Log.i("AMAAdMob ChartBoost", "didFailToLoadInterstitial");
		// stop the interstitial request that triggered this network
		if(owner.adObject != null) {
			owner.adObject.stopLoading();
		} else {
			Log.i("AMAAdMob ChartBoost", "didFailToLoadInterstitial adObject is null!!!!");
		}
		owner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void didFailToLoadMoreApps() {
	}

	@Override
	public void didShowInterstitial(String location) {
		Log.i("AMAAdMob ChartBoost", "didShowInterstitial");
	}

	@Override
	public void didShowMoreApps() {
	}

	@Override
	public boolean shouldDisplayInterstitial(String location) {
		Log.i("AMAAdMob ChartBoost", "shouldDisplayInterstitial");
		// Return true if you approve this interstitial to be displayed, false
		// otherwise.
		owner.callListener.onReceivedAd();
		owner.callListener.onPresentScreen();
		return true;
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps() {
		// Return true to show the meta loading view while the more apps page is
		// being loaded in the background, false otherwise.
		return false;
	}

	@Override
	public boolean shouldDisplayMoreApps() {
		// Return true if you approve this more apps page to be displayed,
		// false otherwise.
		return false;
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		Log.i("AMAAdMob ChartBoost", "shouldRequestInterstitial");
		// Return true if you approve this interstitial page to start the
		// caching process, false otherwise.
		return true;
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		Log.i("AMAAdMob ChartBoost", "shouldRequestInterstitialsInFirstSession");
		// Return true if you approve interstitials to be requested on the very
		// first session of the game or Activity, false otherwise.
		return true;
	}

	@Override
	public boolean shouldRequestMoreApps() {
		// Return true if you approve this more apps page to start the caching
		// process, false otherwise.
		return false;
	}

}
