/*
 * Base class for payment gateways that PaymentManager builds from config and keys by getID. init,
 * which runs on each GameActivity creation, keeps the activity and the shared result callback for
 * subclasses; an override that skips super.init leaves both fields null.
 */
package com.obravan.payment;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;

import org.json.JSONObject;

public abstract class PaymentGateway {
    protected GameActivity _activity = null;
    protected IPaymentCallback _callback = null;

    public void init(GameApplication app, GameActivity activity, int orientation, JSONObject config, IPaymentCallback callback) {
        this._activity = activity;
        this._callback = callback;
    }

    public abstract int getID();

    public abstract int startPay(OrderInfo payInfo);

    public abstract boolean isPaymentGatewayAvailable(JSONObject args);

    public abstract boolean shouldCheckNetBeforePay();

    public abstract int getPayConfirmMode();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract boolean isPaymentGatewayReadyForService();
}
