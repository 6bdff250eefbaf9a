package com.melvovo.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melvovo.app.utils.floatwindow.PermissionSystemPaths;
import com.melvovo.app.utils.floatwindow.PhoneRomUtil;

/**
 * 打开本应用在各厂商系统里的权限管理页
 */
public class PermissionPageUtils {

    private final Activity activity;

    public PermissionPageUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 按手机品牌打开权限管理页，找不到该页面时打开本应用的详情页
     */
    public void jumpPermissionPage() {
        String packageName = activity.getPackageName();
        Intent intent = null;
        if (PhoneRomUtil.isHuaWei()) {
            intent = new Intent();
            intent.setComponent(new ComponentName(PermissionSystemPaths.HUAWEI_SETTING_MANAGE,
                    PermissionSystemPaths.HUAWEI_MANAGEAPPLICATION_PERMISSION_UI_MAIN));
        } else if (PhoneRomUtil.isXiaoMi()) {
            intent = new Intent(PermissionSystemPaths.MIUI_APP_PERM_EDITOR);
            intent.setClassName(PermissionSystemPaths.MIUI_SECURITYCENTER,
                    PermissionSystemPaths.MIUI_APPPERMISSIONEDITORACTIVITY);
            intent.putExtra("extra_pkgname", packageName);
        } else if (PhoneRomUtil.isMeizu()) {
            intent = new Intent(PermissionSystemPaths.MEIZU_SHOW_APPSEC);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
        } else if (PhoneRomUtil.isOppo()) {
            intent = new Intent();
            intent.setComponent(new ComponentName(PermissionSystemPaths.OPPO_COLOROS_PACKAGE_NAME,
                    PermissionSystemPaths.OPPO_COLOROS_PERMISSIONTOP));
        } else if (PhoneRomUtil.isVivo()) {
            intent = new Intent();
            intent.setComponent(new ComponentName(PermissionSystemPaths.VIVO_PERMISSIONMANAGER,
                    PermissionSystemPaths.VIVO_PURVIEWTAB));
        }
        if (intent != null) {
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                e.printStackTrace();
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.setData(Uri.fromParts("package", packageName, null));
        activity.startActivity(details);
    }
}
