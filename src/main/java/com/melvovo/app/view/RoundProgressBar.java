package com.melvovo.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 番茄钟倒计时圆环：底环上画出 progress/max 对应的弧。
 */
public class RoundProgressBar extends View {
    public int max = 100;	//最大值（整圈）
    public int progress;	//当前值
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	//底环画笔
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	//进度弧画笔
    public RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Values are kept inside 0..max.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        float sweep = max > 0 ? 360f * progress / max : 0f;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
