// Stand-in for the RevMob SDK's session: started with an app id, it creates full-screen ads.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {
    private final String appId;

    private RevMob(String appId) {
        this.appId = appId;
    }

    public static RevMob start(Activity activity, String appId) {
        return new RevMob(appId);
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        return createFullscreen(activity, null, listener);
    }

    public RevMobFullscreen createFullscreen(Activity activity, String placementId, RevMobAdsListener listener) {
        return new RevMobFullscreen(activity, appId, placementId, listener);
    }
}
