package app.core;

import android.content.Context;

/**
 * 保存应用的全局 Context，由 MyApplication 在启动时设置
 */
public class AppContextHolder {

    private static Context context = null;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
