package net.cyvenor.sdk;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: on SDK 35, LocalActivityManager (which WallActivity uses to host its screens) asks
 * SdkSandboxActivityAuthority whether an intent is an SDK-sandbox activity, which Robolectric's
 * package manager cannot answer. No intent here is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Answers false for every intent, null included, without touching the context, so no
        // package-manager lookup runs in the test.
        return false;
    }
}
