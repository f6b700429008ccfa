/*
 * Gives the game two non-blocking entry points for real-name verification and sends every result
 * to the game function checkRealNameAuthCallback as a JSON string. checkRealNameBindingStatus
 * queues a RealNameQueryRunnable, which posts the member id and parses the reply.
 * startRealNameAuth opens a RealNameDialog on the UI thread, and the dialog's callback forwards
 * the submit or close result. Both paths end in checkRealNameCallback, which builds the JSON.
 */
package com.obravan.account;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;

import org.json.JSONObject;

/**
 * 实名认证管理器。<br>
 * 示例：
 * <pre>
 * RealNameManager rnm = new RealNameManager();
 *
 * // 检查实名认证绑定状态
 * int status = rnm.checkRealNameBindingStatus(memberId);
 * </pre>
 * <b>注意：</b>
 * <p>回调结果（0未认证 1已认证 2成年 -2查询失败）通过游戏函数checkRealNameAuthCallback返回。</p>
 */
public class RealNameManager {
    private static final String TAG = "ENJOY_GAME";

    /**
     * 检查玩家的实名认证绑定状态。（非阻塞）
     * @param mid       - 玩家在Enjoy Game的memberId。
     * @return -2查询中（结果通过回调返回） -3参数错误（不会进行网络访问和回调）。
     *  <p>调用示例：
     *  <pre>int status = checkRealNameBindingStatus(1234567)</pre></p>
     */
    public int checkRealNameBindingStatus(int mid) {
        // Ids below 1 return -3 at once, with no request and no callback.
        if (mid < 1) {
            Log.e(TAG, "RealName Check => Invalid MemberId : " + mid);
            return -3;
        }

        App.execute(new RealNameQueryRunnable(mid));
        // -2 tells the caller that the answer will come later through the callback; the same code
        // is delivered when the query fails.
        return -2;
    }

    /**
     * 开始实名认证。（非阻塞）
     * @param mid       - 玩家在Enjoy Game的memberId。
     * @param canIgnore - 是否允许玩家关闭实名认证框。
     * @return 1任务中。
     *  <p>调用示例：
     *  <pre>int status = startRealNameAuth(1234567, true)</pre></p>
     */
    public int startRealNameAuth(final int mid, final boolean canIgnore) {
        // Java端只负责发起实名认证，回调结果由游戏进行记录。
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built inside the posted Runnable because RealNameDialog may only
                // be created on the UI thread; the 1 below is returned before it is even shown.
                new RealNameDialog(GameActivity.getInstance(), mid, canIgnore, new RealNameSubmitCallback() {
                    @Override
                    public void callback(int status, int age, String pi) {
                        checkRealNameCallback(status, age, pi);
                    }
                }).show();
            }
        });
        return 1;
    }

    /**
     * age is added only when it is positive, and pi only when it is non-empty. Code 2 with age 20
     * and pi "" gives {"code":2,"age":20}, and a closed dialog (-1, -1, null) gives just
     * {"code":-1}.
     */
    private void checkRealNameCallback(int status, int age, String pi) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", status);
            if (age > 0) {
                result.put("age", age);
            }
            if (!TextUtils.isEmpty(pi)) {
                result.put("pi", pi);
            }
            GameActivity.callGameFunction("checkRealNameAuthCallback", result.toString());
        } catch (Exception e) {
            Log.e(TAG, "RealName checkRealnameCallback Error => " + e, e);
        }
    }

    private class RealNameQueryRunnable implements Runnable {

        private int memberId;

        RealNameQueryRunnable(int memberId) {
            this.memberId = memberId;
        }

        @Override
        public void run() {
            try {
                JSONObject postBody = new JSONObject();
                postBody.put("mid", memberId);
                String responseText = HttpUtils.doPost(Hosts.getRealnameQueryUrl(), 3000, 10000, postBody);
                if (App.IS_DEBUG_MODE) {
                    Log.d(TAG, "RealName Query response => " + responseText);
                }
                int status = 0;
                int age = -1;
                String pi = null;
                if (TextUtils.isEmpty(responseText)) {
                    status = -2;
                } else {
                    JSONObject response = new JSONObject(responseText);
                    JSONObject data = response.getJSONObject("data");
                    JSONObject result = data.getJSONObject("result");
                    // Same mapping as the dialog's submit: status 0 becomes 2 for age 18 or above
                    // and 1 otherwise; any other status becomes 0.
                    status = result.getInt("status");
                    if (status == 0) {
                        // 调用成功！status = 0
                        age = result.optInt("age", -1);
                        status = (age >= 18) ? 2 : 1;
                        pi = result.optString("pi");
                    } else {
                        // 确定失败
                        status = 0;
                    }
                }

                // Called directly from run() without posting to the UI thread, unlike the dialog
                // path.
                checkRealNameCallback(status, age, pi);
            } catch (Exception e) {
                // 异常，返回-2。
                Log.e(TAG, "RealName Query Error => " + e, e);
                checkRealNameCallback(-2, -1, null);
            }
        }
    }
}
