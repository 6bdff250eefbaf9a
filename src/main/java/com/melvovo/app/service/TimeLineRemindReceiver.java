package com.melvovo.app.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.melvovo.app.activity.TimeLineReminderActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.PlaySoundUtil;

import app.core.AppContextHolder;

/**
 * 时间轴提醒广播接收器.
 *
 */
public class TimeLineRemindReceiver extends BroadcastReceiver
{
    public static MediaPlayer mediaPlayer = null;

    public SharedPreferences preferences = null;

    public Long reminderId = -1L;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        preferences = AppContextHolder.getContext().getSharedPreferences(
                Constant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        // 解锁屏幕
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();

        // 点亮屏幕
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Acquired and released at once: this only wakes the screen and does not keep it on.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright");
        wakeLock.acquire();
        // 释放
        wakeLock.release();

        // 播放提醒音乐.
        PlaySoundUtil.getInstance().playSound();

        // If the extra is missing this is -1, and -1 is still passed to the notification and the
        // activity.
        reminderId = intent.getLongExtra("com.melvovo.app.timeline_reminder_intent_key", -1L);
        TimerNotification.showTimeLineReminder(reminderId);

        // 打开计划提醒叫醒界面
        Intent intent2 = new Intent(context, TimeLineReminderActivity.class);
        // Uses the same key as the incoming intent, so the activity reads the id the same way.
        intent2.putExtra("com.melvovo.app.timeline_reminder_intent_key", reminderId);
        // NEW_TASK is needed because the context of a receiver is not an Activity.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
        kl.reenableKeyguard();

    } // func onReceive() end.

}
