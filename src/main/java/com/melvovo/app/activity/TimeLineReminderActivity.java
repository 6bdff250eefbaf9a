/*
 * Shows a bottom-anchored dialog over the lock screen that announces the start or end of a
 * TimeLine task. onCreate reads the reminder id from the launching intent and looks up the task,
 * then fills the views. If the id has no task, it tries id minus one and treats the match as an
 * end reminder. Two broadcast receivers are registered in onCreate and unregistered in onDestroy,
 * and Constant.isTimeLineReminderShowing is set in onStart and cleared in onDestroy. The close
 * button cancels the alarm and notification and releases the wake lock before finishing.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.service.TimerNotification;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.utils.WakeLockUtil;

import app.core.AppContextHolder;

/**
 * 桌面提示框，用于任务的开始和结束提示
 * 
 */
public class TimeLineReminderActivity extends BaseActivity {
    public TimerNotification timerNotification = null;
    public AlarmManager alarmManager = null;
    public TimeLineDao timeLineDao = null;
    public TimeLine timeLine = null;
    public PowerManager.WakeLock wakeLock = null;
    public SubTaskDao subTaskDao = null;
    /**
     * True when the task was found under reminderId - 1, which switches the title text to the end
     * wording.
     */
    public boolean endReminder = false;
    // 提醒提示id
    public Long reminderId = null;

    /**
     * Left empty so the system back action does not close the dialog by default; the back key is
     * handled in onKeyDown instead.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Resets the configuration to defaults on every call, so values such as font scale fall back
     * to 1 and the dialog text does not follow the user's display settings.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let the dialog wake the screen and appear above the keyguard, then keep the
        // screen on while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.timeline_reminder_desktop_dialog_layout);

        // android系统事件:(监听home键)
        IntentFilter homefilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Both receivers are registered before any early finish below, so onDestroy can always
        // unregister them.
        registerReceiver(closeDialogReceiver, homefilter);
        // 任务开始结束不同类型广播
        IntentFilter typeFilter = new IntentFilter(Constant.TIMELINE_REMIND_TYPE_ACTION);
        registerReceiver(timeUpReceiver, typeFilter);

        timerNotification = new TimerNotification(this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        timeLineDao = MyApplication.getDaoSession(this).getTimeLineDao();
        subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();

        Utils.syncTimeLineTableOption();

        // -2 is the default when the extra cannot be read as a long, and it ends the activity
        // without showing anything.
        if ( getIntent().hasExtra("com.melvovo.app.timeline_reminder_intent_key")) {
            reminderId = getIntent().getLongExtra("com.melvovo.app.timeline_reminder_intent_key", -2L);
            if (reminderId == -2L) {
                finish();
                return;
            } else {
                timeLine = Utils.getTimeLineByKey(reminderId);
                endReminder = false;
                // 假如无法获得reminderId只能获得reminderId-1，应该是任务结束提醒
                if (timeLine == null) {
                    timeLine = Utils.getTimeLineByKey(reminderId - 1);
                    endReminder = true;
                }
            }
            if (timeLine == null) {
                finish();
                return;
            }
            // 如果是6.0以上的则需要检查一下权限
            if (Build.VERSION.SDK_INT >= 23) {
                // The overlay permission screen is opened with request code 10, but the dialog is
                // still built whether or not permission is granted.
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(
                            new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())), 10);
                }
            }
        } else {
            finish();
            return;
        }
        TextView tv = (TextView) findViewById(R.id.tl_desktop_title_name);
        // 加入这句话，中文也加粗
        tv.getPaint().setFakeBoldText(true);
        if (!endReminder) {
            tv.setText("事件开始提醒");
        } else {
            tv.setText("事件结束提醒");
        }
        TextView taskNameTv = (TextView) findViewById(R.id.desktop_task_name_view);
        taskNameTv.setText(timeLine.getTlName());
        TextView taskDescTv = (TextView) findViewById(R.id.desktop_task_desc_view);
        taskDescTv.setText(timeLine.getTlDesc());
        TextView taskTypeTv = (TextView) findViewById(R.id.desktop_task_type_view);

        // The second label key selects a category pair shown as "category/subcategory". If no
        // entry is found, the text falls back to the unclassified label.
        WheelViewData type = Utils.getWheelViewDataByLabelKey(timeLine.getSecondLabelKey());
        if (type != null) {
            taskTypeTv.setText(type.getCategory() + "/" + type.getSubCategory());
        } else {
            taskTypeTv.setText("尚未分类");
        }

        TextView taskReminderDateTv = (TextView) findViewById(R.id.desktop_task_reminder_date_view);
        taskReminderDateTv.setText(timeLine.getTlName());
        ImageView desktopCloseDialogIv = (ImageView) findViewById(R.id.desktop_close_dialog);
        desktopCloseDialogIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close steps run only when Utils.isFastClick() returns true; otherwise the
                // tap is ignored.
                if (!Utils.isFastClick()) {
                    return;
                }
                // The alarm, the notification and the wake lock are all keyed or held for this
                // reminder, so each is released before the dialog closes.
                cancelAlarm(AppContextHolder.getContext(), reminderId);
                TimerNotification.cancelNotification(reminderId);
                WakeLockUtil.releaseWakeLock(TimeLineReminderActivity.this);
                finish();
            }
        });
    }

    /**
     * Any broadcast with the remind-type action cancels this reminder's notification and closes
     * the dialog, whether it is a start or an end reminder.
     */
    public BroadcastReceiver timeUpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 取消通知栏
            if (!endReminder) {
                TimerNotification.cancelNotification(reminderId);
            } else {
                TimerNotification.cancelNotification(reminderId);
            }
            finish();
        }
    };

    private void cancelAlarm(Context context, Long id) {
        Intent intent = new Intent(context, TimeLineReminderActivity.class);
        // The id is cut to an int for the request code. With flags 0, getBroadcast returns a
        // matching PendingIntent, and AlarmManager.cancel removes alarms whose intent matches it.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), id.intValue(),
                intent, 0);
        alarmManager.cancel(sender);
    }

    /**
     * home键监听
     */
    public BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        /** 系统点击home键 */
        public String reasonExtra = "reason";
        public String homeKey = "homekey";
        public String recentAppsKey = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system sends the reason extra with this action. Pressing home closes the dialog,
            // while the recent-apps reason leaves it open.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtra);
                if (TextUtils.equals(reason, homeKey)) {
                    finish();
                } else if (TextUtils.equals(reason, recentAppsKey)) {
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        if (timeUpReceiver != null) {
            unregisterReceiver(timeUpReceiver);
        }
        // The notification helper and the wake lock are released here as well, so they do not
        // outlive the dialog even when it closes through a receiver or the back key.
        timerNotification.unregisterReceivers();
        WakeLockUtil.releaseWakeLock(this);
        // This flag is cleared here rather than in onStop, so it stays true while the dialog is
        // merely hidden.
        Constant.isTimeLineReminderShowing = false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the dialog and returns false. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new reminder intent reaching the running dialog acquires the wake lock again, but it
        // does not reload the task or its views.
        WakeLockUtil.acquireWakeLock(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Constant.isTimeLineReminderShowing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
