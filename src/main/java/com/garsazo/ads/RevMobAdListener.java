package com.garsazo.ads;

import android.util.Log;

import com.revmob.RevMobAdsListener;

/**
 * Forwards RevMob ad events to the callListener of the CustomRevMob it was built with. A click is
 * reported as leaving the application, a dismissal as a dismissed screen, and receipt as received
 * plus presented. The displayed event only logs.
 */
class RevMobAdListener implements RevMobAdsListener{
	

	final CustomRevMob customRevMob; 
	
	 RevMobAdListener(CustomRevMob custom){
		this.customRevMob = custom;
	}
	
	@Override
	public void onRevMobAdClicked() {
		Log.v("AMAAdMob CustomRevMob", "RevMob clicked");
		customRevMob.callListener.onLeaveApplication();
	}

	@Override
	public void onRevMobAdDismiss() {
		Log.v("AMAAdMob CustomRevMob", "RevMob dismissed");
		customRevMob.callListener.onDismissScreen();
	}

	@Override
	public void onRevMobAdDisplayed() {
		Log.v("AMAAdMob CustomRevMob", "RevMob displayed");
	}

	@Override
	public void onRevMobAdNotReceived(String arg0) {
		Log.v("AMAAdMob CustomRevMob", "RevMob failed");
		// On failure the wrapper's adObject is stopped when present, and a null adObject is only
		// logged; the failure reaches the listener in both cases.
		if(customRevMob.adObject!=null)
			customRevMob.adObject.stopLoading();
		else
			Log.i("AMAAdMob CustomRevMob", "onRevMobAdNotReceived adObject is null!!!!");
		customRevMob.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onRevMobAdReceived() {
		Log.v("AMAAdMob CustomRevMob", "RevMob received");
		customRevMob.callListener.onReceivedAd();
		customRevMob.callListener.onPresentScreen();
	}
	
	
	
}
