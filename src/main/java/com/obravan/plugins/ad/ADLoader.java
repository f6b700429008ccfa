/*
 * Keeps at most one active ad provider per ad type in a static map, re-electing and loading one
 * for types 4, 5, 3 and 7 when the current provider is missing or its status is not 2, 3 or 4.
 * getAdProvider reads that map and checkAdProviders refreshes it, doing nothing without a valid
 * user profile.
 */
package com.obravan.plugins.ad;

import android.util.Log;
import android.util.SparseArray;

import com.obravan.account.GameUserProfile;
import com.obravan.app.GameActivity;

class ADLoader {

    private static final String TAG = "ENJOY_AD";

    /**
     * Keyed by ad type and shared by all callers; an entry is added only after its provider's
     * loadAd returned a positive result.
     */
    private static final SparseArray<IADProvider> ACTIVE_PROVIDERS = new SparseArray<>();

    static IADProvider getAdProvider(int adType) {
        return ACTIVE_PROVIDERS.get(adType);
    }

    static void checkAdProviders(GameActivity activity, ADConfig config, SparseArray<ADProvider> adProviders) {
        try {
            GameUserProfile userProfile = GameUserProfile.getCurrentProfile();
            if (userProfile == null || !userProfile.isValid()) {
                Log.w(TAG, "checkAdProviders GameUserProfile is Invalid.");
                return;
            }

            // ad types checked in this order
            check(activity, 4, config, userProfile, adProviders);
            check(activity, 5, config, userProfile, adProviders);
            check(activity, 3, config, userProfile, adProviders);
            check(activity, 7, config, userProfile, adProviders);
        } catch (Exception e) {
            Log.e(TAG, "checkAdProviders error => " + e, e);
        }
    }

    private static void check(GameActivity activity, int adType, ADConfig config, GameUserProfile userProfile, SparseArray<ADProvider> adProviders) {
        IADProvider activeProvider = ACTIVE_PROVIDERS.get(adType);

        int activeAdStatus = -1;
        if (activeProvider != null) {
            activeAdStatus = activeProvider.getAdStatus(activity, adType);
        }

        // keep the active provider while its status is 2, 3 or 4
        if (activeAdStatus == 2 || activeAdStatus == 3 || activeAdStatus == 4) {
            return;
        }

        // Removed before election, so a failed election or load leaves the type with no provider
        // rather than the old one.
        ACTIVE_PROVIDERS.remove(adType);

        activeProvider = ADHelper.electProvider(activity, userProfile, adType, config, adProviders);
        if (activeProvider == null) {
            return;
        }

        // Only a positive result keeps the new provider; 0 or a negative value leaves the slot
        // empty until the next check.
        int loadAdResult = activeProvider.loadAd(activity, adType);
        if (loadAdResult > 0) {
            ACTIVE_PROVIDERS.put(adType, activeProvider);
            Log.d(TAG, "Elected AdProvider : " + activeProvider.getId() + " => " + adType);
        }
    }
}
