package com.melvovo.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.login.XzLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContextHolder;

/** 启动入口按登录标志打开登录页或主界面；主界面的左侧菜单。 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

    @Test
    public void launcherOpensLoginWhenLoggedOutAndMainWhenLoggedIn() {
        assertEquals(XzLoginActivity.class.getName(), launch().getComponent().getClassName());

        AppContextHolder.getContext().getSharedPreferences(Constant.USER_SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(Constant.IS_LOGIN, true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void leftMenuOpensWithItsEntries() {
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@start.test");
        user.setRegisterDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();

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
