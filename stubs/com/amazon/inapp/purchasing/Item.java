// Stand-in for Amazon In-App Purchasing v1: an item of the store's catalogue.
package com.amazon.inapp.purchasing;

public class Item {
    public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

    private final String mSku;
    private final ItemType mType;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;

    Item(String sku, ItemType type, String price, String title, String description) {
        mSku = sku;
        mType = type;
        mPrice = price;
        mTitle = title;
        mDescription = description;
    }

    public String getSku() {
        return mSku;
    }

    public ItemType getItemType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
