package com.melvovo.app.timelinecalendar;

import com.melvovo.app.entity.TimeLine;

import java.util.Calendar;

/**
 * 时间线日视图里的一个事件：起止时间、显示的标题、颜色和对应的时间线记录。
 */
public class WeekViewEvent {
    public long id;
    public String name;	//显示的标题
    public TimeLine timeLine;	//对应的时间线记录
    public Calendar startTime;
    public Calendar endTime;
    public int color;	//0表示用视图的默认颜色

    public WeekViewEvent(long id, String name, TimeLine timeLine, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        this.timeLine = timeLine;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public TimeLine getTimeLine() {
        return timeLine;
    }
}
