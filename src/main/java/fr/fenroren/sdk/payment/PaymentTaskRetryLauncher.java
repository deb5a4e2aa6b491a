package fr.fenroren.sdk.payment;

/**
 * Runnable that starts a new {@link RequestTask} for the payment activity.
 * 
 */
class PaymentTaskRetryLauncher implements Runnable {
	
	/**
	 * The payment activity.
	 */
	final PaymentActivity activity;
	
	/**
	 * Instantiates a new payment task retry launcher.
	 *
	 * @param activity the payment activity passed to the {@link RequestTask}.
	 */
	PaymentTaskRetryLauncher(PaymentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
    	new RequestTask(this.activity).execute();
    }
    
}
