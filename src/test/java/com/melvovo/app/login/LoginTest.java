package com.melvovo.app.login;

import static com.melvovo.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.lists.BoxListsTest;
import com.melvovo.app.R;
import com.melvovo.app.activity.PersionalInfoModifyActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.UsersDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContextHolder;

/** 注册、登录与登录页对输入和错误密码的处理，经由服务器替身。 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private final String email = System.nanoTime() + "@login.test";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        MyApplication.loadCurrentUser();
    }

    private static UsersDao users() {
        return MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao();
    }

    /** Utils.isFastClick 按真实时钟（应用类里的 System.currentTimeMillis 不走 Robolectric 的时钟）丢掉 500 毫秒内的第二次点击 */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
    }

    private static XzLoginActivity login(String email, String password) throws InterruptedException {
        XzLoginActivity login = Robolectric.buildActivity(XzLoginActivity.class).setup().get();
        login.userNameView.setText(email);
        // 输入密码时焦点在密码框（Robolectric 的 Activity 只从 setCurrentFocus 得知焦点）
        shadowOf(login).setCurrentFocus(login.passwordView);
        login.passwordView.setText(password);
        tap(login.loginButton);
        return login;
    }

    private void register(String password) throws Exception {
        XzLoginActivity login = Robolectric.buildActivity(XzLoginActivity.class).setup().get();
        tap(login.registerUserView);
        Intent next = shadowOf(login).getNextStartedActivity();
        XzRegisterActivity register = Robolectric.buildActivity(XzRegisterActivity.class, next).setup().get();
        register.emailView.setText(email);
        register.passwordView.setText(password);
        register.confirmPasswordView.setText(password);
        tap(register.registerButton);
        await(register::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredAccountLogsInToMainScreen() throws Exception {
        register("secret1");
        // 退出账户时清空本地用户表
        users().deleteAll();

        XzLoginActivity login = login(email, "secret1");
        await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        List<Users> stored = users().loadAll();
        assertEquals(1, stored.size());
        assertEquals(email, stored.get(0).getUsrEmail());
        assertEquals(email, MyApplication.currentUser.getUsrEmail());
    }

    @Test
    public void loggingInAgainAfterLogoutBringsBackTheUsersTasks() throws Exception {
        register("secret1");
        Tasks task = new Tasks();
        task.setTaskName("服务器上的任务");
        task.setTask4time(0);
        task.setTaskCreateTime(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        task.setTaskStartItem("今日待办");
        task.setTaskState(false);
        task.setTaskKey(System.nanoTime());
        task.setUsrKey(MyApplication.currentUser.getUsrKey());
        task.setSyncFlag("I");
        task.setLatestVersion(-1L);
        TasksDao tasks = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
        tasks.insert(task);
        // 首次打开主界面：恢复时把任务送到服务器
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> tasks.load(task.getId()).getLatestVersion() > 0);

        PersionalInfoModifyActivity modify = Robolectric.buildActivity(PersionalInfoModifyActivity.class).setup().get();
        tap(modify.findViewById(R.id.exit_xzbb_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_button));
        assertEquals(0, tasks.count());
        // 退出账户关掉了所有界面（SysApplication.exit）：主界面像在手机上一样销毁
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        XzLoginActivity login = login(email, "secret1");
        await(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // 今日待办列出服务器上的任务（本地表空着时应用也可能先放进它的示例任务）
        await(() -> BoxListsTest.texts(main, R.id.show_task_info).contains("服务器上的任务"));
    }

    @Test
    public void wrongPasswordStaysOnLoginScreen() throws Exception {
        register("secret1");
        users().deleteAll();

        XzLoginActivity login = login(email, "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您输入的用户密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, users().count());
    }

    @Test
    public void emptyEmailIsRefusedWithoutRequest() throws Exception {
        XzLoginActivity login = login("  ", "secret1");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(XzLoginActivity.getProgressDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
