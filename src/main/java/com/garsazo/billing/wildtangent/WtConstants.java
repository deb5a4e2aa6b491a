/*
 * Holds the shared constants for talking to the purchase service. These are the message codes, the
 * intent actions used to bind to the service or reconnect to it, and the names of the intent
 * extras. Each extra name is built by adding a short suffix to the PACKAGE prefix.
 */
package com.garsazo.billing.wildtangent;

class WtConstants {
    public static final int INTERFACE_VERSION = 1;
    
    /**
     * Distinct codes from 1 to 7 tell message kinds apart.
     */
    public static final int WHAT_START_PURCHASE = 1;
    public static final int WHAT_CONFIRM_PURCHASE = 2;
    public static final int WHAT_CANCEL_PURCHASE = 3;
    public static final int WHAT_ITEM_REDEEMED = 4;
    public static final int WHAT_RECONNECT_TO_SERVICE = 5;
    public static final int WHAT_ITEM_REDEMPTION_FAILURE = 6;
    public static final int WHAT_INVALID_REQUEST = 7;

    public static final String BIND_INTENT = "com.wildtangent.igp.InGamePurchaseService.BIND";
    public static final String RECONNECT_INTENT = "com.wildtangent.igp.REBIND";
    public static final String PACKAGE = "com.wildtangent.igp.";
    
    /**
     * Each key is PACKAGE plus a suffix, for example PACKAGE + "uid".
     */
    public static final String USER_ID_PARAM = PACKAGE + "uid";
    public static final String GAME_NAME_PARAM = PACKAGE + "gn";
    public static final String PARTNER_NAME_PARAM = PACKAGE + "pn";
    public static final String SITE_NAME_PARAM = PACKAGE + "sn";
    public static final String ITEM_NAME_PARAM = PACKAGE + "i";
    public static final String NONCE_PARAM = PACKAGE + "nonce";
    public static final String SIGNATURE_PARAM = PACKAGE + "signature";
    public static final String REDEMPTION_JSON = PACKAGE + "item_data";
    public static final String REDEMPTION_SIGNATURE = PACKAGE + "signature";
    public static final String ERROR_TEXT = PACKAGE + "error_text";
    public static final String TRANSACTION_ID = PACKAGE + ".transaction_id";
    public static final String INTERFACE_VERSION_PARAM = PACKAGE + "version";
}
