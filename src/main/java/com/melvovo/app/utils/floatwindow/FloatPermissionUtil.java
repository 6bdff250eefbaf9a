/*
 * Reports whether the app may draw overlay windows and whether it may start activities from the
 * background. On newer releases it uses the platform overlay check; otherwise it uses reflective
 * AppOps queries or a vendor content provider. isHashSuspendedWindowPermission picks the overlay
 * path by SDK level. isOpenBackgroundStartPermission picks the background-start path from
 * PhoneRomUtil's brand checks. Exceptions in the reflective and provider paths are caught and end
 * up as a denied result.
 */
package com.melvovo.app.utils.floatwindow;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * @description：悬浮窗权限相关工具类
 */

public class FloatPermissionUtil {

    /**
     * App相关权限配置判断
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean getAppOps(Context context) {
        // A null context yields false before any system service or reflection is touched.
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            // checkOp(int, int, String) is looked up on the runtime class of the service object;
            // if it is absent, getMethod throws, the catch below swallows it, and result stays
            // false.
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return false;
            }
            Object[] arrayOfObject = new Object[3];
            // The three arguments match the signature built above, in order: op code 24, the
            // caller uid, then this package name.
            arrayOfObject[0] = 24;
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int m = (Integer) method.invoke(object, arrayOfObject);
            // Only MODE_ALLOWED counts as granted; any other returned mode gives false.
            result = m == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 查询vivo后台弹出界面权限状态，0为已允许
     *
     * @param context 上下文
     * @return int
     */
    public static int getvivoBgStartActivityPermissionStatus(Context context) {
        if (context == null) {
            return 1;
        }
        // Status starts at 1 so that a null cursor, an empty cursor or an exception is reported as
        // not allowed, since callers treat only 0 as allowed.
        int status = 1;
        String pkgName = context.getPackageName();
        try {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            String selection = "pkgname = ?";
            String[] selectionArgs = {pkgName};
            // Rows of the vivo provider are filtered by this app's package name through the bound
            // selection argument.
            Cursor cursor = context.getContentResolver().query(uri,
                    null, selection, selectionArgs, null);
            if (cursor != null) {
                // Only the first matching row is read; a currentstate of 0 becomes status 0, which
                // isOpenBackgroundStartPermission compares with MODE_ALLOWED (0) and reports as
                // true.
                if (cursor.moveToFirst()) {
                    int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    status = currentState;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static boolean hasBackgroundStartPermissionInMIUI(Context context) {
        if (context == null) {
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // 通过反射检查隐藏的op码 10021
            Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // checkOpNoThrow returns a mode instead of throwing on denial, and it is asked about
            // this process's own uid; a missing method or failed cast lands in the catch and gives
            // false.
            int on = (Integer) method.invoke(appOpsManager, 10021, android.os.Process.myUid(), context.getPackageName());
            return on == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查app是否授权悬浮窗权限
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isHashSuspendedWindowPermission(Context context) {
        // Example: on API 23 or later the platform overlay check decides; on API 21 getAppOps
        // decides; on API 18 the result is true without any query.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getAppOps(context) : true;
    }

    /**
     * app是否打开后台弹出权限
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isOpenBackgroundStartPermission(Context context) {
        // Xiaomi and Redmi are tested before vivo, and a device matching neither, such as Huawei,
        // falls through to false.
        if (PhoneRomUtil.isXiaoMi()) {
            return hasBackgroundStartPermissionInMIUI(context);
        } else if (PhoneRomUtil.isVivo()) {
            int status = getvivoBgStartActivityPermissionStatus(context);
            return status == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }
}
