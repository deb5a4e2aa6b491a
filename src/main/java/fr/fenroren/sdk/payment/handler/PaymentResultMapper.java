package fr.fenroren.sdk.payment.handler;

import android.os.Bundle;
import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentActivity;
import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.storage.PreferenceStore;
import fr.fenroren.sdk.payment.token.Record;
import fr.fenroren.sdk.payment.token.SecureBase;
import fr.fenroren.sdk.payment.ui.DialogView;
import fr.fenroren.sdk.payment.ui.IconDetailView;
import fr.fenroren.sdk.payment.ui.IconMessageView;

/**
 * This class is responsible for constructing the fragment at the end of the flow
 *
 */

public class PaymentResultMapper extends BaseHandler {

    public static int codeB=4974;
    public static int codeC=6057;
    public static int codeD=716;
    public static int codeE=4718;
    public static int codeF=5162;
    public static int codeG=7355;
    public static int codeH=9951;
    public static int codeI=3785;
    public static int codeJ=5913;
    public static int codeK=4814;
    public static int codeL=9478;
    public static int codeM=6908;
    public static int codeN=8989;
    public static int codeO=5816;
    public static int codeP=8165;
    public static int codeQ=1807;
    public static int codeR=7064;
    public static int codeS=354;
    public static int codeT=3296;
    public static int codeU=8547;
    public static int codeV=5244;
    public static int codeW=1211;
    public static int codeX=5028;
    public static int codeY=1631;
    public static int codeZ=505;

    public static int[] errorCodeTable = {133,  -101, 80,   84,   -118, 67,
                                          149,  -178, 163,  100,  -63,  173,
                                          146,  -151, 49,   43,   -105, 83,
                                          181,  -197, 116,  143,  -41,  5,
                                          192,  -59,  190,  89,   -68,  139,
                                          181,  -5,   82,   175,  -172, 150,
                                          122,  -66,  117,  54,   -114, 96,
                                          73,   -128, 94,   137,  -141, 142,
                                          141,  -182, 83,   18,   -31,  150,
                                          87,   -107, 169,  146,  -25,  186,
                                          174,  -120, 189,  195,  -167, 106,
                                          164,  -33,  131,  146,  -196, 87,
                                          166,  -17,  137,  60,   -23,  191,
                                          22,   -49,  147,  154,  -113, 57,
                                          78,   -192, 164,  114,  -153, 71 };

    /**
     * Maps an error code to a two-entry array: title, then detail text. Codes without a case fall
     * to the default and show the generic error title with the code formatted in.
     */
    public static String[] getMessagesForCode(int errorCode)
    {
		String message[] = new String[2];
		switch (errorCode) {
			case 0:
			case 15:
			case 21:
			case 26:
			case 29:
			case 401:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				// The format text must hold exactly one integer placeholder, because the raw code
				// is passed to String.format; the same holds for the failure and internal-error
				// formats.
				message[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyL), errorCode);
				break;
			case 5:
			case 8:
			case 19:
			case 22:
			case 24:
			case 33:
			case 34:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyAm), errorCode);
				break;
			case 20:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyAS);
				break;
			case 30:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyAC);
				break;
			case 35:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyAX);
				break;
			case 32:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyAU);
				break;
			case 41:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyAT);
				break;
			// Codes 10000 to 10008 share the internal-error texts, except 10006 and 10007, which
			// have their own messages.
			case 10000:
			case 10001:
			case 10002:
			case 10003:
			case 10004:
			case 10005:
			case 10008:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyBf);
				message[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyBe), errorCode);
				break;
			case 10006:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyJ);
				break;
			case 10007:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyK);
				break;
			case 68:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyAl);
				message[1] = PropertiesStore.getValue(PropertiesStore.keyAY);
				break;
			default:
				message[0] = PropertiesStore.getValue(PropertiesStore.keyM);
				message[1] = String.format(PropertiesStore.getValue(PropertiesStore.keyL), errorCode);

		}
        return message;
    }

    public PaymentResultMapper(PaymentActivity activity) {
        super(activity);
    }

    @Override
    public DialogView createPaymentFragment(SecureBase record, int code, PreferenceStore preferences) {
		DialogView dialogView = null;
        Bundle bundle = new Bundle();
        // A record is only read when no positive code came in; a positive code always wins and
        // takes the error branch below, even if a record is present.
        if (record != null && code <= 0) {
            // Any check value of 0 or above counts as a local error, so 0 is a failure here, not
            // success.
            if (record.getCheckValue() > -1) {
                // local error found in record
                activity.setStepCode(25);
                // The error code is stored before the view is built, so the saved bundle holds it
                // even if the view is never shown.
                bundle.putInt(PaymentConstants.ERROR_CODE_KEY, record.getCheckValue());
                preferences.saveBundle(bundle);
                // displays the error fragment
                dialogView = new IconDetailView(this.activity, record.getCheckValue());
				// Index 0 is the dialog title and index 1 is the detail text, as
				// getMessagesForCode fills them.
				String message[] = getMessagesForCode(record.getCheckValue());
				((IconDetailView) dialogView).setDetails(message[0], message[1]);
            } else {
                // success -> displays it
                activity.setStepCode(17);
                // fills all the fields using the record
                bundle.putString(PaymentConstants.PRODUCT_ID_KEY, ((Record) record).getName());
                // This branch assumes the record is a Record; any other SecureBase with a negative
                // check value fails on the cast.
                bundle.putString(PaymentConstants.PURCHASE_ID_KEY, ((Record) record).getDescription());
                bundle.putInt(PaymentConstants.PURCHASE_TYPE_KEY, ((Record) record).getQuantity());
                bundle.putBoolean(PaymentConstants.AUTO_CONFIRM_KEY, ((Record) record).isActive());
                // The same result value 111 goes to both the saved bundle and the activity extras
                // below; keep the two in step.
                bundle.putInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
                preferences.saveBundle(bundle);
                // fills activity extras
                activity.putExtraString(PaymentConstants.PRODUCT_ID_KEY, ((Record) record).getName());
                activity.putExtraString(PaymentConstants.PURCHASE_ID_KEY, ((Record) record).getDescription());
                activity.putExtraInt(PaymentConstants.PURCHASE_TYPE_KEY, ((Record) record).getQuantity());
                activity.putExtraBoolean(PaymentConstants.AUTO_CONFIRM_KEY, ((Record) record).isActive());
                activity.putExtraInt(PaymentConstants.RESPONSE_RESULT_KEY, 111);
                // displays the purchase fragment
                dialogView = new IconMessageView(this.activity);
            }
        } else {
            // error -> error fragment
            activity.setStepCode(25);
            // A null record with a code of 0 or below has no usable code, so it is shown as 10000,
            // the first internal error code.
            if (code <= 0) code = 10000;
            // fills the code error
            bundle.putInt(PaymentConstants.ERROR_CODE_KEY, code);
            preferences.saveBundle(bundle);
            // displays the error
            dialogView = new IconDetailView(this.activity, code);
			// The message is built from the same code that was stored, including the 10000
			// replacement.
			String message[] = getMessagesForCode(code);
			((IconDetailView) dialogView).setDetails(message[0], message[1]);
        }
        return dialogView;
    }

    /**
     * Returns 3 while a debugger is attached and 2 otherwise.
     */
    public static int getDebugMode()
    {
        if (Debug.isDebuggerConnected())
            return 0x03;

        return 0x02;
    }

}
