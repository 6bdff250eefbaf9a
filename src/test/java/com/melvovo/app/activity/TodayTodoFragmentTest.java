package com.melvovo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.ConfirmDialog;
import app.core.FastAddTaskPopup;
import app.core.TaskDateDialog;
import app.core.UpdateAccountDialog;

/** 今日待办列表：经由 MainActivity → MainContentFragment → TodayTodoFragment，任务经 DAO 存取。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // 行是简单的竖排布局，屏幕要高才能一次显示整个列表
public class TodayTodoFragmentTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private final String tomorrow = new SimpleDateFormat("yyyy/MM/dd").format(Utils.getTomorrowDate());
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@today.test");
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        // 首次拉取服务器任务（表空时写入使用说明任务）已做过
        ctx().getSharedPreferences(Constant.TASK_PREFS_NAME, 0).edit().putBoolean("is_first_get_all_task_value", true).commit();
    }

    @Test
    public void showsTodaysOpenTasksGroupedByQuadrant() throws Exception {
        add("紧急要事", 0, today);
        add("杂事", 3, today);
        add("琐事", 2, today);
        add("明天的事", 0, tomorrow);
        Tasks inbox = add("收集箱的事", 0, "");
        inbox.setTaskStartItem("收集箱");
        tasks().update(inbox);
        Tasks done = add("做完的事", 1, today);
        done.setTaskState(true);
        tasks().update(done);
        show();
        assertEquals(Arrays.asList("很重要很紧急", "不重要很紧急", "不重要不紧急"), texts(R.id.group_name_view));
        assertEquals(Arrays.asList("紧急要事", "琐事", "杂事"), texts(R.id.show_task_info));
        assertEquals("3条", text(R.id.today_task_count_view));
    }

    @Test
    public void checkingOffMovesTasksToCompletedAndARepeatGetsItsNextCopy() throws Exception {
        Tasks report = add("写周报", 1, today);
        Tasks run = add("每天跑步", 1, today);
        run.setTaskRepeatDate("1-D");
        tasks().update(run);
        add("买菜", 1, today);
        show();
        tap(open("写周报").findViewById(R.id.today_task_v20_checkbox));
        assertEquals(Arrays.asList("每天跑步", "买菜"), texts(R.id.show_task_info));
        assertEquals("2条", text(R.id.today_task_count_view));
        tap(open("每天跑步").findViewById(R.id.today_task_v20_checkbox));
        assertEquals(Arrays.asList("买菜"), texts(R.id.show_task_info));
        assertEquals("1条", text(R.id.today_task_count_view));
        MyApplication.getDaoSession(ctx()).clear();
        for (Tasks t : Arrays.asList(tasks().load(report.getId()), tasks().load(run.getId()))) {
            assertTrue(t.getTaskState());
            assertEquals("已完成", t.getTaskStartItem());
            assertEquals(today, t.getTaskCompletedTime());
        }
        Tasks next = tasks().queryBuilder().where(TasksDao.Properties.TaskName.eq("每天跑步"), TasksDao.Properties.TaskState.eq(false)).unique();
        assertEquals(tomorrow, next.getTaskCreateTime());
        assertEquals("1-D", next.getTaskRepeatDate());
    }

    @Test
    public void emptyListFabOpensAddTaskOrWithQuickAddOnThePopupThatAddsATask() throws Exception {
        show();
        assertTrue(root.findViewById(R.id.today_todo_list_empty_view).isShown());
        assertEquals("0条", text(R.id.today_task_count_view));
        tap(root.findViewById(R.id.today_fabbutton));
        assertEquals(AddTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 偏好设置里打开快速添加
        tap(Robolectric.buildActivity(PreferenceSetingsActivity.class).setup().get().findViewById(R.id.psl01_tbutton));
        tap(root.findViewById(R.id.today_fabbutton));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof FastAddTaskPopup && popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.fat_task_name_view)).setText("快速任务");
        tap(popup.getContentView().findViewById(R.id.fat_sure_btn));
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("快速任务"), texts(R.id.show_task_info));
        assertEquals("1条", text(R.id.today_task_count_view));
        assertEquals(today, tasks().queryBuilder().unique().getTaskCreateTime());
    }

    @Test
    public void dateButtonMovesATaskToTomorrowOrToTheInbox() throws Exception {
        Tasks a = add("改到明天", 1, today);
        Tasks b = add("放进收集箱", 1, today);
        show();
        tap(open("改到明天").findViewById(R.id.today_task_reminder_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskDateDialog && dialog.isShowing());
        tap(dialog.findViewById(R.id.tomorrow));
        tap(dialog.findViewById(R.id.tv_sure));
        assertEquals(Arrays.asList("放进收集箱"), texts(R.id.show_task_info));
        assertEquals("1条", text(R.id.today_task_count_view));
        tap(open("放进收集箱").findViewById(R.id.today_task_reminder_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.collectbox_btn));
        assertTrue(root.findViewById(R.id.today_todo_list_empty_view).isShown());
        assertEquals("0条", text(R.id.today_task_count_view));
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals(tomorrow, tasks().load(a.getId()).getTaskCreateTime());
        assertEquals("收集箱", tasks().load(b.getId()).getTaskStartItem());
        assertEquals("", tasks().load(b.getId()).getTaskCreateTime());
    }

    @Test
    public void deleteButtonDeletesATask() throws Exception {
        Tasks a = add("不要了", 1, today);
        add("留下", 1, today);
        show();
        tap(open("不要了").findViewById(R.id.today_time_value_btn));
        assertEquals(Arrays.asList("留下"), texts(R.id.show_task_info));
        assertEquals("1条", text(R.id.today_task_count_view));
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals("D", tasks().load(a.getId()).getSyncFlag());
    }

    @Test
    public void deletingARepeatTaskRecreatesTheNextOneOrDeletesTheSeries() throws Exception {
        Tasks one = add("只删今天", 1, today);
        Tasks all = add("全部删除", 1, today);
        for (Tasks t : Arrays.asList(one, all)) {
            t.setTaskRepeatDate("1-D");
            tasks().update(t);
        }
        show();
        tap(open("只删今天").findViewById(R.id.today_time_value_btn));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前", dialog.getConfirmButton().getText().toString());
        tap(dialog.getConfirmButton());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("全部删除"), texts(R.id.show_task_info));
        tap(open("全部删除").findViewById(R.id.today_time_value_btn));
        assertEquals("所有", dialog.getCancelButton().getText().toString());
        tap(dialog.getCancelButton());
        assertEquals(Arrays.asList(), texts(R.id.show_task_info));
        assertEquals("0条", text(R.id.today_task_count_view));
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals("D", tasks().load(one.getId()).getSyncFlag());
        assertEquals("D", tasks().load(all.getId()).getSyncFlag());
        Tasks next = tasks().queryBuilder().where(TasksDao.Properties.TaskName.eq("只删今天"), TasksDao.Properties.SyncFlag.notEq("D")).unique();
        assertEquals(tomorrow, next.getTaskCreateTime());
        assertEquals(0, tasks().queryBuilder().where(TasksDao.Properties.TaskName.eq("全部删除"), TasksDao.Properties.SyncFlag.notEq("D")).count());
    }

    @Test
    public void sortMenuRegroupsByProjectSceneCategoryAndDate() throws Exception {
        MyApplication.getDaoSession(ctx()).getProjectDao().insert(new Project(null, "年度计划", "false", 0, null, "", "S", 11L, 0L));
        MyApplication.getDaoSession(ctx()).getSceneDao().insert(new Scene(null, "办公室", null, "S", false, 22L, 0L));
        addCategory();
        Tasks plan = add("写方案", 0, today);
        plan.setProjectKey(11L);
        plan.setSceneKey(22L);
        plan.setSecondLabelKey(33L);
        tasks().update(plan);
        add("旧账", 1, new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        show();
        String[][] groups = {{"很重要很紧急", "很重要不紧急"}, {"年度计划", "无项目任务"}, {"办公室", "无情景任务"},
                {"#工作/写作", "#无分类任务"}, {"今日，" + Utils.getWeekOfDate(today), "已过期"}};
        int[] rows = {R.id.sort01_btn, R.id.sort02_btn, R.id.sort03_btn, R.id.sort04_btn, R.id.sort05_btn};
        for (int mode : new int[] {1, 2, 3, 4, 0}) {
            tap(root.findViewById(R.id.today_todo_right_more_layout));
            ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.right_popup_listview);
            menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
            idle();
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(rows[mode]));
            assertEquals(Arrays.asList(groups[mode]), texts(R.id.group_name_view));
        }
    }

    @Test
    public void moveButtonFilesATaskUnderTheCategoryPicked() throws Exception {
        addCategory();
        Tasks task = add("归类", 1, today);
        show();
        tap(open("归类").findViewById(R.id.today_task_moveto_btn));
        ClassifyTagDialog dialog = (ClassifyTagDialog) ShadowDialog.getLatestDialog();
        dialog.listView.expandGroup(0);
        idle();
        dialog.listView.performItemClick(dialog.listView.getChildAt(1), 1, 0); // 工作 → 写作
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("#工作/写作"), texts(R.id.show_task_label_type));
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals(Long.valueOf(33L), tasks().load(task.getId()).getSecondLabelKey());
    }

    @Test
    public void timerButtonShowsTheUpgradeDialogToAUserWithoutVip() throws Exception {
        add("计时任务", 1, today);
        show();
        tap(open("计时任务").findViewById(R.id.today_time_record_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAccountDialog && dialog.isShowing());
    }

    /** 分类“工作/写作”：一级标签 3，二级标签 33 */
    private static void addCategory() {
        MyApplication.getDaoSession(ctx()).getTopLabelDao().insert(new TopLabel(null, "工作", null, 3L, 0L, "S", 0L));
        MyApplication.getDaoSession(ctx()).getWheelViewDataDao().insert(new WheelViewData(null, null, 3L, "工作", "写作", true, 0, "S", 33L, 0L, 0L));
    }

    /** 点开一行（显出它的工具栏），返回这一行 */
    private View open(String name) {
        ExpandableListView list = root.findViewById(R.id.today_todo_listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.show_task_info);
            if (title != null && title.getText().toString().equals(name)) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                idle();
                return row;
            }
        }
        throw new AssertionError("没有显示任务 " + name);
    }

    /** 隔半秒（Utils.isFastClick 按真实时间挡住 500 毫秒内的第二次点击）点一下，再让主线程走一秒 */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(500);
        view.performClick();
        idle();
    }

    private Tasks add(String name, int quadrant, String date) {
        Tasks t = new Tasks();
        t.setTaskName(name);
        t.setTask4time(quadrant);
        t.setTaskCreateTime(date);
        t.setTaskStartItem("");
        t.setTaskState(false);
        t.setTaskCompletedTime("");
        t.setTaskRepeatDate("");
        t.setTaskReminderDate("");
        t.setTaskKey(System.nanoTime());
        t.setUsrKey(MyApplication.currentUser.getUsrKey());
        // 离线时建的任务：打开主界面时的同步把它送到服务器
        t.setSyncFlag("I");
        t.setLatestVersion(-1L);
        tasks().insert(t);
        return t;
    }

    private void show() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AppTestSupport.settle(); // 打开主界面时的同步做完，它的回复不会改动测试随后改的行
        root = activity.getWindow().getDecorView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Context ctx() {
        return AppContextHolder.getContext();
    }

    private static TasksDao tasks() {
        return MyApplication.getDaoSession(ctx()).getTasksDao();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 屏幕上显示出来的、有此 id 的文本，按显示顺序 */
    private List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
