/*
 * Checks how GameStatistics persists its numbers. updateGameStatistics writes a JSON record to
 * game_statistics in the app's files directory and, with external storage mounted, an identical
 * copy in the external files directory. On init, the launch count lc and total run time trt carry
 * on from the saved record. The private _lastStatistics and _curStatistics are cleared afterwards
 * so later tests start as a first launch.
 */
package com.obravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obravan.sdk.common.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class GameStatisticsTest extends AppTestCase {
    private static String statisticsFile(boolean external) {
        GameApplication app = GameApplication.getInstance();
        return new File(external ? app.getExternalFilesDir(null) : app.getFilesDir(), "game_statistics").getPath();
    }

    @Test
    public void launchIsCountedAndRunTimeSavedWithExternalCopy() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.sleep(310); // updates closer than 300 ms apart are dropped
        GameStatistics.updateGameStatistics();
        JSONObject saved = new JSONObject(FileUtils.readTextFile(statisticsFile(false)));
        // On a first launch, lc starts at 1 and trt equals this session's run time rt.
        assertEquals(1, saved.getLong("lc"));
        assertTrue(saved.has("lt"));
        assertEquals(saved.getLong("rt"), saved.getLong("trt"));
        // The external copy must match the internal file's text exactly.
        assertEquals(saved.toString(), FileUtils.readTextFile(statisticsFile(true)));
    }

    @Test
    public void nextLaunchCountsOnAndTotalRunTimeIsNotCountedTwice() throws Exception {
        // A record from an earlier launch: 4 launches and 60000 ms of total run time.
        FileUtils.writeToFile(statisticsFile(false), "{\"lc\":4,\"trt\":60000}");
        // init runs again so that it reads the file just written.
        GameStatistics.init();
        try {
            for(int update = 0; update < 2; update++) {
                Thread.sleep(310);
                GameStatistics.updateGameStatistics();
            }
            JSONObject current = GameStatistics.getCurStatistics();
            assertEquals(5, current.getLong("lc"));
            // 4 saved launches become 5, and two updates must add rt to the saved 60000 only once,
            // so trt equals 60000 plus the current rt.
            assertEquals(60000 + current.getLong("rt"), current.getLong("trt"));
        } finally {
            // Back to a first launch for the tests after this one.
            for(String name : new String[] {"_lastStatistics", "_curStatistics"}) {
                Field field = GameStatistics.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
