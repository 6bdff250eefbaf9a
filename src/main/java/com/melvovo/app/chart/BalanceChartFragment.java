/*
 * Shows two statistics charts for a saved date range and can export them as one long image. Time
 * lines are read through greenDAO with the same range query twice. One pass sums them per
 * top-level label into a radar chart. The other sorts them by the quadrant value "0" to "3" into a
 * pie chart and into the four groups of an expandable list, whose lists are the same objects the
 * adapter holds. Three broadcast receivers, registered in onCreateView and unregistered in
 * onDestroy, reload the range and redraw, or expand, collapse and capture the scroll view. Picking
 * a pie slice expands the list group with the same index, so pie entry order must match group
 * order.
 */
package com.melvovo.app.chart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.util.AbToastUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.melvovo.app.R;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.AnimatedExpandableListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.core.TimeFourAdapter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import de.greenrobot.dao.query.QueryBuilder;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.ChartData;

/**
 * The flags generating, dialogOpen and lastAction, and dateFormat, are static, so every instance
 * of this fragment shares them. An export started from one instance makes the others ignore chart
 * operations until imageReadyTask clears generating.
 */
public class BalanceChartFragment extends Fragment {
    Activity activity = null;
    View rootView = null;
    Context context = null;
    RadarChart radarChart = null;
    AnimatedExpandableListView expandableListView = null;
    PieChart pieChart = null;
    TimeFourAdapter adapter = null;
    SharedPreferences prefs = null;
    TopLabelDao topLabelDao = null;

    List<TopLabel> topLabels = null;
    List<String> labelNames = null;
    List<TimeLine> timeLines = null;
    List<TimeLine> uncategorizedTimeLines = null; //未分类的时间
    TimeLineDao timeLineDao = null;
    DataRefreshReceiver dataReceiver = null;
    ExpandCollapseReceiver expandReceiver = null;
    RefleshAdapterReceiver refreshReceiver = null;
    /**
     * startDate and endDate hold strings in the yyyy/MM/dd pattern set in onCreateView, or empty
     * strings when no usable range is saved. The queries append a time of day to them.
     */
    String startDate = null;
    String endDate = null;
    static SimpleDateFormat dateFormat = null;
    /**
     * Index of the list group last expanded by tapping a pie slice, or -1 when none. The next tap
     * collapses this group before expanding another.
     */
    int selectedGroup = -1;

    TextView normalBtnView = null;
    TextView successBtnView = null;
    TextView suggestContentView = null;
    GregorianCalendar nowCalendar = null;  //当前时间
    /**
     * Set to the parsed start date each time loadSavedDateRange succeeds.
     */
    Calendar selectedCalendar = null;
    Date startDateParsed = null;
    Date weekStart, weekEnd, today = null;
    /**
     * Quadrant names in the order of the tlValue codes "0" to "3". Index i is used for the pie
     * slice label, the list group title and Utils.getTime4TaskColor(i), so one index ties a slice,
     * its group and its colour together.
     */
    private String[] labels = new String[]{"很重要很紧急", "很重要不紧急", "不重要很紧急", "不重要不紧急"};
    private List<List<TimeLine>> childItems;
    private List<TimeFourAdapter.GroupItem> groupItems;
    ScrollView scrollView = null;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment. Runnables
     * posted to it run one after another in posting order, and the export depends on that order.
     */
    Handler handler = new Handler();
    /**
     * True from the moment an export or share starts until imageReadyTask finishes. While it is
     * true, ExpandCollapseReceiver drops every chart operation.
     */
    static boolean generating = false;
    private static boolean dialogOpen = false;
    private ProgressDialog progressDialog = null;
    /**
     * The chart operation last accepted by ExpandCollapseReceiver. imageReadyTask reads it to
     * choose between the album toast and sharing.
     */
    private static String lastAction = null;
    String imagePath = null;

    /**
     * Runs on the handler after imageThread has saved the picture. It closes the progress dialog,
     * then either shows a toast (when lastAction is the save-to-album constant) or passes the
     * saved path to the share helper. Finally it clears generating so new operations are accepted
     * again.
     */
    private final Runnable imageReadyTask = new Runnable() {
        @Override
        public void run() {
            dialogOpen = false;
            progressDialog.setMessage("长图片已经生成");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // lastAction is set before any export starts, because ExpandCollapseReceiver stores it
            // ahead of posting imageThread.
            if (lastAction.equals(Constant.CHART_OPERATION_SAVE_TO_ALBUM)) {
                AbToastUtil.showToast(context, "图表已存入相册");
            } else {
                // imagePath is whatever Utils.savePic returned; sharing is skipped when that is
                // null.
                if (imagePath != null) {
                    //只发送一张图片
                    Utils.shareSingleImage(getActivity(), "由奇妙日程分享到", imagePath);
                }
            }
            generating = false;
        }
    };
    /**
     * Declared as a Thread, but only ever passed to handler.post. Its run() therefore executes on
     * the handler's thread, where reading the scroll view's width and drawing it into a bitmap
     * happens alongside normal UI work.
     */
    private Thread imageThread = new Thread() {
        @Override
        public void run() {
            Bitmap b1, b2, b3, b4;
            // Header strip 50 pixels high and as wide as the scroll view, showing the date range
            // in size 25 text. The footer built next uses the same width and height, so all three
            // pieces match in width.
            b1 = GLFont.getImage(scrollView.getWidth(), 50,
                    "(" + startDate + " — " + endDate + ")", 25,
                    context.getResources().getColor(R.color.titlebar_color),
                    context.getResources().getColor(R.color.chart_title_bk_color));
            b3 = GLFont.getImage(scrollView.getWidth(), 50,
                    "注：该图表由奇妙日程APP生成并分享", 25,
                    context.getResources().getColor(R.color.gray_remind_color),
                    context.getResources().getColor(R.color.white));
            // b4 is the captured scroll view content. Utils.add3Bitmap receives header, content
            // and footer in that order, and its result is the bitmap that gets saved.
            b4 = Utils.getBitmapByView(scrollView);
            b2 = Utils.add3Bitmap(b1, b4, b3);
            imagePath = Utils.savePic(b2);
            // Posting the completion, rather than calling it, queues it after anything already
            // waiting on the handler.
            handler.post(imageReadyTask);
        }
    };

    /**
     * Applies the theme: backgrounds of the scroll view and title, the text colour of every
     * TextView under rootView, and the legend text colour of both charts. onCreateView calls it
     * after both refreshes, so these legend colours replace the titlebar colour set by
     * refreshRadarChart and showTimeFourData. The broadcast refreshes do not call it again.
     */
    private void applyThemeColors() {
        // 设置ScrollView背景
        View scrollView = rootView.findViewById(R.id.balance_chart_scrollview);
        // Each lookup is null-checked, so a layout without that id is simply skipped.
        if (scrollView != null) {
            scrollView.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeLightBackground()));
        }

        // 设置标题栏背景
        TextView titleView = rootView.findViewById(R.id.balance_chart_title);
        if (titleView != null) {
            titleView.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeTitleBackground()));
        }

        // 递归遍历所有TextView，设置文字颜色
        if (rootView instanceof ViewGroup) {
            applyThemeToChildren((ViewGroup) rootView);
        }

        // 设置雷达图图例颜色
        if (radarChart != null) {
            ComponentBase l = radarChart.getLegend();
            if (l != null) {
                l.setTextColor(getResources().getColor(ThemeColorUtils.getThemeTextColor()));
            }
        }

        // 设置饼图图例颜色
        if (pieChart != null) {
            ComponentBase l = pieChart.getLegend();
            if (l != null) {
                l.setTextColor(getResources().getColor(ThemeColorUtils.getThemeTextColor()));
            }
        }
    }

    /**
     * Depth-first walk over the children. A TextView, including subclasses such as buttons, gets
     * the theme colour and is not descended into. Any other ViewGroup is visited recursively, and
     * other leaf views are left as they are.
     */
    private void applyThemeToChildren(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                ThemeColorUtils.setThemeTextColor(textView);
            } else if (child instanceof ViewGroup) {
                applyThemeToChildren((ViewGroup) child);
            }
        }
    }

    /**
     * Reloads the pie chart and quadrant list for the current range. When Utils.getDaySub reports
     * 1 for the range, getDefSelectedDate first replaces it with the current Monday-to-Sunday
     * week. That also overwrites startDate and endDate for every later call.
     */
    private void refreshRemainList() {
        if (Utils.getDaySub(startDate, endDate) == 1) {
            getDefSelectedDate();
        }
        QueryBuilder qb = timeLineDao.queryBuilder();
        // Keeps time lines that start no earlier than 00:00:00 on the first day and end no later
        // than 23:59:59 on the last day, and drops rows whose SyncFlag is "D". An entry that
        // crosses either boundary is left out.
        qb.where(TimeLineDao.Properties.StartTime.ge(startDate + " 00:00:00"),
                TimeLineDao.Properties.EndTime.le(endDate + " 23:59:59"),
                TimeLineDao.Properties.SyncFlag.notEq("D"));
        List<TimeLine> datas = qb.list();

        showTimeFourData(datas);
    }

    /**
     * Uses the same range handling and query as refreshRemainList, but feeds the radar chart. The
     * chart then spins one full turn from its current angle over 2000 ms.
     */
    private void refreshRadarChart() {
        if (Utils.getDaySub(startDate, endDate) == 1) {
            getDefSelectedDate();
        }
        QueryBuilder qb = timeLineDao.queryBuilder();
        qb.where(TimeLineDao.Properties.StartTime.ge(startDate + " 00:00:00"),
                TimeLineDao.Properties.EndTime.le(endDate + " 23:59:59"),
                TimeLineDao.Properties.SyncFlag.notEq("D"));
        List<TimeLine> localTimeLines = qb.list();

        showRadarChart(localTimeLines);
        radarChart.spin(2000, radarChart.getRotationAngle(),
                radarChart.getRotationAngle() + 360, Easing.EasingOption.EaseInCubic);
        // The legend is configured and then disabled, so none of these settings are visible while
        // it stays disabled.
        Legend l = radarChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextSize(12f);
        l.setTextColor(context.getResources().getColor(R.color.titlebar_color));
        l.setEnabled(false);
    }

    /**
     * Finds and configures the charts and the list. It must run after rootView, scrollView and
     * context are set. The listeners reach adapter and expandableListView only when they fire, so
     * it does not matter that those are assigned later.
     */
    private void initViews() {
        radarChart = (RadarChart) rootView.findViewById(R.id.balance_statistics_radar_chart);
        suggestContentView = (TextView) rootView.findViewById(R.id.balance_suggest_content_view);
        suggestContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the explanation text redraws the pie from real data, replacing either
                // fixed example pie shown by the two buttons.
                refreshRemainList();
            }
        });
        normalBtnView = (TextView) rootView.findViewById(R.id.balance_normal_btn_view);
        normalBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestContentView.setText("上图是普通人士的时间安排。普通人士把自己大部分时间浪费在那些紧急却不重要的事情上，碌碌无为的活着。");
                suggestContentView.setTextColor(Color.RED);
                // Both example buttons rewrite the explanation text and replace only the pie data;
                // the quadrant list keeps its real groups.
                buildNormalPie();
            }
        });
        successBtnView = (TextView) rootView.findViewById(R.id.balance_success_btn_view);
        successBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suggestContentView.setText("上图是成功人士的时间安排。成功人士把自己的时间大部分安排在了重要且不紧急的事情上，从容不迫的生活着。");
                suggestContentView.setTextColor(context.getResources().getColor(R.color.titlebar_color));
                buildSuccessPie();
            }
        });

        radarChart.setDescription("分类平衡展示图");
        radarChart.setDescriptionColor(context.getResources().getColor(R.color.main_text_color));
        radarChart.setRotationEnabled(true);
        radarChart.setWebLineWidth(1.5f);
        radarChart.setWebLineWidthInner(0.75f);
        radarChart.setWebColor(context.getResources().getColor(R.color.titlebar_color));
        radarChart.setWebColorInner(context.getResources().getColor(R.color.titlebar_color));
        radarChart.setWebAlpha(100);
        radarChart.setNoDataText("<分类平衡展示图无法生成>");
        radarChart.setNoDataTextDescription("暂无数据，传说这张八卦图可以卜算生命。<(￣︶￣)>");
        ComponentBase xAxis = radarChart.getXAxis();
        xAxis.setTextSize(14f);
        xAxis.setTextColor(context.getResources().getColor(R.color.titlebar_color));
        YAxis yAxis = radarChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setTextColor(context.getResources().getColor(R.color.titlebar_color));
        yAxis.setStartAtZero(true);

        pieChart = (PieChart) rootView.findViewById(R.id.balance_time_four_pie_chart);
        pieChart.setVisibility(View.VISIBLE);
        pieChart.setDescription("时间四象限分布图");
        pieChart.setDescriptionColor(context.getResources().getColor(R.color.main_text_color));
        pieChart.setUsePercentValues(true);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setUsePercentValues(true);
        // Slice x-indices 0 to 3 equal the group positions built in showTimeFourData. The tapped
        // slice therefore expands the matching group, after the group recorded in selectedGroup is
        // collapsed.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                if (selectedGroup != -1) {
                    expandableListView.collapseGroup(selectedGroup);
                }
                expandableListView.expandGroup(entry.getXIndex());
                selectedGroup = entry.getXIndex();
                // Both a posted and an immediate invalidate are requested, asking the scroll view
                // to redraw now and again on a later pass of the event loop once the list has
                // changed height.
                scrollView.postInvalidate();
                scrollView.invalidate();
            }

            @Override
            public void onNothingSelected() {
                // Collapses every group, including groups opened by expand-all or by group taps,
                // not only selectedGroup. selectedGroup keeps its old value.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandableListView.collapseGroup(i);
                }
                scrollView.postInvalidate();
                scrollView.invalidate();
            }
        });
        pieChart.setDrawHoleEnabled(false);
        pieChart.animateXY(1500, 1500);
        pieChart.setEnabled(false);

        expandableListView = (AnimatedExpandableListView) rootView.findViewById(R.id.balance_time_four_elistview);
        expandableListView.setVisibility(View.VISIBLE);
        expandableListView.setGroupIndicator(null); //取消默认的展开收缩按钮
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                scrollView.postInvalidate();
                scrollView.invalidate();
                // Returning false leaves the normal expand or collapse to the list; this listener
                // only adds redraws of the scroll view.
                return false;
            }
        });
    }

    /**
     * Loads every top label whose SyncFlag is not "D" and builds labelNames from their names, with
     * "尚未分类" appended. labelNames therefore has one more entry than topLabels. showRadarChart
     * calls this on every redraw, so the radar axes follow the current labels.
     */
    private void loadTopLabels() {
        topLabels = new ArrayList<>();
        topLabelDao = MyApplication.getDaoSession(context).getTopLabelDao();
        QueryBuilder qb = topLabelDao.queryBuilder();
        qb.where(TopLabelDao.Properties.SyncFlag.notEq("D"));
        topLabels = qb.list();
        labelNames = new ArrayList<>();
        for (int i = 0; i < topLabels.size(); i++) {
            labelNames.add(topLabels.get(i).getTlName());
        }
        labelNames.add("尚未分类");
    }

    /**
     * 创建普通人士的总比例图
     */
    private void buildNormalPie() {
        // Fixed example split of 25, 15, 55 and 5, which sums to 100. With percent values on, the
        // slices read 25 %, 15 %, 55 % and 5 %, and the largest slice is the urgent but
        // unimportant quadrant.
        List<Float> normalValues = new ArrayList<>();
        normalValues.add(25f);
        normalValues.add(15f);
        normalValues.add(55f);
        normalValues.add(5f);
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < 4; i++)
            yVals1.add(new Entry(normalValues.get(i), i));
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 4; i++)
            xVals.add(labels[i]);
        PieDataSet dataSet = new PieDataSet(yVals1, "颜色分类指示图");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(0)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(1)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(2)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(3)));

        dataSet.setColors(colors);
        ChartData<PieDataSet> cd = new PieData(xVals, dataSet);
        cd.setValueFormatter(new PercentFormatter());
        cd.setValueTextSize(11f);
        cd.setValueTextColor(Color.WHITE);
        pieChart.setData(cd);
        pieChart.highlightValues(null);
        // undo all highlights
        pieChart.invalidate(); //放在setdata之后

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
    }

    /**
     * Unregisters a receiver left from an earlier onCreateView before registering a new one. Only
     * one instance then listens, and onDestroy can unregister it. The other two register methods
     * follow the same pattern for their own actions.
     */
    private void registerExpandCollapseReceiver() {
        if (expandReceiver != null) context.unregisterReceiver(expandReceiver);
        expandReceiver = new ExpandCollapseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_CHART_OPERATION);
        context.registerReceiver(expandReceiver, intentFilter);
    }

    private void registerRefreshReceiver() {
        if (refreshReceiver != null) context.unregisterReceiver(refreshReceiver);
        refreshReceiver = new RefleshAdapterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_REFRESH_ADAPTER);
        context.registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Listens for the statistics refresh action; the receiver reloads the saved range and redraws
     * both charts.
     */
    private void registerDataReceiver() {
        if (dataReceiver != null) context.unregisterReceiver(dataReceiver);
        dataReceiver = new DataRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_REFRESH_STATISTICS);
        context.registerReceiver(dataReceiver, intentFilter);
    }

    /**
     * Reads a stored range of the form yyyy/MM/dd-yyyy/MM/dd; because the dates use slashes,
     * split("-") yields exactly two parts. A missing value, or one that does not split into two
     * parts, sets both dates to "". parse then throws, the exception is printed, and
     * selectedCalendar keeps its previous time.
     */
    private void loadSavedDateRange() {
        String range = prefs.getString(Constant.KEY_DATE_RANGE, null);
        if (range != null && range.split("-").length == 2) {
            startDate = range.split("-")[0];
            endDate = range.split("-")[1];
        } else {
            startDate = "";
            endDate = "";
        }
        try {
            startDateParsed = dateFormat.parse(startDate);
            selectedCalendar.setTime(startDateParsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the hours per top label into one radar axis each, then adds a final axis for time lines
     * whose first label key is null or 0. With three labels the chart gets four axes, the fourth
     * named "尚未分类". A time line whose key is non-zero but matches no loaded label falls in neither
     * bucket and is not counted.
     */
    private void showRadarChart(List<TimeLine> localTimeLines) {
        List<Float> yVals = new ArrayList<>();
        List<String> totalLabels = new ArrayList<>();
        List<TimeLine> tempTimeLines = new ArrayList<>(); //暂存的时间
        uncategorizedTimeLines = new ArrayList<>(); //未分类的时间
        this.timeLines = new ArrayList<>();
        loadTopLabels();

        for (int i = 0; i < topLabels.size(); i++) {
            tempTimeLines = new ArrayList<>();
            for (int j = 0; j < localTimeLines.size(); j++) {
                // Both keys are turned into strings before comparing, so boxed Long keys are
                // compared by their digits rather than by object identity.
                if ((localTimeLines.get(j).getFirstLabelKey() + "").equals(topLabels.get(i).getTlKey() + "")) {
                    tempTimeLines.add(localTimeLines.get(j));
                }
            }
            yVals.add(Utils.getTotalTimeLineHours(tempTimeLines));
            totalLabels.add(topLabels.get(i).getTlName());
        }
        //尚未分类
        uncategorizedTimeLines = new ArrayList<>();
        for (int j = 0; j < localTimeLines.size(); j++) {
            if (localTimeLines.get(j).getFirstLabelKey() == null
                    || localTimeLines.get(j).getFirstLabelKey() == 0l) {
                uncategorizedTimeLines.add(localTimeLines.get(j));
            }
        }
        // Entry i and xVals i come from the same position, so the uncategorized total is always
        // the last point on the chart.
        yVals.add(Utils.getTotalTimeLineHours(uncategorizedTimeLines));
        totalLabels.add("尚未分类");

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < yVals.size(); i++) {
            yVals1.add(new Entry(yVals.get(i), i));
        }

        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < yVals.size(); i++) {
            xVals.add(totalLabels.get(i));
        }

        RadarDataSet dataSet = new RadarDataSet(yVals1, "分类时间比重面积图");
        dataSet.setColor(context.getResources().getColor(R.color.greenyellow));
        dataSet.setDrawFilled(true);
        dataSet.setLineWidth(2f);

        ArrayList<RadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        RadarData cd = new RadarData(xVals, dataSets);
        radarChart.setData(cd);
        radarChart.highlightValues(null);
        radarChart.invalidate();
    }

    /**
     * 显示时间四象限的数据
     */
    private void showTimeFourData(List<TimeLine> timeLines) {
        List<TimeLine> one = new ArrayList<>();
        List<TimeLine> two = new ArrayList<>();
        List<TimeLine> three = new ArrayList<>();
        List<TimeLine> four = new ArrayList<>();

        childItems.clear();
        groupItems.clear();

        List<Float> yVals = new ArrayList<>(); //剩余时间多少
        TimeLine temp = null;
        for (int i = 0; i < timeLines.size(); i++) {
            temp = timeLines.get(i);
            if (temp.getTlValue() != null && !temp.getTlValue().isEmpty()) {
                if (temp.getTlValue().equals("0")) {
                    one.add(temp);
                } else if (temp.getTlValue().equals("1")) {
                    two.add(temp);
                } else if (temp.getTlValue().equals("2")) {
                    three.add(temp);
                } else if (temp.getTlValue().equals("3")) {
                    four.add(temp);
                }
            }
        }

        // childItems and yVals are appended in quadrant order, so index i in both, in groupItems
        // and in labels refers to the same quadrant.
        childItems.add(one);
        yVals.add(Utils.getTotalTimeLineRemain(one, startDate, endDate));
        childItems.add(two);
        yVals.add(Utils.getTotalTimeLineRemain(two, startDate, endDate));
        childItems.add(three);
        yVals.add(Utils.getTotalTimeLineRemain(three, startDate, endDate));
        childItems.add(four);
        yVals.add(Utils.getTotalTimeLineRemain(four, startDate, endDate));

        TimeFourAdapter.GroupItem group1 = new TimeFourAdapter.GroupItem(labels[0], one.size());
        TimeFourAdapter.GroupItem group2 = new TimeFourAdapter.GroupItem(labels[1], two.size());
        TimeFourAdapter.GroupItem group3 = new TimeFourAdapter.GroupItem(labels[2], three.size());
        TimeFourAdapter.GroupItem group4 = new TimeFourAdapter.GroupItem(labels[3], four.size());

        //adapter的数据
        groupItems.add(group1);
        groupItems.add(group2);
        groupItems.add(group3);
        groupItems.add(group4);
        // adapter must already exist here; onCreateView creates and attaches it before the first
        // refreshRemainList.
        adapter.notifyDataSetChanged();

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < groupItems.size(); i++) {
            yVals1.add(new Entry(yVals.get(i), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < groupItems.size(); i++) {
            xVals.add(labels[i]);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "颜色分类指示图");
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(0)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(1)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(2)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(3)));

        dataSet.setColors(colors);

        ChartData<PieDataSet> cd = new PieData(xVals, dataSet);
        cd.setValueFormatter(new PercentFormatter());
        cd.setValueTextSize(11f);
        cd.setValueTextColor(Color.WHITE);
        pieChart.setData(cd);
        pieChart.setNoDataText("<时间四象限饼图无法生成>");
        pieChart.setNoDataTextDescription("主淫，似乎没有数据额...(๑•ᴗ•๑)");

        pieChart.highlightValues(null);
        // undo all highlights
        pieChart.invalidate(); //放在setdata之后

        //默认高亮前两项
        if (yVals1.size() >= 2) {
            pieChart.ad(yVals1.get(1).getVal());
            pieChart.ad(yVals1.get(0).getVal());
        }

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextSize(12f);
        l.setTextColor(context.getResources().getColor(R.color.titlebar_color));
    }

    /**
     * 建立成功人士的饼图
     */
    private void buildSuccessPie() {

        // Fixed example values 20, 75, 15 and 5 add up to 115. With percent values each slice
        // shows its share of that total: the 75 slice shows about 65.2 % (75 / 115), the 20 slice
        // about 17.4 %, and the 15 slice about 13.0 %.
        List<Float> totalfloat = new ArrayList<>();
        totalfloat.add(20f);
        totalfloat.add(75f);
        totalfloat.add(15f);
        totalfloat.add(5f);
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < 4; i++)
            yVals1.add(new Entry(totalfloat.get(i), i));
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 4; i++)
            xVals.add(labels[i]);
        PieDataSet dataSet = new PieDataSet(yVals1, "颜色分类指示图");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(0)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(1)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(2)));
        colors.add(context.getResources().getColor(Utils.getTime4TaskColor(3)));

        dataSet.setColors(colors);
        ChartData<PieDataSet> cd = new PieData(xVals, dataSet);
        cd.setValueFormatter(new PercentFormatter());
        cd.setValueTextSize(11f);
        cd.setValueTextColor(Color.WHITE);
        pieChart.setData(cd);
        pieChart.highlightValues(null);
        // undo all highlights
        pieChart.invalidate(); //放在setdata之后

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
    }

    /**
     * Sets startDate and endDate to the Monday and Sunday of the current week. Date.getDay returns
     * 0 for Sunday, so a Sunday moves back 6 days, and any other day d moves back d - 1 days;
     * Wednesday (3), for example, moves back 2. Adding a week and removing a day then gives the
     * Sunday six days after that Monday. nowCalendar is reset to now on each call, so repeated
     * calls do not drift.
     */
    private void getDefSelectedDate() {
        nowCalendar.setTime(new Date());
        today = nowCalendar.getTime();
        if (today.getDay() == 0) {
            nowCalendar.add(GregorianCalendar.DAY_OF_MONTH, -6);
        } else {
            nowCalendar.add(GregorianCalendar.DAY_OF_MONTH, -today.getDay() + 1);
        }
        weekStart = nowCalendar.getTime();
        nowCalendar.add(GregorianCalendar.WEEK_OF_YEAR, 1); //加1周
        nowCalendar.add(GregorianCalendar.DAY_OF_MONTH, -1); //减1天
        weekEnd = nowCalendar.getTime();

        //设置为默认周
        startDate = dateFormat.format(weekStart);
        endDate = dateFormat.format(weekEnd);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.balance_statistics_chart, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.balance_chart_scrollview);

        activity = getActivity();
        context = getActivity();
        nowCalendar = new GregorianCalendar();

        registerDataReceiver();
        registerExpandCollapseReceiver();
        selectedCalendar = new GregorianCalendar();
        registerRefreshReceiver();

        timeLineDao = MyApplication.getDaoSession(context).getTimeLineDao();

        // dateFormat is replaced on every view creation; its yyyy/MM/dd pattern must match the
        // saved range it parses and the dates getDefSelectedDate writes.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        groupItems = new ArrayList<TimeFourAdapter.GroupItem>();
        childItems = new ArrayList<List<TimeLine>>();
        prefs = context.getSharedPreferences(Constant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

        initViews();

        adapter = new TimeFourAdapter(getActivity());
        adapter.setData(groupItems, childItems);
        expandableListView.setAdapter(adapter);

        loadSavedDateRange();

        refreshRadarChart();
        refreshRemainList();

        // 应用主题色
        applyThemeColors();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(dataReceiver);
        context.unregisterReceiver(expandReceiver);
        context.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles chart operations named by the EXTRA_CHART_OPERATION extra. Export or share starts a
     * long-image capture, and expand-all or collapse-all opens or closes every quadrant group.
     * While generating is true, each operation only triggers the redraw request before being
     * dropped.
     */
    class ExpandCollapseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra(Constant.EXTRA_CHART_OPERATION);
            scrollView.postInvalidate();
            scrollView.invalidate();

            if (generating) { //正在保存，就不执行其他的指令了
                return;
            }
            // Stored after the check, so imageReadyTask follows the action that started the image.
            lastAction = action;

            if (action.equals(Constant.CHART_OPERATION_EXPORT_IMAGE)
                    || action.equals(Constant.CHART_OPERATION_SHARE_IMAGE)) {
                if (dialogOpen) { //已经弹出，就不在弹出
                    return;
                }
                generating = true;
                // The outer fragment's context is named explicitly because the onReceive parameter
                // shadows the field.
                progressDialog = new ProgressDialog(BalanceChartFragment.this.context, ProgressDialog.THEME_HOLO_LIGHT);
                // The dialog cannot be cancelled, so it stays up until imageReadyTask dismisses
                // it.
                progressDialog.setCancelable(false);
                progressDialog.setTitle(null);
                progressDialog.setMessage("正在生成长图片，请稍等...");
                progressDialog.show();
                // The capture is posted to the handler, so it runs on the main thread after the
                // dialog has been drawn. imageReadyTask then runs after it in the same queue.
                handler.post(imageThread);
            } else if (action.equals(Constant.CHART_OPERATION_EXPAND_ALL)) { //全部展开
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandableListView.expandGroup(i);
                    scrollView.postInvalidate();
                    scrollView.invalidate();
                }
                scrollView.postInvalidate();
                scrollView.invalidate();
            } else if (action.equals(Constant.CHART_OPERATION_COLLAPSE_ALL)) { //全部收起
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandableListView.collapseGroup(i);
                }
                scrollView.postInvalidate();
                scrollView.invalidate();
            }
        }
    }

    /**
     * Reloads the saved range and redraws both charts; showRadarChart reloads the top labels on
     * its own.
     */
    class DataRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSavedDateRange();
            refreshRadarChart();
            refreshRemainList();
        }
    }

    /**
     * Runs the same steps as DataRefreshReceiver with an extra loadTopLabels first. showRadarChart
     * loads the labels again anyway, so the radar axes reflect the labels as they are at redraw
     * time.
     */
    public class RefleshAdapterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadSavedDateRange(); //重新获取日期
            loadTopLabels(); //重新获取标签
            refreshRadarChart();
            refreshRemainList();
        }
    }
}
