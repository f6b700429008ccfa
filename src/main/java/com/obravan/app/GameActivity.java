/*
 * Main game activity that keeps a static reference to its live instance and passes its lifecycle
 * on to the account, payment, ad and analytics managers. Back presses go to the ad manager first,
 * then through the account provider's exit flow. Static helpers let the game report login results
 * and log analytics events through the current instance.
 */
package com.obravan.app;

import android.content.Context;
import android.os.Bundle;

import com.obravan.account.AccountManager;
import com.obravan.payment.PaymentManager;
import com.obravan.permission.AndPermission;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.analytics.AnalyticsManager;

import java.util.Map;

/**
 * 游戏主界面
 */
public class GameActivity extends BaseGame {
    /**
     * Set in onCreate and cleared in onDestroy; null before the first creation and after the last
     * destroy.
     */
    private static GameActivity _instance;

    public static GameActivity getInstance() {
        return GameActivity._instance;
    }

    public static Context getContext() {
        // Falls back to the application so callers get a Context before onCreate or after
        // onDestroy.
        return GameActivity._instance != null ? GameActivity._instance : GameApplication.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameActivity._instance = this;
        setRequestedOrientation(LauncherActivity.getActivityOrientation());
        if(getIntent().getData() == null) {
            getIntent().setData(LauncherActivity.getLaunchUri());
        }

        // Payment gateways read this activity's requested orientation, so it must be set above
        // first.
        AccountManager.getInstance().onActivityCreate(this, savedInstanceState);
        PaymentManager.getInstance().onActivityCreate(this, savedInstanceState);
        ADManager.getInstance().onActivityCreate(this, savedInstanceState);
        AnalyticsManager.getInstance().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.getInstance().onActivityResume(this);
        AnalyticsManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.getInstance().onActivityPause(this);
        AnalyticsManager.getInstance().onActivityPause(this);
        GameStatistics.updateGameStatistics();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ADManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().onActivityDestroy(this);
        ADManager.getInstance().onActivityDestroy(this);
        // Clears the reference only if no newer GameActivity has replaced it, so an old instance's
        // late destroy leaves the live one in place.
        if(GameActivity._instance == this) {
            GameActivity._instance = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode);
    }

    @Override
    public void onBackPressed() {
        // An ad provider that consumes the back press ends the flow here.
        if(ADManager.getInstance().onActivityBackPressed(this)) {
            return;
        }
        AccountManager.getInstance().doGameExit(this, new IExitCallback() {
            @Override
            public void onExit(boolean exit) {
                // onExit reports the exit to analytics and calls App.reportAndExit whatever the
                // flag; onCancel keeps the game running.
                AnalyticsManager.getInstance().onAppExit(GameActivity.this);
                App.reportAndExit();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void loginCallback(int code) {
        GameActivity.callGameFunction("loginCallback", String.valueOf(code));
    }

    public static void logEventWithParam(String eventName, String value) {
        AnalyticsManager.getInstance().onEvent(GameActivity.getInstance(), eventName, value);
    }

    public static void logEventWithParams(String eventName, Map<String, Object> params) {
        AnalyticsManager.getInstance().onEvent(GameActivity.getInstance(), eventName, params);
    }
}
