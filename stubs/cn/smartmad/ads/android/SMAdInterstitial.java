// Stand-in for the SmartMad SDK's interstitial: requestAd() is filled when the application id and
// the ad space are set, answering on the main looper; else no ad. show() puts it on a full-screen
// dialog; a tap on the ad is a click, closing the dialog detaches it.
package cn.smartmad.ads.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class SMAdInterstitial {
    private final Context context;
    private final String adSpaceId;
    private SMAdInterstitialListener listener;
    private boolean received;

    public SMAdInterstitial(Context context, String adSpaceId, int adMeasure) {
        this.context = context;
        this.adSpaceId = adSpaceId;
    }

    public void setSMAdInterstitialListener(SMAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            received = SMAdManager.fills(adSpaceId);
            if (received) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this, SMRequestEventCode.NO_AD);
            }
        });
    }

    public void show() {
        if (!received) {
            return;
        }
        received = false;
        TextView ad = SMAdManager.placeholder(context, adSpaceId);
        ad.setOnClickListener(v -> listener.onClickAd());
        Dialog screen = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad);
        screen.setOnDismissListener(d -> listener.onDetachedFromScreen(this));
        screen.show();
        listener.onAttachedToScreen(this);
    }
}
