package com.melvovo.app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.melvovo.app.AppTestSupport;
import com.melvovo.app.R;
import com.melvovo.app.entity.Users;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.ChartFragment;
import com.melvovo.app.main.MainActivity;

import java.io.FileInputStream;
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
import org.robolectric.annotation.GraphicsMode;

import app.core.AppContextHolder;

/** 主界面“统计”页：任务统计图表、会员图表的门槛、存图与分享菜单。 */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /** 测试结束前让已发出的请求回复完，回复不落进下一个测试 */
    @After
    public void settleServerReplies() throws Exception {
        AppTestSupport.settle();
    }

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy/MM/dd");

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        MyApplication.closeDaoSession();
    }

    /** 一个用户（会员到期日相对今天偏移 vipDays 天），打开主界面的“统计”页 */
    private static ChartFragment openChartTab(int vipDays) {
        Users user = new Users();
        user.setUsrKey(System.nanoTime());
        user.setUsrEmail(user.getUsrKey() + "@chart.test");
        user.setRegisterDate(DAY.format(new Date()));
        user.setVipEndDate(DAY.format(new Date(System.currentTimeMillis() + vipDays * 86400000L)));
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().insert(user);
        MyApplication.loadCurrentUser();
        MyApplication.serverDate = DAY.format(new Date());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tap(main.findViewById(R.id.main_tab_chart));
        pause();
        ChartFragment chart = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof ChartFragment) {
                    chart = (ChartFragment) c;
                }
            }
        }
        assertNotNull(chart);
        return chart;
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** 点图表选择弹窗的第 pos 行 */
    private static void pickChart(ChartFragment chart, int pos) {
        AppTestSupport.tap(chart.getView().findViewById(R.id.select_chart_level_layout));
        pause();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chart_listview);
        list.performItemClick(null, pos, pos);
        pause();
    }

    @Test
    public void chartTabOpensOnTheTaskStatisticsChart() {
        ChartFragment chart = openChartTab(-1);
        assertEquals(chart.tags[0], chart.curChartFragment);
        assertTrue(chart.getParentFragmentManager().findFragmentByTag(chart.tags[0]).isVisible());
    }

    @Test
    public void aTargetTooLargeForAnIntIsRefusedWithAHint() {
        ChartFragment chart = openChartTab(-1);
        AppTestSupport.tap(chart.getView().findViewById(R.id.primary_target_set_view));
        pause();
        app.core.ConfirmDialog dialog = (app.core.ConfirmDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getInputEdit().setText("99999999999");
        dialog.getConfirmButton().performClick();
        pause();
        assertEquals("请输入大于0的数字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void tomatoChartIsBehindTheVipGate() {
        ChartFragment chart = openChartTab(-1);
        pickChart(chart, 1);
        assertEquals(chart.tags[0], chart.curChartFragment);
        assertTrue(chart.updateAcountDialog.isShowing());
    }

    @Test
    public void vipUserSwitchesToTheTimeLedgerAndBalanceCharts() {
        ChartFragment chart = openChartTab(30);
        pickChart(chart, 2);
        assertEquals(chart.tags[2], chart.curChartFragment);
        pickChart(chart, 3);
        assertEquals(chart.tags[3], chart.curChartFragment);
        pickChart(chart, 1);
        assertEquals(chart.tags[1], chart.curChartFragment);
    }

    @Test
    public void pickerOffersTheLifeMarkChartWhereMoreOpensNothing() {
        ChartFragment chart = openChartTab(-1);
        pickChart(chart, 4);
        assertEquals(5, ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chart_listview)).getAdapter().getCount());
        assertEquals(chart.tags[4], chart.curChartFragment);
        assertTrue(chart.getParentFragmentManager().findFragmentByTag(chart.tags[4]).isVisible());
        AppTestSupport.tap(chart.getView().findViewById(R.id.chart_tab_more_opt));
        pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** 更多 → 存入相册 存下长图：标题条与落款条（各 50 像素）之间是 ScrollView 的全部内容，比屏幕高，折线图处画有图表 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedChartImageHoldsTheWholeScrollingChart() throws Exception {
        ChartFragment chart = openChartTab(-1);
        AppTestSupport.tap(chart.getView().findViewById(R.id.chart_tab_more_opt));
        pause();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.right_popup_listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        pause();
        assertEquals("图表已存入相册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        PrimaryChartFragment primary = (PrimaryChartFragment) chart.getParentFragmentManager().findFragmentByTag(chart.tags[0]);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(primary.imagePath)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertTrue(saved.getHeight() > 100 + chart.getView().getRootView().getHeight());
        View line = primary.getView().findViewById(R.id.primary_line_chart);
        int drawn = 0;
        for (int y = 50 + line.getTop(); y < 50 + line.getBottom(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                drawn += saved.getPixel(x, y) != saved.getPixel(0, 50 + line.getTop()) ? 1 : 0;
            }
        }
        assertTrue(drawn > 100);
    }
}
