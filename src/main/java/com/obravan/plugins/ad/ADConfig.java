/*
 * Holds one ad config entry parsed from JSON. ID is required, so parse throws JSONException
 * without it, while SPLASH, EXPIRE_MINUTES and LIMIT default to 0. ADHelper treats a LIMIT of 0 as
 * unlimited, and ADProvider treats a SPLASH value above 0 as splash enabled.
 */
package com.obravan.plugins.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class ADConfig {
    private int _id;
    private int _splashFlag;
    private int _expireMinutes;
    private int _limit;

    public static ADConfig parse(JSONObject data) throws JSONException {
        ADConfig config = new ADConfig();
        config._id = data.getInt("ID");
        config._splashFlag = data.optInt("SPLASH", 0);
        config._expireMinutes = data.optInt("EXPIRE_MINUTES", 0);
        config._limit = data.optInt("LIMIT", 0);
        return config;
    }

    public int getId() {
        return _id;
    }

    public int getSplashFlag() {
        return _splashFlag;
    }

    public int getExpireMinutes() {
        return _expireMinutes;
    }

    public int getLimit() {
        return _limit;
    }

    @Override
    public String toString() {
        return "ADConfig{ID=" + _id + ", SPLASH=" + _splashFlag + ", EXPIRE_MINUTES=" + _expireMinutes + ", LIMIT=" + _limit + "}";
    }
}
