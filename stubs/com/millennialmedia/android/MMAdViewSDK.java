// Stand-in for the Millennial Media SDK's settings.
package com.millennialmedia.android;

public class MMAdViewSDK {
    public static int logLevel;
}
