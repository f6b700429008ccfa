/*
 * Base for ad providers: every lifecycle hook is a no-op, back presses are not consumed and no
 * splash provider is offered unless a subclass overrides these. initAd keeps the ADConfig that
 * isSplashEnabled reads, so a subclass overriding initAd should call super or splash stays
 * disabled.
 */
package com.obravan.plugins.ad;

import android.content.Context;
import android.os.Bundle;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.compat.FragmentActivity;

import org.json.JSONObject;

public abstract class ADProvider implements IADProvider {
    private ADConfig _config = null;

    public void onApplicationAttachBaseContext(GameApplication app, Context context, JSONObject entry) {
    }

    public void onApplicationCreate(GameApplication app) {
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
    }

    public void onActivityResume(GameActivity activity) {
    }

    public void onActivityPause(GameActivity activity) {
    }

    public void onActivityStop(GameActivity activity) {
    }

    public void onActivityDestroy(GameActivity activity) {
    }

    /**
     * Returning false lets GameActivity go on to the exit flow.
     */
    public boolean onActivityBackPressed(GameActivity activity) {
        return false;
    }

    public void initAd(GameActivity activity, ADConfig config) {
        this._config = config;
    }

    public boolean isSplashEnabled() {
        // Also false before initAd has run.
        return _config != null && _config.getSplashFlag() > 0;
    }

    public void onUpdate(GameActivity activity) {
    }

    public SplashADProvider getSplashAdProvider(FragmentActivity activity) {
        return null;
    }
}
