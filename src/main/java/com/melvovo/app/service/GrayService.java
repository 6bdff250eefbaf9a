package com.melvovo.app.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Start-only service: onBind throws, so binding is not supported. Each start sets the repeating
 * wake alarm again.
 */
public class GrayService extends Service
{
    public static final String TAG = GrayService.class.getSimpleName();

    public static final int FOREGROUND_NOTIFICATION_ID = -1001;

    public static final int PENDING_REQUEST_CODE = 6666;

    /**
     * 5 * 60 * 1000 = 300000 ms. An inexact repeating alarm may be batched by the system, so the
     * real gap can be longer.
     */
    public static final int REPEAT_INTERVAL_MS = 5 * 60 * 1000; // 5 分钟

    public static String getTag()
    {
        return TAG;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // From API 18 the inner service is also started. Below 18 nothing else is started here.
        if (Build.VERSION.SDK_INT >= 18)
        {
            startService(new Intent(this, GrayInnerService.class));
        }

        // 定时发送唤醒广播
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        // Must equal WakeReceiver.ACTION_WAKE, or the alarm's broadcast reaches no receiver.
        alarmIntent.setAction("com.wake.gray");
        // The fixed request code plus FLAG_UPDATE_CURRENT gives every start the same
        // PendingIntent, so the alarm is replaced, not added again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                PENDING_REQUEST_CODE, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The first trigger is the current time, so a broadcast fires right after each start.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                REPEAT_INTERVAL_MS, pendingIntent);

        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    public static class GrayInnerService extends Service
    {
        @Override
        public IBinder onBind(Intent intent)
        {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate()
        {
            GrayService.getTag();
            super.onCreate();
        }

        @Override
        public void onDestroy()
        {
            GrayService.getTag();
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            GrayService.getTag();

            // Enters foreground with an empty Notification under this ID, then stops itself
            // straight away.
            startForeground(FOREGROUND_NOTIFICATION_ID, new Notification());
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }
    }

}
