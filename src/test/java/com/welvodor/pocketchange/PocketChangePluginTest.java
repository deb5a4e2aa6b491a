package com.welvodor.pocketchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pocketchange.android.PocketChange;
import com.pocketchange.android.PocketChangeActivity;
import com.welvodor.game.GameConfig;
import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PocketChangePluginTest {
    /**
     * The plugin singleton has no reset of its own, so its field is cleared by reflection, and
     * PocketChange keeps its counters and lists in statics that must be emptied between tests.
     */
    @Before
    public void reset() throws Exception {
        PluginManager.instance().onDestroy();
        // Clears any engine delegate left by an earlier test.
        PluginManager.instance().setEngineDelegate(null);
        Field instance = PocketChangePlugin.class.getDeclaredField("s_oInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        PocketChange.tokens = 0;
        PocketChange.pendingNotifications.clear();
        PocketChange.appEvents.clear();
        PocketChange.transactions.clear();
    }

    @Test
    public void rewardsEventsShopAndPurchasesGoThroughPocketChange() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PocketChangePlugin plugin = PocketChangePlugin.instance();
        assertEquals(GameConfig.getString("mando.pocketchange.appid"), PocketChange.appId);
        assertTrue(PocketChange.testMode);

        assertFalse(plugin.hasReward());
        plugin.rewardTokens(5);
        plugin.rewardTokens("bonus", 20);
        assertTrue(plugin.hasReward());
        // Read before displayReward so the started intent can be compared with it. Intent has no
        // value equality, so both are compared through toUri(0).
        Intent reward = PocketChange.getPendingNotificationIntent();
        plugin.displayReward();
        assertEquals(reward.toUri(0), shadowOf(activity).getNextStartedActivity().toUri(0));

        plugin.onAppEventTriggered("level_up");
        assertEquals(Arrays.asList("level_up"), PocketChange.appEvents);

        plugin.openShop();
        assertEquals(PocketChangeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Two purchases of the same product count 2. Acknowledging the first transaction id leaves
        // 1, so each acknowledged id removes one purchase.
        String first = PocketChange.buyProduct("hint", 10);
        PocketChange.buyProduct("hint", 10);
        assertTrue(plugin.hasPurchasedProduct("hint"));
        assertFalse(plugin.hasPurchasedProduct("skip"));
        assertEquals(2, plugin.getQuantityPurchasedForProduct("hint"));
        plugin.acknowledgeProductTransactions(new String[] {first});
        assertEquals(1, plugin.getQuantityPurchasedForProduct("hint"));
    }

    @Test
    public void afterDestroyTheCallsDoNothing() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        PocketChangePlugin plugin = PocketChangePlugin.instance();
        plugin.rewardTokens(10);
        PocketChange.buyProduct("hint", 10);
        // Pause, stop and destroy run the full lifecycle, which detaches the plugin from
        // PocketChange.
        c.pause().stop().destroy();

        plugin.rewardTokens(5);
        plugin.onAppEventTriggered("level_up");

        // Only the notification from before destroy remains. The calls after destroy add nothing,
        // and the purchase made before destroy no longer reads as bought.
        assertEquals(1, PocketChange.pendingNotifications.size());
        assertTrue(PocketChange.appEvents.isEmpty());
        assertFalse(plugin.hasPurchasedProduct("hint"));
        assertEquals(0, plugin.getQuantityPurchasedForProduct("hint"));
    }
}
