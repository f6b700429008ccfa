/*
 * Reads and writes whole text files as UTF-8 and locates the app's external files directory. Every
 * public method except readText logs its failures instead of throwing. Callers therefore get null
 * for a missing or unreadable file and no sign at all of a failed write.
 */
package com.obravan.sdk.common.utils;

import android.os.Environment;
import android.util.Log;

import com.obravan.app.GameApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "ENJOY_GAME";

    /**
     * 读取文本文件, 文件不存在时返回 null
     */
    public static String readTextFile(String path) {
        File file = new File(path);
        // A missing file returns null without logging; other read errors also give null but are
        // logged.
        if(!file.exists()) {
            return null;
        }
        try {
            return FileUtils.readText(new FileInputStream(file));
        } catch(Exception e) {
            Log.e(TAG, "readTextFile Error => " + path + " : " + e, e);
        }
        return null;
    }

    /**
     * 读取并关闭输入流, 按 UTF-8 解码
     */
    public static String readText(InputStream in) throws IOException {
        // The stream is closed in finally even when reading throws, so the caller gives up
        // ownership of it.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are gathered in 4096-byte chunks and decoded once at the end, so multibyte
            // characters split across chunks stay intact.
            byte[] buffer = new byte[4096];
            int len;
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeToFile(String path, String text) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Creates missing parent directories first; a path with no parent is written relative
            // to the working directory.
            if(parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the new text replaces the old
            // contents.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch(Exception e) {
            Log.e(TAG, "writeToFile Error => " + path + " : " + e, e);
        }
    }

    /**
     * 外部存储上的游戏数据目录, 未挂载时返回 null
     */
    public static String getSDCardGameDataPath() {
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // getExternalFilesDir can still return null after the mount check, which the next check
        // handles.
        File dir = GameApplication.getInstance().getExternalFilesDir(null);
        if(dir == null) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
