/*
 * Feeds a list of month views: each adapter position maps to a year and a zero-based month.
 * getView sets up a reused or new SimpleMonthView with those values and the selected day, and day
 * clicks from the views come back through onDayClick. The selected date is shared state: selectDay
 * writes it to the DatePickerView first, then stores it and calls notifyDataSetChanged so the
 * visible months redraw their highlight. Both the list length and the first year come from the
 * DatePickerView.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melvovo.app.view.SimpleMonthView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 日历月视图适配器，负责管理日历视图的数据和状态。
 */
public class CalendarMonthAdapter extends BaseAdapter implements SimpleMonthView.OnDayClickListener {
    public static int daysPerWeek = 7;
    /**
     * 一年中的月份数
     */
    public static final int MONTHS_IN_YEAR = 12;
    /**
     * 上下文对象，用于获取资源和创建视图
     */
    public final Context context;
    /**
     * 选择器设置对象，用于管理日历配置
     */
    public final DatePickerView settings;
    /**
     * 当前选中的日期
     */
    public CalendarDate selectedDate;

    /**
     * 日历日期内部类，表示日历中的一个日期
     */
    public static class CalendarDate {
        /**
         * 年份
         */
        public int year;
        /**
         * 月份（从0开始，0=一月，11=十二月）
         */
        public int month;
        /**
         * 日
         */
        public int day;

        /**
         * 用于日期操作的日历对象
         */
        public Calendar calendar;

        /**
         * 创建一个表示今天的日期对象
         */
        public CalendarDate() {
            // Takes today's date from the system clock through setTimeInMillis, which also creates
            // the calendar field in the default time zone.
            setTimeInMillis(System.currentTimeMillis());
        }

        /**
         * 创建一个表示指定年月日的日期对象
         * 
         * @param year 年份
         * @param month 月份（从0开始）
         * @param day 日
         */
        public CalendarDate(int year, int month, int day) {
            setDate(year, month, day);
        }

        /**
         * 从时间戳创建日期对象
         * 
         * @param timeInMillis 时间戳（毫秒）
         */
        public CalendarDate(long timeInMillis) {
            setTimeInMillis(timeInMillis);
        }

        /**
         * 从日历对象创建日期对象
         * 
         * @param calendar 日历对象
         */
        public CalendarDate(Calendar calendar) {
            // Only the three date fields are read. This constructor and the year/month/day one
            // leave the calendar field null, since only setTimeInMillis creates it.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        /**
         * 从另一个日期对象复制日期
         * 
         * @param other 要复制的日期对象
         */
        public void copyFrom(CalendarDate other) {
            // Copies the three date fields only; the calendar field keeps whatever it held before.
            year = other.year;
            month = other.month;
            day = other.day;
        }

        /**
         * 设置日期
         * 
         * @param year 年份
         * @param month 月份（从0开始）
         * @param day 日
         */
        public void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * 从时间戳设置日期
         * 
         * @param timeInMillis 时间戳（毫秒）
         */
        private void setTimeInMillis(long timeInMillis) {
            // Created lazily, so repeated calls reuse one Calendar instance.
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(timeInMillis);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * 构造函数
     * 
     * @param context 上下文对象
     * @param settings 选择器设置对象
     */
    public CalendarMonthAdapter(Context context, DatePickerView settings) {
        this.context = context;
        this.settings = settings;

        // selectedDate starts at today and is then replaced by the picker's date. setSelectedDate
        // also notifies any attached list.
        resetToToday();
        setSelectedDate(this.settings.getPicker());
    }

    /**
     * 检查指定的年月是否是当前选中的月份
     * 
     * @param year 年份
     * @param month 月份（从0开始）
     * @return 如果是选中的月份则为 true，否则为 false
     */
    private boolean isSelectedMonth(int year, int month) {
        CalendarDate selectedDate = this.selectedDate;
        // Matches on year and month only, so any day of the selected month counts. getView uses
        // this to decide whether to pass a selected day.
        return selectedDate.year == year && selectedDate.month == month;
    }

    /**
     * 日历日期点击事件处理
     * 
     * @param view 被点击的月视图
     * @param date 被点击的日期
     */
    @Override
    public void onDayClick(SimpleMonthView view, CalendarDate date) {
        // Null dates from a month view are ignored, leaving the settings and the selection
        // unchanged.
        if (date != null) {
            selectDay(date);
        }
    }

    /**
     * 重置为今天的日期
     */
    public void resetToToday() {
        selectedDate = new CalendarDate(System.currentTimeMillis());
    }

    /**
     * 选择日期
     * 
     * @param day 要选择的日期
     */
    public void selectDay(CalendarDate day) {
        // The picker settings are cleared before the new date is written. Then the same object,
        // not a copy, becomes selectedDate and the list is refreshed.
        settings.clear();
        settings.setDate(day.year, day.month, day.day);
        setSelectedDate(day);
    }

    /**
     * 设置选中的日期
     * 
     * @param selectedDate 要设置的日期
     */
    public void setSelectedDate(CalendarDate selectedDate) {
        this.selectedDate = selectedDate;
        notifyDataSetChanged();
    }

    /**
     * 获取总月份数
     * 
     * @return 显示的总月份数
     */
    @Override
    public int getCount() {
        // One entry per month across an inclusive range: for example, getMode() 2 and getCount() 0
        // give (2 - 0 + 1) * 12 = 36 positions.
        return (settings.getMode() - settings.getCount() + 1) * MONTHS_IN_YEAR;
    }

    /**
     * 获取指定位置的项
     * 
     * @param position 项在列表中的位置
     * @return 此位置上的数据项
     */
    @Override
    public Object getItem(int position) {
        // No data object backs a position; getView derives everything from the position number
        // itself.
        return null;
    }

    /**
     * 获取指定位置的项ID
     * 
     * @param position 项在列表中的位置
     * @return 此位置上项的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 创建月份视图
     * 
     * @param position 项在列表中的位置
     * @param convertView 重用视图
     * @param parent 父视图
     * @return 月份视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleMonthView v;
        HashMap<String, Integer> drawingParams = null;
        if (convertView != null) {
            v = (SimpleMonthView) convertView;
            // A recycled view's tag is reused as the params map if it holds one; otherwise a new
            // map is made below.
            drawingParams = (HashMap<String, Integer>) v.getTag();
        } else {
            v = new SimpleMonthView(context);
            v.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            v.setClickable(true);
            v.setOnDayClickListener(this);
        }
        if (drawingParams == null) {
            drawingParams = new HashMap<>();
        }
        // Cleared on every call so that no values remain from the position this view showed
        // before.
        drawingParams.clear();

        // Example: position 14 with getCount() = 100 gives month 14 % 12 = 2 (zero-based) and year
        // 14 / 12 + 100 = 101.
        final int month = position % MONTHS_IN_YEAR;
        final int year = (position / MONTHS_IN_YEAR) + settings.getCount();

        // -1 is passed when the selected date falls in another month.
        int selectedDay = -1;
        if (isSelectedMonth(year, month)) {
            selectedDay = selectedDate.day;
        }

        // The view is reset before the new params are applied, then invalidated to force a redraw
        // with them.
        v.reset();
        drawingParams.put("selected_day", selectedDay);
        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", settings.getYear());

        v.setMonthParams(drawingParams);
        v.invalidate();
        return v;
    }
}
