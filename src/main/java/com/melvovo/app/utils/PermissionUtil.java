package com.melvovo.app.utils;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * 申请下载更新所需的存储权限，结果回到 activity 的 onRequestPermissionsResult(requestCode, ...)
 */
public class PermissionUtil {

    public static void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
