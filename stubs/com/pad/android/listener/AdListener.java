// Stand-in for the LeadBolt SDK: the callbacks of an ad.
package com.pad.android.listener;

public interface AdListener {
    void onAdAlreadyCompleted();

    void onAdClicked();

    void onAdClosed();

    void onAdCompleted();

    void onAdFailed();

    void onAdHidden();

    void onAdLoaded();

    void onAdPaused();

    void onAdProgress();

    void onAdResumed();
}
