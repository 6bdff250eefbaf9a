/*
 * Shows a two-module diary page whose title text and content fields are tied to one creation-time
 * key, loads and saves that content through the greenDAO DAOs, and applies the current theme
 * colours. onCreate must run its setup in order: DAOs, preferences and the dialog first, then the
 * title row and intent key, then initViews, loadContent and applyThemeColors, because each step
 * reads fields the previous ones set. The action bar, built in onCreateOptionsMenu, plus the back
 * key are the ways out: each calls saveContent before finishing, and only the next button opens
 * MD02Activity with the same key. Title edits go through the one shared EditDialog and are written
 * to the title row immediately.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
 * Registers as a gesture and touch listener, but every gesture callback below returns false or
 * does nothing, so no gesture is ever consumed here.
 */
public class MD01Activity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private EditDialog editDialog;
	
	private GestureDetector gestureDetector = null;

	private MDTitleDao titleDao = null;
	private MDContentDao contentDao = null;

	private EditText firstTitleView = null;
	private EditText firstContentView = null;
	private ImageView firstEditIcon = null;

	private EditText secondTitleView = null;
	private EditText secondContentView = null;
	/**
	 * First row returned by titleDao.loadAll(); it supplies both module titles and the action bar
	 * title, and both title editors write back to this same object.
	 */
	private MDTitle diaryTitle = null;
	private ImageView secondEditIcon = null;

	/**
	 * Key taken from the intent extra; it selects the content row in loadContent and saveContent
	 * and is passed on to MD02Activity, and stays null when the extra is absent.
	 */
	private String createTime = null;

	private LinearLayout module1Layout = null;
	private LinearLayout module2Layout = null;

	/**
	 * Holds the per-module visibility flags read in initViews; a missing flag defaults to true, so
	 * a module is shown unless it was explicitly turned off.
	 */
	private SharedPreferences preferences = null;

	/**
	 * 应用主题颜色（背景、标题、文字）
	 */
	private void applyThemeColors() {
		// 主背景
		int bgId = ThemeColorUtils.getThemeLightBackground();
		// The first child of android.R.id.content is the root inflated from md01_layout, so the
		// theme background goes on the page itself rather than on the window's frame.
		android.view.View root = findViewById(android.R.id.content);
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup vg = (android.view.ViewGroup) root;
			if (vg.getChildCount() > 0) {
				android.view.View content = vg.getChildAt(0);
				if (content != null)
					content.setBackgroundResource(bgId);
			}
		}
		// 标题区域颜色
		applyTitleColors();
		// 内容区域文字颜色
		applyContentColors();
	}

	/**
	 * 应用内容文字颜色
	 */
	private void applyContentColors() {
		int textColorResId = ThemeColorUtils.getThemeTextColor();
		int textColor = getResources().getColor(textColorResId);
		
		if (firstContentView != null) {
			firstContentView.setTextColor(textColor);
			firstContentView.setHintTextColor(
				getResources().getColor(android.R.color.darker_gray));
		}
		if (secondContentView != null) {
			secondContentView.setTextColor(textColor);
			secondContentView.setHintTextColor(
				getResources().getColor(android.R.color.darker_gray));
		}
	}

	/**
	 * Recolours a module's header only if that module's first child is a RelativeLayout; if the
	 * layout ever puts something else first, the header, its text and its icon all keep their
	 * layout colours.
	 */
	private void applyTitleColors() {
		int titleColorResId = ThemeColorUtils.getThemeTitleBackground();
		int titleColor = getResources().getColor(titleColorResId);
		int textColorResId = ThemeColorUtils.getThemeTextColor();
		int textColor = getResources().getColor(textColorResId);

		// 第一模块标题栏
		if (module1Layout != null) {
			android.view.View title = module1Layout.getChildAt(0);
			if (title instanceof RelativeLayout) {
				title.setBackground(new ColorDrawable(titleColor));
				if (firstTitleView != null) {
					firstTitleView.setTextColor(textColor);
				}
				if (firstEditIcon != null) {
					ThemeColorUtils.setThemeIconTint(firstEditIcon);
				}
			}
		}
		// 第二模块标题栏
		if (module2Layout != null) {
			android.view.View title = module2Layout.getChildAt(0);
			if (title instanceof RelativeLayout) {
				title.setBackground(new ColorDrawable(titleColor));
				if (secondTitleView != null) {
					secondTitleView.setTextColor(textColor);
				}
				if (secondEditIcon != null) {
					ThemeColorUtils.setThemeIconTint(secondEditIcon);
				}
			}
		}
	}

	/**
	 * Must run after preferences and diaryTitle are assigned in onCreate, since it reads both
	 * directly.
	 */
	private void initViews() {
		firstTitleView = (EditText) findViewById(R.id.md_title1_view);
		// Titles are made non-focusable so they cannot be typed into directly; the only way to
		// change them is through the edit icons and the dialog.
		firstTitleView.setFocusable(false);
		firstTitleView.setFocusableInTouchMode(false);

		firstContentView = (EditText) findViewById(R.id.md_content1_view);
		firstEditIcon = (ImageView) findViewById(R.id.md_edit1_view);

		secondTitleView = (EditText) findViewById(R.id.md_title2_view);
		secondTitleView.setFocusable(false);
		secondTitleView.setFocusableInTouchMode(false);

		secondContentView = (EditText) findViewById(R.id.md_content2_view);
		secondEditIcon = (ImageView) findViewById(R.id.md_edit2_view);

		module1Layout = (LinearLayout) findViewById(R.id.md01_module1_layout);
		module2Layout = (LinearLayout) findViewById(R.id.md01_module2_layout);

		if (preferences.getBoolean(Constant.MD_MODULE1_VISIBLE, true)) {
			module1Layout.setVisibility(View.VISIBLE);
		} else {
			module1Layout.setVisibility(View.GONE);
		}
		if (preferences.getBoolean(Constant.MD_MODULE2_VISIBLE, true)) {
			module2Layout.setVisibility(View.VISIBLE);
		} else {
			module2Layout.setVisibility(View.GONE);
		}

		firstTitleView.setText(diaryTitle.getMdN1FTitle());
		secondTitleView.setText(diaryTitle.getMdN1STitle());

		firstEditIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空editText中原有的数据
				editDialog.getInputView().getText().clear();
				editDialog.setInputText(diaryTitle.getMdN1FTitle());
				editDialog.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty input shows a toast and returns without dismissing, so the dialog
						// stays open for another try and the title row is not touched.
						if (editDialog.getInputText() != null && !editDialog.getInputText().isEmpty()) {
							diaryTitle.setMdN1FTitle(editDialog.getInputText());
							// The row is flagged "M" with latestVersion 0; if there is no network
							// it is set to -1 instead of being pushed, and the local update below
							// happens in both cases.
							diaryTitle.setSyncFlag("M");
							diaryTitle.setLatestVersion(0l);
							firstTitleView.setText(editDialog.getInputText());

							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(diaryTitle);
							} else {
								diaryTitle.setLatestVersion(-1l);
							}

							titleDao.update(diaryTitle);
							editDialog.dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
							return;
						}
					}
				});

				editDialog.show();
			}
		});

		secondEditIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空editText中原有的数据
				editDialog.getInputView().getText().clear();

				editDialog.setInputText(diaryTitle.getMdN1STitle());

				editDialog.setConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (editDialog.getInputText() != null && !editDialog.getInputText().isEmpty()) {
							diaryTitle.setMdN1STitle(editDialog.getInputText());
							diaryTitle.setSyncFlag("M");
							diaryTitle.setLatestVersion(0l);
							secondTitleView.setText(editDialog.getInputText());

							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(diaryTitle);
							} else {
								diaryTitle.setLatestVersion(-1l);
							}
							
							titleDao.update(diaryTitle);
							editDialog.dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
							return;
						}
					}
				});

				editDialog.show();
			}
		});
	}

	/**
	 * Selects rows matching the key whose sync flag is not "D" and shows only the first one; when
	 * nothing matches, both fields keep whatever the layout gives them.
	 */
	private void loadContent(String createTime) {
		QueryBuilder<MDContent> queryBuilder = contentDao.queryBuilder();
		queryBuilder.where(
				MDContentDao.Properties.CreateTime.eq(createTime),
				MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> mdContents = queryBuilder.list();

		if (mdContents != null && mdContents.size() != 0) {
			firstContentView.setText(mdContents.get(0).getM1FContent());
			secondContentView.setText(mdContents.get(0).getM1SContent());
		}
	}

	/**
	 * isToService is true for the back button and back key and false for the next button; when it
	 * is false, no push is attempted and latestVersion always ends at -1.
	 */
	private void saveContent(boolean isToService) {
		QueryBuilder<MDContent> queryBuilder = contentDao.queryBuilder();
		queryBuilder.where(
				MDContentDao.Properties.CreateTime.eq(createTime),
				MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> mdContents = queryBuilder.list();

		// Skips the save only when no row exists and both fields are empty; one non-empty field is
		// enough to save, and an existing row is cleared too.
		if (mdContents.size() != 0 || !(firstContentView.getText().toString().isEmpty() && secondContentView
				.getText().toString().isEmpty())) {
			// Example: an existing row is updated in place with flag "M"; with no row and first
			// field "a", second "", a new row is inserted with flag "I", the current user's key
			// and this createTime.
			if (mdContents.size() != 0) {
				MDContent content = mdContents.get(0);
				content.setM1FContent(firstContentView.getText().toString());
				content.setM1SContent(secondContentView.getText().toString());
				content.setSyncFlag("M");
				content.setLatestVersion(0l);

				if (isToService && NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putMDContentToService(content);
				} else {
					content.setLatestVersion(-1l);
				}
				
				contentDao.update(content);
			} else {
				MDContent content = new MDContent();
				content.setSyncFlag("I");
				content.setUsrKey(MyApplication.currentUser.getUsrKey());
				content.setCreateTime(createTime);
				content.setM1FContent(firstContentView.getText().toString());
				content.setM1SContent(secondContentView.getText().toString());
				content.setLatestVersion(0l);

				if (isToService && NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putMDContentToService(content);
				} else {
					content.setLatestVersion(-1l);
				}
				
				contentDao.insert(content);
				// The level-data call with 25 runs only on first insert, not on later updates of
				// the same day's row.
				Utils.optUserLevelData(25);
			}
		}
	}

	/**
	 * 初始化actionbar
	 */
	private void setupActionBar(int layoutId, Context mContext) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId,
					new RelativeLayout(mContext), false);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.FILL_PARENT));

			// The header takes the theme accent colour, the same colour onCreate uses for the
			// status bar on Lollipop and later, so both bars match.
			RelativeLayout actionbarMainView = (RelativeLayout) v
					.findViewById(R.id.mdb_header_layout);
			// 动态获取当前主题的强调色
			int headerColorId = ThemeColorUtils.getThemeAccentColor();
			int headerColor = this.getResources().getColor(headerColorId);
			if (actionbarMainView != null) {
				actionbarMainView.setBackgroundColor(headerColor);
			}
            //绑定返回主界面点击事件监听
			actionbarMainView = (RelativeLayout) v
					.findViewById(R.id.moringdiary_main_view);
			if (actionbarMainView != null) {
				actionbarMainView.setBackgroundColor(0x00000000);
				android.view.View headerIcon = actionbarMainView.getChildAt(0);
				if (headerIcon instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) headerIcon, android.R.color.white);
				}
			}
			// Back: saves with a push attempt, then finishes with the right-slide animation.
			actionbarMainView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveContent(true);
					MD01Activity.this
							.overridePendingTransition(R.anim.push_right_out,
									R.anim.push_right_in);
					MD01Activity.this.finish();
				}
			});

			TextView acTitle = (TextView) findViewById(R.id.md_begin_title_view);
			// The action bar title comes from diaryTitle, so it also depends on a title row having
			// been loaded in onCreate.
			acTitle.setText(diaryTitle.getMdN1Title());

			// 绑定下一步点击事件监听
			actionbarMainView = (RelativeLayout) v
					.findViewById(R.id.morningdiary_main_next_view);
			if (actionbarMainView != null) {
				actionbarMainView.setBackgroundColor(0x00000000);
				android.view.View nextIcon = actionbarMainView.getChildAt(0);
				if (nextIcon instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes((ImageView) nextIcon, android.R.color.white);
				}
			}
			actionbarMainView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves without pushing, then hands the same createTime to MD02Activity so the
					// next page works on the same entry; this page is finished rather than kept on
					// the back stack.
					saveContent(false);
					Intent intent = new Intent(MD01Activity.this,
							MD02Activity.class);
					intent.putExtra(Constant.MD_CREATE_TIME, createTime);
					startActivity(intent);
					MD01Activity.this
					.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					MD01Activity.this.finish();
				}
			});
		}
	}

	/**
	 * Every call resets the configuration to defaults, so values such as font scale seen through
	 * these Resources do not follow the system settings.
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
		// On KitKat up to, but not including, Lollipop, the status and navigation bars are made
		// translucent and tinted by SystemBarTintManager after setContentView; from Lollipop on,
		// the translucent flag is cleared and the status bar colour is set directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP) {
		        // 透明状态栏和导航栏
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.md01_layout);
		// 初始化状态栏颜色
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
						&& android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP) {
					SystemBarTintManager mTintManager = new SystemBarTintManager(this);
					mTintManager.setStatusBarTintEnabled(true);
					mTintManager.setNavigationBarTintEnabled(false);
					Utils.setStatusBarColor(mTintManager);
				}
		// 设置状态栏颜色（强调色）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
			int headerColorId = ThemeColorUtils.getThemeAccentColor();
			int headerColor = this.getResources().getColor(headerColorId);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(headerColor);
		}
		// Registers this activity with the application-wide list of activities.
		SysApplication.getInstance().addActivity(this);
		titleDao = MyApplication.getDaoSession(getApplicationContext())
				.getMDTitleDao();
		contentDao = MyApplication.getDaoSession(getApplicationContext())
				.getMDContentDao();
		preferences = getSharedPreferences(Constant.MD_PREFS_NAME,
				MODE_PRIVATE);

		// editDialog is shared by both title icons. Each icon click replaces the
		// confirm listener, so confirming always edits the title whose icon opened the dialog.
		editDialog = new EditDialog(MD01Activity.this);
		editDialog.setDialogTitle("修改标题");
		editDialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.dismiss();
			}
		});
		if (getIntent().hasExtra(Constant.MD_CREATE_TIME)) {
			createTime = getIntent().getStringExtra(Constant.MD_CREATE_TIME);
		}
		// Only the first stored title row is used; if the table is empty, diaryTitle stays null.
		if (titleDao.loadAll().size() != 0) {
			diaryTitle = titleDao.loadAll().get(0);
		}
		// 初始化控件
		initViews();
		// 加载日记内容
		loadContent(createTime);
		// 应用主题颜色
		applyThemeColors();
	}

	/**
	 * create menus
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here rather than in onCreate, so its header views and
		// listeners exist only once the options menu is created.
		setupActionBar(R.layout.morning_diary_begin_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 处理数据保存和activity关闭
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press event; repeats fall through to the default handling.
		// Returning true consumes the event, so the save and the zoom animation replace the normal
		// back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveContent(true);
			this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics agent records each visit to this screen as one
		// session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning false from onDown tells a GestureDetector not to track the rest of the gesture, so
	 * the later callbacks would not fire through it.
	 */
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
