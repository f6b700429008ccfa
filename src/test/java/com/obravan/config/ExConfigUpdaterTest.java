/*
 * Checks ExConfigUpdater.checkUpdate. The config PlatformServer serves must reach the game's
 * offlineConfigUpdateCallback, be saved to ex_config.json and be cached. When the server cannot be
 * reached, the saved local copy is sent instead. Each test first lets the start-up fetch finish,
 * then swaps the private _cachedConfig out by reflection and puts the old value back in finally.
 */
package com.obravan.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obravan.app.AppTestCase;
import com.obravan.net.Hosts;
import com.obravan.platform.PlatformServer;
import com.obravan.sdk.common.utils.Utils;

import java.lang.reflect.Field;

import org.junit.Test;

public class ExConfigUpdaterTest extends AppTestCase {
    private static final String LOCAL_FILE = "ex_config.json";

    @Test
    public void remoteConfigReachesTheGameIsSavedAndCached() throws Exception {
        Object held = startWithoutCache();
        String served = PlatformServer.exConfig;
        PlatformServer.exConfig = "{\"version\":7}";
        try {
            ExConfigUpdater.checkUpdate();
            assertEquals("{\"version\":7}", awaitGameCall("offlineConfigUpdateCallback"));
            assertEquals("{\"version\":7}", Utils.loadLocalConfig(LOCAL_FILE));
            // Changing the served config after the fetch proves getRemoteConfig answers from the
            // cache, still at version 7.
            PlatformServer.exConfig = "{\"version\":8}";
            assertEquals(7, ExConfigUpdater.getRemoteConfig().getInt("version"));
        } finally {
            PlatformServer.exConfig = served;
            swapCache(held);
        }
    }

    @Test
    public void localCopyReachesTheGameWhenTheServerRefuses() throws Exception {
        Object held = startWithoutCache();
        Utils.saveLocalConfig(LOCAL_FILE, "{\"version\":3}");
        String apiServer = Hosts.API_SERVER;
        // Nothing answers on port 1, so the HTTP post fails and the logged error names the https
        // exconfig/update URL.
        Hosts.API_SERVER = "localhost:1";
        try {
            ExConfigUpdater.checkUpdate();
            assertEquals("{\"version\":3}", awaitGameCall("offlineConfigUpdateCallback"));
            assertTrue(logged("ENJOY_GAME", "HTTP Post Error => https://localhost:1/exconfig/update"));
        } finally {
            Hosts.API_SERVER = apiServer;
            swapCache(held);
        }
    }

    /** Lets the start-up fetch finish, then empties the cache; returns what it held. */
    private static Object startWithoutCache() throws Exception {
        startGame();
        // Waiting until getLocalConfig is non-null lets the start-up fetch finish before the cache
        // is emptied.
        waitUntil(() -> ExConfigUpdater.getLocalConfig() != null);
        return swapCache(null);
    }

    /**
     * Returns the value it replaced so the caller can restore it later.
     */
    private static Object swapCache(Object config) throws Exception {
        Field cache = ExConfigUpdater.class.getDeclaredField("_cachedConfig");
        cache.setAccessible(true);
        Object held = cache.get(null);
        cache.set(null, config);
        return held;
    }
}
