/*
 * Base for analytics providers: it answers getConversionData with null and leaves every other
 * IAnalyticsProvider callback to subclasses.
 */
package com.obravan.plugins.analytics;

import android.app.Activity;

/**
 * 分析提供者基类
 */

public abstract class AnalyticsProvider implements IAnalyticsProvider {

    @Override
    public String getConversionData(Activity activity) {
        return null;
    }
}
