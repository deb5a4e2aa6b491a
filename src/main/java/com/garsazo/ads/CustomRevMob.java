/*
 * Bridges RevMob into AdMob mediation as an interstitial custom event. A request keeps the
 * listener and activity, fails at once when no RevMob app ID is configured, and starts the shared
 * RevMob session if none exists. It then creates a fullscreen ad with a RevMobAdListener for this
 * object, using the placement ID when one is configured, and showInterstitial shows that ad only
 * once it reports loaded.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.revmob.RevMob;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class CustomRevMob implements CustomEventInterstitial {

	private static final String TAG = "AMAAdMob CustomRevMob";
	/**
	 * Static, so every instance shares one RevMob session; each instance keeps its own fullscreen ad.
	 */
	static private RevMob						revmob;
	private RevMobFullscreen					revmobFs;
	private Activity							callActivity;
	CustomEventInterstitialListener 			callListener;
	AdMobInterstitialView						adObject;
	
	public CustomRevMob() {
	
	}
	
	private void addRevMobView(  ) {
	   	
		if( AMAAdMobConfig.getRevMobAppID() == null ) {
			callListener.onFailedToReceiveAd();
			return;
		}
		
		if( null == revmob ) {
			// Started with the first requesting activity and app ID; later requests reuse this
			// session even when they come from another activity.
			revmob = RevMob.start(callActivity, AMAAdMobConfig.getRevMobAppID());
		}
		
		RevMobAdListener revMobListener = new RevMobAdListener(this);
		revmobFs = null;
		
		if( null == AMAAdMobConfig.getRevMobPlacementID() ) {			
			revmobFs = revmob.createFullscreen(callActivity, revMobListener);
			
		} else {
			
			revmobFs = revmob.createFullscreen(callActivity, AMAAdMobConfig.getRevMobPlacementID(), revMobListener);
		}
	}
	
	@Override
	public void destroy() {
		
		Log.i(TAG, "destroy");
		
		// Drops only this instance's fullscreen ad; the static session stays for other instances.
		revmobFs = null;
	}
	
	@Override
	public void requestInterstitialAd( CustomEventInterstitialListener listener,
		Activity activity, String label, String serverParameter,
		MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestInterstitialAd() CustomRevMob" );

		callListener = listener;
		callActivity = activity;
		
		addRevMobView();		
		adObject = (AdMobInterstitialView)customEventExtra;
	}
	
	@Override
	public void showInterstitial()  {
		
		
		if( revmobFs.isLoaded() ) {
			
			revmobFs.show();
		}
		
	}


}
