/*
 * Bridges Mobclix into AdMob mediation as a banner custom event: a request keeps the listener and
 * activity, creates a MobclixMMABannerXLAdView, attaches a MobclixAdListener for this object and
 * asks it for an ad.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class CustomMobclix implements CustomEventBanner {

	private static final String TAG = "AdMobActivityMobClix";	
	private MobclixMMABannerXLAdView adview_banner;
	private Activity callActivity;
	CustomEventBannerListener callListener;
	
	public CustomMobclix( ) {
	    	 
	}
	
	private void addMobclixView(  ) {
	   	
		// Unlike the other banner adapters here, no configuration value is checked first, so a
		// request never fails directly in this class; each request builds a new view.
		adview_banner = new MobclixMMABannerXLAdView(callActivity);
		adview_banner.addMobclixAdViewListener(new MobclixAdListener(this));
		adview_banner.getAd();
	}
	
	@Override
	public void destroy() {
		
	}
	
	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
	    String label, String serverParameter, AdSize adSize,
	    MediationAdRequest mediationAdRequest, Object customEventExtra )   {
		
		Log.e( TAG, "requestBannerAd() CustomMobclix" );

		callListener = listener;
		callActivity = activity;
		
		addMobclixView();
	}
	
}
