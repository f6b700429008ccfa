/*
 * Shows a modal dialog where the player enters a name and an ID number, checks both locally, then
 * submits them to the real-name check URL. The confirm button validates the input, opens a
 * progress dialog held in progressDialog and passes a RealNameSubmitRunnable to App.execute. The
 * runnable posts the request, turns the reply into a code, an age and a pi value, and calls
 * onResponse. onResponse switches to the game activity's UI thread and closes the progress dialog.
 * On success it reports to the callback and dismisses this dialog; otherwise the dialog stays open
 * for another try.
 */
package com.obravan.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.gamesdk.R;
import com.obravan.net.Hosts;
import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.utils.BaseUtils;

import org.json.JSONObject;

/**
 * 实名认证框。<br>
 * <b>注意：</b>只能在UI线程中实例化。
 */
class RealNameDialog extends Dialog {

    private static final String TAG = "ENJOY_GAME";
    /**
     * Set when a submit starts and cleared in onResponse, so the progress dialog from the latest
     * submit is the one dismissed.
     */
    private ProgressDialog progressDialog = null;

    /**
     * setCancelable(false) blocks the back key and outside taps, so the dialog ends only after a
     * successful submit or, when canClose is true, through the close button.
     */
    RealNameDialog(Context context, final int mid, boolean canClose, final RealNameSubmitCallback callback) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.translucent_black);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.wonder_realname_dialog, null);
        setContentView(root);

        final EditText nameEdit = root.findViewById(R.id.wonder_realname_name_edit);
        final EditText idnoEdit = root.findViewById(R.id.wonder_realname_idno_edit);
        // Allows only digits and X/x to be typed; reporting TYPE_CLASS_TEXT keeps a text keyboard
        // so that X can still be entered.
        idnoEdit.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[] {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X', 'x'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT;
            }
        });

        Button confirmButton = root.findViewById(R.id.wonder_realname_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get name and id, then check
                String name = nameEdit.getText().toString().trim();
                String idno = idnoEdit.getText().toString().trim();
                // All checks must pass before any network work. An IDCardUtils.isCorrect result
                // other than 0 counts as a bad ID, and after the toast the dialog stays open.
                if (TextUtils.isEmpty(name) || !IDCardUtils.isValidName(name)
                    || TextUtils.isEmpty(idno) || new IDCardUtils(idno).isCorrect() != 0) {
                    Toast.makeText(getContext(), "姓名或身份证号非法，请检查", Toast.LENGTH_LONG).show();
                    return;
                }

                // show progress dialog
                progressDialog = ProgressDialog.show(getContext(), "实名认证", "处理中，请稍候……");

                // do submit (async)
                String channelId = BaseUtils.getCPID(GameApplication.getInstance().getApplicationContext());
                // The channel id is read from the application context at click time and sent along
                // with the member id given to the constructor.
                App.execute(new RealNameSubmitRunnable(mid, channelId, name, idno, callback));
            }
        });

        Button closeButton = root.findViewById(R.id.wonder_realname_close);
        if (canClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A dismissal is reported as code -1 with age -1 and no pi, which differs from
                    // the 0 and -2 codes that a submit produces.
                    callback.callback(-1, -1, null);
                    RealNameDialog.this.dismiss();
                }
            });
        } else {
            // INVISIBLE hides the button but keeps its layout space.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The worker delivers every submit outcome here, and runOnUiThread moves the view and toast
     * work onto the main thread. Codes 2 and 1 count as success; 0 and -2 only show a failure
     * toast.
     */
    private void onResponse(final int code, final int age, final String pi, final RealNameSubmitCallback callback) {
        GameActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Toast result, close RealName dialog if success.
                if (code > 0) {
                    Toast.makeText(GameActivity.getContext(), "实名认证成功，感谢您的理解与支持。", Toast.LENGTH_LONG).show();
                    if (null != callback) {
                        callback.callback(code, age, pi);
                    }
                    RealNameDialog.this.dismiss();
                } else {
                    Toast.makeText(GameActivity.getContext(), "实名认证失败，请重试。", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class RealNameSubmitRunnable implements Runnable {

        private int memberId;
        private String channelId;
        private String name;
        private String idno;
        private RealNameSubmitCallback callback;

        RealNameSubmitRunnable(int memberId, String channelId, String name, String idno, RealNameSubmitCallback callback) {
            this.memberId = memberId;
            this.channelId = channelId;
            this.name = name;
            this.idno = idno;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // Submit
                JSONObject postBody = new JSONObject();
                postBody.put("mid", memberId);
                postBody.put("channel_id", channelId);
                postBody.put("name", name);
                postBody.put("idNum", idno);
                String responseText = HttpUtils.doPost(Hosts.getRealnameCheckUrl(), 3000, 10000, postBody);
                if (App.IS_DEBUG_MODE) {
                    Log.d(TAG, "RealName Check Response => " + responseText);
                }
                int code = 0;
                int age = -1;
                String pi = null;
                // An empty reply maps to -2, the same code used when an exception is caught.
                if (TextUtils.isEmpty(responseText)) {
                    code = -2;
                } else {
                    JSONObject response = new JSONObject(responseText);
                    // getJSONObject and getInt throw when data, result or status is missing, which
                    // ends in the catch below with code -2.
                    JSONObject data = response.getJSONObject("data");
                    JSONObject result = data.getJSONObject("result");
                    int status = result.getInt("status");
                    if (status == 0) {
                        // 调用成功！status = 0
                        age = result.optInt("age", -1);
                        // A missing age stays -1 and so counts as under 18: age 17 or -1 gives 1,
                        // age 18 gives 2. optString returns an empty string when pi is absent.
                        code = (age >= 18) ? 2 : 1;
                        pi = result.optString("pi");
                    } else {
                        // 其他状态均视为认证失败
                        code = 0;
                    }
                }

                // on main thread, process response
                onResponse(code, age, pi, callback);
            } catch (Exception e) {
                // 异常，返回-2，提示重试。
                Log.e(TAG, "RealName Check Error => " + e, e);
                onResponse(-2, -1, null, callback);
            }

        }
    }

}
