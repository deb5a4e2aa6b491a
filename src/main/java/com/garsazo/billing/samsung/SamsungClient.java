/*
 * Adapts the Samsung Plasma purchase library to the AMABillingClient interface. configChannel must
 * run before init, because init builds the Plasma instance from the item group id that
 * configChannel decodes and registers this object as its listener. A purchase starts in
 * requestPurchase, which reports a sent status at once. The Plasma callbacks later report failure,
 * cancellation or success. Item details, owned items and consumption are answered as unsupported
 * without calling Plasma.
 */
package com.garsazo.billing.samsung;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SamsungClient extends AMABillingClient implements PlasmaListener{
	private static final String TAG = "SamsungClient";
	private static final int MAX_ITEMS = 64;
	private String mItemGroupId = "YOUR_ITEM_GROUP_ID";
	private int mTransactionId = 0;
	private Plasma mPlasma;
	
	public SamsungClient(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void configChannel(byte[] appKey) {
		// ByteBuffer reads big-endian, so the first four bytes give the id length and that many
		// bytes follow. For example, 00 00 00 05 followed by five bytes yields a five-character
		// id. The bytes are decoded with the platform default charset. Too few bytes make get
		// throw BufferUnderflowException, and a negative length makes the array allocation throw.
		ByteBuffer buf = ByteBuffer.wrap(appKey);
		int keyLength = buf.getInt();
		byte []key = new byte[keyLength];
		buf.get(key);
		mItemGroupId = new String(key);
	}

	@Override
	public void getItemsDetails(ArrayList<String> items) {
		// The unsupported result is sent from a new thread rather than the calling one, so callers
		// receive it asynchronously. The same holds for consumeItem and getOwnedItems.
		new Thread() {
			public void run() {
				notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			}
		}.start();
	}
	
	@Override
	public void init() {
		super.init();
		// Transaction ids restart at 1 on every init. requestPurchase passes the current value and
		// then increments it, so the first purchase uses 1 and the next uses 2.
		mTransactionId = 1;
		// initialize Plasma API Library
		mPlasma = new Plasma(mItemGroupId, mActivity);
		mPlasma.setPlasmaListener(this);
		// Reported once init() has returned, so the observers registered after it receive it.
		mHandler.post(new Runnable() {
			public void run() {
				notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
			}
		});
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// After this, requestPurchase would dereference a null mPlasma, so init has to run again
		// before another purchase.
		mPlasma = null;
	}
	
	/**
	 * Always returns true, because the outcome arrives only through the Plasma callbacks. Requires
	 * init to have created mPlasma.
	 */
	@Override
	public boolean requestPurchase(String productId) {
		// request a purchasing through Plasma Library
		mPlasma.requestPurchaseItem(mTransactionId++, productId);
    	
		// purchase process has been started so we are waiting
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, productId);
    	
		// return true, Cause the purchase process has started so we are waiting for answer
		return true;
	}
	
	@Override
	public void consumeItem(final String productId) {
		new Thread() {
			public void run() {
				notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, productId);
			}
		}.start();
	}
	
	@Override
	public void getOwnedItems() {
		new Thread() {
			public void run() {
				notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			}
		}.start();
	}

	/**
	 * Left empty, because item details are reported as unsupported before Plasma is ever queried.
	 */
	@Override
	public void onItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<ItemInformation> itemInformationList) {
		
	}

	@Override
	public void onPurchaseItemInitialized(int transactionId, int errorCode,
			PurchaseTicket info) {
		// 0 means the purchase was initialized without error
		if (errorCode == 0)
		{
			info.getPurchaseId();
			Log.d(TAG, "Purchase transaction is successfully initialized");
		}	
		else
		{
			Log.e(TAG, "Purchase transaction failed to initialize. Reason: " + errorCode);
			// The failure carries a null product id, because the ticket is not consulted on this
			// path.
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, null);
		}
	}
	
	/**
	 * Both the cancel branch and the success branch read the item id from purchaseItem, so those
	 * codes expect a non-null object. Any code other than 0 or 100 is reported as a failure with a
	 * null id.
	 */
	@Override
	public void onPurchaseItemFinished(int transactionId, int errorCode,
			PurchasedItemInformation purchaseItem) {
		// Purchase transaction is finished, report the result (100 = canceled by user, 0 = success)
		if (errorCode == 100)
		{
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, purchaseItem.getItemId());
			Log.d(TAG, "Transaction canceled by user");
		}
		else if (errorCode == 0)
		{
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, purchaseItem.getItemId());
			Log.d(TAG, "Transaction finished successfully");
		}
		else
		{
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, null);
			Log.d(TAG, "Transaction failed Reason: " + errorCode);
		}
	}

	@Override
	public void onPurchasedItemInformationListReceived(int transactionId, int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
		
	}
}
