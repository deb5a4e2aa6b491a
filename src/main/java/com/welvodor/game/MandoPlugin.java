package com.welvodor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * This class is used to add plugins to the game. It has several functions that can be overriden.
 *
 */
public abstract class MandoPlugin {
    /**
     * Subclasses may read this in logd from the first call on; it is set in the base constructor
     * before any subclass field initializer runs.
     */
    protected boolean m_bLogEnabled = false;

    /**
     * Calls the abstract getName() before the subclass constructor body runs, so getName() must
     * not depend on subclass fields. GameConfig.init must already have run, or the flag reads
     * false.
     */
    public MandoPlugin() {
        // Read the configuration:
        m_bLogEnabled = GameConfig.getBool(getName() + ".log.enabled");
    }

    /**
     * Receive the onCreate() event being sent to the main activity.
     *
     * @param oActivity           The main activity.
     * @param savedInstanceState  If the activity is being re-initialized after previously being
     *                            shut down then this Bundle contains the data it most recently
     *                            supplied in onSaveInstanceState(Bundle). Otherwise it is null.
     */
    public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) {}

    /**
     * Receive the onDestroy() event being sent to the main activity.
     */
    public void onActivityDestroy() {}

    /**
     * Receive the onStart() event being sent to the main activity.
     *
     * @param oActivity The main activity.
     */
    public void onActivityStart(Activity oActivity) {}

    /**
     * Receive the onStop() event being sent to the main activity.
     *
     * @param oActivity The main activity.
     */
    public void onActivityStop(Activity oActivity) {}

    /**
     * Receive the onPause() event being sent to the main activity.
     *
     * @param oActivity The main activity.
     */
    public void onActivityPause(Activity oActivity) {}

    /**
     * Receive the onResume() event being sent to the main activity.
     *
     * @param oActivity The main activity.
     */
    public void onActivityResume(Activity oActivity) {}

    /**
     * Receive the onActivityResult() event being sent to the main activity.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Receive the onSaveInstanceState() event being sent to the main activity. This hook is called for your
     * activity to retrieve state information in case it needs to be recreated.
     *
     * @param outState The Bundle to use to save the state.
     */
    public void onSaveInstanceState(Bundle outState) {}

    /**
     * Returns the name of the plugin.
     *
     * @return The name of the plugin.
     */
    public abstract String getName();

    /**
     * Logs a debug message if enabled.
     */
    protected void logd(String sTag, String sMessage) {
        // Lets a plugin's logging be switched on per plugin through the "<name>.log.enabled" key
        // without code changes.
        if (m_bLogEnabled) {
            Log.d(sTag, sMessage);
        }
    }

    /**
     * Sends message to the game engine.
     */
    protected void sendMessage(String sName, String sFunction, String sParameter) {
        // Goes through the shared manager, so the message is dropped with an error log until an
        // engine delegate is set.
        PluginManager.instance().sendMessage(sName, sFunction, sParameter);
    }
}
