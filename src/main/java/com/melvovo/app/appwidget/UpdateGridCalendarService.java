/*
 * Serves a month grid of 42 cells to an app widget, each cell showing its day number and up to
 * five of that day's tasks. initCalendar works out the month to show from today plus monthOffset.
 * It fills the static grid fields through updateMonthInfo and buildDayLabels, then reloads
 * monthTasks from the task database and, through loadCalendarEvents, from the system calendar.
 * CalendarViewsFactory reads those static fields in getViewAt to build each cell and its click
 * fill-in intents. Commands with "next" or "prep" in the "hello" extra move monthOffset by one
 * month and rebuild this state, under a lock on the class object.
 */
package com.melvovo.app.appwidget;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.CalendarCalculator;
import app.core.LunarHelper;
import de.greenrobot.dao.query.QueryBuilder;

public class UpdateGridCalendarService extends RemoteViewsService {
    public String todayFormatted;
    /**
     * Today's year, month and day as parsed in initCalendar, with the month 1-based.
     */
    public int year = 0;
    public int month = 0;
    public int day = 0;
    /**
     * todayYear, todayMonth and todayDay come from a "yyyy-M-d" string, so month and day have no
     * leading zero; buildDayLabels relies on that when it compares them with String.valueOf of the
     * viewed year, month and day number.
     */
    public static String todayDate = "";
    public static String todayYear = "";
    public static String todayMonth = "";
    public static String todayDay = "";
    /**
     * The month on show, set by initCalendar from today and monthOffset; getViewAt matches tasks
     * with these, while viewYear and viewMonth, set by buildDayLabels to the same month, drive the
     * queries and the cell click dates.
     */
    public static String currentYear = "";
    public static String currentMonth = "";
    public String dateString = "";
    /**
     * Months between the current month and the one shown: 0 is this month and -1 the previous one.
     * Being static, it is shared by every instance and factory in the process.
     */
    public static int monthOffset = 0;
    public static int reservedIndex;
    public static boolean leapYear;
    /**
     * Number of leading cells, before day 1, that belong to the previous month; buildDayLabels
     * numbers them from prevMonthDays and getViewAt hides their date text.
     */
    public static int firstDayOffset;
    public static int daysInMonth;
    /**
     * Length of the month before the viewed one, used only to number the leading padding cells.
     */
    public static int prevMonthDays;
    /**
     * Six weeks of seven cells. Each entry is a day number followed by a dot, such as "17.", and
     * getViewAt keeps the text before the dot; getCount returns this length.
     */
    public static String[] dayLabels = new String[42];
    public static String lunarDate = "";
    public static String solarTerm = "";
    public static String festival = "";
    public static String viewYear = "";
    public static String viewMonth = "";
    public Context context;
    public GridCalendarWidget gridCalendarWidget;
    public static Drawable highlightDrawable;

    public RemoteViews remoteViews;
    /**
     * Index of today's cell, set by buildDayLabels only when the viewed month holds today;
     * otherwise it keeps its earlier value, starting at -1.
     */
    public static int selectedIndex = -1;
    /**
     * Both helpers are created anew on each initCalendar call.
     */
    public static CalendarCalculator calendarHelper;
    public static LunarHelper dateHelper;

    public static TasksDao tasksDao;
    /**
     * Tasks of the viewed month: replaced by a fresh query result in loadMonthTasks, then extended
     * in place with system calendar events.
     */
    public static List<Tasks> monthTasks;
    /**
     * Scratch list for the cell being built; getViewAt clears it for each in-month cell and adds
     * matches in monthTasks order.
     */
    public static List<Tasks> dayTasks;
    public static String currentTaskTime;
    public Boolean flag = null;
    /**
     * Copy of Constant.showSystemCalendar, taken again for each event row in loadCalendarEvents.
     */
    public boolean calFlag = false;
    /**
     * Builds the grid and task lists when the service starts, before the system asks it for a view
     * factory, so getCount and getViewAt find dayLabels and monthTasks filled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        initCalendar();
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    };

    /**
     * Each bind gets a new factory; all factories share the static grid state, and the constructor
     * points the service's context at the one passed in, here the service itself.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarViewsFactory(this);
    }


    // 根据 hello 参数切换到上一月或下一月
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String hello = intent.getStringExtra("hello");
        // Same monitor as initCalendar, getViewAt and addMonthOffset, so a cell is not built from
        // a half-updated month; initCalendar takes it again inside, which reentrant monitors
        // allow.
        synchronized (UpdateGridCalendarService.class) {

        // "next" moves one month forward: with monthOffset 0 in March, the grid switches to April.
        // Any other value, or no extra, leaves the month as it is.
        if (!TextUtils.isEmpty(hello) && hello.equals("next")) {
            // 清空日历数据内容
            monthTasks.clear();
            // 更新日历数据
            nextMonth(0);
            initCalendar();
        }
        // "prep" moves one month back in the same way; monthTasks is emptied first and then
        // replaced by initCalendar's fresh query.
        if (!TextUtils.isEmpty(hello) && hello.equals("prep")) {
            // 清空日历数据内容
            monthTasks.clear();
            // 更新日历数据
            previousMonth(0);
            initCalendar();
        }
        }

        return START_NOT_STICKY;
    }
    // 更新月，升级
    private void nextMonth(int add) {
        monthOffset++;
    }
    // 更新月，降级
    private void previousMonth(int add) {
        monthOffset--;
    }

    /**
     * Adapter for the widget's collection view; it holds no data besides dayNumber and reads the
     * service's static grid fields on each call.
     */
    public class CalendarViewsFactory implements RemoteViewsFactory {
        /**
         * Day number of the cell that getViewAt last built, overwritten on every call.
         */
        public String dayNumber;

        public CalendarViewsFactory( Context context) {
            UpdateGridCalendarService.this.context = context;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // The grid size is the length of dayLabels, 42 as created in this class.
            return dayLabels.length;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Holds the class lock for the whole cell, so the month cannot change between reading
            // the label and scanning monthTasks.
            synchronized (UpdateGridCalendarService.class) {
            // The dot is escaped because split takes a regex: label "17." gives ["17"], so
            // dayNumber is "17".
            String parts[] = dayLabels[position].split("\\.");
            dayNumber = parts[0];
            // A new RemoteViews per cell, stored in the outer remoteViews field until it is
            // returned.
            remoteViews = new RemoteViews(context.getPackageName(),  R.layout.calendar_item_appwidget);

            // All five task rows start empty, so padding cells and days without tasks show only
            // the date.
            remoteViews.setTextViewText(R.id.tv1,"");
            remoteViews.setTextViewText(R.id.tv2,"");
            remoteViews.setTextViewText(R.id.tv3,"");
            remoteViews.setTextViewText(R.id.tv4,"");
            remoteViews.setTextViewText(R.id.tv5,"");
            // 以下是隐藏没有数据的天数列
            // 先隐藏上一个月
            if(position < firstDayOffset) {
                // Leading padding cell: its text is blanked, although its label still holds the
                // previous month's day, which the date click below uses.
                remoteViews.setTextViewText(R.id.tvtext, "");
            } else if(position >= (daysInMonth+firstDayOffset)){ // 隐藏下一个月
                // Trailing padding cell, blanked the same way; its label counts on from 1 in the
                // next month.
                remoteViews.setTextViewText(R.id.tvtext, "");
            } else {
                remoteViews.setTextViewText(R.id.tvtext, dayNumber);
                // Key for this cell's date, compared by plain string equality with each task's
                // getTaskCreateTime, so both sides must be built in the same form.
                String taskCreateTime = currentYear+"/"+Utils.convertNumTwoStr(Integer.valueOf(currentMonth))
                        +"/"+Utils.convertNumTwoStr(Integer.valueOf(dayNumber));

                highlightDrawable = new ColorDrawable(Color.rgb(23, 126,214));
                // 每取一个日期就把添加进去的清空一次
                dayTasks.clear();

                // No tasks in the month: the rows stay empty, as they were already cleared above.
                if (monthTasks.size() == 0) {
                    remoteViews.setTextViewText(R.id.tv1,"");
                    remoteViews.setTextViewText(R.id.tv2,"");
                    remoteViews.setTextViewText(R.id.tv3,"");
                    remoteViews.setTextViewText(R.id.tv4,"");
                    remoteViews.setTextViewText(R.id.tv5,"");
                } else {
                    // Every in-month cell scans the whole of monthTasks, so the work grows with
                    // the number of cells times the number of tasks.
                    for(int i=0; i <= (monthTasks.size()-1); i++) {
                        currentTaskTime = monthTasks.get(i).getTaskCreateTime();
                        if(currentTaskTime.equals(taskCreateTime) && !currentTaskTime.isEmpty()
                                && currentTaskTime != null) {
                            dayTasks.add(monthTasks.get(i));
                            // The switch runs after every match, so the rows end up showing the
                            // first five matches in monthTasks order. Further matches on the same
                            // day are counted as five and leave those rows showing.
                            switch (Math.min(dayTasks.size(), 5)) {
                                case 0:
                                    remoteViews.setTextViewText(R.id.tv1,"");
                                    remoteViews.setTextViewText(R.id.tv2,"");
                                    remoteViews.setTextViewText(R.id.tv3,"");
                                    remoteViews.setTextViewText(R.id.tv4,"");
                                    remoteViews.setTextViewText(R.id.tv5,"");
                                    break;
                                case 1:

                                    // With a single match, the first row shows it only when its
                                    // name is non-empty; the cases for more matches set names
                                    // without that check.
                                    if(dayTasks.get(0).getTaskName() != null && !dayTasks.get(0).getTaskName().isEmpty()) {
                                        remoteViews.setTextViewText(R.id.tv1,dayTasks.get(0).getTaskName());
                                        remoteViews.setViewVisibility(R.id.tv1, View.VISIBLE);
                                        // The fill-in intent carries the Tasks object itself,
                                        // which putExtra accepts only as Serializable or
                                        // Parcelable, plus a fixed IntentSource value; on a tap
                                        // both are merged into the pending-intent template set on
                                        // the collection view.
                                        Intent intentClic = new Intent();
                                        intentClic.putExtra("com.melvovo.app.ser", dayTasks.get(0));
                                        intentClic.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                        remoteViews.setOnClickFillInIntent(R.id.tv1, intentClic);
                                    } else {
                                        remoteViews.setTextViewText(R.id.tv1,"");
                                    }

                                    remoteViews.setTextViewText(R.id.tv2,"");
                                    remoteViews.setTextViewText(R.id.tv3,"");
                                    remoteViews.setTextViewText(R.id.tv4,"");
                                    remoteViews.setTextViewText(R.id.tv5,"");
                                    break;
                                // Two matches: rows 1 and 2 each get a name and a click that
                                // carries their own task, and rows 3 to 5 stay blank.
                                case 2:
                                    remoteViews.setTextViewText(R.id.tv1, dayTasks.get(0).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv1, View.VISIBLE);
                                   Intent intentClic = new Intent();
                                    intentClic.putExtra("com.melvovo.app.ser", dayTasks.get(0));
                                    intentClic.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv1, intentClic);

                                    remoteViews.setTextViewText(R.id.tv2, dayTasks.get(1).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv2, View.VISIBLE);
                                    Intent intentClic2 = new Intent();
                                    intentClic2.putExtra("com.melvovo.app.ser", dayTasks.get(1));
                                    intentClic2.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv2, intentClic2);
                                    remoteViews.setTextViewText(R.id.tv3,"");
                                    remoteViews.setTextViewText(R.id.tv4,"");
                                    remoteViews.setTextViewText(R.id.tv5,"");
                                    break;
                                // Three matches fill rows 1 to 3 with their own clicks.
                                case 3:
                                    remoteViews.setTextViewText(R.id.tv1, dayTasks.get(0).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv1, View.VISIBLE);
                                  Intent  intentClic3 = new Intent();
                                    intentClic3.putExtra("com.melvovo.app.ser", dayTasks.get(0));
                                    intentClic3.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv1, intentClic3);

                                    remoteViews.setTextViewText(R.id.tv2, dayTasks.get(1).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv2, View.VISIBLE);
                                    Intent intentClic4 = new Intent();
                                    intentClic4.putExtra("com.melvovo.app.ser", dayTasks.get(1));
                                    intentClic4.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv2, intentClic4);

                                    remoteViews.setTextViewText(R.id.tv3, dayTasks.get(2).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv3, View.VISIBLE);
                                    Intent intentClic5 = new Intent();
                                    intentClic5.putExtra("com.melvovo.app.ser", dayTasks.get(2));
                                    intentClic5.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv3, intentClic5);

                                    remoteViews.setTextViewText(R.id.tv4,"");
                                    remoteViews.setTextViewText(R.id.tv5,"");
                                    break;
                                // Four matches fill rows 1 to 4; only row 5 stays blank.
                                case 4:
                                    remoteViews.setTextViewText(R.id.tv1, dayTasks.get(0).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv1, View.VISIBLE);
                                   Intent intentClic6 = new Intent();
                                    intentClic6.putExtra("com.melvovo.app.ser", dayTasks.get(0));
                                    intentClic6.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv1, intentClic6);

                                    remoteViews.setTextViewText(R.id.tv2, dayTasks.get(1).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv2, View.VISIBLE);
                                    Intent intentClic7 = new Intent();
                                    intentClic7.putExtra("com.melvovo.app.ser", dayTasks.get(1));
                                    intentClic7.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv2, intentClic7);

                                    remoteViews.setTextViewText(R.id.tv3, dayTasks.get(2).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv3, View.VISIBLE);
                                    Intent intentClic8= new Intent();
                                    intentClic8.putExtra("com.melvovo.app.ser", dayTasks.get(2));
                                    intentClic8.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv3, intentClic8);


                                    remoteViews.setTextViewText(R.id.tv4, dayTasks.get(3).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv4, View.VISIBLE);
                                    Intent intentClic9= new Intent();
                                    intentClic9.putExtra("com.melvovo.app.ser", dayTasks.get(3));
                                    intentClic9.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv4, intentClic9);

                                    remoteViews.setTextViewText(R.id.tv5,"");
                                    break;
                                // Five or more matches: the first five found fill every row.
                                case 5:
                                    remoteViews.setTextViewText(R.id.tv1, dayTasks.get(0).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv1, View.VISIBLE);
                                    Intent intentClic10 = new Intent();
                                    intentClic10.putExtra("com.melvovo.app.ser", dayTasks.get(0));
                                    intentClic10.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv1, intentClic10);

                                    remoteViews.setTextViewText(R.id.tv2, dayTasks.get(1).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv2, View.VISIBLE);
                                    Intent intentClic11 = new Intent();
                                    intentClic11.putExtra("com.melvovo.app.ser", dayTasks.get(1));
                                    intentClic11.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv2, intentClic11);

                                    remoteViews.setTextViewText(R.id.tv3, dayTasks.get(2).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv3, View.VISIBLE);
                                    Intent intentClic12= new Intent();
                                    intentClic12.putExtra("com.melvovo.app.ser", dayTasks.get(2));
                                    intentClic12.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv3, intentClic12);

                                    remoteViews.setTextViewText(R.id.tv4, dayTasks.get(3).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv4, View.VISIBLE);
                                    Intent intentClic13= new Intent();
                                    intentClic13.putExtra("com.melvovo.app.ser", dayTasks.get(3));
                                    intentClic13.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv4, intentClic13);

                                    remoteViews.setTextViewText(R.id.tv5, dayTasks.get(4).getTaskName());
                                    remoteViews.setViewVisibility(R.id.tv5, View.VISIBLE);
                                    Intent intentClic14= new Intent();
                                    intentClic14.putExtra("com.melvovo.app.ser", dayTasks.get(4));
                                    intentClic14.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                                    remoteViews.setOnClickFillInIntent(R.id.tv5, intentClic14);

                                    break;

                                default:
                                    remoteViews.setTextViewText(R.id.tv1,"");
                                    remoteViews.setTextViewText(R.id.tv2,"");
                                    remoteViews.setTextViewText(R.id.tv3,"");
                                    remoteViews.setTextViewText(R.id.tv4,"");
                                    remoteViews.setTextViewText(R.id.tv5,"");
                                    break;
                            }
                        }
                    }

                }
            }
            // Every cell, padding included, gets a click on its background and date. The click
            // carries the cell's own date, in the previous or next month for padding cells, as
            // yyyy/MM/dd under Constant.GRID_TASK_DATE.
            Calendar cellDate = Calendar.getInstance();
            // clear() drops the current time of day, so the date comes out as local midnight of
            // the cell's day, which formatMillis prints as yyyy/MM/dd.
            cellDate.clear();
            // Calendar is lenient by default, so a month index of -1 or 12 rolls into the next or
            // previous year. Viewing January 2024, leading cell "31" becomes set(2024, -1, 31),
            // which is 2023/12/31. Viewing December 2024, trailing cell "1" becomes set(2024, 12,
            // 1), which is 2025/01/01.
            cellDate.set(Integer.valueOf(viewYear), Integer.valueOf(viewMonth) - 1
                    + (position < firstDayOffset ? -1 : position >= daysInMonth + firstDayOffset ? 1 : 0),
                    Integer.valueOf(dayNumber));
            String dayNumberDCE = formatMillis(cellDate.getTimeInMillis());
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(Constant.GRID_TASK_DATE, dayNumberDCE);
            // The cell background and the date text share the date click; task rows keep their own
            // task clicks set above.
            remoteViews.setOnClickFillInIntent(R.id.ll_onclick, fillInIntent);
            remoteViews.setOnClickFillInIntent(R.id.tvtext, fillInIntent);

            return remoteViews;
            }

        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;

        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since cells never move within the fixed grid.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDataSetChanged() {
            // The host calls this when the widget's collection data is marked changed; it rebuilds
            // the grid and reloads tasks, so a new monthOffset or edited tasks show on the next
            // refresh.
            initCalendar();
        }
    }

    /**
     * 转换标准日期字符串
     * @param time 时间戳
     * */
    public String formatMillis(long time){
        // Formats in the default time zone, so an event timestamp lands on its local calendar day.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    /**
     * Parses yyyy/MM/dd to local midnight in milliseconds; on a ParseException it prints the trace
     * and returns the current time, because calendar still holds the value from
     * Calendar.getInstance().
     */
    @SuppressLint("SimpleDateFormat")
    public Long parseDateMillis(String string){
        Calendar calendar=Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            calendar.setTime(sdf.parse(string));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 获取系统日历事件，
     * 添加到当月任务列表数据
     * */
    public List<Tasks> loadCalendarEvents() {
        // Matching events are added straight to monthTasks rather than to this list;
        // loadMonthTasks ignores the return value.
        List<Tasks> tasksList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Reads the platform calendar provider's events table with every column and no filter or
        // sort order, so each stored event is visited.
        Uri uri = Uri.parse("content://com.android.calendar/events");
        Cursor cursor;
        // If the query throws, for instance without calendar read permission, no events are added
        // and an empty list is returned; a null cursor returns null.
        try {
            cursor = contentResolver.query(uri, null, null,
                    null, null);
        } catch (Exception e) {
            return tasksList;
        }

        if (cursor == null) {
            return null;
        }

        while (cursor.moveToNext()) {
            Tasks tasks = new  Tasks();
            String calendarId = cursor.getString(cursor.getColumnIndex("calendar_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            long dtstart = cursor.getLong(cursor.getColumnIndex("dtstart"));
            long dtend = cursor.getLong(cursor.getColumnIndex("dtend"));

            tasks.setTaskName(title);
            // Only dtstart sets the task's date, so an event spanning several days appears only on
            // its start day.
            tasks.setTaskCreateTime(formatMillis(dtstart));
            tasks.setTask4time(1);
            tasks.setTaskStartItem(calendarId);
            // Read on each row, so a change to Constant.showSystemCalendar takes effect on the
            // next load.
            calFlag = Constant.showSystemCalendar;

                // An event is kept only when system calendars are shown and its calendar is marked
                // visible. It must also start after local midnight of the 1st and on or before the
                // last day of the viewed month, the range the database query uses.
                if(calFlag && Constant.calendarVisibleMap.get(calendarId)) {
                    // 查询出每个月的所有数据
                    if(dtstart>parseDateMillis(viewYear+"/"+Utils.convertNumTwoStr(Integer.valueOf(viewMonth))+"/01")
                        && tasks.getTaskCreateTime().compareTo(viewYear+"/"+Utils.convertNumTwoStr(Integer.valueOf(viewMonth))+"/"+daysInMonth) <= 0) {
                        monthTasks.add(tasks);
                    }
                }

        }
        cursor.close();
        return tasksList;
    }

    /**
     * 用于初始化日历
     * */
    private void initCalendar() {
        synchronized (UpdateGridCalendarService.class) {
        // Unpadded pattern: a date in March prints as 2024-3-5, and the parts are split on "-".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        dateString = sdf.format(new Date());
        year = Integer.parseInt(dateString.split("-")[0]);
        month = Integer.parseInt(dateString.split("-")[1]);
        day = Integer.parseInt(dateString.split("-")[2]);
        todayFormatted = String.valueOf(year) + "/" + Utils.convertNumTwoStr(month) + "/" + Utils.convertNumTwoStr(day);
        todayDate = sdf.format(new Date());
        todayYear = todayDate.split("-")[0];
        todayMonth = todayDate.split("-")[1];
        todayDay = todayDate.split("-")[2];
        calendarHelper = new CalendarCalculator();
        dateHelper = new LunarHelper();
        // Months since the start of the current year, one-based: month 11 with monthOffset 3 gives
        // 14, that is February of next year; 12 lands in the zhenshu==0 branch, where the year
        // added by 12/12 is taken back and the month is December.
        int currentTotalMonth = month+monthOffset;
        int zhenshu = currentTotalMonth%12;
        if (currentTotalMonth>0) {
            // 现在要显示的年份
            if (zhenshu==0) {
                currentYear = String.valueOf(year+(currentTotalMonth/12)-1);
                currentMonth = String.valueOf(12);
            } else {
                currentYear = String.valueOf(year+(currentTotalMonth/12));
                currentMonth = String.valueOf(currentTotalMonth%12);
            }
        } else {
            // Zero or negative totals count backwards; Java's / and % truncate toward zero, so 0
            // gives December of last year, -1 gives November of last year, and -12 gives year - 1
            // - 1 with month 12, December two years back.
            currentYear = String.valueOf(year+(currentTotalMonth/12)-1);
            currentMonth = String.valueOf(12+(currentTotalMonth%12));
            if((Integer.parseInt(currentMonth)%12) == 0) {

            }
        }

        // updateMonthInfo must run before loadMonthTasks, because the query bounds read viewYear,
        // viewMonth and daysInMonth, which it sets.
        updateMonthInfo(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        loadMonthTasks();
        }
    }

    /**
     * 更新数据库查询日历的待办事件
     * */
    private void loadMonthTasks() {
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        dayTasks = new ArrayList<Tasks>();
        QueryBuilder qb1 = tasksDao.queryBuilder();
        // Unfinished tasks (TaskState false) dated from the 1st to the last day of the viewed
        // month, leaving out those whose TaskStartItem is "FT" or "垃圾箱" and those with an empty
        // date. The date bounds are string comparisons, so they pick out the month only while
        // stored dates have the same fixed-width form as the bounds.
        qb1.where((TasksDao.Properties.TaskState.eq(false)),
                (TasksDao.Properties.TaskCreateTime.ge(viewYear+"/"
                        +Utils.convertNumTwoStr( Integer.valueOf(viewMonth))+"/01")),
                (TasksDao.Properties.TaskCreateTime.le(viewYear+"/"
                        +Utils.convertNumTwoStr(Integer.valueOf(viewMonth))+"/"+daysInMonth)),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱")
        );
        // list() replaces monthTasks with a new list; loadCalendarEvents appends to it, so it has
        // to run after this line.
        monthTasks = qb1.list();
        loadCalendarEvents();
    }


    /**
     * The getters and setters below read and write the static fields shared by every instance.
     */
    public String getLunarDate() {
        return lunarDate;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public String getFestival() {
        return festival;
    }

    public String getViewYear() {
        return viewYear;
    }

    public String getViewMonth() {
        return viewMonth;
    }

    public int getRowOffset() {
        // First-day offset plus one week of seven cells: an offset of 3 gives 10.
        return firstDayOffset + 7;
    }

    public int getCellCount() {
        // Offset plus month length plus six: with an offset of 3 and 31 days this is 40.
        int count  =  firstDayOffset + daysInMonth + 7 - 1;
        return count;
    }

    /**
     * 用于更新月份时刷新日历显示
     * */
    public void updateMonthInfo(int year, int month) {
        // Order matters: the leap flag feeds both getDaysOfMonth calls, and buildDayLabels reads
        // all three results. The previous month's length uses the viewed year's leap flag and
        // month - 1.
        leapYear = calendarHelper.isLeapYear(year);
        daysInMonth = calendarHelper.getDaysOfMonth(leapYear, month);
        firstDayOffset = calendarHelper.getWeekdayOfFirstDay(year, month);
        prevMonthDays = calendarHelper.getDaysOfMonth(leapYear, month - 1);
        buildDayLabels(year, month);
    }

    /**
     * Fills all 42 labels in three runs: the previous month's last days, this month, then the next
     * month counting from 1.
     */
    private void buildDayLabels(int year, int month) {
        int nextMonthDay = 1;
        for (int i = 0; i < dayLabels.length; i++) {
            if (i < firstDayOffset) {
                // With firstDayOffset 3 and prevMonthDays 30, cell 0 gets 30 - 3 + 0 + 1 = 28, so
                // cells 0 to 2 read "28.", "29." and "30.".
                dayLabels[i] = (prevMonthDays - firstDayOffset + i + 1) + ".";
            } else if (i < firstDayOffset + daysInMonth) {
                String dayString = String.valueOf(i - firstDayOffset + 1);
                dayLabels[i] = (i - firstDayOffset + 1) + ".";
                // Records today's cell only when year, month and day all match; the unpadded
                // strings on both sides make "3" equal "3".
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay
                        .equals(dayString)) {
                    selectedIndex = i;
                }
                // viewYear and viewMonth are set only inside the in-month run, so they reach the
                // query strings only once at least one day has been labelled.
                setViewYear(String.valueOf(year));
                setViewMonth(String.valueOf(month));
            } else {
                // Trailing cells fill what is left: with an offset of 3 and 31 days, 42 - 34 = 8
                // cells numbered 1 to 8.
                dayLabels[i] = nextMonthDay + ".";
                nextMonthDay++;
            }
        }
        String labels = "";
        for(int i= 0; i<dayLabels.length; i++) {
            labels = labels+dayLabels[i]+":";
        }
    }

    public void onEmptyHook(int year, int month, int day) {}

    public String getDayLabel(int index) {
        // Returns the raw label, trailing dot included.
        return dayLabels[index];
    }

    public void setLunarDate(String lunarDate) {
        // The field is static, so writing it through this sets the value for every instance.
        this.lunarDate = lunarDate;
    }

    public void setSolarTerm(String solarTerm) {
        this.solarTerm = solarTerm;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setViewYear(String viewYear) {
        this.viewYear = viewYear;
    }

    public void setViewMonth(String viewMonth) {
        this.viewMonth = viewMonth;
    }

    /**
     * static synchronized locks the class object, the monitor the synchronized blocks use too; the
     * grid follows the new offset only at the next initCalendar.
     */
    public static synchronized void addMonthOffset(int offset) {
        monthOffset += offset;
    }

}
