/*
 * Callbacks registered on an AMAAdView via addAMAAdMobListener: load, failed loads, leaving the
 * app and dismissal.
 */
package com.garsazo.ads;

public interface AMAAdMobListener {
	
	public void onLoadAMAAd(AMAAdView loadedAd);
	
	public void onFailedLoadAMAAd();

	public void onLeaveAppAMAAd();
	
	public void onDismissAMAAd();

	public void onFailedLoadBanner(AMAAdView banner);
	public void onFailedLoadInterstitial(AMAAdView banner);

}
