// Stand-in for Amazon In-App Purchasing v1: the receipt of a paid purchase.
package com.amazon.inapp.purchasing;

public class Receipt {
    private final String mSku;
    private final Item.ItemType mType;
    private final SubscriptionPeriod mSubscriptionPeriod;

    Receipt(String sku, Item.ItemType type, SubscriptionPeriod subscriptionPeriod) {
        mSku = sku;
        mType = type;
        mSubscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return mSku;
    }

    public Item.ItemType getItemType() {
        return mType;
    }

    public SubscriptionPeriod getSubscriptionPeriod() {
        return mSubscriptionPeriod;
    }
}
