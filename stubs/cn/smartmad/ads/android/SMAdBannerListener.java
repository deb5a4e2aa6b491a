// Stand-in for the SmartMad SDK: the callbacks of a banner.
package cn.smartmad.ads.android;

public interface SMAdBannerListener {
    void onAppResumeFromAd(SMAdBannerView view);

    void onAppSuspendForAd(SMAdBannerView view);

    void onAttachedToScreen(SMAdBannerView view, SMRequestEventCode code);

    void onClickedAd();

    void onClosedAdExpand(SMAdBannerView view);

    void onDetachedFromScreen(SMAdBannerView view);

    void onExpandedAd(SMAdBannerView view);

    void onFailedToReceiveAd(SMAdBannerView view, SMRequestEventCode code);

    void onLeaveApplication(SMAdBannerView view);

    void onReceivedAd(SMAdBannerView view);
}
