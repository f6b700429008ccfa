// Stand-in for an ad network's splash ad (ad services are not rebuilt here): "shows" on the
// launcher, reports itself closed after a short delay and goes on to the game.
package com.obravan.plugins.ad.provider;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.compat.FragmentActivity;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.SplashADProvider;

public class StandInSplashADProvider extends SplashADProvider {
    private static final String TAG = "ENJOY_AD";

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public String getAdId() {
        return "standin_1";
    }

    @Override
    public boolean isAdAvailable(FragmentActivity activity) {
        return true;
    }

    @Override
    public void loadAd(final FragmentActivity activity) {
        Log.d(TAG, "StandIn splash shown => " + getAdId());
        App.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ADManager.getInstance().onAdEvent(false, 1, 1, getId(), getAdId(), null);
                SplashADProvider.toNextActivity(activity);
            }
        }, 1000);
    }
}
