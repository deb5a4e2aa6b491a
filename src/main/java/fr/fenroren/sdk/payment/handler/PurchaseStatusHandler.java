/*
 * Asks PaymentCore.queryCharge for a purchase's charge status and passes the outcome to
 * PaymentSession.startPaymentActivity as a Bundle with request type 1302. An empty token means
 * success, with response result 111. A non-empty token or a caught failure means 112 plus an error
 * code: the token's check value, 10002 for a refused connection, 10003 for protocol and other I/O
 * errors, or 10004 for JSON or DetailedException failures. The purchase id from the input is
 * copied through on every path that reaches the activity.
 */
package fr.fenroren.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.PaymentSession;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.token.Token;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PurchaseStatusHandler {
	/** The Context handler **/
	private Context context;

	public static int[] constantTable = {-127, 83, -50, -132, 167, -68, -115, 27, -65, -101, 95, -178, -186, 150, -37, -154, 76, -93, -69, 53, -18, -51, 137, -168, -62, 28, -51, -199, 187, -90, -18, 90, -136, -134, 46, -67, -107, 50, -70, -184, 112, -72, -112, 4, -115, -174, 59, -165, -162, 192, -144, -128, 105, -195, -188, 82, -61, -89, 65, -26, -127, 32, -26, -75, 12, -7, -58, 93, -167, -103, 127, -119, -107, 49, -192, -77, 152, -141, -138, 51, -38, -110, 150, -142, -167, 86, -20, -73, 16, -112};

	public static int constantB = 335;

	public static int constantC = 2081;

	public static int constantD = 3411;

	public static int constantE = 6099;

	public static int constantF = 351;

	public static int constantG = 1190;

	public static int constantH = 2835;

	public static int constantI = 6112;

	public static int constantJ = 3762;

	public static int constantK = 1987;

	public static int constantL = 4038;

	public static int constantM = 5160;

	public static int constantN = 9520;

	public static int constantO = 5511;

	public static int constantP = 4893;

	public static int constantQ = 8795;

	public static int constantR = 529;

	public static int constantS = 4107;

	public static int constantT = 634;

	public static int constantU = 6409;

	public static int constantV = 1372;

	public static int constantW = 3813;

	public static int constantX = 515;

	public static int constantY = 4101;

	public static int constantZ = 3540;

	public PurchaseStatusHandler(Context context) {
		this.context = context;
	}

	/**
	 * Returns 3 when a debugger is attached, 2 otherwise.
	 */
	public static int getDebugState() {
		return Debug.isDebuggerConnected() ? 3 : 2;
	}

	/**
	 * Method to report the purchase status
	 * @param paymentManager PaymentManager
	 * @param paymentInfo
	 * @throws AuthenticationException
	 * @throws DetailedMessageException
	 */
	public void reportPurchaseStatus(PaymentCore paymentManager, Bundle paymentInfo) throws AuthenticationException, DetailedMessageException {
		

		// Exactly one branch below fills this, and it is completed after the try block.
		Bundle result = new Bundle();

		try {
			Token statusToken = paymentManager.queryCharge(context, paymentInfo);
			// Here a non-empty token counts as the failure case, and its check value is reported
			// as the error code.
			if (!statusToken.isEmpty()) {
				result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
				result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
				result.putInt(PaymentConstants.ERROR_CODE_KEY, statusToken.getCheckValue());

			} else {
				result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
				result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
			}

		} catch (ConnectException ue) {
			// ConnectException is a subclass of IOException, so this clause must come before the
			// IOException one to keep its own code 10002 instead of 10003.
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10002);
			
			
		} catch (AuthenticationException ae) {
			// Rethrown before any result is built, so no activity is started and the caller must
			// handle it.
			throw ae;
			
			
		} catch (ClientProtocolException ape) {
			// ClientProtocolException also extends IOException and gets the same 10003, so this
			// clause only has to stay above the IOException one to be reached.
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10003);
						

		} catch (IOException ioe) {
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10003);
			
			
		} catch (JSONException je) {
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10004);
			
			
		} catch (DetailedException e) {
			result.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 112);
			result.putString(PaymentConstants.PURCHASE_ID_KEY, paymentInfo.getString(PaymentConstants.PURCHASE_ID_KEY));
			result.putInt(PaymentConstants.ERROR_CODE_KEY, 10004);			
		}

		// Added after the try block so it is present on every path that does not throw, including
		// all failures.
		result.putInt(PaymentConstants.REQUEST_TYPE_KEY, 1302);
		// The subscription and transaction handlers call sendResult, but this handler starts the
		// payment activity with the outcome.
		PaymentSession.getInstance().startPaymentActivity(result);
	}
}
