/*
 * Holds the host names of the API, pay, game, patch and service servers and builds HTTPS URLs from
 * them. init replaces the built-in defaults with values from the SERVER object of ConfigManager's
 * config. It must therefore run before URLs are built if the configured hosts are to be used. The
 * single-URL getters concatenate the current host on every call, while getApiUrls builds a fixed
 * array once on first use. preheat resolves the game host ahead of time.
 */
package com.obravan.net;

import android.content.Context;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.config.ConfigManager;

import java.net.InetAddress;

import org.json.JSONObject;

public class Hosts {
    private static final String TAG = "ENJOY_GAME";
    public static String API_SERVER = "api.platform.example";
    public static String PAY_SERVER = "pay.platform.example";
    private static String GAME_SERVER = "game.platform.example";
    private static String PATCH_SERVER = "patch.platform.example";
    public static String SERVICE_SERVER = "service.platform.example";
    /**
     * Null until the first getApiUrls call. After that it keeps the hosts that were current at
     * that moment.
     */
    private static String[] API_URLS ;

    public static void init(Context context) {
        try {
            // Keys are read in order. A missing PAY key, for example, leaves API_SERVER already
            // replaced and the rest at their defaults when the exception is thrown.
            JSONObject config = ConfigManager.getConfig(context).getJSONObject("SERVER");
            API_SERVER = config.getString("API");
            PAY_SERVER = config.getString("PAY");
            GAME_SERVER = config.getString("GAME");
            PATCH_SERVER = config.getString("PATCH");
            SERVICE_SERVER = config.getString("SERVICE");
        }catch(Exception e) {
            Log.e(TAG, "Server Config Error : " + e);
            e.printStackTrace();
            // Every failure is rethrown as this one exception. The original cause is only logged
            // and is not attached.
            throw new IllegalArgumentException("Config Not Found : SERVER");
        }
    }

    static String getApiUrls(int index) {
        if(API_URLS == null) {
            initUrls();
        }
        // Valid indexes are 0 to 29. Index 0 is the validate endpoint on the API host and 1 to 29
        // are order endpoints on the pay host. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return API_URLS[index];
    }

    /**
     * 获取实名认证请求URL
     */
    public static String getRealnameCheckUrl() {
        return "https://" + API_SERVER + "/zxb/check";
    }

    /**
     * 获取实名认证查询URL
     */
    public static String getRealnameQueryUrl() {
        return "https://" + API_SERVER + "/zxb/query";
    }

    /**
     * 获取支付订单查询请求URL
     */
    public static String getOrderQueryUrl() {
        return "https://" + PAY_SERVER + "/platform/orderquery";
    }
    /**
     * 获取游戏日志上报请求URL
     */
    public static String getEventReportUrl() {
        return "https://" + SERVICE_SERVER + "/report/event.do";
    }
    /**
     * 获取游戏帐号与其它平台帐号绑定请求URL
     */
    public static String getUserBindUrl() {
        return "https://" + API_SERVER + "/service/userBind";
    }
    /**
     * 获取游戏帐号注销请求URL
     */
    public static String getDeregisterAccountUrl() {
        return "https://" + API_SERVER + "/account/deregister";
    }

    /**
     * 获取游戏日志上传的url
     */
    public static String getEventLogUploadUrl() {
        return "https://" + SERVICE_SERVER + "/report/upload.do";
    }

    /**
     * 获取用户头像上传的url
     */
    public static String getAvatarUploadUrl() {
        return "https://" + SERVICE_SERVER + "/avatar";
    }

    private static void initUrls() {
        // The hosts are captured when this runs, so calling init afterwards does not change the
        // cached array.
        final String API = "https://" + API_SERVER + "/", PAY = "https://" + PAY_SERVER + "/";
        API_URLS = new String[] {
                API + "validate",
                PAY + "getMmyOrder",
                PAY + "getKekeOrder",
                PAY + "getSkyOrder",
                PAY + "getPopOrder",
                PAY + "getPadaOrder",
                PAY + "getEluOrder",
                PAY + "getLetvOrder",
                PAY + "getMmOrder",
                PAY + "getWipayOrder",
                PAY + "getDdydjdOrder",
                PAY + "getDdMmOrder",
                PAY + "getDdDxayxOrder",
                PAY + "getAliPayOrderV2",
                PAY + "getUpayOrder",
                PAY + "getAiWanQQOrder",
                PAY + "getCarrierOrder",
                PAY + "getQH360Order",
                PAY + "getTuyooOrder",
                PAY + "getSOHUOrder",
                PAY + "getJINLIOrder",
                PAY + "getBaiduOrder",
                PAY + "getVivoOrder",
                PAY + "getNubiaOrder",
                PAY + "getQQOrder",
                PAY + "getIPayNowOrder",
                PAY + "getUCOrder",
                PAY + "getVivoOrderV2",
                PAY + "getTTVoiceOrder",
                PAY + "getMMOrderV2"
        };
    }

    /**
     * 预解析服务器域名.
     */
    public static void preheat() {
        try {
            long start = System.currentTimeMillis();
            // A blocking lookup whose resolved address is used only for the debug log. The call
            // itself does the resolving.
            InetAddress address = InetAddress.getByName(Hosts.GAME_SERVER);
            if (App.IS_DEBUG_MODE) { //Debug 模式才展示提示信息.
                Log.d(TAG, "DNS Preheat : " + address + " in " + (System.currentTimeMillis() - start));
            }
        }catch (Exception e) {
            // Failures such as an unknown host are logged and swallowed, so preheat never throws.
            Log.e(TAG, "Hosts Preheat Error => " + e);
        }
    }
}
