/*
 * Mutable order record: order id, item id and name, and amount paid.
 */
package com.obravan.payment;

public class OrderInfo {
    public String orderId;
    public String itemId;
    public String itemName;
    public double payAmount;
}
