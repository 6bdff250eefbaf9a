package com.melvovo.app.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageButton;

/**
 * 圆形悬浮按钮：普通/按下两种底色，可带动画地显示和隐藏。
 */
public class FloatingActionButton extends ImageButton {
    public int colorNormal = 0xFF1976D2;	//普通底色
    public int colorPressed = 0xFF1565C0;	//按下底色
    public Animation showAnimation;	//显示动画
    public Animation hideAnimation;	//隐藏动画

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        setPadding(padding, padding, padding, padding);
        setMinimumWidth((int) (56 * density));
        setMinimumHeight((int) (56 * density));
        updateBackground();
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setHideAnimation(Animation animation) {
        hideAnimation = animation;
    }

    public void show(boolean animate) {
        if (getVisibility() == VISIBLE) {
            return;
        }
        if (animate && showAnimation != null) {
            startAnimation(showAnimation);
        }
        setVisibility(VISIBLE);
    }

    public void hide(boolean animate) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (animate && hideAnimation != null) {
            startAnimation(hideAnimation);
        }
        setVisibility(INVISIBLE);
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, circle(colorPressed));
        background.addState(new int[] {}, circle(colorNormal));
        setBackground(background);
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
