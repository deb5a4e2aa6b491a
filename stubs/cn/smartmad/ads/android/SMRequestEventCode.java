// Stand-in for the SmartMad SDK: why a request got no ad.
package cn.smartmad.ads.android;

public enum SMRequestEventCode {
    NO_AD
}
