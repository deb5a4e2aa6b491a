// Stand-in for the LeadBolt SDK's ad controller: loadAd() with a section id shows an ad (a
// placeholder naming the section) on a full-screen dialog and reports it loaded, on the main
// looper; without one the load fails. A tap on the ad is a click; closing the dialog closes the ad.
package com.pad.android.iappad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.pad.android.listener.AdListener;

public class AdController {
    private final Activity activity;
    private final String sectionId;
    private final AdListener listener;
    private Dialog screen;

    public AdController(Activity activity, String sectionId, AdListener listener) {
        this.activity = activity;
        this.sectionId = sectionId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sectionId == null || sectionId.isEmpty()) {
                listener.onAdFailed();
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText(sectionId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(106, 27, 154));
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> listener.onAdClicked());
            screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            screen.setContentView(ad);
            screen.setOnDismissListener(d -> listener.onAdClosed());
            screen.show();
            listener.onAdLoaded();
        });
    }

    public void destroyAd() {
        if (screen != null) {
            screen.dismiss();
            screen = null;
        }
    }
}
