// Stand-in for the AppFlood SDK: its initialisation, which keeps the application context.
package com.appflood;

import android.content.Context;

public class AppFlood {
    private static Context context;

    public static void initialize(Context ctx, String appId, String secretKey, int adType) {
        context = ctx.getApplicationContext();
    }

    public static void destroy() {
        context = null;
    }
}
