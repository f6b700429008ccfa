package com.obravan.sdk.common.net;

import static org.junit.Assert.assertTrue;

import com.obravan.app.AppTestCase;

import org.junit.Test;

public class NetUtilsTest extends AppTestCase {
    @Test
    public void udpPingWithoutEchoLogsTimeoutAndReturns() {
        UDPUtils.ping("localhost", 1, 200, 1);
        assertTrue(logged("ENJOY_GAME", "UDP Ping localhost:1 => timeout"));
    }
}
