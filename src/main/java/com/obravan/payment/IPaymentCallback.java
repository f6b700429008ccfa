/*
 * Receives a payment's status, the reporting gateway's id and the order.
 */
package com.obravan.payment;

public interface IPaymentCallback {
    void onFinished(int status, int gatewayId, OrderInfo order);
}
