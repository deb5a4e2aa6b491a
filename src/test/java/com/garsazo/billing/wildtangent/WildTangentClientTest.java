package com.garsazo.billing.wildtangent;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.RecordingObserver;
import com.wildtangent.igp.InGamePurchaseService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WildTangentClientTest {
    /**
     * The filter and the bind intent must both use this action, or no service binds.
     */
    private static final String BIND = "com.wildtangent.igp.InGamePurchaseService.BIND";
    private Activity activity;

    @Before
    public void setUp() {
        AMABillingManager.getInstance().dispose();
        ShadowLog.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Installs the Games App's purchase service stand-in, as a separate app would be. */
    private static void installGamesApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A package other than the app's own, as the Games App is installed separately.
        ComponentName games = new ComponentName("com.wildtangent.gamesapp", InGamePurchaseService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(games);
        shadowOf(app.getPackageManager()).addIntentFilterForService(games, new IntentFilter(BIND));
        Intent bind = new Intent(BIND).setComponent(games);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, games,
                Robolectric.setupService(InGamePurchaseService.class).onBind(bind));
    }

    private static void awaitGamesAppReceived(String line) throws InterruptedException {
        RecordingObserver.awaitLog("InGamePurchaseService", line);
    }

    @Test
    public void canceledPurchaseIsReportedCanceled() throws Exception {
        installGamesApp();
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        AMABillingManager.getInstance().requestPurchase(activity, COINS_100);
        RecordingObserver.choose("WildTangent");

        observer.await("purchase PAYMENT_STATUS_CANCELED " + COINS_100);
        // The Games App logs each message it receives; the cancel must have reached it.
        awaitGamesAppReceived("received 1 ");
    }

    @Test
    public void paidGrantThatCannotBeVerifiedIsRefused() throws Exception {
        installGamesApp();
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        InGamePurchaseService.payNextPurchase();
        AMABillingManager.getInstance().requestPurchase(activity, COINS_100);
        RecordingObserver.choose("WildTangent");

        // The paid grant fails signature verification in the Games App, so no success may be
        // reported to the observer.
        awaitGamesAppReceived("received 6 Invalid Signature");
        assertFalse(observer.events.toString(), observer.events.toString().contains("PAYMENT_STATUS_SUCCEEDED"));
    }

    @Test
    public void withoutTheGamesAppTheDownloadIsOffered() throws Exception {
        // Without installGamesApp nothing can bind, and the client offers the download in an alert
        // instead.
        RecordingObserver.initBilling(activity);
        AMABillingManager.getInstance().requestPurchase(activity, COINS_100);
        RecordingObserver.choose("WildTangent");

        assertEquals("The WildTangent Games App must be installed for item purchases. Would you like to visit wildtangent.com to download it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rebindForThisGameRestartsThePurchaseInTheItemGranterService() throws Exception {
        installGamesApp();
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        Application app = RuntimeEnvironment.getApplication();
        // The game name differs from this game's, so the receiver must start nothing.
        Intent rebind = new Intent("com.wildtangent.igp.REBIND").putExtra("com.wildtangent.igp.pn", "partner-placeholder")
                .putExtra("com.wildtangent.igp.gn", "another game").putExtra("com.wildtangent.igp.i", "wt.coins100");
        app.sendBroadcast(rebind);
        // Broadcasts are only delivered once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Replaces the game name with this game's own, so the same rebind now starts ItemGranter.
        app.sendBroadcast(rebind.putExtra("com.wildtangent.igp.gn", "hog3dfreebeta"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ItemGranter.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is created and started here.
        Robolectric.buildService(ItemGranter.class, started).create().startCommand(0, 1);

        awaitGamesAppReceived("received 5 ");
        // The restarted purchase reports the common sku, not the channel's "wt.coins100", and ends
        // canceled.
        assertEquals("purchase PAYMENT_STATUS_CANCELED " + COINS_100, observer.await("purchase"));
    }
}
