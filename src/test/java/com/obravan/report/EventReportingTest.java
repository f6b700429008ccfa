package com.obravan.report;

import com.obravan.app.AppTestCase;
import com.obravan.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;

public class EventReportingTest extends AppTestCase {
    @Test
    public void adAndExitEventsReachTheServiceServer() throws Exception {
        // EVENTS keeps what earlier tests sent, so only events stamped from now on count.
        long since = System.currentTimeMillis();
        Reporter.reportAdEvent(3, 1, 1, "job16");
        Reporter.reportEventExit();
        waitUntil(() -> reached("ad", "job16", since) && reached("exit", "", since));
    }

    private static boolean reached(String type, String adId, long since) {
        for(JSONObject event : PlatformServer.EVENTS) {
            // An event with no "adid" gives "" from optString, which is what the exit check passes
            // in.
            if(type.equals(event.optString("type")) && adId.equals(event.optString("adid")) && event.optLong("ts") >= since) {
                return true;
            }
        }
        return false;
    }
}
