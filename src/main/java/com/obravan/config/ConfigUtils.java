/*
 * Builds a new map of client fields on each call: package name, version code, cpid, session id,
 * SDK level, device model and OAID, all read through the application instance.
 */
package com.obravan.config;

import android.content.Context;
import android.os.Build;

import com.obravan.app.App;
import com.obravan.app.GameApplication;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.OAIDHelper;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtils {

    /**
     * 客户端信息(上报服务器用)
     */
    public static Map<String, String> getClientInfoMap() {
        Context context = GameApplication.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkg", context.getPackageName());
        map.put("vc", String.valueOf(BaseUtils.getVersionCode(context)));
        map.put("cpid", BaseUtils.getCPID(context));
        map.put("sid", App.getSessionId());
        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
        map.put("model", Build.MODEL);
        String oaid = OAIDHelper.getOAID();
        // A null OAID is stored as an empty string, so the oaid key never holds null.
        map.put("oaid", oaid == null ? "" : oaid);
        return map;
    }
}
