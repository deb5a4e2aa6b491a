package com.garsazo.billing.orange;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.RecordingObserver;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.PaymentManager;
import fr.fenroren.sdk.payment.PaymentManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OrangeClientTest {
    /**
     * Kept so tearDown can restore it; otherwise later tests would print into this buffer.
     */
    private final PrintStream systemErr = System.err;
    /** OrangeClient prints the exceptions that stop the payment SDK. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AMABillingManager.getInstance().dispose();
        // The SDK's singletons survive between tests; without a reset, init would not run from the
        // start.
        PaymentManagerTest.resetSingletons();
        // Autoflush, so each printed trace reaches the buffer before it is polled.
        System.setErr(new PrintStream(printed, true));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setErr(systemErr);
    }

    /** Waits until a printed stack trace of the exception has the method as its top frame. */
    private void awaitTrace(String exception, String topFrame) throws InterruptedException {
        // Matches the exception line, then the very next line's "at <topFrame>(", so only a trace
        // whose first frame is that method counts.
        Pattern trace = Pattern.compile(Pattern.quote(exception) + ".*\\R\\s+at " + Pattern.quote(topFrame) + "\\(");
        RecordingObserver.until(exception + " at " + topFrame, () -> trace.matcher(printed.toString()).find());
    }

    @Test
    public void initialisationStopsAtTheHiddenPermissionNamesAndFails() throws Exception {
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        awaitTrace("java.lang.SecurityException", "fr.fenroren.sdk.payment.PaymentSession.checkPermissions");
        assertTrue(printed.toString().contains("at fr.fenroren.sdk.payment.PaymentManager.init("));
        // Orange's failure beside Google's (its placeholder key).
        assertEquals(2, observer.events.stream().filter(e -> e.equals("init INITIALIZATION_STATUS_FAILED")).count());
    }

    @Test
    public void purchaseIsSentAndFailsWhereTheUninitialisedSdkStopsIt() throws Exception {
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        AMABillingManager.getInstance().requestPurchase(activity, COINS_100);
        RecordingObserver.choose("Orange");

        // SENT is reported before the SDK fails, so both events arrive in this order.
        observer.await("purchase PAYMENT_STATUS_SENT " + COINS_100);
        observer.await("purchase PAYMENT_STATUS_FAILED " + COINS_100);
        awaitTrace("java.lang.NullPointerException", "fr.fenroren.sdk.payment.PaymentManager.sendRequest");
    }

    @Test
    public void paymentResultsMapToPurchaseStatuses() {
        OrangeClient client = new OrangeClient(activity, new Handler());
        RecordingObserver observer = new RecordingObserver();
        observer.watch(client);
        // An inner-class instance, bound to this client, so its events reach the observer.
        Handler.Callback callback = client.new PaymentCallback();
        // The SDK's Bundle keys are hidden, hence one and the same: a result carries a single value,
        // so the product id reads as null.
        int[][] results = {{1301, 111}, {1301, 10005}, {1301, 10002}, {1301, 8}, {1301, 47}, {1301, 7},
                {1305, 0}, {1302, 0}, {1400, 1301}};
        for (int[] result : results) {
            Bundle data = new Bundle();
            // Only 111 goes under the result key; every other value goes under the error key.
            data.putInt(result[1] == 111 ? PaymentConstants.RESPONSE_RESULT_KEY : PaymentConstants.ERROR_CODE_KEY, result[1]);
            Message message = Message.obtain(null, PaymentManager.INAPP_SDK, result[0], 0);
            message.setData(data);
            assertTrue(callback.handleMessage(message));
        }
        // A message whose what is not INAPP_SDK is not handled and adds no event.
        assertFalse(callback.handleMessage(Message.obtain(null, 1, 1301, 0)));

        // Nine handled messages give seven events, so two are handled without a report. The
        // connection and undefined statuses carry an empty product, not null.
        assertEquals(Arrays.asList("purchase PAYMENT_STATUS_SUCCEEDED null", "purchase PAYMENT_STATUS_CANCELED null",
                "purchase PAYMENT_STATUS_CHECK_CONNECTION ", "purchase PAYMENT_STATUS_FAILED null",
                "purchase PAYMENT_STATUS_INVALID_ITEM null", "purchase PAYMENT_STATUS_UNDEFINED ",
                "purchase PAYMENT_STATUS_CANCELED null"), observer.events);
    }
}
