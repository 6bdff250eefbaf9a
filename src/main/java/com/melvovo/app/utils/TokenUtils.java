/*
 * Keeps the login token in MMKV storage and mirrors it in the static sToken field. init must run
 * first so MMKVUtils is ready. A successful login records the sign-in with MobclickAgent and
 * stores the token; logout records the sign-off and removes it.
 */
package com.melvovo.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 更新token的工具类
 */

public final class TokenUtils {

    // 管理用户属性的键
    public static final String KEY_PROFILE_CHANNEL = "github";
    // 存储用户Token的键值
    public static final String KEY_TOKEN = "com.qmlist.zentodo.KEY_TOKEN";
    // 内存保存的方式保存Token
    public static String sToken;

    /**
     * Construction always throws, so the class is used only through its static members.
     */
    public TokenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        MMKVUtils.init(context);
        // After init, sToken holds the stored token, or "" when none is saved; clearToken sets it
        // to null instead.
        sToken = MMKVUtils.getString(KEY_TOKEN, "");
    }

    public static void clearToken() {
        sToken = null;
        MMKVUtils.remove(KEY_TOKEN);
    }

    /**
     * Reads from storage rather than sToken, and returns null when no token is stored.
     */
    public static String getToken() {
        return MMKVUtils.getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        sToken = token;
        MMKVUtils.put(KEY_TOKEN, token);
    }

    /**
     * 处理登录成功的统计和设置token
     *
     * @param token 服务器返回的token
     * @return 是否处理成功
     */
    public static boolean handleLoginSuccess(String token) {
        // A null or empty token returns false and touches neither analytics nor storage.
        if (token != null && !TextUtils.isEmpty(token)) {
            MobclickAgent.onProfileSignIn(KEY_PROFILE_CHANNEL, token);
            setToken(token);
            return true;
        }
        return false;
    }

    /**
     * 处理注销的逻辑
     */
    public static void handleLogoutSuccess() {
        // 登出账号统计
        MobclickAgent.onProfileSignOff();
        // 注销Token
        clearToken();
    }

    /**
     * Checks only that the key exists, not that its value is non-empty.
     */
    public static boolean hasToken() {
        return MMKVUtils.containsKey(KEY_TOKEN);
    }

}
