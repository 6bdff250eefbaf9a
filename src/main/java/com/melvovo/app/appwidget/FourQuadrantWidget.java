/*
 * Home-screen widget with four quadrant lists that routes every click back to itself as a
 * broadcast. updateWidget builds one RemoteViews per instance. Each list is fed by
 * UpdateFourQuadrantService through a remote adapter, and the refresh and per-quadrant add buttons
 * carry PendingIntents addressed to this provider. onReceive decides from the action and extras
 * whether to open the task editor, mark a task completed, or rebuild every instance and make the
 * list factories reload. filterIndex is static state read from preferences in onUpdate.
 */
package com.melvovo.app.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.AppContextHolder;
import de.greenrobot.dao.AbstractDao;

public class FourQuadrantWidget extends AppWidgetProvider{

	public static final String TAG = "FourQuadrantWidget";
	
	/**
	 * All command intents use ACTION_APPWIDGET_UPDATE and differ only in this extra. onReceive
	 * reads it to choose ADD_TASK, REFRESH or one of the four add-to-quadrant commands.
	 */
	public static final String WIDGET_CMD_KEY = "WIDGET_CMD";
	public static final String ADD_TASK_CMD = "ADD_TASK";
	public static final String REFRESH_CMD = "REFRESH";
	public static final String ADD_Q1_CMD = "ADD_Q1";
	public static final String ADD_Q2_CMD = "ADD_Q2";
	public static final String ADD_Q3_CMD = "ADD_Q3";
	public static final String ADD_Q4_CMD = "ADD_Q4";

	/**
	 * Intents with this action are expected to carry 'action', 'taskKey' or a serialized task; the
	 * template built in bindQuadrantList only adds 'quadrant'.
	 */
	public static final String ITEM_ACTION = "com.melvovo.app.appwidget.FOUR_QUADRANT_ITEM_ACTION";

	public static final String PREFS_NAME = "FourQuadrantWidgetPrefs";
	public static final String FILTER_INDEX_KEY = "filterIndex";
	/**
	 * Loaded in onUpdate, defaulting to 0 when unset. Being static, it lasts only as long as the
	 * process.
	 */
	public static int filterIndex;

	public static PendingIntent getBroadcastIntent(Context context, int requestCode, Intent intent){
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent. From API
		// level S a mutability flag is mandatory, and FLAG_MUTABLE is the one chosen.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_MUTABLE;
		}
		return PendingIntent.getBroadcast(context, requestCode, intent, flags);
	}

	public static void bindQuadrantList(
			Context context,
			RemoteViews views,
			int appWidgetId,
			int listViewId,
			int quadrantIndex){
		Intent serviceIntent = new Intent(context, UpdateFourQuadrantService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		serviceIntent.putExtra("quadrant", quadrantIndex);
		serviceIntent.setData(Uri.parse("fourquad://" + appWidgetId + "/" + quadrantIndex));
		views.setRemoteAdapter(listViewId, serviceIntent);

		Intent templateIntent = new Intent(context, FourQuadrantWidget.class);
		templateIntent.setAction(ITEM_ACTION);
		templateIntent.putExtra("quadrant", quadrantIndex);
		// The template must be mutable so each row's fill-in intent can merge its extras into it.
		int templateFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			templateFlags |= PendingIntent.FLAG_MUTABLE;
		}
		// Request code 200 + quadrantIndex (200 to 203) keeps the four templates separate. With a
		// single code they would collapse into one PendingIntent, and FLAG_UPDATE_CURRENT would
		// overwrite the quadrant extra.
		PendingIntent template = PendingIntent.getBroadcast(
				context,
				200 + quadrantIndex,
				templateIntent,
				templateFlags);
		views.setPendingIntentTemplate(listViewId, template);
	}

	public static void bindCommandClick(
			Context context,
			RemoteViews views,
			int viewId,
			String command,
			int requestCode){
		Intent intent = new Intent(context, FourQuadrantWidget.class);
		// The intent uses ACTION_APPWIDGET_UPDATE but carries no EXTRA_APPWIDGET_IDS, so
		// AppWidgetProvider.onReceive does not call onUpdate for it. Only the command branch in
		// onReceive handles it.
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(WIDGET_CMD_KEY, command);
		// Callers must give each command its own requestCode; otherwise intents differing only in
		// the command extra would resolve to the same PendingIntent.
		views.setOnClickPendingIntent(viewId, getBroadcastIntent(context, requestCode, intent));
	}

	private void openAddTask(Context context, int quadrant){
		Intent intent = new Intent(context, AddTaskActivity.class);
		// NEW_TASK is required to start an activity from a receiver context. The editor gets the
		// quadrant index (0 to 3) and today's date formatted as yyyy/MM/dd.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
		intent.putExtra(Constant.TASK_QUADRANT_EXTRA, quadrant);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		intent.putExtra(Constant.TASK_DATE_EXTRA, sdf.format(new Date()));
		context.startActivity(intent);
	}

	private void completeTask(Context context, long taskKey){
		try {
			AbstractDao tasksManagerDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
			// Looks the task up by TaskKey. If nothing matches, unique() yields null and the
			// method returns with no change.
			Tasks task = (Tasks) tasksManagerDao.queryBuilder().where(TasksDao.Properties.TaskKey.eq(taskKey)).unique();
			if (task == null){
				return;
			}
			task.setTaskState(true);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			task.setTaskCompletedTime(sdf.format(new Date()));
			// The record is flagged "M". latestVersion ends as 0 when online, after
			// Utils.putTaskToService is called, and as -1 when offline. The local update happens
			// in both cases.
			task.setSyncFlag("M");
			task.setLatestVersion(0L);
			if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
				Utils.putTaskToService(task);
			} else {
				task.setLatestVersion(-1L);
			}
			tasksManagerDao.update(task);
			// onReceive refreshes all widgets on two of these actions if they reach this provider.
			// The empty catch means an exception earlier in the method skips every broadcast.
			context.sendBroadcast(new Intent(Constant.TASK_CHANGED_ACTION));
			context.sendBroadcast(new Intent(Constant.TASK_STATE_CHANGED_ACTION));
			context.sendBroadcast(new Intent(Constant.WIDGET_DATA_CHANGED_ACTION));
			context.sendBroadcast(new Intent(Constant.TASK_DATA_REFRESH_ACTION));
		} catch (Exception e) {
		}
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId){
		// All click bindings and list adapters go into this one RemoteViews, which updateAppWidget
		// applies to the instance in a single call.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_four_quadrant_layout);

		views.setTextViewText(R.id.widget_title, "四象限-今天");

		Intent refreshIntent = new Intent(context, FourQuadrantWidget.class);
		refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		refreshIntent.putExtra(WIDGET_CMD_KEY, REFRESH_CMD);
		// The filter button sends REFRESH_CMD with request code 101, which stays distinct from the
		// add buttons' codes 110 to 113.
		views.setOnClickPendingIntent(R.id.widget_filter_btn, getBroadcastIntent(context, 101, refreshIntent));

		bindQuadrantList(context, views, appWidgetId, R.id.quadrant1_list, 0);
		bindQuadrantList(context, views, appWidgetId, R.id.quadrant2_list, 1);
		bindQuadrantList(context, views, appWidgetId, R.id.quadrant3_list, 2);
		bindQuadrantList(context, views, appWidgetId, R.id.quadrant4_list, 3);

		bindCommandClick(context, views, R.id.quadrant1_add, ADD_Q1_CMD, 110);
		bindCommandClick(context, views, R.id.quadrant2_add, ADD_Q2_CMD, 111);
		bindCommandClick(context, views, R.id.quadrant3_add, ADD_Q3_CMD, 112);
		bindCommandClick(context, views, R.id.quadrant4_add, ADD_Q4_CMD, 113);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	private void refreshAllWidgets(Context context){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName widget = new ComponentName(context, FourQuadrantWidget.class);
		// Rebuilding the views does not reload list rows. notifyAppWidgetViewDataChanged on each
		// of the four lists makes their factories fetch data again. With no placed instances the
		// id array is empty and nothing happens.
		int[] widgetIds = appWidgetManager.getAppWidgetIds(widget);
		for (int id : widgetIds) {
			updateWidget(context, appWidgetManager, id);
			appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.quadrant1_list);
			appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.quadrant2_list);
			appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.quadrant3_list);
			appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.quadrant4_list);
		}
	}

	/**
	 * 当widget被初次添加或者需要更新时调用该方法
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 加载配置
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Read before the loop, so every instance redrawn in this pass sees the stored value.
		filterIndex = prefs.getInt(FILTER_INDEX_KEY, 0);
		// 遍历更新所有添加的 Widget
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * 处理Widget收到的广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass handles standard widget actions but ignores command intents without
		// widget ids, so the checks below handle those.
		super.onReceive(context, intent);
		String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			String cmd = intent.getStringExtra(WIDGET_CMD_KEY);

			if(ADD_TASK_CMD.equals(cmd)){
				Intent addIntent = new Intent(context, AddTaskActivity.class);
				addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				addIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
				context.startActivity(addIntent);
				return;
			}

			if(REFRESH_CMD.equals(cmd)){
				refreshAllWidgets(context);
				return;
			}

			if(ADD_Q1_CMD.equals(cmd) || ADD_Q2_CMD.equals(cmd)
					|| ADD_Q3_CMD.equals(cmd) || ADD_Q4_CMD.equals(cmd)){
				// Maps the command to a quadrant index, e.g. ADD_Q3 gives 2; the outer test admits
				// only the four commands.
				int quadrant = 0;
				if(ADD_Q1_CMD.equals(cmd)){
					quadrant = 0;
				}
				else if(ADD_Q2_CMD.equals(cmd)){
					quadrant = 1;
				}
				else if(ADD_Q3_CMD.equals(cmd)){
					quadrant = 2;
				}
				else if(ADD_Q4_CMD.equals(cmd)){
					quadrant = 3;
				}
				openAddTask(context, quadrant);
				return;
			}
		}

		if(ITEM_ACTION.equals(action)){
			String itemAction = intent.getStringExtra("action");
			// -1 marks a missing key, so a 'complete' request needs both the action string and a
			// real key.
			long taskKey = intent.getLongExtra("taskKey", -1L);

			if("complete".equals(itemAction) && taskKey != -1L){
				completeTask(context, taskKey);
				refreshAllWidgets(context);
				return;
			}

			// For any other item click the serialized task is tried first. A missing extra, or one
			// of another type (ClassCastException), leaves task null and falls back to a lookup by
			// key.
			Tasks task = null;
			try {
				task = (Tasks) intent.getSerializableExtra("com.melvovo.app.ser");
			} catch (Exception e) {
			}

			if (task == null) {
				taskKey = intent.getLongExtra("taskKey", -1L);
				if (taskKey != -1L) {
					try {
						task = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao()
								.queryBuilder().where(TasksDao.Properties.TaskKey.eq(taskKey)).unique();
					} catch (Exception e) {
					}
				}
			}

			Intent addIntent = new Intent(context, AddTaskActivity.class);
			addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With a task the editor opens in modify mode. If neither extra yields one, it opens
			// as a new-task form.
			if (task != null) {
				addIntent.putExtra("com.melvovo.app.ser", task);
				addIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
			} else {
				addIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
			}
			context.startActivity(addIntent);
			return;
		}

		// These app broadcasts trigger a full refresh of every instance; any other action is left
		// to the superclass call at the top.
		if (Constant.WIDGET_DATA_CHANGED_ACTION.equals(action)
				|| Constant.TASK_DATA_REFRESH_ACTION.equals(action)
				|| Constant.WIDGET_REFRESH_ACTION.equals(action)) {
			refreshAllWidgets(context);
			return;
		}
	}
}
