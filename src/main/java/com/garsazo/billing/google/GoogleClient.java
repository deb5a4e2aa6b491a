/*
 * Adapts the GoogleIab helper to the AMABillingClient interface, turning each helper result into
 * AMA status codes through the notify methods. configChannel has to replace mPublicKey before
 * init, because init builds the helper from that key and reports failure if the key was never
 * replaced. Purchases, owned-item queries, SKU detail queries and consumptions each check
 * mbSupported first and are then forwarded to the helper. A purchase completes only when the
 * hosting activity passes its result to handleActivityResult, which hands it back to the helper
 * and so fires the purchase listener.
 */
package com.garsazo.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.json.JSONException;

public class GoogleClient extends AMABillingClient
{
	/**
	 * Read once by init; a value still starting with "PUBLIC KEY" makes init report failure and
	 * turn support off, so configChannel must run first.
	 */
	protected String mPublicKey   = "PUBLIC KEY";

	// The helper class for Google IN-APP Billing
	private GoogleIab mGoogleIab;

	// Debug tag, for logging
	private static final String TAG = "GoogleClient";

	// The request code must be > 0 since it's used to look for the listener for the request in the table
	static final int RC_REQUEST = 10001; // arbitrary code, but must be > 0

	// Last created client
	static GoogleClient instance;

	public GoogleClient(Activity activity, Handler uiHandler){

		super(activity,uiHandler);
		// Static, so it always refers to the most recently constructed client.
		instance = this;
	}

	/**
	 * init()
	 * Initialize business client. Get ready to function
	 */
	@Override
	public void init(){

		super.init();
		Log.d(TAG, "init");
		// In this branch mGoogleIab stays null, so handleActivityResult later returns false.
		if(mPublicKey.startsWith("PUBLIC KEY")){

			Log.e(TAG, "Invalid public key");
			mbSupported = false;
			// Posted, so the observers registered after init() receive it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
				}
			});
		}else{

			// Create the helper, passing it our context and the public key to verify signatures with
			mGoogleIab = new GoogleIab(mActivity.getApplicationContext(), mPublicKey);

			// Start setup. This is asynchronous and the specified listener will be called once setup completes.
			try
			{
				// The listener runs once setup completes; an IllegalStateException from startSetup
				// is reported as ALREADY_DONE rather than as a failure.
				mGoogleIab.startSetup(new GoogleIab.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(GoogleIabResult result) {

						Log.d(TAG, "Setup finished.");

						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							Log.e(TAG, "Problem setting up in-app billing: " + result);
							// Turning support off makes every later request return early with an
							// unsupported or false result.
							mbSupported = false;
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
							return;
						}

						Log.d(TAG, "Setup successful.");
						notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
					}
				});
			}catch(IllegalStateException e){

				notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_ALREADY_DONE);
			}
		}
	}

	@Override
	public boolean requestPurchase(final String itemSku)
	{
		Log.d(TAG, "Request purchase: " + itemSku);

		// Returns false without any callback, so callers get no purchase notification in this
		// case.
		if (!mbSupported)
		{
			return false;
		}
		else
		{
			// The listener fires only after handleActivityResult forwards a result with RC_REQUEST
			// to the helper.
			mGoogleIab.launchPurchaseFlow(mActivity,
					                      itemSku,
					                      RC_REQUEST,
					                      new GoogleIab.OnIabPurchaseFinishedListener()
									      {
											  // Callback for when a purchase is finished
											  @Override
											  public void onIabPurchaseFinished(GoogleIabResult result, GooglePurchase purchaseInfo)
											  {
												  Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchaseInfo);

												  // Checked before isFailure, so -1009 always maps to
												  // SERVICE_HAS_DIED with a null SKU instead of one of
												  // the failure statuses below.
												  if (result.mResponse == -1009)
												  {
													  notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SERVICE_HAS_DIED, null);
												  }
												  else if (result.isFailure())
												  {
													  /*  Response Code:
													   *  -1005 : cancel
													   *  7	: already purchased
													   *  4 	: pb
													   */
													  if(result.mResponse == -1005)
													  {
														  Log.e(TAG, "Purchase canceled");
														  notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, itemSku);
													  }
													  else if(result.mResponse == 7)
													  {
														  Log.e(TAG, "Error purchasing: " + result);
														  notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, itemSku);
													  }
													  else if(result.mResponse == 4)
													  {
														  Log.e(TAG, "Error purchasing: " + result);
														  notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, itemSku);
														  return;
													  }
													  else
													  {
														  Log.e(TAG, "Error purchasing: " + result);
														  // For codes not handled above, the SKU comes from
														  // the returned purchase when there is one, else from
														  // the requested itemSku.
														  notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, purchaseInfo != null ? purchaseInfo.mSku : itemSku);
														  return;
													  }
												  }
												  else
												  {
													  Log.d(TAG, "Purchase successful.");
													  // On success the reported SKU is read from the
													  // purchase record rather than taken from the
													  // requested itemSku.
													  notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, purchaseInfo.mSku);
												  }
											 }
									     });
		}
		// True only means the flow was handed to the helper; the outcome arrives later through
		// notifyPurchaseStateChanged.
		return true;
	}

	@Override
	public void configChannel(byte[] configData) throws InvalidParameterException
	{
		Log.d(TAG, "Configuring channel...");

		if(configData == null || configData.length == 0)
			throw new InvalidParameterException("Configuration channel data is null or empty");

		// The layout is a 4-byte big-endian length followed by that many key bytes; for example 00
		// 00 00 03 then three bytes gives a three-byte key, and any trailing bytes are ignored. A
		// length larger than what remains makes buf.get throw BufferUnderflowException.
		ByteBuffer buf = ByteBuffer.wrap(configData);
		int keyLength = buf.getInt();
		byte [] key= new byte[keyLength];
		buf.get(key);
		// Decoded with the platform default charset.
		this.mPublicKey = new String(key);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		
		if (mGoogleIab != null)
			mGoogleIab.dispose();
		
		// Cleared so handleActivityResult returns false after disposal.
		mGoogleIab = null;
	}

	@Override
	public void getOwnedItems()
	{
		if (!mbSupported)
		{
			notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			return;
		}
		try
		{
			// Runs synchronously on the calling thread; the owned SKUs are the keys of the
			// inventory's SKU map.
			GoogleInventory inv = mGoogleIab.queryInventory(true, null);
			ArrayList<String> ownedItems = new ArrayList<>();
			ownedItems.addAll(inv.mSkuMap.keySet());
			notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, ownedItems);
		}
		catch (GoogleIabException ex)
		{
			notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED, null);
		}
	}

	@Override
	public void getItemsDetails(ArrayList<String> itemsSkuList)
	{
		if (!mbSupported)
		{
			notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			return;
		}
		// Stays a failure unless the query answers.
		int response = -1;
		final GoogleInventory inv = new GoogleInventory();

		try
		{
			// On RemoteException or JSONException the stack trace is printed and response keeps
			// -1, which leads to ALL_ITEMS_FAILED below.
			response = mGoogleIab.querySkuDetails(inv, itemsSkuList);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Create final "items" list, which will be notified at action finished
		final ArrayList<AMAItem> allItems = new ArrayList<>();
		// Collected even on failure, but the list is only passed on when the query returned
		// RESULT_OK.
		allItems.addAll(inv.mSkuMap.values());

		if(response != GoogleIab.RESULT_OK)
			notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
		else
			notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, allItems);
	}

	@Override
	public void consumeItem(final String itemSku)
	{
		if (!mbSupported)
		{
			notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, itemSku);
			return;
		}
		mGoogleIab.consumeAsync(itemSku, new GoogleIab.OnConsumeFinishedListener()
		{
			// Callback for when a consumption is finished
			@Override
			public void onConsumeFinished(GooglePurchase purchase, GoogleIabResult result)
			{
				// Reports the SKU from the consumed purchase when the helper supplies one, else
				// the requested itemSku.
				notifyConsumedFinished(result.isSuccess() ? AMAConsumptionStatus.CONSUMPTION_STATUS_SUCCEEDED
						: AMAConsumptionStatus.CONSUMPTION_STATUS_FAILED, purchase != null ? purchase.getSku() : itemSku);
			}
		});
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// False when the helper was never created or has been disposed; otherwise the helper
		// decides whether the result was its own.
		return mGoogleIab != null && mGoogleIab.handleActivityResult(requestCode, resultCode, data);
	}
}
