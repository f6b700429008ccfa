/*
 * Declares the callbacks an analytics backend must accept, grouped by argument shape. They cover
 * application and activity lifecycle hooks, and events carrying nothing, a string or a map. They
 * also cover item amounts with a float price, level ids, error reasons, account sign-in and
 * sign-out, and payment start and end records. Every method but getConversionData returns void, so
 * providers only take data in and give nothing back.
 */
package com.obravan.plugins.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分析提供者
 */

public interface IAnalyticsProvider {

    void onApplicationCreate(Application app, JSONObject selfConfig);

    void onPreloadAsync();

    void init(Activity activity);

    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onAppExit(Activity activity);

    void onEvent(Activity activity, String eventName);

    void onEvent(Activity activity, String eventName, String value);

    void onEvent(Activity activity, String eventName, Map<String, Object> params);

    void bonus(Activity activity, String item, int number, float price, int trigger);

    void use(Activity activity, String item, int number, float price);

    void buy(Activity activity, String item, int number, float price);

    void startLevel(Activity activity, String levelID);

    void finishLevel(Activity activity, String levelID);

    void failLevel(Activity activity, String levelID);

    void reportError(Application app, String reason);

    void onAccountSignIn(String id, String extra);

    void onAccountSignOut();

    void onPaymentStart(Activity activity, String cpId, String categoryName, double price, String subCategory, String subCategoryName, int platformId);

    /**
     * Takes the same arguments as onPaymentStart in the same order, plus a final status int.
     */
    void onPaymentEnd(Activity activity, String cpId, String categoryName, double price, String subCategory, String subCategoryName, int platformId, int status);

    /**
     * AnalyticsProvider's default returns null, so callers must accept null here.
     */
    String getConversionData(Activity activity);
}
