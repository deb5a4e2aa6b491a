package com.welvodor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class who manages all game plugins.
 *
 */
public class PluginManager {
    private static final String TAG = "Mando / PluginManager";
    /**
     * Created lazily without synchronization, so the first instance() call is expected on a single
     * thread, such as the main thread.
     */
    private static PluginManager s_oInstance = null;

    /**
     * Keyed by getName(), so two plugins with the same name keep only the one registered last; the
     * HashMap gives no fixed order for the hooks.
     */
    private HashMap<String, MandoPlugin> mPlugins = new HashMap<String, MandoPlugin>();
    private Activity m_oMainActivity = null;
    /**
     * Stays null until setEngineDelegate; sendMessage checks for that case.
     */
    private SendMessageDelegate _delegate;

    public static PluginManager instance() {
        if (s_oInstance == null) {
            s_oInstance = new PluginManager();
        }

        return s_oInstance;
    }

    /**
     * Sets the delegate used to send messages to the engine
     */
    public void setEngineDelegate(SendMessageDelegate delegate) {
        this._delegate = delegate;
    }

    /**
     * Checks if a plugin class can be registered. In order to be registered, the plugin class must be included in the build and
     * be managed by a singleton. Plugins can be enabled or disabled in game_config.properties.
     *
     * @param sPluginClassName The full name of the plugin class.
     */
    private void checkAndRegisterPlugin(String sPluginClassName) {
        // Stays false unless a plugin instance was found and "<name>.enabled" is "true"; a null
        // instance counts as a failure.
        boolean bSuccess = false;

        try {
            Class<?> c = Class.forName(sPluginClassName);
            // Each plugin must declare a static no-argument instance() method; plugins whose
            // classes are absent from the build throw here and are skipped.
            Method m = c.getDeclaredMethod("instance", (Class<?>[]) null);
            // Null target, as the method is static; a non-MandoPlugin return throws
            // ClassCastException, which is caught below.
            MandoPlugin oPluginInstance = (MandoPlugin) m.invoke((Object[]) null);

            if (oPluginInstance != null) {
                // Enabled only when the key reads exactly "true" ignoring case; an absent key
                // leaves the plugin disabled.
                bSuccess = GameConfig.getBool(oPluginInstance.getName() + ".enabled");
                if (bSuccess) {
                    Log.d(TAG, "Registering plugin: " + oPluginInstance.getName());
                    mPlugins.put(oPluginInstance.getName(), oPluginInstance);
                } else {
                    Log.d(TAG, "Skipping plugin registration: " + oPluginInstance.getName());
                }
            }

        } catch (Exception e) {
            // Catches reflection errors and any exception from the plugin's own instance(), so one
            // bad plugin never stops the others from registering.
            Log.w(TAG, "Plugin registration (" + sPluginClassName + ") failed. Exception=" + e.toString());
            bSuccess = false;
        }

        if (bSuccess) {
            Log.d(TAG, "The plugin class was successfully registered: " + sPluginClassName);
        } else {
            Log.w(TAG, "Plugin registration failed: " + sPluginClassName + ". The plugin will be disabled.");
        }
    }

    /**
     * Registers plugins. The static configuration class sets the plugins options.
     * This function call the onActivityCreate() hook.
     *
     * @param oMainActivity       The main activity.
     * @param savedInstanceState  If the activity is being re-initialized after previously being
     *                            shut down then this Bundle contains the data it most recently
     *                            supplied in onSaveInstanceState(Bundle). Otherwise it is null.
     */
    public void onCreate(Activity oMainActivity, Bundle savedInstanceState) {
        // Stored before the hooks run so plugins can call getMainActivity() from onActivityCreate.
        m_oMainActivity = oMainActivity;

        // The static configuration initialization needs to be done early, because the static config file
        // decides what plugins can be active:
        GameConfig.init(oMainActivity, "config/game_config.properties");

        // Register the plugins here. Call checkAndRegisterPlugin() for each plugin.
        Log.d(TAG, "Registering plugins.");
        // Order here does not set the callback order, which follows the map's iteration.
        checkAndRegisterPlugin("com.welvodor.facebook.FacebookPlugin");
        checkAndRegisterPlugin("com.welvodor.google.downloader.GoogleDownloaderPlugin");
        checkAndRegisterPlugin("com.welvodor.billinghub.BillingHubPlugin");
        checkAndRegisterPlugin("com.welvodor.gmg.GetMoreGamesPlugin");
        checkAndRegisterPlugin("com.welvodor.gcm.GoogleCloudMessagingPlugin");
        checkAndRegisterPlugin("com.welvodor.flurry.FlurryPlugin");
        checkAndRegisterPlugin("com.welvodor.chartboost.ChartboostPlugin");
        checkAndRegisterPlugin("com.welvodor.ads.AdsPlugin");
        checkAndRegisterPlugin("com.welvodor.pocketchange.PocketChangePlugin");
        checkAndRegisterPlugin("com.welvodor.burstly.BurstlyPlugin");

        Log.d(TAG, "Initializing plugins.");
        // Hooks run only for plugins registered above; an exception from one hook propagates and
        // skips the rest.
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            entry.getValue().onActivityCreate(oMainActivity, savedInstanceState);
        }
    }

    /**
     * Unregisters all plugins.
     * This function call the onActivityDestroy() hook.
     */
    public void onDestroy() {
        Log.d(TAG, "Destroying plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            entry.getValue().onActivityDestroy();
        }

        // Clearing means a later onCreate has to register everything again; hooks between these
        // calls reach no plugins.
        mPlugins.clear();
        // Drops the activity reference so it is not held past destruction.
        m_oMainActivity = null;
    }

    /**
     * This function call the onActivityStart() hook.
     */
    public void onStart() {
        Log.d(TAG, "Forwarding onStart() event to plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            // Passes the activity stored by onCreate, which is null if onCreate has not run since
            // the last onDestroy.
            entry.getValue().onActivityStart(m_oMainActivity);
        }
    }

    /**
     * This function call the onActivityStop() hook.
     */
    public void onStop() {
        Log.d(TAG, "Forwarding onStop() event to plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            entry.getValue().onActivityStop(m_oMainActivity);
        }
    }

    /**
     * This function call the onActivityPause() hook.
     */
    public void onPause() {
        Log.d(TAG, "Forwarding onPause() event to plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            entry.getValue().onActivityPause(m_oMainActivity);
        }
    }

    /**
     * This function call the onActivityResume() hook.
     */
    public void onResume() {
        Log.d(TAG, "Forwarding onResume() event to plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            entry.getValue().onActivityResume(m_oMainActivity);
        }
    }

    /**
     * Receive the onActivityResult() event being sent to the main activity.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Forwarding onActivityResult to plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            Log.d(TAG, "Forwarding onActivityResult to plugin " + entry.getKey() + " with official name : " + entry.getValue().getName());

            // Every registered plugin receives every result; each must filter by requestCode
            // itself.
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This function call the onSaveInstanceState() hook.
     *
     * @param outState The Bundle to use to save the state.
     */
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "Forwarding onSaveInstanceState to plugins.");
        for (Map.Entry<String, MandoPlugin> entry : mPlugins.entrySet()) {
            entry.getValue().onSaveInstanceState(outState);
        }
    }

    /**
     * Checks if a plugin is enabled. Plugins can be enabled or disabled in game_config.properties.
     *
     * @param sPluginName The name of the plugin.
     */
    public boolean isPluginEnabled(String sPluginName) {
        MandoPlugin oPlugin = mPlugins.get(sPluginName);
        // Presence in the map means the plugin was both found and enabled at the last onCreate.
        return (oPlugin != null);
    }

    /**
     * Get the main activity.
     *
     * @return The main Android activity.
     */
    public Activity getMainActivity() {
        return m_oMainActivity;
    }

    /**
     * @param sName sender
     * @param sFunction function
     * @param sParameter parameter
     */
    public void sendMessage(String sName, String sFunction, String sParameter) {
        if (this._delegate != null) {
            this._delegate.sendMessage(sName, sFunction, sParameter);
        }
        else {
            // The message is dropped, not queued; anything sent before the delegate is set is
            // lost.
            Log.e(TAG, "PluginManager.sendMessage: delegate has not been set! The engine will not receive the message: " + sName + "." + sFunction);
        }
    }
}
