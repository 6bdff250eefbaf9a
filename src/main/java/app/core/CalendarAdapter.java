/*
 * Builds a six-week month grid of 42 cells for an AdapterView and binds each cell to a day number
 * and up to five task labels. A constructor settles the year and month, then updateCalendar gets
 * the month's length and leading blank count from CalendarCalculator. buildCells fills cells with
 * "day.lunar" strings from LunarHelper and records today's position and the display year, month,
 * ganzhi and festival. initTasksDao then queries that month's tasks; it has to run after
 * buildCells because the query range reads the display year and month. getView splits a cell's
 * string, matches tasks by exact create-time text and highlights the cell at todayIndex.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Most state is public and mutable, and getView stores the views of the cell it is binding in
 * fields, so those fields only describe the most recently bound cell.
 */
public class CalendarAdapter extends BaseAdapter{

    public Context context;

    /**
     * Set by updateCalendar and used for both the shown month's length and the previous month's
     * length, so both use the shown year's leap flag.
     */
    public boolean leapYear = false;

    public int daysInMonth = 0;
    /**
     * Number of previous-month cells before day 1, so an in-month day d sits at index
     * leadingBlanks + d - 1.
     */
    public int leadingBlanks = 0;
    public int prevMonthDays = 0;

    /**
     * Six rows of seven columns; each entry is the day number, a dot and the lunar text, which
     * getView splits apart again.
     */
    public String[] cells = new String[6 * 7];

    public CalendarCalculator calendarCalculator = null;
    public LunarHelper lunarHelper = null; //农历相关
    public TextView dayText;

    /**
     * Runs after all field initializers, so dateFormat is already set here even though it is
     * declared further down, and the today fields' empty defaults are overwritten rather than
     * overwriting these values.
     */
    public CalendarAdapter() {
        Date now = new Date();
        todayDateText = dateFormat.format(now);
        todayYear = todayDateText.split("-")[0];
        todayMonth = todayDateText.split("-")[1];
        todayDay = todayDateText.split("-")[2];

    }

    public TextView taskLabel1;
    public TextView taskLabel2;
    public TextView taskLabel3;
    public TextView taskLabel4;
    public TextView taskLabel5;
    public LinearLayout clickLayout;
    public String dayNumber;

    public Drawable todayBackground = null;
    public String yearText = ""; //年份
    public String monthText = ""; //月份


    /**
     * Month and day come out without zero padding, which the today check in buildCells depends on.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");

    /**
     * Grid position of today, or -1; only buildCells assigns it, and getView highlights the cell
     * at this index.
     */
    public int todayIndex = -1;

    /**
     * Shows the given year and month directly; unlike the offset constructor it does not call
     * initTasksDao, so monthTasks and dayTasks stay null until initTasksDao is called.
     */
    public CalendarAdapter(Context context, android.content.res.Resources rs, int year, int month, int day) {
        this();
        this.context = context;

        calendarCalculator = new CalendarCalculator();
        lunarHelper = new LunarHelper();
        yearText = String.valueOf(year); //年份
        monthText = String.valueOf(month); //月份
        updateCalendar(Integer.parseInt(yearText), Integer.parseInt(monthText));

    }


    /**
     * Moves the month by monthOffset across year boundaries, builds the grid and then loads tasks,
     * in that order because the task query reads displayYear and displayMonth written by
     * buildCells.
     */
    public CalendarAdapter(Context context, android.content.res.Resources rs, int monthOffset, int yearOffset,
                           int year, int month, int day) {
        this();
        this.context = context;
        calendarCalculator = new CalendarCalculator();
        lunarHelper = new LunarHelper();


        // 根据偏移的月数算出要显示的年份和月份
        int totalMonths = month + monthOffset;
        int selectedMonth = 12;
        int selectedYear;
        // A positive total maps onto 1 to 12: month 11 with offset 3 gives 14, remainder 2, so
        // year + 1 and month 2; offset 1 gives 12, remainder 0, and the minus one keeps it in the
        // same year as month 12.
        if (totalMonths > 0) {
            int remainder = totalMonths % 12;
            if (remainder == 0) {
                selectedYear = year + totalMonths / 12 - 1;
            } else {
                selectedYear = year + totalMonths / 12;
                selectedMonth = remainder;
            }
        } else {
            // Zero and negative totals rely on Java division and remainder truncating toward zero:
            // month 3 with offset -5 gives -2, so year - 1 and month 10; a total of 0 gives year -
            // 1 and month 12, and -12 gives year - 2 and month 12.
            selectedYear = year - 1 + totalMonths / 12;
            selectedMonth = 12 + totalMonths % 12;
            int remainder = selectedMonth % 12;
        }

        yearText = String.valueOf(selectedYear); //年份
        monthText = String.valueOf(selectedMonth); //月份

        updateCalendar(Integer.parseInt(yearText), Integer.parseInt(monthText));

        initTasksDao();

    }


    /**
     * Recomputes every month metric before buildCells, which reads all of them; prevMonthDays lets
     * the leading cells count up to the previous month's last day.
     */
    public void updateCalendar(int year, int month) {
        leapYear = calendarCalculator.isLeapYear(year);

        daysInMonth = calendarCalculator.getDaysInMonth(leapYear, month);
        leadingBlanks = calendarCalculator.getLeadingBlanks(year, month); //本月1号前的空格数

        prevMonthDays = calendarCalculator.getDaysInMonth(leapYear, month - 1); //上个月有多少天

        buildCells(year, month);


    }


    /**
     * Fills all 42 cells in three runs: the previous month's tail, the shown month, then
     * next-month days counted from 1 until the grid is full.
     */
    private void buildCells(int year, int month) {
        int day = 1;
        for (int i = 0; i < cells.length; i++) {
            //上个月的日期
            if (i < leadingBlanks) {
                // With prevMonthDays 30 and leadingBlanks 3, cells 0, 1 and 2 get 28, 29 and 30.
                int num = (prevMonthDays - leadingBlanks + 1) + i;
                String lunar = lunarHelper.getLunarDay(year, month - 1, num, false);
                cells[i] = num + "." + lunar;
            } else if (i < leadingBlanks + daysInMonth) { // 本月的日期
                String lable = String.valueOf((i - leadingBlanks) + 1);
                String lunar = lunarHelper.getLunarDay(year, month, (i - leadingBlanks) + 1, false);
                cells[i] = (i - leadingBlanks) + 1 + "." + lunar;
                //判断是否是今天，如果是则记下位置
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(lable)) {
                    todayIndex = i;
                }
                // These setters run once per in-month day with the same year and month values, so
                // only the last write stays.
                setDisplayYear(String.valueOf(year));
                setDisplayMonth(String.valueOf(month));

                String ganzhi = lunarHelper.getYearGanzhi(year);
                setYearGanzhi(ganzhi);
                // festivalId is read right after getLunarDay for this day, and 0 becomes an empty
                // string; since every in-month day overwrites festival, what remains after the
                // loop is the value read after the month's last day.
                String festVal = lunarHelper.festivalId == 0 ? "" : String.valueOf(lunarHelper.festivalId);
                setFestival(festVal);

                String monthGz = lunarHelper.getMonthGanzhi(year);
                setMonthGanzhi(monthGz);
            } else {        //下月的日期
                // day starts at 1 and advances only in this branch, so trailing cells read 1, 2, 3
                // and so on whatever their index.
                String nextMonthLunar = lunarHelper.getLunarDay(year, month + 1, day, false);
                cells[i] = day + "." + nextMonthLunar;
                day++;
            }
        }
        String days = "";
        for (int idx = 0; idx < cells.length; idx++) {
            days += cells[idx] + ":";
        }

    }


    public String todayDateText = ""; //今天日期文本
    public String todayYear = ""; //今天年份
    public String todayMonth = ""; //今天月份
    public String todayDay = ""; //今天几号

    @Override
    public int getCount() {
        // cells.length is 42, so the grid always has six full weeks even for a month that fits in
        // five.
        return this.cells.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the cell text; getCellText gives the text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tasks of the shown month from loadMonthTasks, scanned in full by getView for every in-month
     * cell.
     */
    public List<Tasks> monthTasks = null;
    /**
     * Shared scratch list, created by loadMonthTasks and refilled by getView with one day's
     * matches at a time.
     */
    public List<Tasks> dayTasks = null;
    public TasksDao tasksDao = null;
    /**
     * Holds the create time of the task last compared in getView.
     */
    public String title;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old content, so the labels, day text and background are all
        // reset below before new data goes in.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
        }
        // Overwritten on every call, so after a layout pass these fields point at the last bound
        // cell's views.
        dayText = convertView.findViewById(R.id.tvtext);
        taskLabel1 = convertView.findViewById(R.id.tv1);
        taskLabel2 = convertView.findViewById(R.id.tv2);
        taskLabel3 = convertView.findViewById(R.id.tv3);
        taskLabel4 = convertView.findViewById(R.id.tv4);
        taskLabel5 = convertView.findViewById(R.id.tv5);
        clickLayout = convertView.findViewById(R.id.ll_onclick);
        clearTaskLabels();


        // The dot is escaped because split takes a regex; index 0 is the day number, and the lunar
        // part is not used here.
        String[] day_Lunar = cells[position].split("\\.");
        dayNumber = day_Lunar[0];
        // Only used in the in-month branch, where pairing the cell's day with monthText is right;
        // it is compared with each task's create time by exact string equality, in the same
        // slash-separated shape as the bounds in loadMonthTasks.
        final String date = yearText + "/" + Utils.convertNumTwoStr(Integer.valueOf(monthText)) + "/" + Utils.convertNumTwoStr(Integer.valueOf(dayNumber));
        dayText.setText(dayNumber);
        int color;
        // True only for days of the shown month: with leadingBlanks 3 and daysInMonth 31 that is
        // positions 3 through 33.
        if(position < daysInMonth + leadingBlanks && position >= leadingBlanks){
            color = AppContextHolder.getContext().getResources().getColor(ThemeColorUtils.getThemeAccentColor());

            dayText.setTextColor(color);
            todayBackground = new ColorDrawable(Color.rgb(23, 126, 214));

            // Cleared per cell because the same list serves every getView call.
            dayTasks.clear();
            //日历上的任务
            if (monthTasks.size() == 0) {
                taskLabel1.setText("");
                taskLabel1.setBackgroundColor(Color.parseColor("#00000000"));

                taskLabel2.setText("");
                taskLabel2.setBackgroundColor(Color.parseColor("#00000000"));

                taskLabel3.setText("");
                taskLabel3.setBackgroundColor(Color.parseColor("#00000000"));

                taskLabel4.setText("");
                taskLabel4.setBackgroundColor(Color.parseColor("#00000000"));

                taskLabel5.setText("");
                taskLabel5.setBackgroundColor(Color.parseColor("#00000000"));

            }else{
                // The switch runs after each match, so the labels are rewritten as matches
                // accumulate; once the loop ends they show the first five matching tasks in
                // monthTasks order, and six or more fall to the default case, which still fills
                // five labels.
                for (int index=0; index<=monthTasks.size()-1;index++){
                    title = monthTasks.get(index).getTaskCreateTime();
                    if (title.equals(date) && !title.isEmpty() && title != null) {
                        dayTasks.add(monthTasks.get(index));

                        switch (dayTasks.size()) {
                            case 0:
                                taskLabel1.setText("");
                                taskLabel1.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel2.setText("");
                                taskLabel2.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel3.setText("");
                                taskLabel3.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel4.setText("");
                                taskLabel4.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel5.setText("");
                                taskLabel5.setBackgroundColor(Color.parseColor("#00000000"));


                                break;
                            case 1:

                                // Only the one-task case hides its label when the name is null or
                                // empty; the other cases write names as they are.
                                if (dayTasks.get(0).getTaskName() != null && !dayTasks.get(0).getTaskName().isEmpty()) {
                                    taskLabel1.setText(dayTasks.get(0).getTaskName());

                                    // The value from getTime4TaskColor for the task's task4time is
                                    // used as a color resource id, which getColor resolves.
                                    taskLabel1.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(0).getTask4time().intValue())));
                                    taskLabel1.setVisibility(View.VISIBLE);
                                }else {
                                    taskLabel1.setText("");
                                    taskLabel1.setBackgroundColor(Color.parseColor("#00000000"));

                                    taskLabel1.setVisibility(View.INVISIBLE);
                                }


                                taskLabel2.setText("");
                                taskLabel2.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel3.setText("");
                                taskLabel3.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel4.setText("");
                                taskLabel4.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel5.setText("");
                                taskLabel5.setBackgroundColor(Color.parseColor("#00000000"));
                                break;
                            case 2:
                                taskLabel1.setText(dayTasks.get(0).getTaskName());
                                taskLabel1.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(0).getTask4time().intValue())));
                                taskLabel1.setVisibility(View.VISIBLE);

                                taskLabel2.setText(dayTasks.get(1).getTaskName());
                                taskLabel2.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(1).getTask4time().intValue())));
                                taskLabel2.setVisibility(View.VISIBLE);

                                taskLabel3.setText("");
                                taskLabel3.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel4.setText("");
                                taskLabel4.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel5.setText("");
                                taskLabel5.setBackgroundColor(Color.parseColor("#00000000"));
                                break;
                            case 3:
                                taskLabel1.setText(dayTasks.get(0).getTaskName());
                                taskLabel1.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(0).getTask4time().intValue())));
                                taskLabel1.setVisibility(View.VISIBLE);

                                taskLabel2.setText(dayTasks.get(1).getTaskName());
                                taskLabel2.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(1).getTask4time().intValue())));
                                taskLabel2.setVisibility(View.VISIBLE);

                                taskLabel3.setText(dayTasks.get(2).getTaskName());
                                taskLabel3.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(2).getTask4time().intValue())));
                                taskLabel3.setVisibility(View.VISIBLE);


                                taskLabel4.setText("");
                                taskLabel4.setBackgroundColor(Color.parseColor("#00000000"));

                                taskLabel5.setText("");
                                taskLabel5.setBackgroundColor(Color.parseColor("#00000000"));

                                break;
                            case 4:
                                taskLabel1.setText(dayTasks.get(0).getTaskName());
                                taskLabel1.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(0).getTask4time().intValue())));
                                taskLabel1.setVisibility(View.VISIBLE);

                                taskLabel2.setText(dayTasks.get(1).getTaskName());
                                taskLabel2.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(1).getTask4time().intValue())));
                                taskLabel2.setVisibility(View.VISIBLE);

                                taskLabel3.setText(dayTasks.get(2).getTaskName());
                                taskLabel3.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(2).getTask4time().intValue())));
                                taskLabel3.setVisibility(View.VISIBLE);

                                taskLabel4.setText(dayTasks.get(3).getTaskName());
                                taskLabel4.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(3).getTask4time().intValue())));
                                taskLabel4.setVisibility(View.VISIBLE);

                                taskLabel5.setText("");
                                break;
                            case 5:
                                taskLabel1.setText(dayTasks.get(0).getTaskName());
                                taskLabel1.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(0).getTask4time().intValue())));
                                taskLabel1.setVisibility(View.VISIBLE);

                                taskLabel2.setText(dayTasks.get(1).getTaskName());
                                taskLabel2.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(1).getTask4time().intValue())));
                                taskLabel2.setVisibility(View.VISIBLE);

                                taskLabel3.setText(dayTasks.get(2).getTaskName());
                                taskLabel3.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(2).getTask4time().intValue())));
                                taskLabel3.setVisibility(View.VISIBLE);

                                taskLabel4.setText(dayTasks.get(3).getTaskName());
                                taskLabel4.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(3).getTask4time().intValue())));
                                taskLabel4.setVisibility(View.VISIBLE);

                                taskLabel5.setText(dayTasks.get(4).getTaskName());
                                taskLabel5.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(4).getTask4time().intValue())));
                                taskLabel5.setVisibility(View.VISIBLE);
                                break;
                            default:
                                taskLabel1.setText(dayTasks.get(0).getTaskName());
                                taskLabel1.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(0).getTask4time().intValue())));
                                taskLabel1.setVisibility(View.VISIBLE);

                                taskLabel2.setText(dayTasks.get(1).getTaskName());
                                taskLabel2.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(1).getTask4time().intValue())));
                                taskLabel2.setVisibility(View.VISIBLE);

                                taskLabel3.setText(dayTasks.get(2).getTaskName());
                                taskLabel3.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(2).getTask4time().intValue())));
                                taskLabel3.setVisibility(View.VISIBLE);

                                taskLabel4.setText(dayTasks.get(3).getTaskName());
                                taskLabel4.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(3).getTask4time().intValue())));
                                taskLabel4.setVisibility(View.VISIBLE);

                                taskLabel5.setText(dayTasks.get(4).getTaskName());
                                taskLabel5.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(dayTasks.get(4).getTask4time().intValue())));
                                taskLabel5.setVisibility(View.VISIBLE);
                                break;
                        }

                    }
                }
            }

        }else{
            // Adjacent-month cells show no day number although cells still holds one.
            dayText.setText("");
        }

        // Runs for every position; the else branch removes a highlight that a recycled view may
        // still carry.
        if(todayIndex == position) {
            clickLayout.setBackgroundColor(Color.parseColor("#88d4fd"));
            dayText.setTextColor(Color.WHITE);
        } else {
            clickLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return convertView;
    }

    /**
     * Resets the text and background of all five labels but not their visibility, so a label
     * hidden in the one-task case stays hidden until a later bind sets it visible.
     */
    private void clearTaskLabels() {
        for (TextView label : new TextView[]{taskLabel1, taskLabel2, taskLabel3, taskLabel4, taskLabel5}) {
            label.setText("");
            label.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * The create-time bounds run from day 01 to the daysInMonth-th day of the display year and
     * month and are compared as text, so stored create times must use the same slash-separated
     * shape; tasks whose TaskState is true and rows with the listed TaskStartItem or SyncFlag
     * values are left out.
     */
    private void loadMonthTasks() {
        // dayTasks is first created here, so getView cannot bind an in-month cell before this has
        // run.
        dayTasks = new ArrayList<>();
        QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
        queryBuilder.where(TasksDao.Properties.TaskState.eq(false),TasksDao.Properties.TaskCreateTime.ge(this.getDisplayYear() + "/" + Utils.convertNumTwoStr(Integer.valueOf(getDisplayMonth())) + "/01")
                , TasksDao.Properties.TaskCreateTime.le(this.getDisplayYear() + "/" + Utils.convertNumTwoStr(Integer.valueOf(getDisplayMonth())) + "/" + daysInMonth)
                , TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        monthTasks = queryBuilder.list();
    }


    public void initTasksDao() {
        // Takes the DAO from the application-wide session and loads the shown month's tasks
        // straight away.
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        loadMonthTasks();

    }
    /**
     * Formats in the default time zone as a four-digit year, two-digit month and two-digit day
     * joined by slashes.
     */
    public String formatMillis(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String strDate = sdf.format(date);

        return strDate;
    }
    /**
     * Returns local midnight of the parsed day; when parsing fails the stack trace is printed and
     * the current time comes back, because the Calendar still holds the moment it was created.
     */
    public Long parseDateToMillis(String dateStr) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(dateStr));  //取出固定的时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }


    //返回具体位置的日期和农历文本
    public String getCellText(int position) {
        // Returns the raw day-dot-lunar text of any of the 42 cells, adjacent-month ones included.
        return cells[position];
    }

    //返回上方的年份 例如 2009
    public String getDisplayYear() {
        return displayYear;
    }

    /**
     * Written only by buildCells and read by loadMonthTasks for its query range.
     */
    public String displayYear = "";

    public String displayMonth = "";

    /**
     * Filled by buildCells from LunarHelper; festival holds festivalId as text, or empty when it
     * is 0.
     */
    public String yearGanzhi = "";
    public String festival = "";
    public String monthGanzhi = "";


    public int getTotalCells() {
        // Index one row below the month's last day: that day sits at leadingBlanks + daysInMonth -
        // 1, plus 7; with 3 and 31 this gives 40.
        return leadingBlanks + daysInMonth + 7 - 1;
    }

    public int getRowOffset() {
        // Index one row below day 1, which is day 8: with leadingBlanks 3 this gives 10.
        return leadingBlanks + 7;
    }


    public String getYearGanzhi() {
        return yearGanzhi;
    }


    public void setYearGanzhi(String yearGz) {
        yearGanzhi = yearGz;
    }

    public String getMonthGanzhi() {
        return monthGanzhi;
    }
    public void setMonthGanzhi(String monthGz) {
        monthGanzhi = monthGz;
    }
    public String getFestival() {
        return festival;
    }
    public void setFestival(String val) {
        festival = val;
    }
    public String getDisplayMonth() {
        return displayMonth;
    }
    public void setDisplayMonth(String val) {
        displayMonth = val;
    }
    public void setDisplayYear(String year) {
        displayYear = year;
    }



    public void onDateChanged(int day, int month, int year) {

    }
}
