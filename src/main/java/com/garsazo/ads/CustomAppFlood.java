/*
 * Bridges the AppFlood SDK into AdMob mediation as an interstitial custom event. A request keeps
 * the listener, the activity and the AdMobInterstitialView passed as the extra, and preloads
 * through AppFlood when it is connected. It then starts a DelayedEventTask that later sends the
 * event held in nextEvent to that view's listeners.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.appflood.AppFlood;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class CustomAppFlood implements CustomEventInterstitial {
	private static final String TAG = "AMAAdMob CustomAppFlood";
	private Activity							callActivity;
	CustomEventInterstitialListener callListener;
	private AdMobInterstitialView				adObject;
	/**
	 * Delay for the task in milliseconds: 20 from the constructor, set to 10000 once a request
	 * finds AppFlood connected, and kept at 10000 for later requests on this instance.
	 */
	private Integer[]							sleepTime = new Integer[1];
	Object[]									nextEvent = new Integer[1];
	
	public CustomAppFlood() {
		sleepTime[0] = 20;
	}
	
	private void requestAppFlood(  ) {
	     
		   // The task reads this event after it sleeps, so a received ad, which sets nextEvent[0] to
		   // 0, cancels the failure.
		   nextEvent[0] = AMAAdView.EVENT_FAILED_INTERSTITIAL;
		  
		   if( AppFlood.isConnected() ) {
			   
			   AppFlood.preload(4, new AppFloodRequestListener(this));	  
			   AppFlood.setEventDelegate(new AppFloodEventListener(this));
			   
			   sleepTime[0] = 10000;
		   } 
		   	   
		  // The task reads element 0 of each inner array: the view, the event and the delay; with
		  // adObject null the task sleeps and notifies no one.
		  AMAAdView[] adViews = new AMAAdView[1];
		  adViews[0] = adObject;
		  
		  
		   DelayedEventTask task = new DelayedEventTask( );	
		   task.execute(new Object[][]{adViews, nextEvent, sleepTime});
		   
   }
	
	@Override
	public void destroy() {
		Log.i(TAG, "destroy");
		AppFlood.destroy();
	}
	
	@Override
	public void requestInterstitialAd( CustomEventInterstitialListener listener,
		Activity activity, String label, String serverParameter,
		MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestInterstitialAd() CustomAppFlood" );

		callListener = listener;
		callActivity = activity;
		
		adObject = (AdMobInterstitialView)customEventExtra;
		requestAppFlood();		
	}
	
	@Override
	public void showInterstitial()  {
		Log.i(TAG, "showInterstitial");
		AppFlood.showFullScreen(callActivity);
	}
}
