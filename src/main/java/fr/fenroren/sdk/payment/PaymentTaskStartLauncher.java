package fr.fenroren.sdk.payment;

/**
 * Runnable that starts a new {@link RequestTask} for the payment activity.
 * 
 */
class PaymentTaskStartLauncher implements Runnable {
	
	/**
	 * The payment activity.
	 */
	final PaymentActivity activity;
	
	/**
	 * Instantiates a new payment task start launcher.
	 *
	 * @param activity the payment activity passed to the {@link RequestTask}.
	 */
	PaymentTaskStartLauncher(PaymentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
    	new RequestTask(this.activity).execute();
    }
    
}
