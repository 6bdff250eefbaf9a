/*
 * Shows the open tasks for one calendar date passed in the launching intent, or goes straight to
 * the task editor when the date has no task or only one. onCreate tints the system bars by SDK
 * level, reads the date and queries TasksDao. With no result it opens AddTaskActivity in add mode
 * with the date, with one it opens that task in modify mode, and with more it fills tasks and
 * calls setupViews and then applyTheme. The action bar is built separately in onCreateOptionsMenu
 * and is titled from the same date. Every path that opens AddTaskActivity also finishes this
 * activity.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class GridTaskListActivity extends BaseActivity {
	/**
	 * Holds the query result in query order; list row positions index straight into it, because
	 * the adapter's names are built from it one to one.
	 */
	private final List<Tasks> tasks = new ArrayList<Tasks>();
	private TasksDao tasksDao;
	/**
	 * Expected as "yyyy/MM/dd", since it is compared with that format and split on "/"; when it is
	 * null or empty the activity finishes in onCreate.
	 */
	private String taskDate;
	public final static String DATE_KEY = Constant.GRID_TASK_DATE;
	private LinearLayout addTaskButton;
	private ListView listView;
	private TextView titleView;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent system bars are used only on API 19 and 20; API 21 and above colors the
		// status bar directly in the block below.
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		setContentView(R.layout.pop_calendar_task);
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			SystemBarTintManager mTintManager = new SystemBarTintManager(this);
			mTintManager.setStatusBarTintEnabled(true);// 显示状态栏
			mTintManager.setNavigationBarTintEnabled(false);// 不显示导航栏
			Utils.setStatusBarColor(mTintManager);
		}
		// Set status bar color for v21+ (Android 5.0+)
		if (Build.VERSION.SDK_INT >= 21) {
			int accentColorRes = ThemeColorUtils.getThemeAccentColor();
			int statusColor = getResources().getColor(accentColorRes);
			// setStatusBarColor takes effect only when FLAG_TRANSLUCENT_STATUS is cleared and
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both flag changes must come before it.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(statusColor);
		}
		// 将Activity添加到集合
		SysApplication.getInstance().addActivity(this);

		tasksDao = MyApplication.getDaoSession(this).getTasksDao();

		Intent intent = getIntent();
		if (intent != null) {
			taskDate = intent.getStringExtra(DATE_KEY);
		}
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string; returning here
		// means no query runs and setupViews never sees a null date.
		if (TextUtils.isEmpty(taskDate)) {
			finish();
			return;
		}
		QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
		// The conditions are combined with AND: the task state must be false, the create time must
		// equal taskDate, and the start item must be neither "FT" nor "垃圾箱".
		queryBuilder.where(TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.TaskCreateTime.eq(taskDate),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
		List<Tasks> result = queryBuilder.list();

		// Zero results go to add mode with the date preset, one result goes to modify mode, and
		// two or more show the list in this activity.
		if (result == null || result.isEmpty()) {
			Intent addIntent = new Intent(GridTaskListActivity.this,
					AddTaskActivity.class);
			addIntent.putExtra("com.melvovo.app.activity.IntentSource",
					"com.melvovo.app.add_new_task_click_action");
			addIntent.putExtra(Constant.NEW_TASK_DATE, taskDate);
			addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(addIntent);
			finish();
		} else if (result.size() == 1) {
			Intent modIntent = new Intent(GridTaskListActivity.this,
					AddTaskActivity.class);
			modIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			modIntent.putExtra("com.melvovo.app.ser", result.get(0));
			modIntent.putExtra("com.melvovo.app.activity.IntentSource",
					"com.melvovo.app.task_modify_click_action");
			startActivity(modIntent);
			finish();
		} else {
			// Clearing before addAll keeps tasks an exact mirror of this query, so row positions
			// match.
			tasks.clear();
			tasks.addAll(result);
			// setupViews must run first, because applyTheme reads the view fields it assigns; in
			// the reverse order those fields would still be null and the null checks would skip
			// every tint.
			setupViews();
			applyTheme();
		}
	}

	/**
	 * 应用主题颜色
	 */
	private void applyTheme() {
		int backgroundRes = ThemeColorUtils.getThemeLightBackground();
		ThemeColorUtils.getThemeTextColor();

		// 设置Activity根布局背景
		View rootView = findViewById(android.R.id.content);
		if (rootView != null) {
			rootView.setBackgroundResource(backgroundRes);
		}

		// 应用到标题文本
		if (titleView != null) {
			ThemeColorUtils.setThemeTextColor(titleView);
		}

		// 应用到状态文本
		if (emptyView != null) {
			ThemeColorUtils.setThemeTextColor(emptyView);
		}

		// 应用到添加按钮图标
		if (addTaskButton != null) {
			// Only the first child is tinted, and only when it is an ImageView; any other layout
			// of the button is left untinted.
			android.view.View firstChild = addTaskButton.getChildAt(0);
			if (firstChild instanceof ImageView) {
				ThemeColorUtils.setThemeIconTint((ImageView) firstChild);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is rebuilt each time the options menu is created, and the theme
		// color is applied right after it.
		setupActionBar(R.layout.grid_task_list_actionbar, this);
		applyActionBarTheme();
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 应用ActionBar主题颜色
	 */
	private void applyActionBarTheme() {
		android.app.ActionBar bar = getActionBar();
		int accentColorRes = ThemeColorUtils.getThemeAccentColor();
		int actionBarColor = getResources().getColor(accentColorRes);
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
		}
	}

	/**
	 * Builds the custom action bar: it inflates the given layout, paints its header with the
	 * accent color, makes the back area close the activity, and titles it from taskDate by the
	 * same rules as setupViews.
	 */
	private void setupActionBar(int layoutResId, Context mContext) {
		android.app.ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayShowHomeEnabled(false);
			bar.setDisplayShowCustomEnabled(true);
			// setDisplayOptions with a single flag replaces all other options, so only the custom
			// view shows and the home icon and title are hidden.
			bar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflating against a throwaway RelativeLayout with attachToRoot false resolves the
			// root layout params without attaching the view; setCustomView attaches it afterwards
			// at MATCH_PARENT.
			View customView = inflater.inflate(layoutResId,
					new RelativeLayout(mContext), false);

			bar.setCustomView(customView, new android.app.ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			RelativeLayout headerLayout = (RelativeLayout) customView
					.findViewById(R.id.grid_task_header_layout);

			// 应用主题色到ActionBar headerLayout背景
			int accentColorRes = ThemeColorUtils.getThemeAccentColor();
			int headerColor = getResources().getColor(accentColorRes);
			if (headerLayout != null) {
				headerLayout.setBackgroundColor(headerColor);
			}

			LinearLayout backLayout = (LinearLayout) customView
					.findViewById(R.id.grid_task_back_layout);
			if (backLayout != null) {
				// 将按钮背景设置为透明
				backLayout.setBackgroundColor(0);

				android.view.View firstChild = backLayout.getChildAt(0);
				if (firstChild instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) firstChild,
							android.R.color.white);
				}

				backLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 防止快速点击
						if (!Utils.isFastClick()) {
							return;
						}
						finish();
					}
				});
			}

			TextView actionTitleTextView = (TextView) customView
					.findViewById(R.id.grid_task_title_view);
			if (actionTitleTextView != null && taskDate != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				Date nowDate = new Date();
				// Yesterday and tomorrow are found by shifting the current time by 86400000 ms,
				// which is 24 hours, and formatting the result with the same pattern.
				Date yesterday = new Date(nowDate.getTime() - 86400000L);
				Date tomorrow = new Date(nowDate.getTime() + 86400000L);

				if (taskDate.equals(sdf.format(nowDate))) {
					actionTitleTextView.setText("今日任务");
				} else if (taskDate.equals(sdf.format(yesterday))) {
					actionTitleTextView.setText("昨日任务");
				} else if (taskDate.equals(sdf.format(tomorrow))) {
					actionTitleTextView.setText("明日任务");
				} else {
					String[] tailMonthAndDay = taskDate.split("/");
					String[] frontMonthAndDay = sdf.format(nowDate).split("/");
					// When the date does not split into exactly three parts, the title keeps the
					// layout's text; a part that is not numeric makes Integer.valueOf throw
					// NumberFormatException.
					if (tailMonthAndDay.length == 3) {
						// When the year matches the current year, only the month and day are
						// shown, and Integer.valueOf drops leading zeros, so "03" and "07" give
						// "3月7日任务"; otherwise the year text and "年" come first.
						if (tailMonthAndDay[0].equals(frontMonthAndDay[0])) {
							actionTitleTextView.setText(Integer.valueOf(tailMonthAndDay[1]) + "月"
									+ Integer.valueOf(tailMonthAndDay[2]) + "日任务");
						} else {
							actionTitleTextView.setText(tailMonthAndDay[0] + "年"
									+ Integer.valueOf(tailMonthAndDay[1]) + "月"
									+ Integer.valueOf(tailMonthAndDay[2]) + "日任务");
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the dialog views, sets the title with the same today, yesterday, tomorrow or date
	 * rules as the action bar, and wires the list and add button, each of which hands off to
	 * AddTaskActivity and finishes.
	 */
	private void setupViews() {
		titleView = (TextView) findViewById(R.id.grid_calendar_dialog_title_view);
		emptyView = (TextView) findViewById(R.id.tv_null);
		listView = (ListView) findViewById(R.id.listview);
		addTaskButton = (LinearLayout) findViewById(R.id.grid_widget_dialog_add_task_btn);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date nowDate = new Date();
		Date yesterday = new Date(nowDate.getTime() - 86400000L);
		Date tomorrow = new Date(nowDate.getTime() + 86400000L);

		if (taskDate.equals(sdf.format(nowDate))) {
			titleView.setText("今日任务");
		} else if (taskDate.equals(sdf.format(yesterday))) {
			titleView.setText("昨日任务");
		} else if (taskDate.equals(sdf.format(tomorrow))) {
			titleView.setText("明日任务");
		} else {
			String[] tailMonthAndDay = taskDate.split("/");
			String[] frontMonthAndDay = sdf.format(nowDate).split("/");
			if (tailMonthAndDay.length == 3) {
				if (tailMonthAndDay[0].equals(frontMonthAndDay[0])) {
					titleView.setText(Integer.valueOf(tailMonthAndDay[1]) + "月"
							+ Integer.valueOf(tailMonthAndDay[2]) + "日任务");
				} else {
					titleView.setText(tailMonthAndDay[0] + "年"
							+ Integer.valueOf(tailMonthAndDay[1]) + "月"
							+ Integer.valueOf(tailMonthAndDay[2]) + "日任务");
				}
			}
		}

		// The empty view's visibility follows tasks, so it shows only when the list has no rows.
		if (tasks.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		// Row i shows getTaskNames(tasks).get(i), which comes from tasks.get(i), so the click
		// handler can map a position back to its task.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				GridTaskListActivity.this,
				android.R.layout.simple_list_item_1, getTaskNames(tasks));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against a position outside tasks before the lookup.
				if (position < 0 || position >= tasks.size()) {
					return;
				}
				Tasks task = tasks.get(position);
				Intent modIntent = new Intent(GridTaskListActivity.this,
						AddTaskActivity.class);
				modIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				modIntent.putExtra("com.melvovo.app.ser", task);
				modIntent.putExtra("com.melvovo.app.activity.IntentSource",
						"com.melvovo.app.task_modify_click_action");
				startActivity(modIntent);
				// Finishing after the handoff means Back from the editor does not return to this
				// list.
				finish();
			}
		});

		addTaskButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addIntent = new Intent(GridTaskListActivity.this,
						AddTaskActivity.class);
				addIntent.putExtra("com.melvovo.app.activity.IntentSource",
						"com.melvovo.app.add_new_task_click_action");
				addIntent.putExtra(Constant.NEW_TASK_DATE, taskDate);
				addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(addIntent);
				finish();
			}
		});
	}

	/**
	 * Returns one name per element, keeping order; a null list gives an empty list, and a null
	 * task or an empty name gets a placeholder, so the count always matches the input list.
	 */
	private List<String> getTaskNames(List<Tasks> tasks) {
		List<String> taskNames = new ArrayList<String>();
		if (tasks == null) {
			return taskNames;
		}
		for (Tasks task : tasks) {
			String taskName = task != null ? task.getTaskName() : null;
			if (TextUtils.isEmpty(taskName)) {
				taskName = "(未命名任务)";
			}
			taskNames.add(taskName);
		}
		return taskNames;
	}
}
