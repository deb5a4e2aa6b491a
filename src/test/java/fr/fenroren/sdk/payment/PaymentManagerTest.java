package fr.fenroren.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.exception.DebugStatusException;
import fr.fenroren.sdk.payment.exception.DetailedMessageException;
import fr.fenroren.sdk.payment.network.NetworkChecker;
import fr.fenroren.sdk.payment.token.DatedToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Properties;

/**
 * The payment SDK's hidden strings are all empty, so its jobs stop where they first need one of them;
 * these tests pin where.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    private Activity activity;

    /** Clears the SDK's singletons (manager, session, core). */
    public static void resetSingletons() throws Exception {
        set(PaymentManager.class, null, "sInstance", null);
        set(PaymentSession.class, null, "instance", null);
        set(PaymentCore.class, null, "instance", null);
    }

    /**
     * A null target writes a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Bundle request(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PaymentConstants.REQUEST_TYPE_KEY, type);
        return bundle;
    }

    /**
     * Checks every frame, not just the top one, so it holds whatever helper frames lie above the
     * named PaymentSession method.
     */
    private static boolean thrownIn(Throwable e, String method) {
        return Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(PaymentSession.class.getName())
                && f.getMethodName().equals(method));
    }

    @Before
    public void setUp() throws Exception {
        // The manager, session and core are singletons; without this a test would inherit the core
        // or session left by an earlier test.
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void requestTypesStopWhereInitStoppedAtTheHiddenPermissionNames() throws Exception {
        PaymentManager manager = PaymentManager.getInstance();
        // init stops at checkPermissions, and the exception carries an empty message.
        SecurityException denied = assertThrows(SecurityException.class, () -> manager.init(activity, "dev-key"));
        assertEquals("checkPermissions", denied.getStackTrace()[0].getMethodName());
        assertEquals("", denied.getMessage());

        // Covers every int from the refund type to the cancel-transaction type. With no core set
        // by init, sendRequest itself throws NullPointerException for each one.
        for (int type = PaymentConstants.REQUEST_TYPE_REFUND; type <= PaymentConstants.REQUEST_TYPE_CANCEL_TRANSACTION; type++) {
            Bundle params = request(type);
            NullPointerException e = assertThrows(NullPointerException.class,
                    () -> manager.sendRequest(activity, params, new Handler()));
            assertEquals("sendRequest", e.getStackTrace()[0].getMethodName());
        }
        // No payment screen is reached; it is declared as the environment check wants it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the orientation bit of configChanges is checked; other bits may be set too.
        ActivityInfo screen = activity.getPackageManager().getActivityInfo(new ComponentName(activity, PaymentActivity.class), 0);
        assertEquals(ActivityInfo.CONFIG_ORIENTATION, screen.configChanges & ActivityInfo.CONFIG_ORIENTATION);
    }

    @Test
    public void requestTypeDispatchRefusesUnknownTypesAndStartsKnownOnesUpToThePermissionCheck() throws Exception {
        PaymentManager manager = PaymentManager.getInstance();
        // As if init had got past its environment check: the version-check core exists.
        set(PaymentManager.class, manager, "core", PaymentCore.getInstance(activity));
        Handler handler = new Handler();

        // A Bundle with no request type is refused with DebugStatusException before any session
        // starts.
        assertThrows(DebugStatusException.class, () -> manager.sendRequest(activity, new Bundle(), handler));
        // The Bundle keys are hidden, hence one and the same: a purchase request built as OrangeClient
        // builds it reads its last value (product type 0) as the request type.
        Bundle purchase = request(PaymentConstants.REQUEST_TYPE_PURCHASE);
        purchase.putString(PaymentConstants.PRODUCT_ID_KEY, "orange.coins100");
        purchase.putInt(PaymentConstants.PRODUCT_TYPE_KEY, 0);
        assertThrows(DebugStatusException.class, () -> manager.sendRequest(activity, purchase, handler));

        // Check-access gets past the dispatch into PaymentSession.start and fails in
        // checkPermissions. The session stays inactive and no screen is started.
        SecurityException denied = assertThrows(SecurityException.class,
                () -> manager.sendRequest(activity, request(PaymentConstants.REQUEST_TYPE_CHECK_ACCESS), handler));
        assertTrue(thrownIn(denied, "checkPermissions") && thrownIn(denied, "start"));
        assertFalse(PaymentSession.getInstance().isActive());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aConfigFileWithoutTheKeysOrMalformedLeavesTheLoadedPropertiesInPlace() throws Exception {
        Field field = PropertiesStore.class.getDeclaredField("properties");
        field.setAccessible(true);
        // The store is static, so the original properties are saved here and put back in the
        // finally block for later tests.
        Object before = field.get(null);
        Properties loaded = new Properties();
        loaded.setProperty(PropertiesStore.maxRetriesKey, "5");
        field.set(null, loaded);
        try {
            // The first file parses but holds no keys, and the second is malformed. Both throw
            // IOException and leave maxRetries at "5".
            for (String xml : new String[] {"<properties></properties>", "<properties"}) {
                // Hex of the UTF-8 bytes, for example "<" becomes "3c". Signum 1 keeps the number
                // positive. A leading zero byte would be lost, but '<' comes first here.
                String hex = new BigInteger(1, ("<?xml version=\"1.0\"?>" + xml).getBytes("UTF-8")).toString(16);
                assertThrows(IOException.class, () -> PropertiesStore.loadFromHexXml(hex));
                assertEquals("5", PropertiesStore.getValue(PropertiesStore.maxRetriesKey));
            }
        } finally {
            field.set(null, before);
        }
    }

    @Test
    public void withoutAnyNetworkTheAuthenticationCheckFailsWithItsMessage() throws Exception {
        // Removes the mobile network entry, so the checker finds no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        PaymentCore core = PaymentCore.getInstance(activity);
        DetailedMessageException e = assertThrows(DetailedMessageException.class,
                () -> core.needsAuthentication(activity, new NetworkChecker(activity)));
        assertNotNull(e.getMessage());
    }

    @Test
    public void aTokenWithoutADateReadsAsNow() {
        // Taken before the token is built, so a token stamped at construction time satisfies the
        // ">=" check.
        long start = System.currentTimeMillis();
        assertTrue(new DatedToken().getTimeMillis() >= start);
    }
}
