/*
 * Holds a player's profile as plain long and String fields, fills it from a JSON string and keeps
 * one cached copy for the process. parseAndUpdate handles fresh JSON: it parses the text and
 * replaces the cached profile. When the result passes isValid and the text differs from what was
 * last written, it also saves the raw text to a local config file. getCurrentProfile returns the
 * cached profile, and reads that saved file only when nothing is cached yet. Both paths go through
 * parse and share the static fields currentProfile and latestProfileJson.
 */
package com.obravan.account;

import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.utils.Utils;

import org.json.JSONObject;

/**
 * 玩家属性信息。
 * <p>字段只使用long或string。
 */
public class GameUserProfile {
    /**
     * Config name shared by Utils.loadLocalConfig in getCurrentProfile and Utils.saveLocalConfig
     * in parse, so the load reads back exactly what an update wrote.
     */
    private static final String USER_PROFILE = "enjoy_ad_user_profile.json";
    private static final String TAG = "ENJOY_GAME";

    // 注意：增加字段的时候，请给出默认值，避免json转换的时候出现null值。

    public long userId = 0L;                        // 玩家ID
    public String userName = "";                    // 玩家帐号
    public String nickName = "";                    // 玩家昵称
    public long registerDays = 0L;                  // 注册天数
    public long loginDays = 0L;                     // 累计登录天数
    public long charge = 0L;                        // 累计充值
    public long maxCharge = 0L;                     // 单笔充值
    /**
     * The optLong fallback in parse is also 1000, so a fresh object and JSON without this key end
     * up with the same value.
     */
    public long payInterval = 1000L;                // 支付间隔
    public long gameRound = 0L;                     // 游戏对局
    public long gameRoundToday = 0L;                // 今日对局
    public long hbQuan = 0L;                        // 兑换券
    public long ingot = 0L;                         // 元宝
    public long redDiamond = 0L;                    // 红钻
    public long gold = 0L;                          // 金币
    public long totalGold = 0L;                     // 总金币
    public long totalRedDiamond = 0L;               // 总红钻
    public long totalIngot = 0L;                    // 总元宝
    public long totalHbQuan = 0L;                   // 总兑换券
    public long totalRound = 0L;                    // 总对局
    public long onlineTime = 0L;                    // 累计在线时长
    public long lastGame = 0L;                      // 最后一局游戏

    /**
     * Needs an id above 10000 and a non-empty userName: id 10000 with "a" fails, 10001 with "a"
     * passes. parse writes JSON to disk only when this passes.
     */
    public boolean isValid() {
        return userId > 10000 && !TextUtils.isEmpty(userName);
    }

    /**
     * One "name = value" pair per line in field order, with no newline after the last pair.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("userId = ").append(userId).append('\n');
        sb.append("userName = ").append(userName).append('\n');
        sb.append("nickName = ").append(nickName).append('\n');
        sb.append("registerDays = ").append(registerDays).append('\n');
        sb.append("loginDays = ").append(loginDays).append('\n');
        sb.append("charge = ").append(charge).append('\n');
        sb.append("maxCharge = ").append(maxCharge).append('\n');
        sb.append("payInterval = ").append(payInterval).append('\n');
        sb.append("gameRound = ").append(gameRound).append('\n');
        sb.append("gameRoundToday = ").append(gameRoundToday).append('\n');
        sb.append("hbQuan = ").append(hbQuan).append('\n');
        sb.append("ingot = ").append(ingot).append('\n');
        sb.append("redDiamond = ").append(redDiamond).append('\n');
        sb.append("gold = ").append(gold).append('\n');
        sb.append("totalGold = ").append(totalGold).append('\n');
        sb.append("totalRedDiamond = ").append(totalRedDiamond).append('\n');
        sb.append("totalIngot = ").append(totalIngot).append('\n');
        sb.append("totalHbQuan = ").append(totalHbQuan).append('\n');
        sb.append("totalRound = ").append(totalRound).append('\n');
        sb.append("onlineTime = ").append(onlineTime).append('\n');
        sb.append("lastGame = ").append(lastGame);
        return sb.toString();
    }

    // 上一次保存到本地的UserProfile json
    private static String latestProfileJson;

    /**
     * The assignment below never leaves currentProfile null, so the file is read at most once.
     * Even an empty or broken file gives a default profile that stays cached, and later calls
     * return it without reloading.
     */
    public static GameUserProfile getCurrentProfile() {
        if (null == currentProfile) {
            String localProfile = Utils.loadLocalConfig(USER_PROFILE);
            Log.d(TAG, "Using local UserProfile => " + localProfile);
            currentProfile = parse(localProfile, false);
        }
        return currentProfile;
    }

    // 最后返回的一次UserProfile
    private static GameUserProfile currentProfile = null;

    /**
     * Each field comes from the JSON key of the same name and falls back to its default when the
     * key is missing. If the JSON parses, the result becomes currentProfile whether or not it is
     * valid. If parsing throws, the error is logged, the cache is left alone, and the partly
     * filled profile is returned.
     */
    private static GameUserProfile parse(String jsonProfile, boolean storeWhenValid) {
        GameUserProfile up = new GameUserProfile();
        // Text shorter than 10 characters, such as "{}", is rejected before parsing: defaults come
        // back and nothing is cached or saved.
        if (TextUtils.isEmpty(jsonProfile) || jsonProfile.length() < 10) {
            Log.w(TAG, "Invalid UserProfile => " + jsonProfile);
            return up;
        }

        try {
            JSONObject obj = new JSONObject(jsonProfile);
            up.userId = obj.optLong("userId", 0);
            up.userName = obj.optString("userName", "");
            up.nickName = obj.optString("nickName", "");
            up.registerDays = obj.optLong("registerDays", 0);
            up.loginDays = obj.optLong("loginDays", 0);
            up.charge = obj.optLong("charge", 0);
            up.maxCharge = obj.optLong("maxCharge", 0);
            up.payInterval = obj.optLong("payInterval", 1000);
            up.gameRound = obj.optLong("gameRound", 0);
            up.gameRoundToday = obj.optLong("gameRoundToday", 0);
            up.hbQuan = obj.optLong("hbQuan", 0);
            up.ingot = obj.optLong("ingot", 0);
            up.redDiamond = obj.optLong("redDiamond", 0);
            up.gold = obj.optLong("gold", 0);
            up.totalGold = obj.optLong("totalGold", 0);
            up.totalRedDiamond = obj.optLong("totalRedDiamond", 0);
            up.totalIngot = obj.optLong("totalIngot", 0);
            up.totalHbQuan = obj.optLong("totalHbQuan", 0);
            up.totalRound = obj.optLong("totalRound", 0);
            up.lastGame = obj.optLong("lastGame", 0);
            up.onlineTime = obj.optLong("onlineTime", 0);
            // latestProfileJson starts null and is set only here, so the first valid update in a
            // process is always written, and a repeat of the same string skips the write.
            if (storeWhenValid && up.isValid() && !TextUtils.equals(jsonProfile, latestProfileJson)) {
                Utils.saveLocalConfig(USER_PROFILE, jsonProfile);
                latestProfileJson = jsonProfile;
            }

            // don't need to pay attention which profile is valid, we just get and use its latest profile.
            currentProfile = up;
        } catch (Exception e) {
            Log.e(TAG, "UserProfile Parsing Error => " + e + '\n' + jsonProfile, e);
        }
        return up;
    }

    public static GameUserProfile parseAndUpdate(String jsonProfile) {
        return parse(jsonProfile, true);
    }
}
