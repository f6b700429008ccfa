// Stand-in for the UC game SDK (sign-in and billing are not rebuilt here): init, the exit dialog
// and pay, answered as events to the registered receivers' @Subscribe methods on the main thread.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";

    private static final int EVENT_INIT_SUCC = 1;
    private static final int EVENT_INIT_FAILED = 2;
    private static final int EVENT_CREATE_ORDER_SUCC = 7;
    private static final int EVENT_PAY_USER_EXIT = 8;
    private static final int EVENT_EXIT = 15;
    private static final int EVENT_EXIT_CANCELED = 16;

    /** The stand-in has no payment channel, so orders carry this pay way. */
    private static final int PAY_WAY_NONE = 0;

    private static final UCGameSdk _instance = new UCGameSdk();
    private static boolean _nextPaySucceeds = false;

    private final List<SDKEventReceiver> _receivers = new ArrayList<SDKEventReceiver>();
    private boolean _inited = false;

    public static UCGameSdk defaultSdk() {
        return _instance;
    }

    /**
     * For tests only: the next pay answers paid (event 7) instead of unpaid (event 8). It holds
     * for one pay.
     */
    public static void setNextPaySucceeds() {
        _nextPaySucceeds = true;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        Log.d(TAG, "register receiver " + receiver);
        _receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        Log.d(TAG, "unregister receiver " + receiver);
        _receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if(activity == null) {
            throw new AliLackActivityException("initSdk: no activity");
        }
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        int gameId = gameParams != null ? gameParams.getGameId() : 0;
        Log.d(TAG, "initSdk: gameId=" + gameId + ", params=" + params);
        if(gameId > 0) {
            _inited = true;
            postEvent(EVENT_INIT_SUCC, null);
        } else {
            postEvent(EVENT_INIT_FAILED, "游戏ID无效：" + gameId);
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        if(activity == null) {
            throw new AliLackActivityException("exit: no activity");
        }
        if(!_inited) {
            throw new AliNotInitException("exit: SDK not initialised");
        }
        Log.d(TAG, "exit: asking the user");
        new AlertDialog.Builder(activity)
            .setTitle("确定退出游戏吗？")
            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "exit: user chose exit");
                    postEvent(EVENT_EXIT, "退出游戏");
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "exit: user cancelled");
                    postEvent(EVENT_EXIT_CANCELED, "取消退出");
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d(TAG, "exit: dialog cancelled");
                    postEvent(EVENT_EXIT_CANCELED, "取消退出");
                }
            })
            .show();
    }

    /**
     * Answers at once with no payment screen and no charge, unlike the real UC SDK, whose pay
     * shows its own payment page to the user; here the result depends only on setNextPaySucceeds.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        if(activity == null) {
            throw new AliLackActivityException("pay: no activity");
        }
        if(!_inited) {
            throw new AliNotInitException("pay: SDK not initialised");
        }
        OrderInfo order = new OrderInfo((String) params.get("order_amount"), (String) params.get("cp_order_id"), PAY_WAY_NONE);
        boolean paid = _nextPaySucceeds;
        _nextPaySucceeds = false;
        Log.d(TAG, "pay: " + params + " => " + (paid ? "paid" : "unpaid"));
        postEvent(paid ? EVENT_CREATE_ORDER_SUCC : EVENT_PAY_USER_EXIT, order);
    }

    private void postEvent(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(event, arg);
            }
        });
    }

    private void dispatch(int event, Object arg) {
        for(SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(_receivers)) {
            for(Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if(subscribe == null || subscribe.event() != event) {
                    continue;
                }
                Log.d(TAG, "event " + event + " => " + method.getName() + "(" + arg + ")");
                try {
                    method.setAccessible(true);
                    if(method.getParameterTypes().length == 1) {
                        method.invoke(receiver, arg);
                    } else {
                        method.invoke(receiver);
                    }
                } catch (Exception e) {
                    throw new RuntimeException("event " + event + " handler failed: " + method.getName(), e);
                }
            }
        }
    }
}
