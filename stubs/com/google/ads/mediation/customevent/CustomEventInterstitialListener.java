// Stand-in for the legacy AdMob SDK (com.google.ads.mediation.customevent): what an interstitial
// adapter reports to mediation.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onReceivedAd();
}
