// Stand-in for the PocketChange SDK (its reward and shop service is not rebuilt). Tokens that the
// app grants are added to the user's balance, and each grant waits as a reward notification until
// PocketChangeActivity shows it. Products that the user buys with tokens in the shop are kept as
// transactions until the app acknowledges them; no shop is rebuilt, so only a test's own call to
// buyProduct buys one. App events are recorded.
package com.pocketchange.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PocketChange {
    private static final String TAG = "PocketChange";
    static final String EXTRA_NOTIFICATION_ID = "com.pocketchange.android.notification_id";
    static final String EXTRA_TOKENS = "com.pocketchange.android.tokens";

    public static String appId;
    public static boolean testMode;
    public static int tokens;
    /** Reward notifications not shown yet, oldest first. */
    public static final List<Intent> pendingNotifications = new ArrayList<>();
    public static final List<String> appEvents = new ArrayList<>();
    /** Transactions not acknowledged yet: transaction id to product sku. */
    public static final Map<String, String> transactions = new LinkedHashMap<>();
    private static Context context;
    private static int lastId;

    private PocketChange() {}

    public static void initialize(Context oContext, String sAppId, boolean bTestMode) {
        context = oContext;
        appId = sAppId;
        testMode = bTestMode;
    }

    public static void openShop() {
        if (context == null) {
            Log.w(TAG, "openShop: PocketChange is not initialized.");
            return;
        }
        context.startActivity(new Intent(context, PocketChangeActivity.class));
    }

    public static Intent getPendingNotificationIntent() {
        return pendingNotifications.isEmpty() ? null : pendingNotifications.get(0);
    }

    public static void grantReward(String rewardId, int amount) {
        tokens += amount;
        pendingNotifications.add(new Intent(context, PocketChangeActivity.class)
                .putExtra(EXTRA_NOTIFICATION_ID, ++lastId)
                .putExtra(EXTRA_TOKENS, amount));
    }

    public static void onAppEventTriggered(String eventName) {
        appEvents.add(eventName);
    }

    /** The user buys a product in the shop: returns its transaction id, or null if tokens are short. */
    public static String buyProduct(String sku, int price) {
        if (price > tokens) {
            return null;
        }
        tokens -= price;
        String transactionId = "pc-" + (++lastId);
        transactions.put(transactionId, sku);
        return transactionId;
    }

    public static boolean hasPurchasedProduct(String sku) {
        return transactions.containsValue(sku);
    }

    public static int getQuantityPurchasedForProduct(String sku) {
        return Collections.frequency(transactions.values(), sku);
    }

    public static void acknowledgeProductTransactions(Collection<String> transactionIds) {
        transactions.keySet().removeAll(transactionIds);
    }
}
