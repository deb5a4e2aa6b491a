/*
 * Setup outcomes passed to observers; the manager's init reports FAILED when its configuration
 * file cannot be parsed.
 */
package com.garsazo.billingmanager;

/**
 * Enumeration for the status of the setup<br>
 * 
 */
public enum AMAInitializationStatus {
	INITIALIZATION_STATUS_UNDEFINED, INITIALIZATION_STATUS_SUCCEEDED, INITIALIZATION_STATUS_CANCELED, INITIALIZATION_STATUS_ALREADY_DONE, INITIALIZATION_STATUS_FAILED;

	public static AMAInitializationStatus valueOf(int i) {
		AMAInitializationStatus[] a = AMAInitializationStatus.values();

		// Ordinals 0 to 4 are valid; anything else, such as 5, maps to UNDEFINED.
		if (i >= 0 && i < a.length) {
			return a[i];
		}

		return INITIALIZATION_STATUS_UNDEFINED;
	}
}
