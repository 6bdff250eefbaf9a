/*
 * Shows a full-screen completion screen once a task plan has ended. onCreate sets up the system
 * bars for the running API level, registers the activity with SysApplication, plays a sound when
 * task voice is enabled, reads the optional Constant.TASK_PLAN_EXTRA string and then themes the
 * layout. The screen closes through its single button or the back key, and the analytics agent is
 * notified on each resume and pause.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;


public class TaskPlanCompletedActivity extends BaseActivity {
	
		public Button completeButton = null;
		public TasksDao tasksDao = null;
		public SimpleDateFormat dateFormat = null;
		public String intentExtra = null;

		@SuppressLint("InlinedApi")
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Translucent bars are used only on API 19 and 20; from 21 the status bar is colored
			// directly in the branch below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			    }
			// Must come before setContentView, because the platform refuses window features once
			// content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.task_plan_completed_layout);
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
	        {
	        	SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        	tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(false);
				
				Utils.setStatusBarColor(tintManager);
	        }
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        	int accentColor = ThemeColorUtils.getThemeAccentColor();
	        	int  window_status_bar_color = this.getResources().getColor(accentColor);
		        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        getWindow().setStatusBarColor(window_status_bar_color);
	        }
			
			SysApplication.getInstance().addActivity(this);
			
			if(Utils.isTaskOptVoiceOpened()){
				Utils.playTaskPlanEndSound(getApplicationContext());
			}
			
			dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			
			tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
			if(getIntent().hasExtra(Constant.TASK_PLAN_EXTRA)){
				intentExtra = getIntent().getStringExtra(Constant.TASK_PLAN_EXTRA);
			}
			
			completeButton = (Button) findViewById(R.id.task_plan_completed_btn);
			completeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// finish runs only when Utils.isFastClick() returns true, and any other tap is
					// dropped.
					if(!Utils.isFastClick()) {
						return;
					}
					finish();
				}
			});
			applyTheme();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A repeat count of 0 ignores auto-repeat events from a held key, and returning true
			// keeps the default back handling from also running.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				finish();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		// Resets the configuration to defaults on every access
		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			Configuration config = new Configuration();
			config.setToDefaults();
			res.updateConfiguration(config,res.getDisplayMetrics() );
			return res;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
		/**
		 * Relies on the first child of android.R.id.content being the inflated root layout.
		 */
		private void applyTheme() {
			// The returned value is used as a resource id for setBackgroundResource.
			int bgColor = ThemeColorUtils.getThemeLightBackground();
			
			android.view.View contentView = findViewById(android.R.id.content);
			if (contentView instanceof android.view.ViewGroup) {
				android.view.ViewGroup group = (android.view.ViewGroup) contentView;
				if (group.getChildCount() > 0) {
					android.view.View rootChild = group.getChildAt(0);
					if (rootChild != null) {
						rootChild.setBackgroundResource(bgColor);
					}
				}
			}
			
			View view = findViewById(android.R.id.content);
			if (view instanceof android.view.ViewGroup) {
				android.view.ViewGroup group = (android.view.ViewGroup) view;
				if (group.getChildCount() > 0) {
					android.view.View child = group.getChildAt(0);
					if (child instanceof android.widget.LinearLayout) {
						android.widget.LinearLayout layout = (android.widget.LinearLayout) child;
						if (layout.getChildCount() > 0) {
							android.view.View imgView = layout.getChildAt(0);
							if (imgView instanceof android.widget.ImageView) {
								ThemeColorUtils.setThemeIconTint((android.widget.ImageView) imgView);
							}
						}
						// Button is a TextView subclass, so a button that is a direct child here
						// also gets a text color.
						for (int i = 0; i < layout.getChildCount(); i++) {
							android.view.View textView = layout.getChildAt(i);
							if (textView instanceof android.widget.TextView) {
								android.widget.TextView tv = (android.widget.TextView) textView;
								// The line containing this text is the heading and takes the
								// accent color; every other text takes the plain theme color.
								if (tv.getText().toString().contains("今天的任务处理完毕")) {
									ThemeColorUtils.setThemeAccentTextColor(tv);
								} else {
									ThemeColorUtils.setThemeTextColor(tv);
								}
							}
						}
					}
				}
			}
			
			if (completeButton != null) {
				// completeButton is assigned in onCreate before applyTheme is called, so this
				// branch runs there.
				ThemeColorUtils.applyThemeButtonBackground(completeButton, 4.0F);
			}
		}
	}
