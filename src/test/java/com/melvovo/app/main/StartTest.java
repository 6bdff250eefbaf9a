package com.melvovo.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.GuideLessionActivity;
import com.melvovo.app.activity.MoreTabActivity;
import com.melvovo.app.activity.NumberLockActivity;
import com.melvovo.app.activity.UserHelpActivity;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.login.XzLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContextHolder;

/** 启动入口按登录标志打开登录页或主界面；主界面的左侧菜单。 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        MyApplication.loadCurrentUser();
    }

    private static Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** 一个新用户成为当前用户 */
    private static void signIn() {
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@start.test");
        user.setRegisterDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
    }

    @Test
    public void launcherOpensLoginWhenLoggedOutAndMainWhenLoggedIn() {
        assertEquals(XzLoginActivity.class.getName(), launch().getComponent().getClassName());

        AppContextHolder.getContext().getSharedPreferences(Constant.USER_SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(Constant.IS_LOGIN, true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void comingBackPastTheLockDelayAsksForThePinAndRefusesAWrongOne() {
        signIn();
        Context ctx = AppContextHolder.getContext();
        // 首次运行的默认配置（其中关闭安全锁）已做过；密码 1234，推迟 60 秒锁定
        ctx.getSharedPreferences(Constant.TASK_PREFS_NAME, 0).edit().putBoolean("first_remind_exec", true).commit();
        SharedPreferences secure = ctx.getSharedPreferences("sp_secure_settings", 0);
        long setAt = System.currentTimeMillis();
        secure.edit().putBoolean("secure_state_value", true).putString("secure_password_value", "1234")
                .putInt("secure_lock_second_time_value", 60).putLong("secure_lock_base_time_value", setAt).commit();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop(); // 离开应用，在推迟时间内回来：不锁
        assertTrue(secure.getLong("secure_lock_base_time_value", 0) >= setAt);
        shadowOf(main.get()).clearNextStartedActivities();
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        main.pause().stop(); // 离开超过 60 秒再回来：打开数字密码解锁
        secure.edit().putLong("secure_lock_base_time_value", System.currentTimeMillis() - 61_000L).commit();
        main.restart().resume();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NumberLockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        NumberLockActivity lock = Robolectric.buildActivity(NumberLockActivity.class, next).setup().get();
        for (int key : new int[] {0, 0, 0, 0}) {
            lock.numericKeyboard.keys.get(key).performClick();
        }
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        for (int key : new int[] {0, 1, 2, 3}) {
            lock.numericKeyboard.keys.get(key).performClick();
        }
        assertTrue(lock.isFinishing());
    }

    @Test
    public void settingsListOpensTheGuideWhoseEntriesOpenTheirPages() throws Exception {
        MoreTabActivity settings = Robolectric.buildActivity(MoreTabActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.more_tab_listview);
        Thread.sleep(510); // Utils.isFastClick 按真实时间挡住 500 毫秒内的第二次点击
        list.performItemClick(null, list.getCount() - 1, 0);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(GuideLessionActivity.class.getName(), next.getComponent().getClassName());

        GuideLessionActivity guide = Robolectric.buildActivity(GuideLessionActivity.class, next).setup().get();
        assertFalse(guide.findViewById(R.id.help_title_layout).isShown());
        guide.findViewById(R.id.gl_video_btn).performClick();
        assertTrue(guide.findViewById(R.id.guide_video_layout).isShown());
        guide.findViewById(R.id.gl01_view).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(UserHelpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("WEBVIEW_DATA_INTENT").endsWith("/id/60.html"));
    }

    @Test
    public void leftMenuOpensWithItsEntries() {
        signIn();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.findViewById(R.id.lf_collect_box).isShown());
        main.getSlidingMenu().showMenu();
        shadowOf(main.getMainLooper()).idle();

        assertTrue(main.getSlidingMenu().isMenuShowing());
        for (int id : new int[] {R.id.left_menu_search_layout, R.id.lf_collect_box, R.id.lf_tomorrow_daiban,
                R.id.lf_complete_layout, R.id.left_menu_setting_layout}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }
}
