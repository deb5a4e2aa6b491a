// Stand-in for the legacy AdMob SDK (com.google.ads): a full-screen ad. A request for an ad unit is
// filled, one without is not (answered on the main looper); show() puts the placeholder ad on a
// full-screen dialog. A tap on the ad leaves the application; closing the dialog dismisses the ad.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    private final Activity activity;
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            ready = adUnitId != null && !adUnitId.isEmpty();
            if (ready) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView ad = AdView.placeholder(activity, adUnitId, Color.rgb(13, 71, 161), Color.WHITE);
        ad.setOnClickListener(v -> listener.onLeaveApplication(this));
        Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad);
        screen.setOnDismissListener(d -> listener.onDismissScreen(this));
        screen.show();
        listener.onPresentScreen(this);
    }

    public void stopLoading() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
