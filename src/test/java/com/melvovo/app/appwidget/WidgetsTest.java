package com.melvovo.app.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.ProjectSceneDialog;

/** 桌面小部件：更新时从本地任务/日记填入视图。 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private Context app;
    private long usrKey;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.closeDaoSession();
        Users user = new Users();
        usrKey = System.nanoTime();
        user.setUsrKey(usrKey);
        user.setUsrEmail(usrKey + "@widget.test");
        user.setRegisterDate(TODAY);
        user.setVipEndDate(TODAY);
        MyApplication.getDaoSession(app).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    /** 放一个小部件到桌面，向它的提供者发更新，返回它显示的视图 */
    private View update(Class<? extends android.appwidget.AppWidgetProvider> provider) throws Exception {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        ComponentName cn = new ComponentName(app, provider);
        shadowOf(awm).bindAppWidgetId(1, cn);
        provider.getDeclaredConstructor().newInstance().onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        shadowOf(Looper.getMainLooper()).idle();
        View v = shadowOf(awm).getViewFor(1);
        assertNotNull(v);
        return v;
    }

    private Tasks storeTask(String name) {
        Tasks t = new Tasks();
        t.setUsrKey(usrKey);
        t.setTaskKey(System.nanoTime());
        t.setTaskName(name);
        t.setTaskCreateTime(TODAY);
        t.setTaskStartItem("今天");
        t.setTaskCompletedTime("");
        t.setTask4time(1);
        t.setSyncFlag("N");
        MyApplication.getDaoSession(app).getTasksDao().insert(t);
        return t;
    }

    /** 列表里是否有一行写着 text */
    private static boolean listShows(View root, int listId, String text) {
        AdapterView<?> list = root.findViewById(listId);
        if (list.getAdapter() == null) {
            return false;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (contains(row, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (contains(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void morningDiaryWidgetShowsTodaysDiary() throws Exception {
        MDContent md = new MDContent();
        md.setUsrKey(usrKey);
        md.setM7FContent("存下一百元");
        md.setCreateTime(TODAY);
        md.setSyncFlag("N");
        MyApplication.getDaoSession(app).getMDContentDao().insert(md);
        View v = update(MorningDiaryWidget.class);
        assertEquals("存下一百元", ((TextView) v.findViewById(R.id.widget_md_content7)).getText().toString());
    }

    @Test
    public void taskListWidgetListsTodaysTask() throws Exception {
        storeTask("买牛奶");
        View v = update(TaskListWidget.class);
        assertTrue(listShows(v, R.id.detail_listview, "买牛奶"));
    }

    @Test
    public void taskListWidgetFiltersByAProject() throws Exception {
        Project p = new Project();
        p.setUsrKey(usrKey);
        p.setProjectKey(System.nanoTime());
        p.setProjectName("装修");
        p.setProjectState("false");
        p.setSyncFlag("N");
        MyApplication.getDaoSession(app).getProjectDao().insert(p);
        storeTask("买牛奶");
        Tasks t = storeTask("买瓷砖");
        t.setProjectKey(p.getProjectKey());
        MyApplication.getDaoSession(app).getTasksDao().update(t);
        View v = update(TaskListWidget.class);
        // 小部件的筛选按钮启动 UpdateTaskListService，它弹出项目/情景选择框
        v.findViewById(R.id.detail_check_detail_btn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateTaskListService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateTaskListService.class, started).create().startCommand(0, 1);
        ProjectSceneDialog dialog = (ProjectSceneDialog) ShadowDialog.getLatestDialog();
        ExpandableListView groups = dialog.findViewById(R.id.expand_listview_dialog);
        groups.expandGroup(0);
        groups.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View after = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
        assertTrue(listShows(after, R.id.detail_listview, "买瓷砖"));
        assertFalse(listShows(after, R.id.detail_listview, "买牛奶"));
    }

    @Test
    public void weekCalendarWidgetListsTodaysTask() throws Exception {
        storeTask("跑步");
        View v = update(WeekCalendarWidget.class);
        assertTrue(listShows(v, R.id.widget_list, "跑步"));
    }

    @Test
    public void gridCalendarWidgetShowsTodaysTask() throws Exception {
        storeTask("开会");
        View v = update(GridCalendarWidget.class);
        assertTrue(listShows(v, R.id.calendar_gridview, "开会"));
    }
}
