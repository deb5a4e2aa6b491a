// Stand-in for the Mobclix SDK's ad view. As the real SDK does, it reads the app's Mobclix id from
// the manifest meta-data "com.mobclix.APPLICATION_ID"; getAd() fills the view with an ad (a
// placeholder naming that id) when there is one, else the load fails; answers come on the main
// looper. A tap on the ad is a click.
package com.mobclix.android.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends RelativeLayout {
    /** Error code of a load without a Mobclix app id. */
    private static final int ERROR_NO_APPLICATION_ID = -1;

    private final List<MobclixAdViewListener> listeners = new ArrayList<>();

    public MobclixAdView(Context context) {
        super(context);
    }

    public void addMobclixAdViewListener(MobclixAdViewListener listener) {
        listeners.add(listener);
    }

    public void getAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appId = applicationId();
            if (appId == null || appId.isEmpty()) {
                for (MobclixAdViewListener l : listeners) {
                    l.onFailedLoad(this, ERROR_NO_APPLICATION_ID);
                }
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText(appId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(21, 101, 192));
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> {
                for (MobclixAdViewListener l : listeners) {
                    l.onAdClick(this);
                }
            });
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            for (MobclixAdViewListener l : listeners) {
                l.onSuccessfulLoad(this);
            }
        });
    }

    private String applicationId() {
        try {
            ApplicationInfo info = getContext().getPackageManager()
                    .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.mobclix.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
