/*
 * Adapts JumpTap banner callbacks to the owner's custom-event listener. An error and a no-ad
 * result both become onFailedToReceiveAd, and a banner click becomes onClick. A new ad becomes
 * onReceivedAd with the JtAdView itself. The interaction, expand, hide, focus and activity
 * callbacks are ignored.
 */
package com.garsazo.ads;

import android.util.Log;

import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

class JumpTapListener implements JtAdViewListener {
	final CustomJumpTapBanner owner;

	JumpTapListener(CustomJumpTapBanner owner) {
		this.owner = owner;
	}

	@Override
	public void onAdError(JtAdView arg0, int arg1, int arg2) {
		Log.e("AdMob JumpTapBanner", "onAdError()");
		// The error codes are dropped, so the owner sees the same failure as for no ad found.
		owner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onBannerClicked(JtAdView arg0, int arg1) {
		Log.e("AdMob JumpTapBanner", "onBannerClicked()");
		owner.callListener.onClick();
	}

	@Override
	public void onBeginAdInteraction(JtAdView arg0, int arg1) {
	}

	@Override
	public void onContract(JtAdView arg0, int arg1) {
	}

	@Override
	public void onEndAdInteraction(JtAdView arg0, int arg1) {
	}

	@Override
	public void onExpand(JtAdView arg0, int arg1) {
	}

	@Override
	public void onFocusChange(JtAdView arg0, int arg1, boolean arg2) {
	}

	@Override
	public void onHide(JtAdView arg0, int arg1) {
	}

	@Override
	public void onInterstitialDismissed(JtAdView arg0, int arg1) {
	}

	@Override
	public void onLaunchActivity(JtAdView arg0, int arg1) {
	}

	@Override
	public void onNewAd(JtAdView arg0, int arg1, String arg2) {
		Log.e("AdMob JumpTapBanner", "onNewAd()");
		// The JtAdView is handed over as the received view, and the int and string arguments are
		// not used.
		owner.callListener.onReceivedAd(arg0);
	}

	@Override
	public void onNoAdFound(JtAdView arg0, int arg1) {
		Log.e("AdMob JumpTapBanner", "onNoAdFound()");
		owner.callListener.onFailedToReceiveAd();
	}

	@Override
	public void onReturnFromActivity(JtAdView arg0, int arg1) {
	}
}
