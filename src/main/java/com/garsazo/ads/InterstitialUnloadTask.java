/*
 * Runs on the UI thread for unloadAMAAd. It removes the owner's child views, then stops and drops
 * any interstitial.
 */
package com.garsazo.ads;

class InterstitialUnloadTask implements Runnable {
	
	final AdMobInterstitialView owner;
	
	InterstitialUnloadTask(AdMobInterstitialView owner){
		this.owner = owner;
	}
	
	

	@Override
	public void run() {
		owner.removeAllViews();
		if (owner.interstitialAd != null) {
			owner.interstitialAd.stopLoading();
			owner.interstitialAd = null;
		}
	}

}
