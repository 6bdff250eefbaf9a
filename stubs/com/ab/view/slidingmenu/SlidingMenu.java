// Stand-in for AndBase's com.ab.view.slidingmenu.SlidingMenu (library not served): a content view with a left and a right menu shown by visibility switching.
package com.ab.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：主界面（content）之上可显示左侧菜单（menu）或右侧菜单（secondary menu）。
 * 菜单显示时占据 宽度 - behindOffset，主界面余下的一条按 fadeDegree 变暗；点击这一条回到主界面。
 * 在主界面上横向拖动可拉出菜单：向右拉出左侧菜单，向左拉出右侧菜单。
 * setTouchModeAbove：0 只在左右边缘开始的拖动有效，1 全屏有效，2 不响应拖动。
 */
public class SlidingMenu extends FrameLayout {

    private static final int MODE_LEFT = 0;
    private static final int MODE_RIGHT = 1;
    private static final int MODE_LEFT_RIGHT = 2;

    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;

    /** 边缘拖动区宽度（dp）。 */
    private static final int MARGIN_DP = 48;

    private final FrameLayout content;
    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;

    private int mode = MODE_LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private Drawable secondaryShadow;

    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int marginWidth;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        menu = new FrameLayout(context);
        secondaryMenu = new FrameLayout(context);
        // 菜单吃掉落在自身空白处的触摸，不让它们落到下面的主界面。
        menu.setClickable(true);
        secondaryMenu.setClickable(true);
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
    }

    /** 0 只有左侧菜单，1 菜单在右侧，2 左右两侧菜单。 */
    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) menu.getLayoutParams()).gravity = mode == MODE_RIGHT ? Gravity.END : Gravity.START;
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    /** 菜单显示时主界面留出的宽度。 */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        invalidate();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setMenu(int layoutResId) {
        menu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenu, true);
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = getContext().getDrawable(resId);
        invalidate();
    }

    /** SlidingFragmentActivity.setContentView 把主界面布局放到这里。 */
    void setContent(int layoutResId) {
        content.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, content, true);
    }

    public void showMenu() {
        menu.setVisibility(VISIBLE);
        secondaryMenu.setVisibility(GONE);
        invalidate();
    }

    /** 只有左右两侧菜单模式下才有右侧菜单。 */
    public void showSecondaryMenu() {
        if (mode == MODE_LEFT_RIGHT) {
            secondaryMenu.setVisibility(VISIBLE);
            menu.setVisibility(GONE);
            invalidate();
        }
    }

    public void showContent() {
        menu.setVisibility(GONE);
        secondaryMenu.setVisibility(GONE);
        invalidate();
    }

    /** 任一侧菜单显示时为 true。 */
    public boolean isMenuShowing() {
        return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        menu.getLayoutParams().width = menuWidth;
        secondaryMenu.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View shown = menu.getVisibility() == VISIBLE ? menu
                : secondaryMenu.getVisibility() == VISIBLE ? secondaryMenu : null;
        if (shown == null) {
            return;
        }
        // 主界面露出的一条
        int left = shown.getLeft() > 0 ? 0 : shown.getRight();
        int right = shown.getLeft() > 0 ? shown.getLeft() : getWidth();
        fadePaint.setAlpha((int) (fadeDegree * 255));
        canvas.drawRect(left, 0, right, getHeight(), fadePaint);
        if (shown == secondaryMenu && secondaryShadow != null) {
            secondaryShadow.setBounds(shown.getLeft() - shadowWidth, 0, shown.getLeft(), getHeight());
            secondaryShadow.draw(canvas);
        }
    }

    /** 落点在菜单显示时主界面露出的那一条上。 */
    private boolean inUncoveredContent(float x) {
        if (menu.getVisibility() == VISIBLE) {
            return x < menu.getLeft() || x > menu.getRight();
        }
        if (secondaryMenu.getVisibility() == VISIBLE) {
            return x < secondaryMenu.getLeft();
        }
        return false;
    }

    private boolean dragAllowed(float x) {
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return touchModeAbove == TOUCHMODE_MARGIN && (x < marginWidth || x > getWidth() - marginWidth);
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return !isMenuShowing() && dragAllowed(downX) && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return inUncoveredContent(downX);
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(ev);
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startsDrag(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    boolean toRight = ev.getX() > downX;
                    if (toRight && mode != MODE_RIGHT) {
                        showMenu();
                    } else if (!toRight && mode == MODE_RIGHT) {
                        showMenu();
                    } else if (!toRight && mode == MODE_LEFT_RIGHT) {
                        showSecondaryMenu();
                    }
                } else if (inUncoveredContent(ev.getX())) {
                    showContent();
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}
