/*
 * Adapts a payment SDK's PaymentManager to the AMABillingClient interface; only purchasing is
 * supported. The owned-items, item-details and consume calls each report UNSUPPORTED from a new
 * thread. init posts to asyncHandler, which starts an AsyncTask that initialises the shared
 * PaymentManager with the developer key, so configChannel must set that key first. requestPurchase
 * reports SENT, then purchaseProduct checks the SIM and network, builds a request bundle and sends
 * it on the UI thread. The SDK replies through PaymentCallback, which routes them to
 * onPaymentResult to be mapped to AMAPaymentStatus values. The static fields are shared by every
 * instance, so the last client constructed wins.
 */
package com.garsazo.billing.orange;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.PaymentManager;
import fr.fenroren.sdk.payment.exception.VersioningException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OrangeClient extends AMABillingClient
{
	/**
	 * Empty until configChannel runs; used both to initialise the SDK and as the merchant id on
	 * every purchase.
	 */
	private String mDevKey = "";
	private static final String TAG = "OrangeClient";
	static final String HAS_SUBSCRIPTION = "hasSubscription";

	// Payment client Helper class
	private static PaymentManager paymentMgr;

	// Activity the client works with
	private static Activity instance;

	// The Payment objects
	private static Bundle paymentBundle;

	// A Handler allow to send and process Message and Runnable objects associated with a thread's MessageQueue
	// Used to perform an async task
	Handler asyncHandler;

	public OrangeClient(Activity activity, Handler uiHandler)
	{
		super(activity, uiHandler);
		// Static, so a second client replaces the activity every existing client uses.
		instance = activity;
		Log.d(TAG, "contructor");

		// Create a new Handler that will run the async behavior
		asyncHandler = new Handler();
	}

	@Override
	/**
	 * init()
	 * Initialize business client. Get ready to function
	 */
	public void init()
	{
		super.init();
		Log.d(TAG, "init");

		// Async init Runnable to run the initialization asynchronously
		asyncHandler.post(new Runnable() {
			@Override
			public void run()
			{
				// Use an AsyncTask so the payment manager is initialized off the UI thread
				AsyncTask<Object, Object, Object> initAMAPaymentTask = new AsyncTask<Object, Object, Object>(){

					@Override
					protected Object doInBackground(Object... params)
					{
						paymentMgr = PaymentManager.getInstance();

						try
						{
							// Every exception type is handled the same way, by reporting FAILED
							// from the background thread.
							paymentMgr.init(instance.getApplicationContext(), mDevKey);
						}
						catch (SecurityException e)
						{
							e.printStackTrace();
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
							return null;
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
							return null;
						}
						catch (VersioningException e)
						{
							e.printStackTrace();
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
							return null;
						}
						catch (Exception e)
						{
							e.printStackTrace();
							notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
							return null;
						}
						// The success notification is also issued from the background thread, not
						// the UI thread.
						notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
						return null;
					}

				};
				initAMAPaymentTask.execute(new Object());
			}
		});
	}

	@Override
	public boolean requestPurchase(String itemSku)
	{
		// SENT is reported before the connection check, so a failed check is followed by
		// CHECK_CONNECTION for the same SKU, and the method always returns true.
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, itemSku);
		purchaseProduct(mDevKey, itemSku);

		return true;
	}

	@Override
	/**
	 * Configure the business client SDK.
	 * configuration channel : byte array holding the length-prefixed developer key
	 * return none
	 */
	public void configChannel(byte[] configData)
	{
		Log.d(TAG, "configChannel");
		// Same layout as the Google client: a 4-byte big-endian length, then that many key bytes,
		// decoded with the default charset.
		ByteBuffer buf = ByteBuffer.wrap(configData);
		int keyLength = buf.getInt();
		byte [] key= new byte[keyLength];
		buf.get(key);
		this.mDevKey = new String(key);
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}

	/**
	 * Handle the result of a payment request
	 * @param reqType
	 * @param bundle
	 */
	private void onPaymentResult(int reqType, Bundle bundle)
	{

		// Read before the switch so every branch can report the same product id.
		String productId = bundle.getString(PaymentConstants.PRODUCT_ID_KEY);

		switch(reqType)
		{
			case 1301:

				int responseResult = bundle.getInt(PaymentConstants.RESPONSE_RESULT_KEY);
				// Only 111 counts as success; any other result falls through to the error-code
				// mapping below.
				if (responseResult == 111)
				{
					if (!bundle.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY))
					{
						TelephonyManager systemService = (TelephonyManager) instance.getSystemService(instance.TELEPHONY_SERVICE);
					}
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, productId);
				}
				else
				{
					// Error codes 10002 and any unlisted code are reported with an empty SKU; the
					// listed codes report productId.
					int error = bundle.getInt(PaymentConstants.ERROR_CODE_KEY);

					switch (error)
					{
						case 10005:
						{
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, productId);
							break;
						}
						case 10002:
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CHECK_CONNECTION, "");
							break;

						case 8:
						case 19:
						case 29:
						case 45:
						case 52:
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productId);
							break;

						case 22:
						case 47:
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, productId);
							break;


						default:
							notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_UNDEFINED, "");
					}
				}
				break;

			// Any request type other than 1301 and 1305 produces no notification.
			case 1305:
				notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, productId);
				break;
		}
	}

	/**
	 * Send a Payment request to the payment SDK
	 * @param devKey
	 * @param productId
	 */
	protected void purchaseProduct(String devKey, String productId)
	{
		if(checkConnection())
		{
			// Stored in a static field that the UI-thread Runnable below reads when it runs.
			paymentBundle = new Bundle();
			paymentBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, PaymentConstants.REQUEST_TYPE_PURCHASE);

			try
			{
				// Values are percent-encoded before storage; if encoding throws, the keys are left
				// out but the request is still sent.
				paymentBundle.putString(PaymentConstants.MERCHANT_ID_KEY, utf8encode(devKey));
				paymentBundle.putString(PaymentConstants.PRODUCT_ID_KEY, utf8encode(productId));

			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			paymentBundle.putBoolean(PaymentConstants.CHARGE_AGAIN_KEY, true);

			paymentBundle.putInt(PaymentConstants.PRODUCT_TYPE_KEY,PaymentConstants.PRODUCT_TYPE_ACT);

			instance.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The Handler is created on the UI thread, so PaymentCallback receives SDK
						// replies there.
						paymentMgr.sendRequest(instance, paymentBundle, new Handler(new PaymentCallback()));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// Reports the SKU that was requested; productId is effectively final, so
						// the Runnable can capture it.
						notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_FAILED, productId);
					}
				}
			});
		}
		else
		{
			notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CHECK_CONNECTION, productId);
		}
	}

	/**
	 * URI-encodes the given value.
	 * @param value
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String utf8encode(String value) throws UnsupportedEncodingException
	{

		// Uri.encode keeps letters, digits and _-!.~'()* as they are and writes every other
		// character as UTF-8 %XX escapes; for example "a b" becomes "a%20b".
		return Uri.encode(value);
	}

	/**
	 * PaymentCallback Class implements Handler.Callback
	 * Receives the payment SDK responses
	 */
	protected class PaymentCallback implements Handler.Callback
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			boolean response = false;
			// Messages with any other "what" return false so they pass on unhandled; every
			// INAPP_SDK message is consumed, even for request types that are not listed.
			if (msg.what == PaymentManager.INAPP_SDK)
			{
				switch (msg.arg1)
				{
					case PaymentConstants.REQUEST_TYPE_PURCHASE:
					case PaymentConstants.REQUEST_TYPE_REFUND:
					case PaymentConstants.REQUEST_TYPE_CHECK_ACCESS:
					case PaymentConstants.REQUEST_TYPE_CHECK_PRODUCT:
					case PaymentConstants.REQUEST_TYPE_CANCEL_TRANSACTION:
						onPaymentResult(msg.arg1, msg.getData());
						break;
					default:
						break;
				}
				response = true;
			}
			return response;
		}
	}


	/**
	 * checkConnection
	 * True when the SIM is ready and an active network is available and connected
	 * @return
	 */
	private static boolean checkConnection()
	{

		boolean connexionOk = false;

		TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM must be READY before the network is checked; then an active network must exist,
		// be available and be connected.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
		{

			ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null)
			{

				if (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
				{

					connexionOk = true;
				}
			}
		}
		return connexionOk;
	}

	@Override
	public void getOwnedItems()
	{
		// Not supported
		new Thread(){
			@Override
			public void run(){
				notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			}
		}.start();
	}

	@Override
	public void getItemsDetails(ArrayList<String> itemsSkuList)
	{
		new Thread(){
			@Override
			public void run(){
				notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_UNSUPPORTED, null);
			}
		}.start();
	}

	@Override
	public void consumeItem(final String itemSku)
	{
		new Thread(){
			@Override
			public void run(){
				notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, itemSku);
			}
		}.start();
	}
}
