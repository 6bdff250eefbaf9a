/*
 * Shows one diary page for the create time in createdOn: a title taken from the first MDTitle row
 * and a content field backed by the MDContent row with that create time, ignoring rows whose sync
 * flag is "D". onCreate resolves the DAOs, createdOn and mdTitle before initViews and loadContent,
 * which read them. Leaving by the back key, the prev button (to MD07Activity) or the next button
 * (to StartTaskPlanActivity) first calls saveContent. saveContent updates or inserts the row, sets
 * its sync flag, and either pushes it to the service or sets latestVersion to -1. The title is
 * changed through an EditDialog kept in a static field.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDContentDao;
import com.melvovo.app.entity.MDTitle;
import com.melvovo.app.entity.MDTitleDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.List;

import app.core.EditDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Every gesture callback below either returns false or has an empty body, so onTouch only forwards
 * events to the detector.
 */
public class MD08Activity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	public GestureDetector gestureDetector = null;
	public EditText titleEdit1 = null;
	public ImageView editImg1 = null;

	public EditText contentEdit1 = null;

	public MDTitle mdTitle = null;
	public MDTitleDao titleDao = null;
	public MDContentDao contentDao = null;
	/**
	 * Create time read from the launching intent in onCreate; it is the key for loading and saving
	 * the content row and is passed on to the next screens.
	 */
	public String createdOn = null;
	/**
	 * Static so other code can reach it through getEditDialog; each onCreate overwrites it, which
	 * is why ownEditDialog keeps this instance's own dialog.
	 */
	public static EditDialog mg04EditDialog = null;
	private EditDialog ownEditDialog = null;

	public static EditDialog getEditDialog() {
		return MD08Activity.mg04EditDialog;
	}

	/**
	 * These static accessors take the activity explicitly; the anonymous listeners below read and
	 * save the instance's state through them.
	 */
	public static MDTitle getMdTitle(MD08Activity md08Activity) {
		return md08Activity.mdTitle;
	}

	public static EditText getTitleEdit(MD08Activity md08Activity) {
		return md08Activity.titleEdit1;
	}

	public static MDTitleDao getTitleDao(MD08Activity md08Activity) {
		return md08Activity.titleDao;
	}

	public static void saveContentFrom(MD08Activity md08Activity, Boolean isNetWork) {
		md08Activity.saveContent(isNetWork);
	}

	public static String getCreateTime(MD08Activity md08Activity) {
		return md08Activity.createdOn;
	}

	public SharedPreferences prefs = null;
	// 模块
	public LinearLayout moduleLayout = null;

	private void initViews() {
		titleEdit1 = (EditText) findViewById(R.id.md08_title1_view);
		// Not focusable, so the title cannot be typed into in place; it changes only through the
		// edit icon's dialog.
		titleEdit1.setFocusable(false);
		titleEdit1.setFocusableInTouchMode(false);

		contentEdit1 = (EditText) findViewById(R.id.md08_content1_view);
		editImg1 = (ImageView) findViewById(R.id.md08_edit1_view);

		// Needs mdTitle, which onCreate loads before calling initViews.
		titleEdit1.setText(mdTitle.getMdN8FTitle());

		editImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空输入框
				mg04EditDialog.getEditText().getText().clear();
				// The field is cleared first, then prefilled with the current title, so the dialog
				// always opens with the stored value.
				mg04EditDialog.setEditText(MD08Activity.getMdTitle(MD08Activity.this)
						.getMdN8FTitle());
				// 确定
				mg04EditDialog
						.setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Null or empty input shows a toast and returns without
								// dismissing, so the user can retry.
								if (mg04EditDialog.getEditContent() == null
										|| mg04EditDialog.getEditContent().isEmpty()) {
									AbToastUtil.showToast(getApplicationContext(),
											"请输入内容");
									return;
								}

								MD08Activity.getMdTitle(MD08Activity.this)
										.setMdN8FTitle(
												mg04EditDialog.getEditContent());
								// "M" marks the title as modified; latestVersion starts at 0 and
								// becomes -1 when there is no connection, so -1 means no push was
								// attempted.
								MD08Activity.getMdTitle(MD08Activity.this)
										.setSyncFlag("M");
								MD08Activity.getMdTitle(MD08Activity.this)
										.setLatestVersion(0L);

								MD08Activity.getTitleEdit(MD08Activity.this)
										.setText(
												mg04EditDialog.getEditContent());

								if (NetworkCompat
										.isNetworkConnected(MD08Activity.this
												.getApplicationContext())) {
									Utils.putMDTitleToService(MD08Activity
											.getMdTitle(MD08Activity.this));
								} else {
									MD08Activity.getMdTitle(MD08Activity.this)
											.setLatestVersion(-1L);
								}

								// The local update runs in both branches, after any push call.
								MD08Activity.getTitleDao(MD08Activity.this)
										.update(MD08Activity
												.getMdTitle(MD08Activity.this));

								mg04EditDialog.dismiss();
							}
						});

				mg04EditDialog.show();

			}
		});
	}

	/**
	 * 根据创建时间加载内容
	 */
	private void loadContent(String createdOn) {
		// 根据日记和日期读取数据
		QueryBuilder<MDContent> qb = contentDao.queryBuilder();
		// Matches rows for this create time that are not flagged "D".
		qb.where(
				MDContentDao.Properties.CreateTime.eq(createdOn),
				MDContentDao.Properties.SyncFlag
						.notEq("D"));
		List<MDContent> list = qb.list();
		// The field is filled only when exactly one row matches; zero or several matches leave it
		// empty.
		if (list != null && list.size() == 1) {
			contentEdit1.setText(list.get(0).getM8FContent());
		}

	}

	/**
	 * 保存内容
	 *
	 */
	private void saveContent(Boolean isNetWork) {
		// 根据日记和日期读取数据
		QueryBuilder<MDContent> qb = contentDao.queryBuilder();
		qb.where(
				MDContentDao.Properties.CreateTime.eq(createdOn),
				MDContentDao.Properties.SyncFlag
						.notEq("D"));
		List<MDContent> list = qb.list();

		// An empty editor returns before any write only when no row is stored for this createdOn;
		// a stored row is cleared.
		if (list.size() == 0 && contentEdit1.getText().toString().isEmpty()) {
			return;
		}

		// 更新数据
		if (list.size() != 0) {
			MDContent content = list.get(0);
			content.setM8FContent(contentEdit1.getText().toString());
			content.setSyncFlag("M");
			content.setLatestVersion(0L);

			// When isNetWork is false, as from the prev button, the row is stored with
			// latestVersion -1 even if a connection exists.
			if (isNetWork && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				Utils.putMDContentToService(content);
			} else {
				content.setLatestVersion(-1L);
			}

			contentDao.update(content);
		}
		// 插入数据
		else {
			MDContent content = new MDContent();
			// "I" marks a row created locally, as opposed to "M" for a modified one.
			content.setSyncFlag("I");
			content.setUsrKey(MyApplication.currentUser.getUsrKey());
			content.setCreateTime(createdOn);
			content.setM8FContent(contentEdit1.getText().toString());
			content.setLatestVersion(0L);
			 
			if (isNetWork && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				Utils.putMDContentToService(content);
			} else {
				content.setLatestVersion(-1L);
			}

			// Inserted after the push call, so the local row keeps whatever fields were set before
			// it.
			contentDao.insert(content);

			// 用户等级信息
			Utils.optUserLevelData(25);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check means a held back key saves and finishes only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 最终保存日记
			saveContent(true);

			// Set before finish so the zoom animation is used for the exit.
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 19 and 20 the bars are made translucent here and then tinted through
		// SystemBarTintManager after the layout is set.
		if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21){
			// 设置透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 设置透明导航条
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}

		// The window pans instead of resizing when the soft keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.md08_layout);

		if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21){
			// 沉浸式的核心方法
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);

		}

		// On API 21 and later the translucent flag is cleared and the status bar is painted
		// directly in the theme accent color.
		if (Build.VERSION.SDK_INT >= 21) {
			int colorID = ThemeColorUtils.getThemeAccentColor();
			int statusBarColor = getResources().getColor(colorID);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(statusBarColor);
		}
 
		SysApplication.getInstance().addActivity(MD08Activity.this);
		gestureDetector = new GestureDetector(this); 
		titleDao = MyApplication.getDaoSession(MD08Activity.this
				.getApplicationContext())
				.getMDTitleDao();
		contentDao = MyApplication.getDaoSession(MD08Activity.this
				.getApplicationContext())
				.getMDContentDao();
		prefs = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);

		// A new dialog replaces any earlier instance's dialog in the static field; ownEditDialog
		// remembers this one for onDestroy.
		mg04EditDialog = new EditDialog(MD08Activity.this);
		ownEditDialog = mg04EditDialog;
		// 设置标题
		mg04EditDialog.setTitleText("修改标题");
		// 取消
		mg04EditDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mg04EditDialog.dismiss();
			}
		});

		// 模块
		moduleLayout = (LinearLayout) findViewById(R.id.md08_module1_layout);

		// The module block is shown unless the preference was stored as false.
		if (prefs.getBoolean(Constant.PREF_SHOW_MODULE, true)) {
			moduleLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			moduleLayout.setVisibility(LinearLayout.GONE);
		}

		if (getIntent().hasExtra(Constant.EXTRA_CREATE_TIME)) {
			createdOn = getIntent().getStringExtra(Constant.EXTRA_CREATE_TIME);
		}


		// Uses the first title row; mdTitle stays null when the table is empty.
		if (titleDao.loadAll().size() != 0) {
			mdTitle = titleDao.loadAll().get(0);
		}

		// 初始化
		initViews();
		// 内容
		loadContent(createdOn);

		// Runs after initViews and the module visibility check, because applyThemeToViews needs
		// the view fields and skips everything when the module is hidden.
		applyTheme();
	}

	private void applyTheme() {
		int bgResId = ThemeColorUtils.getThemeLightBackground();
		int titleBgResId = ThemeColorUtils.getThemeTitleBackground();
		int textResId = ThemeColorUtils.getThemeTextColor();

		// The first child of the content root is the root of md08_layout, which gets the light
		// background.
		View root = findViewById(android.R.id.content);
		if (root instanceof ViewGroup) {
			ViewGroup container = (ViewGroup) root;
			if (container.getChildCount() > 0) {
				View content = container.getChildAt(0);
				if (content != null) {
					content.setBackgroundResource(bgResId);
				}
			}
		}

		applyThemeToViews(moduleLayout, titleEdit1, contentEdit1, editImg1, titleBgResId, textResId);
	}

	private void applyThemeToViews(LinearLayout layout,
			EditText titleEdit, EditText contentEdit, ImageView editImg,
			int headerResId, int textResId) {
		// When the module layout is hidden, neither of the two EditTexts nor the edit icon is
		// tinted.
		if (layout == null || layout.getVisibility() != LinearLayout.VISIBLE) {
			return;
		}

		// Only a RelativeLayout in the first child position is treated as the header.
		if (layout.getChildCount() > 0) {
			View child = layout.getChildAt(0);
			if (child instanceof RelativeLayout) {
				child.setBackgroundResource(headerResId);
			}
		}

		if (titleEdit != null) {
			ThemeColorUtils.setThemeTextColor(titleEdit);
		}

		if (editImg != null) {
			ThemeColorUtils.setThemeIconTint(editImg);
		}

		if (contentEdit != null) {
			ThemeColorUtils.setThemeTextColor(contentEdit);
			contentEdit.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Resetting a Configuration to defaults and applying it on every lookup makes values such
		// as font scale ignore the system settings.
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());
		return res;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "ServiceCast", "NewApi", "DefaultLocale" })
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The custom action bar is built here, each time the options menu is created.
		setupActionBar(R.layout.morning_diary_genernal_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * setup Action bar
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setupActionBar(int layoutActionBar, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mCustomView = inflater.inflate(layoutActionBar,
					new RelativeLayout(context), false);
			// The custom view fills the whole action bar in both directions.
			actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			RelativeLayout mIncludeLayout = (RelativeLayout) mCustomView
					.findViewById(R.id.mdg_header_layout);
			int resId = ThemeColorUtils.getThemeAccentColor();
			int headerColor = getResources().getColor(resId);
			if (mIncludeLayout != null) {
				mIncludeLayout.setBackgroundColor(headerColor);
			}

			// PREV Button
			RelativeLayout prevLayout = (RelativeLayout) mCustomView
					.findViewById(R.id.moringdiary_prev_view);
			if (prevLayout != null) {
				// Transparent so that the accent color of the header shows behind the button.
				prevLayout.setBackgroundColor(0x00000000);
				// 设置图片颜色为白色
				View prevChild = prevLayout.getChildAt(0);
				if (prevChild instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) prevChild, android.R.color.white);
				}
			}

			prevLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 最终保存日记
					saveContentFrom(MD08Activity.this, false);

					// The save above passes isNetWork false, so it stays local; the create time is
					// forwarded so MD07Activity opens the same entry.
					Intent intent = new Intent(MD08Activity.this,
							MD07Activity.class);
					intent.putExtra(
							Constant.EXTRA_CREATE_TIME,
							getCreateTime(MD08Activity.this));
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_out,
							R.anim.push_right_in);
					finish();
				}
			});

			TextView titleView = (TextView) mCustomView
					.findViewById(R.id.md02_title_view);
			// The action bar shows getMdN8Title, while the title field in the page shows
			// getMdN8FTitle.
			titleView.setText(mdTitle.getMdN8Title());

			// NEXT Button
			RelativeLayout nextLayout = (RelativeLayout) mCustomView
					.findViewById(R.id.morningdiary_next_view);
			if (nextLayout != null) {
				nextLayout.setBackgroundColor(0x00000000);
				// 设置图片颜色为白色
				View nextChild = nextLayout.getChildAt(0);
				if (nextChild instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) nextChild, android.R.color.white);
				}
			}

			nextLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 最终保存日记
					saveContentFrom(MD08Activity.this, true);

					// Unlike prev, the save above passes isNetWork true, so it pushes when a
					// connection exists.
					Intent intent = new Intent(MD08Activity.this,
							StartTaskPlanActivity.class);
					intent.putExtra(
							Constant.EXTRA_CREATE_TIME,
							getCreateTime(MD08Activity.this));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can track the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The static field is cleared only while it still holds this instance's dialog, so a
		// dialog created by a newer instance is kept.
		if (ownEditDialog != null) {
			ownEditDialog.dismiss();
			if (mg04EditDialog == ownEditDialog) {
				mg04EditDialog = null;
			}
			ownEditDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whatever the detector reports.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
