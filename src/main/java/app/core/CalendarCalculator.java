package app.core;

import java.util.Calendar;

/**
 * 公历月历计算：闰年、每月天数、每月 1 号前的空格数（一周从周日开始）。
 * 月份从 1 开始；0 表示上一年 12 月，13 表示下一年 1 月。
 */
public class CalendarCalculator {

    private static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public CalendarCalculator() {
    }

    /** 是否闰年 */
    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** 某月的天数，leapYear 决定 2 月是 29 天还是 28 天 */
    public int getDaysInMonth(boolean leapYear, int month) {
        int index = ((month - 1) % 12 + 12) % 12;
        if (index == 1 && leapYear) {
            return 29;
        }
        return DAYS_IN_MONTH[index];
    }

    public int getDaysOfMonth(boolean leapYear, int month) {
        return getDaysInMonth(leapYear, month);
    }

    /** 本月 1 号是星期几（周日为 0），即月历第一行 1 号前的空格数 */
    public int getLeadingBlanks(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getWeekdayOfFirstDay(int year, int month) {
        return getLeadingBlanks(year, month);
    }
}
