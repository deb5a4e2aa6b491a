/*
 * Bridges Millennial Media into AdMob mediation as a banner custom event. A request keeps the
 * listener and activity and fails at once through the listener when no banner APID is configured.
 * Otherwise it builds an MMAdView with a MillennialListener for this object and calls for an ad.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.millennialmedia.android.MMAdView;

public class CustomMillenialBanner implements CustomEventBanner {

	private static final String TAG = "AMAAdMob CustomMillenialBanner";
	private MMAdView adView;
	private Activity callActivity;
	CustomEventBannerListener callListener;
	
	public CustomMillenialBanner() {
		
	}
	
	private void addMillenialView(  ) {
	   	
		if(AMAAdMobConfig.getMillenialBannerApid() == null ) {
			callListener.onFailedToReceiveAd();
			return;
		}
				
		adView = new MMAdView(callActivity, AMAAdMobConfig.getMillenialBannerApid(), "MMBannerAdBottom", -1 );
		
		adView.setListener(new MillennialListener(this)); //Set the listener to let your app know results of ad call
		// No success is reported here; only the missing-APID path calls callListener directly, and
		// destroy only logs, leaving adView in place.
		adView.callForAd();

	}
	
	@Override
	public void destroy() {
		
		Log.e(TAG, "CustomMillenialBanner destroy");
	}
	
	@Override
	public void requestBannerAd( CustomEventBannerListener listener, Activity activity,
	    String label, String serverParameter, AdSize adSize,
	    MediationAdRequest mediationAdRequest, Object customEventExtra ) {
		
		Log.e( TAG, "requestBannerAd() CustomMillenialBanner" );

		callListener = listener;
		callActivity = activity;
		addMillenialView();
	}
}
