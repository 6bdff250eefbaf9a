package com.melvovo.app.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 公历转农历。构造时把给定日期的农历月、日写入静态的 month、day（month 从 1 开始）
 */
public class Lunar {

    /** 农历月份，1 为正月 */
    public static int month;
    /** 农历日，1 为初一 */
    public static int day;

    public static final String[] chineseNumber = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    private static final String[] chineseTen = {"初", "十", "廿", "三"};

    public Lunar(Calendar cal) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(cal.getTimeInMillis());
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * 农历日的写法，例如 1 为"初一"，10 为"初十"，20 为"二十"，30 为"三十"
     */
    public static String getChinaDayString(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return chineseTen[day / 10] + chineseNumber[day % 10 - 1];
    }
}
