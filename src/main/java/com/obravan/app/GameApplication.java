/*
 * Application entry point that starts shared services in a fixed order and forwards lifecycle
 * callbacks to the manager singletons. attachBaseContext runs before onCreate and already stores
 * the instance, so getInstance works during the managers' attach hooks. onCreate sets up logging,
 * hosts, networking and statistics before each manager's onApplicationCreate. Background work is
 * split: analytics preload runs in every process, while game environment setup, the update check,
 * remote config and connection warm-up run only in the main process. Memory and configuration
 * events go only to AccountManager.
 */
package com.obravan.app;

import android.content.Context;
import android.content.res.Configuration;

import com.obravan.account.AccountManager;
import com.obravan.config.ConfigManager;
import com.obravan.config.ExConfigUpdater;
import com.obravan.net.Hosts;
import com.obravan.payment.PaymentManager;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.analytics.AnalyticsManager;
import com.obravan.plugins.feedback.FeedbackManager;
import com.obravan.plugins.ota.OTAManager;
import com.obravan.plugins.push.PushManager;
import com.obravan.plugins.share.ShareManager;
import com.obravan.report.BuglyAgent;
import com.obravan.report.EventReporter;
import com.obravan.sdk.common.net.OkHttpUtils;
import com.obravan.sdk.common.net.UDPUtils;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.OAIDHelper;
import com.obravan.updater.UpdateAgent;

public class GameApplication extends BaseApplication {
    /**
     * Set in both attachBaseContext and onCreate, and null until the framework attaches the
     * context.
     */
    private static GameApplication _instance;
    /**
     * Taken in onCreate after super.onCreate; getRunningTime measures from this value.
     */
    private long startTimestamp;

    @Override
    public void onCreate() {
        GameApplication._instance = this;

        super.onCreate();

        startTimestamp = System.currentTimeMillis();

        // init global
        BuglyAgent.initSDK(this);
        // Runs early so IS_DEBUG_MODE is set before the later steps check it.
        App.init(BaseUtils.isDebugMode());
        // 获取服务器配置
        Hosts.init(this);
        OAIDHelper.init(this);
        OkHttpUtils.init(this);
        // Reads and writes files under getFilesDir, which relies on the instance stored above, and
        // counts this launch.
        GameStatistics.init();

        OTAManager.getInstance().onApplicationCreate(this);
        AnalyticsManager.getInstance().onApplicationCreate(this);
        AccountManager.getInstance().onApplicationCreate(this);
        PaymentManager.getInstance().onApplicationCreate(this);
        FeedbackManager.getInstance().onApplicationCreate(this);
        PushManager.getInstance().onApplicationCreate(this);
        ShareManager.getInstance().onApplicationCreate(this);

        // Queued after every manager's onApplicationCreate; ADManager is created only after these
        // tasks are queued.
        this.startAsyncTasks();

        ADManager.getInstance().onApplicationCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        GameApplication._instance = this;

        super.attachBaseContext(base);

        AccountManager.getInstance().onApplicationAttachBaseContext(this, base);
        PaymentManager.getInstance().onApplicationAttachBaseContext(this, base);
        ADManager.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        //执行资源释放操作
        AccountManager.getInstance().onApplicationLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        AccountManager.getInstance().onApplicationTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //做相应的适配操作
        AccountManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    public static GameApplication getInstance() {
        return GameApplication._instance;
    }

    public long getRunningTime() {
        // Milliseconds since startTimestamp, e.g. 90000 a minute and a half after onCreate.
        // GameStatistics stores this value as rt.
        return System.currentTimeMillis() - this.startTimestamp;
    }

    private void startAsyncTasks() {
        // Queued before the process check, so auxiliary processes preload analytics too.
        App.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().onPreloadAsync();
            }
        });

        // 过滤辅助进程
        if(!BaseUtils.isMainProcess(this)) {
            return;
        }

        // Runs synchronously on the calling thread before the three tasks below are queued.
        BaseGame.initGameEnv();

        // Each App.execute call goes to the fixed pool, so the update check, config fetch and host
        // warm-up may run in parallel with no order among them.
        App.execute(new Runnable() {
            @Override
            public void run() {
                //检测新版本
                UpdateAgent.checkForNewVersion(null);
            }
        });
        App.execute(new Runnable() {
            @Override
            public void run() {
                ExConfigUpdater.getRemoteConfig();

                // Event reporting starts only after getRemoteConfig returns on this same worker.
                EventReporter.startReport();
            }
        });
        App.execute(new Runnable() {
            @Override
            public void run() {
                //注册连接
                Hosts.preheat();

                //创作者游戏不使用 UDP 连接
                if(ConfigManager.isCreatorGame()) {
                    // Creator games stop here after preheat and skip the UDP ping.
                    return;
                }
                UDPUtils.ping(Hosts.SERVICE_SERVER, 5055, 1000, 3);
            }
        });
    }
}
