package app.core;

import android.icu.util.ChineseCalendar;

import com.melvovo.app.utils.Lunar;

import java.util.Calendar;

/**
 * 农历相关：某个公历日期的农历日写法、年干支、月干支、农历节日。
 * 公历月份从 1 开始，可以是 0（上一年 12 月）或 13（下一年 1 月）。
 */
public class LunarHelper {

    private static final String[] TIAN_GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] DI_ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] LUNAR_MONTH = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /** 农历节日（农历月 * 100 + 农历日），festivalId 为其下标加 1 */
    private static final int[] LUNAR_FESTIVALS = {101, 115, 505, 707, 815, 909, 1208};

    /** 最近一次 getLunarDay 的日期是第几个农历节日（从 1 开始），不是节日为 0 */
    public int festivalId = 0;

    /** 最近一次 getLunarDay 的农历月，1 为正月 */
    private int lunarMonth = 1;

    public LunarHelper() {
    }

    /**
     * 农历日的写法，例如"初二"、"廿三"。dayOnly 为 false 时，农历初一写成月名（如"三月"、"闰四月"）。
     */
    public String getLunarDay(int year, int month, int day, boolean dayOnly) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(cal.getTimeInMillis());
        lunarMonth = chinese.get(ChineseCalendar.MONTH) + 1;
        int lunarDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;

        festivalId = 0;
        if (!leapMonth) {
            for (int i = 0; i < LUNAR_FESTIVALS.length; i++) {
                if (LUNAR_FESTIVALS[i] == lunarMonth * 100 + lunarDay) {
                    festivalId = i + 1;
                }
            }
        }

        if (lunarDay == 1 && !dayOnly) {
            return (leapMonth ? "闰" : "") + LUNAR_MONTH[lunarMonth - 1] + "月";
        }
        return Lunar.getChinaDayString(lunarDay);
    }

    /** 年干支，例如 2024 为"甲辰" */
    public String getYearGanzhi(int year) {
        int index = ((year - 4) % 60 + 60) % 60;
        return TIAN_GAN[index % 10] + DI_ZHI[index % 12];
    }

    /** 最近一次 getLunarDay 的农历月在 year 年的干支，例如甲年正月为"丙寅" */
    public String getMonthGanzhi(int year) {
        int yearStem = ((year - 4) % 10 + 10) % 10;
        return TIAN_GAN[(yearStem * 2 + lunarMonth + 1) % 10] + DI_ZHI[(lunarMonth + 1) % 12];
    }
}
