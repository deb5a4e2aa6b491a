package com.garsazo.billing.samsung;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static com.garsazo.billingmanager.RecordingObserver.COINS_500;

import android.app.Activity;

import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.RecordingObserver;
import com.samsungapps.plasma.Plasma;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungClientTest {
    @Before
    public void setUp() {
        // The manager is a shared singleton; dispose it so this test's init starts fresh.
        AMABillingManager.getInstance().dispose();
    }

    @Test
    public void purchaseIsCanceledUnlessPaidAndConsumeIsUnsupported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        AMABillingManager manager = AMABillingManager.getInstance();

        manager.requestPurchase(activity, COINS_100);
        RecordingObserver.choose("Samsung");
        observer.await("purchase PAYMENT_STATUS_SENT " + COINS_100);
        // Unless a payment is armed, the purchase ends canceled after SENT.
        observer.await("purchase PAYMENT_STATUS_CANCELED " + COINS_100);

        // This arms only the next purchase; the request below is made without choosing a channel
        // again.
        Plasma.payNextPurchase();
        manager.requestPurchase(activity, COINS_500);
        observer.await("purchase PAYMENT_STATUS_SUCCEEDED " + COINS_500);

        manager.consume(COINS_500);
        // Samsung reports consumption as unsupported and names its channel.
        observer.await("consumed CONSUMPTION_STATUS_UNSUPPORTED " + COINS_500 + " CHANNEL_SAMSUNG");
    }
}
