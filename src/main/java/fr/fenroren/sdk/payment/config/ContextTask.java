package fr.fenroren.sdk.payment.config;

import android.content.Context;

/**
 * Refreshes the configuration in the background once the version check has passed.
 */
class ContextTask extends Thread {
    private final PaymentCore paymentManager;
    private final Context context;

    ContextTask(PaymentCore paymentManager, Context context) {
        this.paymentManager = paymentManager;
        this.context = context;
    }

    /**
     * checkVersion starts this as a daemon thread at maximum priority, and only when the
     * configuration has expired.
     */
    @Override
    public void run() {
        try {
            paymentManager.syncConfig(context);
        } catch (Exception e) {
            // the next request syncs again while the configuration stays expired
        }
    }
}
