// Stand-in for the legacy AdMob SDK (com.google.ads.mediation): the request that mediation hands
// to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}
