/*
 * Keeps reminder alarms armed in AlarmManager from a long-running started service. It sets one
 * alarm per task, subtask and timeline reminder read through the DAO session, two daily alarms at
 * times taken from preferences, and the tomato clock alarm that ends each work or rest phase.
 * onCreate sets up the formats, DAOs, preferences and alarm manager, registers receivers for
 * refresh actions and runs every scheduler once; later refresh broadcasts rerun the matching
 * scheduler, whose PendingIntents replace the earlier ones. The tomato phase and its length sit in
 * instance fields written by TomatoClockReceiver and read by the ringtone receiver, which drives
 * one static MediaPlayer.
 */
package com.melvovo.app.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.ab.util.AbLogUtil;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.CalendarReminderUtils;
import com.melvovo.app.utils.Daemon;
import com.melvovo.app.utils.TimeLineRemindItem;
import com.melvovo.app.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import app.core.ShakeDetector;
import app.core.VipStateChecker;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Only started, never bound: onBind returns null, and onStartCommand returns
 * START_REDELIVER_INTENT so the system restarts it with the last intent after a kill. Every
 * scheduler uses fields set in onCreate, so none may run on an instance whose onCreate has not
 * finished.
 */
public class TimerService extends Service {


    // ---------------------------------------------------------------
    // 广播常量
    // ---------------------------------------------------------------
    public static final String morningDiaryAlarmAction = "com.melvovo.app.MorningDiaryAlarmAction";
    public static final String diaryTaskInfoAlarmAction = "com.melvovo.app.DiayTaskInfoAlarmAction";
    /**
     * Broadcast once from onCreate with no extras, right after the GrayService start check.
     */
    public static final String wakeBlackAction = "com.wake.black";

    public JobScheduler jobScheduler;
    /**
     * Fetched from ALARM_SERVICE in onCreate; every scheduler dereferences it, so it must be
     * assigned before the scheduling calls at the end of onCreate.
     */
    public AlarmManager alarmManager = null;
    /**
     * Starts this service when fired; built in onCreate with request code 0 and
     * FLAG_CANCEL_CURRENT, which drops any earlier matching PendingIntent and creates a new one.
     */
    public PendingIntent serviceIntent = null;  // 服务闹钟Intent

    public TelephonyManager telephonyManager = null;
    // 内容解析器
    public ContentResolver contentResolver = null;
    public Cursor cursor = null;
    public Intent selfIntent = null;

    /**
     * Read only by updateForegroundNotification for the notification switch, which defaults to
     * off.
     */
    public SharedPreferences settingsPrefs = null;
    /**
     * Holds the on/off switches and the HH:mm times for the daily task info and morning diary
     * alarms.
     */
    public SharedPreferences reminderPrefs = null;
    public SharedPreferences tomatoPrefs = null;
    /**
     * Opened in onCreate on the same file name as reminderPrefs, so both fields see one store;
     * read here for ringtone choices and the system calendar sync switch.
     */
    public SharedPreferences appPrefs = null;
    public TasksDao tasksDao = null;
    public TimeLineDao timeLineDao = null;

    public SimpleDateFormat dateFormat = null;
    public SimpleDateFormat timeFormat = null;
    /**
     * Pattern yyyy/MM/dd HH:mm is fixed-width and zero-padded, so formatted strings sort in time
     * order; the reminder schedulers compare such strings both in their queries and in their
     * past-time checks. Example: padded months mean 09 sorts before 10, where an unpadded 9 would
     * sort after.
     */
    public SimpleDateFormat dateTimeFormat = null;

    /**
     * Current tomato phase, written by TomatoClockReceiver before it arms the next alarm and read
     * by the ringtone receiver to choose work or rest sounds; stays null until the first state
     * broadcast.
     */
    public Constant.TomatoClockState tomatoState = null;
    /**
     * Phase length in minutes: startTomatoTimer multiplies it by 60,000, and scheduleTomatoAlarm
     * passes it to the reminder receiver as TOMATO_TIME_EXTRA.
     */
    public int tomatoTime = 0;
    /**
     * Last PendingIntent handed to AlarmManager for the tomato clock, kept so a stop can cancel
     * it; null until the first tomato alarm is set in this instance.
     */
    public PendingIntent tomatoAlarmIntent = null;
    public Calendar calendar = null;
    /**
     * Created in onCreate; shows and cancels the timer and stop notifications, and has its
     * receivers released in onDestroy.
     */
    public TimerNotification timerNotification = null;
    /**
     * Holds SHAKE_ACTION_KEY, which is read on every shake and reset to 0 outside the member due
     * time.
     */
    public SharedPreferences mainPrefs = null; // 主偏好

    public static Boolean getVipActive() {
        return vipActive;
    }

    /**
     * Writes the static flag and returns the same value; VipStateCallback calls it when the
     * membership check started in onCreate reports back.
     */
    public static Boolean setVipActive(Boolean vip) {
        TimerService.vipActive = vip;
        return vip;
    }

    /**
     * Re-arms the tomato reminder for the end of the current work phase, measuring from the stored
     * start time rather than from now, so rerunning it after a restart keeps the same end time.
     * Does nothing without a work state record, for work types other than 1, or when no start time
     * is stored.
     */
    @SuppressLint("NewApi")
    private void scheduleTomatoAlarm() {
        // 如果没有启动,则不分发延迟通知闹钟
        if (Utils.getWorkStateRecord() == null) {
            return;
        }
        if (Utils.getWorkStateRecord().getWorkType().intValue() == 1) {
            // 1.取得闹钟的延迟通知时间
            long delaytime = getTomatoAlarmDelay(Utils
                    .getTomatoMaxValueByTomatoState());
            // -1 is the no-start-time result of getTomatoAlarmDelay. Example: a 25-minute maximum
            // started 10 minutes ago gives 1,500,000 − 600,000 = 900,000 ms, so the alarm fires 15
            // minutes from now; an overrun phase gives a negative delay, and AlarmManager delivers
            // a time already past at once.
            if (delaytime == -1) {
                return;
            }
            Intent tomatoReminder = new Intent(this,
                    TomatoReminderAlarmReceiver.class);
            tomatoReminder.putExtra(Constant.TOMATO_TIME_EXTRA, tomatoTime);
            // The work record's matchKey is the request code, and with FLAG_UPDATE_CURRENT the
            // same key yields the same PendingIntent with refreshed extras, so a new alarm
            // replaces the pending one instead of adding a second.
            tomatoAlarmIntent = PendingIntent.getBroadcast(
                    this,
                    Utils.getWorkStateRecord().getMatchKey().intValue(),
                    tomatoReminder,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // API 23+ uses setExactAndAllowWhileIdle so the alarm still fires in Doze; API 19–22
            // gets exact timing from setWindow with a zero-length window, because set became
            // inexact from 19; older versions use set, which is exact there. The other schedulers
            // branch the same way.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaytime,
                        tomatoAlarmIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + delaytime, 0,
                        tomatoAlarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + delaytime, tomatoAlarmIntent);
            }
        }
    }

    /**
     * Static, so shared by all instances; false until VipStateCallback reports, so shake actions
     * run as for a non-member until the check answers.
     */
    public static Boolean vipActive = false;

    /**
     * Attaches a shake listener that, for a logged-in non-member within the member due time,
     * vibrates and opens the screen chosen by SHAKE_ACTION_KEY. The detector is unregistered
     * before launching and registered again two seconds later, so shakes in that gap are ignored.
     */
    private void startVibrateReminder() {
        final Vibrator vibrator = (Vibrator) getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        final ShakeDetector shakeDetector = new ShakeDetector(AppContextHolder.getContext());
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            public void onShake() {
                // 判断是不是会员，如果是会员不提醒
                if (getVipActive() == true) {
                    return;
                }

                // 没有当前用户则直接返回
                if (MyApplication.currentUser == null) {
                    return;
                }

                // Outside the member due time the stored action is reset to 0, which matches
                // neither branch below, so shaking does nothing until something sets the key
                // again; commit writes synchronously. This path returns before the delayed
                // re-register is posted.
                if (Utils.isInVipDuetime() == false) {
                    SharedPreferences.Editor editor = getMainPrefs(TimerService.this).edit();
                    editor.putInt(Constant.SHAKE_ACTION_KEY,
                            0);
                    editor.commit();
                    return;
                }

                // 启动app
                if (Constant.SHAKE_ACTION_DISABLED == false) {
                    // Action 1 opens the launcher activity and action 2 the add-task screen; any
                    // other value, or SHAKE_ACTION_DISABLED set, launches nothing but still posts
                    // the delayed block below. The pattern {500, 200, 500, 200} waits 500 ms,
                    // vibrates 200 ms, pauses 500 ms and vibrates 200 ms; repeat index -1 plays it
                    // once.
                    if (getMainPrefs(TimerService.this).getInt(Constant.SHAKE_ACTION_KEY, 0) == 1) {
                        shakeDetector.unregister();
                        // 震动一下
                        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.melvovo.app", "com.melvovo.app.main.LauncherActivity");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a Service context has no task
                        // to start an activity in; ACTION_MAIN with the launcher category and an
                        // explicit component makes this start behave like a tap on the app icon.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        startActivity(intent);
                    } else if (getMainPrefs(TimerService.this).getInt(Constant.SHAKE_ACTION_KEY, 0) == 2) {
                        // 2. 创建一个新建任务的界面
                        shakeDetector.unregister();
                        // 震动一下
                        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
                        Intent taskIntent = new Intent(TimerService.this,
                                AddTaskActivity.class);
                        taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taskIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
                        startActivity(taskIntent);
                    }
                }
                // new Handler() binds to the Looper of the thread calling onShake. After 2000 ms
                // it cancels any vibration and registers the detector again, whether or not an
                // action matched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 停止震动，重新注册一下事件
                        vibrator.cancel();
                        shakeDetector.register();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Starts the service, then starts it again through WakefulBroadcastReceiver, which holds a
     * wake lock until onStartCommand sees the weak-lock extra and calls completeWakefulIntent. It
     * also puts that extra on the caller's timerServiceIntent.
     */
    public static void startTimerService(Context context, Intent timerServiceIntent) {
        context.startService(new Intent(context, TimerService.class));
        timerServiceIntent.putExtra("weak-lock", true);
        // 带上标记，onStartCommand才会释放唤醒锁
        WakefulBroadcastReceiver.startWakefulService(context,
                new Intent(context, TimerService.class).putExtra("weak-lock", true));
    }

    // 自动准点启动定时任务
    private void scheduleMorningDiary() {

        // Keeps one pending morning diary broadcast: the fixed request code 5555555 with
        // FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so setting replaces the
        // previous alarm and cancel finds it. The alarm fires once; it is re-armed in onCreate and
        // whenever diaryReceiver gets DAILY_ALARM_REFRESH_ACTION.
        Intent meizhongIntent = new Intent(this, MorningDiaryReceiver.class);
        PendingIntent meizhongHuan = PendingIntent.getBroadcast(AppContextHolder.getContext(),
                5555555, meizhongIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AbLogUtil.e("xzbb", "................刷新了晨间日记广播........................");

        // 一天响应一次即可,如果关闭了闹钟提示,则取消闹钟即可
        if (reminderPrefs.getBoolean(Constant.MORNING_DIARY_ENABLED_KEY, false)) {

            // Default time 08:30 applies when the switch is on but no time was saved.
            String daySchedule = reminderPrefs.getString(Constant.MORNING_DIARY_TIME_KEY, "08:30");
            AbLogUtil.e("xzbb", "................开启了晨间日记提醒........................" + daySchedule);
            String dateTimeString = Constant.DATE_FORMAT.format(new Date()) + " " + daySchedule;
            // 如果当前时间大于dateTimeString,则延迟一天使用
            Date dateTime = null;
            // Chooses today or tomorrow by string order, which follows time order only if
            // DATE_FORMAT, a space and the HH:mm value match DATE_TIME_FORMAT's layout. Example:
            // time 08:30 with now 09:00 sorts lower, so tomorrow 08:30 is used; with now 08:00,
            // today 08:30. An equal string, meaning the current minute, also moves to tomorrow.
            if (dateTimeString.compareTo(Constant.DATE_TIME_FORMAT.format(new Date())) > 0) {
                try {
                    dateTime = Constant.DATE_TIME_FORMAT.parse(dateTimeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                String cityDateTimeString = Constant.DATE_FORMAT.format(Utils.getTomorrowDate()) + " " + daySchedule;
                try {
                    dateTime = Constant.DATE_TIME_FORMAT.parse(cityDateTimeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // A time that fails to parse leaves dateTime null; returning here leaves any alarm set
            // by an earlier call in place.
            if (dateTime == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dateTime.getTime(),
                        meizhongHuan);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, dateTime.getTime(), 0,
                        meizhongHuan);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getTime(), meizhongHuan);
            }
        } else {
            // Switch off: cancel matches the PendingIntent built above by request code and target,
            // removing the pending diary alarm.
            alarmManager.cancel(meizhongHuan);
        }
    }

    // -----------------------------------------------------------
    // 启动番茄时钟
    // -----------------------------------------------------------
    @SuppressLint("NewApi")
    private void startTomatoTimer(int time, int stateValue) {
        // 设置闹钟时间
        int matchKey = Utils.getWorkStateRecord().getMatchKey().intValue();
        // Arms the tomato alarm for time minutes from now, then stores stateValue through Utils. A
        // current work state record must exist, since its matchKey supplies the request code. That
        // code is the same one scheduleTomatoAlarm uses, so either method replaces the other's
        // pending alarm.
        Intent tomatoReminder = new Intent(getApplicationContext(),
                TomatoReminderAlarmReceiver.class);

        tomatoAlarmIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                matchKey, tomatoReminder,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Converts minutes to milliseconds in int arithmetic: 25 gives 1,500,000, and the result
        // stays within int for up to 35,791 minutes.
        int minSeconds = time * 60 * 1000;
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + minSeconds,
                    tomatoAlarmIntent);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minSeconds, 0, tomatoAlarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minSeconds, tomatoAlarmIntent);
        }
        // The state is saved only after the alarm is set, so it records the phase whose alarm is
        // pending.
        Utils.saveTomatoStateValue(stateValue);
    }

    // -----------------------------------------------------------
    // 关闭番茄时钟
    // -----------------------------------------------------------
    private void cancelTomatoAlarm() {
        // Cancels only the PendingIntent this instance last kept; before any tomato alarm has been
        // set here it is null and nothing is cancelled.
        if (tomatoAlarmIntent != null) {
            alarmManager.cancel(tomatoAlarmIntent);
        }
    }

    // 媒体播放器
    public static MediaPlayer mediaPlayer = null;

    /**
     * Runs two independent checks: work type 0 shows the timer notification, and any tomato state
     * other than the stop ordinal also shows the tomato record, so both can appear. Called once
     * from onCreate.
     */
    private void refreshTimerNotification() {
        if (Utils.getWorkTypeValue() == 0) {
            timerNotification.showTimerNotification();
        }
        if (Utils.getTomatoWorkState() == Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
            return;
        }
        // 显示番茄钟记录
        TimerNotification.showTomatoRecord(false);
    }

    // 广播接收器
    // 番茄时钟信息接收器
    public class TomatoClockReceiver extends BroadcastReceiver {
        /**
         * Inner class, so each instance carries its enclosing TimerService; TomatoStateReceiver
         * creates one through service.super().
         */
        public TomatoClockReceiver() {
        }

        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            // Acts only on intents carrying the state extra. The int is a TomatoClockState ordinal
            // that Utils.valueOf turns back into a state, with the stop ordinal as fallback.
            if (intent.hasExtra(Constant.TOMATO_STATE_EXTRA)) {
                // 收到了番茄时钟的状态通知
                Constant.TomatoClockState state = Utils
                        .valueOf(intent
                                .getIntExtra(
                                        Constant.TOMATO_STATE_EXTRA,
                                        Constant.TomatoClockState.TOMATO_ON_STOP
                                                .ordinal()));
                // The state is stored before the switch so that the ringtone receiver, on later
                // broadcasts, picks work or rest sounds for the new phase.
                setTomatoState(TimerService.this, state);
                switch (getTomatoState(TimerService.this)) {
                    // Each running phase reads its length from Utils and keeps it in tomatoTime.
                    // It then arms a new alarm for that many minutes, saves the phase ordinal and
                    // switches the notification to the tomato record. Example: a work length of 25
                    // arms an alarm 1,500,000 ms ahead.
                    case TOMATO_ON_WORKING:
                        // 工作模式闹钟就用工作模式时间
                        tomatoTime = Utils.getTomatoWorkTime();
                        startTomatoTimer(getTomatoTime(TimerService.this), Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal());
                        // 切换番茄钟记录
                        TimerNotification.showTomatoRecord(true);
                        break;
                    case TOMATO_ON_LONG_REST:
                        tomatoTime = Utils.getTomatoLongRestTime();
                        startTomatoTimer(getTomatoTime(TimerService.this), Constant.TomatoClockState.TOMATO_ON_LONG_REST.ordinal());
                        TimerNotification.showTomatoRecord(true);
                        break;
                    case TOMATO_ON_SHORT_REST:
                        tomatoTime = Utils.getTomatoShortRestTime();
                        startTomatoTimer(getTomatoTime(TimerService.this), Constant.TomatoClockState.TOMATO_ON_SHORT_REST.ordinal());
                        TimerNotification.showTomatoRecord(true);
                        break;
                    // Stop cancels the pending tomato alarm, clears the stored work state through
                    // Utils and removes the stop notification; tomatoTime keeps its last value.
                    case TOMATO_ON_STOP:
                        cancelTomatoAlarm();
                        if (tomatoAlarmIntent != null) {
                            alarmManager.cancel(tomatoAlarmIntent);
                        }
                        Utils.stopTomatoWorkStateValue();
                        timerNotification.cancelStopNotification();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Registered for TOMATO_ALARM_REFRESH_ACTION; it recomputes the remaining time from the stored
     * start, so a refresh during a phase does not push its end later.
     */
    public BroadcastReceiver tomatoAlarmReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleTomatoAlarm();
        }
    };

    /**
     * Returns the milliseconds left in a phase of minSeconds minutes that began at the stored
     * start time, or -1 when no start time is stored. The parameter is multiplied by 60,000, so it
     * is read as minutes. Example: 25 with a start 600,000 ms ago gives 1,500,000 − 600,000 =
     * 900,000; a phase already overrun gives a negative value.
     */
    private long getTomatoAlarmDelay(int minSeconds) {
        long preTime = Utils.getWorkStateStartLongTime();
        if (preTime != -1) {
            long delTime = System.currentTimeMillis() - preTime;
            return (minSeconds * 60 * 1000 - delTime);
        } else {
            return -1;
        }
    }

    /**
     * Registered for NOTIFICATION_ACTION. The show and cancel extras are checked independently, so
     * one intent carrying both shows the timer notification and then cancels it.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.NOTIFICATION_SHOW_EXTRA)) {
                timerNotification.showTimerNotification();
            }
            if (intent.hasExtra(Constant.NOTIFICATION_CANCEL_EXTRA)) {
                timerNotification.cancelTimerNotification();
            }
            if (intent.hasExtra(Constant.NOTIFICATION_RESERVED_EXTRA)) {
            }

            if (intent.hasExtra(Constant.NOTIFICATION_SPARE_EXTRA)) {
            }

        }

    };

    /**
     * Called from onCreate only below API 26: builds the default notification when the settings
     * switch is on, otherwise cancels the today-tasks notification.
     */
    private void updateForegroundNotification() {
        if (settingsPrefs.getBoolean(Constant.NOTIFICATION_ENABLED_KEY, false)) {
            TimerNotification.buildDefaultNotification();
        } else {
            TimerNotification.cancelTodayTasks();
        }
    }

    /**
     * Registered for TASK_REMINDER_REFRESH_ACTION. Rerunning the whole pass is idempotent per
     * task, since each task's PendingIntent is keyed by its task key and replaced rather than
     * duplicated.
     */
    public BroadcastReceiver refreshTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AbLogUtil.e("remind:", "收到了刷新任务提醒的广播................");
            scheduleTaskReminders();
        }
    };

    /**
     * Registered for TIMELINE_REMINDER_REFRESH_ACTION; reruns the timeline pass, replacing earlier
     * alarms that share a remind key.
     */
    public BroadcastReceiver timeLineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleTimeLineReminders();
        }
    };

    /**
     * Registered for SUBTASK_REMINDER_REFRESH_ACTION; reruns the subtask pass, whose alarms are
     * keyed by subtask key.
     */
    public BroadcastReceiver subTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleSubTaskReminders();
        }
    };

    /**
     * The static wrappers below let other classes reach private members of a given instance. They
     * act on the passed instance and need its onCreate to have run, since the fields they use are
     * set there.
     */
    public static void scheduleTomatoAlarmFor(TimerService timerService) {
        timerService.scheduleTomatoAlarm();
    }

    public static void scheduleTaskRemindersFor(TimerService timerService) {
        timerService.scheduleTaskReminders();
    }

    public static void scheduleTimeLineRemindersFor(TimerService timerService) {
        timerService.scheduleTimeLineReminders();
    }

    public static void scheduleSubTaskRemindersFor(TimerService timerService) {
        timerService.scheduleSubTaskReminders();
    }

    /**
     * Null until onCreate assigns the field.
     */
    public static SharedPreferences getMainPrefs(TimerService timerService) {
        return timerService.mainPrefs;
    }

    public static SharedPreferences getAppPrefs(TimerService timerService) {
        return timerService.appPrefs;
    }

    /**
     * The static player is shared by every ringtone branch: each branch resets the current one and
     * then swaps in a new one, and the stop types halt whichever is current.
     */
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static MediaPlayer setMediaPlayer(MediaPlayer mp) {
        mediaPlayer = mp;
        return mp;
    }

    /**
     * Recomputes the next morning diary alarm from now.
     */
    public static void triggerMorningDiary(TimerService timerService) {
        timerService.scheduleMorningDiary();
    }

    // 将音乐提醒广播也放到主服务线程
    public BroadcastReceiver ringtoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.RINGTONE_ACTION)) {
                // Type 1 starts the task ringtone and 2 stops it; 3 starts the tomato ringtone for
                // the current phase and 4 stops it. Other values, or an intent without the extra,
                // do nothing. The same constant serves as both the filter action and the extra
                // key.
                int type = intent.getIntExtra(Constant.RINGTONE_ACTION, 0);
                if (type == 1) {
                    if (getAppPrefs(TimerService.this).getBoolean(Constant.TASK_RINGTONE_ENABLED_KEY, false)) {
                        String ringtoneName = getAppPrefs(TimerService.this).getString(Constant.TASK_RINGTONE_KEY, "3");
                        if (ringtoneName.equals("0")) {

                            // 预先取消正在播放的铃声
                            if (getMediaPlayer() != null) {
                                // reset puts the old player back to idle, which stops its sound
                                // before the reference is replaced.
                                getMediaPlayer().reset();
                            }

                            // MediaPlayer.create returns an already prepared player, or null when
                            // it cannot load the resource; with null, setLooping throws and the
                            // empty catch leaves the ringtone silent. Looping keeps it sounding
                            // until a stop broadcast or another start arrives.
                            setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755037")));
                            try {
                                getMediaPlayer().setLooping(true);
                                getMediaPlayer().start();
                            } catch (Exception e) {

                            }
                        } else if (getAppPrefs(TimerService.this).getString(Constant.TASK_RINGTONE_KEY, "3").equals("1")) {

                            // 预先取消正在播放的铃声
                            if (getMediaPlayer() != null) {
                                getMediaPlayer().reset();
                            }

                            setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755038")));
                            try {
                                getMediaPlayer().setLooping(true);
                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                            } catch (Exception e) {

                            }
                        } else if (getAppPrefs(TimerService.this).getString(Constant.TASK_RINGTONE_KEY, "3").equals("2")) {

                            // 预先取消正在播放的铃声
                            if (getMediaPlayer() != null) {
                                getMediaPlayer().reset();
                            }

                            setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755050")));
                            try {
                                getMediaPlayer().setLooping(true);
                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                            } catch (Exception e) {

                            }
                        } else if (getAppPrefs(TimerService.this).getString(Constant.TASK_RINGTONE_KEY, "3").equals("3")) {

                            // 预先取消正在播放的铃声
                            if (getMediaPlayer() != null) {
                                getMediaPlayer().reset();
                            }

                            setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755036")));
                            try {
                                getMediaPlayer().setLooping(true);
                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                            } catch (Exception e) {

                            }
                        } else if (getAppPrefs(TimerService.this).getString(Constant.TASK_RINGTONE_KEY, "3").equals("4")) {

                            // 预先取消正在播放的铃声
                            if (getMediaPlayer() != null) {
                                getMediaPlayer().reset();
                            }

                            setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755026")));
                            try {
                                getMediaPlayer().setLooping(true);
                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            // 预先取消正在播放的铃声
                            if (getMediaPlayer() != null) {
                                getMediaPlayer().reset();
                            }

                            // 取得选中的铃声数据
                            final String ringtoneId = getAppPrefs(TimerService.this).getString(Constant.TASK_RINGTONE_KEY, "0");

                            // An empty stored value returns here, after the old player was reset,
                            // so nothing plays.
                            if (ringtoneId == null || ringtoneId.isEmpty() || ringtoneId.equals("0")) {
                                return;
                            }

                            // Unlike the bundled sounds, this player is built unprepared, so the
                            // data source and prepare must follow in that order before start.
                            setMediaPlayer(new MediaPlayer());
                            getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
                            final Uri alarm = Uri.parse("content://media" + ringtoneId);
                            try {
                                // A data source failure is only printed; prepare below then throws
                                // IllegalStateException, which is caught and printed, so no sound
                                // plays.
                                getMediaPlayer().setDataSource(TimerService.this.getApplicationContext(), alarm);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                getMediaPlayer().setLooping(true);
                                // prepare is synchronous, so loading the sound blocks the thread
                                // delivering the broadcast.
                                getMediaPlayer().prepare();

                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (type == 2) {
                    // 取消播放闹钟铃声
                    if (getMediaPlayer() != null) {
                        // stop moves the player to the stopped state, where isPlaying is false, so
                        // the loop normally ends after one pass; a player already stopped or reset
                        // is left as it is.
                        while (getMediaPlayer().isPlaying()) {
                            getMediaPlayer().stop();
                        }
                    }
                } else if (type == 3) {
                    // The phase stored by TomatoClockReceiver picks the settings. Working uses the
                    // work ringtone keys, with default choice 3. Every other phase, including null
                    // before any state broadcast, uses the rest keys, with default choice 4.
                    if (getTomatoState(TimerService.this) == Constant.TomatoClockState.TOMATO_ON_WORKING) {
                        if (getAppPrefs(TimerService.this).getBoolean(Constant.TOMATO_WORK_RINGTONE_ENABLED_KEY, false)) {
                            String ringtoneName = getAppPrefs(TimerService.this).getString(Constant.TOMATO_WORK_RINGTONE_KEY, "3");
                            if (ringtoneName.equals("0")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755037")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_WORK_RINGTONE_KEY, "3").equals("1")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755038")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_WORK_RINGTONE_KEY, "3").equals("2")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755050")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_WORK_RINGTONE_KEY, "3").equals("3")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755036")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_WORK_RINGTONE_KEY, "3").equals("4")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755026")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                // 取得选中的铃声数据
                                final String ringtoneId = getAppPrefs(TimerService.this).getString(Constant.TOMATO_WORK_RINGTONE_KEY, "0");

                                // Same empty-value exit as in the task branch; the reset player
                                // stays silent.
                                if (ringtoneId == null || ringtoneId.isEmpty() || ringtoneId.equals("0")) {
                                    return;
                                }

                                setMediaPlayer(new MediaPlayer());
                                getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
                                final Uri alarm = Uri.parse("content://media" + ringtoneId);
                                try {
                                    getMediaPlayer().setDataSource(TimerService.this.getApplicationContext(), alarm);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    getMediaPlayer().setLooping(true);
                                    getMediaPlayer().prepare();

                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Rest branch: the rest ringtone switch defaults to off, and its choice
                        // defaults to 4 rather than 3.
                        if (getAppPrefs(TimerService.this).getBoolean(Constant.TOMATO_REST_RINGTONE_ENABLED_KEY, false)) {
                            String ringtoneName = getAppPrefs(TimerService.this).getString(Constant.TOMATO_REST_RINGTONE_KEY, "4");
                            if (ringtoneName.equals("0")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755037")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_REST_RINGTONE_KEY, "4").equals("1")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755038")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_REST_RINGTONE_KEY, "4").equals("2")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755050")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_REST_RINGTONE_KEY, "4").equals("3")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755036")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else if (getAppPrefs(TimerService.this).getString(Constant.TOMATO_REST_RINGTONE_KEY, "4").equals("4")) {

                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                setMediaPlayer(MediaPlayer.create(TimerService.this.getApplicationContext(), Uri.parse("android.resource://com.melvovo.app/2131755026")));
                                try {
                                    getMediaPlayer().setLooping(true);
                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                // 预先取消正在播放的铃声
                                if (getMediaPlayer() != null) {
                                    getMediaPlayer().reset();
                                }

                                // 取得选中的铃声数据
                                final String ringtoneId = getAppPrefs(TimerService.this).getString(Constant.TOMATO_REST_RINGTONE_KEY, "0");

                                if (ringtoneId == null || ringtoneId.isEmpty() || ringtoneId.equals("0")) {
                                    return;
                                }

                                setMediaPlayer(new MediaPlayer());
                                getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
                                final Uri alarm = Uri.parse("content://media" + ringtoneId);
                                try {
                                    getMediaPlayer().setDataSource(TimerService.this.getApplicationContext(), alarm);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    getMediaPlayer().setLooping(true);
                                    getMediaPlayer().prepare();

                                    if (!getMediaPlayer().isPlaying()) {
                                        getMediaPlayer().start();
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                } else if (type == 4) {
                    // 取消播放闹钟铃声
                    if (getMediaPlayer() != null) {
                        // Same stop as type 2; task and tomato sounds share one player, so either
                        // stop type halts whichever is playing.
                        while (getMediaPlayer().isPlaying()) {
                            getMediaPlayer().stop();
                        }
                    }
                }
            }
        }
    };

    // 定时推送任务信息广播接收
    public BroadcastReceiver diaryReceiver = new BroadcastReceiver() {
        // Registered for DAILY_ALARM_REFRESH_ACTION; re-arms both daily alarms. Each computes its
        // next occurrence from now, so a broadcast at any time still leaves one pending alarm of
        // each kind.
        public void onReceive(Context context, Intent intent) {
            // 自动准点启动每日任务推送任务
            scheduleDailyTaskInfoAlarm();
            // 启动晨间日记推送功能
            triggerMorningDiary(TimerService.this);
        }
    };

    // 获取tomatoState状态
    public static Constant.TomatoClockState getTomatoState(TimerService timerService) {
        // May return null before the first state broadcast.
        return timerService.tomatoState;
    }

    // 设置tomatoState状态
    public static Constant.TomatoClockState setTomatoState(TimerService timerService, Constant.TomatoClockState cTomatoState) {
        timerService.tomatoState = cTomatoState;
        return cTomatoState;
    }

    // 获取tomatoTime时钟
    public static int getTomatoTime(TimerService timerService) {
        return timerService.tomatoTime;
    }

    // 设置tomatoTime时钟
    public static int setTomatoTime(TimerService timerService, int cTomatoTime) {
        // Only stores the value; the pending alarm keeps its time until startTomatoTimerFor is
        // called.
        timerService.tomatoTime = cTomatoTime;
        return cTomatoTime;
    }

    // 启动番茄时钟闹钟
    public static void startTomatoTimerFor(TimerService timerService, int time, int stateValue) {
        timerService.startTomatoTimer(time, stateValue);
    }

    // 取消番茄时钟闹钟
    public static void cancelTomatoAlarmFor(TimerService timerService) {
        timerService.cancelTomatoAlarm();
    }

    // 获取tomatoAlarmIntent周期闹钟
    public static PendingIntent getTomatoAlarmIntent(TimerService timerService) {
        // Null until a tomato alarm has been scheduled in this instance.
        return timerService.tomatoAlarmIntent;
    }

    // 获取alarmManager
    public static AlarmManager getAlarmManager(TimerService timerService) {
        return timerService.alarmManager;
    }

    // 获取timerNotification
    public static TimerNotification getTimerNotification(TimerService timerService) {
        return timerService.timerNotification;
    }


    /**
     * Built in the field initializer with this; it touches the service only when a broadcast
     * arrives, after onCreate registers it for TOMATO_STATE_ACTION.
     */
    public BroadcastReceiver tomatoStateReceiver = new TomatoStateReceiver(this);

    /**
     * Arms one AlarmReceiver alarm per subtask whose reminder is not before now and whose sync
     * flag is not D, using remind type 1 and the subtask key. The request code is the key's
     * intValue, so a rerun replaces each subtask's earlier alarm.
     */
    @SuppressLint("NewApi")
    private void scheduleSubTaskReminders() {
        // 1.1取得该日期的数据库句柄
        QueryBuilder<SubTask> subTasksQueryBuilder = MyApplication.getDaoSession(AppContextHolder.getContext())
                .getSubTaskDao()
                .queryBuilder();

        // The query compares stored reminder strings with now formatted by dateTimeFormat, which
        // orders correctly only when SubTaskReminder uses the same yyyy/MM/dd HH:mm layout.
        subTasksQueryBuilder.where(
                SubTaskDao.Properties.SubTaskReminder
                        .ge(dateTimeFormat.format(new Date())),
                SubTaskDao.Properties.SyncFlag.notEq("D"));

        List<SubTask> subTasksQueryList = subTasksQueryBuilder.list();

        for (int i = 0; i < subTasksQueryList.size(); i++) {
            // 1.0构造广播数据
            Intent taskIntent = new Intent(this, AlarmReceiver.class);
            // Remind type 1L marks a subtask for AlarmReceiver, and 0L a task; the key rides under
            // the same task reminder extra name in both.
            taskIntent.putExtra("com.melvovo.app.xzbb_remind_type_value", 1L);
            taskIntent.putExtra("com.melvovo.app.task_reminder_intent_key",
                    subTasksQueryList.get(i).getSubTaskKey());

            PendingIntent sender = PendingIntent.getBroadcast(
                    AppContextHolder.getContext(),
                    subTasksQueryList.get(i).getSubTaskKey().intValue(),
                    taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 1.3构造提醒字符串数据
            Date reminderDate = null;

            // 定义日期类型
            String delayDate;
            try {
                delayDate = subTasksQueryList.get(i).getRemindDelayDate();

                // A delay date wins only when it is set and not earlier than now; otherwise the
                // original reminder is used. Example: reminder 10:00, delay 10:15 and now 10:05
                // give 10:15; with now 10:20 the delay is past, so 10:00 is chosen, and the check
                // below then skips it.
                if (delayDate == null || delayDate.isEmpty() ||
                        (delayDate.compareTo(dateTimeFormat.format(new Date())) < 0)) {
                    reminderDate = dateTimeFormat.parse(subTasksQueryList
                            .get(i).getSubTaskReminder());
                } else {
                    reminderDate = dateTimeFormat.parse(subTasksQueryList
                            .get(i).getRemindDelayDate());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Unparseable dates leave reminderDate null and the subtask is skipped; later subtasks
            // still get alarms.
            if (reminderDate == null) {
                continue;
            }

            String rDate = dateTimeFormat.format(reminderDate);
            // 2.构造日期数据
            String aDate = dateTimeFormat.format(new Date());
            // Compared at minute precision, so a reminder in the current minute or earlier gets no
            // alarm.
            if (rDate.compareTo(aDate) <= 0) {
                continue;
            }

            // 控制添加进系统日历的开关
            if (appPrefs.getBoolean(Constant.SYSTEM_CALENDAR_SYNC_KEY,
                    false) == true) {
                // With calendar sync on, a system calendar event is also added at the reminder
                // time, using the subtask name as both title and description.
                CalendarReminderUtils.addCalendarEvent(
                        AppContextHolder.getContext(),
                        subTasksQueryList.get(i).getSubTaskName(),
                        subTasksQueryList.get(i).getSubTaskName(),
                        reminderDate.getTime(), 0);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(),
                        sender);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(), 0, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(), sender);
            }
        }
    }

    /**
     * Arms AlarmReceiver alarms with remind type 0 for two sets of tasks. The first holds open,
     * uncompleted tasks outside the trash item with a reminder not before now; the second holds
     * tasks whose start item is FT with such a reminder, completed or not. A task in both sets is
     * set twice with an identical PendingIntent, so the second call replaces the first.
     */
    @SuppressLint("NewApi")
    private void scheduleTaskReminders() {
        // 1.1取得该日期的数据库句柄
        QueryBuilder<Tasks> todyTasksQueryBuilder = tasksDao.queryBuilder();
        // The conditions are ANDed; or() groups empty and null TaskCompletedTime into one
        // condition, so only tasks with no completion time pass. The notEq empty check also
        // excludes tasks without a reminder.
        todyTasksQueryBuilder.where(
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.TaskState.notEq(true),
                TasksDao.Properties.TaskReminderDate.notEq(""),
                TasksDao.Properties.TaskReminderDate
                        .ge(dateTimeFormat.format(new Date())),
                todyTasksQueryBuilder.or(TasksDao.Properties.TaskCompletedTime.eq(""),
                        TasksDao.Properties.TaskCompletedTime.isNull()));

        QueryBuilder<Tasks> futureTasksQueryBuilder = tasksDao.queryBuilder();
        futureTasksQueryBuilder.where(
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.TaskStartItem.eq("FT"),
                TasksDao.Properties.TaskReminderDate.notEq(""),
                TasksDao.Properties.TaskReminderDate
                        .ge(dateTimeFormat.format(new Date())));

        List<Tasks> todyTasksQueryList = todyTasksQueryBuilder.list();

        // Future-item tasks are appended after the first query's results, and the loop handles
        // both alike.
        todyTasksQueryList.addAll(futureTasksQueryBuilder.list());

        for (int i = 0; i < todyTasksQueryList.size(); i++) {
            // 1.0构造广播数据
            Intent taskIntent = new Intent(this, AlarmReceiver.class);
            taskIntent.putExtra("com.melvovo.app.xzbb_remind_type_value", 0L);
            taskIntent.putExtra("com.melvovo.app.task_reminder_intent_key",
                    todyTasksQueryList.get(i).getTaskKey());

            // A task with a null or zero key gets no alarm; the tasks after it still do.
            if (todyTasksQueryList.get(i).getTaskKey() == null
                    || todyTasksQueryList.get(i).getTaskKey() == 0) {
                continue;
            }

            // The request code is the task key's int value; with FLAG_UPDATE_CURRENT this keeps
            // one PendingIntent per task, replaced on each pass.
            PendingIntent sender = PendingIntent.getBroadcast(
                    AppContextHolder.getContext(), todyTasksQueryList.get(i).getTaskKey()
                            .intValue(), taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 1.3构造提醒字符串数据
            Date reminderDate = null;
            try {
                String reminderDelayDate = todyTasksQueryList.get(i)
                        .getTaskReminderDelayDate();
                // Unlike subtasks, a delay date equal to the current minute also falls back to the
                // original reminder time. Example: reminder 14:00, delay 14:30 and now 14:10 give
                // 14:30.
                if (reminderDelayDate == null || reminderDelayDate.isEmpty() ||
                        (reminderDelayDate.compareTo(dateTimeFormat.format(new Date())) <= 0)) {
                    reminderDate = dateTimeFormat
                            .parse(todyTasksQueryList.get(i).getTaskReminderDate());
                } else {
                    reminderDate = dateTimeFormat.parse(reminderDelayDate);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (reminderDate == null) {
                continue;
            }

            String rDate = dateTimeFormat.format(reminderDate);
            // 2.构造日期数据
            String aDate = dateTimeFormat.format(new Date());
            // Same past-minute skip as for subtasks.
            if (rDate.compareTo(aDate) <= 0) {
                continue;
            }

            // 控制添加进系统日历的开关
            if (appPrefs.getBoolean(Constant.SYSTEM_CALENDAR_SYNC_KEY,
                    false) == true) {
                // Calendar sync adds an event titled with the task name and described by the task
                // description.
                CalendarReminderUtils.addCalendarEvent(
                        AppContextHolder.getContext(),
                        todyTasksQueryList.get(i).getTaskName(),
                        todyTasksQueryList.get(i).getTaskDesc(),
                        reminderDate.getTime(), 0);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(),
                        sender);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(), 0, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(), sender);
            }
        }
    }

    /**
     * Turns timeline entries into reminder items by remind type: 1 gives start and end, 2 start
     * only, 3 end only, and null or any other value none. It then arms a TimeLineRemindReceiver
     * alarm for each item still in the future.
     */
    @SuppressLint("NewApi")
    private void scheduleTimeLineReminders() {

        QueryBuilder<TimeLine> startTimeQueryBuilder = timeLineDao.queryBuilder();
        // The queries compare against now formatted by Constant.TIMELINE_DATE_FORMAT, while items
        // are later parsed with dateTimeFormat, so stored times must fit both layouts for entries
        // to be found and scheduled.
        startTimeQueryBuilder.where(TimeLineDao.Properties.StartTime.ge(Constant.TIMELINE_DATE_FORMAT.format(new Date())), TimeLineDao.Properties.SyncFlag.notEq("D"));
        QueryBuilder<TimeLine> endTimeQueryBuilder = timeLineDao.queryBuilder();
        endTimeQueryBuilder.where(TimeLineDao.Properties.EndTime.ge(Constant.TIMELINE_DATE_FORMAT.format(new Date())), TimeLineDao.Properties.SyncFlag.notEq("D"));
        List<TimeLine> todyTimeLineQueryList = startTimeQueryBuilder.list();

        // An entry whose start and end both lie ahead is in both lists, so its items are built
        // twice; the repeats use the same request codes and replace each other.
        todyTimeLineQueryList.addAll(endTimeQueryBuilder.list());

        List<TimeLineRemindItem> remindItemList = new ArrayList<>();

        for (int i = 0; i < todyTimeLineQueryList.size(); i++) {

            TimeLine item = todyTimeLineQueryList.get(i);
            if (todyTimeLineQueryList.get(i).getRemindType() != null) {
                if (todyTimeLineQueryList.get(i).getRemindType() == 1) {

                    TimeLineRemindItem startItem = new TimeLineRemindItem();
                    startItem.setRemindKey(item.getTlKey());
                    startItem.setRemindTime(item.getStartTime());
                    startItem.setTLName(item.getTlName());
                    startItem.setTlDesc(item.getTlDesc());


                    TimeLineRemindItem endTimeItem = new TimeLineRemindItem();
                    // The end reminder of a type 1 entry uses key + 1 so its PendingIntent differs
                    // from the start reminder's; type 3 keeps the plain key because it has no
                    // start alarm. Example: key 40 gives start 40 and end 41.
                    endTimeItem.setRemindKey(item.getTlKey() + 1);
                    endTimeItem.setRemindTime(item.getEndTime());
                    endTimeItem.setTLName(item.getTlName());
                    endTimeItem.setTlDesc(item.getTlDesc());

                    remindItemList.add(startItem);
                    remindItemList.add(endTimeItem);
                } else if (todyTimeLineQueryList.get(i).getRemindType() == 2) {

                    TimeLineRemindItem startItem = new TimeLineRemindItem();
                    startItem.setRemindKey(item.getTlKey());
                    startItem.setRemindTime(item.getStartTime());
                    startItem.setTLName(item.getTlName());
                    startItem.setTlDesc(item.getTlDesc());

                    remindItemList.add(startItem);
                } else if (todyTimeLineQueryList.get(i).getRemindType() == 3) {
                    TimeLineRemindItem endTimeItem = new TimeLineRemindItem();

                    endTimeItem.setRemindKey(item.getTlKey());
                    endTimeItem.setRemindTime(item.getEndTime());
                    endTimeItem.setTLName(item.getTlName());
                    endTimeItem.setTlDesc(item.getTlDesc());

                    remindItemList.add(endTimeItem);
                }
            }
        }

        for (int i = 0; i < remindItemList.size(); i++) {
            // 1.0构造广播数据
            Intent taskIntent = new Intent(this, TimeLineRemindReceiver.class);
            // The extra carries the item's remind key, so for a type 1 end reminder the receiver
            // gets key + 1.
            taskIntent.putExtra("com.melvovo.app.timeline_reminder_intent_key",
                    remindItemList.get(i).getRemindKey());

            PendingIntent sender = PendingIntent.getBroadcast(
                    AppContextHolder.getContext(),
                    remindItemList.get(i).getRemindKey().intValue(),
                    taskIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // 1.3构造提醒字符串数据
            Date reminderDate = null;
            try {
                reminderDate = dateTimeFormat
                        .parse(remindItemList.get(i).getRemindTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (reminderDate == null) {
                continue;
            }

            String rDate = dateTimeFormat.format(reminderDate);
            // 2.构造日期数据
            String aDate = dateTimeFormat.format(new Date());
            // A type 1 entry whose start has passed but whose end has not keeps only its end
            // alarm, because each item is checked on its own here.
            if (rDate.compareTo(aDate) <= 0) {
                continue;
            }

            // 控制添加进系统日历的开关
            if (appPrefs.getBoolean(Constant.SYSTEM_CALENDAR_SYNC_KEY,
                    false) == true) {
                // Calendar sync adds an event per item, so a type 1 entry can produce one event
                // for its start and one for its end.
                CalendarReminderUtils.addCalendarEvent(
                        AppContextHolder.getContext(),
                        remindItemList.get(i).getTLName(),
                        remindItemList.get(i).getTLDesc(),
                        reminderDate.getTime(), 0);
            }

            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(),
                        sender);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(), 0, sender);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        reminderDate.getTime(), sender);
            }
        }
    }

    // 自动准点启动每日任务推送任务
    public void scheduleDailyTaskInfoAlarm() {

        // Follows the same pattern as scheduleMorningDiary, for DialyTaskInfoNotificationReceiver
        // with request code 4444444 and default time 09:00. Here the switch defaults to on when
        // never saved, so the alarm is armed on first run.
        Intent dahuan = new Intent(this, DialyTaskInfoNotificationReceiver.class);
        PendingIntent dahuanIntent = PendingIntent.getBroadcast(AppContextHolder.getContext(),
                4444444, dahuan, PendingIntent.FLAG_UPDATE_CURRENT);

        // 一天响应一次即可,如果关闭了闹钟提示,则取消闹钟即可
        if (reminderPrefs.getBoolean(Constant.DAILY_TASK_INFO_ENABLED_KEY, true)) {

            String daySchedule = reminderPrefs.getString(Constant.DAILY_TASK_INFO_TIME_KEY, "09:00");
            String dateTimeString = Constant.DATE_FORMAT.format(new Date()) + " " + daySchedule;
            // 如果当前时间大于dateTimeString,则延迟一天使用
            Date dateTime = null;
            // Example: time 09:00 with now 08:00 gives today 09:00; now 09:00 or later gives
            // tomorrow 09:00, taken from Utils.getTomorrowDate.
            if (dateTimeString.compareTo(Constant.DATE_TIME_FORMAT.format(new Date())) > 0) {
                try {
                    dateTime = Constant.DATE_TIME_FORMAT.parse(dateTimeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                String cityDateTimeString = Constant.DATE_FORMAT.format(Utils.getTomorrowDate()) + " " + daySchedule;
                try {
                    dateTime = Constant.DATE_TIME_FORMAT.parse(cityDateTimeString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (dateTime == null) {
                return;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dateTime.getTime(),
                        dahuanIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, dateTime.getTime(), 0,
                        dahuanIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getTime(), dahuanIntent);
            }
        } else {
            // Switch off: cancel removes the pending alarm matched by request code 4444444 and
            // target.
            alarmManager.cancel(dahuanIntent);
        }
    }

    /**
     * Sets up in a fixed order: foreground status on API 26+, then formats, DAOs and preferences,
     * then receivers, then alarmManager, and only then the scheduling calls that need all of them.
     * Moving a scheduler above the alarmManager or format assignments would make it dereference
     * null.
     */
    @SuppressLint({"SimpleDateFormat", "NewApi", "WrongConstant"})
    @Override
    public void onCreate() {
        // On API 26+ the service tries startForeground with id 3333333 using the app's default
        // notification. If that is null it builds a low-importance channel and a minimal
        // notification, and if anything throws it tries the minimal one again. A second failure is
        // swallowed, so onCreate carries on without foreground status.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Notification notification = TimerNotification.buildDefaultNotification();

                if (notification != null) {
                    startForeground(3333333, notification);
                } else {
                    // 创建默认通知
                    String channelId = "timer_service";
                    // 创建通知渠道
                    NotificationChannel channel = new NotificationChannel(
                            channelId,
                            "计时服务",
                            NotificationManager.IMPORTANCE_LOW
                    );

                    // 获取通知管理器并创建渠道
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // createNotificationChannel with an id that already exists does not add a
                    // second channel, so repeating this on every start leaves one timer_service
                    // channel.
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }

                    // 创建默认通知
                    Notification defaultNotification = new Notification.Builder(this, channelId)
                            .setContentTitle("计时服务")
                            .setContentText("服务正在运行")
                            .setSmallIcon(android.R.drawable.ic_dialog_info)
                            .build();

                    startForeground(3333333, defaultNotification);
                }
            } catch (Exception e) {
                // 尝试恢复
                String errorMsg = "Failed to start foreground service: " + e.getMessage();
                e.printStackTrace();

                // 尝试创建一个最简单的通知
                try {
                    String channelId = "timer_service";
                    NotificationChannel channel = new NotificationChannel(
                            channelId,
                            "计时服务",
                            NotificationManager.IMPORTANCE_LOW
                    );

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }

                    Notification defaultNotification = new Notification.Builder(this, channelId)
                            .setContentTitle("计时服务")
                            .setContentText("服务正在运行")
                            .setSmallIcon(android.R.drawable.ic_dialog_info)
                            .build();

                    startForeground(3333333, defaultNotification);
                } catch (Exception e2) {
                    // 如果仍然失败，不抛出异常，避免应用崩溃
                    String fatalError = "Failed to start foreground service with fallback notification: " + e2.getMessage();
                }
            }
        }

        // These formats use the default locale and time zone; dateTimeFormat's layout is what the
        // reminder queries compare against.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        timeFormat = new SimpleDateFormat("HH:mm");
        timerNotification = new TimerNotification(getApplicationContext());
        dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        calendar = Calendar.getInstance();
        tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
        timeLineDao = MyApplication.getDaoSession(getApplicationContext()).getTimeLineDao();

        // Uses the same file name as reminderPrefs, so appPrefs and reminderPrefs read the same
        // stored values.
        appPrefs = getSharedPreferences(Constant.REMINDER_PREFS_NAME, Context.MODE_PRIVATE);
        mainPrefs = getSharedPreferences(Constant.MAIN_PREFS_NAME, Context.MODE_PRIVATE);

        // 注册一个Receiver来接收系统时间的改变
        registerReceiver(new DayChangeListener(), new IntentFilter(Intent.ACTION_TIME_TICK));

        // Just above, a DayChangeListener is registered for ACTION_TIME_TICK, which the system
        // sends every minute and only to receivers registered at runtime.
        Daemon.run(getApplicationContext(), TimerService.class, 120);

        // GrayService is started only below API 26, where starting a background service from here
        // is allowed.
        Intent intent = new Intent(this.getApplicationContext(), GrayService.class);
        //如果版本号大于26就是要启动前台服务的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.startService(intent);
        }

        Intent it = new Intent();
        it.setAction(wakeBlackAction);
        this.sendBroadcast(it);

        // 注册每日提醒刷新广播
        IntentFilter diaryFilter = new IntentFilter();
        diaryFilter.addAction(Constant.DAILY_ALARM_REFRESH_ACTION);

        // registerAppReceiver adds RECEIVER_NOT_EXPORTED on API 33+, so these refresh actions are
        // taken only from the app's own broadcasts.
        registerAppReceiver(this, diaryReceiver, diaryFilter);
        tomatoPrefs = getSharedPreferences(Constant.TOMATO_PREFS_NAME,
                Context.MODE_PRIVATE);
        settingsPrefs = getSharedPreferences(Constant.SETTINGS_PREFS_NAME,
                Context.MODE_PRIVATE);
        reminderPrefs = getSharedPreferences(Constant.REMINDER_PREFS_NAME,
                Context.MODE_PRIVATE);
        registerAppReceiver(AppContextHolder.getContext(), timeLineReceiver, new IntentFilter(Constant.TIMELINE_REMINDER_REFRESH_ACTION));
        registerAppReceiver(AppContextHolder.getContext(), subTaskReceiver, new IntentFilter(Constant.SUBTASK_REMINDER_REFRESH_ACTION));
        // TomatoStateReceiver handles TOMATO_STATE_ACTION through TomatoClockReceiver.onReceive,
        // updating tomatoState and the alarm.
        registerAppReceiver(AppContextHolder.getContext(), tomatoStateReceiver,
                new IntentFilter(Constant.TOMATO_STATE_ACTION));
        registerAppReceiver(AppContextHolder.getContext(), ringtoneReceiver,
                new IntentFilter(Constant.RINGTONE_ACTION));
        // 注册刷新任务提醒广播监听事件
        registerAppReceiver(AppContextHolder.getContext(), refreshTaskReceiver,
                new IntentFilter(Constant.TASK_REMINDER_REFRESH_ACTION));
        registerAppReceiver(AppContextHolder.getContext(), tomatoAlarmReceiver,
                new IntentFilter(Constant.TOMATO_ALARM_REFRESH_ACTION));
        // 添加自定义通知栏事件监听
        registerAppReceiver(AppContextHolder.getContext(), notificationReceiver,
                new IntentFilter(Constant.NOTIFICATION_ACTION));

        contentResolver = getApplicationContext().getContentResolver();

        selfIntent = new Intent(getApplicationContext(), TimerService.class);

        // Must be assigned before the scheduling calls below, all of which use it.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // 构造PendingIntent
        serviceIntent = PendingIntent.getService(this, 0, selfIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // 编写震动逻辑
        startVibrateReminder();

        long current = System.currentTimeMillis();

        // 查询用户的会员状态
        new VipStateChecker(this).check(new VipStateCallback(this));

        // Below API 26 the notification is built here instead of being passed to startForeground
        // above.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            updateForegroundNotification();
        }

        // Each scheduler runs once at start so alarms exist even if no refresh broadcast ever
        // arrives; matching PendingIntents replace any alarms left from an earlier run of the
        // service.
        scheduleTomatoAlarm();
        refreshTimerNotification();
        scheduleTaskReminders();
        scheduleSubTaskReminders();
        scheduleTimeLineReminders();
        scheduleDailyTaskInfoAlarm();
        scheduleMorningDiary();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Lets TimerNotification unregister the receivers it owns before the service goes away.
        timerNotification.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents started through startTimerService's wakeful path carry weak-lock, and
        // completing them releases the wake lock WakefulBroadcastReceiver took. A null intent,
        // possible when the system restarts the service without one, is skipped.
        if (intent != null) {
            if (intent.getBooleanExtra("weak-lock", false)) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
        // After a kill, the system restarts the service and redelivers the last intent, so
        // onCreate reschedules everything again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 注册仅接收本应用广播的接收器
    @SuppressLint({"NewApi", "WrongConstant"})
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33+, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the
        // system; older releases have no such flag and register without it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
