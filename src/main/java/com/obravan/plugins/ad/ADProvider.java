package com.obravan.plugins.ad;

import android.content.Context;
import android.os.Bundle;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.compat.FragmentActivity;

import org.json.JSONObject;

public abstract class ADProvider implements IADProvider {
    private JSONObject _entry = null;
    private ADConfig _config = null;

    public void onApplicationAttachBaseContext(GameApplication app, Context context, JSONObject entry) {
        this._entry = entry;
    }

    /**
     * The provider's entry in AD.PROVIDERS, as ADManager loaded it.
     */
    public JSONObject getEntry() {
        return this._entry;
    }

    /**
     * The provider's config from initAd, or null before it.
     */
    public ADConfig getAdConfig() {
        return this._config;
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

    public boolean onActivityBackPressed(GameActivity activity) {
        return false;
    }

    public void initAd(GameActivity activity, ADConfig config) {
        this._config = config;
    }

    public boolean isSplashEnabled() {
        return _config != null && _config.getSplashFlag() > 0;
    }

    public void onUpdate(GameActivity activity) {
    }

    public SplashADProvider getSplashAdProvider(FragmentActivity activity) {
        return null;
    }
}
