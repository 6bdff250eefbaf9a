/*
 * Shows a guide screen that tells the user where to change system settings; an integer extra read
 * under Constant.SETTINGS_TYPE_KEY picks the screen and what its button does. onCreate picks one
 * of six layouts for the values 0 to 5, tints the status bar, registers the activity with
 * SysApplication and wires the start button. The button's handler reads the same stored type. Type
 * 0 launches a fixed system package by name, and types 1 to 5 all open the general system Settings
 * screen. A custom action bar with a back control is installed when the options menu is created,
 * and resource lookups are forced to a default configuration.
 */
package com.melvovo.app.remindsettings;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;

public class HuaweiManagerActivity  extends FragmentActivity{
	
	// 用于控制提示窗口的显示内容
	public int settingsType = 0;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status and navigation bars are requested only on KitKat or later, where
        // those window flags exist.
        final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}  
        // If the extra is missing, the value is 0, which selects the first layout and the system
        // package launch.
        settingsType = this.getIntent().getIntExtra(Constant.SETTINGS_TYPE_KEY, 0);
        // 加载视图
        if(settingsType == 0){
        	setContentView(R.layout.new_huawei_manager_layout);
        }else if(settingsType == 1){
        	setContentView(R.layout.huawei_notification_manager_layout);
        }else if(settingsType == 2){
        	setContentView(R.layout.xiaomi_notification_manager_layout);
        }else if(settingsType == 3){
        	setContentView(R.layout.vivo_base_manager_layout);
        }else if(settingsType == 4){
        	setContentView(R.layout.oppo_base_manager_layout);
        }else if(settingsType == 5){
        	setContentView(R.layout.realme_base_manager_layout);
        }

		
		// The status bar tint is turned on and the navigation bar tint is left off;
		// Utils.setStatusBarColor then applies the colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
		
		SysApplication.getInstance().addActivity(this);
    
        // "启动设置"按钮响应
        final Button huaweiStartSettingBtn = (Button) this.findViewById(R.id.huawei_start_setting_btn);
        huaweiStartSettingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type is read at click time through getSettingsType, which returns the value
				// stored in onCreate.
				if(getSettingsType() == 0){
					Utils.doStartApplicationWithPackageName(getApplicationContext(), "com.huawei.systemmanager");
				}else if(getSettingsType() == 1){
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					HuaweiManagerActivity.this.startActivity(intent);
				}else if(getSettingsType() == 2){
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					HuaweiManagerActivity.this.startActivity(intent);
				}else if(getSettingsType() == 3){
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					HuaweiManagerActivity.this.startActivity(intent);
				}else if(getSettingsType() == 4){
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					HuaweiManagerActivity.this.startActivity(intent);
				}else if(getSettingsType() == 5){
					Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					HuaweiManagerActivity.this.startActivity(intent);
				}

			}
		});
    }
    
    /**
     * 返回提示类型
     * @return
     */
    private int getSettingsType(){
    	return this.settingsType;
    }
    
    /**
	 * Add custom action bar
	 * @param layoutId
	 * @param context
	 */
	private void addCustomActionBar(int layoutId, Context context) {
		// Without an action bar this method does nothing, so no custom title or back control
		// appears.
		ActionBar actionbar = this.getActionBar();
		if(actionbar != null){
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing a parent with attachToRoot set to false lets the inflater apply layout
			// parameters without adding the view to that throwaway layout.
			View v = inflator.inflate(layoutId, new RelativeLayout(context), false);  
			//设置actionbar的背景
    		RelativeLayout headerLayout = (RelativeLayout) v.findViewById(R.id.reminder_header_layout);
    		Utils.setTitleBarColor(headerLayout);
			actionbar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			LinearLayout backLayout = (LinearLayout) v.findViewById(R.id.reminder_settings_back_layout);
			//设置头的颜色
    		Utils.setTitleButtonColor(backLayout);
    		backLayout.setOnClickListener(new View.OnClickListener() { 
	    			@Override
	    			public void onClick(View v) {
	    				finish();
	    			}
	    		});
		}
	}
	
	@Override
	public Resources getResources() {//将字体大小写死  

	    // Every call builds a fresh default Configuration, which has a font scale of 1, and pushes
	    // it into the shared Resources, so the user's system font size never reaches this screen.
	    Resources resources = super.getResources();    //防止设置大字体后对用户界面的影响  

	    Configuration configuration = new Configuration();   

	    configuration.setToDefaults();   

	    resources.updateConfiguration(configuration,resources.getDisplayMetrics());    

	    return resources;  

	} 

	/**
	 * The custom action bar is set up when the menu is created, which comes after onCreate has set
	 * the content view.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// 设置自定义的action bar
		addCustomActionBar(R.layout.reminder_settings_actionbar, this);
		
		return super.onPrepareOptionsMenu(menu);
    }

	@Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and MobclickAgent.onPause below are paired, so the analytics
        // library sees the time this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

	/* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
	@Override
    public void onPause() {
        super.onPause();
    	MobclickAgent.onPause(this);
    }

}
