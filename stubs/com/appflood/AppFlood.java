// Stand-in for the AppFlood SDK: initialised with an app key and secret, it preloads a full-screen
// ad (a placeholder naming the app key) and answers on the main looper; the ad shows on a
// full-screen dialog, where a tap is a click and closing the dialog a close. isConnected() is
// initialised and the device online.
package com.appflood;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Collections;

public class AppFlood {
    public interface AFRequestDelegate {
        void onFinish(JSONObject result);
    }

    public interface AFEventDelegate {
        void onClick(JSONObject event);

        void onClose(JSONObject event);
    }

    private static Context context;
    private static String appKey;
    private static AFEventDelegate eventDelegate;
    private static int preloadedAdType = -1;

    public static void initialize(Context ctx, String appId, String secretKey, int adType) {
        context = ctx.getApplicationContext();
        appKey = appId;
    }

    public static void destroy() {
        context = null;
        appKey = null;
        preloadedAdType = -1;
    }

    public static boolean isConnected() {
        if (context == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void preload(int adType, AFRequestDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isConnected()) {
                preloadedAdType = adType;
                delegate.onFinish(new JSONObject(Collections.singletonMap("ad_type", adType)));
            }
        });
    }

    public static void setEventDelegate(AFEventDelegate delegate) {
        eventDelegate = delegate;
    }

    public static void showFullScreen(Context activity) {
        if (preloadedAdType < 0) {
            return;
        }
        JSONObject event = new JSONObject(Collections.singletonMap("ad_type", preloadedAdType));
        preloadedAdType = -1;
        TextView ad = new TextView(activity);
        ad.setText(appKey);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(255, 143, 0));
        ad.setTextColor(Color.BLACK);
        Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad);
        ad.setOnClickListener(v -> eventDelegate.onClick(event));
        screen.setOnDismissListener(d -> eventDelegate.onClose(event));
        screen.show();
    }
}
