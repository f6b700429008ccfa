package com.obravan.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obravan.platform.PlatformServer;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs each test on the app as the manifest and config.json join it, with the platform stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @BeforeClass
    public static void startPlatform() {
        PlatformServer.start();
    }

    public static GameActivity startGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after five seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for(long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** The param of the latest call of a game function, as the script side received it. */
    public static String gameCall(String func) {
        String param = null;
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLua")) {
            if(item.msg.startsWith(func + "(")) {
                param = item.msg.substring(func.length() + 1, item.msg.length() - 1);
            }
        }
        return param;
    }

    public static String awaitGameCall(final String func) throws Exception {
        waitUntil(() -> gameCall(func) != null);
        return gameCall(func);
    }

    public static boolean logged(String tag, String text) {
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if(item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
