/*
 * Asks for two calendar permissions when the activity is created and closes itself once nothing is
 * left to ask for. onCreate passes the permission array to requestMissingPermissions, which uses
 * findUngrantedPermissions to choose what to request. If nothing is chosen the activity finishes
 * at once; otherwise the system request is made with REQUEST_CODE. onRequestPermissionsResult
 * finishes when every result is granted. Otherwise it shows a dialog that can't be cancelled, and
 * its buttons either finish or open this app's settings page, which also finishes.
 */
package com.melvovo.app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionsActivity extends Activity implements
                                                ActivityCompat.OnRequestPermissionsResultCallback {

    public static final int REQUEST_CODE = 0; // 请求码

    // 所需的权限
    public String[] permissions ={Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR};

    /**
     * In this class it is read only by onCreate, and it is set to false after a request comes back
     * with a denial.
     */
    public boolean needCheck = true;

    /**
     * The dialog's settings button calls this; it needs a live activity because goToAppSettings
     * starts an activity and then finishes this one.
     */
    public static void openSettings(CheckPermissionsActivity activity){
        activity.goToAppSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needCheck) {
            requestMissingPermissions(permissions);
        }
    }


    private void requestMissingPermissions(String... permissions) {

        List<String> permisList = findUngrantedPermissions(permissions);

        if (permisList == null || permisList.size() <= 0) {
            finish();
        } else {
           ActivityCompat.requestPermissions(this, permisList.toArray(new String[permisList.size()]),
                    REQUEST_CODE);
        }

    }

    /**
     * A permission is picked when it is not granted, or when it is granted but the platform still
     * says a rationale should be shown; the returned list is never null, so only the size check in
     * the caller matters.
     */
    private List<String> findUngrantedPermissions(String[] statuePermissions){
        ArrayList<String> permissions = new ArrayList<>();

        for (String permission : statuePermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            } else {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                    //已拒绝过授权，再次申请
                    permissions.add(permission);
                }
            }
        }
        return permissions;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按 Back 键时关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // allGranted returns true for an empty result array, so an empty reply also finishes
            // the activity.
            if (!allGranted(grantResults)) {
                showPermissionDialog();
                needCheck = false;
            }else{
                finish();
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings(CheckPermissionsActivity.this);
                    }
                });

        // Because cancel is turned off, neither Back nor a tap outside closes the dialog; the user
        // must press one of its two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    // 含有全部的权限
    private boolean allGranted(int[] grantResults){
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 启动应用的设置
    private void goToAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
        finish();
    }

}
