package com.garsazo.billingmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: an observer that records each billing callback as a line, e.g. "purchase
 * PAYMENT_STATUS_CANCELED sku", and waits for lines while it runs the main looper.
 */
public class RecordingObserver implements AMABillingObserver {
    /**
     * Product ids requested from the store; awaitPrices expects details for exactly these two
     * items.
     */
    public static final String COINS_100 = "com.welvodor.hog3dfreebeta.coins100";
    public static final String COINS_500 = "com.welvodor.hog3dfreebeta.coins500";
    /** The channel blocks of the shipped beeHub.bin. */
    public static final int CHANNELS = 5;

    /**
     * Callbacks may add lines while await streams over the list; the copy-on-write list lets each
     * stream read a snapshot instead of failing on a concurrent change.
     */
    public final List<String> events = new CopyOnWriteArrayList<String>();

    /** Starts billing from the shipped asset, as the program does, and waits for every channel's init. */
    public static RecordingObserver initBilling(Activity activity) throws InterruptedException {
        RecordingObserver observer = new RecordingObserver();
        AMABillingManager.getInstance().init(activity, new Handler(), observer);
        // Returns only after one "init" line per channel, so later tests start with every channel
        // initialised.
        observer.await("init", CHANNELS);
        return observer;
    }

    public void onInitializationFinished(AMAInitializationStatus status) {
        events.add("init " + status);
    }

    public void onPurchaseStateChanged(AMAPaymentStatus status, String mappedSku) {
        events.add("purchase " + status + " " + mappedSku);
    }

    public void onRetrieveItemsDetails(AMARetrieveItemsStatus status, ArrayList<AMAItem> items, AMABillingChannel channel) {
        StringBuilder line = new StringBuilder("details " + status + " " + channel);
        // A null list still records a line, holding only the status and channel.
        if (items != null) {
            for (AMAItem item : items) {
                line.append(" ").append(item.getMappedSku()).append("=").append(item.getPrice());
            }
        }
        events.add(line.toString());
    }

    public void onRetrieveItemsOwned(AMARetrieveItemsStatus status, ArrayList<String> ownedItems, AMABillingChannel channel) {
        events.add("owned " + status + " " + channel + " " + ownedItems);
    }

    public void onConsumedFinished(AMAConsumptionStatus status, String sku, AMABillingChannel channel) {
        events.add("consumed " + status + " " + sku + " " + channel);
    }

    /** Records the callbacks of a client that runs outside the manager. */
    public void watch(AMABillingClient client) {
        client.registerObserver(this);
    }

    /** Runs the main looper until a recorded line starts with the given text (10 s at most). */
    public String await(String start) throws InterruptedException {
        return await(start, 1).get(0);
    }

    /** Runs the main looper until count recorded lines start with the given text (10 s at most). */
    public List<String> await(String start, int count) throws InterruptedException {
        List<String> found = new ArrayList<String>();
        // The timeout message lists every recorded line, so a failure shows what did arrive. found
        // is cleared on each pass because the check reruns every loop; without the clear, earlier
        // matches would be counted again and the count reached too early.
        until(count + " \"" + start + "\" in " + events, () -> {
            found.clear();
            events.stream().filter(e -> e.startsWith(start)).forEach(found::add);
            return found.size() >= count;
        });
        return found;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main looper; callbacks posted there arrive only during
            // this call. The sleep below gives other threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the log holds the message under the tag. */
    public static void awaitLog(String tag, String msg) throws InterruptedException {
        until(tag + ": " + msg, () -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg)));
    }

    /** Presses the button of the named channel in the latest "Choose a payment method!" dialog. */
    public static void choose(String channelName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the dialog's content view to hold a single container whose children are the
        // channel buttons.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(channelName)) {
                child.performClick();
                // Runs the work the click posts before returning, so callers see its effects.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no button's text equals channelName exactly.
        assertTrue("No " + channelName + " button", false);
    }
}
