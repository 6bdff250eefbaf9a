package com.melvovo.app.lists;

import static com.melvovo.app.lists.BoxListsTest.add;
import static com.melvovo.app.lists.BoxListsTest.ctx;
import static com.melvovo.app.lists.BoxListsTest.inRow;
import static com.melvovo.app.lists.BoxListsTest.open;
import static com.melvovo.app.lists.BoxListsTest.tap;
import static com.melvovo.app.lists.BoxListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.ClassifyTagSettingActivity;
import com.melvovo.app.activity.GeneralTaskBoxActivity;
import com.melvovo.app.entity.TableRecorderDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import app.core.ClassifyTagDialog;

/** 一级、二级分类的管理，左侧菜单的分类模式。 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        BoxListsTest.signIn(null);
    }

    @Test
    public void categorySettingsAddMoveAndDeleteCategories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxListsTest.idle();
        tap(main.findViewById(R.id.today_todo_left_menu_layout));
        tap(main.findViewById(R.id.tv_classfiy_btn));
        tap(main.findViewById(R.id.rl_classfiy_guanli));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyTagSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity a = open(next);
        tap(a.getActionBar().getCustomView().findViewById(R.id.im_add_new_classify));
        enter("工作");
        tap(a.getActionBar().getCustomView().findViewById(R.id.im_add_new_classify));
        enter("生活");
        List<TopLabel> tops = topLabels().loadAll();
        assertEquals("I", tops.get(1).getSyncFlag());
        AppTestSupport.await(() -> tops.get(1).getLatestVersion() > 0);
        tap(inRow(a, "工作", R.id.classify_group_text, R.id.add_sub_type));
        enter("会议");
        WheelViewData sub = subs().queryBuilder().unique();
        assertEquals(Arrays.asList("工作", tops.get(0).getTlKey()), Arrays.asList(sub.getCategory(), sub.getTopLabelKey()));
        AppTestSupport.await(() -> sub.getLatestVersion() > 0);

        // 长按二级分类“编辑”：改名并移到“生活”下
        tap((View) inRow(a, "工作", R.id.classify_group_text, R.id.add_sub_type).getParent());
        longTap(a, "会议", R.id.classify_show_sub_type, "编辑");
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(edit.findViewById(R.id.le04_homepage_dialog));
        ListView picker = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.lv_unclass_to_class);
        picker.performItemClick(picker.getChildAt(1), 1, 1);
        BoxListsTest.idle();
        ((TextView) edit.findViewById(R.id.le01_homepage_dialog)).setText("例会");
        tap(edit.findViewById(R.id.dialog_sure_button));
        assertEquals(Arrays.asList("生活", "例会", "M", tops.get(1).getTlKey()),
                Arrays.asList(sub.getCategory(), sub.getSubCategory(), sub.getSyncFlag(), sub.getTopLabelKey()));
        AppTestSupport.await(() -> sub.getLatestVersion() > 0);

        // 长按一级分类“删除”：连同其下的二级分类，二级分类经 URL_PUT_TASKCATEGORY_MODIFY 上传
        longTap(a, "生活", R.id.classify_group_text, "删除");
        tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_sure_button));
        MyApplication.getDaoSession(ctx()).clear();
        assertEquals("D", topLabels().load(tops.get(1).getId()).getSyncFlag());
        assertEquals("D", subs().load(sub.getId()).getSyncFlag());
        assertEquals(Arrays.asList("工作"), texts(a, R.id.classify_group_text));
        AppTestSupport.await(() -> MyApplication.getDaoSession(ctx()).getTableRecorderDao().queryBuilder()
                .where(TableRecorderDao.Properties.TableName.eq("WHEEL_VIEW_DATA")).unique().getLatestVersion() == 3);
        assertEquals(Long.valueOf(0), subs().load(sub.getId()).getLatestVersion());
    }

    @Test
    public void categoryPickerShowsCategoriesAddedWhileHiddenAndLetsGoOfItsScreen() {
        ActivityController<GeneralTaskBoxActivity> box = Robolectric.buildActivity(GeneralTaskBoxActivity.class,
                new Intent(ctx(), GeneralTaskBoxActivity.class).putExtra("left_menu_intent_flag", 4)).setup();
        ClassifyTagDialog picker = box.get().labelPicker;
        TopLabel top = new TopLabel();
        top.setTlKey(5L);
        top.setTlName("工作");
        top.setSyncFlag("S");
        topLabels().insert(top);
        ctx().sendBroadcast(new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
        BoxListsTest.idle();
        picker.show();
        assertEquals(1, picker.groupData.size());
        picker.dismiss();
        box.pause().stop().destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.broadcastReceiver instanceof ClassifyTagDialog.RefreshReceiver);
        }
    }

    @Test
    public void leftMenuCategoryModeCountsOpenTasksAndOpensTheCategory() {
        TopLabel top = new TopLabel();
        top.setTlKey(5L);
        top.setTlName("工作");
        top.setSyncFlag("S");
        topLabels().insert(top);
        WheelViewData sub = new WheelViewData();
        sub.setWdKey(6L);
        sub.setTopLabelKey(5L);
        sub.setCategory("工作");
        sub.setSubCategory("会议");
        sub.setSyncFlag("S");
        subs().insert(sub);
        for (String name : new String[] {"周会", "月会", "已开的会"}) {
            Tasks t = add(name, 0, BoxListsTest.TODAY, "");
            t.setSecondLabelKey(6L);
            t.setTaskState(name.startsWith("已"));
            BoxListsTest.tasks().update(t);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxListsTest.idle();
        tap(main.findViewById(R.id.today_todo_left_menu_layout));
        tap(main.findViewById(R.id.tv_classfiy_btn));
        assertEquals(View.GONE, main.findViewById(R.id.ll_task).getVisibility());
        tap((View) main.findViewById(R.id.left_menu_classify_group_text).getParent());
        assertEquals(Arrays.asList("会议"), texts(main, R.id.classify_show_sub_type));
        assertEquals(Arrays.asList("2"), texts(main, R.id.left_menu_num_view));
        tap((View) main.findViewById(R.id.classify_show_sub_type).getParent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GeneralTaskBoxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("周会", "月会"), texts(open(next), R.id.gtb_task_name));
    }

    /** 在最上面的对话框里输入名称并确定 */
    private static void enter(String name) {
        View w = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) w.findViewById(R.id.le01_homepage_dialog)).setText(name);
        tap(w.findViewById(R.id.dialog_sure_button));
    }

    /** 长按显示此文本的那一行，在随后出现的操作栏里点一项 */
    private static void longTap(Activity a, String text, int id, String action) {
        View row = inRow(a, text, id, id);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        BoxListsTest.idle();
        View item = find(a.getWindow().getDecorView(), action);
        if (item == null) {
            throw new AssertionError("no action item " + action);
        }
        tap(item);
    }

    private static View find(View v, String title) {
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())
                || title.contentEquals(String.valueOf(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TopLabelDao topLabels() {
        return MyApplication.getDaoSession(ctx()).getTopLabelDao();
    }

    private static WheelViewDataDao subs() {
        return MyApplication.getDaoSession(ctx()).getWheelViewDataDao();
    }
}

