/*
 * Keeps a Monday-to-Sunday week of date strings, a selected day and a task list in a Service that
 * also backs a list widget through WeekListFactory. onCreate sets the context and calls init,
 * which builds the DAO, the formatter and the current week, and loads open tasks for today.
 * onStartCommand reads a command string: a leading digit "1" to "7" before any '+' selects that
 * weekday, while "prevWeek" or "nextWeek" shifts all seven dates by a week and selects Monday. The
 * factory does not query the database: onDataSetChanged copies
 * WeekCalendarWidget.getSelectedDayTasks() into the shared list, and getViewAt renders rows from
 * it. Access to the list is synchronized on the service instance, as onStartCommand is.
 */
package com.melvovo.app.appwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ab.util.AbLogUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * The non-static inner factory reads and writes these fields directly.
 */
public class UpdateWeekCalendarService extends RemoteViewsService{

    /**
     * Shared by the service and its factory. loadTasks replaces the instance, commands clear it,
     * and the factory refills it.
     */
    public List<Tasks> tasks;
    public SimpleDateFormat dateFormat = null;
    public TasksDao tasksDao = null;
    public Calendar calendar = null;
    public Context context;
    public String toServiceKey="to_service";
    public String weekCalendarActionKey = "com.melvovo.app.WEEKCALENDAR_ACTION_KEY";

    public List<String> weekDates = null;
    public RemoteViews remoteViews;
    /**
     * Extra name under which each row's click string is sent.
     */
    public String listActionKey = "com.melvovo.app.LIST_ACTION";

    public String selectedDate;        // 当前周选中的日期
    /**
     * Static, so the index is shared by every instance of this service.
     */
    public static int selectedDayIndex = 0;   // 选中日期索引

    public String checkboxActionKey = "com.melvovo.app.CHECKBOX_ACTION";

    public UpdateWeekCalendarService() {
    }

    @SuppressLint("SimpleDateFormat")
    public void init(){
        // Needs context to be set first, which onCreate does before calling init.
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        calendar = Calendar.getInstance();
        weekDates=new ArrayList<String>();
        // 设置默认选中今天
        selectedDate = dateFormat.format(new Date());
        
        tasks = new ArrayList<Tasks>();
        initWeekDates();
        
        // 加载今天的任务
        loadTasks(selectedDate);
    }

    /**
     * 初始化一周的日期（周一~周日）
     */
    private void initWeekDates(){
        // 每次都会当前日期开始
        calendar.setTime(new Date());
        Date date = calendar.getTime();

        // 获取当天为本周的一个参考点，星期天为0
        if (date.getDay() == 0) {// 当时日期为星期天
            // Sunday is day 0, so it steps back 6 days to Monday; any other day steps back day-1,
            // for example Thursday (4) moves -3.
            calendar.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -date.getDay()+1);
        }

        // Fills seven entries, index 0 Monday through index 6 Sunday, one day apart.
        // onStartCommand relies on this indexing.
        weekDates = new LinkedList<String>();
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 加1
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 加1
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 加1
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 加1
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 加1
        weekDates.add(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, 1);// 加1
        weekDates.add(dateFormat.format(calendar.getTime()));
    }

    /**
     * Loads only open tasks whose create time string exactly equals the given date.
     */
    public void loadTasks(String date){
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        qb.where(
                TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                TasksDao.Properties.TaskCreateTime.eq(date));
        // Replaces the list reference rather than refilling it, so the factory then works on the
        // new list.
        tasks = qb.list();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // context must be set before init, because init uses it to get the DAO session.
        context = this;
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Passes the application context. The factory is an inner class, so it shares this
        // service's fields.
        return new WeekListFactory(getApplicationContext(), intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // 确保dates已初始化
        if(weekDates == null || weekDates.size() < 7) {
            initWeekDates();
        }
        
        String stampKey = null;
        if(intent!=null) stampKey = intent.getStringExtra(weekCalendarActionKey);
        // A missing or empty command leaves all state untouched.
        if(TextUtils.isEmpty(stampKey)) return START_NOT_STICKY;
        
        if (!TextUtils.isEmpty(stampKey)) {
            // Splits on a literal '+'; parts[0] is the text before the first plus. For example,
            // "3+x" selects index 2, Wednesday. A string without '+', such as "prevWeek", stays
            // whole and matches none of the digits.
            String[] parts = stampKey.split("\\+");
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("1")){//M
                tasks.clear();
                selectedDayIndex = 0;
                selectedDate = weekDates.get(0);
            }
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("2")){//T
                tasks.clear();
                selectedDayIndex = 1;
                selectedDate = weekDates.get(1);
            }
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("3")){//W
                tasks.clear();
                selectedDayIndex = 2;
                selectedDate = weekDates.get(2);
            }
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("4")){//T
                tasks.clear();
                selectedDayIndex = 3;
                selectedDate = weekDates.get(3);
            }
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("5")){//F
                tasks.clear();
                selectedDayIndex = 4;
                selectedDate = weekDates.get(4);
            }
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("6")){//S
                tasks.clear();
                selectedDayIndex = 5;
                selectedDate = weekDates.get(5);
            }
            if(!TextUtils.isEmpty(parts[0]) && parts[0].equals("7")){//Sun
                tasks.clear();
                selectedDayIndex = 6;
                selectedDate = weekDates.get(6);
            }

            //上周
            if(!TextUtils.isEmpty(stampKey) && stampKey.equals("prevWeek")){
                tasks.clear();
                // The week shifts before the date is read, so selectedDate becomes the new week's
                // Monday.
                shiftWeekBack();
                selectedDayIndex = 0;
                selectedDate = weekDates.get(0);
            }
            //下周
            if(!TextUtils.isEmpty(stampKey) && stampKey.equals("nextWeek")){
                tasks.clear();
                selectedDayIndex = 0;
                // Here too selectedDate is read only after the shift, so it lands on next week's
                // Monday.
                shiftWeekForward();
                selectedDate = weekDates.get(0);
            }
        }
        // START_NOT_STICKY means the system will not restart the service on its own to redeliver
        // this command.
        return START_NOT_STICKY;
    }

    /**
     * 前一周
     */
    private void shiftWeekBack(){
        // Each date is parsed, moved 7 days, then reformatted into a separate list. weekDates is
        // cleared only after all seven succeed, so a ParseException leaves the old week intact.
        List<String> prevWeekList = new ArrayList<String>();
        // 向前切换日期
        try {
            calendar.setTime(dateFormat.parse(weekDates.get(0)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(1)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(2)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(3)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(4)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(5)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(6)));
            calendar.add(Calendar.DAY_OF_MONTH, -7);// 向前移动7天
            prevWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期
            weekDates.clear();
            weekDates.addAll(prevWeekList);
            String kk = String.valueOf(Integer.valueOf(weekDates.get(0).split("/")[2]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 后一周
     */
    private void shiftWeekForward(){
        // Mirror of shiftWeekBack, +7 days per entry, with the same all-or-nothing swap.
        List<String> nextWeekList = new ArrayList<String>();
        // 向后切换日期
        try {
            calendar.setTime(dateFormat.parse(weekDates.get(0)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(1)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(2)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(3)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(4)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(5)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期

            calendar.setTime(dateFormat.parse(weekDates.get(6)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);// 向后移动7天
            nextWeekList.add(dateFormat.format(calendar.getTime()));// 加入此日期
            weekDates.clear();
            weekDates.addAll(nextWeekList);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    public class WeekListFactory implements RemoteViewsFactory{

        public final Context context;

        public WeekListFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // The tasks are fetched before taking the lock, so the lock is held only for the
            // clear-and-copy. A null result leaves the list empty.
            List<Tasks> tks = WeekCalendarWidget.getSelectedDayTasks();
            synchronized (UpdateWeekCalendarService.this) {
                tasks.clear();
                if(tks!=null) {
                    tasks.addAll(tks);
                }
                AbLogUtil.e("WIDGET","onDataSetChanged: tasks="+tasks.size());
            }
        }

        @Override
        public void onDestroy() {
            synchronized (UpdateWeekCalendarService.this) {
                tasks.clear();
            }
        }

        @Override
        public int getCount() {
            synchronized (UpdateWeekCalendarService.this) {
                return tasks.size();
            }
        }

        @Override
        public RemoteViews getViewAt(int i) {
            RemoteViews view = null;
            final Tasks task;
            // Only the task reference is taken under the lock; the view is then built outside it.
            synchronized (UpdateWeekCalendarService.this) {
                if(i<0||i>=tasks.size()){
                    view = null;
                    return view;
                }
                task = tasks.get(i);
            }

            String taskName = task.getTaskName();
            Integer task4Time = task.getTask4time();
            // Each row's view is stored in the service's remoteViews field, overwriting the
            // previous row's.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.week_calendar_list_item);
            remoteViews.setTextViewText(R.id.widget_list_item_tv, taskName);

            // task4time 0 to 3 shows exactly one of the four quadrant markers and hides the rest.
            // Other values set no visibility.
            if(task4Time==0){
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.GONE);
            }else if(task4Time==1) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.GONE);
            }else if(task4Time==2) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.GONE);
            }else if(task4Time==3) {
                remoteViews.setViewVisibility(R.id.widget1_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget2_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget3_time_four_view, View.GONE);
                remoteViews.setViewVisibility(R.id.widget4_time_four_view, View.VISIBLE);
            }

            // 获取任务的时间戳作为附加信息
            final String time = (task != null ? task.getTaskCreateTime() : null);

            // 点击任务名称
            Intent fillIntent = new Intent();
            // Encodes the position, "T&", then the create time; for example, row 0 with no time
            // gives "0T&". The completion intent uses "C" instead of "T".
            fillIntent.putExtra(listActionKey, i+"T&"+(time!=null?time:""));
            remoteViews.setOnClickFillInIntent(R.id.widget_list_item_tv, fillIntent);

            // 完成按钮
            Intent completeIntent = new Intent();
            completeIntent.putExtra(listActionKey, i+"C&"+(time!=null?time:""));
            remoteViews.setOnClickFillInIntent(R.id.widget_completed_task_view, completeIntent);
            // The completion view and its icon send the same intent, so a tap on either gives the
            // same result.
            remoteViews.setOnClickFillInIntent(R.id.widget_completed_task_icon, completeIntent);

            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // A null return lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so the host treats the items as changed after each reload.
            return false;
        }
    }
}
