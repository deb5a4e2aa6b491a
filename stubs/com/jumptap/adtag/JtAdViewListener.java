// Stand-in for the Jumptap SDK: the callbacks of an ad view, by widget id.
package com.jumptap.adtag;

public interface JtAdViewListener {
    void onAdError(JtAdView adView, int widgetId, int errorCode);

    void onBannerClicked(JtAdView adView, int widgetId);

    void onBeginAdInteraction(JtAdView adView, int widgetId);

    void onContract(JtAdView adView, int widgetId);

    void onEndAdInteraction(JtAdView adView, int widgetId);

    void onExpand(JtAdView adView, int widgetId);

    void onFocusChange(JtAdView adView, int widgetId, boolean hasFocus);

    void onHide(JtAdView adView, int widgetId);

    void onInterstitialDismissed(JtAdView adView, int widgetId);

    void onLaunchActivity(JtAdView adView, int widgetId);

    void onNewAd(JtAdView adView, int widgetId, String adHtml);

    void onNoAdFound(JtAdView adView, int widgetId);

    void onReturnFromActivity(JtAdView adView, int widgetId);
}
