/*
 * Stores small named config texts as files in the app's internal files directory, and single
 * string values in private SharedPreferences. Loads mirror saves: loadLocalConfig gives null for a
 * file never written, and readPreference gives null for an unknown key.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obravan.app.GameApplication;

import java.io.File;

public class Utils {

    public static void saveLocalConfig(String name, String text) {
        FileUtils.writeToFile(Utils.getLocalConfigPath(name), text);
    }

    public static String loadLocalConfig(String name) {
        return FileUtils.readTextFile(Utils.getLocalConfigPath(name));
    }

    private static String getLocalConfigPath(String name) {
        // The name is joined as-is; a name containing separators lands in a subdirectory, which
        // writeToFile creates.
        return GameApplication.getInstance().getFilesDir().getAbsolutePath() + File.separatorChar + name;
    }

    public static void savePreference(Context context, String prefsName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the value.
        sp.edit().putString(key, value).apply();
    }

    public static String readPreference(Context context, String prefsName, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}
