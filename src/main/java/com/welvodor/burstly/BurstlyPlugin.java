/*
 * Connects the game to the Burstly SDK. onActivityCreate reads the app and reward zone ids from
 * GameConfig, initializes Burstly, takes its currency manager and builds one reward interstitial,
 * so it must run before the other methods, which rely on the activity, manager and ad it sets.
 * showOfferwall opens a progress dialog and shows that ad on the UI thread, and the ad's listener
 * closes the dialog and tells the game when the user comes back. checkOfferwallCoins registers a
 * currency listener that sends the new coin total to the game as "Burstly/amount", while
 * spendCoins lowers that balance.
 */
package com.welvodor.burstly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.burstly.conveniencelayer.Burstly;
import com.burstly.conveniencelayer.BurstlyBaseAd;
import com.burstly.conveniencelayer.BurstlyInterstitial;
import com.burstly.conveniencelayer.BurstlyListenerAdapter;
import com.burstly.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.conveniencelayer.events.AdFailEvent;
import com.burstly.conveniencelayer.events.AdHideEvent;
import com.burstly.conveniencelayer.events.AdShowEvent;
import com.burstly.lib.currency.BalanceUpdateInfo;
import com.burstly.lib.currency.CurrencyManager;
import com.burstly.lib.feature.currency.ICurrencyListener;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BurstlyPlugin extends MandoPlugin
{
	// Singleton methods and members.
	public static BurstlyPlugin instance() 
	{
		// Creates the instance on the first call, and every later call returns that same object.
		if (s_oInstance == null)
			s_oInstance = new BurstlyPlugin();
		return s_oInstance;
	}

	@Override public String getName() 
	{
		return "com.welvodor.burstly";
	}
	
	private static final String TAG = "Mando / Burstly";
	
	private static BurstlyPlugin s_oInstance = null;	

	private Activity m_oActivity; 
	
	/**
	 * These are static and not final because onActivityCreate overwrites both with GameConfig
	 * values before Burstly.init and the interstitial use them.
	 */
	private static String APP_ID = "YOUR_BURSTLY_APP_ID";
	private static String REWARD_INTERSTITIAL_ZONE_ID = "YOUR_REWARD_ZONE_ID";
	/**
	 * Key used both to read entries from balance update maps and to decrease the balance in
	 * spendCoins.
	 */
	private static final String CURRENCY_TYPE = "coins";
	
	private CurrencyManager mCurrencyManager;
	private ProgressDialog mProgressDialog;
	private BurstlyInterstitial mRewardInterstitial;
	
    /**
     * Replaced by a new one-element list on each checkOfferwallCoins call.
     */
    private List<OfferwallRequestListener> _offerwallListeners;
    
    /**
     * Attached to the reward interstitial: failing or showing closes the progress dialog opened by
     * showOffer, and hiding or leaving fullscreen tells the game the user is back.
     */
    private BurstlyListenerAdapter mOfferwallListener = new BurstlyListenerAdapter()
    {
        @Override
        public void onFail(BurstlyBaseAd ad, AdFailEvent event)
        {
        	dismissProgressDialog();
        }
        
        @Override
        public void onShow(BurstlyBaseAd ad, AdShowEvent event)
        {
        	dismissProgressDialog();
        }
        
        @Override
        public void onHide(BurstlyBaseAd ad, AdHideEvent event)
        {
        	logd(TAG, "BurstlyListenerAdapter.onHide");
        	sendMessageOnComeBack();
        }
        
        @Override
        public void onDismissFullscreen(BurstlyBaseAd ad, AdDismissFullscreenEvent event)
        {
        	logd(TAG, "BurstlyListenerAdapter.onHide");
        	sendMessageOnComeBack();
        	Burstly.onResumeActivity(m_oActivity);
        }
    };
    
    public void sendMessageOnComeBack()
    {
        // Tell the game that the app is back from the ad.
        sendMessage("MandoBurstlyAndroidManager", "OnApplicationComeBack", "");
    }
	
	private void createRewardInterstitial()
	{		
		// Uses the zone id read in onActivityCreate, which is why that method calls this only
		// after reading the config.
		mRewardInterstitial = new BurstlyInterstitial(m_oActivity, REWARD_INTERSTITIAL_ZONE_ID, "InsterstialZone", true);
		mRewardInterstitial.addBurstlyListener(mOfferwallListener);
	}

	// App lifecycle methods.
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) 
	{
		logd(TAG, "BurstlyPlugin.onActivityCreate");
		m_oActivity = oActivity;
		
		// Cache ids from GameConfig.
		APP_ID = GameConfig.getString("mando.burstly.appid");
		REWARD_INTERSTITIAL_ZONE_ID = GameConfig.getString("mando.burstly.reward.zone.id");
		
		// Burstly.init runs first because the currency manager is requested from the initialized
		// SDK.
		Burstly.init(m_oActivity, APP_ID);
		mCurrencyManager = Burstly.getCurrencyManager();
		
		createRewardInterstitial();
	}
	
	public void onActivityDestroy() 
	{
		logd(TAG, "BurstlyPlugin.onActivityDestroy");
		
		// Burstly receives the activity before the reference is cleared; afterwards methods that
		// use m_oActivity, such as showOffer, would hit a null reference.
		Burstly.onDestroyActivity(m_oActivity);
		m_oActivity = null;
	}
	
	public void onActivityPause(Activity oActivity) 
	{
		logd(TAG, "BurstlyPlugin.onActivityPause");
		// The cached activity is passed, not the parameter.
		Burstly.onPauseActivity(m_oActivity);
	}
	
	public void onActivityResume(Activity oActivity)
	{
		logd(TAG, "BurstlyPlugin.onActivityResume");
		// Coming back to the activity also closes any progress dialog still open from showOffer.
		dismissProgressDialog();
		Burstly.onResumeActivity(m_oActivity);
	}
	
	public void addBanner()
	{
		
	}

	public void cacheInterstitial(String sLocation)
	{
		logd(TAG, "BurstlyPlugin.cacheInterstitial: NOT IMPLEMENTED");
	}

	public void showInterstitial(String sLocation)
	{
		logd(TAG, "BurstlyPlugin.showInterstitial: "+sLocation);
	}

	public void showBanner(String sLocation)
	{
		logd(TAG, "BurstlyPlugin.onShowBanner: "+sLocation);
	}
	
	public void hideBanner()
	{
		logd(TAG, "BurstlyPlugin.onHideBanner");
	}
	
	public void showOfferwall()
	{
		logd(TAG, "BurstlyPlugin.showOfferwall: ");
		showOffer();
	}
	
	private void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			// The dialog is dismissed on the UI thread, where showOffer also creates it.
			m_oActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mProgressDialog.dismiss();
				}
			});
		}
	}
	
	public void showOffer()
	{
		logd(TAG, "BurstlyPlugin.showOffer: ");
		// The dialog is created just before the ad is shown and stays until the ad listener or
		// onActivityResume dismisses it.
		m_oActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mProgressDialog =  ProgressDialog.show(	m_oActivity,
														"Working..",
														"Finding Offers");
	    		mRewardInterstitial.showAd();
			}
		});
	}
	
 	private void sendCompressedMessage(String compressedMessage)
    {
        sendMessage("MandoBurstlyAndroidManager", "OnOfferwallCoinsReceived", compressedMessage);
    }
	
	private void checkForUpdatedBalance()
	{
		try 
		{
			// Exceptions are only logged, so a result reaches the game solely through the
			// registered currency listener.
			mCurrencyManager.checkForUpdate();
		} catch (Exception e) 
		{
			Log.e("Exception while checking for updated balance", e.toString());
		}
	}
    
    private void setBalance(final int currentBalance)
    {
    	// Only logs the value on the UI thread; nothing is stored or sent to the game.
    	m_oActivity.runOnUiThread(new Runnable()
    	{
			public void run() 
			{
				Log.d(TAG, "Updating balance to: " + currentBalance);
			}  		
    	});
    }
 	
	// Expects "sdk/amount"; only Burstly coins are spent here.
	public void spendCoins(final String sdkAndCoins)
	{
		// For "Burstly/25" this gives sdk "Burstly" and decreases the coins balance by 25; other
		// sdk names are ignored, while a Burstly string without "/" or with a non-numeric amount
		// throws.
		String[] slicedString = sdkAndCoins.split("/");
		String sdk = slicedString[0];
		if("Burstly".equals(sdk))
		{
			final int amountOfCoins = Integer.parseInt(slicedString[1]);
			mCurrencyManager.decreaseBalance(amountOfCoins, CURRENCY_TYPE);
		}
	}
	
	public void checkOfferwallCoins()
	{        
		// A fresh listener is registered on each call; it removes every currency listener after
		// its first update, so each check reports once.
		RewardRequestListenerBurstly requestListenerBurstly = new RewardRequestListenerBurstly();
		mCurrencyManager.addCurrencyListener(requestListenerBurstly);
		_offerwallListeners = new ArrayList<OfferwallRequestListener>(1);
		_offerwallListeners.add(requestListenerBurstly);
		
		checkForUpdatedBalance();
	}
   
    /**
     * 
     * Base class for the offerwall reward listeners.
     *
     */
    public abstract class OfferwallRequestListener
    {
        protected boolean _bIsRunning = true;

        public boolean isRunning() { return _bIsRunning; }

        protected void sendAmountToSave(String sdk, int amountToSave)
        {
        	// For sdk "Burstly" and 150 this sends "Burstly/150" as OnOfferwallCoinsReceived.
        	sendCompressedMessage(sdk+"/"+amountToSave);
        }
    }
    
	/**
     * 
     * RewardRequestListenerBurstly, listens for Burstly currency
     * balance updates and sends the new balance to the game.
     * 
     *
     */
    public class RewardRequestListenerBurstly extends OfferwallRequestListener implements ICurrencyListener
    {
    	private final String SDK = "Burstly";
        
        @Override
        public void didUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap) 
        {
            Log.d(TAG, "didUpdateBalance");
            
            int iAmount = 0;
            // A missing coins entry leaves 0; otherwise the new total balance is sent, not the
            // change, so a new total of 150 sends "Burstly/150".
            if(balanceUpdateMap.get(CURRENCY_TYPE) != null)
            {
            	iAmount = balanceUpdateMap.get(CURRENCY_TYPE).getNewTotal();
            }
			Log.d(TAG, "New balance: " + iAmount);
			// Removing every listener stops further reports until checkOfferwallCoins registers a
			// new one.
			mCurrencyManager.removeAllCurrencyListeners();
			sendAmountToSave(SDK, iAmount);
        }
        
        @Override
        public void didFailToUpdateBalance(Map<String, BalanceUpdateInfo> balanceUpdateMap) 
        {
			Log.d(TAG, "didFailToUpdateBalance");
			// On failure the old total, or 0 when the coins entry is missing, goes to setBalance,
			// so the game receives no message and this listener stays registered.
			setBalance(balanceUpdateMap.get(CURRENCY_TYPE) == null ? 0 : balanceUpdateMap.get(CURRENCY_TYPE).getOldTotal());
        }
    }
    
    /**
     * 
     * The offerwall type to use on Android based platforms.
     *
     */
    enum EOfferwallType
    {
    	E_OFFERWALL_AUTO,
        E_OFFERWALL_TAPJOY,
        E_OFFERWALL_SPONSORPAY,
    }
}
