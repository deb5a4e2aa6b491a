package com.welvodor.hog3dfreebeta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvodor.game.PluginManager;

/**
 * The game's main activity: it hands the engine's delegate to the plugin host and forwards its
 * lifecycle to it.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is set before onCreate is forwarded, so it is in place when the plugins'
        // onCreate runs.
        PluginManager.instance().setEngineDelegate(new EngineDelegate());
        PluginManager.instance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginManager.instance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.instance().onResume();
    }

    @Override
    protected void onPause() {
        // Plugins are torn down before the framework, the reverse of startup, where super runs
        // first.
        PluginManager.instance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginManager.instance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginManager.instance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded after super, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        PluginManager.instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginManager.instance().onSaveInstanceState(outState);
    }
}
