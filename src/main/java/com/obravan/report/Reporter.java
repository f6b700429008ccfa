/*
 * Builds game events as JSON objects and appends them to a process-wide queue that EventReporter
 * drains. Ad events only enqueue and wait for the next scheduled send. The exit event enqueues and
 * then sends everything at once on the caller's thread. Every event carries the session id and a
 * millisecond timestamp.
 */
package com.obravan.report;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.GameApplication;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 游戏事件上报: 事件先入队, 由 EventReporter 发送.
 */
public class Reporter {
    private static final String TAG = "ENJOY_GAME";

    /**
     * Package-private so EventReporter can poll it; being a concurrent queue, producers on any
     * thread may add while a send drains it.
     */
    static final ConcurrentLinkedQueue<JSONObject> _events = new ConcurrentLinkedQueue<JSONObject>();

    public static void reportAdEvent(int adType, int event, int providerId, String adId) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "ad");
            json.put("adtype", adType);
            json.put("event", event);
            json.put("provider", providerId);
            json.put("adid", adId);
            json.put("sid", App.getSessionId());
            json.put("ts", System.currentTimeMillis());
            Reporter._events.add(json);
        } catch(Exception e) {
            Log.e(TAG, "reportAdEvent Error => " + e, e);
        }
    }

    /**
     * 退出事件: 与队列中的事件一起同步发送.
     */
    public static void reportEventExit() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "exit");
            json.put("sid", App.getSessionId());
            json.put("ts", System.currentTimeMillis());
            json.put("rt", GameApplication.getInstance().getRunningTime());
            Reporter._events.add(json);
        } catch(Exception e) {
            Log.e(TAG, "reportEventExit Error => " + e, e);
        }
        // Sits outside the try, so queued events are still sent if building the exit event failed.
        // The call blocks for the HTTP post, bounded by the 3000 ms connect and 5000 ms read
        // timeouts sendEvents passes.
        EventReporter.sendEvents();
    }
}
