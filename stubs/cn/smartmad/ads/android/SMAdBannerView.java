// Stand-in for the SmartMad SDK's banner view: it requests its ad as it is created and fills itself
// when the application id and the ad space are set, answering on the main looper; else no ad. A tap
// on the ad is a click.
package cn.smartmad.ads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SMAdBannerView extends RelativeLayout {
    private SMAdBannerListener listener;

    public SMAdBannerView(Context context, String adSpaceId, int adMeasure) {
        super(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!SMAdManager.fills(adSpaceId)) {
                listener.onFailedToReceiveAd(this, SMRequestEventCode.NO_AD);
                return;
            }
            TextView ad = SMAdManager.placeholder(context, adSpaceId);
            ad.setOnClickListener(v -> listener.onClickedAd());
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onReceivedAd(this);
        });
    }

    /** The stand-in shows its ad without animation. */
    public static void setAdAnimationType(int type) {
    }

    public void setSMAdBannerListener(SMAdBannerListener listener) {
        this.listener = listener;
    }
}
