// Stand-in for an ad network (ad services are not rebuilt here): serves floating, interstitial,
// banner, native and reward ads as plain status changes, reported through ADManager.onAdEvent.
package com.obravan.plugins.ad.provider;

import android.util.Log;
import android.util.SparseIntArray;

import com.obravan.app.GameActivity;
import com.obravan.compat.FragmentActivity;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.ADProvider;
import com.obravan.plugins.ad.SplashADProvider;

public class StandInADProvider extends ADProvider {
    private static final String TAG = "ENJOY_AD";

    // events of this network: 0 shown, 1 closed, 2 reward granted
    private static final int EVENT_SHOWN = 0;
    private static final int EVENT_CLOSED = 1;
    private static final int EVENT_REWARD = 2;

    private final SparseIntArray _status = new SparseIntArray();
    private boolean _protocolShown = false;

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public String getAdId(int type) {
        return "standin_" + type;
    }

    private static boolean isServed(int type) {
        return type == 2 || type == 3 || type == 4 || type == 5 || type == 7;
    }

    @Override
    public int getAdStatus(GameActivity activity, int type) {
        if(!isServed(type)) return -1;
        return _status.get(type, 0);
    }

    @Override
    public int loadAd(GameActivity activity, int type) {
        if(!isServed(type)) return 0;
        _status.put(type, 3);
        Log.d(TAG, "StandIn loadAd => " + type + " ready");
        return 1;
    }

    private int show(int type) {
        if(!isServed(type)) return 0;
        _status.put(type, 4);
        Log.d(TAG, "StandIn show => " + type);
        ADManager.getInstance().onAdEvent(type, EVENT_SHOWN, getId(), getAdId(type), null);
        return 1;
    }

    private int hide(int type) {
        if(_status.get(type, 0) != 4) return 0;
        _status.put(type, 0);
        Log.d(TAG, "StandIn close => " + type);
        ADManager.getInstance().onAdEvent(type, EVENT_CLOSED, getId(), getAdId(type), null);
        return 1;
    }

    @Override
    public int showFloatingAd(GameActivity activity) {
        return show(2);
    }

    @Override
    public int hideFloatingAd(GameActivity activity) {
        return hide(2);
    }

    @Override
    public String getBannerAdSize(GameActivity activity) {
        return "600x100";
    }

    @Override
    public int showBannerAd(GameActivity activity, int x, int y, int width, int height, int gravity, int pivot, int scale) {
        Log.d(TAG, "StandIn banner at " + x + "," + y + " " + width + "x" + height + " gravity=" + gravity + " pivot=" + pivot + " scale=" + scale);
        return show(4);
    }

    @Override
    public int closeBannerAd(GameActivity activity, int type) {
        return hide(4);
    }

    @Override
    public String getNativeAdSize(GameActivity activity) {
        return "600x300";
    }

    @Override
    public int showNativeAd(GameActivity activity, int x, int y, int width, int height, int gravity, int pivot, int scale) {
        Log.d(TAG, "StandIn native at " + x + "," + y + " " + width + "x" + height + " gravity=" + gravity + " pivot=" + pivot + " scale=" + scale);
        return show(5);
    }

    @Override
    public int closeNativeAd(GameActivity activity, int type) {
        return hide(5);
    }

    @Override
    public int showInterstitialAd(GameActivity activity) {
        return show(3);
    }

    @Override
    public int hideInterstitialAd(GameActivity activity) {
        return hide(3);
    }

    @Override
    public int showRewardAd(GameActivity activity, String placementId) {
        Log.d(TAG, "StandIn reward placement => " + placementId);
        int result = show(7);
        if(result == 1) {
            ADManager.getInstance().onAdEvent(7, EVENT_REWARD, getId(), getAdId(7), null);
        }
        return result;
    }

    @Override
    public int hideRewardAd(GameActivity activity) {
        return hide(7);
    }

    @Override
    public int isAdVisible(GameActivity activity, int adType, int flag) {
        return _status.get(adType, 0) == 4 ? 1 : 0;
    }

    @Override
    public int showUserProtocol(GameActivity activity) {
        _protocolShown = true;
        Log.d(TAG, "StandIn user protocol shown");
        return 1;
    }

    @Override
    public String getUserProtocolStatus(GameActivity activity) {
        return _protocolShown ? "1" : "0";
    }

    @Override
    public SplashADProvider getSplashAdProvider(FragmentActivity activity) {
        return new StandInSplashADProvider();
    }
}
