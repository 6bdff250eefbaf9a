package com.melvovo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.GeneralSettingsActivity;
import com.melvovo.app.activity.TomatoReminderActivity;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TomatoConfig;
import com.melvovo.app.entity.TomatoWorker;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;

import app.core.AppContextHolder;
import app.core.CustomTomatoDialog;
import app.core.TimeAfterThoughtWindow;

/** 计时与番茄：从今日待办进入，记录经 DAO 落到表里。 */
@RunWith(RobolectricTestRunner.class)
public class TimingJobsTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private View root;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@timing.test");
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        ctx().getSharedPreferences(Constant.TASK_PREFS_NAME, 0).edit().putBoolean("is_first_get_all_task_value", true).commit();
    }

    @Test
    public void longTapOnAddRecordsAPastTimeSpan() {
        show();
        root.findViewById(R.id.today_fabbutton).performLongClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof TimeAfterThoughtWindow && popup.isShowing());
        View v = popup.getContentView();
        ((EditText) v.findViewById(R.id.fastinput_line_edit_view)).setText("读书");
        enterSpan(v, R.id.tat_0_view, R.id.tat_8_view, R.id.tat_0_view, R.id.tat_0_view,
                R.id.tat_0_view, R.id.tat_9_view, R.id.tat_3_view, R.id.tat_0_view);
        idle();
        List<TimeLine> rows = MyApplication.getDaoSession(ctx()).getTimeLineDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("读书", rows.get(0).getTlName());
        assertEquals(today + " 08:00:00", rows.get(0).getStartTime());
        assertEquals(today + " 09:30:00", rows.get(0).getEndTime());
    }

    /** 编辑一条时间记录的起止时间：记录按新的时间段保存，不会被当作重叠记录截成零长 */
    @Test
    public void editingATimeRecordStoresItsNewSpan() {
        TimeLine tl = new TimeLine();
        tl.setTlName("读书");
        tl.setTlKey(System.nanoTime());
        tl.setUsrKey(MyApplication.currentUser.getUsrKey());
        tl.setStartTime(today + " 08:00:00");
        tl.setEndTime(today + " 10:00:00");
        tl.setSyncFlag("S");
        tl.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getTimeLineDao().insert(tl);
        show();
        root.findViewById(R.id.today_fabbutton).performLongClick();
        idle();
        TimeAfterThoughtWindow popup = (TimeAfterThoughtWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.loadTimeLine(MyApplication.getDaoSession(ctx()).getTimeLineDao().load(tl.getId()));
        View v = popup.getContentView();
        enterSpan(v, R.id.tat_0_view, R.id.tat_9_view, R.id.tat_0_view, R.id.tat_0_view,
                R.id.tat_1_view, R.id.tat_1_view, R.id.tat_0_view, R.id.tat_0_view);
        idle();
        MyApplication.getDaoSession(ctx()).clear();
        TimeLine saved = MyApplication.getDaoSession(ctx()).getTimeLineDao().load(tl.getId());
        assertEquals(today + " 09:00:00", saved.getStartTime());
        assertEquals(today + " 11:00:00", saved.getEndTime());
    }

    @Test
    public void tomatoButtonOfAVipUserStartsATomatoWhosePhaseEndIsRecorded() {
        vip();
        ctx().getSharedPreferences(Constant.APP_PREFS_NAME, 0).edit().putBoolean(Constant.TASK_NOT_REMIND_SHOWN_KEY, true).commit();
        Tasks task = new Tasks();
        task.setTaskName("写报告");
        task.setTask4time(1);
        task.setTaskCreateTime(today);
        task.setTaskStartItem("");
        task.setTaskState(false);
        task.setTaskCompletedTime("");
        task.setTaskRepeatDate("");
        task.setTaskReminderDate("");
        task.setTaskKey(System.nanoTime());
        task.setUsrKey(MyApplication.currentUser.getUsrKey());
        task.setSyncFlag("S");
        task.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getTasksDao().insert(task);
        stoppedWorkState();
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        show();
        ExpandableListView list = root.findViewById(R.id.today_todo_listView);
        View row = list.getChildAt(1);
        list.performItemClick(row, list.getFirstVisiblePosition() + 1, 0);
        idle();
        row.findViewById(R.id.today_tomato_clock_btn).performClick();
        idle();
        MyApplication.getDaoSession(ctx()).clear();
        WorkState saved = MyApplication.getDaoSession(ctx()).getWorkStateDao().loadAll().get(0);
        assertEquals(1, saved.getWorkType().intValue());
        assertEquals(task.getTaskKey(), saved.getMatchKey());
        assertEquals(Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal(), saved.getTomatoState().intValue());
        ShadowAlarmManager am = shadowOf(ctx().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (TomatoReminderAlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                am.fireAlarm(a);
            }
        }
        idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TomatoReminderActivity.class.getName(), shown.getComponent().getClassName());
        Robolectric.buildActivity(TomatoReminderActivity.class, shown).setup();
        idle();
        List<TomatoWorker> done = MyApplication.getDaoSession(ctx()).getTomatoWorkerDao().loadAll();
        assertEquals(1, done.size());
        assertEquals(task.getTaskKey(), done.get(0).getMatchKey());
    }

    @Test
    public void quickTimingATemplateFromTheRightMenuStartsATimedTask() {
        vip();
        stoppedWorkState();
        FastTimeRecord template = new FastTimeRecord();
        template.setQtEvent("晨跑");
        template.setFtKey(System.nanoTime());
        template.setSortKey(template.getFtKey());
        template.setUsrKey(MyApplication.currentUser.getUsrKey());
        template.setSyncFlag("S");
        template.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getFastTimeRecordDao().insert(template);
        show();
        GridView grid = root.findViewById(R.id.fast_time_grid_view);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.task_value_dialog_list);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        idle();
        Tasks timed = MyApplication.getDaoSession(ctx()).getTasksDao().queryBuilder().where(TasksDao.Properties.TaskStartItem.eq("FT")).unique();
        assertEquals("晨跑", timed.getTaskName());
        MyApplication.getDaoSession(ctx()).clear();
        WorkState saved = MyApplication.getDaoSession(ctx()).getWorkStateDao().loadAll().get(0);
        assertEquals(0, saved.getWorkType().intValue());
        assertEquals(timed.getTaskKey(), saved.getMatchKey());
    }

    @Test
    public void tomatoModeChosenInGeneralSettingsIsStored() {
        GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        AppTestSupport.tap(settings.findViewById(R.id.tomato_clock_exec_setting));
        idle();
        AppTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.advance_tomato_layout));
        idle();
        assertEquals(90, Utils.getTomatoWorkTime());
        assertEquals(20, Utils.getTomatoShortRestTime());
        AppTestSupport.tap(settings.findViewById(R.id.tomato_clock_exec_setting));
        idle();
        AppTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.diy_tomato_layout));
        idle();
        CustomTomatoDialog custom = (CustomTomatoDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) custom.findViewById(R.id.custom_tomato_work_picker)).setValue(40);
        AppTestSupport.tap(custom.findViewById(R.id.custom_tomato_confirm_btn));
        idle();
        MyApplication.getDaoSession(ctx()).clear();
        TomatoConfig saved = MyApplication.getDaoSession(ctx()).getTomatoConfigDao().loadAll().get(0);
        assertEquals(40, saved.getWorkTime().intValue());
        assertEquals(20, saved.getShortRestTime().intValue());
    }

    @Test
    public void stopButtonOfARunningTimeRecordEndsItAndRecordsTheTimeLine() {
        vip();
        Tasks task = new Tasks();
        task.setTaskName("写代码");
        task.setTaskExecuteCount(0);
        task.setTask4time(1);
        task.setTaskCreateTime(today);
        task.setTaskStartItem("");
        task.setTaskState(false);
        task.setTaskCompletedTime("");
        task.setTaskRepeatDate("");
        task.setTaskReminderDate("");
        task.setTaskKey(System.nanoTime());
        task.setUsrKey(MyApplication.currentUser.getUsrKey());
        task.setSyncFlag("S");
        task.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getTasksDao().insert(task);
        stoppedWorkState();
        WorkState running = MyApplication.getDaoSession(ctx()).getWorkStateDao().loadAll().get(0);
        running.setWorkType(0);
        running.setMatchKey(task.getTaskKey());
        running.setStartTime(Constant.DATE_TIME_FORMAT.format(new Date(System.currentTimeMillis() - 30 * 60000L)));
        MyApplication.getDaoSession(ctx()).getWorkStateDao().update(running);
        show();
        View bar = root.findViewById(R.id.i_today_record_header_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        AppTestSupport.tap(root.findViewById(R.id.stop_time_record_btn));
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals(-1, MyApplication.getDaoSession(ctx()).getWorkStateDao().loadAll().get(0).getWorkType().intValue());
        assertEquals("写代码", MyApplication.getDaoSession(ctx()).getTimeLineDao().loadAll().get(0).getTlName());
    }

    /** 在补记窗口的键盘上从开始小时起输入起止时间的八位数字，再点确认 */
    private static void enterSpan(View v, int... digits) {
        v.findViewById(R.id.start_hour_view).performClick();
        for (int d : digits) {
            v.findViewById(d).performClick();
        }
        v.findViewById(R.id.tat_show_hide_view).performClick();
    }

    private static void vip() {
        MyApplication.currentUser.setVipEndDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
        MyApplication.getDaoSession(ctx()).getUsersDao().update(MyApplication.currentUser);
    }

    private static void stoppedWorkState() {
        WorkState state = new WorkState();
        state.setWorkType(-1);
        state.setMatchKey(0L);
        state.setTomatoRound(0);
        state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_STOP.ordinal());
        state.setStartTime("");
        state.setUsrKey(MyApplication.currentUser.getUsrKey());
        state.setWsKey(1L);
        state.setSyncFlag("S");
        state.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getWorkStateDao().insert(state);
    }

    private void show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        root = activity.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Context ctx() {
        return AppContextHolder.getContext();
    }
}
