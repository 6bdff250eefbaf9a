package com.melvovo.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 水波纹布局：包住一个子视图，手指按下时从按下点画出一圈向外扩散的半透明波纹。
 */
public class MaterialRippleLayout extends FrameLayout {
    public static final int RIPPLE_DURATION = 350;	//波纹扩散时长（毫秒）
    public Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float rippleX;	//波纹中心
    public float rippleY;
    public float rippleRadius;	//当前半径，0表示没有波纹
    public ValueAnimator rippleAnimator;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(0xFF000000);
        ripplePaint.setAlpha(40);
        // The ripple is drawn over the child, so this layout must draw too.
        setWillNotDraw(false);
    }

    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
        ripplePaint.setAlpha(40);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Watching touches here starts the ripple whether the layout or its child takes the click.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startRipple(event.getX(), event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        rippleX = x;
        rippleY = y;
        float endRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, endRadius);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rippleRadius = (Float) animation.getAnimatedValue();
                // The last frame clears the ripple.
                if (animation.getAnimatedFraction() >= 1f) {
                    rippleRadius = 0f;
                }
                invalidate();
            }
        });
        rippleAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rippleRadius > 0f) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
