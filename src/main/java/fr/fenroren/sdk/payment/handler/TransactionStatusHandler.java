/*
 * Looks up a transaction through PaymentCore.queryStatus and delivers the outcome through
 * PaymentSession.sendResult. The returned DatedToken's check value decides the outcome. A value of
 * -1 or below means success, and the token's reference and time in milliseconds are sent as the
 * transaction id and transaction date. A value of 0 or above is sent as the error code. Exceptions
 * map to 10002, 10003 or 10004 as in the purchase and subscription handlers. An
 * AuthenticationException is rethrown, so no result is sent. A static debugger probe matches the
 * one in BaseHandler.
 */
package fr.fenroren.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.PaymentSession;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.token.DatedToken;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Queries a transaction's status and sends the outcome through PaymentSession.sendResult, keyed by
 * product id with 111 or 112 as the response result.
 */
public class TransactionStatusHandler {
	/** The Context handler **/
	private Context context;

	public static int[] constantTable = {-13, 66, -167, -143, 1, -55, -78, 2, -153, -167, 75, -151, -135, 51, -118, -59, 127, -107, -129, 111, -38, -166, 16, -186, -102, 96, -135, -84, 52, -70, -113, 127, -126, -102, 92, -195, -176, 128, -199, -91, 82, -34, -102, 69, -170, -146, 132, -196, -128, 39, -65, -50, 48, -124, -162, 196, -179, -152, 165, -104, -139, 178, -179, -111, 157, -175, -199, 180, -111, -97, 177, -82, -86, 36, -35, -132, 146, -164, -118, 25, -9, -43, 147, -175, -117, 31, -48, -165, 104, -178};

	public static int constantB = 5895;

	public static int constantC = 5449;

	public static int constantD = 925;

	public static int constantE = 4379;

	public static int constantF = 3028;

	public static int constantG = 4545;

	public static int constantH = 3449;

	public static int constantI = 4295;

	public static int constantJ = 5601;

	public static int constantK = 5406;

	public static int constantL = 606;

	public static int constantM = 524;

	public static int constantN = 349;

	public static int constantO = 1768;

	public static int constantP = 2267;

	public static int constantQ = 3031;

	public static int constantR = 5058;

	public static int constantS = 1734;

	public static int constantT = 1063;

	public static int constantU = 2451;

	public static int constantV = 608;

	public static int constantW = 8529;

	public static int constantX = 6958;

	public static int constantY = 96;

	public static int constantZ = 6548;

	public TransactionStatusHandler(Context context) {
		this.context = context;
	}

	/**
	 * Returns 3 when a debugger is attached, 2 otherwise.
	 */
	public static int getDebugState() {
		return Debug.isDebuggerConnected() ? 3 : 2;
	}

	/**
	 * Method to report the transaction status
	 * @param paymentManager PaymentManager
	 * @param paymentInfo
	 */
	public void reportTransactionStatus(PaymentCore paymentManager, Bundle paymentInfo) throws AuthenticationException, DetailedMessageException {

		Bundle result = new Bundle();

		try {

			DatedToken datedToken = paymentManager.queryStatus(context, paymentInfo);
			// For example, a check value of 0 reports 112 with error code 0. Only -1 and below
			// reach the success branch.
			if (datedToken.getCheckValue() > -1) {
				result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
				result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
				result.putInt(PaymentConstants.ERROR_CODE_KEY, datedToken.getCheckValue());

			} else {

				result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
				result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
				// Success is the only branch that adds the transaction id and date, so an error
				// result has neither key.
				result.putString(PaymentConstants.TRANSACTION_ID_KEY, datedToken.getReference());
				result.putLong(PaymentConstants.TRANSACTION_DATE_KEY, datedToken.getTimeMillis());
			}

		} catch (ConnectException ue) {
			// Reached for a refused connection. This clause comes before the IOException one
			// because ConnectException is an IOException subclass, and reordering them would turn
			// 10002 into 10003.
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10002);
			
			
		} catch (AuthenticationException ae) {
			// Not turned into an error result, because the exception leaves the method before
			// sendResult.
			throw ae;
			
			
		} catch (ClientProtocolException ape) {
			// A ClientProtocolException is also an IOException and reports the same 10003 as the
			// generic I/O clause below.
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
			// JSON failures and DetailedException both report 10004.
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10004);
			
			
		} catch (DetailedException e) {
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PRODUCT_ID_KEY, paymentInfo.getString(PaymentConstants.PRODUCT_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10004);			
		}

		// Sends exactly one result on every path that did not rethrow, always including the
		// product id from the input.
		PaymentSession.getInstance().sendResult(result);
	}

}
