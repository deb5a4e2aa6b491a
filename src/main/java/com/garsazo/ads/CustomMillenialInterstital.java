/*
 * Bridges Millennial Media into AdMob mediation as an interstitial custom event. A request keeps
 * the listener and activity and fails at once when no interstitial APID is configured. Otherwise
 * it builds an MMAdView with a MillenialAdListener for this object and fetches an ad, and
 * showInterstitial later displays that same view.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdViewSDK;

public class CustomMillenialInterstital implements CustomEventInterstitial {
	
	private static final String TAG = "AMAAdMob Millenial Interstitila";	
	private MMAdView							adView;
	CustomEventInterstitialListener callListener;
	Activity									callActivity;
	private AdMobInterstitialView 				adObject;
	
	public CustomMillenialInterstital() {
		
	}
	
	private void requestMillenial(  ) {
	   	
		if( AMAAdMobConfig.getMillenialInterstitialApid() == null ) {
			callListener.onFailedToReceiveAd();
			return;
		}
	   	
		// This is a static field on MMAdViewSDK, so the value is shared by the whole process
		// rather than held per view.
		MMAdViewSDK.logLevel = 1;
		adView = new MMAdView( callActivity, AMAAdMobConfig.getMillenialInterstitialApid(), "MMFullScreenAdTransition", -1 );
		adView.setListener(new MillenialAdListener(this));
		adView.fetch();
		
	}
	
	@Override
	public void destroy() {
		
		Log.i(TAG, "destroy");
	}
	
	@Override
	public void requestInterstitialAd( CustomEventInterstitialListener listener,
		Activity activity, String label, String serverParameter,
		MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestInterstitialAd() Millenial" );

		callListener = listener;
		callActivity = activity;
		
		requestMillenial();	
		adObject = (AdMobInterstitialView)customEventExtra;
	}
	
	@Override
	public void showInterstitial()  {
		
		// adView is assigned only when a request passes the APID check, so this displays the view
		// from the last such request.
		this.adView.display();
	}

}
