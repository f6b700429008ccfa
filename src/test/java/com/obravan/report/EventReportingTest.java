package com.obravan.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obravan.app.AppTestCase;
import com.obravan.net.Hosts;
import com.obravan.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;

public class EventReportingTest extends AppTestCase {
    @Test
    public void adAndExitEventsReachTheServiceServer() throws Exception {
        long since = System.currentTimeMillis();
        Reporter.reportAdEvent(3, 1, 1, "job16");
        Reporter.reportEventExit();
        waitUntil(() -> reached("ad", "job16", since) && reached("exit", "", since));
    }

    @Test
    public void eventsTheServerRejectsStayQueuedForTheNextSend() throws Exception {
        long since = System.currentTimeMillis();
        String service = Hosts.SERVICE_SERVER;
        Hosts.SERVICE_SERVER = "localhost/missing";
        try {
            Reporter.reportAdEvent(3, 1, 1, "rejected");
            Reporter.reportEventExit();
            assertTrue(logged("ENJOY_GAME", "HTTP Post Fail => http://localhost/missing/report/event.do : 404"));
            assertFalse(reached("ad", "rejected", since));
        } finally {
            Hosts.SERVICE_SERVER = service;
        }
        Reporter.reportEventExit();
        waitUntil(() -> reached("ad", "rejected", since));
    }

    private static boolean reached(String type, String adId, long since) {
        for(JSONObject event : PlatformServer.EVENTS) {
            if(type.equals(event.optString("type")) && adId.equals(event.optString("adid")) && event.optLong("ts") >= since) {
                return true;
            }
        }
        return false;
    }
}
