/*
 * Splash entry screen: it stores the launch intent's data URI, goes full screen with the screen
 * kept on, and asks ADManager for a splash ad provider. After an optional permission request,
 * loadAd runs once on the UI thread. It then either starts the provider's ad load or goes straight
 * to the next activity through SplashADProvider. Every lifecycle, result and key callback is
 * forwarded to the provider while one exists. The launch URI and the orientation captured at load
 * time stay in static fields for other classes in this package.
 */
package com.obravan.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.obravan.compat.FragmentActivity;
import com.obravan.permission.Action;
import com.obravan.permission.PermissionHelper;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.SplashADProvider;
import com.obravan.sdk.common.utils.BaseUtils;

import java.util.List;

public class LauncherActivity extends FragmentActivity {
    private SplashADProvider mSplashAdProvider = null;
    /**
     * Static, so the URI read in the latest onCreate stays readable through getLaunchUri after
     * this activity is gone. It is null when there is no intent or the intent carries no data.
     */
    private static Uri mLaunchUri;
    /**
     * Portrait until loadAd overwrites it with whatever orientation the activity has requested by
     * then.
     */
    private static int _activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // 是否已经加载广告
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLaunchUri = getIntent() == null ? null : getIntent().getData();
        BaseUtils.forceFullScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSplashAdProvider = ADManager.getInstance().getSplashAdProvider(this);
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityCreate(this, savedInstanceState);
        }else{
            // Without a provider nothing else sets the orientation, so portrait is forced here.
            // With a provider, its onActivityCreate is left to decide.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(PermissionHelper.needRequestPermission(this) && PermissionHelper.autoRequestNecessaryPermission()) {
            Action<List<String>> granted = new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    loadAd();
                }
            };
            // The same action object is passed in both callback positions, so loading continues
            // whichever of them the helper invokes.
            PermissionHelper.requestNecessaryPermissionsWithDescDialog(this, granted, granted, 81);
        }else{
            loadAd();
        }
    }

    private void loadAd() {
        // Guards against a second call, for example if both permission callbacks fire, so the
        // event report and ad load happen only once.
        if(isLoaded) {
            return;
        }
        isLoaded = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read here rather than in onCreate, so any orientation the provider set during
                // onActivityCreate is captured.
                _activityOrientation = getRequestedOrientation();
                if(mSplashAdProvider != null) {
                    ADManager.getInstance().onAdEvent(false, 1, 0
                            , mSplashAdProvider.getId(), mSplashAdProvider.getAdId(), null);
                    mSplashAdProvider.loadAd(LauncherActivity.this);
                }else{
                    SplashADProvider.toNextActivity(LauncherActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityPause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityRestart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityDestroy(this);
            // Cleared so that callbacks arriving after destroy skip the provider.
            mSplashAdProvider = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mSplashAdProvider != null) {
            mSplashAdProvider.onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The provider sees the key first, and the default handling runs only if the provider does
        // not consume it.
        return (mSplashAdProvider != null && mSplashAdProvider.onActivityKeyDown(this, keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    static Uri getLaunchUri() {
        return mLaunchUri;
    }

    static int getActivityOrientation() {
        return _activityOrientation;
    }
}
