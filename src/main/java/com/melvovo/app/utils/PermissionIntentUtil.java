package com.melvovo.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.melvovo.app.utils.floatwindow.PermissionSystemPaths;
import com.melvovo.app.utils.floatwindow.PhoneRomUtil;

/**
 * 打开各厂商的自启动管理页
 */
public class PermissionIntentUtil {

    /**
     * 按手机品牌打开自启动管理页，找不到该页面时打开本应用的详情页
     */
    public static void startToAutoStartSetting(Activity activity) {
        ComponentName component = null;
        if (PhoneRomUtil.isXiaoMi()) {
            component = new ComponentName(PermissionSystemPaths.MIUI_SECURITYCENTER,
                    PermissionSystemPaths.MIUI_AUTOSTARTMANAGEMENT);
        } else if (PhoneRomUtil.isHuaWei()) {
            component = new ComponentName(PermissionSystemPaths.HUAWEI_SETTING_MANAGE,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? PermissionSystemPaths.HUAWEI_SELF_STARTING_PERMISSION26
                            : PermissionSystemPaths.HUAWEI_SELF_STARTING_PERMISSION24);
        } else if (PhoneRomUtil.isOppo()) {
            component = new ComponentName(PermissionSystemPaths.OPPO_COLOROS_PACKAGE_NAME,
                    PermissionSystemPaths.OPPO_COLOROS_STARTAPPLIST);
        } else if (PhoneRomUtil.isVivo()) {
            component = new ComponentName(PermissionSystemPaths.VIVO_PHONE_MANAGER,
                    PermissionSystemPaths.VIVO_MAIN_ACTIVITY);
        }
        if (component != null) {
            Intent intent = new Intent();
            intent.setComponent(component);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(details);
    }
}
