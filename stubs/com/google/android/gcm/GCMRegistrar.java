// Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, shipped as gcm.jar with
// the Android SDK extras), together with the push service that answers its requests. It keeps the
// registration id and the on-server flag in preferences and answers register / unregister with the
// REGISTRATION broadcast the push service would send.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String REG_ID = "regId";
    private static final String ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Throws on a device that cannot take push messages (before Android 2.2). */
    public static void checkDevice(Context context) {
        // Only the API level is checked; the library also requires the Google Services Framework
        // package.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
        }
    }

    /** The push service answers with an id made from the sender ids and the package, or INVALID_SENDER. */
    public static void register(Context context, String... senderIds) {
        StringBuilder senders = new StringBuilder();
        for (String id : senderIds) {
            if (id != null && !id.isEmpty()) {
                senders.append(senders.length() > 0 ? "," : "").append(id);
            }
        }
        Intent answer = registrationAnswer(context);
        if (senders.length() == 0) {
            answer.putExtra(EXTRA_ERROR, "INVALID_SENDER");
        } else {
            String key = senders + "/" + context.getPackageName();
            answer.putExtra(EXTRA_REGISTRATION_ID, UUID.nameUUIDFromBytes(key.getBytes()).toString());
        }
        send(context, answer);
    }

    /** The push service answers that this package is unregistered. */
    public static void unregister(Context context) {
        send(context, registrationAnswer(context).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    private static Intent registrationAnswer(Context context) {
        return new Intent(REGISTRATION).setPackage(context.getPackageName()).addCategory(context.getPackageName());
    }

    /** The push service's broadcasts reach only an app that holds its package's C2D_MESSAGE permission. */
    private static void send(Context context, Intent answer) {
        context.sendBroadcast(answer, context.getPackageName() + ".permission.C2D_MESSAGE");
    }

    /** This stand-in holds no receiver or timer, so there is nothing to release. */
    public static void onDestroy(Context context) {
    }

    public static String getRegistrationId(Context context) {
        // The id is kept across app updates here; the library clears it when the app version
        // changes.
        return prefs(context).getString(REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(REG_ID, regId).commit();
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
