package com.obravan.config;

import android.content.Context;
import android.util.Log;

import com.obravan.app.GameApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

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
                InputStream in = context.getAssets().open(CONFIG_FILENAME);
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    ConfigManager._config = new JSONObject(out.toString("UTF-8"));
                    Log.d(TAG, "Config Loaded => " + CONFIG_FILENAME);
                } finally {
                    in.close();
                }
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
