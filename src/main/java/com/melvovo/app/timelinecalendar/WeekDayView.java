package com.melvovo.app.timelinecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.DateTimeInterpreter;

/**
 * 时间线日视图：顶部一行显示日期，左侧一列显示0-23点，右侧按起止时间画出当天的事件
 * （时间重叠的事件并排）。上下滑动浏览一天的时间，左右滑动换到前一天/后一天。
 * 事件由MonthChangeListener按月份提供。
 */
public class WeekDayView extends View {
    public Calendar currentDay;	//显示的日期（0点）
    public List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();	//当前月份的事件
    public boolean eventsLoaded;	//events是否已按currentDay加载
    public List<WeekViewEvent> drawnEvents = new ArrayList<WeekViewEvent>();	//上次画出的事件
    public List<RectF> drawnRects = new ArrayList<RectF>();	//与drawnEvents对应的位置
    public float hourHeight;	//每小时的高度
    public float headerHeight;	//日期行的高度
    public float timeColumnWidth;	//时间列的宽度
    public float scrollOffset;	//时间区域已向上滚过的像素
    public int headerRowBackgroundColor = 0xFFFFFFFF;
    public int headerColumnTextColor = 0xFF212121;
    public int todayHeaderTextColor = 0xFF1976D2;
    public int headerColumnBackgroundColor = 0xFFFFFFFF;
    public int dayBackgroundColor = 0xFFF5F5F5;
    public int hourSeparatorColor = 0xFFE0E0E0;
    public int todayBackgroundColor = 0xFFFFFFFF;
    public int defaultEventColor = 0xFF9FC6E7;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint eventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public GestureDetector gestureDetector;
    public DateTimeInterpreter dateTimeInterpreter;
    public MonthChangeListener monthChangeListener;
    public EventClickListener eventClickListener;
    public EventLongPressListener eventLongPressListener;
    public EmptyViewClickListener emptyViewClickListener;
    public EmptyViewLongPressListener emptyViewLongPressListener;
    public ScrollListener scrollListener;

    /**
     * 提供某月（month从1起）的事件。
     */
    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    /**
     * 点击没有事件的时间处，time为点击处的时间。
     */
    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    /**
     * 左右滑动换了日期的回调。
     */
    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);

        void onDateScrolled(Calendar newSelectedDate);
    }

    public WeekDayView(Context context) {
        this(context, null);
    }

    public WeekDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 60 * density;
        headerHeight = 36 * density;
        paint.setTextSize(12 * density);
        timeColumnWidth = paint.measureText("00:00") + 16 * density;
        eventTextPaint.setTextSize(12 * density);
        eventTextPaint.setColor(0xFFFFFFFF);
        currentDay = dayOf(Calendar.getInstance());
        // Opens with the hour before now at the top.
        scrollOffset = Math.max(0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1) * hourHeight;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    scrollOffset += distanceY;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left shows the next day.
                Calendar oldDay = currentDay;
                Calendar newDay = (Calendar) oldDay.clone();
                newDay.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? 1 : -1);
                goToDate(newDay);
                if (scrollListener != null) {
                    scrollListener.onFirstVisibleDayChanged((Calendar) newDay.clone(), oldDay);
                    scrollListener.onDateScrolled((Calendar) newDay.clone());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = eventIndexAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventClickListener != null) {
                        eventClickListener.onEventClick(drawnEvents.get(index), drawnRects.get(index));
                    }
                } else if (emptyViewClickListener != null && isInDayArea(e.getX(), e.getY())) {
                    emptyViewClickListener.onEmptyViewClicked(timeAt(e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = eventIndexAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (eventLongPressListener != null) {
                        eventLongPressListener.onEventLongPress(drawnEvents.get(index), drawnRects.get(index));
                    }
                } else if (emptyViewLongPressListener != null && isInDayArea(e.getX(), e.getY())) {
                    emptyViewLongPressListener.onEmptyViewLongPress(timeAt(e.getY()));
                }
            }
        });
    }

    /**
     * 显示某天，并重新向MonthChangeListener取该月的事件。
     */
    public void goToDate(Calendar date) {
        currentDay = dayOf(date);
        loadEvents();
        invalidate();
    }

    private void loadEvents() {
        events.clear();
        if (monthChangeListener != null) {
            List<WeekViewEvent> monthEvents = monthChangeListener.onMonthChange(
                    currentDay.get(Calendar.YEAR), currentDay.get(Calendar.MONTH) + 1);
            if (monthEvents != null) {
                events.addAll(monthEvents);
            }
            eventsLoaded = true;
        }
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        this.dateTimeInterpreter = interpreter;
        invalidate();
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        this.monthChangeListener = listener;
        eventsLoaded = false;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        this.eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.emptyViewLongPressListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setHeaderRowBackgroundColor(int color) {
        headerRowBackgroundColor = color;
        invalidate();
    }

    public void setHeaderColumnTextColor(int color) {
        headerColumnTextColor = color;
        invalidate();
    }

    public void setTodayHeaderTextColor(int color) {
        todayHeaderTextColor = color;
        invalidate();
    }

    public void setHeaderColumnBackgroundColor(int color) {
        headerColumnBackgroundColor = color;
        invalidate();
    }

    public void setDayBackgroundColor(int color) {
        dayBackgroundColor = color;
        invalidate();
    }

    public void setHourSeparatorColor(int color) {
        hourSeparatorColor = color;
        invalidate();
    }

    public void setTodayBackgroundColor(int color) {
        todayBackgroundColor = color;
        invalidate();
    }

    public void setDefaultEventColor(int color) {
        defaultEventColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The first draw after a listener is set loads the events.
        if (!eventsLoaded) {
            loadEvents();
        }
        float width = getWidth();
        float height = getHeight();
        float maxScroll = Math.max(0, 24 * hourHeight - (height - headerHeight));
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        boolean isToday = sameDay(currentDay, Calendar.getInstance());

        // Day area and time column.
        paint.setColor(isToday ? todayBackgroundColor : dayBackgroundColor);
        canvas.drawRect(timeColumnWidth, headerHeight, width, height, paint);
        paint.setColor(headerColumnBackgroundColor);
        canvas.drawRect(0, headerHeight, timeColumnWidth, height, paint);

        canvas.save();
        canvas.clipRect(0, headerHeight, width, height);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int hour = 0; hour < 24; hour++) {
            float y = headerHeight + hour * hourHeight - scrollOffset;
            paint.setColor(hourSeparatorColor);
            canvas.drawLine(timeColumnWidth, y, width, y, paint);
            paint.setColor(headerColumnTextColor);
            canvas.drawText(interpretTime(hour), timeColumnWidth / 2, y + paint.getTextSize(), paint);
        }
        drawEvents(canvas, width);
        canvas.restore();

        // Date header on top.
        paint.setColor(headerRowBackgroundColor);
        canvas.drawRect(0, 0, width, headerHeight, paint);
        paint.setColor(isToday ? todayHeaderTextColor : headerColumnTextColor);
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        String label = interpretWeekday(currentDay.get(Calendar.DAY_OF_WEEK)) + "  " + interpretDate(currentDay);
        canvas.drawText(label, timeColumnWidth + (width - timeColumnWidth) / 2, headerHeight / 2 - textOffset, paint);
    }

    /**
     * 画出当天的事件；时间重叠的一组事件平分宽度并排。
     */
    private void drawEvents(Canvas canvas, float width) {
        drawnEvents.clear();
        drawnRects.clear();
        List<WeekViewEvent> dayEvents = new ArrayList<WeekViewEvent>();
        for (WeekViewEvent event : events) {
            if (sameDay(event.startTime, currentDay)) {
                dayEvents.add(event);
            }
        }
        Collections.sort(dayEvents, new Comparator<WeekViewEvent>() {
            @Override
            public int compare(WeekViewEvent a, WeekViewEvent b) {
                return Float.compare(minuteOf(a.startTime), minuteOf(b.startTime));
            }
        });
        float dayWidth = width - timeColumnWidth;
        int clusterStart = 0;
        float clusterEnd = -1;
        List<Float> columnEnds = new ArrayList<Float>();
        int[] columns = new int[dayEvents.size()];
        for (int i = 0; i <= dayEvents.size(); i++) {
            float start = i < dayEvents.size() ? minuteOf(dayEvents.get(i).startTime) : Float.MAX_VALUE;
            if (start >= clusterEnd && i > clusterStart) {
                // The group of overlapping events before i is complete, so it can be placed.
                float columnWidth = dayWidth / columnEnds.size();
                for (int j = clusterStart; j < i; j++) {
                    placeEvent(canvas, dayEvents.get(j), timeColumnWidth + columns[j] * columnWidth, columnWidth);
                }
                clusterStart = i;
                clusterEnd = -1;
                columnEnds.clear();
            }
            if (i == dayEvents.size()) {
                break;
            }
            float end = endMinuteOf(dayEvents.get(i));
            int column = 0;
            while (column < columnEnds.size() && columnEnds.get(column) > start) {
                column++;
            }
            if (column == columnEnds.size()) {
                columnEnds.add(end);
            } else {
                columnEnds.set(column, end);
            }
            columns[i] = column;
            clusterEnd = Math.max(clusterEnd, end);
        }
    }

    private void placeEvent(Canvas canvas, WeekViewEvent event, float left, float columnWidth) {
        float top = headerHeight + minuteOf(event.startTime) * hourHeight / 60 - scrollOffset;
        float bottom = headerHeight + endMinuteOf(event) * hourHeight / 60 - scrollOffset;
        RectF rect = new RectF(left + 1, top + 1, left + columnWidth - 1, bottom - 1);
        paint.setColor(event.color != 0 ? event.color : defaultEventColor);
        canvas.drawRect(rect, paint);
        if (event.name != null && rect.width() > 8) {
            StaticLayout layout = StaticLayout.Builder.obtain(event.name, 0, event.name.length(),
                    eventTextPaint, (int) rect.width() - 8).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            canvas.save();
            canvas.clipRect(rect);
            canvas.translate(rect.left + 4, rect.top + 4);
            layout.draw(canvas);
            canvas.restore();
        }
        drawnEvents.add(event);
        drawnRects.add(rect);
    }

    private int eventIndexAt(float x, float y) {
        if (y < headerHeight) {
            return -1;
        }
        for (int i = drawnRects.size() - 1; i >= 0; i--) {
            if (drawnRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isInDayArea(float x, float y) {
        return x > timeColumnWidth && y > headerHeight;
    }

    /**
     * 触点y处的时间（当天）。
     */
    private Calendar timeAt(float y) {
        int minutes = (int) ((y - headerHeight + scrollOffset) * 60 / hourHeight);
        minutes = Math.max(0, Math.min(minutes, 24 * 60 - 1));
        Calendar time = (Calendar) currentDay.clone();
        time.set(Calendar.HOUR_OF_DAY, minutes / 60);
        time.set(Calendar.MINUTE, minutes % 60);
        return time;
    }

    private static float minuteOf(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
    }

    /**
     * 事件结束的分钟数；跨到后一天的按24点算。
     */
    private float endMinuteOf(WeekViewEvent event) {
        return sameDay(event.endTime, event.startTime) ? minuteOf(event.endTime) : 24 * 60;
    }

    private String interpretTime(int hour) {
        return dateTimeInterpreter != null ? dateTimeInterpreter.interpretTime(hour) : String.format("%02d:00", hour);
    }

    private String interpretDate(Calendar date) {
        return dateTimeInterpreter != null ? dateTimeInterpreter.interpretDate(date)
                : String.valueOf(date.get(Calendar.DAY_OF_MONTH));
    }

    private String interpretWeekday(int dayOfWeek) {
        String label = dateTimeInterpreter != null ? dateTimeInterpreter.interpretWeekday(dayOfWeek) : null;
        return label != null ? label : "";
    }

    private static Calendar dayOf(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
