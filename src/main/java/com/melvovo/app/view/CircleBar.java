package com.melvovo.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度环：灰色底环上画出“完成数/目标数”对应的弧，设置进度时以动画增长到目标位置。
 */
public class CircleBar extends View {
    public int maxStepNumber = 5;	//目标数（整圈）
    public int progress;	//当前完成数
    public float sweepAngle;	//正在显示的弧度（动画中变化）
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	//底环画笔
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	//进度弧画笔
    public RectF oval = new RectF();
    public ValueAnimator animator;

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF1976D2);
    }

    public void setMaxstepnumber(int maxStepNumber) {
        this.maxStepNumber = maxStepNumber;
        invalidate();
    }

    public void setColor(int red, int green, int blue) {
        arcPaint.setColor(Color.rgb(red, green, blue));
        invalidate();
    }

    /**
     * 设置完成数，在duration毫秒内把弧从0画到对应位置；超过目标数时画满一圈。
     */
    public void setProgress(int progress, int duration) {
        this.progress = progress;
        float target = maxStepNumber > 0 ? 360f * Math.min(progress, maxStepNumber) / maxStepNumber : 0f;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at 12 o'clock and runs clockwise.
        canvas.drawArc(oval, -90, sweepAngle, false, arcPaint);
    }
}
