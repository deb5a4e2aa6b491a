/*
 * Holds one product's SKU details both as separate fields and as JSON text, so toString shows the
 * same format whichever constructor built it. One constructor parses a JSON string and fills each
 * missing key with an empty string via optString. The other stores the given values and builds the
 * JSON from them.
 */
package com.garsazo.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleItem
{
	private final String PRODUCT_ID = "productId";
	private final String PRODUCT_TYPE = "type";
	private final String PRODUCT_PRICE = "price";
	private final String PRODUCT_TITLE = "title";
	private final String PRODUCT_DESCRIPTION = "description";

	String mItemId;
	String mTitle;
	String mDescription;
	String mPrice;
	String mJson;
	String mType;

	public GoogleItem(String jsonSkuDetails)throws JSONException
	{
		mJson = jsonSkuDetails;
		// Malformed JSON throws JSONException from here.
		JSONObject o = new JSONObject(mJson);
		mItemId = o.optString(PRODUCT_ID);
		mType = o.optString(PRODUCT_TYPE);
		mPrice = o.optString(PRODUCT_PRICE);
		mTitle = o.optString(PRODUCT_TITLE);
		mDescription = o.optString(PRODUCT_DESCRIPTION);
	}

	public GoogleItem(String id, String type, String price, String title, String description) throws JSONException
	{
		mItemId = id;
		mType = type;
		mPrice = price;
		mTitle = title;
		mDescription = description;

		JSONObject o = new JSONObject();
		o.put(PRODUCT_ID, mItemId);
		o.put(PRODUCT_TYPE, mType);
		o.put(PRODUCT_PRICE, mPrice);
		// A null title throws NullPointerException at this point.
		o.put(PRODUCT_TITLE, mTitle.toString());
		o.put(PRODUCT_DESCRIPTION, mDescription);
		mJson = o.toString();
	}

	public String getSku() { return mItemId; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }

	@Override
	public String toString()
	{
		return "SkuDetails:" + mJson;
	}
}
