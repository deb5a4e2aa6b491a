/*
 * Connects the Amazon in-app purchasing API to the AMABillingClient callbacks. init registers an
 * AmazonObserver and asks for the user ID. Each Amazon response then reaches the observer, which
 * hands it to an AsyncTask that turns the status into notify* calls on a worker thread. Purchase
 * and ownership results are also stored as per-SKU booleans in a SharedPreferences file named
 * after the current user. The field item links requestPurchase to the next purchase response, and
 * ownedItems gathers SKUs across paged purchase-update responses.
 */
package com.garsazo.billing.amazon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

public class AmazonClient extends AMABillingClient {

	private static final String TAG = "AmazonClient";
	/**
	 * Preference key set by the purchase-updates task: true only when every subscription period
	 * with the latest start date has no end date.
	 */
	static final String HAS_SUBSCRIPTION = "hasSubscription";
    private AmazonObserver mPurchaseObserver;
	/**
	 * SKU of the purchase in flight. FAILED, ALREADY_ENTITLED and INVALID_SKU responses report
	 * this value, because they don't read a receipt. Every handled purchase response resets it to
	 * null.
	 */
	private String item = "";
	/** The SKUs owned so far, gathered across the pages of one getOwnedItems request. */
	private ArrayList<String> ownedItems = new ArrayList<String>();

	public AmazonClient(Activity activity,  Handler handler) {
		super(activity, handler);
	}

	@Override
	public void init() {
		super.init();
		// The observer is registered before the user ID request, so the response is delivered to
		// it. Initialization is reported only later, from GetUserIdAsyncTask, not from this
		// method.
		mPurchaseObserver = new AmazonObserver(mActivity);
		PurchasingManager.registerObserver(mPurchaseObserver);
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public boolean requestPurchase(String sku) {
		// SENT is reported as soon as the request is issued and true is returned whatever the
		// store decides; the real outcome arrives later through PurchaseAsyncTask.
		PurchasingManager.initiatePurchaseRequest(sku);
		notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SENT, sku);
		item = sku;
		return true;
	}

	/**
	 * The config bytes are ignored.
	 */
	@Override
	public void configChannel(byte[] config) {
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void getOwnedItems() {
		// Always starts from the first page; PurchaseUpdatesAsyncTask asks for the following pages
		// while the response reports more, and adds each page's SKUs to ownedItems.
		ownedItems = new ArrayList<String>();
		// Each call restarts at the beginning rather than at the offset saved under the OFFSET
		// preference key.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset
				.fromString(Offset.BEGINNING.toString()));
	}

	@Override
	public void getItemsDetails(final ArrayList<String> itemsSku) {
		// Copying into a HashSet drops duplicate SKUs; the answer arrives in onItemDataResponse.
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(itemsSku));
	}

	@Override
	public void consumeItem(final String sku) {

		// Consumption is never supported here; the result is still delivered from a separate
		// thread, so it arrives asynchronously like the other results.
		new Thread() {
			@Override
			public void run() {
				notifyConsumedFinished(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED, sku);
			}
		}.start();
	}

	/* ---------------------- Amazon specific stuff ---------------*/

	private class AmazonObserver extends BasePurchasingObserver {

		private static final String TAG = "AmazonObserver";
		private final Activity baseActivity;
		/**
		 * Null until a successful user ID response sets it; a purchase response for another user
		 * replaces it. It names the SharedPreferences file used for every stored flag.
		 */
		private String currentUser;

		/**
		 * OFFSET holds the last purchase-updates offset; START_DATE holds the time of the latest
		 * subscription purchase in milliseconds.
		 */
		private static final String OFFSET = "AMA";
		private static final String START_DATE = "today";

		public AmazonObserver(Activity activity) {
			super(activity);

			baseActivity = activity;
		}

		@Override
		public void onSdkAvailable(boolean isSandboxMode) {
			Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		}

		@Override
		public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
			Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
			Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
			Log.v(TAG,
					"IdRequestStatus:"
							+ getUserIdResponse.getUserIdRequestStatus());
			// Every observer callback only logs and hands off to an AsyncTask, so the notify calls
			// run in doInBackground, off the callback thread.
			new GetUserIdAsyncTask().execute(getUserIdResponse);
		}

		@Override
		public void onItemDataResponse(ItemDataResponse itemDataResponse) {
			Log.v(TAG, "onItemDataResponse recieved");
			Log.v(TAG,
					"ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
			Log.v(TAG,
					"ItemDataRequestId" + itemDataResponse.getRequestId());
			new ItemDataAsyncTask().execute(itemDataResponse);
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			Log.v(TAG, "onPurchaseResponse recieved");
			Log.v(TAG, "PurchaseRequestStatus:"
					+ purchaseResponse.getPurchaseRequestStatus());
			new PurchaseAsyncTask().execute(purchaseResponse);
		}

		@Override
		public void onPurchaseUpdatesResponse(
				PurchaseUpdatesResponse purchaseUpdatesResponse) {
			Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -"
					+ purchaseUpdatesResponse);
			Log.v(TAG,
					"PurchaseUpdatesRequestStatus:"
							+ purchaseUpdatesResponse
									.getPurchaseUpdatesRequestStatus());
			Log.v(TAG,
					"RequestID:" + purchaseUpdatesResponse.getRequestId());

			new PurchaseUpdatesAsyncTask()
					.execute(purchaseUpdatesResponse);
		}

		private void printReceipt(Receipt receipt) {
			Log.v(TAG,
					String.format(
							"Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
							receipt.getItemType(), receipt.getSku(),
							receipt.getSubscriptionPeriod()));
		}

		/**
		 * The preference key is the SKU unchanged; the purchase path and the updates path both use
		 * it, so a revocation clears the same flag a purchase set.
		 */
		private String getKey(String sku) {
			return sku;
		}

		private SharedPreferences getSharedPreferencesForCurrentUser() {
			SharedPreferences settings = baseActivity.getSharedPreferences(
					getCurrentUser(), android.content.Context.MODE_PRIVATE);
			return settings;
		}

		private SharedPreferences.Editor getSharedPreferencesEditor() {
			return getSharedPreferencesForCurrentUser().edit();
		}

		String getCurrentUser() {
			return this.currentUser;
		}

		void setCurrentUser(String currentUser) {
			this.currentUser = currentUser;
		}

		private class GetUserIdAsyncTask extends
				AsyncTask<GetUserIdResponse, Void, Boolean> {
			@Override
			protected Boolean doInBackground(GetUserIdResponse... params) {
				Boolean ret;
				final GetUserIdResponse response = params[0];
				// Only SUCCESSFUL stores the user and reports success; any other status reports
				// failure and leaves currentUser as it was.
				if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
					final String userId = response.getUserId();
					setCurrentUser(userId);
					notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED);
					ret = true;
				} else {
					Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
					notifyInitializationFinished(AMAInitializationStatus.INITIALIZATION_STATUS_FAILED);
					ret = false;
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
			}
		}

		private class ItemDataAsyncTask extends
				AsyncTask<ItemDataResponse, Void, Void> {
			@Override
			protected Void doInBackground(ItemDataResponse... params) {

				final ItemDataResponse response = params[0];

				// SUCCESSFUL_WITH_UNAVAILABLE_SKUS still reports the available items and only logs
				// the others. FAILED reports a null list. Any other status returns without a
				// callback.
				switch (response.getItemDataRequestStatus()) {
				case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
					// Skus that can not be purchased are listed here.
					for (final String s : response
							.getUnavailableSkus()) {
						Log.v(TAG, "Unavailable SKU:" + s);
					}
					break;
				case SUCCESSFUL:
					break;
				case FAILED:
					notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_FAILED, null);
					return null;
				default:
					return null;
				}

				Map<String, Item> itemData = response.getItemData();
				try {
					ArrayList<AMAItem> itemsList = new ArrayList<AMAItem>();

					for (String key : itemData.keySet()) {
						Item item = itemData.get(key);

						AMAItemType type = AMAItemType.TYPE_UNKNOWN;
						// Types that match none of the three branches stay TYPE_UNKNOWN.
						if (item.getItemType() == Item.ItemType.CONSUMABLE)
							type = AMAItemType.TYPE_CONSUMABLE;
						else if (item.getItemType() == Item.ItemType.ENTITLED)
							type = AMAItemType.TYPE_ENTITLED;
						else if (item.getItemType() == Item.ItemType.SUBSCRIPTION)
							type = AMAItemType.TYPE_SUBSCRIPTION;

						AMAItem amaItem = new AMAItem(null, item.getSku(), type, item.getPrice(), item.getTitle(), item.getDescription());
						itemsList.add(amaItem);
						Log.d(TAG, "Got sku details: " + item.getSku() + " " + item.getPrice() + " " + item.getDescription() + " " + item.getItemType());
					}

					notifyRetrievedItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, itemsList);
				} catch (final JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}

		private class PurchaseAsyncTask extends
				AsyncTask<PurchaseResponse, Void, Boolean> {

			@Override
			protected Boolean doInBackground(PurchaseResponse... params) {
				Boolean ret = false;
				final PurchaseResponse purchaseResponse = params[0];

				String currentUserId = getCurrentUser();

				// Adopting the buyer's ID means the flags below go to that user's preferences
				// file.
				if (!purchaseResponse.getUserId().equals(currentUserId))
					setCurrentUser(purchaseResponse.getUserId());

				getSharedPreferencesForCurrentUser();
				SharedPreferences.Editor editor = getSharedPreferencesEditor();

				// A status outside the four cases falls through with nothing stored or reported
				// and item left set.
				switch (purchaseResponse.getPurchaseRequestStatus()) {
				case SUCCESSFUL:

					final Receipt receipt = purchaseResponse.getReceipt();
					// Every receipt type sets its SKU flag to true; a subscription also overwrites
					// START_DATE with the current time.
					switch (receipt.getItemType()) {
					case CONSUMABLE: {
						final String key = getKey(receipt.getSku());
						editor.putBoolean(key, true);
						break;
					}
					case ENTITLED: {
						final String key = getKey(receipt.getSku());
						editor.putBoolean(key, true);
						break;
					}
					case SUBSCRIPTION: {
						final String key = getKey(receipt.getSku());
						editor.putBoolean(key, true);
						final long time = new Date().getTime();
						editor.putLong(START_DATE, time);
						break;
					}
					default:
						break;
					}

					editor.commit();

					printReceipt(purchaseResponse.getReceipt());
					// Success reports the SKU from the receipt rather than the pending item.
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_SUCCEEDED, purchaseResponse.getReceipt().getSku());
					item = null;
					ret = true;
					break;
				case FAILED:
					// A failed purchase is reported to the caller as canceled.
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_CANCELED, item);
					item = null;
					Log.v(TAG, "Failed purchase for request");
					break;
				case ALREADY_ENTITLED:

					final String requestId = purchaseResponse.getRequestId();

					editor.commit();

					// Nothing is written for an already-owned SKU; the pending SKU is reported as
					// already entitled.
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_ALREADY_ENTITLED, item);
					item = null;
					ret = true;
					break;

				case INVALID_SKU: {
					notifyPurchaseStateChanged(AMAPaymentStatus.PAYMENT_STATUS_INVALID_ITEM, item);
					item = null;
					Log.v(TAG, "Invalid Sku for request ");
					break;
				}
				}
				// The result goes only to onPostExecute, which does nothing beyond the superclass
				// call.
				return ret;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
			}
		}

		private class PurchaseUpdatesAsyncTask extends
				AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

			@Override
			protected Boolean doInBackground(
					PurchaseUpdatesResponse... params) {
				Boolean ret = false;
				final PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];

				SharedPreferences.Editor editor = getSharedPreferencesEditor();

				String currentUserId = getCurrentUser();

				// A response for a user other than currentUser is skipped entirely: no flags
				// change, nothing is reported, and ret stays false.
				if (purchaseUpdatesResponse.getUserId()
						.equals(currentUserId)) {
					// Revoked SKUs are cleared before the status is checked, so they are applied
					// even when the request FAILED.
					for (String sku : purchaseUpdatesResponse
							.getRevokedSkus()) {
						Log.v(TAG, "Revoked Sku:" + sku);
						String key = getKey(sku);
						editor.putBoolean(key, false);
						editor.commit();
					}

					switch (purchaseUpdatesResponse
							.getPurchaseUpdatesRequestStatus()) {
					case SUCCESSFUL:
						// This aliases the field, so SKUs from each page add to the same list that
						// getOwnedItems reset before the first page.
						ArrayList<String> items = ownedItems;

						SubscriptionPeriod latestSubscriptionPeriod = null;
						LinkedList<SubscriptionPeriod> currentSubscriptions = new LinkedList<SubscriptionPeriod>();

						for (final Receipt receipt : purchaseUpdatesResponse
								.getReceipts()) {
							final String sku = receipt.getSku();
							final String key = getKey(sku);

							switch (receipt.getItemType()) {
							// Only ENTITLED receipts are added to the owned list; subscription
							// receipts only update the period tracking, and other types are just
							// logged.
							case ENTITLED:
								// the sku is successfully purchased. The user
								// is now entitled to this item.
								editor.putBoolean(key, true);
								editor.commit();
								items.add(sku);
								break;
							case SUBSCRIPTION:
								final SubscriptionPeriod subscriptionPeriod = receipt
										.getSubscriptionPeriod();

								// Keep only the periods that started most recently
								final Date startDate = subscriptionPeriod
										.getStartDate();
								// This keeps every period that shares the latest start date. For
								// start times 5, 9, 9, 3: 5 starts the list, the first 9 clears it
								// and becomes latest, the second 9 is appended, and 3 is ignored.
								// The list ends with the two periods that start at 9.
								if (latestSubscriptionPeriod != null
										&& (!startDate
												.after(latestSubscriptionPeriod
														.getStartDate()))) {
									if (startDate
											.equals(latestSubscriptionPeriod
													.getStartDate()))
										currentSubscriptions
												.add(receipt
														.getSubscriptionPeriod());
								} else {
									currentSubscriptions.clear();
									latestSubscriptionPeriod = subscriptionPeriod;
									currentSubscriptions
											.add(latestSubscriptionPeriod);
								}
								break;
							default:
								break;
							}
							printReceipt(receipt);

						}

						// With no subscription receipt on this page, HAS_SUBSCRIPTION is left
						// untouched. Each page is judged on its own receipts.
						if (latestSubscriptionPeriod != null) {
							boolean hasSubscription = true;
							for (SubscriptionPeriod subsciptionPeriod : currentSubscriptions) {
								if (subsciptionPeriod.getEndDate() != null) {
									hasSubscription = false;
									break;
								}
							}

							editor.putBoolean(HAS_SUBSCRIPTION, hasSubscription);
							editor.commit();
						}

						final Offset offset = purchaseUpdatesResponse
								.getOffset();
						editor.putString(OFFSET, offset.toString());
						editor.commit();

						// When more pages remain, the next request starts at this offset; its
						// response comes back through the observer to a new task. Only the last
						// page reports the accumulated list.
						if (purchaseUpdatesResponse.isMore()) {
							final String logMessage = "Initiating Another Purchase Updates with offset: "
									+ offset.toString();
							Log.v(TAG, logMessage);
							PurchasingManager
									.initiatePurchaseUpdatesRequest(offset);
						} else {
							notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, items);
						}
						ret = true;
						break;
					// FAILED reports a null list; any other status reports nothing.
					case FAILED:
						notifyRetrievedItemsOwned(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_FAILED, null);
						ret = false;
						break;
					}
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
			}
		}
	}
}
