/*
 * Purchase outcomes sent to observers, such as INVALID_ITEM for an unmapped sku or CANCELED when
 * the payment-choice dialog is dismissed.
 */
package com.garsazo.billingmanager;

/**
 * Enumeration for the status of the payment<br>
 * 
 */
public enum AMAPaymentStatus {
	PAYMENT_STATUS_UNDEFINED, PAYMENT_STATUS_SUCCEEDED, PAYMENT_STATUS_CANCELED, PAYMENT_STATUS_FAILED, PAYMENT_STATUS_ALREADY_ENTITLED, PAYMENT_STATUS_INVALID_ITEM, PAYMENT_STATUS_SENT, PAYMENT_STATUS_SERVICE_HAS_DIED, PAYMENT_STATUS_CHECK_CONNECTION; 

	public static AMAPaymentStatus valueOf(int i) {
		AMAPaymentStatus[] a = AMAPaymentStatus.values();

		// Ordinals 0 to 8 are valid; any other value returns UNDEFINED instead of throwing.
		if (i >= 0 && i < a.length) {
			return a[i];
		}

		return PAYMENT_STATUS_UNDEFINED;
	}
}
