package app.core;

import java.util.Calendar;

/**
 * 时间线日视图的标签格式：日期、小时和星期各由调用方决定怎样显示。
 */
public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);

    /**
     * @param dayInWeek Calendar.SUNDAY(1) … Calendar.SATURDAY(7)
     */
    String interpretWeekday(int dayInWeek);
}
