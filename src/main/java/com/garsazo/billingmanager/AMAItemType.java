package com.garsazo.billingmanager;

/**
 * Enumeration of billing item type supported by the application<br>
 */
public enum AMAItemType {
	/**
	 * Integer codes map to this order through valueOf(int).
	 */
	TYPE_UNKNOWN ,TYPE_ENTITLED ,TYPE_CONSUMABLE ,TYPE_ENTITLED_UNTIL_CONSUMED, TYPE_SUBSCRIPTION;

	public static AMAItemType valueOf(int i) {
		AMAItemType[] a = AMAItemType.values();

		if (i >= 0 && i < a.length) {
			return a[i];
		}

		// Out-of-range codes give TYPE_UNKNOWN and do not throw.
		return TYPE_UNKNOWN;
	}
}
