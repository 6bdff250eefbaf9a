package com.melvovo.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.melvovo.app.activity.TomatoClockScreenActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.Utils;

/**
 * 锁屏计时服务：番茄钟进行中（工作、短休息、长休息）锁屏时，打开番茄时钟工作屏幕界面。
 * 由通用设置中的"锁屏计时"开关（tomato_clock_screend_activity_value）控制。
 */
public class LockScreenTimingService extends Service {

    public static final int NOTIFICATION_ID = 6666666;
    public static final String CHANNEL_ID = "lock_screen_timing";

    public SharedPreferences settingsPrefs = null;

    // 锁屏广播接收器
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!settingsPrefs.getBoolean("tomato_clock_screend_activity_value", true)) {
                return;
            }
            // 只有番茄钟在进行中才显示
            if (Utils.getWorkTypeValue() != 1) {
                return;
            }
            Constant.TomatoClockState state = Utils.valueOf(Utils.getTomatoWorkState());
            if (state == Constant.TomatoClockState.TOMATO_ON_WORKING
                    || state == Constant.TomatoClockState.TOMATO_ON_SHORT_REST
                    || state == Constant.TomatoClockState.TOMATO_ON_LONG_REST) {
                Intent screenIntent = new Intent(context, TomatoClockScreenActivity.class);
                screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(screenIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // 以 startForegroundService 启动时必须尽快调用 startForeground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "锁屏计时",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("锁屏计时")
                    .setContentText("锁屏时显示番茄时钟")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }

        settingsPrefs = getSharedPreferences(Constant.GENERAL_SETTINGS_PREFS, MODE_PRIVATE);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
