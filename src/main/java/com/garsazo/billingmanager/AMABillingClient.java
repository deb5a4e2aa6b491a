package com.garsazo.billingmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract client access to payment services. All channel adapters should extend from this
 * class.
 */
public abstract class AMABillingClient extends AMABillingObservable {

    private static final String TAG = "AMABillingClient";

    /**
     * Store parent activity.
     */
    protected Activity mActivity;
    protected Handler mHandler;
    protected boolean mbSupported;
    protected String mName;

    /**
     * Maps a mapped (app-facing) SKU to the real store SKU.
     */
    Map<String, String> mMappedSku;
    boolean mMappingAvailable;

    /**
     * Construct the object.
     * 
     * @param activity
     *            - Parent activity.
     * @param handler
     *            - Handler that communicate with main UI thread.
     */
    protected AMABillingClient(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mbSupported = true;
        this.mMappedSku = new HashMap<String, String>();
        this.mMappingAvailable = false;
    }

    protected void setMappingAvailable(boolean mappingAvailable) {
        this.mMappingAvailable = mappingAvailable;
    }

    protected boolean getMappingAvailable() {
        return this.mMappingAvailable;
    }

    protected void addMappingEntry(String mappedSKU, String realSKU) {
        this.mMappedSku.put(mappedSKU, realSKU);
    }

    protected String getName() {
        return AMABillingChannel.getChannelName(this);
    }

    /**
     * Called to initialize resources needed for billing process;
     */
    protected void init() {
    }

    /**
     * Called to notify that a channel has finalized its configuration state.
     * 
     * @param status
     *            - Configuration status.
     */
    protected boolean notifyInitializationFinished(AMAInitializationStatus status) {

        Log.d(TAG, "Initialization status finished:" + status);

        // Returns false when no observers are registered, and the event is then lost.
        if (this.hasRegisteredObservers()) {
            for (AMABillingObserver observer : this.mBillingObserver) {
                observer.onInitializationFinished(status);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called just befor a new activity is finishing in oder to pass any information to caller activity.
     * 
     * @param requestCode
     *            - Request code.
     * @param resultCode
     *            - Result code.
     * @param data
     *            - Data to pass.
     * @return Return true if the result was handled by sender
     */
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Called to notify that a purchase status has changed.
     * 
     * @param status
     *            - Current payment status.
     * @param payloadData
     *            - Data regarding the purchase (e.g.: SKU).
     */
    protected boolean notifyPurchaseStateChanged(AMAPaymentStatus status, Object payloadData) {

        Log.d(TAG, "Purchase state changed:" + status);

        if (this.hasRegisteredObservers()) {

            String purchasedItem = (String) payloadData;

            // Observers receive the mapped SKU, while the channel works with the real one.
            String mappedPurchasedItem = purchasedItem == null ? null : getMappedSku(purchasedItem);

            for (AMABillingObserver observer : this.mBillingObserver) {
                observer.onPurchaseStateChanged(status, mappedPurchasedItem);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called to notify that a in-app details request state has changed.
     * 
     * @param status
     *            - Current in-app details request status.
     * @param itemsDetails
     *            - Retrieved item details.
     */
    protected boolean notifyRetrievedItemsDetails(AMARetrieveItemsStatus status, ArrayList<AMAItem> itemsDetails) {

        Log.d(TAG, "Retrieveng items details:" + status);

        if (this.hasRegisteredObservers()) {
            if (itemsDetails != null) {
                for (AMAItem item : itemsDetails) {
                    // Fills in each item's mapped SKU before observers see the list, which changes
                    // the caller's items.
                    item.setMappedSku(this.getMappedSku(item.getSku()));
                }
            }
            for (AMABillingObserver observer : this.mBillingObserver) {
                observer.onRetrieveItemsDetails(status, itemsDetails, AMABillingChannel.getChannel(this));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called to notify that a request for previously bought item state has changed.
     * 
     * @param status
     *            - Current in-app details request status.
     * @param itemsSku
     *            - List with S.K.U. items that are already bought.
     */
    protected boolean notifyRetrievedItemsOwned(AMARetrieveItemsStatus status, ArrayList<String> itemsSku) {

        Log.d(TAG, "Retrieveng owned items:" + status);

        if (this.hasRegisteredObservers()) {
            // Observers get null rather than an empty list when no SKUs were given.
            ArrayList<String> mappedOwnedItems = null;

            if (itemsSku != null) {
                mappedOwnedItems = new ArrayList<String>();

                for (String sku : itemsSku) {
                    String mappedSku = getMappedSku(sku);
                    mappedOwnedItems.add(mappedSku);
                }
            }

            for (AMABillingObserver observer : this.mBillingObserver) {
                observer.onRetrieveItemsOwned(status, mappedOwnedItems, AMABillingChannel.getChannel(this));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called to notify that a request for consuming item state has changed.
     * 
     * @param status
     *            - Current consumption status.
     * @param itemSku
     *            - Consumed item SKU.
     */
    protected boolean notifyConsumedFinished(AMAConsumptionStatus status, String itemSku) {

        Log.d(TAG, "Consuming items state changed:" + status);

        if (this.hasRegisteredObservers()) {

            String mappedCanceledItem = itemSku == null ? null : getMappedSku(itemSku);

            for (AMABillingObserver observer : this.mBillingObserver) {
                observer.onConsumedFinished(status, mappedCanceledItem, AMABillingChannel.getChannel(this));
            }
            return true;
        } else {
            return false;
        }
    }

    protected String getMappedSku(String sku) {
        if (!mMappingAvailable) {
            return sku;
        }

        for (String key : this.mMappedSku.keySet()) {
            // Reverse lookup by value with a linear scan. If several keys map to the same real
            // SKU, whichever comes first in the HashMap iteration wins. A null value would throw.
            if (this.mMappedSku.get(key).equals(sku)) {
                return key;
            }
        }

        // An unmapped SKU is passed through unchanged.
        return sku;
    }

    protected String getSku(String mappedSku) {
        if (!mMappingAvailable) {
            return mappedSku;
        }

        // Unlike getMappedSku, an unknown SKU returns null here rather than the input.
        return this.mMappedSku.get(mappedSku);
    }

    /**
     * Throws on a null list. With mapping on, unmapped entries become null in the result.
     */
    protected ArrayList<String> getSkus(ArrayList<String> mappedSkus) {
        ArrayList<String> skus = new ArrayList<String>();
        for (String mappedSku : mappedSkus) {
            skus.add(getSku(mappedSku));
        }
        return skus;
    }

    /**
     * Called to cleanup any resources needed for billing process.
     */
    @Override
    protected void dispose() {
        super.dispose();
        // Clearing these means a callback from a thread still running after dispose() will see
        // null fields.
        this.mActivity = null;
        this.mHandler = null;
    }

    /**
     * Launches in app purchase UI and waits for server response.
     * 
     * @param productID
     *            Id of the product to be purchased
     */
    protected abstract boolean requestPurchase(String productID);

    /**
     * Requests details for product list.
     * 
     * @param itemsSkuList
     *            ArrayList containing ids of items whose details will be retrieved.
     */
    protected abstract void getItemsDetails(ArrayList<String> itemsSkuList);

    /**
     * Requests items which were already bought.
     */
    protected abstract void getOwnedItems();

    /**
     * Requests consumption of an item.
     * 
     * @param itemSku
     *            Item SKU to be consumed.
     */
    protected abstract void consumeItem(String itemSku);

    /**
     * Allows the developer to specify sending data that cahnnels may need.
     */
    protected abstract void configChannel(byte[] configData);
}
