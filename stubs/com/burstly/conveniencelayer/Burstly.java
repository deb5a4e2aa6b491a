// Stand-in for the Burstly SDK's entry point (the SDK and its ad and currency service are not
// rebuilt): init keeps the app id and the activity and creates the currency manager; pause and
// resume are kept as its state; destroying that activity releases the SDK, after which no ad fills.
package com.burstly.conveniencelayer;

import android.app.Activity;

import com.burstly.lib.currency.CurrencyManager;

public final class Burstly {
    public static String appId;
    public static Activity activity;
    public static boolean paused;
    private static CurrencyManager currencyManager;

    private Burstly() {}

    public static void init(Activity oActivity, String sAppId) {
        activity = oActivity;
        appId = sAppId;
        paused = false;
        currencyManager = new CurrencyManager();
    }

    public static CurrencyManager getCurrencyManager() {
        return currencyManager;
    }

    public static void onPauseActivity(Activity oActivity) {
        paused = true;
    }

    public static void onResumeActivity(Activity oActivity) {
        paused = false;
    }

    public static void onDestroyActivity(Activity oActivity) {
        if (oActivity == activity) {
            activity = null;
            appId = null;
        }
    }
}
