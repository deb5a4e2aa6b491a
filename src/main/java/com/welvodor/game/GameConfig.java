package com.welvodor.game;

import android.content.Context;
import android.util.Log;

import com.welvodor.config.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * This class reads configuration values from properties files.
 *
 */
public class GameConfig {
    /**
     * Game configuration from the assets folder.
     */
    private static Properties m_oGameConfig = new Properties();

    /**
     * Static game configuration. It takes precedence over the game configuration file.
     */
    private static Properties m_oStaticGameConfig = new Properties();

    /**
     * Loads both layers afresh on each call; a failure in either layer is only logged, so lookups
     * then fall back to the other layer or return null.
     */
    public static void init(Context oContext, String sGameConfigFile) {
        // Read the static configuration here, first:
        m_oStaticGameConfig = new Properties();

        try {
            // The build-time string is parsed in properties format, so a missing or malformed
            // GAME_CONFIG leaves this layer empty, not the app stopped.
            m_oStaticGameConfig.load(new StringReader(BuildConfig.GAME_CONFIG));
            Log.d("Mando", m_oStaticGameConfig.toString());
        } catch (IOException e) {
            Log.d("Mando / Game Config",
                    "Unable to load static game config file, aborting.");
        }

        // Clear old config:
        m_oGameConfig.clear();

        // Read the config now:
        try (InputStream oStream = oContext.getAssets().open(sGameConfigFile)) {
            // Load errors, including a missing asset, are caught and logged; the file layer then
            // stays empty because it was cleared just above.
            m_oGameConfig.load(oStream);
        } catch (Exception e) {
            Log.d("Mando / Game Config",
                    "Unable to load game config file, aborting.");
        }
    }

    /**
     * Get the value of a property as a String.
     *
     * @param sProperty The name of the property to get.
     * @return The value of the property. Returns null if the value doesn't exist.
     */
    public static String getString(String sProperty) {
        // Read configuration values. Static game configuration takes precedence.
        return (m_oStaticGameConfig.containsKey(sProperty)) ? m_oStaticGameConfig
                .getProperty(sProperty) : m_oGameConfig.getProperty(sProperty);
    }

    /**
     * Get the value of a property as a Boolean.
     *
     * @param sProperty The name of the property to get.
     * @return The value of the property. Returns false if the value doesn't exist.
     */
    public static Boolean getBool(String sProperty) {
        // A key absent from both layers yields null here.
        String sPropertyValue = getString(sProperty);
        Boolean bValue = null;
        try {
            // Boolean.parseBoolean never throws and returns false for null or anything other than
            // "true" ignoring case, so "yes" or "1" read as false.
            bValue = Boolean.parseBoolean(sPropertyValue);
        } catch (Exception e) {
            // Unable to convert to bool.
        }
        // Never null in practice, since parseBoolean always returns a value.
        return bValue;
    }

    /**
     * Get the value of a property as an Integer.
     *
     * @param sProperty The name of the property to get.
     * @return The value of the property. Returns 0 if the value doesn't exist or can't be converted to Integer.
     */
    public static int getInteger(String sProperty) {
        String sPropertyValue = getString(sProperty);
        int iValue = 0;
        try {
            // Null, blank, decimal or out-of-range text throws and is swallowed, so "12" gives 12
            // but "12.5" or "3000000000" gives 0.
            iValue = Integer.parseInt(sPropertyValue);
        } catch (Exception e) {
            // Unable to convert to int.
        }
        return iValue;
    }

    /**
     * Check if a plugin is enabled.
     *
     * @param sPluginName The name of the plugin
     */
    public static boolean isPluginEnabled(String sPluginName) {
        // Reflects registration, not the raw config, so it is false before PluginManager.onCreate
        // and after onDestroy.
        return PluginManager.instance().isPluginEnabled(sPluginName);
    }

}
