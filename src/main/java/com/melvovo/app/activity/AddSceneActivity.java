/*
 * Lets the user add a named scene, stores it in the local scene table through SceneDao, and
 * returns to SceneViewActivity. onCreate sets up the window, looks up the DAO, loads all scenes
 * and finds the name input, then applies the theme. The header bar from setupActionBar reuses the
 * project header layout and its ids, and both of its buttons open SceneViewActivity and finish
 * this screen. Saving rejects blank names, fills a new Scene for the current user, pushes it to
 * the remote service when a network is available, otherwise marks it with version -1, and then
 * inserts it locally.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddSceneActivity extends BaseActivity
{

	/**
	 * Name input, found in onCreate after reloadScenes and before applyTheme.
	 */
	public TextView					sceneNameView	= null;
	// 表示scene的List
	public List<Scene>				scenes			= null;
	// Dao操作
	public SceneDao					sceneDao		= null;

	/**
	 * Sets the theme background on the content root and the theme text color on the name input,
	 * skipping the input when the layout lacks it.
	 */
	private void applyTheme()
	{
		int bgRes = ThemeColorUtils.getThemeLightBackground();
		ThemeColorUtils.getThemeTextColor();
		View rootView = findViewById(android.R.id.content);
		if (rootView != null)
		{
			rootView.setBackgroundResource(bgRes);
		}
		if (sceneNameView != null)
		{
			ThemeColorUtils.setThemeTextColor(sceneNameView);
		}
	}

	/**
	 * 添加自定义的actionbar，并设置好相应的属性。
	 * 
	 * @param actionbarLayout
	 *            要设置为actionbar的layout id
	 */
	private void setupActionBar(int actionbarLayout, Context context)
	{
		ActionBar actionBar = getActionBar(); // Add Project Actionbar
		if (actionBar != null)
		{
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);// 自定义布局
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The throwaway RelativeLayout parent with attachToRoot false lets the layout's own
			// layout parameters apply without attaching the view.
			View customTitleView = inflater.inflate(actionbarLayout, new RelativeLayout(context), false);
			actionBar.setCustomView(customTitleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			// The ids come from add_project_actionbar, which onCreateOptionsMenu also uses for
			// this screen.
			RelativeLayout layout = (RelativeLayout) customTitleView.findViewById(R.id.add_project_header_layout);
			int colorId = ThemeColorUtils.getThemeAccentColor();
			int accentColor = getResources().getColor(colorId);
			if (layout != null)
			{
				layout.setBackgroundColor(accentColor);
			}

			RelativeLayout back_layout = (RelativeLayout) customTitleView.findViewById(R.id.show_add_project_cancle);
			if (back_layout != null)
			{
				back_layout.setBackgroundColor(Color.TRANSPARENT);
				View backChild = back_layout.getChildAt(0);
				if (backChild instanceof ImageView)
				{
					ThemeColorUtils.setIconImageTintRes((ImageView) backChild, android.R.color.white);
				}
			}
			// 取消添加地点
			back_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The click is ignored whenever Utils.isFastClick() returns false.
					if (Utils.isFastClick() == false)
					{
						return;
					}

					// Cancel starts SceneViewActivity before finishing, so the user lands on the
					// scene list instead of whatever screen lay below.
					Intent tintent = new Intent(AddSceneActivity.this, SceneViewActivity.class);
					startActivity(tintent);
					AddSceneActivity.this.finish();
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				}
			});

			RelativeLayout sure_layout = (RelativeLayout) customTitleView.findViewById(R.id.show_add_project_sure);
			if (sure_layout != null)
			{
				sure_layout.setBackgroundColor(Color.TRANSPARENT);
				View sureChild = sure_layout.getChildAt(0);
				if (sureChild instanceof ImageView)
				{
					ThemeColorUtils.setIconImageTintRes((ImageView) sureChild, android.R.color.white);
				}
			}
			// 保存地点
			sure_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Utils.isFastClick() == false)
					{
						return;
					}

					Scene newScene = new Scene();

					// Blank names are rejected with a toast and the screen stays open; for example
					// "  " trims to empty and no scene is inserted.
					if (getSceneNameView(AddSceneActivity.this).getText().toString().trim().isEmpty())
					{
						AbToastUtil.showToast(getApplicationContext(), "不能保存地点名为空的地点");
						return;
					}
					newScene.setSceneName(getSceneNameView(AddSceneActivity.this).getText().toString().trim());
					// A new scene is owned by the current user, starts with state FALSE, and gets
					// a key that Utils.convertDateToLongKey derives from the current time.
					newScene.setUsrKey(MyApplication.currentUser.getUsrKey());
					newScene.setSceneState(Boolean.FALSE);
					newScene.setSceneKey(Utils.convertDateToLongKey(new Date()));

					// "I" marks the row as inserted; version 0 stays after an online push to the
					// service and becomes -1 when offline, so the row is saved only locally.
					newScene.setSyncFlag("I");
					newScene.setLatestVersion(0l);
					if (NetworkCompat.isNetworkConnected(getApplicationContext()))
					{
						// 只有在网络可用的情况下，才向远程服务器更新数据。
						Utils.putSceneToService(newScene);
					}
					else
					{
						// 如果网络不可用，就保存到本地。
						newScene.setLatestVersion(-1l);
					}
					// 保存地点到internal数据库
					getSceneDao2(AddSceneActivity.this).insert(newScene);

					// After the insert, SceneViewActivity is started the same way cancel does it.
					Intent intent = new Intent(AddSceneActivity.this, SceneViewActivity.class);
					startActivity(intent);
					AddSceneActivity.this.finish();
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				}
			});
		}
	}

	@Override
	public Resources getResources()
	{
		// Each call applies a freshly defaulted Configuration to the shared Resources before
		// returning them.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	// 重新获取表中的数据scenes，并填充scenes
	public void reloadScenes()
	{
		// Replaces the list with every row from sceneDao; scenes must already be non-null, as set
		// in onCreate.
		scenes.clear();
		scenes = sceneDao.loadAll();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 重要:系统状态栏以上部分染色
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			// 透明状态栏和导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.add_scene_activity_layout);
		// create our manager instance after the content view is set
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// disable navigation bar tint
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);

		SysApplication.getInstance().addActivity(this);

		// sceneDao is set here, before reloadScenes and the save listener use it.
		sceneDao = MyApplication.getDaoSession(getApplicationContext()).getSceneDao();

		scenes = new ArrayList<Scene>();
		// 加载地点
		reloadScenes();

		sceneNameView = (TextView) findViewById(R.id.get_scene_name_id);

		applyTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The header is built each time the options menu is created, not in onCreate.
		setupActionBar(R.layout.add_project_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Static accessors through which the anonymous save listener reads this instance's view and
	 * DAO.
	 */
	public static TextView getSceneNameView(AddSceneActivity ins)
	{
		return ins.sceneNameView;
	}

	public static SceneDao getSceneDao2(AddSceneActivity ins)
	{
		return ins.sceneDao;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Umeng analytics session calls, paired with the one in onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
