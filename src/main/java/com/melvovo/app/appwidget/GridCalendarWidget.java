/*
 * Renders a month grid calendar as a home-screen widget, with toolbar buttons to add a task and to
 * move to the next or previous month. The grid cells come from UpdateGridCalendarService through a
 * remote adapter. Broadcasts drive all behaviour: onUpdate builds the views for each placed id,
 * and onReceive dispatches on the action and a command extra. It can start task activities, shift
 * a static month offset kept in step with the service's own offset, or ask the grid to reload.
 * Helpers read the instance fields context, views and appWidgetId, so those fields must be set
 * before the helpers run. A one-shot exact alarm just after midnight refreshes the header and
 * reschedules itself.
 */
package com.melvovo.app.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.activity.GridTaskListActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * The grid calendar widget's AppWidgetProvider.
 */
public class GridCalendarWidget extends AppWidgetProvider {
    public String text1 = "hello";
    public AppWidgetManager appWidgetManager;
    public RemoteViews views;
    /**
     * Set at the start of onReceive and onUpdate; refreshWidget, refreshHeaderMonth,
     * bindClickIntents and openTaskForDate read this field rather than taking a parameter.
     */
    public Context context;
    /**
     * The id that bindClickIntents puts into the toolbar intents; onUpdate sets it per id inside
     * its loop and refreshWidget sets it from sWidgetId.
     */
    public int appWidgetId;
    public int reservedId;
    public TasksDao tasksDao = null;

    public SimpleDateFormat simpleDateFormat;

    /**
     * -1 means unset; onUpdate stores the id it handled last, and refreshWidget and its delayed
     * runnable fall back to Constant.GRID_CALENDAR_WIDGET_ID while it is still -1.
     */
    public static int sWidgetId = -1;

    /**
     * Key whose values "ADD", "NEXT" and "PREV" are read in onReceive; the toolbar intents all
     * share ACTION_APPWIDGET_UPDATE, so this extra is what separates them from grid item clicks
     * and system updates.
     */
    public static final String EXTRA_WIDGET_CMD = "WIDGET_CMD";

    public static final String ACTION_DAILY_REFRESH = "com.melvovo.app.GRID_WIDGET_DAILY_REFRESH";

    /** Cancel existing daily-refresh alarm (intent must match the one used
     *  when scheduling, including action). */
    private void cancelDailyRefresh(Context context) {
        // The request code 1002, component and action must equal those in scheduleDailyRefresh,
        // because AlarmManager.cancel removes only alarms whose PendingIntent matches.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Intent intent = new Intent(context, GridCalendarWidget.class);
        intent.setAction(ACTION_DAILY_REFRESH);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1002, intent, flags);
        am.cancel(pendingIntent);
    }

    /** Format the month shown after applying the current month offset. */
    private String formatCurrentMonth() {
        // Starts from today and adds monthOffset months; Calendar carries the year, so an offset
        // of -1 in January yields December of the previous year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, monthOffset);
        return new SimpleDateFormat("yyyy年M月").format(cal.getTime());
    }

    public static int getSWidgetId(){
        return sWidgetId;
    }

    /** Set up toolbar button click targets (add/next/prev). Must be called
     *  after views is set. */
    private void bindClickIntents() {
        // 添加任务按钮
        Intent addTaskIntent = new Intent(context, GridCalendarWidget.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        addTaskIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        addTaskIntent.putExtra(EXTRA_WIDGET_CMD, "ADD");
        PendingIntent addPI = PendingIntent.getBroadcast(context, 11, addTaskIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.add_newtask, addPI);

        // 下一个月按钮
        Intent nextIntent = new Intent(context, GridCalendarWidget.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        nextIntent.putExtra(EXTRA_WIDGET_CMD, "NEXT");
        PendingIntent nextPI = PendingIntent.getBroadcast(context, 9, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.next_month, nextPI);

        // 上一个月按钮
        Intent prevIntent = new Intent(context, GridCalendarWidget.class)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        prevIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        prevIntent.putExtra(EXTRA_WIDGET_CMD, "PREV");
        PendingIntent prevPI = PendingIntent.getBroadcast(context, 8, prevIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.prev_month, prevPI);
    }

    public static int setSWidgetId(int sWidgetId) {
        return GridCalendarWidget.sWidgetId = sWidgetId;
    }

    /**
     * Notify every grid calendar widget that its GridView data changed.
     */
    private void notifyGridDataChanged(final Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), GridCalendarWidget.class.getName());
        // Every placed instance of this provider is notified, so each remote adapter reloads its
        // cells for the grid view.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.calendar_gridview);
        }
    }

    /**
     * Refresh only the month header text and repush GridView data.
     * Called after a date change or the daily alarm.
     */
    private void refreshHeaderMonth() {
        // Does nothing when no context has been stored, since every later step needs it.
        if (context == null) {
            return;
        }
        simpleDateFormat = new SimpleDateFormat("yyyy年M月");
        // Header title
        String monthText = formatCurrentMonth();
        // This RemoteViews carries only the title, and partiallyUpdateAppWidget merges it into the
        // existing views instead of replacing them, so the adapter and click intents set earlier
        // stay in place.
        views = new RemoteViews(context.getPackageName(), R.layout.weight_grid_calendar_layout);
        // Set title text
        views.setTextViewText(R.id.current_month, monthText);
        // Push the views to the widget and reload the grid data
        ComponentName me = new ComponentName(context.getPackageName(), GridCalendarWidget.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(me), views);
        // Unlike notifyGridDataChanged, this reloads only the grid of
        // Constant.GRID_CALENDAR_WIDGET_ID.
        appWidgetManager.notifyAppWidgetViewDataChanged(Constant.GRID_CALENDAR_WIDGET_ID, R.id.calendar_gridview);
    }

    /**
     * 重新设置widget
     * @param text1
     */
    private void refreshWidget(final String text1){
        // An unset sWidgetId is replaced by the id kept in Constant before it is copied into
        // appWidgetId for bindClickIntents.
        if(sWidgetId==-1){
            sWidgetId = Constant.GRID_CALENDAR_WIDGET_ID;
        }
        appWidgetId=sWidgetId;
        // A full updateAppWidget replaces the previous views, so the adapter, item template, title
        // and toolbar intents all have to be set again on this fresh object.
        views = new RemoteViews(context.getPackageName(), R.layout.weight_grid_calendar_layout);
        Intent indent = new Intent(context,UpdateGridCalendarService.class);

        views.setRemoteAdapter(R.id.calendar_gridview,indent);

        // Click template for the GridView items
        Intent clickIntent = new Intent(context, GridCalendarWidget.class);
        // Grid cell clicks merge their fill-in extras into this template; onReceive then looks in
        // the merged intent for a serialized task or a date.
        clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later require an explicit mutability flag, and the template must be
        // mutable so fill-in extras can be merged; both branches otherwise make the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags |= PendingIntent.FLAG_MUTABLE;
            PendingIntent clickPI = PendingIntent.getBroadcast(context, 0, clickIntent, pendingFlags);
            views.setPendingIntentTemplate(R.id.calendar_gridview, clickPI);
        } else {
            PendingIntent clickPI = PendingIntent.getBroadcast(context, 0, clickIntent, pendingFlags);
            views.setPendingIntentTemplate(R.id.calendar_gridview, clickPI);
        }
        // 设置头部
        views.setTextViewText(R.id.current_month, text1);

        // 设置标题栏图标按钮
        bindClickIntents();
        ComponentName componentName = new ComponentName(context.getPackageName(), GridCalendarWidget.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName applies these views to every instance of the provider.
        appWidgetManager.updateAppWidget(componentName, views);
        // The runnable runs after this method returns, so it reads this local copy rather than the
        // field.
        final Context widgetContext = context;
        // Rebuild the views shortly after with the year and month shown by the grid service
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String yearstr = UpdateGridCalendarService.viewYear+"年"+UpdateGridCalendarService.viewMonth+"月";

                if (getSWidgetId() == -1) {
                    setSWidgetId(Constant.GRID_CALENDAR_WIDGET_ID);
                }

                RemoteViews views1 = new RemoteViews(widgetContext.getPackageName(),
                        R.layout.weight_grid_calendar_layout);

                Intent indent = new Intent(widgetContext,UpdateGridCalendarService.class);

                views1.setRemoteAdapter(R.id.calendar_gridview,indent);

                Intent clickIntent = new Intent(widgetContext, GridCalendarWidget.class);
                clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getSWidgetId());

                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flags |= PendingIntent.FLAG_MUTABLE;
                }
                PendingIntent pending = PendingIntent.getBroadcast(widgetContext, 0, clickIntent, flags);

                views1.setPendingIntentTemplate(R.id.calendar_gridview, pending);

                // 设置头部

                views1.setTextViewText(R.id.current_month, yearstr);

                // These static setters must run before bindClickIntentsOf, because
                // bindClickIntents reads context, appWidgetId and views from the instance.
                setContext(GridCalendarWidget.this,widgetContext);
                setAppWidgetId(GridCalendarWidget.this,getSWidgetId());
                setViews(GridCalendarWidget.this,views1);
                bindClickIntentsOf(GridCalendarWidget.this);

                ComponentName componentName = new ComponentName(widgetContext.getPackageName(), GridCalendarWidget.class.getName());
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(widgetContext);
                appWidgetManager.updateAppWidget(componentName, views1);
                // After the new views are pushed, every instance's grid is told to reload its
                // data.
                notifyGridChangedOf(GridCalendarWidget.this, widgetContext);
            }
        },150);
    }

    /**
     * Static helpers that assign a field of the given instance and return the value; the delayed
     * runnable in refreshWidget uses them.
     */
    public static RemoteViews setViews(GridCalendarWidget gridCalendarWidget, RemoteViews views1) {
        return gridCalendarWidget.views=views1;
    }

    public static Context setContext(GridCalendarWidget gridCalendarWidget, Context context) {
        return gridCalendarWidget.context = context;
    }

    public static int setAppWidgetId(GridCalendarWidget gridCalendarWidget, int sWidgetId) {
        return gridCalendarWidget.appWidgetId = sWidgetId;
    }

    public static void bindClickIntentsOf(GridCalendarWidget gridCalendarWidget){
        gridCalendarWidget.bindClickIntents();
    }

    public static void notifyGridChangedOf(GridCalendarWidget gridCalendarWidget, Context context1){
        gridCalendarWidget.notifyGridDataChanged(context1);
    }

    /**
     * Months away from the current month that the header shows: NEXT adds 1 and PREV subtracts 1,
     * each together with UpdateGridCalendarService.addMonthOffset, and onUpdate resets it to 0.
     * Being static, it survives across provider instances while the process lives.
     */
    public static int monthOffset;

    /** Schedule an exact alarm to refresh the widget just after the next midnight. */
    private void scheduleDailyRefresh(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // This yields 00:00:01 of today, which has already passed except during the first second
        // after midnight; at 15:30 the check below moves it to 00:00:01 tomorrow.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MILLISECOND, 0);

        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, GridCalendarWidget.class);
        intent.setAction(ACTION_DAILY_REFRESH);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Same request code and action as cancelDailyRefresh; setting an alarm with an equal
        // PendingIntent replaces the earlier one, so repeated calls keep a single pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1002, intent, flags);

        long triggerTime = cal.getTimeInMillis();
        // setExactAndAllowWhileIdle fires even in Doze. From KitKat, plain set may be delayed by
        // batching, so setExact is used there. RTC_WAKEUP follows wall-clock time, which is why
        // time and timezone changes reschedule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }

    }

    /**
     * Open the tasks of the given date: the editor for a single task, the list
     * for several tasks, or a new task when there are none.
     */
    public void openTaskForDate(String dateStr) {
        // Keeps tasks whose state is false and whose create time equals dateStr as a string,
        // excluding start items "FT" and "垃圾箱". dateStr must therefore use the same text format as
        // the stored create time.
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        List<Tasks> myTasks;
        QueryBuilder queryBuilder = tasksDao.queryBuilder();
        queryBuilder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(dateStr),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        myTasks = queryBuilder.list();
        // A null or empty result counts as no tasks and opens the editor for a new task with the
        // date prefilled. NEW_TASK is needed because a receiver's context is not an activity.
        if (myTasks == null || myTasks.isEmpty()) {
            Intent intent = new Intent(context, AddTaskActivity.class);
            intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
            intent.putExtra(Constant.TASK_DATE_EXTRA, dateStr);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (myTasks.size() == 1) {
            Intent intent = new Intent();
            intent.setClass(context, AddTaskActivity.class);
            Bundle bundle = new Bundle();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The single task travels as a Serializable under the same key that onReceive reads
            // for item clicks.
            bundle.putSerializable("com.melvovo.app.ser", (Serializable) myTasks.get(0));
            intent.putExtras(bundle);
            intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, GridTaskListActivity.class);
            intent.putExtra(Constant.GRID_TASK_DATE, dateStr);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Stored first because the helpers called below read the field, not the parameter.
        this.context = context;

        // These cached fields are created lazily and kept for later calls on this instance.
        if (appWidgetManager==null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        if (simpleDateFormat==null) {
            simpleDateFormat = new SimpleDateFormat("yyyy年M月");
        }

        if (tasksDao==null) {
            tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        }

        String action = intent.getAction();
        // This action carries toolbar clicks, grid item clicks and real system updates. They are
        // told apart in turn by command extra, serialized task and date; each handled case
        // returns, so the action checks further down never see these intents.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            String cmd = intent.getStringExtra(EXTRA_WIDGET_CMD);
            AppWidgetManager.getInstance(context);

            if ("ADD".equals(cmd)) {
                Intent newintent = new Intent();
                newintent.setClass(context, AddTaskActivity.class);
                newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newintent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
                context.startActivity(newintent);
                return;
            }
            if ("NEXT".equals(cmd)) {
                // The service offset and the local offset move together, so the grid data and the
                // formatted title refer to the same month. refreshWidget then rebuilds the views
                // and the notify call reloads every grid.
                UpdateGridCalendarService.addMonthOffset(+1);
                monthOffset = monthOffset + 1;
                this.context = context;
                refreshWidget(formatCurrentMonth());
                notifyGridDataChanged(context);
                return;
            }
            if ("PREV".equals(cmd)) {
                UpdateGridCalendarService.addMonthOffset(-1);
                monthOffset = monthOffset - 1;
                this.context = context;
                refreshWidget(formatCurrentMonth());
                notifyGridDataChanged(context);
                return;
            }

            // Handle task click — first check serialized Tasks
            if (intent.hasExtra("com.melvovo.app.ser")) {
                try {
                    Tasks task;
                    // From Android 13 the typed getter is used. Older versions use the untyped
                    // getter, and the instanceof check turns any other type into null. A null task
                    // or a thrown exception falls through to the date check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        task = intent.getSerializableExtra("com.melvovo.app.ser", Tasks.class);
                    } else {
                        Serializable extra = intent.getSerializableExtra("com.melvovo.app.ser");
                        task = extra instanceof Tasks ? (Tasks) extra : null;
                    }
                    if (task != null) {
                        Intent editTaskIntent = new Intent(context, AddTaskActivity.class);
                        editTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        editTaskIntent.putExtra("com.melvovo.app.ser", task);
                        editTaskIntent.putExtra("com.melvovo.app.activity.IntentSource",
                                "com.melvovo.app.task_modify_click_action");
                        context.startActivity(editTaskIntent);
                        return;
                    }
                } catch (Exception e) {
                    // deserialization failed, fall through to date list
                }
            }

            // Fallback: a day cell click carries the date
            String dateStr = intent.getStringExtra(Constant.GRID_TASK_DATE);
            // A missing or empty date means a plain update, which goes to AppWidgetProvider's own
            // handling.
            if (!TextUtils.isEmpty(dateStr)) {
                openTaskForDate(dateStr);
                return;
            }

            super.onReceive(context, intent);
            return;
        }


        // The checks below are separate ifs, not else-ifs, so an action matching none of them
        // still reaches super.onReceive at the end, where AppWidgetProvider dispatches its
        // standard enable, disable and delete actions.
        if (action.equals(Constant.M2)) {
            Constant.p = true;
            Intent intent1 = new Intent();
            intent1.setAction("com.melvovo.app.gridRefresh");
            intent1.putExtra("com.melvovo.app.gridRefresh", false);
            this.context.sendBroadcast(intent1);
        }

        if (action.equals(Constant.N2)) {
            Intent intent1 = new Intent("com.melvovo.app.gridRefresh");
            intent1.putExtra("com.melvovo.app.gridRefresh", true);
            this.context.sendBroadcast(intent1);
        }

        if (action.equals(Constant.GRID_WIDGET_ADD_TASK_ACTION)) {
            Intent newintent = new Intent();
            newintent.setClass(context, AddTaskActivity.class);
            newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newintent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
            context.startActivity(newintent);
        }

        // These data-change actions only reload grid data through notifyGridDataChanged; the views
        // and header are not rebuilt.
        if (action.equals(Constant.GRID_WIDGET_DATA_CHANGED_ACTION)) {
            notifyGridDataChanged(this.context);
        }

        if (action.equals(Constant.ACTION_REFRESH_TIMELINE_CALENDAR)) {
            notifyGridDataChanged(this.context);
        }

        if (action.equals(Constant.ACTION_REFRESH_CALENDAR_WIDGET)
                || action.equals("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT")) {
            notifyGridDataChanged(this.context);
        }

        // A date, clock or timezone change may change the month in the header. The RTC alarm was
        // computed from the old clock, so it is scheduled again.
        if (action.equals("android.intent.action.DATE_CHANGED")
                || action.equals("android.intent.action.TIME_SET")
                || action.equals("android.intent.action.TIMEZONE_CHANGED")) {
            refreshHeaderMonth();
            scheduleDailyRefresh(context);
        }

        // The daily alarm is one-shot; rescheduling here chains it to the following midnight.
        if (action.equals(ACTION_DAILY_REFRESH)) {
            refreshHeaderMonth();
            scheduleDailyRefresh(context);
        }

        // Alarms do not survive a reboot, so the daily refresh is set up again after boot.
        if (action.equals(android.content.Intent.ACTION_BOOT_COMPLETED)) {
            scheduleDailyRefresh(context);
        }

        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // The header here is formatted from new Date() directly, so after monthOffset is reset to
        // 0 it shows the current month.
        this.context = context;

        this.appWidgetManager  = appWidgetManager;

        simpleDateFormat = new SimpleDateFormat("yyyy年M月");
        monthOffset=0;

        // Each id gets its own views. The instance id, sWidgetId and
        // Constant.GRID_CALENDAR_WIDGET_ID are all overwritten per pass, so after the loop they
        // hold the last id. appWidgetId must be set before bindClickIntents reads it.
        for (int i=0; i<appWidgetIds.length; i++) {
            final int appWidgetId1 = appWidgetIds[i];
            this.appWidgetId = appWidgetId1;
            sWidgetId = appWidgetId1;
            Constant.GRID_CALENDAR_WIDGET_ID = appWidgetId1;

            String mes = "appWidgetId------------"+appWidgetId1;

            views = new RemoteViews(context.getPackageName(),
                    R.layout.weight_grid_calendar_layout);
            Intent indent = new Intent(context,UpdateGridCalendarService.class);
            views.setRemoteAdapter(R.id.calendar_gridview,indent);

            // 设置标题栏图标按钮
            bindClickIntents();

            //设置日历title
            if (simpleDateFormat==null) {
                simpleDateFormat = new SimpleDateFormat("yyyy年M月");
            }
            views.setTextViewText(R.id.current_month,simpleDateFormat.format(new Date()));

            // Click template for the GridView items
            Intent intent2 = new Intent(context,GridCalendarWidget.class);
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId1);
            int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                piFlags |= PendingIntent.FLAG_MUTABLE;
            }
            // Request code 0 with this component and action matches the template built in
            // refreshWidget, so both resolve to the same PendingIntent.
            PendingIntent sendpendingintent = PendingIntent.getBroadcast(context, 0,
                    intent2, piFlags);
            views.setPendingIntentTemplate(R.id.calendar_gridview, sendpendingintent);

            // Push updated views to the widget
            appWidgetManager.updateAppWidget(appWidgetId1, views);
        }

        // The alarm is scheduled only when at least one id was updated; scheduling again replaces
        // any earlier alarm.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            scheduleDailyRefresh(context);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Called when the first instance is placed; the midnight alarm starts here as well as from
        // onUpdate.
        scheduleDailyRefresh(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Called when the last instance is removed, so the alarm no longer needs to fire.
        cancelDailyRefresh(context);
    }

}
