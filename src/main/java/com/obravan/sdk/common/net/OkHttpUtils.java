/*
 * Keeps one process-wide OkHttpClient that init creates and getClient hands out; init must run
 * before any HttpUtils call, and calling it again replaces the client.
 */
package com.obravan.sdk.common.net;

import android.content.Context;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient _client;

    public static void init(Context context) {
        OkHttpUtils._client = new OkHttpClient.Builder().build();
    }

    public static OkHttpClient getClient() {
        return OkHttpUtils._client;
    }
}
