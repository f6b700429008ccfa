// Stand-in for Bugly's crash-report client (it would send crashes to Bugly's servers): logs an
// uncaught crash and hands it on to the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private static boolean _installed = false;

    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        Log.d(TAG, "initCrashReport => appId: " + appId + ", debug: " + debug);
        if(_installed) {
            return;
        }
        _installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "Uncaught crash in thread " + thread.getName() + " => " + e, e);
                if(previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
