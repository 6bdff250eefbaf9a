/*
 * Lets the user drag an inner panel upward with a finger and, on release, animates it either fully
 * off the top edge or back to a top of zero. While sliding is enabled the layout claims every
 * touch, records where the finger went down, and moves the panel by each move's own distance. On
 * release, the total upward distance is compared with threshold and a SlideAnimator is posted on
 * the panel. The animator re-posts itself every DELAY_MS, stepping SLIDE_STEP pixels, until it
 * lands exactly on the end position, then sets slidUp.
 */
package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvovo.app.R;

public class PullUpToView extends FrameLayout {
    /**
     * Stays null until onFinishInflate finds it, so touches, reset and the animator need inflation
     * to have finished.
     */
    public RelativeLayout panel;

    public static final String TAG = "PullUpToView";
    // 动画效果每步所花时间
    public static final long DELAY_MS = 10L;
    // 每次滑动距离
    public static final int SLIDE_STEP = 30;

    /**
     * Set only by SlideAnimator: true once the panel's bottom reaches 0, false once its top
     * returns to 0.
     */
    public boolean slidUp = false;
    public int lastY;
    public int downY;
    // 松手后判定滑出或复位的滑动距离
    public int threshold;
    // 是否处理滑动事件
    public boolean slideEnabled = true;
    // 接口回调对象
    public OnSlideUpListener slideUpListener;

    public PullUpToView(Context context) {
        this(context, null);
    }

    public PullUpToView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // For example, a screen 1920 px tall gives 960 - 150 = 810, so an upward drag of at least
        // 810 px slides the panel out.
        int height = context.getResources().getDisplayMetrics().heightPixels / 2 - 150;
        threshold = height;
        String message = "height:" + height;
    }

    public boolean isSlidUp() {
        return slidUp;
    }

    // 重置下拉组件为初始状态（不显示状态）
    public void reset() {
        // requestLayout lets the next layout pass place the panel again, replacing the offsets
        // applied while dragging.
        slidUp = false;
        panel.requestLayout();
    }


    @Override
    public void onFinishInflate() {
        panel = (RelativeLayout) findViewById(R.id.tomato_clock_bk_layout);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, FrameLayout's normal handling lets the children receive the touches.
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }


        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;

                String message = "onInterceptTouchEvent >> ACTION_DOWN:" + y;
                break;
        }

        // Returning true from ACTION_DOWN onward takes the gesture from the children, so
        // onTouchEvent gets every following event.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int y = (int) event.getY();
        String message = "真正touch事件:" + y;
        int space = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Distance since the previous event, not since ACTION_DOWN; lastY is updated below
                // so each move applies only its own increment.
                space = Math.abs(lastY - y);
                if (lastY > y) {  // 向上移动
                    panel.offsetTopAndBottom(-space);
                } else {  // 向下移动
                    // If moving down by space would push the top past 0, the panel holds still;
                    // with top -20 and space 30, -20 > -30, so nothing moves.
                    if( panel.getTop()  > -space ) {
                        panel.offsetTopAndBottom(0);
                    }else{
                        panel.offsetTopAndBottom(space);
                    }
                }
                lastY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only an upward release of at least threshold slides the panel out; every other
                // release animates it back to a top of 0.
                if (downY > y) {  // 向上移动
                    space = Math.abs(downY - y);

                    if (space >= threshold) {
                        panel.postDelayed(new SlideAnimator(true), DELAY_MS);
                    } else {
                        panel.postDelayed(new SlideAnimator(false), DELAY_MS);
                    }
                } else {  // 向下移动
                    space = Math.abs(downY - y);
                    if (space >= threshold) {
                        panel.postDelayed(new SlideAnimator(false), DELAY_MS);
                    } else {
                        panel.postDelayed(new SlideAnimator(false), DELAY_MS);
                    }
                }

                break;
        }

        return true;
    }

    public interface OnSlideUpListener {
        public void onSlideUp();
    }

    public void setOnSlideUpListener(OnSlideUpListener listener) {
        this.slideUpListener = listener;
    }

    public void setSlidePanel(boolean enable) {
        this.slideEnabled = enable;
    }

    /**
     * Moves the panel one step per run and posts itself again on the panel until it reaches the
     * end position.
     */
    public class SlideAnimator implements Runnable {
        public boolean slidingUp;

        public SlideAnimator(boolean slidingUp) {
            this.slidingUp = slidingUp;
        }

        @Override
        public void run() {
            int bottom;
            int top;
            if (slidingUp) {
                bottom = panel.getBottom();
                // With bottom 25, 25 <= 30, so the panel moves up 25 to land exactly on bottom 0,
                // and the listener fires once.
                if (bottom <= SLIDE_STEP) {  // 下个位置划出屏幕，则直接向上移动等于目前bottom的值
                    slidUp = true;
                    panel.offsetTopAndBottom(-bottom);
                    if (slideUpListener != null) {
                        slideUpListener.onSlideUp();
                    }
                } else {  // 否则移动SLIDE_STEP距离
                    panel.offsetTopAndBottom(-SLIDE_STEP);
                    panel.postDelayed(this, DELAY_MS);
                }
                String message = "向上移动 >> " + panel.getBottom();
            } else {
                top = panel.getTop();
                // With top -20, -20 >= -30, so the panel moves down 20 to land exactly on top 0.
                if (top >= -SLIDE_STEP) {  // 下个位置超过界限，则直接移动到界限
                    slidUp = false;
                    panel.offsetTopAndBottom(-top);
                } else {
                    panel.offsetTopAndBottom(SLIDE_STEP);
                    panel.postDelayed(this, DELAY_MS);
                }
                String message = "向下移动>> " + panel.getTop();
            }
        }
    }


}
