package com.melvovo.app.lists;

import static com.melvovo.app.lists.BoxListsTest.add;
import static com.melvovo.app.lists.BoxListsTest.ctx;
import static com.melvovo.app.lists.BoxListsTest.idle;
import static com.melvovo.app.lists.BoxListsTest.open;
import static com.melvovo.app.lists.BoxListsTest.tap;
import static com.melvovo.app.lists.BoxListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.IntelligenceTask;
import com.melvovo.app.activity.SearchTabActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 搜索、左侧菜单盒子的显示设置、项目（VIP）与情境。 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsScenesTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        BoxListsTest.signIn("2099/12/31");
    }

    @Test
    public void searchFindsTasksByText() {
        add("写季度报告", 0, BoxListsTest.TODAY, "");
        add("买菜", 0, BoxListsTest.TODAY, "");
        Activity a = open(new Intent(ctx(), SearchTabActivity.class));
        ((EditText) a.getActionBar().getCustomView().findViewById(R.id.search_key_word)).setText("报告");
        idle();
        assertEquals(1, ((ListView) a.findViewById(R.id.search_result_list_view)).getAdapter().getCount());
    }

    @Test
    public void hidingABoxTakesItOffTheLeftMenu() {
        Activity a = open(new Intent(ctx(), IntelligenceTask.class));
        tap(a.findViewById(R.id.rl_dustbin));
        tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_hide));
        assertEquals(2, ctx().getSharedPreferences("spIntelligenceTask", 0).getInt("垃圾箱", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.lf_dustbin_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lf_complete_layout).getVisibility());
    }

    @Test
    public void vipAddsAProjectAndSeesItsTasks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tap(main.findViewById(R.id.lf_project_layout));
        Activity projects = open(shadowOf(main).getNextStartedActivity());
        tap(projects.getActionBar().getCustomView().findViewById(R.id.pv_add_task_layout));
        Activity add = open(shadowOf(projects).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.get_project_name_id)).setText("装修");
        tap(add.getActionBar().getCustomView().findViewById(R.id.show_add_project_sure));
        Project p = MyApplication.getDaoSession(ctx()).getProjectDao().queryBuilder().unique();
        assertEquals("装修", p.getProjectName());
        Tasks t = add("买瓷砖", 0, BoxListsTest.TODAY, "");
        t.setProjectKey(p.getProjectKey());
        BoxListsTest.tasks().update(t);
        projects = open(new Intent(ctx(), projects.getClass()));
        assertEquals(Arrays.asList("装修"), texts(projects, R.id.show_project_name_view));
        ListView list = projects.findViewById(R.id.project_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity info = open(shadowOf(projects).getNextStartedActivity());
        assertEquals(Arrays.asList("买瓷砖"), texts(info, R.id.sprojecti_task_name));
    }

    @Test
    public void addsASceneAndSeesItsTasks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tap(main.findViewById(R.id.lf_scence_layout));
        Activity scenes = open(shadowOf(main).getNextStartedActivity());
        tap(scenes.getActionBar().getCustomView().findViewById(R.id.scene_add_task_layout));
        Activity add = open(shadowOf(scenes).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.get_scene_name_id)).setText("办公室");
        tap(add.getActionBar().getCustomView().findViewById(R.id.show_add_project_sure));
        Scene s = MyApplication.getDaoSession(ctx()).getSceneDao().queryBuilder().unique();
        assertEquals("办公室", s.getSceneName());
        Tasks t = add("打印文件", 0, BoxListsTest.TODAY, "");
        t.setSceneKey(s.getSceneKey());
        BoxListsTest.tasks().update(t);
        scenes = open(new Intent(ctx(), scenes.getClass()));
        ListView list = scenes.findViewById(R.id.scene_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity info = open(shadowOf(scenes).getNextStartedActivity());
        assertEquals(Arrays.asList("打印文件"), texts(info, R.id.scene_task_name));
    }
}
