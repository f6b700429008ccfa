/*
 * Keeps launch and play-time counters as JSON in an internal file and, when an SD card game data
 * path exists, in an external copy too. init loads the previous record, preferring the external
 * copy, and keeps it unchanged as the last statistics. It then writes a current record with an
 * incremented launch count. updateGameStatistics rewrites the current record with this run's time
 * and the running total, so init must run first; otherwise the update's exception is caught and
 * only logged.
 */
package com.obravan.app;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;

public class GameStatistics {
    private static final String TAG = "ENJOY_GAME";
    private static final String STAT_FILENAME = "game_statistics";

    /**
     * Read at startup and never modified afterwards. It is null on first launch or when reading or
     * parsing fails.
     */
    private static JSONObject _lastStatistics;
    /**
     * Parsed separately from the same text, so puts on it never change _lastStatistics. It is an
     * empty object when there is no usable previous record.
     */
    private static JSONObject _curStatistics;
    /**
     * Time of the last accepted update. It starts at 0, so the first update call always passes the
     * 300 ms check.
     */
    private static long _lastUpdateTimestamp;

    public static void init() {
        final String externalStatFilePath = GameStatistics.getExternalStatisticsFilePath();
        final String statFilePath = GameStatistics.getStatisticsFilePath();
        String lastStatStr = null;
        try {
            // The external copy wins. The internal file is read only when the external one is
            // absent or empty.
            if(!TextUtils.isEmpty(externalStatFilePath)) {
                lastStatStr = FileUtils.readTextFile(externalStatFilePath);
            }
            if(TextUtils.isEmpty(lastStatStr)) {
                lastStatStr = FileUtils.readTextFile(statFilePath);
            }
            if(App.IS_DEBUG_MODE) {
                Log.d(TAG, "Last Game Statistics => " + lastStatStr);
            }
            if(!TextUtils.isEmpty(lastStatStr)) {
                GameStatistics._lastStatistics = new JSONObject(lastStatStr);
                GameStatistics._curStatistics = new JSONObject(lastStatStr);
            }
        } catch(Exception e) {
            Log.d(TAG, "GameStatistics Init Fail => " + e, e);
            e.printStackTrace();
        }
        // Also covers a parse failure caught above, which leaves both objects null.
        if(GameStatistics._curStatistics == null) {
            GameStatistics._curStatistics = new JSONObject();
        }
        try {
            //初始化最新的游戏统计信息
            long launchCount = (GameStatistics._lastStatistics != null) ? GameStatistics._lastStatistics.optLong("lc", 0) + 1 : 1;
            // launchCount is the previous lc plus 1, e.g. 4 becomes 5, or 1 when there is no
            // previous record.
            GameStatistics._curStatistics.put("lc", launchCount);//游戏启动次数
            GameStatistics._curStatistics.put("lt", System.currentTimeMillis());//最后一次游戏启动时间

            // Both files get the same content, internal first. A failure writing the internal file
            // skips the external write.
            FileUtils.writeToFile(statFilePath, GameStatistics._curStatistics.toString());
            if(!TextUtils.isEmpty(externalStatFilePath)) {
                FileUtils.writeToFile(externalStatFilePath, GameStatistics._curStatistics.toString());
            }
        } catch(Exception e) {
            Log.d(TAG, "GameStatistics Init Fail => " + e, e);
            e.printStackTrace();
        }
    }

    private static String getStatisticsFilePath() {
        // Lives in the app's private files directory and requires GameApplication.getInstance() to
        // be set.
        return GameApplication.getInstance().getFilesDir().getAbsolutePath() + File.separatorChar + STAT_FILENAME;
    }

    private static String getExternalStatisticsFilePath() {
        String sdCardDataPath = FileUtils.getSDCardGameDataPath();
        // Without an SD card data path there is no external copy, and callers test for null or
        // empty before using it.
        if(TextUtils.isEmpty(sdCardDataPath)) {
            return null;
        }
        return sdCardDataPath + File.separatorChar + STAT_FILENAME;
    }

    static void updateGameStatistics() {
        //更新游戏统计信息并写入文件
        if(System.currentTimeMillis() - GameStatistics._lastUpdateTimestamp < 300) {
            return;
        }
        GameStatistics._lastUpdateTimestamp = System.currentTimeMillis();
        try {
            String statFilePath = GameStatistics.getStatisticsFilePath();
            String externalStatFilePath = GameStatistics.getExternalStatisticsFilePath();
            final long runningTime = GameApplication.getInstance().getRunningTime();
            GameStatistics._curStatistics.put("rt", runningTime);//本次游戏运行时长
            // trt is the previous run's total plus this run's time, not added onto the current
            // value, so repeated updates in one run never double count, e.g. 60000 + 5000 gives
            // 65000.
            GameStatistics._curStatistics.put("trt", ((GameStatistics._lastStatistics != null) ? GameStatistics._lastStatistics.optLong("trt", 0) : 0) + runningTime);//累计游戏运行时长
            FileUtils.writeToFile(statFilePath, GameStatistics._curStatistics.toString());
            if(!TextUtils.isEmpty(externalStatFilePath)) {
                FileUtils.writeToFile(externalStatFilePath, GameStatistics._curStatistics.toString());
            }
        } catch(Exception e) {
            Log.d(TAG, "updateGameStatistics => " + e, e);
            e.printStackTrace();
        }
    }

    public static JSONObject getLastStatistics() {
        return GameStatistics._lastStatistics;
    }

    public static JSONObject getCurStatistics() {
        // Returns the shared object itself, so changes made by a caller are included in the next
        // write.
        return GameStatistics._curStatistics;
    }
}
