/*
 * Shows a swipeable month grid, rebuilds it when app-wide broadcasts arrive, and opens a task list
 * or the add-task screen for a tapped day. onCreateView parses today's date and registers five
 * broadcast receivers on the application context. It then builds a GridView backed by a
 * CalendarAdapter and makes it the only child of the ViewFlipper. A horizontal fling seen by the
 * GestureDetector calls showNextMonth or showPreviousMonth, which move the static month offset,
 * build a new grid and adapter, and swap the flipper's child. Every rebuild ends in
 * updateMonthTitle, which broadcasts the title text instead of showing it here.
 */
package com.melvovo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import app.core.CalendarAdapter;
import app.core.TaskCalendarDialog;
import de.greenrobot.dao.query.QueryBuilder;

public class GridCalendarFragment extends Fragment
{
	private Activity activity = null;
	private View rootView = null;
	private GestureDetector gestureDetector = null;
	private CalendarAdapter calendarAdapter = null;
	private ViewFlipper viewFlipper = null;
	private GridView gridView = null;
	/**
	 * year, month and day hold today's date as parsed in onCreateView or TodayReceiver; every
	 * CalendarAdapter built here receives them together with the current offsets.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private TasksDao tasksDao = null;
	private String today = "";
	/**
	 * The cell highlighted by the last in-month click or long click; its background is reset to
	 * the theme background before another cell is highlighted.
	 */
	private View selectedView = null;
	/**
	 * Date in year/month/day form, starting as today and replaced on each in-month click;
	 * showTaskList queries TaskCreateTime with it and TaskAddReceiver passes it to
	 * AddTaskActivity.
	 */
	private String selectedDate = null;
	/**
	 * Static, so the offsets are shared by all instances and outlive a recreated fragment:
	 * onCreateView reopens on the last shown month, while the reload, refresh and today receivers
	 * reset both to zero. In this class the month steps change only offsetMonth.
	 */
	private static int offsetMonth = 0;
	private static int offsetYear = 0;
	private int spareCounter = 0;

	/**
	 * These stay null until onCreateView creates them, so onDestroy unregisters only receivers
	 * that were created.
	 */
	private BroadcastReceiver reloadReceiver = null;
	private BroadcastReceiver refreshReceiver = null;
	private TaskAddReceiver taskAddReceiver = null;
	private TodayReceiver todayReceiver = null;

	// 存储或分享图片广播的提示信息
	private BroadcastReceiver photoActionReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only intents carrying the option extra are handled; any other extra value is ignored
			// without a toast.
			if (intent.hasExtra(Constant.ACTION_TIMELINE_OPTION))
			{
				if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("timeblock_savephoto"))
				{
					AbToastUtil.showToast(AppContextHolder.getContext(), "暂不支持存储图片");

				}
				else if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("timeblock_sharephoto"))
				{
					AbToastUtil.showToast(AppContextHolder.getContext(), "暂不支持分享图片");
				}

			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Context lookups happen before inflation so the receivers can be registered before any
		// grid exists.
		super.onCreateView(inflater, container, savedInstanceState);

		activity = getActivity();
		// The DAO is kept for showTaskList, which queries it on every in-month click.
		tasksDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();

		// Receivers are registered on the application context, not the activity, so they outlive
		// the view. They are released only in onDestroy, so they are registered once per instance.
		final boolean registerReceivers = taskAddReceiver == null && todayReceiver == null && reloadReceiver == null
				&& refreshReceiver == null;
		try
		{
			if (isAdded() && registerReceivers)
			{
				taskAddReceiver = new GridCalendarFragment.TaskAddReceiver();
			}

			if (isAdded() && registerReceivers)
			{
				IntentFilter iFilter = new IntentFilter();
				iFilter.addAction(Constant.ACTION_TIMELINE_CLICK);
				AppContextHolder.getContext().registerReceiver(taskAddReceiver, iFilter);
			}

		}
		catch (Exception e)
		{

		}

		try
		{
			if (isAdded() && registerReceivers)
			{
				todayReceiver = new TodayReceiver();
				IntentFilter iFilter = new IntentFilter();
				iFilter.addAction(Constant.ACTION_BACK_TO_TODAY);
				AppContextHolder.getContext().registerReceiver(todayReceiver, iFilter);
			}
		}
		catch (Exception e)
		{

		}

		try
		{
			// photoActionReceiver is created with the field, so it is not part of the null test
			// and only the four other receivers decide whether it is registered.
			if (isAdded() && registerReceivers)
			{
				IntentFilter iFilter = new IntentFilter();
				iFilter.addAction(Constant.ACTION_TIMELINE_OPTION);
				AppContextHolder.getContext().registerReceiver(photoActionReceiver, iFilter);
			}
		}
		catch (Exception e)
		{

		}

		try
		{
			if (isAdded() && registerReceivers)
			{
				reloadReceiver = new ReloadReceiver();
				IntentFilter extraIntentFilter = new IntentFilter();
				extraIntentFilter.addAction(Constant.DAY_TASKS_EMPTY_ACTION);
				AppContextHolder.getContext().registerReceiver(reloadReceiver, extraIntentFilter);
			}
		}
		catch (Exception e)
		{

		}

		try
		{
			if (isAdded() && registerReceivers)
			{
				refreshReceiver = new RefreshReceiver();
				IntentFilter extraIntentFilter = new IntentFilter();
				extraIntentFilter.addAction(Constant.ACTION_REFRESH_TIMELINE_CALENDAR);
				AppContextHolder.getContext().registerReceiver(refreshReceiver, extraIntentFilter);
			}
		}
		catch (Exception e)
		{

		}

		rootView = inflater.inflate(R.layout.grid_calendar_layout, container, false);

		// Month and day are not zero-padded in this pattern, so splitting on "-" yields three
		// plain integers for year, month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		Date date = new Date();
		today = sdf.format(date);

		year = Integer.parseInt(today.split("-")[0]);
		month = Integer.parseInt(today.split("-")[1]);
		day = Integer.parseInt(today.split("-")[2]);

		// Starts the selection at today, so an add-task broadcast before any click uses the
		// current date.
		selectedDate = String.valueOf(year) + "/" + Utils.convertNumTwoStr(month) + "/" + Utils.convertNumTwoStr(day);

		gestureDetector = new GestureDetector(AppContextHolder.getContext(), new FlingListener());

		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper);

		// Clearing first makes sure the new grid is the flipper's only child at index 0 when the
		// view is recreated.
		viewFlipper.removeAllViews();
		calendarAdapter = new CalendarAdapter(AppContextHolder.getContext(), getResources(), offsetMonth, offsetYear,
				year, month, day);
		// buildGrid replaces the gridView field with a new GridView, so it must run before
		// setAdapter and addView.
		buildGrid();
		gridView.setAdapter(calendarAdapter);

		viewFlipper.addView(gridView, 0);
		updateMonthTitle();
		applyThemeColors();
		return rootView;
	}

	/**
	 * 把当前主题颜色应用到本 Fragment 的 UI：
	 * - 根视图与月历区域背景
	 * - 第一个子视图（表头）的背景及其中 TextView 的文字颜色
	 */
	private void applyThemeColors()
	{
		// UI未构建则直接跳过
		if (rootView == null) return;

		// fragment根背景
		final int pageColor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
		// The same page color is reused for the flipper area at the end of this method.
		rootView.setBackgroundColor(pageColor);

		// 日历头：rootView的第一个子view
		if (rootView instanceof ViewGroup && ((ViewGroup) rootView).getChildCount() > 0)
		{
			// The header is taken as the root's first child; only its direct TextView children are
			// recolored, so nested ones keep their colors.
			final View header = ((ViewGroup) rootView).getChildAt(0);
			// 背景
			header.setBackgroundColor(getResources().getColor(ThemeColorUtils.getThemeTitleBackground()));

			// 文字色：表头中所有TextView使用主题文字颜色
			if (header instanceof ViewGroup)
			{
				final ViewGroup headerGroup = (ViewGroup) header;
				for (int i = 0; i < headerGroup.getChildCount(); i++)
				{
					final View ch = headerGroup.getChildAt(i);
					if (ch instanceof TextView)
					{
						TextView tv = (TextView) ch;
						ThemeColorUtils.setThemeTextColor(tv);
					}
				}
			}
		}

		// 月历区域与页面背景保持一致
		final View flipperView = rootView.findViewById(R.id.flipper);
		if (flipperView != null)
		{
			flipperView.setBackgroundColor(pageColor);
		}
	}

	/**
	 * 获取月历的{@link GestureDetector}
	 *
	 * @return {@link GestureDetector}
	 */
	protected GestureDetector getGestureDetector()
	{
		// Read by the grid's touch listener on every touch event.
		return gestureDetector;
	}

	/**
	 * Returns the grid to today's month using the stored year, month and day without reading the
	 * clock again; any exception during the rebuild is swallowed.
	 */
	private class ReloadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{

			// The receivers live on the application context and can fire while the fragment is
			// detached, where getResources would fail, so the rebuild is skipped.
			if (!GridCalendarFragment.this.isAdded())
			{
				return;
			}

			try
			{
				viewFlipper.removeAllViews();


				offsetMonth = 0;
				offsetYear = 0;
				calendarAdapter = new CalendarAdapter(AppContextHolder.getContext(), getResources(), offsetMonth,
						offsetYear, year, month, day);

				buildGrid();
				gridView.setAdapter(calendarAdapter);

				viewFlipper.addView(gridView, 0);

				updateMonthTitle();
			}
			catch (Exception e)
			{

			}

		}

	}

	/**
	 * Same rebuild as ReloadReceiver for a different action, but only IllegalStateException is
	 * caught here.
	 */
	private class RefreshReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{

			if (!GridCalendarFragment.this.isAdded())
			{
				return;
			}

			try
			{
				viewFlipper.removeAllViews();


				offsetMonth = 0;
				offsetYear = 0;
				calendarAdapter = new CalendarAdapter(AppContextHolder.getContext(), getResources(), offsetMonth,
						offsetYear, year, month, day);

				buildGrid();
				gridView.setAdapter(calendarAdapter);

				viewFlipper.addView(gridView, 0);

				updateMonthTitle();
			}
			catch (IllegalStateException e)
			{

			}

		}

	}

	/**
	 * 創建月歷的GridView
	 */
	private void buildGrid()
	{
		// Each call creates a fresh GridView and overwrites the field; the listeners read the
		// calendarAdapter field when they fire, so they always use the adapter that is current at
		// that moment.
		Display display = activity.getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = display.getHeight();
		gridView = new GridView(AppContextHolder.getContext());

		// Seven columns, one per weekday.
		gridView.setNumColumns(7);
		gridView.setColumnWidth(40);
		if (screenWidth == 720 && screenHeight == 1280)
		{
			gridView.setColumnWidth(40);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				// Returning the detector's result lets a recognised fling consume the touch, while
				// taps still reach the item listeners.
				return GridCalendarFragment.this.getGestureDetector().onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> gp,View view,int position,long id)
			{
				// Positions pass when markPosition - 7 <= position <= endposition - 7; for
				// example, with a row offset of 10 and 45 total cells, positions 3 through 38
				// react.
				int markPosition = calendarAdapter.getRowOffset();
				// 當前月1號的位置
				int endposition = calendarAdapter.getTotalCells(); // 當前月最後一天的位置

				if (markPosition <= position + 7 && position <= endposition - 7)
				{
					String scheduleDay = calendarAdapter.getCellText(position); // 這一天是幾號

					// The text before the first '.' is taken as the day number.
					String scheduleDay2 = scheduleDay.split("\\.")[0]; // 0是幾號

					if (selectedView != null)
					{
						int backgroundColor = GridCalendarFragment.this.getResources().getColor(ThemeColorUtils.getThemeLightBackground());
						selectedView.setBackgroundColor(backgroundColor);
					}

						// The accent color keeps its RGB values, but alpha 0x88 (136 of 255) makes
						// the highlight translucent.
						int rippleColor = GridCalendarFragment.this.getResources().getColor(ThemeColorUtils.getThemeAccentColor());
						int alphaColor = android.graphics.Color.argb(0x88, android.graphics.Color.red(rippleColor), android.graphics.Color.green(rippleColor), android.graphics.Color.blue(rippleColor));

					view.setBackgroundColor(alphaColor);

					selectedView = view;
					String gridViewYear = calendarAdapter.getDisplayYear();
					String gridViewMonth = calendarAdapter.getDisplayMonth();

					// Integer.valueOf drops these "0" prefixes again below, so the final two-part
					// form of month and day comes from Utils.convertNumTwoStr.
					if (Integer.valueOf(gridViewMonth) <= 10)
					{
						gridViewMonth = "0" + gridViewMonth;
					}

					if (Integer.valueOf(scheduleDay2) < 10)
					{
						scheduleDay2 = "0" + scheduleDay2;
					}

					selectedDate = gridViewYear + "/" + Utils.convertNumTwoStr(Integer.valueOf(gridViewMonth)) + "/"
							+ Utils.convertNumTwoStr(Integer.valueOf(scheduleDay2));

					showTaskList(selectedDate);

				}

			}
		});

		// Derives the date the same way as a click, but opens AddTaskActivity for that date
		// instead of the task list.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> gp,View view,int position,long id)
			{
				int markPosition = calendarAdapter.getRowOffset();
				// 當前月1號的位置
				int endposition = calendarAdapter.getTotalCells(); // 當前月最後一天的位置

				if (markPosition <= position + 7 && position <= endposition - 7)
				{
					String scheduleDay = calendarAdapter.getCellText(position); // 這一天是幾號

					String scheduleDay2 = scheduleDay.split("\\.")[0]; // 0是幾號

					if (selectedView != null)
					{
						selectedView.setBackgroundColor(GridCalendarFragment.this.getResources().getColor(ThemeColorUtils.getThemeLightBackground()));
					}

					view.setBackgroundColor(Color.parseColor("#88d4fd"));
					selectedView = view;
					String gridViewYear = calendarAdapter.getDisplayYear();
					String gridViewMonth = calendarAdapter.getDisplayMonth();

					if (Integer.valueOf(gridViewMonth) <= 10)
					{
						gridViewMonth = "0" + gridViewMonth;
					}

					if (Integer.valueOf(scheduleDay2) < 10)
					{
						scheduleDay2 = "0" + scheduleDay2;
					}

					selectedDate = gridViewYear + "/" + Utils.convertNumTwoStr(Integer.valueOf(gridViewMonth)) + "/"
							+ Utils.convertNumTwoStr(Integer.valueOf(scheduleDay2));

					Intent addTaskIntent = new Intent(AppContextHolder.getContext(), AddTaskActivity.class);
					addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
					addTaskIntent.putExtra(Constant.TASK_DATE_EXTRA, selectedDate);
					startActivity(addTaskIntent);

				}

				// Returns true even outside the month range, so a long press never also fires the
				// item click.
				return true;
			}
		});

		gridView.setLayoutParams(params);
	}

	/**
	 * 选择下一个月份的操作
	 *
	 * @param gvFlag 当前{@link GridView}在{@link #viewFlipper}中的位置
	 */
	private void showNextMonth(int gvFlag)
	{
		// With gvFlag 0 the old grid is at index 0 and the new one is added at 1; showNext
		// displays index 1, then removing index 0 leaves the new grid alone at index 0, so the
		// next call can pass 0 again.
		buildGrid();
		offsetMonth += 1;
		calendarAdapter = new CalendarAdapter(AppContextHolder.getContext(), getResources(), offsetMonth, offsetYear, year,
				month, day);
		gridView.setAdapter(calendarAdapter);
		updateMonthTitle();
		viewFlipper.addView(gridView, gvFlag + 1);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.push_left_out));
		viewFlipper.showNext();
		viewFlipper.removeViewAt(0);

	}

	/**
	 * 选择上一个月份的操作
	 *
	 * @param gvFlag 当前{@link GridView}在{@link #viewFlipper}中的位置
	 */
	private void showPreviousMonth(int gvFlag)
	{
		// showPrevious from index 0 wraps to the last child, which is the new grid at index 1;
		// removing index 0 then leaves one child, as in showNextMonth.
		buildGrid();
		offsetMonth -= 1;
		calendarAdapter = new CalendarAdapter(AppContextHolder.getContext(), getResources(), offsetMonth, offsetYear, year,
				month, day);
		gridView.setAdapter(calendarAdapter);
		updateMonthTitle();
		viewFlipper.addView(gridView, gvFlag + 1);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.push_right_out));
		viewFlipper.showPrevious();
		viewFlipper.removeViewAt(0);
	}

	/**
	 * 监听左右滑动
	 *
	 */
	private class FlingListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Threshold in pixels on the horizontal distance alone; velocity is ignored. A swipe from
		 * x 300 to x 200 gives 100 > 90 and shows the next month, while 200 to 300 gives -100 and
		 * shows the previous one.
		 */
		final int FLIP_DISTANCE = 90;

		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY)
		{
			if (e1.getX() - e2.getX() > FLIP_DISTANCE)
			{
				showNextMonth(0);
				return true;
			}

			if (e1.getX() - e2.getX() < -FLIP_DISTANCE)
			{
				showPreviousMonth(0);
				return true;
			}

			return false;
		}

	}

	/**
	 * Builds the text from the adapter's display year and month, so it must run after
	 * calendarAdapter is replaced; whichever receiver handles the broadcast shows it.
	 */
	public void updateMonthTitle()
	{
		StringBuffer textDate = new StringBuffer();
		textDate.append(calendarAdapter.getDisplayYear()).append("年").append(calendarAdapter.getDisplayMonth()).append("月");

		Intent intent = new Intent(Constant.ACTION_UPDATE_TOPBAR_DATE);
		intent.putExtra(Constant.ACTION_UPDATE_TOPBAR_DATE, textDate.toString());
		AppContextHolder.getContext().sendBroadcast(intent);
	}

	/**
	 * 彈出月視圖中該日期的任務列表
	 *
	 * @param dateTime 年/月/日
	 */
	public void showTaskList(String dateTime)
	{
		// Tasks are synced before the query so the dialog reads current rows.
		Utils.syncTasksTableOption();

		QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();

		// Matches unfinished tasks created on exactly dateTime with a non-empty create time,
		// excluding the two listed TaskStartItem values and the SyncFlag value "D"; dateTime must
		// use the same year/month/day form that is stored.
		queryBuilder.where(TasksDao.Properties.TaskState.eq(Boolean.FALSE), TasksDao.Properties.TaskCreateTime.eq(dateTime),
				TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

		List<Tasks> taskList = queryBuilder.list();

		Dialog tasksDialog = new TaskCalendarDialog(activity, dateTime, taskList, this.getFragmentManager());

		// The dialog is built every time but shown only when at least one task matched, so an
		// empty day gives no feedback.
		if (taskList.size() != 0)
		{
			tasksDialog.show();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * A timeline click carrying the value GRID_CALENDAR_CLICK opens AddTaskActivity for
	 * selectedDate, which is the last clicked in-month day or today.
	 */
	class TaskAddReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{
			if (intent.hasExtra(Constant.ACTION_TIMELINE_CLICK))
			{
				if (intent.getStringExtra(Constant.ACTION_TIMELINE_CLICK).equals("GRID_CALENDAR_CLICK"))
				{
					Intent addTaskIntent = new Intent(AppContextHolder.getContext(), AddTaskActivity.class);
					addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
					addTaskIntent.putExtra(Constant.TASK_DATE_EXTRA, selectedDate);
					startActivity(addTaskIntent);
				}
			}

		}
	}
	
	
	/**
	 * Unlike ReloadReceiver, this reads the clock again, so a change of day since onCreateView
	 * moves the grid and the stored date to the new day; a hidden fragment is left unchanged.
	 */
	class TodayReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{

			if (!GridCalendarFragment.this.isAdded())
			{
				return;
			}

			try
			{

				if (!GridCalendarFragment.this.isHidden())
				{
							
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
					Date date = new Date();
					today = sdf.format(date);

					year = Integer.parseInt(today.split("-")[0]);
					month = Integer.parseInt(today.split("-")[1]);
					day = Integer.parseInt(today.split("-")[2]);

					viewFlipper.removeAllViews();


					offsetMonth = 0;
					offsetYear = 0;
					calendarAdapter = new CalendarAdapter(AppContextHolder.getContext(), getResources(), offsetMonth,
							offsetYear, year, month, day);

					buildGrid();
					gridView.setAdapter(calendarAdapter);

					viewFlipper.addView(gridView, 0);

					updateMonthTitle();
				}
			}
			catch (IllegalStateException e)
			{

			}

		}
	}

	

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		// Each receiver is unregistered in its own try, so one failure does not stop the rest;
		// photoActionReceiver is never null, so it is always tried even when it was not
		// registered.
		super.onDestroy();

		try
		{
			if (reloadReceiver != null)
			{
				AppContextHolder.getContext().unregisterReceiver(reloadReceiver);
			}
		}
		catch (Exception e)
		{

		}


		try
		{
			if (refreshReceiver != null)
			{
				AppContextHolder.getContext().unregisterReceiver(refreshReceiver);
			}
		}
		catch (Exception e)
		{

		}

		try
		{
			if (taskAddReceiver != null)
			{
				AppContextHolder.getContext().unregisterReceiver(taskAddReceiver);
			}
		}
		catch (Exception e)
		{

		}

		try
		{
			if (todayReceiver != null)
			{
				AppContextHolder.getContext().unregisterReceiver(todayReceiver);
			}
		}
		catch (Exception e)
		{

		}

		try
		{
			if (photoActionReceiver != null)
			{
				AppContextHolder.getContext().unregisterReceiver(photoActionReceiver);
			}
		}
		catch (Exception e)
		{

		}

	}
}
