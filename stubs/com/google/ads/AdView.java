// Stand-in for the legacy AdMob SDK (com.google.ads): a banner view. A request for an ad unit is
// filled with a placeholder ad that names the unit; one without an ad unit is not filled. Either
// answer reaches the listener on the main looper.
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends android.widget.RelativeLayout implements Ad {
    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        // The size is ignored, unlike the real banner, which is laid out at its AdSize; here the
        // placeholder fills the layout the view is given.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
                return;
            }
            removeAllViews();
            addView(placeholder(getContext(), adUnitId, Color.rgb(255, 236, 179), Color.BLACK),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onReceiveAd(this);
        });
    }

    public void stopLoading() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stopLoading();
        removeAllViews();
    }

    /** The ad itself: a plain block of colour labelled with the ad unit it was filled for. */
    static TextView placeholder(Context context, String adUnitId, int background, int text) {
        TextView ad = new TextView(context);
        ad.setText(adUnitId);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(background);
        ad.setTextColor(text);
        return ad;
    }
}
