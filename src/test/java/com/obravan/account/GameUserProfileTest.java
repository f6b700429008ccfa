/*
 * Tests how GameUserProfile caches, parses and saves the player profile. The tests reset the
 * cached profile through reflection, so getCurrentProfile must read the saved file again. They
 * compare the saved file enjoy_ad_user_profile.json in the app's files directory byte for byte
 * with the JSON passed in.
 */
package com.obravan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obravan.app.AppTestCase;
import com.obravan.app.GameApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class GameUserProfileTest extends AppTestCase {
    private static File savedFile() {
        return new File(GameApplication.getInstance().getFilesDir(), "enjoy_ad_user_profile.json");
    }

    private static String saved() throws Exception {
        return new String(Files.readAllBytes(savedFile().toPath()), StandardCharsets.UTF_8);
    }

    private static void forgetCurrentProfile() throws Exception {
        // Clears the private static currentProfile so the next getCurrentProfile rebuilds it
        // instead of returning a profile from an earlier step.
        Field field = GameUserProfile.class.getDeclaredField("currentProfile");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Unique per call, since the last saved text outlives a test. */
    private static String validProfile() {
        // nanoTime makes the userName differ on each call, so the text never matches what an
        // earlier test saved.
        return "{\"userId\":20001,\"userName\":\"player" + System.nanoTime() + "\",\"gold\":5}";
    }

    @Test
    public void savedProfileIsLoadedOnFirstUse() throws Exception {
        GameUserProfile.parseAndUpdate(validProfile());
        forgetCurrentProfile();
        // Rebuilt from the saved text: userId and gold come from the file, and payInterval, absent
        // from the JSON, is 1000.
        GameUserProfile loaded = GameUserProfile.getCurrentProfile();
        assertEquals(20001, loaded.userId);
        assertEquals(5, loaded.gold);
        assertEquals(1000, loaded.payInterval);
        // Once loaded, the profile is cached, so a second call returns the same object.
        assertSame(loaded, GameUserProfile.getCurrentProfile());
    }

    @Test
    public void onlyValidChangedProfilesAreSavedAndBadInputKeepsTheCurrentOne() throws Exception {
        forgetCurrentProfile();
        GameUserProfile current = GameUserProfile.getCurrentProfile();
        // Needs getCurrentProfile to find no saved profile at this point, giving a profile with
        // userId 0.
        assertEquals(0, current.userId);
        // A JSON without profile fields and a truncated JSON both leave the current profile
        // untouched.
        GameUserProfile.parseAndUpdate("{\"a\":1}");
        GameUserProfile.parseAndUpdate("{\"userId\":20001,\"userName\":");
        assertSame(current, GameUserProfile.getCurrentProfile());

        // Neither this profile without userName nor the next one with userId 10000 is saved; the
        // second still becomes current.
        GameUserProfile.parseAndUpdate("{\"userId\":20001,\"nickName\":\"a\"}");
        GameUserProfile invalid = GameUserProfile.parseAndUpdate("{\"userId\":10000,\"userName\":\"a\"}");
        assertSame(invalid, GameUserProfile.getCurrentProfile());
        assertFalse(savedFile().exists());

        String json = validProfile();
        GameUserProfile.parseAndUpdate(json);
        assertEquals(json, saved());
        assertTrue(savedFile().delete());
        // After the file is deleted, the same text again writes nothing, because it matches the
        // last save.
        GameUserProfile.parseAndUpdate(json);
        assertFalse(savedFile().exists());
        String changed = json.replace("\"gold\":5", "\"gold\":6");
        // Changing gold from 5 to 6 counts as a change and rewrites the file.
        GameUserProfile.parseAndUpdate(changed);
        assertEquals(changed, saved());
    }
}
