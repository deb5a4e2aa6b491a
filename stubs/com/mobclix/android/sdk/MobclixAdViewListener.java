// Stand-in for the Mobclix SDK: the callbacks of an ad view.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
    String keywords();

    String query();

    boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode);

    void onAdClick(MobclixAdView adView);

    void onCustomAdTouchThrough(MobclixAdView adView, String string);

    void onFailedLoad(MobclixAdView adView, int errorCode);

    void onSuccessfulLoad(MobclixAdView adView);
}
