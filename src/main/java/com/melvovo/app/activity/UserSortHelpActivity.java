package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

/**
 * 用户排行榜说明
 */
public class UserSortHelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//透明状态栏
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.user_sort_help_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
		SysApplication.getInstance().addActivity(this);

		findViewById(R.id.user_sort_help_scroll_view).setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		ThemeColorUtils.setThemeTextColor((TextView) findViewById(R.id.user_sort_help_text_view));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setupActionBar(R.layout.user_level_help_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	private void setupActionBar(int layoutId, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflator.inflate(layoutId, new RelativeLayout(context), false);
			actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.user_level_header_layout);
			ThemeColorUtils.applyThemeToTitleBar(headerLayout, R.id.level_help_back_layout);
			LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.level_help_back_layout);
			backLayout.setBackgroundColor(Color.TRANSPARENT);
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
