/*
 * Connects the game to UCGameSdk in offline mode: when the game activity is created, it reads the
 * game id from the provider's CONFIG section, registers one event receiver and initializes the SDK
 * with that id and any launch data. The SDK then answers through the receiver's @Subscribe
 * handlers. These set the SDK_INIT flag, forward a login failure to GameActivity, pass payment
 * outcomes to a static payment callback, and complete or cancel a pending exit. The receiver is
 * unregistered when the activity is destroyed. doGameExit must store its callback before the exit
 * events can reach it.
 */
package com.obravan.account.provider;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obravan.account.AccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.payment.gateway.IUCPaymentCallback;

import org.json.JSONObject;

public class UCAccountProvider extends AccountProvider {
    private static final String TAG = "ENJOY_GAME";

    /**
     * Starts false and is set to true only by the event 1 handler in this class.
     */
    public static boolean SDK_INIT = false;

    /**
     * Static, so one callback is shared by every instance of this provider. The event 7 and 8
     * handlers skip it while it is null.
     */
    private static IUCPaymentCallback _ucPaymentCallback = null;
    /**
     * Parsed from CONFIG.GAME_ID in onActivityCreate and read by ucSdkInit, so it is 0 until an
     * activity has been created.
     */
    private static int _GAME_ID = 0;

    /**
     * Held from doGameExit until the event 15 or 16 handler answers it. It is never cleared
     * afterwards.
     */
    private IExitCallback _exitCallback = null;

    @Override
    public void onApplicationCreate(GameApplication application) {
    }

    @Override
    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);

        //防止从后台切到前台时游戏重启
        if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            // Finishing and returning here skips config parsing, receiver registration and SDK
            // init for this activity.
            activity.finish();
            return;
        }

        try {
            // getConfig() must hold a CONFIG object whose GAME_ID is a numeric string, e.g. "123"
            // becomes 123. A missing key or non-numeric text is rethrown as
            // IllegalArgumentException, which propagates out of onActivityCreate.
            JSONObject jsConfig = getConfig().getJSONObject("CONFIG");
            UCAccountProvider._GAME_ID = Integer.parseInt(jsConfig.getString("GAME_ID"));
        } catch(Exception e) {
            throw new IllegalArgumentException("UC Offline SDK Init Error : " + e.getMessage());
        }

        //注册离线 SDK回调监听器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        //获取启动游戏时使用的参数
        Intent intent = activity.getIntent();
        // The intent's data URI as a string. It is null when there is no intent or no data, and in
        // that case ucSdkInit leaves out pullup_info.
        String startupParams = null != intent ? intent.getDataString() : null;
        // Called only after the receiver is registered, so the handlers are in place for the
        // events that init raises.
        ucSdkInit(activity, startupParams);
    }

    @Override
    public void onActivityDestroy(GameActivity activity) {
        // Detaches the same receiver instance that onActivityCreate registered, so its handlers
        // stop receiving SDK events.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    /**
     * Builds the init parameters: the game id from _GAME_ID, a fixed landscape orientation, debug
     * mode off, and pullup_info only when launch data exists.
     */
    private void ucSdkInit(GameActivity activity, String startupParams) {
        final ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(UCAccountProvider._GAME_ID);
        //设置横屏
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        //SDK 初始化参数
        final SDKParams initParams = new SDKParams();
        initParams.put("gameParams", gameParamInfo);
        initParams.put("debugMode", false);
        //获取启动游戏时使用的参数
        if(null != startupParams) {
            initParams.put("pullup_info", startupParams);
        }

        //初始化离线 SDK
        try {
            Log.d(TAG, "UC Init : " + UCAccountProvider._GAME_ID + " => " +  startupParams);
            UCGameSdk.defaultSdk().initSdk(activity, initParams);
        } catch(AliLackActivityException e) {
            // Only logged, so no exception reaches onActivityCreate and SDK_INIT is not changed
            // here.
            Log.e(TAG, "UC Init Error => " + e, e);
        }
    }

    @Override
    public void startLogin(GameActivity activity, String username, String passwd, String extra, int customProvider) {
    }

    @Override
    public void doValidate(GameActivity activity) {
    }

    @Override
    public void doGameExit(GameActivity activity, IExitCallback exitCallback) {
        Log.d(TAG, "UC Offline SDK Exiting... ");
        // Stored before calling exit so the event 15 or 16 handler can answer it. If exit throws,
        // the catch blocks answer it at once instead.
        this._exitCallback = exitCallback;
        try {
            // The result is not returned here. It arrives later through the event 15 or 16
            // handler.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch(AliLackActivityException e) {
            Log.e(TAG, "UC Offline SDK Exit Exception => " + e, e);
            // Either failure answers the callback as a confirmed exit, so the caller is not left
            // waiting for an event.
            exitCallback.onExit(true);
        } catch(AliNotInitException e) {
            Log.e(TAG, "UC Offline SDK Exit Exception => " + e, e);
            exitCallback.onExit(true);
        }
    }

    /**
     * One receiver instance, used by both register and unregister. Each handler takes that event's
     * payload, either a String result or an OrderInfo.
     */
    private final SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG, "UC Offline SDK Init Success!");
            SDK_INIT = true;
        }

        @Subscribe(event = 2)
        private void onInitFailed(String result) {
            Log.e(TAG, "UC Offline SDK Init Failed => " + result);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String result) {
            Log.d(TAG, "UC Offline SDK Login Success => " + result);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String result) {
            Log.d(TAG, "UC Offline SDK Login Failed => " + result);
            // Passes 2 to GameActivity.loginCallback. The event 4 handler above only logs and
            // calls nothing.
            GameActivity.loginCallback(2);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            if (order != null) {
                // The joined amount, order id and pay way are only logged, and order may be null.
                // The callback receives just a result code: 0 here, 1 for event 8.
                final String result = order.getOrderAmount() + "," + order.getOrderId() + "," + order.getPayWay();
                Log.d(TAG, "UC Offline SDK Payment Result : " + result);
            }
            if(UCAccountProvider._ucPaymentCallback != null) {
                UCAccountProvider._ucPaymentCallback.onResult(0);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            if (order != null) {
                final String result = order.getOrderAmount() + "," + order.getOrderId() + "," + order.getPayWay();
                Log.d(TAG, "UC Offline SDK Payment Exit : " + result);
            }
            if(UCAccountProvider._ucPaymentCallback != null) {
                UCAccountProvider._ucPaymentCallback.onResult(1);
            }
        }

        @Subscribe(event = 15)
        private void onExit(String result) {
            // Both exit handlers do nothing until doGameExit has stored a callback.
            if(UCAccountProvider.this._exitCallback != null) {
                UCAccountProvider.this._exitCallback.onExit(true);
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String result) {
            if(UCAccountProvider.this._exitCallback != null) {
                UCAccountProvider.this._exitCallback.onCancel();
            }
        }
    };

    /**
     * Replaces the one shared static callback. Passing null makes the payment handlers skip it.
     */
    public static void setPaymentCallback(IUCPaymentCallback callback) {
        UCAccountProvider._ucPaymentCallback = callback;
    }
}
