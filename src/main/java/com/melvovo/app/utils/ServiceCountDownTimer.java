package com.melvovo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台倒计时类 (countDownStrTime)
 *  1、创建时读取保存的 上次的倒计时开始时间 和 相应的最大倒计时数，
 *     并每秒计算一次剩余时间，未结束时通过监听回调当前倒计时值
 *  2、当倒计时开始和结束时保存 开始计时，倒计时最大值
 */

public class ServiceCountDownTimer {

    /**
     *  倒计时最大值
     *   (默认 -1,表示 当前没有计倒计时)
     */
    public int maxDownValue = -1;

    /**
     *   开始倒计时的时间
     *   (默认 -1,表示 当前没有计倒计时)
     */
    public long startBaseTimeValue = -1;

    //倒计时的字符串
    public String countDownStrTime;
    //倒计时的秒数
    public int totalLastSecondTime;

    public Context mContext;
    public SharedPreferences spSaveCountDownValue;
    public SharedPreferences.Editor editor;

    /**
     * 倒计时 计时器
     */
    public Timer countDownTimer = null;

    /** 倒计时 值 */
    public final String MAX_COUNT_DOWN_VALUE = "max_count_down_value";

    /**  倒计时 开始 时间值 */
    public final String START_BASE_TIME_VALUE = "start_base_time_value";

    /**  倒计时 保存的 文件 */
    public final String SERVICE_COUNT_DOWN_TIMER = "service_count_down_timer";

    /**  倒计时 是否超时 */
    public final String IS_COUNT_DOWN_TIME_OUT = "is_count_down_time_out";
    /**
     * Called from the Timer's own thread, not the main thread.
     */
    public ServiceCountDownClockListener timeProgressListener;

    /**
     * 构造方法
     *   1、读取保存的 上次的倒计时开始时间 和 相应的最大倒计时数，并启动每秒一次的计时器
     *
     * @param context 上下文
     */
    public ServiceCountDownTimer(Context context) {
        this.mContext = context;
        countDownTimer = new Timer();

        // Values persist in a private preferences file, so a countdown started earlier resumes
        // after a restart.
        spSaveCountDownValue = mContext.getSharedPreferences(
                SERVICE_COUNT_DOWN_TIMER, Context.MODE_PRIVATE);

        // The saved state is reloaded before scheduling, so the first tick already sees it.
        reloadCountDownTimer();

        // The first tick comes after one second, then one every second.
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                countDownClock();
            }
        }, 1000, 1000);
    }

    // 数字转成两位字符串
    public String convertNumTwoStr(int value) {
        String rt = "";

        // Values up to 9 get a leading zero, e.g. 7 gives "07" and 12 gives "12".
        if (value <= 9) {
            rt = "0" + String.valueOf(value);
        } else if (value > 9) {
            rt = String.valueOf(value);
        }

        return rt;
    }

    /**
     *  计算一次倒计时并回调当前值
     */
    public void countDownClock() {

        //开始倒计时才计时,或者倒计时未到最大值
        if (startBaseTimeValue != -1
                && maxDownValue != -1) {

            //最大倒计时秒数
            int maxLastSecondTime = maxDownValue * 60;
            //组装时钟的倒计时值
            long passTime = System.currentTimeMillis()
                    - startBaseTimeValue;
            // maxDownValue is in minutes. Example: max 25 with 90 s passed gives 1500 - 90 = 1410
            // s, shown as "23:30".
            totalLastSecondTime = maxLastSecondTime
                    - (int) (passTime / 1000);

            // After zero, ticks return without calling the listener, so the last shown value
            // stays.
            if (totalLastSecondTime < 0) {
                return;
            }else {
                // Minutes are taken modulo 60, so hours wrap: 3700 s is shown as "01:40".
                countDownStrTime =
                        convertNumTwoStr(totalLastSecondTime / 60%60)
                                + ":"
                                + convertNumTwoStr(totalLastSecondTime % 60);

            }

            // A listener must be set before an active countdown ticks, because it is called
            // without a null check.
            timeProgressListener.onCountDownProgress(countDownStrTime);

        }

    }

    /**
     * 获取 倒计时计时器 是否存在
     * @return true: 计时器已创建
     *          false: 计时器不存在
     */
    public boolean getCountDownTimerState(){
        return countDownTimer != null;
    }

    /**
     * 获取 最大倒计时值
     * @return 最大倒计时值
     */
    public int getMaxCountDownValue() {
        return maxDownValue;
    }

    /**
     * 新建 倒计时 计时器
     */
    public void newCountDownTimer() {
        countDownTimer = new Timer();

        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                countDownClock();
            }
        }, 1000, 1000);


    }


    /**
     * 重新加载 保存的 倒计时
     */
    public void reloadCountDownTimer() {

        //还原 倒计时 参数
        maxDownValue = spSaveCountDownValue.getInt(
                MAX_COUNT_DOWN_VALUE, -1);
        // -1 is the default for both when nothing is saved, meaning no countdown is running.
        startBaseTimeValue = spSaveCountDownValue.getLong(
                START_BASE_TIME_VALUE, -1);
    }

    /**
     * 设置 倒计时 最大值
     * @param newMaxCountDownValue 新的 最大值
     */
    public void setMaxCountDownValue(int newMaxCountDownValue) {
        // This changes only the in-memory value, and nothing is saved.
        this.maxDownValue = newMaxCountDownValue;
    }

    /**
     * 开始倒计时 并 保存开始时间和倒计时值
     * @param newMaxCountDownValue 新的 最大值
     */
    public void startCountDownTimer(int newMaxCountDownValue) {

        //开始计时时间
        startBaseTimeValue = System.currentTimeMillis();
        // Both values are written with commit(), which writes synchronously.
        this.maxDownValue = newMaxCountDownValue;

        //保存设置
        editor = spSaveCountDownValue.edit();
        editor.putInt(MAX_COUNT_DOWN_VALUE, this.maxDownValue);
        editor.putLong(START_BASE_TIME_VALUE, this.startBaseTimeValue);
        // 提交所有保存的数据
        editor.commit();


    }

    public void saveCountDownTimer() {

    }

    /**
     * 停止 倒计时 并 清除 保存的倒计时值
     */
    public void stopCountDownTimer() {

        // -1 in both fields stops ticks from reporting, and saving -1 keeps a restart from
        // resuming.
        startBaseTimeValue = -1;
        this.maxDownValue = -1;

        //保存设置
        editor = spSaveCountDownValue.edit();
        editor.putInt(MAX_COUNT_DOWN_VALUE, -1);
        editor.putLong(START_BASE_TIME_VALUE, -1);
        // 提交所有保存的数据
        editor.commit();
    }

    /**
     * 设置 倒计时进度监听
     * @param countDownClockListener 设置  监听接口
     */
    public void setCountDownClockListener(ServiceCountDownClockListener countDownClockListener) {
        this.timeProgressListener = countDownClockListener;
    }

    public interface ServiceCountDownClockListener {

        // 获取 当前 倒计时 值
        void onCountDownProgress(String strTime);

    }

}
