// Stand-in for the legacy AdMob SDK (com.google.ads.mediation.customevent): what an adapter reports
// to mediation.
package com.google.ads.mediation.customevent;

public interface CustomEventListener {
    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
