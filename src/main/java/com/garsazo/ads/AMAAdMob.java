/*
 * Hands out Android ad views by ad type: it creates, caches and re-parents them, and starts the
 * Tapjoy and AppFlood SDKs once. The private constructor, reached through getInstance, stores the
 * context and the fallback listener and allocates the static slot array. addAMAAdView then asks
 * getAMAAd for a view, which picks a factory by type and network state, and attaches that view to
 * the caller's holder with listeners. All state is static and shared by every caller, so
 * getInstance(ctx) must run before ads are requested, and destroy() resets the slots, the instance
 * and the listener.
 */
package com.garsazo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.appflood.AppFlood;
import com.google.ads.AdSize;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.util.Hashtable;

public class AMAAdMob {
	
	private static final String TAG = "AMAAdMob";
	/**
	 * Indexed by the slot numbers in the constructor comment; each factory method only reuses or
	 * overwrites its own slot.
	 */
	static AMAAdView[] adMobPlacemets;
	private static AMAAdMob instance=null;
	private static AdFallbackListener listener=null;
	private static String adEvent = "Ad clicks on Banner";
	static long lastLoadTime = 0;
	/**
	 * Set only by the constructor; dpToPx and isConnected read it, and destroy leaves it as it is.
	 */
	private static Context callContext =null;

	
	private AMAAdMob(Context ctx){

		instance = this;
		callContext = ctx;
		listener = new AdFallbackListener(this);
		adMobPlacemets = new AMAAdView[AMAAdView.AD_TYPE_MAX];//0=empty, 1=banner, 3=interstitial, 4=GMG interstitial
		
		//init Tapjoy no matter what will be called
		if (AMAAdMobConfig.getTapJoyAppID() != null && AMAAdMobConfig.getTapJoyAppID().length() > 0) {
			//initialize TapJoy
			TapjoyLog.enableLogging(true);
			Hashtable<String, String> connectFlags = new Hashtable<String, String>();
			TapjoyConnect.requestTapjoyConnect(callContext, AMAAdMobConfig.getTapJoyAppID(), AMAAdMobConfig.getTapJoySecretKey(),connectFlags);
		}
		
		// AppFlood starts only when both id and secret are non-empty; destroy tests the same
		// condition before shutting it down.
		if (AMAAdMobConfig.getAppFloodAppID() != null && AMAAdMobConfig.getAppFloodAppID().length() > 0 &&
				AMAAdMobConfig.getAppFloodAppSecret() != null && AMAAdMobConfig.getAppFloodAppSecret().length() > 0) {
			AppFlood.initialize(ctx, AMAAdMobConfig.getAppFloodAppID(), AMAAdMobConfig.getAppFloodAppSecret(), 4);
		}

	}
	
	/**
	 * If the view already sits in another parent it is detached first, and the holder's old
	 * children are always cleared before adding. Listeners are registered only when the view is
	 * newly placed or moved, so calling again with the same holder does not register them twice. A
	 * null holder still registers listeners but leaves the view unattached.
	 */
	public static AMAAdView addAMAAdView(int type, ViewGroup holder, Activity parentAct, AMAAdMobListener callbackListener){
		
		if(instance==null){
			//code was not set properly
			Log.e(TAG, "Error. Call AMAAdMob.getInstance() first and configure AMAAdMob!");
			Log.e(TAG, "Error. AMAAdMob configured with default values!");
			instance= getInstance();
		}
		
		AMAAdView ama = getAMAAd(type, parentAct);
		
		if(ama==null){
			return ama;
		}
		
		ViewGroup parentGroup = (ViewGroup) ama.getParent();
		
		if(parentGroup==null){
			//new view, was not added anywhere
			if(holder!=null){
				holder.removeAllViews();
				holder.addView(ama);
			}
			ama.addAMAAdMobListener(listener, true);
			ama.addAMAAdMobListener(callbackListener, false);
		}else if(parentGroup!=holder){
			//was added somewhere else

			removeViewFromParent(ama);
			
			if(holder!=null){
				holder.removeAllViews();
				holder.addView(ama);
			}
			ama.addAMAAdMobListener(listener, true);
			ama.addAMAAdMobListener(callbackListener, false);
		}
		
		return ama;
	}
	
	public static void destroy(){
		
		// Each slot is destroyed on its own, so a failing view is logged and the loop goes on to
		// the rest.
		if(adMobPlacemets!=null){
			for (int i = 0; i < adMobPlacemets.length; i++) {
				if(adMobPlacemets[i]!=null){
					try{
						adMobPlacemets[i].destroy();
					}
					catch(Exception ex)
					{
						Log.e(TAG, "Error. at i="+i);
						ex.printStackTrace();
					}
					adMobPlacemets[i]=null;
				}
			}
		}
		adMobPlacemets=null;
		instance = null;
		listener=null;
		
		if (AMAAdMobConfig.getAppFloodAppID() != null && AMAAdMobConfig.getAppFloodAppID().length() > 0 &&
				AMAAdMobConfig.getAppFloodAppSecret() != null && AMAAdMobConfig.getAppFloodAppSecret().length() > 0)
			AppFlood.destroy();
		
	}
	
	/**
	 * Rounds to the nearest pixel: at density 1.5, 240 dp gives 240*1.5+0.5 = 360.5, cast down to
	 * 360. Without a stored context the dp value comes back unchanged.
	 */
	static int dpToPx(int dp) {	
		if (callContext != null) {
		    DisplayMetrics displayMetrics = new DisplayMetrics();
		    ((WindowManager) callContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		    dp = (int) (dp * displayMetrics.density + 0.5);	
		}
	    return dp;
	}
	
	
	/**
	 * Online, banner types share one cached banner, interstitial types get a fresh interstitial,
	 * the GMG type gets a fresh GMG view and any other type a loading view. Offline, only the
	 * GMG-capable types fall back to the GMG view. Needs adMobPlacemets allocated by the
	 * constructor.
	 */
	static AMAAdView getAMAAd(int bannerType, Activity parentAct){
		
		AMAAdView ama = null;
		
		if(isConnected()){
			switch (bannerType) {
				case AMAAdView.AD_TYPE_BANNER:
				case AMAAdView.AD_TYPE_BANNER_GMG:
					ama = getAMAAdBanner(bannerType, parentAct);
					break;
					
				case AMAAdView.AD_TYPE_SPLASH_INTERSTITIAL:
				case AMAAdView.AD_TYPE_INTERSTITIAL:
				case AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG:
				case AMAAdView.AD_TYPE_INTERSTITIAL_GMG:
				case AMAAdView.AD_TYPE_OFFERWALL_INTERSTITIAL:
					ama = getAMAAdInterstitial(bannerType, parentAct);
					break;
	
			case AMAAdView.AD_TYPE_GMG:
				ama = getGMGAdInterstitial(parentAct);
				break;
				
			default:
				ama = getEmptyAd(bannerType, parentAct);
				break;
			}
		}else{
			//offline: only the GMG interstitial or the empty ad
			
			switch (bannerType) {

			case AMAAdView.AD_TYPE_GMG:
			case AMAAdView.AD_TYPE_INTERSTITIAL_BANNER_GMG:
			case AMAAdView.AD_TYPE_BANNER_GMG:
			case AMAAdView.AD_TYPE_INTERSTITIAL_GMG:
				ama = getGMGAdInterstitial(parentAct);
				break;
	
			default:
				ama = getEmptyAd(bannerType, parentAct);
				break;
			}
			
		}
		
		return ama;
	}

	/**
	 * Placement id index 1 serves every banner type; the cached view is only retyped, so banner
	 * and banner GMG requests share one view.
	 */
	private static AMAAdView getAMAAdBanner(int bannerType, Activity parentAct){
		
		if(adMobPlacemets[1]==null){
			//check if the admob banner config array was defined or not
			if(AMAAdMobConfig.getAdMobPlacemetsIds()==null){
				return getEmptyAd(bannerType, parentAct);
			}
			//create a new AdMobBannerView 
			adMobPlacemets[1]=new AdMobBannerView(AMAAdMobConfig.getAdMobPlacemetsIds()[1], parentAct, AdSize.BANNER, bannerType);
		}
		
		adMobPlacemets[1].setAdViewType(bannerType);
		return adMobPlacemets[1];
	}
	
	/**
	 * Slot 3 holds one interstitial at a time, so the old one is destroyed first; the placement id
	 * is indexed by the ad type itself.
	 */
	private static AMAAdView getAMAAdInterstitial(int bannerType, Activity parentAct){
	
		AMAAdView rez = null;
		//get rid of the old instance
		if(adMobPlacemets[3]!=null){
			adMobPlacemets[3].destroy();
			adMobPlacemets[3]=null;
		}
		
		if(AMAAdMobConfig.getAdMobPlacemetsIds()==null){
			rez = getEmptyAd(bannerType, parentAct);
		}else{
			// AMAAdMobInterstitialActivity calls loadInterstitial from its own onResume, so
			// skipping the load here for that activity keeps it to a single request.
			adMobPlacemets[3]= new AdMobInterstitialView(AMAAdMobConfig.getAdMobPlacemetsIds()[bannerType], parentAct, AdSize.BANNER,bannerType);
			//load the interstitial unless called from the interstitial activity
			if(!(parentAct instanceof AMAAdMobInterstitialActivity)){
				((AdMobInterstitialView)adMobPlacemets[3]).loadInterstitial(parentAct);
			}
			rez = adMobPlacemets[3];
		}
		
		return rez;
	}
	
	/**
	 * Always replaces slot 0 with a new loading view built from the application context rather
	 * than the activity.
	 */
	private static AMAAdView getEmptyAd(int bannerType, Activity parentAct) {
		
		if(adMobPlacemets[0]!=null){
			adMobPlacemets[0].destroy();
			adMobPlacemets[0]=null;
		}
		adMobPlacemets[0]= new AdMobLoadingView(parentAct.getApplicationContext(), bannerType);
		return adMobPlacemets[0];
	}

	/**
	 * Same destroy-and-replace pattern, for slot 4.
	 */
	private static AMAAdView getGMGAdInterstitial(Activity parentAct){
		
		//get rid of the old instance
		if(adMobPlacemets[4]!=null){
			adMobPlacemets[4].destroy();
			adMobPlacemets[4]=null;
		}
		
		adMobPlacemets[4]= new GmgBannerView(parentAct.getApplicationContext());
		return adMobPlacemets[4];
	}
	
	static AMAAdMob getInstance(){
		// Uses the last stored context; before any getInstance(ctx) this passes null, so dpToPx
		// and isConnected later act as if there were no screen or network.
		return getInstance(callContext);
	}
	
	/**
	 * Only the first call builds the instance; later calls ignore ctx until destroy clears the
	 * instance and a new one is built.
	 */
	public static AMAAdMob getInstance(Context ctx){
		if(instance==null){
			instance= new AMAAdMob(ctx);
		}
		return instance;	
	}
	
	/**
	 * Returns false when there is no context, no connectivity service or no active network;
	 * getAMAAd then takes its offline branch.
	 */
	private static boolean isConnected(){
		
		ConnectivityManager connectivity = null; 
		if(callContext != null){
			connectivity=(ConnectivityManager) callContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo info=null;
		if(connectivity !=null){
			info= connectivity.getActiveNetworkInfo();
		}
		
		if(info == null)
			return false;

		
		return info != null && info.isConnected();
		
	}
	
	/**
	 * Clears every child of the parent, not just ad; returns that parent, or null when ad is null
	 * or has no parent.
	 */
	public static ViewGroup removeViewFromParent(ViewGroup ad) {

		ViewGroup parent = null;
		
		if(ad!=null){
			parent = (ViewGroup) ad.getParent();	
			if(parent!=null){
				parent.removeAllViews();
			}else{
				return null;
			}
		}
		
		return parent;
	}

	/**
	 * When called on the main thread, the new activity is created only after this method returns,
	 * so the type and listener set after startActivity are in place when its onResume reads them.
	 */
	public static void startAMAAdInterstitialActivity(Activity actToStartFrom,
			int bannerType, AMAAdMobListener interListener) {

		Intent intent = new Intent(actToStartFrom, AMAAdMobInterstitialActivity.class);
		actToStartFrom.startActivity(intent);
		AMAAdMobInterstitialActivity.setBannerType(bannerType);
		AMAAdMobInterstitialActivity.setInterstitialListener(interListener);
	}


}
