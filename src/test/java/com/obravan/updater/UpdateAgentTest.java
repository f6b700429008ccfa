package com.obravan.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obravan.app.AppTestCase;
import com.obravan.platform.PlatformServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateAgentTest extends AppTestCase {
    @Test
    public void newerVersionIsToldByToastOrWithAnActivityByAlert() {
        int served = PlatformServer.latestVersionCode;
        // Version 2 is above the 1 that the same-version test finds on both sides, so it counts as
        // newer; the finally block restores the served value for later tests.
        PlatformServer.latestVersionCode = 2;
        try {
            UpdateAgent.checkForNewVersion(null);
            assertEquals("新版本(2)已发布，请更新。", ShadowToast.getTextOfLatestToast());
            UpdateAgent.checkForNewVersion(startGame());
            assertEquals("新版本(2)已发布，请更新。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            PlatformServer.latestVersionCode = served;
        }
    }

    @Test
    public void sameVersionIsNotShown() {
        UpdateAgent.checkForNewVersion(null);
        assertTrue(logged("ENJOY_GAME", "No New Version => 1 / 1"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
