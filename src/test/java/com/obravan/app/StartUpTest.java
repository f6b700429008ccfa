/*
 * Checks start-up with no activity launched: the API host is localhost, the update check and a UDP
 * ping to localhost:5055 are logged, and UMeng is initialised.
 */
package com.obravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obravan.net.Hosts;

import org.junit.Test;

public class StartUpTest extends AppTestCase {
    @Test
    public void startUpReadsConfigCountsLaunchAndReachesThePlatform() throws Exception {
        assertEquals("localhost", Hosts.API_SERVER);
        waitUntil(() -> logged("ENJOY_GAME", "No New Version") && logged("ENJOY_GAME", "UDP Ping localhost:5055 =>"));
        assertTrue(logged("UMeng", "init local-umeng-app"));
    }
}
