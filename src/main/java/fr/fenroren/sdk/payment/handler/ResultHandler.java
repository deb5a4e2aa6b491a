/*
 * Picks the dialog for a payment response, records the outcome in a PreferenceStore, and maps
 * error codes to a pair of texts from PropertiesStore. createPaymentFragment takes one of three
 * paths. A response with a non-negative check value gets an error view. A HashedCredential
 * response gets a success view whose fields go both to the store and to the activity extras. A
 * missing response or a positive authentication value gets an error view. Both error paths call
 * errorMessages, so the shown texts match the code saved under ERROR_CODE_KEY.
 */
package fr.fenroren.sdk.payment.handler;

import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentActivity;
import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.token.HashedCredential;
import fr.fenroren.sdk.payment.token.SecureBase;
import fr.fenroren.sdk.payment.storage.PreferenceStore;
import fr.fenroren.sdk.payment.ui.DialogView;
import fr.fenroren.sdk.payment.ui.IconDetailView;
import fr.fenroren.sdk.payment.ui.IconMessageView;

public class ResultHandler extends BaseHandler {

   public static int[] commandCodes = { 196, -47, 59, 101, -83, 104, 137, -196, 110, 116, -69, 100, 67, -103, 147, 89, -29, 30, 125, -83, 149, 73, -43, 26, 47, -6, 25, 147, -146, 199, 56, -57, 133, 124, -62, 166, 165, -119, 90, 122, -162, 163, 170, -161, 175, 181, -22, 33, 73, -51, 114, 123, -94, 179, 88, -22, 129, 96, -68, 62, 38, -83, 78, 52, -123, 117, 79, -42, 188, 19, -68, 114, 16, -20, 127, 25, -87, 132, 146, -44, 83, 173, -91, 51, 182, -6, 88, 198, -185, 74 };
   public static int constantB = 1396;
   public static int constantC = 1996;
   public static int constantD = 3860;
   public static int constantE = 910;
   public static int constantF = 4046;
   public static int constantG = 7468;
   public static int constantH = 6979;
   public static int constantI = 5649;
   public static int constantJ = 7548;
   public static int constantK = 6256;
   public static int constantL = 2355;
   public static int constantM = 15;
   public static int constantN = 1099;
   public static int constantO = 1575;
   public static int constantP = 4957;
   public static int constantQ = 6896;
   public static int constantR = 4909;
   public static int constantS = 3901;
   public static int constantT = 1224;
   public static int constantU = 5024;
   public static int constantV = 1312;
   public static int constantW = 8778;
   public static int constantX = 4415;
   public static int constantY = 8844;
   public static int constantZ = 433;

	public ResultHandler(PaymentActivity activity) { super(activity); }

	@Override
	public DialogView createPaymentFragment(SecureBase response, int authenticationValue, PreferenceStore store) {
		// Each branch below assigns a view, so null is never returned.
		DialogView fragment = null;
		Bundle bundle = new Bundle();
		// A positive authenticationValue overrides any response and goes to the last branch. A
		// null response goes there too and reports 10000.
		if(response != null && authenticationValue <= 0) {
			// A check value of 0 or more is an error code. Below 0, the else branch casts to
			// HashedCredential without checking, so that case requires the response to be one.
			if(response.getCheckValue() > -1) {
				// Step code 33 is set on both error paths and 36 on the success path.
				activity.setStepCode(33);
				fragment = new IconDetailView(activity,response.getCheckValue());
				bundle.putInt(PaymentConstants.ERROR_CODE_KEY,response.getCheckValue());					
				store.saveBundle(bundle);					
				// For example, check value 41 gives the keyM text and the fixed keyAT text, with
				// no number formatted in.
				String[] errorMessages = errorMessages(response.getCheckValue());
				((IconDetailView)fragment).setDetails(errorMessages[0],errorMessages[1]);
			}
			else {
				activity.setStepCode(36);
				// The same four credential fields and result 111 are written both to the store
				// bundle and to the activity extras below, so a new field must be added in both
				// places.
				bundle.putString(PaymentConstants.PRODUCT_ID_KEY,((HashedCredential)response).getSalt());
				bundle.putString(PaymentConstants.PURCHASE_ID_KEY,((HashedCredential)response).getSecret());
				bundle.putInt(PaymentConstants.PURCHASE_TYPE_KEY,((HashedCredential)response).getCounter());
				bundle.putBoolean(PaymentConstants.AUTO_CONFIRM_KEY,((HashedCredential)response).isFlagSet());
				bundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY,111);
				store.saveBundle(bundle);
				activity.putExtraString(PaymentConstants.PRODUCT_ID_KEY,((HashedCredential)response).getSalt());
				activity.putExtraString(PaymentConstants.PURCHASE_ID_KEY,((HashedCredential)response).getSecret());
				activity.putExtraInt(PaymentConstants.PURCHASE_TYPE_KEY,((HashedCredential)response).getCounter());
				activity.putExtraBoolean(PaymentConstants.AUTO_CONFIRM_KEY,((HashedCredential)response).isFlagSet());
				activity.putExtraInt(PaymentConstants.RESPONSE_RESULT_KEY,111);
				fragment = new IconMessageView(activity);
			}			
		}
		else {
			activity.setStepCode(33);
			// For example, a null response with authenticationValue 0 reports 10000. An
			// authenticationValue of 401 reports 401, which falls in the first group of
			// errorMessages.
			int errorCode = authenticationValue > 0 ? authenticationValue : 10000;
			String[] errorMessages = errorMessages(errorCode);
			fragment = new IconDetailView(activity,errorCode);
			((IconDetailView)fragment).setDetails(errorMessages[0],errorMessages[1]);
			bundle.putInt(PaymentConstants.ERROR_CODE_KEY,errorCode);
			// Unlike the success path, only the error code is saved, and the activity extras are
			// left untouched.
			store.saveBundle(bundle);
		}
		return fragment;
	}

	// Maps an error code to its title and message texts.
	public static String[] errorMessages(int errorCode) {
		String[] errorMessages;
		// Some groups format errorCode into a template (keyL, keyAm, keyBe), while single codes
		// such as 41, 68 or 20 get fixed texts. Unlisted codes take the default branch, so code 7
		// gives keyM with the keyL template formatted with 7.
		switch (errorCode) {
			case 0:
			case 1:
			case 15:
			case 21:
			case 26:
			case 29:
			case 401:
				// errorCode is the only format argument, so the template stored under keyL decides
				// where the number appears.
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyM),String.format(PropertiesStore.getValue(PropertiesStore.keyL),errorCode)};
				break;
			case 19:
			case 24:
			case 33:
			case 8:
			case 34:
			case 5:
			case 22:
				// Titled by keyAl, with the keyAm template filled with the code.
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),String.format(PropertiesStore.getValue(PropertiesStore.keyAm),errorCode)};
				break;
			case 25:
			case 47:
				// Same pair as the first group and the default branch.
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyM),String.format(PropertiesStore.getValue(PropertiesStore.keyL),errorCode)};
				break;
			case 41:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyM),PropertiesStore.getValue(PropertiesStore.keyAT)};
				break;
			case 68:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyAY)};
				break;
			case 71:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyAZ)};
				break;
			case 20:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyAS)};
				break;
			case 49:
			case 10006:
				// Code 49 and 10006 share the keyJ text.
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyJ)};
				break;
			case 28:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyI)};
				break;
			case 32:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyM),PropertiesStore.getValue(PropertiesStore.keyAU)};
				break;
			case 35:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyAX)};
				break;
			case 10007:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyAl),PropertiesStore.getValue(PropertiesStore.keyK)};
				break;
			case 10000:
			case 10001:
			case 10002:
			case 10003:
			case 10004:
			case 10005:
			case 10008:
				// Covers the 10002 to 10004 codes ResponseSender emits, plus 10000 from the
				// null-response path. 10006 and 10007 are handled above and do not reach this
				// group.
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyBf),String.format(PropertiesStore.getValue(PropertiesStore.keyBe),errorCode)};
				break;
			default:
				errorMessages = new String[] {PropertiesStore.getValue(PropertiesStore.keyM),String.format(PropertiesStore.getValue(PropertiesStore.keyL),errorCode)};
				break;
		}
		// Always two elements. Element 0 and element 1 are passed to setDetails in that order.
		return errorMessages;
	}

}
