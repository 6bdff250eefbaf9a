/*
 * A settings screen that binds six ToggleButtons to boolean keys in the
 * Constant.SP_PREFERENCE_SETTINGS preferences. Each toggle starts from its stored value and writes
 * the new value back with commit when changed. The quick-add key defaults to off and the five psl
 * keys default to on. One row opens TaskDefultSettingActivity, the custom action bar's back layout
 * finishes the screen, and Umeng page statistics follow onResume and onPause.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.togglebutton.ToggleButton;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;

import app.core.UpdateAccountDialog;

public class PreferenceSetingsActivity extends BaseActivity {
	/**
	 * Shared by every toggle listener, each of which reassigns it from a fresh prefs.edit() before
	 * writing.
	 */
	public SharedPreferences.Editor editor = null;
	public UpdateAccountDialog helper = null;
	public RelativeLayout taskDefaultLayout;

	public SharedPreferences prefs = null;

	@Override
	public Resources getResources() {
		// Each call resets the Resources configuration to Configuration defaults before returning
		// it, so settings such as the user's font scale do not change this screen.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}


	/**
	 * Inflates the given layout as the action bar's custom view, filling its width and height; the
	 * RelativeLayout only supplies layout params, since attachToRoot is false. It does nothing
	 * when there is no action bar, and the layout must contain general_settings_back_layout.
	 */
	private void setupActionBar(int layout, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(layout, new RelativeLayout(context), false);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 
                    ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(view, lp);
			LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.general_settings_back_layout);
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When Utils.isFastClick returns false the click is dropped and the screen
					// stays open.
					if (!Utils.isFastClick()) {
						return;
					}
					finish();
				}
			});
		}
	}

	@SuppressLint("InlinedApi") 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Translucent bars are requested on KitKat and later before setContentView, and the tint
		// manager is created after it.
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.perference_setings_layout);

		// create our manager instance after the content view is set
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// enable navigation bar tint
		tintManager.setNavigationBarTintEnabled(false);

		// apply the status bar tint
		Utils.setStatusBarColor(tintManager);
		// Registered with SysApplication, whose finishAll is the call the lock screen's back key
		// makes.
		SysApplication.getInstance().addActivity(this);
		
		prefs = getSharedPreferences(Constant.SP_PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
		helper = new UpdateAccountDialog(this);

		ToggleButton psl01tbutton = (ToggleButton) findViewById(R.id.psl01_tbutton);
		// The quick-add toggle defaults to off when the key has never been written.
		if (prefs.getBoolean(Constant.PREF_QUICK_ADD_TASK, false))  {
			psl01tbutton.setToggleOn();
		}else{
			psl01tbutton.setToggleOff();
		}
		psl01tbutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				// commit writes synchronously, so each change is stored before the listener
				// returns.
				editor = prefs.edit();
				editor.putBoolean(Constant.PREF_QUICK_ADD_TASK, on);
				editor.commit();
			}
		});
		// Opening the default-task settings is guarded by isFastClick in the same way as the back
		// layout.
		taskDefaultLayout = (RelativeLayout) findViewById(R.id.rl_task_defult_set);
		taskDefaultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) {
					return;
				}
				startActivity(new Intent(PreferenceSetingsActivity.this, TaskDefultSettingActivity.class));
			}
		});
		ToggleButton psl02tbutton = (ToggleButton) findViewById(R.id.psl02_tbutton);
		// psl02 through psl06 default to on, so before any change these toggles show as on.
		if (prefs.getBoolean(Constant.KEY_PSL02_ON, true))  {
			psl02tbutton.setToggleOn();
		}else{
			psl02tbutton.setToggleOff();
		}
		psl02tbutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				editor = prefs.edit();
				editor.putBoolean(Constant.KEY_PSL02_ON, on); 
				editor.commit(); 
			}
		});
		ToggleButton psl03tbutton = (ToggleButton) findViewById(R.id.psl03_tbutton);
		if (prefs.getBoolean(Constant.KEY_PSL03_ON, true))  {
			psl03tbutton.setToggleOn();
		}else{
			psl03tbutton.setToggleOff();
		}
		psl03tbutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			public void onToggleChanged(boolean on) { 
				editor = prefs.edit();
				editor.putBoolean(Constant.KEY_PSL03_ON, on); 
				editor.commit();
			}
		});
		ToggleButton psl04tbutton = (ToggleButton) findViewById(R.id.psl04_tbutton);
		if (prefs.getBoolean(Constant.KEY_PSL04_ON, true))  {
			psl04tbutton.setToggleOn();
		}else{
			psl04tbutton.setToggleOff();
		}
		psl04tbutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				editor = prefs.edit();
				editor.putBoolean(Constant.KEY_PSL04_ON, on); 
				editor.commit(); 
			}
		});
		ToggleButton psl05tbutton = (ToggleButton) findViewById(R.id.psl05_tbutton);
		if (prefs.getBoolean(Constant.KEY_PSL05_ON, true))  {
			psl05tbutton.setToggleOn();
		}else{
			psl05tbutton.setToggleOff();
		}
		psl05tbutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				editor = prefs.edit();
				editor.putBoolean(Constant.KEY_PSL05_ON, on); 
				editor.commit(); 
			}
		});
		ToggleButton psl06tbutton = (ToggleButton) findViewById(R.id.psl06_tbutton);
		if (prefs.getBoolean(Constant.KEY_PSL06_ON, true))  {
			psl06tbutton.setToggleOn();
		}else{
			psl06tbutton.setToggleOff();
		}
		psl06tbutton.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				editor = prefs.edit();
				editor.putBoolean(Constant.KEY_PSL06_ON, on); 
				editor.commit(); 
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar is built when the options menu is created, after onCreate, and the method
		// returns the result of super.onPrepareOptionsMenu.
		setupActionBar(R.layout.preference_settings_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟 页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟 页面统计
		MobclickAgent.onPause(this);
	}
}
