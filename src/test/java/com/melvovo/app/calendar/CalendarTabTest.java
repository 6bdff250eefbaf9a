package com.melvovo.app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;


import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.TimeLineListFragment;
import com.melvovo.app.activity.TimeLinesFragment;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.view.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppContextHolder;
import app.core.CalendarAdapter;
import app.core.TaskCalendarDialog;
import app.core.TimeAfterThoughtWindow;

/** 日程标签页：经由 MainActivity → MainContentFragment → TimeShaftFragment 的四种视图，任务经 DAO 存取。 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private View root;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    private void user(boolean vip) {
        MyApplication.getDaoSession(ctx()).getUsersDao().deleteAll();
        tasks().deleteAll();
        timeLines().deleteAll();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@cal.test");
        user.setVipEndDate(vip ? "2099/12/31" : "2000/01/01");
        user.setRegisterDate(today);
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    @Test
    public void withoutVipTheStoredViewIsResetToTheListAndOtherViewsStayGated() {
        user(false);
        prefs().edit().putInt(Constant.SELECTED_CALENDAR_TAB, 2).commit();
        showCalendarTab();
        assertEquals(0, prefs().getInt(Constant.SELECTED_CALENDAR_TAB, -1));
        assertEquals(1, views(R.id.rvScheduleList).size());
        AppTestSupport.tap(root.findViewById(R.id.day_calendar_view));
        idle();
        assertEquals(0, prefs().getInt(Constant.SELECTED_CALENDAR_TAB, -1));
        assertTrue(views(R.id.flipper).isEmpty());
    }

    @Test
    public void listViewShowsTheDaysOpenTaskAndCheckingItOffCompletesIt() throws Exception {
        user(false);
        Tasks t = add("写周报", today);
        showCalendarTab();
        // 列表由后台的 AsyncTask 查出：等它显示
        AppTestSupport.await(() -> !views(R.id.tstc_task_name).isEmpty());
        assertEquals("写周报", ((TextView) views(R.id.tstc_task_name).get(0)).getText().toString());
        ((CompoundButton) views(R.id.tstc_task_state).get(0)).setChecked(true);
        idle();
        t = tasks().load(t.getId());
        assertTrue(t.getTaskState());
        assertEquals(today, t.getTaskCompletedTime());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h2000dp")
    public void checkingOffTwoRowsQuicklyCompletesExactlyThoseTasks() throws Exception {
        user(false);
        add("一", today);
        add("二", today);
        add("三", today);
        showCalendarTab();
        AppTestSupport.await(() -> views(R.id.tstc_task_name).size() == 3);
        String first = ((TextView) views(R.id.tstc_task_name).get(0)).getText().toString();
        String second = ((TextView) views(R.id.tstc_task_name).get(1)).getText().toString();
        ((CompoundButton) views(R.id.tstc_task_state).get(0)).setChecked(true);
        ((CompoundButton) views(R.id.tstc_task_state).get(1)).setChecked(true);
        idle();
        for (Tasks t : tasks().loadAll()) {
            assertEquals(t.getTaskName(), t.getTaskName().equals(first) || t.getTaskName().equals(second), t.getTaskState());
        }
    }

    @Test
    public void vipMonthGridTapOnADayShowsItsOpenTasks() {
        user(true);
        add("交房租", today);
        showCalendarTab();
        AppTestSupport.tap(root.findViewById(R.id.day_calendar_view));
        idle();
        assertEquals(2, prefs().getInt(Constant.SELECTED_CALENDAR_TAB, -1));
        GridView grid = (GridView) ((ViewFlipper) views(R.id.flipper).get(0)).getChildAt(0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        CalendarAdapter cells = (CalendarAdapter) grid.getAdapter();
        int pos = cells.getRowOffset() - 7;
        while (!cells.getCellText(pos).startsWith(day + ".")) {
            pos++;
        }
        // 把月历滚到今天那一格：它在屏幕上看得见，写着几号，点它的中间
        grid.setSelection(pos);
        idle();
        View cell = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        assertTrue(cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0);
        assertEquals(String.valueOf(day), ((TextView) cell.findViewById(R.id.tvtext)).getText().toString());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskCalendarDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("交房租"));
    }

    @Test
    public void vipTimelineFabOpensTheAddWindowForToday() {
        user(true);
        showCalendarTab();
        AppTestSupport.tap(root.findViewById(R.id.grid_calendar_view));
        idle();
        AppTestSupport.tap(root.findViewById(R.id.waterflow_fabbutton));
        idle();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof TimeAfterThoughtWindow && window.isShowing());
    }

    @Test
    public void vipTimelineCopiesTheSelectedDaysEntriesToAnotherDate() {
        user(true);
        addTimeLine("晨跑", today + " 07:00:00", today + " 07:30:00");
        showCalendarTab();
        AppTestSupport.tap(root.findViewById(R.id.grid_calendar_view));
        idle();
        // 时间轴打开在今天：不先点周头的日期就复制今天
        copyTo(find(activity.getSupportFragmentManager().getFragments(), TimeLinesFragment.class).dateSetListener);
    }

    @Test
    public void vipPlanListShowsTheDaysEntriesAndCopiesThem() {
        user(true);
        addTimeLine("读书", today + " 20:00:00", today + " 21:00:00");
        showCalendarTab();
        AppTestSupport.tap(root.findViewById(R.id.sday_calendar_view));
        idle();
        // 计划列表打开在今天：不先点“今天”就复制今天
        copyTo(find(activity.getSupportFragmentManager().getFragments(), TimeLineListFragment.class).dateSetListener);
        AppTestSupport.tap(root.findViewById(R.id.timeshaft_today_btn_layout));
        idle();
        assertTrue(texts(views(R.id.tl_listview).get(0)).contains("读书"));
    }

    /** 视图菜单 → 批量复制 → 日期选择框选明天：明天多出一条同名记录 */
    private void copyTo(DatePickerDialog.OnDateSetListener picked) {
        AppTestSupport.tap(root.findViewById(R.id.timeshaft_select_calendar_layout));
        idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.right_popup_listview);
        assertEquals("批量复制", menu.getAdapter().getItem(3));
        menu.performItemClick(null, 3, 3);
        idle();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        picked.onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        String tomorrow = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
        List<TimeLine> copies = timeLines().queryBuilder().where(TimeLineDao.Properties.StartTime.like(tomorrow + "%")).list();
        assertEquals(1, copies.size());
    }

    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void addTimeLine(String name, String start, String end) {
        TimeLine tl = new TimeLine();
        tl.setTlName(name);
        tl.setTlKey(System.nanoTime());
        tl.setUsrKey(MyApplication.currentUser.getUsrKey());
        tl.setStartTime(start);
        tl.setEndTime(end);
        tl.setSyncFlag("S");
        tl.setLatestVersion(0L);
        timeLines().insert(tl);
    }

    private Tasks add(String name, String date) {
        Tasks t = new Tasks();
        t.setTaskName(name);
        t.setTask4time(0);
        t.setTaskCreateTime(date);
        t.setTaskStartItem("");
        t.setTaskState(false);
        t.setTaskCompletedTime("");
        t.setTaskRepeatDate("");
        t.setTaskReminderDate("");
        t.setTaskRemain("00:00:00");
        t.setTaskKey(System.nanoTime());
        t.setUsrKey(MyApplication.currentUser.getUsrKey());
        t.setSyncFlag("S");
        t.setLatestVersion(0L);
        tasks().insert(t);
        return t;
    }

    private void showCalendarTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        root = activity.getWindow().getDecorView();
        AppTestSupport.tap(root.findViewById(R.id.main_tab_timeshaft));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Context ctx() {
        return AppContextHolder.getContext();
    }

    private static TimeLineDao timeLines() {
        return MyApplication.getDaoSession(ctx()).getTimeLineDao();
    }

    private static SharedPreferences prefs() {
        return ctx().getSharedPreferences(Constant.TIMESHAFT_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static TasksDao tasks() {
        return MyApplication.getDaoSession(ctx()).getTasksDao();
    }

    private List<View> views(int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
