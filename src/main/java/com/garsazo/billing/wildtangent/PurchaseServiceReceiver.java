/*
 * Handles broadcasts whose action is WtConstants.RECONNECT_INTENT and whose partner and game names
 * match GameSettings, ignoring case. For each match it starts the item granter service with the
 * item name from the broadcast. The action is tested first, so the extras are read only for
 * reconnect broadcasts.
 */
package com.garsazo.billing.wildtangent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Restarts the item granting service when the purchase service asks this game to rebind.
 */
public class PurchaseServiceReceiver extends BroadcastReceiver
{
	private static final String TAG = "PurchaseServiceReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (isBroadcastReconnectionRequest(intent) && isBroadcastForThisGame(intent))
		{
			String itemName = intent.getStringExtra(WtConstants.ITEM_NAME_PARAM);
			PurchaseServiceClient.startService(context, itemName);
		}
	}

	private boolean isBroadcastReconnectionRequest(Intent intent)
	{
		return WtConstants.RECONNECT_INTENT.equals(intent.getAction());
	}

	private boolean isBroadcastForThisGame(Intent intent)
	{
		Bundle extras = intent.getExtras();
		String partnerName = extras.getString(WtConstants.PARTNER_NAME_PARAM);
		String gameName = extras.getString(WtConstants.GAME_NAME_PARAM);
		// equalsIgnoreCase returns false for a null argument, so a broadcast missing either name
		// is ignored.
		boolean isForThisGame = GameSettings.getPartnerName().equalsIgnoreCase(partnerName)
			&& GameSettings.getGameName().equalsIgnoreCase(gameName);
		if (!isForThisGame)
		{
			Log.d(TAG, "Ignoring rebind request, not for us [partner=" + partnerName + ",game=" + gameName+ "]");
		}
		return isForThisGame;
	}
}
