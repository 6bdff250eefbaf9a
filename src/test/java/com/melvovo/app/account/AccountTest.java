package com.melvovo.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.activity.PHomePageActivity;
import com.melvovo.app.activity.PersionalInfoModifyActivity;
import com.melvovo.app.activity.ServiceUserSortActivity;
import com.melvovo.app.activity.UserLevelHelpActivity;
import com.melvovo.app.activity.XzPaymentActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.login.XzLoginActivity;
import com.melvovo.app.utils.Utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppContextHolder;

/** 个人主页、排行榜、等级说明、修改资料、退出与注销账户、购买VIP（服务器替身不收款）。 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private Users user;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
        user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@acct.test");
        user.setUsrPwd("123456");
        user.setUsrLevel("3000");
        user.setUsrPhone("13800138000");
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        user.setRegisterDate(today);
        user.setVipEndDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        MyApplication.serverDate = today;
    }

    /** Utils.isFastClick 按真实时间挡住 500 毫秒内的第二次点击：等过这段时间，再让主线程走一秒 */
    private static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personalPageShowsPointsLevelAndExpiredVip() {
        PHomePageActivity page = Robolectric.buildActivity(PHomePageActivity.class).setup().get();
        assertEquals("当前积分是3000分", text(page, R.id.my_current_point_view));
        assertEquals("融会贯通", text(page, R.id.cur_level_textview));
        assertEquals("您的VIP已经过期", text(page, R.id.vip_end_time_view));
        assertEquals("0", text(page, R.id.more_tab_show_use_times));
    }

    @Test
    public void levelHelpOpensFromThePersonalPageAndListsTheLevels() {
        PHomePageActivity page = Robolectric.buildActivity(PHomePageActivity.class).setup().get();
        page.getActionBar().getCustomView().findViewById(R.id.user_level_help_layout).performClick();
        assertEquals(UserLevelHelpActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        UserLevelHelpActivity help = Robolectric.buildActivity(UserLevelHelpActivity.class).setup().get();
        assertEquals(10, ((ListView) help.findViewById(R.id.usr_level_listview)).getAdapter().getCount());
    }

    @Test
    public void leaderboardListsTheServersRanking() throws Exception {
        // 这个用户在服务器上注册后才有名次
        String form = "usrEmail=" + user.getUsrEmail() + "&usrPwd=123456&usrName=board";
        HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Constant.REGISTER_URL))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        user.setUsrKey(JsonParser.parseString(reply.body()).getAsJsonObject().getAsJsonArray("body")
                .get(0).getAsJsonObject().get("usrKey").getAsLong());
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().update(user);
        MyApplication.loadCurrentUser();
        ServiceUserSortActivity board = Robolectric.buildActivity(ServiceUserSortActivity.class).setup().get();
        ListView list = (ListView) board.findViewById(R.id.service_user_listview);
        AppTestSupport.await(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getCount() >= 1);
    }

    @Test
    public void nicknameEditIsStoredInTheUsersRow() {
        PersionalInfoModifyActivity modify = Robolectric.buildActivity(PersionalInfoModifyActivity.class).setup().get();
        ListView list = (ListView) modify.findViewById(R.id.personal_homepage_list_view);
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.le01_homepage_dialog)).setText("小明");
        pause();
        dialog.findViewById(R.id.dialog_sure_button).performClick();
        Users stored = MyApplication.getDaoSession(modify).getUsersDao().load(user.getId());
        assertEquals("小明", stored.getUsrName());
    }

    @Test
    public void logoutReturnsToLoginAndEmptiesUsers() throws Exception {
        // 离线时记下、还没有上传的任务：退出前的同步把它送到服务器
        Tasks task = new Tasks();
        task.setTaskName("没上传的任务");
        task.setTaskKey(System.nanoTime());
        task.setUsrKey(user.getUsrKey());
        task.setSyncFlag("I");
        task.setLatestVersion(-1L);
        MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao().insert(task);
        PersionalInfoModifyActivity modify = Robolectric.buildActivity(PersionalInfoModifyActivity.class).setup().get();
        pause();
        modify.findViewById(R.id.exit_xzbb_button).performClick();
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_button).performClick();
        assertEquals(XzLoginActivity.class.getName(),
                shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, MyApplication.getDaoSession(modify).getUsersDao().count());

        AppTestSupport.settle();
        // 退出后才到达的同步回复不把数据写回清空的本地表
        assertEquals(0, MyApplication.getDaoSession(modify).getTasksDao().count());
        user.setId(null);
        MyApplication.getDaoSession(modify).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        Utils.getAllTableRecorderFromService();
        AppTestSupport.await(() -> MyApplication.getDaoSession(modify).getTasksDao().count() == 1);
    }

    @Test
    public void deleteAccountAsksThePasswordAndClearsTheAccount() throws Exception {
        PersionalInfoModifyActivity modify = Robolectric.buildActivity(PersionalInfoModifyActivity.class).setup().get();
        pause();
        modify.getActionBar().getCustomView().findViewById(R.id.homepage_more_btn_layout).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.right_popup_listview);
        menu.performItemClick(null, 0, 0);
        pause();
        modify.logoutDialog.getConfirmButton().performClick();
        assertTrue(modify.deleteAccountDialog.isShowing());
        modify.deleteAccountDialog.getInputEdit().setText("123456");
        pause();
        modify.deleteAccountDialog.getConfirmButton().performClick();
        AppTestSupport.await(() -> "您的账号注销成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MyApplication.getDaoSession(modify).getUsersDao().count());
    }

    @Test
    public void paymentWithoutAPriceCannotPayAndGrantsNothing() throws Exception {
        ActivityController<XzPaymentActivity> page = Robolectric.buildActivity(XzPaymentActivity.class).setup();
        XzPaymentActivity pay = page.get();
        AppTestSupport.await(() -> "暂时无法支付!".equals(text(pay, R.id.show_pay_price_view)));
        // 优惠券的广播直接确认升级：服务器替身答复未支付
        pay.sendBroadcast(new Intent("com.melvovo.app.coupon_day_broadcast_intent")
                .putExtra("com.melvovo.app.coupon_day_broadcast_intent", "0"));
        AppTestSupport.await(() -> "服务请求失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        Users stored = MyApplication.getDaoSession(pay).getUsersDao().load(user.getId());
        assertEquals(user.getVipEndDate(), stored.getVipEndDate());
        assertFalse(Utils.isInVipDuetime());
        // 关闭页面后，背景颜色不再每 500 毫秒切换一次
        page.pause().stop().destroy();
        assertFalse(pay.handler.hasCallbacks(pay.backgroundRunnable) || pay.handler.hasCallbacks(pay.rmbBackgroundRunnable));
    }
}
