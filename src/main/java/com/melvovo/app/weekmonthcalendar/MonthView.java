package com.melvovo.app.weekmonthcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

import app.core.DateCallback;

/**
 * 月历的一页：6行×7列（周日起）的日期格子，本月日期深色、前后月日期浅色；
 * 画出选中日（是今天时用另一种底色），点击本月某天选中它并回调DateCallback.onDateSelected。
 */
public class MonthView extends View {
    public Calendar firstDay;	//左上角格子的日期
    public int rows;	//行数
    public int year;	//本页的年、月（月从0起，-1表示所有格子都算本页）
    public int month;
    public int selectYear = -1;	//选中的年、月、日
    public int selectMonth;
    public int selectDay;
    public int selectBGColor = 0xFF1976D2;	//选中日的底色
    public int selectBGTodayColor = 0xFFD32F2F;	//选中日是今天时的底色
    public DateCallback dateCallback;	//由所在的日历设置
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float downX;
    public float downY;

    public MonthView(Context context, int year, int month) {
        this(context, year, month, firstCellOf(year, month), 6);
    }

    public MonthView(Context context, int year, int month, Calendar firstDay, int rows) {
        super(context);
        this.year = year;
        this.month = month;
        this.firstDay = firstDay;
        this.rows = rows;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * 月份1号所在周的周日。
     */
    private static Calendar firstCellOf(int year, int month) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        return first;
    }

    public void setSelectYearMonth(int year, int month, int day) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
    }

    /**
     * 选中本页日期为day的格子并回调onDateSelected。
     */
    public void selectDay(int day) {
        if (highlight(day) && dateCallback != null) {
            dateCallback.onDateSelected(selectYear, selectMonth, selectDay);
        }
    }

    /**
     * 只标出本页日期为day的格子，不回调。
     */
    public void highlightDay(int day) {
        highlight(day);
    }

    private boolean highlight(int day) {
        for (int i = 0; i < rows * 7; i++) {
            Calendar cell = cellDate(i);
            if (inPage(cell) && cell.get(Calendar.DAY_OF_MONTH) == day) {
                setSelectYearMonth(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH), day);
                invalidate();
                return true;
            }
        }
        return false;
    }

    private Calendar cellDate(int index) {
        Calendar cell = (Calendar) firstDay.clone();
        cell.add(Calendar.DAY_OF_MONTH, index);
        return cell;
    }

    private boolean inPage(Calendar cell) {
        return month == -1 || (cell.get(Calendar.YEAR) == year && cell.get(Calendar.MONTH) == month);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < rows * 7; i++) {
            Calendar cell = cellDate(i);
            float cx = cellWidth * (i % 7 + 0.5f);
            float cy = cellHeight * (i / 7 + 0.5f);
            int y = cell.get(Calendar.YEAR);
            int m = cell.get(Calendar.MONTH);
            int d = cell.get(Calendar.DAY_OF_MONTH);
            boolean isToday = y == today.get(Calendar.YEAR) && cell.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            int textColor = inPage(cell) ? 0xFF212121 : 0xFFBDBDBD;
            if (inPage(cell) && y == selectYear && m == selectMonth && d == selectDay) {
                paint.setColor(isToday ? selectBGTodayColor : selectBGColor);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, paint);
                textColor = 0xFFFFFFFF;
            } else if (isToday) {
                textColor = selectBGTodayColor;
            }
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(d), cx, cy - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                        && getWidth() > 0 && getHeight() > 0) {
                    int column = Math.min(6, (int) (event.getX() * 7 / getWidth()));
                    int row = Math.min(rows - 1, (int) (event.getY() * rows / getHeight()));
                    Calendar cell = cellDate(row * 7 + column);
                    if (inPage(cell)) {
                        setSelectYearMonth(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH), cell.get(Calendar.DAY_OF_MONTH));
                        invalidate();
                        if (dateCallback != null) {
                            dateCallback.onDateSelected(selectYear, selectMonth, selectDay);
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
