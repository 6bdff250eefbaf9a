package com.melvovo.app.utils.floatwindow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到系统的悬浮窗权限设置
 */
public class SkipSystemUtils {

    /**
     * 打开本应用的"显示在其他应用的上层"设置，系统没有该页面时打开应用详情页
     */
    public static void goToSuspendedToastSetting(Activity activity) {
        Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(packageUri);
            activity.startActivity(details);
        }
    }
}
