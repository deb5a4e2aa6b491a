// Stand-in for the game engine, which is not part of this project: it receives the plugins'
// messages and logs each one (object, function, parameter).
package com.welvodor.hog3dfreebeta;

import android.util.Log;

import com.welvodor.game.SendMessageDelegate;

public class EngineDelegate extends SendMessageDelegate {
    @Override
    public void sendMessage(String sName, String sFunction, String sParameter) {
        Log.i("Engine", sName + "." + sFunction + "(" + sParameter + ")");
    }
}
