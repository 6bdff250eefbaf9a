package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.Utils;

/**
 * 设置：左侧菜单的设置按钮打开这里，列出各个设置界面，点一项打开对应界面。
 */
public class MoreTabActivity extends BaseActivity {

	public String[] settingNames = {"通用设置", "提醒设置", "提醒不工作的解决办法", "安全设置", "主题设置",
			"偏好设置", "高级功能", "更新日志", "使用教程"};
	/**
	 * Paired with settingNames by index.
	 */
	public Class<?>[] settingActivities = {GeneralSettingsActivity.class, RemindSetActivity.class,
			RemindNotWorkActivity.class, SecureSetActivity.class, ThemeSetActivity.class,
			PreferenceSetingsActivity.class, AdvanceFuncActivity.class, UpdateStoryActivity.class,
			GuideLessionActivity.class};

	public ListView listView = null;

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
		setContentView(R.layout.more_tab_layout);
		setupActionBar(R.layout.general_settings_actionbar, this);
		SysApplication.getInstance().addActivity(this);

		listView = (ListView) findViewById(R.id.more_tab_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, settingNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Utils.isFastClick()) {
					return;
				}
				startActivity(new Intent(MoreTabActivity.this, settingActivities[position]));
			}
		});
	}
}
