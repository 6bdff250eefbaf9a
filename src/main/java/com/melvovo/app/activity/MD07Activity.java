/*
 * An Android screen for editing one diary entry's seventh section. The section has a title, kept
 * in the first MDTitle row and shared by every entry, and a content text tied to the entry's
 * creation time. onCreate sets up the DAOs and the title dialog, loads the title and the matching
 * MDContent, then applies theme colours; the action bar is built later, in onCreateOptionsMenu, so
 * it relies on mdTitle already being set. Leaving with the previous or next arrow saves without
 * syncing and opens MD06 or MD08 with the same creation time, while the back key saves and tries
 * to sync. Edited rows are flagged "M" and new ones "I", with a latest version of 0 when pushed to
 * the service or -1 when left unsent.
 */
package com.melvovo.app.activity;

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

public class MD07Activity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	public GestureDetector gestureDetector = null;
	public EditText titleEdit = null;
	public ImageView editIcon = null;
	public EditText contentEdit = null;
	/**
	 * Shared by every instance. onCreate overwrites it each time an instance is created, and
	 * onDestroy clears it only while it still holds this instance's dialog.
	 */
	public static EditDialog titleDialog;
	/**
	 * The dialog this instance created, kept so onDestroy can dismiss its own dialog even after
	 * the static field has been replaced.
	 */
	private EditDialog ownTitleDialog;
	public MDTitle mdTitle = null;
	public MDTitleDao titleDao = null;
	public MDContentDao contentDao = null;
	/**
	 * Links the content rows to the diary entry; it stays null when the intent carries no
	 * creation-time extra.
	 */
	public String createTime = null;
	public SharedPreferences prefs = null;
	public LinearLayout moduleLayout = null;
	/**
	 * The click listeners reach the dialog through this accessor, so they use whichever instance
	 * last assigned the static field.
	 */
	public static EditDialog getTitleDialog() {
		return titleDialog;
	}
	public static MDTitle getMdTitle(MD07Activity activity) {
		return activity.mdTitle;
	}
	public static EditText getTitleEdit(MD07Activity activity) {
		return activity.titleEdit;
	}
	public static MDTitleDao getTitleDao(MD07Activity activity) {
		return activity.titleDao;
	}
	public static void saveContentFor(MD07Activity activity, Boolean isSyncService) {
		activity.saveContent(isSyncService);
	}
	
	public static String getCreateTime(MD07Activity activity) {
		return activity.createTime;
	}

	/**
	 * Gives the layout's top view the light background, then themes the module views.
	 */
	private void applyTheme() {
		int lightBgRes = ThemeColorUtils.getThemeLightBackground();
		int titleBgRes = ThemeColorUtils.getThemeTitleBackground();
		int textColorRes = ThemeColorUtils.getThemeTextColor();
		View root = findViewById(android.R.id.content);
		if (root instanceof ViewGroup) {
			ViewGroup rootGroup = (ViewGroup) root;
			if (rootGroup.getChildCount() > 0) {
				View first = rootGroup.getChildAt(0);
				if (first != null) first.setBackgroundResource(lightBgRes);
			}
		}
		applyThemeToViews(moduleLayout, titleEdit, contentEdit, editIcon, titleBgRes, textColorRes);
	}

	private void applyThemeToViews(LinearLayout moduleLayout, EditText titleEdit, EditText contentEdit, ImageView editIcon, int titleBgRes, int textColorRes) {
		// A hidden module (set by the show-module preference) is left unthemed.
		if (moduleLayout != null && moduleLayout.getVisibility() == View.VISIBLE) {
			if (moduleLayout.getChildCount() > 0) {
				View child = moduleLayout.getChildAt(0);
				// Only a RelativeLayout in the first position is treated as the module's title bar
				// and given the title background.
				if (child instanceof RelativeLayout) {
					child.setBackgroundResource(titleBgRes);
				}
			}
			if (titleEdit != null) ThemeColorUtils.setThemeTextColor(titleEdit);
			if (editIcon != null) ThemeColorUtils.setThemeIconTint(editIcon);
			if (contentEdit != null) {
				ThemeColorUtils.setThemeTextColor(contentEdit);
				// Set hint color to gray for content area
				contentEdit.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
			}
		}
	}

	private void initViews() {
		titleEdit = (EditText) findViewById(R.id.md07_title1_view);
		// The title cannot be typed into directly; it changes only through the dialog opened by
		// editIcon.
		titleEdit.setFocusable(false);
		titleEdit.setFocusableInTouchMode(false);
		contentEdit = (EditText) findViewById(R.id.md07_content1_view);
		editIcon = (ImageView) findViewById(R.id.md07_edit1_view);

		// Needs mdTitle to be non-null; onCreate assigns it only when the title table has at least
		// one row.
		titleEdit.setText(mdTitle.getMdN7FTitle());
		editIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any earlier input, then prefills the dialog with the current title.
				getTitleDialog().getInputView().getText().clear();
				getTitleDialog().setInputText(getMdTitle(MD07Activity.this).getMdN7FTitle());
				getTitleDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Null or empty input shows a toast and keeps the dialog open.
						if (getTitleDialog().getInputText() != null && !getTitleDialog().getInputText().isEmpty()) {
							getMdTitle(MD07Activity.this).setMdN7FTitle(getTitleDialog().getInputText());
							getMdTitle(MD07Activity.this).setSyncFlag("M");
							// The flag and version are set before the push so the object sent to
							// the service already carries them; offline, the version becomes -1
							// instead. The local row is updated in both cases.
							getMdTitle(MD07Activity.this).setLatestVersion(0L);
							getTitleEdit(MD07Activity.this).setText(getTitleDialog().getInputText());
							boolean networkOk = NetworkCompat.isNetworkConnected(getApplicationContext());
							if (networkOk == true) {
								Utils.putMDTitleToService(getMdTitle(MD07Activity.this));
							} else {
								getMdTitle(MD07Activity.this).setLatestVersion(-1L);
							}
							getTitleDao(MD07Activity.this).update(getMdTitle(MD07Activity.this));
							getTitleDialog().dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}
				});
				getTitleDialog().show();
			}
		});
	}

	/**
	 * Every gesture callback declines the event, so the detector consumes nothing.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// gestureDetector is created in onCreate, so this must not run before it.
		return gestureDetector.onTouchEvent(event);
	}

	private void loadContent(String createTime) {
		QueryBuilder<MDContent> query = contentDao.queryBuilder();
		// Matches this entry's content, leaving out rows whose sync flag is "D".
		query.where(MDContentDao.Properties.CreateTime.eq(createTime), MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> mdContentList = query.list();
		if (mdContentList != null) {
			// The field is filled only when exactly one row matches; zero or several rows leave it
			// as laid out.
			if (mdContentList.size() == 1) {
				MDContent mdContent = mdContentList.get(0);
				contentEdit.setText(mdContent.getM7FContent());
			}
		}
	}

	private void saveContent(Boolean isSyncService) {
		QueryBuilder<MDContent> query = contentDao.queryBuilder();
		query.where(MDContentDao.Properties.CreateTime.eq(createTime), MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> mdContentList = query.list();
		// When there is no row and the text is empty, nothing is stored.
		if (mdContentList.size() == 0 && contentEdit.getText().toString().isEmpty()) {
		} else {
			// With an existing row, the first match is overwritten, even with empty text.
			if (mdContentList.size() != 0) {
				MDContent mdContent = mdContentList.get(0);
				mdContent.setM7FContent(contentEdit.getText().toString());
				mdContent.setSyncFlag("M");
				mdContent.setLatestVersion(0L);
				// Without isSyncService, the version is set to -1 and the network is not checked.
				if (isSyncService) {
					boolean networkOk = NetworkCompat.isNetworkConnected(getApplicationContext());
					if (networkOk == true) {
						Utils.putMDContentToService(mdContent);
					} else {
						mdContent.setLatestVersion(-1L);
					}
				} else {
					mdContent.setLatestVersion(-1L);
				}
				contentDao.update(mdContent);
			} else {
				// A new row is flagged "I" and tied to the current user's key and this creation
				// time.
				MDContent mdContent = new MDContent();
				mdContent.setSyncFlag("I");
				mdContent.setUsrKey(MyApplication.currentUser.getUsrKey());
				mdContent.setCreateTime(createTime);
				mdContent.setM7FContent(contentEdit.getText().toString());
				mdContent.setLatestVersion(0L);
				if (isSyncService) {
					boolean networkOk = NetworkCompat.isNetworkConnected(getApplicationContext());
					if (networkOk == true) {
						Utils.putMDContentToService(mdContent);
					} else {
						mdContent.setLatestVersion(-1L);
					}
				} else {
					mdContent.setLatestVersion(-1L);
				}
				contentDao.insert(mdContent);
				// Called only when a content row is first inserted, not on later edits.
				Utils.optUserLevelData(25);
			}
		}
	}

	private void setupActionBar(int actionBarResId, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against a throwaway parent, without attaching, lets the root's layout
			// params resolve before setCustomView places it.
			View actionbar = inflater.inflate(actionBarResId, new RelativeLayout(context), false);
			actionBar.setCustomView(actionbar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			// Set dynamic theme color for header background
			RelativeLayout headerLayout = (RelativeLayout) actionbar.findViewById(R.id.mdg_header_layout);
			int headerBgColorRes = ThemeColorUtils.getThemeAccentColor();
			int headerBgColor = getResources().getColor(headerBgColorRes);
			if (headerLayout != null) {
				headerLayout.setBackgroundColor(headerBgColor);
			}
			RelativeLayout prev = (RelativeLayout) actionbar.findViewById(R.id.moringdiary_prev_view);
			if (prev != null) {
				prev.setBackgroundColor(Color.TRANSPARENT);
				View child = prev.getChildAt(0);
				if (child instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) child, android.R.color.white);
				}
			}
			// Saves without syncing, then opens MD06 for the same entry and closes this screen.
			prev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveContentFor(MD07Activity.this, false);
					Intent intent = new Intent(MD07Activity.this, MD06Activity.class);
					intent.putExtra(Constant.EXTRA_CREATE_TIME, getCreateTime(MD07Activity.this));
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					finish();
				}
			});
			((TextView) actionbar.findViewById(R.id.md02_title_view)).setText(mdTitle.getMdN7Title());
			RelativeLayout navigator = (RelativeLayout) actionbar.findViewById(R.id.morningdiary_next_view);
			if (navigator != null) {
				navigator.setBackgroundColor(Color.TRANSPARENT);
				View child = navigator.getChildAt(0);
				if (child instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) child, android.R.color.white);
				}
			}
			// Same as the previous arrow, but opens MD08 with the leftward transition.
			navigator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveContentFor(MD07Activity.this, false);
					Intent intent = new Intent(MD07Activity.this, MD08Activity.class);
					intent.putExtra(Constant.EXTRA_CREATE_TIME, getCreateTime(MD07Activity.this));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			});
		}
	}

	/**
	 * Resets the configuration to defaults on every call, for example forcing the font scale back
	 * to 1.0, so the system font size does not change this screen. The theme code's getColor calls
	 * pass through here too.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat only, the status bar is made translucent and then tinted below. Lollipop and
		// later clear that flag and set the colour directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.md07_layout);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// create our manager instance after the content view is set
			SystemBarTintManager tintManager = new SystemBarTintManager(MD07Activity.this);
			// 多种模式可选 设置顶部状态栏着色
			tintManager.setStatusBarTintEnabled(true);
			// 底部导航栏着色
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Set status bar color to match theme accent color
			int statusBarColorRes = ThemeColorUtils.getThemeAccentColor();
			int statusBarColor = getResources().getColor(statusBarColorRes);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(statusBarColor);
		}
		// Registers with SysApplication's activity list.
		SysApplication.getInstance().addActivity(this);
		gestureDetector = new GestureDetector(this);
		titleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();
		contentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
		prefs = getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
		// Each creation builds a fresh dialog bound to this activity and replaces the static one.
		titleDialog = new EditDialog(this);
		ownTitleDialog = titleDialog;
		titleDialog.setTitleText("修改标题");
		titleDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTitleDialog().dismiss();
			}
		});
		moduleLayout = (LinearLayout) findViewById(R.id.md07_module1_layout);
		// The module is shown when the preference has never been set.
		if (prefs.getBoolean(Constant.KEY_SHOW_MD_MODULE, true)) {
			moduleLayout.setVisibility(View.VISIBLE);
		} else {
			moduleLayout.setVisibility(View.GONE);
		}

		if (getIntent().hasExtra(Constant.EXTRA_CREATE_TIME)) {
			createTime = getIntent().getStringExtra(Constant.EXTRA_CREATE_TIME);
		}
		// Uses the first stored title row; with none, mdTitle stays null.
		if (titleDao.loadAll().size() != 0) {
			mdTitle = titleDao.loadAll().get(0);
		}
		// Order matters: initViews needs mdTitle, loadContent needs contentEdit, and applyTheme
		// themes the views found by initViews.
		initViews();
		loadContent(createTime);
		applyTheme();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here rather than in onCreate; the result returned comes
		// from onPrepareOptionsMenu.
		setupActionBar(R.layout.morning_diary_genernal_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here: it saves with a sync attempt
		// and finishes. Repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveContent(true);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session follows this screen's
		// visibility.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		// Dismisses this instance's dialog, and clears the static reference only if no newer
		// instance has replaced it.
		if (ownTitleDialog != null) {
			ownTitleDialog.dismiss();
			if (titleDialog == ownTitleDialog) {
				titleDialog = null;
			}
		}
		super.onDestroy();
	}
}
