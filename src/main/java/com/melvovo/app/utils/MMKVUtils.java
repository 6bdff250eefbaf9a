package com.melvovo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store behind TokenUtils and SettingUtils, kept in one SharedPreferences file.
 */
public final class MMKVUtils {

    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences("mmkv_default", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sPrefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static boolean containsKey(String key) {
        return sPrefs.contains(key);
    }

    public static void remove(String key) {
        sPrefs.edit().remove(key).apply();
    }
}
