/*
 * Finds which permissions in a fixed list the app still lacks and asks for all of them in one
 * runtime request. When the system says no rationale is needed and the app has run before, it
 * first opens the app's system settings page. A SharedPreferences flag tracks the first run and is
 * cleared the first time it is read. Results reach the calling activity under the two request
 * codes declared here.
 */
package com.melvovo.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查权限
 */

public class PermissionsUtil {
    
    /**
     * Permissions are checked in this order, and the denied subset is requested together in the
     * same order.
     */
    public static String[] PERMISSIONS_GROUP = {
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.SYSTEM_ALERT_WINDOW,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CALL_PHONE
    };

    
    /**
     * Sent with the runtime request, and the settings intent uses the next code, so the activity's
     * result callbacks can tell the two apart.
     */
    public static final int REQUEST_STATUS_CODE = 1;
    public static final int REQUEST_PERMISSION_SETTING = 2;

    

    public static void checkAndRequestPermissions(Activity paramActivity) {
        List<String> permissionsList = new ArrayList<>();
        for(String permission : PERMISSIONS_GROUP) {
            int status = ContextCompat.checkSelfPermission(paramActivity, permission);
            // Overlay access is not granted through the runtime dialog, so on API 23 and up it
            // counts as granted when Settings.canDrawOverlays is true.
            if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Settings.canDrawOverlays(paramActivity)) {
                status = PackageManager.PERMISSION_GRANTED;
            }
            if (status == PackageManager.PERMISSION_DENIED) {
                permissionsList.add(permission);
            }
        }

        String[] noPermissions = permissionsList.toArray(new String[permissionsList.size()]);
        if (noPermissions.length > 0) {
        	// Only the first denied permission is examined, because the loop breaks after one
        	// pass.
        	for (String permission : permissionsList) {
                //获取拒绝过一次
                final boolean showRationaleUI = showRationaleUI(paramActivity, permission);
                if (!showRationaleUI) {
                    // Reading the flag also clears it, so this returns true only on the first call
                    // ever. An earlier call made anywhere else would let this branch open settings
                    // on the first run.
                    if (!isAppFirstRun(paramActivity)) {
                        //没有拒绝过
                        Intent intent = new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package",
                                paramActivity.getPackageName(), null));
                        paramActivity.startActivityForResult(intent,
                                REQUEST_PERMISSION_SETTING);
                    }
                }
            	
                // The request still goes out after the settings screen is launched, and it covers
                // every denied permission, not only the one examined.
                requestPermissions(paramActivity, noPermissions);
                break;
            }
        }
   
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STATUS_CODE);
    }

	public static boolean showRationaleUI(Activity activity, String permission) {
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        return rationale;
    }
    
    public static boolean isAppFirstRun(Activity paramActivity){
        SharedPreferences prefs = paramActivity.getSharedPreferences("config", Activity.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	// A missing key defaults to true, so a fresh install counts as the first run.
    	boolean isFirstRun = prefs.getBoolean("first_run", true);
    	if(isFirstRun){
    		editor.putBoolean("first_run", false);
    		editor.commit();
    		return true;
    	}else{
    		editor.putBoolean("first_run", false);
    		editor.commit();
    		return false;
    	}
    }

}
