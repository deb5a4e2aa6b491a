package fr.fenroren.sdk.payment;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Thread that checks the session and starts the requested payment flow.
 * 
 */
class PaymentRequestThread extends Thread {
	
	/**
	 * The payment flow current object.
	 */
	final PaymentSession paymentFlow;
	
	/**
	 * The current activity.
	 */
	final Activity activity;
	
	/**
	 * Instantiates a new payment request thread.
	 *
	 * @param paymentFlow the payment flow.
	 * @param activity the current Activity.
	 */
	PaymentRequestThread(PaymentSession paymentFlow, Activity activity) {
		super();
		this.paymentFlow = paymentFlow;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		// Test if a token is available.
		if (TextUtils.isEmpty(this.paymentFlow.core.getToken())) {
			
			// No token: dispatch the result of the session check.
			if (this.paymentFlow.core.isAirplaneModeOn(this.paymentFlow.activity)) {
				this.paymentFlow.dispatchResult(this.paymentFlow.requestBundle.getInt(
						PaymentConstants.REQUEST_TYPE_KEY,
						-1),
						true);
			}
			
			else {
				this.paymentFlow.dispatchResult(this.paymentFlow.requestBundle.getInt(
						PaymentConstants.REQUEST_TYPE_KEY,
						-1),
						false);
			}
		}
		
		// If a token is available.
		else {
			
			// Tests if the activity is ready to launch the payment.
			if (!this.paymentFlow.isActivityReady(this.activity)) {
				this.paymentFlow.dispatchCode(this.paymentFlow.requestBundle.getInt(
						PaymentConstants.REQUEST_TYPE_KEY,
						-1));
			}
			
			// If yes
			else {
				switch (this.paymentFlow.requestState) {
				case 1 :
					this.paymentFlow.startPaymentActivity(this.paymentFlow.requestBundle);
					break;
				case 3 :
					this.paymentFlow.startDirectPayment();
					break;
				case 4 :
					this.paymentFlow.startBankPayment();
					break;
				case 5 :
					this.paymentFlow.startCardPayment();
					break;
				case 6 :
					this.paymentFlow.startStandardPayment();
					break;
				default :
					break;
				}
			}
		}
	}
}
