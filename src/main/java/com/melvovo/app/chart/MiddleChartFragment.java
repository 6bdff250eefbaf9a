/*
 * Shows tomato statistics for a date range read from preferences. The range can be one week or one
 * month. The results appear as a line chart of per-day counts, a pie chart with an expandable list
 * of completed tasks grouped by top label, a column chart naming the best day, summary figures
 * with growth against the previous period, and a grid of daily target results. loadDateRange fills
 * the shared state (startDate, endDate, referenceDate, daysInMonth, tomatoWorkers, tomatoQuery)
 * that every chart builder then reads. buildLineChart must run before refreshLineChartData,
 * because the latter animates the points the former created. Three broadcast receivers rerun the
 * builders in a fixed order or drive long-image export and expand/collapse of the list.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TomatoWorker;
import com.melvovo.app.entity.TomatoWorkerDao;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.AnimatedExpandableListView;
import com.melvovo.app.view.MGridView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
import lecho.lib.hellocharts.view.PieChartView;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;

import app.core.TargetGridAdapter;
import app.core.TaskGroupAdapter;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import de.greenrobot.dao.query.QueryBuilder;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;

/**
 * Most static helpers below take the fragment as an argument and only read a field or call one
 * private method. The inner receivers, the listener, the Runnable and the Thread body reach the
 * instance through them.
 */
public class MiddleChartFragment extends Fragment {
    public Activity activity = null;
    public View rootView = null;
    public Context context = null;
    public RefleshAdapterReceiver adapterRefreshReceiver = null;
    public String startDate = null;
    public String endDate = null;
    /**
     * Length of the month containing startDate, set by loadDateRange; it sizes dayCounts and the
     * month-mode charts.
     */
    public int daysInMonth = 0;
    /**
     * Number of x points on the line chart: the seven weekday entries in week mode, or daysInMonth
     * otherwise. updateSummaryViews also divides by it for the daily average.
     */
    public int pointCount = 0;
    public int selectedDayCount = 0;
    public SharedPreferences targetPrefs = null;
    /**
     * Default of 5 until initViews reads the stored target; it is re-read after the target dialog
     * closes.
     */
    public int dailyTarget = 5;
    /**
     * Number of slots in dailyCounts that reach dailyTarget; recomputed from zero on every
     * updateCompletionStats call.
     */
    public int completedDayCount = 0;
    public ShareChartReceiver exportReceiver;
    public DataRefreshReceiver dataRefreshReceiver;
    public List<String> labelNames;
    public List<TopLabel> topLabels;
    /**
     * Created once in initViews and passed to targetAdapter; updateCompletionStats clears and
     * refills this same list and then notifies the adapter.
     */
    public List<Integer> dailyCounts;
    public List<TomatoWorker> tomatoWorkers;
    /**
     * Parallel to groupItems: entry i of groupItems is the header for the task list at entry i
     * here. Both lists are handed to groupAdapter through setData.
     */
    public List<List<Tasks>> groupedTasks;
    public List<TaskGroupAdapter.TaskGroup> groupItems;
    /**
     * Tasks whose first label key is null or 0; when non-empty, they form the last group.
     */
    public List<Tasks> uncategorizedTasks;
    // 长图片分享流程进行中
    public static boolean actionPending;
    /**
     * Static, so it is shared by every instance; an export request is dropped while it is true,
     * and imageReadyTask sets it back to false.
     */
    public static boolean imageGenerating;
    /**
     * Monday-first order; index k here matches slot k of dailyCounts, column k of the best-week
     * chart, and the insertion order used in resetDayCounters.
     */
    public String[] weekdayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public Map<String, Float> weekValues, dayValues;
    /**
     * Kept as LinkedHashMaps so iteration follows insertion order (Monday to Sunday, and "1" to
     * daysInMonth). The line chart pairs entries with points by position only.
     */
    public Map<String, Integer> weekdayCounts, dayCounts;
    public LineChartView lineChartView;
    public PieChartView pieChartView;
    public LineChartData lineChartData;
    public ScrollView scrollView;
    public ColumnChartView columnChartView;
    public ColumnChartData columnChartData;
    public PieChartData pieChartData;
    public AnimatedExpandableListView expandableListView;
    public GregorianCalendar defaultCalendar;
    public Calendar calendar;
    /**
     * Monday and Sunday of the current week, computed by getDefSelectedDate.
     */
    public Date weekStartDate, weekEndDate;
    /**
     * Parsed from startDate by loadDateRange. Summary growth queries count back from it, and the
     * single-day completion check takes its weekday.
     */
    public Date referenceDate; // 起始日期
    public Date today;
    /**
     * Static "yyyy/MM/dd" formatter, recreated on every onCreateView; range strings and query
     * bounds are produced with it.
     */
    public static SimpleDateFormat dateFormat;
    public SharedPreferences appPrefs;
    public TextView completedNumView, completedPercentView, taskCountView, dayAvgView, growView, taskCountLabel, dayAvgLabel, growLabelView, bestDateView;
    public MGridView targetGrid;
    public TargetGridAdapter targetAdapter;
    public TaskGroupAdapter groupAdapter;
    public TasksDao tasksDao;
    public TomatoWorkerDao tomatoWorkerDao;
    public TopLabelDao topLabelDao;
    /**
     * Built by loadDateRange for the current range and reused by updateCompletionStats, which runs
     * list() on it again.
     */
    public QueryBuilder<TomatoWorker> tomatoQuery;
    /**
     * One Viewport object is reused for both the maximum and the current viewport of the line
     * chart each time they are set.
     */
    public Viewport viewport;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog = null;
    /**
     * Written by imageThread with the path Utils.savePic returns, and read by imageReadyTask to
     * share the file.
     */
    public String sharedImagePath = null;
    /**
     * Static operation type taken from the last broadcast that ShareChartReceiver accepted.
     */
    public static String shareTarget;

    /**
     * Final step of the export flow. It marks generation finished, shows the done message and
     * dismisses the dialog. It then shows a toast for the save-to-album type, or shares the saved
     * file when a path exists. Clearing actionPending last is what lets ShareChartReceiver accept
     * the next request.
     */
    public final Runnable imageReadyTask = new Runnable() {
        @Override
        public void run() {
            setImageGenerating(false);
            getProgressDialog(MiddleChartFragment.this).setMessage("长图片已经生成");
            if (getProgressDialog(MiddleChartFragment.this) != null && getProgressDialog(MiddleChartFragment.this).isShowing()) {
                getProgressDialog(MiddleChartFragment.this).dismiss();
            }
            if (shareTarget.equals(Constant.CHART_SAVE_TO_ALBUM)) {
                AbToastUtil.showToast(getChartContext(MiddleChartFragment.this), "图表已存入相册");
            } else if (sharedImagePath != null) {
                Utils.shareSingleImage(getActivity(), "由奇妙日程分享到", sharedImagePath);
            }
            setActionPending(false);
        }
    };

    // 拼接标题、图表截图和底部说明为一张长图并保存
    public Thread imageThread = new Thread() {
        @Override
        public void run() {
            // Header strip 50 px high and as wide as the scroll view. It shows "(startDate —
            // endDate)" at text size 25 in the title-bar colours.
            Bitmap title = GLFont.getImage(getScrollView(MiddleChartFragment.this).getWidth(), 50, "(" + getStartDate(MiddleChartFragment.this) + " — " + getEndDate(MiddleChartFragment.this) + ")", 25, getChartContext(MiddleChartFragment.this).getResources().getColor(R.color.titlebar_color), getChartContext(MiddleChartFragment.this).getResources().getColor(R.color.chart_title_bk_color));
            // Footer strip of the same size on white, carrying the note text in the remind grey.
            Bitmap remind = GLFont.getImage(getScrollView(MiddleChartFragment.this).getWidth(), 50, "注：该图表由奇妙日程APP生成并分享", 25, getChartContext(MiddleChartFragment.this).getResources().getColor(R.color.gray_remind_color), getChartContext(MiddleChartFragment.this).getResources().getColor(R.color.white));
            // Captures the whole scroll view, including content scrolled out of sight, as the body
            // of the long image.
            Bitmap image = Utils.getBitmapByView(getScrollView(MiddleChartFragment.this));
            // The header, the chart capture and the footer are passed in that order to build one
            // bitmap.
            Bitmap resultBitmap = Utils.add3Bitmap(title, image, remind);
            sharedImagePath = Utils.savePic(resultBitmap);
            // Posting, rather than calling directly, lets the UI finish steps run as a separate
            // message after this work.
            getHandler(MiddleChartFragment.this).post(imageReadyTask);
        }
    };

    public static boolean isActionPending() {
        return actionPending;
    }

    /**
     * Setters return the value they stored, so a call can sit inside an expression.
     */
    public static boolean setActionPending(boolean pending) {
        MiddleChartFragment.actionPending = pending;
        return pending;
    }

    public static boolean isImageGenerating() {
        return imageGenerating;
    }

    public static boolean setImageGenerating(boolean generating) {
        MiddleChartFragment.imageGenerating = generating;
        return generating;
    }

    /**
     * Plain pass-throughs to instance fields. They let the anonymous and inner classes read
     * fragment state without qualifying each field.
     */
    public static ProgressDialog getProgressDialog(MiddleChartFragment middleChartFragment){
        return middleChartFragment.progressDialog;
    }

    public static ProgressDialog setProgressDialog(MiddleChartFragment middleChartFragment,ProgressDialog progressDialog){
        middleChartFragment.progressDialog = progressDialog;
        return progressDialog;
    }

    public static Context getChartContext(MiddleChartFragment middleChartFragment){
        return middleChartFragment.context;
    }

    public static TaskGroupAdapter getGroupAdapter(MiddleChartFragment middleChartFragment){
        return middleChartFragment.groupAdapter;
    }

    public static AnimatedExpandableListView getExpandableListView(MiddleChartFragment middleChartFragment){
        return middleChartFragment.expandableListView;
    }

    /**
     * Updates only the in-memory target; nothing is saved here. The caller recomputes the
     * statistics afterwards.
     */
    public static int setDailyTarget(MiddleChartFragment middleChartFragment,int dailyTarget){
        middleChartFragment.dailyTarget = dailyTarget;
        return dailyTarget;
    }

    public static String getStartDate(MiddleChartFragment middleChartFragment){
        return middleChartFragment.startDate;
    }

    public static String getEndDate(MiddleChartFragment middleChartFragment){
        return middleChartFragment.endDate;
    }

    public static Handler getHandler(MiddleChartFragment middleChartFragment){
        return middleChartFragment.handler;
    }

    public static void reloadTopLabels(MiddleChartFragment middleChartFragment){
        middleChartFragment.loadTopLabels();
    }

    public static void refreshCompletionStats(MiddleChartFragment middleChartFragment){
        middleChartFragment.updateCompletionStats();
    }

    /**
     * Recomputes weekStartDate and weekEndDate from today.
     */
    public static void resetDefaultDate(MiddleChartFragment middleChartFragment){
        middleChartFragment.getDefSelectedDate();
    }

    /**
     * Runs last in onCreateView, after all views exist. It sets theme backgrounds on the scroll
     * view and the title, theme text colour on every TextView in the tree, and a tint on the
     * target icon. Each lookup is null-checked, so a layout without one of these ids is skipped.
     */
    private void applyThemeColors() {
        View scrollview = rootView.findViewById(R.id.middle_chart_scrollview);
        if (scrollview != null) {
            scrollview.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeLightBackground()));
        }
        TextView titleView = rootView.findViewById(R.id.middle_chart_title);
        if (titleView != null) {
            titleView.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeTitleBackground()));
        }
        if (rootView instanceof ViewGroup) {
            applyThemeToChildren((ViewGroup) rootView);
        }
        ImageView targetSetView = rootView.findViewById(R.id.middle_target_set_view);
        if (targetSetView != null) {
            ThemeColorUtils.setThemeIconTint(targetSetView);
        }
    }

    public static void reloadDateRange(MiddleChartFragment middleChartFragment){
        middleChartFragment.loadDateRange();
    }

    public static void reloadPieChart(MiddleChartFragment middleChartFragment){
        middleChartFragment.updatePieChart();
    }

    public static void reloadBestWeekChart(MiddleChartFragment middleChartFragment){
        middleChartFragment.updateBestWeekChart();
    }

    /**
     * Depth-first walk: each TextView child, subclasses included, gets the theme colour. Each
     * ViewGroup child is searched recursively, and any other view is left alone.
     */
    private void applyThemeToChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ThemeColorUtils.setThemeTextColor((TextView) child);
            } else if (child instanceof ViewGroup) {
                applyThemeToChildren((ViewGroup) child);
            }
        }
    }

    /**
     * Removes leading zeros by parsing the number, e.g. "07" becomes "7", so day strings match the
     * dayCounts keys built with String.valueOf. Text that is not a number throws
     * NumberFormatException.
     */
    private String normalizeDay(String day) {
        return String.valueOf(Integer.parseInt(day));
    }

    /**
     * Builds a single-line chart whose points all start at y = 0 and whose x labels are weekday
     * names or day numbers. refreshLineChartData later animates the points to the real counts.
     * Reads weekdayCounts, dayCounts and daysInMonth, so loadDateRange must have run first.
     */
    private void buildLineChart() {
        // Week mode is any range whose Utils.getDaySub value is at most 7. It gives seven points;
        // longer ranges get one point per day of startDate's month.
        if (Utils.getDaySub(startDate, endDate) <= 7) {
            pointCount = weekdayCounts.size();
        } else {
            pointCount = daysInMonth;
        }
        List<AxisValue> xAxisValues = new ArrayList<>();
        List<PointValue> yAxisValues = new ArrayList<>();
        // Both iterators are created, but only the one for the current mode is advanced. The map
        // must hold at least pointCount entries, or next() throws NoSuchElementException.
        Iterator<Map.Entry<String, Integer>> dayIterator = dayCounts.entrySet().iterator();
        Iterator<Map.Entry<String, Integer>> weekIterator = weekdayCounts.entrySet().iterator();
        for (int i = 0; i < pointCount; i++) {
            // Points start at zero so the later animation grows upward from the x axis.
            yAxisValues.add(new PointValue(i, 0));
            if (Utils.getDaySub(startDate, endDate) <= 7) {
                Map.Entry<String, Integer> weekEntry = weekIterator.next();
                xAxisValues.add(new AxisValue(i, weekEntry.getKey().toString().toCharArray()));
            } else {
                Map.Entry<String, Integer> dayEntry = dayIterator.next();
                xAxisValues.add(new AxisValue(i, dayEntry.getKey().toString().toCharArray()));
            }
        }
        Line line = new Line(yAxisValues);
        line.setColor(context.getResources().getColor(R.color.red)).setCubic(true);
        line.setHasLabelsOnlyForSelected(true);
        line.setCubic(true);
        line.setFilled(true);
        line.setHasLabels(true);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        lineChartData = new LineChartData(lines);
        Axis xAxis = new Axis(xAxisValues);
        xAxis.setHasLines(true);
        xAxis.setName("（X轴 — 番茄收获日期）");
        xAxis.setTextColor(context.getResources().getColor(R.color.main_text_color));
        lineChartData.setAxisXBottom(xAxis);
        Axis yAxis = new Axis();
        yAxis.setHasLines(true);
        yAxis.setMaxLabelChars(3);
        yAxis.setTextColor(context.getResources().getColor(R.color.main_text_color));
        yAxis.setName("（Y轴 — 番茄收获数量）");
        lineChartData.setAxisYLeft(yAxis);
        lineChartView.setLineChartData(lineChartData);
        // With automatic calculation off, the chart keeps exactly the viewport set below: x from 0
        // to pointCount and y from 0 to 50. The height of 50 holds until refreshLineChartData sets
        // the real maximum.
        lineChartView.setViewportCalculationEnabled(false);
        viewport.set(0, 50f, pointCount, 0);
        lineChartView.setMaximumViewport(viewport);
        lineChartView.setCurrentViewport(viewport);
        // Only horizontal zoom is allowed, so the y range set here stays fixed while the user
        // zooms.
        lineChartView.setZoomType(ZoomType.HORIZONTAL);
    }

    private void refreshLineChartData() {
        lineChartView.cancelDataAnimation();
        Line line = lineChartData.getLines().get(0);
        line.setColor(context.getResources().getColor(R.color.red));
        line.setPointRadius(4);
        line.setStrokeWidth(2);
        // Counters go back to zero first; without this, repeated refreshes would add onto old
        // totals.
        resetDayCounters();
        // A range with a day difference of 1 is replaced by the current Monday–Sunday week. This
        // changes the startDate and endDate fields that later methods read.
        if (Utils.getDaySub(startDate, endDate) == 1) {
            startDate = dateFormat.format(weekStartDate);
            endDate = dateFormat.format(weekEndDate);
        }
        if (Utils.getDaySub(startDate, endDate) <= 7) {
            for (int i = 0; i < tomatoWorkers.size(); i++) {
                String weekDay = Utils.getWeekOfDate(tomatoWorkers.get(i).getTomatoStartTime());
                // Utils.getWeekOfDate must return one of the seven map keys; for any other value
                // get returns null and unboxing it throws.
                int count = weekdayCounts.get(weekDay);
                for (Map.Entry<String, Integer> weekEntry : weekdayCounts.entrySet()) {
                    if (weekDay == weekEntry.getKey()) {
                        count++;
                        weekEntry.setValue(count);
                    }
                }
            }
            // Points and weekday entries are paired by position, which works because both hold
            // seven items in Monday-first order.
            Iterator<Map.Entry<String, Integer>> weekIterator = weekdayCounts.entrySet().iterator();
            for (PointValue pointValue : line.getValues()) {
                Map.Entry<String, Integer> weekEntry = weekIterator.next();
                pointValue.setTarget(pointValue.getX(), Float.parseFloat(weekEntry.getValue().toString()));
            }
            // The y top is the highest count plus 5, leaving headroom above the peak: a top count
            // of 12 gives a viewport from 0 to 17.
            viewport.set(0, Integer.parseInt(Utils.getMaxValue(weekdayCounts).toString()) + 5, pointCount, 0);
            lineChartView.setMaximumViewport(viewport);
            lineChartView.setCurrentViewport(viewport);
        } else {
            for (int i = 0; i < tomatoWorkers.size(); i++) {
                // The day of month is taken as the third "/" field of the start time and
                // normalised, so "07" becomes key "7".
                String day = tomatoWorkers.get(i).getTomatoStartTime().split("/")[2];
                day = normalizeDay(day);
                // Only keys 1..daysInMonth exist, so the time must fall on a day that exists in
                // startDate's month; a day beyond that gives null and unboxing throws.
                int count = dayCounts.get(day);
                for (Map.Entry<String, Integer> dayEntry : dayCounts.entrySet()) {
                    if (day.equals(dayEntry.getKey())) {
                        count++;
                        dayEntry.setValue(count);
                    }
                }
            }
            Iterator<Map.Entry<String, Integer>> dayIterator = dayCounts.entrySet().iterator();
            for (PointValue pointValue : line.getValues()) {
                Map.Entry<String, Integer> dayEntry = dayIterator.next();
                pointValue.setTarget(pointValue.getX(), Float.parseFloat(dayEntry.getValue().toString()));
            }
            viewport.set(0, Integer.parseInt(Utils.getMaxValue(dayCounts).toString()) + 5, pointCount, 0);
            lineChartView.setMaximumViewport(viewport);
            lineChartView.setCurrentViewport(viewport);
        }
        // Animates each point from its current y to the target set above.
        lineChartView.startDataAnimation(800l);
    }

    /**
     * Reloads labels and queries completed tasks in the range. A task is skipped if its sync flag
     * is "D", its start item is the trash label, or its tomato count is 0. The tasks are grouped
     * by label, and the list and pie are hidden when no group has tasks. Then one slice is built
     * per group.
     */
    private void updatePieChart() {
        loadTopLabels();
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // ge and le compare against the yyyy/MM/dd range strings, so the stored completion times
        // must sort as text in date order.
        qb.where(TasksDao.Properties.TaskCompletedTime.ge(startDate), TasksDao.Properties.TaskCompletedTime.le(endDate), TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"), TasksDao.Properties.TomatoCount.notEq(0));
        List<Tasks> items = qb.list();
        groupTasksByLabel(items);
        if (groupedTasks.size() == 0) {
            expandableListView.setVisibility(View.GONE);
            pieChartView.setVisibility(View.GONE);
        } else {
            expandableListView.setVisibility(View.VISIBLE);
            pieChartView.setVisibility(View.VISIBLE);
        }
        // For a one-day range every group is opened, so the few tasks are visible without tapping.
        if (Utils.getDaySub(startDate, endDate) == 1) {
            for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
        List<SliceValue> pieValues = new ArrayList<>();
        for (int i = 0; i < groupedTasks.size(); i++) {
            if (groupedTasks.get(i).size() != 0) {
                // A slice's size is the number of tasks in the group, not tomatoes. groupedTasks
                // holds only non-empty lists, so slice i is group i, which PieValueTouchListener
                // relies on.
                pieValues.add(new SliceValue(groupedTasks.get(i).size(), Utils.rqt_colors[i]));
            }
        }
        pieChartData = new PieChartData(pieValues);
        pieChartData.setHasLabels(true);
        pieChartData.setHasLabelsOnlyForSelected(false);
        pieChartData.setHasLabelsOutside(false);
        pieChartData.setHasCenterCircle(false);
        pieChartView.setPieChartData(pieChartData);
    }

    /**
     * Fills the total, the daily average and the growth against the previous period. Average =
     * total / pointCount rounded to 2 places: 10 tomatoes over 7 points gives 1.43. pointCount
     * comes from the last buildLineChart.
     */
    private void updateSummaryViews() {
        if (tomatoWorkers == null) {
            taskCountView.setText("0");
        } else {
            taskCountView.setText(String.valueOf(tomatoWorkers.size()));
        }
        if (tomatoWorkers == null || tomatoWorkers.size() == 0) {
            dayAvgView.setText("0.00");
        } else {
            dayAvgView.setText(String.valueOf(Math.round(tomatoWorkers.size() * 100.0 / pointCount) / 100.0));
        }
        if (Utils.getDaySub(startDate, endDate) <= 7) {
            taskCountLabel.setText("本周番茄总数");
            dayAvgLabel.setText("本周番茄均数");
            growLabelView.setText("番茄周增长率");
            // The previous week is the 7 days ending the day before referenceDate: end is
            // referenceDate − 1 and start is referenceDate − 7.
            calendar.setTime(referenceDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date end = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            Date start = calendar.getTime();
            QueryBuilder<TomatoWorker> qb = tomatoWorkerDao.queryBuilder();
            qb.where(TomatoWorkerDao.Properties.IsTomato.eq(true), TomatoWorkerDao.Properties.TomatoStartTime.ge(dateFormat.format(start)), TomatoWorkerDao.Properties.TomatoStartTime.le(dateFormat.format(end)));
            List<TomatoWorker> items = qb.list();
            // With no tomatoes in the previous period, the current total is shown as the rise: 12
            // tomatoes shows "↑12.0".
            if (items.size() == 0) {
                growView.setText("↑" + Math.round(tomatoWorkers.size() * 100.0 / 1) / 100.0);
                growView.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                // Growth ratio = |current − previous| / previous rounded to 2 places. Current 12
                // against previous 8 shows "↑0.5"; current 6 against 8 shows "↓0.25" in red.
                int sub = tomatoWorkers.size() - items.size();
                if (sub < 0) {
                    sub = Math.abs(sub);
                    growView.setText("↓" + Math.round(sub * 100.0 / items.size()) / 100.0);
                    growView.setTextColor(Color.RED);
                } else {
                    growView.setText("↑" + Math.round(sub * 100.0 / items.size()) / 100.0);
                    growView.setTextColor(context.getResources().getColor(R.color.green));
                }
            }
        } else {
            taskCountLabel.setText("本月番茄总数");
            dayAvgLabel.setText("本月番茄均数");
            growLabelView.setText("番茄月增长率");
            // When referenceDate is the 1st, end becomes the last day of the previous month.
            // Stepping back that month's length minus one reaches its 1st: for a 30-day month, day
            // 30 − 29 = day 1.
            calendar.setTime(referenceDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date end = calendar.getTime();
            int lastMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.DAY_OF_MONTH, -lastMonthDays + 1);
            Date start = calendar.getTime();
            QueryBuilder<TomatoWorker> qb = tomatoWorkerDao.queryBuilder();
            qb.where(TomatoWorkerDao.Properties.IsTomato.eq(true), TomatoWorkerDao.Properties.TomatoStartTime.ge(dateFormat.format(start)), TomatoWorkerDao.Properties.TomatoStartTime.le(dateFormat.format(end)));
            List<TomatoWorker> items = qb.list();
            // Same rule as the week branch, applied to the previous month's count.
            if (items.size() == 0) {
                growView.setText("↑" + Math.round(tomatoWorkers.size() * 100.0 / 1) / 100.0);
                growView.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                int sub = tomatoWorkers.size() - items.size();
                if (sub < 0) {
                    sub = Math.abs(sub);
                    growView.setText("↓" + Math.round(sub * 100.0 / items.size()) / 100.0);
                    growView.setTextColor(Color.RED);
                } else {
                    growView.setText("↑" + Math.round(sub * 100.0 / items.size()) / 100.0);
                    growView.setTextColor(context.getResources().getColor(R.color.green));
                }
            }
        }
    }

    /**
     * Looks up the views and configures the pie (fills the view, slices selectable) and the
     * expandable list (no default indicator, empty layout shown when there are no groups). It
     * loads the daily target, with a default of 5, and attaches the target grid. Must run after
     * context is set and before groupAdapter is attached to expandableListView.
     */
    private void initViews() {
        lineChartView = rootView.findViewById(R.id.middle_line_chart);
        pieChartView = rootView.findViewById(R.id.middle_pie_chart);
        pieChartView.setOnValueTouchListener(new PieValueTouchListener());
        pieChartView.setCircleFillRatio(1.0f);
        pieChartView.setValueSelectionEnabled(true);
        completedNumView = rootView.findViewById(R.id.tomato_completed_num_view);
        completedPercentView = rootView.findViewById(R.id.tomato_comp_percent_view);
        bestDateView = rootView.findViewById(R.id.best_date_view);
        taskCountView = rootView.findViewById(R.id.middle_show_task_count_view);
        dayAvgView = rootView.findViewById(R.id.middle_show_day_avg_view);
        growView = rootView.findViewById(R.id.middle_show_grow_view);
        taskCountLabel = rootView.findViewById(R.id.middle_show_task_count_label);
        dayAvgLabel = rootView.findViewById(R.id.middle_show_day_avg_label);
        growLabelView = rootView.findViewById(R.id.middle_show_grow_label_view);
        expandableListView = rootView.findViewById(R.id.middle_expandable_listview);
        expandableListView.setGroupIndicator(null);
        columnChartView = rootView.findViewById(R.id.best_week_chart_view);
        LinearLayout emptyLayout = rootView.findViewById(R.id.middle_chart_empty_view);
        // The list swaps to this layout whenever its adapter reports no items.
        expandableListView.setEmptyView(emptyLayout);
        targetPrefs = context.getSharedPreferences(Constant.CHART_TARGET_PREFS, Context.MODE_PRIVATE);
        dailyTarget = targetPrefs.getInt(Constant.TOMATO_DAILY_TARGET, 5);
        dailyCounts = new ArrayList<>();
        targetAdapter = new TargetGridAdapter(context, dailyCounts);
        targetGrid = rootView.findViewById(R.id.tomato_target_progress_view);
        targetGrid.setAdapter(targetAdapter);
        ImageView targetSetView = rootView.findViewById(R.id.middle_target_set_view);
        targetSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "当前每日番茄完成目标个数：" + getTargetPrefs(MiddleChartFragment.this).getInt(Constant.TOMATO_DAILY_TARGET, 5);
                // When the dialog closes, the stored target is read again and the completion
                // figures are recomputed with it.
                Utils.setChartTargetDialog(getActivity(), 1, content).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setDailyTarget(MiddleChartFragment.this, getTargetPrefs(MiddleChartFragment.this).getInt(Constant.TOMATO_DAILY_TARGET, 5));
                        refreshCompletionStats(MiddleChartFragment.this);
                    }
                });
            }
        });
    }

    /**
     * Loads every top label not flagged "D" into topLabels, in query order. labelNames gets their
     * names plus a final uncategorised entry, so it is one longer than topLabels.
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
     * Refills dailyCounts with per-day tomato counts from tomatoQuery and counts the days that
     * reach dailyTarget. It then shows that count and a success rate. Week mode uses seven
     * Monday-first slots; otherwise there is one slot per day given by Utils.getDaySub.
     */
    private void updateCompletionStats() {
        dailyCounts.clear();
        completedDayCount = 0;
        // Week-mode example: counts [5,3,6,0,5,2,7] with a target of 5 make completedDayCount 4.
        if (Utils.getDaySub(startDate, endDate) <= 7) {
            for (int i = 0; i < 7; i++) {
                Integer count = new Integer(0);
                dailyCounts.add(count);
            }
            List<TomatoWorker> items = tomatoQuery.list();
            for (int i = 0; i < items.size(); i++) {
                if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周一")) {
                    dailyCounts.set(0, dailyCounts.get(0).intValue() + 1);
                } else if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周二")) {
                    dailyCounts.set(1, dailyCounts.get(1).intValue() + 1);
                } else if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周三")) {
                    dailyCounts.set(2, dailyCounts.get(2).intValue() + 1);
                } else if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周四")) {
                    dailyCounts.set(3, dailyCounts.get(3).intValue() + 1);
                } else if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周五")) {
                    dailyCounts.set(4, dailyCounts.get(4).intValue() + 1);
                } else if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周六")) {
                    dailyCounts.set(5, dailyCounts.get(5).intValue() + 1);
                } else if (Utils.getWeekOfDate(items.get(i).getTomatoStartTime()).equals("周日")) {
                    dailyCounts.set(6, dailyCounts.get(6).intValue() + 1);
                }
            }
        } else {
            int days = Integer.valueOf((int) Utils.getDaySub(startDate, endDate));
            for (int i = 0; i < days; i++) {
                Integer count = new Integer(0);
                dailyCounts.add(count);
            }
            List<TomatoWorker> items = tomatoQuery.list();
            // Slot i takes every tomato whose day of month is i + 1, checking each tomato for each
            // slot.
            for (int i = 0; i < dailyCounts.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (i + 1 == Utils.getDayOfDateStr(items.get(j).getTomatoStartTime())) {
                        dailyCounts.set(i, dailyCounts.get(i).intValue() + 1);
                    }
                }
            }
        }
        for (int i = 0; i < dailyCounts.size(); i++) {
            if (dailyCounts.get(i).intValue() >= dailyTarget) {
                completedDayCount++;
            }
        }
        // A one-day range checks only the slot at getWeekValueOfDate(referenceDate) − 1, so that
        // value must lie in 1..7 for the slot to exist. The result is shown as 1 or 0 times.
        if (startDate.equals(endDate)) {
            if (dailyCounts.get(Utils.getWeekValueOfDate(referenceDate) - 1).intValue() >= dailyTarget) {
                completedNumView.setText("1次");
                completedPercentView.setText("100%");
            } else {
                completedNumView.setText("0次");
                completedPercentView.setText("0%");
            }
        } else if (Utils.getDaySub(startDate, endDate) == 7) {
            completedNumView.setText(completedDayCount + "次");
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String rate = decimalFormat.format((completedDayCount / 7.0) * 100);
            completedPercentView.setText(rate + "%");
        } else {
            completedNumView.setText(completedDayCount + "次");
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String rate = decimalFormat.format(((completedDayCount * 1.0) / dailyCounts.size()) * 100);
            completedPercentView.setText(rate + "%");
        }
        targetAdapter.notifyDataSetChanged();
    }

    /**
     * Any earlier receiver is unregistered before the new one replaces it, so each fragment keeps
     * at most one receiver per action. Registration goes through the activity context, and
     * onDestroy removes it.
     */
    private void registerExportReceiver() {
        if (exportReceiver != null) {
            context.unregisterReceiver(exportReceiver);
        }
        exportReceiver = new ShareChartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.CHART_OPERATION_ACTION);
        context.registerReceiver(exportReceiver, filter);
    }

    /**
     * Same replace-then-register pattern, for the adapter refresh action.
     */
    private void registerRefleshAdapterReceiver() {
        if (adapterRefreshReceiver != null) {
            context.unregisterReceiver(adapterRefreshReceiver);
        }
        adapterRefreshReceiver = new RefleshAdapterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFRESH_ADAPTER_ACTION);
        context.registerReceiver(adapterRefreshReceiver, filter);
    }

    /**
     * Same replace-then-register pattern, for the chart refresh action.
     */
    private void registerDataRefreshReceiver() {
        if (dataRefreshReceiver != null) {
            context.unregisterReceiver(dataRefreshReceiver);
        }
        dataRefreshReceiver = new DataRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.CHART_REFRESH_ACTION);
        context.registerReceiver(dataRefreshReceiver, filter);
    }

    /**
     * Reads the range stored as "start-end". Splitting on "-" yields exactly two parts only
     * because the dates themselves use "/". A missing or malformed value leaves both strings
     * empty; parsing then fails and is only logged, so referenceDate and daysInMonth keep their
     * earlier values. Finally the counters are reset, the range query is built and its tomatoes
     * are loaded.
     */
    private void loadDateRange() {
        String dateStr = appPrefs.getString(Constant.MIDDLE_CHART_DATE_RANGE, null);
        if (dateStr != null && dateStr.split("-").length == 2) {
            startDate = dateStr.split("-")[0];
            endDate = dateStr.split("-")[1];
        } else {
            startDate = "";
            endDate = "";
        }
        try {
            referenceDate = dateFormat.parse(startDate);
            calendar.setTime(referenceDate);
            daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Must follow the daysInMonth update so dayCounts gets the right number of keys.
        resetDayCounters();
        tomatoQuery = tomatoWorkerDao.queryBuilder();
        tomatoQuery.where(TomatoWorkerDao.Properties.IsTomato.eq(true), TomatoWorkerDao.Properties.TomatoStartTime.ge(startDate), TomatoWorkerDao.Properties.TomatoStartTime.le(endDate));
        tomatoWorkers = tomatoQuery.list();
    }

    /**
     * Rebuilds both maps with zero counts: seven weekday keys, Monday first, and day keys
     * "1".."daysInMonth" without leading zeros. If daysInMonth is still 0, dayCounts stays empty.
     */
    private void resetDayCounters() {
        weekdayCounts.clear();
        weekdayCounts.put("周一", 0);
        weekdayCounts.put("周二", 0);
        weekdayCounts.put("周三", 0);
        weekdayCounts.put("周四", 0);
        weekdayCounts.put("周五", 0);
        weekdayCounts.put("周六", 0);
        weekdayCounts.put("周日", 0);
        dayCounts.clear();
        for (int i = 1; i <= daysInMonth; i++) {
            dayCounts.put(String.valueOf(i), 0);
        }
    }

    /**
     * Counts tomatoWorkers per weekday or per day of month and shows the best one in bestDateView.
     * It then builds one column per slot and animates each column to its count over 2 s. Called
     * from onResume and from both reload receivers.
     */
    private void updateBestWeekChart() {
        List<Integer> counts = new ArrayList<>();
        String bestTime = "";
        int length = 0;
        if (Utils.getDaySub(startDate, endDate) <= 7) {
            for (int i = 0; i < weekdayNames.length; i++) {
                counts.add(new Integer(0));
            }
            length = weekdayNames.length;
            for (int i = 0; i < tomatoWorkers.size(); i++) {
                String day = Utils.getWeekOfDate(tomatoWorkers.get(i).getTomatoStartTime());
                if (day.equals(weekdayNames[0])) {
                    counts.set(0, counts.get(0).intValue() + 1);
                } else if (day.equals(weekdayNames[1])) {
                    counts.set(1, counts.get(1).intValue() + 1);
                } else if (day.equals(weekdayNames[2])) {
                    counts.set(2, counts.get(2).intValue() + 1);
                } else if (day.equals(weekdayNames[3])) {
                    counts.set(3, counts.get(3).intValue() + 1);
                } else if (day.equals(weekdayNames[4])) {
                    counts.set(4, counts.get(4).intValue() + 1);
                } else if (day.equals(weekdayNames[5])) {
                    counts.set(5, counts.get(5).intValue() + 1);
                } else if (day.equals(weekdayNames[6])) {
                    counts.set(6, counts.get(6).intValue() + 1);
                }
            }
            // bestTime is set by checking Collections.max(counts) against each weekday in
            // Monday-to-Sunday order; the first match wins.
            if (Collections.max(counts) == counts.get(0)) {
                bestTime = "周一";
            } else if (Collections.max(counts) == counts.get(1)) {
                bestTime = "周二";
            } else if (Collections.max(counts) == counts.get(2)) {
                bestTime = "周三";
            } else if (Collections.max(counts) == counts.get(3)) {
                bestTime = "周四";
            } else if (Collections.max(counts) == counts.get(4)) {
                bestTime = "周五";
            } else if (Collections.max(counts) == counts.get(5)) {
                bestTime = "周六";
            } else if (Collections.max(counts) == counts.get(6)) {
                bestTime = "周日";
            }
        } else {
            length = daysInMonth;
            for (int i = 0; i < daysInMonth; i++) {
                counts.add(new Integer(0));
            }
            for (int i = 0; i < counts.size(); i++) {
                for (int j = 0; j < tomatoWorkers.size(); j++) {
                    if (i + 1 == Utils.getDayOfDateStr(tomatoWorkers.get(j).getTomatoStartTime())) {
                        counts.set(i, counts.get(i).intValue() + 1);
                    }
                }
            }
            // maxValue is an int, so each comparison is by value. The loop keeps overwriting, so
            // the latest day with the top count wins: a peak on day 14 shows "14号". With no
            // tomatoes at all, the last day of the month is shown.
            int maxValue = Collections.max(counts);
            for (int i = 0; i < counts.size(); i++) {
                if (maxValue == counts.get(i)) {
                    bestTime = String.valueOf(i + 1) + "号";
                }
            }
        }
        bestDateView.setText(bestTime);
        List<AxisValue> xAxisValues = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            List<SubcolumnValue> subValues = new ArrayList<>();
            // Columns start at height 2 for the first and 0 for the rest before animating to their
            // counts. Colours cycle through Utils.chart_colors by i % 7.
            if (i == 0) {
                subValues.add(new SubcolumnValue(2, Utils.chart_colors[i % 7]));
            } else {
                subValues.add(new SubcolumnValue(0, Utils.chart_colors[i % 7]));
            }
            // Seven or fewer columns get weekday labels; more get day numbers starting at 1.
            if (length <= 7) {
                xAxisValues.add(new AxisValue(i, weekdayNames[i].toCharArray()));
            } else {
                xAxisValues.add(new AxisValue(i, String.valueOf(i + 1).toCharArray()));
            }
            Column column = new Column(subValues).setHasLabels(true);
            columns.add(column);
        }
        columnChartData = new ColumnChartData(columns);
        Axis xAxis = new Axis(xAxisValues);
        xAxis.setHasLines(true);
        xAxis.setName("（X轴 — 时间）");
        xAxis.setMaxLabelChars(5);
        xAxis.setTextColor(getResources().getColor(R.color.main_text_color));
        columnChartData.setAxisXBottom(xAxis);
        Axis yAxis = new Axis();
        yAxis.setHasLines(true);
        yAxis.setName("（Y轴 — 番茄完成数量）");
        yAxis.setTextColor(getResources().getColor(R.color.main_text_color));
        columnChartData.setAxisYLeft(yAxis);
        columnChartView.setColumnChartData(columnChartData);
        columnChartView.setValueSelectionEnabled(true);
        columnChartView.setZoomType(ZoomType.HORIZONTAL);
        int index = 0;
        // Each column holds a single subcolumn, so index walks counts in column order and ends at
        // length.
        for (Column column : columnChartData.getColumns()) {
            for (SubcolumnValue value : column.getValues()) {
                value.setTarget(counts.get(index));
                index++;
            }
        }
        columnChartView.startDataAnimation(2000l);
    }

    /**
     * Groups the tasks by top label, in label order, keeping only labels that have tasks. Tasks
     * with a null or 0 key come last as the uncategorised group. A task whose key matches no
     * loaded label lands in no group. Both adapter lists are cleared and refilled in place, then
     * the adapter is notified.
     */
    private void groupTasksByLabel(List<Tasks> datas) {
        uncategorizedTasks = new ArrayList<>();
        if (groupedTasks.size() != 0) {
            groupedTasks.clear();
        }
        if (groupItems.size() != 0) {
            groupItems.clear();
        }
        for (int i = 0; i < topLabels.size(); i++) {
            List<Tasks> items = new ArrayList<>();
            for (int j = 0; j < datas.size(); j++) {
                // Both keys are turned into text before comparing, so a null key becomes "null"
                // and is compared without a NullPointerException.
                if (("" + datas.get(j).getFirstLabelKey()).equals("" + topLabels.get(i).getTlKey())) {
                    items.add(datas.get(j));
                }
            }
            TaskGroupAdapter.TaskGroup taskGroup = new TaskGroupAdapter.TaskGroup(topLabels.get(i).getTlName(), items.size());
            if (items.size() != 0) {
                groupItems.add(taskGroup);
                groupedTasks.add(items);
            }
        }
        uncategorizedTasks = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getFirstLabelKey() == null || datas.get(i).getFirstLabelKey() == 0) {
                uncategorizedTasks.add(datas.get(i));
            }
        }
        TaskGroupAdapter.TaskGroup taskGroup = new TaskGroupAdapter.TaskGroup("尚未分类", uncategorizedTasks.size());
        if (uncategorizedTasks.size() != 0) {
            groupItems.add(taskGroup);
            groupedTasks.add(uncategorizedTasks);
        }
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Sets weekStartDate to this week's Monday and weekEndDate to its Sunday. Date.getDay gives 0
     * for Sunday, which steps back 6 days; any other day steps back getDay − 1. Field 5 is DATE
     * and field 3 is WEEK_OF_YEAR. On a Wednesday (3) the calendar goes back 2 to Monday, then
     * forward a week and back a day to Sunday.
     */
    private void getDefSelectedDate() {
        defaultCalendar.setTime(new Date());
        today = defaultCalendar.getTime();
        if ((today).getDay() == 0) {
            defaultCalendar.add(5, -6);
        } else {
            defaultCalendar.add(5, -(today).getDay() + 1);
        }
        weekStartDate = defaultCalendar.getTime();
        defaultCalendar.add(3, +1);
        defaultCalendar.add(5, -1);
        weekEndDate = defaultCalendar.getTime();
    }

    public static SharedPreferences getTargetPrefs(MiddleChartFragment middleChartFragment){
        return middleChartFragment.targetPrefs;
    }

    public static void rebuildLineChart(MiddleChartFragment middleChartFragment){
        middleChartFragment.buildLineChart();
    }

    public static void reloadLineChartData(MiddleChartFragment middleChartFragment){
        middleChartFragment.refreshLineChartData();
    }

    public static void reloadSummaryViews(MiddleChartFragment middleChartFragment){
        middleChartFragment.updateSummaryViews();
    }

    public static ScrollView getScrollView(MiddleChartFragment middleChartFragment){
        return middleChartFragment.scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: context comes before the receivers and preferences; the maps and
     * dateFormat come before loadDateRange; initViews comes before the adapter is attached;
     * getDefSelectedDate comes before refreshLineChartData; buildLineChart comes before the
     * summary and line refresh, which read pointCount and the line. The best-week chart is left to
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //设置布局
        rootView = inflater.inflate(R.layout.middle_statistics_chart, container, false);
        // 视图控件初始化
        scrollView = (ScrollView) rootView.findViewById(R.id.middle_chart_scrollview);

        activity = getActivity();
        context = activity;
        defaultCalendar = new GregorianCalendar();
        registerDataRefreshReceiver();
        registerExportReceiver();
        calendar = new GregorianCalendar();
        dayCounts = new LinkedHashMap<>();
        weekdayCounts = new LinkedHashMap<>();
        dayValues = new LinkedHashMap<>();
        weekValues = new LinkedHashMap<>();
        // Static and recreated here, so all instances share whichever formatter was made last.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        groupItems = new ArrayList<>();
        groupedTasks = new ArrayList<>();
        registerRefleshAdapterReceiver();
        appPrefs = context.getSharedPreferences(Constant.CHART_DATE_PREFS, Context.MODE_PRIVATE);
        viewport = new Viewport();
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        tomatoWorkerDao = MyApplication.getDaoSession(context).getTomatoWorkerDao();
        initViews();
        groupAdapter = new TaskGroupAdapter(getActivity());
        groupAdapter.setData(groupItems, groupedTasks);
        expandableListView.setAdapter(groupAdapter);
        getDefSelectedDate();
        loadDateRange();
        buildLineChart();
        updatePieChart();
        updateSummaryViews();
        refreshLineChartData();
        updateCompletionStats();
        applyThemeColors();
        return rootView;
    }

    /**
     * Removes the three receivers registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(dataRefreshReceiver);
        context.unregisterReceiver(exportReceiver);
        context.unregisterReceiver(adapterRefreshReceiver);
    }

    /**
     * Rebuilds the best-week chart on every resume, so its 2 s animation replays each time the
     * fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateBestWeekChart();
    }

    /**
     * Full reload after the adapter refresh action. Labels and range come first because every
     * later step reads them. Then the pie and best-week charts are rebuilt. The line chart is
     * rebuilt at zero before its values are refreshed, and the completion and summary figures come
     * last.
     */
    public class RefleshAdapterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadTopLabels(MiddleChartFragment.this);
            reloadDateRange(MiddleChartFragment.this);
            reloadPieChart(MiddleChartFragment.this);
            reloadBestWeekChart(MiddleChartFragment.this);
            rebuildLineChart(MiddleChartFragment.this);
            reloadLineChartData(MiddleChartFragment.this);
            refreshCompletionStats(MiddleChartFragment.this);
            reloadSummaryViews(MiddleChartFragment.this);
        }
    }

    /**
     * Handles chart operations named by CHART_OPERATION_TYPE: long-image export or share, expand
     * all or collapse all. The scroll view is invalidated first so it redraws before any capture.
     */
    public class ShareChartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getScrollView(MiddleChartFragment.this).postInvalidate();
            getScrollView(MiddleChartFragment.this).invalidate();
            if (isActionPending()) {
                return;
            }
            // shareTarget is static and is stored after the pending check, so a broadcast that
            // arrives while a flow is pending does not replace the value imageReadyTask reads at
            // the end.
            shareTarget = intent.getStringExtra(Constant.CHART_OPERATION_TYPE);
            // Export and share both start the same long-image flow; a request is ignored while an
            // image is still being generated.
            if (shareTarget.equals(Constant.CHART_EXPORT_IMAGE) || shareTarget.equals(Constant.CHART_SHARE_IMAGE)) {
                if (isImageGenerating()) {
                    return;
                }
                setActionPending(true);
                setProgressDialog(MiddleChartFragment.this,new ProgressDialog(getChartContext(MiddleChartFragment.this), 3));
                getProgressDialog(MiddleChartFragment.this).setCancelable(false);
                getProgressDialog(MiddleChartFragment.this).setTitle(null);
                getProgressDialog(MiddleChartFragment.this).setMessage("正在生成长图片，请稍等...");
                getProgressDialog(MiddleChartFragment.this).show();
                // Posted, so the image work runs on this thread after the dialog has been drawn.
                // Because start() is never called, the same Thread object can serve every request.
                // imageReadyTask is only posted, so it runs after this onReceive returns.
                handler.post(imageThread);
            } else if (shareTarget.equals(Constant.CHART_EXPAND_ALL)) {
                for (int i = 0; i < getGroupAdapter(MiddleChartFragment.this).getGroupCount(); i++) {
                    getExpandableListView(MiddleChartFragment.this).expandGroup(i);
                }
            } else if (shareTarget.equals(Constant.CHART_COLLAPSE_ALL)) {
                for (int i = 0; i < getGroupAdapter(MiddleChartFragment.this).getGroupCount(); i++) {
                    getExpandableListView(MiddleChartFragment.this).collapseGroup(i);
                }
            }
        }
    }

    /**
     * Same reload sequence as RefleshAdapterReceiver, but it first recomputes the current week. A
     * one-day range then maps onto the Monday–Sunday week containing today.
     */
    public class DataRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetDefaultDate(MiddleChartFragment.this);
            reloadDateRange(MiddleChartFragment.this);
            reloadPieChart(MiddleChartFragment.this);
            reloadBestWeekChart(MiddleChartFragment.this);
            rebuildLineChart(MiddleChartFragment.this);
            reloadLineChartData(MiddleChartFragment.this);
            refreshCompletionStats(MiddleChartFragment.this);
            reloadSummaryViews(MiddleChartFragment.this);
        }
    }

    /**
     * Ties pie slices to list groups by index: selecting a slice collapses every group and opens
     * the matching one, and deselecting collapses all.
     */
    public class PieValueTouchListener implements PieChartOnValueSelectListener {
        @Override
        public void onValueDeselected() {
            for (int i = 0; i < getGroupAdapter(MiddleChartFragment.this).getGroupCount(); i++) {
                getExpandableListView(MiddleChartFragment.this).collapseGroup(i);
            }
        }

        @Override
        public void onValueSelected(int i, SliceValue arcValue) {
            for (int j = 0; j < getGroupAdapter(MiddleChartFragment.this).getGroupCount(); j++) {
                getExpandableListView(MiddleChartFragment.this).collapseGroup(j);
            }
            getExpandableListView(MiddleChartFragment.this).expandGroup(i);
        }
    }
}
