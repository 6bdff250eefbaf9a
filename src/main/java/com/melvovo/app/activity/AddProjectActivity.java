/*
 * Lets the user create a project or change an existing one's name and description, then writes the
 * result to the local project table through ProjectDao. onCreate wires the DAO and the two text
 * views, then initFromIntent reads the intent extra to pick the mode and, in edit mode, copies the
 * passed Project into the views, so it must run after the views are found. The header bar built in
 * setupActionBar holds cancel and save buttons, and the save listener reads the mode, views, DAO
 * and current project back through the static accessors. Before storing, it pushes the project to
 * the remote service when a network is available, otherwise it marks it with version -1.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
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
import com.melvovo.app.entity.DaoSession;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding a new project or editing an existing one. The mode comes from the
 * "com.melvovo.app.activity.IntentSource" extra and is decided once, in initFromIntent.
 */
public class AddProjectActivity extends BaseActivity
{

	/**
	 * Name and description inputs; onCreate finds both before initFromIntent, which writes into
	 * them in edit mode.
	 */
	public TextView											projectNameView				= null;
	public TextView											projectDescView				= null;
	/**
	 * Holds the add-project or project-setting constant, or null when the extra is missing or
	 * holds any other value; in the null case a save tap writes nothing and only closes the
	 * screen.
	 */
	public String											intentSource				= null;
	/**
	 * Starts as an empty Project from onCreate and is replaced by the deserialized extra in edit
	 * mode; only the edit branch of the save listener changes and updates it.
	 */
	public Project											currentProject				= null;
	// 表示项目的List
	public List<Project>									projects					= null;
	// Dao操作
	public DaoSession										daoSession					= null;
	public ProjectDao										projectDao					= null;

	/**
	 * Applies the theme's light background to the content root and the theme text color to both
	 * inputs; the null checks let it run even if a view id is absent from the layout.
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
		if (projectNameView != null)
		{
			ThemeColorUtils.setThemeTextColor(projectNameView);
		}
		if (projectDescView != null)
		{
			ThemeColorUtils.setThemeTextColor(projectDescView);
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
		// With no action bar, the method returns and neither button gets a listener.
		ActionBar actionBar = getActionBar(); // Add Project Actionbar
		if (actionBar != null)
		{
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);// 自定义布局
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against a throwaway RelativeLayout parent with attachToRoot false lets the
			// layout's own layout parameters be read without adding the view to that parent.
			View customTitleView = inflater.inflate(actionbarLayout, new RelativeLayout(context), false);
			actionBar.setCustomView(customTitleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			// The header background takes the theme accent color, and both button icons are tinted
			// white on a transparent background.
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
			// 取消添加项目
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

					// Cancel closes the screen without writing anything; the animation is set
					// right after finish so that it applies to this exit.
					finish();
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
			// 保存项目
			sure_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (Utils.isFastClick() == false)
					{
						return;
					}

					// The mode is the intentSource value set once in initFromIntent; a null or
					// unknown mode matches neither branch and goes straight to finish.
					if (Constant.INTENT_SOURCE_ADD_PROJECT.equals(getIntentSource(AddProjectActivity.this)))
					{
						// 新增项目按钮链接过来的
						Project newProject = new Project();

						// Blank names are rejected with a toast and the screen stays open; for
						// example "  " trims to empty and nothing is inserted.
						if (getProjectNameView(AddProjectActivity.this).getText().toString().trim().isEmpty())
						{
							AbToastUtil.showToast(getApplicationContext(), "不能保存项目名为空的项目");
							return;
						}
						newProject.setProjectName(getProjectNameView(AddProjectActivity.this).getText().toString().trim());
						newProject.setProjectDesc(getProjectDescView(AddProjectActivity.this).getText().toString().trim());
						// A new project starts with zero tasks, owned by the current user, with
						// state "false" and a key that Utils.convertDateToLongKey derives from the
						// current time.
						newProject.setTaskCount(0);
						newProject.setUsrKey(MyApplication.currentUser.getUsrKey());
						newProject.setProjectState("false");
						newProject.setProjectKey(Utils.convertDateToLongKey(new Date()));

						// "I" marks the row as inserted; version 0 stays when the project is
						// pushed to the service while online, and becomes -1 when offline so the
						// row is saved only locally.
						newProject.setSyncFlag("I");
						newProject.setLatestVersion(0l);
						if (NetworkCompat.isNetworkConnected(getApplicationContext()))
						{
							// 只有在网络可用情况下，才向远程服务器更新数据。
							Utils.putProjectToService(newProject);
						}
						else
						{
							// 如果网络不可用，就保存到本地。
							newProject.setLatestVersion(-1l);
						}
						// 保存项目到internal数据库
						getProjectDao2(AddProjectActivity.this).insert(newProject);
					}
					else if (Constant.INTENT_SOURCE_PROJECT_SETTING.equals(getIntentSource(AddProjectActivity.this)))
					{
						// 项目设置按钮链接过来
						if (getProjectNameView(AddProjectActivity.this).getText().toString().trim().isEmpty())
						{
							AbToastUtil.showToast(getApplicationContext(), "不能保存项目名为空的项目");
							return;
						}
						// Edit mode changes the passed-in Project in place, so its key and other
						// fields are kept while name, description and sync flag change.
						getCurrentProject(AddProjectActivity.this).setProjectDesc(getProjectDescView(AddProjectActivity.this).getText().toString().trim());
						getCurrentProject(AddProjectActivity.this).setProjectName(getProjectNameView(AddProjectActivity.this).getText().toString().trim());
						// "M" marks the row as modified; as in add mode, the version stays 0 after
						// an online push and becomes -1 when offline.
						getCurrentProject(AddProjectActivity.this).setSyncFlag("M");
						getCurrentProject(AddProjectActivity.this).setLatestVersion(0l);
						if (NetworkCompat.isNetworkConnected(getApplicationContext()))
						{
							// 只有在网络可用的情况下，才向远程服务器更新数据。
							Utils.putProjectToService(getCurrentProject(AddProjectActivity.this));
						}
						else
						{
							// 如果网络不可用，就保存到本地。
							getCurrentProject(AddProjectActivity.this).setLatestVersion(-1l);
						}
						// 修改项目到internal数据库
						getProjectDao2(AddProjectActivity.this).update(getCurrentProject(AddProjectActivity.this));
					}
					// Reached after either branch saves, or directly when the mode matches neither
					// branch.
					finish();
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
				}
			});
		}
	}

	@Override
	public Resources getResources()
	{
		// Each call applies a freshly defaulted Configuration to the shared Resources before
		// returning them, so every lookup through this method, such as the accent color in
		// setupActionBar, runs after that reset.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	// 从Intent读取相关信息
	public void initFromIntent()
	{
		// The two checks are independent; when the extra is absent both fail and intentSource
		// stays null.
		if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource") && getIntent().getStringExtra("com.melvovo.app.activity.IntentSource").equals(Constant.INTENT_SOURCE_ADD_PROJECT))
		{
			// 添加项目按钮
			intentSource = Constant.INTENT_SOURCE_ADD_PROJECT;
		}
		// 从Intent中读取传过来的参数Project
		if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource") && getIntent().getStringExtra("com.melvovo.app.activity.IntentSource").equals(Constant.INTENT_SOURCE_PROJECT_SETTING))
		{
			// 设置按钮
			intentSource = Constant.INTENT_SOURCE_PROJECT_SETTING;
			// Edit mode expects the Project under the "com.melvovo.app.project_ser" extra and
			// copies its name and description into the views, which must already be found.
			this.currentProject = (Project) getIntent().getSerializableExtra("com.melvovo.app.project_ser");
			projectNameView.setText(currentProject.getProjectName());
			projectDescView.setText(currentProject.getProjectDesc());
		}
	}

	// 重新获取表中的数据project，并填充projects
	public void reloadProjects()
	{
		// Discards the current contents and replaces the list with every row from projectDao;
		// projects must already be non-null, as set in onCreate.
		projects.clear();
		projects = projectDao.loadAll();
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
		// The layout is set before SystemBarTintManager is created and before any findViewById
		// call.
		setContentView(R.layout.add_project_activity_layout);
		// create our manager instance after the content view is set
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// disable navigation bar tint
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);

		SysApplication.getInstance().addActivity(this);

		// projectDao must exist before reloadProjects and the save listener use it.
		daoSession = MyApplication.getDaoSession(getApplicationContext());
		projectDao = daoSession.getProjectDao();

		projects = new ArrayList<Project>();

		this.currentProject = new Project();

		// Views are found before initFromIntent because edit mode writes the project's text into
		// them.
		projectNameView = (TextView) findViewById(R.id.get_project_name_id);
		projectDescView = (TextView) findViewById(R.id.get_project_desc_id);

		// 初始化传过来的数据
		initFromIntent();
		// 加载项目
		reloadProjects();
		applyTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The custom header is built here rather than in onCreate, each time the options menu is
		// created.
		setupActionBar(R.layout.add_project_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Static accessors through which the anonymous listeners read this instance's state.
	 */
	public static TextView getProjectNameView(AddProjectActivity ins)
	{
		return ins.projectNameView;
	}

	public static TextView getProjectDescView(AddProjectActivity ins)
	{
		return ins.projectDescView;
	}

	public static String getIntentSource(AddProjectActivity ins)
	{
		return ins.intentSource;
	}

	public static ProjectDao getProjectDao2(AddProjectActivity ins)
	{
		return ins.projectDao;
	}

	public static Project getCurrentProject(AddProjectActivity ins)
	{
		return ins.currentProject;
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
