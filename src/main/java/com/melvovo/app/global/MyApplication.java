package com.melvovo.app.global;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ab.http.AbHttpUtil;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.DaoMaster;
import com.melvovo.app.entity.DaoSession;
import com.melvovo.app.entity.Users;
import com.melvovo.app.utils.TokenUtils;

import java.util.List;

import app.core.AppContextHolder;

/**
 * 应用程序入口：保存全局的数据库会话、当前登录用户与网络请求工具
 */
public class MyApplication extends Application {

    /** 本地数据库文件名 */
    public static final String DB_NAME = "melvovo.db";

    /** 当前登录用户，本地用户表为空时为 null */
    public static Users currentUser = null;

    /** 网络请求工具 */
    public static AbHttpUtil httpUtil = null;

    /** 服务器日期（yyyy/MM/dd），未从服务器取到时为 null */
    public static String serverDate = null;

    private static DaoMaster.DevOpenHelper openHelper = null;
    private static DaoSession daoSession = null;

    /** 清单里的小部件接收器在 onCreate 之前就会被创建，它们的构造函数已经要用到 Context */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContextHolder.setContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        httpUtil = AbHttpUtil.getInstance(this);
        TokenUtils.init(this);
        loadCurrentUser();
        // 回到应用时按安全锁设置打开解锁界面
        registerActivityLifecycleCallbacks(new BaseActivity.SecureLockCallbacks());
    }

    /**
     * 取得数据库会话，第一次调用时打开数据库
     */
    public static synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
            SQLiteDatabase db = openHelper.getWritableDatabase();
            daoSession = new DaoMaster(db).newSession();
        }
        return daoSession;
    }

    /**
     * 关闭数据库会话，下次 getDaoSession 时重新打开（还原备份的数据库文件前调用）
     */
    public static synchronized void closeDaoSession() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        daoSession = null;
    }

    /**
     * 从本地用户表重新读取当前用户
     */
    public static void loadCurrentUser() {
        List<Users> users = getDaoSession(AppContextHolder.getContext()).getUsersDao().loadAll();
        if (users.size() != 0) {
            currentUser = users.get(0);
        } else {
            currentUser = null;
        }
    }
}
