// Stand-in for the SmartMad SDK: the callbacks of an interstitial.
package cn.smartmad.ads.android;

public interface SMAdInterstitialListener {
    void onAttachedToScreen(SMAdInterstitial interstitial);

    void onClickAd();

    void onDetachedFromScreen(SMAdInterstitial interstitial);

    void onFailedToReceiveAd(SMAdInterstitial interstitial, SMRequestEventCode code);

    void onLeaveApplication(SMAdInterstitial interstitial);

    void onReceiveAd(SMAdInterstitial interstitial);
}
