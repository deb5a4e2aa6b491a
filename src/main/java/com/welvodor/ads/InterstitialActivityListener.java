/*
 * Receives the ad library's callbacks for the interstitial opened by AdsPlugin.showInterstitial
 * and writes each event name to the debug log under the plugin's tag; it keeps no state and sends
 * nothing to the game.
 */
package com.welvodor.ads;

import android.util.Log;

import com.garsazo.ads.AMAAdMobListener;
import com.garsazo.ads.AMAAdView;

public class InterstitialActivityListener implements AMAAdMobListener {

		private static final String TAG = "Mando / Ads";
		
		@Override
		public void onDismissAMAAd() {
			Log.d(TAG,"InterstitialActivityListener.onDismissAMAAd");
			
		}

		@Override
		public void onFailedLoadAMAAd() {
			Log.d(TAG,"InterstitialActivityListener.onFailedLoadAMAAd");
			
		}

		@Override
		public void onFailedLoadInterstitial(AMAAdView amaAdView) {
			Log.d(TAG,"InterstitialActivityListener.onFailedLoadInterstitial");
			
		}

		/**
		 * Banner failures are routed here too and, like the other events, are only logged.
		 */
		@Override
		public void onFailedLoadBanner(AMAAdView amaAdView) {
			Log.d(TAG,"InterstitialActivityListener.onFailedLoadBanner");
			
		}
		
		@Override
		public void onLeaveAppAMAAd() {
			Log.d(TAG,"InterstitialActivityListener.onLeaveAppAMAAd");
			
		}
		
		@Override
		public void onLoadAMAAd(AMAAdView amaAdView) {
			Log.d(TAG,"InterstitialActivityListener.onLoadAMAAd");
			
		}
}
