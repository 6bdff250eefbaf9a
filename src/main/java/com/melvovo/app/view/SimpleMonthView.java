package com.melvovo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;

import app.core.CalendarMonthAdapter;

/**
 * 日期选择对话框里的一个月：标题“yyyy年M月”、星期行和日期格子，点击某天回调OnDayClickListener。
 * 参数由setMonthParams传入：year、month（0起）、selected_day（-1为无）、week_start（Calendar.SUNDAY等）。
 */
public class SimpleMonthView extends View {
    public static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    public int year;
    public int month;	//0起
    public int selectedDay = -1;	//选中的日，-1为无
    public int weekStart = Calendar.SUNDAY;	//每周第一天
    public int daysInMonth;
    public int firstDayOffset;	//1号前空出的格数
    public int titleHeight;	//标题行高
    public int weekLabelHeight;	//星期行高
    public int rowHeight;	//日期行高
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnDayClickListener onDayClickListener;

    /**
     * 点击某一天的回调。
     */
    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, CalendarMonthAdapter.CalendarDate date);
    }

    public SimpleMonthView(Context context) {
        this(context, null);
    }

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        titleHeight = (int) (40 * density);
        weekLabelHeight = (int) (24 * density);
        rowHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        selectPaint.setColor(0xFF1976D2);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    /**
     * 清除上次显示的月份和选中状态（列表复用本视图时调用）。
     */
    public void reset() {
        selectedDay = -1;
        weekStart = Calendar.SUNDAY;
        requestLayout();
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        // The adapter keeps the map in the tag and reuses it for the next bind.
        setTag(params);
        year = params.get("year");
        month = params.get("month");
        if (params.containsKey("selected_day")) {
            selectedDay = params.get("selected_day");
        }
        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        firstDayOffset = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        requestLayout();
    }

    private int rowCount() {
        return (firstDayOffset + daysInMonth + 6) / 7;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                titleHeight + weekLabelHeight + rowCount() * rowHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(0xFF212121);
        textPaint.setFakeBoldText(true);
        canvas.drawText(year + "年" + (month + 1) + "月", getWidth() / 2f, titleHeight / 2f - textOffset, textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(0xFF757575);
        for (int i = 0; i < 7; i++) {
            String label = WEEK_LABELS[(weekStart - 1 + i) % 7];
            canvas.drawText(label, cellWidth * (i + 0.5f), titleHeight + weekLabelHeight / 2f - textOffset, textPaint);
        }
        for (int day = 1; day <= daysInMonth; day++) {
            int cell = firstDayOffset + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = titleHeight + weekLabelHeight + rowHeight * (cell / 7 + 0.5f);
            if (day == selectedDay) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, selectPaint);
                textPaint.setColor(0xFFFFFFFF);
            } else {
                textPaint.setColor(0xFF212121);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int day = dayAt(event.getX(), event.getY());
            if (day > 0) {
                selectedDay = day;
                invalidate();
                if (onDayClickListener != null) {
                    onDayClickListener.onDayClick(this, new CalendarMonthAdapter.CalendarDate(year, month, day));
                }
            }
            return true;
        }
        // The press is taken so the release comes here.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    /**
     * 触点所在格子的日，不在日期格子上时为0。
     */
    private int dayAt(float x, float y) {
        int top = titleHeight + weekLabelHeight;
        if (y < top || getWidth() == 0) {
            return 0;
        }
        int column = (int) (x * 7 / getWidth());
        int row = (int) ((y - top) / rowHeight);
        int day = row * 7 + column - firstDayOffset + 1;
        return day >= 1 && day <= daysInMonth ? day : 0;
    }
}
