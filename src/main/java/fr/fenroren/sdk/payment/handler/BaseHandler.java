/*
 * Shares the PaymentActivity that subclasses build their payment views for, and defines
 * createPaymentFragment, the hook that turns a SecureBase result, an error code and a
 * PreferenceStore into the DialogView to show. The base version gives no view, so a subclass such
 * as PurchaseFlowHandler overrides it. A static debugger check sits alongside.
 */
package fr.fenroren.sdk.payment.handler;

import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentActivity;
import fr.fenroren.sdk.payment.token.SecureBase;
import fr.fenroren.sdk.payment.storage.PreferenceStore;
import fr.fenroren.sdk.payment.ui.DialogView;

/**
 * Base class for handlers that build the payment activity's views
 */
public abstract class BaseHandler {
	/**
	 * Set by the constructor. Subclasses use it to set the step code, status message and extras on
	 * the activity whose views they build.
	 */
	protected PaymentActivity activity = null;

	public static int[] constantTable = {63, -2, 122, 28, -102, 132, 31, -6, 156, 131, -183, 196, 19, -27, 48, 135, -70, 45, 199, -108, 106, 119, -41, 159, 70, -176, 186, 146, -159, 118, 148, -91, 63, 176, -24, 195, 162, -153, 132, 163, -54, 111, 174, -29, 78, 77, -151, 110, 160, -95, 25, 170, -69, 160, 126, -98, 74, 197, -62, 73, 147, -157, 176, 51, -73, 81, 170, -10, 16, 190, -194, 184, 139, -66, 94, 199, -35, 92, 186, -103, 133, 165, -71, 57, 137, -179, 151, 155, -107, 83};

	public static int constantB = 7066;

	public static int constantC = 9730;

	public static int constantD = 7503;

	public static int constantE = 1283;

	public static int constantF = 5687;

	public static int constantG = 4476;

	public static int constantH = 2780;

	public static int constantI = 9244;

	public static int constantJ = 1708;

	public static int constantK = 6464;

	public static int constantL = 925;

	public static int constantM = 6584;

	public static int constantN = 2236;

	public static int constantO = 1204;

	public static int constantP = 5544;

	public static int constantQ = 5270;

	public static int constantR = 9223;

	public static int constantS = 2076;

	public static int constantT = 4948;

	public static int constantU = 8479;

	public static int constantV = 5342;

	public static int constantW = 7551;

	public static int constantX = 4774;

	public static int constantY = 3897;

	public static int constantZ = 669;

	public BaseHandler(PaymentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns 3 when a debugger is attached, 2 otherwise.
	 */
	public static int getDebugState() {
		return Debug.isDebuggerConnected() ? 3 : 2;
	}

	/**
	 * The default returns null, so a handler that does not override this produces no view for any
	 * input.
	 */
	public DialogView createPaymentFragment(SecureBase result, int errorCode, PreferenceStore store) {
		return null;
	}

}
