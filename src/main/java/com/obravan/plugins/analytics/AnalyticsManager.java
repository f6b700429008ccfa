package com.obravan.plugins.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.obravan.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分析管理器
 */

public class AnalyticsManager {

    private static final String TAG = "ENJOY_GAME";

    /**
     * Created eagerly, so every caller in the process shares one provider list and one isActive
     * flag.
     */
    private static final AnalyticsManager instance = new AnalyticsManager();

    /**
     * Stays false until onApplicationCreate loads at least one provider. Every forwarding method
     * below returns early while it is false, so calls made before setup, or after a setup that
     * loaded none, are silently dropped.
     */
    private boolean isActive = false;

    private final List<IAnalyticsProvider> providers = new ArrayList<>();


    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Application Create Stage
     *
     * @param app Application
     */
    public void onApplicationCreate(Application app) {
        try {
            JSONObject config = ConfigManager.getConfig(app);
            // Without an ANALYTICS section the manager stays inactive and all later calls do
            // nothing.
            if (!config.has("ANALYTICS")) {
                Log.w(TAG, "No ANALYTICS Provider Defined.");
                return;
            }

            // Calls fan out in this array's order, and getConversionData asks the providers in the
            // same order.
            JSONArray ps = config.getJSONObject("ANALYTICS").getJSONArray("PROVIDERS");
            for (int i = 0, len = ps.length(); i < len; i++) {
                JSONObject p = ps.getJSONObject(i);
                String clazz = p.getString("CLASS");

                Log.d(TAG, "Analytics Provider Initializing => " + clazz);

                // CLASS must name a class with a public no-argument constructor that implements
                // IAnalyticsProvider. Otherwise the reflective call or the cast throws and ends
                // the loop.
                Class<?> c = Class.forName(clazz);
                IAnalyticsProvider provider = (IAnalyticsProvider) c.newInstance();
                // Each provider gets its own entry to read its settings from. A provider is added
                // only after this call returns, so one that throws here is not kept.
                provider.onApplicationCreate(app, p);
                providers.add(provider);
            }

            // An empty PROVIDERS array gives size 0 and leaves the manager inactive.
            isActive = providers.size() > 0;
        } catch (Exception e) {
            Log.e(TAG, "Analytics Config Error => " + e, e);
            isActive = providers.size() > 0;
        }
    }

    public void onPreloadAsync() {
        if (!isActive) return;

        // Providers are not isolated from each other. An exception in one skips the providers
        // after it and reaches the caller. The same holds for every forwarding loop below.
        for (IAnalyticsProvider provider : providers) {
            provider.onPreloadAsync();
        }
    }

    /**
     * Initial
     *
     * @param activity Activity
     */
    public void init(Activity activity) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.init(activity);
        }
    }

    /**
     * OnCreate
     *
     * @param activity Activity
     * @param bundle   Bundle
     */
    public void onActivityCreate(Activity activity, Bundle bundle) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onActivityCreate(activity, bundle);
        }
    }

    /**
     * App Resume
     *
     * @param activity Activity
     */
    public void onActivityResume(Activity activity) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onActivityResume(activity);
        }
    }

    /**
     * App Pause
     *
     * @param activity Activity
     */
    public void onActivityPause(Activity activity) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onActivityPause(activity);
        }
    }

    /**
     * Exit App(表示应用程序被kill的瞬时触发.)
     *
     * @param activity Activity
     */
    public void onAppExit(Activity activity) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onAppExit(activity);
        }
    }

    /**
     * WithoutParams
     *
     * @param eventName
     * @param activity
     */
    public void onEvent(Activity activity, String eventName) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onEvent(activity, eventName);
        }
    }

    /**
     * WithOneParam
     *
     * @param activity
     * @param eventName
     * @param value
     */
    public void onEvent(Activity activity, String eventName, String value) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onEvent(activity, eventName, value);
        }
    }


    /**
     * WithParams
     *
     * @param eventName
     * @param params
     */
    public void onEvent(Activity activity, String eventName, Map<String, Object> params) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onEvent(activity, eventName, params);
        }
    }

    public void bonus(Activity activity, String item, int number, float price, int trigger) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.bonus(activity, item, number, price, trigger);
        }
    }

    public void use(Activity activity, String item, int number, float price) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.use(activity, item, number, price);
        }
    }

    public void buy(Activity activity, String item, int number, float price) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.buy(activity, item, number, price);
        }
    }

    /**
     * 关卡开始
     *
     * @param activity Activity
     * @param levelID  关卡ID
     */
    public void startLevel(Activity activity, String levelID) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.startLevel(activity, levelID);
        }
    }

    /**
     * 关卡完成
     *
     * @param activity Activity
     * @param levelID  关卡ID
     */
    public void finishLevel(Activity activity, String levelID) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.finishLevel(activity, levelID);
        }
    }

    /**
     * 关卡失败
     *
     * @param activity Activity
     * @param levelID  关卡ID
     */
    public void failLevel(Activity activity, String levelID) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.failLevel(activity, levelID);
        }
    }

    /**
     * 错误 / 异常 / 崩溃的报告
     *
     * @param app    Application
     * @param reason 原因
     */
    public void reportError(Application app, String reason) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.reportError(app, reason);
        }
    }

    /**
     * 设置账户ID
     *
     * @param id    账号ID
     * @param extra 扩展参数
     */
    public void onAccountSignIn(String id, String extra) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onAccountSignIn(id, extra);
        }
    }

    public void onAccountSignOut() {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onAccountSignOut();
        }
    }

    /**
     * 支付开始
     *
     * @param activity Activity
     * @param cpId      CP ID
     * @param categoryName 主分类名称
     * @param price        价格
     * @param subCategory  子分类
     * @param subCategoryName 子分类名称
     * @param platformId   支付渠道
     */
    public void onPaymentStart(Activity activity, String cpId, String categoryName, double price, String subCategory, String subCategoryName, int platformId) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onPaymentStart(activity, cpId, categoryName, price, subCategory, subCategoryName, platformId);
        }
    }

    /**
     * 支付结果
     *
     * @param activity Activity
     * @param cpId      CP ID
     * @param categoryName 主分类名称
     * @param price        价格
     * @param subCategory  子分类
     * @param subCategoryName 子分类名称
     * @param platformId   支付渠道
     * @param status       支付状态
     */
    public void onPaymentEnd(Activity activity, String cpId, String categoryName, double price, String subCategory, String subCategoryName, int platformId, int status) {
        if (!isActive) return;

        for (IAnalyticsProvider provider : providers) {
            provider.onPaymentEnd(activity, cpId, categoryName, price, subCategory, subCategoryName, platformId, status);
        }
    }

    /**
     * Returns the first non-null answer in provider order. Returns null when the manager is
     * inactive or no provider has data.
     */
    public String getConversionData(Activity activity) {
        if (!isActive){
            return null;
        }

        for (IAnalyticsProvider provider : providers) {
            String data = provider.getConversionData(activity);
            if (data != null) {
                return data;
            }
        }
        return null;
    }

}
