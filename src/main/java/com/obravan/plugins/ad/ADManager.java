/*
 * Routes the game's ad requests to provider plugins that are created by reflection from the app
 * config's AD.PROVIDERS list and kept by numeric ID. Lifecycle calls go to every registered
 * provider in ascending ID order. Each show or size call picks a provider, either the explicit
 * positive ID or what ADLoader returns for the ad type, and remembers it in a per-type field so
 * the matching hide or close reaches the same provider. Providers must first be registered by
 * onApplicationAttachBaseContext; initAd then configures them, stores the splash switch and
 * unlocks onUpdate. Ad events update an in-memory trigger-time map and an expiring
 * SharedPreferences counter, then are forwarded to the game and to Reporter.
 */
package com.obravan.plugins.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.obravan.account.GameUserProfile;
import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.compat.FragmentActivity;
import com.obravan.config.ConfigManager;
import com.obravan.report.Reporter;
import com.obravan.sdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADManager {
    public static final int GAME_DESIGN_WIDTH = 1334;
    public static final int GAME_DESIGN_HEIGHT = 750;

    private static final String TAG = "ENJOY_AD";
    /**
     * Created eagerly with the class and handed out by getInstance.
     */
    private static final ADManager _instance = new ADManager();

    /**
     * Set only at the end of onApplicationAttachBaseContext, to true when at least one provider
     * was registered; all entry points that take an activity return early while it is false.
     */
    private boolean _isActive = false;
    /**
     * Set by initAd once the provider config array parses; onUpdate does nothing until then.
     */
    private boolean _isInit = false;
    /**
     * Keyed by the configured ID, which must equal the provider's own getId; SparseArray keeps
     * keys sorted, so every keyAt loop runs in ascending ID order.
     */
    private SparseArray<ADProvider> _PROVIDERS = new SparseArray<ADProvider>();
    /**
     * Replaced only when initAd receives non-empty global data; while null, the splash switch
     * comes from the providers and counters expire after the default 1440 minutes.
     */
    private ADConfig _globalConfig = null;
    /**
     * Provider that handled the last successful floating show; a hide with providerId <= 0 is
     * routed here.
     */
    private IADProvider curFloatingAdProvider;
    /**
     * Set by getBannerAdSize or by showBannerAd's fallback and cleared only by closeBannerAd, so
     * size, show and close without an ID all reach one provider.
     */
    private IADProvider curBannerAdProvider;
    /**
     * Set before the show result is known, so a hide can reach the provider even when showing did
     * not return 1.
     */
    private IADProvider curInterstitialAdProvider;
    /**
     * Same selection and clearing rules as the banner field, applied to native ads.
     */
    private IADProvider curNativeAdProvider;
    /**
     * Set before showing, like the interstitial field, and cleared by hideRewardAd.
     */
    private IADProvider curRewardAdProvider;

    /**
     * Last event time in epoch milliseconds per "adType_event" key; kept in memory only, so it
     * starts empty on each process start.
     */
    private Map<String, Long> adTriggerTimeMap = new HashMap<String, Long>();

    public static ADManager getInstance() { return _instance; }

    /**
     * Checks the registry directly, whereas the other entry points rely on the _isActive flag
     * cached at attach time.
     */
    public boolean isEnabled() {
        return _PROVIDERS.size() > 0;
    }

    /**
     * Reads the AD section of the app config, instantiates each listed class, and registers it
     * under its ID. A config without "AD" returns at once and leaves the manager inactive.
     */
    public void onApplicationAttachBaseContext(final GameApplication app, final Context context) {
        try {
            final JSONObject data = ConfigManager.getConfig(app);
            if(!data.has("AD")) return;
            // A missing PROVIDERS array, or an entry without ID or CLASS, throws to the outer
            // catch, which skips the remaining entries and leaves _isActive false even if earlier
            // providers were stored.
            final JSONArray list =  data.getJSONObject("AD").getJSONArray("PROVIDERS");
            for (int i=0, size=list.length(); i < size; i++) {
                JSONObject p = list.getJSONObject(i);
                int id = p.getInt("ID");
                String classPath = p.getString("CLASS");

                Log.d(TAG, "AD Provider Initializing => " + classPath);
                try {
                    // Needs a no-argument constructor; a class that is missing or not an
                    // ADProvider fails only this entry, and the loop continues with the next.
                    ADProvider provider = (ADProvider) Class.forName(classPath).newInstance();
                    // A mismatch would file the provider under an ID it does not report, so such a
                    // provider is logged and dropped.
                    if(provider.getId() != id) {
                        Log.e(TAG, "ProviderID Error => " + id + " <> " + provider.getId());
                    } else {
                        // The provider receives its own config entry before being stored; if this
                        // throws, it is never registered. A duplicate ID replaces the earlier
                        // provider, which has already been attached.
                        provider.onApplicationAttachBaseContext(app, context, p);
                        _PROVIDERS.put(id, provider);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "AdProvider Init Error => " + e.getMessage(), e);
                }
            }
            _isActive = _PROVIDERS.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Config Error => " + e.getMessage(), e);
        }
    }

    public void onApplicationCreate(final GameApplication app) {
        if(!_isActive || app == null) return;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            _PROVIDERS.get(key).onApplicationCreate(app);
        }
    }

    public void onActivityCreate(GameActivity instance, Bundle savedInstanceState) {
        if(!_isActive || instance == null) return;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            _PROVIDERS.get(key).onActivityCreate(instance, savedInstanceState);
        }
    }

    public void onActivityResume(GameActivity instance) {
        if(!_isActive || instance == null) return;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            _PROVIDERS.get(key).onActivityResume(instance);
        }
    }

    public void onActivityPause(GameActivity instance) {
        if(!_isActive || instance == null) return;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            _PROVIDERS.get(key).onActivityPause(instance);
        }
    }

    public void onActivityDestroy(GameActivity instance) {
        if(!_isActive || instance == null) return;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            _PROVIDERS.get(key).onActivityDestroy(instance);
        }
    }

    public void onActivityStop(GameActivity instance) {
        if(!_isActive || instance == null) return;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            _PROVIDERS.get(key).onActivityStop(instance);
        }
    }

    /**
     * The first provider, in ID order, that returns true consumes the back press; later providers
     * are not asked.
     */
    public boolean onActivityBackPressed(GameActivity instance) {
        if(!_isActive || instance == null) return false;
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            if(_PROVIDERS.get(key).onActivityBackPressed(instance)) return true;
        }
        return false;
    }

    /**
     * Clears the remembered provider first, so a failed attempt leaves nothing for hideFloatingAd
     * to target. Returns -8 when inactive or without an activity, -2 when no provider is found,
     * otherwise the provider's own result. Only 1 is recorded and reported, with event 0 and type
     * 2.
     */
    public int showFloatingAd(GameActivity instance, GameUserProfile profile, int providerId) {
        this.curFloatingAdProvider = null;
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        // A positive ID bypasses ADLoader entirely; zero or negative lets ADLoader choose for type
        // 2.
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = ADLoader.getAdProvider(2);
        }
        if(provider == null) return -2;
        int result = provider.showFloatingAd(instance);
        if(result == 1) {
            this.curFloatingAdProvider = provider;
            Reporter.reportAdEvent(2, 0, provider.getId(), provider.getAdId(2));
        }
        return result;
    }

    /**
     * Without an ID it targets the provider remembered by showFloatingAd. For example, if show
     * picked provider 3, the first hide goes to 3 and a second one returns -2, because the field
     * is cleared before the null check.
     */
    public int hideFloatingAd(GameActivity instance, GameUserProfile profile, int providerId) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curFloatingAdProvider;
        }
        curFloatingAdProvider = null;
        if(provider == null) return -2;
        return provider.hideFloatingAd(instance);
    }

    /**
     * Picks and remembers the banner provider before asking for its size, so a later showBannerAd
     * without an ID uses the same provider. Returns null when inactive or when none is found.
     */
    public String getBannerAdSize(GameActivity instance, GameUserProfile profile, int providerId) {
        this.curBannerAdProvider = null;
        if(!_isActive || instance == null) return null;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = ADLoader.getAdProvider(4);
        }
        if(provider == null) return null;
        this.curBannerAdProvider = provider;
        return provider.getBannerAdSize(instance);
    }

    /**
     * Does not clear the remembered provider. If none is remembered, it asks ADLoader for type 4
     * and stores the answer even if the show fails, so the next call reuses it.
     */
    public int showBannerAd(GameActivity instance, GameUserProfile profile, int providerId,
                            int x, int y, int width, int height, int gravity, int pivot, int scale) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curBannerAdProvider;
            if(provider == null) { //重试
                provider = ADLoader.getAdProvider(4);
                curBannerAdProvider = provider;
            }
        }
        if(provider == null) return -2;

        int result = provider.showBannerAd(instance, x, y, width, height, gravity, pivot, scale);
        if(result == 1) {
            Reporter.reportAdEvent(4, 0, provider.getId(), provider.getAdId(4));
        }
        return result;
    }

    /**
     * Clears the remembered banner provider whatever the result; type is passed through to the
     * provider unchanged.
     */
    public int closeBannerAd(GameActivity instance, GameUserProfile profile, int providerId, int type) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curBannerAdProvider;
        }
        curBannerAdProvider = null;
        if(provider == null) return -2;
        return provider.closeBannerAd(instance, type);
    }

    /**
     * Same flow as getBannerAdSize, using type 5 and the native field.
     */
    public String getNativeAdSize(GameActivity instance, GameUserProfile profile, int providerId) {
        this.curNativeAdProvider = null;
        if(!_isActive || instance == null) return null;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = ADLoader.getAdProvider(5);
        }
        if(provider == null) return null;
        this.curNativeAdProvider = provider;
        return provider.getNativeAdSize(instance);
    }

    /**
     * Same flow as showBannerAd for native ads, with type 5 used for lookup, fallback and
     * reporting.
     */
    public int showNativeAd(GameActivity instance, GameUserProfile profile, int providerId,
                            int x, int y, int width, int height, int gravity, int pivot, int scale) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curNativeAdProvider;
            if(provider == null) { //重试
                provider = ADLoader.getAdProvider(5);
                curNativeAdProvider = provider;
            }
        }
        if(provider == null) return -2;

        int result = provider.showNativeAd(instance, x, y, width, height, gravity, pivot, scale);
        if(result == 1) {
            Reporter.reportAdEvent(5, 0, provider.getId(), provider.getAdId(5));
        }
        return result;
    }

    /**
     * Mirrors closeBannerAd for the native field.
     */
    public int closeNativeAd(GameActivity instance, GameUserProfile profile, int providerId, int type) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curNativeAdProvider;
        }
        curNativeAdProvider = null;
        if(provider == null) return -2;
        return provider.closeNativeAd(instance, type);
    }

    /**
     * Unlike floating ads, the provider is remembered before showing, so hideInterstitialAd
     * without an ID reaches it even when the show result is not 1.
     */
    public int showInterstitialAd(GameActivity instance, GameUserProfile profile, int providerId) {
        this.curInterstitialAdProvider = null;
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = ADLoader.getAdProvider(3);
        }
        if(provider == null) return -2;

        this.curInterstitialAdProvider = provider;
        int result = provider.showInterstitialAd(instance);
        if(result == 1) {
            Reporter.reportAdEvent(3, 0, provider.getId(), provider.getAdId(3));
        }
        return result;
    }

    public int hideInterstitialAd(GameActivity instance, GameUserProfile profile, int providerId) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curInterstitialAdProvider;
        }
        curInterstitialAdProvider = null;
        if(provider == null) return -2;
        return provider.hideInterstitialAd(instance);
    }

    /**
     * placementId is passed straight to the provider; selection and remembering follow the
     * interstitial pattern with type 7.
     */
    public int showRewardAd(GameActivity instance, GameUserProfile profile, String placementId, int providerId) {
        this.curRewardAdProvider = null;
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = ADLoader.getAdProvider(7);
        }
        if(provider == null) return -2;

        curRewardAdProvider = provider;
        int result = provider.showRewardAd(instance, placementId);
        if(result == 1) {
            Reporter.reportAdEvent(7, 0, provider.getId(), provider.getAdId(7));
        }
        return result;
    }

    public int hideRewardAd(GameActivity instance, GameUserProfile profile, int providerId) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = null;
        if(providerId > 0) {
            provider = _PROVIDERS.get(providerId);
        } else {
            provider = curRewardAdProvider;
        }
        curRewardAdProvider = null;
        if(provider == null) return -2;
        return provider.hideRewardAd(instance);
    }

    /**
     * With an ID, the provider's value is returned unchanged. Without one, every provider is asked
     * and the result is 1 if any reports 1, else 0, so negative provider codes collapse to 0.
     */
    public int isAdVisible(GameActivity instance, GameUserProfile profile, int providerId, int adType, int flag) {
        if(!_isActive || instance == null) return -8;
        if(providerId > 0) {
            IADProvider provider = _PROVIDERS.get(providerId);
            if(provider == null) return -2;
            return provider.isAdVisible(instance, adType, flag);
        }
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            ADProvider provider = _PROVIDERS.get(key);
            int result = provider.isAdVisible(instance, adType, flag);
            if(result == 1) return 1;
        }
        return 0;
    }

    /**
     * Maps provider status 3 to 1 and any other status to 0. Without an ID, a missing ADLoader
     * provider yields 0 rather than the -2 used elsewhere.
     */
    public int isAdAvailable(GameActivity instance, GameUserProfile profile, int providerId, int adType) {
        if(!_isActive || instance == null) return -8;
        if(providerId > 0) {
            IADProvider provider = _PROVIDERS.get(providerId);
            if(provider == null) return -2;
            return provider.getAdStatus(instance, adType) == 3 ? 1 : 0;
        } else {
            IADProvider provider = ADLoader.getAdProvider(adType);
            if(provider == null) {
                return 0;
            }
            return provider.getAdStatus(instance, adType) == 3 ? 1 : 0;
        }
    }

    /**
     * No ADLoader fallback: the ID is always looked up directly, so an unregistered ID returns -2.
     */
    public int showUserProtocol(GameActivity instance, int providerId) {
        if(!_isActive || instance == null) return -8;
        IADProvider provider = _PROVIDERS.get(providerId);
        if(provider == null) return -2;
        return provider.showUserProtocol(instance);
    }

    public String getUserProtocolStatus(GameActivity instance, int providerId) {
        if(!_isActive || instance == null) return null;
        IADProvider provider = _PROVIDERS.get(providerId);
        if(provider == null) return null;
        return provider.getUserProtocolStatus(instance);
    }

    /**
     * Returns 0 without setting _isInit if the global JSON or the provider array fails to parse;
     * an empty global string keeps any earlier _globalConfig.
     */
    public int initAd(GameActivity instance, String globalConfigData, String providerConfigData) {
        if(!_isActive || instance == null) return -8;
        JSONArray list;
        try {
            if(!TextUtils.isEmpty(globalConfigData)) {
                _globalConfig = ADConfig.parse(new JSONObject(globalConfigData));
                if(App.IS_DEBUG_MODE) {
                    Log.d(TAG, "InitAd Global Config : " + _globalConfig.toString());
                }
            }
            list = new JSONArray(providerConfigData);
        } catch (Exception e) {
            Log.e(TAG, "AdConfig Error : " +  e, e);
            return 0;
        }
        boolean providerSplashEnabled = false;
        // A bad entry or an unknown provider ID is logged and skipped, so the remaining providers
        // still get initialized.
        for (int i=0, size=list.length(); i < size; i++) {
            try {
                ADConfig config = ADConfig.parse(list.getJSONObject(i));
                ADProvider provider = _PROVIDERS.get(config.getId());
                if(provider != null) {
                    provider.initAd(instance, config);
                    // True if any provider that initialized reports splash enabled; this is used
                    // only when no global config exists.
                    if(provider.isSplashEnabled()) {
                        providerSplashEnabled = true;
                    }
                } else {
                    Log.e(TAG, "AD Provider NotFound => " + config.getId());
                }
            } catch (Exception e) {
                Log.e(TAG, "AdConfig Error : " +  e, e);
            }
        }

        //开机广告开关(全局config表控制)
        boolean splashEnabled = false;
        // A global config overrides the providers. For example, splash flag 0 stores "0" even if a
        // provider enabled splash.
        if(_globalConfig != null) {
            splashEnabled = _globalConfig.getSplashFlag() > 0;
        } else {
            splashEnabled = providerSplashEnabled;
        }
        // Read back by getSplashAdProvider, where "0" disables the splash lookup.
        Utils.savePreference(instance, "ad", "splashad_enabled", splashEnabled ? "1" : "0");

        // Reached whenever the provider array itself parses, even if every entry was skipped.
        _isInit = true;
        return 1;
    }


    /**
     * Example: adType 7, event 2, provider 3, adId "x" and empty extParams give an object with
     * adtype 7, event 2, provider 3 and adid "x", and no ext key. Null or empty strings are
     * omitted.
     */
    private static String buildCallbackParams(int adType, int event, int providerId, String adId, String extParams) {
        JSONObject json = new JSONObject();
        try {
            json.put("adtype", adType);
            json.put("event", event);
            json.put("provider", providerId);
            if(!TextUtils.isEmpty(adId)) json.put("adid", adId);
            if(!TextUtils.isEmpty(extParams)) json.put("ext", extParams);
        } catch (JSONException e) {
            Log.e(TAG, "buildCallbackParams Error => " + e.getMessage(), e);
            e.printStackTrace();
        }
        return json.toString();
    }

    public void onAdEvent(int adType, int event, int providerId, String adId, String extParams) {
        // Defaults to calling back into the game.
        onAdEvent(true, adType, event, providerId, adId, extParams);
    }

    /**
     * Counting, timestamping and Reporter happen for every event; callbackToGame only controls the
     * game callback and the logged event.
     */
    public void onAdEvent(final boolean callbackToGame, int adType, int event,
                          int providerId, String adId, String extParams) {

        //广告触发计数
        incAdCount(adType, event, providerId);
        updateAdTriggerTime(adType, event);

        if(callbackToGame) {
            //回调游戏
            GameActivity.callGameFunction("adCallback", buildCallbackParams(adType, event, providerId, adId, extParams));
            // Example: event 2 from provider 3 with adId "x" logs "ad_2" with "3_x"; a null adId
            // becomes "3_null".
            GameActivity.logEventWithParam("ad_" + event, providerId + "_" + adId);
        }

        Reporter.reportAdEvent(adType, event, providerId, adId);
    }

    /**
     * Everything is sent as strings; a null adId or msg becomes "", and the others are trimmed.
     */
    public void logAdError(int adType, int providerId, String adId, int errorCode, int code, String msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adtype", String.valueOf(adType));
        map.put("provider", String.valueOf(providerId));
        map.put("adid", adId==null ? "" : adId.trim());
        map.put("error", String.valueOf(errorCode));
        map.put("code", String.valueOf(code));
        map.put("msg", msg==null ? "" : msg.trim());
        GameActivity.logEventWithParams("ad_error", map);
    }

    /**
     * Returns 0 for a type and event pair never seen since process start.
     */
    long getAdTriggerTime(int adType, int event) {
        String key = adType + "_" + event;
        Long val = adTriggerTimeMap.get(key);
        return val==null ? 0 : val;
    }

    private void updateAdTriggerTime(int adType, int event) {
        //key = adType_event
        String key = adType + "_" + event;
        // Wall-clock time, so a device clock change shifts later comparisons.
        adTriggerTimeMap.put(key, System.currentTimeMillis());
    }

    /**
     * 广告触发计数profile
     */
    private SharedPreferences getAdPreferences() {
        // Counters live for expireMinutes, 1440 by default, or the global value when it is
        // positive.
        final String PREFS = "enjoy_ad_profile";
        int expireMinutes = 24 * 60;
        if(_globalConfig!=null && _globalConfig.getExpireMinutes() > 0) {
            expireMinutes = _globalConfig.getExpireMinutes();
        }

        SharedPreferences settings = GameApplication.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the first call always finds the window expired and
        // stamps it.
        long timestamp = settings.getLong("timestamp", 0);
        //是否需要清空配置(>expireMinutes)
        long interval = System.currentTimeMillis() - timestamp;
        // Whole minutes, truncated: with the default, 1440 min 59 s does not reset, while 1441
        // minutes does, since the test is strictly greater.
        long minutes = interval / (1000 * 60);
        if(App.IS_DEBUG_MODE) Log.d(TAG, "AD Profile Update Interval Minutes => " + minutes + " ? " + expireMinutes);
        if(minutes > expireMinutes) {
            // Clearing and then restamping on the same editor starts a new window in which all
            // counters restart at zero.
            SharedPreferences.Editor edit = settings.edit();
            edit.clear();
            edit.apply();
            edit.putLong("timestamp", System.currentTimeMillis());
            edit.apply();
        }
        return settings;
    }

    /**
     * Returns 0 when no count exists and -1 on failure; reading can itself trigger the expiry
     * reset.
     */
    int getAdCount(int adType, int event, int providerId) {
        try
        {
            SharedPreferences settings = this.getAdPreferences();

            String key = adType + "_" + event + "_" + providerId;
            return settings.getInt(key, 0);

        } catch (Exception e) {
            Log.e(TAG, "getAdCount Error => " + e.getMessage(), e);
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 广告触发计数(key=adType_event_providerId)
     * @param adType
     * @param event
     * @param providerId
     * @return 触发次数
     */
    private int incAdCount(int adType, int event, int providerId) {
        int count = -1;
        try
        {
            SharedPreferences settings = this.getAdPreferences();

            SharedPreferences.Editor edit = settings.edit();
            String key = adType + "_" + event + "_" + providerId;
            count = settings.getInt(key, 0) + 1;
            edit.putInt(key, count);
            edit.apply();

        } catch (Exception e) {
            Log.e(TAG, "incAdCount Error => " + e.getMessage(), e);
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns -1 when inactive, before initAd, without an activity, or when the window lacks
     * focus, so providers are only ticked while the game is in front.
     */
    public int onUpdate(GameActivity instance) {
        if(!_isActive || !_isInit || instance == null ) return -1;
        if(!instance.hasWindowFocus()) return -1;

        final int count = _PROVIDERS.size();
        for (int i = 0; i < count; i++) {
            // Each provider's exception is caught on its own, so one failure does not stop the
            // others or the ADLoader check.
            try {
                int key = _PROVIDERS.keyAt(i);
                ADProvider provider = _PROVIDERS.get(key);
                provider.onUpdate(instance);
            } catch (Exception e) {
                Log.e(TAG, "ADManager onUpdate Exception => " + e, e);
            }
        }

        //Check
        ADLoader.checkAdProviders(instance, _globalConfig, _PROVIDERS);

        return 1;
    }

    public SplashADProvider getSplashAdProvider(FragmentActivity instance) {
        if(!_isActive || instance == null) return null;

        // A missing preference, meaning initAd never ran, is not "0", so the lookup still
        // proceeds.
        String enabled = Utils.readPreference(instance, "ad", "splashad_enabled");
        if("0".equals(enabled)) {
            return null;
        }

        // Returns the first provider in ascending ID order whose splash provider reports an ad
        // available, or null.
        for (int i = 0; i < _PROVIDERS.size(); i++) {
            int key = _PROVIDERS.keyAt(i);
            ADProvider provider = _PROVIDERS.get(key);
            SplashADProvider splashAdProvider = provider.getSplashAdProvider(instance);
            if(splashAdProvider == null) continue;
            if(splashAdProvider.isAdAvailable(instance)) return splashAdProvider;
        }
        return null;
    }

}
