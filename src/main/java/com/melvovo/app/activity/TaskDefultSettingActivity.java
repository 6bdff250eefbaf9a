/*
 * Lets the user pick the defaults that new tasks start with (a date label, an importance/urgency
 * level, a classification tag and a completed state) and saves each pick to the shared preferences
 * file named by Constant.PREFS_NAME as soon as it is made. onCreate opens the preferences and
 * editor before initView, which reads the stored values into the value TextViews and builds the
 * classify, priority and state dialogs. Clicks on the setting rows, on the rows of the date dialog
 * and on its cancel button all arrive at the single onClick. TaskTimeDialog and TaskStateDialog
 * report back through onSelect and onStateSelected, and every change updates its TextView and
 * commits the editor at once.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import app.core.ClassifyTagDialog;
import dialog.TaskStateDialog;
import app.core.TaskTimeDialog;

/**
 * Acts as the click listener for its own rows and the date dialog, and as the selection callback
 * for the priority and state dialogs.
 */
public class TaskDefultSettingActivity extends BaseActivity implements View.OnClickListener, TaskTimeDialog.OnSelectListener, TaskStateDialog.OnStateSelectListener{
	public RelativeLayout dateLayout;
	public RelativeLayout fourTimeLayout;
	public RelativeLayout classifyLayout;
	public RelativeLayout resetLayout;
	public TaskTimeDialog fourTimeDialog = null;
	public TaskStateDialog taskStateDialog = null;
	public ClassifyTagDialog classifyDialog;

	public TextView dateText;
	public TextView fourTimeText;
	public TextView classifyText;
	public TextView taskStateText;
	
	/**
	 * Rebuilt on each showDateDialog call; the date-option cases in onClick dismiss it, and they
	 * can only fire while it is showing because their views live in its window.
	 */
	public AlertDialog dateDialog;
	/**
	 * Shared by every handler; each change is followed by commit(), which writes to disk
	 * synchronously before returning.
	 */
	public SharedPreferences.Editor editor;
	public SharedPreferences preferences;
	public Context context;

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		// From API 19 the status and navigation bars are made translucent, and the tint manager
		// below paints the status bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    	}
		setContentView(R.layout.activity_task_defult_setting);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);

		// getThemeAccentColor yields a color resource id, which getColor turns into the actual
		// color value.
		int accentColor = ThemeColorUtils.getThemeAccentColor();
		int statusBarColor = context.getResources().getColor(accentColor);
		tintManager.setTintColor(statusBarColor);
		SysApplication.getInstance().addActivity(this);
		// Must run before initView, which reads the stored defaults and wires the handlers that
		// write through editor.
		preferences = getSharedPreferences(Constant.PREFS_NAME,MODE_PRIVATE);
		editor = preferences.edit();
		
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setupActionBar(R.layout.preference_settings_actionbar, context);
        return super.onPrepareOptionsMenu(menu);
	}
	
	private void setupActionBar(int layoutResId, Context context) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflating against a throwaway RelativeLayout without attaching lets the layout's
			// root attributes resolve; setCustomView then attaches the view with MATCH_PARENT
			// params.
			View customView = inflater.inflate(layoutResId,
					new RelativeLayout(context), false);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			
			RelativeLayout headView = (RelativeLayout) customView
					.findViewById(R.id.settings_header_layout);
			int accentColor = ThemeColorUtils.getThemeAccentColor();
			int resourceId = accentColor;
			int color = this.getResources().getColor(resourceId);
			if (actionBar != null)  
			{  
				actionBar.setBackgroundDrawable(new ColorDrawable(color));  
			}
			
			ThemeColorUtils.applyThemeToTitleBar(headView, R.id.general_settings_back_layout);
			
			TextView tv_title = (TextView) customView.findViewById(R.id.tv_title);
        	tv_title.setText("新任务默认设置");
        	

			LinearLayout backLayout = (LinearLayout) customView
					.findViewById(R.id.general_settings_back_layout);
			backLayout.setBackgroundColor(Color.TRANSPARENT);
			// The back area of the custom bar simply closes the activity; all choices are already
			// committed.
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TaskDefultSettingActivity.this.finish();
				}
			});
		}
	}
	
	private void initView(){
		dateLayout = (RelativeLayout) findViewById(R.id.rl_defult_date);
		fourTimeLayout = (RelativeLayout) findViewById(R.id.rl_defult_task_four_time);
		classifyLayout = (RelativeLayout) findViewById(R.id.rl_defult_classify);
		resetLayout = (RelativeLayout) findViewById(R.id.rl_reset_defult);
		// Kept local because the state row only needs a click listener; its value text is the
		// taskStateText field.
		RelativeLayout taskdefult_taskState = (RelativeLayout) findViewById(R.id.rl_defult_task_state);

		dateText = (TextView) findViewById(R.id.tv_defult_date);
		fourTimeText = (TextView) findViewById(R.id.tv_defult_task_four_time);
		classifyText = (TextView) findViewById(R.id.tv_defult_classify);
		taskStateText = (TextView) findViewById(R.id.tv_defult_task_state);

		fourTimeLayout.setOnClickListener(this);
		classifyLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		resetLayout.setOnClickListener(this);
		taskdefult_taskState.setOnClickListener(this);

		// Defaults when a key is absent: state false (not completed), date "今天", priority 1 and
		// tag key 0.
		Boolean taskState=preferences.getBoolean(Constant.DEFAULT_TASK_STATE, false);
		if(taskState==true){
			taskStateText.setText("已完成状态");
		}
		else{
			taskStateText.setText("未完成状态");
		}
		String date = preferences.getString(Constant.DEFAULT_TASK_DATE, "今天");
		dateText.setText(date);
		// The stored value is an index from 0 to 3 and Utils.getTask4TimeString turns it into the
		// label; the default 1 matches the index onSelect stores for "很重要不紧急".
		int fourtime = preferences.getInt(Constant.DEFAULT_TASK_FOUR_TIME, 1);
		fourTimeText.setText(Utils.getTask4TimeString(fourtime));
		// A key of 0 means no tag; if the lookup returns null the text shows "无", otherwise it
		// reads category/subcategory.
		long classifyWdKey = preferences.getLong(Constant.DEFAULT_TASK_CLASSIFY, 0);
		WheelViewData wvData = Utils.getWheelViewDataByLabelKey(classifyWdKey);
		if (wvData != null)
		{
			classifyText.setText(wvData.getCategory() + "/" + wvData.getSubCategory());
		}
		else
		{
			classifyText.setText("无");
		}
		classifyDialog = new ClassifyTagDialog(context);
		// Runs on every dismissal of the dialog, so closing it with no selected item stores 0 and
		// clears the tag.
		classifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				 WheelViewData wvd = classifyDialog.getSelectedItem();
				 if(wvd != null){
					 classifyText.setText(wvd.getCategory() + "/" + wvd.getSubCategory());
					 editor.putLong(Constant.DEFAULT_TASK_CLASSIFY, wvd.getWdKey()); 
					 editor.commit();
				 }
				 else{
					 classifyText.setText("无");
					 editor.putLong(Constant.DEFAULT_TASK_CLASSIFY, 0L); 
					 editor.commit();
				 }
				 // An explicit "no label" choice overrides any selected item
				 boolean bOpNoLabel = classifyDialog.getNoChoice();
				 if (bOpNoLabel)
				 {
					 classifyText.setText("无");
					 editor.putLong(Constant.DEFAULT_TASK_CLASSIFY, 0L); 
					 editor.commit();
				 }
			}
		});
		// These dialogs are built once and reused for every show; their callbacks land in onSelect
		// and onStateSelected on this activity.
		fourTimeDialog = new TaskTimeDialog(this);
		fourTimeDialog.setListener(this);
		taskStateDialog = new TaskStateDialog(this);
		taskStateDialog.setOnStateSelectListener(this);
		// Called after the value TextViews are assigned, so its null checks pass and they receive
		// the gray color.
		applyTextColors();
	}

	private void showDateDialog(){
		// A new dialog is built on every call, and the field always points to the one most
		// recently shown.
		dateDialog = new AlertDialog.Builder(this,R.style.circleCornerDialog).create();
		dateDialog.setTitle(null);
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content when first shown and would otherwise cover the custom layout.
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setContentView(R.layout.dialog_taskdefult_date_set);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		RelativeLayout nullDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_null);
		RelativeLayout todayDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_today);
		RelativeLayout tomorrowDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_tomorrow);
		RelativeLayout atDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_after_tomorrow);
		RelativeLayout nextMondayDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_next_monday);
		RelativeLayout futureDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_maybe_future);
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle_button);
		
		// All rows and the cancel button route to this activity's onClick, which tells them apart
		// by view id.
		nullDate.setOnClickListener(this);
		todayDate.setOnClickListener(this);
		tomorrowDate.setOnClickListener(this);
		atDate.setOnClickListener(this);
		nextMondayDate.setOnClickListener(this);
		futureDate.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// Must follow setContentView, since it looks up the same rows in the dialog window.
		applyDialogTheme(window);
		
	}
	
	@Override
	public void onClick(View v) {
		// One switch serves both the activity rows and the date dialog controls, because both are
		// registered with this listener.
		switch (v.getId()) {
		// The stored value is the displayed label itself, so initView can show it without
		// conversion; for example, the tomorrow row stores "明天".
		case R.id.rl_defult_date_today:
			dateText.setText("今天");
			editor.putString(Constant.DEFAULT_TASK_DATE, "今天");
			editor.commit();
			dateDialog.dismiss();
			break;
		case R.id.rl_defult_date_after_tomorrow:
			dateText.setText("后天");
			editor.putString(Constant.DEFAULT_TASK_DATE, "后天");
			editor.commit();
			dateDialog.dismiss();
			break;
        case R.id.rl_defult_date_maybe_future:
			dateText.setText("将来也许");
			editor.putString(Constant.DEFAULT_TASK_DATE, "将来也许");
			editor.commit();
			dateDialog.dismiss();
			break;
        case R.id.rl_defult_date_next_monday:
			dateText.setText("下周一");
			editor.putString(Constant.DEFAULT_TASK_DATE, "下周一");
			editor.commit();
			dateDialog.dismiss();
			break;
        // The null-date row stores "收集箱" rather than a date label.
        case R.id.rl_defult_date_null:
			dateText.setText("收集箱");
			editor.putString(Constant.DEFAULT_TASK_DATE, "收集箱");
			editor.commit();
			dateDialog.dismiss();
			break;
        case R.id.rl_defult_date_tomorrow:
			dateText.setText("明天");
			editor.putString(Constant.DEFAULT_TASK_DATE, "明天");
			editor.commit();
			dateDialog.dismiss();
			break;
		case R.id.dialog_cancle_button:
			dateDialog.dismiss();
			break;
		case R.id.rl_defult_date:
			showDateDialog();
			break;
		case R.id.rl_defult_task_four_time:
			fourTimeDialog.show();
			break;
		// Reset writes all four keys in a single commit, using the same values initView falls back
		// to; the priority text is written directly instead of going through
		// Utils.getTask4TimeString.
		case R.id.rl_reset_defult:
			dateText.setText("今天");
			fourTimeText.setText("很重要不紧急");
			classifyText.setText("无");
			taskStateText.setText("未完成状态");

			editor.putString(Constant.DEFAULT_TASK_DATE, "今天");
			editor.putInt(Constant.DEFAULT_TASK_FOUR_TIME, 1);
			editor.putLong(Constant.DEFAULT_TASK_CLASSIFY, 0L);
			editor.putBoolean(Constant.DEFAULT_TASK_STATE, false);
			editor.commit();
			AbToastUtil.showToast(getApplicationContext(), "已全部恢复默认设置！");
			break;
		case R.id.rl_defult_classify:
			classifyDialog.show();
			break;
		case R.id.rl_defult_task_state:
			taskStateDialog.show();
			break;
		}
	}

	@Override
	public void onSelect(String what) {
		// Maps the label from the priority dialog to its index; any label not listed leaves -1,
		// which matches no case below, so nothing is shown or stored.
		int id = -1;
		switch (what) {
		case "很重要不紧急":
			id = 1;
			break;
		case "很重要很紧急":
			id = 0;
			break;
		case "不重要不紧急":
			id = 3;
			break;
		case "不重要很紧急":
			id = 2;
			break;
		}
		// For example, "不重要很紧急" yields 2, which sets that label and stores 2 under
		// DEFAULT_TASK_FOUR_TIME.
		switch (id) {
		case 0:
			fourTimeText.setText("很重要很紧急");
			editor.putInt(Constant.DEFAULT_TASK_FOUR_TIME, 0);
			editor.commit();
			break;
		case 1:
			fourTimeText.setText("很重要不紧急");
			editor.putInt(Constant.DEFAULT_TASK_FOUR_TIME, 1);
			editor.commit();
			break;
		case 2:
			fourTimeText.setText("不重要很紧急");
			editor.putInt(Constant.DEFAULT_TASK_FOUR_TIME, 2);
			editor.commit();
			break;
		case 3:
			fourTimeText.setText("不重要不紧急");
			editor.putInt(Constant.DEFAULT_TASK_FOUR_TIME, 3);
			editor.commit();
			break;
		}
	}

	@Override
	public void onStateSelected(Boolean b){
		// b is unboxed here, so a null argument throws NullPointerException.
		if(b){
			taskStateText.setText("已完成状态");
			editor.putBoolean(Constant.DEFAULT_TASK_STATE, true);
			editor.commit();
		}
		else{
			taskStateText.setText("未完成状态");
			editor.putBoolean(Constant.DEFAULT_TASK_STATE, false);
			editor.commit();
		}
	}

	/**
	 * The label views get the theme text color, while the four value texts get a fixed
	 * darker_gray.
	 */
	private void applyTextColors() {
		TextView tvDate = (TextView) findViewById(R.id.tv_label_date);
		TextView tvFourTime = (TextView) findViewById(R.id.tv_label_four_time);
		TextView tvClassify = (TextView) findViewById(R.id.tv_label_classify);
		TextView tvTaskState = (TextView) findViewById(R.id.tv_label_task_state);
		TextView tvReset = (TextView) findViewById(R.id.tv_label_reset);

		ThemeColorUtils.setThemeTextColor(tvDate);
		ThemeColorUtils.setThemeTextColor(tvFourTime);
		ThemeColorUtils.setThemeTextColor(tvClassify);
		ThemeColorUtils.setThemeTextColor(tvTaskState);
		ThemeColorUtils.setThemeTextColor(tvReset);

		if (dateText != null) {
			dateText.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (fourTimeText != null) {
			fourTimeText.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (classifyText != null) {
			classifyText.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
		if (taskStateText != null) {
			taskStateText.setTextColor(getResources().getColor(android.R.color.darker_gray));
		}
	}

	/**
	 * Looks up each date row again in the dialog window and recolors only its first child, and
	 * only if that child is a TextView; a missing row, an empty row or any other view type is
	 * skipped.
	 */
	private void applyDialogTheme(Window window) {
		TextView titleView = (TextView) window.findViewById(R.id.tv_title_view);
		if (titleView != null) {
			ThemeColorUtils.setThemeAccentTextColor(titleView);
		}

		RelativeLayout nullDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_null);
		if (nullDate != null && nullDate.getChildCount() > 0) {
			View child = nullDate.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			}
		}

		RelativeLayout todayDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_today);
		if (todayDate != null && todayDate.getChildCount() > 0) {
			View child = todayDate.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			}
		}

		RelativeLayout tomorrowDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_tomorrow);
		if (tomorrowDate != null && tomorrowDate.getChildCount() > 0) {
			View child = tomorrowDate.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			}
		}

		RelativeLayout atDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_after_tomorrow);
		if (atDate != null && atDate.getChildCount() > 0) {
			View child = atDate.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			}
		}

		RelativeLayout nextMondayDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_next_monday);
		if (nextMondayDate != null && nextMondayDate.getChildCount() > 0) {
			View child = nextMondayDate.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			}
		}

		RelativeLayout futureDate = (RelativeLayout) window.findViewById(R.id.rl_defult_date_maybe_future);
		if (futureDate != null && futureDate.getChildCount() > 0) {
			View child = futureDate.getChildAt(0);
			if (child instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) child);
			}
		}

		// The cancel button takes the accent color, like the dialog title.
		Button cancel = (Button) window.findViewById(R.id.dialog_cancle_button);
		if (cancel != null) {
			ThemeColorUtils.setThemeAccentTextColor(cancel);
		}
	}
}
