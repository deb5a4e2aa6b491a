package com.welvodor.billinghub;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static com.garsazo.billingmanager.RecordingObserver.COINS_500;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.garsazo.billingmanager.AMABillingChannel;
import com.garsazo.billingmanager.AMABillingManager;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAItemType;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.garsazo.billingmanager.RecordingObserver;
import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingHubPluginTest {
    private BillingHubPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // Clears the manager, the billing singleton and the plugin's static instance, so
        // instance() builds a plugin bound to this test's activity.
        PluginManager.instance().onDestroy();
        AMABillingManager.getInstance().dispose();
        Field instance = BillingHubPlugin.class.getDeclaredField("s_oInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        plugin = BillingHubPlugin.instance();
    }

    /** Waits for Amazon's answers to the details requests that each channel's init starts. */
    private static void awaitPrices() throws InterruptedException {
        // Each channel's init requests details, so this line is logged once per channel; "2 items"
        // matches COINS_100 and COINS_500.
        RecordingObserver.until("prices", () -> ShadowLog.getLogsForTag("Mando / Billing Hub").stream()
                .filter(l -> l.msg.equals("[BillingHub] Finished retrieving details for 2 items.")).count() == RecordingObserver.CHANNELS);
    }

    @Test
    public void pricesAndPurchasesReachTheEngine() throws Exception {
        assertTrue(plugin.init());
        awaitPrices();
        assertEquals("$0.99", plugin.getItemPriceAsString(COINS_100));
        assertEquals("$3.99", plugin.getItemPriceAsString(COINS_500));
        // An unknown sku gives an empty string, not null.
        assertEquals("", plugin.getItemPriceAsString("unknown"));

        assertTrue(plugin.buyItem(COINS_100));
        RecordingObserver.choose("Amazon");
        // Without payNextPurchase this first purchase ends with status 1.
        RecordingObserver.awaitLog("Engine", "ShopManager.OnPurchaseCompleted(" + COINS_100 + "/1)");

        // The next purchase therefore ends with /0 instead.
        PurchasingManager.payNextPurchase();
        // No channel is chosen here; the /0 result shows the purchase goes through without another
        // press on the dialog.
        plugin.buyItem(COINS_500);
        RecordingObserver.awaitLog("Engine", "ShopManager.OnPurchaseCompleted(" + COINS_500 + "/0)");
        // With the types the details gave, a success triggers no consume; compare the test below.
        assertFalse(ShadowLog.getLogsForTag("Mando / Billing Hub").stream().anyMatch(l -> l.msg.contains("onConsumedFinished")));
    }

    @Test
    public void itemWithoutDetailsFailsWithoutAPurchase() throws Exception {
        // No plugin.init() here: setting up the activity already starts billing.
        awaitPrices();
        plugin.buyItem("unknown");
        // An item with no details fails with status 4 and opens no dialog.
        RecordingObserver.awaitLog("Engine", "ShopManager.OnPurchaseCompleted(unknown/4)");
    }

    @Test
    public void entitledUntilConsumedItemIsConsumedAfterASuccess() throws Exception {
        awaitPrices();
        // Feeding details directly turns COINS_100 into TYPE_ENTITLED_UNTIL_CONSUMED, so a success
        // is followed by a consume.
        plugin.onRetrieveItemsDetails(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, new ArrayList<AMAItem>(Arrays.asList(
                new AMAItem(COINS_100, "amazon.coins100", AMAItemType.TYPE_ENTITLED_UNTIL_CONSUMED, "$0.99", "100 coins", ""))),
                AMABillingChannel.CHANNEL_AMAZON);
        PurchasingManager.payNextPurchase();
        plugin.buyItem(COINS_100);
        RecordingObserver.choose("Amazon");

        RecordingObserver.awaitLog("Engine", "ShopManager.OnPurchaseCompleted(" + COINS_100 + "/0)");
        // Status CONSUMPTION_STATUS_UNSUPPORTED on the Amazon channel.
        RecordingObserver.awaitLog("Mando / Billing Hub", "[BillingHub] onConsumedFinished: item=" + COINS_100 + ", status=CONSUMPTION_STATUS_UNSUPPORTED");
    }
}
