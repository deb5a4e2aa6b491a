/*
 * Bridges JumpTap into AdMob mediation as a banner custom event. A request keeps the listener and
 * activity, then needs all three of the configured app, publisher and spot IDs, and if any one is
 * missing it reports a failure at once. Otherwise it builds widget settings, creates a JtAdView,
 * attaches a JumpTapListener for this object and asks for an ad.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

public class CustomJumpTapBanner implements CustomEventBanner {

	private static final String TAG = "AdMob JumpTapBanner";
	private JtAdView adView;
	private Activity callActivity;
	CustomEventBannerListener callListener;
	
	public CustomJumpTapBanner( ) {
	    	 
	}
	
	private void addJumpTapBanner(  ) {
	   	Log.e( TAG, "addJumpTapBanner()" );
	   	
	   	if( ( AMAAdMobConfig.getJumpTapAppId() == null ) || 
	   		( AMAAdMobConfig.getJumpTapPublisherId() == null ) ||
	   		( AMAAdMobConfig.getJumpTapSpotId() == null ) ) {
	   		callListener.onFailedToReceiveAd();
			return;
		}
	   		
		JtAdWidgetSettings settings = JtAdWidgetSettingsFactory.createWidgetSettings();
		settings.setPublisherId(AMAAdMobConfig.getJumpTapPublisherId());
		settings.setSpotId(AMAAdMobConfig.getJumpTapSpotId());
		settings.setApplicationId(AMAAdMobConfig.getJumpTapAppId() );
		settings.setRefreshPeriod(0);
		// Cleared first, so a view from an earlier request does not stay in place when the
		// constructor below throws.
		adView = null;
		
		try {
				adView = new JtAdView(callActivity,settings);
			} 
			catch (JtException e) {
				
				e.printStackTrace();
				// A JtException while building the view ends the request as a failure; no listener
				// is attached and no ad is asked for.
				callListener.onFailedToReceiveAd();
				return;
			}
		
		adView.setAdViewListener(new JumpTapListener(this));
		
		// Errors from refreshAd are printed and reported to callListener as a failure.
		try {
			
			adView.refreshAd();
		} 
		catch (Exception e) {

			e.printStackTrace();
			callListener.onFailedToReceiveAd();
		}
	
	}
	
	@Override
	public void destroy() {
				
		// Only drops the reference; nothing is called on the JtAdView itself.
		adView = null;
	}
	
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra)   {
		
		Log.e( TAG, "requestBannerAd() CustomJumpTapBanner" );

		callListener = listener;
		callActivity = activity;	
		addJumpTapBanner();
	}
	
	
}
