/*
 * Tests ADManager and ADLoader with StandInADProvider. A game screen initialised from two JSON
 * configs shows, checks and hides each ad kind, reporting to the game's adCallback, the UMeng log
 * and PlatformServer. Calls without an activity or provider are refused, and ADLoader's choice of
 * provider per type follows each provider's status and load result. Before each test, the static
 * ACTIVE_PROVIDERS map is emptied and ADManager's private _globalConfig is saved; after it, that
 * config is put back and the permission mode key is removed.
 */
package com.obravan.plugins.ad;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.util.SparseArray;

import com.obravan.account.GameUserProfile;
import com.obravan.app.AppTestCase;
import com.obravan.app.GameActivity;
import com.obravan.app.LauncherActivity;
import com.obravan.app.LauncherTest;
import com.obravan.config.ConfigManager;
import com.obravan.platform.PlatformServer;
import com.obravan.plugins.ad.provider.StandInADProvider;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ADTest extends AppTestCase {
    /**
     * Parsed with GameUserProfile.parseAndUpdate to give the profile that ad calls take.
     */
    private static final String PROFILE = "{\"userId\":10001,\"userName\":\"player\"}";
    private final ADManager ads = ADManager.getInstance();
    private Object savedGlobalConfig;

    @Before
    public void clearElectedProviders() throws Exception {
        ((SparseArray<?>) field(ADLoader.class, "ACTIVE_PROVIDERS").get(null)).clear();
        savedGlobalConfig = field(ADManager.class, "_globalConfig").get(ads);
    }

    @After
    public void restoreGlobalConfig() throws Exception {
        field(ADManager.class, "_globalConfig").set(ads, savedGlobalConfig);
        ConfigManager.getConfig().remove("NECESSARY_PERMISSION_MODE");
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void awaitReported(int adType, int event, long since) throws Exception {
        // Polls PlatformServer.EVENTS every 50 ms for up to ten seconds for a matching adtype and
        // event code with ts at or after since; the first match returns.
        for(long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            for(JSONObject e : PlatformServer.EVENTS) {
                if(e.optInt("adtype") == adType && e.optInt("event") == event && e.optLong("ts") >= since) {
                    return;
                }
            }
            assertTrue("not reported", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void gameShowsAndHidesEachAdKind() throws Exception {
        long since = System.currentTimeMillis();
        // windowFocusChanged(true) gives the window focus before any ad is shown.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true).get();
        GameUserProfile profile = GameUserProfile.parseAndUpdate(PROFILE);
        // The array's entry with ID 1 matches provider 1 in the adCallback checked below.
        assertEquals(1, ads.initAd(game, "{\"ID\":0,\"SPLASH\":1}", "[{\"ID\":1}]"));
        assertEquals(1, ads.onUpdate(game));
        assertEquals(1, ads.isAdAvailable(game, profile, 0, 7));

        assertEquals(1, ads.showFloatingAd(game, profile, 1));
        assertEquals(1, ads.isAdVisible(game, profile, 0, 2, 0));
        // Showing the floating ad sends the game adtype 2, event 0, provider 1 and ad id
        // standin_2, and logs a UMeng event with that provider and ad id.
        assertEquals("{\"adtype\":2,\"event\":0,\"provider\":1,\"adid\":\"standin_2\"}", awaitGameCall("adCallback"));
        assertTrue(logged("UMeng", "onEvent ad_0 1_standin_2"));
        assertEquals(1, ads.hideFloatingAd(game, profile, 0));
        // Hiding the same ad a second time returns -2, and the ad is then no longer visible.
        assertEquals(-2, ads.hideFloatingAd(game, profile, 0));
        assertEquals(0, ads.isAdVisible(game, profile, 0, 2, 0));

        // Sizes come back as width x height strings, 600x100 for a banner and 600x300 for a native
        // ad, the same sizes passed to the show calls.
        assertEquals("600x100", ads.getBannerAdSize(game, profile, 0));
        assertEquals(1, ads.showBannerAd(game, profile, 0, 0, 0, 600, 100, 0, 0, 1));
        assertEquals(1, ads.closeBannerAd(game, profile, 0, 0));
        assertEquals("600x300", ads.getNativeAdSize(game, profile, 0));
        assertEquals(1, ads.showNativeAd(game, profile, 0, 0, 0, 600, 300, 0, 0, 1));
        assertEquals(1, ads.closeNativeAd(game, profile, 0, 0));
        assertEquals(1, ads.showInterstitialAd(game, profile, 0));
        assertEquals(1, ads.hideInterstitialAd(game, profile, 0));
        assertEquals(1, ads.showRewardAd(game, profile, "chest", 0));
        // The reward flow is done when the game gets an adCallback of type 7 with event 2, which
        // PlatformServer must also record.
        waitUntil(() -> gameCall("adCallback").startsWith("{\"adtype\":7,\"event\":2"));
        assertEquals(1, ads.hideRewardAd(game, profile, 0));
        // With 99 as its last argument the floating call returns -2, the same code as a repeated
        // hide.
        assertEquals(-2, ads.showFloatingAd(game, profile, 99));
        awaitReported(7, 2, since);
    }

    @Test
    public void refusesWithoutActivityOrProviderAsksEachTypesProviderAndCountsPerWindow() throws Exception {
        GameActivity game = startGame();
        // A null activity gives -8; an interstitial before initAd gives -2.
        assertEquals(-8, ads.showRewardAd(null, null, "chest", 1));
        assertEquals(-2, ads.showInterstitialAd(game, null, 0));

        // The timestamp moved six minutes back below exceeds this EXPIRE_MINUTES of 5, so the
        // count drops from 1 to 0.
        assertEquals(1, ads.initAd(game, "{\"ID\":0,\"EXPIRE_MINUTES\":5}", "[{\"ID\":1}]"));
        assertEquals(1, ads.showInterstitialAd(game, null, 1));
        assertEquals(1, ads.getAdCount(3, 0, 1));
        FakeProvider interstitial = new FakeProvider(), reward = new FakeProvider();
        interstitial.status = 3;
        // FakeProviders go straight into ACTIVE_PROVIDERS for types 3 and 7; isAdAvailable for
        // type 3 then returns 1 while its provider reports status 3.
        SparseArray<IADProvider> elected = (SparseArray<IADProvider>) field(ADLoader.class, "ACTIVE_PROVIDERS").get(null);
        elected.put(3, interstitial);
        elected.put(7, reward);
        assertEquals(1, ads.isAdAvailable(game, null, 0, 3));
        SharedPreferences counts = game.getSharedPreferences("enjoy_ad_profile", 0);
        // The stored timestamp in enjoy_ad_profile moves six minutes back, outside the five-minute
        // window, so the type 3 count reads 0.
        counts.edit().putLong("timestamp", System.currentTimeMillis() - 6 * 60000).apply();
        assertEquals(0, ads.getAdCount(3, 0, 1));
    }

    @Test
    public void splashSwitchOffSendsLauncherStraightToGame() throws Exception {
        // With SPLASH 0, the launcher starts GameActivity at once, with no splash and no looper
        // time passed.
        assertEquals(1, ads.initAd(startGame(), "{\"ID\":0,\"SPLASH\":0}", "[{\"ID\":1}]"));
        ConfigManager.getConfig().put("NECESSARY_PERMISSION_MODE", 0);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), LauncherTest.nextStarted(launcher).intent.getComponent().getClassName());
    }

    static class FakeProvider extends StandInADProvider {
        /**
         * status is what getAdStatus reports for every type; loadResult is what loadAd returns, 1
         * unless a test changes it.
         */
        int status, loadResult = 1;

        @Override
        public int getAdStatus(GameActivity activity, int type) {
            return status;
        }

        @Override
        public int loadAd(GameActivity activity, int type) {
            return loadResult;
        }
    }

    @Test
    public void loaderKeepsBusyProviderReplacesOthersFailedLoadLeavesTypeEmpty() {
        GameUserProfile.parseAndUpdate(PROFILE);
        FakeProvider first = new FakeProvider(), second = new FakeProvider();
        SparseArray<ADProvider> providers = new SparseArray<>();
        providers.put(1, first);
        providers.put(2, second);
        first.status = -1;
        // With first at status -1, second is elected for type 4.
        ADLoader.checkAdProviders(null, null, providers);
        assertSame(second, ADLoader.getAdProvider(4));

        first.status = 0;
        // While second reports 2, 3 or 4, it keeps type 4 even though first is at 0.
        for(int status : new int[] {2, 3, 4}) {
            second.status = status;
            ADLoader.checkAdProviders(null, null, providers);
            assertSame(second, ADLoader.getAdProvider(4));
        }
        // At status 1, second is replaced by first.
        second.status = 1;
        ADLoader.checkAdProviders(null, null, providers);
        assertSame(first, ADLoader.getAdProvider(4));

        first.status = 1;
        first.loadResult = 0;
        second.status = -1;
        ADLoader.checkAdProviders(null, null, providers);
        // first is at 1 but its load returns 0, and second is at -1, so no provider is elected and
        // type 4 stays empty.
        assertNull(ADLoader.getAdProvider(4));
    }
}
