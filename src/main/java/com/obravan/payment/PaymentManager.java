/*
 * Singleton that builds payment gateways from config at attachBaseContext, initialises each one
 * when GameActivity is created, and routes startPay to the gateway with the given id. Gateways and
 * their config entries sit in two SparseArrays under the same getID key. Every gateway reports
 * results through one shared callback, which forwards them to the game.
 */
package com.obravan.payment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    private static final String TAG = "ENJOY_PAY";
    private static final PaymentManager _instance = new PaymentManager();

    /**
     * A second gateway with the same getID replaces the first in both arrays, so the last config
     * entry wins.
     */
    private SparseArray<PaymentGateway> _GATEWAYS = new SparseArray<PaymentGateway>();
    private SparseArray<JSONObject> _CONFIGS = new SparseArray<JSONObject>();

    /**
     * The one callback all gateways share: hands the result to the game as payCallback.
     */
    private final IPaymentCallback _paymentCallback = new IPaymentCallback() {
        @Override
        public void onFinished(int status, int gatewayId, OrderInfo order) {
            try {
                // Example: status 1 from gateway 3 for order A1 sends
                // {"status":1,"gateway":3,"orderId":"A1"} to payCallback; a null orderId leaves
                // that key out.
                JSONObject result = new JSONObject();
                result.put("status", status);
                result.put("gateway", gatewayId);
                result.put("orderId", order.orderId);
                GameActivity.callGameFunction("payCallback", result.toString());
            } catch (JSONException e) {
                Log.e(TAG, "Payment Callback Error => " + e, e);
            }
        }
    };

    public static PaymentManager getInstance() { return _instance; }

    /**
     * Loads PAYMENT.GATEWAYS by CLASS (public no-arg constructor), keyed by the gateway's getID().
     * A gateway that fails to load is logged and skipped.
     */
    public void onApplicationAttachBaseContext(final GameApplication app, final Context context) {
        try {
            final JSONObject data = ConfigManager.getConfig(app);
            // No PAYMENT section means no gateways and no log; a PAYMENT section without GATEWAYS
            // throws, is logged by the outer catch and stops the whole load.
            if(!data.has("PAYMENT")) return;
            final JSONArray list = data.getJSONObject("PAYMENT").getJSONArray("GATEWAYS");
            for (int i=0, size=list.length(); i < size; i++) {
                JSONObject p = list.getJSONObject(i);
                String classPath = p.getString("CLASS");

                Log.d(TAG, "Payment Gateway Initializing => " + classPath);
                // Each entry has its own try, so one bad CLASS only skips that gateway and the
                // loop goes on.
                try {
                    PaymentGateway gateway = (PaymentGateway) Class.forName(classPath).newInstance();
                    _GATEWAYS.put(gateway.getID(), gateway);
                    _CONFIGS.put(gateway.getID(), p);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Payment Gateway Init Error => " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Config Error => " + e.getMessage(), e);
        }
    }

    public void onApplicationCreate(final GameApplication app) {
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        // Runs on every activity creation, so a recreated activity re-inits each gateway with the
        // new activity, its requested orientation, the gateway's own config entry and the shared
        // callback.
        for (int i = 0; i < _GATEWAYS.size(); i++) {
            int key = _GATEWAYS.keyAt(i);
            _GATEWAYS.get(key).init(GameApplication.getInstance(), activity, activity.getRequestedOrientation(), _CONFIGS.get(key), _paymentCallback);
        }
    }

    /**
     * @return the gateway's startPay result, or -2 when the gateway is missing or not ready.
     */
    public int startPay(int gatewayId, OrderInfo order) {
        PaymentGateway gateway = _GATEWAYS.get(gatewayId);
        if(gateway == null || !gateway.isPaymentGatewayReadyForService()) {
            Log.e(TAG, "Payment Gateway Not Ready => " + gatewayId);
            return -2;
        }
        return gateway.startPay(order);
    }
}
