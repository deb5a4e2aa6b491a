// Stand-in for the Burstly SDK's ad listener with empty callbacks, which a listener overrides.
package com.burstly.conveniencelayer;

import com.burstly.conveniencelayer.events.AdDismissFullscreenEvent;
import com.burstly.conveniencelayer.events.AdFailEvent;
import com.burstly.conveniencelayer.events.AdHideEvent;
import com.burstly.conveniencelayer.events.AdShowEvent;

public class BurstlyListenerAdapter {
    public void onFail(BurstlyBaseAd ad, AdFailEvent event) {}

    public void onShow(BurstlyBaseAd ad, AdShowEvent event) {}

    public void onHide(BurstlyBaseAd ad, AdHideEvent event) {}

    public void onDismissFullscreen(BurstlyBaseAd ad, AdDismissFullscreenEvent event) {}
}
