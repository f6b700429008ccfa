package com.obravan.plugins.analytics;

import static org.junit.Assert.*;

import android.app.Application;

import com.obravan.app.AppTestCase;
import com.obravan.app.GameActivity;
import com.obravan.config.ConfigManager;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsManagerTest extends AppTestCase {
    private final AnalyticsManager analytics = AnalyticsManager.getInstance();

    @Test
    public void gameEventsReachUMengAfterItsInit() throws Exception {
        GameActivity game = startGame();
        assertTrue(logged("UMeng", "init local-umeng-app"));
        analytics.onEvent(game, "plain");
        analytics.onEvent(game, "one", "v");
        analytics.onEvent(game, "params", Collections.singletonMap("lv", (Object) 5));
        analytics.bonus(game, "gem", 2, 1.5f, 1);
        analytics.use(game, "gem", 1, 1.5f);
        analytics.buy(game, "gem", 3, 1.5f);
        analytics.startLevel(game, "L1");
        analytics.finishLevel(game, "L1");
        analytics.failLevel(game, "L2");
        analytics.reportError(game.getApplication(), "boom");
        analytics.onAccountSignIn("10001", "uc");
        analytics.onAccountSignOut();
        analytics.onPaymentStart(game, "10001", "gems", 6, "gem60", "60 gems", 64);
        analytics.onPaymentEnd(game, "10001", "gems", 6, "gem60", "60 gems", 64, 0);
        // Each string is the opening part of a line UMGameAgent logs. Bonus, for instance, logs
        // "bonus gem x2 price=1.5 trigger=1", and pay prints its double money, so an amount of 6
        // shows as "pay 6.0".
        for(String line : new String[] {"onEvent plain", "onEvent one v", "onEvent params {lv=5}", "bonus gem x2",
                "use gem x1", "buy gem x3", "startLevel L1", "finishLevel L1", "failLevel L2", "reportError boom",
                "onProfileSignIn 10001", "onProfileSignOff", "onEvent payment_start {", "onEvent payment_end {",
                "pay 6.0 gem60 x1"}) {
            assertTrue(line, logged("UMeng", line));
        }
    }

    @Test
    public void deferredInitWaitsForInitAndIsRemembered() throws Exception {
        JSONObject config = ConfigManager.getConfig();
        Object section = config.get("ANALYTICS");
        // Replaces the ANALYTICS section of the object getConfig returned with one UMeng provider,
        // AUTO_INIT false and an APP_ID other than "local-umeng-app", so its init line can be told
        // apart.
        config.put("ANALYTICS", new JSONObject("{\"PROVIDERS\":[{\"CLASS\":\"com.obravan.plugins.analytics.provider.UMengProvider\","
                + "\"CONFIG\":{\"APP_ID\":\"deferred-app\",\"AUTO_INIT\":false}}]}"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            analytics.onApplicationCreate(app);
            analytics.onPreloadAsync();
            GameActivity game = startGame();
            assertFalse(logged("UMeng", "init deferred-app"));
            analytics.init(game);
            assertTrue(logged("UMeng", "init deferred-app"));

            // Clears the log so the next check can pass only on a fresh init line, which shows
            // that this second start initialises without init being called again.
            ShadowLog.clear();
            analytics.onApplicationCreate(app);
            analytics.onPreloadAsync();
            assertTrue(logged("UMeng", "init deferred-app"));
        } finally {
            config.put("ANALYTICS", section);
        }
    }
}
