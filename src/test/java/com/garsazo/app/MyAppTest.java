package com.garsazo.app;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.RecordingObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void initialisesBillingShowsThePurchaseStateAndDisposesOnDestroy() throws Exception {
        // The manager is a process-wide singleton, so earlier tests' state is disposed first and
        // MyApp's setup builds a fresh one.
        AMABillingManager.getInstance().dispose();
        ShadowLog.clear();
        ActivityController<MyApp> app = Robolectric.buildActivity(MyApp.class).setup();
        AMABillingManager manager = AMABillingManager.getInstance();
        // The log text must match the billing client's line character for character; owned items
        // being retrieved is the signal that billing is ready for a purchase.
        RecordingObserver.awaitLog("AMABillingClient", "Retrieveng owned items:RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED");

        manager.requestPurchase(app.get(), COINS_100);
        RecordingObserver.choose("Amazon");
        RecordingObserver.until("toast", () -> "Payment Canceled".equals(ShadowToast.getTextOfLatestToast()));

        // Destroying the activity must dispose billing: no channels remain, and getInstance() then
        // returns a new manager.
        app.pause().stop().destroy();
        assertFalse(manager.hasBillingSolutions());
        assertNotSame(manager, AMABillingManager.getInstance());
    }
}
