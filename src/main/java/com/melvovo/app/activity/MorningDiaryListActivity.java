package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.core.DiaryAdapter;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 查看晨间日记：列出没有删除的晨间日记，最近的在前；点一篇打开那一天的晨间日记。
 */
public class MorningDiaryListActivity extends BaseActivity {

	public ListView listView = null;
	public TextView emptyView = null;
	public List<MDContent> diaryList = new ArrayList<MDContent>();
	public DiaryAdapter diaryAdapter = null;
	public MDContentDao diaryDao = null;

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
					finish();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morning_diary_list_layout);
		setupActionBar(R.layout.general_settings_actionbar, this);
		SysApplication.getInstance().addActivity(this);

		diaryDao = MyApplication.getDaoSession(this).getMDContentDao();
		listView = (ListView) findViewById(R.id.morning_diary_listview);
		emptyView = (TextView) findViewById(R.id.morning_diary_list_empty_view);
		listView.setEmptyView(emptyView);
		diaryAdapter = new DiaryAdapter(this, diaryList);
		listView.setAdapter(diaryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Utils.isFastClick()) {
					return;
				}
				String createTime = diaryList.get(position).getCreateTime();
				// createTime ("yyyy/MM/dd") is the key the diary screen loads the day by.
				if (createTime == null || createTime.isEmpty()) {
					return;
				}
				Intent intent = new Intent(MorningDiaryListActivity.this, MoringDiaryActivity.class);
				intent.putExtra("com.melvovo.app.grid_morning_diary_intent_data", createTime);
				startActivity(intent);
			}
		});
	}

	/**
	 * 每次回到这里都重新读取，显示在日记界面里的修改
	 */
	@Override
	public void onResume() {
		super.onResume();
		QueryBuilder<MDContent> qb = diaryDao.queryBuilder();
		qb.where(MDContentDao.Properties.SyncFlag.notEq("D"));
		qb.orderDesc(MDContentDao.Properties.CreateTime);
		diaryList.clear();
		diaryList.addAll(qb.list());
		diaryAdapter.notifyDataSetChanged();
	}
}
