/*
 * Builds a statistics page for a date range saved in preferences: a pie chart of recorded time per
 * top-level label, an expandable list of the same groups, and a grid of daily timing counts
 * checked against a daily target. loadDateRange reads the range and builds rangeQuery. loadData
 * widens it with two edge-overlap queries, and buildChartData splits the result into parallel
 * group lists that feed both the chart and ChartGroupAdapter. computeDailyStats fills dailyCounts
 * for TargetProgressAdapter and sets the completion texts. Three broadcast receivers, registered
 * in onCreateView and unregistered in onDestroy, re-run this chain, expand or collapse the groups,
 * or render the scroll view into a long image, with the static busy flag dropping actions while an
 * image job runs.
 */
package com.melvovo.app.chart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.util.AbToastUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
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
import com.melvovo.app.view.MGridView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.core.AppContextHolder;
import app.core.ChartGroupAdapter;
import app.core.TargetProgressAdapter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import de.greenrobot.dao.query.QueryBuilder;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.data.ChartData;

/**
 * 图表总览
 * 
 * 
 */
public class HighChartFragment extends Fragment {

	public Activity activity = null;
	public View rootView = null;
	public Context hostContext = null;
	public ChartActionReceiver actionReceiver;// 图表动作接收器
	/**
	 * Static, so it is shared by every instance. It is written on each action broadcast before the
	 * busy check, and read later by shareDoneRunnable and ShareImageTask to choose between a toast
	 * and sharing.
	 */
	public static String lastAction;// 上次的按钮动作
	/**
	 * Set true when an image job starts and reset only in shareDoneRunnable or
	 * ShareImageTask.onPostExecute. While it is true, ChartActionReceiver drops every action,
	 * including expand and collapse.
	 */
	public static boolean busy;// 图表页面忙,有线程正在运行
	public DataChangeReceiver dataChangeReceiver;// 数据更改接收器
	public RefleshAdapterReceiver refreshReceiver = null;// 后台资源变动刷新接收器

	public TopLabelDao topLabelDao;// 一级标签数据库DAO
	public CheckBox unrecordedCheckBox;// 是否显示空闲/“未记录”时间复选框
	public MGridView progressGrid;// 日程任务完成情况网格控件
	public TextView totalHourView, cmptNumView, cmptPercentView;// 总时间、完成次数、完成百分比文本
	public PieChart pieChart;// 饼状图
	public AnimatedExpandableListView expandableListView;// 组/子列表
	public ScrollView scrollView;// 图表页面的scrollView
	public SharedPreferences prefs, settingsPrefs;// 共享参数

	/**
	 * Dates are yyyy/MM/dd strings. The last* pair holds what DataChangeReceiver last saw and is
	 * null until its first broadcast.
	 */
	public String startDate = null, endDate = null, lastStartDate = null,
			lastEndDate = null;// 当前的起始日期
	/**
	 * Keeps its previous value, null at first, when the stored start cannot be parsed.
	 */
	public Date parsedStartDate;// 开始日期的Date类型参数
	public ChartGroupAdapter chartAdapter;// 图表展示适配器

	/**
	 * -1 means no pie slice has opened a group yet. Otherwise this is the index of the group
	 * onValueSelected expanded, so it can be collapsed on the next pick.
	 */
	public int selectedGroup = -1, previousSelectedGroup = -1;// 上次/当前选择的组

	/**
	 * Replaced in initViews and after the target dialog closes by the DAILY_TARGET_COUNT_KEY
	 * setting, which also defaults to 10. A bucket counts as complete when its count reaches this
	 * value.
	 */
	public int targetCount = 10;// 每日计时完成目标次数
	public Handler handler = new Handler();// 后台线程通知Handler
	public ProgressDialog progressDialog;// 进度对话框
	public String sharedImagePath;// 分享图片的path
	/**
	 * Stacks three images: a 50-pixel title strip with the date range, a bitmap of the whole
	 * scroll view, and a 50-pixel footer strip, both strips as wide as the scroll view. It saves
	 * the result and passes the path to shareDoneRunnable through sharedImagePath.
	 */
	public Thread imageThread = new Thread() {
		@Override
		public void run() {
			Bitmap titlePic = GLFont.getImage(scrollView.getWidth(), 50,
					"(" + startDate + " — " + endDate + ")", 25,
					hostContext.getResources().getColor(
							R.color.titlebar_color), hostContext
							.getResources().getColor(
									R.color.chart_title_bk_color));
			Bitmap endPic = GLFont.getImage(scrollView.getWidth(), 50,
					"注：该图表由奇妙日程APP生成并分享",
					25,
					hostContext.getResources().getColor(
							R.color.gray_remind_color), hostContext
							.getResources().getColor(R.color.white));
			Bitmap bitmap = Utils.getBitmapByView(scrollView);
			Bitmap sumBitmap = Utils.add3Bitmap(titlePic, bitmap, endPic);
			String picPath = Utils.savePic(sumBitmap);
			sharedImagePath = picPath;
			handler.post(shareDoneRunnable);
		}
	};

	/**
	 * Finishes an image job by dismissing the dialog. It then shows a toast when the last action
	 * was CHART_ACTION_SAVE_TO_ALBUM, or otherwise opens the share sheet if a path was saved. busy
	 * is cleared last, so the next action is accepted.
	 */
	public final Runnable shareDoneRunnable = new Runnable() {

		@Override
		public void run() {
			generatingImage = false;
			progressDialog.setMessage("长图片已经生成");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (lastAction.equals(Constant.CHART_ACTION_SAVE_TO_ALBUM)) {
				AbToastUtil.showToast(hostContext, "图表已存入相册");
			} else if (sharedImagePath != null) {
				Utils.shareSingleImage(getActivity(), "由奇妙日程分享到",
						sharedImagePath);
			}
			busy = false;
		};

	};
	public static boolean generatingImage;// 是否在生成长图片中的标志量
	/**
	 * Static and recreated in every onCreateView. loadDateRange and loadData both parse and format
	 * with it, so it must be set before either runs.
	 */
	public static SimpleDateFormat dateFormat;// 通用的格式标准
	public TimeLineDao timeLineDao;// 时间轴DAO
	/**
	 * weekLines holds the widened result of loadData and is also the base for the unrecorded-time
	 * total in buildChartData.
	 */
	public List<TimeLine> weekLines, unclassifiedLines, unrecordedLines;// 当前周数据列表,一级标签中未分类数据列表,未记录时间数据列表
	public List<TopLabel> topLabels;// 一级标签列表
	/**
	 * groupLines, groupNames and groupItems are filled in the same order by buildChartData, so
	 * index i in each, and pie entry i, all describe the same group.
	 */
	public List<List<TimeLine>> groupLines;// 每个分类的时间数据
	public List<String> groupNames;// 每个分类的名字
	/**
	 * Holds one count per bucket: seven weekday buckets for short ranges, or one per day for
	 * longer ones. The same list object is shared with progressAdapter, so it is cleared and
	 * refilled in place, never replaced.
	 */
	public List<Integer> dailyCounts;// 每一天的计时次数
	public List<String> labelNames;
	public List<ChartGroupAdapter.GroupItem> groupItems;// 图表分组数据

	/**
	 * Matches lines lying wholly inside the range. It is rebuilt by loadDateRange, which must run
	 * before loadData or computeDailyStats uses it.
	 */
	public QueryBuilder<TimeLine> rangeQuery;// 时间段的查询Builder
	public Calendar calendar;// 日历对象

	public int completedDays = 0;// 完成的天数
	public TargetProgressAdapter progressAdapter;// 周进度适配器

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater
				.inflate(R.layout.high_statistics_chart, container, false);

		scrollView = (ScrollView) rootView.findViewById(R.id.high_chart_scrollview);
		activity = getActivity();
		hostContext = activity;
		unrecordedLines = new ArrayList<TimeLine>();
		groupNames = new ArrayList<String>();
		weekLines = new ArrayList<TimeLine>();
		registerDataChangeReceiver();
		registerActionReceiver();

		// 初始化Calendar和SimpleDateFormat
		calendar = new GregorianCalendar();
		// The queries compare these fixed-width, zero-padded strings, which sort in the same order
		// as the dates they hold.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		groupItems = new ArrayList<ChartGroupAdapter.GroupItem>();
		groupLines = new ArrayList<List<TimeLine>>();

		// 注册后台刷新接收器
		registerRefreshReceiver();

		// 共享参数
		settingsPrefs = hostContext.getSharedPreferences(
				Constant.SETTINGS_PREFS, Context.MODE_PRIVATE);
		prefs = hostContext.getSharedPreferences(Constant.CHART_DATE_PREFS,
				Context.MODE_PRIVATE);
		timeLineDao = MyApplication.getDaoSession(hostContext)
				.getTimeLineDao();
		// Needs settingsPrefs for the target count, and must run before loadData, which writes to
		// the views and checkbox looked up there.
		initViews();
		// 初始化图表显示适配器，并赋予listView
		chartAdapter = new ChartGroupAdapter(getActivity());
		loadDateRange();
		// The adapter receives the shared list objects, which buildChartData clears and refills in
		// place, so later rebuilds appear after notifyDataSetChanged without another setData.
		chartAdapter.setData(groupItems, groupLines, startDate,
				endDate);
		expandableListView.setAdapter(chartAdapter);

		// 立即加载相关数据
		loadData();
		computeDailyStats();
		// Runs after loadData so the legend color set there replaces the one buildChartData
		// applied.
		applyThemeColors();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// All three receivers were registered on hostContext in onCreateView, so they are
		// unregistered from the same context here.
		hostContext.unregisterReceiver(dataChangeReceiver);
		hostContext.unregisterReceiver(actionReceiver);
		hostContext.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 接收图表动作广播：保存/分享长图片、展开或收起全部分组
	 * 
	 */
	public class ChartActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Copied to the static field before the busy check, so even a dropped action replaces
			// the value that a finishing image job reads.
			String lastAction = intent.getStringExtra(Constant.CHART_ACTION_EXTRA);
			HighChartFragment.lastAction = lastAction;
			// 当前页面如果处于繁忙状态忽略处理
			if (busy) {
				return;
			}

			// Save and share both build the same long image; they differ only in what
			// shareDoneRunnable does with it.
			if (lastAction.equals(Constant.CHART_ACTION_SAVE)
					|| lastAction.equals(Constant.CHART_ACTION_SHARE)) {

				scrollView.postInvalidate();
				scrollView.invalidate();

				// When generatingImage is true, the action is dropped without setting busy or
				// showing a dialog.
				if (!generatingImage) {
					busy = true;
					progressDialog = new ProgressDialog(hostContext,
							ProgressDialog.THEME_HOLO_LIGHT);
					progressDialog.setCancelable(false);
					progressDialog.setTitle(null);
					progressDialog.setMessage("正在生成长图片，请稍等...");
					progressDialog.show();
					// Posted, so the body runs on the receiving thread after the dialog is drawn.
					// shareDoneRunnable is posted to handler, so the dialog is dismissed and busy
					// is reset in a later message.
					handler.post(imageThread);
				}
			}

			else if (lastAction.equals(Constant.CHART_ACTION_EXPAND_ALL)) {
				// Expands every group the adapter currently reports; the collapse branch below
				// does the reverse.
				for (int i = 0; i < chartAdapter
						.getGroupCount(); i++) {
					expandableListView.expandGroup(
							i);
				}
			}

			else if (lastAction.equals(Constant.CHART_ACTION_COLLAPSE_ALL)) {
				for (int i = 0; i < chartAdapter
						.getGroupCount(); i++) {
					expandableListView
							.collapseGroup(i);
				}
			}
		}
	}

	/**
	 * 数据更改接收器，重新读取日期范围并刷新图表
	 * 
	 */
	public class DataChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 重新获取当前日期范围
			loadDateRange();
			// setData is called again so the adapter gets the new start and end dates, and the
			// list is reattached.
			chartAdapter.setData(groupItems, groupLines,
					startDate, endDate);
			expandableListView.setAdapter(chartAdapter);

			// Data is reloaded on the first broadcast, when both last values are null, or when
			// start and end both differ from the last pair. If only one bound changed, the groups
			// are not rebuilt, but the daily stats below are always recomputed.
			if (lastEndDate == null
					&& lastStartDate == null) {
				loadData();
			} else if (!lastStartDate.equals(
					startDate)
					&& !lastEndDate.equals(
							endDate)) {
				// 重新加载数据
				loadData();
			}
			lastStartDate = startDate;
			lastEndDate = endDate;
			computeDailyStats();
		}

	}

	/**
	 * Runs the same image job as imageThread, as an AsyncTask. onPreExecute sets busy and shows
	 * its own dialog, and doInBackground composes and saves the bitmap. onPostExecute shows a
	 * toast for CHART_ACTION_SAVE or shares the saved path, then clears busy.
	 */
	public class ShareImageTask extends AsyncTask<Void, String, String> {

		/**
		 * Built when the task object is created, so hostContext must already be set.
		 */
		public ProgressDialog progressDialog = new ProgressDialog(hostContext,
				ProgressDialog.THEME_HOLO_LIGHT);
		public String imagePath = null;

		@Override
		public String doInBackground(Void... params) {
			Bitmap titlePic = GLFont.getImage(scrollView.getWidth(), 50,
					"(" + startDate + " — " + endDate + ")", 25, hostContext
							.getResources().getColor(R.color.titlebar_color),
					hostContext.getResources().getColor(R.color.chart_title_bk_color));
			Bitmap endPic = GLFont.getImage(scrollView.getWidth(), 50,
					"注：该图表由奇妙日程APP生成并分享",
					25,
					hostContext.getResources().getColor(R.color.gray_remind_color),
					hostContext.getResources().getColor(R.color.white));
			Bitmap bitmap = Utils.getBitmapByView(scrollView);
			Bitmap sumBitmap = Utils.add3Bitmap(titlePic, bitmap, endPic);
			imagePath = Utils.savePic(sumBitmap);
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			generatingImage = false;
			progressDialog.setMessage("图表分享完成~");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 弹框提示完成
			if (lastAction.equals(Constant.CHART_ACTION_SAVE)) {
				AbToastUtil.showToast(hostContext, "图表已存入相册");
			} else {
				if (imagePath != null) {
					Utils.shareSingleImage(getActivity(), "由奇妙日程分享到",
							imagePath);
				}
			}
			busy = false;
			super.onPostExecute(result);
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onPreExecute() {
			busy = true;
			progressDialog.setCancelable(false);
			progressDialog.setTitle(null);
			progressDialog.setMessage("正在生成长图片，请稍等...");
			progressDialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * 接收资源变更广播的刷新接收器
	 * 
	 */
	public class RefleshAdapterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// 重新获取当前日期范围
			loadDateRange();
			// Unlike DataChangeReceiver, this reloads labels and data on every broadcast, whatever
			// the range.
			chartAdapter.setData(groupItems, groupLines,
					startDate, endDate);
			expandableListView.setAdapter(chartAdapter);

			loadTopLabels();
			loadData();
			computeDailyStats();
		}

	}

	

	/**
	 * Applies theme background colors to the scroll view and title, and the theme text color to
	 * every TextView in the tree. It then sets the checkbox style, icon tint and legend text
	 * color. Each view is null-checked, so missing pieces are skipped.
	 */
	private void applyThemeColors() {
		View scrollView = rootView.findViewById(R.id.high_chart_scrollview);
		if (scrollView != null) {
			scrollView.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeLightBackground()));
		}
		TextView title = (TextView) rootView.findViewById(R.id.high_chart_title);
		if (title != null) {
			title.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeTitleBackground()));
		}
		if (rootView instanceof android.view.ViewGroup) {
			applyTextColors((android.view.ViewGroup) rootView);
		}
		// Runs after applyTextColors because a CheckBox is a TextView and has just been given the
		// plain text color.
		if (unrecordedCheckBox != null) {
			ThemeColorUtils.applyThemeCheckboxStyle(unrecordedCheckBox);
		}
		android.widget.ImageView highTargetSetView = (android.widget.ImageView) rootView.findViewById(R.id.high_target_set_view);
		if (highTargetSetView != null) {
			ThemeColorUtils.setThemeIconTint(highTargetSetView);
		}
		// buildChartData sets the legend to titlebar_color on every rebuild, so this theme color
		// lasts only until the next reload.
		if (pieChart != null) {
			Legend legend = pieChart.getLegend();
			if (legend != null) {
				legend.setTextColor(getResources().getColor(ThemeColorUtils.getThemeTextColor()));
			}
		}
	}

	/**
	 * Walks the tree depth-first. TextView subclasses such as checkboxes are themed but not
	 * searched, since they are not ViewGroups.
	 */
	private void applyTextColors(android.view.ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			android.view.View child = viewGroup.getChildAt(i);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			} else if (child instanceof android.view.ViewGroup) {
				// 递归处理嵌套的ViewGroup
				applyTextColors((android.view.ViewGroup) child);
			}
		}
	}

	/**
	 * 加载所选时间段(前后各延伸一天)内的时间轴数据并刷新图表
	 */
	private void loadData() {

		// 首先从数据库中获取数据
		if (weekLines.size() != 0) {
			weekLines.clear();
		}
		// Refreshes topLabels first, because buildChartData groups lines by them.
		loadTopLabels();
		// 查询近期(增加前后1天的缓冲)
		// 通过查询对应的时间轴
		Date startDate_plus = null, endDate_plus = null;
		// Shifts each bound by one day. Date.setDate rolls over month ends, so a start on the
		// first of a month gives the last day of the previous month.
		try {
			startDate_plus = dateFormat.parse(startDate);
			startDate_plus.setDate(startDate_plus.getDate() - 1);
			endDate_plus = dateFormat.parse(endDate);
			endDate_plus.setDate(endDate_plus.getDate() + 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Matches lines that began on or before the day before the range and end on or after its
		// first midnight, that is, entries running into the range from earlier.
		QueryBuilder<TimeLine> queryBuilder = timeLineDao.queryBuilder();// 周之前添加的时间轴
		queryBuilder
				.where(TimeLineDao.Properties.StartTime.le(dateFormat
						.format(startDate_plus) + " 23:59:59"),
						TimeLineDao.Properties.EndTime.ge(startDate + " 00:00:00"),
						TimeLineDao.Properties.SyncFlag.notEq("D"));
		// Matches lines that start by the last day's end and finish on or after the following
		// midnight, that is, entries running past the range.
		QueryBuilder<TimeLine> queryBuilder2 = timeLineDao.queryBuilder();// 周之后的时间轴
		queryBuilder2
				.where(TimeLineDao.Properties.StartTime.le(endDate
						+ " 23:59:59"), TimeLineDao.Properties.EndTime.ge(dateFormat
						.format(endDate_plus) + " 00:00:00"), TimeLineDao.Properties.SyncFlag.notEq("D"));
		List<TimeLine> firstList = queryBuilder.list();
		// Matches lines wholly inside the range; with the two lists above, this covers entries
		// that overlap either edge.
		List<TimeLine> middleList = rangeQuery.list();
		List<TimeLine> lastList = queryBuilder2.list();
		weekLines.addAll(firstList);
		weekLines.addAll(middleList);
		weekLines.addAll(lastList);
		totalHourView.setText(Utils.getGroupTaskRemain(weekLines,
				startDate, endDate));
		// 数据装入图表适配器源
		buildChartData(weekLines);
		// 当查询条件为单日数据则展开列表
		if (Utils.getDaySub(startDate, endDate) == 1) {
			// When Utils.getDaySub gives 1, every group is expanded after the rebuild.
			for (int i = 0; i < chartAdapter.getGroupCount(); i++) {
				expandableListView.expandGroup(i);
			}
		}
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		// 目标完成次数
		targetCount = settingsPrefs.getInt(
				Constant.DAILY_TARGET_COUNT_KEY, 10);

		// 进度适配器
		dailyCounts = new ArrayList<Integer>();
		// The adapter holds dailyCounts itself, so computeDailyStats refreshes the grid by
		// mutating that list and calling notifyDataSetChanged.
		progressAdapter = new TargetProgressAdapter(hostContext, dailyCounts);
		progressGrid = (MGridView) rootView.findViewById(R.id.record_target_progress_view);
		progressGrid.setAdapter(progressAdapter);
		totalHourView = (TextView) rootView.findViewById(R.id.high_total_hour_count_view);// 展示总时间
		cmptNumView = (TextView) rootView.findViewById(R.id.high_cmpt_num_view);
		cmptPercentView = (TextView) rootView
				.findViewById(R.id.high_cmpt_percent_view);
		expandableListView = (AnimatedExpandableListView) rootView
				.findViewById(R.id.high_expandable_listview);
		expandableListView.setGroupIndicator(null);
		unrecordedCheckBox = (CheckBox) rootView.findViewById(R.id.hight_chart_checkbox_view);

		// 设置 EmptyView
		LinearLayout emptyLinearLayout = (LinearLayout) rootView.findViewById(R.id.high_chart_empty_view);
		// Shown in place of the list whenever the adapter has no groups.
		expandableListView.setEmptyView(emptyLinearLayout);

		unrecordedCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggling rebuilds all groups, because buildChartData appends or omits
						// the unrecorded-time slice according to this checkbox.
						loadData();
					}
				});

		pieChart = (PieChart) rootView.findViewById(R.id.high_pie_chart);
		// 总体配置
		pieChart.setDescription("时间记录饼图");
		pieChart.setDescriptionColor(hostContext.getResources().getColor(R.color.main_text_color));
		pieChart.setUsePercentValues(true);
		pieChart.setDrawCenterText(false);

		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(true);
		pieChart.setUsePercentValues(true);

		pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry entry, int arg1, Highlight arg2) {
				// Entry x-index i is group i because buildChartData fills entries and groups in
				// the same order. The previously opened group is collapsed first, so only one
				// stays open this way.
				if (selectedGroup != -1) {
					expandableListView.collapseGroup(selectedGroup);
				}
				expandableListView.expandGroup(entry.getXIndex());
				selectedGroup = entry.getXIndex();
				scrollView.postInvalidate();// 刷新视图
				scrollView.invalidate();
			}

			@Override
			public void onNothingSelected() {
				for (int i = 0; i < chartAdapter
						.getGroupCount(); i++) {
					expandableListView.collapseGroup(i);
				}
				scrollView.postInvalidate();// 刷新视图
				scrollView.invalidate();
			}

		});

		pieChart.setDrawHoleEnabled(false);
		pieChart.animateXY(1500, 1500);
		pieChart.setEnabled(false);

		// 每日计时目标
		rootView.findViewById(R.id.high_target_set_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String targetContent = "当前每日计时完成目标次数："
								+ settingsPrefs.getInt(
										Constant.DAILY_TARGET_COUNT_KEY, 10);
						Dialog d = Utils.setChartTargetDialog(getActivity(),
								2, targetContent);
						// Only the daily stats are recomputed when the dialog closes, since the
						// target changes completion counts but not the chart.
						d.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								targetCount = settingsPrefs.getInt(
										Constant.DAILY_TARGET_COUNT_KEY, 10);
								computeDailyStats();
							}
						});
					}
				});

	}

	
	/**
	 * Reloads the top labels not flagged "D" and builds labelNames in the same order, with the
	 * unclassified name appended last.
	 */
	private void loadTopLabels() {
		topLabels = new ArrayList<TopLabel>();
		topLabelDao = MyApplication.getDaoSession(
				AppContextHolder.getContext()).getTopLabelDao();
		QueryBuilder<TopLabel> topLabelQueryBuilder = topLabelDao
				.queryBuilder();
		topLabelQueryBuilder.where(TopLabelDao.Properties.SyncFlag.notEq("D"));
		topLabels = topLabelQueryBuilder.list();
		labelNames = new ArrayList<String>();
		for (int i = 0; i < topLabels.size(); i++) {
			labelNames.add(topLabels.get(i).getTlName());
		}
		labelNames.add("尚未分类");
	}

	/**
	 * 获取时间段计时日期分布列表
	 * 
	 * 
	 */
	private void computeDailyStats() {
		dailyCounts.clear();
		completedDays = 0;
		// Counts only lines wholly inside the range, unlike loadData, which also takes lines that
		// overlap its edges.
		List<TimeLine> lines = rangeQuery.list();
		// 首先生成周计时次数数据源
		// 当时间段不超过7天时
		if (Utils.getDaySub(startDate, endDate) <= 7) {
			// For ranges where Utils.getDaySub is 7 or less, the buckets are weekdays. Index 0 is
			// 周一 through index 6 for 周日, as returned by Utils.getWeekOfDate, so lines on the same
			// weekday share a bucket.
			for (int i = 0; i < 7; i++) {
				Integer count = new Integer(0);
				dailyCounts.add(count);
			}
			for (int i = 0; i < lines.size(); i++) {
				// The date part is the text before the first space of the start time.
				String sd = lines.get(i).getStartTime().split(" ")[0];
				if (Utils.getWeekOfDate(sd).equals("周一")) {
					dailyCounts.set(0, dailyCounts.get(0) + 1);
				} else if (Utils.getWeekOfDate(sd).equals("周二")) {
					dailyCounts.set(1, dailyCounts.get(1) + 1);
				} else if (Utils.getWeekOfDate(sd).equals("周三")) {
					dailyCounts.set(2, dailyCounts.get(2) + 1);
				} else if (Utils.getWeekOfDate(sd).equals("周四")) {
					dailyCounts.set(3, dailyCounts.get(3) + 1);
				} else if (Utils.getWeekOfDate(sd).equals("周五")) {
					dailyCounts.set(4, dailyCounts.get(4) + 1);
				} else if (Utils.getWeekOfDate(sd).equals("周六")) {
					dailyCounts.set(5, dailyCounts.get(5) + 1);
				} else if (Utils.getWeekOfDate(sd).equals("周日")) {
					dailyCounts.set(6, dailyCounts.get(6) + 1);
				}
			}
		} else {
			// Longer ranges get one bucket per day. Bucket i collects lines whose
			// Utils.getDayOfDateStr value equals i+1; for example, a value of 3 lands in index 2,
			// and values above the bucket count are not counted.
			Integer daySpace = (int) Utils.getDaySub(startDate, endDate);
			for (int i = 0; i < daySpace; i++) {
				Integer count = new Integer(0);
				dailyCounts.add(count);
			}
			for (int i = 0; i < dailyCounts.size(); i++) {
				for (int j = 0; j < lines.size(); j++) {
					String sd = lines.get(j).getStartTime().split(" ")[0];
					if (i + 1 == Utils.getDayOfDateStr(sd)) {
						dailyCounts.set(i, dailyCounts.get(i) + 1);
					}
				}
			}
		}
		// Example: with a target of 10 and counts 12, 9 and 10, the first and third buckets
		// complete, so completedDays is 2.
		for (int i = 0; i < dailyCounts.size(); i++) {
			if (dailyCounts.get(i).intValue() >= targetCount) {
				completedDays++;
			}
		}
		if (startDate.equals(endDate)) {
			// For a single day, only the weekday bucket of parsedStartDate decides the result.
			// Utils.getWeekValueOfDate must return 1 to 7 for the index to stay within the seven
			// buckets.
			if (dailyCounts.get(Utils.getWeekValueOfDate(parsedStartDate) - 1)
					.intValue() >= targetCount) {
				cmptNumView.setText("1");
				cmptPercentView.setText("100%");
			} else {
				cmptNumView.setText("0");
				cmptPercentView.setText("0%");
			}
		} else if (Utils.getDaySub(startDate, endDate) == 7) {
			// For seven days the divisor is fixed at 7: for example, 3 completed days give
			// 42.857…, which the #.0 format shows as 42.9%.
			cmptNumView.setText("" + completedDays);

			DecimalFormat decimalFormat = new DecimalFormat("#.0");

			cmptPercentView.setText(decimalFormat.format((completedDays / 7d)
					* 100d)
					+ "%");

		} else {
			// Otherwise the divisor is the bucket count; for example, 4 completed out of 10
			// buckets gives 40.0%.
			cmptNumView.setText("" + completedDays);
			DecimalFormat decimalFormat = new DecimalFormat("#.0");

			cmptPercentView.setText(decimalFormat.format(((completedDays * 1d)
					/ (dailyCounts.size() * 1d) * 100d))
					+ "%");
		}
		progressAdapter.notifyDataSetChanged();

	}

	/**
	 * 注册图表动作接收器
	 * 
	 */
	private void registerActionReceiver() {
		// An existing receiver is unregistered first, so calling this again leaves a single
		// registration. The other two register methods follow the same pattern.
		if (actionReceiver != null) {
			hostContext.unregisterReceiver(actionReceiver);
		}
		actionReceiver = new ChartActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CHART_ACTION_BROADCAST);
		hostContext.registerReceiver(actionReceiver, filter);
	}

	private void registerRefreshReceiver() {
		if (refreshReceiver != null) {
			hostContext.unregisterReceiver(refreshReceiver);
		}
		refreshReceiver = new RefleshAdapterReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.REFRESH_ADAPTER_BROADCAST);
		hostContext.registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 注册数据更改接收器
	 * 
	 * 
	 */
	private void registerDataChangeReceiver() {
		if (dataChangeReceiver != null) {
			hostContext.unregisterReceiver(dataChangeReceiver);
		}
		dataChangeReceiver = new DataChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.DATA_CHANGED_BROADCAST);
		hostContext.registerReceiver(dataChangeReceiver, filter);
	}

	/**
	 * 从共享参数读取选中的起止日期，并构建该时间段的查询
	 * 
	 * 
	 */
	private void loadDateRange() {

		String selectDate = prefs.getString(Constant.SELECTED_DATE_RANGE,
				null);

		// The stored value holds the start and end joined by a dash. The slashes inside the dates
		// keep the split to exactly two parts.
		if (selectDate != null && selectDate.split("-").length == 2) {
			startDate = selectDate.split("-")[0];
			endDate = selectDate.split("-")[1];
		} else {
			// 初始化空字句
			startDate = "";
			endDate = "";
		}
		try {
			parsedStartDate = dateFormat.parse(startDate);
			calendar.setTime(parsedStartDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Rebuilt on every call. Both bounds are compared as strings, which sort in time order
		// because of the fixed yyyy/MM/dd HH:mm:ss layout.
		rangeQuery = timeLineDao.queryBuilder();
		rangeQuery.where(TimeLineDao.Properties.StartTime.ge(startDate
				+ " 00:00:00"), TimeLineDao.Properties.EndTime.le(endDate
				+ " 23:59:59"), TimeLineDao.Properties.SyncFlag.notEq("D"));
	}

	/**
	 * 符合条件的所有数据添加到组中
	 * 
	 */
	private void buildChartData(List<TimeLine> lines) {
		unclassifiedLines = new ArrayList<TimeLine>();
		// Holds the slice values, kept in step with groupNames so that entry i and label i match.
		List<Float> floatTotalList = new ArrayList<Float>();
		// The three group lists are cleared in place because chartAdapter holds these same
		// objects.
		if (groupLines.size() != 0) {
			groupLines.clear();
		}
		if (groupItems.size() != 0) {
			groupItems.clear();
		}
		if (groupNames.size() != 0) {
			groupNames.clear();
		}
		// 首先遍历查出一级标签下对应的时间轴
		for (int i = 0; i < topLabels.size(); i++) {
			// 组项目实体信息列表
			List<TimeLine> childEntities = new ArrayList<TimeLine>();
			for (int j = 0; j < lines.size(); j++) {
				// Keys are compared as strings, so a null key on either side becomes "null" and
				// matches only another null key.
				if (String.valueOf(lines.get(j).getFirstLabelKey()).equals(
						String.valueOf(topLabels.get(i).getTlKey())))
					childEntities.add(lines.get(j));
			}
			// Built before the empty check, so a label with no lines creates an item that is
			// dropped and adds no group, slice or name.
			ChartGroupAdapter.GroupItem parent = new ChartGroupAdapter.GroupItem(topLabels
					.get(i).getTlName(), Utils.getGroupTaskRemain(childEntities,
					startDate, endDate));

			if (childEntities.size() == 0) {
				continue;
			}
			groupNames.add(topLabels.get(i).getTlName());
			Float tmpFloat = new Float(Utils.getTotalTimeLineRemain(
					childEntities, startDate, endDate));
			floatTotalList.add(tmpFloat);
			groupItems.add(parent);
			groupLines.add(childEntities);
		}
		// 添加“尚未分类的数据”
		unclassifiedLines = new ArrayList<TimeLine>();
		// 上面遍历的时候判断有标签的，此处遍历判断空值
		for (int i = 0; i < lines.size(); i++) {
			// A line counts as unclassified when Utils.getTopLabelNameByLabelKey gives null or an
			// empty name for its key, independently of the key matching above.
			String firstLabelText = Utils.getTopLabelNameByLabelKey(lines.get(
					i).getFirstLabelKey());
			if (firstLabelText == null || firstLabelText.isEmpty()) {
				unclassifiedLines.add(lines.get(i));
			}
		}// 添加完毕
		ChartGroupAdapter.GroupItem unclassified = new ChartGroupAdapter.GroupItem("尚未分类",
				Utils.getGroupTaskRemain(unclassifiedLines,
						startDate, endDate));
		// Only a non-empty unclassified group is added, after all labelled groups.
		if (unclassifiedLines.size() == 0) {
		} else {
			groupNames.add("尚未分类");
			Float tmpFloat = new Float(Utils.getTotalTimeLineRemain(
					unclassifiedLines, startDate, endDate));
			floatTotalList.add(tmpFloat);
			groupItems.add(unclassified);
			groupLines.add(unclassifiedLines);
		}

		if (unrecordedCheckBox.isChecked()) {
			// 构造一条表示未记录时间的时间轴
			TimeLine timeLine_in = new TimeLine();
			Float time2 = null;
			try {
				// Length of the range in milliseconds, from the first day's midnight to the last
				// day's 23:59:59; for example, 86,399,000 for one day.
				time2 = (float) (Constant.DATE_TIME_FORMAT
						.parse(endDate + " 23:59:59")
						.getTime() - Constant.DATE_TIME_FORMAT
						.parse(startDate + " 00:00:00").getTime());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Float time1;
			// Recorded total over weekLines, which includes lines that overlap the range edges.
			time1 = Utils.getTotalTimeLineRemain(weekLines,
					startDate, endDate);
			// Example: a one-day range with a recorded total of 28,800,000 leaves 57,599,000, so
			// the synthetic line ends at 15:59:59.
			long unrecordTotal = (long) (time2 - time1);
			Date dayStart = null;

			try {
				dayStart = Constant.DATE_TIME_FORMAT.parse(startDate
						+ " 00:00:00");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (unrecordedLines.size() != 0) {
				unrecordedLines.clear();
			}
			/**
			 * 分类填充开始和结束时间
			 */
			Date unrecoredEndDate = new Date();
			// The synthetic line starts at the range's first midnight and runs for the unrecorded
			// span. Its length carries the value; its position has no meaning.
			unrecoredEndDate.setTime(dayStart.getTime() + unrecordTotal);
			timeLine_in.setStartTime(startDate + " 00:00:00");
			timeLine_in.setEndTime(Constant.DATE_TIME_FORMAT.format(unrecoredEndDate));
			timeLine_in.setTlName("未记录的时间");
			unrecordedLines.add(timeLine_in);
		}

		// Appended after every label group and after the unclassified group, so the unrecorded
		// slice is always last.
		if (unrecordedCheckBox.isChecked()) {
			groupNames.add("尚未计时");
			groupLines.add(unrecordedLines);
			groupItems.add(new ChartGroupAdapter.GroupItem("尚未计时",
					Utils.getGroupTaskRemain(unrecordedLines,
							startDate, endDate)));
		}

		if (unrecordedCheckBox.isChecked()) {
			Float tmpFloat = new Float(Utils.getTotalTimeLineRemain(
					unrecordedLines, startDate, endDate));
			floatTotalList.add(tmpFloat);
		}
		ArrayList<Entry> yvalues = new ArrayList<Entry>();
		// The entry x-index is the list position, which onValueSelected uses as the group index.
		for (int i = 0; i < floatTotalList.size(); i++) {
			Entry value = new Entry(floatTotalList.get(i), i);
			yvalues.add(value);
		}
		ArrayList<String> xvalues = new ArrayList<String>();
		for (int i = 0; i < groupNames.size(); i++) {
			xvalues.add(groupNames.get(i));
		}
		PieDataSet yDataSet = new PieDataSet(
				yvalues, "颜色分类指示图");
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colors cycle through the first seven entries of Utils.rqt_colors by index mod 7, so the
		// eighth group reuses the first color. With the checkbox on, the last slice, the
		// unrecorded one, is gray instead.
		if (unrecordedCheckBox.isChecked()) {
			for (int i = 0; i < groupNames.size() - 1; i++) {
				colors.add(Utils.rqt_colors[(i % 7)]);
			}
			colors.add(Color.parseColor("#d8d6d6"));
		} else {
			for (int i = 0; i < groupNames.size(); i++) {
				colors.add(Utils.rqt_colors[(i % 7)]);
			}
		}
		yDataSet.setColors(colors);
		ChartData<PieDataSet> chartData = new PieData(
				xvalues, yDataSet);
		// Shows each slice as a percentage, matching setUsePercentValues in initViews.
		chartData.setValueFormatter(new PercentFormatter());
		chartData.setValueTextSize(11f);
		chartData.setValueTextColor(Color.WHITE);
		pieChart.setData(chartData);
		pieChart.setNoDataText("<时间记录饼图无法生成>");
		pieChart.setNoDataTextDescription("主淫，似乎没有数据额...(๑•ᴗ•๑)");
		// Clears any highlighted slice, since slice indexes may now point at different groups.
		pieChart.highlightValues(null);
		pieChart.invalidate();
		Legend legend = pieChart.getLegend();
		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		legend.setXEntrySpace(7f);
		legend.setYEntrySpace(5f);
		legend.setTextSize(12f);
		legend.setTextColor(hostContext.getResources().getColor(R.color.titlebar_color));
		// Refreshes the list, which is built from the same group lists the chart uses.
		chartAdapter.notifyDataSetChanged();
	}
}
