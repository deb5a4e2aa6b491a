/*
 * Connects a game plugin host's activity lifecycle to the PocketChange rewards library.
 * onActivityCreate keeps the activity and initializes the library with an app id and a boolean
 * flag read from GameConfig. onActivityStart shows any pending reward, and onActivityDestroy drops
 * the activity. The reward, app-event and purchase methods call the library only while an activity
 * is held, so after destroy they do nothing and the two queries return false and 0. Callers reach
 * one lazily created shared instance.
 */
package com.welvodor.pocketchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;
import com.pocketchange.android.PocketChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class PocketChangePlugin extends MandoPlugin
{
	private static final String TAG = "Mando / PocketChange";
	private Activity m_oActivity;

	private static PocketChangePlugin s_oInstance = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public PocketChangePlugin instance() {
		if(s_oInstance == null) {
			s_oInstance = new PocketChangePlugin();
		}
		return s_oInstance;
	}

	@Override
	public String getName() {
		return "com.welvodor.pocketchange";
	}

	@Override
	public void onActivityCreate(final Activity oActivity, Bundle savedInstanceState) {
		logd(TAG, "Initializing Pocket Change.");

		m_oActivity = oActivity;

		final String POCKETCHANGE_APPID = GameConfig.getString("mando.pocketchange.appid");
		PocketChange.initialize(oActivity, POCKETCHANGE_APPID, GameConfig.getBool("com.welvodor.pocketchange.test"));
	}

	@Override
	public void onActivityStart(Activity oActivity) {
		// Runs on every start, so a reward that became pending while the activity was away is
		// shown when it returns.
		displayReward();
	}

	@Override
	public void onActivityDestroy() {
		m_oActivity = null;
	}

	public void openShop() {
		logd(TAG, "Open shop.");
		PocketChange.openShop();
	}

	public void displayReward() {
		logd(TAG, "Display reward.");

		// A null intent means nothing is pending, so the method then only logs.
		Intent rewardIntent = PocketChange.getPendingNotificationIntent();
		if(rewardIntent != null) {
			m_oActivity.startActivity(rewardIntent);
		}
	}

	public boolean hasReward() {
		// This is the same query as displayReward, but nothing is launched and the held activity
		// is not consulted.
		Intent rewardIntent = PocketChange.getPendingNotificationIntent();
		boolean b = (rewardIntent != null);
		logd(TAG, "Has reward? " + b);
		return b;
	}

	public void rewardTokens(int iAmount) {
		logd(TAG, "Reward tokens: " + iAmount);
		if(m_oActivity != null) {
			PocketChange.grantReward(null, iAmount);
		}
	}

	public void rewardTokens(String sRewardId /* may be null */, int iAmount) {
		logd(TAG, "Reward tokens: " + sRewardId + "/" + iAmount);
		if(m_oActivity != null) {
			PocketChange.grantReward(sRewardId, iAmount);
		}
	}

	public void onAppEventTriggered(String sEventName) {
		logd(TAG, "App event triggered: " + sEventName);
		if(m_oActivity != null) {
			PocketChange.onAppEventTriggered(sEventName);
		}
	}

	public boolean hasPurchasedProduct(String sku)
	{
		logd(TAG, "hasPurchasedProduct: " + sku);
		boolean b = false;
		if(m_oActivity != null) {
			b = PocketChange.hasPurchasedProduct(sku);
		}
		return b;
	}

	public int getQuantityPurchasedForProduct(String sku)
	{
		logd(TAG, "getQuantityPurchasedForProduct: " + sku);
		int i = 0;
		if(m_oActivity != null) {
			i = PocketChange.getQuantityPurchasedForProduct(sku);
		}
		return i;
	}

	public void acknowledgeProductTransactions(String[] transactionIds)
	{
		if(m_oActivity != null) {
			// The library takes a Collection, so the array is copied into an ArrayList; a null
			// array makes Arrays.asList throw NullPointerException.
			Collection<String> transactionIdsCollection = new ArrayList<>(Arrays.asList(transactionIds));
			logd(TAG, "acknowledgeProductTransactions: " + transactionIdsCollection);
			PocketChange.acknowledgeProductTransactions(transactionIdsCollection);
		}
	}
}
