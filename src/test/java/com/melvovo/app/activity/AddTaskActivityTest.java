package com.melvovo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.Utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.core.AppContextHolder;

/** 添加/编辑任务界面 AddTaskActivity：表单、对话框、菜单，结果经 DAO 读回。 */
@RunWith(RobolectricTestRunner.class)
public class AddTaskActivityTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private static final String SOURCE = "com.melvovo.app.activity.IntentSource";
    private AddTaskActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@addtask.test");
        user.setVipEndDate("2099/01/01"); // 项目、子任务是 VIP 功能
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    @Test
    public void newTaskTakesDateQuadrantProjectSceneAndRepeatFromItsDialogs() throws Exception {
        Project project = new Project();
        project.setProjectName("装修");
        project.setProjectKey(11L);
        project.setProjectState("false");
        project.setSyncFlag("I");
        MyApplication.getDaoSession(ctx()).getProjectDao().insert(project);
        Scene scene = new Scene();
        scene.setSceneName("家里");
        scene.setSceneKey(22L);
        scene.setSceneState(false);
        scene.setSyncFlag("I");
        MyApplication.getDaoSession(ctx()).getSceneDao().insert(scene);
        open(new Intent().putExtra(SOURCE, "com.melvovo.app.add_new_task_click_action"));
        type(R.id.get_task_name_id, "买地板");
        type(R.id.get_task_desc_id, "木地板");
        tap(activity.findViewById(R.id.tv_date_set));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tomorrow));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        tap(activity.findViewById(R.id.iv_task_four_time));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.time4_4layout));
        tap(activity.findViewById(R.id.ll_project));
        pickFirst(ShadowDialog.getLatestDialog().findViewById(R.id.add_project_dialog_listview));
        tap(activity.findViewById(R.id.ll_scene));
        pickFirst(ShadowDialog.getLatestDialog().findViewById(R.id.select_scene_dialog_listview));
        tap(activity.findViewById(R.id.ll_repeat));
        View repeat = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("task_repeat_dialog")).getDialog().getWindow().getDecorView();
        tap(repeat.findViewById(R.id.every_day_type_view));
        tap(repeat.findViewById(R.id.select_task_repeat_sure_btn));
        tap(activity.findViewById(R.id.show_add_task_cancle));

        Tasks t = MyApplication.getDaoSession(ctx()).getTasksDao().queryBuilder().unique();
        assertEquals("买地板", t.getTaskName());
        assertEquals("木地板", t.getTaskDesc());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(Utils.getTomorrowDate()), t.getTaskCreateTime());
        assertEquals(3, (int) t.getTask4time());
        assertEquals(11L, (long) t.getProjectKey());
        assertEquals(22L, (long) t.getSceneKey());
        assertEquals("1-D-", t.getTaskRepeatDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editedTaskIsUpdatedAndItsNewSubTaskStored() throws Exception {
        Tasks task = storedTask("写周报");
        open(edit(task));
        assertEquals("写周报", ((EditText) activity.findViewById(R.id.get_task_name_id)).getText().toString());
        type(R.id.get_task_name_id, "写月报");
        tap(activity.findViewById(R.id.add_sub_task_footer_view));
        Dialog sub = ShadowDialog.getLatestDialog();
        ((EditText) sub.findViewById(R.id.sub_task_dialog_input)).setText("列提纲");
        tap(sub.findViewById(R.id.sub_task_dialog_confirm_btn));
        tap(activity.findViewById(R.id.show_add_task_cancle));

        MyApplication.getDaoSession(ctx()).clear();
        assertEquals("写月报", MyApplication.getDaoSession(ctx()).getTasksDao().load(task.getId()).getTaskName());
        SubTask stored = MyApplication.getDaoSession(ctx()).getSubTaskDao().queryBuilder().unique();
        assertEquals("列提纲", stored.getSubTaskName());
        assertEquals(task.getTaskKey(), stored.getTaskKey());
    }

    private SubTask storedSubTask(Tasks task, String name, long key) {
        SubTask sub = new SubTask();
        sub.setSubTaskName(name);
        sub.setSubTaskKey(key);
        sub.setSortKey(key);
        sub.setSubTaskState(false);
        sub.setTaskKey(task.getTaskKey());
        sub.setUsrKey(task.getUsrKey());
        sub.setSyncFlag("I");
        MyApplication.getDaoSession(ctx()).getSubTaskDao().insert(sub);
        return sub;
    }

    @Test
    public void formListsAllOfTheTasksSubTasks() throws Exception {
        Tasks task = storedTask("搬家");
        for (long k = 1; k <= 3; k++) {
            storedSubTask(task, "步骤" + k, k);
        }
        open(edit(task));
        assertEquals(3, ((ListView) activity.findViewById(R.id.add_sub_task_view)).getChildCount());
    }

    @Test
    public void textSharedFromAnotherAppBecomesAnInboxTask() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "读完这本书");
        List<ResolveInfo> targets = ctx().getPackageManager().queryIntentActivities(send, 0);
        assertTrue(targets.stream().anyMatch(r -> r.activityInfo.name.equals(AddTaskActivity.class.getName())));
        open(send);
        assertEquals("读完这本书", ((EditText) activity.findViewById(R.id.get_task_desc_id)).getText().toString());
        tap(activity.findViewById(R.id.show_add_task_cancle));

        Tasks t = MyApplication.getDaoSession(ctx()).getTasksDao().queryBuilder().unique();
        assertEquals("读完这本书", t.getTaskName());
        assertEquals("收集箱", t.getTaskStartItem());
    }

    @Test
    public void menuSavesTheFormAsTemplate() throws Exception {
        open(new Intent().putExtra(SOURCE, "com.melvovo.app.add_new_task_click_action"));
        type(R.id.get_task_name_id, "晨跑");
        menu(R.id.tv_save_moban);

        FastTimeRecord r = MyApplication.getDaoSession(ctx()).getFastTimeRecordDao().queryBuilder().unique();
        assertEquals("晨跑", r.getQtEvent());
        assertEquals(0L, MyApplication.getDaoSession(ctx()).getTasksDao().count());
    }

    @Test
    public void menuSavesTheTaskAndAsksToStartATomato() throws Exception {
        open(new Intent().putExtra(SOURCE, "com.melvovo.app.add_new_task_click_action"));
        type(R.id.get_task_name_id, "背单词");
        menu(R.id.tv_exec_tomato);

        Tasks t = MyApplication.getDaoSession(ctx()).getTasksDao().queryBuilder().unique();
        assertEquals("背单词", t.getTaskName());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Constant.SAVE_TASK_EXEC_ACTION.equals(i.getAction())).findFirst().get();
        assertEquals(1, start.getIntExtra(Constant.SAVE_TASK_EXEC_MODE, -1));
        assertEquals(t.getTaskKey(), ((Tasks) start.getSerializableExtra("add_task_save_exec_ser_key")).getTaskKey());
    }

    @Test
    public void longPressDeletesASubTaskAndTheMenuDeletesTheTask() throws Exception {
        Tasks task = storedTask("搬家");
        SubTask sub = storedSubTask(task, "打包", 5L);
        open(edit(task));
        ListView list = activity.findViewById(R.id.add_sub_task_view);
        AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
        longPress.onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn));
        menu(R.id.tv_delete_task_opt);

        MyApplication.getDaoSession(ctx()).clear();
        assertEquals("D", MyApplication.getDaoSession(ctx()).getSubTaskDao().load(sub.getId()).getSyncFlag());
        Tasks deleted = MyApplication.getDaoSession(ctx()).getTasksDao().load(task.getId());
        assertEquals("垃圾箱", deleted.getTaskStartItem());
        assertEquals("D", deleted.getSyncFlag());
    }

    @Test
    public void taskIsSharedAsALongImage() throws Exception {
        open(new Intent().putExtra(SOURCE, "com.melvovo.app.add_new_task_click_action"));
        type(R.id.get_task_name_id, "旅行清单");
        type(R.id.get_task_desc_id, "护照");
        menu(R.id.tv_share_to_picture);
        Intent pic = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePicAddTaskActivity.class.getName(), pic.getComponent().getClassName());

        SharePicAddTaskActivity share = Robolectric.buildActivity(SharePicAddTaskActivity.class, pic).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("旅行清单", ((android.widget.TextView) share.findViewById(R.id.tv_title)).getText().toString());
        // As on a device, the public folders lie in external storage, which FileProvider serves.
        // It keeps each authority's roots in a static cache that outlives the test's directories.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        tap(share.getActionBar().getCustomView().findViewById(R.id.tv_share));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertTrue(image.getType().startsWith("image/"));
        // 长图按 ScrollView 的内容高度截取，须含标题和备注
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // file_paths.xml names the external storage root "external"
        Bitmap shot = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + stream.getPath().substring("/external".length()));
        assertTrue(shot.getHeight() > share.findViewById(R.id.tv_content).getBottom());
    }

    private Context ctx() {
        return AppContextHolder.getContext();
    }

    private Tasks storedTask(String name) {
        Tasks t = new Tasks();
        t.setTaskName(name);
        t.setTaskDesc("");
        t.setTaskKey(Utils.convertDateToLongKey(new Date()));
        t.setSortKey(t.getTaskKey());
        t.setTaskCreateTime(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        t.setTaskStartItem("");
        t.setTask4time(1);
        t.setTaskState(false);
        t.setUsrKey(MyApplication.currentUser.getUsrKey());
        t.setSyncFlag("I");
        t.setLatestVersion(1L);
        MyApplication.getDaoSession(ctx()).getTasksDao().insert(t);
        return t;
    }

    private Intent edit(Tasks task) {
        return new Intent().putExtra("com.melvovo.app.ser", task).putExtra(SOURCE, "com.melvovo.app.task_modify_click_action");
    }

    private void open(Intent intent) {
        intent.setClass(ctx(), AddTaskActivity.class);
        activity = Robolectric.buildActivity(AddTaskActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void menu(int item) throws Exception {
        tap(activity.findViewById(R.id.iv_menu));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    private void pickFirst(ListView list) throws Exception {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Utils.isFastClick() 拒绝 500 ms 内的第二次点击：每次点击前让时钟走 1 秒，并清掉上次点击的时刻 */
    private void tap(View v) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.tap(v);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
