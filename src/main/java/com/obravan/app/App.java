/*
 * Static helpers shared by the whole app: a debug flag, a lazily created session id, three lazily
 * created executors for parallel, queued and delayed work, main-thread dispatch through one
 * Handler, toasts and alert dialogs, and a path that reports an exit event before killing the
 * process. Each executor and the Handler is built on first use inside a synchronized method. Apart
 * from init setting the debug flag, callers need no setup.
 */
package com.obravan.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obravan.report.Reporter;
import com.obravan.sdk.common.utils.UUIDUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 公共函数类
 */
public class App {
    private static final String TAG = "ENJOY_GAME";

    /**
     * Written by init from GameApplication.onCreate. It gates the debug logs here and everything
     * shown through debugToast.
     */
    public static boolean IS_DEBUG_MODE = false;

    private static String _sessionId;
    private static ThreadPoolExecutor _fixedExecutor;
    private static Handler _handler;
    private static ExecutorService _singleExecutor;
    private static ScheduledExecutorService _scheduleExecutor;

    static void init(boolean isDebug) {
        App.IS_DEBUG_MODE = isDebug;
        if(isDebug) {
            Log.w(TAG, ">>>>>>>>> DEBUG MODE ENABLED <<<<<<<<<");
        }
    }

    public static synchronized String getSessionId() {
        // Created on the first call and then reused for the process. Synchronized, so concurrent
        // first callers get the same id.
        if(TextUtils.isEmpty(App._sessionId)) {
            App._sessionId = UUIDUtils.getRandomUUID();
        }
        return App._sessionId;
    }

    public static synchronized void execute(Runnable runnable) {
        if(runnable == null) {
            return;
        }

        if(App._fixedExecutor == null) {
            // Pool size is twice the processor count, e.g. 4 cores give 8 threads. Because core
            // timeout is allowed, threads idle for 9 seconds end, so an unused pool holds no
            // threads.
            int maxThreads = Runtime.getRuntime().availableProcessors() * 2;
            if(IS_DEBUG_MODE) {
                Log.i(TAG, "MAX Thread Count => " + maxThreads);
            }
            App._fixedExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(maxThreads);
            App._fixedExecutor.setKeepAliveTime(9, TimeUnit.SECONDS);
            App._fixedExecutor.allowCoreThreadTimeOut(true);
        }

        App._fixedExecutor.execute(runnable);
    }

    public static synchronized void executeInQueue(Runnable runnable) {
        if(runnable == null) {
            return;
        }

        if(App._singleExecutor == null) {
            // One worker runs tasks one at a time in submission order, unlike execute, which may
            // run them in parallel.
            App._singleExecutor = Executors.newSingleThreadExecutor();
        }

        App._singleExecutor.execute(runnable);
    }

    public static void schedule(Runnable runnable, long delayMills) {
        // An interval of 0 selects the one-shot branch of the overload below.
        schedule(runnable, delayMills, 0);
    }

    public static synchronized void schedule(Runnable runnable, long delayMills, long intervalMills) {
        if(runnable == null) {
            return;
        }

        if(App._scheduleExecutor == null) {
            // Only two threads serve every delayed and repeating task, so one long task can hold
            // back others.
            App._scheduleExecutor = Executors.newScheduledThreadPool(2);
        }

        // An interval of 0 or less runs the task once after delayMills. A positive interval
        // repeats it: (r, 1000, 5000) runs at 1 s, 6 s, 11 s and so on, until the task throws or
        // the executor stops.
        if(intervalMills <= 0) {
            App._scheduleExecutor.schedule(runnable, delayMills, TimeUnit.MILLISECONDS);
        } else {
            App._scheduleExecutor.scheduleAtFixedRate(runnable, delayMills, intervalMills, TimeUnit.MILLISECONDS);
        }
    }

    public static void debugToast(String msg) {
        debugToast(msg, true);
    }

    public static void debugToast(String msg, boolean isLongShow) {
        // Shows nothing unless IS_DEBUG_MODE is true.
        if(!App.IS_DEBUG_MODE) {
            return;
        }

        App.showToast(msg, isLongShow);
    }

    public static void showToast(final String msg, final boolean isLongShow) {
        // Null or empty messages are dropped before any UI work is queued.
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        App.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from building or showing the toast is swallowed, so it never
                // propagates out of the runnable.
                try {
                    Toast.makeText(GameApplication.getInstance(), msg, isLongShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                } catch(Exception e) {
                }
            }
        });
    }

    public static void showAlert(final Activity activity, final String title, final String message, final String confirmBtnTitle, final DialogInterface.OnClickListener confirmBtnListener) {
        App.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the given activity rather than the application context. The confirm
                // listener is passed through unchanged.
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setPositiveButton(confirmBtnTitle, confirmBtnListener);
                dialog.show();
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        App.runOnUiThread(runnable, 0);
    }

    public synchronized static void runOnUiThread(Runnable runnable, int delay) {
        if(runnable == null) {
            return;
        }
        // The Handler is bound to the main looper once and reused for every later post.
        if(App._handler == null) {
            App._handler = new Handler(Looper.getMainLooper());
        }
        // A positive delay always posts. With no delay, the runnable runs at once when the caller
        // is already on the main thread, and otherwise it is posted, so a worker-thread caller
        // returns before it runs.
        if(delay > 0) {
            App._handler.postDelayed(runnable, delay);
        } else if(Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            App._handler.post(runnable);
        }
    }

    public static void reportAndExit() {
        // Runs on a new thread so the report happens off the caller's thread. exitProcess is
        // reached only after reportEventExit returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(App.IS_DEBUG_MODE) {
                    Log.d(TAG, "Report Exiting Event => " + new Date());
                }
                Reporter.reportEventExit();
                App.exitProcess();
            }
        }).start();
    }

    public static void exitProcess() {
        int processId = android.os.Process.myPid();
        Log.i(TAG, "Process Exiting => " + new Date() + " : " + processId);
        // Kills the current process directly, without running activity or application lifecycle
        // callbacks first.
        android.os.Process.killProcess(processId);
    }
}
