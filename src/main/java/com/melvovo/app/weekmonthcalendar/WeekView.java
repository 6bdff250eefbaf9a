package com.melvovo.app.weekmonthcalendar;

import android.content.Context;

import java.util.Calendar;

/**
 * 周历的一页：一行7天，从weekStart（周日）开始，七天都可选。
 */
public class WeekView extends MonthView {

    public WeekView(Context context, Calendar weekStart) {
        super(context, -1, -1, weekStart, 1);
    }
}
