/*
 * Tests LauncherActivity and PermissionHelper against the NECESSARY_PERMISSION_* config keys. The
 * tests cover how many permissions each level asks, how REQ_LIMIT caps the asks, when an
 * explanation dialog comes first, and what a denial leads to. Launch tests check that the splash
 * shows, then GameActivity starts and the launcher finishes. Each test writes the shared
 * ConfigManager config, and restoreConfig removes those keys afterwards.
 */
package com.obravan.app;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.obravan.compat.FragmentActivity;
import com.obravan.config.ConfigManager;
import com.obravan.permission.PermissionHelper;
import com.obravan.plugins.ad.ADTest;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

public class LauncherTest extends AppTestCase {
    /**
     * Order matters: each level asks a prefix of this array.
     */
    private static final String[] ALL = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE,
            ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
    /**
     * The object ConfigManager.getConfig returns; each key a test puts here is removed by
     * restoreConfig.
     */
    private final JSONObject config = ConfigManager.getConfig();
    /**
     * Each call of a granted or denied action adds the list of permissions it received.
     */
    private final List<List<String>> granted = new ArrayList<>(), denied = new ArrayList<>();

    @After
    public void restoreConfig() {
        config.remove("NECESSARY_PERMISSION_LEVEL");
        config.remove("NECESSARY_PERMISSION_REQ_LIMIT");
        config.remove("NECESSARY_PERMISSION_MODE");
    }

    private static void answer(Activity activity, boolean grant) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if(grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // An empty results array is passed, so the grant made in the shadow application above is
        // the only difference between a yes and a no.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
    }

    public static IntentForResult nextStarted(Activity activity) {
        IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while(next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()));
        return next;
    }

    private static Activity screen() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void firstLaunchExplainsThenAsksTheLevelsPermissionsAndGoesOn() throws Exception {
        config.put("NECESSARY_PERMISSION_LEVEL", 3);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The explanation dialog's positive button leads on to the system permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Level 3 asks the first three entries of ALL.
        assertArrayEquals(Arrays.copyOf(ALL, 3), shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
        answer(launcher, true);
        assertGameOpensAfterTheSplash(launcher);
    }

    @Test
    public void splashAdIsReportedThenTheGameOpens() throws Exception {
        long since = System.currentTimeMillis();
        // With mode 0 no explanation dialog shows, as the null check below confirms.
        config.put("NECESSARY_PERMISSION_MODE", 0);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertGameOpensAfterTheSplash(launcher);
        // Waits up to ten seconds for PlatformServer to record adtype 1, event 0, stamped since
        // the launch.
        ADTest.awaitReported(1, 0, since);
    }

    private static void assertGameOpensAfterTheSplash(LauncherActivity launcher) {
        assertTrue(logged("ENJOY_AD", "StandIn splash shown"));
        // Nothing is started while the splash is up; GameActivity starts only after one second of
        // looper time, and the launcher finishes.
        assertNull(nextStarted(launcher));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GameActivity.class.getName(), nextStarted(launcher).intent.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launchLinkReachesTheUcInitOnTheGameScreen() throws Exception {
        config.put("NECESSARY_PERMISSION_MODE", 0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obravan://pullup?from=uc"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The intent the launcher started is handed to a new GameActivity, so the link travels
        // with it.
        Robolectric.buildActivity(GameActivity.class, nextStarted(launcher).intent).setup();
        // The link's URI must reach the UCGameSdk log as pullup_info.
        assertTrue(logged("UCGameSdk", "pullup_info=obravan://pullup?from=uc"));
    }

    @Test
    public void gameScreenHandsOnPermissionAnswers() {
        GameActivity game = startGame();
        // The answer goes to the GameActivity itself, so granted fills only if the game screen
        // passes the result on to PermissionHelper.
        PermissionHelper.requestPermissions(game, new String[] {READ_PHONE_STATE}, granted::add, null, 9);
        answer(game, true);
        assertEquals(Arrays.asList(READ_PHONE_STATE), granted.get(0));
    }

    @Test
    public void eachLevelAsksExactlyItsPermissions() throws Exception {
        Activity activity = screen();
        for(int level = 1; level <= 4; level++) {
            config.put("NECESSARY_PERMISSION_LEVEL", level);
            PermissionHelper.requestNecessaryPermissions(activity, null, null, 7);
            // Level 1 asks all five permissions and level 4 only two: the count is 6 minus the
            // level.
            assertArrayEquals(Arrays.copyOf(ALL, 6 - level), shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void requestLimitCapsTheAsksPerVersion() throws Exception {
        Activity activity = screen();
        // Limit 0 asks on none of 2 calls, -1 on all 3, and 2 on only 2 of 4 calls.
        assertEquals(0, asks(activity, 0, 2));
        assertEquals(3, asks(activity, -1, 3));
        assertEquals(2, asks(activity, 2, 4));
    }

    /** How many calls asked the user; the others must go on at once. */
    private int asks(Activity activity, int limit, int calls) throws Exception {
        // granted is cleared so the final check counts only these calls.
        config.put("NECESSARY_PERMISSION_REQ_LIMIT", limit);
        granted.clear();
        int asked = 0;
        for(int i = 0; i < calls; i++) {
            PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
            PermissionHelper.requestNecessaryPermissions(activity, granted::add, null, 7);
            // A call counts as an ask only if the shadow's last request object changed.
            asked += shadowOf(activity).getLastRequestedPermission() != before ? 1 : 0;
        }
        // Every call that did not ask must have run the granted action at once.
        assertEquals(calls - asked, granted.size());
        return asked;
    }

    @Test
    public void denialRunsDeniedActionElseOffersTheSettingsPage() {
        Activity activity = screen();
        String[] phone = {READ_PHONE_STATE};
        PermissionHelper.requestPermissions(activity, phone, granted::add, denied::add, 7);
        answer(activity, false);
        assertEquals(Arrays.asList(phone), denied.get(0));
        // With a denied action given, the denial runs it and no settings dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Without a denied action, the same denial shows a two-item list; item 1 opens this app's
        // details settings page with the original request code 7.
        PermissionHelper.requestPermissions(activity, phone, granted::add, null, 7);
        answer(activity, false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"取消", "确定"}, shadowOf(prompt).getItems());
        shadowOf(prompt).clickOnItem(1);
        IntentForResult settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(7, settings.requestCode);
    }

    @Test
    public void installApkAsksForTheInstallPermission() {
        Activity activity = screen();
        PermissionHelper.installApk(activity, new File("game.apk"));
        // installApk first shows a dialog; its item 0 leads to the unknown-sources settings page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted(activity).intent.getAction());
    }
}
