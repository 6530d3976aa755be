// Stand-in for the Cocos2d-x engine's JavaScript bridge (the engine's script runtime is not rebuilt here):
// each script that the Java side sends to the game is logged under this class's name, so it can be read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * Returns nothing, where the engine's evalString is native and returns an int.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
