// Stand-in for Samsung Apps' Plasma library: the item of a finished purchase.
package com.samsungapps.plasma;

public class PurchasedItemInformation {
    private final String mItemId;

    PurchasedItemInformation(String itemId) {
        mItemId = itemId;
    }

    public String getItemId() {
        return mItemId;
    }
}
