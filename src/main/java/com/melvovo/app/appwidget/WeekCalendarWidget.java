/*
 * Drives a home-screen widget that shows one Monday-to-Sunday week of open tasks, with a dot on
 * each day that has tasks and a list of the selected day's tasks supplied by
 * UpdateWeekCalendarService. onUpdate builds the layout, binds the buttons and schedules an alarm
 * just after midnight; clicks, alarms and system broadcasts then arrive in onReceive, which picks
 * a handler by action or by the WIDGET_CMD extra. The handlers share static state: weekDates
 * (seven yyyy/MM/dd strings), dayTaskLists (seven per-day lists), selectedDay (1 to 7) and a
 * cached context and manager. The usual sequence is: move or reset the week, loadWeekTasks,
 * updateIndicators, then updateSelectedDay, which pushes a partial update and tells the list to
 * reload. Completing a task marks it done in the database, creates the next occurrence of a
 * repeating task with copies of its subtasks, and sends both to the server when a network is
 * connected.
 */
package com.melvovo.app.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.core.AppContextHolder;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 桌面添加widget：当前星期日历
 */
public class WeekCalendarWidget extends AppWidgetProvider {
	/**
	 * Static so that it outlives a single broadcast; onUpdate sets it and the first onReceive
	 * fills it in when null. Helpers that take no context parameter (loadWeekTasks, refreshViews,
	 * the toasts) read it, so they only work after one of those has run.
	 */
	public static Context context;
	public static ComponentName componentName;
	/**
	 * Set by onUpdate for each widget id. bindClickIntents writes some of its click intents here
	 * and others to its parameter; onUpdate passes this same object, so all of them land on one
	 * view set.
	 */
	public static RemoteViews remoteViews;
	/**
	 * yyyy/MM/dd is fixed-width, so comparing two formatted strings gives the same order as
	 * comparing the dates. The repeat-date loops and the ge/le range in loadWeekTasks depend on
	 * this.
	 */
	public static SimpleDateFormat dateFormat;
	public static Calendar calendar;
	/**
	 * Seven formatted dates with Monday at index 0. selectedDay is 1-based, so the selected date
	 * is weekDates.get(selectedDay - 1).
	 */
	public static List<String> weekDates;
	public static int widgetIds[];
	public static AppWidgetManager appWidgetManager;
	/**
	 * Instance field. Android creates a new receiver instance for every broadcast, so this only
	 * holds a value within the onUpdate call that sets it, where bindClickIntents tags each click
	 * intent with it.
	 */
	public int appWidgetId;
	/**
	 * Seven lists in the same order as weekDates, refilled by loadWeekTasks. getSelectedDayTasks
	 * hands out the inner lists themselves, so removing a row from one changes this cache.
	 */
	public static List<List<Tasks>> dayTaskLists;
	/**
	 * 1-based index of the highlighted day. Because it is static it keeps its value across
	 * broadcasts for as long as the process lives; it starts at 1.
	 */
	public static int selectedDay = 1;

	public String weekCalendarActionKey = "com.melvovo.app.WEEKCALENDAR_ACTION_KEY";
	/**
	 * Used in two ways: as the extra key that carries a list row's command string, and as the
	 * action name onReceive switches to when an update broadcast carries that extra.
	 */
	public String listActionKey = "com.melvovo.app.LIST_ACTION";
	public String checkboxActionKey = "com.melvovo.app.CHECKBOX_ACTION";
	/**
	 * The list that completeListTask indexes by position and removes the completed task from; it
	 * has to be filled before that method is called.
	 */
	public List<Tasks> visibleTasks;
	public List<Tasks> detailTasks;
	/**
	 * Fetched when the instance is constructed, from the application-wide context, because the
	 * broadcast context is not yet known at that point.
	 */
	public SubTaskDao subTaskDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getSubTaskDao();
	public static final String WIDGET_CMD_KEY = "WIDGET_CMD";
	public static final String DAY_INDEX_KEY = "DAY_INDEX";
	public static final String WEEK_WIDGET_REFRESH_ACTION = "com.melvovo.app.WEEK_WIDGET_DAILY_REFRESH";

	/**
	 * Cancelling only matches an alarm whose PendingIntent has the same component, action and
	 * request code 1001 as the one built in scheduleDailyRefresh. If any of these three changes in
	 * only one place, the cancel no longer finds that alarm.
	 */
	private void cancelDailyRefresh(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null) return;
		Intent intent = new Intent(context, WeekCalendarWidget.class);
		intent.setAction(WEEK_WIDGET_REFRESH_ACTION);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pi = PendingIntent.getBroadcast(context, 1001, intent, flags);
		am.cancel(pi);
	}

	/**
	 * Completes the task behind a tapped checkbox. extra is "position" + "C&" + the row's
	 * yyyy/MM/dd date, and position indexes the selected day's cached list. Every failure is
	 * logged and the method returns early, or the exception is caught at the end.
	 */
	private void completeTask(Context context, String extra) {
		try {
			// 兼容 extra 格式：position C& createDate（yyyy/MM/dd）
			String[] parts = extra.split("C&");
			// split drops trailing empty strings. So "3C&" gives one part and an extra with two
			// "C&" separators gives three; both are rejected here.
			if (parts.length != 2) {
				AbLogUtil.e("WIDGET", "Invalid extra format: " + extra);
				return;
			}
			// A position that is not a number throws NumberFormatException, which the outer catch
			// logs before any task has been changed.
			int position = Integer.parseInt(parts[0]);
			String createDate = parts[1];

			// 获取当前列表
			List<Tasks> currentList = getSelectedDayTasks();
			if (dayTaskLists == null) {
				// The lists are gone after a process restart, so the week is loaded again and the
				// day is taken from the row's create date.
				loadWeekTasks();
				// indexOf returns -1 when the row's date is outside the week just loaded.
				// currentList then stays the empty list from getSelectedDayTasks, and the next
				// check returns.
				int day = weekDates.indexOf(createDate);
				if (day >= 0) {
					selectedDay = day + 1;
					currentList = getSelectedDayTasks();
				}
			}
			if (currentList == null || currentList.isEmpty()) {
				AbLogUtil.e("WIDGET", "No tasks found for current day");
				return;
			}

			// The index goes into the in-memory list, not into a fresh query. It therefore points
			// to the right task only while the cache matches what the list displays.
			if (position < 0 || position >= currentList.size()) {
				AbLogUtil.e("WIDGET", "Invalid task position: " + position);
				return;
			}

			// get on the live cached list, so the same object is edited below and later removed
			// from the cache.
			Tasks task = currentList.get(position);
			if (task == null) {
				AbLogUtil.e("WIDGET", "Task is null at position: " + position);
				return;
			}

			if (Utils.isTaskOptVoiceOpened()) {
				Utils.playTaskCompetedSound(context);
			}

			// Both DAOs come from the session of the broadcast context, not from the instance
			// field subTaskDao.
			AbstractDao tasksDao = MyApplication.getDaoSession(context).getTasksDao();
			AbstractDao subTasksDao = MyApplication.getDaoSession(context).getSubTaskDao();

			// 完成任务
			SimpleDateFormat czdf = new SimpleDateFormat("yyyy/MM/dd");
			// The start item comes from the row's date, not from today, so a task completed from
			// another day of the week is classified by that day.
			String nowItem = Utils.getJudgeSelectedDate(czdf.parse(createDate));
			task.setTaskState(true);
			task.setTaskStartItem(nowItem);
			// The completion time is today's date, while the start item above uses the row's date.
			task.setTaskCompletedTime(czdf.format(new Date()));
			task.setSyncFlag("M");
			// 设置任务为修改
			task.setLatestVersion(0L);

			// 处理重复任务
			Tasks repeatTask = null;
			// An empty repeat code means the task does not repeat: only the original is updated,
			// and no copy is made.
			if (task.getTaskRepeatDate() != null && !task.getTaskRepeatDate().isEmpty()) {
				// 计算下一次重复日期
				String nextRepeatDate = Utils.getTaskRepeatDateByCode(task.getTaskCreateTime(), task.getTaskRepeatDate());
				while (nextRepeatDate != null && nextRepeatDate.compareTo(czdf.format(new Date())) <= 0) {
					nextRepeatDate = Utils.getTaskRepeatDateByCode(nextRepeatDate, task.getTaskRepeatDate());
				}

				// When no next date comes back, nothing is created and the original keeps its
				// repeat code and reminder.
				if (nextRepeatDate != null) {
					// 创建下一个重复任务
					repeatTask = new Tasks();
					repeatTask.setTaskName(task.getTaskName());
					repeatTask.setTaskDesc(task.getTaskDesc());
					repeatTask.setFirstLabelKey(task.getFirstLabelKey());
					repeatTask.setSecondLabelKey(task.getSecondLabelKey());
					repeatTask.setTaskState(false);
					repeatTask.setTaskCreateTime(nextRepeatDate);
					// A new random key makes the copy a separate row; the subtask copies below
					// point to this key.
					repeatTask.setTaskKey(Utils.getRandomUUID());
					Date nextDate = null;
					try {
						// If parsing fails, nextDate stays null and is passed on as-is; the task
						// still gets inserted.
						nextDate = czdf.parse(nextRepeatDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					repeatTask.setTaskStartItem(Utils.getJudgeSelectedDate(nextDate));
					repeatTask.setTaskCompletedTime(null);
					repeatTask.setTask4time(task.getTask4time());
					repeatTask.setTaskValue(task.getTaskValue());
					repeatTask.setTaskExecuteCount(0);
					repeatTask.setTaskRemain("00:00:00");
					repeatTask.setTomatoCount(0);
					repeatTask.setProjectKey(task.getProjectKey());
					repeatTask.setSceneKey(task.getSceneKey());
					repeatTask.setTaskRepeatDate(task.getTaskRepeatDate());
					// MyApplication.currentUser has to be set here, otherwise the
					// NullPointerException ends up in the outer catch after the original has
					// already been changed in memory.
					repeatTask.setUsrKey(MyApplication.currentUser.getUsrKey());

					// 处理重复任务的提醒时间
					task.setTaskRepeatDate("");
					if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
						// The reminder is read as a date part and a time part separated by one
						// space. Only the time is moved onto the next date. Any other shape gives
						// the copy no reminder, while the original's reminder is still cleared.
						String[] reminderonlyTimes = task.getTaskReminderDate().split(" ");
						if (reminderonlyTimes.length == 2) {
							repeatTask.setTaskReminderDate(nextRepeatDate + " " + reminderonlyTimes[1]);//重复提醒日期 都是指向创建时间
						}
						task.setTaskReminderDate("");
					}

					repeatTask.setSyncFlag("I");
					// 设置任务为新增
					repeatTask.setLatestVersion(0L);

					// 处理子任务
					QueryBuilder<SubTask> subQb = subTasksDao.queryBuilder();
					if (task.getTaskKey() != null) {
						// Only the original's subtasks whose sync flag is not "D" are copied.
						subQb.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()),
								SubTaskDao.Properties.SyncFlag.notEq("D"));
					}
					List<SubTask> subList = subQb.list();

					if (subList.size() != 0) {
						for (int j = 0; j < subList.size(); j++) {
							SubTask subTask = new SubTask();
							// Each copy gets a sort key from the current time with its seconds set
							// to the loop index (0, 1, 2, and so on). This keeps the copies in the
							// order the query returned them.
							Date date5 = new Date();
							date5.setSeconds(j);
							subTask.setSubTaskKey(Utils.getRandomUUID());
							subTask.setSubTaskName(subList.get(j).getSubTaskName());
							subTask.setSubTaskState(false);
							subTask.setSyncFlag("I");
							// 设置子任务为新增
							subTask.setLatestVersion(0L);
							subTask.setSortKey(Utils.convertDateToLongKey(date5));
							subTask.setSubTaskRemain(subList.get(j).getSubTaskRemain());
							subTask.setSubTaskReminder(subList.get(j).getSubTaskReminder());
							subTask.setTaskKey(repeatTask.getTaskKey());
							subTask.setUsrKey(MyApplication.currentUser.getUsrKey());

							// 采用兼容层判断网络连接状态
							if (NetworkCompat.isNetworkConnected(context)) {
								Utils.putSubTaskToService(subTask);
							} else {
								subTask.setLatestVersion(-1L);
							}

							subTasksDao.insert(subTask);
						}
					}

					// 采用兼容层判断网络连接状态
					if (NetworkCompat.isNetworkConnected(context)) {
						Utils.putTaskToService(repeatTask);
					} else {
						repeatTask.setLatestVersion(-1L);
					}

					// The new occurrence is inserted before the original is updated; a failure
					// between the two leaves the copy stored with the original still open.
					tasksDao.insert(repeatTask);
					Utils.optUserLevelData(5);
				}
			}

			// 采用兼容层判断网络连接状态
			if (NetworkCompat.isNetworkConnected(context)) {
				Utils.putTaskToService(task);
			} else {
				task.setLatestVersion(-1L);
			}

			tasksDao.update(task);
			Utils.optUserLevelData(10);

			// 设置下一个任务的提醒
			if (repeatTask != null) {
				if (repeatTask.getTaskReminderDate() != null && !repeatTask.getTaskReminderDate().isEmpty()) {
					Intent remindIntent = new Intent(Constant.TASK_REMINDER_ACTION);
					context.sendBroadcast(remindIntent);
				}
			} else {
				if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
					Intent remindIntent = new Intent(Constant.TASK_REMINDER_ACTION);
					context.sendBroadcast(remindIntent);
				}
			}

			// 从列表中移除已完成的任务
			currentList.remove(position);

			// 刷新数据
			context.sendBroadcast(new Intent(Constant.WIDGET_TASK_COMPLETED_ACTION));
			context.sendBroadcast(new Intent(Constant.TASK_LIST_CHANGED_ACTION));

			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] ids = manager.getAppWidgetIds(new ComponentName(context, WeekCalendarWidget.class));
			// Makes the list service read the data again so the completed row disappears from
			// every instance of the widget.
			manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
			AbLogUtil.e("WIDGET", "Task completed successfully: " + task.getTaskName());
		} catch (Exception e) {
			// The catch covers bad input, parse errors and DAO failures alike. Anything written or
			// sent before the failure is not rolled back.
			AbLogUtil.e("WIDGET", "Error completing task: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Tasks of the selected day, or an empty list when nothing is loaded.
	 */
	public static List<Tasks> getSelectedDayTasks() {
		// A new empty list is returned here instead of null, so callers can test isEmpty without a
		// null check. Removing from that empty list does not touch the cache.
		if (dayTaskLists == null || dayTaskLists.isEmpty()) {
			return new LinkedList<>();
		}
		// selectedDay is 1-based, so valid values are 1 to size; for example 7 reads index 6 and 0
		// or 8 fall back to empty.
		if (selectedDay < 1 || selectedDay > dayTaskLists.size()) {
			return new LinkedList<>();
		}
		try {
			return dayTaskLists.get(selectedDay - 1);
		} catch (IndexOutOfBoundsException e) {
			AbLogUtil.e("WIDGET", "getList IndexOutOfBoundsException: curSelectedDate=" + selectedDay + ", size=" + dayTaskLists.size());
			return new LinkedList<>();
		}
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Ensure the last widget instance removal stops daily refresh.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Runs when the last instance is removed, so the midnight alarm does not keep waking the
		// receiver with no widget on screen.
		cancelDailyRefresh(context);
	}

	/**
	 * Centralized selectedDay update and UI refresh.
	 */
	private void updateSelectedDay(Context context, AppWidgetManager appWidgetManager, RemoteViews rv, int day) {
		// With no week loaded the method returns before changing anything, so selectedDay and the
		// views stay as they were.
		if (weekDates == null || weekDates.isEmpty()) return;
        // day is 1-based
        if (day == 1) {
            // Exactly one of the seven markers is left visible. A day outside 1 to 7 matches no
            // branch, so no marker changes and selectedDay keeps its previous value.
            rv.setViewVisibility(R.id.week1_indicate_view, View.VISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.INVISIBLE);
            selectedDay = 1;
        } else if (day == 2) {
            rv.setViewVisibility(R.id.week1_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.VISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.INVISIBLE);
            selectedDay = 2;
        } else if (day == 3) {
            rv.setViewVisibility(R.id.week1_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.VISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.INVISIBLE);
            selectedDay = 3;
        } else if (day == 4) {
            rv.setViewVisibility(R.id.week1_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.VISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.INVISIBLE);
            selectedDay = 4;
        } else if (day == 5) {
            rv.setViewVisibility(R.id.week1_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.VISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.INVISIBLE);
            selectedDay = 5;
        } else if (day == 6) {
            rv.setViewVisibility(R.id.week1_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.VISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.INVISIBLE);
            selectedDay = 6;
        } else if (day == 7) {
            rv.setViewVisibility(R.id.week1_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week2_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week3_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week4_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week5_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week6_indicate_view, View.INVISIBLE);
            rv.setViewVisibility(R.id.week7_indicate_view, View.VISIBLE);
            selectedDay = 7;
        }
		// Kept within 1 to weekDates.size(), so the get below cannot go out of range even if
		// selectedDay was set from elsewhere.
		if (selectedDay < 1) selectedDay = 1;
		if (weekDates != null && selectedDay > weekDates.size()) selectedDay = weekDates.size();
		// detail header and adapter refresh
		String[] dt = weekDates.get(selectedDay - 1).split("/");
		int xh = UpdateWeekCalendarService.selectedDayIndex;
		rv.setTextViewText(R.id.selected_detail_date_view, Utils.getWeekOfDate(weekDates.get(selectedDay - 1)) + "  " + dt[2] + "/" + dt[1] + "/" + dt[0]);
		ComponentName cn = new ComponentName(context.getPackageName(), WeekCalendarWidget.class.getName());
		// Updating all ids of this component applies these views to every instance of this widget.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), rv);
		// The list shows the selected day, so it has to be told to reload after the selection
		// changes.
		notifyListChanged(context);
	}


    /**
     * Shifts all seven dates forward by seven days on the shared calendar. The results are
     * collected into a new list first, so a parse failure part-way leaves weekDates unchanged.
     */
    private void moveToNextWeek(RemoteViews remoteViews) {
		// With no week loaded, the current week is built first and the shift starts from it, so
		// the result is next week.
		if (weekDates == null || weekDates.isEmpty()) {
			resetToCurrentWeek(remoteViews);
		}
        List<String> date1 = new ArrayList<>();
        try {
            String selDtz = weekDates.get(0);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week2
            selDtz = weekDates.get(1);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week3
            selDtz = weekDates.get(2);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week4
            selDtz = weekDates.get(3);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week5
            selDtz = weekDates.get(4);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week6
            selDtz = weekDates.get(5);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week7
            selDtz = weekDates.get(6);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, 7);
            date1.add(dateFormat.format(calendar.getTime()));
			// clear and addAll refill the existing list object instead of replacing it.
			weekDates.clear();
			weekDates.addAll(date1);
        } catch (ParseException e1) {
            // The failure is shown through the static context, and refreshViews still runs with
            // the unchanged dates.
            AbToastUtil.showToast(context, "出现异常");
            e1.printStackTrace();
        }
        refreshViews(remoteViews);
    }

    /**
     * Same as moveToNextWeek, but each date moves back seven days; with no week loaded, the
     * current week is built first, so the result is last week.
     */
    private void moveToPreviousWeek(RemoteViews remoteViews) {
		if (weekDates == null || weekDates.isEmpty()) {
			resetToCurrentWeek(remoteViews);
		}
        List<String> date1 = new ArrayList<>();
        try {
            String selDtz = weekDates.get(0);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week2
            selDtz = weekDates.get(1);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week3
            selDtz = weekDates.get(2);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week4
            selDtz = weekDates.get(3);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week5
            selDtz = weekDates.get(4);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week6
            selDtz = weekDates.get(5);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
            //week7
            selDtz = weekDates.get(6);
            calendar.setTime(dateFormat.parse(selDtz));
            calendar.add(Calendar.DATE, -7);
            date1.add(dateFormat.format(calendar.getTime()));
			// The swap happens only after all seven dates have parsed.
			weekDates.clear();
			weekDates.addAll(date1);
        } catch (ParseException e1) {
            AbToastUtil.showToast(context, "出现异常");
            e1.printStackTrace();
        }
        refreshViews(remoteViews);
    }

    /**
     * Builds Monday to Sunday of today's week and redraws the date numbers; it does not load tasks
     * or change selectedDay.
     */
    private void resetToCurrentWeek(RemoteViews remoteViews) {
        initWeekDates();
        refreshViews(remoteViews);
    }

    /**
     * Each button sends an APPWIDGET_UPDATE broadcast back to this provider with a WIDGET_CMD
     * extra that onReceive dispatches on. The request codes 11, 12, 9, 8 and 1 to 7 keep the
     * PendingIntents apart. Intents that differ only in their extras count as equal, so with one
     * shared code FLAG_UPDATE_CURRENT would overwrite the extras of the earlier buttons.
     */
    private void bindClickIntents(RemoteViews remoteViews) {
        // Add task
        Intent intent0001 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent0001.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent0001.putExtra(WIDGET_CMD_KEY, "ADD");
        PendingIntent pendingIntent0001 = PendingIntent.getBroadcast(context, 11, intent0001, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.add_task_layout, pendingIntent0001);

        // Today
        Intent intent000 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent000.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent000.putExtra(WIDGET_CMD_KEY, "TODAY");
        PendingIntent pendingIntent000 = PendingIntent.getBroadcast(context, 12, intent000, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.go_today_btn, pendingIntent000);

        // Next week
        Intent intent33 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent33.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent33.putExtra(WIDGET_CMD_KEY, "RIGHT");
        PendingIntent pendingIntent33 = PendingIntent.getBroadcast(context, 9, intent33, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // This and the day buttons are set on the static remoteViews rather than on the parameter;
        // onUpdate passes that same object, so all bindings end up in one update.
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.right_switch_layout, pendingIntent33);

        // Previous week
        Intent intent34 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent34.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent34.putExtra(WIDGET_CMD_KEY, "LEFT");
        PendingIntent pendingIntent34 = PendingIntent.getBroadcast(context, 8, intent34, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.left_switch_layout, pendingIntent34);

        // Day 1
        Intent intent40 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent40.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent40.putExtra(WIDGET_CMD_KEY, "DAY");
        // The 1-based day index. onReceive limits it to 1 to 7 before using it.
        intent40.putExtra(DAY_INDEX_KEY, 1);
        PendingIntent pendingIntent40 = PendingIntent.getBroadcast(context, 1, intent40, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week1_layout, pendingIntent40);

        // Day 2
        Intent intent41 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent41.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent41.putExtra(WIDGET_CMD_KEY, "DAY");
        intent41.putExtra(DAY_INDEX_KEY, 2);
        PendingIntent pendingIntent41 = PendingIntent.getBroadcast(context, 2, intent41, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week2_layout, pendingIntent41);

        // Day 3
        Intent intent42 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent42.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent42.putExtra(WIDGET_CMD_KEY, "DAY");
        intent42.putExtra(DAY_INDEX_KEY, 3);
        PendingIntent pendingIntent42 = PendingIntent.getBroadcast(context, 3, intent42, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week3_layout, pendingIntent42);

        // Day 4
        Intent intent43 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent43.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent43.putExtra(WIDGET_CMD_KEY, "DAY");
        intent43.putExtra(DAY_INDEX_KEY, 4);
        PendingIntent pendingIntent43 = PendingIntent.getBroadcast(context, 4, intent43, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week4_layout, pendingIntent43);

        // Day 5
        Intent intent44 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent44.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent44.putExtra(WIDGET_CMD_KEY, "DAY");
        intent44.putExtra(DAY_INDEX_KEY, 5);
        PendingIntent pendingIntent44 = PendingIntent.getBroadcast(context, 5, intent44, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week5_layout, pendingIntent44);

        // Day 6
        Intent intent45 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent45.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent45.putExtra(WIDGET_CMD_KEY, "DAY");
        intent45.putExtra(DAY_INDEX_KEY, 6);
        PendingIntent pendingIntent45 = PendingIntent.getBroadcast(context, 6, intent45, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week6_layout, pendingIntent45);

        // Day 7
        Intent intent46 = new Intent(context, WeekCalendarWidget.class).setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent46.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent46.putExtra(WIDGET_CMD_KEY, "DAY");
        intent46.putExtra(DAY_INDEX_KEY, 7);
        PendingIntent pendingIntent46 = PendingIntent.getBroadcast(context, 7, intent46, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WeekCalendarWidget.remoteViews.setOnClickPendingIntent(R.id.week7_layout, pendingIntent46);
    }

    /**
     * Date.getDay() returns 0 for Sunday up to 6 for Saturday. Sunday steps back six days; any
     * other day steps back getDay() - 1. For example, on a Wednesday (3) the calendar goes back
     * two days to Monday, then seven consecutive dates are formatted.
     */
    private void initWeekDates() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		}
		// start from Monday of the current week
		calendar.setTime(new Date());
		Date currentTime = calendar.getTime();
        if (currentTime.getDay() == 0) {
            calendar.add(Calendar.DATE, -6);
        } else {
            calendar.add(Calendar.DATE, -currentTime.getDay() + 1);
        }
        // A new list object replaces the old one, unlike the week moves, which refill the existing
        // list.
        weekDates = new LinkedList<>();
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        weekDates.add(dateFormat.format(calendar.getTime()));
    }

    /**
     * Notify list view of data changes with null/empty guards.
     */
    public static void notifyListChanged(Context ctx) {
        if (ctx == null) return;
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
        if (mgr == null) return;
        int[] ids = mgr.getAppWidgetIds(new ComponentName(ctx, WeekCalendarWidget.class));
        if (ids != null && ids.length > 0) {
            // Makes the RemoteViewsService factory behind widget_list run its data refresh for
            // every instance of this widget.
            mgr.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
        }
    }

	/**
	 * Queries open tasks whose create-date string falls between Monday and Sunday of weekDates,
	 * inclusive. Because the format is fixed-width, this string range matches the date range. The
	 * tasks are then sorted into the seven day buckets by exact string match.
	 */
	private void loadWeekTasks() {
		// Fewer than seven dates means no usable week, so the current week is built first.
		if (weekDates == null || weekDates.size() < 7) {
			initWeekDates();
		}
		if (dayTaskLists == null) {
			dayTaskLists = new LinkedList<>();
		} else {
			// The same outer list is reused and emptied before it is refilled.
			dayTaskLists.clear();
		}
		// Uses the static context, so onUpdate or onReceive has to have set it first.
		QueryBuilder<Tasks> tasksBuilder = MyApplication.getDaoSession(context).getTasksDao().queryBuilder();
		tasksBuilder.where(TasksDao.Properties.TaskState.eq(false),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
				TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.TaskCreateTime.ge(weekDates.get(0)),
				TasksDao.Properties.TaskCreateTime.le(weekDates.get(6)));
		List<Tasks> tasksList = tasksBuilder.list();
		List<Tasks> week1TaskList = new LinkedList<>();
		List<Tasks> week2TaskList = new LinkedList<>();
		List<Tasks> week3TaskList = new LinkedList<>();
		List<Tasks> week4TaskList = new LinkedList<>();
		List<Tasks> week5TaskList = new LinkedList<>();
		List<Tasks> week6TaskList = new LinkedList<>();
		List<Tasks> week7TaskList = new LinkedList<>();
		for (int i = 0; i < tasksList.size(); i++) {
			Tasks task = tasksList.get(i);
			// A task whose create time is in range but does not exactly equal one of the seven
			// strings goes into no bucket.
			if (task.getTaskCreateTime().equals(weekDates.get(0))) {
				week1TaskList.add(task);
			} else if (task.getTaskCreateTime().equals(weekDates.get(1))) {
				week2TaskList.add(task);
			} else if (task.getTaskCreateTime().equals(weekDates.get(2))) {
				week3TaskList.add(task);
			} else if (task.getTaskCreateTime().equals(weekDates.get(3))) {
				week4TaskList.add(task);
			} else if (task.getTaskCreateTime().equals(weekDates.get(4))) {
				week5TaskList.add(task);
			} else if (task.getTaskCreateTime().equals(weekDates.get(5))) {
				week6TaskList.add(task);
			} else if (task.getTaskCreateTime().equals(weekDates.get(6))) {
				week7TaskList.add(task);
			}
		}
		// Always seven buckets in Monday-first order, which updateIndicators and
		// getSelectedDayTasks rely on.
		dayTaskLists.add(week1TaskList);
		dayTaskLists.add(week2TaskList);
		dayTaskLists.add(week3TaskList);
		dayTaskLists.add(week4TaskList);
		dayTaskLists.add(week5TaskList);
		dayTaskLists.add(week6TaskList);
		dayTaskLists.add(week7TaskList);
	}

	/**
	 * Broadcast-based refresh entry.
	 */
	public static void requestRefresh(Context ctx) {
		AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
		// Sends every current widget id with the REFRESH command. onReceive handles it by
		// reloading tasks for the week on display and keeping selectedDay.
		int[] ids = mgr.getAppWidgetIds(new ComponentName(ctx, WeekCalendarWidget.class));
		Intent i = new Intent(ctx, WeekCalendarWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		i.putExtra(WIDGET_CMD_KEY, "REFRESH");
		ctx.sendBroadcast(i);
	}

	/**
	 * Sets a one-shot alarm for 00:00:01. Today's 00:00:01 is used only if it is still ahead; for
	 * example at 15:30 it has passed, so tomorrow's is used. The REFRESH_ACTION handler calls this
	 * again, which keeps the alarm going day after day.
	 */
	private void scheduleDailyRefresh(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		if (am == null) return;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// next 00:00:01
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		c.set(Calendar.MILLISECOND, 0);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent i = new Intent(ctx, WeekCalendarWidget.class);
		i.setAction(WEEK_WIDGET_REFRESH_ACTION);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
		// An equal PendingIntent makes the alarm manager replace the earlier alarm instead of
		// adding a second one, so repeated calls leave one alarm.
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 1001, i, flags);
		long when = c.getTimeInMillis();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Allowed to fire while the device is idle in Doze. setExact, used on older versions,
			// avoids the batching that plain set is subject to from KitKat on.
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pi);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, when, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, when, pi);
		}
	}


	private void refreshViews(RemoteViews remoteViews) {
		// Returns without drawing when no full week or no context is available.
		if (weekDates == null || weekDates.size() < 7 || context == null) return;
		AbLogUtil.e("WIDGET","widget date "+weekDates.get(0));
		// Integer.valueOf drops the leading zero, so "05" is shown as "5".
		remoteViews.setTextViewText(R.id.go_today_btn, String.valueOf(Integer.valueOf(dateFormat.format(new Date()).split("/")[2])));
		String[] dt = dateFormat.format(new Date()).split("/");
		// The header is set to today here; callers that then call updateSelectedDay overwrite it
		// with the selected day.
		remoteViews.setTextViewText(R.id.selected_detail_date_view, Utils.getWeekOfDate(dateFormat.format(new Date())) + "  " + dt[2] + "/" + dt[1] + "/" + dt[0]);
		remoteViews.setTextViewText(R.id.week1_text_view, String.valueOf(Integer.valueOf(weekDates.get(0).split("/")[2])));
		remoteViews.setTextViewText(R.id.week2_text_view, String.valueOf(Integer.valueOf(weekDates.get(1).split("/")[2])));
		remoteViews.setTextViewText(R.id.week3_text_view, String.valueOf(Integer.valueOf(weekDates.get(2).split("/")[2])));
		remoteViews.setTextViewText(R.id.week4_text_view, String.valueOf(Integer.valueOf(weekDates.get(3).split("/")[2])));
		remoteViews.setTextViewText(R.id.week5_text_view, String.valueOf(Integer.valueOf(weekDates.get(4).split("/")[2])));
		remoteViews.setTextViewText(R.id.week6_text_view, String.valueOf(Integer.valueOf(weekDates.get(5).split("/")[2])));
		remoteViews.setTextViewText(R.id.week7_text_view, String.valueOf(Integer.valueOf(weekDates.get(6).split("/")[2])));
		ComponentName cn = new ComponentName(context.getPackageName(), WeekCalendarWidget.class.getName());
		// Uses the static appWidgetManager set in onUpdate or onReceive, and applies the views to
		// every instance of this widget.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), remoteViews);
		notifyListChanged(context);
	}

	/**
	 * Shows a day's dot when its bucket has at least one open task. It returns without changes
	 * until loadWeekTasks has produced all seven buckets.
	 */
	private void updateIndicators(RemoteViews rv) {
        if (dayTaskLists == null || dayTaskLists.size() < 7) return;
		if (dayTaskLists.get(0).size() != 0) {
			rv.setViewVisibility(R.id.week1_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week1_num_indicate_view, View.INVISIBLE);
		}
		if (dayTaskLists.get(1).size() != 0) {
			rv.setViewVisibility(R.id.week2_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week2_num_indicate_view, View.INVISIBLE);
		}
		if (dayTaskLists.get(2).size() != 0) {
			rv.setViewVisibility(R.id.week3_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week3_num_indicate_view, View.INVISIBLE);
		}
		if (dayTaskLists.get(3).size() != 0) {
			rv.setViewVisibility(R.id.week4_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week4_num_indicate_view, View.INVISIBLE);
		}
		if (dayTaskLists.get(4).size() != 0) {
			rv.setViewVisibility(R.id.week5_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week5_num_indicate_view, View.INVISIBLE);
		}
		if (dayTaskLists.get(5).size() != 0) {
			rv.setViewVisibility(R.id.week6_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week6_num_indicate_view, View.INVISIBLE);
		}
		if (dayTaskLists.get(6).size() != 0) {
			rv.setViewVisibility(R.id.week7_num_indicate_view, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.week7_num_indicate_view, View.INVISIBLE);
		}
	}

	/**
	 * Completes visibleTasks.get(pos). extra is stored as the start item as-is, and the completion
	 * date is today. A repeating task gets a copy for the next date after today, along with copies
	 * of its subtasks, in the same way as in completeTask.
	 */
	public void completeListTask(String extra, int pos, Context _ctx) {
		AbstractDao tasksDao = MyApplication.getDaoSession(_ctx).getTasksDao();
		if (extra == null) return;
		// pos has to be between 0 and size - 1; either bound failing shows a toast and changes
		// nothing.
		if (visibleTasks.size() <= pos) {
			AbToastUtil.showToast(context, "指针越界");
			return;
		}
		if (pos < 0) {
			AbToastUtil.showToast(context, "指针越界");
			return;
		}
		if (Utils.isTaskOptVoiceOpened()) {
			Utils.playTaskCompetedSound(context);
		}
		Tasks changeTask = visibleTasks.get(pos);
		changeTask.setTaskState(true);
		changeTask.setTaskStartItem(extra);
		changeTask.setTaskCompletedTime(dateFormat.format(new Date()));
		Tasks repeatTaskObj = null;
		if (changeTask.getTaskRepeatDate() != null && !changeTask.getTaskRepeatDate().trim().isEmpty()) {
			String repeatDateString = Utils.getTaskRepeatDateByCode(changeTask.getTaskCreateTime(), changeTask.getTaskRepeatDate());
			while (repeatDateString != null && repeatDateString.compareTo(dateFormat.format(new Date())) <= 0) {
				repeatDateString = Utils.getTaskRepeatDateByCode(repeatDateString, changeTask.getTaskRepeatDate());
			}
			if (repeatDateString != null) {
				repeatTaskObj = new Tasks();
				repeatTaskObj.setTaskName(changeTask.getTaskName());
				repeatTaskObj.setTaskDesc(changeTask.getTaskDesc());
				repeatTaskObj.setFirstLabelKey(changeTask.getFirstLabelKey());
				repeatTaskObj.setSecondLabelKey(changeTask.getSecondLabelKey());
				repeatTaskObj.setTaskState(false);
				repeatTaskObj.setTaskKey(Utils.getRandomUUID());
				repeatTaskObj.setTaskCreateTime(repeatDateString);
				Date _czd = null;
				try {
					_czd = dateFormat.parse(repeatDateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String c11 = Utils.getJudgeSelectedDate(_czd);
				repeatTaskObj.setTaskStartItem(c11);
				repeatTaskObj.setTaskCompletedTime(null);
				repeatTaskObj.setTask4time(changeTask.getTask4time());
				repeatTaskObj.setTaskValue(changeTask.getTaskValue());
				repeatTaskObj.setTaskExecuteCount(0);
				repeatTaskObj.setTaskRemain("00:00:00");
				repeatTaskObj.setTomatoCount(0);
				repeatTaskObj.setProjectKey(changeTask.getProjectKey());
				repeatTaskObj.setSceneKey(changeTask.getSceneKey());
				repeatTaskObj.setTaskRepeatDate(changeTask.getTaskRepeatDate());
				repeatTaskObj.setUsrKey(MyApplication.currentUser.getUsrKey());
				changeTask.setTaskRepeatDate("");
				if (changeTask.getTaskReminderDate() != null && !changeTask.getTaskReminderDate().trim().isEmpty()) {
					// The reminder's text after the first space is taken as the time and moved
					// onto the next occurrence.
					repeatTaskObj.setTaskReminderDate(repeatDateString + " " + changeTask.getTaskReminderDate().split(" ")[1]);//重复提醒日期 都是指向创建时间
					changeTask.setTaskReminderDate("");
				}
				repeatTaskObj.setSyncFlag("I");
				// 设置任务为新增
				repeatTaskObj.setLatestVersion(0L);
				
				// 采用兼容层判断网络连接状态
				if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putTaskToService(repeatTaskObj);
				} else {
					repeatTaskObj.setLatestVersion(-1L);
				}
				
				// Inserted before its subtasks, which point to its new key.
				tasksDao.insert(repeatTaskObj);
				QueryBuilder<SubTask> queryBuilder = subTaskDao.queryBuilder();
				queryBuilder.where(SubTaskDao.Properties.TaskKey.eq(changeTask.getTaskKey()),
						SubTaskDao.Properties.SyncFlag.notEq("D"));
				List<SubTask> subList = queryBuilder.list();
				if (subList.size() != 0) {
					for (int j = 0; j < subList.size(); j++) {
						SubTask task = new SubTask();
						Date date = new Date();
						// The seconds are set to the loop index, so the sort keys keep the copied
						// subtasks in query order.
						date.setSeconds(j);
						task.setSubTaskKey(Utils.getRandomUUID());
						task.setSubTaskName(subList.get(j).getSubTaskName());
						task.setSubTaskState(false);
						task.setSyncFlag("I");
						// 设置子任务为新增
						task.setLatestVersion(0L);
						task.setSortKey(Utils.convertDateToLongKey(date));
						task.setSubTaskRemain(subList.get(j).getSubTaskRemain());
						task.setSubTaskReminder(subList.get(j).getSubTaskReminder());
						task.setTaskKey(repeatTaskObj.getTaskKey());
						task.setUsrKey(MyApplication.currentUser.getUsrKey());

						// 采用兼容层判断网络连接状态
						if (NetworkCompat.isNetworkConnected(context)) {
							Utils.putSubTaskToService(task);
						} else {
							task.setLatestVersion(-1L);
						}

						subTaskDao.insert(task);
					}
				}
			}
		}
		changeTask.setSyncFlag("M");
		// 设置任务为修改
		changeTask.setLatestVersion(0L);

		// 采用兼容层判断网络连接状态
		if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
			Utils.putTaskToService(changeTask);
		} else {
			changeTask.setLatestVersion(-1L);
		}
		
		// The original is written only after the copy and its subtasks, so its cleared repeat code
		// and reminder are stored together with the completed state.
		tasksDao.update(changeTask);
		if (repeatTaskObj != null) {
		    if (repeatTaskObj.getTaskReminderDate() != null && !repeatTaskObj.getTaskReminderDate().isEmpty()) {
		        Intent intent10 = new Intent(Constant.TASK_REMINDER_ACTION);
				AppContextHolder.getContext().sendBroadcast(intent10);
		    }
		} else {
		    if (changeTask.getTaskReminderDate() != null && !changeTask.getTaskReminderDate().isEmpty()) {
		        Intent intent10 = new Intent(Constant.TASK_REMINDER_ACTION);
				AppContextHolder.getContext().sendBroadcast(intent10);
		    }
		}
		// Removed by object, not by index; the list-changed broadcast goes out even when other
		// tasks remain.
		visibleTasks.remove(changeTask);
		boolean isAllFinish = false;
		// An empty list after removal means the last visible task was completed, which is
		// announced with its own broadcast.
		if (visibleTasks.size() == 0) {
			isAllFinish = true;
		}
		if (isAllFinish) {
			Intent intent0 = new Intent(Constant.ALL_TASKS_FINISHED_ACTION);
			context.sendBroadcast(intent0);
		}
		Intent intenttttt0 = new Intent(Constant.TASK_LIST_CHANGED_ACTION);
		context.sendBroadcast(intenttttt0);
	}

    @Override
    public void onReceive(Context context1, Intent intent) {
        // A new process can deliver a click before onUpdate has run, so the shared statics are
        // created here when still missing.
        if (WeekCalendarWidget.context == null) {
			WeekCalendarWidget.context = context1;
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context1);
        }

        // Can be replaced further down by listActionKey, so that list taps go through the chain of
        // action names below.
        String action = intent.getAction();
        // A fresh RemoteViews is built for every broadcast. Only what is set on it before
        // the update call reaches the widget.
        RemoteViews remoteViews = new RemoteViews(context1.getPackageName(), R.layout.week_calendar_widget_layout);
        AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(context1);

        // Update broadcasts come from the buttons (with a WIDGET_CMD), from list rows through the
        // template (with a list extra), or from the system with neither.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            String cmd = intent.getStringExtra(WIDGET_CMD_KEY);
            if ("ADD".equals(cmd)) {
				if (weekDates == null || weekDates.size() < 7) {
					initWeekDates();
				}
				String defaultDate = dateFormat.format(new Date());
				// The new task defaults to the selected day in the visible week, and falls back to
				// today when no valid selection exists.
				if (weekDates != null && !weekDates.isEmpty() && selectedDay >= 1 && selectedDay <= weekDates.size()) {
					defaultDate = weekDates.get(selectedDay - 1);
                }
                Intent addTaskIntent = new Intent();
				addTaskIntent.setClass(context1, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
                addTaskIntent.putExtra("calendar_long_press_date", defaultDate);
                context1.startActivity(addTaskIntent);
                return;
            }
            if ("REFRESH".equals(cmd)) {
				// Only an empty week is reset; otherwise the week on display is reloaded, and the
				// selection keeps its day.
				if (weekDates == null || weekDates.isEmpty()) {
					resetToCurrentWeek(remoteViews);
				}
				loadWeekTasks();
				updateIndicators(remoteViews);
				updateSelectedDay(context1, appWidgetMgr, remoteViews, selectedDay);
				appWidgetMgr.partiallyUpdateAppWidget(appWidgetMgr.getAppWidgetIds(new ComponentName(context1, WeekCalendarWidget.class)), remoteViews);
				notifyListChanged(context1);
				return;
			}
			if ("RIGHT".equals(cmd)) {
				moveToNextWeek(remoteViews);
				loadWeekTasks();
				updateIndicators(remoteViews);
				// Moving to another week selects its Monday.
				updateSelectedDay(context1, appWidgetMgr, remoteViews, 1);
				notifyListChanged(context1);
				return;
			}
			if ("LEFT".equals(cmd)) {
				moveToPreviousWeek(remoteViews);
				loadWeekTasks();
				updateIndicators(remoteViews);
				updateSelectedDay(context1, appWidgetMgr, remoteViews, 1);
				notifyListChanged(context1);
				return;
			}
			if ("TODAY".equals(cmd)) {
				resetToCurrentWeek(remoteViews);
				loadWeekTasks();
				updateIndicators(remoteViews);
				// select today
				if (weekDates == null || weekDates.isEmpty()) initWeekDates();
				String today = dateFormat.format(new Date());
				// Starts at Monday in case today is not among the seven dates.
				int idx = 0;
				for (int i = 0; i < weekDates.size(); i++) {
					if (weekDates.get(i).equals(today)) { idx = i; break; }
				}
				updateSelectedDay(context1, appWidgetMgr, remoteViews, idx + 1);
				notifyListChanged(context1);
				return;
			}
			if ("DAY".equals(cmd)) {
				int d = intent.getIntExtra(DAY_INDEX_KEY, 1);
				// Kept within 1 to 7, so a missing extra or a bad value still selects a real day.
				if (d < 1) d = 1;
				if (d > 7) d = 7;
				if (weekDates == null || weekDates.isEmpty()) {
					resetToCurrentWeek(remoteViews);
				}
				// reload the week's tasks
				loadWeekTasks();
				updateIndicators(remoteViews);
				// delegate day selection to centralized updater
				selectedDay = d;
				updateSelectedDay(context1, appWidgetMgr, remoteViews, selectedDay);
				notifyListChanged(context1);
				return;
			}
			// Update broadcasts without a list extra go to the default handler
			if (TextUtils.isEmpty(intent.getStringExtra(listActionKey))) {
				super.onReceive(context1, intent);
				return;
			}
			// otherwise they are handled as list actions
			action = listActionKey;
		}
		if (action.equals(Constant.WEEK_WIDGET_CURRENT_WEEK_ACTION)) {
			resetToCurrentWeek(remoteViews);
		} else if (action.equals(Constant.WEEK_WIDGET_PREVIOUS_WEEK_ACTION)) {
            moveToPreviousWeek(remoteViews);
			loadWeekTasks();
			updateIndicators(remoteViews);
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 1);
		} else if (action.equals(Constant.WEEK_WIDGET_NEXT_WEEK_ACTION)) {
            moveToNextWeek(remoteViews);
			loadWeekTasks();
			updateIndicators(remoteViews);
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 1);
		} else if (action.equals(Constant.WEEK_WIDGET_ADD_TASK_ACTION)) {
            Intent addTaskIntent = new Intent();
			addTaskIntent.setClass(context1, AddTaskActivity.class);
            addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
			String defaultDate = dateFormat.format(new Date());
			if (weekDates != null && !weekDates.isEmpty() && selectedDay >= 1 && selectedDay <= weekDates.size()) {
				defaultDate = weekDates.get(selectedDay - 1);
			}
			addTaskIntent.putExtra("calendar_long_press_date", defaultDate);
			String dateMessage = "addTaskIntent date " + defaultDate;
			context1.startActivity(addTaskIntent);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY1_ACTION)) {
			// Changes only the selection and list; the tasks and dots are not reloaded.
			selectedDay = 1;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 1);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY2_ACTION)) {
			selectedDay = 2;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 2);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY3_ACTION)) {
			selectedDay = 3;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 3);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY4_ACTION)) {
			selectedDay = 4;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 4);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY5_ACTION)) {
			selectedDay = 5;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 5);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY6_ACTION)) {
			selectedDay = 6;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 6);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_DAY7_ACTION)) {
			selectedDay = 7;
			updateSelectedDay(context1, appWidgetMgr, remoteViews, 7);
			notifyListChanged(context1);
        } else if (action.equals(Constant.WEEK_WIDGET_COMPLETE_TASK_ACTION)) {
            AbLogUtil.e("WIDGET", "................完成任务...............");
            String extra = intent.getStringExtra(listActionKey);
            // Checked here as well so that completeTask only gets strings that can split on "C&".
            if (!TextUtils.isEmpty(extra) && extra.contains("C&")) {
                completeTask(context1,extra); // 直接传递extra字符串
            }
        } else if (action.equals(Constant.WEEK_WIDGET_COLLECT_BOX_ACTION)) {
            Intent addTaskIntent = new Intent();
			addTaskIntent.setClass(context1, AddTaskActivity.class);
            addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource", "collectbox_intent");
            context1.startActivity(addTaskIntent);
        } else if (action.equals(Intent.ACTION_DATE_CHANGED)
                || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			// reset to current week and select today
			resetToCurrentWeek(remoteViews);
			loadWeekTasks();
			updateIndicators(remoteViews);
			if (weekDates == null || weekDates.isEmpty()) initWeekDates();
			String today = dateFormat.format(new Date());
			int idx = 0;
			for (int i = 0; i < weekDates.size(); i++) {
				if (weekDates.get(i).equals(today)) { idx = i; break; }
			}
			updateSelectedDay(context1, appWidgetMgr, remoteViews, idx + 1);
			appWidgetMgr.partiallyUpdateAppWidget(appWidgetMgr.getAppWidgetIds(new ComponentName(context1.getPackageName(), WeekCalendarWidget.class.getName())), remoteViews);
			notifyListChanged(context1);
			// reschedule daily refresh
			scheduleDailyRefresh(context1);
		} else if (action.equals(WEEK_WIDGET_REFRESH_ACTION)) {
			// Daily scheduled refresh
			resetToCurrentWeek(remoteViews);
			loadWeekTasks();
			updateIndicators(remoteViews);
			if (weekDates == null || weekDates.isEmpty()) initWeekDates();
			String today = dateFormat.format(new Date());
			int idx0 = 0;
			for (int j = 0; j < weekDates.size(); j++) {
				if (weekDates.get(j).equals(today)) { idx0 = j; break; }
			}
			updateSelectedDay(context1, appWidgetMgr, remoteViews, idx0 + 1);
			appWidgetMgr.partiallyUpdateAppWidget(appWidgetMgr.getAppWidgetIds(new ComponentName(context1.getPackageName(), WeekCalendarWidget.class.getName())), remoteViews);
			notifyListChanged(context1);
			scheduleDailyRefresh(context1);
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// 重启后重建 0 点的刷新闹钟
			scheduleDailyRefresh(context1);
			// 同时执行一次兜底刷新
			requestRefresh(context1);
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			// After device unlock, refresh
			requestRefresh(context1);
		} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			// Refresh after ringer mode change
			requestRefresh(context1);
		} else if (action.equals(Constant.WEEK_WIDGET_RELOAD_ACTION)) {
			// Reloads tasks for the week on display and keeps the current selection.
			loadWeekTasks();
			updateIndicators(remoteViews);
			appWidgetMgr = AppWidgetManager.getInstance(context1);
			updateSelectedDay(context1, appWidgetMgr, remoteViews, selectedDay);
			appWidgetMgr.partiallyUpdateAppWidget(appWidgetMgr.getAppWidgetIds(new ComponentName(context1.getPackageName(), WeekCalendarWidget.class.getName())), remoteViews);
			notifyListChanged(context1);
		} else if (action.equals(listActionKey)) {
            //handle listview
            String listAction = intent.getStringExtra(listActionKey);
            AbLogUtil.e("WIDGET", "LIST_ACTION received: " + listAction);
            
            if (TextUtils.isEmpty(listAction)) {
                super.onReceive(context1, intent);
                return;   
            }
            
            // The "T&" format is position + "T&" + yyyy/MM/dd. The open tasks for that date are
            // queried afresh, and the position indexes that query's result.
            if (listAction.contains("T&")){
                AbLogUtil.e("WIDGET", "点击任务文本，准备打开编辑页面");
                String[] widgetListExtras = listAction.split("T&");
				QueryBuilder<Tasks> tasksBuilder = MyApplication.getDaoSession(context1).getTasksDao().queryBuilder();
				tasksBuilder.where(TasksDao.Properties.TaskState.eq(false),
						TasksDao.Properties.TaskStartItem.notEq("FT"),
						TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
						TasksDao.Properties.TaskCreateTime.notEq(""),
                        TasksDao.Properties.TaskCreateTime.eq(widgetListExtras[1]));//createtime相同的的在一个列表中
                detailTasks = tasksBuilder.list();
                Intent modifyTaskIntent = new Intent();
				modifyTaskIntent.setClass(context1, AddTaskActivity.class);
                Bundle modifyTaskBundle = new Bundle();
                modifyTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Safely parse position
                int idx = 0;
                // A position that is not a number, or is negative, becomes 0.
                try { idx = Integer.parseInt(widgetListExtras[0]); } catch (Exception ignore) { idx = 0; }
                if (idx < 0) idx = 0;
                if (detailTasks == null || idx >= detailTasks.size()) {
                    AbLogUtil.e("WIDGET", "Invalid position when opening detail: " + idx + ", size=" + (detailTasks == null ? 0 : detailTasks.size()));
                    // Keep UI stable; do not open editor with invalid index
                    return;
                }
                // The task is passed as a Serializable extra under the key AddTaskActivity reads.
                modifyTaskBundle.putSerializable("com.melvovo.app.ser", detailTasks.get(idx));
                modifyTaskIntent.putExtras(modifyTaskBundle);
                modifyTaskIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                context1.startActivity(modifyTaskIntent);
            } else if (listAction.contains("C&")){
                AbLogUtil.e("WIDGET", "点击勾选框，准备完成任务");
                completeTask(context1,listAction); // 直接传递extra字符串
            }
            
        }
        // Runs for every action that reaches here, including the Constant actions handled above.
        super.onReceive(context1, intent);
    }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		this.widgetIds = appWidgetIds;
		// Only a placeholder: resetToCurrentWeek replaces it with a new seven-date list.
		this.weekDates = new ArrayList<>();
		this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		this.calendar = Calendar.getInstance();
		this.dayTaskLists = new ArrayList<>();
        for (int i = 0; i < appWidgetIds.length; i++) {
			// After the loop this holds the last id in appWidgetIds.
			Constant.weekWidgetId = appWidgetIds[i];
            appWidgetId = appWidgetIds[i];
			componentName = new ComponentName(context, WeekCalendarWidget.class);
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.week_calendar_widget_layout);
            Intent serviceIntent = new Intent(context, UpdateWeekCalendarService.class);
			remoteViews.setRemoteAdapter(R.id.widget_list, serviceIntent);
			remoteViews.setEmptyView(R.id.widget_list, R.layout.widget_none_list_data_layout);
            Intent checkboxIntent = new Intent(context, WeekCalendarWidget.class);
            checkboxIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            checkboxIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android 12 a PendingIntent has to declare its mutability. It is made mutable
            // here so that each row's fill-in intent can add its list extra to this template.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent checkboxPendingIntent = PendingIntent.getBroadcast(context, 10, checkboxIntent, flags);
			remoteViews.setPendingIntentTemplate(R.id.widget_list, checkboxPendingIntent);
			WeekCalendarWidget.appWidgetManager = appWidgetManager;
			resetToCurrentWeek(remoteViews);
			loadWeekTasks();
			updateIndicators(remoteViews);
			if (weekDates != null && !weekDates.isEmpty()) {
                // Only the index equal to today's date is selected; in the freshly built current
                // week exactly one matches.
                for (int i2 = 0; i2 < 7; i2++) {
					if (weekDates.get(i2).equals(dateFormat.format(new Date()))) {
						updateSelectedDay(context, appWidgetManager, remoteViews, i2 + 1);
                    }
                }
            }
			bindClickIntents(remoteViews);
			// A full update, unlike the partial updates elsewhere, replaces everything this
			// instance had with the views built in this pass.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
        }
		// Schedule once per day shortly after midnight when widget is present
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			scheduleDailyRefresh(context);
		}
	}

	@Override
	public void onEnabled(Context context) {
	}
}
