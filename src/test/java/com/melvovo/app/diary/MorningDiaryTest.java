package com.melvovo.app.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.AdayMorningDiaryActivity;
import com.melvovo.app.activity.MD01Activity;
import com.melvovo.app.activity.MD02Activity;
import com.melvovo.app.activity.MD09Activity;
import com.melvovo.app.activity.MoringDiaryActivity;
import com.melvovo.app.activity.MorningDiaryListActivity;
import com.melvovo.app.activity.StartTaskPlanActivity;
import com.melvovo.app.activity.TaskPlanCompletedActivity;
import com.melvovo.app.appwidget.MorningDiaryWidget;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.lists.BoxListsTest;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.view.RadialPickerLayout;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppContextHolder;

/** 规划与晨间日记：从今日待办和左侧菜单进入，日记与任务经 DAO 存取。 */
@RunWith(RobolectricTestRunner.class)
public class MorningDiaryTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // 日记主界面的心情卡片一直在脉动：帧只随时钟前进而运行，idle() 才会停下来
        ShadowChoreographer.setPaused(true);
        MyApplication.closeDaoSession();
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@diary.test");
        user.setVipEndDate("2099/12/31");
        user.setRegisterDate(today);
        MyApplication.getDaoSession(ctx()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        ctx().getSharedPreferences(Constant.TASK_PREFS_NAME, 0).edit().putBoolean("is_first_get_all_task_value", true).commit();
    }

    @Test
    public void planFromTheTodayListCompletesAnInboxTask() {
        Tasks t = BoxListsTest.add("买牛奶", 0, "", "收集箱");
        showMain();
        Activity plan = follow(main, R.id.today_todo_add_task_layout, StartTaskPlanActivity.class);
        assertEquals("您今天有1条任务需整理", text(plan, R.id.start_task_plan_count_view));
        Activity walk = follow(plan, R.id.start_task_plan_btn, MD09Activity.class);
        assertEquals("买牛奶", text(walk, R.id.plan_task_name_view));
        follow(walk, R.id.plan1_bottom1_opt_view, TaskPlanCompletedActivity.class);
        t = tasks().load(t.getId());
        assertTrue(t.getTaskState());
        assertEquals(today, t.getTaskCompletedTime());
    }

    @Test
    public void planWalkStoresThePickedTimeAsTodaysReminder() {
        Tasks t = BoxListsTest.add("买牛奶", 0, "", "收集箱");
        showMain();
        Activity plan = follow(main, R.id.today_todo_add_task_layout, StartTaskPlanActivity.class);
        Activity walk = follow(plan, R.id.start_task_plan_btn, MD09Activity.class);
        // 安排到今天，再选一个时间：9点05分
        AppTestSupport.tap(walk.findViewById(R.id.plan1_bottom2_opt_view));
        AppTestSupport.tap(walk.findViewById(R.id.plan2_bottom2_opt_view));
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RadialPickerLayout) picker.findViewById(R.id.time_picker)).setTime(9, 5, true);
        AppTestSupport.tap(picker.findViewById(R.id.time_picker_ok_btn));
        idle();
        assertEquals(today + " 09:05", tasks().load(t.getId()).getTaskReminderDate());
    }

    @Test
    public void moreOpensTodaysDiaryAndTheFirstModuleIsStored() {
        showMain();
        MoringDiaryActivity diary = (MoringDiaryActivity) follow(main, R.id.left_menu_more_layout, MoringDiaryActivity.class);
        assertEquals("梦想", text(diary, R.id.main_title_md01_view));
        assertEquals(1, MyApplication.getDaoSession(ctx()).getMDTitleDao().loadAll().size());
        Activity md01 = follow(diary, R.id.md01_layout, MD01Activity.class);
        ((EditText) md01.findViewById(R.id.md_content1_view)).setText("早起跑步");
        Activity md02 = follow(md01.getActionBar().getCustomView().findViewById(R.id.morningdiary_main_next_view), md01, MD02Activity.class);
        assertEquals(today, md02.getIntent().getStringExtra(Constant.MD_CREATE_TIME));
        MDContent row = diaries().get(0);
        assertEquals(today, row.getCreateTime());
        assertEquals("早起跑步", row.getM1FContent());
        // 回到主界面时这一天的第一张卡片显示写下的内容
        diary = Robolectric.buildActivity(MoringDiaryActivity.class).setup().get();
        idle();
        assertTrue(text(diary, R.id.content_md01_view).contains("早起跑步"));
    }

    @Test
    public void clearingTheFirstModuleClearsTheStoredEntry() {
        todaysEntry();
        MoringDiaryActivity diary = Robolectric.buildActivity(MoringDiaryActivity.class).setup().get();
        idle();
        Activity md01 = follow(diary, R.id.md01_layout, MD01Activity.class);
        EditText content = md01.findViewById(R.id.md_content1_view);
        assertEquals("早起跑步", content.getText().toString());
        // 清空后翻到下一页，存着的这一天也跟着清空
        content.setText("");
        follow(md01.getActionBar().getCustomView().findViewById(R.id.morningdiary_main_next_view), md01, MD02Activity.class);
        assertEquals("", diaries().get(0).getM1FContent());
    }

    @Test
    public void listFormatOpensOneEntryADayAndBackStoresIt() {
        ctx().getSharedPreferences(Constant.SP_APP_SETTINGS, 0).edit().putInt(Constant.MORNING_DIARY_MODEL_KEY, 1).commit();
        showMain();
        Activity aday = follow(main, R.id.left_menu_more_layout, AdayMorningDiaryActivity.class);
        assertEquals("梦想", text(aday, R.id.tv_title_1));
        ((EditText) aday.findViewById(R.id.ll1_et1)).setText("坚持写作");
        aday.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(aday.isFinishing());
        MDContent row = diaries().get(0);
        assertEquals(today, row.getCreateTime());
        assertEquals("坚持写作", row.getM1FContent());
    }

    @Test
    public void firstTapOnADiaryWidgetCellOpensThatModuleWithItsTitles() {
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx());
        ComponentName cn = new ComponentName(ctx(), MorningDiaryWidget.class);
        shadowOf(awm).bindAppWidgetId(1, cn);
        new MorningDiaryWidget().onReceive(ctx(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(cn)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        idle();
        shadowOf(awm).getViewFor(1).findViewById(R.id.widget_md_grid2).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MD02Activity.class.getName(), next.getComponent().getClassName());
        Activity md02 = Robolectric.buildActivity(MD02Activity.class, next).setup().get();
        idle();
        assertEquals("成功3件事", ((EditText) md02.findViewById(R.id.md02_title1_view)).getText().toString());
    }

    @Test
    public void longPressOnAModuleTurnsOffOneOfItsItems() {
        MoringDiaryActivity diary = Robolectric.buildActivity(MoringDiaryActivity.class).setup().get();
        idle();
        diary.findViewById(R.id.md02_layout).performLongClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("成功设置", ((TextView) dialog.findViewById(R.id.md_dialog_title_view)).getText().toString());
        dialog.findViewById(R.id.md_module1_tbutton).performClick();
        dialog.findViewById(R.id.md_dialog_sure_btn).performClick();
        idle();
        assertFalse(ctx().getSharedPreferences(Constant.MORNING_DIARY_PREFS, 0).getBoolean(Constant.MD_TYPE2_OPTION1, true));
        Activity md02 = follow(diary, R.id.md02_layout, MD02Activity.class);
        assertEquals(View.GONE, md02.findViewById(R.id.md02_module1_layout).getVisibility());
        assertEquals(View.VISIBLE, md02.findViewById(R.id.md02_module2_layout).getVisibility());
        // 关掉的一项连同它的标题和输入框一起不再显示
        assertFalse(md02.findViewById(R.id.md02_title1_view).isShown());
        assertFalse(md02.findViewById(R.id.md02_content1_view).isShown());
        assertTrue(md02.findViewById(R.id.md02_content2_view).isShown());
    }

    @Test
    public void theDayBeforeShowsNoneOfTodaysEntries() {
        todaysEntry();
        MoringDiaryActivity diary = Robolectric.buildActivity(MoringDiaryActivity.class).setup().get();
        idle();
        assertTrue(diary.findViewById(R.id.content_md01_view).isShown());
        // 前一天没有日记：第一张卡片只剩标题，今天的内容不再显示
        AppTestSupport.tap(diary.getActionBar().getCustomView().findViewById(R.id.md_left_indicator_view));
        idle();
        assertFalse(diary.findViewById(R.id.content_md01_view).isShown());
        assertTrue(diary.findViewById(R.id.main_title_md01_view).isShown());
    }

    @Test
    public void pastDiariesListOpensTheChosenDay() {
        MDContent old = new MDContent();
        old.setCreateTime("2024/03/05");
        old.setM1FContent("去海边");
        old.setUsrKey(MyApplication.currentUser.getUsrKey());
        old.setSyncFlag("S");
        old.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getMDContentDao().insert(old);
        showMain();
        Activity list = follow(main, R.id.rl_see_morning_diary, MorningDiaryListActivity.class);
        ListView lv = list.findViewById(R.id.morning_diary_listview);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("2024/03/05", text(list, R.id.search_item_title_view));
        lv.performItemClick(lv.getChildAt(0), 0, lv.getAdapter().getItemId(0));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MoringDiaryActivity.class.getName(), open.getComponent().getClassName());
        MoringDiaryActivity day = Robolectric.buildActivity(MoringDiaryActivity.class, open).setup().get();
        idle();
        assertEquals("2024年03月05日", text(day, R.id.morning_diary_text_view));
    }

    /** 今天第一张卡片写着“早起跑步”的日记 */
    private void todaysEntry() {
        MDContent row = new MDContent();
        row.setCreateTime(today);
        row.setM1FContent("早起跑步");
        row.setUsrKey(MyApplication.currentUser.getUsrKey());
        row.setSyncFlag("S");
        row.setLatestVersion(0L);
        MyApplication.getDaoSession(ctx()).getMDContentDao().insert(row);
    }

    private void showMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** 点一下 id 的视图，按 Android 的方式打开它启动的界面 */
    private Activity follow(Activity from, int id, Class<? extends Activity> expected) {
        return follow(from.getWindow().getDecorView().findViewById(id), from, expected);
    }

    private Activity follow(View v, Activity from, Class<? extends Activity> expected) {
        AppTestSupport.tap(v);
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.getWindow().getDecorView().findViewById(id)).getText().toString();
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

    private static List<MDContent> diaries() {
        return MyApplication.getDaoSession(ctx()).getMDContentDao().queryBuilder()
                .where(MDContentDao.Properties.SyncFlag.notEq("D")).list();
    }
}
