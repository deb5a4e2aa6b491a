// Stand-in for the legacy AdMob SDK (com.google.ads.mediation): extras that an ad request carries
// for the mediated networks.
package com.google.ads.mediation;

public interface NetworkExtras {
}
