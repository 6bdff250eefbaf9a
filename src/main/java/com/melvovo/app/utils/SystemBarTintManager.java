package com.melvovo.app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 在半透明的状态栏（及导航栏）后面放一块着色的视图，使状态栏呈现指定的颜色。
 * 只有窗口设置了 FLAG_TRANSLUCENT_STATUS / FLAG_TRANSLUCENT_NAVIGATION 时才会放置对应的视图。
 */
public class SystemBarTintManager {

    /** 默认的着色：半透明黑色 */
    public static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final boolean statusBarAvailable;
    private final boolean navBarAvailable;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int flags = window.getAttributes().flags;
        statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        Resources res = activity.getResources();
        if (statusBarAvailable) {
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getSystemDimen(res, "status_bar_height"));
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setBackgroundColor(DEFAULT_TINT_COLOR);
            statusBarTintView.setVisibility(View.GONE);
            decorView.addView(statusBarTintView);
        }
        if (navBarAvailable) {
            navBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getSystemDimen(res, "navigation_bar_height"));
            params.gravity = Gravity.BOTTOM;
            navBarTintView.setLayoutParams(params);
            navBarTintView.setBackgroundColor(DEFAULT_TINT_COLOR);
            navBarTintView.setVisibility(View.GONE);
            decorView.addView(navBarTintView);
        }
    }

    /**
     * 系统尺寸（像素），系统没有该尺寸时为 0
     */
    private static int getSystemDimen(Resources res, String name) {
        int resId = res.getIdentifier(name, "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navBarAvailable) {
            navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 同时设置状态栏与导航栏的着色
     */
    public void setTintColor(int color) {
        setStatusBarTintColor(color);
        if (navBarAvailable) {
            navBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundColor(color);
        }
    }
}
