package com.garsazo.billing.google;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.android.vending.billing.InAppBillingService;
import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.RecordingObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GoogleClientTest {
    /**
     * The filter and the bind intent both use this action; with any other action bindService
     * resolves no service.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private Activity activity;
    private RecordingObserver observer;

    @Before
    public void setUp() {
        AMABillingManager.getInstance().dispose();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        observer = new RecordingObserver();
    }

    /** A client set up against the store's stand-in as init() does, with a value in the key's place that is no key. */
    private GoogleClient setUpWithTheStore() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        // The service is registered under the store's package with the BIND filter, and the bind
        // intent is mapped to its binder; without both, init has nothing to bind to.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(BIND));
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store,
                Robolectric.setupService(InAppBillingService.class).onBind(bind));

        GoogleClient client = new GoogleClient(activity, new Handler());
        observer.watch(client);
        // configChannel reads a 4-byte big-endian length and then that many key bytes. "not-a-key"
        // is 9 bytes, so the array is 13 bytes with the prefix 9.
        byte[] notAKey = "not-a-key".getBytes();
        client.configChannel(ByteBuffer.allocate(4 + notAKey.length).putInt(notAKey.length).put(notAKey).array());
        client.init();
        // Init does not reject the value; only the bind to the store has to succeed.
        observer.await("init INITIALIZATION_STATUS_SUCCEEDED");
        return client;
    }

    @Test
    public void withoutAKeyInitFailsAndLaterCallsAnswer() throws Exception {
        // Without configChannel the Google channel has no key and init fails. Every later call
        // must still get an answer: UNSUPPORTED for CHANNEL_GOOGLE rather than silence.
        RecordingObserver program = RecordingObserver.initBilling(activity);
        program.await("init INITIALIZATION_STATUS_FAILED");
        AMABillingManager manager = AMABillingManager.getInstance();

        manager.getOwnedItems();
        program.await("owned RETRIEVE_STATUS_UNSUPPORTED CHANNEL_GOOGLE null");
        manager.getItemsDetails(new ArrayList<String>(Arrays.asList(COINS_100)));
        program.await("details RETRIEVE_STATUS_UNSUPPORTED CHANNEL_GOOGLE");
        manager.requestPurchase(activity, COINS_100);
        RecordingObserver.choose("Google Checkout");
        // A channel that failed init does not claim the request code.
        assertFalse(manager.handleActivityResult(GoogleClient.RC_REQUEST, Activity.RESULT_CANCELED, null));
        manager.consume(COINS_100);
        program.await("consumed CONSUMPTION_STATUS_UNSUPPORTED " + COINS_100 + " CHANNEL_GOOGLE");
    }

    @Test
    public void storeFlowsOwnNothingListTheCatalogueCancelAndRefuseConsume() throws Exception {
        GoogleClient client = setUpWithTheStore();

        client.getOwnedItems();
        assertEquals("owned RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED CHANNEL_GOOGLE []", observer.await("owned"));
        // The unknown sku and the null entry are dropped, and only the known item is listed with
        // its price.
        client.getItemsDetails(new ArrayList<String>(Arrays.asList("google.coins100", "google.unknown", null)));
        assertEquals("details RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED CHANNEL_GOOGLE google.coins100=$0.99", observer.await("details"));

        assertTrue(client.requestPurchase("google.coins100"));
        assertEquals("com.android.vending.billing.PURCHASE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // A canceled result with no data is still claimed (true) and reported as a cancel.
        assertTrue(client.handleActivityResult(GoogleClient.RC_REQUEST, Activity.RESULT_CANCELED, null));
        observer.await("purchase PAYMENT_STATUS_CANCELED google.coins100");

        client.consumeItem("google.coins100");
        // The store is reachable here, so consuming an item that was never bought reports FAILED,
        // not UNSUPPORTED.
        observer.await("consumed CONSUMPTION_STATUS_FAILED google.coins100 CHANNEL_GOOGLE");
    }

    @Test
    public void purchaseResultWithABadOrMissingSignatureFails() throws Exception {
        GoogleClient client = setUpWithTheStore();
        // RESPONSE_CODE 0 is the billing API's OK; the purchase data names the requested item.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"google.coins100\",\"purchaseToken\":\"t\"}");

        client.requestPurchase("google.coins100");
        client.handleActivityResult(GoogleClient.RC_REQUEST, Activity.RESULT_OK, paid);
        client.requestPurchase("google.coins100");
        // putExtra changes and returns the same intent, so this second result is the first one
        // plus a signature, which cannot verify against the value given as key.
        client.handleActivityResult(GoogleClient.RC_REQUEST, Activity.RESULT_OK, paid.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk"));

        // Both results, with or without a signature, must end as failed purchases.
        assertEquals(2, observer.await("purchase PAYMENT_STATUS_FAILED google.coins100", 2).size());
        assertFalse(observer.events.toString(), observer.events.toString().contains("SUCCEEDED google"));
    }
}
