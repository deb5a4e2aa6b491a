// Stand-in for the SmartMad SDK's settings: the application id that its ad requests carry. An ad
// space is filled when the application id and the ad space id are both set.
package cn.smartmad.ads.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class SMAdManager {
    private static String applicationId;

    public static void setDebuMode(boolean debug) {
    }

    public static void setApplicationId(Context context, String appId) {
        applicationId = appId;
    }

    static boolean fills(String adSpaceId) {
        return applicationId != null && !applicationId.isEmpty() && adSpaceId != null && !adSpaceId.isEmpty();
    }

    /** An ad: a plain block of colour naming the ad space it was filled for. */
    static TextView placeholder(Context context, String adSpaceId) {
        TextView ad = new TextView(context);
        ad.setText(adSpaceId);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(255, 214, 0));
        ad.setTextColor(Color.BLACK);
        return ad;
    }
}
