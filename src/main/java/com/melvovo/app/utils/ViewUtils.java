/*
 * Provides helpers for view position and the navigation bar. getLocationInView adds up the offset
 * of each level from a child up to an ancestor. The other methods compare real and usable display
 * metrics, or read a framework resource and a system property, to tell whether a navigation bar
 * exists or is showing.
 */
package com.melvovo.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Simple class name of a container whose own offset is skipped when getLocationInView adds up
     * offsets.
     */
    public static final String FRAGMENT_CON="NoSaveStateFrameLayout";

    /**
     * 递归获取当前view和父View区域的相对位置
     */
    public static Rect getLocationInView(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }

        // tempRect is reused for each level's hit rect, while findViewRect collects the running
        // sum.
        Rect findViewRect = new Rect();
        Rect tempRect= new Rect();
        Context context = child.getContext();
        Activity activity = null;
        // Only an Activity context supplies a decor view; otherwise decor stays null and the walk
        // stops only when it reaches parent.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        View decor = null;
        if (activity != null) {
            decor = activity.getWindow().getDecorView();
        }
        View tempView = child;
        // When child is parent, the child's own hit rect is returned, in the coordinates of its
        // own parent.
        if (child == parent) {
            child.getHitRect(findViewRect);
            return findViewRect;
        } else {
            // 向上累加各层View在其父View中的偏移，直到到达parent或DecorView
            while (tempView != decor && tempView != parent) {
                Rect offset = tempRect;
                // The walk starts at child, so child's own offset is counted but parent's is not.
                // Example: child at left 10 inside a layout at left 5 within parent gives left 15.
                tempView.getHitRect(offset);
                if (!tempView.getClass().getSimpleName().equals(FRAGMENT_CON)) {
                    findViewRect.left = findViewRect.left + offset.left;
                    findViewRect.top = findViewRect.top + offset.top;
                }
                tempView = (View) tempView.getParent();
            }
            // Width and height come from the measured size, so the result means something only
            // after a measure pass.
            findViewRect.right = findViewRect.left + child.getMeasuredWidth();
            findViewRect.bottom = findViewRect.top + child.getMeasuredHeight();
            return findViewRect;
        }
    }
    /*
     * 获取虚拟按键的高度
     */
    public static int getVirtualBarHeigh(Context context) {
        // Stays 0 if the reflective call fails, because the exception is only printed.
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // The real height includes the bar and the default height does not, so 2340 minus 2214
            // gives 126 pixels.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * 判断虚拟按键栏是否显示
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isNavigationBarShow(WindowManager wm) {
        boolean show;
        Display display = wm.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;

        //获取当前显示区域的高度和宽度
        DisplayMetrics windowMetrics=new DisplayMetrics();
        display.getMetrics(windowMetrics);
        int windowHeight=windowMetrics.heightPixels;
        int windowWidth=windowMetrics.widthPixels;

        // Either dimension counts, so a bar at the bottom in portrait or at the side in landscape
        // both give true.
        show = (realHeight-windowHeight>0)||(realWidth-windowWidth>0);
        return show;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource is missing, which leaves the default false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The property overrides the resource: "1" means hardware keys and no bar, and "0"
            // forces a bar. Any other value, or a failure, keeps the resource value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;

    }

}
