package com.melvovo.app.timelinecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 时间线顶部的周条：一行显示一周七天（周日起）的星期和日期，点击某天选中它，左右滑动切换上一周/下一周。
 * 选中日改变时回调DateSelectedChangeListener，切换周时回调HeaderScrollListener（选中日不变）。
 */
public class WeekHeaderView extends View {
    public static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    public Calendar selectedDay;	//选中的日期
    public Calendar firstVisibleDay;	//显示的这一周的周日
    public int headerBackgroundColor = 0xFFFFFFFF;
    public int headerWeekLabelTextColor = 0xFF757575;
    public int headerDayLabelTextColor = 0xFF212121;
    public int focusBackgroundColor = 0xFF1976D2;	//选中日的圆底
    public int focusTextColor = 0xFFFFFFFF;	//选中日的文字
    public int focusSameDayBackgroundColor = 0xFFD32F2F;	//选中日是今天时的圆底
    public int focusSameDayTextColor = 0xFFFFFFFF;	//选中日是今天时的文字
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public GestureDetector gestureDetector;
    public DateSelectedChangeListener dateSelectedChangeListener;
    public HeaderScrollListener scrollListener;

    /**
     * 选中日改变的回调。
     */
    public interface DateSelectedChangeListener {
        void onDateSelectedChanged(Calendar oldDate, Calendar newDate);
    }

    /**
     * 切换到另一周的回调。
     */
    public interface HeaderScrollListener {
        void onHeaderScrolled(Calendar oldFirstVisibleDay, Calendar newFirstVisibleDay);
    }

    public WeekHeaderView(Context context) {
        this(context, null);
    }

    public WeekHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedDay = today();
        firstVisibleDay = weekStartOf(selectedDay);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getWidth() == 0) {
                    return false;
                }
                int column = Math.min(6, (int) (e.getX() * 7 / getWidth()));
                Calendar day = (Calendar) firstVisibleDay.clone();
                day.add(Calendar.DAY_OF_MONTH, column);
                Calendar oldDay = selectedDay;
                selectedDay = day;
                invalidate();
                if (dateSelectedChangeListener != null) {
                    dateSelectedChangeListener.onDateSelectedChanged(oldDay, (Calendar) day.clone());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left shows the next week.
                Calendar oldFirst = firstVisibleDay;
                Calendar newFirst = (Calendar) oldFirst.clone();
                newFirst.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? 7 : -7);
                firstVisibleDay = newFirst;
                invalidate();
                if (scrollListener != null) {
                    scrollListener.onHeaderScrolled(oldFirst, (Calendar) newFirst.clone());
                }
                return true;
            }
        });
    }

    public void setDateSelectedChangeListener(DateSelectedChangeListener listener) {
        this.dateSelectedChangeListener = listener;
    }

    public void setScrollListener(HeaderScrollListener listener) {
        this.scrollListener = listener;
    }

    public Calendar getSelectedDay() {
        return (Calendar) selectedDay.clone();
    }

    /**
     * 选中某天并显示它所在的周；不回调监听器。
     */
    public void setSelectedDay(Calendar day) {
        selectedDay = dayOf(day);
        firstVisibleDay = weekStartOf(selectedDay);
        invalidate();
    }

    public void setHeaderBackgroundColor(int color) {
        headerBackgroundColor = color;
        invalidate();
    }

    public void setHeaderWeekLabelTextColor(int color) {
        headerWeekLabelTextColor = color;
        invalidate();
    }

    public void setHeaderDayLabelTextColor(int color) {
        headerDayLabelTextColor = color;
        invalidate();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        invalidate();
    }

    public void setFocusTextColor(int color) {
        focusTextColor = color;
        invalidate();
    }

    public void setFocusSameDayBackgroundColor(int color) {
        focusSameDayBackgroundColor = color;
        invalidate();
    }

    public void setFocusSameDayTextColor(int color) {
        focusSameDayTextColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(headerBackgroundColor);
        float density = getResources().getDisplayMetrics().density;
        float cellWidth = getWidth() / 7f;
        float rowHeight = getHeight() / 2f;
        paint.setTextSize(12 * density);
        float labelOffset = (paint.descent() + paint.ascent()) / 2;
        Calendar day = (Calendar) firstVisibleDay.clone();
        Calendar today = today();
        for (int i = 0; i < 7; i++) {
            float cx = cellWidth * (i + 0.5f);
            paint.setTextSize(12 * density);
            paint.setColor(headerWeekLabelTextColor);
            canvas.drawText(WEEK_LABELS[day.get(Calendar.DAY_OF_WEEK) - 1], cx, rowHeight / 2f - labelOffset, paint);

            paint.setTextSize(14 * density);
            float dayOffset = (paint.descent() + paint.ascent()) / 2;
            float cy = rowHeight * 1.5f;
            int textColor = headerDayLabelTextColor;
            if (sameDay(day, selectedDay)) {
                boolean isToday = sameDay(day, today);
                paint.setColor(isToday ? focusSameDayBackgroundColor : focusBackgroundColor);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.45f, paint);
                textColor = isToday ? focusSameDayTextColor : focusTextColor;
            }
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy - dayOffset, paint);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private static Calendar today() {
        return dayOf(Calendar.getInstance());
    }

    /**
     * 去掉时分秒的同一天。
     */
    private static Calendar dayOf(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar weekStartOf(Calendar day) {
        Calendar first = dayOf(day);
        first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        return first;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
