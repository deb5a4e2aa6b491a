/*
 * Picks the PaymentActivity's next DialogView from a purchase outcome, made of a SecureBase result
 * and an error code, and sets the activity's step code to match. For an error, getErrorMessages
 * reads a title and detail text from PropertiesStore; these are shown in an IconDetailView, and
 * the code is saved to the PreferenceStore as a Bundle. A successful Invoice instead leads to an
 * amount view, and its first item's price and proposal id are put on the activity as extras.
 * Nothing is saved to the store in that case.
 */
package fr.fenroren.sdk.payment.handler;

import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentActivity;
import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.model.ItemEntry;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.token.SecureBase;
import fr.fenroren.sdk.payment.storage.PreferenceStore;
import fr.fenroren.sdk.payment.ui.AmountDialogView;
import fr.fenroren.sdk.payment.ui.AmountMessageView;
import fr.fenroren.sdk.payment.ui.DialogView;
import fr.fenroren.sdk.payment.ui.IconDetailView;

public class PurchaseFlowHandler extends BaseHandler {
	public static int[] decodeTable = {-13, 66, -167, -143, 1, -55, -78, 2, -153, -167, 75, -151, -135, 51, -118, -59, 127, -107, -129, 111, -38, -166, 16, -186, -102, 96, -135, -84, 52, -70, -113, 127, -126, -102, 92, -195, -176, 128, -199, -91, 82, -34, -102, 69, -170, -146, 132, -196, -128, 39, -65, -50, 48, -124, -162, 196, -179, -152, 165, -104, -139, 178, -179, -111, 157, -175, -199, 180, -111, -97, 177, -82, -86, 36, -35, -132, 146, -164, -118, 25, -9, -43, 147, -175, -117, 31, -48, -165, 104, -178};

	public static int constantB = 2890;

	public static int constantC = 1487;

	public static int constantD = 4809;

	public static int constantE = 8102;

	public static int constantF = 9556;

	public static int constantG = 7667;

	public static int constantH = 3838;

	public static int constantI = 5493;

	public static int constantJ = 7365;

	public static int constantK = 6882;

	public static int constantL = 9440;

	public static int constantM = 6436;

	public static int constantN = 6634;

	public static int constantO = 2861;

	public static int constantP = 3849;

	public static int constantQ = 1095;

	public static int constantR = 4467;

	public static int constantS = 7474;

	public static int constantT = 8804;

	public static int constantU = 3768;

	public static int constantV = 7364;

	public static int constantW = 6890;

	public static int constantX = 3408;

	public static int constantY = 4544;

	public static int constantZ = 2911;

	public PurchaseFlowHandler(PaymentActivity activity) {
		super(activity);
	}

	/**
	 * Returns the title and the detail text shown for an error code.
	 */
	public static String[] getErrorMessages(int errorCode) {
		// Always builds a two-element array from PropertiesStore values, with the title first and
		// the detail second. Some detail values are used as String.format patterns, with the code
		// as the single argument. For example, 10003 gives the keyBf title and keyBe formatted
		// with 10003. An unlisted code such as 7 falls to the default and gets the keyM title with
		// keyL formatted with 7. Codes 0, 21, 26 and 401 produce exactly that default pair.
		String str[];
		switch (errorCode) {
			case 0:
			case 26:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				str[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyL), errorCode);
				return str;
			case 5:
			case 8:
			case 19:
			case 22:
			case 24:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyAm), errorCode);
				return str;
			// This case and the single-code cases after it show a fixed detail text, so the code
			// itself never appears in the message.
			case 20:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyAS);
				return str;
			case 21:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				str[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyL), errorCode);
				return str;
			case 28:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyI);
				return str;
			case 35:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyAX);
				return str;
			case 49:
			case 10006:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyJ);
				return str;
			case 68:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyAY);
				return str;
			case 71:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyAZ);
				return str;
			case 401:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				str[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyL), errorCode);
				return str;
			// The status handlers assign 10002, 10003 and 10004 to connection, protocol or I/O,
			// and JSON or DetailedException failures. createPaymentFragment substitutes 10000 when
			// it has neither a result nor a positive code.
			case 10000:
			case 10001:
			case 10002:
			case 10003:
			case 10004:
			case 10005:
			case 10008:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyBf);
				str[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyBe), errorCode);
				return str;
			case 10007:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				str[1] = PropertiesStore.getValue(PropertiesStore.keyK);
				return str;
			default:
				str = new String[2];
				str[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				str[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyL), errorCode);
				return str;
		}
	}

	@Override
	public DialogView createPaymentFragment(SecureBase result, int errorCode,
											PreferenceStore store) {
		// Branches are tested in order. The explicit codes 10007 and 10006 win even when a result
		// is present. After that, a result is used only with a code of zero or below, and
		// everything else is treated as an error.
		DialogView view = null;
		// Filled and saved only on error branches. The amount-view branches leave the stored
		// bundle untouched.
		Bundle bundle = new Bundle();
		if (errorCode == 10007) {
			activity.setStepCode(13);
			view = new IconDetailView(activity, errorCode);
			String[] messages = getErrorMessages(10007);
			((IconDetailView) view).setDetails(messages[0], messages[1]);
			bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10007);
			store.saveBundle(bundle);
		} else if (errorCode == 10006) {
			activity.setStepCode(13);
			view = new IconDetailView(activity, errorCode);
			String[] messages = getErrorMessages(10006);
			((IconDetailView) view).setDetails(messages[0], messages[1]);
			bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10006);
			store.saveBundle(bundle);
		} else if (result != null && errorCode <= 0) {
			// A check value of 0 or more is an error code carried by the result itself, and it is
			// shown and stored like a passed-in code.
			if (result.getCheckValue() > -1) {
				activity.setStepCode(13);
				bundle.putInt(PaymentConstants.ERROR_CODE_KEY, result.getCheckValue());
				store.saveBundle(bundle);
				view = new IconDetailView(activity, result.getCheckValue());
				String[] messages = getErrorMessages(result.getCheckValue());
				((IconDetailView) view).setDetails(messages[0], messages[1]);
			} else {
				// From here on the result is cast to Invoice, so a result of any other type fails
				// with ClassCastException. When there is a first item, its entry kind becomes the
				// activity's status message.
				if (((Invoice) result).getFirstItem() != null) {
					ItemEntry entry = ((Invoice) result).getFirstItem().getEntry();
					activity.setStatusMessage(entry.getKind());
				}
				// A rejected invoice is reported with the same code and texts as an explicit
				// 10006.
				if (((Invoice) result).isRejected()) {
					activity.setStepCode(13);
					bundle.putInt(PaymentConstants.ERROR_CODE_KEY, 10006);
					store.saveBundle(bundle);
					view = new IconDetailView(activity, 10006);
					String[] messages = getErrorMessages(10006);
					((IconDetailView) view).setDetails(messages[0], messages[1]);
				} else if (((Invoice) result).getFirstItem().getProposal() == null) {
					// A first item with no proposal selects step 15 and AmountMessageView, while a
					// proposal selects step 23 and AmountDialogView. Both paths put the price and
					// the proposal id as extras, and on this path the proposal id is null.
					activity.setStepCode(15);
					activity.putExtraFloat(PaymentConstants.PRICE_KEY, ((Invoice) result).getFirstItemPrice());
					activity.putExtraString(PaymentConstants.PROPOSAL_ID_KEY, ((Invoice) result).getFirstItem().getProposal());
					view = new AmountMessageView(activity, (Invoice) result);
				} else {
					activity.setStepCode(23);
					activity.putExtraFloat(PaymentConstants.PRICE_KEY, ((Invoice) result).getFirstItemPrice());
					activity.putExtraString(PaymentConstants.PROPOSAL_ID_KEY, ((Invoice) result).getFirstItem().getProposal());
					view = new AmountDialogView(activity, (Invoice) result);
				}
			}
		} else {
			// With neither a usable result nor a positive code, the code becomes 10000. For
			// example, a null result with code 0 shows the keyBf title and the keyBe detail
			// formatted with 10000, and 10000 is what gets stored.
			if (errorCode <= 0)
				errorCode = 10000;
			activity.setStepCode(13);
			view = new IconDetailView(activity, errorCode);
			String[] messages = getErrorMessages(errorCode);
			((IconDetailView) view).setDetails(messages[0], messages[1]);
			bundle.putInt(PaymentConstants.ERROR_CODE_KEY, errorCode);
			store.saveBundle(bundle);
		}
		// Every branch assigns a new view, so this override never returns the base class's null.
		return view;
	}

}
