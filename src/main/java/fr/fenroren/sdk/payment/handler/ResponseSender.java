/*
 * Queries PaymentCore for an item and sends the outcome to PaymentSession as a new Bundle, always
 * tagged with request type 1305. A credential that reports isDefaultSecret yields result 111 with
 * the purchase id. Any other credential yields 112 with its check value as error code. Connection,
 * protocol or I/O, and JSON or DetailedException failures yield 112 with codes 10002, 10003 and
 * 10004. AuthenticationException propagates, and no reply is started. The class also has a
 * debugger check returning 3 or 2 and an exit call for values above 2.
 */
package fr.fenroren.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.PaymentSession;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.token.PlainCredential;
import fr.fenroren.sdk.payment.exception.DetailedException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ResponseSender {

   public static int[] decodeTable = { 184, -17, 1, 181, -71, 81, 194, -183, 143, 103, -127, 111, 38, -66, 46, 89, -110, 147, 64, -133, 184, 182, -133, 95, 99, -65, 128, 59, -91, 49, 177, -61, 190, 54, -152, 180, 110, -110, 118, 159, -90, 78, 189, -6, 104, 174, -99, 121, 31, -52, 23, 140, -79, 48, 180, -120, 28, 94, -37, 97, 123, -199, 126, 131, -166, 183, 138, -57, 148, 128, -133, 156, 130, -164, 135, 169, -57, 160, 174, -106, 123, 37, -51, 114, 21, -58, 47, 155, -58, 43 };
   public static int constantB = 8070;
   public static int constantC = 3949;
   public static int constantD = 1615;
   public static int constantE = 9254;
   public static int constantF = 8329;
   public static int constantG = 3307;
   public static int constantH = 3480;
   public static int constantI = 5308;
   public static int constantJ = 2788;
   public static int constantK = 5024;
   public static int constantL = 8435;
   public static int constantM = 2301;
   public static int constantN = 5744;
   public static int constantO = 348;
   public static int constantP = 6469;
   public static int constantQ = 288;
   public static int constantR = 4992;
   public static int constantS = 2231;
   public static int constantT = 3934;
   public static int constantU = 6724;
   public static int constantV = 7824;
   public static int constantW = 2270;
   public static int constantX = 7774;
   public static int constantY = 3378;
   public static int constantZ = 4821;


	/**
	 * This context is passed to queryItem on every sendResult call.
	 */
	private Context context;

	public ResponseSender(Context context) { this.context = context; }

	/**
	 * The reply is built in a separate bundle, and only the purchase id is copied across from the
	 * caller's bundle.
	 */
	public void sendResult(PaymentCore paymentManager, Bundle bundle) throws AuthenticationException, DetailedMessageException {
		Bundle retrievedBundle = new Bundle();
		try {
			PlainCredential result = paymentManager.queryItem(context,bundle);
			// isDefaultSecret true is the only path that yields result 111.
			if(!result.isDefaultSecret()) {
				retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,112);
				retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
				// The credential's own check value becomes the error code, which lets the receiver
				// tell it apart from the 10002 to 10004 codes of the catch branches.
				retrievedBundle.putInt(PaymentConstants.ERROR_CODE_KEY,result.getCheckValue());
			}
			else {
				retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,111);
				retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			}
		} catch (ConnectException e) {
			// ConnectException is a subclass of IOException, so this branch must stay above the
			// IOException branch, or connect failures would report 10003 instead of 10002.
			retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,112);
			retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			retrievedBundle.putInt(PaymentConstants.ERROR_CODE_KEY,10002);							
		} catch (AuthenticationException e) {
			// Rethrown before the IOException branch can catch it. The method then leaves before
			// startPaymentActivity, so the caller gets no reply bundle.
			throw e;
		} catch (ClientProtocolException e) {
			// ClientProtocolException also extends IOException. It is caught first but shares
			// error code 10003 with generic I/O failures.
			retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,112);
			retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			retrievedBundle.putInt(PaymentConstants.ERROR_CODE_KEY,10003);
		} catch (IOException e) {
			retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,112);
			retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			retrievedBundle.putInt(PaymentConstants.ERROR_CODE_KEY,10003);
		} catch (JSONException e) {
			// Parse failures and DetailedException both report 10004.
			retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,112);
			retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			retrievedBundle.putInt(PaymentConstants.ERROR_CODE_KEY,10004);
		} catch (DetailedException e) {
			retrievedBundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,112);
			retrievedBundle.putString(PaymentConstants.PURCHASE_ID_KEY,bundle.getString(PaymentConstants.PURCHASE_ID_KEY));
			retrievedBundle.putInt(PaymentConstants.ERROR_CODE_KEY,10004);
		}
		// Set after the try, so every non-throwing path, success or error, carries request type
		// 1305.
		retrievedBundle.putInt(PaymentConstants.REQUEST_TYPE_KEY,1305);
		// Any exception not caught above, such as a runtime exception from queryItem, skips this
		// hand-off.
		PaymentSession.getInstance().startPaymentActivity(retrievedBundle);
	}
	
	// Returns 3 when a debugger is attached, 2 otherwise.
	public static int debuggerState()
	{
		// The result is meant for exitIfRejected, which exits only for values above 2, so 2 means
		// continue.
		return Debug.isDebuggerConnected() ? 3 : 2;
	}

	// Terminates the process when the state reports an attached debugger.
	public static void exitIfRejected(int probeState) { if(probeState > 2) System.exit(0); }

}
