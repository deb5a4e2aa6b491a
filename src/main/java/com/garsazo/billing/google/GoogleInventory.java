package com.garsazo.billing.google;

import com.garsazo.billingmanager.AMAItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Item details by SKU, as queried from the store.
 */
class GoogleInventory
{
	/**
	 * Filled by GoogleIab.querySkuDetails. A SKU that is queried twice keeps its last entry.
	 */
	Map<String, AMAItem> mSkuMap = new HashMap<String, AMAItem>();
}
