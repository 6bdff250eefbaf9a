package com.melvovo.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉的ScrollView：在顶部继续往下拉时，头部视图（背景图）随之拉高，松手后弹回；
 * 拉过一定距离松手时回调OnTurnListener.onTurn()。
 */
public class PullScrollView extends ScrollView {
    public View header;	//被拉伸的头部视图
    public int headerHeight;	//拉伸前的高度
    public int headerParamHeight;	//拉伸前布局参数里的高度
    public float startY;	//按下时的位置
    public boolean pulling;	//正在下拉
    public int turnDistance;	//触发onTurn的拉伸距离
    public OnTurnListener onTurnListener;
    private ValueAnimator restoreAnimator;	//松手后的回弹动画

    /**
     * 下拉松手的回调。
     */
    public interface OnTurnListener {
        void onTurn();
    }

    public PullScrollView(Context context) {
        this(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        turnDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setHeader(View header) {
        this.header = header;
    }

    public void setOnTurnListener(OnTurnListener listener) {
        this.onTurnListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The press is recorded here because a child may take the down event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                // Taken even with no content, so the moves arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = ev.getY() - startY;
                if (getScrollY() == 0 && distance > 0) {
                    if (!pulling) {
                        pulling = true;
                        if (restoreAnimator != null && restoreAnimator.isRunning()) {
                            // Keeps the values saved before the earlier pull.
                            restoreAnimator.cancel();
                        } else {
                            headerHeight = header.getHeight();
                            headerParamHeight = header.getLayoutParams().height;
                        }
                    }
                    // The header grows by half the finger travel.
                    setHeaderHeight(headerHeight + (int) (distance / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    int stretched = header.getHeight() - headerHeight;
                    restoreHeader();
                    if (stretched >= turnDistance && onTurnListener != null) {
                        onTurnListener.onTurn();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    private void restoreHeader() {
        ValueAnimator animator = ValueAnimator.ofInt(header.getHeight(), headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts back the original setting, e.g. wrap_content.
                setHeaderHeight(headerParamHeight);
            }
        });
        restoreAnimator = animator;
        animator.start();
    }
}
