/*
 * Contract each ad provider meets: ad ids, status, loading, show and hide calls for floating,
 * banner, native, interstitial and reward ads, and user protocol calls, mostly returning int
 * codes. getId and getAdStatus drive provider selection in ADHelper, which skips any provider
 * whose status is below 0 for the requested type.
 */
package com.obravan.plugins.ad;

import com.obravan.app.GameActivity;

public interface IADProvider {
    /**
     * Also the key for the per-provider ad counts ADHelper compares against LIMIT.
     */
    int getId();

    String getAdId(int type);

    /**
     * -1 type not served, 0 idle, 1 failed, 2 loading, 3 ready, 4 showing
     */
    int getAdStatus(GameActivity activity, int type);

    /**
     * @return >0 when loading started
     */
    int loadAd(GameActivity activity, int type);

    int showFloatingAd(GameActivity activity);

    int hideFloatingAd(GameActivity activity);

    String getBannerAdSize(GameActivity activity);

    int showBannerAd(GameActivity activity, int x, int y, int width, int height, int gravity, int pivot, int scale);

    int closeBannerAd(GameActivity activity, int type);

    String getNativeAdSize(GameActivity activity);

    int showNativeAd(GameActivity activity, int x, int y, int width, int height, int gravity, int pivot, int scale);

    int closeNativeAd(GameActivity activity, int type);

    int showInterstitialAd(GameActivity activity);

    int hideInterstitialAd(GameActivity activity);

    int showRewardAd(GameActivity activity, String placementId);

    int hideRewardAd(GameActivity activity);

    int isAdVisible(GameActivity activity, int adType, int flag);

    int showUserProtocol(GameActivity activity);

    String getUserProtocolStatus(GameActivity activity);
}
