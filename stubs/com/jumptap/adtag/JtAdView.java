// Stand-in for the Jumptap SDK's ad view: refreshAd() fills it with an ad (a placeholder naming the
// spot) when the settings name a publisher and a spot, answering on the main looper; else no ad is
// found. A tap on the ad is a banner click.
package com.jumptap.adtag;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends RelativeLayout {
    /** The one ad widget of this view. */
    private static final int WIDGET_ID = 0;

    private final JtAdWidgetSettings settings;
    private JtAdViewListener listener;

    public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
        super(context);
        this.settings = settings;
    }

    public void setAdViewListener(JtAdViewListener listener) {
        this.listener = listener;
    }

    public void refreshAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (settings.publisherId == null || settings.publisherId.isEmpty()
                    || settings.spotId == null || settings.spotId.isEmpty()) {
                listener.onNoAdFound(this, WIDGET_ID);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText(settings.spotId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(0, 150, 136));
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> listener.onBannerClicked(this, WIDGET_ID));
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onNewAd(this, WIDGET_ID, settings.spotId);
        });
    }
}
