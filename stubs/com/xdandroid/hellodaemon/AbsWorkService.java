// Stand-in for HelloDaemon's com.xdandroid.hellodaemon.AbsWorkService (library not served): a Service that starts its work unless told to stop; the library's member names, as service/TraceServiceImpl calls and overrides them.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻工作服务。每次 onStartCommand：若 shouldStopService(...) 为 true（应停止），调用 stopWork(...) 停止工作并结束服务；
 * 否则若 isWorkRunning(...) 不为 true（工作未在运行），调用 startWork(...) 开始工作。
 * onBind 交给 onBind(..., null)，服务销毁时调用 onServiceKilled(...) 保存数据。cancelJobAlarmSub() 直接结束正在运行的服务。
 */
public abstract class AbsWorkService extends Service {

    /** 正在运行的服务实例（onCreate 到 onDestroy 之间）。 */
    private static AbsWorkService running;

    /** 最近一次启动服务的 Intent，交给 onServiceKilled(...)。 */
    private Intent lastIntent;

    /** 工作是否正在运行。 */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    /** 是否应停止服务。 */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    /** 开始工作。 */
    public abstract void startWork(Intent intent, int flags, int startId);

    /** 停止工作。 */
    public abstract void stopWork(Intent intent, int flags, int startId);

    /** 绑定服务时返回的 IBinder。 */
    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    /** 服务被销毁，保存数据。 */
    public abstract void onServiceKilled(Intent rootIntent);

    /** 结束正在运行的服务（没有在运行的服务时什么也不做）。 */
    public static void cancelJobAlarmSub() {
        if (running != null) {
            running.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastIntent = intent;
        if (Boolean.TRUE.equals(shouldStopService(intent, flags, startId))) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(isWorkRunning(intent, flags, startId))) {
            startWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onDestroy() {
        onServiceKilled(lastIntent);
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }
}
