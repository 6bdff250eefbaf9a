package com.melvovo.app.remindsettings;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

/**
 * Guide screen for one security or system manager app: what to allow there so that reminders
 * keep working, and a button that opens that app. Each guide of RemindNotWorkActivity's list is
 * a subclass giving its title, its steps and the package to open.
 */
public abstract class SecurityAppGuideActivity extends FragmentActivity {

	/** 标题，如 "(腾讯)手机管家" */
	public abstract String getGuideTitle();

	/** 设置步骤 */
	public abstract String getGuideSteps();

	/** 要打开的管理软件包名 */
	public abstract String getManagerPackage();

	/**
	 * "去设置"按钮响应：打开管理软件；没有安装时打开本应用的系统设置页。
	 */
	public void startSettings() {
		Intent launch = getPackageManager().getLaunchIntentForPackage(getManagerPackage());
		if (launch != null) {
			Utils.doStartApplicationWithPackageName(getApplicationContext(), getManagerPackage());
		} else {
			startAppDetailsSettings();
		}
	}

	/** 打开本应用的系统设置页（权限、通知、耗电） */
	public void startAppDetailsSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.security_app_guide_layout);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);

		SysApplication.getInstance().addActivity(this);

		TextView titleView = (TextView) findViewById(R.id.security_guide_title_view);
		titleView.setText(getGuideTitle());
		ThemeColorUtils.setThemeAccentTextColor(titleView);
		TextView stepsView = (TextView) findViewById(R.id.security_guide_steps_view);
		stepsView.setText(getGuideSteps());
		ThemeColorUtils.setThemeTextColor(stepsView);

		Button startBtn = (Button) findViewById(R.id.security_guide_start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				startSettings();
			}
		});
	}

	private void addCustomActionBar(int layoutId, Context context) {
		ActionBar actionbar = this.getActionBar();
		if (actionbar != null) {
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setDisplayShowCustomEnabled(true);
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, new RelativeLayout(context), false);
			RelativeLayout headerLayout = (RelativeLayout) v.findViewById(R.id.reminder_header_layout);
			Utils.setTitleBarColor(headerLayout);
			actionbar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			LinearLayout backLayout = (LinearLayout) v.findViewById(R.id.reminder_settings_back_layout);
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
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addCustomActionBar(R.layout.reminder_settings_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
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
}
