/*
 * Sends queued game events to the event-report URL in batches. startReport registers a repeating
 * job with App.schedule. Each run, or a direct call from Reporter on exit, drains Reporter's
 * shared queue into one JSON body under the key events and posts it.
 */
package com.obravan.report;

import android.util.Log;

import com.obravan.app.App;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReporter {
    private static final String TAG = "ENJOY_GAME";

    public static void startReport() {
        App.schedule(new Runnable() {
            @Override
            public void run() {
                EventReporter.sendEvents();
            }
        }, 5000, 30000);
    }

    /**
     * 发送队列中的全部事件.
     */
    static void sendEvents() {
        // ConcurrentLinkedQueue hands each polled event to only one caller, so a scheduled run and
        // an exit-time run never send the same event twice.
        List<JSONObject> sending = new ArrayList<JSONObject>();
        JSONObject event;
        while((event = Reporter._events.poll()) != null) {
            sending.add(event);
        }
        if(sending.isEmpty()) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("events", new JSONArray(sending));
            // Drained events are not put back if the post fails; a null result only skips the
            // debug log.
            String result = HttpUtils.doPost(Hosts.getEventReportUrl(), 3000, 5000, body);
            if(result != null) {
                if(App.IS_DEBUG_MODE) {
                    Log.d(TAG, "Events Reported => " + sending.size());
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "Report Events Error => " + e, e);
        }
    }
}
