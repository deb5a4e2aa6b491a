// Stand-in for the legacy AdMob SDK (com.google.ads): an ad request. Mediation, which would read the
// network extras, is the ad server's part and is not rebuilt.
package com.google.ads;

import com.google.ads.mediation.NetworkExtras;

public class AdRequest {
    public enum ErrorCode { NO_FILL }

    public AdRequest setNetworkExtras(NetworkExtras extras) {
        return this;
    }
}
