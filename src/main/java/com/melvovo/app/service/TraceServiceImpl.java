package com.melvovo.app.service;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.xdandroid.hellodaemon.AbsWorkService;
import com.melvovo.app.utils.EventBusUtils;
import com.melvovo.app.utils.Utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import app.core.WebDavConfig;
import org.greenrobot.eventbus.Subscribe;
import io.reactivex.Observable;
import app.core.AppLog;
import app.core.AppContextHolder;
import app.core.EventBusProvider;

import org.greenrobot.eventbus.ThreadMode;

public class TraceServiceImpl extends AbsWorkService
{

    //是否 任务完成, 不再需要服务运行?
    public static boolean stopRequested = false;

    public static Disposable timerDisposable;

    /**
     * 停止服务
     */
    public static void stopTracing()
    {
        // The flag is set before the timer is disposed. The null check covers the case where
        // startWork never started a timer.
        stopRequested = true;

        //取消定时采集
        if (TraceServiceImpl.timerDisposable != null)
        {
            TraceServiceImpl.timerDisposable.dispose();
        }

        //不用等了，直接关闭
        TraceServiceImpl.cancelJobAlarmSub();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId)
    {
        // 定时采集是否正在运行
        return TraceServiceImpl.timerDisposable != null && !TraceServiceImpl.timerDisposable.isDisposed();
    }

    @Override
    public void onServiceKilled(Intent intent)
    {
        AppLog.logFormat("保存数据到磁盘。");
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId)
    {
        return stopRequested;
    }

    @Override
    public IBinder onBind(Intent intent, Void v)
    {
        return null;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId)
    {
        AppLog.logFormat("检查磁盘中是否有上次销毁时保存的数据");

        // 注册事件订阅
        EventBusProvider.getDefault().register(this);

        // 启动计时服务与锁屏计时服务
        Intent intentService = new Intent(AppContextHolder.getContext(), TimerService.class);
        // From Android O, startForegroundService is used. Those services must then call
        // startForeground within a short time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            this.startService(intentService);
            this.startService(new Intent(AppContextHolder.getContext(), LockScreenTimingService.class));
        } else
        {
            this.startForegroundService(intentService);
            this.startForegroundService(new Intent(AppContextHolder.getContext(), LockScreenTimingService.class));
        }

        //从现在开始创建一个十秒钟后开始的间隔采集，每十秒钟采集一次
        TraceServiceImpl.timerDisposable = Observable.interval(10L, TimeUnit.SECONDS).
                doOnComplete(() ->
                {//结束
                    AppLog.logFormat("保存数据到磁盘。");
                    TraceServiceImpl.cancelJobAlarmSub();
                }).
                subscribe((_count) ->
                {//每10秒观察一次
                    AppLog.logFormat("每 10 秒采集一次数据... count = " + _count);
                    // Ticks come every 10 s, so 18 ticks = 180 s = 3 minutes. _count 18 logs
                    // saveCount 0 and 36 logs 1. _count 0 never saves.
                    if (_count > 0 && _count % 18 == 0)
                    {//每隔三分钟保存一次数据
                        AppLog.logFormat("保存数据到磁盘。 saveCount = " + (_count / 18 - 1));
                    }
                });
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId)
    {
        // 取消事件订阅
        EventBusProvider.getDefault().unregister(this);
        // stopWork also calls stopTracing, so stopRequested is still true afterwards.
        TraceServiceImpl.stopTracing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusUtils.WebDavAutoBackupEvent event)
    {
        //如果 WebDav 自动备份的开关是开启状态, 则自动备份
        WebDavConfig config = new WebDavConfig(AppContextHolder.getContext());
        if (config.isAutoBackupEnabled())
        {
            //先压缩
            Utils.zipAllBackupDatas();

            //再备份
            Utils.backupDataOption();
        }
    }
}
