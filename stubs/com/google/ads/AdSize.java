// Stand-in for the legacy AdMob SDK (com.google.ads): the standard banner size.
package com.google.ads;

public class AdSize {
    /**
     * The real BANNER is 320 by 50 dp; this one has no size.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
