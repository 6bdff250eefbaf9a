/*
 * Runs a home-screen widget that lists tasks under one of nine filters and lets the user open, add
 * or complete tasks from it. The chosen filter lives in the static currentFilter (0 all, 1 inbox,
 * 2 today, 3 tomorrow, 4 schedule, 5 next week, 6 project, 7 scene, 8 future-maybe), because
 * instance fields are reset on every onReceive. Title-button broadcasts set that filter and call
 * notifyAppWidgetViewDataChanged so the list rebuilds its rows. A list click arrives as
 * listItemAction with a tag such as "ll3" or "checkBox3". The handler reloads the current filter's
 * tasks from greenDAO and either opens the editor for that row or marks it completed through
 * updateTaskStatus, which may also spawn the next repeat of the task.
 */
package com.melvovo.app.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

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
import java.util.List;

import app.core.AppContextHolder;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Implementation of App Widget functionality.
 */
public class TaskListWidget extends AppWidgetProvider {
    /**
     * Rebuilt on each showWidgetTitle and refreshWidget call and used only for partial updates, so
     * it never holds the full widget binding.
     */
    public RemoteViews remoteViews;
    /**
     * Set from the DAO session at the top of each onReceive; the load methods depend on it being
     * set first.
     */
    public TasksDao tasksDao;
    /**
     * Set by onUpdate and onReceive; updateTaskStatus uses it for one network check, so it must be
     * assigned before completing a task.
     */
    public Context context;
    /**
     * Static so the filter survives between broadcasts; -1 until the first onUpdate sets it to 0
     * (all). Each filter action overwrites it, and the add-task and list-click branches choose
     * their behaviour from it.
     */
    public static Integer currentFilter = -1;
    /**
     * Points at whichever filter list the checkbox branch just loaded, so updateTaskStatus indexes
     * and removes from the same rows.
     */
    public static List<Tasks> currentTasks;
    /**
     * The per-filter lists are replaced with empty lists on every onReceive and filled only by
     * their matching load method.
     */
    public List<Tasks> todayTasks;
    public List<Tasks> tomorrowTasks;
    public List<Tasks> calendarTasks;
    public List<Tasks> inboxTasks;
    public List<Tasks> nextWeekTasks;
    public List<Tasks> allTasks;
    public List<Tasks> projectTasks;
    public List<Tasks> sceneTasks;
    public List<Tasks> futureMaybeTasks;
    /**
     * Static because the project or scene is chosen in one broadcast but is needed by later
     * add-task and list-click broadcasts.
     */
    public static String projectName, sceneName;
    /**
     * Stored as strings from the intent extras and parsed with Long.valueOf when a project or
     * scene list is reloaded; a null or non-numeric key makes that parse throw
     * NumberFormatException.
     */
    public static String projectKey, sceneKey;
    
    /**
     * onReceive compares incoming actions against these strings with equals, so senders must use
     * exactly the same values.
     */
    public String addNewTaskAction = "com.melvovo.app.appwidget.DETAIL_ADD_NEW_TASK";
    public String listItemAction = "com.melvovo.app.appwidget.LIST_ITEM_ACTION";
    
    /**
     * Filter actions, one per widget title choice; each sets currentFilter to a fixed number and
     * shows a matching title.
     */
    public String collectionBoxAction = "com.melvovo.app.appwidget.COLLECTION_BOX";
    public String allTaskAction = "com.melvovo.app.appwidget.ALL_TASK";
    public String todayTaskAction = "com.melvovo.app.appwidget.TODAY_TASK";
    public String tomorrowTaskAction = "com.melvovo.app.appwidget.TOMORROW_TASK";
    public String thisWeekTaskAction = "com.melvovo.app.appwidget.THIS_WEEK_TASK";
    public String calendarAction = "com.melvovo.app.appwidget.CALENDAR";
    public String projectTaskAction = "com.melvovo.app.appwidget.PROJECT_TASK";
    public String sceneTaskAction = "com.melvovo.app.appwidget.SCENE_TASK";
    public String futureMaybeAction = "com.melvovo.app.appwidget.FUTURE_MAYBE_ACTION";
    
    /**
     * Used by updateTaskStatus to copy subtasks onto a newly spawned repeat task.
     */
    public SubTaskDao  subTaskDao;

	/**
	 * Builds the DAO from the process-wide context in AppContextHolder, not from a broadcast
	 * context, so it can run before any callback has supplied one.
	 */
	public TaskListWidget() {
		super();
	    this.subTaskDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getSubTaskDao();
	}

	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Kept so updateTaskStatus can reach a context later within the same instance.
        this.context = context;
        //默认为所有
        currentFilter = 0;
        // Each widget instance gets the same bindings; Constant.TASK_LIST_WIDGET_ID ends up
        // holding the last id in the array, and later data-change notifications target only that
        // id.
        for (int appWidgetId : appWidgetIds) {
            Constant.TASK_LIST_WIDGET_ID = appWidgetId;
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_detail_list);

            //添加任务按钮事件
            Intent intent = new Intent().setAction(addNewTaskAction);
            // The add button sends a broadcast back to this receiver, where onReceive picks the
            // AddTaskActivity source from currentFilter.
            remoteViews.setOnClickPendingIntent(R.id.detail_add_new_task,PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            
            //点击btn刷新列表
            Intent clickIntent=new Intent(TaskListWidget.this.context,UpdateTaskListService.class);
            // Tapping this button starts UpdateTaskListService directly instead of going through
            // onReceive.
            PendingIntent pendingIntent=PendingIntent.getService(TaskListWidget.this.context, 0, clickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.detail_check_detail_btn, pendingIntent);

            //配置远程适配器UpdateTaskListService
            Intent serviceIntent = new Intent(context, UpdateTaskListService.class);
            // The list rows come from UpdateTaskListService as a remote adapter; this class only
            // tells it when to reload.
            remoteViews.setRemoteAdapter(R.id.detail_listview, serviceIntent);

            //当ListView无数据时，显示空View
            remoteViews.setEmptyView(R.id.detail_listview, R.layout.widget_none_list_data_layout);

            //模板
            Intent listItemIntent = new Intent();
            // Template for row clicks; each row's fill-in intent adds the tag string under the
            // extra named by listItemAction, which onReceive reads back.
            listItemIntent.setAction(listItemAction);
            listItemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
            // Request code 1 keeps this PendingIntent apart from the add-button one (code 0), and
            // FLAG_UPDATE_CURRENT replaces the widget-id extra when the widget is updated again.
            PendingIntent pendingIntentTemplate = PendingIntent.getBroadcast(context, 1, listItemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.detail_listview, pendingIntentTemplate);
            // Full update first, then the data-change notice makes the remote adapter fetch rows
            // for the filter that was just reset to all.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            appWidgetManager.notifyAppWidgetViewDataChanged(Constant.TASK_LIST_WIDGET_ID, R.id.detail_listview);
        }
        // The base onUpdate has no logic of its own; all binding happens in the loop above.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The base class routes standard widget broadcasts such as APPWIDGET_UPDATE to onUpdate
        // before the custom actions below are checked.
        super.onReceive(context, intent);
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        // Every list starts empty on each broadcast, so a handler must call the matching load
        // method before indexing into a list.
        currentTasks = new ArrayList<>();
        todayTasks = new ArrayList<>();
        tomorrowTasks = new ArrayList<>();
        calendarTasks = new ArrayList<>();
        inboxTasks = new ArrayList<>();
        nextWeekTasks = new ArrayList<>();
        allTasks = new ArrayList<>();
        projectTasks = new ArrayList<>();
        sceneTasks = new ArrayList<>();
        futureMaybeTasks = new ArrayList<>();
        // Custom actions are matched in turn; an action that matches none of these strings leaves
        // the widget unchanged.
        if (intent.getAction().equals(addNewTaskAction)) {
            //判断当前是哪个页面
            if (currentFilter == 2 || currentFilter == 3 || currentFilter ==0 || currentFilter == 5) {
                //跳到添加任务页面 并且设置日期
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                // Filters 0, 2, 3 and 5 pass today's date in yyyy/MM/dd form, the same format the
                // queries below compare against TaskCreateTime.
                String dateTime = df.format(new Date());
                Intent addTaskIntent = new Intent();
                addTaskIntent.setClass(context, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The IntentSource extra tells AddTaskActivity which kind of entry point opened
                // it; here it reuses the calendar long-press path so the date extra is honoured.
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource","calendar_long_press_intent");
                addTaskIntent.putExtra("calendar_long_press_date",dateTime);
                context.startActivity(addTaskIntent);
            }else if (currentFilter == 1) {
                Intent addTaskIntent = new Intent();
                addTaskIntent.setClass(context, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Inbox adds carry no date, only their own source tag.
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource","collectbox_intent");
                context.startActivity(addTaskIntent);
            }else if (currentFilter == 4) {
                Intent addTaskIntent = new Intent();
                addTaskIntent.setClass(context, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource","title_schedule_intent");
                context.startActivity(addTaskIntent);
            }else if (currentFilter == 8) {
                Intent addTaskIntent = new Intent();
                addTaskIntent.setClass(context, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource","title_future_intent");
                context.startActivity(addTaskIntent);
            }else if (currentFilter == 6) {
                Intent addTaskIntent = new Intent();
                addTaskIntent.setClass(context, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource","com.melvovo.app.add_new_task_click_action");
                // Project and scene adds pass the name stored when that filter was chosen; if the
                // filter was never chosen the name is null.
                addTaskIntent.putExtra(Constant.PROJECT_NAME_EXTRA,projectName);
                context.startActivity(addTaskIntent);
            }else if (currentFilter == 7) {
                Intent addTaskIntent = new Intent();
                addTaskIntent.setClass(context, AddTaskActivity.class);
                addTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                addTaskIntent.putExtra("com.melvovo.app.activity.IntentSource","com.melvovo.app.add_new_task_click_action");
                addTaskIntent.putExtra(Constant.SCENE_NAME_EXTRA,sceneName);
                context.startActivity(addTaskIntent);
            }
            // Runs after every add-task press, whichever branch was taken and even when no
            // activity was started.
            refreshWidget(context);
        }else if (intent.getAction().equals(collectionBoxAction)) {
            // Each filter branch sets the number the list-click switch and add-task branch read,
            // then shows a fixed title for it.
            currentFilter = 1;
            showWidgetTitle("收集箱",context);
        }else if (intent.getAction().equals(todayTaskAction)) {
            currentFilter = 2;
            showWidgetTitle("今天",context);
        }else if (intent.getAction().equals(tomorrowTaskAction)) {
            currentFilter = 3;
            showWidgetTitle("明天",context);
        }else if (intent.getAction().equals(allTaskAction)) {
            currentFilter = 0;
            showWidgetTitle("所有",context);
        }else if (intent.getAction().equals(calendarAction)) {
            currentFilter = 4;
            showWidgetTitle("日程表",context);
        }else if (intent.getAction().equals(thisWeekTaskAction)) {
            currentFilter = 5;
            showWidgetTitle("未来一周",context);
        }else if (intent.getAction().equals(projectTaskAction)) {
            // The project name and key arrive as string extras; the key is parsed to a long only
            // when the project's rows are reloaded.
            projectName = intent.getStringExtra("projectName");
            projectKey = intent.getStringExtra("projectKey");
            currentFilter = 6;
            showWidgetTitle(projectName,context);
        }else if (intent.getAction().equals(sceneTaskAction)) {
            sceneName = intent.getStringExtra("sceneName");
            sceneKey = intent.getStringExtra("sceneKey");
            currentFilter = 7;
            showWidgetTitle(sceneName,context);
        }else if (intent.getAction().equals(Constant.WIDGET_REFRESH_ACTION)) {
            // A plain refresh request only asks the list to reload; it does not change the filter
            // or title.
            refreshWidget(context);
        }else if (intent.getAction().equals(futureMaybeAction)) {
            currentFilter = 8;
            showWidgetTitle("将来也许",context);
        }else if (intent.getAction().equals(listItemAction)) {
            // The tag is read from the extra whose key is the action string itself; "ll<n>" means
            // the row body was tapped and "checkBox<n>" means its checkbox.
            String listItmeTag = intent.getStringExtra(listItemAction);
            // "ll" is checked first; "checkBox" contains no "ll", so the two tag forms never
            // overlap. Example: "ll4" becomes position 4 after the prefix is stripped.
            if (listItmeTag.contains("ll")) {
                //item被点击
                int position = Integer.valueOf(listItmeTag.replace("ll",""));
                // The position only points at the right task if the query below returns rows in
                // the same order the adapter showed them; a shorter result makes get throw
                // IndexOutOfBoundsException.
                switch (currentFilter) {
                    case 0://所有页面
                        loadAllTasks();
                        openTaskEditor(context,allTasks.get(position));
                        break;
                    case 1://收集箱
                        loadInboxTasks();
                        openTaskEditor(context,inboxTasks.get(position));
                        break;
                    case 2://今天
                        loadTodayTasks();
                        openTaskEditor(context,todayTasks.get(position));
                        break;
                    case 3://明天
                        loadTomorrowTasks();
                        openTaskEditor(context,tomorrowTasks.get(position));
                        break;
                    case 4://日程
                        loadCalendarTasks();
                        openTaskEditor(context,calendarTasks.get(position));
                        break;
                    case 5://本周
                        loadNextWeekTasks();
                        openTaskEditor(context,nextWeekTasks.get(position));
                        break;
                    case 6://项目
                        // projectKey was stored as a string when the project filter was chosen, so
                        // it is parsed here before querying.
                        loadProjectTasks(Long.valueOf(projectKey));
                        openTaskEditor(context,projectTasks.get(position));
                        break;
                    case 7://场景
                        loadSceneTasks(Long.valueOf(sceneKey));
                        openTaskEditor(context,sceneTasks.get(position));
                        break;
                    case 8://将来也许
                        loadFutureMaybeTasks();
                        openTaskEditor(context,futureMaybeTasks.get(position));
                        break;
                }
            }else if (listItmeTag.contains("checkBox")) {
                // Example: "checkBox12" strips to "12", the row index within the freshly reloaded
                // filter list.
                int position = Integer.valueOf(listItmeTag.replace("checkBox",""));
                switch (currentFilter) {
                    case 0://所有页面
                        loadAllTasks();
                        // currentTasks was replaced with a new empty list at the top of onReceive,
                        // so it is empty here and the clear call does nothing.
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        // Aliasing the loaded list lets updateTaskStatus read and remove the task
                        // by the same position.
                        currentTasks = allTasks;
                        // finishTask uses only the position; the string and numeric ids it
                        // receives are not read.
                        finishTask(context,String.valueOf(allTasks.get(position).getId()),allTasks.get(position).getId(),position);
                        break;
                    case 1://收集箱
                        loadInboxTasks();
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = inboxTasks;
                        finishTask(context,String.valueOf(inboxTasks.get(position).getId()),inboxTasks.get(position).getId(),position);
                        break;
                    case 2://今天
                        loadTodayTasks();
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = todayTasks;
                        finishTask(context,String.valueOf(todayTasks.get(position).getId()),todayTasks.get(position).getId(),position);
                        break;
                    case 3://明天
                        loadTomorrowTasks();
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = tomorrowTasks;
                        finishTask(context,String.valueOf(tomorrowTasks.get(position).getId()),tomorrowTasks.get(position).getId(),position);
                        break;
                    case 4://日程
                        loadCalendarTasks();
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = calendarTasks;
                        finishTask(context,String.valueOf(calendarTasks.get(position).getId()),calendarTasks.get(position).getId(),position);
                        break;
                    case 5://本周
                        loadNextWeekTasks();
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = nextWeekTasks;
                        finishTask(context,String.valueOf(nextWeekTasks.get(position).getId()),nextWeekTasks.get(position).getId(),position);
                        break;
                    case 6://项目
                        loadProjectTasks(Long.valueOf(projectKey));
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = projectTasks;
                        finishTask(context,String.valueOf(projectTasks.get(position).getId()),projectTasks.get(position).getId(),position);
                        break;
                    case 7://场景
                        loadSceneTasks(Long.valueOf(sceneKey));
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = sceneTasks;
                        finishTask(context,String.valueOf(sceneTasks.get(position).getId()),sceneTasks.get(position).getId(),position);
                        break;
                    case 8://将来也许
                        loadFutureMaybeTasks();
                        if (currentTasks.size() != 0) {
                            currentTasks.clear();
                        }
                        currentTasks = futureMaybeTasks;
                        finishTask(context,String.valueOf(futureMaybeTasks.get(position).getId()),futureMaybeTasks.get(position).getId(),position);
                        break;
                }
            }
            // Reloads the list after either kind of row click so a completed task disappears from
            // the widget.
            refreshWidget(context);
        }
    }

    /**
     * 跳到任务修改页面
     * @param context
     * @param tasks
     */
    private void openTaskEditor(Context context,Tasks tasks) {
        // Opens AddTaskActivity in edit mode: the task is passed as a Serializable under
        // "com.melvovo.app.ser" together with the modify IntentSource. FLAG_ACTIVITY_NEW_TASK is
        // needed because a broadcast context has no activity task to start into.
        Intent intentModify = new Intent();
        intentModify.setClass(context, AddTaskActivity.class);
        Bundle bundle = new Bundle();
        intentModify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putSerializable("com.melvovo.app.ser", tasks);
        intentModify.putExtras(bundle);
        intentModify.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
        context.startActivity(intentModify);
    }

    private void loadFutureMaybeTasks() {
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // Multiple where conditions are ANDed by greenDAO; every list query excludes the "FT" and
        // trash start items, and most also require TaskState false, meaning not yet completed.
        qb.where(TasksDao.Properties.TaskStartItem.eq("将来也许"),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        futureMaybeTasks = qb.list();
    }

    /**
     * Marks the task completed by passing the "已完成" tab name as its new start item, then
     * broadcasts refreshes for the task list, the counts and the task view.
     */
    private void finishTask(Context context, String taskItem,long taskId,int position) {
        updateTaskStatus("已完成", position, context);
        //发送广播,刷新界面
        context.sendBroadcast(new Intent(Constant.TASK_LIST_REFRESH_ACTION));
        context.sendBroadcast(new Intent(Constant.TASK_COUNT_REFRESH_ACTION));
        context.sendBroadcast(new Intent(Constant.TASK_VIEW_REFRESH_ACTION));
    }
    
    private void loadAllTasks() {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        String dateString = simpleDateFormat.format(date);
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // The "all" list has no date limit: it takes unfinished, non-trash tasks whose
        // TaskCreateTime is not empty.
        qb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        allTasks = qb.list();
    }

    private void loadInboxTasks() {
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // The inbox also requires an empty TaskCompletedTime, not only TaskState false.
        qb.where(TasksDao.Properties.TaskStartItem.eq("收集箱"),TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCompletedTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        inboxTasks = qb.list();
    }
    
    private void loadProjectTasks(long currentProjectKey) {
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // Project rows are matched by numeric ProjectKey among unfinished, non-trash tasks.
        qb.where(TasksDao.Properties.ProjectKey.eq(currentProjectKey),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        projectTasks = qb.list();
    }

    private void loadSceneTasks(long currentSceneKey) {
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // The scene query has no TaskState condition, so finished tasks in the scene are listed
        // too; rows with SyncFlag "D" are left out.
        qb.where(TasksDao.Properties.SceneKey.eq(currentSceneKey),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),TasksDao.Properties.SyncFlag.notEq("D"));
        sceneTasks = qb.list();
    }
    
    private void loadNextWeekTasks() {
        // TaskCreateTime is compared as a yyyy/MM/dd string; zero-padded fields make string order
        // match date order, so ge and le work as a date range.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        // Date normalizes overflow: on the 28th of a 30-day month, 28+6 = 34 rolls to the 4th of
        // the next month.
        date.setDate(date.getDate() + 6);
        //本周结束
        String thisWeekTasksEndDate = simpleDateFormat.format(date);
        //本周开始
        date = new Date();
        // A fresh Date is needed because the first one was moved forward six days; the range is
        // today through today+6, both ends inclusive.
        String thisWeekTasksStartDate = simpleDateFormat.format(date);
        
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        qb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.ge(thisWeekTasksStartDate),
                TasksDao.Properties.TaskCreateTime.le(thisWeekTasksEndDate),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        nextWeekTasks = qb.list();
    }

    private void loadCalendarTasks() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        // Finds this week's Monday and then moves one week ahead; the schedule list holds tasks
        // dated on or after next Monday.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Date theDate=calendar.getTime();
        //这周的星期一
        if (theDate.getDay()==0){
           // getDay returns 0 for Sunday, and Monday is six days back from a Sunday.
           calendar.add(Calendar.DAY_OF_MONTH, -6);
        }else{
           // For Monday to Saturday (1 to 6) the offset is 1 - day; Wednesday (3) moves back 2
           // days to Monday.
           calendar.add(Calendar.DAY_OF_MONTH, -theDate.getDay() + 1);
        }
        // One week after this Monday gives next Monday, the lower bound of the schedule query.
        calendar.add(Calendar.WEEK_OF_YEAR, +1);
        //下周的周一
        Date nextWeekMonday = calendar.getTime();
        String nextWeekDateStr = simpleDateFormat.format(nextWeekMonday);
        //计划
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // Only a lower date bound is used, so every dated, unfinished, non-trash task from next
        // Monday onward is included.
        qb.where( TasksDao.Properties.TaskState.eq(false),TasksDao.Properties.TaskCreateTime.ge(nextWeekDateStr), TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        calendarTasks = qb.list();
    }

    private void loadTomorrowTasks() {
        SimpleDateFormat simpleDateFormat;
        Date date;
        simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        date = new Date();
        // Moving one day forward rolls over month and year ends because Date normalizes the day
        // field.
        date.setDate(date.getDate() + 1);
        String dateString = simpleDateFormat.format(date);
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // Tomorrow's list is an exact string match on TaskCreateTime, so it relies on the stored
        // yyyy/MM/dd format.
        qb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(dateString),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        tomorrowTasks = qb.list();
    }

    private void loadTodayTasks() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        // Today's list matches TaskCreateTime exactly against today's yyyy/MM/dd string.
        String dateString = simpleDateFormat.format(date);
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        qb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(dateString),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        todayTasks = qb.list();
    }
    
    private void showWidgetTitle(String str,Context context) {
      // A partial update changes only the title and keeps the click bindings and adapter set in
      // onUpdate.
      remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_detail_list);
      remoteViews.setTextViewText(R.id.tv_title, str);
      ComponentName componentName = new ComponentName(context.getPackageName(), TaskListWidget.class.getName());
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      // The title goes to every instance of this widget class, found through its ComponentName.
      appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
      // The data-change notice reaches only the widget id stored in Constant.TASK_LIST_WIDGET_ID,
      // prompting its adapter to rebuild rows for the new filter.
      appWidgetManager.notifyAppWidgetViewDataChanged(Constant.TASK_LIST_WIDGET_ID, R.id.detail_listview);
    }

    /**
     * 刷新widget
     */
    public void refreshWidget(Context context) {
            // These RemoteViews carry no changes, so the partial update leaves every view as it
            // is; the refresh comes from the notification below.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_detail_list);
        ComponentName componentName = new ComponentName(context.getPackageName(), TaskListWidget.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        // Asks the remote adapter of the stored widget id to reload its rows, which picks up
        // added, edited or completed tasks.
        appWidgetManager.notifyAppWidgetViewDataChanged(Constant.TASK_LIST_WIDGET_ID, R.id.detail_listview);
    }


    /**
     * 动态更新任务状态
     *
     * @param currentTab
     * @param position
     * @param context
     */
    public void updateTaskStatus(String currentTab, int position, Context context) {
    	//判断input的合法性
    	if (currentTab == null) {
    		// A null tab name leaves the task unchanged.
    		return;
    	}
    	
    	// Negative positions and positions above the list size are rejected with a toast before
    	// currentTasks is indexed.
    	if (currentTasks.size() < position || position < 0) {
    		AbToastUtil.showToast(context, "指针越界");
    		return;
    	}
    	
        // A fresh DAO from the given context; this local shadows the tasksDao field for the rest
        // of the method.
        AbstractDao tasksDao = MyApplication.getDaoSession(context).getTasksDao();
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    	
    	// 任务完成,播放提示音
    	if (Utils.isTaskOptVoiceOpened()) {
    		Utils.playTaskCompetedSound(context);
    	}        
        // The task is taken from currentTasks, so callers must point currentTasks at the loaded
        // list first, as the checkbox branch does.
        Tasks task = currentTasks.get(position);
        task.setTaskState(true);
        task.setTaskStartItem(currentTab);
        // The completion date uses the same yyyy/MM/dd format the list queries compare against.
        task.setTaskCompletedTime(simpleDateFormat.format(new Date()));
        Tasks repeatTask = null;
		// A non-blank repeat code means completing this task should create its next occurrence.
		if (task.getTaskRepeatDate() !=null && !task.getTaskRepeatDate().trim().isEmpty()) {
			Date lastDateTime = null;
			// The first candidate date is computed from the task's own date and its repeat code.
			String repeatData = Utils.getTaskRepeatDateByCode(task.getTaskCreateTime(),task.getTaskRepeatDate());
			// The result is fed back until it is later than today or null, so the new copy is
			// never dated today or earlier; a null result ends the series and no copy is made.
			while(repeatData != null && repeatData.compareTo(simpleDateFormat.format(new Date()))<=0){
				repeatData = Utils.getTaskRepeatDateByCode(repeatData,task.getTaskRepeatDate());
			}
		   // The copy takes the name, description, labels, time, value, project, scene and repeat
		   // code of the original, with counters, remaining time and completion cleared.
		   if (repeatData!=null) {
		     repeatTask = new Tasks();
		     repeatTask.setTaskName(task.getTaskName());
		     repeatTask.setTaskDesc(task.getTaskDesc());
		     repeatTask.setFirstLabelKey(task.getFirstLabelKey());
		     repeatTask.setSecondLabelKey(task.getSecondLabelKey());
		     repeatTask.setTaskState(false);
		     // The copy gets a fresh random key, so its subtasks below link to it and not to the
		     // original.
		     repeatTask.setTaskKey(Utils.getRandomUUID());
		     repeatTask.setTaskCreateTime(repeatData);
		     try {
			    lastDateTime = simpleDateFormat.parse(repeatData);
		     } catch (ParseException e) {
			    e.printStackTrace();
		     }
		     // If parsing the date fails, lastDateTime stays null and that null is passed on to
		     // getJudgeSelectedDate.
		     repeatTask.setTaskStartItem(Utils.getJudgeSelectedDate(lastDateTime));
		     repeatTask.setTaskCompletedTime(null);
		     repeatTask.setTask4time(task.getTask4time());
		     repeatTask.setTaskValue(task.getTaskValue());
		     repeatTask.setTaskExecuteCount(0);
		     repeatTask.setTaskRemain("00:00:00");
		     repeatTask.setTomatoCount(0);
		     repeatTask.setProjectKey(task.getProjectKey());
		     repeatTask.setSceneKey(task.getSceneKey());
		     repeatTask.setTaskRepeatDate(task.getTaskRepeatDate());
		     repeatTask.setUsrKey(MyApplication.currentUser.getUsrKey());
		     // Clearing the original's repeat code means completing it again will not spawn a
		     // second copy; the series continues only through the new task.
		     task.setTaskRepeatDate("");
		     
		     if (task.getTaskReminderDate() !=null && !task.getTaskReminderDate().trim().isEmpty()){
		     	// Keeps the time part after the space of the original reminder and attaches it to
		     	// the new date, so "<old date> 09:30" becomes "<repeatData> 09:30".
		     	repeatTask.setTaskReminderDate(repeatData +" "+task.getTaskReminderDate().split(" ")[1]);
		     	task.setTaskReminderDate("");
		     }
		     // Sync flag "I" marks a new record; version 0 means it was sent to the server, and
		     // version -1 below means it still waits to be sent.
		     repeatTask.setSyncFlag("I");
		     repeatTask.setLatestVersion(0L);
		     //判断网络，有网络才调用接口
		     if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
		    	 Utils.putTaskToService(repeatTask);
			 }else {
				 repeatTask.setLatestVersion(-1L);
				 }
				// The copy is stored locally whether or not it was sent to the server.
				tasksDao.insert(repeatTask);
				QueryBuilder<SubTask> qbSubTask = subTaskDao.queryBuilder();
				// Only subtasks of the original that are not flagged "D" are copied.
				qbSubTask.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));
				List<SubTask> subTasksList = qbSubTask.list();
				if (subTasksList.size() != 0) {
					for (int i = 0; i < subTasksList.size(); i++) {
						SubTask subTask = new SubTask();
						Date date = new Date();
						// Setting seconds to the loop index gives each copy a different sort key
						// in list order; indexes above 59 roll into minutes.
						date.setSeconds(i);
						subTask.setSubTaskKey(Utils.getRandomUUID());
						subTask.setSubTaskName(subTasksList.get(i).getSubTaskName());
						subTask.setSubTaskState(false);
						subTask.setSyncFlag("I");
						subTask.setLatestVersion(0L);
						subTask.setSortKey(Utils.convertDateToLongKey(date));
						subTask.setSubTaskRemain(subTasksList.get(i).getSubTaskRemain());
						subTask.setSubTaskReminder(subTasksList.get(i).getSubTaskReminder());
						subTask.setTaskKey(repeatTask.getTaskKey());
						subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
						//判断网络，有网络才调用接口
						if (NetworkCompat.isNetworkConnected(this.context)) {
							 // Same online/offline rule as the parent copy: send now with version
							 // 0, or mark -1 to send later.
							 Utils.putSubTaskToService(subTask);
						}else{
							 subTask.setLatestVersion(-1L);
						}
						subTaskDao.insert(subTask);
					}
				}
			 }
		}
        // Flag "M" marks the original as modified, with version 0 or -1 by the same network rule
        // as inserts.
        task.setSyncFlag("M");
        task.setLatestVersion(0L);
        //判断网络，有网络才调用接口
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
        	Utils.putTaskToService(task);
		}else {
			task.setLatestVersion(-1L);
		}
        // The update saves everything changed above, including the cleared repeat code and
        // reminder.
        tasksDao.update(task);

        //如果任务完成，需要修改闹钟
        if(repeatTask != null){
        	// When a copy was made, the original's reminder was already cleared, so only the
        	// copy's reminder decides whether alarms are reset.
        	if (repeatTask.getTaskReminderDate() != null && !repeatTask.getTaskReminderDate().isEmpty()) {
            	AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_RESET_ACTION));
    		}
        }else{
          // Without a copy, the completed task's own reminder decides whether alarms are reset.
          if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
        	  AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_RESET_ACTION));
  		  }
        }
        
        // Removing the task from currentTasks also removes it from the aliased filter list; when
        // nothing is left, an empty-list broadcast is sent.
        currentTasks.remove(task);
        if (currentTasks.size() == 0) {
            context.sendBroadcast(new Intent(Constant.TASK_LIST_EMPTY_ACTION));
		}
        // Sent after every completion, whether or not the list became empty.
        context.sendBroadcast(new Intent(Constant.TASK_STATE_CHANGED_ACTION));
    }
}
