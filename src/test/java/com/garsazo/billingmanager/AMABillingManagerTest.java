package com.garsazo.billingmanager;

import static com.garsazo.billingmanager.RecordingObserver.COINS_100;
import static com.garsazo.billingmanager.RecordingObserver.COINS_500;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AMABillingManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        AMABillingManager.getInstance().dispose();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initialisesEveryChannelOfTheAsset() throws Exception {
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        // Channels answer in any order, so the events are sorted before comparing. Of five
        // channels, two fail (Google, which has no key, and Orange) and three succeed.
        observer.events.sort(null);
        assertEquals(Arrays.asList("init INITIALIZATION_STATUS_FAILED", "init INITIALIZATION_STATUS_FAILED", "init INITIALIZATION_STATUS_SUCCEEDED",
                "init INITIALIZATION_STATUS_SUCCEEDED", "init INITIALIZATION_STATUS_SUCCEEDED"), observer.events);
    }

    @Test
    public void withoutTheAssetObserversRegisteredBeforeFailAndNoChannelAnswers() throws Exception {
        // System assets lack the app's billing asset, so init finds no channel to create.
        Context noAsset = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        RecordingObserver observer = new RecordingObserver();
        AMABillingManager manager = AMABillingManager.getInstance();
        // Registered before init, so the observer receives init's own failure.
        manager.registerObserver(observer);
        manager.init(noAsset, null, null);
        // Exactly one failure, not one per channel.
        assertEquals(Arrays.asList("init INITIALIZATION_STATUS_FAILED"), observer.events);

        manager.getOwnedItems();
        // With no channel, both the channel and the list are reported as null.
        assertEquals("owned RETRIEVE_STATUS_OWNED_ITEMS_FAILED null null", observer.await("owned"));
        manager.getItemsDetails(new ArrayList<String>(Arrays.asList(COINS_100)));
        assertEquals("details RETRIEVE_STATUS_ALL_ITEMS_FAILED null", observer.await("details"));
    }

    @Test
    public void ownedItemsAndDetailsReachEveryChannelWithMappedSkus() throws Exception {
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        AMABillingManager manager = AMABillingManager.getInstance();
        manager.getOwnedItems();
        observer.await("owned RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED CHANNEL_AMAZON []");
        observer.await("owned RETRIEVE_STATUS_UNSUPPORTED CHANNEL_WILDTANGENT null");
        observer.await("owned RETRIEVE_STATUS_UNSUPPORTED CHANNEL_SAMSUNG null");
        observer.await("owned RETRIEVE_STATUS_UNSUPPORTED CHANNEL_ORANGE null");

        manager.getItemsDetails(new ArrayList<String>(Arrays.asList(COINS_100, COINS_500)));
        String amazon = observer.await("details RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED CHANNEL_AMAZON");
        // Each common sku is sent to Amazon as its own sku, and the result comes back under the
        // common sku with its price.
        assertTrue(amazon, amazon.contains(" " + COINS_100 + "=$0.99") && amazon.contains(" " + COINS_500 + "=$3.99"));
        observer.await("details RETRIEVE_STATUS_UNSUPPORTED CHANNEL_WILDTANGENT");
        observer.await("details RETRIEVE_STATUS_UNSUPPORTED CHANNEL_SAMSUNG");
        observer.await("details RETRIEVE_STATUS_UNSUPPORTED CHANNEL_ORANGE");
    }

    @Test
    public void purchaseGoesThroughTheChosenChannelWithItsOwnSkuAndConsumesThere() throws Exception {
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        AMABillingManager manager = AMABillingManager.getInstance();
        assertTrue(manager.requestPurchase(activity, COINS_100));
        ViewGroup choices = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Choose a payment method!", ((TextView) choices.getChildAt(0)).getText().toString());
        // The title plus one row per channel.
        assertEquals(1 + RecordingObserver.CHANNELS, choices.getChildCount());
        RecordingObserver.choose("Amazon");
        observer.await("purchase PAYMENT_STATUS_CANCELED " + COINS_100);

        // Without this, Amazon's purchase ends canceled, as above.
        PurchasingManager.payNextPurchase();
        // No channel is chosen for this request.
        manager.requestPurchase(activity, COINS_500);
        observer.await("purchase PAYMENT_STATUS_SUCCEEDED " + COINS_500);

        manager.consume(COINS_500);
        observer.await("consumed CONSUMPTION_STATUS_UNSUPPORTED " + COINS_500 + " CHANNEL_AMAZON");
    }

    @Test
    public void unknownSkuIsAnInvalidItemWithoutAStoreCall() throws Exception {
        RecordingObserver observer = RecordingObserver.initBilling(activity);
        AMABillingManager manager = AMABillingManager.getInstance();
        // The chooser still opens for an unknown sku, but choosing a channel yields INVALID_ITEM.
        manager.requestPurchase(activity, "unknown");
        RecordingObserver.choose("Amazon");
        observer.await("purchase PAYMENT_STATUS_INVALID_ITEM unknown");

        // Here requestPurchase itself returns false and reports the item invalid without a channel
        // being chosen.
        assertFalse(manager.requestPurchase(activity, "other"));
        observer.await("purchase PAYMENT_STATUS_INVALID_ITEM other");
        // No store was called for either sku, so SENT never appears.
        assertFalse(observer.events.toString(), observer.events.toString().contains("PAYMENT_STATUS_SENT"));
    }
}
