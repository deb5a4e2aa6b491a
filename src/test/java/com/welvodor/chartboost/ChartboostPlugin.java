package com.welvodor.chartboost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvodor.game.MandoPlugin;

import java.util.ArrayList;
import java.util.List;

/** Test plugin under a name that PluginManager registers: it records the hooks it receives. */
public class ChartboostPlugin extends MandoPlugin {
    /**
     * Static so PluginManager and the test share one instance; reset() clears it so hooks do not
     * carry over between tests.
     */
    private static ChartboostPlugin s_oInstance;
    public final List<String> hooks = new ArrayList<>();

    public static ChartboostPlugin instance() {
        if (s_oInstance == null) s_oInstance = new ChartboostPlugin();
        return s_oInstance;
    }

    public static void reset() { s_oInstance = null; }

    /**
     * Must match the "com.welvodor.chartboost" prefix of the enable key in the config.
     */
    @Override public String getName() { return "com.welvodor.chartboost"; }
    @Override public void onActivityCreate(Activity a, Bundle b) { hooks.add("create"); }
    @Override public void onActivityStart(Activity a) { hooks.add("start"); }
    @Override public void onActivityResume(Activity a) { hooks.add("resume"); }
    @Override public void onActivityPause(Activity a) { hooks.add("pause"); }
    @Override public void onActivityStop(Activity a) { hooks.add("stop"); }
    @Override public void onActivityResult(int rq, int rs, Intent d) { hooks.add("result " + rq + " " + rs); }
    @Override public void onSaveInstanceState(Bundle b) { hooks.add("save"); }
    @Override public void onActivityDestroy() { hooks.add("destroy"); }

    /**
     * Lets tests call sendMessage from outside the plugin.
     */
    public void send(String name, String function, String parameter) { sendMessage(name, function, parameter); }
}
