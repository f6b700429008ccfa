/*
 * Drives a GameActivity through its lifecycle with an ActivityController. Start-up must initialise
 * the UC SDK and log a UMeng onResume, and a pause and resume must leave rt and trt in the current
 * statistics. The back button opens an exit dialog; only its positive button kills the process and
 * adds an exit event at PlatformServer.
 */
package com.obravan.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.obravan.account.provider.UCAccountProvider;
import com.obravan.platform.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameScreenTest extends AppTestCase {
    private static long exitEvents() {
        // Counts every exit event PlatformServer has received so far, for comparing before and
        // after an exit.
        return PlatformServer.EVENTS.stream().filter(event -> "exit".equals(event.optString("type"))).count();
    }

    private static void answerExitDialog(GameActivity activity, int button) {
        // The first idle lets the exit dialog appear; the idle after the click lets the chosen
        // action run.
        activity.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void gameScreenHandsOnItsLifecycleAndBackExitsThroughTheUcDialog() throws Exception {
        UCAccountProvider.SDK_INIT = false;
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        GameActivity activity = game.get();
        assertTrue(UCAccountProvider.SDK_INIT);
        assertTrue(logged("UMeng", "onResume " + GameActivity.class.getName()));
        Thread.sleep(300); // statistics are updated at most every 300 ms, whatever ran before
        game.pause().resume();
        assertTrue(GameStatistics.getCurStatistics().has("rt") && GameStatistics.getCurStatistics().has("trt"));

        answerExitDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        // The negative answer must leave the process alive.
        assertFalse(logged("UMeng", "onKillProcess"));
        long before = exitEvents();
        answerExitDialog(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(logged("UMeng", "onKillProcess"));
        // The exit event arrives asynchronously, so the test polls until the count rises above the
        // total taken before.
        waitUntil(() -> exitEvents() > before);
        game.destroy();
    }
}
