package com.garsazo.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it (its purchase data JSON).
 */
class GooglePurchase
{
	String mSku;
	String mToken;

	public GooglePurchase(String jsonPurchaseData) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseData);
		// Missing fields do not throw; only text that is not a JSON object throws.
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() { return mSku; }

	@Override
	public String toString()
	{
		return "GooglePurchase:" + mSku;
	}
}
