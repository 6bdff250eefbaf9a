/*
 * Shows the user how many unfinished tasks still need sorting and lets them start that sorting in
 * MD09Activity. onCreate themes the system bars for the API level, counts pending tasks once
 * through the greenDAO TasksDao, writes the count into countView and wires planButton, then
 * applyTheme colors the content views. The custom action bar is built later, when
 * onCreateOptionsMenu calls setupActionBar. Back navigation through the prev button, the next
 * button or the back key always finishes the activity, each with its own transition.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class StartTaskPlanActivity extends BaseActivity {

	public Button planButton = null;
	public TextView countView = null;
	public TasksDao tasksDao = null;
	public SimpleDateFormat dateFormat = null;
	public String fromFlag = null;

	/**
	 * Gives the layout root the theme background. Inside the LinearLayout that holds countView, it
	 * tints a leading ImageView and gives every other TextView the theme text color. countView is
	 * skipped in that loop so it keeps the accent color set below.
	 */
	private void applyTheme() {
		int s = com.melvovo.app.utils.ThemeColorUtils.getThemeLightBackground();
		View c = findViewById(android.R.id.content);
		if (c instanceof android.view.ViewGroup && ((android.view.ViewGroup) c).getChildCount() > 0) {
			View r = ((android.view.ViewGroup) c).getChildAt(0);
			if (r != null) r.setBackgroundResource(s);
		}
		if (countView != null) {
			Object p = countView.getParent();
			if (p instanceof android.widget.LinearLayout) {
				android.widget.LinearLayout ll = (android.widget.LinearLayout) p;
				if (ll.getChildCount() > 0 && ll.getChildAt(0) instanceof android.widget.ImageView) {
					com.melvovo.app.utils.ThemeColorUtils.setThemeIconTint((android.widget.ImageView) ll.getChildAt(0));
				}
				for (int i = 0; i < ll.getChildCount(); i++) {
					View v = ll.getChildAt(i);
					if (v instanceof android.widget.TextView) {
						if (v.getId() == R.id.start_task_plan_count_view) continue;
						com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor((android.widget.TextView) v);
					}
				}
			}
		}
		if (countView != null) com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(countView);
		if (planButton != null) com.melvovo.app.utils.ThemeColorUtils.applyThemeButtonBackground(planButton, 4f);
	}

	/**
	 * Replaces the action bar with the inflated layout at full width and height. The header takes
	 * the accent color, and both arrow areas are made transparent with white icons.
	 */
	private void setupActionBar(int actionbarResId,final Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null)
			return;

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout search = new RelativeLayout(context);
		// A throwaway RelativeLayout parent lets the inflater resolve the layout's root params
		// while attachToRoot false keeps the view detached for setCustomView.
		View actionbarView = inflater.inflate(actionbarResId, search, false);
		android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(actionbarView, lp);

		RelativeLayout headerLayout = (RelativeLayout)actionbarView.findViewById(R.id.stp_header_layout);
		int color_accent = com.melvovo.app.utils.ThemeColorUtils.getThemeAccentColor();
		int actionbar_color = this.getResources().getColor(color_accent);
		if (headerLayout != null) {
			headerLayout.setBackgroundColor(actionbar_color);
		}

		RelativeLayout prevlayout = (RelativeLayout)actionbarView.findViewById(R.id.task_plan_prev_view);
		if (prevlayout != null) {
			prevlayout.setBackgroundColor(0);
			View prevChild = prevlayout.getChildAt(0);
			if (prevChild instanceof android.widget.ImageView) {
				com.melvovo.app.utils.ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) prevChild, android.R.color.white);
			}
		}
		// The prev area ignores clicks that Utils.isFastClick rejects, so quick repeated taps do
		// not run finish more than once.
		prevlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				finish();
			}
		});
		
		RelativeLayout nextlayout = (RelativeLayout)actionbarView.findViewById(R.id.task_plan_next_view);
		if (nextlayout != null) {
			nextlayout.setBackgroundColor(0);
			View nextChild = nextlayout.getChildAt(0);
			if (nextChild instanceof android.widget.ImageView) {
				com.melvovo.app.utils.ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) nextChild, android.R.color.white);
			}
		}
		// The next area has no fast-click check. Its transition is set before finish so the
		// push-left animation replaces the default exit animation.
		nextlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StartTaskPlanActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}	
		});
	}	

	/**
	 * Applies a default Configuration to the shared Resources on every call. Anything read through
	 * this method, including the status bar color in onCreate, ignores user-changed settings such
	 * as font scale.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat only, translucent status and navigation bars are requested before
		// setContentView so the layout can draw beneath them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT 
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.start_task_plan_layout);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT 
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// The tint manager needs the content view in place, so it is created after
			// setContentView, again on KitKat only. It tints only the status bar.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}
		// From Lollipop on, the translucent flag is cleared and the status bar is painted directly
		// with the accent color, matching the action bar header.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int color_accent = com.melvovo.app.utils.ThemeColorUtils.getThemeAccentColor();
			int actionbar_color = this.getResources().getColor(color_accent);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(actionbar_color);
		}

		SysApplication.getInstance().addActivity(this);
		// The zero-padded year/month/day pattern makes the string comparison in the query follow
		// calendar order for creation times stored in the same form.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();

		if (getIntent().hasExtra(Constant.EXTRA_FROM_FLAG)) 
			fromFlag = getIntent().getStringExtra(Constant.EXTRA_FROM_FLAG);

		planButton = (Button)findViewById(R.id.start_task_plan_btn);	
		countView = (TextView)findViewById(R.id.start_task_plan_count_view);

		// Unfinished tasks that still need sorting today, outside the trash
		QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
		// A task counts if it is unfinished and not in the "垃圾箱" bucket, and its SyncFlag is not
		// "D", and one of two things holds. Either it has a non-empty creation time that sorts
		// before today's date string and its start item is not "FT", or its start item is one of
		// "收集箱", "将来也许" or "委托等待". The list is fetched only once, so later clicks use this
		// snapshot.
		final List pendingTasks = qb.whereOr(qb.and(TasksDao.Properties.TaskState.eq(false), 
				TasksDao.Properties.TaskCreateTime.lt(dateFormat.format(new Date())), TasksDao.Properties.TaskCreateTime.isNotNull(), TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskCreateTime.notEq(""), TasksDao.Properties.TaskStartItem.notEq("垃圾箱")),
				qb.and(TasksDao.Properties.TaskState.eq(false), TasksDao.Properties.TaskStartItem.eq("收集箱"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"), TasksDao.Properties.SyncFlag.notEq("D")),		
				qb.and(TasksDao.Properties.TaskState.eq(false), TasksDao.Properties.TaskStartItem.eq("将来也许"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"), TasksDao.Properties.SyncFlag.notEq("D")),
				qb.and(TasksDao.Properties.TaskState.eq(false), TasksDao.Properties.TaskStartItem.eq("委托等待"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"), TasksDao.Properties.SyncFlag.notEq("D"))).list();
		// For example, 3 matches give "您今天有3条任务需整理", and an empty list shows the no-tasks message.
		if (pendingTasks.size() != 0)
			countView.setText("您今天有" + pendingTasks.size() + "条" + "任务需整理");
		else
			countView.setText("您今天没有要整理的任务");

		planButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				// With pending tasks the sorting screen opens and this one finishes. Otherwise an
				// optional sound plays and a toast repeats the no-tasks message.
				if (pendingTasks.size() != 0) {
					startActivity(new Intent(StartTaskPlanActivity.this, MD09Activity.class));
					finish();
				} else {
					if (Utils.isTaskOptVoiceOpened())
						Utils.playNoTaskPlanSound(getApplicationContext());
					AbToastUtil.showToast(getApplicationContext(),"您今天没有要整理的任务");
				}
			}	
		});
		applyTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is installed here rather than in onCreate. Its layout,
		// start_task_plan_actionbar, supplies the header, prev and next views that setupActionBar
		// looks up.
		int layoutId = R.layout.start_task_plan_actionbar;
		setupActionBar(layoutId, this);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back-key event finishes the activity with the zoom transition.
			// Repeats from a held key and all other keys go to the default handling.
			if (event.getRepeatCount() == 0) {
				StartTaskPlanActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				finish();				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent.onPause and the onResume call below are paired per lifecycle so the
		// analytics library can track time spent on this screen.
		MobclickAgent.onPause(this);	
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
