/*
 * Runs the Host test class under JUnit from a plain main method. Before that it routes
 * Robolectric's logging to stdout, sets the JVM trust store to target/platform.p12 and starts
 * PlatformServer. Host.run then drives the launcher step by step: it taps a shown dialog, grants
 * any requested permissions, waits for the launcher's next activity and starts it. The process
 * exit code is 0 only when the test passed.
 */
package com.obravan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obravan.app.GameActivity;
import com.obravan.app.LauncherActivity;
import com.obravan.platform.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program on Robolectric, the Android host here, doing the host's part and no more:
 * the platform stand-in, the app, the launcher, the user's tap on the permission description, the
 * system's permission prompt, and the activities that get started. The app's log goes to stdout.
 */
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        // Makes default TLS connections, including the app's HTTPS calls, trust the certificates
        // in target/platform.p12.
        System.setProperty("javax.net.ssl.trustStore", "target/platform.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "platform");
        PlatformServer.start();
        // JUnitCore honours Host's RobolectricTestRunner annotation, which gives the test an
        // Android environment.
        Result result = JUnitCore.runClasses(Host.class);
        for(Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getTrace());
        }
        // System.exit turns the result into the exit status and ends the JVM even if non-daemon
        // threads remain.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            File statistics = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game_statistics");
            // Files.readAllBytes throws if game_statistics is absent, which fails the run before
            // the launcher starts.
            System.out.println("[host] " + statistics + " holds: " + new String(Files.readAllBytes(statistics.toPath()), "UTF-8"));
            // setup takes the launcher through create, start, post-create, resume and visible.
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            idle(500);

            AlertDialog description = ShadowAlertDialog.getLatestAlertDialog();
            // Only an alert that is still showing gets the tap; a null or dismissed one skips
            // straight to the permission step.
            if(description != null && description.isShowing()) {
                System.out.println("[host] user taps: " + description.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                description.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // idle(0) runs the main-looper work the click posted without adding time.
                idle(0);
            }

            ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
            // Null when the launcher asked for no permission, and then this step is skipped.
            if(request != null) {
                System.out.println("[host] system grants: " + Arrays.toString(request.requestedPermissions));
                // Granting in the shadow application first makes later permission checks pass. The
                // callback then reports PERMISSION_GRANTED for every requested permission, under
                // the launcher's own request code.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }

            Intent next = null;
            // Polls up to 50 times at 100 ms each, about five seconds in all. Each
            // getNextStartedActivity call removes one intent, so intents without a component are
            // skipped and the search goes on.
            for(int i = 0; i < 50 && (next == null || next.getComponent() == null); i++) {
                idle(100);
                next = shadowOf(launcher).getNextStartedActivity();
            }
            if(next == null || next.getComponent() == null) {
                throw new IllegalStateException("the launcher started no activity");
            }
            System.out.println("[host] starts: " + next.getComponent().getClassName());
            // The launcher's intent is handed to the new activity, so any extras it set reach
            // GameActivity.
            Robolectric.buildActivity(GameActivity.class, next).setup();
            idle(2000);
            System.out.println("[host] GameActivity running: " + (GameActivity.getInstance() != null));
        }

        /**
         * Sleeps in real time so background threads progress, then advances the main looper's
         * clock by the same amount so delayed main-thread tasks come due; idle(100) runs work
         * posted with delays up to 100 ms.
         */
        private static void idle(long millis) throws InterruptedException {
            Thread.sleep(millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }
}
