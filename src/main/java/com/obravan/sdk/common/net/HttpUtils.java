/*
 * Performs blocking HTTP POSTs through the shared OkHttp client and returns the response body as
 * text, or null on any failure. The two doPost overloads differ only in how they encode the body,
 * as form fields from a map or as a JSON document. Both funnel into post, which applies the
 * per-call timeouts.
 */
package com.obravan.sdk.common.net;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "ENJOY_GAME";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static String doPost(String url, int connectTimeout, int readTimeout, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field; an empty map posts an empty form.
        for(String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        return HttpUtils.post(url, connectTimeout, readTimeout, builder.build());
    }

    public static String doPost(String url, int connectTimeout, int readTimeout, JSONObject json) {
        return HttpUtils.post(url, connectTimeout, readTimeout, RequestBody.create(JSON_TYPE, json.toString()));
    }

    private static String post(String url, int connectTimeout, int readTimeout, RequestBody body) {
        try {
            // newBuilder derives a client that shares the base client's connection pool but takes
            // these millisecond timeouts. If OkHttpUtils.init never ran, getClient is null, the
            // call throws here and post returns null.
            OkHttpClient client = OkHttpUtils.getClient().newBuilder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder().url(url).post(body).build();
            Response response = client.newCall(request).execute();
            try {
                // Non-2xx statuses are logged with their code and returned as null, the same as a
                // network error, so callers cannot tell the two apart.
                if(!response.isSuccessful()) {
                    Log.e(TAG, "HTTP Post Fail => " + url + " : " + response.code());
                    return null;
                }
                // The body is read fully before the finally block closes the response.
                return response.body().string();
            } finally {
                response.close();
            }
        } catch(Exception e) {
            Log.e(TAG, "HTTP Post Error => " + url + " : " + e, e);
        }
        return null;
    }
}
