/*
 * Calls into the game engine's script layer through reflection, picking a Lua bridge or a
 * JavaScript bridge from ConfigManager.isCreatorGame(). The class and methods are looked up on
 * first use and cached in static fields. _bridgeType stays 0 until a lookup succeeds, so each
 * later call retries it. callGameFunc hands the call to the activity's GL thread, and any
 * reflection failure clears the cache through reset so the next call starts over.
 */
package com.obravan.app;

import android.util.Log;

import com.obravan.config.ConfigManager;

import java.lang.reflect.Method;
import java.net.URLEncoder;

class GameBridge {
    private static final String TAG = "ENJOY_GAME";

    //游戏框架类型 1 cocos2d-x-lua
    //游戏框架类型 2 cocos creator
    private static int _bridgeType = 0;
    /**
     * Cached by init; _releaseMethod is filled only for the Lua bridge.
     */
    private static Class<?> _bridgeClass;
    private static Method _callMethod;
    private static Method _releaseMethod;

    // 初始化GameBridge，获取相关调用方法
    private static synchronized void init() {
        // Lua branch: runs when this is not a creator game and any of the three lookups is
        // missing. Success sets type 1 and returns, and failure clears all fields.
        if(!ConfigManager.isCreatorGame() && (GameBridge._bridgeClass == null || GameBridge._callMethod == null || GameBridge._releaseMethod == null)) {
            try {
                GameBridge._bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxLuaJavaBridge");
                //调用lua函数
                GameBridge._callMethod = GameBridge._bridgeClass.getMethod("callLuaGlobalFunctionWithString", String.class, String.class);
                //lua函数释放
                GameBridge._releaseMethod = GameBridge._bridgeClass.getMethod("releaseLuaFunction", int.class);
                GameBridge._bridgeType = 1;
                return;
            } catch(Exception e) {
                GameBridge.reset();
                Log.e(TAG, "GameBridgeLua Init Fail => " + e, e);
            }
        }

        // The JavaScript branch needs only the class and evalString. No release method is looked
        // up, so _releaseMethod stays null.
        if(ConfigManager.isCreatorGame() && (GameBridge._bridgeClass == null || GameBridge._callMethod == null)) {
            try {
                GameBridge._bridgeClass = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                //调用js函数
                GameBridge._callMethod = GameBridge._bridgeClass.getMethod("evalString", String.class);
                GameBridge._bridgeType = 2;
            } catch(Exception e) {
                GameBridge.reset();
                Log.e(TAG, "GameBridgeJS Init Fail => " + e, e);
            }
        }
    }

    /**
     * Clears every cached field and returns the type to 0, so the next call runs init again.
     */
    private static void reset() {
        GameBridge._bridgeClass = null;
        GameBridge._callMethod = null;
        GameBridge._releaseMethod = null;
        GameBridge._bridgeType = 0;
    }

    private static void callBridgeFunc(String func, String param) {
        // init runs whenever the type is 0, including after a reset.
        if(GameBridge._bridgeType == 0) {
            GameBridge.init();
        }

        if(GameBridge._callMethod == null) {
            Log.e(TAG, "callBridgeFunc Fail => _callMethod not found");
            return;
        }
        // 调用游戏函数
        try {
            if(GameBridge._bridgeType == 2) {
                // For func onPay and param "a b&c" this builds _ddz.Api.onPay("a+b%26c"). URL
                // encoding turns a quote into %22, so the param cannot close the string literal,
                // and a null param becomes empty quotes.
                String fullFuncStr = "_ddz.Api." + func + "(\"" + URLEncoder.encode(param == null ? "" : param, "UTF-8") + "\")"; //编码需添加引号
                // The invoke result is used only for the debug log.
                final int result = (int)GameBridge._callMethod.invoke(null, fullFuncStr);
                if(App.IS_DEBUG_MODE) {
                    Log.d(TAG, "Cocos2dxJavascriptJavaBridge call : " + result + " => " + fullFuncStr);
                }
            } else {
                if(App.IS_DEBUG_MODE) {
                    Log.d(TAG, "Cocos2dxLuaJavaBridge call : " + func + " => " + param);
                }
                // A null param becomes an empty string before the Lua global function is called.
                if(param == null) {
                    param = "";
                }
                GameBridge._callMethod.invoke(null, func, param);
            }
        } catch(Exception e) {
            // Any failure, including an exception raised inside the script function, clears the
            // cache so the next call looks the bridge up again.
            GameBridge.reset();
            Log.e(TAG, "callBridgeFunc Fail => " + GameBridge._bridgeType, e);
            e.printStackTrace();
        }
    }

    private static void releaseBridgeFunc(int luaFunctionId) {
        if(GameBridge._bridgeType == 0) {
            GameBridge.init();
        }

        // Null for the JavaScript bridge, so release calls there only log.
        if(GameBridge._releaseMethod == null) {
            Log.e(TAG, "releaseBridgeFunc Fail => _releaseMethod not found");
            return;
        }
        try {
            GameBridge._releaseMethod.invoke(null, luaFunctionId);
        } catch(Exception e) {
            GameBridge.reset();
            Log.e(TAG, "releaseBridgeFunc Fail => " + e, e);
            e.printStackTrace();
        }
    }

    static void callGameFunc(BaseGame activity, final String func, final String param) {
        // Returns silently for a null activity. Otherwise the bridge call is handed to
        // activity.runOnGLThread instead of running on the caller's thread.
        if(activity == null) {
            return;
        }

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameBridge.callBridgeFunc(func, param);
            }
        });
    }

    static void releaseFunction(int luaFunctionId) {
        // Ids of 0 or less are ignored and never reach the Lua release method.
        if(luaFunctionId > 0) {
            GameBridge.releaseBridgeFunc(luaFunctionId);
        }
    }
}
