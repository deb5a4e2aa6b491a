// Stand-in for the Inneractive SDK's ad view: it requests its ad as it is created and fills itself
// (a placeholder naming the app id) when it has an app id, answering on the main looper; else the
// request fails. A tap on the ad is a click.
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class InneractiveAd extends RelativeLayout {
    public enum IaAdType { Banner }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InneractiveAdListener listener;

    public InneractiveAd(Context context, String appId, IaAdType adType, int reloadSeconds, Hashtable metaData) {
        super(context);
        mainHandler.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onIaAdFailed();
                return;
            }
            TextView ad = new TextView(context);
            ad.setText(appId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(69, 39, 160));
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> listener.onIaAdClicked());
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onIaAdReceived();
        });
    }

    public void setInneractiveListener(InneractiveAdListener listener) {
        this.listener = listener;
    }

    public void cleanUp() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
