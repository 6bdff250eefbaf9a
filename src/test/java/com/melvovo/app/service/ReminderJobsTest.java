package com.melvovo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.MoringDiaryActivity;
import com.melvovo.app.activity.RemindSetActivity;
import com.melvovo.app.activity.TaskReminderActivity;
import com.melvovo.app.activity.TimeLineReminderActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.SettingUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.AppContextHolder;

/** 提醒与系统任务：TimerService 排下闹钟，闹钟到点交给接收器，接收器发通知并打开提醒界面。 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@remind.test");
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    @Test
    public void taskReminderAlarmOpensTheReminderWhoseCompleteButtonCompletesTheTask() {
        String when = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() + 5 * 60000L));
        Tasks task = add("开会", when);
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        Intent alarm = fire("AlarmReceiver");
        assertEquals(task.getTaskKey().longValue(), alarm.getLongExtra("com.melvovo.app.task_reminder_intent_key", -1L));
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(TaskReminderActivity.class.getName(), shown.getComponent().getClassName());
        TaskReminderActivity reminder = Robolectric.buildActivity(TaskReminderActivity.class, shown).setup().get();
        assertEquals("开会", ((android.widget.TextView) reminder.findViewById(R.id.desktop_task_name_view)).getText().toString());
        AppTestSupport.tap(reminder.findViewById(R.id.task_reminder_desktop_completed_btn));
        idle();
        assertTrue(reminder.isFinishing());
        MyApplication.getDaoSession(ctx()).clear();
        assertTrue(tasks().load(task.getId()).getTaskState());
    }

    /** 在提醒界面完成重复任务：下一次的任务只复制未删除的子任务 */
    @Test
    public void completingARepeatTaskInTheReminderCopiesOnlyItsUndeletedSubTasks() {
        Tasks task = add("晨练", "");
        task.setTaskRepeatDate("1-D");
        tasks().update(task);
        for (String flag : new String[] {"S", "D"}) {
            SubTask sub = new SubTask();
            sub.setSubTaskName(flag.equals("D") ? "已删的步骤" : "热身");
            sub.setSubTaskKey(System.nanoTime());
            sub.setSubTaskState(false);
            sub.setTaskKey(task.getTaskKey());
            sub.setUsrKey(MyApplication.currentUser.getUsrKey());
            sub.setSyncFlag(flag);
            sub.setLatestVersion(0L);
            MyApplication.getDaoSession(ctx()).getSubTaskDao().insert(sub);
        }
        Intent open = new Intent(ctx(), TaskReminderActivity.class)
                .putExtra("com.melvovo.app.task_reminder_intent_key", task.getTaskKey())
                .putExtra("com.melvovo.app.xzbb_remind_type_value", 0L);
        TaskReminderActivity reminder = Robolectric.buildActivity(TaskReminderActivity.class, open).setup().get();
        AppTestSupport.tap(reminder.findViewById(R.id.task_reminder_desktop_completed_btn));
        idle();
        MyApplication.getDaoSession(ctx()).clear();
        Tasks next = tasks().queryBuilder().where(TasksDao.Properties.TaskState.eq(false)).unique();
        List<SubTask> copies = MyApplication.getDaoSession(ctx()).getSubTaskDao().queryBuilder()
                .where(SubTaskDao.Properties.TaskKey.eq(next.getTaskKey())).list();
        assertEquals(1, copies.size());
        assertEquals("热身", copies.get(0).getSubTaskName());
    }

    @Test
    public void dailySummaryAlarmNotifiesTodaysTaskCount() {
        add("写日报", "");
        add("买菜", "");
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        fire("DialyTaskInfoNotificationReceiver");
        assertTrue(notes().contains("您今天有2条任务需要完成"));
    }

    @Test
    public void dailySummaryLeavesTheLockScreenTimingNotification() {
        add("写日报", "");
        Robolectric.buildService(LockScreenTimingService.class).create();
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        fire("DialyTaskInfoNotificationReceiver");
        assertTrue(notes().contains("您今天有1条任务需要完成"));
        assertTrue(notes().contains("锁屏计时"));
    }

    @Test
    public void morningDiaryReminderNotifies() {
        ctx().getSharedPreferences(Constant.REMINDER_PREFS_NAME, 0).edit().putBoolean(Constant.MORNING_DIARY_ENABLED_KEY, true).commit();
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        fire("MorningDiaryReceiver");
        Notification n = shadowOf(ctx().getSystemService(NotificationManager.class)).getNotification(TimerNotification.CUSTOM_NOTIFICATION_ID);
        assertEquals(MoringDiaryActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void timeLineReminderOpensTheTimeLineReminder() {
        new TimeLineRemindReceiver().onReceive(ctx(), new Intent().putExtra("com.melvovo.app.timeline_reminder_intent_key", 7L));
        idle();
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(TimeLineReminderActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(7L, shown.getLongExtra("com.melvovo.app.timeline_reminder_intent_key", -1L));
    }

    @Test
    public void bootAndTheKeepAliveServiceStartTheTimerService() {
        new BootBroadcastReceiver().onReceive(ctx(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(TimerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        shadowOf(app()).clearStartedServices();
        Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 1);
        assertEquals(TimerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(LockScreenTimingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void subTaskReminderAlarmNotifiesAndOpensTheReminder() {
        SubTask sub = new SubTask();
        sub.setSubTaskName("买票");
        sub.setSubTaskKey(System.nanoTime());
        sub.setSubTaskReminder(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() + 5 * 60000L)));
        sub.setUsrKey(MyApplication.currentUser.getUsrKey());
        sub.setSyncFlag("S");
        sub.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getSubTaskDao().insert(sub);
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        Intent alarm = fire("AlarmReceiver");
        assertEquals(1L, alarm.getLongExtra("com.melvovo.app.xzbb_remind_type_value", -1L));
        assertTrue(shadowOf(ctx().getSystemService(NotificationManager.class)).getNotification(sub.getSubTaskKey().intValue()) != null);
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(TaskReminderActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(sub.getSubTaskKey().longValue(), shown.getLongExtra("com.melvovo.app.task_reminder_intent_key", -1L));
    }

    @Test
    public void dateChangeRollsARepeatTasksPastReminderForward() {
        String yesterday = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L));
        String tomorrow = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 86400000L));
        Tasks task = add("晨练", yesterday + " 07:00");
        task.setTaskCreateTime(yesterday);
        task.setTaskRepeatDate("1-D");
        tasks().update(task);
        SettingUtils.setListenerDateChangeValue(yesterday);
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        ctx().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals(tomorrow + " 07:00", tasks().load(task.getId()).getTaskReminderDate());
        assertEquals(today, SettingUtils.getListenerDateChangeValue());
    }

    @Test
    public void morningDiarySwitchInReminderSettingsSchedulesTheDiaryAlarm() {
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        RemindSetActivity settings = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
        AppTestSupport.tap(settings.findViewById(R.id.set_morning_diary_toggle_btn));
        idle();
        assertTrue(ctx().getSharedPreferences(Constant.REMINDER_PREFS_NAME, 0).getBoolean(Constant.MORNING_DIARY_ENABLED_KEY, false));
        fire("MorningDiaryReceiver");
    }

    /** 让 AlarmManager 中排给该接收器的闹钟到点，返回它带的 Intent */
    private static Intent fire(String receiver) {
        ShadowAlarmManager am = shadowOf(ctx().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + receiver)) {
                am.fireAlarm(a);
                idle();
                return i;
            }
        }
        throw new AssertionError("没有排给 " + receiver + " 的闹钟");
    }

    private Tasks add(String name, String reminder) {
        Tasks t = new Tasks();
        t.setTaskName(name);
        t.setTask4time(1);
        t.setTaskCreateTime(today);
        t.setTaskStartItem("");
        t.setTaskState(false);
        t.setTaskCompletedTime("");
        t.setTaskRepeatDate("");
        t.setTaskReminderDate(reminder);
        t.setTaskKey(System.nanoTime());
        t.setUsrKey(MyApplication.currentUser.getUsrKey());
        t.setSyncFlag("S");
        t.setLatestVersion(0L);
        tasks().insert(t);
        return t;
    }

    private static List<String> notes() {
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.add(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        }
        return out;
    }

    private static TasksDao tasks() {
        return MyApplication.getDaoSession(ctx()).getTasksDao();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Context ctx() {
        return AppContextHolder.getContext();
    }
}
