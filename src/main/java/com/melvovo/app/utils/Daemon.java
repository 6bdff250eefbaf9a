package com.melvovo.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 守护：按固定间隔重复启动服务，服务被系统回收后会被再次拉起
 */
public class Daemon {

    /**
     * @param serviceClass    要保持运行的服务（API 26 起以前台服务方式启动，服务需调用 startForeground）
     * @param intervalSeconds 间隔秒数
     */
    public static void run(Context context, Class<?> serviceClass, int intervalSeconds) {
        Intent intent = new Intent(context, serviceClass);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, 0, intent, flags);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent, flags);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = intervalSeconds * 1000L;
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,
                interval, pendingIntent);
    }
}
