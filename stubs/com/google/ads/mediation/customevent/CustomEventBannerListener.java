// Stand-in for the legacy AdMob SDK (com.google.ads.mediation.customevent): what a banner adapter
// reports to mediation.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener extends CustomEventListener {
    void onReceivedAd(View view);

    void onClick();
}
