/*
 * Adapts the UMeng game analytics SDK to the analytics provider contract in three stages:
 * onApplicationCreate reads APP_ID and AUTO_INIT from the provider's CONFIG object and only
 * pre-initialises the SDK, initUMeng then performs the real SDK start, and initGameAgent starts
 * the game agent once an Activity exists. With AUTO_INIT false, onPreloadAsync and
 * onActivityCreate do nothing until init has run once, after which a stored "init_ever" flag lets
 * later launches start on their own. Every tracking method returns early until both stages report
 * done through isReady, so earlier events are dropped.
 */
package com.obravan.plugins.analytics.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.obravan.app.GameApplication;
import com.obravan.plugins.analytics.AnalyticsProvider;
import com.obravan.sdk.common.utils.BaseUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UMeng分析
 */

public class UMengProvider extends AnalyticsProvider {

    private static final String TAG = "ENJOY_ANALYTICS";

    /**
     * Both ids are passed unchanged to preInit and later to init, so they must be set before
     * onPreloadAsync or init runs.
     */
    private String appId = "", cpId = "";
    private boolean autoInit = true;
    /**
     * Holds the stored flag as read at startup, and is read only when autoInit is false; init
     * writes the flag but never updates this field, so within one process the automatic paths stay
     * gated.
     */
    private boolean isInitEver = false;
    /**
     * Set only at the end of the synchronized init methods, so they stay false if the SDK calls
     * throw and a later call retries.
     */
    private boolean isUMengInit = false;
    private boolean isGameAgentInit = false;

    @Override
    public void onApplicationCreate(Application app, JSONObject selfConfig) {
        // Any failure, such as a missing CONFIG or APP_ID, becomes one IllegalArgumentException;
        // AnalyticsManager catches it and never adds this provider, because its add follows this
        // call.
        try {
            JSONObject config = selfConfig.getJSONObject("CONFIG");
            appId = config.getString("APP_ID");
            // Absent AUTO_INIT counts as true, which makes the SDK start automatically.
            autoInit = config.optBoolean("AUTO_INIT", true);
            if (!autoInit) {
                isInitEver = isInitEver(app);
            }
            cpId = BaseUtils.getCPID(app);

            /**
             * 预初始化SDK
             */
            UMConfigure.preInit(app, appId, cpId);

            Log.d(TAG, "UMeng preInit => " +
                    "AppId : " + appId +
                    " cpid : " + cpId +
                    " autoInit : " + autoInit +
                    " initEver : " + isInitEver);
        } catch (Exception e) {
            throw new IllegalArgumentException("UMeng Analytics Provider Config Error!");
        }
    }

    @Override
    public void onPreloadAsync() {
        // Skips automatic start only for a manual-init configuration on a device where init has
        // never run.
        if (!autoInit && !isInitEver) {
            return;
        }
        initUMeng();
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        if (!autoInit && !isInitEver) {
            return;
        }
        // Reaching here means the flag write inside init is skipped, because that branch needs the
        // same condition that just returned.
        init(activity);
    }

    /**
     * Synchronized plus the flag means a call from the async preload and one from init run
     * UMConfigure.init once, whichever arrives first.
     */
    private synchronized void initUMeng() {
        if (isUMengInit) return;

        /**
         * 正式初始化SDK
         */
        UMConfigure.init(GameApplication.getInstance(),
                appId, cpId,
                UMConfigure.DEVICE_TYPE_PHONE,
                null);

        // 页面采集模式
        UMGameAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        Log.d(TAG, "UMeng Initialized => " + appId + " : " + cpId);

        isUMengInit = true;
    }

    /**
     * Needs an Activity, so only init can set this; onPreloadAsync alone leaves isReady false.
     */
    private synchronized void initGameAgent(Activity activity) {
        if (isGameAgentInit) return;
        // 初始化Game Agent
        UMGameAgent.init(activity);
        Log.d(TAG, "UMeng GameAgent Init.");

        isGameAgentInit = true;
    }

    @Override
    public void init(Activity activity) {
        initUMeng();
        initGameAgent(activity);

        // First manual init on a device persists the flag asynchronously via apply, so the next
        // launch starts automatically.
        if (!autoInit && !isInitEver) {
            Context context = activity.getApplicationContext();
            SharedPreferences sp = context.getSharedPreferences(
                    "umeng_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("init_ever", true);
            e.apply();
        }
    }

    private boolean isInitEver(Context app) {
        return app.getSharedPreferences("umeng_info", Context.MODE_PRIVATE)
                .getBoolean("init_ever", false);
    }

    /**
     * Both stages are needed because events go through UMGameAgent, which depends on the SDK and
     * the game agent.
     */
    private boolean isReady() {
        return isUMengInit && isGameAgentInit;
    }

    @Override
    public void onActivityResume(Activity activity) {
        if (!isReady()) {
            return;
        }

        UMGameAgent.onResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (!isReady()) {
            return;
        }

        /**
         * 页面、账户、等级统计
         */
        UMGameAgent.onPause(activity);
    }

    @Override
    public void onAppExit(Activity activity) {
        if (!isReady()) {
            return;
        }

        // Passes the application instance rather than the exiting activity.
        UMGameAgent.onKillProcess(GameApplication.getInstance());
    }

    @Override
    public void onEvent(Activity activity, String eventName) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng onEvent => " + eventName);
        UMGameAgent.onEvent(activity, eventName);
    }

    @Override
    public void onEvent(Activity activity, String eventName, String value) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng onEvent => " + eventName + " = " + value);
        UMGameAgent.onEvent(activity, eventName, value);
    }

    @Override
    public void onEvent(Activity activity, String eventName, Map<String, Object> params) {
        if (!isReady()) {
            return;
        }

        // Values are stringified with toString, so a null params map or null value throws
        // NullPointerException here.
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }

        UMGameAgent.onEvent(activity, eventName, map);
    }

    @Override
    public void bonus(Activity activity, String item, int number, float price, int trigger) {
        if (!isReady()) {
            return;
        }

        UMGameAgent.bonus(item, number, price, trigger);
    }

    @Override
    public void use(Activity activity, String item, int number, float price) {
        if (!isReady()) {
            return;
        }

        UMGameAgent.use(item, number, price);
    }

    @Override
    public void buy(Activity activity, String item, int number, float price) {
        if (!isReady()) {
            return;
        }

        UMGameAgent.buy(item, number, price);
    }

    @Override
    public void startLevel(Activity activity, String levelID) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng startLevel => " + levelID);
        UMGameAgent.startLevel(levelID);
    }

    @Override
    public void finishLevel(Activity activity, String levelID) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng finishLevel => " + levelID);
        UMGameAgent.finishLevel(levelID);
    }

    @Override
    public void failLevel(Activity activity, String levelID) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng failLevel => " + levelID);
        UMGameAgent.failLevel(levelID);
    }

    @Override
    public void reportError(Application app, String reason) {
        if (!isReady()) {
            return;
        }

        UMGameAgent.reportError(app, reason);
    }

    @Override
    public void onAccountSignIn(String id, String extra) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng onAccountSignIn => " + id + " : " + extra);
        // Only the id is forwarded; extra appears in the log alone.
        UMGameAgent.onProfileSignIn(id);
    }

    @Override
    public void onAccountSignOut() {
        if (!isReady()) {
            return;
        }

        UMGameAgent.onProfileSignOff();
    }

    @Override
    public void onPaymentStart(Activity activity, String cpId, String categoryName, double price, String subCategory, String subCategoryName, int platformId) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng onPaymentStart => " + categoryName);

        // For price 6.0 and platformId 2 this sends amount "6.0" and paytype "2"; categoryName is
        // logged but not sent.
        Map<String, String> map = new HashMap<>();
        map.put("cpid", cpId);
        map.put("amount", String.valueOf(price));
        map.put("itemid", subCategory);
        map.put("paytype", String.valueOf(platformId));
        map.put("itemname", subCategoryName);

        UMGameAgent.onEvent(activity, "payment_start", map);
    }

    @Override
    public void onPaymentEnd(Activity activity, String cpId, String categoryName, double price, String subCategory, String subCategoryName, int platformId, int status) {
        if (!isReady()) {
            return;
        }

        Log.d(TAG, "UMeng onPaymentEnd => " + categoryName + " : " + status);

        Map<String, String> map = new HashMap<>();
        map.put("cpid", cpId);
        map.put("amount", String.valueOf(price));
        map.put("itemid", subCategory);
        map.put("itemname", subCategoryName);
        map.put("paytype", String.valueOf(platformId));
        map.put("result", String.valueOf(status));

        UMGameAgent.onEvent(activity, "payment_end", map);

        // Status 0 marks success; for price 6.0 and item "gem" this calls pay(6.0, "gem", 1, 6.0,
        // platformId), using price for both amount arguments and quantity 1.
        if (status == 0) {
            /**
             * 原生支付  单次支付-成功
             * 原生游戏支付  单次支付-成功
             */
            UMGameAgent.pay(price, subCategory, 1, price, platformId);
        }
    }
}
