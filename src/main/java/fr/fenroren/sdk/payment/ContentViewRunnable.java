package fr.fenroren.sdk.payment;

/**
 * Defines a runnable that sets the current content view.
 * 
 */
class ContentViewRunnable implements Runnable {
    
	/**
	 * The payment activity.
	 */
	final PaymentActivity activity;
	
	/**
	 * Instantiates a new content view runnable.
	 *
	 * @param activity the payment activity whose content view is set.
	 */
	ContentViewRunnable(PaymentActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
    	this.activity.setContentView(this.activity.currentStep);
    }
    
}
