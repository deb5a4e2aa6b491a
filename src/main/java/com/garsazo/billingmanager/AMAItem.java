package com.garsazo.billingmanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.<br>
 */
public class AMAItem {

	/**
	 * Holds the JSON this item was parsed from or built into, and toString() shows it.
	 */
	String mJson;
	private final String PRODUCT_MAPPED_SKU = "productMappedId";
	private final String PRODUCT_SKU = "productId";
	private final String PRODUCT_TYPE = "type";
	private final String PRODUCT_PRICE = "price";
	private final String PRODUCT_TITLE = "title";
	private final String PRODUCT_DESCRIPTION = "description";
	String mSku;
	String mMappedSku;
	AMAItemType mType;
	String mPrice;
	String mTitle;
	String mDescription;

	/**
	 * Create a new SkuDetails from a JSON string.
	 * 
	 * @param jsonSkuDetails
	 * @throws JSONException
	 */
	public AMAItem(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString(PRODUCT_SKU);
		// This is Enum.valueOf(String). A missing "type" gives an empty string, which throws
		// IllegalArgumentException.
		mType = AMAItemType.valueOf(o.optString(PRODUCT_TYPE));
		mPrice = o.optString(PRODUCT_PRICE);
		mTitle = o.optString(PRODUCT_TITLE);
		mDescription = o.optString(PRODUCT_DESCRIPTION);
		// Unlike the other constructor, an empty mapped sku is kept as it is and does not fall
		// back to the sku.
		mMappedSku = o.optString(PRODUCT_MAPPED_SKU);
	}

	/**
	 * Create a new SkuDetails item.<br>
	 * @param mappedSku  - the mapped sku
	 * @param sku - the product sku
	 * @param type - the type of the product
	 * @param price - the product price
	 * @param title - the product name
	 * @param description - the product description
	 */
	public AMAItem(String mappedSku, String sku, AMAItemType type,
			String price, String title, String description)
			throws JSONException {
		mSku = sku;

		if (mappedSku == null || mappedSku.length() == 0) {
			// When no mapped sku is given, the channel sku is used as the mapped sku.
			mMappedSku = sku;
		} else {
			mMappedSku = mappedSku;
		}

		mType = type;
		mPrice = price;
		mTitle = title;
		mDescription = description;

		JSONObject o = new JSONObject();
		o.put(PRODUCT_SKU, mSku);
		o.put(PRODUCT_MAPPED_SKU, mMappedSku);
		// The enum is stored as the constant itself. org.json writes it with toString(), which
		// gives the constant name that valueOf(String) reads back.
		o.put(PRODUCT_TYPE, mType);
		o.put(PRODUCT_PRICE, mPrice);
		o.put(PRODUCT_TITLE, mTitle);
		o.put(PRODUCT_DESCRIPTION, mDescription);
		mJson = o.toString();
	}

	/**
	 * @return the mapped sku
	 */
	public String getMappedSku() {
		return mMappedSku;
	}
	
	/**
	 * @param mappedSku
	 */
	protected void setMappedSku(String mappedSku) {
		mMappedSku = mappedSku;
	}

	/**
	 * @return the sku
	 */
	public String getSku() {
		return mSku;
	}

	/**
	 * @return the type of the item
	 */
	public AMAItemType getType() {
		return mType;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return mPrice;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}

}
