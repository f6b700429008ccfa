/*
 * Caches the parsed config in a static field on first access. The synchronized context method does
 * the load, and the no-argument form returns the cache or loads it with the application context.
 * isCreatorGame reads the CREATOR_GAME flag, false when absent.
 */
package com.obravan.config;

import android.content.Context;
import android.util.Log;

import com.obravan.app.GameApplication;
import com.obravan.sdk.common.utils.FileUtils;

import org.json.JSONObject;

/**
 * 读取 assets/config.json 的应用配置.
 */
public class ConfigManager {
    private static final String TAG = "ENJOY_GAME";
    private static final String CONFIG_FILENAME = "config.json";

    private static JSONObject _config;

    public static synchronized JSONObject getConfig(Context context) {
        if(ConfigManager._config == null) {
            try {
                ConfigManager._config = new JSONObject(FileUtils.readText(context.getAssets().open(CONFIG_FILENAME)));
                Log.d(TAG, "Config Loaded => " + CONFIG_FILENAME);
            } catch(Exception e) {
                Log.e(TAG, "Load Config Error => " + e, e);
            }
        }
        return ConfigManager._config;
    }

    public static JSONObject getConfig() {
        if(ConfigManager._config != null) {
            return ConfigManager._config;
        }
        return ConfigManager.getConfig(GameApplication.getInstance());
    }

    public static boolean isCreatorGame() {
        return ConfigManager.getConfig().optBoolean("CREATOR_GAME", false);
    }
}
