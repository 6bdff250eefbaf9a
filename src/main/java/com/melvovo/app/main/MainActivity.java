/*
 * Hosts the app's main screen inside a sliding-menu activity that holds a content fragment and
 * left and right menu fragments, and runs startup work around it. onCreate opens the preference
 * files that the rest of the class reads and writes. On the first run it seeds default settings
 * and pulls server data, then refreshes the user record, checks for a newer app version and
 * signals the home-screen widgets. onResume pushes local tables to the server when online, counts
 * resumes toward the rating prompt and may show the free-VIP dialog. The back key goes through
 * onKeyDown, which closes an open menu or calls exitXzbb to send the user to the home screen.
 */
package com.melvovo.app.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.slidingmenu.SlidingFragmentActivity;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.activity.GuideLessionActivity;
import com.melvovo.app.activity.RightMenuFragment;
import com.melvovo.app.entity.AppUpdate;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.UsersDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.service.TimerNotification;
import com.melvovo.app.service.TraceServiceImpl;
import com.melvovo.app.utils.ApkUtil;
import com.melvovo.app.utils.EventBusUtils;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SettingUtils;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import app.core.EventBusProvider;
import app.core.PermissionRequestBuilder;
import app.core.PermissionResultListener;
import de.greenrobot.dao.query.QueryBuilder;
import app.core.UpdateAccountDialog;

public class MainActivity extends SlidingFragmentActivity {

    /**
     * DAO handles for the tasks and users tables, both taken from the application's DAO session in
     * onCreate; getServiceUserInfo uses mUserDao to rewrite the local user row.
     */
    public TasksDao mTaskDao;
    /**
     * The three fragments are created in onCreate and placed into content_frame, menu_frame and
     * menu_frame_two respectively.
     */
    public LeftMenuFragment mLeftMenuFragment = null;
    public MainContentFragment mMainContentFragment = null;
    public RightMenuFragment mRightMenuFragmet = null;
    public UsersDao mUserDao = null;

    /**
     * Scratch editor reused in onCreate for several preference files in turn; each use is
     * committed before the field is pointed at the next file.
     */
    public SharedPreferences.Editor mEditor = null;

    // 保存着次显示通知开关的状态
    public SharedPreferences saveFastTaskNotificationMode = null;
    // 保存提醒设置配置信息
    public SharedPreferences spReminderSettings = null;

    /**
     * Created in onCreate from the application context; onDestroy unregisters its receivers, so it
     * must exist before the activity is destroyed.
     */
    public TimerNotification tNotification = null;

    /**
     * Formats today's date as year/month/day in onResume so it can be passed with the user's
     * register date to Utils.getDaySub.
     */
    public SimpleDateFormat mDateFormat = null;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; exitXzbb compares
     * against it for the two-second double-press window. The flag below is read from
     * EXIT_CONFIRM_KEY once in onCreate, defaulting to true, and nothing else in this class reads
     * that key into it again.
     */
    public long exitTime = 0L;
    // 退出提示开关
    public boolean exitModeFlag = false;

    /**
     * Built once in onCreate and reused by showVipActivitysEndDialog, which sets its header,
     * button text, listener and content before showing it.
     */
    public UpdateAccountDialog updateAcountDialog = null;

    // 保存好评推荐配置
    public SharedPreferences saveExitConfirmMode = null;

    // 保存防截屏开关的状态
    public SharedPreferences spSecureSettings = null;

    /**
     * Holds OPT_APP_FLAG_KEY, which the first-run block in onCreate sets to false.
     */
    public SharedPreferences spOptAppSettings = null;

    /**
     * Records under VIP_ACTIVITY_DIALOG_SHOWN_KEY whether the free-VIP dialog has been shown,
     * which gates that dialog in onResume.
     */
    public SharedPreferences spGuideConfig = null;

    /**
     * Only defers to the superclass; setIntent is not called, so getIntent keeps returning the
     * intent that created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public Resources getResources() {
        // Every call resets the Resources object to a default Configuration before returning it,
        // which puts values such as font scale back to 1.0. As a result, layouts and text sizes
        // ignore the system-level settings that setToDefaults clears.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /***
     * 推荐好评
     * **/
    public void goodCommentDialog(Context context) {
        // Shows the rating prompt only while GOOD_COMMENT_SHOWN_KEY in saveExitConfirmMode is
        // false. Either button sets that key, so after the first tap later calls do nothing. The
        // dialog is not cancelable, so one of its two buttons is the only way to close it.
        final AlertDialog goodCmmttDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        goodCmmttDialog.setTitle(null);
        goodCmmttDialog.setCancelable(false);
        boolean hasShow = this.saveExitConfirmMode.getBoolean(Constant.GOOD_COMMENT_SHOWN_KEY,
                false);
        if (!hasShow) {
            // The custom layout is set after show() so it replaces the content the dialog installs
            // when shown; the buttons can only be found in the window after that step.
            goodCmmttDialog.show();
            Window window = goodCmmttDialog.getWindow();
            window.setContentView(R.layout.good_comment_dialog_layout);
            Button sureBtn = (Button) window
                    .findViewById(R.id.gc_dialog_sure_button);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止重复点击
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    // Taps that Utils.isFastClick rejects have already returned, so a double tap
                    // cannot open the store twice. The key is committed before the store is
                    // launched, so the prompt stays suppressed even if no app can handle the
                    // intent.
                    goodCmmttDialog.dismiss();
                    SharedPreferences.Editor editor = saveExitConfirmMode.edit();
                    editor.putBoolean(Constant.GOOD_COMMENT_SHOWN_KEY, true);
                    editor.commit();
                    try {
                        // Builds a market-scheme details URI for this app's own package name. An
                        // ActivityNotFoundException from startActivity is caught below and turned
                        // into a toast.
                        Uri uri = Uri.parse("market://details?id="
                                + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        AbToastUtil.showToast(getApplicationContext(),
                                "Couldn't launch the market !");
                    }
                }
            });

            Button cancleBtn = (Button) window
                    .findViewById(R.id.gc_dialog_cancle_button);
            cancleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 防止重复点击
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    // Declining also commits the shown flag, so the prompt does not return
                    // whichever button is used.
                    goodCmmttDialog.dismiss();
                    SharedPreferences.Editor editor = saveExitConfirmMode.edit();
                    editor.putBoolean(Constant.GOOD_COMMENT_SHOWN_KEY, true);
                    editor.commit();
                }
            });
            // Theme colours are applied only after the layout is in place, because the walk below
            // looks up views inside the dialog window.
            applyThemeToGoodCommentDialog(window);
        }
    }

    private void applyThemeToGoodCommentDialog(Window window) {
        // Walks content, then ScrollView, then LinearLayout, and tints that layout's second child
        // as message text and its third as accent text. Every type and child-count check stops the
        // walk silently if the view tree has another shape, so a changed layout only loses the
        // tint and does not throw. The two buttons are styled by id afterwards, independent of the
        // walk.
        View contentView = window.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) contentView;
            if (contentGroup.getChildCount() > 0) {
                View dialogView = contentGroup.getChildAt(0);
                if (dialogView instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) dialogView;
                    if (scrollView.getChildCount() > 0) {
                        View childView = scrollView.getChildAt(0);
                        if (childView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) childView;
                            if (linearLayout.getChildCount() > 1) {
                                View messageView = linearLayout.getChildAt(1);
                                if (messageView instanceof TextView) {
                                    ThemeColorUtils.setThemeTextColor((TextView) messageView);
                                }
                            }
                            if (linearLayout.getChildCount() > 2) {
                                View buttonView = linearLayout.getChildAt(2);
                                if (buttonView instanceof TextView) {
                                    ThemeColorUtils.setThemeAccentTextColor((TextView) buttonView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // findViewById returns null if the window lacks the id, hence the null checks before
        // styling each button.
        Button sureBtn = (Button) window.findViewById(R.id.gc_dialog_sure_button);
        if (sureBtn != null) {
            ThemeColorUtils.applyThemeButtonBackground(sureBtn, 4.0f);
        }
        Button cancelBtn = (Button) window.findViewById(R.id.gc_dialog_cancle_button);
        if (cancelBtn != null) {
            ThemeColorUtils.setThemeAccentTextColor(cancelBtn);
        }
    }

    public void guideLessonDialog(Context context) {
        // Shows a non-cancelable guide dialog on every call with no stored flag. The auth setting
        // button is the only control wired here, and tapping it dismisses the dialog.
        final AlertDialog guideDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        guideDialog.setTitle(null);
        guideDialog.setCancelable(false);
        guideDialog.show();
        Window window = guideDialog.getWindow();
        window.setContentView(R.layout.guide_lesson_dialog_layout);

        final Button authSettingBtn = (Button) window
                .findViewById(R.id.auth_set_button);
        authSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick()) {
                    return;
                }
                guideDialog.dismiss();
                authSettingBtn.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * Order matters here: window features and the behind view come before setContentView, and the
     * preference files are opened before the exitModeFlag read and the first-run block that use
     * them. Each fragment transaction has its own try block, so a failure in one pane does not
     * stop the others from being attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why this precedes
        // both setBehindContentView and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            // Translucent bars are requested only on KitKat and later. The tint manager below then
            // colours the status bar area and leaves the navigation bar untinted.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 设置侧滑菜单背后的布局
        setBehindContentView(R.layout.sliding_menu_menu);
        // 对系统时间格式化处理
        mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // 初始化定时通知
        tNotification = new TimerNotification(getApplicationContext());
        // 启动常驻服务，由它启动计时与提醒服务 TimerService
        startService(new Intent(this, TraceServiceImpl.class));

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        Utils.setStatusBarColor(tintManager);

        // This file holds secure_state_value, which the first-run block sets to false.
        spSecureSettings = getSharedPreferences("sp_secure_settings", Context.MODE_PRIVATE);

        saveExitConfirmMode = getSharedPreferences(Constant.EXIT_CONFIRM_PREFS, Context.MODE_PRIVATE);
        spReminderSettings = getSharedPreferences(Constant.REMINDER_SETTINGS_PREFS, Context.MODE_PRIVATE);
        spGuideConfig = getSharedPreferences(Constant.GUIDE_CONFIG_PREFS, Context.MODE_PRIVATE);
        saveFastTaskNotificationMode = getSharedPreferences(Constant.FAST_TASK_NOTIFICATION_PREFS, Context.MODE_PRIVATE);
        spOptAppSettings = getSharedPreferences(Constant.OPT_APP_SETTINGS_PREFS, Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install uses double-press exit even before
        // the first-run block writes the key.
        exitModeFlag = saveExitConfirmMode.getBoolean(Constant.EXIT_CONFIRM_KEY, true);

        // 初始化vip过期的弹窗对象
        updateAcountDialog = new UpdateAccountDialog(MainActivity.this);

        // The menu is kept in a static Constant field so that onKeyDown and other code can reach
        // it. It is configured here, before the menus and fragments are attached below.
        Constant.slidingMenu = getSlidingMenu();
        // 左右两侧菜单
        Constant.slidingMenu.setMode(2);
        // 设置阴影宽度
        Constant.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // 设置菜单滑出后主界面的偏移量
        Constant.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        Constant.slidingMenu.setFadeDegree(0.35f);
        // 整个应用可以进行拖拽出菜单
        Constant.slidingMenu.setTouchModeAbove(1);

        // 初始化user表
        mUserDao = MyApplication.getDaoSession(getApplicationContext()).getUsersDao();
        mTaskDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();

        // The main content layout is set only after the window feature and the behind view. The
        // activity is then added to SysApplication's activity list.
        setContentView(R.layout.sliding_menu_content);
        SysApplication.getInstance().addActivity(this);

        mLeftMenuFragment = new LeftMenuFragment();
        mMainContentFragment = new MainContentFragment();
        mRightMenuFragmet = new RightMenuFragment();

        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved. The empty catch means a failed transaction leaves that frame empty without
        // stopping onCreate.
        try {
            // 设置Main界面
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mMainContentFragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }

        try {
            // 设置 LeftMenu 界面
            Constant.slidingMenu.setMenu(R.layout.sliding_menu_menu);
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mLeftMenuFragment).commitAllowingStateLoss();
        } catch (Exception e) {
        }

        try {
            // 设置 right menu 界面
            Constant.slidingMenu.setSecondaryMenu(R.layout.sliding_menu_menu2);
            Constant.slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow_right);
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, mRightMenuFragmet).commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // 首次加载应用时初始化默认配置（标记与首次拉取任务的标记同在 TASK_PREFS_NAME，退出登录或清除本地数据后再次执行）
        boolean firstRemindExec = getSharedPreferences(Constant.TASK_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("first_remind_exec", false);
        // Runs while first_remind_exec is absent or false in TASK_PREFS_NAME, so it runs on a
        // fresh install and again after that file is cleared. Each setting is committed on its
        // own, and once the flag is true later launches skip the whole block.
        if (!firstRemindExec) {
            setTaskReminderType(Boolean.TRUE);
            setTomatoClockReminderType(Boolean.TRUE);
            // 设置double back退出提示配置开关
            setExitConfirmType(true);
            // 开启每日任务提醒功能
            setDialyTaskRemindType(true);
            // 默认关闭安全模式
            mEditor = spSecureSettings.edit();
            mEditor.putBoolean("secure_state_value", false);
            mEditor.commit();

            // 首次开启应用后，开启常驻通知功能
            mEditor = saveFastTaskNotificationMode.edit();
            mEditor.putBoolean(Constant.FAST_TASK_NOTIFICATION_KEY, true);
            mEditor.commit();
            // 开启默认通知
            setFastTaskNotification(true);
            // The first-run flag lives in the task preference file, not in any of the files opened
            // above, and is committed before the reminder and opt-app defaults that follow.
            mEditor = getSharedPreferences(Constant.TASK_PREFS_NAME, Context.MODE_PRIVATE).edit();
            mEditor.putBoolean("first_remind_exec", true);
            mEditor.commit();

            mEditor = spReminderSettings.edit();
            mEditor.putBoolean(Constant.DEFAULT_REMINDER_ENABLED_KEY, true);
            mEditor.commit();

            mEditor = spOptAppSettings.edit();
            mEditor.putBoolean(Constant.OPT_APP_FLAG_KEY, false);
            mEditor.commit();

            // 拉取云端的用户历史数据
            if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                // 首先获取服务器时间
                getServiceTime(MainActivity.this);

                // Each server pull has its own empty catch, so one failing table does not keep the
                // rest from loading. getServiceTime only posts a request and stores the answer in
                // its success callback, and nothing in this block reads serverDate.
                try {
                    Utils.getAllWorkStateFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllTableRecorderFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllTopLabelFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllWheelDataFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllProjectFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllSubTaskFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllTimeLineFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllSceneFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllTomatoWorkerFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllMdTitleFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllMdContentFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllTomatoConfigFromService();
                } catch (Exception ex) {
                }

                try {
                    Utils.getAllXzCountdownFromService();
                } catch (Exception ex) {
                }

                try {
                    // 更新用户最后登录时间
                    Utils.updateUserLastLoginTime();
                } catch (Exception ex) {
                }
            }
        }

        // Runs on every onCreate, after the first-run block. Outside the VIP period it forces the
        // persistent-notification key to false even though the first run just set it to true. It
        // only writes the key and does not touch a notification already built by
        // setFastTaskNotification.
        if (!Utils.isInVipDuetime()) {
            // 非VIP期间关闭常驻通知功能
            mEditor = saveFastTaskNotificationMode.edit();
            mEditor.putBoolean(Constant.FAST_TASK_NOTIFICATION_KEY, false);
            mEditor.commit();
        }

        // 更新本地的用户信息
        if (NetworkCompat.isNetworkConnected(getApplicationContext()) && MyApplication.currentUser != null) {
            // Needs both a connection and a cached user. getServiceUserInfo also copes with a null
            // user itself by trying loadCurrentUser.
            getServiceUserInfo();
        }

        // 显示禁用提示弹窗
        Utils.showForbiddenDialog(MainActivity.this);

        // 检查应用更新
        checkXzbbAppUpdate();

        // 刷新所有存在的桌面Widget
        refreshAllWidgets();

    }

    /**
     * 检查应用更新
     */
    private void checkXzbbAppUpdate() {
        // Chains two requests. The first posts an empty signed parameter map and reads a Long
        // version code from the body, and a value of -1 leads to the empty branch. If the code is
        // greater than the installed versionCode, a second request sends that code to fetch the
        // version name and release notes for a confirm dialog. For example, a server value of 42
        // against an installed 40 shows the dialog, while 40 or -1 shows nothing. Request failures
        // are ignored.
        SortedMap<String, String> paramsSort = new TreeMap<String, String>();
        AbRequestParams params = SignUtil.packageParamter(paramsSort);
        MyApplication.httpUtil.post(Constant.CHECK_VERSION_URL, params, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String resultStr) {
                AppResponse resp = (AppResponse) AbJsonUtil.fromJson(resultStr, new TypeToken<AppResponse<Long>>() {
                }.getType());
                if (resp.getBody() != null) {
                    Long result = (Long) resp.getBody();
                    // The Long is unboxed for both comparisons; the empty branch means nothing is
                    // shown for -1.
                    if (result == -1) {

                    } else {
                        if (result > ApkUtil.getVersionCode(AppContextHolder.getContext())) {
                            SortedMap<String, String> paramsSort = new TreeMap<String, String>();
                            paramsSort.put("versionCode", String.valueOf(result));
                            AbRequestParams params = SignUtil.packageParamter(paramsSort);

                            MyApplication.httpUtil.post(Constant.APP_UPDATE_INFO_URL, params, new AbStringHttpResponseListener() {
                                @Override
                                public void onFailure(int statusCode, String content, Throwable error) {

                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onSuccess(int statusCode, String result) {
                                    AppResponse resp = (AppResponse) AbJsonUtil.fromJson(result, new TypeToken<AppResponse<AppUpdate>>() {
                                    }.getType());
                                    if (resp.getBody() != null) {
                                        AppUpdate upApp = (AppUpdate) resp.getBody();

                                        // The dialog is built on this activity so it attaches to
                                        // its window. Confirming opens the store page, and the
                                        // finally block finishes MainActivity whether or not
                                        // startActivity succeeded.
                                        ConfirmDialog dialog = new ConfirmDialog(MainActivity.this);

                                        dialog.setTitleText("是否升级到" + upApp.getVersionName() + "版本？");
                                        dialog.setContentText(upApp.getUpdateContent());

                                        dialog.getConfirmButton().setText("升级应用");
                                        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // 防止重复点击
                                                if (!Utils.isFastClick()) {
                                                    return;
                                                }

                                                dialog.dismiss();

                                                // 跳转到酷安应用页面
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setAction("android.intent.action.VIEW");

                                                    Uri content_url = Uri.parse("https://www.coolapk.com/apk/com.melvovo.app");

                                                    intent.setData(content_url);
                                                    // When no preferred handler resolves the view
                                                    // intent, the intent is pointed at the stock browser
                                                    // activity by explicit class, if that activity exists.
                                                    if (!Utils.hasPreferredApplication(intent)) {
                                                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                                        if (intent.resolveActivity(getPackageManager()) == null) {
                                                            intent.setComponent(null);
                                                        }
                                                    }
                                                    startActivity(intent);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                } finally {
                                                    MainActivity.this.finish();
                                                }
                                            }
                                        });

                                        dialog.show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取服务器时间
     */
    private void getServiceTime(Context context) {
        // Posts without parameters and stores the body string as MyApplication.serverDate only
        // when the result code is 200. On a failure or any other code the previous value is left
        // in place.
        MyApplication.httpUtil.post(Constant.SERVER_TIME_URL, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                AppResponse resp = (AppResponse) AbJsonUtil.fromJson(content, new TypeToken<AppResponse<String>>() {
                }.getType());

                if (resp != null && resp.getResultcode() == 200) {
                    MyApplication.serverDate = (String) resp.getBody();
                }
            }
        });

    }

    /**
     * Neither branch finishes the activity; both launch the home screen with NEW_TASK, and the
     * auto-backup event is posted only when the move home actually happens. With double-press on,
     * a first press at 10000 ms stores 10000 and shows the toast. A second press at 11500 ms comes
     * 1500 ms later, within the 2000 ms window, and goes home, while one at 12500 ms comes 2500 ms
     * later and only shows the toast again.
     */
    public void exitXzbb() {
        // 判断是否开启退出程序功能
        if (!exitModeFlag) {
            if (SettingUtils.getAutoBackupValue()) {
                EventBusProvider.getDefault().post(new EventBusUtils.WebDavAutoBackupEvent());
            }
            // 点击返回键就回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            // 双击返回键退出应用
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                if (SettingUtils.getAutoBackupValue()) {
                    EventBusProvider.getDefault().post(new EventBusUtils.WebDavAutoBackupEvent());
                }

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        AbLogUtil.d(this, "--onPause--");
        super.onPause();
    }

    @Override
    public void onResume() {
        // When connected, setDataSyncMode runs first and each table sync follows in its own empty
        // catch, so one failure does not block the rest. This block repeats on every resume, not
        // only at launch.
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            try {
                // 数据同步模式
                Utils.setDataSyncMode();
            } catch (Exception e) {
            }

            try {
                Utils.syncWorkStateTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncTasksTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncFastTimeRecordTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncMdContentTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncMdTitleTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncProjectTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncSceneTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncSubTaskTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncTimeLineTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncTomatoConfigTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncTomatoWorkerTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncTopLabelTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncUsersTableOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncUsersPointOption();
            } catch (Exception e) {
            }
            try {
                Utils.syncWheelViewTableOption();
            } catch (Exception e) {
            }
        }

        // 统计启动次数，最多统计到51次
        if (this.saveExitConfirmMode.getInt(Constant.LAUNCH_COUNT_KEY, 0) <= 50) {
            // The counter rises on every resume, not only on cold starts, and stops growing once
            // it passes 50: a stored 50 becomes 51, and the guard fails on all later resumes. So
            // 10 and 50 are each reached once, by single steps.
            SharedPreferences.Editor editor = saveExitConfirmMode.edit();
            int loginCount = this.saveExitConfirmMode.getInt(Constant.LAUNCH_COUNT_KEY, 0);
            loginCount = loginCount + 1;
            editor.putInt(Constant.LAUNCH_COUNT_KEY, loginCount);
            editor.commit();
        }

        // 读取启动次数
        int loginCount = this.saveExitConfirmMode.getInt(Constant.LAUNCH_COUNT_KEY, 0);
        // 显示好评度窗口
        if (loginCount == 10 || (loginCount == 50 && MyApplication.currentUser != null && (Utils.getDaySub(MyApplication.currentUser.getRegisterDate(), mDateFormat.format(new Date())) <= 31))) {
            // Shown at the tenth counted resume for anyone. At the fiftieth it is shown only for a
            // cached user for whom Utils.getDaySub between the register date and today returns at
            // most 31. goodCommentDialog still returns early once either of its buttons has been
            // tapped.
            goodCommentDialog(MainActivity.this);
        }

        // 显示VIP免费领取活动弹窗
        if (!spGuideConfig.getBoolean(Constant.VIP_ACTIVITY_DIALOG_SHOWN_KEY, false)) {
            // The VIP dialog is gated twice. It stops for good once VIP_ACTIVITY_DIALOG_SHOWN_KEY
            // is set, and until then it is tried only while OPEN_STALL_GUIDE_KEY in the reminder
            // settings is true.
            boolean openStallGuideFlag = spReminderSettings.getBoolean(Constant.OPEN_STALL_GUIDE_KEY, false);
            if (openStallGuideFlag) {
                showVipActivitysEndDialog();
            }
        }

        // The superclass is called last, after the syncs, the counter and any dialogs above.
        super.onResume();

    }

    /**
     * Does nothing while the user is within the VIP period, and in that case leaves the shown flag
     * unset so the check repeats on later resumes. Otherwise the flag is committed before the
     * dialog is shown, so the dialog appears at most once even if it is left without a tap.
     */
    private void showVipActivitysEndDialog() {
        if (!Utils.isInVipDuetime()) {
            SharedPreferences.Editor editor = spGuideConfig.edit();
            editor.putBoolean(Constant.VIP_ACTIVITY_DIALOG_SHOWN_KEY, true);
            editor.commit();

            updateAcountDialog.setHeaderBackground(getResources().getDrawable(R.drawable.free_vip_get_picture));
            updateAcountDialog.getConfirmButton().setText("免费领取");
            updateAcountDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止重复点击
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    Uri uri = Uri.parse("https://h5.eqxiul.com/lps/vatKvMyM");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The link is started from the application context, which is not an activity,
                    // so FLAG_ACTIVITY_NEW_TASK is needed for the launch.
                    AppContextHolder.getContext().startActivity(intent);
                    updateAcountDialog.dismiss();
                }
            });
            updateAcountDialog.setContentText("\t\t新用户专享福利，错过不在拥有！"
                    + "限时免费领取奇妙日程VIP会员，畅享奇妙日程的所有功能！"
                    + "尽快开车前往免费领取~");
            updateAcountDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receivers held by the TimerNotification created in onCreate before the
        // superclass tears the activity down.
        tNotification.unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Left empty on purpose; this screen handles the back key in onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 监听点击手机的回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes whichever sliding menu is open and reaches exitXzbb only when the
        // content is showing. In both cases it returns false without calling super for the back
        // key. All other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (Constant.slidingMenu.isMenuShowing()) {
                Constant.slidingMenu.showContent();
            } else {
                // 退出应用程序
                exitXzbb();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置退出提示配置
     */
    private void setExitConfirmType(boolean bindFlag) {
        // Commits EXIT_CONFIRM_KEY as true in saveExitConfirmMode, the value that onCreate reads
        // into exitModeFlag on later launches.
        SharedPreferences.Editor editor = saveExitConfirmMode.edit();
        editor.putBoolean(Constant.EXIT_CONFIRM_KEY, true);
        editor.commit();
    }

    /**
     * Both reminder setters write into spReminderSettings and commit at once, so each value is on
     * disk before the first-run block moves to the next default.
     */
    private void setTaskReminderType(Boolean value) {
        SharedPreferences.Editor editor = spReminderSettings.edit();
        editor.putBoolean(Constant.TASK_REMIND_KEY, value);
        editor.commit();
    }

    private void setTomatoClockReminderType(Boolean value) {
        SharedPreferences.Editor editor = spReminderSettings.edit();
        editor.putBoolean(Constant.TOMATO_CLOCK_REMIND_KEY, value);
        editor.commit();
    }

    /**
     * 设置每日任务提醒配置
     */
    private void setDialyTaskRemindType(boolean value) {
        // Commits DAILY_TASK_REMIND_KEY as true in the reminder settings file.
        SharedPreferences.Editor editor = spReminderSettings.edit();
        editor.putBoolean(Constant.DAILY_TASK_REMIND_KEY, true);
        editor.commit();
    }

    /**
     * 设置常驻通知
     */
    private void setFastTaskNotification(boolean notificationFlag) {
        // True builds the default persistent notification, and false cancels today's task
        // notifications, both through TimerNotification's static methods. The only call in this
        // class passes true.
        if (notificationFlag) {
            // 开启常驻通知
            TimerNotification.buildDefaultNotification();
        } else {
            TimerNotification.cancelTodayTasks();
        }
    }

    /**
     * 获取用户详细信息
     */
    public void getServiceUserInfo() {
        // Falls back to loadCurrentUser when no user is cached and returns without a request if
        // that still yields none. The stored email and password go in a signed parameter map. On a
        // 200 reply the server's user object replaces MyApplication.currentUser.
        if (MyApplication.currentUser == null) {
            MyApplication.loadCurrentUser();
            if (MyApplication.currentUser == null) {
                return;
            }
        }

        SortedMap<String, String> paramsSort = new TreeMap<String, String>();
        paramsSort.put("usrEmail", MyApplication.currentUser.getUsrEmail());
        paramsSort.put("usrPwd", MyApplication.currentUser.getUsrPwd());
        AbRequestParams params = SignUtil.packageParamter(paramsSort);
        MyApplication.httpUtil.post(Constant.USER_INFO_URL, params, new AbStringHttpResponseListener() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                AppResponse resp = (AppResponse) AbJsonUtil.fromJson(content, new TypeToken<AppResponse<Users>>() {
                }.getType());

                if (resp != null && resp.getResultcode() == 200) {
                    MyApplication.currentUser = (Users) resp.getBody();
                    if (MyApplication.currentUser != null) {
                        // 更新本地数据信息
                        QueryBuilder builder = mUserDao.queryBuilder();
                        // The local row is matched by email, and its id is copied onto the server
                        // object so that update targets that row. With no match nothing is written
                        // locally, although currentUser has already been replaced.
                        builder.where(UsersDao.Properties.UsrEmail.eq(MyApplication.currentUser.getUsrEmail()));
                        List<Users> localUsers = builder.list();
                        if (localUsers.size() != 0) {
                            MyApplication.currentUser.setId(localUsers.get(0).getId());
                            mUserDao.update(MyApplication.currentUser);
                        }
                    }
                }
            }
        });
    }

    /**
     * 刷新所有存在的桌面Widget
     */
    private void refreshAllWidgets() {
        // Sends one broadcast each for the schedule, calendar and kanban widgets. A failure is
        // logged and not rethrown, so onCreate still finishes.
        try {
            // 刷新日程表Widget
            sendBroadcast(new Intent(Constant.ACTION_REFRESH_SCHEDULE_WIDGET));
            // 刷新日历Widget
            sendBroadcast(new Intent(Constant.ACTION_REFRESH_CALENDAR_WIDGET));
            // 刷新看板Widget
            sendBroadcast(new Intent(Constant.ACTION_REFRESH_KANBAN_WIDGET));
            AbLogUtil.d("MainActivity", "所有桌面Widget刷新通知已发送");
        } catch (Exception e) {
            AbLogUtil.e("MainActivity", "刷新Widget失败: " + e.getMessage());
        }
    }

    /**
     * 申请日历和存储权限
     */
    private void requestPermission() {
        // Requests calendar read/write and external storage read/write together. A partial grant
        // only shows a toast, while a permanent denial also opens the settings screen for the
        // denied permissions.
        PermissionRequestBuilder.with(this)
                .addPermission(Manifest.permission.WRITE_CALENDAR)
                .addPermission(Manifest.permission.READ_CALENDAR)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new PermissionResultListener() {
                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean allGranted) {
                        if (!allGranted) {
                            AbToastUtil.showToast(getApplicationContext(), "部分权限未正常授予!");
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean hasPermanentDenial) {
                        if (hasPermanentDenial) {
                            AbToastUtil.showToast(getApplicationContext(), "被永久拒绝授权，请手动授予权限");
                            PermissionRequestBuilder.openSettings(MainActivity.this, deniedPermissions);
                        } else {
                            AbToastUtil.showToast(getApplicationContext(), "获取权限失败");
                        }
                    }
                });
    }

    /**
     * 结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not on requestCode. Only a cancelled result with request code 0
        // shows the battery-optimisation toast, and every other result is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            case Activity.RESULT_CANCELED:

                if (requestCode == 0) {
                    AbToastUtil.showToast(getApplicationContext(), "请开启忽略电池优化~");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 用户在点击用户引导的避坑指南弹窗后，关闭弹窗的同时不再弹出该弹窗
     */
    public void userGuideLessionDialog(Context context) {

        // Shown on every call and not cancelable; this method does not check the closed flag
        // itself. Both buttons commit USER_GUIDE_DIALOG_CLOSED_KEY in saveExitConfirmMode, and
        // only the confirm button also opens GuideLessionActivity. The layout reuses the rating
        // dialog's button ids.
        final AlertDialog usrGuideDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        usrGuideDialog.setTitle(null);
        usrGuideDialog.setCancelable(false);
        usrGuideDialog.show();
        Window window = usrGuideDialog.getWindow();
        window.setContentView(R.layout.user_guide_lession_dialog_layout);
        Button sureBtn = (Button) window
                .findViewById(R.id.gc_dialog_sure_button);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick()) {
                    return;
                }

                usrGuideDialog.dismiss();
                SharedPreferences.Editor editor = saveExitConfirmMode.edit();
                // 标记避坑指南弹窗已关闭
                editor.putBoolean(Constant.USER_GUIDE_DIALOG_CLOSED_KEY, true);
                editor.commit();

                // The guide activity starts after the flag commit, so the closed flag is already
                // saved when it opens.
                startActivity(new Intent(MainActivity.this, GuideLessionActivity.class));
            }
        });

        Button cancleBtn = (Button) window
                .findViewById(R.id.gc_dialog_cancle_button);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (!Utils.isFastClick()) {
                    return;
                }

                usrGuideDialog.dismiss();
                SharedPreferences.Editor editor = saveExitConfirmMode.edit();
                // 标记避坑指南弹窗已关闭
                editor.putBoolean(Constant.USER_GUIDE_DIALOG_CLOSED_KEY, true);
                editor.commit();
            }
        });
    }

}
