package com.melvovo.app.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.activity.CompletedBoxActivity;
import com.melvovo.app.activity.DustbinActivity;
import com.melvovo.app.activity.GeneralTaskBoxActivity;
import com.melvovo.app.activity.SharePicTaskListActivity;
import com.melvovo.app.activity.TaskFourTimeListActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.MyApplication;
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
import org.robolectric.shadows.ShadowDialog;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;

/** 左侧菜单打开的任务盒子：收集箱等列表、四象限、已完成、垃圾箱、分享列表。 */
@RunWith(RobolectricTestRunner.class)
public class BoxListsTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    static final String TOMORROW = new SimpleDateFormat("yyyy/MM/dd").format(Utils.getTomorrowDate());

    @Before
    public void setUp() throws Exception {
        signIn(null);
    }

    /** 新的数据库和用户 */
    static void signIn(String vipEndDate) throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@lists.test");
        user.setRegisterDate(TODAY);
        user.setVipEndDate(vipEndDate);
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    @Test
    public void leftMenuBoxesListTheirOwnTasksAndTheSortMenuGroupsByProject() {
        Project p = new Project();
        p.setProjectKey(77L);
        p.setProjectName("装修");
        p.setProjectState("false");
        p.setSyncFlag("S");
        MyApplication.getDaoSession(ctx()).getProjectDao().insert(p);
        add("收集的事", 0, "", "收集箱");
        add("明天的事", 1, TOMORROW, "");
        add("也许的事", 2, "", "将来也许").setProjectKey(77L);
        add("等人的事", 3, "", "委托等待");
        Tasks cat = add("分类的事", 0, TODAY, "");
        cat.setSecondLabelKey(42L);
        cat.setProjectKey(77L);
        tasks().update(cat);
        Tasks deleted = add("删掉的分类事", 0, TODAY, "");
        deleted.setSecondLabelKey(42L);
        deleted.setSyncFlag("D");
        tasks().update(deleted);
        assertEquals(Arrays.asList("收集的事"), texts(box(4), R.id.gtb_task_name));
        assertEquals(Arrays.asList("明天的事"), texts(box(0), R.id.gtb_task_name));
        assertEquals(Arrays.asList("也许的事"), texts(box(3), R.id.gtb_task_name));
        assertEquals(Arrays.asList("等人的事"), texts(box(6), R.id.gtb_task_name));
        Activity category = open(new Intent(ctx(), GeneralTaskBoxActivity.class).putExtra("jump_intent_flag", "42A"));
        assertEquals(Arrays.asList("分类的事"), texts(category, R.id.gtb_task_name));
        Activity all = box(5);
        assertEquals(Arrays.asList("很重要很紧急", "很重要不紧急", "不重要很紧急", "不重要不紧急"), groups(all));
        tap(all.findViewById(R.id.general_taskbox_more_layout));
        pickFromPopup("排序方式");
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(sort.getContentView().findViewById(R.id.sort02_btn));
        assertFalse(sort.isShowing());
        assertEquals(Arrays.asList("装修", "无项目任务"), groups(all));
    }

    @Test
    public void tappingATaskTitleInABoxOpensTheTask() throws Exception {
        Tasks t = add("点开的事", 0, "", "收集箱");
        Activity a = box(4);
        ArrayList<View> close = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(close, "学会了", View.FIND_VIEWS_WITH_TEXT);
        tap(close.get(0)); // 第一次打开时的引导层盖住列表
        View title = inRow(a, "点开的事", R.id.gtb_task_name, R.id.gtb_task_name);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        float x = at[0] + title.getWidth() / 2f, y = at[1] + title.getHeight() / 2f;
        Thread.sleep(510); // Utils.isFastClick 挡住 500 毫秒内的第二次点击
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(t.getTaskKey(), ((Tasks) next.getSerializableExtra("com.melvovo.app.ser")).getTaskKey());
    }

    @Test
    public void fourQuadrantListShowsTodaysTasksByQuadrant() {
        add("要事", 0, TODAY, "");
        add("急事", 1, TODAY, "");
        add("闲事", 3, TODAY, "");
        add("明天的事", 2, TOMORROW, "");
        Activity a = open(new Intent(ctx(), TaskFourTimeListActivity.class));
        assertEquals(Arrays.asList("要事"), texts(a.findViewById(R.id.lv1), R.id.date_taskname));
        assertEquals(Arrays.asList("急事"), texts(a.findViewById(R.id.lv2), R.id.date_taskname));
        assertEquals(Arrays.asList(), texts(a.findViewById(R.id.lv3), R.id.date_taskname));
        assertEquals(Arrays.asList("闲事"), texts(a.findViewById(R.id.lv4), R.id.date_taskname));
    }

    @Test
    public void completedBoxMovesATaskBackAndArchivesTheRest() throws Exception {
        Tasks back = done(add("撤回的事", 0, TODAY, ""));
        Tasks old = done(add("归档的事", 1, TODAY, ""));
        Activity a = open(new Intent(ctx(), CompletedBoxActivity.class));
        assertEquals(Arrays.asList("撤回的事", "归档的事"), texts(a, R.id.completed_task_name));
        tap(inRow(a, "撤回的事", R.id.completed_task_name, R.id.completed_task_state));
        assertEquals(Arrays.asList("归档的事"), texts(a, R.id.completed_task_name));
        tap(a.findViewById(R.id.completed_add_task_layout));
        tap(((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmButton());
        AppTestSupport.await(() -> texts(a, R.id.completed_task_name).isEmpty());
        MyApplication.getDaoSession(ctx()).clear();
        assertFalse(tasks().load(back.getId()).getTaskState());
        assertEquals("", tasks().load(back.getId()).getTaskCompletedTime());
        assertEquals(null, tasks().load(old.getId()));
    }

    @Test
    public void dustbinRestoresATaskAndClearsTheRest() throws Exception {
        Tasks keep = add("还原的事", 0, TODAY, "垃圾箱");
        Tasks gone = add("清掉的事", 0, TODAY, "垃圾箱");
        for (Tasks t : Arrays.asList(keep, gone)) {
            t.setSyncFlag("D");
            tasks().update(t);
        }
        Activity a = open(new Intent(ctx(), DustbinActivity.class));
        assertEquals(Arrays.asList("还原的事", "清掉的事"), texts(a, R.id.dustbin_nameview));
        ListView list = a.findViewById(R.id.dustbin_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        tap(((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmButton());
        AppTestSupport.await(() -> texts(a, R.id.dustbin_nameview).equals(Arrays.asList("清掉的事")));
        tap(a.findViewById(R.id.dustbin_clean_btn_layout));
        tap(((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmButton());
        AppTestSupport.await(() -> texts(a, R.id.dustbin_nameview).isEmpty());
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals("M", tasks().load(keep.getId()).getSyncFlag());
        assertEquals("今日待办", tasks().load(keep.getId()).getTaskStartItem()); // 还原到日期所在的盒子
        assertEquals(null, tasks().load(gone.getId()));
    }

    @Test
    public void shareFromABoxShowsItsTasksUnderTheBoxTitle() {
        add("分享的事", 0, "", "收集箱");
        Activity box = box(4);
        tap(box.findViewById(R.id.general_taskbox_more_layout));
        pickFromPopup("图片分享");
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(SharePicTaskListActivity.class.getName(), next.getComponent().getClassName());
        Activity share = open(next);
        assertEquals("收集箱的列表", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("分享的事"), texts(share, R.id.share_today_task_name_label));
    }

    /** 分组列表的组名（也包括滚出屏幕的） */
    private static List<String> groups(Activity a) {
        ExpandableListView list = a.findViewById(R.id.gtb_expandable_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.addAll(texts(list.getExpandableListAdapter().getGroupView(i, true, null, list), R.id.gtb_show_group_text));
        }
        return out;
    }

    public static Tasks add(String name, int quadrant, String date, String startItem) {
        Tasks t = new Tasks();
        t.setTaskName(name);
        t.setTask4time(quadrant);
        t.setTaskCreateTime(date);
        t.setTaskStartItem(startItem);
        t.setTaskState(false);
        t.setTaskCompletedTime("");
        t.setTaskRepeatDate("");
        t.setTaskRemain("00:00:00");
        t.setTaskReminderDate("");
        t.setTaskKey(System.nanoTime());
        t.setUsrKey(MyApplication.currentUser.getUsrKey());
        t.setSyncFlag("S");
        t.setLatestVersion(0L);
        tasks().insert(t);
        return t;
    }

    private static Tasks done(Tasks t) {
        t.setTaskState(true);
        t.setTaskStartItem("已完成");
        t.setTaskCompletedTime(TODAY);
        tasks().update(t);
        return t;
    }

    static Activity box(int flag) {
        return open(new Intent(ctx(), GeneralTaskBoxActivity.class).putExtra("left_menu_intent_flag", flag));
    }

    /** 点开“更多”后弹出的菜单里选一项 */
    private static void pickFromPopup(String name) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.right_popup_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item.findViewById(R.id.right_popup_listview_name)).getText().toString().equals(name)) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + name);
    }

    static Activity open(Intent intent) {
        Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Utils.isFastClick 按真实时间挡住 500 毫秒内的第二次点击：每次点击前清掉上次点击的时间 */
    static void tap(View v) {
        AppTestSupport.tap(v);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Context ctx() {
        return AppContextHolder.getContext();
    }

    static TasksDao tasks() {
        return MyApplication.getDaoSession(ctx()).getTasksDao();
    }

    /** 显示此文本的那一行里、有 target id 的视图 */
    static View inRow(Activity a, String text, int id, int target) {
        List<View> out = new ArrayList<>();
        find(a.getWindow().getDecorView(), id, text, out);
        View v = out.get(0);
        while (v.findViewById(target) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(target);
    }

    public static List<String> texts(Activity a, int id) {
        return texts(a.getWindow().getDecorView(), id);
    }

    /** 屏幕上显示出来的、有此 id 的文本，按显示顺序 */
    static List<String> texts(View root, int id) {
        List<View> views = new ArrayList<>();
        find(root, id, null, views);
        List<String> out = new ArrayList<>();
        for (View v : views) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static void find(View v, int id, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView && (text == null || ((TextView) v).getText().toString().equals(text))) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, text, out);
            }
        }
    }
}
