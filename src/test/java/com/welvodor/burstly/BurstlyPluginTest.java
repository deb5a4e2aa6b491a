package com.welvodor.burstly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.burstly.conveniencelayer.Burstly;
import com.welvodor.game.GameConfig;
import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BurstlyPluginTest {
    private static final String COME_BACK = "MandoBurstlyAndroidManager.OnApplicationComeBack()";

    @Before
    public void reset() throws Exception {
        PluginManager.instance().onDestroy();
        // Drops the delegate from an earlier test; activity setup installs a new one.
        PluginManager.instance().setEngineDelegate(null);
        // The static instance is cleared so instance() makes a plugin for this test's activity.
        Field instance = BurstlyPlugin.class.getDeclaredField("s_oInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowLog.clear();
    }

    private static List<String> engineMessages() {
        // Runs the posted tasks first, so messages sent through the main looper are logged before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Engine").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void theOfferwallShowsTheRewardAdAndTheEngineHearsTheComeBack() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The app id from the game config reaches the SDK during activity setup.
        assertEquals(GameConfig.getString("mando.burstly.appid"), Burstly.appId);

        BurstlyPlugin.instance().showOfferwall();
        shadowOf(Looper.getMainLooper()).idle();

        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The progress dialog shown first is dismissed once the ad dialog appears.
        assertTrue(dialogs.get(0) instanceof ProgressDialog);
        assertFalse(dialogs.get(0).isShowing());
        Dialog ad = dialogs.get(1);
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Exactly two come-back messages and no other engine message.
        assertEquals(Arrays.asList(COME_BACK, COME_BACK), engineMessages());
    }

    @Test
    public void checkedCoinsReachTheEngineAndSpendingLowersThem() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Burstly.getCurrencyManager().increaseBalance(30, "coins");
        BurstlyPlugin plugin = BurstlyPlugin.instance();

        plugin.checkOfferwallCoins();
        // The parameter has the form "Burstly/<balance>".
        assertEquals(Arrays.asList("MandoBurstlyAndroidManager.OnOfferwallCoinsReceived(Burstly/30)"), engineMessages());

        // spendCoins takes the same "Burstly/<amount>" form: 30 - 20 leaves 10.
        plugin.spendCoins("Burstly/20");
        plugin.checkOfferwallCoins();
        // engineMessages returns the whole log, so index 0 still holds the earlier report of 30.
        assertEquals("MandoBurstlyAndroidManager.OnOfferwallCoinsReceived(Burstly/10)", engineMessages().get(1));
    }

    @Test
    public void spendingMoreThanTheBalanceLeavesItWhole() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Burstly.getCurrencyManager().increaseBalance(30, "coins");

        // 50 exceeds the balance of 30, so nothing is spent.
        BurstlyPlugin.instance().spendCoins("Burstly/50");
        BurstlyPlugin.instance().checkOfferwallCoins();

        assertEquals(Arrays.asList("MandoBurstlyAndroidManager.OnOfferwallCoinsReceived(Burstly/30)"), engineMessages());
    }

    @Test
    public void pauseResumeAndDestroyReachTheSdk() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();

        c.pause();
        assertTrue(Burstly.paused);
        c.resume();
        assertFalse(Burstly.paused);
        c.pause().stop().destroy();
        // Destroying the activity clears the activity the SDK holds.
        assertNull(Burstly.activity);
    }
}
