/*
 * Bridges SmartMad into AdMob mediation as an interstitial custom event. A request keeps the
 * listener and activity and fails at once when either the SmartMad app ID or the interstitial ID
 * is missing. Otherwise it registers the app ID, builds an SMAdInterstitial with a
 * SmartMadInterstitialListener for this object and requests an ad, and showInterstitial then shows
 * that same object.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import cn.smartmad.ads.android.SMAdInterstitial;
import cn.smartmad.ads.android.SMAdManager;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class CustomSmartMadInterstitial implements CustomEventInterstitial {
	
	private static final String TAG = "AMAAdMob SmartMadInterstitial";	
	private SMAdInterstitial					smAdInterstitial;
	CustomEventInterstitialListener callListener;
	Activity									callActivity;
	private AdMobInterstitialView 				adObject;
	
	
	public CustomSmartMadInterstitial() {
		
	}
	
	private void requestSmartMad( ) {
	   	Log.e( TAG, "requestSmartMad()" );
	   	
	   	if( ( AMAAdMobConfig.getSmartMadAppId() == null ) || 
	   		( AMAAdMobConfig.getSmartMadInterstitialId() == null ) ) {
			
				callListener.onFailedToReceiveAd();
				return;
			}
		
		SMAdManager.setApplicationId(callActivity, AMAAdMobConfig.getSmartMadAppId());
		smAdInterstitial = new SMAdInterstitial(callActivity, AMAAdMobConfig.getSmartMadInterstitialId(), 1);
		smAdInterstitial.setSMAdInterstitialListener(new SmartMadInterstitialListener(this));
			
		// Only the request is started here; success is not reported from this class.
		smAdInterstitial.requestAd();
	}
	
	@Override
	public void destroy() {
		
		Log.i(TAG, "destroy");
		smAdInterstitial = null;
	}
	
	
	@Override
	public void requestInterstitialAd( CustomEventInterstitialListener listener,
		Activity activity, String label, String serverParameter,
		MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestInterstitialAd() SmartMad" );

		callListener = listener;
		callActivity = activity;
		
		requestSmartMad();	
		
		adObject = (AdMobInterstitialView)customEventExtra;
	}
	
	@Override
	public void showInterstitial()  {
		
		// Uses the interstitial from the last request that passed the ID check; destroy sets it to
		// null.
		smAdInterstitial.show();
	}

}
