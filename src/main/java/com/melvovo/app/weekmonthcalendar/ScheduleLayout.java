package com.melvovo.app.weekmonthcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.melvovo.app.R;

import app.core.DateCallback;
import app.core.ScheduleGestureListener;

/**
 * 日程页：上面是月历（mcvCalendar）或周历（wcvCalendar），下面是任务列表（rlScheduleList > rvScheduleList）。
 * 向上滑动把月历收成所选日期所在的一周，列表在顶部时向下滑动再展开成月历。
 * 两个日历的选择保持一致，选中日期时回调setOnCalendarClickListener设置的DateCallback。
 */
public class ScheduleLayout extends LinearLayout {
    public MonthCalendarView monthCalendar;
    public WeekCalendarView weekCalendar;
    public View scheduleList;	//列表外层
    public ScheduleRecyclerView scheduleRecyclerView;
    public boolean monthMode = true;	//正在显示月历
    public float scrollDistance;	//本次手势累计的上滑距离
    public float switchDistance;	//切换月历/周历所需的滑动距离
    public GestureDetector gestureDetector;
    public DateCallback onCalendarClickListener;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        switchDistance = 40 * getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new ScheduleGestureListener(this));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        monthCalendar = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        weekCalendar = (WeekCalendarView) findViewById(R.id.wcvCalendar);
        scheduleList = findViewById(R.id.rlScheduleList);
        scheduleRecyclerView = (ScheduleRecyclerView) findViewById(R.id.rvScheduleList);
        // The list takes all the height the calendar leaves.
        scheduleList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        weekCalendar.setVisibility(GONE);
        monthCalendar.setOnCalendarClickListener(new DateCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                weekCalendar.showDate(year, month, day);
                notifySelected(year, month, day);
            }

            @Override
            public void onDateChanged(int year, int month, int day) {
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onDateChanged(year, month, day);
                }
            }
        });
        weekCalendar.setOnCalendarClickListener(new DateCallback() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                monthCalendar.showDate(year, month, day);
                notifySelected(year, month, day);
            }

            @Override
            public void onDateChanged(int year, int month, int day) {
                if (onCalendarClickListener != null) {
                    onCalendarClickListener.onDateChanged(year, month, day);
                }
            }
        });
    }

    private void notifySelected(int year, int month, int day) {
        if (onCalendarClickListener != null) {
            onCalendarClickListener.onDateSelected(year, month, day);
        }
    }

    public void setOnCalendarClickListener(DateCallback listener) {
        this.onCalendarClickListener = listener;
    }

    public MonthCalendarView getMonthCalendar() {
        return monthCalendar;
    }

    public WeekCalendarView getWeekCalendar() {
        return weekCalendar;
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return scheduleRecyclerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches; the touch still goes to the calendars and the list.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrollDistance = 0;
        }
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 累计手势的上下滑动：上滑够远收起月历，列表在顶部时下滑够远展开月历。
     *
     * @param distanceY 正值为手指向上
     */
    public void scrollVertically(float distanceY) {
        scrollDistance += distanceY;
        if (monthMode && scrollDistance > switchDistance) {
            monthMode = false;
            scrollDistance = 0;
            weekCalendar.showDate(monthCalendar.selectYear, monthCalendar.selectMonth, monthCalendar.selectDay);
            monthCalendar.setVisibility(GONE);
            weekCalendar.setVisibility(VISIBLE);
        } else if (!monthMode && scrollDistance < -switchDistance && scheduleRecyclerView.isScrollTop()) {
            monthMode = true;
            scrollDistance = 0;
            monthCalendar.showDate(weekCalendar.selectYear, weekCalendar.selectMonth, weekCalendar.selectDay);
            weekCalendar.setVisibility(GONE);
            monthCalendar.setVisibility(VISIBLE);
        }
    }
}
