package com.melvovo.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅日历：列出手机系统中已订阅的日历（名称和所属账户）。需要读取日历的权限，没有时先申请。
 */
public class CalendarSubscribeListActivity extends BaseActivity {

	public static final int REQUEST_READ_CALENDAR = 2001;

	public ListView listView;
	public TextView emptyView;
	public List<Map<String, String>> calendars = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_subscribe_list_layout);
		SysApplication.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.calendar_subscribe_listview);
		emptyView = (TextView) findViewById(R.id.calendar_subscribe_empty_view);
		ThemeColorUtils.setThemeTextColor(emptyView);
		listView.setEmptyView(emptyView);
		listView.setAdapter(new SimpleAdapter(this, calendars, android.R.layout.simple_list_item_2,
				new String[]{"name", "account"}, new int[]{android.R.id.text1, android.R.id.text2}));
		if (checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
			loadCalendars();
		} else {
			requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_CALENDAR) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadCalendars();
			} else {
				emptyView.setText(R.string.calendar_subscribe_no_permission);
			}
		}
	}

	/**
	 * 读取系统日历列表
	 */
	private void loadCalendars() {
		calendars.clear();
		Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
				new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.ACCOUNT_NAME},
				null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", cursor.getString(0));
					row.put("account", cursor.getString(1));
					calendars.add(row);
				}
			} finally {
				cursor.close();
			}
		}
		((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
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
