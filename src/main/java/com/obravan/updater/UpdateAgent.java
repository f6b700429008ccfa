/*
 * Asks the API server whether a newer build exists and tells the user if so. It posts the client
 * info as form fields and parses versionCode and text from the JSON reply. It then compares
 * versionCode with the installed one, and only a strictly greater server value produces a message.
 */
package com.obravan.updater;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigUtils;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.utils.BaseUtils;

import org.json.JSONObject;

public class UpdateAgent {
    private static final String TAG = "ENJOY_GAME";

    /**
     * 检测新版本, activity 为 null 时以 toast 提示.
     */
    public static void checkForNewVersion(Activity activity) {
        try {
            String url = "https://" + Hosts.API_SERVER + "/update/check";
            // Blocks for the post, up to 3000 ms to connect and 5000 ms to read; an HTTP failure
            // gives null, which stops here like an empty reply.
            String content = HttpUtils.doPost(url, 3000, 5000, ConfigUtils.getClientInfoMap());
            if(TextUtils.isEmpty(content)) {
                Log.e(TAG, "Update Check Fail => " + url);
                return;
            }
            JSONObject json = new JSONObject(content);
            // A reply without versionCode counts as 0 and never prompts. Example: server 12
            // against installed 11 shows the message, while 11 against 11 logs No New Version.
            int versionCode = json.optInt("versionCode", 0);
            String text = json.optString("text");
            int currentVersionCode = BaseUtils.getVersionCode(GameApplication.getInstance());
            if(versionCode <= currentVersionCode) {
                Log.d(TAG, "No New Version => " + versionCode + " / " + currentVersionCode);
                return;
            }
            if(activity != null) {
                App.showAlert(activity, "发现新版本", text, "确定", null);
            } else {
                App.showToast(text, true);
            }
        } catch(Exception e) {
            // A reply that is not JSON throws in the JSONObject constructor and is only logged
            // here.
            Log.e(TAG, "Update Check Error => " + e, e);
        }
    }
}
