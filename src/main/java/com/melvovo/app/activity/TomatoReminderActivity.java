/*
 * Shows a bottom-anchored reminder dialog when a tomato phase ends, lighting the screen and
 * appearing over the lock screen. onCreate loads the current task and phase through Utils, records
 * the finished phase, advances the round after a work phase and fills in the texts. The buttons
 * then broadcast the next state (start the next phase, stop, or open the main page) and finish. A
 * 10-second CountDownTimer, started only in wireless mode, presses the confirm button by itself
 * when it runs out. Two receivers registered in onCreate and removed in onDestroy close the dialog
 * on a close broadcast or a Home press.
 */
package com.melvovo.app.activity;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.entity.TomatoWorkerDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.Constant.TomatoClockState;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.service.TimerNotification;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.utils.WakeLockUtil;

import java.text.SimpleDateFormat;

import app.core.AppContextHolder;
import com.melvovo.app.entity.WorkStateDao;

public class TomatoReminderActivity extends BaseActivity {

    /**
     * Only touched by its getter and setter; nothing else in this class reads it.
     */
    public String currentTag;
    public AlarmManager alarmManager = null;

    public Button cancelButton = null;

    public Button sureButton = null;

    public Button mainPageButton = null;

    public PowerManager.WakeLock wakeLock = null;

    public TasksDao tasksDao = null;

    public TomatoWorkerDao tomatoWorkerDao = null;

    public Tasks task = null;

    /**
     * Private preferences file opened in onCreate; saveStartBaseTime and saveClockState write to
     * it.
     */
    public SharedPreferences countDownPrefs = null;

    /**
     * Reassigned from countDownPrefs.edit() on every save, so it only ever holds the most recent
     * editor.
     */
    public SharedPreferences.Editor prefsEditor = null;

    public TimeLineDao timeLineDao = null;

    public TextView contentText = null;

    /**
     * Settings preferences; the confirm handler reads the work and rest sound switches from here.
     */
    public SharedPreferences appPrefs = null;

    public SimpleDateFormat dateFormat = null;

    /**
     * Phase that has just ended, decoded in onCreate from the stored work state; the confirm
     * handler derives the next phase from it.
     */
    public TomatoClockState clockState;

    /**
     * Name of the coming phase shown in the message; the confirm handler compares it with the
     * literal "工作" to pick which sound switch applies.
     */
    public String modeLabel;

    /**
     * Length of the finished phase, read from Utils for the working, short-rest and long-rest
     * states; it stays -1 for any other state and is passed on unchanged to
     * saveCompletedTomatoTaskTime.
     */
    public int tomatoTime = -1;

    public Context appContext = null;

    public TimerNotification timerNotification = null;

    public SimpleDateFormat dateTimeFormat = null;

    /**
     * Auto-confirm timer built in onCreate; onDestroy cancels it and sets it to null.
     */
    public CountDownTimer countDownTimer = null;

    /**
     * Closes the dialog when CLOSE_TOMATO_REMINDER is broadcast; like the buttons, it first
     * announces TOMATO_REMINDER_CLOSED and removes the reminder notification.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            sendBroadcast(new Intent(Constant.TOMATO_REMINDER_CLOSED));
            TimerNotification.cancelTomatoTaskReminder();
            finish();
        }
    };

    // 监听用户home、长按recents键。广播
    public BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {

        public String reasonKey = "reason";

        public String homeKeyValue = "homekey";// 短按Home键

        public String recentAppsValue = "recentapps";// 长按Home

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra; a Home-key reason only
            // finishes the activity and sends no state broadcast.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    finish();
                } else if (TextUtils.equals(reason, recentAppsValue)) {

                }
            }
        }
    };

    /**
     * Replaces the resource configuration with defaults on every lookup, so values such as the
     * font scale stay at their defaults whatever the system settings are; every getString call in
     * this class goes through here.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    /**
     * Stores a phase code under TOMATO_STATE; commit() writes synchronously, so the value is saved
     * by the time the method returns.
     */
    public void saveClockState(int modelCode) {
        prefsEditor = countDownPrefs.edit();
        prefsEditor.putInt(Constant.TOMATO_STATE, modelCode);
        prefsEditor.commit();
    }

    /**
     * Tells listeners the clock has stopped with three broadcasts in turn: a TOMATO_ON_STOP state
     * change, then a TOMATO_ON_TIME_OUT state change, then TOMATO_TIMER_RESET. The states travel
     * as enum ordinals in an int extra. The main-page button sends only the stop state and the
     * reset, not the time-out.
     */
    public void broadcastStopState(Context context) {
        // 发送广播停止
        Intent stopIntent = new Intent(Constant.TOMATO_STATE_CHANGED);
        stopIntent.putExtra(Constant.TOMATO_STATE,
                TomatoClockState.TOMATO_ON_STOP.ordinal());
        context.sendBroadcast(stopIntent);
        Intent timeOutIntent = new Intent(Constant.TOMATO_STATE_CHANGED);
        timeOutIntent.putExtra(Constant.TOMATO_STATE,
                TomatoClockState.TOMATO_ON_TIME_OUT.ordinal());
        context.sendBroadcast(timeOutIntent);
        context.sendBroadcast(new Intent(Constant.TOMATO_TIMER_RESET));
    }

    /**
     * Records the current time as the start of the next phase; the confirm handler calls it before
     * broadcasting the new state, so the value is stored before receivers react.
     */
    public void saveStartBaseTime() {
        prefsEditor = countDownPrefs.edit();
        prefsEditor.putLong("start_base_time_value", System.currentTimeMillis());
        prefsEditor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = this.getApplicationContext();

        // These flags let the dialog turn the screen on, keep it on and show above the keyguard.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Each button exit path and onDestroy release this lock through WakeLockUtil.
        WakeLockUtil.acquireWakeLock(TomatoReminderActivity.this);

        // Sends sound control value 4 on opening; the confirm handler sends the same value when
        // sound for the next phase is off, and 3 when it is on.
        Intent intent = new Intent(Constant.TOMATO_SOUND_CONTROL);
        intent.putExtra(Constant.TOMATO_SOUND_CONTROL, 4);
        this.sendBroadcast(intent);

        // Anchors the dialog window to the bottom edge of the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        timerNotification = new TimerNotification(TomatoReminderActivity.this);

        appPrefs = this.getSharedPreferences(Constant.SETTINGS_PREFS, Context.MODE_PRIVATE);

        timeLineDao = MyApplication.getDaoSession(appContext).getTimeLineDao();

        // Counts 10 seconds in 1-second steps. onTick shows the whole seconds left, truncated:
        // with 9400 ms left the button reads "确定(9)". onFinish clicks the confirm button, so the
        // next phase starts without user input.
        countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                TomatoReminderActivity.this.getSureButton().setText(
                        "确定(" + String.valueOf(millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                TomatoReminderActivity.this.getSureButton().performClick();
            }
        };

        // 判断是否在其他应用上面显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later without overlay permission, opens the system overlay
            // settings for this package with request code 10, then announces the reminder as
            // closed, cancels its notification and finishes.
            if (!Settings.canDrawOverlays(this)) {
                // 如果为 false 提示“如果用户允许闹钟弹出页面”
                Intent it = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(it, 10);
                sendBroadcast(new Intent(Constant.TOMATO_REMINDER_CLOSED));
                TimerNotification.cancelTomatoTaskReminder();
                finish();
            }
        }

        // Touches outside the window do not dismiss it; it closes only through its buttons, the
        // back key or the two receivers.
        this.setFinishOnTouchOutside(false);

        setContentView(R.layout.tomato_clock_remind_layout);

        // Both receivers are registered before the task check below, so the unregister calls in
        // onDestroy match even when onCreate returns early.
        this.registerReceiver(systemDialogReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); // 监听home键、长按recents键

        this.registerReceiver(closeReceiver, new IntentFilter(Constant.CLOSE_TOMATO_REMINDER));

        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        countDownPrefs = this.getSharedPreferences("xzbb_count_down_timer",
                Context.MODE_PRIVATE);

        tasksDao = MyApplication.getDaoSession(this.getApplicationContext())
                .getTasksDao();

        tomatoWorkerDao = MyApplication.getDaoSession(this.getApplicationContext())
                .getTomatoWorkerDao();

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        // If no task matches the stored work key, the activity closes without recording the phase
        // or wiring any button.
        task = Utils.getTaskByTaskKey(Utils.getTomatoWorkMatchKey());
        if (task == null) {
            finish();
            return;
        } else {
            clockState = Utils.valueOf(Utils.getTomatoWorkState());

            if (clockState == TomatoClockState.TOMATO_ON_WORKING) {
                tomatoTime = Utils.getTomatoWorkTime();
            } else if (clockState == TomatoClockState.TOMATO_ON_SHORT_REST) {
                tomatoTime = Utils.getTomatoShortRestTime();
            } else if (clockState == TomatoClockState.TOMATO_ON_LONG_REST) {
                tomatoTime = Utils.getTomatoLongRestTime();
            }

            // After a work phase the round count is advanced first, so the long-rest test below
            // sees the new value. Both branches record the finished phase for the task, flagged
            // true only for work.
            if (clockState == TomatoClockState.TOMATO_ON_WORKING) {
                incrementTomatoRound(this.getApplicationContext());
                Utils.saveCompletedTomatoTaskTime(true, task, tomatoTime);
            } else {
                Utils.saveCompletedTomatoTaskTime(false, task, tomatoTime);
            }

            // Sent after the record is saved, so the floating view and the timeline reload the
            // updated data.
            appContext.sendBroadcast(new Intent(Constant.REFRESH_FLOATER));

            appContext.sendBroadcast(new Intent(Constant.REFRESH_TIME_LINE));

            contentText = (TextView) findViewById(R.id.tomato_content);

            TextView desktopTitleName = (TextView) findViewById(R.id.tomato_desktop_title_name);
            TextPaint tp = desktopTitleName.getPaint();
            tp.setFakeBoldText(true);
            // The label names the phase that comes next: work after either rest; after work, long
            // rest when the updated round equals the configured cycle, otherwise short rest.
            // Example: with a cycle of 4 and a round of 3 before this work phase,
            // incrementTomatoRound makes it 4, which matches, so the long-rest label is used.
            if (clockState == TomatoClockState.TOMATO_ON_LONG_REST
                    || clockState == TomatoClockState.TOMATO_ON_SHORT_REST) {
                modeLabel = getResources().getString(R.string.tomato_work_dialog);
            } else {
                if (Utils.getWorkStateRecord().getTomatoRound() == Utils
                        .getTomatoConfigRecord().getTomatoCircle()) {
                    modeLabel = getResources().getString(R.string.tomato_long_rest_dialog);
                } else {
                    modeLabel = getResources().getString(R.string.tomato_short_rest_dialog);
                }
            }
            // Message is built from four string resources around the task name and the next-phase
            // label.
            contentText.setText(getResources().getString(R.string.tomato_remind_01)
                    + task.getTaskName() + "”"
                    + getResources().getString(R.string.tomato_remind_02)
                    + getResources().getString(R.string.tomato_remind_03)
                    + modeLabel + getResources().getString(R.string.tomato_remind_04));

            TextView tomatoTypeView = (TextView) findViewById(R.id.desktop_task_type_view);
            // The type view is filled only when the task has a second label key; otherwise it
            // keeps the text from the layout.
            if (task.getSecondLabelKey() != null) {
                tomatoTypeView.setText(Utils.getSecondLabelNameByLabelKey(task
                        .getSecondLabelKey()));
            }

            TextView tomatoCountTextView = (TextView) findViewById(R.id.desktop_tomato_count_view);
            tomatoCountTextView.setText("进行到第" + task.getTomatoCount() + "轮");

            // Cancel stops the clock entirely: it sends the full stop broadcasts and the handled,
            // closed and stopped signals, removes the notification and releases the wake lock
            // before finishing.
            cancelButton = (Button) findViewById(R.id.tomato_remind_cancle_btn);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    broadcastStopState(getApplicationContext());
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_HANDLED));
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_CLOSED));
                    sendBroadcast(new Intent(Constant.TOMATO_CLOCK_STOPPED));
                    TimerNotification.cancelTomatoTaskReminder();
                    WakeLockUtil.releaseWakeLock(TomatoReminderActivity.this);
                    TomatoReminderActivity.this.finish();
                }
            });
            // The close icon runs exactly the same steps as the cancel button.
            ImageView closeTomatoDialog = (ImageView) findViewById(R.id.desktop_close_dialog);
            closeTomatoDialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    broadcastStopState(getApplicationContext());
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_HANDLED));
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_CLOSED));
                    sendBroadcast(new Intent(Constant.TOMATO_CLOCK_STOPPED));
                    TimerNotification.cancelTomatoTaskReminder();
                    WakeLockUtil.releaseWakeLock(TomatoReminderActivity.this);
                    TomatoReminderActivity.this.finish();
                }
            });
            // Opens MainActivity as a new task and stops the clock, but sends only the
            // TOMATO_ON_STOP state and the reset, not the time-out state.
            mainPageButton = (Button) findViewById(R.id.tomato_remind_mainpage_btn);
            mainPageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_HANDLED));
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_CLOSED));
                    TimerNotification.cancelTomatoTaskReminder();
                    Intent intent = new Intent(TomatoReminderActivity.this.getApplicationContext(),
                            MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Intent stopIntent = new Intent(Constant.TOMATO_STATE_CHANGED);
                    stopIntent.putExtra(Constant.TOMATO_STATE,
                            TomatoClockState.TOMATO_ON_STOP.ordinal());
                    TomatoReminderActivity.this.sendBroadcast(stopIntent);
                    TomatoReminderActivity.this.getAppContext().sendBroadcast(new Intent(Constant.TOMATO_TIMER_RESET));
                    TomatoReminderActivity.this.sendBroadcast(new Intent(Constant.TOMATO_CLOCK_STOPPED));
                    WakeLockUtil.releaseWakeLock(TomatoReminderActivity.this);
                    TomatoReminderActivity.this.finish();
                }
            });

            // Confirm starts the next phase and picks the sound for it.
            sureButton = (Button) findViewById(R.id.tomato_remind_sure_btn);
            sureButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_HANDLED));
                    sendBroadcast(new Intent(Constant.TOMATO_REMINDER_CLOSED));
                    TimerNotification.cancelTomatoTaskReminder();
                    // Stopping the auto-confirm timer keeps a pending onFinish from clicking this
                    // button a second time.
                    if (TomatoReminderActivity.this.getCountDownTimer() != null) {
                        TomatoReminderActivity.this.getCountDownTimer().cancel();
                    }
                    // 修改记录状态
                    TomatoReminderActivity.this.saveStartBaseTime();
                    // 发送广播开始计时
                    if (TomatoReminderActivity.this.getClockState() == TomatoClockState.TOMATO_ON_SHORT_REST
                            || TomatoReminderActivity.this.getClockState() == TomatoClockState.TOMATO_ON_LONG_REST) {
                        // After either rest, the next state is working.
                        Intent startIntent = new Intent(Constant.TOMATO_STATE_CHANGED);
                        startIntent.putExtra(Constant.TOMATO_STATE,
                                TomatoClockState.TOMATO_ON_WORKING.ordinal());
                        TomatoReminderActivity.this.sendBroadcast(startIntent);
                    } else {
                        // After work, this is the same round-versus-cycle test used to pick
                        // modeLabel, so the broadcast state matches the label the user saw.
                        if (Utils.getWorkStateRecord().getTomatoRound() == Utils
                                .getTomatoConfigRecord().getTomatoCircle()) {
                            Intent restIntent = new Intent(Constant.TOMATO_STATE_CHANGED);
                            restIntent.putExtra(Constant.TOMATO_STATE,
                                    TomatoClockState.TOMATO_ON_LONG_REST
                                            .ordinal());
                            TomatoReminderActivity.this.sendBroadcast(restIntent);
                        } else {
                            Intent restIntent = new Intent(Constant.TOMATO_STATE_CHANGED);
                            restIntent.putExtra(Constant.TOMATO_STATE,
                                    TomatoClockState.TOMATO_ON_SHORT_REST
                                            .ordinal());
                            TomatoReminderActivity.this.sendBroadcast(restIntent);
                        }
                    }
                    // These generic start signals follow the state change.
                    sendBroadcast(new Intent(Constant.TOMATO_PHASE_STARTED));

                    sendBroadcast(new Intent(Constant.TOMATO_TIMER_STARTED));

                    // The sound switches default to off when unset; an enabled switch sends value
                    // 3, a disabled one sends 4.
                    if (TomatoReminderActivity.this.getModeLabel().equals("工作")) {
                        if (!appPrefs.getBoolean(Constant.WORK_SOUND_ENABLED, false)) {
                            Intent musicStopIntent = new Intent(
                                    Constant.TOMATO_SOUND_CONTROL);
                            musicStopIntent.putExtra(Constant.TOMATO_SOUND_CONTROL, 4);
                            TomatoReminderActivity.this.sendBroadcast(musicStopIntent);
                        } else {
                            Intent musicStopIntent = new Intent(
                                    Constant.TOMATO_SOUND_CONTROL);
                            musicStopIntent.putExtra(Constant.TOMATO_SOUND_CONTROL, 3);
                            TomatoReminderActivity.this.sendBroadcast(musicStopIntent);
                        }
                    } else {
                        if (!appPrefs.getBoolean(Constant.REST_SOUND_ENABLED, false)) {
                            Intent musicStopIntent = new Intent(
                                    Constant.TOMATO_SOUND_CONTROL);
                            musicStopIntent.putExtra(Constant.TOMATO_SOUND_CONTROL, 4);
                            TomatoReminderActivity.this.sendBroadcast(musicStopIntent);
                        } else {
                            Intent musicStopIntent = new Intent(
                                    Constant.TOMATO_SOUND_CONTROL);
                            musicStopIntent.putExtra(Constant.TOMATO_SOUND_CONTROL, 3);
                            TomatoReminderActivity.this.sendBroadcast(musicStopIntent);
                        }
                    }

                    // Releasing before finish() frees the lock even before onDestroy runs.
                    WakeLockUtil.releaseWakeLock(TomatoReminderActivity.this);

                    TomatoReminderActivity.this.finish();
                }
            });

            // Only in wireless mode; cancel() before start() makes the countdown begin from the
            // full 10 seconds.
            if (Utils.getTomatoWorkerWirelessMode()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            }

            applyThemeColors();
        }
    }

    /**
     * Colours the title and the main-page button with the accent colour, and the other texts and
     * the close icon with the regular theme colour and tint. Each view is null-checked before it
     * is styled.
     */
    private void applyThemeColors() {
        TextView titleView = (TextView) findViewById(R.id.tomato_desktop_title_name);
        if (titleView != null) {
            ThemeColorUtils.setThemeAccentTextColor(titleView);
        }
        if (contentText != null) {
            ThemeColorUtils.setThemeTextColor(contentText);
        }
        TextView tagView = (TextView) findViewById(R.id.desktop_task_type_view);
        if (tagView != null) {
            ThemeColorUtils.setThemeTextColor(tagView);
        }
        TextView roundView = (TextView) findViewById(R.id.desktop_tomato_count_view);
        if (roundView != null) {
            ThemeColorUtils.setThemeTextColor(roundView);
        }
        ImageView closeView = (ImageView) findViewById(R.id.desktop_close_dialog);
        if (closeView != null) {
            ThemeColorUtils.setThemeIconTint(closeView);
        }
        if (cancelButton != null) {
            ThemeColorUtils.setThemeTextColor(cancelButton);
        }
        if (mainPageButton != null) {
            ThemeColorUtils.setThemeAccentTextColor(mainPageButton);
        }
        if (sureButton != null) {
            ThemeColorUtils.setThemeTextColor(sureButton);
        }
    }

    /**
     * Cancels the timer so onFinish cannot click after teardown, unregisters the two receivers
     * from onCreate, releases the wake lock and removes timerNotification's receivers.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);// 取消监听
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        WakeLockUtil.releaseWakeLock(TomatoReminderActivity.this);
        timerNotification.unregisterReceivers();

        super.onDestroy();
    }

    /**
     * The back key announces the reminder as closed through the global context and finishes, but
     * sends no state broadcast, so the clock state is left as it was.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppContextHolder.getContext().sendBroadcast(
                    new Intent(Constant.TOMATO_REMINDER_CLOSED));
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 禁用返回键
    @Override
    public void onBackPressed() {
        // Empty body, so the default back handling does not finish the activity.
        return;
    }

    /**
     * When the activity is brought forward again and the screen is off, a screen-bright lock with
     * ACQUIRE_CAUSES_WAKEUP is taken and released at once, which turns the screen on; a
     * WakeLockUtil acquire and release follow.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        // 屏幕熄灭时短暂点亮屏幕
        if (!isScreenOn) {
            PowerManager.WakeLock sWakeLock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "bright");
            sWakeLock.acquire();
            sWakeLock.release();
        }

        WakeLockUtil.acquireWakeLock(TomatoReminderActivity.this);
        WakeLockUtil.releaseWakeLock(TomatoReminderActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adds one to the stored round and writes the record back through its DAO; results above 4
     * wrap to 0. Example: 3 becomes 4 and is kept, while 4 becomes 5 and is stored as 0.
     */
    public void incrementTomatoRound(Context context) {
        WorkStateDao workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao();
        Integer res = Utils.getWorkStateRecord().getTomatoRound() + 1;
        // 轮数超过4时归零
        if (res > 4) {
            res = 0;
        }
        Utils.getWorkStateRecord().setTomatoRound(res);
        workStateDao.update(Utils.getWorkStateRecord());
    }

    /**
     * These private accessors are what the anonymous listeners and the timer use to reach the
     * activity's fields.
     */
    private Button getSureButton() {
        return this.sureButton;
    }

    private Context getAppContext() {
        return this.appContext;
    }

    private CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    private TomatoClockState getClockState() {
        return clockState;
    }

    private String getModeLabel() {
        return modeLabel;
    }

}
