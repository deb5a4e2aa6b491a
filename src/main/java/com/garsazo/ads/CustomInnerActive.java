/*
 * Bridges Inneractive into AdMob mediation as a banner custom event. A request keeps the listener
 * and activity and fails at once through the listener when no Inneractive app ID is configured.
 * Otherwise it builds an InneractiveAd banner, wires an InneractiveListener for this object and
 * hands the view to AdMob through onReceivedAd.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.inneractive.api.ads.InneractiveAd;

import java.util.Hashtable;

public class CustomInnerActive implements CustomEventBanner {

	private static final String TAG = "AdMobActivityInnerActive";
	/**
	 * Empty metadata passed to each InneractiveAd this object builds; nothing in this class adds
	 * entries.
	 */
	Hashtable metaData = new Hashtable();
		
	private InneractiveAd iAd;
	private Activity callActivity;
	CustomEventBannerListener callListener;
	
	public CustomInnerActive( ) {
	    	 
	}

	private void addInnerActiveView(  ) {
	   	Log.e(TAG, "addInnerActiveView()");
	   	
	   	if(AMAAdMobConfig.getInneractiveAppID() == null ) {
			callListener.onFailedToReceiveAd();
			return;
		}
	   			
	    iAd = new InneractiveAd( callActivity, AMAAdMobConfig.getInneractiveAppID(), 
	    		InneractiveAd.IaAdType.Banner, 0, metaData);
	    		
		iAd.setInneractiveListener(new InneractiveListener(this));		
		iAd.setGravity( Gravity.CENTER_HORIZONTAL );
		// The view is handed over right after it is built; this method does not wait for any
		// callback on the InneractiveListener.
		callListener.onReceivedAd(iAd);
	}
	
	@Override
	public void destroy() {
		
		// After a request that failed for want of an app ID, iAd was never built.
		if (iAd != null) {
			iAd.cleanUp();
			iAd = null;
		}
	}
	
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra)   {
		
		Log.e( TAG, "requestBannerAd() CustomInnerActive" );

		callListener = listener;
		callActivity = activity;
		addInnerActiveView();
	}
	
	
}
