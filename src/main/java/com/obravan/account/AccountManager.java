/*
 * Singleton that loads one account provider from the app config during attachBaseContext and
 * forwards application, activity and exit events to it. Every forwarding method returns at once
 * while no provider is loaded, so that load must run first. The memory-trim, low-memory and
 * configuration hooks do nothing either way. Exit requests without a provider answer onExit(true)
 * straight away.
 */
package com.obravan.account;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.config.ConfigManager;

import org.json.JSONObject;

public class AccountManager {
    private static final String TAG = "ENJOY_GAME";
    private static final AccountManager _instance = new AccountManager();

    private AccountProvider _provider = null;

    public static AccountManager getInstance() { return _instance; }

    /**
     * Loads the first entry of ACCOUNT.PROVIDERS by its CLASS (public no-arg constructor). A
     * missing section or a load error leaves no provider.
     */
    public void onApplicationAttachBaseContext(final GameApplication app, final Context base) {
        try {
            final JSONObject data = ConfigManager.getConfig(app);
            if(!data.has("ACCOUNT")) return;
            // Only index 0 is read; an empty PROVIDERS array, a missing PROVIDERS or CLASS key, or
            // a null config throws here and is logged below.
            final JSONObject p = data.getJSONObject("ACCOUNT").getJSONArray("PROVIDERS").getJSONObject(0);
            String classPath = p.getString("CLASS");

            Log.d(TAG, "Account Provider Initializing => " + classPath);
            AccountProvider provider = (AccountProvider) Class.forName(classPath).newInstance();
            provider.setConfig(p);
            // Assigned only after setConfig succeeds, so a provider is never visible without its
            // config entry.
            _provider = provider;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Account Provider Init Error => " + e.getMessage(), e);
        }
    }

    public void onApplicationCreate(final GameApplication app) {
        if(_provider == null) return;
        _provider.onApplicationCreate(app);
    }

    public void onApplicationLowMemory(final GameApplication app) {
    }

    public void onApplicationTrimMemory(final GameApplication app, int level) {
    }

    public void onApplicationConfigurationChanged(final GameApplication app, Configuration newConfig) {
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        if(_provider == null) return;
        _provider.onActivityCreate(activity, savedInstanceState);
    }

    public void onActivityDestroy(GameActivity activity) {
        if(_provider == null) return;
        _provider.onActivityDestroy(activity);
    }

    public void doGameExit(GameActivity activity, IExitCallback callback) {
        if(_provider == null) {
            // Without a provider the game is told to exit at once.
            callback.onExit(true);
            return;
        }
        _provider.doGameExit(activity, callback);
    }
}
