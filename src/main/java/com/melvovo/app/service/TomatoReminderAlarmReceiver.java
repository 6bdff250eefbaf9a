package com.melvovo.app.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.melvovo.app.activity.TomatoReminderActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.PlaySoundUtil;

import app.core.AppContextHolder;

/**
 * 番茄停止提醒广播接收器.
 */
public class TomatoReminderAlarmReceiver extends BroadcastReceiver
{
    public Context context = null;

    /**
     * Stops the alarm sound when ACTION_STOP_CLOCK arrives. Once registered, it keeps running
     * after onReceive returns.
     */
    public BroadcastReceiver clockStopReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            // 停止闹钟.
            PlaySoundUtil.getInstance().stopClock();
        }
    };

    /**
     * On ACTION_TOMATO_REMINDER_UNREGISTER it unregisters itself and clockStopReceiver.
     */
    public BroadcastReceiver selfRemovalReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context arg0, Intent arg1)
        {
            // 取消广播注册.
            AppContextHolder.getContext().unregisterReceiver(TomatoReminderAlarmReceiver.this.clockStopReceiver);
            AppContextHolder.getContext().unregisterReceiver(
                    TomatoReminderAlarmReceiver.getSelfRemovalReceiver(TomatoReminderAlarmReceiver.this));
        }
    };

    /**
     * Lets the anonymous receiver reach its own instance through the outer object.
     */
    public static BroadcastReceiver getSelfRemovalReceiver(TomatoReminderAlarmReceiver receiver)
    {
        return receiver.selfRemovalReceiver;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        // 解锁屏幕
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();

        // 点亮屏幕
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright");
        wakeLock.acquire();
        // 释放
        wakeLock.release();

        PlaySoundUtil.getInstance().playSound();

        // 注册自毁广播
        AppContextHolder.getContext().registerReceiver(selfRemovalReceiver,
                new IntentFilter(Constant.ACTION_TOMATO_REMINDER_UNREGISTER));

        // 注册停止闹钟广播
        AppContextHolder.getContext().registerReceiver(clockStopReceiver,
                new IntentFilter(Constant.ACTION_STOP_CLOCK));

        // Errors while clearing notifications are ignored, so the broadcast and the activity
        // launch below still run.
        try
        {
            TimerNotification.cancelTomatoRecord();

            // 清除闭合计时器通知
            TimerNotification.getNotificationManager().cancel(TimerNotification.TIMER_NOTIFICATION_ID);
        } catch (Exception e)
        {
        }

        // 发送番茄提醒广播
        Intent message2 = new Intent(Constant.ACTION_TOMATO_REMINDER_ARRIVED);
        this.context.sendBroadcast(message2);

        // 打开番茄停止叫醒界面
        Intent intent2 = new Intent(context, TomatoReminderActivity.class);
        // NEW_TASK is needed because the context of a receiver is not an Activity.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
        kl.reenableKeyguard();

    } // func onReceive() end.

}
