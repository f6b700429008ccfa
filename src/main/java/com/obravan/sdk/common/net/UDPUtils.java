/*
 * Measures UDP round trips to host:port by sending times small datagrams on one socket. For each
 * datagram it logs either the milliseconds until some reply arrives or a timeout.
 */
package com.obravan.sdk.common.net;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class UDPUtils {
    private static final String TAG = "ENJOY_GAME";

    public static void ping(String host, int port, int timeoutMs, int times) {
        DatagramSocket socket = null;
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            // Applies to each receive; a value of 0 means wait forever under DatagramSocket's
            // rules.
            socket.setSoTimeout(timeoutMs);
            // A times of zero or less sends nothing.
            for(int i = 0; i < times; i++) {
                byte[] data = ("ping " + i).getBytes("UTF-8");
                long start = System.currentTimeMillis();
                socket.send(new DatagramPacket(data, data.length, address, port));
                // A timeout ends only this round; any other error leaves the loop and ends the
                // whole ping.
                try {
                    // Any datagram counts as the reply; its content is not checked, and bytes past
                    // 512 are dropped.
                    DatagramPacket reply = new DatagramPacket(new byte[512], 512);
                    socket.receive(reply);
                    Log.d(TAG, "UDP Ping " + host + ":" + port + " => " + (System.currentTimeMillis() - start) + "ms");
                } catch(SocketTimeoutException e) {
                    Log.d(TAG, "UDP Ping " + host + ":" + port + " => timeout");
                }
            }
        } catch(Exception e) {
            Log.e(TAG, "UDP Ping Error => " + e, e);
        } finally {
            // The null check covers a failed host lookup, which throws before the socket exists.
            if(socket != null) {
                socket.close();
            }
        }
    }
}
