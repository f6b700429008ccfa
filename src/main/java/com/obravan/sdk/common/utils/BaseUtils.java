/*
 * Collects small static helpers over Android's application info, package manager and window. They
 * cover debug-flag and main-process checks, config and version lookups, and a switch into
 * immersive fullscreen.
 */
package com.obravan.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

public class BaseUtils {
    private static final String TAG = "ENJOY_GAME";

    public static boolean isDebugMode() {
        // Reads the manifest's debuggable flag from the GameApplication singleton, so that
        // instance must already exist.
        return (GameApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMainProcess(Context context) {
        // Application.getProcessName exists only from API level 28; the process counts as main
        // when its name equals the package name.
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static String getCPID(Context context) {
        // optString returns an empty string, not null, when CPID is missing.
        return ConfigManager.getConfig(context).optString("CPID");
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static int getVersionCode(Context context) {
        try {
            // Uses the int versionCode; a result of 0 means the lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch(Exception e) {
            Log.e(TAG, "getVersionCode Error => " + e, e);
        }
        return 0;
    }

    public static void forceFullScreen(Activity activity) {
        // Sets the window fullscreen flag and the decor view's UI flags; sticky immersive mode
        // lets swiped-in bars hide again by themselves.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
