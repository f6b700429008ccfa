/*
 * Base for splash ad providers run by a FragmentActivity, with no-op hooks for lifecycle, activity
 * result, permission result and key events that a subclass overrides as needed. Subclasses supply
 * the id, ad id, loading and availability check, and call toNextActivity to move on to the game.
 */
package com.obravan.plugins.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obravan.app.GameActivity;
import com.obravan.compat.FragmentActivity;

public abstract class SplashADProvider {

    public void onActivityCreate(FragmentActivity activity, Bundle savedInstanceState) {
    }

    public void onActivityResume(FragmentActivity activity) {
    }

    public void onActivityPause(FragmentActivity activity) {
    }

    public void onActivityRestart(FragmentActivity activity) {
    }

    public void onActivityStop(FragmentActivity activity) {
    }

    public void onActivityDestroy(FragmentActivity activity) {
    }

    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityRequestPermissionsResult(FragmentActivity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onActivityKeyDown(FragmentActivity activity, int keyCode, KeyEvent event) {
        // By default the key event is left to the activity.
        return false;
    }

    public abstract int getId();

    public abstract String getAdId();

    public abstract void loadAd(FragmentActivity activity);

    public abstract boolean isAdAvailable(FragmentActivity activity);

    public static void toNextActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GameActivity.class));
        // Finishing the splash activity keeps back from returning to it.
        activity.finish();
    }
}
