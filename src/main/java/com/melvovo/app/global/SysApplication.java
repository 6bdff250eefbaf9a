package com.melvovo.app.global;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的界面，以便一次关闭所有界面
 */
public class SysApplication {

    private static SysApplication instance = null;

    private final List<Activity> activityList = new LinkedList<Activity>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    /**
     * 添加界面
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有记录的界面
     */
    public void finishAll() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * 退出：关闭所有界面，进程保留，调用方可再打开登录界面
     */
    public void exit() {
        finishAll();
    }
}
