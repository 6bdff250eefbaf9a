// Stand-in for AndBase's com.ab.util.AbJsonUtil (library not served): JSON to and from objects with Gson.
package com.ab.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Json 工具。fromJson 遇到不是合法 JSON 或与类型不符的文本时返回 null（调用方判断 null）。
 */
public class AbJsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("AbJsonUtil", "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
