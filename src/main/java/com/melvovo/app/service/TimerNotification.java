/*
 * Posts, refreshes and cancels the app's status-bar notifications: an ongoing today-tasks summary
 * with shortcut buttons, a one-off inbox list of today's tasks, reminders for tasks, sub-tasks,
 * time-line events and tomato-clock phases, a tomato-clock record with a running chronometer, a
 * custom alert and an ongoing timer. Building an instance stores the NotificationManager and
 * SharedPreferences in static fields, creates the channel group and channel on API 26 and later,
 * and registers two broadcast receivers on the application context. Static fields carry state
 * between the static methods and the receivers: buildDefaultNotification creates the default
 * builder and views, and the refresh receiver later edits and reposts them. The reminder methods
 * post under an id taken from the entity key, so each entity's reminder replaces only its own
 * earlier one, and cancelNotification removes it with the same key.
 */
package com.melvovo.app.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.activity.MoringDiaryActivity;
import com.melvovo.app.activity.StartTaskPlanActivity;
import com.melvovo.app.activity.TaskReminderActivity;
import com.melvovo.app.activity.TimeLineReminderActivity;
import com.melvovo.app.activity.TomatoReminderActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.utils.BaseTools;
import com.melvovo.app.utils.NotificationCompatColor;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;

public class TimerNotification extends Activity {

    /**
     * Fixed ids: the timer id is shared by showTimerNotification and cancelTimerNotification, and
     * the stop id is cancelled by cancelStopNotification.
     */
    public static final int TIMER_NOTIFICATION_ID = 100;
    public static final int STOP_NOTIFICATION_ID = 200;
    /**
     * Shared by buildDefaultNotification, the refresh receiver and cancelTodayTasks, so every
     * refresh replaces the same ongoing entry rather than adding one.
     */
    public static final int TODAY_TASKS_NOTIFICATION_ID = 3333333;
    /**
     * Used by showTodayTasks; separate from the ongoing summary id, so the list and the summary
     * can be shown at the same time.
     */
    public static final int TASK_LIST_NOTIFICATION_ID = 4444444;
    public static final int EVENT_NOTIFICATION_ID = 5555555;

    public static final int SUB_TASK_NOTIFICATION_ID = 400;
    /**
     * Cancelled by cancelReminder; the reminder methods themselves post under entity-key ids
     * instead.
     */
    public static final int REMINDER_NOTIFICATION_ID = 500;
    /**
     * Posted by showTomatoRecord and removed by cancelTomatoRecord, which the stop receiver calls.
     */
    public static final int TOMATO_RECORD_NOTIFICATION_ID = 600;
    /**
     * Every showCustomNotification call posts under this id, so each call replaces the previous
     * custom alert.
     */
    public static final int CUSTOM_NOTIFICATION_ID = 700;
    public static final int TOMATO_REMINDER_NOTIFICATION_ID = 800;

    /**
     * Context passed to the constructor; showTimerNotification builds its views, builder and
     * pending intents from it.
     */
    public Context context;
    /**
     * Last timer notification built by showTimerNotification, with its flags replaced by
     * FLAG_ONGOING_EVENT.
     */
    public Notification ongoingNotification;
    public NotificationCompat.Builder timerBuilder;

    /**
     * Static and shared by all instances: set by the constructor and reset by the reminder
     * methods; cancelTodayTasks, cancelNotification, showCustomNotification and the other cancel
     * methods use it without fetching it, so one of those must have run first.
     */
    public static NotificationManager notificationManager;

    /**
     * Null until buildDefaultNotification runs; the refresh receiver edits these views and reposts
     * through this builder, so the two must stay the pair created together.
     */
    public static RemoteViews defaultRemoteViews;
    public static NotificationCompat.Builder defaultNotificationBuilder;

    /**
     * Replaced on every showTomatoRecord call; hold the views and builder of the latest
     * tomato-clock record notification.
     */
    public static NotificationCompat.Builder tomatoNotificationBuilder;
    public static RemoteViews tomatoRemoteViews;

    /**
     * Set by the constructor; showCustomNotification loads it itself when still null.
     */
    public static SharedPreferences preferences;
    public RemoteViews timerRemoteViews;

    /**
     * Written by the refresh receiver from the broadcast extra and read back to build the summary
     * text.
     */
    public static int todayTaskCount;

    // 番茄相关
    public static Tasks tomatoTask;
    /**
     * Holds the tomato-clock state as an ordinal of Constant.TomatoClockState; showTomatoRecord
     * compares it with the working, short-rest and long-rest ordinals.
     */
    public static Integer tomatoState;
    /**
     * Minutes of the current phase, set only when the state is one of the three phases.
     */
    public static int tomatoMinutes;
    /**
     * Wall-clock start of the current phase in milliseconds, either the moment of the call or the
     * stored start time.
     */
    public static long workStartTime;

    /**
     * The channel id also serves as the id of its channel group, so each builder in this class
     * posts into that one group.
     */
    public static NotificationChannel notificationChannel;
    public static String channelName = "奇妙日程";
    public static String channelId = "qmlist";

    public static int getTodayTaskCount() {
        return todayTaskCount;
    }

    /**
     * Returns the value it stored, so a caller can set and use the count in one expression.
     */
    public static int setTodayTaskCount(int todayTaskCount) {
        TimerNotification.todayTaskCount = todayTaskCount;
        return todayTaskCount;
    }

    public static NotificationCompat.Builder getDefaultNotificationBuilder() {
        return defaultNotificationBuilder;
    }

    public static RemoteViews getDefaultRemoteViews() {
        return defaultRemoteViews;
    }

    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Created and registered by the constructor; unregistered in unregisterReceivers.
     */
    public StopReceiver stopReceiver = null;

    public TasksDao tasksDao = null;
    /**
     * Formats as year/month/day with slashes; showSubTaskReminder uses its own local instance with
     * the same pattern.
     */
    public SimpleDateFormat dateFormat = null;

    /**
     * The manager is fetched before the channel is created because channel creation goes through
     * it; the receivers are registered last, and each new instance registers its own pair.
     */
    public TimerNotification(Context context) {
        this.context = context;
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        notificationManager = (NotificationManager) this.context
                .getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; below that the channel id passed to each
        // builder is ignored and the builder priority sets how intrusive a notification is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通道分组
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(channelId, "重要提醒渠道不可关闭");
            notificationManager.createNotificationChannelGroup(channelGroup);

            // From API 26 the channel settings decide importance, lights, sound and vibration for
            // every notification posted to it; re-creating a channel with an existing id keeps
            // most of the settings it was first created with.
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            // 设置该通知渠道所属的通道分组
            notificationChannel.setGroup(channelId);
            // 开启指示灯 有特殊的通知类型则闪灯
            notificationChannel.enableLights(true);
            // 在桌面显示角标
            notificationChannel.setShowBadge(true);
            // 关闭震动
            notificationChannel.enableVibration(false);
            // 不播放铃声
            notificationChannel.setSound(null, null);
            // 创建渠道
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Private app preferences under Constant.PREFS_NAME, read for ringtone, vibration and
        // ongoing-reminder settings.
        preferences = context.getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        // Both receivers live on the application context, so they outlive this object until
        // unregisterReceivers is called.
        registerStopReceiver();
        registerRefreshReceiver();
    }

    /**
     * Field initialisers run before the constructor body, so this Handler binds to the Looper of
     * the constructing thread; the no-argument Handler constructor throws if that thread has no
     * Looper.
     */
    public Handler handler = new Handler();

    /**
     * Builds the ongoing today-tasks notification with add-task, plan and diary buttons, posts it
     * under the today-tasks id when a manager exists, and returns a second Notification built from
     * the same builder. It reads the context from AppContextHolder, so it can build before any
     * instance exists, but it only posts once the static manager is set.
     */
    public static Notification buildDefaultNotification() {
        Intent mainActIntent = new Intent(AppContextHolder.getContext(), MainActivity.class);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All PendingIntents here use request code 0 and flags 0; matching compares the Intent's
        // action, data, type, component and categories but not extras, so intents aimed at
        // different activities stay distinct PendingIntents.
        PendingIntent mainActPendingIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(), 0, mainActIntent, 0);

        Intent intent;

        intent = new Intent(AppContextHolder.getContext(),
                AddTaskActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Because extras are ignored when PendingIntents are matched, a PendingIntent to the same
        // activity and request code created elsewhere would be reused with the extras stored
        // first.
        intent.putExtra("com.melvovo.app.activity.IntentSource", "notification_intent");
        PendingIntent intent1 = PendingIntent.getActivity(AppContextHolder.getContext(),
                0, intent, 0);

        intent = new Intent(AppContextHolder.getContext(),
                MoringDiaryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent2 = PendingIntent.getActivity(AppContextHolder.getContext(),
                0, intent, 0);

        intent = new Intent(AppContextHolder.getContext(),
                StartTaskPlanActivity.class);
        PendingIntent intent3 = PendingIntent.getActivity(AppContextHolder.getContext(),
                0, intent, 0);

        // 显示计划任务
        defaultRemoteViews = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.without_button_notification_layout);

        // Title and content colours are applied to the custom views before any text is set on
        // them.
        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(defaultRemoteViews,
                        R.id.wb_notification_title)
                .setContentTextColor(defaultRemoteViews,
                        R.id.wb_notification_content);

        defaultRemoteViews.setImageViewResource(R.id.wb_show_logo,
                R.mipmap.notification_bigger_icon);
        defaultRemoteViews.setTextViewText(R.id.wb_notification_title,
                AppContextHolder.getContext().getResources()
                        .getString(R.string.app_name));
        // Placeholder shown until a refresh broadcast arrives; after that the text always reads as
        // a count, including a count of zero.
        defaultRemoteViews.setTextViewText(R.id.wb_notification_content, "今日没有任务");

        // Each button id gets its own activity PendingIntent, so taps on the custom layout bypass
        // the content intent.
        defaultRemoteViews.setOnClickPendingIntent(R.id.noti_add_task_btn, intent1);
        defaultRemoteViews.setOnClickPendingIntent(R.id.noti_plan_task_btn, intent3);
        defaultRemoteViews.setOnClickPendingIntent(R.id.noti_morning_diary_btn, intent2);

        // Ongoing, so the user cannot swipe it away; only cancelTodayTasks removes it.
        defaultNotificationBuilder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        defaultNotificationBuilder
                .setContent(defaultRemoteViews)
                .setSmallIcon(
                        R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setOngoing(true).setWhen(System.currentTimeMillis())
                .setContentIntent(mainActPendingIntent);

        // 检测notification builder是否已经初始化
        if (defaultNotificationBuilder != null
                && notificationManager != null) {
            notificationManager.notify(TODAY_TASKS_NOTIFICATION_ID,
                    defaultNotificationBuilder.build());
        }

        // A fresh build from the same builder, separate from the object that was posted.
        return defaultNotificationBuilder.build();
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Broadcasts with this action carry the new count under the matching value extra read in
        // refreshReceiver.
        intentFilter.addAction("com.melvovo.app.reflesh_notification_task_count_intent");

        AppContextHolder.getContext().registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Stores the broadcast count and rewrites the summary line; for a count of 3 the text becomes
     * "今日任务3个". Broadcasts without the count extra are ignored entirely.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("com.melvovo.app.reflesh_notification_task_count_value")) {
                setTodayTaskCount(intent.getIntExtra("com.melvovo.app.reflesh_notification_task_count_value", 0));

                // 检测通知栏通知内容是否需要变更
                if (TimerNotification.getDefaultNotificationBuilder() != null) {
                    String contentText = "今日任务" + getTodayTaskCount() + "个";
                    TimerNotification.getDefaultRemoteViews()
                            .setTextViewText(R.id.wb_notification_content,
                                    contentText);

                    // 刷新今日任务通知
                    TimerNotification
                            .getNotificationManager()
                            .notify(TODAY_TASKS_NOTIFICATION_ID,
                                    TimerNotification
                                            .getDefaultNotificationBuilder()
                                            .build());
                }

            }
        }
    };

    /**
     * Listens for tomato-clock state changes so the record notification can be removed when the
     * clock stops.
     */
    private void registerStopReceiver() {
        stopReceiver = new StopReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.TOMATO_STATE_CHANGED_ACTION);

        AppContextHolder.getContext().registerReceiver(stopReceiver, intentFilter);
    }

    /**
     * Posts a dismissable inbox notification with one line per task name, titled with the task
     * count; for two tasks the title reads "您今天有2条任务需要完成". An empty list posts nothing, and a null
     * list throws on size().
     */
    public static void showTodayTasks(List<Tasks> tasksList) {
        NotificationCompat.InboxStyle inBoxStyle = new NotificationCompat.InboxStyle();

        for (int i = 0; i < tasksList.size(); i++) {
            inBoxStyle.addLine(tasksList.get(i).getTaskName());
        }

        inBoxStyle.setBigContentTitle("奇妙日程");
        inBoxStyle.setSummaryText("您今天有" + tasksList.size() + "条任务");

        Intent intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContextHolder.getContext(),
                0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        // Auto-cancel and not ongoing, so a tap opens the main activity and removes the entry.
        builder.setContentIntent(pendingIntent)
                .setStyle(inBoxStyle)
                .setSmallIcon(
                        R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setOngoing(false)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(
                        "您今天有" + tasksList.size() + "条任务需要完成")
                .setContentText("赶快去完成并开始美好的一天吧~").setAutoCancel(true);

        // Both conditions are needed: no manager means no instance has been constructed, and an
        // empty list would show a zero-task notice.
        if (notificationManager != null && tasksList.size() != 0) {
            notificationManager.notify(TASK_LIST_NOTIFICATION_ID,
                    builder.build());
        }
    }

    /**
     * Shows a title and optional content in the tomato-clock layout under the custom id, opening
     * cls on tap when given, with ringtone and vibration taken from preferences. The builder's
     * ongoing flag follows isOngoing, and the notification always cancels itself when tapped.
     */
    public static void showCustomNotification(String notificationTitle,
                                              String notificationContent, Class<?> cls, boolean isOngoing,
                                              int priority) {
        NotificationCompat.Builder builder = null;

        // Loading the preferences here lets this run before any instance sets the static field,
        // though the static manager must still be set.
        if (preferences == null) {
            preferences = AppContextHolder.getContext().getSharedPreferences(
                    Constant.PREFS_NAME, 0);
        }

        RemoteViews tomatoView = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.tomato_clock_notification_layout);

        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(tomatoView,
                        R.id.tomato_clock_notification_title)
                .setContentTextColor(tomatoView,
                        R.id.tomato_clock_notification_content);

        tomatoView.setImageViewResource(R.id.tomato_clock_show_logo,
                R.mipmap.notification_bigger_icon);

        tomatoView.setTextViewText(R.id.tomato_clock_notification_title,
                notificationTitle);

        // A null content leaves whatever text the layout defines for the content view.
        if (notificationContent != null) {
            tomatoView.setTextViewText(
                    R.id.tomato_clock_notification_content,
                    notificationContent);
        }

        // With a target class the notification gets a content intent; without one, tapping the
        // body launches nothing.
        if (cls != null) {
            Intent intent = new Intent(AppContextHolder.getContext(), cls);
            PendingIntent intent2 = PendingIntent.getActivity(
                    AppContextHolder.getContext(), 0, intent, 0);

            builder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
            // PRIORITY_MAX matters only before API 26, where the channel
            // importance is not used.
            builder.setContent(tomatoView)
                    .setContentIntent(intent2)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(AppContextHolder.getContext()
                                            .getResources(),
                                    R.mipmap.notification_bigger_icon))
                    .setColor(
                            AppContextHolder.getContext().getResources()
                                    .getColor(R.color.titlebar_color))
                    .setOngoing(isOngoing).setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
        } else {
            builder = new NotificationCompat.Builder(AppContextHolder.getContext(),channelId);
            builder.setContent(tomatoView).setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(AppContextHolder.getContext()
                                            .getResources(),
                                    R.mipmap.notification_bigger_icon))
                    .setColor(
                            AppContextHolder.getContext().getResources()
                                    .getColor(R.color.titlebar_color))
                    .setOngoing(isOngoing).setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
        }

        // The sound is set only when ringing is enabled: a stored ringtone path is parsed as the
        // URI, otherwise a raw resource URI inside this package is used; with ringing off no sound
        // is set on the builder.
        String tonePath = preferences.getString(Constant.RINGTONE_PATH_KEY, null);
        if (preferences.getBoolean(Constant.RING_ENABLED_KEY, false)) {
            if (tonePath != null) {
                builder.setSound(Uri.parse(tonePath));
            } else {
                builder.setSound(Uri.parse("android.resource://"
                        + AppContextHolder.getContext().getPackageName() + "/2131755027"));
            }
        }
        // Vibration patterns alternate wait and vibrate durations in milliseconds, starting with a
        // wait: this one waits 1 s, vibrates 1 s and so on for ten entries, about 10 s in all.
        long[] pattern = {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000}; // 震动频率

        // Starts at once: vibrates 100 ms, pauses 200 ms, vibrates 300 ms, pauses 400 ms, vibrates
        // 500 ms.
        long[] pattern2 = {0, 100, 200, 300, 400,
                500}; // 震动频率

        // The long-vibrate preference picks between the two patterns; when it is off or missing
        // the short pattern is used.
        if (preferences.getBoolean(Constant.LONG_VIBRATE_KEY, false)) {
            builder.setVibrate(pattern);
        } else {
            builder.setVibrate(pattern2);
        }

        notificationManager.notify(CUSTOM_NOTIFICATION_ID,
                builder.build());
    }

    /**
     * Posts a reminder for the sub-task with this key, returning silently for a null or zero key
     * or an unknown sub-task. The key's int value serves both as notification id and as
     * PendingIntent request code, so each sub-task has its own entry and its own tap target; keys
     * beyond the int range keep only their low 32 bits.
     */
    public static void showSubTaskReminder(Long taskKey) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String dateFormatStr = "";
        String timeFormatStr = "";
        String dateStr = "";

        if (taskKey == null || taskKey == 0) {
            return;
        }

        SubTask subTask = Utils.getSubTaskByKey(taskKey);
        if (subTask == null) {
            return;
        }

        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        // Fetched here so the method works even when no instance has set the static manager.
        notificationManager = (NotificationManager) AppContextHolder
                .getContext().getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(AppContextHolder.getContext(),
                TaskReminderActivity.class);
        // The remind type 1 marks a sub-task reminder; showTaskReminder sends 0 under the same
        // key.
        intent.putExtra("com.melvovo.app.task_reminder_intent_key", taskKey);
        intent.putExtra("com.melvovo.app.xzbb_remind_type_value",
                1L);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(), taskKey.intValue(), intent, 0);

        RemoteViews remoteViews = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.task_reminder_notification_layout);

        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(remoteViews,
                        R.id.task_reminder_notification_title)
                .setContentTextColor(remoteViews,
                        R.id.task_reminder_notification_content);

        remoteViews.setImageViewResource(R.id.task_reminder_show_logo,
                R.mipmap.notification_bigger_icon);

        remoteViews.setTextViewText(R.id.task_reminder_notification_title,
                "您有个子任务提醒时间到啦");

        // The reminder string must hold a date in year/month/day form, a space, then the time;
        // without a space, indexing the second part throws.
        String[] reminderStr = subTask.getSubTaskReminder().split(" ");
        // A reminder dated today shows "今天, " plus the time; any other date shows month and day,
        // where Integer.valueOf drops leading zeros, so month 03 and day 05 become "3月5日, "
        // followed by the time.
        if (reminderStr[0].equals(dateFormat.format(new Date()))) {
            dateStr = "今天, " + reminderStr[1];
        } else {
            dateFormatStr = reminderStr[0];
            String[] dateTmpStr = dateFormatStr.split("/");
            timeFormatStr = reminderStr[1];
            dateStr = Integer.valueOf(dateTmpStr[1]) + "月"
                    + Integer.valueOf(dateTmpStr[2]) + "日" + ", "
                    + timeFormatStr;
        }

        remoteViews.setTextViewText(R.id.task_reminder_notification_content,
                subTask.getSubTaskName() + " | " + dateStr);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        builder.setContent(remoteViews).setSmallIcon(
                        R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setContentIntent(pIntent).setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Dismissing the notification sends this broadcast; request code 0 and the same action
        // mean every reminder shares one delete PendingIntent.
        Intent deleteIntent = new Intent(Constant.REMINDER_DELETE_ACTION);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                AppContextHolder.getContext(), 0, deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);

        Notification notification = builder.build();

        // With the ongoing preference on, the built notification's flags are replaced by
        // FLAG_ONGOING_EVENT so it cannot be swiped away.
        if (preferences
                .getBoolean(Constant.REMINDER_ONGOING_KEY, false)) {
            builder.setOngoing(true);
            notification.flags = Notification.FLAG_ONGOING_EVENT;// 不可清除
        } else {
            builder.setOngoing(false);
        }

        notificationManager.notify(taskKey.intValue(), notification);
    }

    /**
     * Posts a reminder for the task with this key, returning silently for a null or zero key or an
     * unknown task. The content reads "sub-category | task name" when the task's second label
     * resolves, otherwise just the name; id and request code are the task key's int value.
     */
    public static void showTaskReminder(Long taskKey) {
        if (taskKey == null || taskKey == 0) {
            return;
        }

        Tasks task = Utils.getTaskByTaskKey(taskKey);
        if (task == null) {
            return;
        }

        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        notificationManager = (NotificationManager) AppContextHolder
                .getContext().getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(AppContextHolder.getContext(),
                TaskReminderActivity.class);
        // The remind type 0 marks a task reminder, against 1 for sub-tasks.
        intent.putExtra("com.melvovo.app.xzbb_remind_type_value",
                0L);
        intent.putExtra("com.melvovo.app.task_reminder_intent_key", taskKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(), taskKey.intValue(), intent, 0);

        RemoteViews remoteViews = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.task_reminder_notification_layout);

        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(remoteViews,
                        R.id.task_reminder_notification_title)
                .setContentTextColor(remoteViews,
                        R.id.task_reminder_notification_content);

        remoteViews.setImageViewResource(R.id.task_reminder_show_logo,
                R.mipmap.notification_bigger_icon);

        remoteViews.setTextViewText(R.id.task_reminder_notification_title,
                AppContextHolder.getContext().getResources()
                        .getString(R.string.task_reminder_comming));

        WheelViewData wheelViewData = Utils
                .getWheelViewDataByLabelKey(task.getSecondLabelKey());

        if (wheelViewData != null) {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_content, wheelViewData
                            .getSubCategory()
                            + " | "
                            + task.getTaskName());
        } else {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_content,
                    task.getTaskName());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        builder.setContent(remoteViews).setSmallIcon(
                        R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setContentIntent(pIntent).setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX);

        Intent deleteIntent = new Intent(Constant.REMINDER_DELETE_ACTION);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                AppContextHolder.getContext(), 0, deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);

        Notification notification = builder.build();

        if (preferences
                .getBoolean(Constant.REMINDER_ONGOING_KEY, false)) {
            builder.setOngoing(true);
            notification.flags = Notification.FLAG_ONGOING_EVENT; // 不可清除
        } else {
            builder.setOngoing(false);
        }

        // The task's own key equals the key that found it, so this is the same id
        // cancelNotification(taskKey) removes.
        notificationManager.notify(task.getTaskKey().intValue(),
                notification);
    }

    /**
     * Posts a start or end reminder for a time-line event. A key with no entry is read as an end
     * reminder for the event stored under the key one lower, so for key 42 with no entry the event
     * at 41 is loaded and the title says it has ended. The passed key, not the event's, is used as
     * id and request code, so start and end reminders of one event do not replace each other.
     */
    public static void showTimeLineReminder(Long timeLineKey) {
        boolean isTheStartTimeLine = true;

        if (timeLineKey == null || timeLineKey == 0) {
            return;
        }

        TimeLine timeLine = Utils.getTimeLineByKey(timeLineKey);
        if (timeLine == null) {
            timeLine = Utils.getTimeLineByKey(timeLineKey - 1);
            isTheStartTimeLine = false;
        }

        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        notificationManager = (NotificationManager) AppContextHolder
                .getContext().getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(AppContextHolder.getContext(),
                TimeLineReminderActivity.class);
        intent.putExtra("com.melvovo.app.timeline_reminder_intent_key",
                timeLineKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(), timeLineKey.intValue(), intent, 0);

        RemoteViews remoteViews = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.task_reminder_notification_layout);

        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(remoteViews,
                        R.id.task_reminder_notification_title)
                .setContentTextColor(remoteViews,
                        R.id.task_reminder_notification_content);

        remoteViews.setImageViewResource(R.id.task_reminder_show_logo,
                R.mipmap.notification_bigger_icon);

        if (isTheStartTimeLine) {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_title, "主人,您有个事件已经开始啦~");
        } else {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_title, "主人,您有个事件已经结束啦~");
        }

        // Neither key found an event: nothing is posted, although the views were already prepared.
        if (null == timeLine) {
            return;
        }
        WheelViewData wheelViewData = Utils
                .getWheelViewDataByLabelKey(timeLine.getSecondLabelKey());

        if (wheelViewData != null) {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_content, wheelViewData
                            .getSubCategory()
                            + " | "
                            + timeLine.getTlName());
        } else {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_content,
                    timeLine.getTlName());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        builder.setContent(remoteViews)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX);

        Intent deleteIntent = new Intent(Constant.REMINDER_DELETE_ACTION);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                AppContextHolder.getContext(), 0, deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);

        Notification notification = builder.build();

        if (preferences
                .getBoolean(Constant.REMINDER_ONGOING_KEY, false)) {
            builder.setOngoing(true);
            notification.flags = Notification.FLAG_ONGOING_EVENT; // 不可清除
        } else {
            builder.setOngoing(false);
        }

        notificationManager.notify(timeLineKey.intValue(), notification);
    }

    /**
     * Posts the ongoing tomato-clock record for the currently matched task and returns a second
     * build of it, or returns null when no task is matched (key -1) or the task no longer exists.
     * It refreshes the static tomato fields, and the title view runs a chronometer counting up
     * from the phase start.
     */
    public static Notification showTomatoRecord(boolean useDefaultTime) {
        String title = null;

        // 检测是否启动了番茄状态
        Long taskKey = Utils.getTomatoWorkMatchKey();
        if (taskKey != -1) {
            tomatoTask = Utils.getTaskByTaskKey(taskKey);
            if (null == tomatoTask) {
                return null;
            }
        } else {
            return null;
        }

        tomatoState = Utils.getTomatoWorkState();

        Intent mainActIntent = new Intent(AppContextHolder.getContext(), MainActivity.class);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainActPendingIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(), 0, mainActIntent, 0);

        // 显示计划任务
        tomatoRemoteViews = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.tomato_record_notification_layout);

        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(tomatoRemoteViews,
                        R.id.tomato_record_notification_title)
                .setContentTextColor(tomatoRemoteViews,
                        R.id.tomato_record_notification_content);

        tomatoRemoteViews.setImageViewResource(R.id.tomato_record_show_logo,
                R.mipmap.notification_bigger_icon);
        // The phase decides both the label and which configured length goes into tomatoMinutes.
        if (tomatoState == Constant.TomatoClockState.TOMATO_ON_WORKING
                .ordinal()) {
            tomatoMinutes = Utils.getTomatoWorkTime();
            title = "番茄工作中(" + tomatoMinutes + "分钟) | ";
        } else if (tomatoState == Constant.TomatoClockState.TOMATO_ON_SHORT_REST
                .ordinal()) {
            tomatoMinutes = Utils.getTomatoShortRestTime();
            title = "番茄短休息中(" + tomatoMinutes + "分钟) | ";
        } else if (tomatoState == Constant.TomatoClockState.TOMATO_ON_LONG_REST
                .ordinal()) {
            tomatoMinutes = Utils.getTomatoLongRestTime();
            title = "番茄长休息中(" + tomatoMinutes + "分钟) | ";
        }
        // 设置计时起点
        if (useDefaultTime) {
            workStartTime = System.currentTimeMillis();
            tomatoRemoteViews.setChronometer(
                    R.id.tomato_record_notification_title,
                    SystemClock.elapsedRealtime(), null, true);
        } else {
            workStartTime = Utils.getWorkStateStartLongTime();
            tomatoRemoteViews.setChronometer(
                    R.id.tomato_record_notification_title,
                    SystemClock.elapsedRealtime() - (System.currentTimeMillis() - workStartTime), null, true);
        }

        tomatoRemoteViews.setTextViewText(
                R.id.tomato_record_notification_content, title
                        + tomatoTask.getTaskName());

        tomatoNotificationBuilder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        tomatoNotificationBuilder.setContent(tomatoRemoteViews)
                .setContentIntent(mainActPendingIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setOngoing(true).setWhen(System.currentTimeMillis());

        // Posted under the fixed record id, so each call replaces the previous record
        // notification.
        notificationManager.notify(TOMATO_RECORD_NOTIFICATION_ID,
                tomatoNotificationBuilder.build());

        return tomatoNotificationBuilder.build();
    }

    /**
     * Posts the notice that the current tomato phase has ended, for the task matched by the tomato
     * clock, and returns silently when no such task exists. It uses the task key as id, which is
     * what cancelTomatoTaskReminder cancels.
     */
    public static void showTomatoReminder() {
        Tasks task = Utils.getTaskByTaskKey(Utils.getTomatoWorkMatchKey());
        if (task == null) {
            return;
        }

        SharedPreferences preferences = AppContextHolder.getContext()
                .getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        notificationManager = (NotificationManager) AppContextHolder
                .getContext().getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(AppContextHolder.getContext(),
                TomatoReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(
                AppContextHolder.getContext(), task.getTaskKey().intValue(), intent, 0);

        RemoteViews remoteViews = new RemoteViews(AppContextHolder.getContext()
                .getPackageName(), R.layout.task_reminder_notification_layout);

        NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                .setContentTitleColor(remoteViews,
                        R.id.task_reminder_notification_title)
                .setContentTextColor(remoteViews,
                        R.id.task_reminder_notification_content);

        remoteViews.setImageViewResource(R.id.task_reminder_show_logo,
                R.mipmap.notification_bigger_icon);

        String taskStatesStr = "";
        // The state is read again for each comparison; a state outside the three phases leaves the
        // phase word empty in the title.
        if (Utils.getTomatoWorkState() == Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal()) {
            taskStatesStr = "工作";
        } else if (Utils.getTomatoWorkState() == Constant.TomatoClockState.TOMATO_ON_SHORT_REST.ordinal()) {
            taskStatesStr = "短休息";
        } else if (Utils.getTomatoWorkState() == Constant.TomatoClockState.TOMATO_ON_LONG_REST.ordinal()) {
            taskStatesStr = "长休息";
        }

        remoteViews.setTextViewText(
                R.id.task_reminder_notification_title, "番茄工作法"
                        + taskStatesStr + "时间到了");

        // A null or zero first label key means the task has no top label, so only the task name is
        // shown.
        if (task.getFirstLabelKey() != null
                && task.getFirstLabelKey() != 0) {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_content, Utils.getTopLabelNameByLabelKey(task.getFirstLabelKey())
                            + " | " + task.getTaskName());
        } else {
            remoteViews.setTextViewText(
                    R.id.task_reminder_notification_content,
                    task.getTaskName());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext(), channelId);
        builder.setContent(remoteViews)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getContext()
                                .getResources(),
                        R.mipmap.notification_bigger_icon))
                .setColor(
                        AppContextHolder.getContext().getResources()
                                .getColor(R.color.titlebar_color))
                .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX);

        // Its own delete action, distinct from the one the other reminders send.
        Intent broadcastIntent = new Intent(Constant.TOMATO_REMINDER_DELETE_ACTION);
        // p.s. 如果你只会发出去一个广播，那requestCode传0也是ok的，而且不影响效果。
        PendingIntent pIntent2 = PendingIntent.getBroadcast(
                AppContextHolder.getContext(), 0, broadcastIntent, 0);
        // 监听点击删除效果
        builder.setDeleteIntent(pIntent2);

        Notification notification = builder.build();

        // Same ongoing handling as the other reminders: flags are replaced on the built
        // notification.
        if (preferences
                .getBoolean(Constant.REMINDER_ONGOING_KEY, false)) {
            builder.setOngoing(true);
            notification.flags = Notification.FLAG_ONGOING_EVENT; // 不可清除
        } else {
            builder.setOngoing(false);
        }

        notificationManager.notify(task.getTaskKey().intValue(),
                notification);
    }

    /**
     * Removes the ongoing today-tasks summary; the static manager must already be set.
     */
    public static void cancelTodayTasks() {
        notificationManager.cancel(TODAY_TASKS_NOTIFICATION_ID);
    }

    /**
     * Cancels by the key's int value, matching the ids the reminder methods post under; a null key
     * throws on intValue().
     */
    public static void cancelNotification(Long notificationKey) {
        notificationManager.cancel(notificationKey.intValue());
    }

    /**
     * Cancels by the current tomato match key, the same id showTomatoReminder posted under.
     */
    public static void cancelTomatoTaskReminder() {
        cancelNotification(Utils.getTomatoWorkMatchKey());
    }

    public static void cancelTomatoRecord() {
        // Unlike the other cancel methods this tolerates a missing manager, so the stop receiver
        // can call it at any time.
        if (notificationManager != null) {
            notificationManager.cancel(TOMATO_RECORD_NOTIFICATION_ID);
        }
    }

    /**
     * Replaces any earlier timer notification with an ongoing one showing a chronometer from the
     * stored phase start, the matched task's name and a stop button. The chronometer base uses the
     * same conversion as showTomatoRecord, so both show the same elapsed time.
     */
    public void showTimerNotification() {
        cancelTimerNotification();
        timerBuilder = new NotificationCompat.Builder(context, channelId);

        timerRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.timer_notification_layout);

        timerRemoteViews.setImageViewResource(R.id.iv_show_logo,
                R.mipmap.notification_bigger_icon);

        timerRemoteViews.setChronometer(R.id.tv_notification_clock,
                SystemClock.elapsedRealtime() - (System.currentTimeMillis() - Utils.getWorkStateStartLongTime()), null,
                true);

        // The task name is looked up twice; colours and name are applied only when a name exists,
        // otherwise the layout keeps its default text.
        if (Utils.getTaskNameByTaskKey(Utils
                .getTomatoWorkMatchKey()) != null) {
            NotificationCompatColor.AutomationUse(AppContextHolder.getContext())
                    .setContentTitleColor(timerRemoteViews,
                            R.id.tv_notification_clock)
                    .setContentTextColor(timerRemoteViews,
                            R.id.tv_notification_task);

            timerRemoteViews.setTextViewText(
                    R.id.tv_notification_task,
                    Utils.getTaskNameByTaskKey(Utils
                            .getTomatoWorkMatchKey()));
        }

        // The stop button sends this broadcast; FLAG_UPDATE_CURRENT keeps the existing
        // PendingIntent for this action and refreshes its extras.
        Intent intent2 = new Intent(Constant.STOP_TIMER_ACTION);

        PendingIntent pIntent2 = PendingIntent.getBroadcast(context, 0,
                intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        timerRemoteViews.setOnClickPendingIntent(R.id.stop_notification_btn,
                pIntent2);

        // The inner layout is hidden when BaseTools.getSystemVersion() reports 9 or lower and
        // shown otherwise.
        if (BaseTools.getSystemVersion() <= 9) {
            timerRemoteViews.setViewVisibility(R.id.ll_notification_layout,
                    View.GONE);
        } else {
            timerRemoteViews.setViewVisibility(R.id.ll_notification_layout,
                    View.VISIBLE);
        }

        Intent mainActIntent = new Intent(context, MainActivity.class);
        mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainActPendingIntent = PendingIntent.getActivity(
                context, 0, mainActIntent, 0);

        timerBuilder.setContent(timerRemoteViews)
                .setContentIntent(mainActPendingIntent)
                .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true).setSmallIcon(R.drawable.notification_icon);

        ongoingNotification = timerBuilder.build();
        // Assigning the flags field replaces every flag the builder set with FLAG_ONGOING_EVENT
        // alone.
        ongoingNotification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(TIMER_NOTIFICATION_ID,
                ongoingNotification);
    }

    // 动态注册 取消计时器的广播接收器
    public class StopReceiver extends BroadcastReceiver {

        /**
         * Cancels the record notification only when the state extra equals the stop ordinal;
         * broadcasts without the extra, or with another state, leave it posted. An extra of a
         * non-int type yields the stop default from getIntExtra.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.TOMATO_STATE_EXTRA)) {
                Integer operator = intent.getIntExtra(Constant.TOMATO_STATE_EXTRA,
                        Constant.TomatoClockState.TOMATO_ON_STOP.ordinal());

                if (operator == Constant.TomatoClockState.TOMATO_ON_STOP
                        .ordinal()) {
                    TimerNotification.cancelTomatoRecord();
                }
            }
        }

    }

    /**
     * Unregisters before the superclass teardown so the receivers stop before the object goes
     * away.
     */
    @Override
    public void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Both receivers were registered on the application context, so they are unregistered there.
     * This object is never started as an Activity, so its owner calls this when it is destroyed.
     */
    public void unregisterReceivers() {
        // Call at most once per instance: the fields are not cleared, and unregistering a receiver
        // that is no longer registered throws IllegalArgumentException.
        if (stopReceiver != null) {
            AppContextHolder.getContext().unregisterReceiver(stopReceiver);
        }
        if (refreshReceiver != null) {
            AppContextHolder.getContext().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Each cancel method below needs the static manager to be set, or it throws.
     */
    public void cancelReminder() {
        notificationManager.cancel(REMINDER_NOTIFICATION_ID);
    }

    /**
     * Also called at the start of showTimerNotification so the new timer replaces the old one.
     */
    public void cancelTimerNotification() {
        notificationManager.cancel(TIMER_NOTIFICATION_ID);
    }

    public void cancelStopNotification() {
        notificationManager.cancel(STOP_NOTIFICATION_ID);
    }

}
