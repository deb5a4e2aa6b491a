// Stand-in for the Tapjoy SDK's connection. The user's balance of points, which the Tapjoy server
// would keep, is kept in the app's SharedPreferences "tapjoy" under "tap_points"; it is read and
// spent from there. Answers reach the notifiers on the main looper, failures when offline.
package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {
    private static final String CURRENCY = "points";
    private static TapjoyConnect instance;

    private final Context context;
    private final SharedPreferences balance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TapjoyConnect(Context context) {
        this.context = context;
        balance = context.getSharedPreferences("tapjoy", Context.MODE_PRIVATE);
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<String, String> flags) {
        instance = new TapjoyConnect(context.getApplicationContext());
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    /** The stand-in has no videos to fetch. */
    public void cacheVideos() {
    }

    /** The offer wall is Tapjoy's own screen, not rebuilt; AdsPlugin never reaches this call. */
    public void showOffers() {
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        mainHandler.post(() -> {
            if (isOnline()) {
                notifier.getUpdatePoints(CURRENCY, balance.getInt("tap_points", 0));
            } else {
                notifier.getUpdatePointsFailed("No network connection");
            }
        });
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        mainHandler.post(() -> {
            int points = balance.getInt("tap_points", 0);
            if (!isOnline()) {
                notifier.getSpendPointsResponseFailed("No network connection");
            } else if (amount > points) {
                notifier.getSpendPointsResponseFailed("Balance too low");
            } else {
                balance.edit().putInt("tap_points", points - amount).apply();
                notifier.getSpendPointsResponse(CURRENCY, points - amount);
            }
        });
    }

    private boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
