package com.melvovo.app.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ab.util.AbLogUtil;
import com.melvovo.app.activity.MoringDiaryActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.PlaySoundUtil;

import app.core.AppContextHolder;

/**
 * 晨间日记提醒广播接收器
 *
 */
public class MorningDiaryReceiver extends BroadcastReceiver
{
    public PowerManager.WakeLock wakeLock = null;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 解锁屏幕
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled before the screen is woken below.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();

        // 点亮屏幕
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. It is released at
        // once, so the screen is only woken, not held on.
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright");
        lock.acquire();
        // 释放
        lock.release();

        AbLogUtil.e("xzbb", "................收到了晨间日记广播提醒........................");

        PlaySoundUtil.getInstance().playSound();

        // 发送晨间日记提醒广播
        Intent message = new Intent(Constant.ACTION_MORNING_DIARY_REMIND);
        // Sent through the application context, not the receiver's context.
        AppContextHolder.getContext().sendBroadcast(message);

        String channelTitle = "晨间日记提醒铃声到啦~";
        String channelContent = "点我开始使用晨间日记强大的能力";
        TimerNotification.showCustomNotification(channelTitle, channelContent, MoringDiaryActivity.class, true,
                5555555);
        kl.reenableKeyguard();
    } // func onReceive end.
}
