// Stand-in for Samsung Apps' Plasma library: the ticket of a purchase that has started.
package com.samsungapps.plasma;

public class PurchaseTicket {
    private final String mPurchaseId;

    PurchaseTicket(String purchaseId) {
        mPurchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return mPurchaseId;
    }
}
