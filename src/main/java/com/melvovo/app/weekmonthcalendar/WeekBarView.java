package com.melvovo.app.weekmonthcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 月历/周历上方的星期栏：周日到周六七个标签。
 */
public class WeekBarView extends View {
    public static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeekBarView(Context context) {
        this(context, null);
    }

    public WeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF757575);
    }

    public void setWeekTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_LABELS[i], cellWidth * (i + 0.5f), y, paint);
        }
    }
}
