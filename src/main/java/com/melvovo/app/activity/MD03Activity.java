/*
 * Drives one page of a three-section diary screen. Each section has a title and a body text field.
 * The three titles come from the first stored MDTitle row and can be renamed through one shared
 * edit dialog. The bodies are read from, and written to, the MDContent row whose createTime
 * matches the value passed in the starting Intent. onCreate loads the title row before initViews
 * and loadContent fill the fields, and applyTheme recolours them afterwards. Leaving by the back
 * key or the prev/next header buttons saves the bodies first; prev and next also pass createTime
 * to the neighbouring page.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.melvovo.app.view.ScrollViewEdit;

import java.util.List;

import app.core.EditDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Touches on the scroll view are passed to a GestureDetector that uses this activity as its
 * listener. Every listener callback either returns false or does nothing.
 */
public class MD03Activity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	public GestureDetector gestureDetector = null;
	public EditText title1Edit = null;
	public EditText content1Edit = null;
	public EditText title2Edit = null;
	public EditText content2Edit = null;
	public EditText title3Edit = null;
	public EditText content3Edit = null;
	public ImageView edit1Icon = null;
	public ImageView edit2Icon = null;
	public ImageView edit3Icon = null;
	/**
	 * Key that links this page to its MDContent row, taken from the MD_CREATE_TIME extra. It stays
	 * null when the extra is absent.
	 */
	public String createTime = null;
	/**
	 * The first row of the MDTitle table, which holds the three section titles and the page header
	 * title. It stays null when the table is empty.
	 */
	public MDTitle title = null;
	public MDTitleDao titleDao = null;
	public MDContentDao contentDao = null;
	public LinearLayout module1Layout = null;
	public LinearLayout module2Layout = null;
	public LinearLayout module3Layout = null;
	public SharedPreferences preferences = null;
	
	/**
	 * Static, so any instance and the static getter reach the same dialog. Each onCreate replaces
	 * it with a dialog bound to the newest activity.
	 */
	public static EditDialog titleDialog;

	/**
	 * Remembers the dialog this instance created, so onDestroy can tell whether the static field
	 * still points at it.
	 */
	private EditDialog ownTitleDialog;
	
	/**
	 * Gives the layout root its themed background and then recolours the title rows and body
	 * fields. Its null checks skip views that were not found, but it must run after initViews for
	 * the fields to be themed.
	 */
	private void applyTheme() {
		int bgResId = ThemeColorUtils.getThemeLightBackground();
		// Child 0 of the android.R.id.content frame is the root inflated from md03_layout.
		View contentRoot = findViewById(android.R.id.content);
		if (contentRoot instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) contentRoot;
			if (vg.getChildCount() > 0) {
				View child = vg.getChildAt(0);
				if (child != null) {
					child.setBackgroundResource(bgResId);
				}
			}
		}
		applyTitleTheme();
		applyContentTheme();
}

	/**
	 * Body fields get the theme text colour, and their hints always use the platform dark grey
	 * whatever the theme.
	 */
	private void applyContentTheme() {
		int textColorResId = ThemeColorUtils.getThemeTextColor();
		int textColor = this.getResources().getColor(textColorResId);
		if (this.content1Edit != null) {
			this.content1Edit.setTextColor(textColor);
			this.content1Edit.setHintTextColor(this.getResources().getColor(android.R.color.darker_gray));
		}
		if (this.content2Edit != null) {
			this.content2Edit.setTextColor(textColor);
			this.content2Edit.setHintTextColor(this.getResources().getColor(android.R.color.darker_gray));
		}
		if (this.content3Edit != null) {
			this.content3Edit.setTextColor(textColor);
			this.content3Edit.setHintTextColor(this.getResources().getColor(android.R.color.darker_gray));
		}
	}

	/**
	 * Each title row is recoloured only when the first child of its module layout is a
	 * RelativeLayout. Any other row shape is left unthemed, icon included.
	 */
	private void applyTitleTheme() {
		int bgResId = ThemeColorUtils.getThemeTitleBackground();
		int bgColor = this.getResources().getColor(bgResId);
		int textColorResId = ThemeColorUtils.getThemeTextColor();
		int textColor = this.getResources().getColor(textColorResId);

		// module1 title row
		if (this.module1Layout != null) {
			View rowView = this.module1Layout.getChildAt(0);
			if (rowView instanceof RelativeLayout) {
				rowView.setBackground(new ColorDrawable(bgColor));
				if (this.title1Edit != null) {
					this.title1Edit.setTextColor(textColor);
				}
				if (this.edit1Icon != null) {
					ThemeColorUtils.setThemeIconTint(this.edit1Icon);
				}
			}
		}

		// module2 title row
		if (this.module2Layout != null) {
			View rowView = this.module2Layout.getChildAt(0);
			if (rowView instanceof RelativeLayout) {
				rowView.setBackground(new ColorDrawable(bgColor));
				if (this.title2Edit != null) {
					this.title2Edit.setTextColor(textColor);
				}
				if (this.edit2Icon != null) {
					ThemeColorUtils.setThemeIconTint(this.edit2Icon);
				}
			}
		}

		// module3 title row
		if (this.module3Layout != null) {
			View rowView = this.module3Layout.getChildAt(0);
			if (rowView instanceof RelativeLayout) {
				rowView.setBackground(new ColorDrawable(bgColor));
				if (this.title3Edit != null) {
					this.title3Edit.setTextColor(textColor);
				}
				if (this.edit3Icon != null) {
					ThemeColorUtils.setThemeIconTint(this.edit3Icon);
				}
			}
		}
	}
	
	
	/**
	 * Needs title to be non-null, because it reads the three titles straight away.
	 */
	private void initViews() {
		title1Edit = (EditText)findViewById(R.id.md03_title1_view);
		// Title fields cannot take focus, so they cannot be typed into; titles change only through
		// the pencil icons and the dialog.
		title1Edit.setFocusable(false);
		title1Edit.setFocusableInTouchMode(false);
		title2Edit = (EditText)findViewById(R.id.md03_title2_view);
		title2Edit.setFocusable(false);
		title2Edit.setFocusableInTouchMode(false);
		title3Edit = (EditText)findViewById(R.id.md03_title3_view);
		title3Edit.setFocusable(false);
		title3Edit.setFocusableInTouchMode(false);
		content1Edit = (EditText)findViewById(R.id.md03_content1_view);
		content2Edit = (EditText)findViewById(R.id.md03_content2_view);
		content3Edit = (EditText)findViewById(R.id.md03_content3_view);
		edit1Icon = (ImageView)findViewById(R.id.md03_edit1_view);
		edit2Icon = (ImageView)findViewById(R.id.md03_edit2_view);
		edit3Icon = (ImageView)findViewById(R.id.md03_edit3_view);
		
		title1Edit.setText(title.getMdN3FTitle());
		title2Edit.setText(title.getMdN3STitle());
		title3Edit.setText(title.getMdN3TTitle());
		edit1Icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shared by all three icons. It is cleared and prefilled with this
				// section's current title, and its OK listener is replaced, so the icon opened
				// last decides which title gets written.
				titleDialog.getEditText().getText().clear();
				titleDialog.setDefaultText(title.getMdN3FTitle());
				titleDialog.setOkListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Null or empty input keeps the dialog open and shows a toast instead of
						// saving.
						if (titleDialog.getInputText() != null && !titleDialog.getInputText().isEmpty()) {
							title.setMdN3FTitle(titleDialog.getInputText());
							title.setSyncFlag("M");
							// latestVersion ends as 0 when online, right after the upload call,
							// and as -1 when offline. The row is saved locally in both cases.
							title.setLatestVersion(0l);
							title1Edit.setText(titleDialog.getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(title);
							} else {
								title.setLatestVersion(-1l);
							}
							// The local update runs after the upload attempt, so the stored row
							// carries the latestVersion chosen by the network check.
							titleDao.update(title);
							titleDialog.dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}});
				titleDialog.show();
			}});
		// Same flow as the first icon, but it reads and writes the second title field.
		edit2Icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleDialog.getEditText().getText().clear();
				titleDialog.setDefaultText(title.getMdN3STitle());
				titleDialog.setOkListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (titleDialog.getInputText() != null && !titleDialog.getInputText().isEmpty()) {
							title.setMdN3STitle(titleDialog.getInputText());
							title.setSyncFlag("M");
							title.setLatestVersion(0l);
							title2Edit.setText(titleDialog.getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(title);
							} else {
								title.setLatestVersion(-1l);
							}
							titleDao.update(title);
							titleDialog.dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}});
				titleDialog.show();
			}});
		// Same flow again, for the third title field.
		edit3Icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleDialog.getEditText().getText().clear();
				titleDialog.setDefaultText(title.getMdN3TTitle());
				titleDialog.setOkListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (titleDialog.getInputText() != null && !titleDialog.getInputText().isEmpty()) {
							title.setMdN3TTitle(titleDialog.getInputText());
							title.setSyncFlag("M");
							title.setLatestVersion(0l);
							title3Edit.setText(titleDialog.getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(title);
							} else {
								title.setLatestVersion(-1l);
							}
							titleDao.update(title);
							titleDialog.dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						}
					}});
				titleDialog.show();
			}});
	}

	/**
	 * Shows body text only when exactly one row matches createTime and has a sync flag other than
	 * "D". With zero or several matches the fields keep the text from the layout.
	 */
	private void loadContent(String createTime) {
		QueryBuilder<MDContent> qb = contentDao.queryBuilder();
		qb.where(MDContentDao.Properties.CreateTime.eq(createTime),
				MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> results = qb.list();
		if (results != null) {
			if (results.size() == 1) {
				content1Edit.setText(results.get(0).getM3FContent());
				content2Edit.setText(results.get(0).getM3SContent());
				content3Edit.setText(results.get(0).getM3TContent());
			}
		}
	}
	
	/**
	 * isRemote selects between trying an upload and always marking the row -1. The header buttons
	 * pass FALSE, and the back key passes true.
	 */
	private void saveContent(Boolean isRemote) {
		QueryBuilder<MDContent> qb = contentDao.queryBuilder();
		qb.where(MDContentDao.Properties.CreateTime.eq(createTime),
				MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> result = qb.list();
		// When no row exists and all three fields are empty nothing is written; an existing row is
		// cleared too.
		if (result.size() == 0 && content1Edit.getText().toString().isEmpty() && 
			content2Edit.getText().toString().isEmpty() && 
			content3Edit.getText().toString().isEmpty()) {
			return;
		}
		// When several rows match, only the first returned is updated.
		if (result.size() != 0) {
			MDContent content = result.get(0);
			content.setM3FContent(content1Edit.getText().toString());
			content.setM3SContent(content2Edit.getText().toString());
			content.setM3TContent(content3Edit.getText().toString());
			// The text of all three fields is copied even for hidden modules. Example: with module
			// 2 hidden, its old loaded text is written back unchanged.
			content.setSyncFlag("M");
			content.setLatestVersion(0l);
			// Online with isRemote true gives latestVersion 0 after the upload call. Offline, or
			// isRemote false, gives -1.
			if (isRemote) {
				if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putMDContentToService(content);
				} else {
					content.setLatestVersion(-1l);
				}
			} else {
				content.setLatestVersion(-1l);
			}
			contentDao.update(content);
		} else {
			// A new row is built only when at least one field has text, because the early return
			// covers the all-empty case.
			MDContent content = new MDContent();
			content.setSyncFlag("I");
			content.setLatestVersion(0l);
			// Reads MyApplication.currentUser without a null check, so a current user must be set
			// before saving here.
			content.setUsrKey(MyApplication.currentUser.getUsrKey());
			content.setCreateTime(createTime);
			content.setM3FContent(content1Edit.getText().toString());
			content.setM3SContent(content2Edit.getText().toString());
			content.setM3TContent(content3Edit.getText().toString());
			if (isRemote) {
				if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putMDContentToService(content);
				} else {
					content.setLatestVersion(-1l);
				}
			} else {
				content.setLatestVersion(-1l);
			}
			contentDao.insert(content);
			// Called only on the insert path, so updating an existing row does not trigger it.
			Utils.optUserLevelData(25);
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration(); // 定义个新的configuration
		config.setToDefaults(); // 重置为默认
		// updateConfiguration changes the shared Resources object in place, so the reset also
		// affects other users of it.
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Replaces the action bar with a custom view that has a back-arrow area, a title and a forward
	 * area. It does nothing when the activity has no action bar.
	 */
	private void setupActionBar(int layoutResId, Context context) {
		android.app.ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			// Inflate the custom action bar view with prev/next buttons.
			View customActionBarView = inflater.inflate(layoutResId, new RelativeLayout(context), false);
			actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The header uses the theme accent colour, the same colour onCreate gives the status
			// bar on API 21 and above.
			RelativeLayout headerLayout = (RelativeLayout) customActionBarView.findViewById(R.id.mdg_header_layout);
			int accentColorResId = ThemeColorUtils.getThemeAccentColor();
			int accentColor = this.getResources().getColor(accentColorResId);
			if (headerLayout != null) {
				headerLayout.setBackgroundColor(accentColor);
			}
			RelativeLayout titleLeft = (RelativeLayout) customActionBarView.findViewById(R.id.moringdiary_prev_view);
			if (titleLeft != null) {
				titleLeft.setBackgroundColor(Color.TRANSPARENT);
				View leftIcon = titleLeft.getChildAt(0);
				if (leftIcon instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) leftIcon, android.R.color.white);
				}
			}

			titleLeft
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 保存后结束当前活动，进入上一页
							saveContent(Boolean.FALSE);
							// Goes back to MD02 for the same createTime and closes this page. The
							// push_right pair gives the reverse slide of the one used going
							// forward.
							Intent md02Intent = new Intent(MD03Activity.this,
									MD02Activity.class);
							md02Intent.putExtra(Constant.MD_CREATE_TIME, createTime);
							startActivity(md02Intent);
							overridePendingTransition(R.anim.push_right_out,
									R.anim.push_right_in);
							finish();
						}
					});
			TextView title = (TextView) customActionBarView.findViewById(R.id.md02_title_view);
			// The header shows the page title from the shared MDTitle row; the local TextView
			// named title hides the field of the same name.
			title.setText(MD03Activity.this.title.getMdN3Title());

			RelativeLayout titleRight = (RelativeLayout) customActionBarView.findViewById(R.id.morningdiary_next_view);
			if (titleRight != null) {
				titleRight.setBackgroundColor(Color.TRANSPARENT);
				View rightIcon = titleRight.getChildAt(0);
				if (rightIcon instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) rightIcon, android.R.color.white);
				}
			}
			// Mirrors the back-arrow handler but moves on to MD04, with the push_left animation
			// pair.
			titleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 保存后结束当前活动，进入下一页
					saveContent(Boolean.FALSE);
					Intent intent = new Intent(MD03Activity.this,
							MD04Activity.class);
					intent.putExtra(Constant.MD_CREATE_TIME, createTime);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
			});
		}
	}
	
	/**
	 * Static accessors expose instance state and saveContent to code outside this class. Each one
	 * reads the given instance directly.
	 */
	public static EditDialog getTitleDialog() {
		return titleDialog;
	}

	public static MDTitle getTitle(MD03Activity md03Activity) {
		return md03Activity.title;
	}

	public static EditText getTitle1Edit(MD03Activity md03Activity) {
		return md03Activity.title1Edit;
	}

	public static MDTitleDao getTitleDao(MD03Activity md03Activity) {
		return md03Activity.titleDao;
	}

	public static EditText getTitle2Edit(MD03Activity md03Activity) {
		return md03Activity.title2Edit;
	}

	public static EditText getTitle3Edit(MD03Activity md03Activity) {
		return md03Activity.title3Edit;
	}

	/**
	 * Delegates to the private saveContent, with the same isRemote rules.
	 */
	public static void saveContentFor(MD03Activity md03Activity,
			Boolean isRemote) {
		md03Activity.saveContent(isRemote);
	}

	public static String getCreateTime(MD03Activity md03Activity) {
		return md03Activity.createTime;
	}
	
	/**
	 * The order matters: DAOs and prefs come first, then the title row and createTime, then
	 * initViews, which needs title, then loadContent, which needs createTime, and applyTheme last,
	 * which themes the views initViews found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 透明状态栏和导航栏
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The layout must be set before any findViewById below.
		setContentView(R.layout.md03_layout);

		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}

		// 5.0 以上系统
		if (Build.VERSION.SDK_INT >= 21) {
			int accentColorResId = ThemeColorUtils.getThemeAccentColor();
			int accentColor = this.getResources().getColor(accentColorResId);
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(accentColor);
		}

		SysApplication.getInstance().addActivity(this);

		// Uses this activity as the listener, so the no-op gesture callbacks below receive the
		// events.
		gestureDetector = new GestureDetector(this);
		titleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();
		contentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
		// 获取配置文件声明器
		preferences = getSharedPreferences(Constant.MD_SETTINGS,
				Activity.MODE_PRIVATE);

		// This activity becomes the touch listener, and onTouch passes the events to
		// gestureDetector.
		ScrollViewEdit mdScrollView = (ScrollViewEdit) findViewById(R.id.moring_interpersonal_layout);
		mdScrollView.setOnTouchListener(this);
		mdScrollView.setLongClickable(true);

		module1Layout = (LinearLayout) findViewById(R.id.md03_module1_layout);
		module2Layout = (LinearLayout) findViewById(R.id.md03_module2_layout);
		module3Layout = (LinearLayout) findViewById(R.id.md03_module3_layout);

		// Builds a new dialog for this instance and stores it in the static field. The cancel
		// button only dismisses it, and nothing is saved.
		titleDialog = new EditDialog(MD03Activity.this);
		ownTitleDialog = titleDialog;
		titleDialog.setTitle("修改标题");
		titleDialog.setCancelListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				titleDialog.dismiss();
			}});
		
		// A module shows unless its preference is stored as false. A missing key counts as
		// visible.
		if (preferences
				.getBoolean(Constant.MD03_MODULE1_VISIBLE, true)) {
			module1Layout.setVisibility(View.VISIBLE);
		} else {
			module1Layout.setVisibility(View.GONE);
		}

		if (preferences
				.getBoolean(Constant.MD03_MODULE2_VISIBLE, true)) {
			module2Layout.setVisibility(View.VISIBLE);
		} else {
			module2Layout.setVisibility(View.GONE);
		}

		if (preferences
				.getBoolean(Constant.MD03_MODULE3_VISIBLE, true)) {
			module3Layout.setVisibility(View.VISIBLE);
		} else {
			module3Layout.setVisibility(View.GONE);
		}
		
		if (this.getIntent().hasExtra(Constant.MD_CREATE_TIME)) {
			this.createTime = this.getIntent().getStringExtra(
					Constant.MD_CREATE_TIME);
		}
		// Takes the first row of the title table. An empty table leaves title null.
		if (titleDao.loadAll().size() != 0) {
			title = titleDao.loadAll().get(0);
		}
		
		initViews();
		loadContent(createTime);
		applyTheme();
	}

	/**
	 * Builds the custom action bar when the options menu is created, not in onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 标题栏
		setupActionBar(R.layout.morning_diary_genernal_actionbar, MD03Activity.this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press is handled. Held-key repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Unlike the header buttons, the back key tries a remote upload when the device is
			// online.
			saveContent(true);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static dialog only when it still belongs to this instance. A newer instance's
		// dialog is not dropped when an older one is destroyed.
		if (titleDialog == ownTitleDialog) {
			titleDialog = null;
		}
		ownTitleDialog = null;
		super.onDestroy();
	}

	/**
	 * Returning false here means the detector does not handle the gesture, so onTouch passes that
	 * result back from the scroll view's listener.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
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

	/**
	 * Returns whatever the detector reports for each event on the scroll view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
}
