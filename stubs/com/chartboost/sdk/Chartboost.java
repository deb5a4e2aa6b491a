// Stand-in for the Chartboost SDK: with an app id and signature, showInterstitial() caches an
// interstitial (a placeholder naming the app id) and, if the delegate agrees, shows it on a
// full-screen dialog, answering on the main looper; without them the load fails. A tap on the ad
// is a click, Back a close; either dismisses it.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class Chartboost {
    private static final String LOCATION = "Default";
    private static Chartboost shared;

    private Activity activity;
    private String appId;
    private String appSignature;
    private ChartboostDelegate delegate;

    public static Chartboost sharedChartboost() {
        if (shared == null) {
            shared = new Chartboost();
        }
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.activity = activity;
        this.appId = appId;
        this.appSignature = appSignature;
        this.delegate = delegate;
    }

    /** Sessions are counted by the Chartboost server, which is not rebuilt. */
    public void startSession() {
    }

    public void onStart(Activity activity) {
        this.activity = activity;
    }

    public void showInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
                delegate.didFailToLoadInterstitial(LOCATION);
                return;
            }
            if (!delegate.shouldRequestInterstitial(LOCATION)) {
                return;
            }
            delegate.didCacheInterstitial(LOCATION);
            if (delegate.shouldDisplayInterstitial(LOCATION)) {
                show(delegate);
            }
        });
    }

    private void show(ChartboostDelegate shown) {
        TextView ad = new TextView(activity);
        ad.setText(appId);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(46, 125, 50));
        ad.setTextColor(Color.WHITE);
        Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad);
        ad.setOnClickListener(v -> {
            shown.didClickInterstitial(LOCATION);
            screen.dismiss();
        });
        screen.setOnCancelListener(d -> shown.didCloseInterstitial(LOCATION));
        screen.setOnDismissListener(d -> shown.didDismissInterstitial(LOCATION));
        screen.show();
        shown.didShowInterstitial(LOCATION);
    }

    /** The stand-in caches nothing beyond the ad being shown. */
    public void clearCache() {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        this.activity = null;
        delegate = null;
    }
}
