// Stand-in for AndBase's com.ab.util.AbLogUtil (library not served): writes to android.util.Log.
package com.ab.util;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具。以 Context 为参数时，标签为该 Context 的类名。
 */
public class AbLogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(Context context, String message) {
        Log.d(context.getClass().getSimpleName(), message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(Context context, String message) {
        Log.e(context.getClass().getSimpleName(), message);
    }
}
