// Stand-in for the legacy AdMob SDK (com.google.ads.mediation.customevent): the extras handed to
// the custom events, by label. Mediation itself is the ad server's part and is not rebuilt.
package com.google.ads.mediation.customevent;

import com.google.ads.mediation.NetworkExtras;

public class CustomEventExtras implements NetworkExtras {
    /**
     * Keeps nothing, unlike the SDK.
     */
    public CustomEventExtras addExtra(String label, Object extra) {
        return this;
    }
}
