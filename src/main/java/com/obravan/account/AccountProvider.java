/*
 * Base class for account providers: AccountManager builds one from config, gives it its config
 * entry and forwards application creation, activity creation and destruction, and exit requests to
 * it. The lifecycle hooks do nothing unless overridden.
 */
package com.obravan.account;

import android.os.Bundle;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;

import org.json.JSONObject;

public abstract class AccountProvider {
    private JSONObject _config = null;

    /**
     * Package-private, so only the account package sets the config; getConfig returns null until
     * then.
     */
    void setConfig(JSONObject config) {
        this._config = config;
    }

    /**
     * The provider's entry in ACCOUNT.PROVIDERS, as AccountManager loaded it.
     */
    public JSONObject getConfig() {
        return this._config;
    }

    public void onApplicationCreate(GameApplication application) {
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
    }

    public void onActivityDestroy(GameActivity activity) {
    }

    public abstract void startLogin(GameActivity activity, String username, String passwd, String extra, int customProvider);

    public abstract void doValidate(GameActivity activity);

    public abstract void doGameExit(GameActivity activity, IExitCallback exitCallback);
}
