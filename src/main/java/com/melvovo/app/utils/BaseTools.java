package com.melvovo.app.utils;

import android.os.Build;

/**
 * 系统信息
 */
public class BaseTools {

    /**
     * Android 大版本号，例如 "9" 或 "8.1.0" 得到 9、8
     */
    public static int getSystemVersion() {
        String release = Build.VERSION.RELEASE;
        int end = 0;
        while (end < release.length() && Character.isDigit(release.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return Build.VERSION.SDK_INT;
        }
        return Integer.parseInt(release.substring(0, end));
    }
}
