// Stand-in for the legacy AdMob SDK (com.google.ads): what banners and interstitials have in common.
package com.google.ads;

public interface Ad {
    /** Drops a request that has not been answered yet. */
    void stopLoading();
}
