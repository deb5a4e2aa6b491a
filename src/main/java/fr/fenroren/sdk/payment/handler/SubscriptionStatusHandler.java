/*
 * Submits a subscription request through PaymentCore.submitForm and reports the outcome once
 * through PaymentSession.sendResult. A TimestampedToken with a check value of -1 or below is a
 * success. It supplies its token string as the subscription status and its time in milliseconds as
 * the last renewal date. Any other check value, or a caught failure, becomes an error code: 10002
 * for a refused connection, 10003 for protocol and I/O errors, and 10004 for JSON or
 * DetailedException failures. An AuthenticationException propagates, and nothing is sent.
 */
package fr.fenroren.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.PaymentSession;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.token.TimestampedToken;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Queries subscription status and passes the outcome to PaymentSession as a Bundle. Every path fills
 * RESPONSE_RESULT_KEY with 111 (success) or 112 (error), plus the product id.
 */
public class SubscriptionStatusHandler {
	/** The Context handler **/
	private Context context;

	public static int[] constantTable = {14, -7, 16, 44, -6, 123, 120, -144, 103, 27, -7, 48, 175, -24, 88, 140, -163, 68, 96, -43, 101, 152, -115, 37, 48, -78, 165, 105, -44, 178, 67, -33, 171, 66, -24, 115, 73, -190, 127, 69, -27, 7, 29, 
		-16, 29, 104, -23, 160, 134, -177, 89, 65, -14, 55, 176, -10, 46, 141, -50, 189, 114, -63, 66, 148, -66, 192, 178, -74, 26, 62, 
		-168, 133, 59, -81, 163, 198, -23, 6, 138, -107, 92, 95, -97, 84, 141, -181, 133, 197, -168, 109};

	public static int constantB = 4338;

	public static int constantC = 504;

	public static int constantD = 3826;

	public static int constantE = 1018;

	public static int constantF = 466;

	public static int constantG = 4071;

	public static int constantH = 17;

	public static int constantI = 1095;

	public static int constantJ = 8410;

	public static int constantK = 8579;

	public static int constantL = 9296;

	public static int constantM = 7624;

	public static int constantN = 1852;

	public static int constantO = 4883;

	public static int constantP = 4082;

	public static int constantQ = 3275;

	public static int constantR = 6181;

	public static int constantS = 7000;

	public static int constantT = 7883;

	public static int constantU = 9736;

	public static int constantV = 9655;

	public static int constantW = 3727;

	public static int constantX = 2170;

	public static int constantY = 9546;

	public static int constantZ = 2948;

	public SubscriptionStatusHandler(Context context) {
		this.context = context;
	}

	/**
	 * Method to report the subscription status
	 * @param paymentManager PaymentManager
	 * @param paymentInfo
	 * @throws AuthenticationException
	 * @throws DetailedMessageException
	 */
	public void reportSubscriptionStatus (PaymentCore paymentManager, Bundle paymentInfo) throws AuthenticationException, DetailedMessageException {
		
		Bundle result = new Bundle();

		try {
			TimestampedToken token = paymentManager.submitForm(context, paymentInfo);
			// Any check value of 0 or more is an error. For example, 5 yields response 112 with
			// error code 5, while -1 yields 111.
			if (token.getCheckValue() > -1) {
				result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
				result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
				result.putInt(PaymentConstants.ERROR_CODE_KEY, token.getCheckValue());

			} else {
				result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
				result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
				// Only success results carry the status string and renewal time, and error results
				// carry ERROR_CODE_KEY instead.
				result.putString(PaymentConstants.SUBSCRIPTION_STATUS_KEY, token.getToken());
				result.putLong(PaymentConstants.LAST_RENEWAL_DATE_KEY, token.getTimeMillis());
			}

		} catch (ConnectException ue) {
			// This clause must stay above the IOException one because ConnectException is an
			// IOException. Otherwise a refused connection would report 10003.
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10002);
			
			
		} catch (AuthenticationException ae) {
			// Propagates to the caller before sendResult, so no result is delivered for an
			// authentication failure.
			throw ae;
			
			
		} catch (ClientProtocolException ape) {
			// This is also an IOException subclass, and its code matches the generic I/O clause.
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10003);
						

		} catch (IOException ioe) {
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10003);
			
			
		} catch (JSONException je) {
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10004);
			
			
		} catch (DetailedException e) {
			// Shares 10004 with JSON errors, so the receiver cannot tell the two apart.
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10004);			
		}
		
		// Reached after every path except the rethrown AuthenticationException, so each of those
		// calls sends exactly one result.
		PaymentSession.getInstance().sendResult(result);
	}

}
