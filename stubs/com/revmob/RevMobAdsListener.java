// Stand-in for the RevMob SDK: the callbacks of an ad.
package com.revmob;

public interface RevMobAdsListener {
    void onRevMobAdClicked();

    void onRevMobAdDismiss();

    void onRevMobAdDisplayed();

    void onRevMobAdNotReceived(String message);

    void onRevMobAdReceived();
}
