// Stand-in for cocos2d-x's JavaScript bridge (no JS engine runs here): logs each call as the
// script side would receive it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJS";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 1;
    }
}
