/*
 * Handles a tap by requesting calendar read and write permissions together, saving the chosen
 * write-calendar setting once the grant callback reports success, and then closing the confirm
 * dialog.
 */
package app.core;

import android.view.View;

import com.ab.util.AbToastUtil;
import com.melvovo.app.activity.AdvanceFuncActivity;
import com.melvovo.app.utils.SettingUtils;

import java.util.List;

public class CalendarPermissionClickListener implements View.OnClickListener {
    public final AdvanceFuncActivity activity;
    public final boolean writeCalendar;
    public final ConfirmDialog dialog;

    public CalendarPermissionClickListener(AdvanceFuncActivity activity, boolean writeCalendar, ConfirmDialog dialog) {
        this.activity = activity;
        this.writeCalendar = writeCalendar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Both calendar permissions go out in one request, and the outcome comes back only through
        // the listener passed to request().
        PermissionRequestBuilder.with(activity)
                .permission("android.permission.WRITE_CALENDAR")
                .permission("android.permission.READ_CALENDAR")
                .request(new PermissionResultListener() {
                    @Override
                    public void onGranted(List<String> allGrantedPermissions, boolean isSuccess) {
                        // The setting is stored only when the grant callback reports success; in
                        // every other case the stored value stays as it was and the user just sees
                        // a toast.
                        if (isSuccess) {
                            SettingUtils.setIsWriteCalendarValue(writeCalendar);
                        } else {
                            AbToastUtil.showToast(activity.getApplicationContext(), "部分权限未正常授予!");
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean isNeverAsk) {
                        // A never-ask denial passes the denied list to startPermissionActivity
                        // after the toast, since asking again would not prompt; any other denial
                        // only shows a failure toast.
                        if (isNeverAsk) {
                            AbToastUtil.showToast(activity.getApplicationContext(), "被永久拒绝授权，请手动授予权限");
                            PermissionRequestBuilder.startPermissionActivity(activity, deniedPermissions);
                        } else {
                            AbToastUtil.showToast(activity.getApplicationContext(), "获取权限失败");
                        }
                    }
                });
        // The dialog is dismissed once request() returns, whichever callback runs.
        dialog.dismiss();
    }
}
