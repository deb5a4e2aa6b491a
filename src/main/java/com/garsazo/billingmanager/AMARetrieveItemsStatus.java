/*
 * Results of owned-item and item-detail queries; the manager reports the matching FAILED status
 * when no billing channel is configured.
 */
package com.garsazo.billingmanager;

/**
 * Enumeration for the status of the retrieve items details<br>
 * 
 */
public enum AMARetrieveItemsStatus {
	RETRIEVE_STATUS_UNKNOWN, RETRIEVE_STATUS_UNSUPPORTED,  RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, RETRIEVE_STATUS_OWNED_ITEMS_FAILED, RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, RETRIEVE_STATUS_ALL_ITEMS_FAILED;

	public static AMARetrieveItemsStatus valueOf(int i) {
		AMARetrieveItemsStatus[] a = AMARetrieveItemsStatus.values();

		// Ordinals 0 to 5 map to constants; out-of-range input returns UNKNOWN.
		if (i >= 0 && i < a.length) {
			return a[i];
		}

		return RETRIEVE_STATUS_UNKNOWN;
	}
}
