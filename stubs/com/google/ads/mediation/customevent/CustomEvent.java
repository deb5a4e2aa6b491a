// Stand-in for the legacy AdMob SDK (com.google.ads.mediation.customevent): an ad network adapter
// that AdMob mediation creates by class name.
package com.google.ads.mediation.customevent;

public interface CustomEvent {
    void destroy();
}
