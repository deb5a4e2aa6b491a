// Stand-in for the Millennial Media SDK's ad view. With an apid, callForAd() fills the view with a
// banner (a placeholder naming the apid) and fetch() caches a full-screen ad that display() shows
// on a full-screen dialog; answers come on the main looper. Without an apid the request fails. A
// tap on the ad is a click to its overlay.
package com.millennialmedia.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MMAdView extends RelativeLayout {
    public interface MMAdListener {
        void MMAdCachingCompleted(MMAdView adView, boolean success);

        void MMAdClickedToOverlay(MMAdView adView);

        void MMAdFailed(MMAdView adView);

        void MMAdOverlayLaunched(MMAdView adView);

        void MMAdRequestIsCaching(MMAdView adView);

        void MMAdReturned(MMAdView adView);
    }

    private final Activity activity;
    private final String apid;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MMAdListener listener;
    private boolean cached;

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval) {
        super(activity);
        this.activity = activity;
        this.apid = apid;
    }

    public void setListener(MMAdListener listener) {
        this.listener = listener;
    }

    public void callForAd() {
        mainHandler.post(() -> {
            if (apid == null || apid.isEmpty()) {
                listener.MMAdFailed(this);
                return;
            }
            removeAllViews();
            addView(ad(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.MMAdReturned(this);
        });
    }

    public void fetch() {
        mainHandler.post(() -> {
            if (apid == null || apid.isEmpty()) {
                listener.MMAdFailed(this);
                return;
            }
            listener.MMAdRequestIsCaching(this);
            cached = true;
            listener.MMAdCachingCompleted(this, true);
        });
    }

    public boolean display() {
        if (!cached) {
            return false;
        }
        cached = false;
        Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad());
        screen.show();
        listener.MMAdOverlayLaunched(this);
        return true;
    }

    private TextView ad() {
        TextView ad = new TextView(activity);
        ad.setText(apid);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0, 131, 143));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(v -> listener.MMAdClickedToOverlay(this));
        return ad;
    }
}
