package com.melvovo.app.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class WakeReceiver extends BroadcastReceiver
{

    public static final String TAG = WakeReceiver.class.getSimpleName();

    /**
     * Both inner services use this ID, so they share one foreground notification slot.
     */
    public static final int NOTIFICATION_ID = -1111;

    public static String getTag()
    {
        return TAG;
    }

    /**
     * Must equal the action that GrayService's alarm broadcasts.
     */
    public static final String ACTION_WAKE = "com.wake.gray";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts with any other action are ignored.
        if (ACTION_WAKE.equals(intent.getAction()))
        {
            context.startService(new Intent(context, WakeNotifyService.class));
        }
    }

    public static class WakeNotifyService extends Service
    {
        @Override
        public IBinder onBind(Intent intent)
        {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate()
        {
            WakeReceiver.getTag();
            super.onCreate();
        }

        @Override
        public void onDestroy()
        {
            WakeReceiver.getTag();
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            WakeReceiver.getTag();

            if (Build.VERSION.SDK_INT < 18)
            {
                startForeground(NOTIFICATION_ID, new Notification());//API < 18 ，此方法能有效隐藏Notification上的图标
            } else
            {
                // From API 18 the inner service is started and enters foreground under the same
                // ID, then stops itself.
                startService(new Intent(this, WakeGrayInnerService.class));
                startForeground(NOTIFICATION_ID, new Notification());
            }

            // START_STICKY asks the system to recreate the service after it is killed.
            return START_STICKY;
        }

    }

    public static class WakeGrayInnerService extends Service
    {
        @Override
        public IBinder onBind(Intent intent)
        {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate()
        {
            WakeReceiver.getTag();
            super.onCreate();
        }

        @Override
        public void onDestroy()
        {
            WakeReceiver.getTag();
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId)
        {
            WakeReceiver.getTag();

            // Takes foreground under the shared NOTIFICATION_ID with an empty Notification, then
            // stops itself straight away.
            startForeground(NOTIFICATION_ID, new Notification());
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }
    }
}
