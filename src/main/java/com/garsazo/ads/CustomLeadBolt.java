/*
 * Bridges LeadBolt into AdMob mediation as an interstitial custom event. A request keeps the
 * listener and activity and fails at once through the listener when no LeadBolt section ID is
 * configured. Otherwise it creates an AdController with a LeadBoltListener for this object and
 * loads an ad; showInterstitial does nothing.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.pad.android.iappad.AdController;

public class CustomLeadBolt implements CustomEventInterstitial {

	private static final String TAG = "AMAAdMob CustomLeadBolt";	
	private AdController myController;
	private Activity callActivity;
	CustomEventInterstitialListener callListener;
	private AdMobInterstitialView	adObject;
	
	public CustomLeadBolt() {
		
	}
	
	private void addLeadBoltView(  ) {
		
		if( AMAAdMobConfig.getLeadBoltSectionID() == null ) {
			callListener.onFailedToReceiveAd();
			return;
		}
	   	
		myController = new AdController(this.callActivity, AMAAdMobConfig.getLeadBoltSectionID(), new LeadBoltListener(this));	
		// Only the load is started here; this class reports no success itself, and callListener
		// hears of a failure from it only when the section ID is missing.
		myController.loadAd();
		
	}
	
	@Override
	public void destroy() {
		
		Log.e(TAG, "LeadBolt destroy");
		// After a request that failed for want of a section ID, myController was never created.
		if (myController != null) {
			myController.destroyAd();
		}
	}
	
	@Override
	public void requestInterstitialAd( CustomEventInterstitialListener listener,
		Activity activity, String label, String serverParameter,
		MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestInterstitialAd() CustomLeadBolt" );

		callListener = listener;
		callActivity = activity;
		
		addLeadBoltView();		
		// adObject is set after the request has started and is not read anywhere in this class.
		adObject = (AdMobInterstitialView)customEventExtra;		
	}
	
	@Override
	public void showInterstitial()  {
		
	}


}
