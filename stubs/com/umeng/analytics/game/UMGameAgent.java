// Stand-in for UMeng's game analytics agent (not served, and its service can't be reached): logs
// each thing it records; what arrives before UMConfigure.init is dropped, as the service does.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UMGameAgent {

    private static final String TAG = "UMeng";

    public static void setPageCollectionMode(MobclickAgent.PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    /**
     * Only logs, unlike the real UMGameAgent.init, which sets up UMeng's game analytics for the
     * context; whether records are kept here depends on UMConfigure.isInit alone.
     */
    public static void init(Context context) {
        Log.d(TAG, "game agent init " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("onEvent " + eventId + " " + map);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        record("bonus " + item + " x" + number + " price=" + price + " trigger=" + trigger);
    }

    public static void use(String item, int number, double price) {
        record("use " + item + " x" + number + " price=" + price);
    }

    public static void buy(String item, int number, double price) {
        record("buy " + item + " x" + number + " price=" + price);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void reportError(Context context, String error) {
        record("reportError " + error);
    }

    public static void onProfileSignIn(String userId) {
        record("onProfileSignIn " + userId);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff");
    }

    public static void pay(double money, String item, int number, double price, int source) {
        record("pay " + money + " " + item + " x" + number + " price=" + price + " source=" + source);
    }

    private static void record(String what) {
        if (!UMConfigure.isInit()) {
            Log.w(TAG, "not initialized, event dropped");
            return;
        }
        Log.d(TAG, what);
    }
}
