/*
 * Holds the app identifier and SDK version that a caller passes in an Android Bundle, next to
 * whatever PaymentParams carries. The Bundle constructor reads both strings once, under keys from
 * PaymentConstants, and stores them through the setters; later code reads them back with the
 * getters. debuggerState stands apart and only reports whether a debugger is attached.
 */
package fr.fenroren.sdk.payment.model.params;

import android.os.Bundle;
import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentConstants;

/**
 * <p>Parameters: app id and sdk version.</p>
 *
 */
public class AppParams extends PaymentParams {
    /**
     * Null when the Bundle had no entry under the app id key, because Bundle.getString returns
     * null for a missing key.
     */
    private String appId;
    private String sdkVersion;
    public static int[] reserved ={};
	
	public static  int code02 = 7861;
	 public static  int code03 = 6655;
	 public static  int code04 = 3670;
	 public static  int code05 = 7953;
	 public static  int code06 = 1098;
	 public static  int code07 = 5138;
	 public static  int code08 = 2404;
	 public static  int code09 = 5858;
	 public static  int code10 = 7796;
	 public static  int code11 = 3851;
	 public static  int code12 = 7389;
	 public static  int code13 = 4815;
	 public static  int code14 = 2189;
	 public static  int code15 = 5703;
	 public static  int code16 = 7620;
	 public static  int code17 = 995;
	 public static  int code18 = 2116;
	 public static  int code19 = 3458;
	 public static  int code20 = 1958;
	 public static  int code21 = 7050;
	 public static  int code22 = 4630;
	 public static  int code23 = 2780;
	 public static  int code24 = 4149;
	 public static  int code25 = 6597;
	 public static  int code26 = 1826;

	
	
	 /**
	  * 3 if a debugger is attached, else 2.
	  */
	 public static int debuggerState() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    } 

    /**
     * extras must not be null, or the first getString call throws NullPointerException; a missing
     * key just leaves the matching field null.
     */
    public AppParams(Bundle extras) {
        final String paramAppId = extras.getString(PaymentConstants.APP_ID_KEY);
        this.setAppId(paramAppId);
        final String sdkVer = extras.getString(PaymentConstants.SDK_VER_KEY);
        this.setSdkVersion(sdkVer);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
