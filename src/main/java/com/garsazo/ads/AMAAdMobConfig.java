/*
 * Static store of ad-network ids, secrets and GMG banner data read by the ad code; each setter
 * replaces the earlier value for the rest of the process. Most credential getters log an error
 * when their value is null or empty but return it anyway, so callers test for null and length
 * themselves, as AMAAdMob does before starting Tapjoy and AppFlood. The Millenial, SmartMad and
 * JumpTap getters and getLoadInterval return their value without logging. The two GMG setters copy
 * their input, while setAdMobPlacemetsIds keeps the caller's array.
 */
package com.garsazo.ads;

import android.util.Log;

public class AMAAdMobConfig {
	
	private static final String TAG = "AMAAdMobConfig";
	private static String appFloodAppID=null;
	private static String appFloodAppSecret = null;
	/**
	 * Indexed by ad type: AMAAdMob reads index 1 for every banner and the ad type's own index for
	 * each interstitial, so the array must reach the largest interstitial type in use.
	 */
	private static String[] adMobPlacemetsIds=null;
	private static String revMobAppID=null;
	private static String revMobPlacementID=null;
	private static String inneractiveAppID=null;
	private static String tapJoyAppID=null;
	private static String tapJoySecretKey=null;
	private static String chartBoostAppID=null;
	private static String chartBoostAppSignatureID=null;
	private static String sponsorPayAppID=null;
	private static String sponsorPaySecretKey=null;
	private static String sponsorPayUserID=null;
	private static String leadBoltSectionID = null;
	private static String millenialBannerApid = null;
	private static String millenialInterstitialApid = null;
	private static String smartMadAppId = null;
	private static String smartMadInterstitialId = null;
	private static String smartMadBannerId = null;
	private static String jumpTapAppId = null;
	private static String jumpTapPublisherId = null;
	private static String jumpTapSpotId = null;
	
	/**
	 * Both GMG arrays hold copies made by their setters; null and empty input are handled there.
	 */
	private static int[]  customGMGBannerIds=null;
	private static String[] customGMGLinks=null;
	
	/**
	 * Default 60; this class only stores and returns it and fixes no unit.
	 */
	private static int loadInterval = 60;
	
	/**
	 * All members are static, so no instance is needed to use this class.
	 */
	AMAAdMobConfig(){
		
	}

	/**
	 * Logs on null or empty but still returns the value; a null result makes AMAAdMob serve the
	 * loading view instead of an AdMob view.
	 */
	protected static String[] getAdMobPlacemetsIds() {
		
		if(adMobPlacemetsIds==null|| (adMobPlacemetsIds!=null && adMobPlacemetsIds.length==0)){
			Log.e(TAG, "Error. No AdMob placements ids defined!");
		}
		
		return adMobPlacemetsIds;
	}

	/**
	 * The log runs on every call, so each check of an unset id writes another error line.
	 */
	public static String getAppFloodAppID() {
		
		if(appFloodAppID==null || (appFloodAppID!=null && appFloodAppID.length()==0)){
			Log.e(TAG, "Error. AppFlood app id not configured! Please configure it if you are using it in your application.");			
		}
		
		return appFloodAppID;
	}

	public static String getAppFloodAppSecret() {
		
		if(appFloodAppSecret==null || (appFloodAppSecret!=null && appFloodAppSecret.length()==0)){
			Log.e(TAG, "Error. AppFlood secret key not configured! Please configure it if you are using it in your application.");			
		}
		
		return appFloodAppSecret;
	}
	
	static String getChartBoostAppID() {

		if(chartBoostAppID==null || (chartBoostAppID!=null && chartBoostAppID.length()==0)){
			Log.e(TAG, "Error. ChartBoost not configured! Please configure it if you are using it in your application.");			
		}
		
		return chartBoostAppID;
	}

	static String getChartBoostAppSignatureID() {
		
		if(chartBoostAppSignatureID==null || (chartBoostAppSignatureID!=null && chartBoostAppSignatureID.length()==0)){
			Log.e(TAG, "Error. Chartboost app not configured! Please configure it if you are using it in your application.");			
		}
		
		return chartBoostAppSignatureID;
	}

	/**
	 * Returns the copy made by setCustomGMGBannerIds, or null when nothing was stored.
	 */
	static int[] getCustomGMGBannerIds() {
		
		if(customGMGBannerIds==null || (customGMGBannerIds!=null && customGMGBannerIds.length==0)){
			Log.e(TAG, "Error. No GMG banners defined!");			
		}
		
		return customGMGBannerIds;
	}

	static String[] getCustomGMGLinks() {

		if(customGMGLinks==null || (customGMGLinks!=null && customGMGLinks.length==0)){
			Log.e(TAG, "Error. No GMG links defined!");			
		}
		
		return customGMGLinks;
	}

	static String getInneractiveAppID() {
		
		if(inneractiveAppID==null || (inneractiveAppID!=null && inneractiveAppID.length()==0)){
			Log.e(TAG, "Error. Inneractive not configured! Please configure it if you are using it in your application.");			
		}
		
		return inneractiveAppID;
	}

	static String getLeadBoltSectionID() {

		if(leadBoltSectionID==null || (leadBoltSectionID!=null && leadBoltSectionID.length()==0)){
			Log.e(TAG, "Error. Leadbolt not configured! Please configure it if you are using it in your application.");			
		}
		
		return leadBoltSectionID;
	}
	
	/**
	 * Returned as stored with no range check; zero or negative values pass through.
	 */
	public static int getLoadInterval() {
		return loadInterval;
	}

	/**
	 * Unlike most getters here, no error is logged when unset; null comes back silently.
	 */
	public static String getMillenialBannerApid() {
		return millenialBannerApid;
	}

	public static String getMillenialInterstitialApid() {
		return millenialInterstitialApid;
	}
	
	static String getRevMobAppID() {
		
		if(revMobAppID==null || (revMobAppID!=null && revMobAppID.length()==0)){
			Log.e(TAG, "Error. Revmob app id not configured! Please configure it if you are using it in your application.");			
		}
		
		return revMobAppID;
	}

	static String getRevMobPlacementID() {
		
		if(revMobPlacementID==null || (revMobPlacementID!=null && revMobPlacementID.length()==0)){
			Log.e(TAG, "Error. Revmob placement id not configured! Please configure it if you are using it in your application.");			
		}
		
		return revMobPlacementID;
	}
	
	/**
	 * Same silent return of null as the Millenial getters.
	 */
	public static String getSmartMadAppId() {
		return smartMadAppId;
	}

	public static String getSmartMadBannerId() {
		return smartMadBannerId;
	}

	public static String getSmartMadInterstitialId() {
		return smartMadInterstitialId;
	}

	public static String getSponsorPayAppID() {
		
		if(sponsorPayAppID==null || (sponsorPayAppID!=null && sponsorPayAppID.length()==0)){
			Log.e(TAG, "Error. Sponsorpay app id not configured! Please configure it if you are using it in your application.");			
		}
		
		return sponsorPayAppID;
	}

	public static String getSponsorPaySecretKey() {
		
		if(sponsorPaySecretKey==null || (sponsorPaySecretKey!=null && sponsorPaySecretKey.length()==0)){
			Log.e(TAG, "Error. Sponsorpay secret key not configured! Please configure it if you are using it in your application.");			
		}
		
		return sponsorPaySecretKey;
	}

	public static String getSponsorPayUserID() {
		
		if(sponsorPayUserID==null || (sponsorPayUserID!=null && sponsorPayUserID.length()==0)){
			Log.e(TAG, "Error. Sponsorpay user id not configured! Please configure it if you are using it in your application.");			
		}
		
		return sponsorPayUserID;
	}

	public static String getTapJoyAppID() {
		
		if(tapJoyAppID==null || (tapJoyAppID!=null && tapJoyAppID.length()==0)){
			Log.e(TAG, "Error. Tapjoy not configured! Please configure it if you are using it in your application.");			
		}
		
		return tapJoyAppID;
	}

	public static String getTapJoySecretKey() {
		
		if(tapJoySecretKey==null || (tapJoySecretKey!=null && tapJoySecretKey.length()==0)){
			Log.e(TAG, "Error. Tapjoy secret key not configured! Please configure it if you are using it in your application.");			
		}
		
		return tapJoySecretKey;
	}
	
	

	/**
	 * Stores the reference itself, so later changes to the caller's array show up in AMAAdMob
	 * lookups.
	 */
	public static void setAdMobPlacemetsIds(String[] ids) {
		adMobPlacemetsIds=ids;
	}
	
	/**
	 * Read by the AMAAdMob constructor, so it has to be set, together with the secret, before the
	 * first getInstance call.
	 */
	public static void setAppFloodAppID(String appFloodAppID) {
		AMAAdMobConfig.appFloodAppID = appFloodAppID;
	}
	
	public static void setAppFloodAppSecret(String appFloodAppSecret) {
		AMAAdMobConfig.appFloodAppSecret = appFloodAppSecret;
	}

	public static void setChartBoostAppID(String chartBoostAppID) {

		AMAAdMobConfig.chartBoostAppID = chartBoostAppID;
	}

	public static void setChartBoostAppSignatureID(
			String chartBoostAppSignatureID) {

		AMAAdMobConfig.chartBoostAppSignatureID = chartBoostAppSignatureID;
	}

	/**
	 * Null input is ignored and keeps the previous ids; an empty array clears them to null; any
	 * other array is copied element by element, so later edits by the caller do not leak in.
	 * Example: {7, 9} stores a new two-element array {7, 9}.
	 */
	public static void setCustomGMGBannerIds(int[] ids) {
		
		if(ids==null)
			return;
		
		customGMGBannerIds=null;
		int len = ids.length;
		if(len>0){
			customGMGBannerIds= new int[len];
			for (int i = 0; i < len; i++) {
				customGMGBannerIds[i]=ids[i];
			}
		}
		
	}

	/**
	 * Same rules as setCustomGMGBannerIds: null keeps the old links, empty clears them to null,
	 * otherwise a shallow copy whose strings are shared.
	 */
	public static void setCustomGMGLinks(String[] links) {
		if(links==null)
			return;
		
		customGMGLinks=null;
		int len = links.length;
		if(len>0){
			customGMGLinks= new String[len];
			for (int i = 0; i < len; i++) {
				customGMGLinks[i]=links[i];
			}
		}	
	}

	public static void setInneractiveAppID(String inneractiveAppID) {
		AMAAdMobConfig.inneractiveAppID = inneractiveAppID;
	}
	
	public static void setLeadBoltSectionID(String leadBoltSectionID) {
		AMAAdMobConfig.leadBoltSectionID = leadBoltSectionID;
	}
	
	/**
	 * Accepts any int, including zero or negative values.
	 */
	public static void setLoadInterval(int loadInterval) {
		AMAAdMobConfig.loadInterval = loadInterval;
	}

	public static void setMillenialBannerApid(String millenialBannerApid) {
		AMAAdMobConfig.millenialBannerApid = millenialBannerApid;
	}

	public static void setMillenialInterstitialApid(
			String millenialInterstitialApid) {
		AMAAdMobConfig.millenialInterstitialApid = millenialInterstitialApid;
	}

	public static void setRevMobAppID(String revMobAppID) {
		AMAAdMobConfig.revMobAppID = revMobAppID;
	}

	public static void setRevMobPlacementID(String revMobPlacementID) {
		AMAAdMobConfig.revMobPlacementID = revMobPlacementID;
	}
	
	public static void setSmartMadAppId(String smartMadAppId) {
		AMAAdMobConfig.smartMadAppId = smartMadAppId;
	}

	public static void setSmartMadBannerId(String smartMadBannerId) {
		AMAAdMobConfig.smartMadBannerId = smartMadBannerId;
	}

	public static void setSmartMadInterstitialId(
			String smartMadInterstitialId) {
		AMAAdMobConfig.smartMadInterstitialId = smartMadInterstitialId;
	}

	public static void setSponsorPayAppID(String sponsorPayAppID) {
		AMAAdMobConfig.sponsorPayAppID = sponsorPayAppID;
	}

	public static void setSponsorPaySecretKey(String sponsorPaySecretKey) {
		AMAAdMobConfig.sponsorPaySecretKey = sponsorPaySecretKey;
	}

	public static void setSponsorPayUserID(String sponsorPayUserID) {
		AMAAdMobConfig.sponsorPayUserID = sponsorPayUserID;
	}

	/**
	 * The AMAAdMob constructor reads this, so it must be set before the first getInstance call for
	 * Tapjoy to connect.
	 */
	public static void setTapJoyAppID(String tapJoyAppID) {
		AMAAdMobConfig.tapJoyAppID = tapJoyAppID;
	}

	public static void setTapJoySecretKey(String tapJoySecretKey) {
		AMAAdMobConfig.tapJoySecretKey = tapJoySecretKey;
	}

	/**
	 * The JumpTap values, like the Millenial and SmartMad ones, are plain stored strings with no
	 * check.
	 */
	public static void setJumpTapAppId(String jumpTapAppId) {
		AMAAdMobConfig.jumpTapAppId = jumpTapAppId;
	}

	public static String getJumpTapAppId() {
		return jumpTapAppId;
	}

	public static void setJumpTapSpotId(String jumpTapSpotId) {
		AMAAdMobConfig.jumpTapSpotId = jumpTapSpotId;
	}

	public static String getJumpTapSpotId() {
		return jumpTapSpotId;
	}

	public static void setJumpTapPublisherId(String jumpTapPublisherId) {
		AMAAdMobConfig.jumpTapPublisherId = jumpTapPublisherId;
	}

	public static String getJumpTapPublisherId() {
		return jumpTapPublisherId;
	}

}
