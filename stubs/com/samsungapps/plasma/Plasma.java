// Stand-in for Samsung Apps' in-app purchase library Plasma (com.samsungapps.plasma): a small store
// of its own that answers a purchase from its catalogue, on the main looper.
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Plasma {
    /** Error code of a purchase of an item that the item group does not hold. */
    private static final int ERROR_ITEM_NOT_FOUND = 9000;
    /** Error code of a purchase that the user canceled. */
    private static final int ERROR_CANCELED = 100;
    /** The item ids on sale. */
    private static final Set<String> CATALOGUE = new HashSet<String>(Arrays.asList("samsung.coins100", "samsung.coins500"));
    private static boolean sNextPurchasePaid;
    private final String mItemGroupId;
    private PlasmaListener mListener;

    public Plasma(String itemGroupId, Activity activity) {
        mItemGroupId = itemGroupId;
    }

    /** For a test's own call only: the next purchase is paid instead of canceled. */
    public static void payNextPurchase() {
        sNextPurchasePaid = true;
    }

    public void setPlasmaListener(PlasmaListener listener) {
        mListener = listener;
    }

    public void requestPurchaseItem(final int transactionId, final String itemId) {
        final boolean paid = sNextPurchasePaid;
        sNextPurchasePaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!CATALOGUE.contains(itemId)) {
                    mListener.onPurchaseItemInitialized(transactionId, ERROR_ITEM_NOT_FOUND, null);
                    return;
                }
                mListener.onPurchaseItemInitialized(transactionId, 0, new PurchaseTicket(mItemGroupId + "/" + transactionId));
                mListener.onPurchaseItemFinished(transactionId, paid ? 0 : ERROR_CANCELED, new PurchasedItemInformation(itemId));
            }
        });
    }
}
