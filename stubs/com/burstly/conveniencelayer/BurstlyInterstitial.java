// Stand-in for the Burstly SDK's interstitial ad (its ad service is not rebuilt). showAd fills it
// when Burstly was initialised with an app id and the ad has a zone id: a full-screen placeholder
// dialog is shown (onShow), and a tap or Back closes it (onHide, then onDismissFullscreen).
// Unfilled, the listeners get onFail. Callbacks arrive on the main looper.
package com.burstly.conveniencelayer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.burstly.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.conveniencelayer.events.AdFailEvent;
import com.burstly.conveniencelayer.events.AdHideEvent;
import com.burstly.conveniencelayer.events.AdShowEvent;

import java.util.ArrayList;
import java.util.List;

public class BurstlyInterstitial extends BurstlyBaseAd {
    private final Activity activity;
    private final String zoneId;
    private final List<BurstlyListenerAdapter> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BurstlyInterstitial(Activity activity, String zoneId, String viewName, boolean singleShot) {
        this.activity = activity;
        this.zoneId = zoneId;
    }

    public void addBurstlyListener(BurstlyListenerAdapter listener) {
        listeners.add(listener);
    }

    public void showAd() {
        if (TextUtils.isEmpty(Burstly.appId) || TextUtils.isEmpty(zoneId)) {
            mainHandler.post(() -> {
                for (BurstlyListenerAdapter listener : listeners) listener.onFail(this, new AdFailEvent());
            });
            return;
        }
        mainHandler.post(() -> {
            TextView placeholder = new TextView(activity);
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(placeholder);
            placeholder.setOnClickListener(v -> dialog.dismiss());
            dialog.setOnDismissListener(d -> {
                for (BurstlyListenerAdapter listener : listeners) {
                    listener.onHide(this, new AdHideEvent());
                    listener.onDismissFullscreen(this, new AdDismissFullscreenEvent());
                }
            });
            dialog.show();
            for (BurstlyListenerAdapter listener : listeners) listener.onShow(this, new AdShowEvent());
        });
    }
}
