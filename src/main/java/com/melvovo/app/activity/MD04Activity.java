/*
 * Shows one page of a diary entry with four modules; each module has a title edited through a
 * dialog and a free-text body. The page is keyed by a creation time taken from the launching
 * intent. Titles live on the first MDTitle row and are written back with update after each
 * confirmed edit. The four bodies share one MDContent row per creation time; loadContent fills
 * them on create and saveContent writes them out. Leaving by the back key saves with upload
 * allowed; the previous and next arrows save without upload and start MD03Activity or MD05Activity
 * with the same creation time. One static EditDialog, rebuilt in each onCreate, serves all four
 * title editors.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * Implements the touch and gesture listener interfaces, but every callback below returns false or
 * does nothing, so touches on the scroll view keep their normal handling.
 */
public class MD04Activity extends BaseActivity implements
		OnGestureListener, OnTouchListener {
	/**
	 * Static so the anonymous listeners can reach it through getEditDialog; each onCreate replaces
	 * it with a dialog bound to the newest instance.
	 */
	public static EditDialog editDialog;
	/**
	 * Remembers the dialog this instance created, so onDestroy clears the static field only if no
	 * later instance has replaced it.
	 */
	private EditDialog ownEditDialog;
	public LayoutInflater inflater = null;
	public GestureDetector gestureDetector = null;
	public EditText titleView1 = null;
	public EditText contentView1 = null;
	public ImageView editIcon1 = null;
	public EditText titleView2 = null;
	public EditText contentView2 = null;
	public ImageView editIcon2 = null;
	public EditText titleView3 = null;
	public EditText contentView3 = null;
	public ImageView editIcon3 = null;
	public EditText titleView4 = null;
	public EditText contentView4 = null;
	public ImageView editIcon4 = null;
	
	public LinearLayout module1Layout = null;
	public LinearLayout module2Layout = null;
	public LinearLayout module3Layout = null;
	public LinearLayout module4Layout = null;

	/**
	 * First row returned by titleDao.loadAll in onCreate; it holds the page title and the four
	 * module titles, is edited in place by the dialogs and saved with update.
	 */
	public MDTitle mdTitle = null;
	public MDTitleDao titleDao = null;
	public MDContentDao contentDao = null;
	/**
	 * Read from the intent extra in onCreate and used as the CreateTime key for the content row;
	 * it stays null when the extra is absent.
	 */
	public String createTimeKey = null;
	public SharedPreferences prefs = null;

	public static EditDialog getEditDialog() {
		return editDialog;
	}

	/**
	 * These static accessors take the activity explicitly and are called from the anonymous
	 * listeners as getX(MD04Activity.this).
	 */
	public static MDTitle getMdTitle(MD04Activity activity) {
		return activity.mdTitle;
	}
	
	public static EditText getTitleView1(MD04Activity activity) {
		return activity.titleView1;
	}
	
	public static MDTitleDao getTitleDao(MD04Activity activity) {
		return activity.titleDao;
	}
	
	public static EditText getTitleView2(MD04Activity activity) {
		return activity.titleView2;
	}
	
	public static EditText getTitleView3(MD04Activity activity) {
		return activity.titleView3;
	}
	
	public static EditText getTitleView4(MD04Activity activity) {
		return activity.titleView4;
	}
	
	/**
	 * Lets listeners call the private saveContent; sync is passed through as the flag that allows
	 * an upload.
	 */
	public static void saveContentOf(MD04Activity activity, Boolean sync) {
		activity.saveContent(sync);
	}
    
	public static String getCreateTimeKey(MD04Activity activity) {
    	return activity.createTimeKey;
    }

    /**
     * Must run after the module visibility is set in onCreate, because applyModuleTheme skips
     * modules that are not VISIBLE; a module shown later would stay unstyled.
     */
    private void applyTheme() {
        int theme_light = ThemeColorUtils.getThemeLightBackground();
        int theme_title = ThemeColorUtils.getThemeTitleBackground();
        int theme_text = ThemeColorUtils.getThemeTextColor();

        // Apply background to the root content view
        View root = findViewById(android.R.id.content);
        // The first child of the content root is the view inflated by setContentView, so it gets
        // the light background.
        if (root instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) root;
            if (rootGroup.getChildCount() > 0) {
                View scroll = rootGroup.getChildAt(0);
                if (scroll != null) scroll.setBackgroundResource(theme_light);
            }
        }

        // Apply to module layouts, their child view and containing texts/icons
        applyModuleTheme(module1Layout, titleView1, contentView1, editIcon1, theme_title, theme_text);
        applyModuleTheme(module2Layout, titleView2, contentView2, editIcon2, theme_title, theme_text);
        applyModuleTheme(module3Layout, titleView3, contentView3, editIcon3, theme_title, theme_text);
        applyModuleTheme(module4Layout, titleView4, contentView4, editIcon4, theme_title, theme_text);
    }

    /**
     * Styles one module: header background, title and body text colours, icon tint and body hint
     * colour; a null or hidden module is left as it is.
     */
    private void applyModuleTheme(LinearLayout module, EditText titleView, EditText contentView, ImageView editIcon, int theme_title, int theme_text) {
        if (module == null) return;
        // only apply theme styling to visible modules
        if (module.getVisibility() != View.VISIBLE) return;

        // The header is taken to be the module's first child and is only styled when it is a
        // RelativeLayout.
        if (module.getChildCount() > 0) {
            View header = module.getChildAt(0);
            if (header instanceof RelativeLayout) {
                header.setBackgroundResource(theme_title);
            }
        }
        if (titleView != null) ThemeColorUtils.setThemeTextColor(titleView);
        if (editIcon != null) ThemeColorUtils.setThemeIconTint(editIcon);
        // also set hint color if available
        if (contentView != null) {
            ThemeColorUtils.setThemeTextColor(contentView);
            // This goes through the overridden getResources, so it also resets the resource
            // configuration to defaults.
            contentView.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }
	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView1 = (EditText) findViewById(R.id.md04_title1_view);
		// Titles cannot take focus or be typed into directly; the only way to change them is the
		// edit icon and its dialog.
		titleView1.setFocusable(false);
		titleView1.setFocusableInTouchMode(false);
		titleView2 = (EditText) findViewById(R.id.md04_title2_view);
		titleView2.setFocusable(false);
		titleView2.setFocusableInTouchMode(false);
		titleView3 = (EditText) findViewById(R.id.md04_title3_view);
		titleView3.setFocusable(false);
		titleView3.setFocusableInTouchMode(false);
		titleView4 = (EditText) findViewById(R.id.md04_title4_view);
		titleView4.setFocusable(false);
		titleView4.setFocusableInTouchMode(false);
		contentView1 = (EditText) findViewById(R.id.md04_content1_view);
		contentView2 = (EditText) findViewById(R.id.md04_content2_view);
		contentView3 = (EditText) findViewById(R.id.md04_content3_view);
		contentView4 = (EditText) findViewById(R.id.md04_content4_view);
		editIcon1 = (ImageView) findViewById(R.id.md04_edit1_view);
		editIcon2 = (ImageView) findViewById(R.id.md04_edit2_view);
		editIcon3 = (ImageView) findViewById(R.id.md04_edit3_view);
		editIcon4 = (ImageView) findViewById(R.id.md04_edit4_view);
		// 设置标题
		titleView1.setText(mdTitle.getMdN4FTitle());
		titleView2.setText(mdTitle.getMdN4STitle());
		titleView3.setText(mdTitle.getMdN4TTitle());
		titleView4.setText(mdTitle.getMdN4HTitle());
		// Every icon reuses the single dialog: it clears the input, fills it with the current
		// title and replaces the confirm listener, so only the module opened last is written on
		// confirm.
		editIcon1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 清空输入框
				getEditDialog().getInputView().getText().clear();
				// 设置初始内容
				getEditDialog().setInputText(getMdTitle(MD04Activity.this).getMdN4FTitle());
				getEditDialog().setConfirmListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 判断输入框是否为空
						if ((getEditDialog().getInputText() == null) || getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "\u8bf7\u8f93\u5165\u5185\u5bb9");
							return;
						}
						// The new title is set, flagged "M" and given version 0; if there is no
						// network the version becomes -1 instead of uploading, and the local
						// update runs in both cases.
						getMdTitle(MD04Activity.this).setMdN4FTitle(getEditDialog().getInputText());						
						getMdTitle(MD04Activity.this).setSyncFlag("M");
						// 设置版本号
						getMdTitle(MD04Activity.this).setLatestVersion(0l);
						// 设置标题
						getTitleView1(MD04Activity.this).setText(getEditDialog().getInputText());
						// 联网
						if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
							Utils.putMDTitleToService(getMdTitle(MD04Activity.this));
						}else {			
							// 设置为同步失败
							getMdTitle(MD04Activity.this).setLatestVersion(-1l);
						}
						// 修改
						getTitleDao(MD04Activity.this).update(getMdTitle(MD04Activity.this));
						getEditDialog().dismiss();
					}
				});
				getEditDialog().show();
			}
		});
		
		// Same flow as the first icon, working on the second title field and titleView2.
		editIcon2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 清空输入框
				getEditDialog().getInputView().getText().clear();
				// 设置初始内容
				getEditDialog().setInputText(getMdTitle(MD04Activity.this).getMdN4STitle());
				getEditDialog().setConfirmListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 判断输入框是否为空
						if ((getEditDialog().getInputText() == null) || getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "\u8bf7\u8f93\u5165\u5185\u5bb9");
							return;
						}
						getMdTitle(MD04Activity.this).setMdN4STitle(getEditDialog().getInputText());
						getMdTitle(MD04Activity.this).setSyncFlag("M");
						// 版本号
						getMdTitle(MD04Activity.this).setLatestVersion(0l);
						// 设置标题
						getTitleView2(MD04Activity.this).setText(getEditDialog().getInputText());
						// 联网
						if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
							Utils.putMDTitleToService(getMdTitle(MD04Activity.this));
						}else {			
							// 设置为同步失败
							getMdTitle(MD04Activity.this).setLatestVersion(-1l);
						}
						// 修改
						getTitleDao(MD04Activity.this).update(getMdTitle(MD04Activity.this));
						getEditDialog().dismiss();
					}
				});
				getEditDialog().show();
			}
		});	
		
		// Same flow as the first icon, working on the third title field and titleView3.
		editIcon3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 清空输入框
				getEditDialog().getInputView().getText().clear();
				// 设置初始内容
				getEditDialog().setInputText(getMdTitle(MD04Activity.this).getMdN4TTitle());
				getEditDialog().setConfirmListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 判断输入框是否为空
						if ((getEditDialog().getInputText() == null) || getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "\u8bf7\u8f93\u5165\u5185\u5bb9");
							return;
						}
						getMdTitle(MD04Activity.this).setMdN4TTitle(getEditDialog().getInputText());
						getMdTitle(MD04Activity.this).setSyncFlag("M");
						// 版本号
						getMdTitle(MD04Activity.this).setLatestVersion(0l);
						// 设置标题
						getTitleView3(MD04Activity.this).setText(getEditDialog().getInputText());
						// 联网
						if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
							Utils.putMDTitleToService(getMdTitle(MD04Activity.this));
						}else {			
							// 设置为同步失败
							getMdTitle(MD04Activity.this).setLatestVersion(-1l);
						}
						// 修改
						getTitleDao(MD04Activity.this).update(getMdTitle(MD04Activity.this));						
						getEditDialog().dismiss();
					}
				});
				getEditDialog().show();
			}
		});
		
		// Same flow as the first icon, working on the fourth title field and titleView4.
		editIcon4.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 清空输入框
				getEditDialog().getInputView().getText().clear();
				// 设置初始内容
				getEditDialog().setInputText(getMdTitle(MD04Activity.this).getMdN4HTitle());
				getEditDialog().setConfirmListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// 判断输入框是否为空
						if ((getEditDialog().getInputText() == null) || getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "\u8bf7\u8f93\u5165\u5185\u5bb9");
							return;
						}
						getMdTitle(MD04Activity.this).setMdN4HTitle(getEditDialog().getInputText());
						getMdTitle(MD04Activity.this).setSyncFlag("M");

						// 版本号
						getMdTitle(MD04Activity.this).setLatestVersion(0l);
						// 设置标题
						getTitleView4(MD04Activity.this).setText(getEditDialog().getInputText());
						// 联网
						if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
							Utils.putMDTitleToService(getMdTitle(MD04Activity.this));
						}else {			
							// 设置为同步失败
							getMdTitle(MD04Activity.this).setLatestVersion(-1l);
						}
						// 修改
						getTitleDao(MD04Activity.this).update(getMdTitle(MD04Activity.this));						
						getEditDialog().dismiss();
					}
				});
				getEditDialog().show();
			}
		});
	}
	
	/**
	 * 读取内容
	 * @param createTime
	 */
	private void loadContent(String createTime) {
		List<MDContent> contentList = null;
		QueryBuilder<MDContent> qb = contentDao.queryBuilder();
		// Matches rows with this creation time whose sync flag is not "D", the same filter
		// saveContent uses.
		qb.where(MDContentDao.Properties.CreateTime.eq(createTime),
				MDContentDao.Properties.SyncFlag.notEq("D"));
		contentList = qb.list();
		// Fields are filled only when exactly one row matches; with zero or several rows the four
		// bodies keep their layout defaults.
		if ((contentList != null) && (contentList.size() == 1)) {
			contentView1.setText(contentList.get(0).getM4FContent());
			contentView2.setText(contentList.get(0).getM4SContent());
			contentView3.setText(contentList.get(0).getM4TContent());
			contentView4.setText(contentList.get(0).getM4HContent());
		}
	}

	/**
	 * 保存内容
	 */
	private void saveContent(Boolean dataNetwork) {
		List<MDContent> contentList = null;
		QueryBuilder<MDContent> qb = contentDao.queryBuilder();
		// Looks up the row for createTimeKey with the same filter as loadContent, so both methods
		// see the same row.
		qb.where(MDContentDao.Properties.CreateTime.eq(createTimeKey),
				MDContentDao.Properties.SyncFlag.notEq("D"));
		contentList = qb.list();
		// With no stored row and all four bodies empty it returns early, so visiting a page and
		// leaving it blank creates no row. If a row exists, empty bodies still overwrite it.
		if (contentList.size() == 0
				&& contentView1.getText().toString().isEmpty()
				&& contentView2.getText().toString().isEmpty()
				&& contentView3.getText().toString().isEmpty()
				&& contentView4.getText().toString().isEmpty()) {
			return;
		}
		// Updates the first matching row: the four bodies are copied, the flag is set to "M" and
		// the version to 0 before the upload attempt.
		if (contentList.size() != 0) {
			MDContent mdContent = contentList.get(0);
			mdContent.setM4FContent(contentView1.getText().toString());
			mdContent.setM4SContent(contentView2.getText().toString());
			mdContent.setM4TContent(contentView3.getText().toString());
			mdContent.setM4HContent(contentView4.getText().toString());
			mdContent.setSyncFlag("M");
			// 版本号
			mdContent.setLatestVersion(0l);
			// 联网
			if (dataNetwork && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				Utils.putMDContentToService(mdContent);
			}else {			
				// 设置为同步失败
				mdContent.setLatestVersion(-1l);
			}
			contentDao.update(mdContent);
		} else {
			// No row yet: a new one is built with flag "I", the current user's key and
			// createTimeKey, then inserted.
			MDContent mdContent = new MDContent();
			mdContent.setSyncFlag("I");
			// 设置用户密钥
			mdContent.setUsrKey(MyApplication.currentUser.getUsrKey());

			// 设置创建时间
			mdContent.setCreateTime(createTimeKey);
			mdContent.setM4FContent(contentView1.getText().toString());
			mdContent.setM4SContent(contentView2.getText().toString());
			mdContent.setM4TContent(contentView3.getText().toString());
			mdContent.setM4HContent(contentView4.getText().toString());
			// 版本号
			mdContent.setLatestVersion(0l);
			// 联网
			if (dataNetwork && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				Utils.putMDContentToService(mdContent);
			}else {			
				// 设置为同步失败
				mdContent.setLatestVersion(-1l);
			}					
			// 插入
			contentDao.insert(mdContent);
			// 统计
			Utils.optUserLevelData(25);
		}
	}

	/**
	 * 不管用户使用什么屏幕，都恢复默认配置。
	 */
	@Override
	public Resources getResources() {
		// Each call resets the configuration to defaults, such as font scale 1, and applies it to
		// the shared Resources before returning them, so every resource lookup in this activity
		// ignores the user's screen settings.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * 设置自定义ActionBar
	 */
	private void setupActionBar(int layoutResource, Context context) {
		ActionBar actionBar = getActionBar();
		// Without an action bar none of the custom header, title or arrow listeners are set up.
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A throwaway RelativeLayout parent with attachToRoot false lets the layout params in
			// the XML resolve without attaching the view to anything.
			View actionBarLayout = inflater.inflate(layoutResource, new RelativeLayout(context), false);

			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionBarLayout, layoutParams);
			// 设置布局颜色
            RelativeLayout header = (RelativeLayout) actionBarLayout.findViewById(R.id.mdg_header_layout);
            // The theme returns a colour resource id, which is resolved to a colour through
            // getResources.
            int headerId = ThemeColorUtils.getThemeAccentColor();
            int headerColor = getResources().getColor(headerId);
            if (header != null) header.setBackgroundColor(headerColor);

            RelativeLayout left = (RelativeLayout) actionBarLayout.findViewById(R.id.moringdiary_prev_view);
            if (left != null) {
                left.setBackgroundColor(Color.TRANSPARENT);
                // The arrow icon is taken to be the container's first child and is tinted white
                // only if it is an ImageView.
                View li = left.getChildAt(0);
                if (li instanceof ImageView) {
                    ThemeColorUtils.setIconImageTintRes((ImageView) li, android.R.color.white);
                }
            }
			// 前一页
			RelativeLayout prevLayout = (RelativeLayout) actionBarLayout
					.findViewById(R.id.moringdiary_prev_view);
			prevLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Saves without upload, opens MD03Activity with the same creation time, plays
					// a slide-right animation and finishes, so pages replace one another instead
					// of stacking.
					saveContentOf(MD04Activity.this, false);
					Intent intent = new Intent(MD04Activity.this, MD03Activity.class);
					// 传递创建时间
					intent.putExtra(Constant.EXTRA_CREATE_TIME, getCreateTimeKey(MD04Activity.this));
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					finish();
				}
			});
			// 标题
			TextView centerText = (TextView) actionBarLayout
					.findViewById(R.id.md02_title_view);
			// The bar's centre text is the page title from mdTitle, so this also needs a loaded
			// title row.
			centerText.setText(mdTitle.getMdN4Title());

            RelativeLayout right = (RelativeLayout) actionBarLayout.findViewById(R.id.morningdiary_next_view);
            if (right != null) {
                right.setBackgroundColor(Color.TRANSPARENT);
                View ri = right.getChildAt(0);
                if (ri instanceof ImageView) {
                    ThemeColorUtils.setIconImageTintRes((ImageView) ri, android.R.color.white);
                }
            }
			// 后一页
			RelativeLayout nextLayout = (RelativeLayout) actionBarLayout
					.findViewById(R.id.morningdiary_next_view);
			nextLayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// 保存内容
					saveContentOf(MD04Activity.this, false);
					Intent intent = new Intent(MD04Activity.this, MD05Activity.class);
					// 传递创建时间
					intent.putExtra(Constant.EXTRA_CREATE_TIME, getCreateTimeKey(MD04Activity.this));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On KitKat up to before Lollipop the status and navigation bars are made translucent
		// before the layout is set, then tinted below through SystemBarTintManager.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Pan mode moves the window instead of resizing it when the keyboard opens over a body
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.md04_layout);
		// 在4.4上设置状态栏颜色
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			//设置状态栏一个色调
			tintManager.setStatusBarTintEnabled(true);
			//关闭导航栏色调
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0以上生效
			//获取全局色彩（主题色）
			// use theme-aware status bar color
			int colorId = ThemeColorUtils.getThemeAccentColor();
			// On Lollipop and later the translucent flag is cleared and the status bar is painted
			// with the theme accent colour directly.
			int statusColor = getResources().getColor(colorId);
			Window window = getWindow();
			//清除透明状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//允许绘制系统栏背景
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏颜色
			window.setStatusBarColor(statusColor);
		}
		// Registers with the app-wide SysApplication list of activities.
		SysApplication.getInstance().addActivity(this);
		gestureDetector = new GestureDetector(this);
		titleDao = MyApplication.getDaoSession(
				this.getApplicationContext()).getMDTitleDao();
		contentDao = MyApplication.getDaoSession(
				this.getApplicationContext()).getMDContentDao();
		prefs = getSharedPreferences(Constant.MD_PREFS_NAME, Context.MODE_PRIVATE);
		
		// The layout root must be a ScrollViewEdit for this cast to work; it gets this class as
		// touch listener and is made long-clickable.
		ScrollView layout = (ScrollViewEdit) findViewById(R.id.morning_think_layout);

		// 触摸事件
		layout.setOnTouchListener(this);
		layout.setLongClickable(true);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		module1Layout = (LinearLayout) findViewById(R.id.md04_module1_layout);
		module2Layout = (LinearLayout) findViewById(R.id.md04_module2_layout);
		module3Layout = (LinearLayout) findViewById(R.id.md04_module3_layout);
		module4Layout = (LinearLayout) findViewById(R.id.md04_module4_layout);

		// A new dialog is made each time and the static field is pointed at it; ownEditDialog
		// keeps the same reference for the check in onDestroy.
		editDialog = new EditDialog(this);
		ownEditDialog = editDialog;
		editDialog.setDialogTitle("\u4fee\u6539\u6807\u9898");
		editDialog.setCancelListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getEditDialog().dismiss();
			}
		});
		// 显示第一个模块
		if (prefs.getBoolean(Constant.MD04_MODULE1_VISIBLE, true)) {
			module1Layout.setVisibility(View.VISIBLE);
		}else {
			module1Layout.setVisibility(View.GONE);
		}
		// 显示第二个模块
		if (prefs.getBoolean(Constant.MD04_MODULE2_VISIBLE, true)) {
			module2Layout.setVisibility(View.VISIBLE);
		}else {
			module2Layout.setVisibility(View.GONE);
		}
		// 显示第三个模块
		if (prefs.getBoolean(Constant.MD04_MODULE3_VISIBLE, true)) {
			module3Layout.setVisibility(View.VISIBLE);
		}else {
			module3Layout.setVisibility(View.GONE);
		}
		// 显示第四个模块
		if (prefs.getBoolean(Constant.MD04_MODULE4_VISIBLE, false)) {
			module4Layout.setVisibility(View.VISIBLE);
		}else {
			module4Layout.setVisibility(View.GONE);
		}
		// 创建时间
		if (getIntent().hasExtra(Constant.EXTRA_CREATE_TIME)) {
			createTimeKey = getIntent().getStringExtra(Constant.EXTRA_CREATE_TIME);
		}
		// Order matters here: initViews needs mdTitle, loadContent needs the views it finds, and
		// applyTheme comes last so it sees the final visibility.
		if (titleDao.loadAll().size() != 0) {
			mdTitle = titleDao.loadAll().get(0);
		}
		// 初始化控件
		initViews();
		// 读取已经填写的内容
		loadContent(createTimeKey);
		// Apply theme colors
		applyTheme();
	}

	/**
	 * The custom action bar, with its arrows and title, is built when the options menu is created,
	 * not in onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 自定义ActionBar的布局
		setupActionBar(R.layout.morning_diary_genernal_actionbar, MD04Activity.this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 返回事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event saves, with upload allowed, plays the zoom animation, finishes
		// and consumes the key; held-key repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				saveContent(true);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 页面跟踪
	 */
	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired so page time is tracked while this
		// activity is in front.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		// Clears the static dialog only if it is still this instance's own, so a newer page's
		// dialog is not dropped.
		if (editDialog == ownEditDialog) {
			editDialog = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * The gesture callbacks below do nothing and return false, so no gesture is consumed here.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
