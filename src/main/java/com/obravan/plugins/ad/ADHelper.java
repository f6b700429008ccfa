/*
 * Picks the first provider, in ascending id order of the SparseArray, that serves the ad type and
 * has not reached the config's LIMIT. Example: LIMIT 3 with a count of 3 skips that provider; null
 * means none qualifies.
 */
package com.obravan.plugins.ad;

import android.util.SparseArray;

import com.obravan.account.GameUserProfile;
import com.obravan.app.GameActivity;

class ADHelper {

    static IADProvider electProvider(GameActivity activity, GameUserProfile profile, int adType, ADConfig config, SparseArray<ADProvider> providers) {
        for (int i = 0; i < providers.size(); i++) {
            ADProvider provider = providers.valueAt(i);
            if(provider.getAdStatus(activity, adType) < 0) continue;
            if(config != null && config.getLimit() > 0
                    && ADManager.getInstance().getAdCount(adType, 0, provider.getId()) >= config.getLimit()) {
                continue;
            }
            return provider;
        }
        return null;
    }
}
