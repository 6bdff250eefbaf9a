/*
 * Asks for a permission under request code 1997 as soon as it is created, then closes once the
 * answer arrives. If the first result is granted it starts DownloadService. If it is denied it
 * shows a hint, and when Android will no longer show a rationale for external-storage writing, it
 * opens this app's system settings page.
 */
package com.melvovo.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melvovo.app.R;
import com.melvovo.app.service.DownloadService;
import com.melvovo.app.utils.LogUtil;
import com.melvovo.app.utils.PermissionUtil;

/**
 * 权限申请界面
 */
public class PermissionActivity extends AppCompatActivity {
    public static final String TAG = "AppUpdate.PermissionActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.requestPermission( this, 1997);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, and an empty array is only logged;
        // finish runs in every branch for this request code.
        if (requestCode == 1997) {
            if (grantResults.length == 0) {
                LogUtil.e(TAG, "权限请求回调：grantResults.length = 0");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 同意授权
                startDownloadService();
            } else {// 拒绝授权
                Toast.makeText(this, R.string.permission_hint, Toast.LENGTH_LONG).show();
                // shouldShowRequestPermissionRationale returns false once the user has asked not
                // to be asked again, so the settings page is the remaining way to grant it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&!shouldShowRequestPermissionRationale(Manifest.permission
                        .WRITE_EXTERNAL_STORAGE)) {
                    openAppSettings(this);
                }
            }
            finish();
        }
    }

    /**
     * 开始下载 Service
     */
    private void startDownloadService() {
        startService(new Intent(this, DownloadService.class));
    }

    /**
     *  跳转 App 设置界面，以便授权
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work from whatever Context is passed in, not only from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
