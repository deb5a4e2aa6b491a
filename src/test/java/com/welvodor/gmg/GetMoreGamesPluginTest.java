package com.welvodor.gmg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garsazo.GMGActivity;
import com.welvodor.game.PluginManager;
import com.welvodor.hog3dfreebeta.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetMoreGamesPluginTest {
    /**
     * The plugin manager, the plugin and the URL hook are static and outlive an activity, so each
     * test starts from a destroyed plugin and no hook.
     */
    @Before
    public void reset() {
        PluginManager.instance().onDestroy();
        GetMoreGamesPlugin.instance().onActivityDestroy();
        GMGActivity.urlHook = null;
    }

    @Test
    public void displayGMGOpensTheGamesPageForTheConfiguredBuild() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Works only because the MainActivity set up above has created the plugin; the other test
        // shows that without it displayGMG returns false.
        assertTrue(GetMoreGamesPlugin.instance().displayGMG());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GMGActivity.class.getName(), started.getComponent().getClassName());

        GMGActivity screen = Robolectric.buildActivity(GMGActivity.class, started).setup().get();
        // The games screen's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8090/gmg/?build=hog3dfreebeta-android-1", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link with a non-http scheme is handled by the client, while a page under the games
        // server returns false and loads in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "tapjoy://offers"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8090/gmg/game"));
    }

    @Test
    public void displayGMGFailsBeforeThePluginIsCreated() {
        assertFalse(GetMoreGamesPlugin.instance().displayGMG());
    }
}
