// Stand-in for the Inneractive SDK: the callbacks of an ad view.
package com.inneractive.api.ads;

public interface InneractiveAdListener {
    void onIaAdClicked();

    void onIaAdExpand();

    void onIaAdExpandClosed();

    void onIaAdFailed();

    void onIaAdReceived();

    void onIaAdResize();

    void onIaAdResizeClosed();

    void onIaDefaultAdReceived();

    void onIaDismissScreen();
}
