/*
 * Maps each ErrorType ordinal to a case number from 1 to 3; every ordinal not listed stays at 0.
 */
package fr.fenroren.sdk.payment;

import fr.fenroren.sdk.payment.exception.ErrorType;

class ErrorTypeSwitchMap {
	static final int[] caseByOrdinal = new int[ErrorType
			.values().length];

	static {
		// Catching NoSuchFieldError means a missing constant only leaves its slot at 0 rather than
		// stopping the class from loading.
		try {
			caseByOrdinal[ErrorType.ERROR_TYPE_ACTION_TYPE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			caseByOrdinal[ErrorType.ERROR_TYPE_CODE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			caseByOrdinal[ErrorType.ERROR_TYPE_RESP_STATUS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
