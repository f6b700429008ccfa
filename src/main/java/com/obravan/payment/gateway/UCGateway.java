/*
 * Payment gateway with ID 64 that charges through the UC game SDK. init reads the server notify
 * URL from the gateway config once. startPay builds SDK parameters from an order, registers a
 * result listener with UCAccountProvider and then calls the SDK's pay on the UI thread. SDK
 * outcomes reach the shared IPaymentCallback as 1 for success and 3 for failure.
 */
package com.obravan.payment.gateway;

import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obravan.account.provider.UCAccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.payment.IPaymentCallback;
import com.obravan.payment.OrderInfo;
import com.obravan.payment.PaymentGateway;
import com.obravan.sdk.common.utils.BaseUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UCGateway extends PaymentGateway {
    private static final String TAG = "ENJOY_PAY";
    private boolean isInit = false;
    private String _NOTIFY_URL = null;
    @Override
    public int getID() {
        return 64;
    }

    @Override
    public void init(GameApplication app, GameActivity activity, int orientation, JSONObject config, IPaymentCallback callback) {
        // Repeated calls are ignored once a config has been accepted.
        if(isInit) return;
        super.init(app, activity, orientation, config, callback);
        try {
            _NOTIFY_URL = config.getString("NOTIFY_URL");
        }catch (JSONException e) {
            Log.e(TAG, "UC Payment Config Error => " + e, e);
            // isInit stays false here, so a later init can retry and
            // isPaymentGatewayReadyForService keeps reporting false.
            throw new IllegalArgumentException("UC Config Error!");
        }
        isInit = true;
    }

    @Override
    public int startPay(final OrderInfo payInfo) {
        // Depends on the account provider having initialised the UC SDK. If it has not, failure is
        // reported and 0 returned without contacting the SDK.
        if(!UCAccountProvider.SDK_INIT) {
            Log.e(TAG, "UC SDK not inited.");
            _callback.onFinished(3, this.getID(), payInfo);
            return 0;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 6 becomes
        // 6.00 and 12.5 becomes 12.50.
        final String money = String.format(Locale.US, "%.2f", payInfo.payAmount);
        Log.d(TAG, "UC SDK Start Pay => " + money);
        final SDKParams params = new SDKParams();
        params.put("app_name", BaseUtils.getAppName(_activity));
        params.put("product_name", payInfo.itemName);
        params.put("order_amount", money);
        params.put("notify_url", _NOTIFY_URL);
        params.put("attach_info", payInfo.itemId);
        params.put("cp_order_id", payInfo.orderId);
        // Registered before pay is scheduled, so the listener is in place when the SDK reports
        // back.
        UCAccountProvider.setPaymentCallback(new IUCPaymentCallback() {
            @Override
            public void onResult(int result) {
                if(result == 0) {
                    Log.d(TAG, "UC SDK Payment Finished");
                    _callback.onFinished(1, getID(), payInfo);
                }else if(1 == result) {
                    Log.d(TAG, "UC SDK Payment Exit");
                }else{
                    Log.d(TAG, "UC SDK Payment Fail");
                    _callback.onFinished(3, getID(), payInfo);
                }
            }
        });
        _activity.runOnUiThread(() -> {
            try {
                UCGameSdk.defaultSdk().pay(_activity, params);
            }catch (Exception e) {
                Log.e(TAG, "UC SDK Charge failed - Exception: " + e, e);
                _callback.onFinished(3, getID(), payInfo);
            }
        });
        // 1 only means the SDK call was scheduled. The outcome arrives later through the listener
        // or the catch above.
        return 1;
    }

    @Override
    public boolean isPaymentGatewayAvailable(JSONObject args) {
        return true;
    }

    @Override
    public boolean shouldCheckNetBeforePay() {
        return true;
    }

    @Override
    public int getPayConfirmMode() {
        return 2;
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isPaymentGatewayReadyForService() {
        return isInit;
    }
}
