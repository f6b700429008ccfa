/*
 * Checks how BaseGame.callGameFunction reaches the game scripts. Normally the call shows in the
 * Cocos2dxLua log. After GameBridge's private call method is swapped for one that fails, the
 * failure is logged as "callBridgeFunc Fail". With CREATOR_GAME set in the config, the next call
 * then goes out as a Cocos2dxJS call with its argument URL-encoded.
 */
package com.obravan.app;

import static org.junit.Assert.assertEquals;

import com.obravan.config.ConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

public class GameScriptBridgeTest extends AppTestCase {
    @Test
    public void gameFunctionReachesTheLuaScripts() throws Exception {
        startGame();
        BaseGame.callGameFunction("loginCallback", "a b");
        assertEquals("a b", awaitGameCall("loginCallback"));
    }

    @Test
    public void failedCallResetsTheBridgeSoCreatorGameGetsEncodedJsCall() throws Exception {
        startGame();
        setBridge("_bridgeType", 1);
        // Takes one argument where the Lua path passes two, so the next call fails.
        setBridge("_callMethod", Integer.class.getMethod("parseInt", String.class));
        ConfigManager.getConfig().put("CREATOR_GAME", true);
        try {
            BaseGame.callGameFunction("broken", "x");
            waitUntil(() -> logged("ENJOY_GAME", "callBridgeFunc Fail"));
            BaseGame.callGameFunction("onPay", "a b&c");
            // "a b&c" becomes "a+b%26c": the space turns into a plus and the ampersand into %26,
            // as form URL encoding does.
            waitUntil(() -> logged("Cocos2dxJS", "_ddz.Api.onPay(\"a+b%26c\")"));
        } finally {
            ConfigManager.getConfig().remove("CREATOR_GAME");
            // GameBridge's private static reset is invoked so later tests get a working bridge
            // whatever this test left in its fields.
            Method reset = GameBridge.class.getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        }
    }

    private static void setBridge(String name, Object value) throws Exception {
        // A null target works in field.set because the GameBridge fields written here are static.
        Field field = GameBridge.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
