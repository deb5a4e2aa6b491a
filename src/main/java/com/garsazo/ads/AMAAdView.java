package com.garsazo.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base view for all ad types. It keeps the registered listeners, the ready flag and the ad type,
 * and passes loader events on to the listeners.
 */
public abstract class AMAAdView extends RelativeLayout{
	private static final String TAG = "AMAAdMob AMAAdView";
	/**
	 * Ad type id for Banner
	 */
	public static final int AD_TYPE_BANNER = 1;
	/**
	 * Ad type id for Splash Interstitial
	 */
	public static final int AD_TYPE_SPLASH_INTERSTITIAL = 2;
	/**
	 * Ad type id for Interstitial
	 */
	public static final int AD_TYPE_INTERSTITIAL = 3;
	/**
	 * Ad type id for GMG ad
	 */
	public static final int AD_TYPE_GMG = 4;
	/**
	 * Ad type id for Interstitial, Banner and GMG ad
	 */
	public static final int AD_TYPE_INTERSTITIAL_BANNER_GMG = 5;
	/**
	 * Ad type id for Banner and GMG ad
	 */
	public static final int AD_TYPE_BANNER_GMG = 6;
	/**
	 * Ad type id for Interstitial and GMG ad
	 */
	public static final int AD_TYPE_INTERSTITIAL_GMG = 7;
	
	/**
	 * Ad type id for Offerwall Interstitial
	 */
	public static final int AD_TYPE_OFFERWALL_INTERSTITIAL = 8;
	
	/**
	 * Max ad type id
	 **/	
	public static final int AD_TYPE_MAX = 9;
	
	/**
	 * No ad type
	 **/	
	public static final int AD_TYPE_NONE = 0;
	
	// Events
	static final int EVENT_NONE = 0;
	static final int EVENT_LOADED = 1;
	static final int EVENT_FAILED = 2;
	static final int EVENT_FAILED_BANNER = 3;
	static final int EVENT_FAILED_INTERSTITIAL = 4;
	static final int EVENT_CLICKED = 5;
	static final int EVENT_DISMISSED = 6;
	static final int EVENT_LEAVE_APP = 7;
	static final int EVENT_MAX = 8;
	
	// vars
	private boolean isAdReady;
	private int adViewType; // banner, splash, interstitial
	
	/**
	 * Becomes null after destroyListeners. addAMAAdMobListener creates a new list when it next
	 * runs.
	 */
	private ArrayList listeners = new ArrayList();
	protected String placementId ;
	
	AMAAdView(Context context)
	{
		super(context);
	}
	
	AMAAdView(Context context,String placementId)
	{
		super(context);
		this.placementId = placementId;
	}
	
	private ArrayList getListeners()
	{
		return listeners;
	}
	
	private void setListeners(ArrayList _listeners)
	{
		destroyListeners();
		listeners = _listeners;
	}
	
	/**
	 * With replaceListeners true, all earlier listeners are dropped first. A given listener instance
	 * is kept at most once and moves to the end of the list.
	 */
	void addAMAAdMobListener(AMAAdMobListener listener, boolean replaceListeners)
	{
		if ( replaceListeners )
		{
			destroyListeners();
		}
		
		if (listeners == null) {
			listeners = new ArrayList();
		}
		
		// Drop an earlier registration of the same listener before adding it again.
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			final AMAAdMobListener elem = (AMAAdMobListener) it.next();
			// This compares identity, so two distinct but equal listeners are both kept.
			if (elem == listener) {// only needs to check if its the same pointer
				it.remove();
			}
		}
		
		listeners.add(listener);
	}
	
	void destroyListeners()
	{
		if (listeners != null)
		{
			listeners.clear();
			listeners = null;
		}
	}
	
	void copyListeners(AMAAdView adPrev)
	{
		// The copy is a new list, so later adds or removes on either view do not change the other.
		setListeners(new ArrayList(adPrev.getListeners()));
	}
	
	public int getAdViewType()
	{
		return adViewType;
	}
	
	void setAdViewType(final int type)
	{
		adViewType = type;
	}
	
	abstract void unloadAMAAd();
	
	/**
	 * The ad is unloaded while the listeners are still registered; the listeners are cleared after
	 * that.
	 */
	void destroy()
	{
		unloadAMAAd();
		destroyListeners();
	}
	
	boolean isAdReady()
	{
		return isAdReady;
	}
	
	void setAdReady(final boolean readyValue)
	{
		isAdReady = readyValue;
	}
	
	void notifyAMAAdMobListener(final int event)
	{
		if ( listeners != null )
		{
			// This loops over a snapshot, so a listener can add or remove listeners during its
			// callback without breaking the loop.
			for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
	    	{
	    		final AMAAdMobListener listener = (AMAAdMobListener) it.next();
	    		
	    		if (listener != null)
	    		{
	    			switch(event)
	            	{
	            	// The ready flag is set before each callback, so the listener already sees
	            	// isAdReady() as true. With no listeners, the flag stays as it was.
	            	case EVENT_LOADED: 
	            		setAdReady(true);
	            		listener.onLoadAMAAd(this);
	            		break;
	            		
	            	case EVENT_FAILED: 
	            		setAdReady(false);
	            		listener.onFailedLoadAMAAd();
	            		break;
	            		
	            	case EVENT_FAILED_BANNER: 
	            		setAdReady(false);
	            		listener.onFailedLoadBanner(this);
	            		break;
	            		
	            	case EVENT_FAILED_INTERSTITIAL: 
	            		setAdReady(false);
	            		listener.onFailedLoadInterstitial(this);
	            		break;
	            		
	            	case EVENT_DISMISSED: 
	            		listener.onDismissAMAAd();
	            		break;
	            		
	            	case EVENT_LEAVE_APP: 
	            		listener.onLeaveAppAMAAd();
	            		// EVENT_CLICKED and any value without a case notify nothing.
	            		break;	
	            	}
	    		}
	    	}
		}	
	}
	
}
