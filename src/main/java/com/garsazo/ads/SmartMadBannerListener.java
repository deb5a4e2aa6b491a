package com.garsazo.ads;

import android.util.Log;

import cn.smartmad.ads.android.SMAdBannerListener;
import cn.smartmad.ads.android.SMAdBannerView;
import cn.smartmad.ads.android.SMRequestEventCode;

/**
 * Passes SmartMad banner events on to the callListener of the CustomSmartMadBanner it holds. A
 * received ad hands over the banner view, and failures and clicks are forwarded. The remaining
 * callbacks (resume, suspend, attach, detach, expand, close, leave) are empty, so the listener
 * hears nothing of them.
 */
class SmartMadBannerListener implements SMAdBannerListener {
	
	final CustomSmartMadBanner banner;
	
	SmartMadBannerListener(CustomSmartMadBanner banner_){
		this.banner = banner_;
	}

	@Override
	public void onAppResumeFromAd(SMAdBannerView smAdBannerView) {
	}

	@Override
	public void onAppSuspendForAd(SMAdBannerView smAdBannerView) {
	}

	@Override
	public void onAttachedToScreen(SMAdBannerView smAdBannerView,
			SMRequestEventCode smRequestEventCode) {
	}

	@Override
	public void onClickedAd() {
		Log.e("AdMobActivitySmartMadBanner", "onClickedAd()");
		banner.callListener.onClick();
	}

	@Override
	public void onClosedAdExpand(SMAdBannerView smAdBannerView) {
	}

	@Override
	public void onDetachedFromScreen(SMAdBannerView smAdBannerView) {
	}

	@Override
	public void onExpandedAd(SMAdBannerView smAdBannerView) {
	}

	@Override
	public void onFailedToReceiveAd(SMAdBannerView smAdBannerView,
			SMRequestEventCode smRequestEventCode) {
		// The event code is only written to the log; the listener gets no detail about why the
		// request failed.
		Log.e("AdMobActivitySmartMadBanner", "onFailedToReceiveAd() code=" + smRequestEventCode);
		banner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onLeaveApplication(SMAdBannerView smAdBannerView) {
	}

	@Override
	public void onReceivedAd(SMAdBannerView smAdBannerView) {
		Log.e("AdMobActivitySmartMadBanner", "onReceivedAd()");
		banner.callListener.onReceivedAd(smAdBannerView);
	}

	
	
}
