/*
 * Shows the full-screen pomodoro screen for the phase saved in `Utils`: the task name, a countdown
 * ring and text, today's solar and lunar date, and buttons for stopping, returning, keeping the
 * screen on and choosing background sound. `loadTomatoState` reads the saved task, phase, phase
 * start time and phase length. It then posts `progressUpdater`, which recomputes the time left
 * once a second from the wall clock until `timerRunning` is cleared. A
 * `TOMATO_STATE_UPDATED_ACTION` broadcast repeats that load while the screen is open, and a
 * `FINISH_TOMATO_SCREEN_ACTION` broadcast closes it. The static accessor methods give the
 * anonymous listeners and the runnable access to this instance's fields, and the phase start time
 * and phase are held in static fields.
 */
package com.melvovo.app.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TomatoWorkerDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.service.TomatoReminderAlarmReceiver;
import com.melvovo.app.utils.Lunar;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.MotivationQuotes;

/**
 * 番茄时钟工作屏幕界面
 */

public class TomatoClockScreenActivity extends BaseActivity
        implements GestureDetector.OnGestureListener, View.OnTouchListener {
    public RelativeLayout backgroundLayout = null; //背景布局
    public TextView solarCalendarView = null; //显示公历日历视图
    public TextView lunarCalendarView = null; //显示农历日历视图
    /**
     * Set to the "yyyy/MM/dd" pattern in `onCreate`; its output is split on "/" to build the
     * month-day text and is also passed to `Utils.getWeekOfDate`.
     */
    public SimpleDateFormat dateFormat = null;
    public TextView tomatoStateView = null;
    /**
     * Its maximum is the phase length in seconds and its progress is the seconds left, so the ring
     * shrinks toward 0 as the phase runs.
     */
    public RoundProgressBar roundProgressBar = null;
    public TextView workingTimeView = null;
    public TextView taskNameView = null;
    public TextView taskDescView = null;
    public Button stopButton = null;
    public Button returnButton = null;
    public Button keepScreenButton = null;
    public Button bkMusicButton = null;
    public GestureDetector gestureDetector = null;
    public TomatoStateReceiver workStateReceiver = null;
    /**
     * While true, `progressUpdater` re-posts itself every second; `loadTomatoState` sets it for
     * the work and rest phases and `stopTomato` clears it.
     */
    public boolean timerRunning = false;
    /**
     * Mirrors the `KEEP_SCREEN_ON` preference; it is read in `onCreate` and flipped, then saved,
     * by the keep-screen button.
     */
    public boolean keepScreenOn = false;
    public Handler handler = new Handler();
    public Timer timer = null;
    /**
     * Static, so every instance shares the value last read by `loadTomatoState`; `progressUpdater`
     * measures elapsed time from it in milliseconds.
     */
    public static long workStateStartTime; //工作状态的开始时间
    /**
     * Length of the current phase in minutes, taken from the work, short-rest or long-rest
     * setting; the timeout and stop states leave the previous value in place.
     */
    public int tomatoMinutes = 0;
    /**
     * Static and shared by all instances; overwritten on each `loadTomatoState` call from the
     * saved integer state.
     */
    public static Constant.TomatoClockState tomatoClockState;//番茄时钟状态
    /**
     * Replaced by the task looked up from the saved match key; a null lookup makes `onCreate`
     * finish the screen and makes `progressUpdater` do nothing.
     */
    public Tasks task = null;
    public TomatoWorkerDao tomatoWorkerDao = null;
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor editor = null;
    /**
     * True only in the work phase; it decides whether the WORK_ or the REST_ background-music keys
     * are read and written.
     */
    public boolean working = false;
    public ConfirmDialog stopConfirmDialog = null;
    /**
     * The list position (0 to 6) of the last sound picked in the sound dialog; 0 means mute, and
     * `onDismiss` uses it to choose the control value and the icon.
     */
    public int soundIndex = 0;
    /**
     * When true, the dialog's dismiss listener does nothing; only the list picks 0 to 5 set it to
     * false.
     */
    public boolean soundDialogCancelled = true;


    /**
     * 番茄钟现实活动状态广播接收器
     */
    public class TomatoStateReceiver extends BroadcastReceiver {
        /**
         * Pending ticks are removed before the reload because `loadTomatoState` posts a new tick
         * for running phases; without the removal, every broadcast would add another chain and the
         * display would update several times a second.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //重新更新番茄钟进入屏幕界面
            handler.removeCallbacks(progressUpdater);
            loadTomatoState();
            // The maximum is reset because the new phase can have a different length, for example
            // 25 minutes of work giving 1500 and 5 minutes of rest giving 300.
            roundProgressBar.setMax(tomatoMinutes * 60);
            updateBkMusicIcon(); //更新背景音乐状态图标
            refreshTaskDescText(); //刷新任务任务动态描述文字
        }
    }

    /**
     * 刷新任务描述文字
     */
    private void refreshTaskDescText() {
        //更新任务动态描述文字
        String taskDesc = task.getTaskDesc(); //获取任务说说
        // A null or empty task description is replaced by a random motivation quote; both cases
        // are wrapped in square brackets.
        if (taskDesc == null || taskDesc.isEmpty())
        {
            Random random = new Random();
            int size = MotivationQuotes.quotes.size();
            // `nextInt(size)` needs `size > 0`, so `MotivationQuotes.quotes` must not be empty;
            // the index falls in 0..size-1.
            int index = random.nextInt(size);
            taskDescView.setText("[" + MotivationQuotes.quotes.get(index) + "]");
        } else {
            taskDescView.setText("[" + taskDesc + "]");
        }

    }


    /**
     * Once-a-second tick that derives the time left from the clock instead of counting down a
     * variable, so a delayed tick still shows the correct value.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Returns without re-posting, which ends the tick chain when no task was loaded.
            if (task == null)
            {
                return;
            }
            //正常的情况下，要通过工作状态开始时间来推出当前数据的数据是多少
            long nowTime = System.currentTimeMillis();
            long createTime = getWorkStateStartTime();
            long work = getTomatoMinutes(TomatoClockScreenActivity.this) * 60 * 1000; //当前工作的总的分钟数据
            // The time left is the phase length minus the elapsed time; for 25 minutes, 1,500,000
            // ms minus 300,000 ms elapsed gives 1,200,000 ms, which is shown as 20:00.
            long takingTime = work - (nowTime - createTime);

            String timeString = Utils.getMillisStringTimes(takingTime);
            //00:47:47
            String[] timeParts = timeString.split(":");
            // Only the second and third colon-separated parts are kept, the minutes and seconds;
            // the first part is not shown.
            String timeString2 = timeParts[1] + ":" + timeParts[2]; //分秒
            // The "mm:ss" text is turned back into seconds for the ring; "20:00" gives 1200 of a
            // maximum of 1500.
            int workSeconds = Utils.convertStrTime2Second(timeString2);
            //每秒进度条更新一次
            getRoundProgressBar(TomatoClockScreenActivity.this).setProgress
                    (workSeconds);
            //更新当前工作时间
            getWorkingTimeView(TomatoClockScreenActivity.this).setText
                    (timeParts[1] + ":" + timeParts[2]);
            //判断当前闹钟是否在运行状态
            if (isTimerRunning(TomatoClockScreenActivity.this)) {
                // Re-posting at the end makes the runnable repeat; clearing `timerRunning` or
                // calling `removeCallbacks` stops the chain.
                getHandler(TomatoClockScreenActivity.this).postDelayed(this, 1000);
            }
        }
    };

    /**
     * 加载番茄钟状态
     */
    private void loadTomatoState() {

        // The task is found by the saved match key, and the phase and its start time are read from
        // the stored work state.
        long taskMatchKey = Utils.getTomatoWorkMatchKey();
        task = Utils.getTaskByTaskKey(taskMatchKey);
        int stateString = Utils.getTomatoWorkState(); //获取当前状态
        tomatoClockState = Utils.valueOf(stateString);
        workStateStartTime = Utils.getWorkStateStartLongTime(); //获取工作状态的开始时间
        // Only the three running phases set `tomatoMinutes` and `working` and post a tick; the
        // timeout and stop states only change the label and stop the ticks.
        switch (tomatoClockState) {
            case TOMATO_ON_WORKING:
                tomatoMinutes = Utils.getTomatoWorkTime();
                tomatoStateView.setText(getResources().getString(R.string.tomato_on_working));
                timerRunning = true;
                working = true;
                // `post` instead of a direct call, so the first tick runs after the current work
                // on the main thread finishes; in `onCreate` that is after `workingTimeView` is
                // found further down.
                handler.post(progressUpdater);
                break;
            case TOMATO_ON_SHORT_REST:
                tomatoMinutes = Utils.getTomatoShortRestTime();
                tomatoStateView.setText(getResources().getString(R.string.tomato_on_short_resting));
                timerRunning = true;
                working = false;
                handler.post(progressUpdater);
                break;
            case TOMATO_ON_LONG_REST:
                tomatoMinutes = Utils.getTomatoLongRestTime();
                tomatoStateView.setText(getResources().getString(R.string.tomato_on_long_resting));
                timerRunning = true;
                working = false;
                handler.post(progressUpdater);
                break;
            // `working` and `tomatoMinutes` keep their values from before, so the music icon and
            // the ring maximum still reflect the last running phase.
            case TOMATO_ON_TIME_OUT:
                tomatoStateView.setText(getResources().getString(R.string.tomato_on_timeout));
                timerRunning = false;
                break;
            case TOMATO_ON_STOP:
                tomatoStateView.setText(getResources().getString(R.string.tomato_on_stoping));
                timerRunning = false;
                break;
        }
    }

    /**
     * 更新背景音乐图标
     */
    private void updateBkMusicIcon() {
        // The icon shows the saved enabled flag for the current phase kind; a missing flag counts
        // as false and shows the off icon.
        if (working) {
            if (preferences.getBoolean(Constant.WORK_BKMUSIC_ENABLED, false)) {
                bkMusicButton.setBackground(getResources().getDrawable(R.drawable.tomato_bkmusic_on_icon));
            } else {
                bkMusicButton.setBackground(getResources().getDrawable(R.drawable.tomato_bkmusic_off_icon));
            }
        } else {
            if (preferences.getBoolean(Constant.REST_BKMUSIC_ENABLED, false)) {
                bkMusicButton.setBackground(getResources().getDrawable(R.drawable.tomato_bkmusic_on_icon));
            } else {
                bkMusicButton.setBackground(getResources().getDrawable(R.drawable.tomato_bkmusic_off_icon));
            }
        }

    }

    /**
     * 注册工作状态的接收器
     */
    private void registerWorkStateReceiver() {
        // Listens for `TOMATO_STATE_UPDATED_ACTION`, which triggers the reload in
        // `TomatoStateReceiver`; it is unregistered in `onDestroy`.
        workStateReceiver = new TomatoStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.TOMATO_STATE_UPDATED_ACTION);
        registerReceiver(workStateReceiver, intentFilter);
    }

    /**
     * 停止番茄钟
     */
    private void stopTomato() {

        //发送番茄钟结束的广播
        Intent broadCastIntent = new Intent(Constant.TOMATO_STATE_ACTION);
        // Announces the stop with the `TOMATO_ON_STOP` state before the screen is reset.
        broadCastIntent.putExtra(Constant.TOMATO_STATE_EXTRA, Constant.TomatoClockState.TOMATO_ON_STOP);
        sendBroadcast(broadCastIntent);

        //重置工作进度条
        timerRunning = false;
        // Clearing the flag and removing queued ticks together ensures that no tick already in the
        // queue redraws the time after it is zeroed.
        handler.removeCallbacks(progressUpdater);
        roundProgressBar.setProgress(0); //归零
        workingTimeView.setText("00:00"); //归零
        tomatoStateView.setText(getResources().getString(R.string.tomato_on_stoping));

        //发送广播停止背景音乐
        sendBroadcast(new Intent(Constant.STOP_BKMUSIC_ACTION));

        //取消番茄钟的提醒闹钟
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // A `PendingIntent` cancels an alarm only if it matches the scheduled one in request code
        // and intent, so the record's match key and the same receiver class are used here.
        Intent intent = new Intent(this, TomatoReminderAlarmReceiver.class);
        PendingIntent senderPendingIntent = PendingIntent.getBroadcast(this,
                Utils.getWorkStateRecord().getMatchKey().intValue(), intent, 0);
        alarmManager.cancel(senderPendingIntent);
    }


    /**
     * Returns the shared static start time rather than any instance's value.
     */
    public static long getWorkStateStartTime() {
        return workStateStartTime;
    }

    /**
     * This and the other static accessors below read or write fields of the given instance on
     * behalf of the anonymous listeners.
     */
    public static int getTomatoMinutes(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.tomatoMinutes;
    }

    public static RoundProgressBar getRoundProgressBar(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.roundProgressBar;
    }

    public static TextView getWorkingTimeView(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.workingTimeView;
    }

    public static boolean isTimerRunning(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.timerRunning;
    }

    public static Handler getHandler(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.handler;
    }


    public static Runnable getProgressUpdater(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.progressUpdater;
    }


    public static void reloadTomatoState(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        tomatoClockWorkingScreenActivity.loadTomatoState();
    }

    public static void refreshBkMusicIcon(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        tomatoClockWorkingScreenActivity.updateBkMusicIcon();
    }

    public static Button getKeepScreenButton(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.keepScreenButton;
    }

    public static void refreshTaskDesc(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        tomatoClockWorkingScreenActivity.refreshTaskDescText();
    }

    public static SharedPreferences getAppPreferences(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.preferences;
    }

    public static ConfirmDialog getStopConfirmDialog(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.stopConfirmDialog;
    }

    public static void endTomato(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        tomatoClockWorkingScreenActivity.stopTomato();
    }

    public static Tasks getTask(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.task;
    }

    public static boolean getWorking(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.working;
    }

    public static Button getBkMusicButton(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.bkMusicButton;
    }

    /**
     * Stores the flag and returns the value now stored.
     */
    public static boolean setKeepScreenOn(TomatoClockScreenActivity tomatoClockWorkingScreenActivity, boolean value) {
        tomatoClockWorkingScreenActivity.keepScreenOn = value;
        return tomatoClockWorkingScreenActivity.keepScreenOn;
    }

    public static boolean isKeepScreenOn(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.keepScreenOn;
    }

    public static TextView getTaskDescView(TomatoClockScreenActivity tomatoClockWorkingScreenActivity) {
        return tomatoClockWorkingScreenActivity.taskDescView;
    }

    public static int getSoundIndex(TomatoClockScreenActivity tomatoClockScreenActivity) {
        return tomatoClockScreenActivity.soundIndex;
    }

    /**
     * Returns the value passed in, which is now the stored index.
     */
    public static int setSoundIndex(TomatoClockScreenActivity tomatoClockScreenActivity, int value) {
        tomatoClockScreenActivity.soundIndex = value;
        return value;
    }

    public static boolean getSoundDialogCancelled(TomatoClockScreenActivity tomatoClockScreenActivity) {
        return tomatoClockScreenActivity.soundDialogCancelled;
    }

    /**
     * Stores the flag and returns the value now stored.
     */
    public static boolean setSoundDialogCancelled(TomatoClockScreenActivity tomatoClockScreenActivity, boolean value) {
        tomatoClockScreenActivity.soundDialogCancelled = value;
        return tomatoClockScreenActivity.soundDialogCancelled;
    }

    /**
     * Shows a seven-item sound list: a pick stores the sound for the current phase kind and closes
     * the dialog, and the dismiss listener then turns background music on or off. The last item
     * instead opens a system audio picker whose result is handled in `onActivityResult`.
     */
    public void showSoundDialog(Activity activity) {

        // One editor collects the sound choice of an item click and is committed once after the
        // switch.
        final SharedPreferences.Editor soundEditor = preferences.edit();
        ArrayList<String> soundsNames = new ArrayList<>();
        soundsNames.add("不设声音(静音)");
        soundsNames.add("普通滴答声");
        soundsNames.add("快速滴答声");
        soundsNames.add("白噪音");
        soundsNames.add("冥想");
        soundsNames.add("森林");
        soundsNames.add("从手机系统选择声音文件");

        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.circleCornerDialog).create();
        alertDialog.setTitle(null);
        alertDialog.setCancelable(true);
        // The custom layout is set after `show()`, because `AlertDialog` builds its own content
        // when first shown and would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.morning_diary_dialog_layout);
        TextView dialogTitleView = (TextView)window.findViewById(R.id.dialog_title_name_view);
        dialogTitleView.setText("音效设置");

        //提醒方式
        ListView reminderListView = (ListView)window.findViewById(R.id.tomato_selected_listview);
        //处理传递过来的参数数据
        reminderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 5 store the sound string one lower than the position under the
                // work or rest key; position 0 stores no sound and only records the mute choice.
                switch (position)
                {
                    case 0: //不设置声音
                        setSoundIndex(TomatoClockScreenActivity.this, 0);
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, false);
                        break;
                    case 1: //普通滴答声
                        setSoundIndex(TomatoClockScreenActivity.this, 1);
                        if (getWorking(TomatoClockScreenActivity.this)) {
                            // For example, position 1 in the work phase writes "0" under
                            // `WORK_BKMUSIC_SOUND`.
                            soundEditor.putString(Constant.WORK_BKMUSIC_SOUND, "0");
                        } else {
                            soundEditor.putString(Constant.REST_BKMUSIC_SOUND, "0");
                        }
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, false);
                        break;
                    case 2: //快速滴答声
                        setSoundIndex(TomatoClockScreenActivity.this, 2);
                        if (getWorking(TomatoClockScreenActivity.this)) {
                            soundEditor.putString(Constant.WORK_BKMUSIC_SOUND, "1");
                        } else {
                            soundEditor.putString(Constant.REST_BKMUSIC_SOUND, "1");
                        }
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, false);
                        break;
                    case 3: //白噪音
                        setSoundIndex(TomatoClockScreenActivity.this, 3);
                        if (getWorking(TomatoClockScreenActivity.this)) {
                            soundEditor.putString(Constant.WORK_BKMUSIC_SOUND, "2");
                        } else {
                            soundEditor.putString(Constant.REST_BKMUSIC_SOUND, "2");
                        }
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, false);
                        break;
                    case 4: //冥想
                        setSoundIndex(TomatoClockScreenActivity.this, 4);
                        if (getWorking(TomatoClockScreenActivity.this)) {
                            soundEditor.putString(Constant.WORK_BKMUSIC_SOUND, "3");
                        } else {
                            soundEditor.putString(Constant.REST_BKMUSIC_SOUND, "3");
                        }
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, false);
                        break;
                    case 5: //森林
                        setSoundIndex(TomatoClockScreenActivity.this, 5);
                        if (getWorking(TomatoClockScreenActivity.this)) {
                            soundEditor.putString(Constant.WORK_BKMUSIC_SOUND, "4");
                        } else {
                            soundEditor.putString(Constant.REST_BKMUSIC_SOUND, "4");
                        }
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, false);
                        break;
                    case 6: //从手机系统选择声音文件
                        // Marks the dialog as cancelled, so the dismiss listener skips the music
                        // change; the result of request code 3 applies the chosen file later.
                        AbToastUtil.showToast(AppContextHolder.getContext(), "请先给手机解锁~");
                        setSoundIndex(TomatoClockScreenActivity.this, 6);
                        Intent intentChooseSound = new Intent(Intent.ACTION_GET_CONTENT);
                        intentChooseSound.setType("audio/*"); //选择音频
                        intentChooseSound.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intentChooseSound, 3); //可以传递一个请求码,方便处理返回结果
                        setSoundDialogCancelled(TomatoClockScreenActivity.this, true);
                        break;
                }

                // Commits even when no key was put (position 0 or 6), and dismissing then runs the
                // dismiss listener with the flag set above.
                soundEditor.commit();
                alertDialog.dismiss();
            }
        });

        Button cancleButton = (Button)window.findViewById(R.id.tomato_selected_cancle_btn);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler goes on only when `Utils.isFastClick()` returns true, the same check
                // used by the other buttons.
                if (!Utils.isFastClick())
                {
                    return;
                }
                setSoundDialogCancelled(TomatoClockScreenActivity.this, true);
                alertDialog.dismiss();
            }
        });

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (activity, R.layout.task_remind_push_list_item, R.id.task_reminder_push_title_view, soundsNames);

        reminderListView.setAdapter(arrayAdapter);

        // Runs on every dismissal: after a list pick, after the cancel button, and when the dialog
        // is cancelled, which it allows.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //选择提醒铃声的类别后启动定时器
                if (getSoundDialogCancelled(TomatoClockScreenActivity.this)) {
                    return;
                }
                // Chooses the work or rest enabled key; mute sends control value 4 and stores
                // false, and any other sound sends 3 and stores true.
                if (getWorking(TomatoClockScreenActivity.this)) {
                    if (getSoundIndex(TomatoClockScreenActivity.this) == 0) {
                        //如果是静音
                        Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                        // The action string is also used as the extra key for the control value.
                        intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 4);
                        sendBroadcast(intent); //发送广播

                        SharedPreferences.Editor workingEditor = getAppPreferences(TomatoClockScreenActivity.this).edit();
                        workingEditor.putBoolean(Constant.WORK_BKMUSIC_ENABLED, false);
                        workingEditor.commit();

                    }
                    //否则其他铃声的时候让背景音乐播放
                    else {
                        Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                        intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 3);
                        sendBroadcast(intent); //发送广播

                        SharedPreferences.Editor workingEditor = getAppPreferences(TomatoClockScreenActivity.this).edit();
                        workingEditor.putBoolean(Constant.WORK_BKMUSIC_ENABLED, true);
                        workingEditor.commit();

                    }
                } else { //休息状态的时候
                    if (getSoundIndex(TomatoClockScreenActivity.this) == 0) {
                        //如果是静音
                        Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                        intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 4);
                        sendBroadcast(intent); //发送广播

                        SharedPreferences.Editor workingEditor = getAppPreferences(TomatoClockScreenActivity.this).edit();
                        workingEditor.putBoolean(Constant.REST_BKMUSIC_ENABLED, false);
                        workingEditor.commit();

                    }
                    //否则其他铃声的时候让背景音乐播放
                    else {
                        Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                        intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 3);
                        sendBroadcast(intent); //发送广播

                        SharedPreferences.Editor workingEditor = getAppPreferences(TomatoClockScreenActivity.this).edit();
                        workingEditor.putBoolean(Constant.REST_BKMUSIC_ENABLED, true);
                        workingEditor.commit();

                    }
                }

                // The icon follows the picked index directly: 0 gives the off icon, anything else
                // the on icon.
                if (getSoundIndex(TomatoClockScreenActivity.this) == 0) {
                    getBkMusicButton(TomatoClockScreenActivity.this).setBackground(getResources().getDrawable(R.drawable.tomato_bkmusic_off_icon));
                } else {
                    getBkMusicButton(TomatoClockScreenActivity.this).setBackground(getResources().getDrawable(R.drawable.tomato_bkmusic_on_icon));
                }
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The background layout forwards all its touches here, so only the gesture detector's
        // result is reported.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returns false, but the long-clickable layout still consumes the down event itself, so
        // the rest of the gesture reaches the detector.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
                //判断速度和距离，必须2个条件同时满足
                float verDistance = e1.getY() - e2.getY(); //算是向上滑动，y2比y1小
                float verSpeed = velocityY;
                // Both a distance and a speed threshold must be passed; a swipe from y=900 up to
                // y=500 gives a distance of 400, which counts only if it is above
                // `FLING_MIN_DISTANCE` and the vertical speed is above `FLING_MIN_VELOCITY`.
                if (verDistance > Constant.FLING_MIN_DISTANCE && Math.abs(verSpeed) > Constant.FLING_MIN_VELOCITY) {

                    //回到主界面
                    startActivity(new Intent(this, MainActivity.class));
                    // 设置切换效果，从上到下
                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                    finish();
                    // Cleared here as well as in `onDestroy`, so the flag is already false while
                    // the main screen starts.
                    Constant.tomatoScreenShowing = false;
                    Toast.makeText(this, "回到主界面", Toast.LENGTH_SHORT).show();
                    // Returns false even after handling the swipe; a downward swipe or a slow
                    // swipe also returns false.
                    return false;
                }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Every call resets the shared configuration to the defaults, which includes a font scale
        // of 1, so text ignores the system font size.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // The fresh `Configuration` is reset to defaults as a whole, not only its font scale,
        // before being applied.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择系统铃声的requestCode为3。
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // Request code 3 is the audio picker started from list position 6; only a `RESULT_OK`
            // result is handled.
            final SharedPreferences.Editor preSoundEditor = preferences.edit();
            Uri pickeduri = data.getData();
            // The path part of the returned Uri is stored under the work or rest sound key,
            // depending on the current phase kind.
            if (working) {
                //保存为文件路径名
                preSoundEditor.putString(Constant.WORK_BKMUSIC_SOUND, pickeduri.getPath().toString());
            } else {
                //保存为文件路径名
                preSoundEditor.putString(Constant.REST_BKMUSIC_SOUND, pickeduri.getPath().toString());
            }
            AbToastUtil.showToast(this.getApplicationContext(), "已经设置成自选择铃声");
            //选择提醒铃声的类别后启动定时器
            if (working) {
                // A picked file always turns music on: control value 3 is sent and the enabled
                // flag for the phase kind is set to true.
                Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 3);
                sendBroadcast(intent); //发送广播

                SharedPreferences.Editor workingEditor = preferences.edit();
                workingEditor.putBoolean(Constant.WORK_BKMUSIC_ENABLED, true);
                workingEditor.commit();

            } else { //休息状态的时候
                Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 3);
                sendBroadcast(intent); //发送广播

                SharedPreferences.Editor workingEditor = preferences.edit();
                workingEditor.putBoolean(Constant.REST_BKMUSIC_ENABLED, true);
                workingEditor.commit();
            }
            //更新铃声图标
            updateBkMusicIcon();
            // The enabled flag was committed before `updateBkMusicIcon`, so the icon reads true;
            // the sound path is committed last, after the broadcast.
            preSoundEditor.commit();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later the status and navigation bars are made translucent, so the
            // layout extends under them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //锁屏时也能显示，并解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // With these flags the screen can appear over the lock screen and ask to dismiss the
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.tomato_activity_layout);
        // Marks the screen as open; it is cleared in `onDestroy` and on the swipe back to the main
        // screen.
        Constant.tomatoScreenShowing = true;
        SysApplication.getInstance().addActivity(this);
        // Preferences must be loaded before `loadTomatoState` and the icon updates below, which
        // read music and keep-screen flags from it.
        preferences = getSharedPreferences(Constant.PREFERENCES_NAME, Activity.MODE_PRIVATE);

        //上下文对象
        Context context = getApplicationContext();

        //获取番茄钟工作类数据库访问对象
        tomatoWorkerDao = MyApplication.getDaoSession(context).getTomatoWorkerDao();

        // Both receivers are registered before any early `finish()`, and `onDestroy` unregisters
        // them in every case.
        registerWorkStateReceiver();

        // 创建格式
        dateFormat  = new SimpleDateFormat("yyyy/MM/dd");

        // 创建手势对象
        gestureDetector = new GestureDetector(this);

        //注册结束界面广播
        registerReceiver(finishReceiver, new IntentFilter(Constant.FINISH_TOMATO_SCREEN_ACTION));

        //非竖屏时恢复为未指定方向
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Any requested orientation other than portrait is reset to unspecified.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Created here and cancelled in `onDestroy`.
        timer = new Timer();

        // Placeholder only; `loadTomatoState` below replaces it with the task looked up from the
        // saved key, which can be null.
        task = new Tasks();

        //背景布局
        backgroundLayout = (RelativeLayout)findViewById(R.id.tomato_clock_bk_layout);
        backgroundLayout.setOnTouchListener(this);
        // Long-clickable makes the layout's own touch handling consume the down event, so the move
        // and up events still arrive and `onFling` can fire.
        backgroundLayout.setLongClickable(true);

        //日历视图
        solarCalendarView = (TextView)findViewById(R.id.tdw_solar_calendar_view);
        lunarCalendarView = (TextView)findViewById(R.id.tdw_lunar_calendar_view);

        //农历的显示
        Calendar lunarCalendar = Calendar.getInstance();//获取系统的日期，获取的是utc即当前的系统时间
        lunarCalendar.setTimeZone(TimeZone.getDefault());//设置时区为本地系统的时区
        // The instance is discarded; the lunar text below reads `Lunar`'s static month and day, so
        // this constructor must run first, and `month - 1` indexes `chineseNumber`, which means
        // the month is 1-based.
        new Lunar(lunarCalendar); //计算农历日期

        //公历日历显示
        String[] dateStrings = dateFormat.format(new Date()).split("/");
        // `Integer.valueOf` removes leading zeros, so a month part "03" is shown as 3.
        String dateTextString = Integer.valueOf(dateStrings[1]) + "月"
                + Integer.valueOf(dateStrings[2]) + "日";

        solarCalendarView.setText(dateTextString + " " + Utils.getWeekOfDate(dateFormat.format(new Date())));

        //农历的显示内容
        lunarCalendarView.setText("农历" + Lunar.chineseNumber[Lunar.month - 1] + "月" + Lunar.getChinaDayString
                (Lunar.day));


        tomatoStateView = (TextView)findViewById(R.id.show_tomato_state_view);
        taskNameView = (TextView)findViewById(R.id.show_task_name_view);
        taskDescView = (TextView)findViewById(R.id.show_task_desc_view);
        // Every view that `loadTomatoState` or the first tick uses is found before that call, or
        // before the first posted tick runs.
        roundProgressBar= (RoundProgressBar)findViewById(R.id.working_round_progressbar);

        // The dialog is created once; the stop button attaches its confirm handler each time it is
        // shown.
        stopConfirmDialog = new ConfirmDialog(this);
        stopConfirmDialog.setTitleText("确认结束");
        stopConfirmDialog.setMessageText
                ("当前番茄时钟还未结束，确认停止并放弃这个番茄吗？");
        //加载番茄钟状态
        loadTomatoState();

        //设置任务内容
        if (task == null) {
            // A missing task ends the screen before any task field is read; a tick already posted
            // by `loadTomatoState` then returns early on the null task.
            finish();
            return;
        }

        // The maximum is set here from the minutes of the state loaded at creation, and again by
        // the state broadcast receiver.
        roundProgressBar.setMax(tomatoMinutes * 60);
        // The task name is wrapped in Chinese double quotation marks.
        taskNameView.setText("“" + task.getTaskName() + "”");

        //设置每次能够获取不同的动态描述
        refreshTaskDescText();

        // Tapping the description always replaces it with a random quote, even when the task has
        // its own description.
        taskDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick())
                {
                    return;
                }
                Random random = new Random();
                int size = MotivationQuotes.quotes.size();
                int index = random.nextInt(size);
                getTaskDescView(TomatoClockScreenActivity.this).setText
                        ("[" + MotivationQuotes.quotes.get(index) + "]");
            }
        });


        workingTimeView = (TextView)findViewById(R.id.working_time_view);

        keepScreenButton = (Button)findViewById(R.id.tomato_keepscreen_button);
        //读取保存的屏幕常亮设置
        keepScreenOn = preferences.getBoolean(Constant.KEEP_SCREEN_ON, false);
        // The icon shown is the opposite of the setting: the off icon while the screen is kept on,
        // and the on icon otherwise.
        if (keepScreenOn) {
            //更新图标
            keepScreenButton.setBackground(getResources().getDrawable(R.drawable.tomato_keepscreen_off_icon));
            //保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            keepScreenButton.setBackground(getResources().getDrawable(R.drawable.tomato_keepscreen_on_icon));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Each tap flips the field, saves the preference and sets or clears the window flag, so
        // the setting and the window stay in step.
        keepScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick())
                {
                    return;
                }

                //修改变化时图标相应变化
                if (isKeepScreenOn(TomatoClockScreenActivity.this)) {
                    //更新图标
                    getKeepScreenButton(TomatoClockScreenActivity.this).setBackground(getResources().
                            getDrawable(R.drawable.tomato_keepscreen_on_icon));
                    //关闭屏幕常亮
                    AbToastUtil.showToast(TomatoClockScreenActivity.this.getApplicationContext(),"已关闭屏幕常亮");
                    setKeepScreenOn(TomatoClockScreenActivity.this, false);
                    //保存偏好参数
                    getAppPreferences(TomatoClockScreenActivity.this).edit().putBoolean(Constant.KEEP_SCREEN_ON, false).commit();
                    //取消屏幕常亮
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } else {
                    //更新图标
                    getKeepScreenButton(TomatoClockScreenActivity.this).setBackground(getResources().
                            getDrawable(R.drawable.tomato_keepscreen_off_icon));
                    //打开屏幕常亮
                    AbToastUtil.showToast(TomatoClockScreenActivity.this.getApplicationContext(),"已打开屏幕常亮");
                    setKeepScreenOn(TomatoClockScreenActivity.this, true);
                    //保存偏好参数
                    getAppPreferences(TomatoClockScreenActivity.this).edit().putBoolean(Constant.KEEP_SCREEN_ON, true).commit();
                    //保持屏幕常亮
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            }
        });

        bkMusicButton = (Button)findViewById(R.id.tomato_bkmusic_button);
        // Called after the button is found, because the icon depends on `working` and the
        // preferences, which are already loaded.
        updateBkMusicIcon(); //更新背景音乐状态图标

        bkMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick())
                {
                    return;
                }
                //展示铃声设置选择
                showSoundDialog(TomatoClockScreenActivity.this);
            }
        });

        stopButton = (Button)findViewById(R.id.tomato_stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick())
                {
                    return;
                }

                // The confirm handler is set again on each click; it replaces the earlier
                // listener, so only one is active.
                getStopConfirmDialog(TomatoClockScreenActivity.this).show();
                getStopConfirmDialog(TomatoClockScreenActivity.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 防止重复点击
                        if (!Utils.isFastClick())
                        {
                            return;
                        }
                        //友盟统计停止番茄钟事件
                        MobclickAgent.onEvent(TomatoClockScreenActivity.this, "stop_tomato_clock_event");
                        getStopConfirmDialog(TomatoClockScreenActivity.this).dismiss();

                        //需要停止掉当前正在播放的音乐
                        Intent intent = new Intent(Constant.BKMUSIC_CONTROL_ACTION);
                        // Music is stopped with control value 4 before `stopTomato` also sends
                        // `STOP_BKMUSIC_ACTION`.
                        intent.putExtra(Constant.BKMUSIC_CONTROL_ACTION, 4);
                        sendBroadcast(intent); //发送广播

                        // Stops the phase, resets the display and cancels the reminder alarm
                        // before the screen closes.
                        endTomato(TomatoClockScreenActivity.this);
                        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                        TomatoClockScreenActivity.this.finish();
                    }
                });
            }
        });

        returnButton = (Button)findViewById(R.id.tomato_return_button);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick())
                {
                    return;
                }
                // Returning only closes the screen; the phase keeps running, and its alarm stays
                // set.
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                TomatoClockScreenActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the screen counts as closed even while teardown is still running.
        Constant.tomatoScreenShowing = false;
        // Removes queued ticks so that none runs on the destroyed screen.
        handler.removeCallbacks(progressUpdater);
        if (timer != null) {
            timer.cancel();
        }

        // The null checks are kept even though both receivers are registered in every path through
        // `onCreate`.
        if (workStateReceiver != null) {
            unregisterReceiver(workStateReceiver);
        }

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }

    // 结束界面的广播接收器
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        // As a field initializer it exists before `onCreate` registers it for
        // `FINISH_TOMATO_SCREEN_ACTION`; any such broadcast closes the screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 结束当前 Activity
            finish();
        }
    };
}
