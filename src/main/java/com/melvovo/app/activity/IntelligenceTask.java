/*
 * Shows nine task boxes, each with a display mode (0 auto, 1 show, 2 hide), and keeps each mode in
 * a private SharedPreferences file keyed by the box's Chinese label. onCreate loads all nine modes
 * first, then initView binds the rows and mode labels, renders each mode through applyDisplayMode
 * and makes this activity the click listener for every row. A row click maps its view id to the
 * label in onClick and opens showManageDialog; the chosen option updates the label through
 * setTaskCount and stores the mode through savePreference. Both calls use the same label string,
 * so the labels in getSharedPreferences, onClick and setTaskCount must match exactly. Leaving by
 * the back key or the header back button sends a broadcast with action "spIntelligenceTask" before
 * finishing.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

public class IntelligenceTask extends BaseActivity implements View.OnClickListener {
    public Context context;
    /**
     * Opened in getSharedPreferences, which onCreate calls before anything else; savePreference
     * and the dialog handlers use it and rely on that order.
     */
    public SharedPreferences sp;

    // UI组件
    public RelativeLayout collectBoxRelativeLayout, tomorrowTodoRelativeLayout, nextSevenDaysRelativeLayout,
            scheduleFormRelativeLayout, futureMaybeRelativeLayout, authWaitRelativeLayout, completeRelativeLayout,
            dustbinRelativeLayout, allTaskRelativeLayout;
    /**
     * These labels hold each box's mode word ("自动", "显示" or "隐藏"), not a number. applyDisplayMode
     * writes them, and applyThemeToViews later recolors them.
     */
    public TextView collectBoxCountTextView, tomorrowTodoCountTextView, nextSevenDaysCountTextView,
            scheduleFormCountTextView, futureMaybeCountTextView, authWaitCountTextView, completeCountTextView,
            dustbinCountTextView, allTaskCountTextView;

    // 状态
    public int collectBoxState, tomorrowTodoState, nextSevenDaysState, scheduleFormState, futureMaybeState, authWaitState, completeState, dustbinState, allTaskState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView renders the state fields loaded here.
        getSharedPreferences();
        initView();
    }

    // 获取SharedPreferences值
    private void getSharedPreferences() {
        sp = getSharedPreferences("spIntelligenceTask", MODE_PRIVATE);
        // A default of 1 means a box whose mode was never saved shows as "显示". Each key is the
        // same label string that onClick passes on to setTaskCount and savePreference.
        collectBoxState = sp.getInt("收集箱", 1);
        tomorrowTodoState = sp.getInt("明日待办", 1);
        nextSevenDaysState = sp.getInt("未来一周", 1);
        scheduleFormState = sp.getInt("日程表", 1);
        futureMaybeState = sp.getInt("将来也许", 1);
        authWaitState = sp.getInt("委托等待", 1);
        completeState = sp.getInt("已完成", 1);
        dustbinState = sp.getInt("垃圾箱", 1);
        allTaskState = sp.getInt("所有", 1);
    }

    // 初始化所需组件
    private void initView() {
        context = this;
        // On API 19–20 the bars are made translucent before the layout is set, and after
        // setContentView a SystemBarTintManager paints the status bar.
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_intelligence_task);
        if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }

        // Android 5.0+: Use theme-based status bar color
        if (Build.VERSION.SDK_INT >= 21) {
            // getThemeAccentColor gives a color resource id, so it is turned into an ARGB value
            // through getResources, which is overridden below.
            int themeColor = ThemeColorUtils.getThemeAccentColor();
            int statusBarColor = getResources().getColor(themeColor);
            Window window = getWindow();
            // The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
            // because Android applies setStatusBarColor only when both conditions hold.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }

        SysApplication.getInstance().addActivity(this);

        collectBoxRelativeLayout = findViewById(R.id.rl_collect_box);
        tomorrowTodoRelativeLayout = findViewById(R.id.rl_tomorrow_daiban);
        nextSevenDaysRelativeLayout = findViewById(R.id.rl_next_seven_days);
        scheduleFormRelativeLayout = findViewById(R.id.rl_schedule_form);
        futureMaybeRelativeLayout = findViewById(R.id.rl_future_maybe);
        authWaitRelativeLayout = findViewById(R.id.rl_auth_wait);
        completeRelativeLayout = findViewById(R.id.rl_complete);
        dustbinRelativeLayout = findViewById(R.id.rl_dustbin);
        allTaskRelativeLayout = findViewById(R.id.rl_all_task);

        collectBoxCountTextView = findViewById(R.id.tv_collect_box_num);
        tomorrowTodoCountTextView = findViewById(R.id.tv_tomorrow_daiban_num);
        nextSevenDaysCountTextView = findViewById(R.id.tv_next_seven_days_num);
        scheduleFormCountTextView = findViewById(R.id.tv_schedule_form_num);
        futureMaybeCountTextView = findViewById(R.id.tv_future_maybe_num);
        authWaitCountTextView = findViewById(R.id.tv_auth_wait_num);
        completeCountTextView = findViewById(R.id.tv_complete_num);
        dustbinCountTextView = findViewById(R.id.tv_dustbin_num);
        allTaskCountTextView = findViewById(R.id.tv_all_task_num);

        // Renders each stored mode as text plus a per-mode color. applyThemeToViews runs
        // afterwards and sets the accent text color on these same labels, so on first display that
        // accent color is the one that shows.
        applyDisplayMode(collectBoxCountTextView, collectBoxState);
        applyDisplayMode(tomorrowTodoCountTextView, tomorrowTodoState);
        applyDisplayMode(nextSevenDaysCountTextView, nextSevenDaysState);
        applyDisplayMode(scheduleFormCountTextView, scheduleFormState);
        applyDisplayMode(futureMaybeCountTextView, futureMaybeState);
        applyDisplayMode(authWaitCountTextView, authWaitState);
        applyDisplayMode(completeCountTextView, completeState);
        applyDisplayMode(dustbinCountTextView, dustbinState);
        applyDisplayMode(allTaskCountTextView, allTaskState);

        // All nine rows share this activity as their listener, and onClick tells them apart by
        // view id.
        allTaskRelativeLayout.setOnClickListener(this);
        collectBoxRelativeLayout.setOnClickListener(this);
        tomorrowTodoRelativeLayout.setOnClickListener(this);
        nextSevenDaysRelativeLayout.setOnClickListener(this);
        scheduleFormRelativeLayout.setOnClickListener(this);
        futureMaybeRelativeLayout.setOnClickListener(this);
        authWaitRelativeLayout.setOnClickListener(this);
        completeRelativeLayout.setOnClickListener(this);
        dustbinRelativeLayout.setOnClickListener(this);

        // Apply theme to elements
        applyThemeToViews();
    }
    
    /**
     * Apply user's selected theme color to all themed UI elements
     * Called from initView()
     */
    private void applyThemeToViews() {
        // Text labels
        TextView tvAllTask = findViewById(R.id.tv_all_task);
        // The title labels, mode labels and icons are looked up here by id and themed one by one.
        // A row added to the layout needs its own lines in this method.
        TextView tvCollectBox = findViewById(R.id.tv_collect_box);
        TextView tvTomorrowDaiban = findViewById(R.id.tv_tomorrow_daiban);
        TextView tvNextSevenDays = findViewById(R.id.tv_next_seven_days);
        TextView tvScheduleForm = findViewById(R.id.tv_schedule_form);
        TextView tvFutureMaybe = findViewById(R.id.tv_future_maybe);
        TextView tvAuthWait = findViewById(R.id.tv_auth_wait);
        TextView tvComplete = findViewById(R.id.tv_complete);
        TextView tvDustbin = findViewById(R.id.tv_dustbin);
        
        ThemeColorUtils.setThemeTextColor(tvAllTask);
        ThemeColorUtils.setThemeTextColor(tvCollectBox);
        ThemeColorUtils.setThemeTextColor(tvTomorrowDaiban);
        ThemeColorUtils.setThemeTextColor(tvNextSevenDays);
        ThemeColorUtils.setThemeTextColor(tvScheduleForm);
        ThemeColorUtils.setThemeTextColor(tvFutureMaybe);
        ThemeColorUtils.setThemeTextColor(tvAuthWait);
        ThemeColorUtils.setThemeTextColor(tvComplete);
        ThemeColorUtils.setThemeTextColor(tvDustbin);
        
        // Count TextViews
        ThemeColorUtils.setThemeAccentTextColor(allTaskCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(collectBoxCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(tomorrowTodoCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(nextSevenDaysCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(scheduleFormCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(futureMaybeCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(authWaitCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(completeCountTextView);
        ThemeColorUtils.setThemeAccentTextColor(dustbinCountTextView);
        
        // Icons
        ImageView ivAllTask = findViewById(R.id.iv_all_task);
        ImageView ivCollectBox = findViewById(R.id.iv_collect_box);
        ImageView ivTomorrowDaiban = findViewById(R.id.iv_tomorrow_daiban);
        ImageView ivNextSevenDays = findViewById(R.id.iv_next_seven_days);
        ImageView ivScheduleForm = findViewById(R.id.iv_schedule_form);
        ImageView ivFutureMaybe = findViewById(R.id.iv_future_maybe);
        ImageView ivAuthWait = findViewById(R.id.iv_auth_wait);
        ImageView ivComplete = findViewById(R.id.iv_complete);
        ImageView ivDustbin = findViewById(R.id.iv_dustbin);
        
        ThemeColorUtils.setThemeIconTint(ivAllTask);
        ThemeColorUtils.setThemeIconTint(ivCollectBox);
        ThemeColorUtils.setThemeIconTint(ivTomorrowDaiban);
        ThemeColorUtils.setThemeIconTint(ivNextSevenDays);
        ThemeColorUtils.setThemeIconTint(ivScheduleForm);
        ThemeColorUtils.setThemeIconTint(ivFutureMaybe);
        ThemeColorUtils.setThemeIconTint(ivAuthWait);
        ThemeColorUtils.setThemeIconTint(ivComplete);
        ThemeColorUtils.setThemeIconTint(ivDustbin);
    }
    
    /**
     * Apply themed colors to dialog row (RelativeLayout)
     */
    private void applyThemeToDialogRow(Window window, int imageViewId, int relativeLayoutId) {
        // Both lookups are null-checked, so a dialog layout without one of these ids is skipped
        // rather than failing.
        ImageView iv = (ImageView) window.findViewById(imageViewId);
        if (iv != null) {
            ThemeColorUtils.setThemeAccentTint(iv);
        }
        
        RelativeLayout rl = (RelativeLayout) window.findViewById(relativeLayoutId);
        if (rl != null) {
            // Only direct TextView children of the row get the theme text color; TextViews nested
            // inside other groups keep their own color.
            for (int i = 0; i < rl.getChildCount(); i++) {
                View child = rl.getChildAt(i);
                if (child instanceof TextView) {
                    ThemeColorUtils.setThemeTextColor((TextView) child);
                }
            }
        }
    }

    // 保存SharedPreferences修改
    private void savePreference(String keyId, int intValue) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(keyId, intValue);
        // commit writes synchronously, so the mode is on disk before the dialog closes. Its
        // boolean result is ignored.
        editor.commit();
    }

    private void setupActionBar(int layoutId, Context context) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The throwaway RelativeLayout parent lets the inflater resolve the root's layout
            // params without attaching the view. The action bar then takes ownership through
            // setCustomView.
            View customView = inflater.inflate(layoutId, new RelativeLayout(context), false);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

            // Apply theme to ActionBar header
            RelativeLayout headerLayout = customView.findViewById(R.id.classify_header_layout);
            int themeColor = ThemeColorUtils.getThemeAccentColor();
            int actionBarColor = getResources().getColor(themeColor);
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
            }
            ThemeColorUtils.applyThemeToTitleBar(headerLayout, R.id.classify_setting_back_layout);

            LinearLayout view_back = customView.findViewById(R.id.classify_setting_back_layout);
            LinearLayout add_classify = customView.findViewById(R.id.im_add_new_classify);
            TextView tv_title = customView.findViewById(R.id.tv_title);
            tv_title.setText("智能任务箱");
            // The add button from the shared action bar layout is hidden because this screen has
            // nothing to add.
            add_classify.setVisibility(View.GONE);
            view_back.setBackgroundColor(Color.TRANSPARENT);
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the same broadcast as the back-key path in onKeyDown, so receivers are
                    // told on either way out.
                    sendBroadcast(new Intent("spIntelligenceTask"));
                    finish();
                }
            });
        }
    }

    // 展示管理Dialog界面
    private void showManageDialog(String task) {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.circleCornerDialog).create();
        dialog.setTitle(null);
        // The dialog is shown before setContentView because AlertDialog builds its own content
        // when first shown. Setting the window content afterwards replaces that content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_guanli_task_list);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window work with the soft input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView homepage_dialog_title_view = (TextView) window
                .findViewById(R.id.homepage_dialog_title_view);
        homepage_dialog_title_view.getPaint().setFakeBoldText(true);
        homepage_dialog_title_view.setText(task);
        ThemeColorUtils.setThemeAccentTextColor(homepage_dialog_title_view);
        Button dialog_cancle_button = (Button) window
                .findViewById(R.id.dialog_cancle_button);
        ThemeColorUtils.setThemeAccentTextColor(dialog_cancle_button);

        RelativeLayout zidongRelativeLayout = (RelativeLayout) window.findViewById(R.id.rl_zidong);
        RelativeLayout showRelativeLayout = (RelativeLayout) window.findViewById(R.id.rl_show);
        RelativeLayout hideRelativeLayout = (RelativeLayout) window.findViewById(R.id.rl_hide);
        
        // Apply theme to icons and text in dialog rows
        applyThemeToDialogRow(window, R.id.iv_show, R.id.rl_show);
        applyThemeToDialogRow(window, R.id.iv_hide, R.id.rl_hide);

        zidongRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: choosing auto for "收集箱" sets that label to "自动" in rqt_green and stores
                // 0 under "收集箱". The next onCreate then reads 0 and shows the same.
                setTaskCount(task, 0);
                savePreference(task, 0);
                dialog.dismiss();
            }
        });
        showRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTaskCount(task, 1);
                savePreference(task, 1);
                dialog.dismiss();
            }
        });
        hideRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTaskCount(task, 2);
                savePreference(task, 2);
                dialog.dismiss();
            }
        });
        dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public Resources getResources() {
        // Every call resets the shared Resources configuration to Configuration defaults, for
        // example a font scale of 1. As a result, system font-size settings do not resize this
        // screen's text. It runs on every lookup, including each applyDisplayMode call.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void setTaskCount(String v, int count) {
        // The label chooses which mode view to update. A label with no case changes nothing, and a
        // null label would throw, because a switch on a String dereferences it.
        switch (v) {
            case "收集箱":
                applyDisplayMode(collectBoxCountTextView, count);
                break;
            case "明日待办":
                applyDisplayMode(tomorrowTodoCountTextView, count);
                break;
            case "未来一周":
                applyDisplayMode(nextSevenDaysCountTextView, count);
                break;
            case "日程表":
                applyDisplayMode(scheduleFormCountTextView, count);
                break;
            case "将来也许":
                applyDisplayMode(futureMaybeCountTextView, count);
                break;
            case "委托等待":
                applyDisplayMode(authWaitCountTextView, count);
                break;
            case "已完成":
                applyDisplayMode(completeCountTextView, count);
                break;
            case "垃圾箱":
                applyDisplayMode(dustbinCountTextView, count);
                break;
            case "所有":
                applyDisplayMode(allTaskCountTextView, count);
                break;
        }
    }

    /**
     * 接受一个TextView和一个int型的数值
     * 将其转换成字符串
     * num 0 自动 1 显示 2 隐藏
     * @param textview
     * @param num
     */
    public void applyDisplayMode(TextView textview, int num) {
        // Example: num 2 sets "隐藏" in gray_remind_color. Any value outside 0–2 leaves the text and
        // color unchanged.
        switch (num) {
            case 0:
                textview.setText("自动");
                textview.setTextColor(getResources().getColor(R.color.rqt_green));
                break;
            case 1:
                textview.setText("显示");
                textview.setTextColor(getResources().getColor(R.color.titlebar_color));
                break;
            case 2:
                textview.setText("隐藏");
                textview.setTextColor(getResources().getColor(R.color.gray_remind_color));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for an id not listed, and then no dialog opens.
        String value = null;
        switch (v.getId()) {
            case R.id.rl_collect_box:
                value = "收集箱";
                break;
            case R.id.rl_tomorrow_daiban:
                value = "明日待办";
                break;
            case R.id.rl_next_seven_days:
                value = "未来一周";
                break;
            case R.id.rl_schedule_form:
                value = "日程表";
                break;
            case R.id.rl_future_maybe:
                value = "将来也许";
                break;
            case R.id.rl_auth_wait:
                value = "委托等待";
                break;
            case R.id.rl_complete:
                value = "已完成";
                break;
            case R.id.rl_dustbin:
                value = "垃圾箱";
                break;
            case R.id.rl_all_task:
                value = "所有";
                break;
        }
        if (value != null) {
            showManageDialog(value);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom header is built when the options menu is created, not in onCreate, so the
        // action bar setup happens on that callback.
        setupActionBar(R.layout.classify_settings_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back broadcasts and finishes, and the event still goes on to super.onKeyDown afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("spIntelligenceTask"));
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
