package net.cyvenor.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.cyvenor.server.OfferWallServer;
import net.cyvenor.util.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The offer-wall SDK's jobs, run against the offer-wall server stand-in (or a test server for
 * error answers), with the settings of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class CyvenorSdkTest {

    private OfferWallServer server;
    /**
     * Set only by serveEverything, so tearDown stops it only when present.
     */
    private HttpServer testServer;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in statics. Each is reset by reflection so that no app
        // information, activity, user, notifier, reward or dialog carries over between tests. The
        // maps are replaced with empty ones, not nulled.
        setStatic(CyvenorFactory.class, "activeAppInformation", null);
        setStatic(CyvenorFactory.class, "activeActivity", null);
        setStatic(CyvenorFactory.class, "appInformationHash", new HashMap<String, AppInformation>());
        setStatic(CyvenorFactory.class, "testModeInstalled", false);
        setStatic(TapHistoryNotifier.class, "singletonInstance", null);
        setStatic(TapHistoryNotifier.class, "active", false);
        setStatic(DaoReward.class, "singleInstance", null);
        setStatic(User.class, "context", null);
        setStatic(User.class, "userMap", new HashMap<String, User>());
        setStatic(WallActivity.class, "self", null);
        setStatic(net.cyvenor.util.Waiting.class, "dialog", null);
        server = new OfferWallServer(0);
        // Set before the host activity is built, so every SDK call in the test reads this server's
        // URL.
        setMetaData(Const.META_SERVER_URL, server.getBaseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        if (testServer != null) {
            testServer.stop(0);
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Writes into the installed package's meta-data bundle in place, so the next read sees the
     * value. Integers go in as ints (the mode is read that way) and anything else as a string.
     */
    static void setMetaData(String name, Object value) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        android.os.Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
        if (value instanceof Integer) {
            metaData.putInt(name, (Integer) value);
        } else {
            metaData.putString(name, (String) value);
        }
    }

    /** Polls (running the main looper's due tasks) until cond holds, for at most 10 s. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Deadline of 10000 ms, polled every 20 ms, so about 500 polls at most.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Results from background threads reach the UI through main-looper tasks, which run
            // only when idled here.
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after each idle before this fails, so a condition
            // met right at the deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A test server at the SDK's base URL, answering every call with this status and body. */
    private void serveEverything(final int status, final String body) throws Exception {
        // Port 0 lets the system pick a free port, read back below. A backlog of 0 means the
        // system default.
        testServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        testServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of 0 (the empty body) makes the JDK server use chunked encoding; the close
            // ends the response.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        testServer.start();
        // Ends with "/", as the tests append a path name such as "tap" directly to the base URL.
        setMetaData(Const.META_SERVER_URL, "http://127.0.0.1:" + testServer.getAddress().getPort() + "/");
    }

    /** The message of the latest alert dialog shown ("" when none). */
    static String latestAlert() {
        // String.valueOf turns a null message into "null", not an exception.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private SharedPreferences sdkPreferences() {
        return host.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private String text(Activity activity, String idName) {
        // Resource ids are looked up by name at run time.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registers the package with the shadow package manager, so the SDK's installed-app checks see
     * it.
     */
    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    // initialize / startReward

    @Test
    public void startRewardReadsTheManifestKeepsUserAndScenarioAndStartsTheLoop() throws Exception {
        // The 60000 ms passed here is the loop's wait; idling 61 s below makes its first run due.
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);

        AppInformation info = CyvenorFactory.activeAppInformation;
        assertEquals("hog3d-client", info.getClientId());
        assertEquals("hog3d-media", info.getApplicationId());
        assertEquals("hog3d-key", info.getApplicationKey());
        assertEquals("google", info.getMarket());
        assertFalse(Const.isInTestMode());
        assertEquals(host, CyvenorFactory.activeActivity);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(ShadowLog.getLogsForTag("_Notify").stream()
                .anyMatch(l -> l.msg.equals("TapHistoryNotifier.run(): do confirm queue.")));
        // Empty values, as the membership dialog's wall intent passes them, keep the user and scenario.
        CyvenorFactory.getIntent(host, "", "");
        assertEquals("U1", CyvenorFactory.getEndUserId());
        assertEquals("S1", CyvenorFactory.getScenario());
        CyvenorFactory.getIntent(host, "U2", "S2");
        assertEquals("U2", CyvenorFactory.getEndUserId());
        assertEquals("S2", CyvenorFactory.getScenario());
    }

    @Test
    public void confirmingWithASleepTimeBeforeAnyStartStartsTheLoop() throws Exception {
        CyvenorFactory.initialize(host);
        // Confirming with a sleep time before startConfirmation must not block the loop that
        // startConfirmation starts.
        TapHistoryNotifier.confirmOfferResultAll(host, CyvenorFactory.activeAppInformation, 60000L);
        CyvenorFactory.startConfirmation(host, 60000L);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // Polled, not asserted at once, because the loop's pass completes off the main thread.
        waitFor(() -> ShadowLog.getLogsForTag("_Notify").stream()
                .anyMatch(l -> l.msg.equals("TapHistoryNotifier.run(): Queue count is 0")));
    }

    @Test
    public void testModeFromTheManifestIsRememberedForAnHour() throws Exception {
        // Stored as an int, as the SDK reads the mode.
        setMetaData("net.cyvenor.sdk.MODE", 11);
        CyvenorFactory.initialize(host);
        assertTrue(Const.isInTestMode());

        // Emptying the map makes initialize read the manifest again. Mode 0 is now set, yet the
        // mode stays 11.
        setStatic(CyvenorFactory.class, "appInformationHash", new HashMap<String, AppInformation>());
        setMetaData("net.cyvenor.sdk.MODE", 0);
        CyvenorFactory.initialize(host);
        assertEquals(11, Const.getMode());
        // Test mode sends the encrypted application id with every request.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new AppRequest(CyvenorFactory.activeAppInformation).appendUniqueParams(params);
        // Each test-mode value is a lowercase hex string.
        assertTrue(params.stream().anyMatch(p -> p.getName().equals("cyvenorTestMode") && p.getValue().matches("[0-9a-f]+")));
        assertTrue(params.stream().anyMatch(p -> p.getName().equals("maid") && p.getValue().matches("[0-9a-f]+")));
        assertTrue(params.stream().anyMatch(p -> p.getName().startsWith("mtpu") && p.getValue().matches("[0-9a-f]+")));
    }

    // the detail screen

    @Test
    public void detailScreenLoadsShowsAndSendsTheViewAndItsButtonTapsAndOpensTheMarket() throws Exception {
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        ActivityController<AppDetailActivity> c = Robolectric.buildActivity(AppDetailActivity.class,
                CyvenorFactory.getDetailIntent(host, "APP002")).setup();
        AppDetailActivity detail = c.get();

        // The detail is fetched in the background, so the fields fill in later.
        waitFor(() -> text(detail, "cyvenorName").equals("Star Racer Pro"));
        assertEquals("$0.99", text(detail, "cyvenorPrice"));
        assertEquals("+120 coins", text(detail, "cyvenorPoints"));
        assertEquals("Race through the galaxy", text(detail, "cyvenorSummary"));
        waitFor(() -> server.getRequests("view").size() == 1);
        assertEquals("U1", server.getRequests("view").get(0).get("cuid"));
        assertEquals("APP002", server.getRequests("view").get(0).get("aid"));
        Map<String, String> detailRequest = server.getRequests("detail").get(0);
        assertEquals("APP002", detailRequest.get("aid"));
        assertEquals("hog3d-client", detailRequest.get("uid"));
        // The SDK version goes with the detail request.
        assertEquals("1.0.18", detailRequest.get("sdkv"));

        int button = detail.getResources().getIdentifier("cyvenorJumpMarket", "id", detail.getPackageName());
        detail.findViewById(button).performClick();
        // peek leaves the intent in place for the get below.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.starracer", market.getDataString());
        Map<String, String> tap = server.getRequests("tap").get(0);
        assertEquals(Arrays.asList("U1", "S1", "APP002", "com.example.starracer"),
                Arrays.asList(tap.get("cuid"), tap.get("scn"), tap.get("aid"), tap.get("packageName")));
    }

    @Test
    public void detailScreenShowsTheMaintenanceErrorOn503() throws Exception {
        // Every call is answered 503 with the body "maintenance".
        serveEverything(503, "maintenance");
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        Robolectric.buildActivity(AppDetailActivity.class, CyvenorFactory.getDetailIntent(host, "APP001")).setup();

        waitFor(() -> latestAlert().equals("Server is under maintenance. Sorry for the inconvenience."));
    }

    // list lines: an installed app is left out, a short line is skipped, a malformed number ends the list

    @Test
    public void listKeepsTheRowsBeforeAMalformedLine() throws Exception {
        // Six lines give two rows. A0's package is installed below, so A0 is left out. A1 stays
        // with 8 fields. "short\tline" is skipped. A2 stays. A3 has "many" in its number field,
        // which ends the list and drops A4.
        serveEverything(200, "A0\tZero\t10\t0\tinstalled\t100\t1\tmarket://details?id=a.zero\t\tgems\t1\n"
                + "A1\tAlpha\t10\t0\tfirst\t100\t1\tmarket://details?id=a.one\n"
                + "short\tline\n"
                + "A2\tBeta\t20\t0\tsecond\t100\t1\tmarket://details?id=a.two\t\tgems\t2\n"
                + "A3\tGamma\tmany\t0\tthird\t100\t1\tmarket://details?id=a.three\n"
                + "A4\tDelta\t40\t0\tfourth\t100\t1\tmarket://details?id=a.four");
        installPackage("a.zero");
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class,
                new Intent(host, AppListActivity.class).putExtra("minimumPoints", 5)).setup().get();

        waitFor(() -> list.getListAdapter().getCount() == 2);
        DaoApp second = (DaoApp) list.getListAdapter().getItem(1);
        assertEquals("A2", second.getAppId());
        assertEquals("a.two", second.getPackageName());
        // A null convertView makes the adapter build a fresh row.
        android.view.View row = list.getListAdapter().getView(1, null, list.getListView());
        int points = list.getResources().getIdentifier("cyvenorPoints", "id", list.getPackageName());
        // The row shows the third field's points and the tenth field's currency name.
        assertEquals("+20 gems", ((TextView) row.findViewById(points)).getText().toString());
    }

    @Test
    public void freeOfferWhoseDetailCannotBeFetchedLeavesTheListUsable() throws Exception {
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class,
                new Intent(host, AppListActivity.class)).setup().get();
        waitFor(() -> list.getListAdapter().getCount() == 2);

        // Points the SDK at port 1, where no server is expected, so the detail fetch for the free
        // offer fails.
        setMetaData(Const.META_SERVER_URL, "http://127.0.0.1:1/");
        list.getListView().performItemClick(null, 0, 0);
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The waiting dialog shows during the fetch and is dismissed once the failure toast
        // appears.
        assertTrue(waiting.isShowing());
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertFalse(waiting.isShowing());
    }

    // tap -> install -> reward

    @Test
    public void tappedOfferInstalledIsConfirmedAndRewardsTheUser() throws Exception {
        User user = User.getInstance(host, "T");
        CyvenorFactory.startReward(host, user, "U1", "S1", true, 60000L);
        CyvenorFactory.sendDownloadTap(CyvenorFactory.getDaoApp("APP001"));
        // A tap is stored as JSON keyed by app id, with status 11.
        assertEquals(11, new JSONObject(sdkPreferences().getString("cyvenor_tap_history", ""))
                .getJSONObject("APP001").getInt("tapStatus"));

        installPackage("com.example.towerpuzzle");
        // A sleep of 0 ms makes the confirmation pass run without waiting.
        CyvenorFactory.confirmOfferResultAll(0L);
        waitFor(() -> user.getPoints() == 50);
        // A confirmed offer is removed from the tap history, leaving "{}".
        waitFor(() -> sdkPreferences().getString("cyvenor_tap_history", "").equals("{}"));
        // Installed-app entries start with the app id and a colon.
        assertTrue(sdkPreferences().getString("installed_app_list", "").startsWith("APP001:"));
        Map<String, String> result = server.getRequests("result").get(0);
        assertEquals(Arrays.asList("U1", "S1", "APP001", "com.example.towerpuzzle"),
                Arrays.asList(result.get("cuid"), result.get("scn"), result.get("aid"), result.get("packageName")));
        assertEquals(0, server.getRequests("errorfinal").size());
    }

    @Test
    public void loopConfirmsOffTheMainThreadAndATapMadeMeanwhileWaitsForThePass() throws Exception {
        // The thread retrieve runs on, and a thread tapping another offer meanwhile.
        final Thread[] threads = new Thread[2];
        // While retrieve runs, a second thread taps APP002. join waits at most 1 s, so retrieve
        // returns even if that tap waits for the pass to end.
        Receiver receiver = new Receiver() {
            public boolean retrieve(int amount, TapHistory tapHistory) {
                threads[0] = Thread.currentThread();
                Thread tap = new Thread(() -> {
                    try {
                        CyvenorFactory.sendDownloadTap(CyvenorFactory.getDaoApp("APP002"));
                    } catch (Exception e) {
                    }
                });
                tap.start();
                threads[1] = tap;
                try {
                    tap.join(1000);
                } catch (InterruptedException e) {
                }
                return true;
            }

            public boolean finalizeOnError(TapHistory tapHistory) {
                return true;
            }
        };
        CyvenorFactory.startReward(host, receiver, "U1", "S1", true, 60000L);
        CyvenorFactory.sendDownloadTap(CyvenorFactory.getDaoApp("APP001"));
        installPackage("com.example.towerpuzzle");

        // Past the 60000 ms wait, so the loop's pass runs.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        waitFor(() -> threads[1] != null && !threads[1].isAlive());
        // APP001 leaving the history marks the end of the pass.
        waitFor(() -> !sdkPreferences().getString("cyvenor_tap_history", "").contains("APP001"));
        assertNotEquals(getMainLooper().getThread(), threads[0]);
        // Only one watch request is sent during the pass.
        assertEquals(1, server.getRequests("watch").size());
        // The tap made during the pass is still stored after the pass removed APP001.
        assertTrue(sdkPreferences().getString("cyvenor_tap_history", "").contains("APP002"));
    }

    @Test
    public void paidOfferRestoredFromStorageWaitsAQuarterHourAfterItsInstall() throws Exception {
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        CyvenorFactory.sendDownloadTap(CyvenorFactory.getDaoApp("APP002"));
        installPackage("com.example.starracer");

        // Rebuilt from the stored JSON, as after a restart.
        TapHistory stored = new TapHistory(host, new JSONObject(sdkPreferences()
                .getString("cyvenor_tap_history", "")).getJSONObject("APP002"));
        // Just installed, so doNotify returns false and no watch request is sent.
        assertFalse(stored.doNotify(CyvenorFactory.activeAppInformation));
        assertEquals(0, server.getRequests("watch").size());
    }

    @Test
    public void offerInstalledThroughAnotherMediaEndsInTheErrorLogs() throws Exception {
        // Another media app sent this user to the offer first.
        List<NameValuePair> other = new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("cuid", "U1"),
                new BasicNameValuePair("aid", "APP001"), new BasicNameValuePair("said", "other-media")));
        assertEquals("OK", HttpRequest.post(server.getBaseUrl() + "tap", other));
        User user = User.getInstance(host, "T");
        CyvenorFactory.startReward(host, user, "U1", "S1", true, 60000L);
        installPackage("com.example.towerpuzzle");
        CyvenorFactory.sendDownloadTap(CyvenorFactory.getDaoApp("APP001"));

        CyvenorFactory.confirmOfferResultAll(0L);
        waitFor(() -> server.getRequests("errorfinal").size() == 1);
        waitFor(() -> TapHistoryNotifier.loadErrorsUsingJSON().contains("APP001")
                && sdkPreferences().getString("cyvenor_tap_history", "").equals("{}"));
        // The failure is reported once, with the last status and response code.
        assertEquals("201", server.getRequests("errorfinal").get(0).get("last_status"));
        assertEquals("e012-01-007", server.getRequests("errorfinal").get(0).get("last_response"));
        // The user's error line reads "appId:appName: message" followed by a newline.
        assertEquals("APP001:Tower Puzzle: installed by another media!\n", user.getErrorsText());
        assertEquals(0, user.getPoints());
        // No points and no result request for an offer installed through another media.
        assertEquals(0, server.getRequests("result").size());
    }

    // points and errors kept by the receivers

    @Test
    public void receiversKeepUseAndListPointsAndErrors() throws Exception {
        CyvenorFactory.initialize(host);
        // history gives 5 points (rewardEndUser) with status 202, and other gives 7 points
        // (currencyAmount) with status 12 and a response code.
        TapHistory history = new TapHistory(host, new JSONObject()
                .put("appId", "A1").put("appName", "Alpha").put("packageName", "a.one").put("scenario", "S")
                .put("createTime", 1L).put("rewardEndUser", 5).put("tapStatus", 202));
        TapHistory other = new TapHistory(host, new JSONObject()
                .put("appId", "A2").put("appName", "Beta").put("packageName", "a.two").put("scenario", "S")
                .put("createTime", 1L).put("currencyAmount", 7).put("tapStatus", 12).put("lastResponse", "e999"));

        User user = User.getInstance(host, "X");
        assertTrue(user.retrieve(5, history));
        assertTrue(user.retrieve(7, other));
        // 5 + 7 = 12. usePoints(3) returns the 9 left. Points are kept per user name, so a new "X"
        // instance reads 9 and "Y" reads 0.
        assertEquals(12, user.getPoints());
        assertEquals(9, user.usePoints(3));
        assertEquals(9, User.getInstance(host, "X").getPoints());
        assertEquals(0, User.getInstance(host, "Y").getPoints());
        user.finalizeOnError(history);
        user.finalizeOnError(other);
        // Newest error first. Status 202 reads "already installed!"; other statuses read "error
        // <status>:<lastResponse>".
        assertEquals(Arrays.asList("A2:Beta: error 12:e999", "A1:Alpha: already installed!"), user.getErrorTextLineList());

        // A MyReceiver named "X" reads the same points as User "X": 9 + 1 = 10.
        MyReceiver receiver = MyReceiver.getInstance(host, "X");
        assertTrue(receiver.retrieve(1, history));
        assertEquals(10, receiver.getPoints());

        // The first Member's retrieve returns false and a second one built with the same arguments
        // returns true. The first then reads as confirmed, while one built with -1 never does.
        Member member = new Member(host, 30, 2);
        assertFalse(member.retrieve(100, history));
        assertTrue(new Member(host, 30, 2).retrieve(100, history));
        assertTrue(member.isConfirmed());
        assertFalse(new Member(host, -1, 2).isConfirmed());
    }

    // install report, sessions, reward settings

    @Test
    public void sendActionReportsTheInstallOnce() throws Exception {
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        CyvenorFactory.sendAction();
        // Called twice, yet only one browser intent and one install request follow.
        CyvenorFactory.sendAction();

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith(server.getBaseUrl() + "track?"));
        assertTrue(browser.getDataString().contains("said=hog3d-media&"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The install state is stored under the app id and, in a second key, under the app id with
        // a prefix.
        waitFor(() -> "INSTALLED".equals(sdkPreferences().getString("hog3d-media", "")));
        assertEquals(1, server.getRequests("install").size());
        assertEquals("hog3d-media", server.getRequests("install").get(0).get("aid"));
        assertEquals("installed", sdkPreferences().getString("CYVENORhog3d-media", ""));
    }

    @Test
    public void sessionsAreSentWithTheirStatus() throws Exception {
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        CyvenorFactory.sendSession("2");
        waitFor(() -> server.getRequests("access").size() == 1);
        // An empty status is sent as "0", and closeSession sends "1", giving "2", "0", "1".
        CyvenorFactory.sendSession("");
        waitFor(() -> server.getRequests("access").size() == 2);
        CyvenorFactory.closeSession();
        waitFor(() -> server.getRequests("access").size() == 3);

        List<String> statuses = new ArrayList<String>();
        for (Map<String, String> p : server.getRequests("access")) {
            assertEquals("hog3d-media", p.get("aid"));
            statuses.add(p.get("sts"));
        }
        assertEquals(Arrays.asList("2", "0", "1"), statuses);
    }

    @Test
    public void trackingInfoPolledIsTakenOutOfTheStoredQueue() throws Exception {
        CyvenorFactory.initialize(host);
        AppInformation info = CyvenorFactory.activeAppInformation;
        // Tracking entries are polled in the order added, each as "type\tparams". Install is 41
        // and session send is 51. An empty queue gives null.
        for (int type : new int[] {TrackingInfo.TYPE_INSTALL, TrackingInfo.TYPE_SESSION_SEND}) {
            TrackingInfo tracking = new TrackingInfo(info);
            tracking.setType(type);
            tracking.addParam("aid", "hog3d-media");
            info.addTrackingInfo(tracking);
        }
        assertEquals("41\taid=hog3d-media&", info.pollTrackingInfo().toLineString());
        assertEquals("51\taid=hog3d-media&", info.pollTrackingInfo().toLineString());
        assertNull(info.pollTrackingInfo());
    }

    @Test
    public void rewardInfoIsReadFromTheServerOrLeftEmptyForAnUnknownApp() throws Exception {
        CyvenorFactory.initialize(host);
        DaoReward reward = CyvenorFactory.getRewardInfo();
        assertEquals("Free Coins", reward.getAppsTitle());
        assertEquals("coins", reward.getRewardCurrency());
        assertEquals(10, reward.getRewardRate());
        assertEquals("hog3d-media", reward.getAppId());

        // For an app id the server does not know, the reward fields stay null instead of throwing.
        setStatic(DaoReward.class, "singleInstance", null);
        setStatic(CyvenorFactory.class, "appInformationHash", new HashMap<String, AppInformation>());
        setMetaData("net.cyvenor.sdk.APP_ID", "unknown-media");
        CyvenorFactory.initialize(host);
        reward = CyvenorFactory.getRewardInfo();
        assertNull(reward.getAppsTitle());
        assertNull(reward.getAppId());
    }

    @Test
    public void rewardInfoThatFailedToLoadIsLoadedAgain() throws Exception {
        serveEverything(503, "maintenance");
        CyvenorFactory.initialize(host);
        // A failed load is not cached; once the URL points back at the server, the next call
        // fetches again.
        assertThrows(Exception.class, () -> CyvenorFactory.getRewardInfo());

        setMetaData(Const.META_SERVER_URL, server.getBaseUrl());
        assertEquals("Free Coins", CyvenorFactory.getRewardInfo().getAppsTitle());
    }

    // the offer wall

    @Test
    @Config(shadows = ShadowSdkSandboxActivityAuthority.class)
    public void wallListsOffersOpensTheMarketOrTheDetailAndGoesBack() throws Exception {
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U0", "S0", true, 60000L);
        // The list type goes to the server as "lt".
        CyvenorFactory.setListType(11);
        // The user and scenario in the wall intent replace U0 and S0 from startReward.
        WallActivity wall = Robolectric.buildActivity(WallActivity.class,
                CyvenorFactory.getIntent(host, "U1", "S1")).setup().get();
        AppListActivity list = (AppListActivity) child(wall, "AppListActivity");

        waitFor(() -> list.getListAdapter().getCount() == 2);
        Map<String, String> listRequest = server.getRequests("listdaily").get(0);
        assertEquals("U1", listRequest.get("cuid"));
        assertEquals("11", listRequest.get("lt"));
        // The title is the apps title followed by the currency in parentheses.
        waitFor(() -> "Free Coins (coins)".equals(String.valueOf(wall.getTitle())));

        // A free offer goes to the market, with a tap sent.
        list.getListView().performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.towerpuzzle",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("S1", server.getRequests("tap").get(0).get("scn"));

        // A paid one opens the detail inside the wall; Back returns to the list, then closes the wall.
        list.getListView().performItemClick(null, 1, 1);
        AppDetailActivity detail = (AppDetailActivity) child(wall, "AppDetailActivity");
        assertEquals(detail.getWindow().getDecorView(), content(wall));
        waitFor(() -> text(detail, "cyvenorName").equals("Star Racer Pro"));
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // Back in the detail returns to the list. Back in the list finishes the wall.
        detail.onKeyDown(back.getKeyCode(), back);
        assertEquals(list.getWindow().getDecorView(), content(wall));
        assertFalse(wall.isFinishing());
        list.onKeyDown(back.getKeyCode(), back);
        assertTrue(wall.isFinishing());
    }

    /**
     * A screen hosted in the wall. Robolectric's activity shadow keeps a parent of its own, which
     * LocalActivityManager does not set; the test sets it.
     */
    private static Activity child(WallActivity wall, String id) {
        // Looked up by the id the wall gave the hosted screen.
        Activity child = wall.getLocalActivityManager().getActivity(id);
        // Without the parent, the hosted screen's calls that go through its parent would not reach
        // the wall.
        shadowOf(child).setParent(wall);
        return child;
    }

    private static android.view.View content(Activity activity) {
        return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    @Config(shadows = ShadowSdkSandboxActivityAuthority.class)
    public void emptyWallShowsNoItemsAndCancellingTheLoadingClosesIt() throws Exception {
        // An empty body reads as a list with no items.
        serveEverything(200, "");
        CyvenorFactory.startReward(host, User.getInstance(host, "T"), "U1", "S1", true, 60000L);
        WallActivity wall = Robolectric.buildActivity(WallActivity.class, CyvenorFactory.getIntent(host)).setup().get();
        Activity list = child(wall, "AppListActivity");
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof android.app.ProgressDialog).findFirst().get();

        waitFor(() -> latestAlert().equals("No items for you now. Retry later!"));
        assertFalse(list.isFinishing());
        // Cancelling the waiting dialog finishes the list screen; the idle runs the posted finish.
        waiting.cancel();
        shadowOf(getMainLooper()).idle();
        // The list screen finishes; on a device Activity.finish hands that on to the wall
        // (finishFromChild), which Robolectric's activity shadow does not.
        assertTrue(list.isFinishing());
    }

    // the membership dialog

    @Test
    @Config(shadows = ShadowSdkSandboxActivityAuthority.class)
    public void membershipDialogOpensTheWallForTheSameUser() throws Exception {
        // The first call shows no dialog; the same call made again shows it.
        CyvenorFactory.confirmMembership(host, 0, 10, "U1", "S1", "Join", "Earn points", "Go", "Later");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        CyvenorFactory.confirmMembership(host, 0, 10, "U1", "S1", "Join", "Earn points", "Go", "Later");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Earn points", latestAlert());
        // The positive button starts the wall, which requests the list for the same user.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Intent wallIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), wallIntent.getComponent().getClassName());
        Robolectric.buildActivity(WallActivity.class, wallIntent).setup();
        waitFor(() -> server.getRequests("list").size() == 1);
        assertEquals("U1", server.getRequests("list").get(0).get("cuid"));
        assertEquals("S1", CyvenorFactory.getScenario());
    }

    // the sample screen and the status screen

    @Test
    public void sampleOpensTheWallRunsTheInstallReportAndShowsTheStatus() throws Exception {
        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        android.view.ViewGroup buttons = (android.view.ViewGroup) content(sample);
        User user = User.getInstance(sample, "Default");
        // The sample registers a User named "Default" as the receiver.
        assertEquals(user, CyvenorFactory.activeAppInformation.getReceiver());

        // The buttons in order are: open the wall, run the confirmation pass, open the status
        // screen.
        buttons.getChildAt(0).performClick();
        assertEquals(WallActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Opening the wall sets the end user id to "USER0000".
        assertEquals("USER0000", CyvenorFactory.getEndUserId());

        // APP001 is installed, APP003 was installed through another media, APP002 is not installed yet.
        HttpRequest.post(server.getBaseUrl() + "tap", new ArrayList<NameValuePair>(Arrays.asList(
                new BasicNameValuePair("cuid", "USER0000"), new BasicNameValuePair("aid", "APP003"),
                new BasicNameValuePair("said", "other-media"))));
        installPackage("com.example.towerpuzzle");
        installPackage("com.example.wordgarden");
        for (String appId : Arrays.asList("APP001", "APP002", "APP003")) {
            CyvenorFactory.sendDownloadTap(CyvenorFactory.getDaoApp(appId));
        }
        buttons.getChildAt(1).performClick();
        // APP001 pays its 50 points and leaves the history, APP003 ends in one error report, and
        // APP002 stays tapped.
        waitFor(() -> user.getPoints() == 50 && server.getRequests("errorfinal").size() == 1
                && !sdkPreferences().getString("cyvenor_tap_history", "").contains("APP001"));

        buttons.getChildAt(2).performClick();
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StatusActivity screen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
        String shown = ((TextView) ((android.view.ViewGroup) content(screen)).getChildAt(0)).getText().toString();
        // The status screen lists the offers still tapped, the stored errors, and the user's error
        // lines, each section ending in a blank line.
        assertEquals("Tapped offers:\nAPP002 Star Racer Pro: status 11\n\n"
                + "Errors:\nAPP003 Word Garden: status 201 (e012-01-007)\n\n"
                + "User errors:\nAPP003:Word Garden: installed by another media!\n", shown);
    }
}
