/*
 * Cocos2d-x activity base with two static helpers: initGameEnv creates the game data directory,
 * and callGameFunction sends a function name and string parameter to the game through GameBridge
 * on the current GameActivity.
 */
package com.obravan.app;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.utils.FileUtils;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏引擎界面基类
 */
public class BaseGame extends Cocos2dxActivity {
    private static final String TAG = "ENJOY_GAME";

    /**
     * 准备游戏数据目录
     */
    static void initGameEnv() {
        String dataPath = FileUtils.getSDCardGameDataPath();
        if(TextUtils.isEmpty(dataPath)) {
            return;
        }
        File dataDir = new File(dataPath);
        // A failure to create the directory is only logged.
        if(!dataDir.exists() && !dataDir.mkdirs()) {
            Log.e(TAG, "Game Data Path Error => " + dataPath);
        }
    }

    public static void callGameFunction(String func, String param) {
        GameBridge.callGameFunc(GameActivity.getInstance(), func, param);
    }
}
