// Stand-in for UMeng's common SDK (the analytics service can't be reached from here): pre-init and
// init are logged, and init opens the game agent's recording, as the service only takes events after it.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    private static final String TAG = "UMeng";

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean _isInit = false;

    public static void preInit(Context context, String appKey, String channel) {
        Log.d(TAG, "preInit " + appKey + " " + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        _isInit = true;
        Log.d(TAG, "init " + appKey + " " + channel + " deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return _isInit;
    }
}
