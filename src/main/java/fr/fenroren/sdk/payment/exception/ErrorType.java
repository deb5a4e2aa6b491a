/*
 * Lists three error kinds, with ordinals 0, 1 and 2 in declaration order.
 */
package fr.fenroren.sdk.payment.exception;

public enum ErrorType {
    ERROR_TYPE_ACTION_TYPE,
    ERROR_TYPE_CODE,
    ERROR_TYPE_RESP_STATUS
}
