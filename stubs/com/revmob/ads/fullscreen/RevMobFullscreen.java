// Stand-in for the RevMob SDK's full-screen ad: it loads as it is created, filled when the session
// has an app id (a placeholder naming the app id and placement), answering on the main looper.
// show() puts it on a full-screen dialog; a tap on the ad is a click, closing the dialog a dismiss.
package com.revmob.ads.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {
    private final Activity activity;
    private final String label;
    private final RevMobAdsListener listener;
    private boolean loaded;

    public RevMobFullscreen(Activity activity, String appId, String placementId, RevMobAdsListener listener) {
        this.activity = activity;
        this.label = placementId == null ? appId : appId + "/" + placementId;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = appId != null && !appId.isEmpty();
            if (loaded) {
                listener.onRevMobAdReceived();
            } else {
                listener.onRevMobAdNotReceived("No ad for an app without an id");
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        TextView ad = new TextView(activity);
        ad.setText(label);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(198, 40, 40));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(v -> listener.onRevMobAdClicked());
        Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad);
        screen.setOnDismissListener(d -> listener.onRevMobAdDismiss());
        screen.show();
        listener.onRevMobAdDisplayed();
    }
}
