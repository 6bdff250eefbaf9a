/*
 * Shows statistics for tasks in a date range read from chart preferences: a line chart of
 * completions per weekday or per day of the month, a column chart of completions per top label, a
 * pie chart of completed versus uncompleted tasks, and a grid of daily-target progress.
 * onCreateView binds views, loads labels and the range, builds two greenDAO queries and then draws
 * each chart. Three broadcast receivers redo parts of that work when the range or labels change or
 * a share is requested. The charts share mutable state (the queries, the per-day count maps, the
 * grouped task lists and one Viewport), so the line chart must be built before the column chart
 * drives it. Sharing renders the scroll view, with a title strip and a footer strip, into one
 * saved bitmap on the handler's thread, guarded by static flags.
 */
package com.melvovo.app.chart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.util.AbToastUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.MGridView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.ChartData;
import app.core.CircleProgressAdapter;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import com.github.mikephil.charting.highlight.Highlight;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import lecho.lib.hellocharts.model.PointValue;
import de.greenrobot.dao.query.QueryBuilder;
import lecho.lib.hellocharts.model.SubcolumnValue;

/**
 * Fragment holding every statistics view of the screen; most fields are public and are rewritten
 * by the receivers below, so each redraw reads whatever the last load left in them.
 */
public class PrimaryChartFragment extends Fragment {
    public Activity activity = null;
    public Context context = null;
    public View rootView=null;
    public LineChartView lineChartView;
    public ColumnChartView columnChartView;
    public LineChartData lineChartData;
    public ColumnChartData columnChartData;
    public ScrollView scrollView;

    //定义任务主标签表
    public TopLabelDao topLabelDao;
    //用于存放所有主标签的列表
    public List<TopLabel> topLabels;
    /**
     * Tab titles in display order: an "all" entry first, then one title per top label, then an
     * "unlabelled" entry; rebuilt by loadLabels.
     */
    public List<String> labelTitles;
    /**
     * Array form of labelTitles; its indexes must line up with groupedTasks, which
     * groupTasksByLabel builds in the same order from the same topLabels list.
     */
    public String labelNames[];
    //保存任务完成数据
    public List<List<Tasks>> groupedTasks;
    /**
     * Scratch list reused by groupTasksByLabel for the label being grouped; each group gets a
     * fresh instance, so earlier groups are not overwritten.
     */
    public List<Tasks> labelTasks;
    /**
     * Completed tasks in the current range, reloaded from completedQuery by setupColumnChart and
     * read by updateSummary.
     */
    public List<Tasks> tasks;
    /**
     * Tasks whose first label key is null or 0; becomes the last entry of groupedTasks.
     */
    public List<Tasks> unlabelledTasks;

    /**
     * Share type of the request being handled; static, so it is shared with every instance and is
     * read again by shareDoneRunnable after the image is saved.
     */
    public static String lastAction;
    /**
     * Parses and formats "yyyy/MM/dd"; static and replaced on each onCreateView, so every instance
     * uses the most recently created formatter.
     */
    public static SimpleDateFormat dateFormat;

    public SharedPreferences prefs;
    public RefleshAdapterReceiver refleshAdapterReceiver = null;

    /**
     * Range bounds as "yyyy/MM/dd" text taken from the stored "start-end" string; empty strings
     * when nothing valid is stored.
     */
    public String startDate=null;
    public String endDate=null;
    /**
     * Date parsed from startDate; anchors the previous-period queries in updateSummary and the
     * single-day target check.
     */
    public Date selectedDate;
    public Calendar calendar;
    /**
     * Number of days in the month of startDate; sizes monthCounts and the month-mode line chart.
     */
    public int maxDayOfMonth = 0;
    /**
     * Number of points on the line chart: the weekday count in week mode, maxDayOfMonth otherwise;
     * also the divisor of the daily average.
     */
    public int chartDayCount = 0;
    public TextView taskCountView;
    public TextView dayAvgView;
    public TextView growView;
    public TextView taskCountLabel;
    public TextView dayAvgLabel;
    public TextView growLabelView;
    /**
     * One Viewport reused by both line-chart methods; each call overwrites it and hands it to the
     * chart as both maximum and current viewport.
     */
    public Viewport viewport;
    /**
     * Weekday name to completion count, in Monday-to-Sunday insertion order; the order must match
     * the point indexes of the line.
     */
    public Map<String,Integer> weekCounts;
    /**
     * Day-of-month number without leading zero ("1", "2", ...) to completion count, in ascending
     * order.
     */
    public Map<String,Integer> monthCounts;
    /**
     * Completed tasks inside [startDate, endDate]; built by loadDateRange and executed again by
     * each consumer, so counts reflect the database at call time.
     */
    public QueryBuilder<Tasks> completedQuery;
    /**
     * Uncompleted tasks created on or before endDate; feeds only the pie chart.
     */
    public QueryBuilder<Tasks> uncompletedQuery;
    public TasksDao tasksDao;

    public SharedPreferences targetPrefs = null;
    
    public MGridView targetGridView;
    public CircleProgressAdapter targetAdapter;
    /**
     * Pie slice labels; index 0 pairs with the completed count and index 1 with the uncompleted
     * count in setupPieChart.
     */
    public String pieLabelsX[] = {"已完成", "未完成"};
    public PieChart pieChart;
    public TextView taskCompletedNumView;
    public TextView taskCompPercentView;
    public TextView completedPercentView;
    public TextView selectedCmptPercentView;
    /**
     * Daily goal; a day counts as reached when its completions are at least this value.
     */
    public int targetCount = 5;
    /**
     * Per-day completion counts backing targetAdapter; the adapter holds this same list, so it is
     * only cleared and refilled, never reassigned.
     */
    public List<Integer> targetCounts;
    /**
     * How many entries of targetCounts reached targetCount in the last updateTargetProgress run.
     */
    public int completedDays = 0;
    
    /**
     * Created while the fragment object is constructed, so posted runnables run on that thread's
     * Looper.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog = null;
    public String imagePath = null;

    /**
     * Static guard: while true, further share broadcasts are ignored until shareDoneRunnable
     * clears it.
     */
    public static boolean isShareActionRunning = false;

    public ShareChartReceiver shareChartReceiver;
    /**
     * Static flag checked before starting a share; only shareDoneRunnable writes it here,
     * resetting it to false.
     */
    public static boolean isJoinGallery = false;

    public RefreshChartReceiver refreshChartReceiver;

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
        //获取根布局
        rootView = inflater.inflate(R.layout.primary_statistics_chart,container,false);
        //获取滚动视图
        scrollView =  (ScrollView) rootView.findViewById(R.id.primary_chart_scrollview);
        activity = getActivity();
        context = activity;

        // The daily target is stored separately from the chart range; 5 is used when no value has
        // been saved.
        targetPrefs = activity.getSharedPreferences(Constant.TARGET_PREFS_NAME,Context.MODE_PRIVATE);
        targetCount = targetPrefs.getInt(Constant.DAILY_TARGET_KEY,5);

        targetCounts = new ArrayList<>();

        // The adapter keeps the targetCounts list itself; updateTargetProgress refills it and then
        // calls notifyDataSetChanged.
        targetAdapter = new CircleProgressAdapter(context,targetCounts);

        targetGridView = (MGridView)rootView.findViewById(R.id.target_progress_view);
        targetGridView.setAdapter(targetAdapter);

        topLabels = new ArrayList<>();

        topLabelDao = MyApplication.getDaoSession(context).getTopLabelDao();

        // Labels are needed before setupColumnChart, which sizes its columns from labelNames.
        loadLabels();

        // Each register method drops an earlier registration of the same receiver first; onDestroy
        // unregisters all three.
        registerRefleshReceiver();

        registerRefreshReceiver();

        registerShareReceiver();

        calendar = new GregorianCalendar();

        monthCounts = new LinkedHashMap<>();

        weekCounts = new LinkedHashMap<>();

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        groupedTasks = new ArrayList<>();

        prefs = context.getSharedPreferences(Constant.CHART_PREFS_NAME,Context.MODE_PRIVATE);

        viewport = new Viewport();

        tasksDao = MyApplication.getDaoSession(context).getTasksDao();

        bindViews();

        // Sets the range, the queries and the empty count maps that every chart step below reads.
        loadDateRange();

        setupLineChart();

        setupColumnChart();

        setupPieChart();

        updateTargetProgress();
        
        // Runs last because it recolours the line already placed in lineChartData and the pie
        // legend created by setupPieChart.
        applyThemeColors();
        return rootView;
    }

    /**
     * Applies theme background, text and icon colours to views that exist in the inflated layout;
     * optional views are null-checked first. The accent colour replaces the colour of the line
     * chart's single line and of the pie legend, so it overrides the colour updateLineChart gave
     * the line during setup.
     */
    private void applyThemeColors() {
        View scrollView = rootView.findViewById(R.id.primary_chart_scrollview);
        if (scrollView != null) {
            scrollView.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeLightBackground()));
        }
        
        TextView chartTitle = rootView.findViewById(R.id.primary_chart_title);
        if (chartTitle != null) {
            chartTitle.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeTitleBackground()));
        }
        
        ThemeColorUtils.setThemeTextColor(taskCountView);
        ThemeColorUtils.setThemeTextColor(dayAvgView);
        ThemeColorUtils.setThemeTextColor(taskCountLabel);
        ThemeColorUtils.setThemeTextColor(dayAvgLabel);
        ThemeColorUtils.setThemeTextColor(growLabelView);
        ThemeColorUtils.setThemeTextColor(taskCompletedNumView);
        ThemeColorUtils.setThemeTextColor(taskCompPercentView);
        ThemeColorUtils.setThemeTextColor(completedPercentView);
        ThemeColorUtils.setThemeTextColor(selectedCmptPercentView);
        
        TextView primaryTargetTitle = rootView.findViewById(R.id.primary_target_title);
        TextView primaryTargetNumLabel = rootView.findViewById(R.id.primary_target_num_label);
        TextView primaryTargetPercentLabel = rootView.findViewById(R.id.primary_target_percent_label);
        TextView primaryClassifyTitle = rootView.findViewById(R.id.primary_classify_title);
        
        if (chartTitle != null) {
            ThemeColorUtils.setThemeTextColor(chartTitle);
        }
        if (primaryTargetTitle != null) {
            ThemeColorUtils.setThemeTextColor(primaryTargetTitle);
        }
        if (primaryTargetNumLabel != null) {
            ThemeColorUtils.setThemeTextColor(primaryTargetNumLabel);
        }
        if (primaryTargetPercentLabel != null) {
            ThemeColorUtils.setThemeTextColor(primaryTargetPercentLabel);
        }
        if (primaryClassifyTitle != null) {
            ThemeColorUtils.setThemeTextColor(primaryClassifyTitle);
        }
        
        ImageView targetSetView = rootView.findViewById(R.id.primary_target_set_view);
        if (targetSetView != null) {
            ThemeColorUtils.setThemeIconTint(targetSetView);
        }
        
        int color = getResources().getColor(ThemeColorUtils.getThemeAccentColor());
        
        // The data is set on the view again after recolouring the line.
        if (lineChartData != null && lineChartData.getLines() != null && lineChartData.getLines().size() > 0) {
            Line line = lineChartData.getLines().get(0);
            line.setColor(color);
            lineChartView.setLineChartData(lineChartData);
        }
        
        if (pieChart != null) {
            ComponentBase legend = pieChart.getLegend();
            if (legend != null) {
                legend.setTextColor(color);
            }
        }
    }

    /**
     * Receivers were registered on the activity context in onCreateView, so they are unregistered
     * on that same context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册的BroadcastReceiver广播接收器
        context.unregisterReceiver(refreshChartReceiver);
        context.unregisterReceiver(shareChartReceiver);
        context.unregisterReceiver(refleshAdapterReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //更新统计图表
    public class RefreshChartReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Full redraw for a new range: the range and queries are rebuilt first, and the line
            // chart is recreated before the column chart animates it.
            loadDateRange();
            setupLineChart();
            setupColumnChart();
            setupPieChart();
            updateTargetProgress();
        }
    }

    /**
     * Fills the total, daily average and growth views from tasks. The growth compares the current
     * count with the count completed in the period that ends the day before selectedDate: a week
     * back in week mode, a month back otherwise.
     */
    private void updateSummary() {
        if (tasks == null) {
            taskCountView.setText("0");
        } else {
            taskCountView.setText(String.valueOf(tasks.size()));
        }

        // Average is tasks per chart day rounded to two decimals, e.g. 10 tasks over 7 days gives
        // round(1000/7)=143, shown as 1.43; chartDayCount comes from setupLineChart, which has
        // already run.
        if (tasks == null || tasks.size() == 0) {
            dayAvgView.setText("0.00");
        } else {
            dayAvgView.setText(String.valueOf( Math.round(tasks.size()*100.0 / chartDayCount) / 100.0 ));
        }

        // A span of at most 7 by Utils.getDaySub selects the weekly texts and window; longer spans
        // use the monthly ones.
        if (Utils.getDaySub(startDate,endDate) <= 7L) {
            taskCountLabel.setText("本周总数");
            dayAvgLabel.setText("本周均数");
            growLabelView.setText("周增长率");

            // If selectedDate is day D, the previous window runs from D-7 to D-1 inclusive; both
            // bounds are formatted as "yyyy/MM/dd" text for the query.
            calendar.setTime(selectedDate);
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            Date yedata = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH,-6);
            Date bwdata = calendar.getTime();

            QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
            queryBuilder.where(
                    TasksDao.Properties.TaskState.eq(true),
                    TasksDao.Properties.TaskCompletedTime.ge(dateFormat.format(bwdata)),
                    TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                    TasksDao.Properties.SyncFlag.notEq("D"),
                    TasksDao.Properties.TaskCompletedTime.le(dateFormat.format(yedata))
            );
            List<Tasks> lastweeklist = queryBuilder.list();

            // With nothing in the previous week the current count itself is shown as growth, e.g.
            // 4 tasks shows ↑4.0.
            if (lastweeklist.size() == 0) {
                double temp = Math.round(tasks.size()*100.0 / 1) / 100.0;
                growView.setText("↑"+temp);
                growView.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((tasks.size() - lastweeklist.size()) < 0){
                int s = Math.abs(tasks.size() - lastweeklist.size());
                growView.setText("↓" + (Math.round(s*100.0 / lastweeklist.size()) / 100.0));
                growView.setTextColor(Color.RED);
            } else {
                // Equal counts fall here and show ↑0.0; 12 now against 8 before gives 4*100/8=50,
                // shown as ↑0.5.
                int s = (tasks.size() - lastweeklist.size());
                growView.setText("↑" + (Math.round(s*100.0 / lastweeklist.size()) / 100.0));
                growView.setTextColor(context.getResources().getColor(R.color.green));
            }
        } else {
            taskCountLabel.setText("本月总数");
            dayAvgLabel.setText("本月均数");
            growLabelView.setText("月增长率");

            // Month mode: yedata is D-1, and the window goes back the length of the month
            // containing D-1, so in a 30-day month it spans D-30 to D-1.
            calendar.setTime(selectedDate);
            calendar.add(Calendar.DAY_OF_MONTH,-1);
            Date yedata = calendar.getTime();
            int mdays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DAY_OF_MONTH, -mdays+1);

            Date bmdata = calendar.getTime();
            QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
            queryBuilder.where(
                    TasksDao.Properties.TaskState.eq(true),
                    TasksDao.Properties.TaskCompletedTime.ge(dateFormat.format(bmdata)),
                    TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                    TasksDao.Properties.SyncFlag.notEq("D"),
                    TasksDao.Properties.TaskCompletedTime.le(dateFormat.format(yedata))
            );
            List<Tasks> lastmonthlist = queryBuilder.list();

            // Same three cases as the weekly branch, measured against the previous month-length
            // window.
            if (lastmonthlist.size() == 0) {
                double temp = Math.round(tasks.size()*100.0 / 1) / 100.0;
                growView.setText("↑"+temp);
                growView.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((tasks.size() - lastmonthlist.size()) < 0) {
                int s = Math.abs(tasks.size() - lastmonthlist.size());
                growView.setText("↓" + (Math.round(s*100.0 / lastmonthlist.size()) / 100.0));
                growView.setTextColor(Color.RED);
            } else {
                int s = (tasks.size() - lastmonthlist.size());
                growView.setText("↑" + (Math.round(s*100.0 / lastmonthlist.size()) / 100.0));
                growView.setTextColor(context.getResources().getColor(R.color.green));
            }
        }

    }

    /**
     * Creates the line with every point at 0 and one X label per day; updateLineChart later
     * animates the points to their real counts through setTarget, relying on the point count and
     * order set here.
     */
    private void setupLineChart() {
        // Week mode uses the seven weekday entries; month mode uses the month length of startDate.
        if (Utils.getDaySub(startDate,endDate) <= 7L) {
            chartDayCount = weekCounts.size();
        } else {
            chartDayCount = maxDayOfMonth;
        }

        List<AxisValue> axisValues = new ArrayList<>();
        List<PointValue> pointValues = new ArrayList<>();

        // 填充本月时间点数据
        Iterator<Map.Entry<String,Integer>> mdayiterator = monthCounts.entrySet().iterator();
        // 填充本周时间点数据
        Iterator<Map.Entry<String,Integer>> wdayiterator = weekCounts.entrySet().iterator();
        // Each step takes the next map entry, so the chosen map must hold at least chartDayCount
        // entries; weekCounts holds seven and monthCounts holds maxDayOfMonth, matching both
        // branches.
        for (int i = 0; i < chartDayCount; ++i) {
            pointValues.add(new PointValue(i,0));
            //填充 X 轴数据
            if (Utils.getDaySub(startDate,endDate) <= 7L) {
                Map.Entry<String, Integer> entry = wdayiterator.next();
                axisValues.add(new AxisValue(i, entry.getKey().toString().toCharArray()));
            } else {
                Map.Entry<String, Integer> entry = mdayiterator.next();
                axisValues.add(new AxisValue(i, entry.getKey().toString().toCharArray()));
            }
        }

        // 生成Line对象，传入填充好的数据点
        Line line = new Line(pointValues);

        // Point labels appear only for the selected point; the area under the curve is filled.
        line.setColor(context.getResources().getColor(R.color.main_text_color)).setCubic(true);
        line.setHasLabelsOnlyForSelected(true);
        line.setCubic(true);
        line.setFilled(true);

        // 生成LineChartData对象
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        lineChartData = new LineChartData(lines);

            /* 设置X轴属性 */
        Axis axisX = new Axis(axisValues);
        axisX.setHasLines(true);
        axisX.setName("（X轴 — 任务完成日期）");     //设置 X 轴标题
        axisX.setTextColor(context.getResources()
                .getColor(ThemeColorUtils.getThemeTextColor()));
        //绑定坐标轴
        lineChartData.setAxisXBottom(axisX);

            /* 设置Y轴属性 */
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setName("（Y轴 — 任务完成数量）" );
        axisY.setTextColor(context.getResources()
                .getColor(ThemeColorUtils.getThemeTextColor()));
        lineChartData.setAxisYLeft(axisY);

        //绑定 lineChartData
        lineChartView.setLineChartData(lineChartData);
        // Automatic viewport calculation is off, so the chart shows exactly the viewport set here
        // and in updateLineChart.
        lineChartView.setViewportCalculationEnabled(false);

        // Arguments are left, top, right, bottom: X from 0 to chartDayCount and Y from 0 to 50,
        // until updateLineChart narrows the top to the real peak.
        viewport.set(0,50,chartDayCount,0f);
        lineChartView.setMaximumViewport(viewport);
        lineChartView.setCurrentViewport(viewport);

        //水平缩放
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Reloads the completed tasks, refreshes the summary, groups the tasks per label and builds
     * one single-value column per label, then shows the "all" group on the line chart.
     */
    private void setupColumnChart() {
        tasks = completedQuery.list();

        updateSummary();

        // Afterwards groupedTasks.get(i) belongs to labelNames[i]: 0 is every task, the middle
        // entries are the top labels, and the last entry holds unlabelled tasks.
        groupTasksByLabel(tasks);

        List<AxisValue> axisValues = new ArrayList<>();
        int length = labelNames.length;
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            List<SubcolumnValue> values = new ArrayList<>();
            // Start heights before the animation: column 0 begins at a quarter of its count using
            // integer division (9 tasks starts at 2), all others at 0.
            if (i == 0) {
                // Colours cycle through seven entries of Utils.chart_colors by index; the touch
                // listener uses the same index rule so a column and its line share a colour.
                values.add(new SubcolumnValue(groupedTasks.get(i).size() / 4, Utils.chart_colors[i % 7]));
            } else {
                values.add(new SubcolumnValue(0f,Utils.chart_colors[i % 7]));
            }
            axisValues.add(new AxisValue(i,labelNames[i].toCharArray()));
            Column column = new Column(values).setHasLabels(true);
            columns.add(column);
        }

        // The line chart first shows the "all" group in the first column's colour.
        updateLineChart(Utils.chart_colors[0],groupedTasks.get(0));

        columnChartData = new ColumnChartData(columns);

        //设置X轴信息
        Axis axisX = new Axis(axisValues);
        axisX.setHasLines(true);
        axisX.setMaxLabelChars(10);
        axisX.setName("（X轴 — 任务分类名称）");     //设置 X 轴标题
        axisX.setTextColor(context.getResources()
                .getColor(ThemeColorUtils.getThemeTextColor()));
        columnChartData.setAxisXBottom(axisX);
        //设置Y轴信息
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        axisY.setName("（Y轴 — 分类任务完成数量）" );
        axisY.setTextColor(context.getResources()
                .getColor(ThemeColorUtils.getThemeTextColor()));
        columnChartData.setAxisYLeft(axisY);

        columnChartView.setColumnChartData(columnChartData);
        // Touching a column redraws the line chart for that column's group.
        columnChartView.setOnValueTouchListener(new ColumnValueTouchListener());
        columnChartView.setValueSelectionEnabled(true);

        //水平缩放
        columnChartView.setZoomType(ZoomType.HORIZONTAL);

        // Each column holds one value, so the running counter equals the column index; every value
        // animates to its group's task count.
        int i = 0;
        for (Column column : columnChartData.getColumns()) {
            for (SubcolumnValue value : column.getValues()) {
                value.setTarget(groupedTasks.get(i).size());
                ++i;
            }
        }

        columnChartView.startDataAnimation(2000);
    }

    /**
     * Draws the completed versus uncompleted share: completed tasks inside the range against
     * uncompleted tasks created on or before endDate.
     */
    private void setupPieChart() {
        List<Float> countsX = new ArrayList<>();

        Float cmpCount = (float) completedQuery.list().size();
        Float noCmpCount = (float) uncompletedQuery.list().size();

        countsX.add(cmpCount);
        countsX.add(noCmpCount);

        DecimalFormat df = new DecimalFormat("#.0");
        // The share is shown with one decimal, e.g. 3 completed and 1 uncompleted gives 3/4*100 =
        // 75, shown as "75.0%".
        completedPercentView.setText(df.format(cmpCount / (cmpCount+noCmpCount) * 100) + "%");

        List<Entry> yPoints = new ArrayList<>();
        for (int i = 0; i < countsX.size(); ++i) {
            // Each value is paired with its slice index i, matching the order of pieLabelsX.
            yPoints.add(new Entry(countsX.get(i),i));
        }

        ArrayList<String> xList = new ArrayList<>();
        for (int i = 0; i < pieLabelsX.length; ++i) {
            xList.add(pieLabelsX[i]);
        }

        PieDataSet pds = new PieDataSet(yPoints,"");
        ArrayList<Integer> mycolors = new ArrayList<>();
        mycolors.add(Utils.chart_colors[2]);
        mycolors.add(Utils.chart_colors[3]);
        pds.setColors(mycolors);
        ChartData<PieDataSet> chartData = new PieData(xList,pds);
        // With percent values enabled on the chart, the formatter labels each slice with its share
        // of the total.
        chartData.setValueFormatter(new PercentFormatter());
        chartData.setValueTextSize(11f);
        chartData.setValueTextColor(Color.WHITE);
        pieChart.setData(chartData);

        pieChart.setNoDataText("<饼图无法生成>");
        pieChart.setNoDataTextDescription("主淫，似乎没有数据额...(๑•ᴗ•๑)");
        // Clears any highlighted slice before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();

        Legend mLegend = pieChart.getLegend();  //设置比例图标示
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);   //图表的比例块在图表的位置
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        mLegend.setTextSize(12f);
        mLegend.setTextColor(getResources().getColor(R.color.titlebar_color));
    }

    /**
     * Fills targetCounts with one completion count per day of the range, counts how many days
     * reached targetCount, and writes the count and the rate. Week mode uses seven buckets from
     * Monday (index 0) to Sunday (index 6); month mode uses one bucket per day.
     */
    private void updateTargetProgress() {
        this.targetCounts.clear();
        completedDays = 0;
        if (Utils.getDaySub(startDate,endDate) <= 7L) {
            for (int i = 0; i < 7; ++i) {
                Integer index = new Integer(0);
                this.targetCounts.add(index);
            }

            List<Tasks> weektasks = this.completedQuery.list();

            for (int i = 0; i < weektasks.size(); ++i) {
                // Each task goes into the bucket of the weekday name Utils.getWeekOfDate gives for
                // its completion text; a name matching none of the seven is not counted.
                if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周一")){
                    targetCounts.set(0, targetCounts.get(0) + 1);
                } else if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周二")){
                    targetCounts.set(1, targetCounts.get(1) + 1);
                } else if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周三")){
                    targetCounts.set(2, targetCounts.get(2) + 1);
                } else if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周四")){
                    targetCounts.set(3, targetCounts.get(3) + 1);
                } else if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周五")){
                    targetCounts.set(4, targetCounts.get(4) + 1);
                } else if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周六")){
                    targetCounts.set(5, targetCounts.get(5) + 1);
                } else if (Utils.getWeekOfDate(weektasks.get(i).getTaskCompletedTime()).equals("周日")) {
                    targetCounts.set(6, targetCounts.get(6) + 1);
                }
            }

        } else {
            // Month mode makes as many buckets as Utils.getDaySub reports for the range; a task
            // completed on day 5 of the month is added to index 4.
            Integer indchart = (int) Utils.getDaySub(startDate,endDate);

            for (int i = 0; i < indchart; ++i) {
                Integer ind = new Integer(0);
                this.targetCounts.add(ind);
            }

            List<Tasks> monthtasks = this.completedQuery.list();

            // Every bucket scans every task, so the cost is buckets times tasks; a day number
            // beyond the bucket count is not counted.
            for (int i = 0; i < this.targetCounts.size(); ++i) {
                for (int j = 0; j < monthtasks.size(); ++j) {
                    if (i + 1 == Utils.getDayOfDateStr(monthtasks.get(j).getTaskCompletedTime())) {
                        targetCounts.set(i,targetCounts.get(i) + 1);
                    }
                }
            }

        }

        // A day reaches the goal when its count is at least targetCount, e.g. counts 5, 2, 7 with
        // a target of 5 give 2 days.
        for (int i = 0; i < targetCounts.size(); ++i) {
            if (targetCounts.get(i) >= this.targetCount) {
                ++completedDays;
            }
        }

        // For a single day only the bucket at index Utils.getWeekValueOfDate(selectedDate) minus
        // one is checked, so that value must lie between 1 and the bucket count; the result is 1
        // or 0 times.
        if (startDate.equals(endDate)) {
            if (targetCounts.get(Utils.getWeekValueOfDate(selectedDate) - 1) >= targetCount) {
                taskCompletedNumView.setText("1次");
                taskCompPercentView.setText("100%");
            } else {
                taskCompletedNumView.setText("0次");
                taskCompPercentView.setText("0%");
            }
        } else {
            // A seven-day range reports the rate over 7 days, e.g. 3 days gives 3/7*100, shown as
            // "42.9%".
            if (Utils.getDaySub(startDate,endDate) == 7L) {
                taskCompletedNumView.setText(completedDays + "次");
                DecimalFormat df = new DecimalFormat("#.0");
                taskCompPercentView.setText(df.format((completedDays / 7.0) * 100) + "%");
            } else {
                // Any other range divides by the bucket count, e.g. 12 of 30 days gives "40.0%".
                taskCompletedNumView.setText(completedDays + "次");
                DecimalFormat df = new DecimalFormat("#.0");
                taskCompPercentView.setText(df.format( (completedDays * 1.0 / this.targetCounts.size()) * 100 ) + "%");
            }
        }

        // Redraws the progress grid from the list it shares with this fragment.
        this.targetAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the chart and text views and sets up the static pie chart options and the target
     * button; must run before any chart method uses these fields.
     */
    private void bindViews() {
        lineChartView = (LineChartView) rootView.findViewById(R.id.primary_line_chart);
        columnChartView = (ColumnChartView) rootView.findViewById(R.id.primary_column_chart);

        taskCountView = (TextView) rootView.findViewById(R.id.primary_show_task_count_view);
        dayAvgView = (TextView) rootView.findViewById(R.id.primary_show_day_avg_view);
        growView = (TextView) rootView.findViewById(R.id.primary_show_grow_view);

        taskCountLabel = (TextView) rootView.findViewById(R.id.primary_show_task_count_label);
        dayAvgLabel = (TextView) rootView.findViewById(R.id.primary_show_day_avg_label);
        growLabelView = (TextView) rootView.findViewById(R.id.primary_show_grow_label_view);

        ImageView targetSetView = (ImageView) rootView.findViewById(R.id.primary_target_set_view);
        // Opens the target dialog with the current goal; once it closes the goal is read back from
        // preferences and the progress grid is recomputed, so a changed goal shows without a range
        // reload.
        targetSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "当前每日任务完成目标个数：" + targetPrefs.getInt(Constant.DAILY_TARGET_KEY, 5);
                Utils.setChartTargetDialog(getActivity(), 0, message).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        targetCount = targetPrefs.getInt(Constant.DAILY_TARGET_KEY, 5);
                        updateTargetProgress();
                    }
                });
            }
        });

        selectedCmptPercentView = (TextView) rootView.findViewById(R.id.selected_date_cmpt_percent_view);

        taskCompletedNumView = (TextView) rootView.findViewById(R.id.task_completed_num_view);
        taskCompPercentView = (TextView) rootView.findViewById(R.id.task_comp_percent_view);
        completedPercentView = (TextView) rootView.findViewById(R.id.task_completed_percent_view);

        pieChart = (PieChart) rootView.findViewById(R.id.psc_chart_view);
        pieChart.setDescription("");

        pieChart.setUsePercentValues(true);
        pieChart.setDrawCenterText(false);

        //设置饼状图初始化的起始角度
        pieChart.setRotationAngle(0);
        //设置是否可以旋转
        pieChart.setRotationEnabled(true);
        //设置是否显示百分比
        pieChart.setUsePercentValues(true);

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
        //中间圆形区域是否显示
        pieChart.setDrawHoleEnabled(false);
        pieChart.animateXY(1500, 1500);
        pieChart.setEnabled(false);
    }

    /**
     * Loads top labels whose SyncFlag is not "D" and wraps their names between the "all" and
     * "unlabelled" titles, so labelNames always has topLabels.size()+2 entries.
     */
    private void loadLabels() {
        QueryBuilder<TopLabel> qbLabel = topLabelDao.queryBuilder();
        qbLabel.where(TopLabelDao.Properties.SyncFlag.notEq("D"));
        topLabels = qbLabel.list();

        labelTitles = new ArrayList<>();
        labelTitles.add("所有分类");
        for ( int j = 0; j < topLabels.size(); ++j) {
            labelTitles.add(topLabels.get(j).getTlName());
        }
        labelTitles.add("没有分类");
        labelNames = labelTitles.toArray(new String[labelTitles.size()]);
    }

    /**
     * Splits list into the groups used by the column chart, in labelNames order. Keys are compared
     * as text after string concatenation, so any numeric box type matches by value. A task whose
     * key matches no label and is neither null nor 0 appears only in the "all" group.
     */
    private void groupTasksByLabel(List<Tasks> list) {
        //重载更新前先清空
        if (groupedTasks.size() != 0) groupedTasks.clear();

        groupedTasks.add(list);

        for (int i = 0; i < topLabels.size(); ++i) {
            labelTasks = new ArrayList<>();
            for (int j = 0; j < list.size(); ++j) {
                if ( (list.get(j).getFirstLabelKey() + "").equals(topLabels.get(i).getTlKey() + "") ) {
                    labelTasks.add(list.get(j));
                }
            }
            groupedTasks.add(labelTasks);
        }

        //获取本地未分类的任务
        unlabelledTasks = new ArrayList<>();
        for (int k = 0; k < list.size(); ++k) {
            //如果标签为空便是未分类
            if (list.get(k).getFirstLabelKey() == null || list.get(k).getFirstLabelKey() == 0) {
                unlabelledTasks.add(list.get(k));
            }
        }

        //将未分类的任务添加进groupedTasks
        groupedTasks.add(unlabelledTasks);
    }

    /**
     * Selecting column i shows the tasks of group i on the line chart in the column's colour.
     */
    public class ColumnValueTouchListener implements ColumnChartOnValueSelectListener {
        @Override
        public void onValueDeselected() {

        }

        @Override
        public void onValueSelected(int columnIndex, int sublineIndex, SubcolumnValue value) {
            updateLineChart(Utils.chart_colors[columnIndex % 7],groupedTasks.get(columnIndex));
        }
    }

    /**
     * Unregistering an existing receiver first keeps one active registration when this runs again.
     */
    private void registerRefleshReceiver() {
        if (refleshAdapterReceiver != null) {
            context.unregisterReceiver(refleshAdapterReceiver);
        }
        refleshAdapterReceiver = new RefleshAdapterReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Constant.ACTION_REFRESH_ADAPTER);
        context.registerReceiver(refleshAdapterReceiver,intentfilter);
    }

    /**
     * Label changes rebuild the label list and then the charts that depend on it; the existing
     * range and queries are reused.
     */
    public class RefleshAdapterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadLabels();

            setupColumnChart();

            setupPieChart();

            updateTargetProgress();
        }
    }

    private void registerShareReceiver() {
        if (shareChartReceiver != null) {
            context.unregisterReceiver(shareChartReceiver);
        }
        shareChartReceiver = new ShareChartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_SHARE_CHART);
        context.registerReceiver(shareChartReceiver,intentFilter);
    }

    /**
     * Starts a share or gallery save. The share type is taken only when no share is running, so a
     * second request during a share is dropped without replacing lastAction.
     */
    public class ShareChartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra(Constant.EXTRA_SHARE_TYPE);

            if (isShareActionRunning == true){
                return;
            }else{
                lastAction = action;
            }

            // Only the save and send types show the progress dialog and build the image; other
            // types end here after recording lastAction.
            if (lastAction.equals(Constant.SHARE_TYPE_SAVE_GALLERY) || lastAction.equals(Constant.SHARE_TYPE_SEND)) {
                if (!isJoinGallery) {
                    isShareActionRunning = true;
                    progressDialog = new ProgressDialog(PrimaryChartFragment.this.context, 3);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("正在生成长图片，请稍等...");
                    progressDialog.show();
                    // The image is built in a later message on the handler's thread, after the
                    // dialog has been drawn. The Thread itself is never started, which also lets
                    // every share reuse it.
                    handler.post(imageThread);
                }
            }
        }
    }

    /**
     * @Description:定义一个线程用于生成需要分享的长图片
     */
    public Thread imageThread = new Thread() {
        @Override
        public void run() {
            // Builds a 50-pixel strip showing the range, the same width as the scroll view, then a
            // footer strip, captures the whole scroll view, stacks the three bitmaps top to bottom
            // and saves the result.
            Bitmap titleImage = GLFont.getImage(scrollView.getWidth(), 50, "(" + startDate + " — " + endDate + ")",
                    25, context.getResources().getColor(R.color.titlebar_color), context.getResources().getColor(R.color.chart_title_bk_color));

            Bitmap signImage = GLFont.getImage(scrollView.getWidth(),50,"注：该图表由奇妙日程APP生成并分享",25,context
                    .getResources().getColor(R.color.gray_remind_color),context.getResources().getColor(R.color.white));

            Bitmap testchart = Utils.getBitmapByView(scrollView);
            //将图表和背景进行结合
            Bitmap bMap = Utils.add3Bitmap(titleImage,testchart,signImage);
            // imagePath may be null when saving fails; shareDoneRunnable only shares when it is
            // set.
            imagePath = Utils.savePic(bMap);

            // Result handling is posted as a separate message rather than run inline.
            handler.post(shareDoneRunnable);
        }
    };

    /**
     * @Description:生成图片完成后在UI线程中提示保存结果或分享生成的图片
     */
    public final Runnable shareDoneRunnable = new Runnable() {
        @Override
        public void run() {
            // Closes the progress dialog, then either confirms the gallery save or opens the share
            // sheet with the saved image, depending on the type recorded at request time.
            isJoinGallery = false;
            progressDialog.setMessage("长图片已经生成");
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if (lastAction.equals(Constant.SHARE_TYPE_SAVE_GALLERY)) {
                AbToastUtil.showToast(context,"图表已存入相册");
            } else {
                if (imagePath != null) {
                    Utils.shareSingleImage(getActivity(), "由奇妙日程分享到", imagePath);
                }
            }
            // Cleared last so the next share broadcast is accepted only after this one has
            // finished.
            isShareActionRunning = false;
        }
    };

    /**
     * Same single-registration pattern as registerRefleshReceiver, for range-change broadcasts.
     */
    private void registerRefreshReceiver() {
        if (refreshChartReceiver != null) {
            context.unregisterReceiver(refreshChartReceiver);
        }
        refreshChartReceiver = new RefreshChartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ACTION_REFRESH_CHART);
        context.registerReceiver(refreshChartReceiver,filter);
    }

    //加载日期范围并构建查询
    private void loadDateRange() {
        //加载日期
        String dateRangeStr = prefs.getString(Constant.CHART_DATE_RANGE_KEY,null);
        // The stored range must split on "-" into exactly two parts, such as start and end in
        // "yyyy/MM/dd" form; anything else leaves both bounds empty.
        if (dateRangeStr != null && dateRangeStr.split("-").length == 2) {
            startDate = dateRangeStr.split("-")[0];
            endDate = dateRangeStr.split("-")[1];
        } else {
            startDate = "";
            endDate = "";
        }

        try {
            // When the bounds are empty, parsing throws and is caught, so selectedDate, the
            // calendar and maxDayOfMonth keep their earlier values.
            selectedDate = dateFormat.parse(startDate);
            calendar.setTime(selectedDate);
            //获取该日期的月最大天数
            maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs after maxDayOfMonth is updated so monthCounts gets one key per day of the new
        // month.
        resetCounters();

        //获取已经完成的任务
        completedQuery = tasksDao.queryBuilder();
        //定义查询条件
        completedQuery.where(
                TasksDao.Properties.TaskState.eq(true),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskCompletedTime.ge(startDate),
                TasksDao.Properties.TaskCompletedTime.le(endDate)
        );

        //获取未完成的任务数
        uncompletedQuery = tasksDao.queryBuilder();
        //定义查询条件
        uncompletedQuery.where(
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskCreateTime.isNotNull(),
                TasksDao.Properties.TaskCreateTime.le(endDate)
        );
    }

    /**
     * Rebuilds both count maps with zero counts; LinkedHashMap keeps insertion order, which the
     * line methods rely on to pair entries with point indexes.
     */
    private void resetCounters() {
        //清空mapMap 重新计数
        weekCounts.clear();
        weekCounts.put("周一", 0);
        weekCounts.put("周二", 0);
        weekCounts.put("周三", 0);
        weekCounts.put("周四", 0);
        weekCounts.put("周五", 0);
        weekCounts.put("周六", 0);
        weekCounts.put("周日", 0);

        //清空mapMap 重新计数
        monthCounts.clear();
        for (int i = 1; i <= maxDayOfMonth; ++i) {
            monthCounts.put(String.valueOf(i),0);
        }
    }

    /**
     * Recounts items per weekday or per day of the month, animates the existing points to those
     * counts and fits the Y range to the peak. The running animation is cancelled first so new
     * targets are not mixed with an old run.
     */
    private void updateLineChart(int color, List<Tasks> items) {
        lineChartView.cancelDataAnimation();

        Line line = lineChartData.getLines().get(0);
        line.setColor(color);
        line.setPointRadius(4);
        line.setStrokeWidth(2);

        // Counts start from zero so a previously shown group does not add to this one.
        resetCounters();

        if (Utils.getDaySub(startDate,endDate) <= 7L) {
            for (int i = 0; i < items.size(); ++i) {
                // Each task increments the weekCounts entry whose key equals its weekday name.
                String week = Utils.getWeekOfDate(items.get(i).getTaskCompletedTime());
                int count = weekCounts.get(week);
                for (Map.Entry<String, Integer> dayentry : weekCounts.entrySet()) {
                    if (week == dayentry.getKey()) {
                        ++count;
                        dayentry.setValue(count);
                    }
                }
            }

            Iterator<Map.Entry<String, Integer>> iter = weekCounts.entrySet().iterator();
            Map.Entry<String, Integer> entry;
            // Points and map entries are walked together; both hold chartDayCount items in the
            // same order.
            for (PointValue value : line.getValues()) {
                entry = iter.next();
                value.setTarget(value.getX(), Float.parseFloat(entry.getValue().toString()));
            }

            // The top of the Y range is the peak count plus 5, e.g. a peak of 6 gives a top of 11.
            viewport.set(0,Integer.parseInt(Utils.getMaxValue(weekCounts).toString()) + 5,chartDayCount,0);

            lineChartView.setMaximumViewport(viewport);
            lineChartView.setCurrentViewport(viewport);
        } else {
            for (int i = 0; i < items.size(); ++i) {
                // The third "/" part of the completion text is the day; toDayNumber turns "05"
                // into "5" so it matches the monthCounts keys.
                String dayOfMonth = toDayNumber(items.get(i).getTaskCompletedTime().split("/")[2]);
                int count = monthCounts.get(dayOfMonth);

                for (Map.Entry<String, Integer> dayentry : monthCounts.entrySet()) {
                    if (dayOfMonth.equals(dayentry.getKey())) {
                        ++count;
                        dayentry.setValue(count);
                    }
                }
            }

            Iterator<Map.Entry<String, Integer>> iter = monthCounts.entrySet().iterator();

            Map.Entry<String, Integer> entry = null;
            //填充 PoinValue
            for (PointValue value : line.getValues()) {
                entry = iter.next();
                value.setTarget(value.getX(), Float.parseFloat(entry.getValue().toString()));
            }

            // Same fitting as week mode, using the peak of the daily counts.
            viewport.set(0,Integer.parseInt(Utils.getMaxValue(monthCounts).toString()) + 5,chartDayCount,0);

            lineChartView.setMaximumViewport(viewport);
            lineChartView.setCurrentViewport(viewport);
        }

        lineChartView.startDataAnimation(1500);
    }

    /**
     * Drops leading zeros by parsing, e.g. "07" becomes "7"; text that is not a number throws
     * NumberFormatException.
     */
    private String toDayNumber(String day) {
        return String.valueOf(Integer.parseInt(day));
    }
}
