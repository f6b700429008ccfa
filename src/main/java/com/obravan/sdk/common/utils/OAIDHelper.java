/*
 * Caches the device's ANDROID_ID from Settings.Secure at init and returns it from getOAID; before
 * init runs, getOAID returns null.
 */
package com.obravan.sdk.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备匿名标识: 没有厂商 OAID SDK, 使用 ANDROID_ID.
 */
public class OAIDHelper {
    private static String _oaid;

    public static void init(Context context) {
        OAIDHelper._oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOAID() {
        return OAIDHelper._oaid;
    }
}
