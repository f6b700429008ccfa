/*
 * Starts Bugly crash reporting with the BUGLY_APP_ID config value, turning its debug mode on when
 * the app is built debuggable.
 */
package com.obravan.report;

import android.content.Context;

import com.obravan.config.ConfigManager;
import com.obravan.sdk.common.utils.BaseUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyAgent {

    public static void initSDK(Context context) {
        CrashReport.initCrashReport(context, ConfigManager.getConfig(context).optString("BUGLY_APP_ID"), BaseUtils.isDebugMode());
    }
}
