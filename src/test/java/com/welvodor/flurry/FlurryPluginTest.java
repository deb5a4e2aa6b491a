package com.welvodor.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welvodor.game.GameConfig;
import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlurryPluginTest {
    @Before
    public void reset() throws Exception {
        PluginManager.instance().onDestroy();
        PluginManager.instance().setEngineDelegate(null);
        Field instance = FlurryPlugin.class.getDeclaredField("s_oInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FlurryAgent records sessions and events in static collections, so earlier tests would
        // leak into these assertions.
        FlurryAgent.sessions.clear();
        FlurryAgent.events.clear();
        ShadowLog.clear();
    }

    @Test
    public void sessionRunsFromStartToStopAndRecordsEventsWithTheirParameters() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A session opens during setup, keyed by the activity, with the key from the game config.
        assertEquals(Collections.singletonMap(c.get(), GameConfig.getString("mando.flurry.key")), FlurryAgent.sessions);

        // Parameters are "name;value" pairs, each one ended by "|".
        FlurryPlugin.instance().logEvent("level_done", "level;3|score;120|");
        assertEquals(Arrays.asList("level_done {level=3, score=120}"), FlurryAgent.events);

        // Stopping the activity ends the session.
        c.pause().stop();
        assertTrue(FlurryAgent.sessions.isEmpty());
    }

    @Test
    public void textAfterTheLastBarIsNoParameter() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // "b;2" has no closing bar, so it is dropped.
        FlurryPlugin.instance().logEvent("ev", "a;1|b;2");

        assertEquals(Arrays.asList("ev {a=1}"), FlurryAgent.events);
    }

    @Test
    public void anEventOutsideASessionIsRefused() {
        // The session is already ended here, so logEvent runs outside any session.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();

        FlurryPlugin.instance().logEvent("ev", "a;1|");

        assertTrue(FlurryAgent.events.isEmpty());
        // A refused event is logged as an error; nothing is thrown.
        assertTrue(ShadowLog.getLogsForTag("Mando / Flurry").stream().anyMatch(
                l -> l.type == Log.ERROR && l.msg.endsWith("Ignoring call to LogEvent.")));
    }
}
