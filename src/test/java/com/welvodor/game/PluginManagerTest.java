package com.welvodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.welvodor.chartboost.ChartboostPlugin;
import com.welvodor.config.BuildConfig;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    @Before
    public void reset() {
        PluginManager.instance().onDestroy();
        PluginManager.instance().setEngineDelegate(null);
        ChartboostPlugin.reset();
        ShadowLog.clear();
    }

    @After
    public void clearStaticConfig() throws Exception {
        // The static field outlives the test, so the layer is reset after each one.
        setGameConfig("");
    }

    /**
     * GAME_CONFIG is final; tests put their own build-time layer in its place, after BuildConfig's
     * static block has run, so that the block does not put its own value back.
     */
    public static void setGameConfig(String value) throws Exception {
        // Forces BuildConfig's static initialisation first; if it ran later it would overwrite the
        // value written below.
        Class.forName(BuildConfig.class.getName(), true, BuildConfig.class.getClassLoader());
        Field f = BuildConfig.class.getDeclaredField("GAME_CONFIG");
        // Field.set refuses to write a static final field even after setAccessible, so the value
        // is written through Unsafe.
        Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        u.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) u.get(null);
        unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), value);
    }

    @Test
    public void registersEnabledPluginsFromTheConfigFile() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(PluginManager.instance().isPluginEnabled("com.welvodor.billinghub"));
        assertTrue(GameConfig.isPluginEnabled("com.welvodor.billinghub"));
        assertFalse(GameConfig.isPluginEnabled("com.welvodor.chartboost"));
        // A plugin whose registration fails is logged and disabled; startup goes on with the
        // others.
        assertTrue(ShadowLog.getLogsForTag("Mando / PluginManager").stream().anyMatch(
                l -> l.msg.equals("Plugin registration failed: com.welvodor.facebook.FacebookPlugin. The plugin will be disabled.")));
    }

    @Test
    public void buildTimeConfigWinsOverTheAssetFile() throws Exception {
        setGameConfig("com.welvodor.billinghub.enabled=false\ncom.welvodor.chartboost.enabled=true\n");
        Robolectric.buildActivity(MainActivity.class).setup();

        assertFalse(GameConfig.isPluginEnabled("com.welvodor.billinghub"));
        assertTrue(GameConfig.isPluginEnabled("com.welvodor.chartboost"));
        // Keys that the build layer does not set still come from the asset file.
        assertEquals("000000000000", GameConfig.getString("mando.gcm.senderid"));
    }

    @Test
    public void lookupsOfMissingOrMalformedValues() throws Exception {
        setGameConfig("n=12\nd=12.5\nbig=3000000000\nyes=yes\nupper=TRUE\n");
        // The asset path does not exist, so only the build layer holds values.
        GameConfig.init(Robolectric.buildActivity(Activity.class).get(), "config/absent.properties");

        assertEquals(12, GameConfig.getInteger("n"));
        // "12.5" is not an int, and 3000000000 exceeds Integer.MAX_VALUE (2147483647); both read
        // as 0, like a missing key.
        assertEquals(0, GameConfig.getInteger("d"));
        assertEquals(0, GameConfig.getInteger("big"));
        assertEquals(0, GameConfig.getInteger("missing"));
        // "yes" is false while "TRUE" is true, so only "true", in any case, counts.
        assertFalse(GameConfig.getBool("yes"));
        assertTrue(GameConfig.getBool("upper"));
        assertFalse(GameConfig.getBool("missing"));
        // With no asset file, keys that only the file sets read as null.
        assertEquals(null, GameConfig.getString("com.welvodor.billinghub.enabled"));
    }

    @Test
    public void forwardsTheLifecycleToRegisteredPlugins() throws Exception {
        setGameConfig("com.welvodor.chartboost.enabled=true\n");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ChartboostPlugin plugin = ChartboostPlugin.instance();

        c.saveInstanceState(new Bundle());
        // RESULT_OK is -1, hence the hook line "result 7 -1".
        org.robolectric.Shadows.shadowOf(c.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        c.pause().stop().destroy();

        assertEquals(Arrays.asList("create", "start", "resume", "save", "result 7 -1", "pause", "stop", "destroy"),
                plugin.hooks);
        // After destroy the plugin reads as disabled and the manager holds no activity.
        assertFalse(GameConfig.isPluginEnabled("com.welvodor.chartboost"));
        assertEquals(null, PluginManager.instance().getMainActivity());
    }

    @Test
    public void messagesReachTheEngineOrAreDroppedWithoutIt() throws Exception {
        setGameConfig("com.welvodor.chartboost.enabled=true\n");
        Robolectric.buildActivity(MainActivity.class).setup();

        ChartboostPlugin.instance().send("ShopManager", "OnPurchaseCompleted", "sku/0");
        assertEquals("ShopManager.OnPurchaseCompleted(sku/0)", ShadowLog.getLogsForTag("Engine").get(0).msg);

        // Without a delegate the message is dropped and an error is logged, so the Engine log
        // keeps its single entry.
        PluginManager.instance().setEngineDelegate(null);
        ChartboostPlugin.instance().send("ShopManager", "OnPurchaseCompleted", "sku/1");
        assertEquals(1, ShadowLog.getLogsForTag("Engine").size());
        assertTrue(ShadowLog.getLogsForTag("Mando / PluginManager").stream().anyMatch(l -> l.type == Log.ERROR
                && l.msg.endsWith("The engine will not receive the message: ShopManager.OnPurchaseCompleted")));
    }
}
