/*
 * Exercises App's threading and UI helpers. execute, executeInQueue and schedule run work on
 * background threads. runOnUiThread runs inline, posted or delayed on the main looper. debugToast
 * is gated by IS_DEBUG_MODE, and the file also covers showAlert and reportAndExit. Background
 * results land in concurrent lists or atomics and are polled with waitUntil, while main-looper
 * work is released explicitly with idle or idleFor, so each assertion shows exactly which work has
 * run.
 */
package com.obravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obravan.platform.PlatformServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class AppHelpersTest extends AppTestCase {
    @Test
    public void backgroundWorkRunsOffMainInOrderAndOnSchedule() throws Exception {
        AtomicReference<Thread> pooled = new AtomicReference<>();
        App.execute(() -> pooled.set(Thread.currentThread()));
        List<Integer> queued = new CopyOnWriteArrayList<>();
        for(int i = 0; i < 4; i++) {
            int task = i;
            // Earlier tasks take longer, so only a one-at-a-time queue keeps their order.
            App.executeInQueue(() -> {
                // Task 0 sleeps 80 ms and task 3 only 20 ms, so parallel workers would add 3
                // first.
                LockSupport.parkNanos((4 - task) * 20_000_000L);
                queued.add(task);
            });
        }
        AtomicInteger once = new AtomicInteger();
        AtomicInteger repeated = new AtomicInteger();
        App.schedule(once::incrementAndGet, 10);
        App.schedule(() -> {
            if(repeated.incrementAndGet() == 3) {
                // The later assertions require the third run's exception to stop all further runs,
                // leaving repeated at 3.
                throw new IllegalStateException("ends the repeating task");
            }
        }, 0, 10);
        waitUntil(() -> pooled.get() != null && queued.size() == 4 && repeated.get() == 3);
        // The extra 100 ms gives a wrongly continuing repeat (every 10 ms) or a second run of the
        // one-shot task time to show before the counts are checked.
        Thread.sleep(100);
        // This proves only that execute ran off the main looper's thread.
        assertNotSame(Looper.getMainLooper().getThread(), pooled.get());
        assertEquals(Arrays.asList(0, 1, 2, 3), queued);
        assertEquals(1, once.get());
        assertEquals(3, repeated.get());
    }

    @Test
    public void uiWorkRunsInlineOrPostedAndShowsToastsAndAlerts() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        App.runOnUiThread(() -> ran.add("inline"));
        // Called from another thread, runOnUiThread must post instead of running inline, so
        // "posted" is absent until the looper idles.
        Thread worker = new Thread(() -> App.runOnUiThread(() -> ran.add("posted")));
        worker.start();
        worker.join();
        App.runOnUiThread(() -> ran.add("delayed"), 1000);
        // So far only the call made on the main thread has run.
        assertEquals(Arrays.asList("inline"), ran);
        idle();
        assertEquals(Arrays.asList("inline", "posted"), ran);
        // A plain idle leaves the task delayed by 1000 ms waiting; advancing looper time by one
        // second releases it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("inline", "posted", "delayed"), ran);

        // IS_DEBUG_MODE is static and shared by every test, so its original value is restored in
        // finally.
        boolean debug = App.IS_DEBUG_MODE;
        try {
            App.IS_DEBUG_MODE = false;
            App.debugToast("hidden");
            // With the flag off, no toast is created at all.
            assertNull(ShadowToast.getTextOfLatestToast());
            App.IS_DEBUG_MODE = true;
            App.debugToast("shown");
            assertEquals("shown", ShadowToast.getTextOfLatestToast());
        } finally {
            App.IS_DEBUG_MODE = debug;
        }

        // The alert is attached to a started GameActivity; its message is then read back through
        // the dialog's shadow.
        App.showAlert(startGame(), "Title", "Message", "OK", null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void reportAndExitSendsTheSessionsExitEventThenEndsTheProcess() throws Exception {
        // Only exit events stamped at or after this moment count, so an exit event left by an
        // earlier test cannot satisfy the check.
        long since = System.currentTimeMillis();
        App.reportAndExit();
        // The kill is awaited with waitUntil, which also idles the main looper, rather than
        // expected inside the call.
        waitUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The event needs type "exit", this session's id in sid and a ts no earlier than the call.
        assertTrue(PlatformServer.EVENTS.stream().anyMatch(event -> "exit".equals(event.optString("type"))
                && event.optLong("ts") >= since && App.getSessionId().equals(event.optString("sid"))));
    }
}
