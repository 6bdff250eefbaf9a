/*
 * Runs the general settings screen. onCreate inflates the layout and colors the status bar, views
 * and toggles from ThemeColorUtils. It then reads four SharedPreferences files to set six toggle
 * buttons and three daily-target labels, and gives each control a listener that writes changes
 * back at once with commit(). Some listeners also start or stop LockScreenTimingService, or build
 * or cancel the TimerNotification shortcut. Row clicks open AlertDialogs with custom layouts for
 * the tomato preset, the morning diary format and the numeric targets, each themed after its
 * content view is set. The action bar is built in onCreateOptionsMenu, and onDestroy releases the
 * notification's receivers.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.service.LockScreenTimingService;
import com.melvovo.app.service.TimerNotification;
import com.melvovo.app.togglebutton.ToggleButton;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

import java.util.ArrayList;

import app.core.CustomTomatoDialog;
import app.core.UpdateAccountDialog;

public class GeneralSettingsActivity  extends BaseActivity implements View.OnClickListener {

    /**
     * Built once in onCreate and reused; the custom row of the tomato-type dialog shows it.
     */
    public CustomTomatoDialog customTomatoDialog = null;
    public SharedPreferences fastTaskPrefs = null;
    public SharedPreferences timeFilterPrefs = null;
    public SharedPreferences exitConfirmPrefs = null;
    /**
     * Shared editor reassigned by several handlers before each write; the lock-screen toggle and
     * the target dialog use local editors instead.
     */
    public SharedPreferences.Editor editor = null;
    /**
     * Created on the application context in onCreate; onDestroy calls unregisterReceivers on it,
     * so it must be set before the activity can be destroyed.
     */
    public TimerNotification timerNotification = null;
    /**
     * Shown when the fast-task toggle is used while Utils.isInVipDuetime() returns false.
     */
    public UpdateAccountDialog vipDialog = null;
    /**
     * Label for the task target. Like the two below, it is filled from settingsPrefs in onCreate
     * and rewritten by the confirm button of showTargetDialog.
     */
    public TextView taskNumView;//每日任务目标
    public TextView tomatoNumView;//每日番茄目标
    public TextView timeRecordNumView;//每日用时目标
    /**
     * Reassigned every time showTargetDialog runs, and the confirm listener reads this field
     * rather than a local, so it always refers to the input of the most recently opened target
     * dialog.
     */
    public LineEditText targetInput;//目标输入框

    /**
     * Holds the three targets, the cancel-option flag, the lock-screen flag and the morning diary
     * format.
     */
    public SharedPreferences settingsPrefs = null;

    @Override
    public void onClick(View v) {
        // Only the tomato execution row is registered with this listener (in onCreate), so every
        // other id falls through the switch and does nothing. This handler has no isFastClick
        // guard, unlike the other row handlers.
        int id = v.getId();// 获取当前点击的控件ID

        switch (id) {
            case R.id.tomato_clock_exec_setting:
                showTomatoTypeDialog(this);
                break;
        }
    }


    @Override
    public Resources getResources() {
        // Every call resets the returned resources to a Configuration built by setToDefaults. For
        // example, a user font scale is replaced by 1.0 for this activity. Because it runs on each
        // call, getColor lookups in onCreate and in the theming helpers also see the default
        // configuration.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 19 and 20 are the status and navigation bars made translucent, set here
        // ahead of setContentView; the tint manager below then paints a color behind the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.general_setings_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //设置状态栏的颜色，和你的app主题或者标题栏颜色设置一致就ok了
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);

            Utils.setStatusBarColor(tintManager);
        }

        // From API 21 the window colors the status bar itself. The translucent flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which setStatusBarColor needs in order to
        // take effect.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 主题颜色的名字
            int appThemeColorId = ThemeColorUtils.getThemeAccentColor();
            int color = getResources().getColor(appThemeColorId);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

        // Must follow setContentView, because every view it themes is looked up by id in the
        // inflated layout.
        applyThemeToViews();

        // After this registration, the notification, the custom tomato dialog and the four
        // preference files are opened. The toggle and dialog listeners set up below read them, so
        // this setup has to come first.
        SysApplication.getInstance().addActivity(this);

        //创建常驻通知栏
        timerNotification = new TimerNotification(this.getApplicationContext());
        //创建定制化番茄弹出框
        customTomatoDialog = new CustomTomatoDialog(this);

        // 打开一个 fastTaskPrefs, 开启快速任务
        fastTaskPrefs = getSharedPreferences(Constant.FAST_TASK_NOTIFICATION_PREFS, MODE_PRIVATE);

        // 打开一个 是否进行时间选择过滤, 如果为true则表示开启过滤
        timeFilterPrefs = getSharedPreferences(Constant.TIME_FILTER_PREFS,MODE_PRIVATE);

        // 打开退出确认的设置
        exitConfirmPrefs = getSharedPreferences(Constant.EXIT_CONFIRM_PREFS,MODE_PRIVATE);

        // 打开通用设置
        settingsPrefs = getSharedPreferences(Constant.GENERAL_SETTINGS_PREFS, MODE_PRIVATE);

        LinearLayout tomatoClockSetting = (LinearLayout)findViewById(R.id.tomato_clock_exec_setting);
        // The three labels are filled right after lookup, with defaults of 5 tasks, 5 tomatoes and
        // 10 for time records when nothing is saved. Each shows the number followed by 个, e.g. 5个.
        taskNumView = (TextView)findViewById(R.id.task_num_view);
        tomatoNumView = (TextView)findViewById(R.id.tomato_num_view);
        timeRecordNumView = (TextView)findViewById(R.id.time_record_num_view);

        // 设置每日任务目标
        taskNumView.setText(settingsPrefs.getInt(Constant.TARGET_TASK_NUM_KEY, 5)+"个");
        // 设置每日番茄目标
        tomatoNumView.setText(settingsPrefs.getInt(Constant.TARGET_TOMATO_NUM_KEY, 5)+"个");
        // 设置每日用时目标
        timeRecordNumView.setText(settingsPrefs.getInt(Constant.TARGET_TIME_RECORD_NUM_KEY, 10)+"个");

        LinearLayout morningDiaryDefSetting = (LinearLayout)findViewById(R.id.morning_diary_def_setting);
        morningDiaryDefSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler goes on only when Utils.isFastClick() returns true; most rows and
                // dialog buttons in this class use the same guard.
                if (Utils.isFastClick() == false) {
                    return;
                }
                showMorningDiaryFormatDialog(GeneralSettingsActivity.this);
            }
        });

        vipDialog = new UpdateAccountDialog(this);

        final ToggleButton exitConfirmedbtn = (ToggleButton) findViewById(R.id.general_exit_confirm_set);

        // Exit confirmation shows as off when no value has been stored yet.
        if (exitConfirmPrefs.getBoolean(Constant.EXIT_CONFIRM_KEY, false)) {
            exitConfirmedbtn.setToggleOn();
        } else {
            exitConfirmedbtn.setToggleOff();
        }
        exitConfirmedbtn.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                saveExitConfirm(on);
            }
        });

        final ToggleButton timeFilterbtn = (ToggleButton) findViewById(R.id.general_time_filter_set);

        // Time filtering defaults to on when the key is missing, unlike most other toggles here.
        if (timeFilterPrefs.getBoolean(Constant.TIME_FILTER_KEY, true)) {
            timeFilterbtn.setToggleOn();
        } else {
            timeFilterbtn.setToggleOff();
        }
        timeFilterbtn.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                saveTimeFilter(on);
            }
        });

        final ToggleButton tbbtn = (ToggleButton) findViewById(R.id.general_wireless_mode_set);

        // This state comes from Utils, not from any of the preference files opened in onCreate,
        // and the listener writes it back through Utils as well.
        if (Utils.getTomatoWorkerWirelessMode()) {
            tbbtn.setToggleOn();
        } else {
            tbbtn.setToggleOff();
        }

        tbbtn.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                Utils.setTomatoWorkerWirelessMode(Boolean.valueOf(on));
            }
        });

        // 打开番茄取消时底部取消按钮的隐藏与显示开关设置
        final ToggleButton tb_open_cancle_option_view = (ToggleButton) findViewById(R.id.tb_open_cancle_option_view);

        // The cancel-option flag lives in settingsPrefs and defaults to off.
        if (settingsPrefs.getBoolean(Constant.CANCEL_OPTION_KEY, false)) {
            tb_open_cancle_option_view.setToggleOn();
        } else {
            tb_open_cancle_option_view.setToggleOff();
        }

        tb_open_cancle_option_view.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                editor = settingsPrefs.edit();
                editor.putBoolean(Constant.CANCEL_OPTION_KEY, on);
                editor.commit();
            }
        });

        // 打开准时闹钟的ToggleButton
        final ToggleButton lockScreenTimingbtn = (ToggleButton) findViewById(R.id.general_classify_settings_lock_screen_timing);

        // This key is a string literal rather than a Constant, so any other code that reads the
        // flag must use exactly the same text. An unset value counts as on.
        if (settingsPrefs.getBoolean("tomato_clock_screend_activity_value", true)) {
            lockScreenTimingbtn.setToggleOn();
        } else {
            lockScreenTimingbtn.setToggleOff();
        }

        lockScreenTimingbtn.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // Turning on starts LockScreenTimingService, as a foreground service on API 26 and
                // later and with startService before that. Turning off stops it. The flag is saved
                // after the service call in both cases. onCreate only reflects the saved flag; it
                // never starts the service by itself.
                if (on) {
                    Intent screendService = new Intent(GeneralSettingsActivity.this, LockScreenTimingService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(screendService);
                    } else {
                        startService(screendService);
                    }
                } else {
                    Intent screendService = new Intent(GeneralSettingsActivity.this, LockScreenTimingService.class);
                    stopService(screendService);
                }

                SharedPreferences.Editor editor = settingsPrefs.edit();
                editor.putBoolean("tomato_clock_screend_activity_value", on);
                editor.commit();
            }
        });


        final ToggleButton fastTaskNotificationbtn = (ToggleButton) findViewById(R.id.general_fast_task_notification_set);

        // Fast-task shortcut defaults to off.
        if (fastTaskPrefs.getBoolean(Constant.FAST_TASK_NOTIFICATION_KEY, false)) {
            fastTaskNotificationbtn.setToggleOn();
        } else {
            fastTaskNotificationbtn.setToggleOff();
        }
        fastTaskNotificationbtn.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // The analytics event fires on every switch-on, before the VIP check, so it is
                // recorded even when the switch is then forced back off.
                if (on) {
                    // 用友盟统计打开快速输入的功能
                    MobclickAgent.onEvent(GeneralSettingsActivity.this.getApplicationContext(), "open_fast_input_event");
                }

                // Outside the VIP period the change is refused in either direction: the dialog
                // explains why, the button is forced off and false is saved, which also cancels
                // the notification shortcut. Only inside the VIP period is the user's choice
                // stored as given.
                if (!Utils.isInVipDuetime()) {
                    vipDialog.setContentText("\t\t开启该项后，当您想添加任务的时候可以使用通知栏的快捷添加任务快速的添加任务。" +
                            "\n\n\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                    vipDialog.show();

                    fastTaskNotificationbtn.setToggleOff();

                    saveFastTaskNotification(false);
                } else {
                    saveFastTaskNotification(on);
                }
            }
        });

        LinearLayout tomatoScreenbtn = (LinearLayout)findViewById(R.id.tomato_screen_layout);
        // The tomato screen row is made visible here whatever the layout declares.
        tomatoScreenbtn.setVisibility(View.VISIBLE);

        RelativeLayout mSetFastTaskNotfiyLayout = (RelativeLayout)findViewById(R.id.set_fast_task_notification_layout);

        // On API 26 and later the whole fast-task row is hidden. Its saved state is still read and
        // applied to the button above, but the user cannot change it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mSetFastTaskNotfiyLayout.setVisibility(View.GONE);
        } else {
            mSetFastTaskNotfiyLayout.setVisibility(View.VISIBLE);
        }

        // Routed to this activity's onClick, whose switch handles only this row id.
        tomatoClockSetting.setOnClickListener(this);

        // 每日任务目标
        RelativeLayout targetTaskNumView = (RelativeLayout) findViewById(R.id.target_task_num_view);
        // The three target rows open the same dialog with targetType 0 (tasks), 1 (tomatoes) or 2
        // (time records); these numbers must match the branches in showTargetDialog.
        targetTaskNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }
                showTargetDialog(GeneralSettingsActivity.this, 0 );
            }
        });
        // 每日番茄目标
        RelativeLayout targetTomatoNumView = (RelativeLayout) findViewById(R.id.target_tomato_num_view);
        targetTomatoNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }
                showTargetDialog(GeneralSettingsActivity.this, 1 );
            }
        });
        // 每日用时目标
        RelativeLayout targetTimeRecordNumView = (RelativeLayout) findViewById(R.id.target_time_record_num_view);
        targetTimeRecordNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }
                showTargetDialog(GeneralSettingsActivity.this, 2 );
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar is built here rather than in onCreate: the custom layout is installed
        // first, and then it is colored.
        setupCustomActionBar(R.layout.general_settings_actionbar,this);
        applyThemeToActionBar();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 应用主题到ActionBar
     */
    private void applyThemeToActionBar() {
        // Applies the accent color to the action bar background and the status bar. API 21 and
        // later use setStatusBarColor; API 19–20 fall back to a tint manager because that call
        // does not exist there. This repeats the status bar coloring from onCreate.
        ActionBar actionBar = getActionBar();
        int appThemeColorId = ThemeColorUtils.getThemeAccentColor();
        int colorNormal = getResources().getColor(appThemeColorId);
        if(actionBar != null){
            actionBar.setBackgroundDrawable(new ColorDrawable(colorNormal));
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(colorNormal);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(colorNormal);
        }
        
    }

    /**
     * 应用主题到所有View组件
     */
    private void applyThemeToViews() {
        // 主背景
        int bgColorId = ThemeColorUtils.getThemeLightBackground();
        // getThemeLightBackground returns a resource id, so it is applied with
        // setBackgroundResource. Only this lookup is null-checked; the TextViews below are passed
        // to ThemeColorUtils exactly as found.
        ScrollView mainLayout = (ScrollView)findViewById(R.id.general_setings_layout_id);
        if(mainLayout != null){
            mainLayout.setBackgroundResource(bgColorId);
        }
        
        // 设置分组标题的文字颜色 - 使用强调色
        TextView tv_target_settings_title = (TextView)findViewById(R.id.tv_target_settings_title);
        TextView tv_morning_diary_title = (TextView)findViewById(R.id.tv_morning_diary_title);
        TextView tv_lock_screen_title = (TextView)findViewById(R.id.tv_lock_screen_title);
        TextView tv_other_title = (TextView)findViewById(R.id.tv_other_title);
        
        // Section titles take the accent color, while the item labels below take the plain theme
        // text color.
        ThemeColorUtils.setThemeAccentTextColor(tv_target_settings_title);
        ThemeColorUtils.setThemeAccentTextColor(tv_morning_diary_title);
        ThemeColorUtils.setThemeAccentTextColor(tv_lock_screen_title);
        ThemeColorUtils.setThemeAccentTextColor(tv_other_title);
        
        // 设置各个项的文字颜色 - 使用主题文字颜色
        TextView tv_tomato_exec_time = (TextView)findViewById(R.id.tv_tomato_exec_time);
        TextView tv_target_task_num = (TextView)findViewById(R.id.tv_target_task_num);
        TextView tv_target_tomato_num = (TextView)findViewById(R.id.tv_target_tomato_num);
        TextView tv_target_time_record = (TextView)findViewById(R.id.tv_target_time_record);
        TextView tv_morning_diary_setting = (TextView)findViewById(R.id.tv_morning_diary_setting);
        TextView tv_lock_screen_timing = (TextView)findViewById(R.id.tv_lock_screen_timing);
        TextView tv_exit_confirm = (TextView)findViewById(R.id.tv_exit_confirm);
        TextView tv_time_filter = (TextView)findViewById(R.id.tv_time_filter);
        TextView tv_wireless_mode = (TextView)findViewById(R.id.tv_wireless_mode);
        TextView tv_fast_task_notification = (TextView)findViewById(R.id.tv_fast_task_notification);
        TextView tv_cancle_option = (TextView)findViewById(R.id.tv_cancle_option);
        TextView tv_item_last = (TextView)findViewById(R.id.item_last);
        
        ThemeColorUtils.setThemeTextColor(tv_tomato_exec_time);
        ThemeColorUtils.setThemeTextColor(tv_target_task_num);
        ThemeColorUtils.setThemeTextColor(tv_target_tomato_num);
        ThemeColorUtils.setThemeTextColor(tv_target_time_record);
        ThemeColorUtils.setThemeTextColor(tv_morning_diary_setting);
        ThemeColorUtils.setThemeTextColor(tv_lock_screen_timing);
        ThemeColorUtils.setThemeTextColor(tv_exit_confirm);
        ThemeColorUtils.setThemeTextColor(tv_time_filter);
        ThemeColorUtils.setThemeTextColor(tv_wireless_mode);
        ThemeColorUtils.setThemeTextColor(tv_fast_task_notification);
        ThemeColorUtils.setThemeTextColor(tv_cancle_option);
        ThemeColorUtils.setThemeTextColor(tv_item_last);
        
        // 设置各个数字的文字颜色 - 使用强调色
        TextView task_num_view = (TextView)findViewById(R.id.task_num_view);
        TextView tomato_num_view = (TextView)findViewById(R.id.tomato_num_view);
        TextView time_record_num_view = (TextView)findViewById(R.id.time_record_num_view);
        
        // The target numbers use the accent color, the same as the section titles, so they stand
        // out from the item labels.
        ThemeColorUtils.setThemeAccentTextColor(task_num_view);
        ThemeColorUtils.setThemeAccentTextColor(tomato_num_view);
        ThemeColorUtils.setThemeAccentTextColor(time_record_num_view);

        // 应用主题到ToggleButton
        applyThemeToToggles();
    }

    /**
     * 应用主题颜色到ToggleButton
     */
    private void applyThemeToToggles() {
        // Resolves the accent color once and gives it to all six toggles as their on-color. Each
        // lookup is null-checked, so a layout that lacks one of them still works.
        int appThemeColorId = ThemeColorUtils.getThemeAccentColor();
        int colorNormal = getResources().getColor(appThemeColorId);
        
        // 设置所有ToggleButton的开启颜色
        ToggleButton exitConfirmBtn = (ToggleButton) findViewById(R.id.general_exit_confirm_set);
        ToggleButton timeFilterBtn = (ToggleButton) findViewById(R.id.general_time_filter_set);
        ToggleButton wirelessBtn = (ToggleButton) findViewById(R.id.general_wireless_mode_set);
        ToggleButton fastTaskBtn = (ToggleButton) findViewById(R.id.general_fast_task_notification_set);
        ToggleButton cancleOptionBtn = (ToggleButton) findViewById(R.id.tb_open_cancle_option_view);
        ToggleButton lockScreenBtn = (ToggleButton) findViewById(R.id.general_classify_settings_lock_screen_timing);
        
        if (exitConfirmBtn != null) exitConfirmBtn.setOnColor(colorNormal);
        if (timeFilterBtn != null) timeFilterBtn.setOnColor(colorNormal);
        if (wirelessBtn != null) wirelessBtn.setOnColor(colorNormal);
        if (fastTaskBtn != null) fastTaskBtn.setOnColor(colorNormal);
        if (cancleOptionBtn != null) cancleOptionBtn.setOnColor(colorNormal);
        if (lockScreenBtn != null) lockScreenBtn.setOnColor(colorNormal);
    }

    /**
     * commit() writes synchronously, so the flag is stored before the toggle listener returns.
     */
    private void saveExitConfirm(boolean state){
        editor = exitConfirmPrefs.edit();
        editor.putBoolean(Constant.EXIT_CONFIRM_KEY, state);
        editor.commit();
    }


    /**
     * Same pattern as saveExitConfirm, but on the time-filter preference file.
     */
    private void saveTimeFilter(boolean state) {
        editor = timeFilterPrefs.edit();
        editor.putBoolean(Constant.TIME_FILTER_KEY, state);
        editor.commit();
    }

    /**
     * 存储通知栏快速添加任务的开关
     */
    private void saveFastTaskNotification(boolean state) {
        // The notification change is applied first and then the same state is persisted. A call
        // with false therefore runs cancelTodayTasks even when the shortcut was already off.
        setFastTaskNotification(state);

        editor = fastTaskPrefs.edit();
        editor.putBoolean(Constant.FAST_TASK_NOTIFICATION_KEY, state);
        editor.commit();
    }

    private void setFastTaskNotification(boolean state) {
        // Uses static TimerNotification methods, not the timerNotification instance created in
        // onCreate.
        if (state) {
            TimerNotification.buildDefaultNotification();
        } else {
            TimerNotification.cancelTodayTasks();
        }
    }

    /**
     * 显示一个对话框来选择番茄方式
     */
    public void showTomatoTypeDialog(Context context) {
        ArrayList<String> name = new ArrayList<String>();
        name.add("普通番茄工作法(工作25分钟+休息5分钟)");
        name.add("超强番茄工作法(工作90分钟+休息20分钟)");
        name.add("自定义番茄工作法(自己定制番茄时间)");

        // show() runs before the window's setContentView because AlertDialog installs its own
        // content when first shown; calling setContentView earlier would let that replace the
        // custom layout.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.circleCornerDialog).create();
        dialog.setTitle(null);
        dialog.setCancelable(true);
        dialog.show();

        final Window window = dialog.getWindow();
        window.setContentView(R.layout.tomato_selected_dialog_layout);
        
        // 应用主题到对话框
        applyThemeToTomatoTypeDialog(window);

        final AlertDialog finalDialog = dialog;

        /** 普通番茄工作法*/
        LinearLayout normalTomatoLayout = (LinearLayout) window.findViewById(R.id.normal_tomato_layout);
        normalTomatoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }

                // The first two arguments equal the work and rest minutes named in the normal
                // label (25 + 5). The advanced row below makes the same four-argument call with 90
                // and 20, matching its label.
                Utils.setTomatoWorkerWirelessMode(25, 5, 15, -1);
                AbToastUtil.showToast(GeneralSettingsActivity.this.getApplicationContext(), "已经设置成普通番茄工作法");
                finalDialog.dismiss();
            }
        });

        /**超强番茄工作法*/
        LinearLayout advanceTomatoLayout = (LinearLayout) window.findViewById(R.id.advance_tomato_layout);
        advanceTomatoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }

                Utils.setTomatoWorkerWirelessMode(90, 20, 30, -1);
                AbToastUtil.showToast(GeneralSettingsActivity.this.getApplicationContext(), "已经设置成超强番茄工作法");
                finalDialog.dismiss();
            }
        });

        /**自定义番茄时间*/
        LinearLayout diyTomatoLayout = (LinearLayout) window.findViewById(R.id.diy_tomato_layout);
        diyTomatoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }

                // Opens the custom dialog created in onCreate, then closes this selection dialog.
                customTomatoDialog.show();
                finalDialog.dismiss();
            }
        });

        Button cancelTomatoSelectedBtn = (Button) window.findViewById(R.id.tomato_selected_cancle_btn);
        cancelTomatoSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }

                finalDialog.dismiss();
            }
        });

    }

    /**
     * 显示一个对话框来选择晨间日记选择格式
     */
    public void showMorningDiaryFormatDialog(Context context) {
        ArrayList<String> name = new ArrayList<String>();
        name.add("列表形式");
        name.add("网格形式");


        // Uses the same show-then-setContentView order as showTomatoTypeDialog; the two strings
        // above feed the adapter attached at the end.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.circleCornerDialog).create();
        dialog.setTitle(null);
        dialog.setCancelable(true);
        dialog.show();

        final Window window = dialog.getWindow();
        window.setContentView(R.layout.morning_diary_dialog_layout);

        applyThemeToSelectDialog(window);

        final AlertDialog finalDialog = dialog;

        ((TextView)window.findViewById(R.id.dialog_title_name_view)).setText("晨间日记默认格式");

        ListView list = (ListView) window.findViewById(R.id.tomato_selected_listview);

        //添加点击
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 (list) stores 1 and position 1 (grid) stores 0, so the saved number
                // is not the row index, and code reading MORNING_DIARY_FORMAT_KEY depends on this
                // mapping. Item clicks have no isFastClick guard.
                editor = settingsPrefs.edit();

                // 处理点击事件
                switch (position) {
                    case 0:
                        editor.putInt(Constant.MORNING_DIARY_FORMAT_KEY, 1);
                        AbToastUtil.showToast(GeneralSettingsActivity.this.getApplicationContext(), "已设置为列表形式");
                        break;
                    case 1:
                        editor.putInt(Constant.MORNING_DIARY_FORMAT_KEY, 0);
                        AbToastUtil.showToast(GeneralSettingsActivity.this.getApplicationContext(), "已设置为网格形式");
                        break;
                }

                // Committed before dismissal; any other position would commit an empty edit.
                editor.commit();

                finalDialog.dismiss();
            }

        });

        Button cancelTomatoSelectedBtn = (Button) window.findViewById(R.id.tomato_selected_cancle_btn);
        cancelTomatoSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick() == false) {
                    return;
                }

                finalDialog.dismiss();
            }
        });

        // The ArrayAdapter puts each string into task_reminder_push_title_view. getView is
        // overridden to recolor that title on every bind, including recycled views, so every row
        // gets the theme text color.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.task_remind_push_list_item, R.id.task_reminder_push_title_view, name) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView title = (TextView) view.findViewById(R.id.task_reminder_push_title_view);
                if (title != null) {
                    ThemeColorUtils.setThemeTextColor(title);
                }
                return view;
            }
        };
        list.setAdapter(adapter);

    }
    /**
     * 应用主题到番茄选择对话框
     */
    private void applyThemeToTomatoTypeDialog(Window window) {
        // 更新对话框标题
        TextView titleView = (TextView) window.findViewById(R.id.dialog_title);
        // Titles take the theme text color, descriptions the system darker_gray and the cancel
        // button the accent color. Only the description views are null-checked.
        ThemeColorUtils.setThemeTextColor(titleView);
        
        // 更新各个番茄选项的标题
        TextView normalTitle = (TextView) window.findViewById(R.id.tv_normal_tomato_title);
        TextView advanceTitle = (TextView) window.findViewById(R.id.tv_advance_tomato_title);
        TextView diyTitle = (TextView) window.findViewById(R.id.tv_diy_tomato_title);
        
        ThemeColorUtils.setThemeTextColor(normalTitle);
        ThemeColorUtils.setThemeTextColor(advanceTitle);
        ThemeColorUtils.setThemeTextColor(diyTitle);
        
        // 描述文字设置为灰色
        TextView normalDesc = (TextView) window.findViewById(R.id.tv_normal_tomato_desc);
        TextView advanceDesc = (TextView) window.findViewById(R.id.tv_advance_tomato_desc);
        TextView diyDesc = (TextView) window.findViewById(R.id.tv_diy_tomato_desc);
        
        if (normalDesc != null) normalDesc.setTextColor(getResources().getColor(android.R.color.darker_gray));
        if (advanceDesc != null) advanceDesc.setTextColor(getResources().getColor(android.R.color.darker_gray));
        if (diyDesc != null) diyDesc.setTextColor(getResources().getColor(android.R.color.darker_gray));
        
        // 更新取消按钮
        Button cancelBtn = (Button) window.findViewById(R.id.tomato_selected_cancle_btn);
        ThemeColorUtils.setThemeAccentTextColor(cancelBtn);
    }

    /**
     * 应用主题到选择对话框
     */
    private void applyThemeToSelectDialog(Window window) {
        // 应用主题到对话框标题
        TextView titleView = (TextView) window.findViewById(R.id.dialog_title_name_view);
        // Only the title and the cancel button are themed; the list rows are colored by the
        // adapter in showMorningDiaryFormatDialog.
        ThemeColorUtils.setThemeTextColor(titleView);
        
        // 应用主题到取消按钮
        Button cancelBtn = (Button) window.findViewById(R.id.tomato_selected_cancle_btn);
        ThemeColorUtils.setThemeAccentTextColor(cancelBtn);
    }

    private void setupCustomActionBar(int layoutResourceId, Context context){
        // setDisplayOptions(DISPLAY_SHOW_CUSTOM) replaces every display flag, so the title and
        // home icon are hidden and only the custom view is shown.
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            // 修改显示内容
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            LayoutInflater inflater = LayoutInflater.from(this);
            // The layout is inflated against a throwaway RelativeLayout with attachToRoot false,
            // so its root layout attributes are read. It is then installed with MATCH_PARENT
            // params so it fills the bar.
            View actionBarViewItem = inflater.inflate(layoutResourceId, new RelativeLayout(context), false);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(actionBarViewItem, params);
            // 修改ActionBar背景颜色
            RelativeLayout headerLayout = (RelativeLayout)actionBarViewItem.findViewById(R.id.general_header_layout); //获取自定义的actionbar布局文件
            // 获取主题颜色名字
            int appThemeColorId = ThemeColorUtils.getThemeAccentColor();
            int colorNormal = getResources().getColor(appThemeColorId);
            if(actionBar != null){
                actionBar.setBackgroundDrawable(new ColorDrawable(colorNormal));
            }
            ThemeColorUtils.applyThemeToTitleBar(headerLayout, R.id.general_settings_back_layout);
            LinearLayout botton_back = (LinearLayout) actionBarViewItem.findViewById(R.id.general_settings_back_layout); // 返回按钮
            // 设置返回按钮背景为透明
            botton_back.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // The back area in the custom bar closes the activity, which then goes through onPause
            // and onDestroy.
            botton_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastClick() == false) {
                        return;
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics onResume and onPause calls must stay paired for each visible session of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 显示一个输入目标的对话框
     * targetType: 0:每日目标任务  1:每日目标番茄  2:每日目标用时
     */
    private void showTargetDialog(Context mContext, int targetType ) {
        // Declared final so the button listeners can dismiss it; the custom content goes in after
        // show() for the same reason as in showTomatoTypeDialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.circleCornerDialog).create();
        dialog.setTitle(null);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.homepage_modify_dialog_layout);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field. The
        // custom layout adds an input after show(), so clearing the flag lets the soft keyboard
        // appear for it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        // 应用主题
        applyThemeToTargetDialog(window);

        //标题
        TextView dialogTitle = (TextView)window.findViewById(R.id.homepage_dialog_title_view);
        // setFakeBoldText on the view's paint draws the title bold without needing a bold
        // typeface.
        TextPaint paint = dialogTitle.getPaint();
        paint.setFakeBoldText(true);//粗体显示
        dialogTitle.setText("目标设置");

        //输入框
        targetInput = (LineEditText)window.findViewById(R.id.le01_homepage_dialog);
        targetInput.setHint("目标个数");
        // TYPE_CLASS_NUMBER without the signed flag gives a digits-only keyboard, but the confirm
        // handler still validates the text before saving.
        targetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        //取消按钮
        Button cancleButton = (Button)window.findViewById(R.id.dialog_cancle_button);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick() == false) {
                    return;
                }
                dialog.dismiss();
            }
        });
        //确定按钮
        Button okButton = (Button)window.findViewById(R.id.dialog_sure_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick() == false) {
                    return;
                }
                // Empty text and text that does not fit an int both show the same toast and leave
                // the dialog open. For example, "12" passes, while "99999999999" is larger than
                // Integer.MAX_VALUE, so parseInt throws NumberFormatException and nothing is
                // saved.
                if (targetInput.getText().toString().isEmpty()) {
                    AbToastUtil.showToast(getApplicationContext(), "请输入目标个数");
                    return;
                }
                try {
                    Integer.parseInt(targetInput.getText().toString());
                } catch (NumberFormatException e) {
                    AbToastUtil.showToast(getApplicationContext(), "请输入目标个数");
                    return;
                }
                SharedPreferences.Editor editor = settingsPrefs.edit();
                // The label shows the raw text, while the stored value is the parsed int. For
                // example, "007" is displayed as 007个 but saved as 7. A targetType other than 0, 1
                // or 2 commits an empty edit and only closes the dialog.
                if (targetType == 0) {
                    taskNumView.setText(targetInput.getText().toString()+"个");
                    Integer num = Integer.valueOf(targetInput.getText().toString());
                    editor.putInt(Constant.TARGET_TASK_NUM_KEY, num);
                } else if (targetType == 1) {
                    tomatoNumView.setText(targetInput.getText().toString()+"个");
                    Integer num = Integer.valueOf(targetInput.getText().toString());
                    editor.putInt(Constant.TARGET_TOMATO_NUM_KEY, num);
                } else if (targetType == 2) {
                    timeRecordNumView.setText(targetInput.getText().toString()+"个");
                    Integer num = Integer.valueOf(targetInput.getText().toString());
                    editor.putInt(Constant.TARGET_TIME_RECORD_NUM_KEY, num);
                }

                // commit() finishes the write before the dialog closes, so the updated label and
                // the stored value agree.
                editor.commit();
                dialog.dismiss();
            }
        });

    }
    
    @Override
    public void onDestroy() {
        // Receivers are released before super.onDestroy, using the instance created in onCreate.
        timerNotification.unregisterReceivers();
        super.onDestroy();
    }

    /**
     * 应用主题颜色到目标设置对话框
     */
    private void applyThemeToTargetDialog(Window window) {
        // 设置标题颜色为主题主要文字颜色
        TextView titleView = (TextView) window.findViewById(R.id.homepage_dialog_title_view);
        // Only the title and the confirm button are recolored; the cancel button keeps the color
        // its layout defines.
        ThemeColorUtils.setThemeTextColor(titleView);
        
        // 设置确定按钮颜色为主题强调色
        Button sureButton = (Button)window.findViewById(R.id.dialog_sure_button);
        ThemeColorUtils.setThemeAccentTextColor(sureButton);
        
        // 取消按钮保持默认颜色
    }
}
