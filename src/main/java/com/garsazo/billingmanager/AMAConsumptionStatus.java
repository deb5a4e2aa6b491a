/*
 * Outcomes reported to observers when an item is consumed, with a lookup from ordinal index to
 * constant.
 */
package com.garsazo.billingmanager;

/**
 * Enumeration for the status of the consume<br>
 */
public enum AMAConsumptionStatus {
	CONSUMPTION_STATUS_UNDEFINED, CONSUMPTION_STATUS_SUCCEEDED, CONSUMPTION_STATUS_CANCELED, CONSUMPTION_STATUS_FAILED, CONSUMPTION_STATUS_UNSUPPORTED, CONSUMPTION_STATUS_INVALID_ITEM;

	public static AMAConsumptionStatus valueOf(int i) {
		AMAConsumptionStatus[] a = AMAConsumptionStatus.values();

		// Only ordinals 0 to 5 match a constant; valueOf(6) or valueOf(-1) yields UNDEFINED.
		if (i >= 0 && i < a.length) {
			return a[i];
		}

		return CONSUMPTION_STATUS_UNDEFINED;
	}
}
