/*
 * Supplies the rows of a home-screen widget list from the Tasks table, filtered by a view the user
 * picks in a dialog. onCreate loads undone tasks that have a date as the default view.
 * onStartCommand shows ProjectSceneDialog, and when it is dismissed it maps the chosen value to a
 * view mode, reloads the matching list, points taskList at that list and broadcasts an action. The
 * inner factory builds each row from taskList and, in onDataSetChanged, reloads whichever list
 * viewMode names. taskList, viewMode and the project and scene name and key fields are static, so
 * the service, every factory and getTaskList callers all share them.
 */
package com.melvovo.app.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.ProjectSceneDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 为桌面小部件的列表提供数据
 */
public class UpdateTaskListService extends RemoteViewsService {
    /**
     * Set in onCreate, and every load method queries through it, so no load may run before the
     * service's onCreate.
     */
    public TasksDao tasksDao;
    /**
     * The list the widget rows read. Each view change repoints it at one of the per-view lists
     * below rather than copying that list, so it stays the same object as that list until the next
     * switch.
     */
    public static List<Tasks> taskList;                        //数据源
    public List<Tasks> todayTasks;                             //今日任务
    public List<Tasks> tomorrowTasks;                          //明天的任务
    public List<Tasks> weekCalendarTasks;                    //日历任务
    public List<Tasks> collectionBoxTasks;
    public List<Tasks>nextWeekTasks;
    public List<Tasks>allTasks;
    public List<Tasks> futureMaybeTasks;

    public List<Tasks> projectTasks;
    /**
     * Set by the dialog's project branch. onDataSetChanged parses projectKey with Long.valueOf to
     * reload, so it must hold digits whenever viewMode is PROJECT_TASK.
     */
    public static String projectName;
    public static String projectKey;

    public List<Tasks> sceneTasks;
    /**
     * Set by the dialog's scene branch. sceneKey is parsed the same way for SCENE_TASK reloads.
     */
    public static String sceneName;
    public static String sceneKey;

    /**
     * getViewAt assigns a new RemoteViews on every call, so this field only holds the last row
     * built.
     */
    public RemoteViews remoteViews;
    /**
     * Extra key used by the fill-in intents that each row attaches. The other action strings are
     * broadcast when the dialog picks a view.
     */
    public String listItemAction = "com.melvovo.app.appwidget.LIST_ITEM_ACTION";
    public String collectionBoxAction="com.melvovo.app.appwidget.COLLECTION_BOX";
    public String allTaskAction="com.melvovo.app.appwidget.ALL_TASK";
    public String todayTaskAction="com.melvovo.app.appwidget.TODAY_TASK";
    public String tomorrowTaskAction="com.melvovo.app.appwidget.TOMORROW_TASK";
    public String thisWeekTaskAction="com.melvovo.app.appwidget.THIS_WEEK_TASK";
    public String calendarAction="com.melvovo.app.appwidget.CALENDAR";
    public String projectTaskAction="com.melvovo.app.appwidget.PROJECT_TASK";
    public String sceneTaskAction="com.melvovo.app.appwidget.SCENE_TASK";
    public String futureMaybeAction="com.melvovo.app.appwidget.FUTURE_MAYBE_ACTION";

    /**
     * Static and set both by onCreate and by each factory constructor. The dialog is built from
     * it, and getViewAt reads the package name from it.
     */
    public static Context context;
    /**
     * Each new factory overwrites this with the id from its intent, or with 0 when the extra is
     * absent.
     */
    public int appWidgetId;

    /**
     * Codes stored in viewMode. onDataSetChanged switches on them to decide which list to reload.
     */
    private static final int ALL_TASK_VIEW=0;
    private static final int COLLECTION_VIEW =1;
    private static final int TOMORROW=2;
    private static final int THIS_WEEK_TASK=3;
    private static final int TODAY_TASK=4;
    private static final int CALENDAR=5;
    private static final int PROJECT_TASK=6;
    private static final int SCENE_TASK=7;
    private static final int FUTURE_MAYBE=8;
    /**
     * Never explicitly initialised, so it starts at 0, which is ALL_TASK_VIEW and matches the list
     * onCreate loads.
     */
    public static int viewMode ;

    public UpdateTaskListService() {
    }

    //加载将来也许的任务
    private void loadFutureMaybeTasks() {
        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //将来也许，未完成，非垃圾箱
        builder.where(TasksDao.Properties.TaskStartItem.eq("将来也许"),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        // Replaces the field with the query result. taskList keeps referring to the previous list
        // until a caller reassigns it.
        futureMaybeTasks = builder.list();
        String futureMaybe = "futureMaybe task.size()" + futureMaybeTasks.size();
    }

    //加载所有的任务，每个任务有创建时间
    private void loadAllTasks() {
        SimpleDateFormat sim=new SimpleDateFormat("yyyy/MM/dd");
        Date todayDate=new Date();
        String todayDateTime=sim.format(todayDate);
        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //未完成，有时间安排，非垃圾箱
        builder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        // There is no date bound, so tasks dated in the past stay in this list alongside future
        // ones.
        allTasks=builder.list();
    }

    //加载本周日程表的任务
    private void loadWeekCalendarTasks() {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
        Date date;
        date = new Date();
        //首先取得今天的时间
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        Date todayDate = c.getTime();
        //用getDay来获取今天的星期
        if (todayDate.getDay() == 0) {
            //周日
            c.add(Calendar.DATE, -6);
        } else {
            // getDay returns 0 for Sunday and 1 to 6 for Monday to Saturday, so adding 1 minus the
            // day lands on this week's Monday. On a Thursday (4) this moves back 3 days. The
            // Sunday branch goes back 6 days to the previous Monday, not forward one day.
            c.add(Calendar.DATE, -todayDate.getDay() + 1);
        }
        //获取日程表中 当周的任务
        c.add(Calendar.WEEK_OF_YEAR, 1);
        // After adding one week this is next Monday. Starting from a Sunday, the date goes back 6
        // days and then forward 7, landing on the following day.
        Date nextWeekDate = c.getTime();
        // Dates are stored as zero-padded yyyy/MM/dd strings, so a ge comparison on the text also
        // orders them by date. Tasks dated next Monday or later match, and there is no upper
        // bound.
        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //未完成，下周一之前，有时间安排，非垃圾箱
        builder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.ge(sim.format(nextWeekDate)),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        weekCalendarTasks = builder.list();
    }

    //加载收集箱的任务
    private void loadCollectionBox() {
        // A row matches only when its TaskCompletedTime is the empty string. In SQL, a NULL value
        // does not satisfy eq("").
        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //添加收集箱的任务
        //即需要 收集箱，未完成，任务完成时间为空,非垃圾箱
        builder.where(TasksDao.Properties.TaskStartItem.eq("收集箱"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCompletedTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        collectionBoxTasks = builder.list();
    }

    //加载项目中的任务
    private void loadProjectTasks(long projectKey) {
        // There is no filter on TaskCreateTime, so the project's tasks appear whether or not they
        // carry a date.
        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //添加项目任务
        //项目id匹配，未完成，非垃圾箱
        builder.where(TasksDao.Properties.ProjectKey.eq(projectKey),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        projectTasks = builder.list();
    }

    //加载情景中的任务
    private void loadSceneTasks(long sceneKey) {
        // Unlike the other loaders, this one has no TaskState filter, so completed scene tasks are
        // listed as well.
        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //添加情景任务
        //情景id匹配，非垃圾箱，SyncFlag不为D
        builder.where(TasksDao.Properties.SceneKey.eq(sceneKey),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.SyncFlag.notEq("D"));
        sceneTasks = builder.list();
    }

    //加载未来一周的任务
    private void loadNextWeekTasks(){
        SimpleDateFormat sim=new SimpleDateFormat("yyyy/MM/dd");
        Date currentDate=new Date();
        // Date.setDate normalises overflow, so adding 6 on the 28th of a 30-day month gives the
        // 4th of the next month. The window runs from today to six days ahead, seven days
        // inclusive.
        currentDate.setDate(currentDate.getDate()+6);
        String currentDateTime=sim.format(currentDate);

        QueryBuilder<Tasks> builder=tasksDao.queryBuilder();
        // Both bounds compare zero-padded yyyy/MM/dd strings, which sort in the same order as the
        // dates. The lower bound is today's date, so tasks dated earlier are left out.
        builder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.ge(sim.format(new Date())),
                TasksDao.Properties.TaskCreateTime.le(currentDateTime),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        nextWeekTasks=builder.list();
    }

    //加载今日的任务
    private void loadTodayTasks() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // The match is an exact string comparison, so stored dates must use this same pattern,
        // zero padding included, to be counted as today.
        String currentTime = simpleDateFormat.format(new Date());

        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //添加 今天的任务
        //未完成，有时间安排，非垃圾箱
        builder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(currentTime),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        todayTasks = builder.list();
    }

    //加载明天的任务
    private void loadTomorrowTasks() {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy/MM/dd");
        Date todayDate = new Date();
        // setDate rolls over month and year ends, so on the last day of a month this yields the
        // 1st of the next month.
        todayDate.setDate(todayDate.getDate() + 1);
        String tomorrow = sim.format(todayDate);

        QueryBuilder<Tasks> builder = tasksDao.queryBuilder();
        //明天的任务
        //未完成，有时间安排，非垃圾箱
        builder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(tomorrow),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        tomorrowTasks = builder.list();
    }

    /**
     * Sends a broadcast that carries only the action. The project, scene and future-maybe branches
     * build their own intents instead, and the first two add name and key extras.
     */
    private void sendActionBroadcast(String action){
        Intent intent=new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // context is assigned before the DAO lookup, which takes it as its argument.
        context = this;
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        taskList = new ArrayList<>();
        todayTasks = new ArrayList<>();
        tomorrowTasks = new ArrayList<>();
        weekCalendarTasks = new ArrayList<>();
        collectionBoxTasks = new ArrayList<>();
        nextWeekTasks=new ArrayList<>();
        allTasks=new ArrayList<>();
        projectTasks=new ArrayList<>();
        sceneTasks=new ArrayList<>();
        futureMaybeTasks=new ArrayList<>();
        //默认展示所有的任务
        loadAllTasks();
        // Makes taskList the same object as allTasks, so the widget's first rows are the all-tasks
        // view, in line with viewMode's default of 0.
        taskList = allTasks;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A dialog is built and shown on every start command. The view only changes inside its
        // dismiss listener, so nothing is reloaded until the dialog closes.
        final ProjectSceneDialog dialog=new ProjectSceneDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                String dismissLog="监听到dialog消失"+dialog.getSelectedValue();
                String selectedValue=dialog.getSelectedValue();

                // TextUtils.isEmpty is true for both null and "", so an empty selection leaves
                // viewMode, taskList and the static keys as they were.
                if(!TextUtils.isEmpty(selectedValue)){
                    // The fixed names are compared exactly first, then the values are tested by
                    // substring for 项目, 情景 and 将来也许 in that order. The first match wins, so any
                    // value containing 项目 goes to the project branch even if it also contains 情景.
                    if(selectedValue.equals("收集箱")){
                        viewMode=COLLECTION_VIEW;
                        loadCollectionBox();
                        taskList=collectionBoxTasks;
                        sendActionBroadcast(collectionBoxAction);
                    }else if(selectedValue.equals("所有")){
                        viewMode=ALL_TASK_VIEW;
                        loadAllTasks();
                        taskList=allTasks;

                        sendActionBroadcast(allTaskAction);
                    }else if(selectedValue.equals("明天")){
                        viewMode=TOMORROW;
                        loadTomorrowTasks();
                        taskList=tomorrowTasks;
                        sendActionBroadcast(tomorrowTaskAction);
                    }else if(selectedValue.equals("未来一周")){
                        viewMode=THIS_WEEK_TASK;
                        loadNextWeekTasks();
                        taskList=nextWeekTasks;
                        sendActionBroadcast(thisWeekTaskAction);
                    }else if(selectedValue.equals("今天")){
                        viewMode=TODAY_TASK;
                        loadTodayTasks();
                        taskList=todayTasks;
                        sendActionBroadcast(todayTaskAction);
                    }else if(selectedValue.equals("日程表")){
                        viewMode=CALENDAR;
                        loadWeekCalendarTasks();
                        taskList=weekCalendarTasks;
                        sendActionBroadcast(calendarAction);
                    }else if(selectedValue.contains("项目")){
                        viewMode=PROJECT_TASK;
                        // The value must have at least three "¿"-separated parts, as ProjectSceneDialog
                        // writes them: index 1 is the name and index 2 the numeric key. For
                        // "项目¿工作¿12" the name is "工作" and the key is 12.
                        String[] selectItem4projectName=selectedValue.split("¿");
                        String projectNameStr=selectItem4projectName[1];
                        String projectKeyStr=selectItem4projectName[2];
                        projectName=projectNameStr;
                        projectKey=projectKeyStr;
                        // Long.parseLong throws NumberFormatException on a non-numeric key part.
                        // That would end the listener after projectName and projectKey are stored
                        // but before taskList is switched.
                        loadProjectTasks(Long.parseLong(projectKeyStr));
                        taskList=projectTasks;
                        Intent projectIntent=new Intent();
                        // The broadcast carries the name and the key as strings under the extras
                        // projectName and projectKey.
                        projectIntent.putExtra("projectName",projectNameStr);
                        projectIntent.putExtra("projectKey",projectKeyStr);
                        String serviceLog="service project name"+projectNameStr;
                        projectIntent.setAction(projectTaskAction);
                        sendBroadcast(projectIntent);
                    }
                    else if(selectedValue.contains("情景")){
                        viewMode=SCENE_TASK;
                        // Same layout as the project value: index 1 is the name, index 2 the key.
                        String[] selectItem4projectName=selectedValue.split("¿");
                        String sceneNameStr=selectItem4projectName[1];
                        String sceneKeyStr=selectItem4projectName[2];
                        sceneName=sceneNameStr;
                        sceneKey=sceneKeyStr;
                        // Same parsing rule as the project branch: sceneName and sceneKey are
                        // stored before a failing parse could stop the switch.
                        loadSceneTasks(Long.parseLong(sceneKeyStr));
                        taskList=sceneTasks;
                        Intent sceneIntent=new Intent();
                        sceneIntent.putExtra("sceneName",sceneNameStr);
                        sceneIntent.putExtra("sceneKey",sceneKeyStr);
                        sceneIntent.setAction(sceneTaskAction);
                        sendBroadcast(sceneIntent);
                    }else if(selectedValue.contains("将来也许")){
                        viewMode=FUTURE_MAYBE;
                        loadFutureMaybeTasks();
                        taskList=futureMaybeTasks;
                        Intent futureIntent=new Intent();
                        futureIntent.setAction(futureMaybeAction);
                        sendBroadcast(futureIntent);
                    }
                }
            }
        });
        // TYPE_SYSTEM_ALERT gives the dialog a window that can appear from a service, which has no
        // activity to attach it to. Android requires the overlay permission for this window type.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call builds a new factory over the same static taskList, so every factory shows the
        // current view.
        return new GridRemoteViewsFactory(this, intent);
    }

    /**
     * An inner class, so it reads and writes the service's list fields and calls its load methods
     * directly.
     */
    public class GridRemoteViewsFactory implements RemoteViewsFactory {

        public GridRemoteViewsFactory(Context context, Intent intent) {
            // Replaces the static context with the one passed in. When onGetViewFactory builds the
            // factory, that is the service itself.
            UpdateTaskListService.context = context;
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            String factoryId="GridRemoteViewsFactory mAppWidgetId:"+appWidgetId;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // Counts the shared list, so the row count follows whatever list the last dialog
            // choice or onDataSetChanged pointed taskList at.
            return taskList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            String taskName="------"+taskList.get(position).getTaskName();

            // Unboxed in the comparisons below, where it selects which one of the four time views
            // is visible.
            Integer task4Point=taskList.get(position).getTask4time();

            // Every row uses the same layout whatever the view mode, which matches
            // getViewTypeCount returning 1.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.week_calendar_list_item);
            remoteViews.setTextViewText(R.id.widget_list_item_tv, taskList.get(position).getTaskName());
            //判断时间不为空
            if(!TextUtils.isEmpty(taskList.get(position).getTaskCreateTime())){
                // A non-empty time must have at least three "/"-separated numeric parts, as in
                // "yyyy/MM/dd". A short string throws here.
                String[] time = taskList.get(position).getTaskCreateTime().split("/");
                // Integer.valueOf drops leading zeros, so the parts 07 and 09 show as 7月9日. An
                // empty create time skips this step and leaves the layout's own date text in
                // place.
                remoteViews.setTextViewText(R.id.widget_detail_tv_date, Integer.valueOf(time[1]) + "月" + Integer.valueOf(time[2]) + "日");
            }
            // Values 0 to 3 each make exactly one of the four time views visible. Any other value
            // makes no visibility call, so the layout's defaults apply.
            if (task4Point == 0) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.GONE);
            } else if (task4Point == 1) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.GONE);
            } else if (task4Point == 2) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.GONE);
            } else if (task4Point == 3) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.VISIBLE);
            }

            String creatTimelog = "service tasks.creatTime" + taskList.get(position).getTaskCreateTime();
            Intent listItemIntent = new Intent();
            // The value is the position plus a suffix, for example 4ll for the row at position 4.
            // Under the RemoteViews API, fill-in intents are merged into the collection's pending
            // intent template.
            listItemIntent.putExtra(listItemAction, position + "ll");
            remoteViews.setOnClickFillInIntent(R.id.widget_list_item_layout, listItemIntent);

            Intent checkBoxIntent=new Intent();
            // The check view gets the same key with a checkBox suffix, such as 4checkBox at
            // position 4, so a tap on the row and a tap on the check view can be told apart by the
            // value.
            checkBoxIntent.putExtra(listItemAction, position + "checkBox");
            remoteViews.setOnClickFillInIntent(R.id.widget_completed_task_view,checkBoxIntent);
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id, and hasStableIds returns false, because after a
            // reload the same id can name a different task.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Each case reloads its list first, then clears the list taskList still points at, then
         * repoints taskList. The load has already replaced the field with a new list, so the clear
         * empties only the previous list. A caller still holding that previous list sees it become
         * empty.
         */
        @Override
        public void onDataSetChanged() {
            //重新加载数据
            switch (viewMode){
                case ALL_TASK_VIEW:
                    loadAllTasks();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=allTasks;
                    break;
                case COLLECTION_VIEW:
                    loadCollectionBox();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=collectionBoxTasks;
                    break;
                case TOMORROW:
                    loadTomorrowTasks();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=tomorrowTasks;
                    break;
                case THIS_WEEK_TASK:
                    loadNextWeekTasks();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=nextWeekTasks;
                    break;
                case TODAY_TASK:
                    loadTodayTasks();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=todayTasks;
                    break;
                case CALENDAR:
                    loadWeekCalendarTasks();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=weekCalendarTasks;
                    break;
                case PROJECT_TASK:
                    // projectKey must have been set by the dialog's project branch before this
                    // mode can reload.
                    loadProjectTasks(Long.valueOf(projectKey));
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=projectTasks;
                    break;
                case SCENE_TASK:
                    // sceneKey must have been set by the dialog's scene branch before this mode
                    // can reload.
                    loadSceneTasks(Long.valueOf(sceneKey));
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=sceneTasks;
                    break;
                case FUTURE_MAYBE:
                    loadFutureMaybeTasks();
                    if(taskList.size()!=0){
                        taskList.clear();
                    }
                    taskList=futureMaybeTasks;
                    break;
            }
        }
    }
    /**
     * Returns the shared list itself, not a copy. A caller that keeps the result sees it emptied
     * when the next onDataSetChanged clears it, and must call again to get the current list.
     */
    public static List<Tasks> getTaskList(){
        String mTaskListSize="service mTaskList.size"+taskList.size();
        return taskList;
    }
}
