/*
 * Fetches an extension config JSON from the API server, keeps it in memory and in a local file,
 * and hands it to the game through the offlineConfigUpdateCallback game function. checkUpdate
 * answers at once from the cache when one exists. Otherwise it runs on App's executor, tries the
 * server first and falls back to the saved file. Only a successful remote fetch fills the cache.
 */
package com.obravan.config;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.BaseGame;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 扩展配置更新器.
 */
public class ExConfigUpdater {
    private static final String LOCAL_EX_CONFIG_FILENAME = "ex_config.json";
    private static final String TAG = "ENJOY_GAME";
    /**
     * Set only by a successful remote fetch. Once set, all three methods return it without further
     * network or file access.
     */
    private static JSONObject _cachedConfig = null;

    /**
     * 执行一次远程更新,更新完毕后通知游戏.
     */
    public static void checkUpdate() {
        if(_cachedConfig != null) { //如果已经有远程数据.
            // Runs on the caller's thread, unlike the background path below.
            BaseGame.callGameFunction("offlineConfigUpdateCallback", _cachedConfig.toString());
            return;
        }
        App.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject config = getRemoteConfig();
                if(config == null) {
                    config = getLocalConfig();
                }
                // If both the server and the file fail, the game gets no callback at all.
                if (config != null) {
                    BaseGame.callGameFunction("offlineConfigUpdateCallback", config.toString());
                }
            }
        });
    }

    /**
     * 联网获取扩展配置信息.
     */
    public static JSONObject getRemoteConfig() {
        if(_cachedConfig != null) {
            return _cachedConfig;
        }
        try {
            String url = "https://" + Hosts.API_SERVER + "/exconfig/update";
            Map<String, String> params = ConfigUtils.getClientInfoMap();
            if (App.IS_DEBUG_MODE) {
                Log.d(TAG, "Start ExConfig Update : " + url);
                for(String key:params.keySet()) {
                    Log.d(TAG, "ExConfig Update Param => " + key + " : " + params.get(key));
                }
            }
            String content = HttpUtils.doPost(url, 3000, 5000, params);
            // An empty reply returns null without caching, so the next call tries the network
            // again.
            if(TextUtils.isEmpty(content)) {
                return null;
            }
            _cachedConfig = new JSONObject(content);
            // The raw text is written only after it has parsed as JSON, so unparseable replies
            // never reach the file.
            Utils.saveLocalConfig(LOCAL_EX_CONFIG_FILENAME, content);
            return _cachedConfig;
        }catch (Exception e) {
            Log.e(TAG, "Error When Update ExConfig => " + e, e);
        }
        return null;
    }

    /**
     * 获取本地存储的扩展配置信息.
     */
    public static JSONObject getLocalConfig() {
        if(_cachedConfig != null) {
            return _cachedConfig;
        }
        String content = Utils.loadLocalConfig(LOCAL_EX_CONFIG_FILENAME);
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // The parsed local copy is not cached, so each call rereads the file until a remote
            // fetch succeeds.
            return new JSONObject(content);
        }catch (Exception e) {
            Log.e(TAG, "getLocalConfig Error => " + e, e);
        }
        return null;
    }
}
