/*
 * Sends orders through PaymentManager.startPay on gateway 64 and checks what reaches the game's
 * payCallback. A paid order gives status 1 and an order the user leaves unpaid gives nothing.
 * Status 3 comes when the private UC payment callback gets result 2, or when the SDK is not yet
 * initialised.
 */
package com.obravan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import com.obravan.account.provider.UCAccountProvider;
import com.obravan.app.AppTestCase;
import com.obravan.app.GameActivity;
import com.obravan.payment.gateway.IUCPaymentCallback;

import java.lang.reflect.Field;

import org.junit.Test;

public class UCPayTest extends AppTestCase {
    private static OrderInfo order(String orderId) {
        OrderInfo order = new OrderInfo();
        order.orderId = orderId;
        order.itemId = "gem";
        order.itemName = "宝石";
        order.payAmount = 6;
        return order;
    }

    private static void awaitPayCallback(int status, String orderId) throws Exception {
        // For example, status 3 and order unpaid-1 give
        // {"status":3,"gateway":64,"orderId":"unpaid-1"}, the exact text that must reach
        // payCallback.
        String expected = "{\"status\":" + status + ",\"gateway\":64,\"orderId\":\"" + orderId + "\"}";
        waitUntil(() -> expected.equals(gameCall("payCallback")));
    }

    @Test
    public void paidUcOrderReachesTheGame() throws Exception {
        startGame();
        // Makes UCGameSdk's next pay call succeed; startPay then returns 1.
        UCGameSdk.setNextPaySucceeds();
        assertEquals(1, PaymentManager.getInstance().startPay(64, order("paid-1")));
        awaitPayCallback(1, "paid-1");
    }

    @Test
    public void unpaidUcOrderIsSilentAndFailuresGiveStatus3() throws Exception {
        startGame();
        PaymentManager.getInstance().startPay(64, order("unpaid-1"));
        idle();
        assertTrue(logged("ENJOY_PAY", "UC SDK Payment Exit"));
        // A later game call is made and awaited to give payCallback time to show; it must still be
        // absent.
        GameActivity.callGameFunction("afterPay", "");
        awaitGameCall("afterPay");
        assertNull(gameCall("payCallback"));

        Field callback = UCAccountProvider.class.getDeclaredField("_ucPaymentCallback");
        callback.setAccessible(true);
        ((IUCPaymentCallback) callback.get(null)).onResult(2);
        awaitPayCallback(3, "unpaid-1");

        UCAccountProvider.SDK_INIT = false;
        try {
            // With SDK_INIT false, startPay returns 0 and still answers the game with status 3;
            // finally restores the flag.
            assertEquals(0, PaymentManager.getInstance().startPay(64, order("early-1")));
            awaitPayCallback(3, "early-1");
        } finally {
            UCAccountProvider.SDK_INIT = true;
        }
    }
}
