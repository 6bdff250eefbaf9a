package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.togglebutton.ToggleButton;
import com.melvovo.app.utils.SettingUtils;
import com.melvovo.app.utils.Utils;

import app.core.CalendarPermissionClickListener;
import app.core.ConfirmDialog;

/**
 * 高级功能：任务写入系统日历。开启时先说明并申请读写日历权限，全部授予后才保存开启；关闭直接保存。
 */
public class AdvanceFuncActivity extends BaseActivity {

	public ToggleButton calendarToggle = null;

	private void setupActionBar(int layout, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			View view = LayoutInflater.from(this).inflate(layout, new RelativeLayout(context), false);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(view, lp);
			LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.general_settings_back_layout);
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastClick()) {
						return;
					}
					finish();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_func_layout);
		setupActionBar(R.layout.general_settings_actionbar, this);
		SysApplication.getInstance().addActivity(this);

		calendarToggle = (ToggleButton) findViewById(R.id.advance_func_calendar_toggle);
		calendarToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(boolean on) {
				if (on) {
					final ConfirmDialog dialog = new ConfirmDialog(AdvanceFuncActivity.this);
					dialog.setTitle("写入系统日历");
					dialog.setMessage("任务提醒将写入手机系统日历，需要授予读写日历的权限。");
					dialog.refreshLayout();
					// 权限全部授予后才保存开启，其余情况开关回到保存的状态
					dialog.getConfirmButton().setOnClickListener(
							new CalendarPermissionClickListener(AdvanceFuncActivity.this, true, dialog));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							showCalendarValue();
						}
					});
					dialog.show();
				} else {
					SettingUtils.setIsWriteCalendarValue(false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		showCalendarValue();
	}

	public void showCalendarValue() {
		if (SettingUtils.getIsWriteCalendarValue()) {
			calendarToggle.setToggleOn();
		} else {
			calendarToggle.setToggleOff();
		}
	}
}
