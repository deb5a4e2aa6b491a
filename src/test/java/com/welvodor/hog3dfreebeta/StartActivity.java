package com.welvodor.hog3dfreebeta;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs one activity (MainActivity, or the one named by -Dactivity) under Robolectric
 * through its lifecycle and prints its log, with the engine's messages, to the terminal. Run by
 * the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivity {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to the terminal; it is set back to null at the end so nothing
        // run later in the same JVM prints.
        ShadowLog.stream = System.out;
        String name = System.getProperty("activity", MainActivity.class.getName());
        // An unknown name fails with ClassNotFoundException, and a class that is not an Activity
        // fails with ClassCastException.
        Class<? extends Activity> activity = Class.forName(name).asSubclass(Activity.class);
        System.out.println("== starting " + name);
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                Robolectric.buildActivity(activity).setup();
        // Runs the tasks that setup posted to the main looper, so their log lines appear before
        // the teardown starts.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + name + " is running; pausing, stopping and destroying it");
        c.pause().stop().destroy();
        ShadowLog.stream = null;
    }
}
