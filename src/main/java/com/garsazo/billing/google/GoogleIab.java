package com.garsazo.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's in-app billing service (version 3) for GoogleClient: setup, owned items,
 * item details, the purchase flow and its result, consumption. Every purchase must carry a
 * signature that verifies against the channel's public key.
 */
class GoogleIab
{
	private static final String TAG = "GoogleIab";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	// The store's response codes
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_NOT_OWNED = 8;
	// This helper's own codes
	static final int RESULT_BAD_RESPONSE = -1002;
	static final int RESULT_VERIFICATION_FAILED = -1003;
	static final int RESULT_SEND_INTENT_FAILED = -1004;
	static final int RESULT_USER_CANCELED = -1005;
	static final int RESULT_SERVICE_DISCONNECTED = -1009;

	private final Context mContext;
	private final String mPublicKey;
	private IInAppBillingService mService;
	private ServiceConnection mConnection;
	private boolean mBound;
	private int mPurchaseRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	GoogleIab(Context ctx, String base64PublicKey)
	{
		mContext = ctx;
		mPublicKey = base64PublicKey;
	}

	/** Binds to the store's service and reports whether it supports in-app products. */
	void startSetup(final OnIabSetupFinishedListener listener)
	{
		// mConnection is never cleared, so a second call throws even after dispose or a failed
		// bind. Each instance is set up once.
		if (mConnection != null)
			throw new IllegalStateException("In-app billing is already set up");

		mConnection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// Each connection reports setup to the listener, including a reconnect after
				// onServiceDisconnected.
				mService = IInAppBillingService.Stub.asInterface(binder);
				GoogleIabResult result;
				try
				{
					int response = service().isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new GoogleIabResult(response, response == RESULT_OK ? "Setup successful" : "In-app billing not supported");
				}
				catch (RemoteException e)
				{
					result = new GoogleIabResult(RESULT_SERVICE_DISCONNECTED, "Billing service unreachable");
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The service query comes first, so a device without the store reports unavailable without
		// binding. The listener is then called before startSetup returns.
		mBound = !mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				&& mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		if (!mBound)
		{
			listener.onIabSetupFinished(new GoogleIabResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/** Starts the store's purchase screen; its result comes back through handleActivityResult. */
	void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		try
		{
			Bundle buy = service().getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response != RESULT_OK)
			{
				listener.onIabPurchaseFinished(new GoogleIabResult(response, "Unable to buy " + sku), null);
				return;
			}
			// The request is recorded only once the store has accepted it. Results for requests
			// that never reached the purchase screen are then ignored.
			mPurchaseRequestCode = requestCode;
			mPurchaseListener = listener;
			PendingIntent screen = buy.getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(screen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			// Cleared so that a later result with this request code is not taken for the failed
			// launch.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_SEND_INTENT_FAILED, "Purchase screen not started"), null);
		}
		catch (RemoteException e)
		{
			// Also reached before setup has connected, because service() throws then.
			listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_SERVICE_DISCONNECTED, "Billing service unreachable"), null);
		}
	}

	/** Reads the purchase screen's result; false when it is not the pending purchase's. */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result with another request code, or one with no purchase pending, is left to the
		// caller.
		if (requestCode != mPurchaseRequestCode || mPurchaseListener == null)
			return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any listener call, so each purchase is reported once, even if the
		// listener starts another purchase.
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED)
		{
			listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_USER_CANCELED, "Purchase canceled"), null);
			return true;
		}
		if (data == null)
		{
			listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_BAD_RESPONSE, "No purchase result"), null);
			return true;
		}

		// A missing code counts as OK. The activity result and the signature still have to pass.
		int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != Activity.RESULT_OK || response != RESULT_OK)
		{
			// When the activity failed but the store said OK, this reports a bad response instead
			// of success.
			listener.onIabPurchaseFinished(new GoogleIabResult(response == RESULT_OK ? RESULT_BAD_RESPONSE : response,
					"Purchase failed"), null);
		}
		else if (!verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")))
		{
			// Data that does not verify against the public key is never handed on as a purchase.
			listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_VERIFICATION_FAILED, "Purchase signature does not verify"), null);
		}
		else
		{
			try
			{
				// The JSON is parsed only after its signature has verified.
				listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_OK, "Purchase succeeded"), new GooglePurchase(purchaseData));
			}
			catch (JSONException e)
			{
				listener.onIabPurchaseFinished(new GoogleIabResult(RESULT_BAD_RESPONSE, "Unreadable purchase data"), null);
			}
		}
		return true;
	}

	/**
	 * The owned items (verified purchases only) and, when asked, the details of those and of
	 * moreSkus, which fill the inventory.
	 */
	GoogleInventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws GoogleIabException
	{
		GoogleInventory inv = new GoogleInventory();
		try
		{
			List<String> skus = new ArrayList<String>();
			for (GooglePurchase purchase : queryPurchases())
				skus.add(purchase.getSku());
			if (moreSkus != null)
				skus.addAll(moreSkus);
			// Only item details reach the inventory. Owned purchases only pick which SKUs to
			// query, and details are fetched only when asked and at least one SKU exists.
			if (querySkuDetails && !skus.isEmpty())
			{
				int response = querySkuDetails(inv, skus);
				if (response != RESULT_OK)
					throw new GoogleIabException(response, "Item details query failed");
			}
		}
		catch (RemoteException e)
		{
			throw new GoogleIabException(RESULT_SERVICE_DISCONNECTED, "Billing service unreachable", e);
		}
		catch (JSONException e)
		{
			throw new GoogleIabException(RESULT_BAD_RESPONSE, "Unreadable inventory", e);
		}
		return inv;
	}

	/** Puts the store's details of the given SKUs into the inventory; returns the store's response. */
	int querySkuDetails(GoogleInventory inv, List<String> skus) throws RemoteException, JSONException
	{
		ArrayList<String> ids = new ArrayList<String>();
		// Null SKUs are dropped before the query.
		for (String sku : skus)
			if (sku != null)
				ids.add(sku);
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", ids);
		Bundle details = service().getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		if (response != RESULT_OK)
			return response;

		// Entries are keyed by SKU, so a repeated SKU keeps its last entry.
		for (String json : details.getStringArrayList("DETAILS_LIST"))
		{
			GoogleItem item = new GoogleItem(json);
			// In-app products stay owned until they are consumed.
			inv.mSkuMap.put(item.getSku(), new AMAItem(null, item.getSku(), AMAItemType.TYPE_ENTITLED_UNTIL_CONSUMED,
					item.getPrice(), item.getTitle(), item.getDescription()));
		}
		return RESULT_OK;
	}

	/** Consumes the owned purchase of the SKU on a worker thread; the listener is called on the main thread. */
	void consumeAsync(final String sku, final OnConsumeFinishedListener listener)
	{
		// The handler is bound to the main looper, so the listener runs on the main thread
		// whatever thread calls this.
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread()
		{
			@Override
			public void run()
			{
				GooglePurchase owned = null;
				GoogleIabResult result;
				try
				{
					// If several owned purchases share the SKU, the last one listed is consumed.
					for (GooglePurchase purchase : queryPurchases())
						if (purchase.getSku().equals(sku))
							owned = purchase;
					// A SKU that is not owned gets the store's item-not-owned code, and the
					// service is not asked to consume.
					int response = owned == null ? RESULT_ITEM_NOT_OWNED
							: service().consumePurchase(API_VERSION, mContext.getPackageName(), owned.mToken);
					result = new GoogleIabResult(response, response == RESULT_OK ? "Consumed " + sku : "Not consumed: " + sku);
				}
				catch (RemoteException e)
				{
					result = new GoogleIabResult(RESULT_SERVICE_DISCONNECTED, "Billing service unreachable");
				}
				catch (JSONException e)
				{
					result = new GoogleIabResult(RESULT_BAD_RESPONSE, "Unreadable purchases");
				}
				final GooglePurchase purchase = owned;
				final GoogleIabResult consumed = result;
				mainThread.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onConsumeFinished(purchase, consumed);
					}
				});
			}
		}.start();
	}

	void dispose()
	{
		// The service is unbound only if bindService succeeded, so a second dispose does nothing.
		if (mBound)
			mContext.unbindService(mConnection);
		mBound = false;
		mService = null;
		mPurchaseListener = null;
	}

	/** The owned in-app purchases whose signatures verify. */
	private List<GooglePurchase> queryPurchases() throws RemoteException, JSONException
	{
		Bundle owned = service().getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = owned.getInt("RESPONSE_CODE");
		// A failed query surfaces as RemoteException, which callers map to service disconnected.
		if (response != RESULT_OK)
			throw new RemoteException("Owned items query failed: " + response);

		List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		List<GooglePurchase> purchases = new ArrayList<GooglePurchase>();
		// The two lists run in parallel: signature i belongs to data i.
		for (int i = 0; i < data.size(); i++)
		{
			// A purchase that fails to verify is skipped and logged; it does not fail the whole
			// query.
			if (verify(data.get(i), signatures.get(i)))
				purchases.add(new GooglePurchase(data.get(i)));
			else
				Log.w(TAG, "Ignoring a purchase whose signature does not verify");
		}
		return purchases;
	}

	private IInAppBillingService service() throws RemoteException
	{
		// Before setup connects, and after a disconnect or dispose, every service call fails with
		// RemoteException.
		if (mService == null)
			throw new RemoteException("Billing service not connected");
		return mService;
	}

	/** True only when the signature is the key's SHA1withRSA signature of the data. */
	private boolean verify(String data, String signature)
	{
		// Missing data and a missing or empty signature never verify.
		if (data == null || signature == null || signature.isEmpty())
			return false;
		try
		{
			// A malformed public key throws an exception that is caught below, so every purchase
			// then fails to verify.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the UTF-8 bytes exactly as received. Reformatting the JSON
			// breaks verification.
			verifier.update(data.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(GoogleIabResult result);
	}

	interface OnIabPurchaseFinishedListener
	{
		/**
		 * purchase is null on every failure.
		 */
		void onIabPurchaseFinished(GoogleIabResult result, GooglePurchase purchase);
	}

	interface OnConsumeFinishedListener
	{
		/**
		 * purchase is null when the SKU was not owned or the owned items could not be read.
		 */
		void onConsumeFinished(GooglePurchase purchase, GoogleIabResult result);
	}
}
