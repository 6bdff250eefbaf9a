/*
 * Shows one page of a morning diary with three title-and-content panels, then saves that page for
 * a date passed in by the previous page. onCreate reads the panel visibility from preferences, the
 * titles from the first MDTitle row and the text from the MDContent row for that date; today's
 * "睡觉" and "午休" tasks can then overwrite the first two content fields. Titles are edited through
 * one static EditDialog whose confirm listener each edit button replaces. Each edit or save marks
 * the row with a sync flag, sets its version to 0 and drops it to -1 when no server push is made
 * or the push fails. Content is saved by the back key (with a push) or by the action bar arrows
 * (local only, then MD05Activity or MD07Activity opens).
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.MDTitle;
import com.melvovo.app.entity.MDTitleDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.EditDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Implements the gesture listener only so the scroll view's touches can go through
 * gestureDetector; every callback below returns false or does nothing.
 */
public class MD06Activity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * 手势侦测
	 */
	public GestureDetector gestureDetector = null;
	/**
	 * 晨记日记主题
	 */
	public MDTitle mdTitle = null;
	/**
	 * 晨记日记主题数据库操作接口
	 */
	public MDTitleDao mdTitleDao = null;
	/**
	 * 晨记日记内容数据库操作接口
	 */
	public MDContentDao mdContentDao = null;
	/**
	 * 晨记日记内容(日期)
	 */
	public String createDate = null;

	/**
	 * 晨记标题内容View1
	 */
	public EditText title1View = null;
	/**
	 * 晨记内容View1
	 */
	public EditText content1View = null;
	/**
	 * 编辑晨记标题
	 */
	public ImageButton edit1Button = null;
	/**
	 * 晨记标题内容View2
	 */
	public EditText title2View = null;
	/**
	 * 晨记内容View2
	 */
	public EditText content2View = null;
	/**
	 * 编辑晨记标题
	 */
	public ImageButton edit2Button = null;
	/**
	 * 晨记标题内容View3
	 */
	public EditText title3View = null;
	/**
	 * 晨记内容View3
	 */
	public EditText content3View = null;
	/**
	 * 编辑晨记标题
	 */
	public ImageButton edit3Button = null;
	/**
	 * 标题内容布局1
	 */
	public LinearLayout module1Layout = null;
	/**
	 * 标题内容布局2
	 */
	public LinearLayout module2Layout = null;
	/**
	 * 标题内容布局3
	 */
	public LinearLayout module3Layout = null;
	/**
	 * 任务数据库操作接口
	 */
	public TasksDao tasksDao = null;
	/**
	 * 任务
	 */
	public List<Tasks> tasks = null;
	/**
	 * 格式化日期
	 */
	public SimpleDateFormat dateFormat = null;
	/**
	 * 视图，读取与保存配置
	 */
	public SharedPreferences preferences = null;
	/**
	 * 编辑对话框
	 */
	public static EditDialog editDialog = null;
	/**
	 * 本页面创建的编辑对话框
	 */
	private EditDialog ownEditDialog = null;

	/**
	 * 获取编辑对话框
	 * 
	 * @return EditDialog 编辑对话框
	 */
	public static EditDialog getEditDialog() {
		// Static and replaced on every onCreate, so it refers to the dialog of the most
		// recently created instance of this page until that instance is destroyed.
		return editDialog;
	}

	/**
	 * The order below matters: mdTitle must be read before bindViews, which reads it without a
	 * null check, and both loadTasks and bindViews must run before loadContentForDate, which walks
	 * tasks and writes into the content views.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only on API 19 and 20 are the bars made translucent, so the SystemBarTintManager below
		// can paint a color behind the status bar; from API 21 the window's own status bar color
		// is used instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Pan mode shifts the window so the focused content field stays visible above the
		// keyboard, instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.md06_layout);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			// 0.创建SystemBarTintManager类，全局设置一次就OK
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 1.只有支持4.4以上版本的应用才会生效
			// 2.先设置为true，然后下面设置颜色就能改变状态栏的颜色
			tintManager.setStatusBarTintEnabled(true);
			// 3.设置显示导航栏的颜色
			tintManager.setNavigationBarTintEnabled(false);
			// 4.设置状态栏的颜色
			Utils.setStatusBarColor(tintManager);
		}

		// 如果Api版本高于21
		if (Build.VERSION.SDK_INT >= 21) {
			// 根据主题获取颜色
			int bgColor = ThemeColorUtils.getThemeAccentColor();
			// bgColor holds a color resource id; getColor resolves it through the overridden
			// getResources below.
			int color = getResources().getColor(bgColor);
			// 状态栏
			Window window = getWindow();
			// The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
			// setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color); // 设置状态栏颜色
		}

		SysApplication.getInstance().addActivity(this);

		tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();

		// 视图，读取与保存配置
		preferences = getSharedPreferences(Constant.MD_SETTING_PREFS, Context.MODE_PRIVATE);
		// 日期格式化格式
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// 监听手势
		gestureDetector = new GestureDetector(this);

		mdTitleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();
		mdContentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();

		// ScrollView类和父类FrameLayout类有事件冲突处理
		ScrollView switchLayout = (ScrollView) findViewById(R.id.morning_health_layout);
		// Touches on the scroll view go to gestureDetector, whose result comes from the callbacks
		// here, all of which return false, so onTouch never consumes the event and the view still
		// scrolls.
		switchLayout.setOnTouchListener(this);
		switchLayout.setLongClickable(true);

		// 标题内容布局1
		module1Layout = (LinearLayout) findViewById(R.id.md06_module1_layout);
		// 标题内容布局2
		module2Layout = (LinearLayout) findViewById(R.id.md06_module2_layout);
		// 标题内容布局3
		module3Layout = (LinearLayout) findViewById(R.id.md06_module3_layout);

		// 实例化编辑对话框
		editDialog = new EditDialog(this);
		// Keeps this instance's own dialog, so onDestroy clears the static field only while it
		// still points to that dialog and leaves a newer instance's dialog in place.
		ownEditDialog = editDialog;
		editDialog.setDialogTitle("修改标题");
		editDialog.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the static field when clicked, so it dismisses whichever dialog is current
				// at that moment.
				editDialog.dismiss();
			}
		});

		// 根据用户配置生成晨记
		// 晨记标题与内容1
		if (preferences.getBoolean(Constant.MD06_MODULE1_SHOW, false)) {
			// With no saved preference, modules 1 and 2 stay hidden and module 3 is shown, since
			// the defaults passed to getBoolean are false, false and true.
			module1Layout.setVisibility(View.VISIBLE);
		} else {
			module1Layout.setVisibility(View.GONE);
		}
		// 晨记标题与内容2
		if (preferences.getBoolean(Constant.MD06_MODULE2_SHOW, false)) {
			module2Layout.setVisibility(View.VISIBLE);
		} else {
			module2Layout.setVisibility(View.GONE);
		}
		// 晨记标题与内容3
		if (preferences.getBoolean(Constant.MD06_MODULE3_SHOW, true)) {
			module3Layout.setVisibility(View.VISIBLE);
		} else {
			module3Layout.setVisibility(View.GONE);
		}

		// If the extra is absent, createDate stays null and is used as it is by the content
		// queries and in the intents for the next and previous pages.
		if (getIntent().hasExtra(Constant.MD_CREATE_TIME)) {
			createDate = getIntent().getStringExtra(Constant.MD_CREATE_TIME);
		}
		// 查询晨记标题
		if (mdTitleDao.loadAll().size() != 0) {
			// Takes the first row of the whole title table; if the table is empty, mdTitle stays
			// null, while bindViews and setupActionBar read it without checking.
			mdTitle = mdTitleDao.loadAll().get(0);
		}
		// 查询用户今天任务
		loadTasks();
		// 绑定视图
		bindViews();
		// 加载日记内容
		loadContentForDate(createDate);

		// 根据主题设置页面
		applyTheme();
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		// 显示之前设置的晨记标题1
		title1View = (EditText) findViewById(R.id.md06_title1_view);
		// The title fields cannot take focus, so a title can only change through the edit dialog.
		title1View.setFocusable(false);
		title1View.setFocusableInTouchMode(false);

		// 显示之前设置的晨记标题2
		title2View = (EditText) findViewById(R.id.md06_title2_view);
		title2View.setFocusable(false);
		title2View.setFocusableInTouchMode(false);

		// 显示之前设置的晨记标题3
		title3View = (EditText) findViewById(R.id.md06_title3_view);
		title3View.setFocusable(false);
		title3View.setFocusableInTouchMode(false);

		// 晨记内容1
		content1View = (EditText) findViewById(R.id.md06_content1_view);
		// 晨记内容2
		content2View = (EditText) findViewById(R.id.md06_content2_view);
		// 晨记内容3
		content3View = (EditText) findViewById(R.id.md06_content3_view);
		
		// 编辑按钮1
		edit1Button = (ImageButton) findViewById(R.id.md06_edit1_view);
		// 编辑按钮2
		edit2Button = (ImageButton) findViewById(R.id.md06_edit2_view);
		// 编辑按钮3
		edit3Button = (ImageButton) findViewById(R.id.md06_edit3_view);

		// 显示之前设置的标题
		title1View.setText(mdTitle.getMdN6FTitle());
		title2View.setText(mdTitle.getMdN6STitle());
		title3View.setText(mdTitle.getMdN6TTitle());

		// 编辑标题1
		edit1Button.setOnClickListener(new View.OnClickListener() {
			// The one dialog is shared by all three buttons, so each click clears its text, loads
			// this title and replaces the confirm listener; otherwise confirming could write into
			// the title of the last button used.
			@Override
			public void onClick(View v) {
				// 清除所有对话框中上次内容
				getEditDialog().getEditText().getText().clear();
				// 编辑标题1
				getEditDialog().setInputText(mdTitle.getMdN6FTitle());
				getEditDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Null or empty input shows a toast and leaves the dialog open, with
						// nothing changed.
						if (getEditDialog().getInputText() != null && !getEditDialog().getInputText().isEmpty()) {
							mdTitle.setMdN6FTitle(getEditDialog().getInputText());
							// 标题标记为更新
							mdTitle.setSyncFlag("M");
							// 将版本置为0，待同步
							mdTitle.setLatestVersion(new Long(0));

							title1View.setText(getEditDialog().getInputText());

							// 同步网络
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								// 修改晨记标题
								Utils.putMDTitleToService(mdTitle);
							} else {
								// Without a network the version becomes -1 instead of staying 0; 0
								// remains only when Utils.putMDTitleToService was called.
								mdTitle.setLatestVersion(new Long(-1));
							}

							// The row is written locally in both cases, right after the push is
							// started.
							mdTitleDao.update(mdTitle);

							getEditDialog().dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}
				});
				// 显示编辑对话框
				getEditDialog().show();
			}
		});

		// 编辑标题2
		edit2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除所有对话框中上次内容
				getEditDialog().getEditText().getText().clear();
				// 编辑标题2
				getEditDialog().setInputText(mdTitle.getMdN6STitle());
				getEditDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getEditDialog().getInputText() != null && !getEditDialog().getInputText().isEmpty()) {
							mdTitle.setMdN6STitle(getEditDialog().getInputText());
							// 标题标记为更新
							mdTitle.setSyncFlag("M");
							// 将版本置为0，待同步
							mdTitle.setLatestVersion(new Long(0));

							title2View.setText(getEditDialog().getInputText());

							// 同步网络
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								// 修改晨记标题
								SortedMap<String, String> paramsMap = new TreeMap<String, String>();

								// The TreeMap hands the keys to SignUtil.packageParamter in
								// ascending order: latestVersion, mdN6STitle, syncFlag, usrKey.
								paramsMap.put("syncFlag", mdTitle.getSyncFlag());
								paramsMap.put("usrKey", String.valueOf(mdTitle.getUsrKey()));
								// This is always "0" here, because the version was just set to 0
								// above.
								paramsMap.put("latestVersion", String.valueOf(mdTitle.getLatestVersion()));
								paramsMap.put("mdN6STitle", mdTitle.getMdN6STitle());

								AbRequestParams params = SignUtil.packageParamter(paramsMap);

								// The post is asynchronous: the local update below normally runs
								// first, and a failure or a result code other than 200 later sets
								// the version to -1 and writes the row again.
								MyApplication.httpUtil.post(Constant.URL_UPDATE_MD_TITLE, params, new AbStringHttpResponseListener() {
									@Override
									public void onFailure(int statusCode, String content, Throwable error) {
										mdTitle.setLatestVersion(new Long(-1));
										mdTitleDao.update(mdTitle);
									}

									@Override
									public void onFinish() {

									}

									@Override
									public void onStart() {

									}

									@Override
									public void onSuccess(int statusCode, String content) {
										// Parses the body as AppResponse<Long>; only a result code
										// of 200 leaves the stored version at 0.
										AppResponse<Long> appResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content,
												new TypeToken<AppResponse<Long>>() {
												}.getType());
										if (appResponse.getResultcode() != 200) {
											mdTitle.setLatestVersion(new Long(-1));
											mdTitleDao.update(mdTitle);
										}

									}
								});
							} else {
								mdTitle.setLatestVersion(new Long(-1));
							}

							// Runs without waiting for the response, so the new title is stored
							// even if the request later fails.
							mdTitleDao.update(mdTitle);

							getEditDialog().dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}
				});
				// 显示编辑对话框
				getEditDialog().show();
			}
		});

		// 编辑标题3
		edit3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除所有对话框中上次内容
				getEditDialog().getEditText().getText().clear();
				// 编辑标题3
				getEditDialog().setInputText(mdTitle.getMdN6TTitle());
				getEditDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getEditDialog().getInputText() != null && !getEditDialog().getInputText().isEmpty()) {
							// Same steps as the first title: mark "M" with version 0, show the
							// text, push when online or else set -1, then store the row.
							mdTitle.setMdN6TTitle(getEditDialog().getInputText());
							// 标题标记为更新
							mdTitle.setSyncFlag("M");
							// 将版本置为0，待同步
							mdTitle.setLatestVersion(new Long(0));

							title3View.setText(getEditDialog().getInputText());

							// 同步网络
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								// 修改晨记标题
								Utils.putMDTitleToService(mdTitle);
							} else {
								mdTitle.setLatestVersion(new Long(-1));
							}

							mdTitleDao.update(mdTitle);

							getEditDialog().dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}
				});
				// 显示编辑对话框
				getEditDialog().show();
			}
		});
	}

	/**
	 * 获取当前任务
	 */
	private void loadTasks() {
		// 查询用于显示的任务
		QueryBuilder<Tasks> tasksQueryBuilder = tasksDao.queryBuilder();
		// Selects tasks whose TaskCompletedTime equals today's date as "yyyy/MM/dd" (today, not
		// createDate) and whose remaining time is not "00:00:00".
		tasksQueryBuilder.where(TasksDao.Properties.TaskCompletedTime.eq(dateFormat.format(new Date())),
				TasksDao.Properties.TaskRemain.notEq("00:00:00"));

		tasks = tasksQueryBuilder.list();
	}

	/**
	 * 加载内容
	 */
	private void loadContentForDate(String createDate) {
		// 查询晨记内容
		QueryBuilder<MDContent> contentQueryBuilder = mdContentDao.queryBuilder();
		// Rows flagged "D" are left out, so a row marked deleted is neither shown nor reused by
		// saveContent.
		contentQueryBuilder.where(MDContentDao.Properties.CreateTime.eq(createDate),
				MDContentDao.Properties.SyncFlag.notEq("D"));

		List<MDContent> contents = contentQueryBuilder.list();

		// The views are filled only when exactly one row matches; with zero or several rows they
		// keep their layout text.
		if (contents != null && contents.size() == 1) {
			// 内容1
			content1View.setText(contents.get(0).getM6FContent());
			// 内容2
			content2View.setText(contents.get(0).getM6SContent());
			// 内容3
			content3View.setText(contents.get(0).getM6TContent());
		}

		// 查找生理任务中包含的信息
		for (int i = 0; i < tasks.size(); i++) {
			// A matching task overwrites the loaded diary text; if several tasks share the name,
			// the last one wins. For example, remain "07:30:00" gives "7小时30分钟", "00:45:00" gives
			// "45分钟", and seconds are ignored.
			if (tasks.get(i).getTaskName().equals("睡觉")) {
				String hour = "";
				// 睡觉任务
				String remain = tasks.get(i).getTaskRemain();
				String[] strs = remain.split(":");

				// Integer.valueOf needs at least two numeric parts separated by colons; if both
				// hours and minutes are 0 the field is set to an empty string.
				if (Integer.valueOf(strs[0].toString()) != 0) {
					hour += Integer.valueOf(strs[0].toString()) + "小时";
				}
				if (Integer.valueOf(strs[1].toString()) != 0) {
					hour += Integer.valueOf(strs[1].toString()) + "分钟";
				}

				content1View.setText(hour);
			} else if (tasks.get(i).getTaskName().equals("午休")) {
				String hour = "";
				// 午休任务
				String remain = tasks.get(i).getTaskRemain();
				String[] strs = remain.split(":");

				if (Integer.valueOf(strs[0].toString()) != 0) {
					hour += Integer.valueOf(strs[0].toString()) + "小时";
				}
				if (Integer.valueOf(strs[1].toString()) != 0) {
					hour += Integer.valueOf(strs[1].toString()) + "分钟";
				}

				content2View.setText(hour);
			}
		}
	}

	/**
	 * On every call the shared Resources are reset to Configuration defaults (for example font
	 * scale 1) before being returned, and every getColor in this class goes through this override.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 重载
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当返回键被按下
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 保存内容
			saveContent(true);
			// A repeat count of 0 means a held key saves only once; the transition is set just
			// before finish so the page closes with the zoom animation.
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are made as a pair to bound this page's session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// onDestroy.
		if (editDialog == ownEditDialog) {
			editDialog = null;
		}
		ownEditDialog = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 保存内容
	 */
	private void saveContent(Boolean putToService) {
		// 查询晨记内容
		QueryBuilder<MDContent> contentQueryBuilder = mdContentDao.queryBuilder();
		// Uses the same filter as loadContentForDate, so the row updated here is the one that was
		// shown, or a new one is inserted.
		contentQueryBuilder.where(MDContentDao.Properties.CreateTime.eq(createDate),
				MDContentDao.Properties.SyncFlag.notEq("D"));

		List<MDContent> contents = contentQueryBuilder.list();

		// When no record exists and all three fields are empty nothing is written; an existing
		// record is cleared too.
		if (contents.size() == 0 && content1View.getText().toString().isEmpty() && content2View.getText().toString().isEmpty()
				&& content3View.getText().toString().isEmpty()) {
			return;
		}

		// Only the first matching row is updated, with flag "M"; its version ends at 0 only when
		// putToService is true and the network is up, otherwise at -1.
		if (contents.size() != 0) {
			// 标记为更新
			contents.get(0).setSyncFlag("M");

			// 将版本置为0，待同步
			contents.get(0).setLatestVersion(new Long(0));
			// 内容1
			contents.get(0).setM6FContent(content1View.getText().toString());
			// 内容2
			contents.get(0).setM6SContent(content2View.getText().toString());
			// 内容3
			contents.get(0).setM6TContent(content3View.getText().toString());

			if (putToService && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				// 更新服务器
				Utils.putMDContentToService(contents.get(0));
			} else {
				contents.get(0).setLatestVersion(new Long(-1));
			}

			mdContentDao.update(contents.get(0));
		} else {
			MDContent mdContent = new MDContent();
			// 标记为插入
			mdContent.setSyncFlag("I");
			// A new row takes the current user's key and createDate, with flag "I", so
			// loadContentForDate finds it for that same date later.
			mdContent.setUsrKey(MyApplication.currentUser.getUsrKey());
			mdContent.setCreateTime(createDate);

			// 将版本置为0，待同步
			mdContent.setLatestVersion(new Long(0));

			// 内容1
			mdContent.setM6FContent(content1View.getText().toString());
			// 内容2
			mdContent.setM6SContent(content2View.getText().toString());
			// 内容3
			mdContent.setM6TContent(content3View.getText().toString());

			if (putToService && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				// 更新服务器
				Utils.putMDContentToService(mdContent);
			} else {
				mdContent.setLatestVersion(new Long(-1));
			}

			// The arrow buttons call with putToService false, so rows they insert are always
			// stored with version -1.
			mdContentDao.insert(mdContent);

			// 计算用户等级
			Utils.optUserLevelData(25);
		}
	}

	/**
	 * 初始化ActionBar
	 * 
	 * @param layoutId
	 */
	private void setupActionBar(int layoutId, Context context) {
		// Without an action bar, no custom header or arrow buttons are set up, and the page can
		// only be left with the back key.
		final ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The throwaway RelativeLayout parent lets the layout's root parameters be resolved
		// without attaching the view; setCustomView attaches it below.
		View v = inflator.inflate(layoutId, new RelativeLayout(context), false);

		actionBar.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 设置ActionBar背景颜色
		RelativeLayout morningDiaryHeaderLayout = (RelativeLayout) v.findViewById(R.id.mdg_header_layout);
		int headColor = ThemeColorUtils.getThemeAccentColor();
		// Despite its name this holds a resolved color value, not a resource id.
		int headColorResourceId = getResources().getColor(headColor);// 主题色
		if (morningDiaryHeaderLayout != null) {
			morningDiaryHeaderLayout.setBackgroundColor(headColorResourceId);
		}

		// 返回
		RelativeLayout nav_back = (RelativeLayout) v.findViewById(R.id.moringdiary_prev_view);
		if (nav_back != null) {
			nav_back.setBackgroundColor(Color.TRANSPARENT);
			View prevBtn = nav_back.getChildAt(0);
			if (prevBtn instanceof ImageView) {
				ThemeColorUtils.setIconImageTintRes((ImageView) prevBtn, android.R.color.white);
			}
		}

		// The previous arrow saves locally without a push, opens MD05Activity for the same
		// createDate and finishes this page.
		nav_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 保存当前Activity所有数据
				saveContent(false);

				Intent intent = new Intent(MD06Activity.this, MD05Activity.class);
				intent.putExtra(Constant.MD_CREATE_TIME, createDate);
				startActivity(intent);

				// 重写动画
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				MD06Activity.this.finish();
			}
		});

		// 初始化晨记标题
		TextView morningdiary5Title = (TextView) v.findViewById(R.id.md02_title_view);
		// The page heading comes from mdTitle, so this also needs a title row to exist.
		morningdiary5Title.setText(mdTitle.getMdN6Title());

		// 下一页
		RelativeLayout nav_next = (RelativeLayout) v.findViewById(R.id.morningdiary_next_view);
		if (nav_next != null) {
			nav_next.setBackgroundColor(Color.TRANSPARENT);
			View nextBtn = nav_next.getChildAt(0);
			if (nextBtn instanceof ImageView) {
				ThemeColorUtils.setIconImageTintRes((ImageView) nextBtn, android.R.color.white);
			}
		}
		nav_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 保存当前Activity所有数据
				saveContent(false);

				// The next arrow saves the same way, then moves on to MD07Activity with the same
				// date.
				Intent mdRecordIntent = new Intent(MD06Activity.this, MD07Activity.class);
				mdRecordIntent.putExtra(Constant.MD_CREATE_TIME, createDate);
				startActivity(mdRecordIntent);
				// 重写动画
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				MD06Activity.this.finish();
			}
		});
	}

	/**
	 * 根据主题设置颜色
	 */
	private void applyTheme() {
		int bg = ThemeColorUtils.getThemeLightBackground();
		int head = ThemeColorUtils.getThemeTitleBackground();
		int text = ThemeColorUtils.getThemeTextColor();

		// The first child of android.R.id.content is the root inflated from md06_layout, which
		// gets the light theme background.
		View root = findViewById(android.R.id.content);
		if (root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			if (vg.getChildCount() > 0) {
				View child = vg.getChildAt(0);
				if (child != null)
					child.setBackgroundResource(bg);
			}
		}

		// Panels that are hidden still get themed, so they look right if a later preference change
		// shows them.
		applyModuleTheme(module1Layout, title1View, content1View, edit1Button, head, text);
		applyModuleTheme(module2Layout, title2View, content2View, edit2Button, head, text);
		applyModuleTheme(module3Layout, title3View, content3View, edit3Button, head, text);
	}

	/**
	 * Gives the container's first child the header background only if it is a RelativeLayout or
	 * LinearLayout; null views are skipped.
	 */
	private void applyModuleTheme(LinearLayout container, EditText titleView, EditText contentView,
			ImageButton editButton, int head, int text) {
		if (container == null)
			return;
		if (container.getChildCount() > 0) {
			View childLayout = container.getChildAt(0);
			if (childLayout instanceof RelativeLayout || childLayout instanceof LinearLayout) {
				childLayout.setBackgroundResource(head);
			}
		}
		if (titleView != null)
			ThemeColorUtils.setThemeTextColor(titleView);
		if (editButton != null)
			ThemeColorUtils.setThemeIconTint(editButton);
		if (contentView != null) {
			contentView.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
			ThemeColorUtils.setThemeTextColor(contentView);
			contentView.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
		}
	}

	/**
	 * 重载
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here, when the options menu is created, after onCreate
		// has loaded mdTitle; the result of super.onPrepareOptionsMenu is returned.
		setupActionBar(R.layout.morning_diary_genernal_actionbar, MD06Activity.this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 重载
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false from onDown means the detector handles no gesture, so touches always go
		// on to the scroll view.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The result is passed back to the scroll view; false lets it handle the touch itself.
		return gestureDetector.onTouchEvent(event);
	}
}
