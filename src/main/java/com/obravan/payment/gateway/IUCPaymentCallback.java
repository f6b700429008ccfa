package com.obravan.payment.gateway;

public interface IUCPaymentCallback {
    /**
     * 支付结果回调接口。
     * <ul>
     *     <li>支付成功返回0</li>
     *     <li>支付取消返回1</li>
     *     <li>其它值表示支付失败</li>
     * </ul>
     * @param result 当前支付结果
     */
    void onResult(int result);
}
