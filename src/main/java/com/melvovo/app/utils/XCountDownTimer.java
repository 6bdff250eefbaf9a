/*
 * Runs a countdown measured in minutes, with its start time and length stored in SharedPreferences
 * so a new instance picks it up. A Timer thread calls countDownClock every second, works out the
 * time left from the wall clock and reports "MM:SS" to the listener. Start, restart and stop
 * change the stored values, and -1 marks that no countdown is running.
 */
package com.melvovo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class XCountDownTimer {

    // Timer
    public Timer countDownTimer;
    // 倒计时的最大值
    public int maxDownValue = -1;
    // 开始时间
    public long startBaseTimeValue = -1;
    // SP保存所有用到的全局变量
    public SharedPreferences spSaveCountDownValue;
    public SharedPreferences.Editor editor;
    public CountDownClockListener timeProgressListener;
    /**
     * Seconds left at the last tick; this can go negative once the end has passed.
     */
    public int totalLastSecondTime;
    public Context mContext;
    /**
     * Saved state is reloaded before the task is scheduled, so the first tick, one second later,
     * already sees a running countdown.
     */
    public XCountDownTimer(Context c){
        mContext = c;
        countDownTimer = new Timer();
        spSaveCountDownValue = mContext.getSharedPreferences("xzbb_count_down_timer",Context.MODE_PRIVATE);
        reloadCountDownTimer();
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the listener is also called there.
                countDownClock();
            }
        },1000,1000);
    }
    // 倒计时最大值（分钟）的存储键
    public final String MAX_COUNT_DOWN_VALUE = "max_count_down_value";
    public String countDownStrTime;
    public interface CountDownClockListener {
        void onCountDownProgress(String strTime);
    }

    // 将1-9的数字变成两个字的形式，便于显示时间
    public String convertNumTwoStr(int num)
    {
        String twoStr;
        if(num <= 9)
            twoStr = "0" +String.valueOf(num);
        else if(num > 9)
            twoStr = String.valueOf(num);
        else
            twoStr = "";
        return twoStr;
    }

    /**
     *  时间是具体实际的一分钟
     */
    public void countDownClock() {
        if(startBaseTimeValue != -1 && maxDownValue!= -1){
            int passTimeSecond;
            // 获取当前时间
            long currentTime = System.currentTimeMillis();
            // 计算得到当前的时间长度
            passTimeSecond = (int) ((currentTime - startBaseTimeValue) / 1000);
            // Example: 25 minutes with 70 seconds passed gives 1500 minus 70, which is 1430
            // seconds and shows as "23:50". At exactly zero "00:00" is still reported; below zero
            // nothing is reported.
            totalLastSecondTime = maxDownValue * 60 - passTimeSecond;
            if (totalLastSecondTime < 0)
                return;
            // Minutes are taken modulo 60, so 5400 seconds left shows as "30:00".
            countDownStrTime = convertNumTwoStr((totalLastSecondTime / 60) % 60 )+ ":" + convertNumTwoStr(totalLastSecondTime % 60);
            // The listener must be set before a countdown runs, because it is called without a
            // null check.
            timeProgressListener.onCountDownProgress(countDownStrTime);
        }
    }

    public void saveCountDownTimer() {

    }

    public void reloadCountDownTimer() {
        // Missing keys default to -1, so with nothing saved the timer starts idle.
        maxDownValue = spSaveCountDownValue.getInt(MAX_COUNT_DOWN_VALUE,-1);
        startBaseTimeValue = spSaveCountDownValue.getLong("start_base_time_value",-1);
    }

    public void restartCountDownTimer(int newDownTime){
        // Only the length changes and the start time stays, so time already passed counts against
        // the new length: started 10 minutes ago, a restart with 30 leaves 20.
        maxDownValue = newDownTime;
        editor = spSaveCountDownValue.edit();
        editor.putInt(MAX_COUNT_DOWN_VALUE,maxDownValue);
        editor.commit();
    }

    public void startCountDownTimer(int downTime){
        startBaseTimeValue = System.currentTimeMillis();
        maxDownValue = downTime;
        editor = spSaveCountDownValue.edit();
        editor.putInt(MAX_COUNT_DOWN_VALUE,maxDownValue);
        editor.putLong("start_base_time_value",startBaseTimeValue);
        // commit writes synchronously, so the values are saved before this returns.
        editor.commit();
    }

    public void stopCountDownTimer() {
        // Storing the -1 markers keeps a later reload idle as well.
        startBaseTimeValue = -1;
        maxDownValue = -1;
        editor = spSaveCountDownValue.edit();
        editor.putInt(MAX_COUNT_DOWN_VALUE,maxDownValue);
        editor.putLong("start_base_time_value",startBaseTimeValue);
        editor.commit();
    }

    /**
     * These setters change memory only and save nothing.
     */
    public void setStartBaseTimeValue(long startBaseTimeValue) {
        this.startBaseTimeValue = startBaseTimeValue;
    }

    public void setMaxCountDownValue(int maxCountDownValue) {
        this.maxDownValue = maxCountDownValue;
    }

    public void setCountDownClockListener(CountDownClockListener timeProgressListener) {
        this.timeProgressListener = timeProgressListener;
    }

    public int getMaxCountDownValue() {
        return maxDownValue;
    };

}
