package com.garsazo.ads;

import android.util.Log;

import cn.smartmad.ads.android.SMAdInterstitial;
import cn.smartmad.ads.android.SMAdInterstitialListener;
import cn.smartmad.ads.android.SMRequestEventCode;

/**
 * Reports SmartMad interstitial events to the callListener of the CustomSmartMadInterstitial it
 * holds. Receiving and failing map to the matching listener calls. A click is reported as leaving
 * the application, and removal from the screen as a dismissed screen. Attaching and the SDK's own
 * leave-application event only log.
 */
class SmartMadInterstitialListener implements SMAdInterstitialListener{
	
	final CustomSmartMadInterstitial interstitial;
	
	SmartMadInterstitialListener(CustomSmartMadInterstitial interstitial_){
		this.interstitial = interstitial_;
	}

	

	@Override
	public void onAttachedToScreen(SMAdInterstitial arg0) {
		Log.e("AMAAdMob SmartMadInterstitial", "onAttachedToScreen()");
	}

	@Override
	public void onClickAd() {
		Log.e("AMAAdMob SmartMadInterstitial", "onClickedAd()");
		interstitial.callListener.onLeaveApplication();
	}

	@Override
	public void onDetachedFromScreen(SMAdInterstitial arg0) {
		Log.e("AMAAdMob SmartMadInterstitial", "onDetachedFromScreen()");
		// Detaching from the screen is the only dismissal signal passed on, so onDismissScreen
		// follows whenever the SDK detaches the view.
		interstitial.callListener.onDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(SMAdInterstitial arg0, SMRequestEventCode arg1) {
		Log.e("AMAAdMob SmartMadInterstitial", "onFailedToReceiveAd() code=" + arg1);
		interstitial.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onLeaveApplication(SMAdInterstitial arg0) {
		Log.e("AMAAdMob SmartMadInterstitial", "onLeaveApplication()");
	}

	@Override
	public void onReceiveAd(SMAdInterstitial arg0) {
		Log.e("AMAAdMob SmartMadInterstitial", "onReceivedAd()");
		interstitial.callListener.onReceivedAd();
	}
	
}
