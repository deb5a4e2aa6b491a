/*
 * Bridges SmartMad into AdMob mediation as a banner custom event. A request keeps the listener and
 * activity and fails at once through the listener when either the SmartMad app ID or the banner ID
 * is missing. Otherwise it registers the app ID with SMAdManager, builds an SMAdBannerView and
 * attaches a SmartMadBannerListener for this object.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import cn.smartmad.ads.android.SMAdBannerView;
import cn.smartmad.ads.android.SMAdManager;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class CustomSmartMadBanner implements CustomEventBanner {

	private static final String TAG = "AdMobActivitySmartMadBanner";
	
	private SMAdBannerView smAdBannerView;
	
	private Activity callActivity;
	CustomEventBannerListener callListener;
	
	public CustomSmartMadBanner( ) {
	    	 
	}
	
	private void addSmartMad(  ) {
	   	
		Log.e( TAG, "addSmartMad()" );
		
		if( ( AMAAdMobConfig.getSmartMadAppId() == null ) ||
			( AMAAdMobConfig.getSmartMadBannerId() == null ) ) {
			
			callListener.onFailedToReceiveAd();
			return;
		}
		
		SMAdManager.setDebuMode(true);
		// This and setAdAnimationType below are static calls, and they are made again on every
		// request that passes the ID check.
		SMAdManager.setApplicationId(callActivity, AMAAdMobConfig.getSmartMadAppId());
		
		smAdBannerView = new SMAdBannerView(callActivity, AMAAdMobConfig.getSmartMadBannerId(), 0);
		SMAdBannerView.setAdAnimationType(0);
		
		smAdBannerView.setSMAdBannerListener(new SmartMadBannerListener(this));		
	}
	
	@Override
	public void destroy() {
				
		// Only drops the reference; nothing is called on the view.
		smAdBannerView = null;
	}
	
	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
	    String label, String serverParameter, AdSize adSize,
	    MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestBannerAd() CustomSmartMadBanner" );

		callListener = listener;
		callActivity = activity;
		
		addSmartMad();
	}
	
	
}
