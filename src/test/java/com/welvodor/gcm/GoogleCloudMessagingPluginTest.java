package com.welvodor.gcm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;
import com.welvodor.game.PluginManager;
import com.welvodor.game.PluginManagerTest;
import com.welvodor.hog3dfreebeta.MainActivity;
import com.welvodor.pushserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GoogleCloudMessagingPluginTest {
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String C2D_MESSAGE = com.welvodor.hog3dfreebeta.Manifest.permission.C2D_MESSAGE;
    private PushServer server;
    private Application app;
    private GoogleCloudMessagingPlugin plugin;

    @Before
    public void reset() throws Exception {
        PluginManager.instance().onDestroy();
        PluginManager.instance().setEngineDelegate(null);
        // Port 0 lets the system pick a free port; startGame reads it back with server.port().
        server = PushServer.start(0);
        app = RuntimeEnvironment.getApplication();
        plugin = GoogleCloudMessagingPlugin.instance();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Resets the config so these URLs do not reach later tests.
        PluginManagerTest.setGameConfig("");
    }

    /** Starts the game with the push server at the given path of the stand-in server. */
    private void startGame(String registerPath, String config) throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/";
        // Extra config goes after the URL lines; a later line for the same key replaces the
        // earlier one, which the relay test depends on.
        PluginManagerTest.setGameConfig("com.welvodor.gcm.register_url=" + url + registerPath + "\n"
                + "com.welvodor.gcm.unregister_url=" + url + "unregister-act.php\n" + config);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Delivers the pending broadcast, then runs the service that the receiver started, as the system would. */
    private void runStartedService() throws Exception {
        // Delivers the pending broadcast so the receiver starts the service; the started intent is
        // then run by hand.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, started);
        service.create().startCommand(0, 1);
        // The service ends with stopSelf, so that marks the end of its work.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Polls without running the looper, then runs it once and asserts; a timeout after 10 s
        // fails as an assertion.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private void registerDevice() throws Exception {
        startGame("register-act.php", "");
        assertFalse(plugin.isRegistered());
        assertTrue(plugin.register(true));
        runStartedService();
    }

    @Test
    public void registersWithThePushServiceThenOnTheGameServer() throws Exception {
        registerDevice();

        assertTrue(plugin.isRegistered());
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        String regId = GCMRegistrar.getRegistrationId(app);
        Map<String, String> fields = server.registrations.get(regId);
        // Each registration posts 13 fields to the game server.
        assertEquals(13, fields.size());
        assertEquals("com.welvodor.hog3dfreebeta", fields.get("package"));
        assertEquals("1", fields.get("version_code"));
        assertEquals("1", fields.get("test"));

        // Already registered: only the game server is told again, at once.
        server.registrations.clear();
        // Already registered: no service is started and the game server gets the registration
        // again at once.
        assertTrue(plugin.register(true));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(server.registrations.containsKey(regId));
    }

    @Test
    public void unregistersFromThePushServiceThenFromTheGameServer() throws Exception {
        registerDevice();

        assertTrue(plugin.register(false));
        runStartedService();

        assertFalse(plugin.isRegistered());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        // Unregistering removes the entry from the game server as well.
        assertTrue(server.registrations.isEmpty());
    }

    @Test
    public void aPushMessageEndsInANotificationThatOpensTheGameOrItsLink() throws Exception {
        startGame("register-act.php", "");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Addressed to the app's own package with the package as category; sent under C2D_MESSAGE,
        // the permission the receiver requires.
        Intent push = new Intent(RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("title", "T").putExtra("message", "Hello").putExtra("scroll", "Ticker");

        app.sendBroadcast(push, C2D_MESSAGE);
        runStartedService();
        // Every push uses the same notification id, so a later push replaces this notification.
        Notification n = shadowOf(nm).getNotification(777777);
        assertEquals("T", shadowOf(n).getContentTitle());
        assertEquals("Hello", shadowOf(n).getContentText());
        assertEquals("Ticker", n.tickerText);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from outside one; CLEAR_TOP reuses a running
        // MainActivity instead of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());

        // With a "link" extra, tapping opens the link with ACTION_VIEW instead of the game.
        app.sendBroadcast(push.putExtra("link", "http://127.0.0.1/news"), C2D_MESSAGE);
        runStartedService();
        tap = shadowOf(shadowOf(nm).getNotification(777777).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://127.0.0.1/news", tap.getDataString());
    }

    @Test
    public void aPushMessageForAnUnknownStoredPackageStillEndsInANotification() throws Exception {
        startGame("register-act.php", "");
        // A stored package name that matches no installed package still yields a notification.
        GCMessaging.setPackageName(app, "no.such.package");
        app.sendBroadcast(new Intent(RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("message", "Hello"), C2D_MESSAGE);
        runStartedService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hello", shadowOf(shadowOf(nm).getNotification(777777)).getContentText());
    }

    @Test
    public void aPushServiceErrorLeavesTheDeviceUnregistered() throws Exception {
        // This sender id makes registration with the push service fail, so the game server is
        // never called.
        startGame("register-act.php", "mando.gcm.senderid=\n");

        assertTrue(plugin.register(true));
        runStartedService();

        assertFalse(plugin.isRegistered());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertTrue(server.registrations.isEmpty());
    }

    @Test
    public void aServerThatRefusesLeavesTheDeviceNotRegisteredOnServer() throws Exception {
        // The game server refuses this path: the push registration stays, but the on-server mark
        // is not set.
        startGame("no-such-page.php", "");

        assertTrue(plugin.register(true));
        runStartedService();

        assertTrue(plugin.isRegistered());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void aServerThatAnswersAnErrorStatusLeavesTheDeviceNotRegisteredOnServer() throws Exception {
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", e -> {
            // The Register-Status header decides, even though the HTTP status is 200.
            e.getResponseHeaders().add("Register-Status", "ERROR");
            e.sendResponseHeaders(200, 5);
            e.getResponseBody().write("error".getBytes());
            e.close();
        });
        relay.start();
        try {
            // This line comes after the default register_url, so it wins.
            startGame("", "com.welvodor.gcm.register_url=http://127.0.0.1:" + relay.getAddress().getPort() + "/\n");
            assertTrue(plugin.register(true));
            runStartedService();

            assertTrue(plugin.isRegistered());
            assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        } finally {
            relay.stop(0);
        }
    }

    @Test
    public void anUnreachableServerClearsTheOnServerMark() throws Exception {
        registerDevice();
        server.stop();

        // Already registered, so the game server is called at once with no service to run; the
        // failed connection clears the on-server mark before register returns.
        assertTrue(plugin.register(true));

        assertTrue(plugin.isRegistered());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }
}
