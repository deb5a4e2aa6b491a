/*
 * Gathers the shared names and numeric codes of the payment SDK: String keys and values for
 * request and response Bundles, server-side and SDK-side error codes, response results, request
 * types, product types and schedules. Each String constant is computed by a static call on another
 * class, with a byte array and an int, when this class is first initialized. Those Strings exist
 * only at run time and are not compile-time constants, so they cannot serve as switch case labels.
 * The int codes are compile-time constants. PaymentManager.sendRequest reads REQUEST_TYPE_KEY from
 * the request Bundle and accepts only the REQUEST_TYPE_ values.
 */
package fr.fenroren.sdk.payment;

import fr.fenroren.sdk.payment.az.AltStringDecoder;
import fr.fenroren.sdk.payment.bytedecoder.ByteDecoder;
import fr.fenroren.sdk.payment.bytestextdecoder.BytesTextDecoder;
import fr.fenroren.sdk.payment.codec2.CodecDecoder;
import fr.fenroren.sdk.payment.antidebug.DebuggerGuard;
import fr.fenroren.sdk.payment.debugcheck.DebugGuard;
import fr.fenroren.sdk.payment.debugwatch.DebugProbe;
import fr.fenroren.sdk.payment.ax.GuardedStringDecoder;
import fr.fenroren.sdk.payment.keydecoder.KeyDecoder;
import fr.fenroren.sdk.payment.ba.KeyGuardedStringDecoder;
import fr.fenroren.sdk.payment.labeldecoder.LabelDecoder;
import fr.fenroren.sdk.payment.monitor.MonitorProbe;
import fr.fenroren.sdk.payment.plaindecoder.PlainDecoder;
import fr.fenroren.sdk.payment.seeddecoder.SeedDecoder;
import fr.fenroren.sdk.payment.seededtextdecoder.SeededTextDecoder;
import fr.fenroren.sdk.payment.seedstringdecoder.SeedStringDecoder;
import fr.fenroren.sdk.payment.seedvaluedecoder.SeedValueDecoder;
import fr.fenroren.sdk.payment.stringdecoder.StringDecoder;
import fr.fenroren.sdk.payment.textdecoder.TextDecoder;
import fr.fenroren.sdk.payment.valuedecoder.ValueDecoder;
import fr.fenroren.sdk.payment.xordecoder.XorDecoder;
import fr.fenroren.sdk.payment.xorkeydecoder.XorKeyDecoder;
import fr.fenroren.sdk.payment.xorstringdecoder.XorStringDecoder;
import fr.fenroren.sdk.payment.xortextdecoder.XorTextDecoder;

/**
 * Defines payment specific static constants.
 *
 */
public class PaymentConstants {

	/**
	 * Unlike the constants below, these fields are public and not final, so any class can reassign
	 * them and every reader sees the change; bestHashCache starts as a zero-length array.
	 */
	public static int[] bestHashCache = {};
	public static int offsetB = 9325;
	public static int offsetC = 391;
	public static int offsetD = 4200;
	public static int offsetE = 2714;
	public static int offsetF = 9033;
	public static int offsetG = 9573;
	public static int offsetH = 8278;
	public static int offsetI = 628;
	public static int offsetJ = 440;
	public static int offsetK = 7490;
	public static int offsetL = 2910;
	public static int offsetM = 8033;
	public static int offsetN = 6542;
	public static int offsetO = 7224;
	public static int offsetP = 5017;
	public static int offsetQ = 9677;
	public static int offsetR = 5134;
	public static int offsetS = 938;
	public static int offsetT = 3698;
	public static int offsetU = 7075;
	public static int offsetV = 9593;
	public static int offsetW = 2649;
	public static int offsetX = 8939;
	public static int offsetY = 8938;
	public static int offsetZ = 5024;

	/**
	 * Indicates the request type.
	 */
	public static final String REQUEST_TYPE_KEY = ByteDecoder.decode(new byte[]{}, 15925);

	/**
	 * Merchant ID.
	 */
	public static final String MERCHANT_ID_KEY = StringDecoder.decode(new byte[]{}, 35461);

	/**
	 * Product ID.
	 */
	public static final String PRODUCT_ID_KEY = KeyDecoder.decode(new byte[]{}, 12832);

	/**
	 * Catalog price.
	 */
	public static final String CATALOG_PRICE_KEY = ValueDecoder.decodeString(new byte[]{}, 9344);

	/**
	 * Description of the product to purchase.
	 */
	public static final String PRODUCT_DESCRIPTION_KEY = SeedDecoder.decodeWithSeed(new byte[]{}, 9176);

	/**
	 * Explicit product category.
	 */
	public static final String PRODUCT_CATEGORY_KEY = DebugProbe.decode(new byte[]{}, 9742);

	/**
	 * Product schedule.
	 */
	public static final String PRODUCT_SCHEDULE_KEY = AltStringDecoder.decode(new byte[]{}, 7936);

	/**
	 * Indicates wheter a re-purchase of a product is allowed.
	 */
	public static final String CHARGE_AGAIN_KEY = TextDecoder.decrypt(new byte[]{}, 1072);

	/**
	 * Type of the product (one-shot or subscription).
	 */
	public static final String PRODUCT_TYPE_KEY = XorDecoder.decode(new byte[]{}, 5248);

	/**
	 * SDK application ID.
	 */
	public static final String APP_ID_KEY = LabelDecoder.decode(new byte[]{}, 13622);

	/**
	 * SDK Version. 
	 */
	public static final String SDK_VER_KEY = KeyDecoder.decode(new byte[]{}, 5116);

	/**
	 * Purchase transaction ID.
	 */
	public static final String PURCHASE_ID_KEY = XorKeyDecoder.decodeXor(new byte[]{}, 15526);

	/**
	 * Auto-confirm flag.
	 */
	public static final String AUTO_CONFIRM_KEY = MonitorProbe.decodeBytes(new byte[]{}, 12086);

	/**
	 * Price.
	 */
	public static final String PRICE_KEY = DebugGuard.decrypt(new byte[]{}, 19121);

	/**
	 * Current proposal ID.
	 */
	public static final String PROPOSAL_ID_KEY = KeyGuardedStringDecoder.decode(new byte[]{}, 12040);

	/**
	 * Version code.
	 */
	public static final String VERSIONING_CODE_KEY = SeededTextDecoder.decodeWithSeed(new byte[]{}, 18860);

	/**
	 * Version message.
	 */
	public static final String VERSIONING_MESSAGE_KEY = XorTextDecoder.decodeString(new byte[]{}, 11636);

	/**
	 * Response status pamrameter key.
	 */
	public static final String RESPONSE_RESULT_KEY = ValueDecoder.decodeString(new byte[]{}, 10188);

	/**
	 * Purchase type: one-click or subscription.
	 */
	public static final String PURCHASE_TYPE_KEY = DebuggerGuard.decode(new byte[]{}, 23681);

	/**
	 * Purchase timestamp.
	 */
	public static final String TRANSACTION_DATE_KEY = BytesTextDecoder.decodeBytes(new byte[]{}, 22469);

	/**
	 * Transaction id.
	 */
	public static final String TRANSACTION_ID_KEY = SeedStringDecoder.decodeWithSeed(new byte[]{}, 1120);

	/**
	 * Subscription status.
	 */
	public static final String SUBSCRIPTION_STATUS_KEY = GuardedStringDecoder.decode(new byte[]{}, 22560);

	/**
	 * Allowed value of subscription status.
	 */
	public static final String SUBSCRIPTION_STATUS_SUBSCRIBED = CodecDecoder.decodeBytes(new byte[]{}, 9208);
	/**
	 * These status values, like SUBSCRIPTION_STATUS_SUBSCRIBED, are Strings built at class load,
	 * so a received status has to be matched with equals against these fields, not with == or a
	 * switch label.
	 */
	public static final String SUBSCRIPTION_STATUS_NOTSUBSCRIBED = SeededTextDecoder.decodeWithSeed(new byte[]{}, 23764);
	public static final String SUBSCRIPTION_STATUS_CANCELLED = SeedValueDecoder.decodeWithSeed(new byte[]{}, 25754);
	public static final String SUBSCRIPTION_STATUS_SUSPENDED = MonitorProbe.decodeBytes(new byte[]{}, 9299);

	/**
	 * Last successful payment date.
	 */
	public static final String LAST_RENEWAL_DATE_KEY = SeedValueDecoder.decodeWithSeed(new byte[]{}, 16229);

	/**
	 * Key to an error code value.
	 */
	public static final String ERROR_CODE_KEY = GuardedStringDecoder.decode(new byte[]{}, 6399);

	/**
	 * Internal error.
	 */
	public static final int ERROR_CODE_INTERNAL = 0;
	/**
	 * Server error codes are neither contiguous nor declared in numeric order; for example,
	 * PROPOSAL_NOT_FOUND is 29 but follows INVALID_PROPOSAL_STATUS at 30. Handling code therefore
	 * compares against each named value rather than testing ranges.
	 */
	public static final int ERROR_CODE_MISSING_PARAMETER = 1;
	public static final int ERROR_CODE_INVALID_MSISDN = 5;
	public static final int ERROR_CODE_TRX_NOT_FOUND = 6;
	public static final int ERROR_CODE_INVALID_USER_STATUS = 8;
	public static final int ERROR_CODE_INVALID_TRX_STATUS = 11;
	public static final int ERROR_CODE_BALANCE_TOO_SMALL = 28;
	public static final int ERROR_CODE_INVALID_PROPOSAL_STATUS = 30;
	public static final int ERROR_CODE_PROPOSAL_NOT_FOUND = 29;
	public static final int ERROR_CODE_SPENDING_LIMIT_OVERFLOW = 32;
	public static final int ERROR_CODE_INVALID_AMOUNT = 33;
	public static final int ERROR_CODE_DISCOUNT_EXPIRED = 34;
	public static final int ERROR_CODE_PROFILE_CONTENT_RESTRICTED = 35;
	/**
	 * At 68, this code sits among the 30s in declaration order; its neighbours are 35 and 41.
	 */
	public static final int ERROR_CODE_ADULT_CONTENT_RESTRICTED = 68;
	public static final int ERROR_CODE_PER_TRX_LIMIT_OVERFLOW = 41;
	/**
	 * The WIFI and SCHEDULE limit overflows, 70 and 71, are the highest two-digit server codes
	 * here.
	 */
	public static final int ERROR_CODE_WIFI_LIMIT_OVERFLOW = 70;
	public static final int ERROR_CODE_SCHEDULE_LIMIT_OVERFLOW = 71;
	/**
	 * Codes 18 to 26 are spread over this group, with 15 among them, and 23 is not defined.
	 */
	public static final int ERROR_CODE_DUPLICATE_MERCHANT_REFUND = 18;
	public static final int ERROR_CODE_INVALID_ACCOUNT_STATUS = 19;
	public static final int ERROR_CODE_MVNO_CONTENT_RESTRICTED = 20;
	public static final int ERROR_CODE_MERCHANT_DOES_NOT_EXIST = 21;
	public static final int ERROR_CODE_PRODUCT_DOES_NOT_EXIST = 22;
	public static final int ERROR_CODE_PRODUCT_ALREADY_IN_REMOTE_CATALOG = 25;	
	public static final int ERROR_CODE_INVALID_MERCHANT_ID = 15;
	public static final int ERROR_CODE_UNAUTHORIZED_MERCHANT = 24;
	public static final int ERROR_CODE_TERMINAL_NOT_FOUND = 26;
	public static final int ERROR_CODE_INVALID_PRODUCT = 47;
	/**
	 * Bundle-related codes occupy 51 to 58, with gaps at 54, 56 and 57.
	 */
	public static final int ERROR_CODE_BUNDLE_INCOMPATIBILITY = 51;
	public static final int ERROR_CODE_BUNDLE_INVALID_STATUS = 52;
	public static final int ERROR_CODE_BUNDLE_DOES_NOT_EXIST = 53;
	public static final int ERROR_CODE_BUNDLE_PROFILE_RESTRICTION = 55;
	public static final int ERROR_CODE_BUNDLE_NOT_CUMULABLE = 58;

	/**
	 * These further String constants sit amid the int codes and are computed at class
	 * initialization like the keys above; their position has no effect on their values.
	 */
	public static final String BUNDLE_ERROR_WRONG_SCHEDULE = XorStringDecoder.decode(new byte[]{}, 5896);
	public static final String BUNDLE_ERROR_WRONG_PRICES = TextDecoder.decrypt(new byte[]{}, 23438);
	public static final String BUNDLE_KEY = PlainDecoder.decode(new byte[]{}, 3478);
	public static final String ACTIVITY_ID_KEY = AltStringDecoder.decode(new byte[]{}, 10858);


	// DUPLICATE_REQUEST_ID
	public static final int ERROR_CODE_DUPLICATE_REQUEST_ID = 45;
	/**
	 * 401 is the only three-digit server code and lies far below the SDK block starting at 10000,
	 * so it cannot collide with SDK codes.
	 */
	public static final int ERROR_CODE_BAD_SIGNATURE = 401;
	public static final int ERROR_CODE_NEW_SUBSCRIPTION_FORBIDDEN = 49;

	/**
	 * SDK-side error codes.
	 */
	public static final int SDK_INTERNAL_ERROR = 10000;
	/**
	 * SDK-side codes run from 10000 to 10009 and then 100010 and 100011. Every one is at least
	 * 10000, above the largest server code of 401, so a single int can carry either kind without
	 * ambiguity.
	 */
	public static final int SDK_AUTHENTICATION_ERROR = 10001;
	public static final int SDK_NO_CONNECTION_ERROR = 10002;
	public static final int SDK_CONNECTION_ERROR = 10003;
	public static final int SDK_BAD_RESPONSE_ERROR = 10004;
	public static final int SDK_USER_CANCELLED_ERROR = 10005;
	public static final int SDK_ALREADY_SUBSCRIBED_ERROR = 10006;
	public static final int SDK_ALREADY_PURCHASED_ERROR = 10007;
	public static final int SDK_CANNOT_VERIFY_TRANSACTION_ERROR = 10008;
	public static final int SDK_NO_SIM_ERROR = 10009;
	public static final int SDK_NOT_INITIALIZED = 100010;
	public static final int SDK_VERSIONING_FAILED = 100011;


	/**
	 * 1400 differs from every request type (1301 to 1305) and from both response results (111 and
	 * 112), so a check against any of those never matches it.
	 */
	public static final int SDK_IDLE_STATE = 1400;


	/**
	 * Response code for purchase operation.
	 */
	public static final int RESPONSE_RESULT_OK = 111;
	/**
	 * Only these two outcome values exist; any other number is neither OK nor NOK.
	 */
	public static final int RESPONSE_RESULT_NOK = 112;

	/**
	 * Types of purchase request.
	 */
	public static final int REQUEST_TYPE_PURCHASE = 1301;
	/**
	 * sendRequest accepts exactly these five values. A Bundle without the type key yields the
	 * default -1, and both -1 and any other value, such as 1306, throw DebugStatusException. A
	 * value such as 1303 starts a session when none is active and otherwise throws
	 * ValidationException.
	 */
	public static final int REQUEST_TYPE_REFUND = 1302;
	public static final int REQUEST_TYPE_CANCEL_TRANSACTION = 1305;
	public static final int REQUEST_TYPE_CHECK_ACCESS = 1303;
	public static final int REQUEST_TYPE_CHECK_PRODUCT = 1304;


	/**
	 * Product types.
	 */
	public static final int PRODUCT_TYPE_ACT = 0;
	/**
	 * 0 and 1 are the only product types defined.
	 */
	public static final int PRODUCT_TYPE_SUBSCRIPTION = 1;

	/**
	 * Product schedules.
	 */
	public static final int SCHEDULE_ACT = 0;
	/**
	 * Subscription schedules pair up by period: week is 1 and 2, month is 3 and 4, day is 5 and 6.
	 * The plain variant is odd and the multimedia variant is even, while 0 is the one-shot act.
	 */
	public static final int SCHEDULE_SUBSCRIPTION_WEEK = 1;
	public static final int SCHEDULE_MULTIMEDIA_SUBSCRIPTION_WEEK = 2;
	public static final int SCHEDULE_SUBSCRIPTION_MONTH = 3;
	public static final int SCHEDULE_MULTIMEDIA_SUBSCRIPTION_MONTH = 4;
	public static final int SCHEDULE_SUBSCRIPTION_DAY = 5;
	public static final int SCHEDULE_MULTIMEDIA_SUBSCRIPTION_DAY = 6;

}
