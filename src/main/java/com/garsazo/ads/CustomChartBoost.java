/*
 * Bridges Chartboost into AdMob mediation as an interstitial custom event. A request keeps the
 * listener and activity, sets up the shared Chartboost instance with the configured app ID,
 * signature and a ChartBoostListener for this object, starts a session and shows an interstitial
 * at once; showInterstitial itself does nothing.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class CustomChartBoost implements CustomEventInterstitial {
	
	private static final String TAG = "AMAAdMob ChartBoost";
	private Activity							callActivity;
	CustomEventInterstitialListener callListener;
	private Chartboost							_cb;
	AdMobInterstitialView						adObject;
	
	public CustomChartBoost() {
		
	}
	
	private void requestChartBoost(  ) {
	   	
		_cb = Chartboost.sharedChartboost();
		_cb.onCreate(callActivity, AMAAdMobConfig.getChartBoostAppID(), AMAAdMobConfig.getChartBoostAppSignatureID(), new ChartBoostListener(this));
		_cb.startSession();
		_cb.onStart(callActivity);
		_cb.showInterstitial();
	}
	
	@Override
	public void destroy() {
		
		Log.i(TAG, "destroy");
		// Undoes requestChartBoost in reverse order: the cache is cleared, then onStop and
		// onDestroy run for the activity stored by the last request.
		_cb.clearCache();
		_cb.onStop(callActivity);
		_cb.onDestroy(callActivity);
	}
	
	@Override
	public void requestInterstitialAd( CustomEventInterstitialListener listener,
		Activity activity, String label, String serverParameter,
		MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestInterstitialAd() CustomChartBoost" );

		callListener = listener;
		callActivity = activity;
		
		requestChartBoost();		
		adObject = (AdMobInterstitialView)customEventExtra;
	}
	
	@Override
	public void showInterstitial()  {
	
	
	}

}
