/*
 * Wraps InputMethodManager calls for the soft keyboard: one method reports whether input is
 * active, and the showOrHide overloads toggle the keyboard, hide it for a given view or for an
 * activity's focused view, or show or hide it for a view after a short delay. Each call looks up
 * the manager from its own context, so no state is shared between calls.
 */
package com.melvovo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入法相关操作的帮助类
 * 目前只有显示、隐藏、判断显示三种输入法的方式
 */
public class InputMethodUtils {

    /**
     * 判断输入法是否显示
     *
     * @return true or false
     */
    public static boolean isShowing(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no view argument reports whether any view is currently active for the
        // input method, which is not strictly the same as the keyboard being on screen.
        return imm.isActive();
    }

    /**
     * 默认上下文中切换输入法
     */
    public static void showOrHide(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden and hides it if it is shown; HIDE_NOT_ALWAYS keeps a
        // keyboard that was opened with SHOW_FORCED from being hidden by the toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 默认上下文中隐藏输入法
     */
    public static void showOrHide(Context mContext, View mView) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    /**
     * 默认上下文中隐藏当前焦点所在窗口的输入法
     */
    public static void showOrHide(Context mContext, Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mActivity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the call does nothing.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 默认上下文中显示或隐藏软键盘
     *
     * @param status true： 显示， false ： 隐藏
     */
    public static void showOrHide(final View mView, final boolean status) {
        // A new Timer is made per call and runs the request on its own thread after 50 ms;
        // cancelling it inside the task ends that thread after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) mView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // 显示软键盘
                if (status) {
                    //控制软键盘的显示或隐藏
                    imm.showSoftInput(mView, 0);
                } else {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                }
            }

        }, 50);
    }
}
