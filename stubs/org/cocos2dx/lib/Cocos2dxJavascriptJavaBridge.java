package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the game engine's JavaScript bridge: it logs the script that the game would run. */
public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        // Only logs and returns 0; the engine's native method runs the script.
        Log.i(TAG, value);
        return 0;
    }
}
