/*
 * Runs one diary page for a single entry, found by a creation-time string: three editable text
 * sections with headings the user can rename, eight checkboxes, and four sections whose visibility
 * comes from shared preferences. onCreate loads the first title row and the content row for
 * createTime, binds the views, fills them, then applies theme colours. Heading edits go through
 * one EditDialog kept in a static field and reached through static accessors. Content is written
 * back by saveContent when the user leaves by the back key or by the action bar arrows, which open
 * the neighbouring pages with the same createTime.
 */
package com.melvovo.app.activity;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.util.List;

import app.core.EditDialog;
import de.greenrobot.dao.query.QueryBuilder;

public class MD05Activity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {
	/**
	 * Shared by every instance: the listeners fetch it through getEditDialog, so they use the
	 * dialog from the most recent onCreate, and each onCreate replaces it.
	 */
	public static EditDialog editDialog;
	/**
	 * Remembers the dialog this instance created, so onDestroy clears the static field only if no
	 * newer instance has replaced it.
	 */
	private EditDialog ownEditDialog;
	public static EditDialog getEditDialog() {
		return editDialog;
	}
	/**
	 * Key for the MDContent rows read and written here, taken from the launching intent; it stays
	 * null when the intent lacks the extra, and it is passed on unchanged to the previous and next
	 * pages.
	 */
	public String createTime = null;
	public GestureDetector gestureDetector = null;
	public ImageButton editButton1 = null;
	public ImageButton editButton2 = null;
	public ImageButton editButton3 = null;
	public TextView titleView1 = null;
	public TextView titleView2 = null;
	public TextView titleView3 = null;
	public EditText contentView1 = null;
	public EditText contentView2 = null;
	public EditText contentView3 = null;
	public CheckBox checkBox1 = null;
	public CheckBox checkBox2 = null;
	public CheckBox checkBox3 = null;
	public CheckBox checkBox4 = null;
	public CheckBox checkBox5 = null;
	public CheckBox checkBox6 = null;
	public CheckBox checkBox7 = null;
	public CheckBox checkBox8 = null;
	public LinearLayout module1Layout = null;
	public LinearLayout module2Layout = null;
	public LinearLayout module3Layout = null;
	public LinearLayout module4Layout = null;
	
	/**
	 * First row of the title table, loaded in onCreate; holds the three heading texts and the page
	 * title that the dialog and action bar read and change.
	 */
	public MDTitle mdTitle = null;
	public MDTitleDao mdTitleDao = null;
	public MDContentDao mdContentDao = null;
	public SharedPreferences preferences = null;
	public RelativeLayout headerLayout;
    public RelativeLayout footerLayout;
    @Override
    public Resources getResources()
    {
        // Called on every resource lookup, so the shared Resources object is reset to a default
        // Configuration each time, not just once.
        Resources res = super.getResources();
        // Keep the text size independent of the system font setting
        Configuration config=new Configuration();     
        config.setToDefaults(); 
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and 20 the bars are made translucent so the tint manager below can paint the
		// status bar; from 21 the accent colour is set directly and the translucent flag is
		// cleared.
		if (android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT < 21) {  
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		// Must come before any findViewById call in this method, since the lookups below search
		// this layout.
		this.setContentView(R.layout.md05_layout);
		
		if (android.os.Build.VERSION.SDK_INT >= 19
                && android.os.Build.VERSION.SDK_INT < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            int rid = ThemeColorUtils.getThemeAccentColor();
            int color=this.getResources().getColor(rid);  
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(color);
        }
		
		// 加入Activity到程序中
		SysApplication.getInstance().addActivity(this);
		// Receives events from onTouch; every gesture callback below returns false, so it consumes
		// nothing.
		this.gestureDetector = new GestureDetector(MD05Activity.this);

		this.mdTitleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();
		this.mdContentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
		preferences = getSharedPreferences(Constant.MD_PREFS_NAME, Context.MODE_PRIVATE);
		// 注册手势识别
		ScrollView l = (ScrollView) findViewById(R.id.morning_mood_layout);
		l.setOnTouchListener(this);
		l.setLongClickable(true);
		
		this.module1Layout = (LinearLayout) findViewById(R.id.md05_module1_layout);
		this.module2Layout = (LinearLayout) findViewById(R.id.md05_module2_layout);
		this.module3Layout = (LinearLayout) findViewById(R.id.md05_module3_layout);
		this.module4Layout = (LinearLayout) findViewById(R.id.md05_module4_layout);
		// Modules 1 to 3 are shown when their preference is unset, while module 4 is hidden unless
		// its preference is explicitly true.
		if(preferences.getBoolean(Constant.MD05_MODULE1_VISIBLE, true)) {
			module1Layout.setVisibility(View.VISIBLE);
		} else {
			module1Layout.setVisibility(View.GONE);
		}
		if(preferences.getBoolean(Constant.MD05_MODULE2_VISIBLE, true)) {
			module2Layout.setVisibility(View.VISIBLE);
		} else {
			module2Layout.setVisibility(View.GONE);
		}
		if(preferences.getBoolean(Constant.MD05_MODULE3_VISIBLE, true)) {
			module3Layout.setVisibility(View.VISIBLE);
		} else {
			module3Layout.setVisibility(View.GONE);
		}
		if(preferences.getBoolean(Constant.MD05_MODULE4_VISIBLE, false)) {
			module4Layout.setVisibility(View.VISIBLE);
		} else {
			module4Layout.setVisibility(View.GONE);
		}
		
		// Made before bindViews because the heading button listeners read this static dialog when
		// clicked.
		editDialog = new EditDialog(this);
		ownEditDialog = editDialog;
		editDialog.setDialogTitle("修改标题");
		editDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭弹出框
				MD05Activity.getEditDialog().dismiss();
			}
		});
		
		if(getIntent().hasExtra(Constant.MD_CREATE_TIME)){
			this.createTime = getIntent().getStringExtra(Constant.MD_CREATE_TIME);
		}
		
		// Only the first title row is used, whatever the row count.
		if(mdTitleDao.loadAll().size() != 0) {
			this.mdTitle = mdTitleDao.loadAll().get(0);
		} 
		// bindViews must run before loadContent, which writes into the fields it binds; applyTheme
		// runs last so it sees the bound views and the module visibility set above.
		this.bindViews();
		this.loadContent(createTime);
		// 应用主题配色
		this.applyTheme();

	}

	/**
	 * Paints the root layout with the light background, then themes modules 1 to 3; module 4 has
	 * no title, text or button fields here and is not passed.
	 */
	private void applyTheme() {
		int lightBackground = ThemeColorUtils.getThemeLightBackground();
		int titleBackground = ThemeColorUtils.getThemeTitleBackground();
		int textColor = ThemeColorUtils.getThemeTextColor();

		// The root view is taken as the first child of the window content frame, which holds the
		// layout set by setContentView.
		View contentView = findViewById(android.R.id.content);
		if (contentView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) contentView;
			if (group.getChildCount() > 0) {
				View root = group.getChildAt(0);
				if (root != null) {
					root.setBackgroundResource(lightBackground);
				}
			}
		}

		applyModuleTheme(module1Layout, titleView1, contentView1, editButton1,
				titleBackground, textColor);
		applyModuleTheme(module2Layout, titleView2, contentView2, editButton2,
				titleBackground, textColor);
		applyModuleTheme(module3Layout, titleView3, contentView3, editButton3,
				titleBackground, textColor);
	}

	/**
	 * Skips a module that is null or not VISIBLE (GONE or INVISIBLE), so hidden modules keep their
	 * layout colours; the header is taken as the first child only if it is a RelativeLayout.
	 */
	private void applyModuleTheme(LinearLayout moduleLayout, TextView title,
			EditText content, ImageButton editButton, int titleBackground,
			int textColor) {
		if (moduleLayout == null) {
			return;
		}
		if (moduleLayout.getVisibility() != View.VISIBLE) {
			return;
		}

		if (moduleLayout.getChildCount() > 0) {
			View header = moduleLayout.getChildAt(0);
			if (header instanceof RelativeLayout) {
				header.setBackgroundResource(titleBackground);
			}
		}

		if (title != null) {
			ThemeColorUtils.setThemeTextColor(title);
		}
		if (editButton != null) {
			ThemeColorUtils.setThemeIconTint(editButton);
		}
		if (content != null) {
			ThemeColorUtils.setThemeTextColor(content);
			// The hint colour is set apart from the text colour so empty fields show grey
			// placeholder text.
			content.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
		}
	}

	/**
	 * Looks up all views, wires the three heading edit buttons, then fills the headings from
	 * mdTitle. Each button opens the shared dialog with the current heading; confirm rejects null
	 * or empty input with a toast, otherwise it writes the heading, marks the row "M", sets the
	 * version, uploads when online, updates the local row and closes.
	 */
	private void bindViews() {
		this.editButton1 = (ImageButton) findViewById(R.id.md05_edit1_view);
		this.editButton2 = (ImageButton) findViewById(R.id.md05_edit2_view);
		this.editButton3 = (ImageButton) findViewById(R.id.md05_edit3_view);
		this.titleView1 = (TextView) findViewById(R.id.md05_title1_view);
		this.titleView2 = (TextView) findViewById(R.id.md05_title2_view);
		this.titleView3 = (TextView) findViewById(R.id.md05_title3_view);
		this.contentView1 = (EditText) findViewById(R.id.md05_content1_view);
		this.contentView2 = (EditText) findViewById(R.id.md05_content2_view);
		this.contentView3 = (EditText) findViewById(R.id.md05_content3_view);
		this.checkBox1 = (CheckBox) findViewById(R.id.md_checkBox1);
		this.checkBox2 = (CheckBox) findViewById(R.id.md_checkBox2);
		this.checkBox3 = (CheckBox) findViewById(R.id.md_checkBox3);
		this.checkBox4 = (CheckBox) findViewById(R.id.md_checkBox4);
		this.checkBox5 = (CheckBox) findViewById(R.id.md_checkBox5);
		this.checkBox6 = (CheckBox) findViewById(R.id.md_checkBox6);
		this.checkBox7 = (CheckBox) findViewById(R.id.md_checkBox7);
		this.checkBox8 = (CheckBox) findViewById(R.id.md_checkBox8);
		
		// 标题编辑按钮
		this.editButton1.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// Clearing before setInputText keeps text left over from another heading out of
				// the field.
				MD05Activity.getEditDialog().getInputView().getText().clear();
				MD05Activity.getEditDialog().setInputText(MD05Activity.getMdTitle(MD05Activity.this).getMdN5FTitle());
				// 弹出框-确定按钮的处理
				MD05Activity.getEditDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MD05Activity.getEditDialog().getInputText() == null
								|| MD05Activity.getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						} else {
							MD05Activity.getMdTitle(MD05Activity.this).setMdN5FTitle(MD05Activity.getEditDialog().getInputText());
							MD05Activity.getMdTitle(MD05Activity.this).setSyncFlag("M");
							// The version is set to 0 first; it ends as -1 only when no network is
							// found and no upload is attempted.
							MD05Activity.getMdTitle(MD05Activity.this).setLatestVersion(0l);
							MD05Activity.getTitleView1(MD05Activity.this).setText(MD05Activity.getEditDialog().getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(MD05Activity.getMdTitle(MD05Activity.this));
							} else  {
								MD05Activity.getMdTitle(MD05Activity.this).setLatestVersion(-1l);
							}
							// The local row is updated in both the online and offline case, after
							// the upload call has been made.
							MD05Activity.getMdTitleDao(MD05Activity.this).update(MD05Activity.getMdTitle(MD05Activity.this));
							// 完成关闭弹出框
							MD05Activity.getEditDialog().dismiss();
						}
					}
				});
				MD05Activity.getEditDialog().show();
				
			}
		});
		
		// Same flow as the first button, for the second heading field and its title view.
		this.editButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MD05Activity.getEditDialog().getInputView().getText().clear();
				MD05Activity.getEditDialog().setInputText(MD05Activity.getMdTitle(MD05Activity.this).getMdN5STitle());
				MD05Activity.getEditDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MD05Activity.getEditDialog().getInputText() == null
								|| MD05Activity.getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						} else {
							MD05Activity.getMdTitle(MD05Activity.this).setMdN5STitle(MD05Activity.getEditDialog().getInputText());
							MD05Activity.getMdTitle(MD05Activity.this).setSyncFlag("M");
							MD05Activity.getMdTitle(MD05Activity.this).setLatestVersion(0l);
							MD05Activity.getTitleView2(MD05Activity.this).setText(MD05Activity.getEditDialog().getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(MD05Activity.getMdTitle(MD05Activity.this));
							} else {
								MD05Activity.getMdTitle(MD05Activity.this).setLatestVersion(-1l);
							}
							MD05Activity.getMdTitleDao(MD05Activity.this).update(MD05Activity.getMdTitle(MD05Activity.this));
							// 完成关闭弹出框
							MD05Activity.getEditDialog().dismiss();
						}
					}
				});
				MD05Activity.getEditDialog().show();
			}
		});
		// Same flow again, for the third heading field and its title view.
		this.editButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MD05Activity.getEditDialog().getInputView().getText().clear();
				MD05Activity.getEditDialog().setInputText(MD05Activity.getMdTitle(MD05Activity.this).getMdN5TTitle());
				// 弹出框-确定按钮的处理
				MD05Activity.getEditDialog().setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MD05Activity.getEditDialog().getInputText() == null
								|| MD05Activity.getEditDialog().getInputText().isEmpty()) {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
						} else {
							MD05Activity.getMdTitle(MD05Activity.this).setMdN5TTitle(MD05Activity.getEditDialog().getInputText());
							MD05Activity.getMdTitle(MD05Activity.this).setSyncFlag("M");
							MD05Activity.getMdTitle(MD05Activity.this).setLatestVersion(0l);
							MD05Activity.getTitleView3(MD05Activity.this).setText(MD05Activity.getEditDialog().getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(MD05Activity.getMdTitle(MD05Activity.this));
							} else  {
								MD05Activity.getMdTitle(MD05Activity.this).setLatestVersion(-1l);
							}
							MD05Activity.getMdTitleDao(MD05Activity.this).update(MD05Activity.getMdTitle(MD05Activity.this));
							// 完成关闭弹出框
							MD05Activity.getEditDialog().dismiss();
						}
					}
				});
				MD05Activity.getEditDialog().show();
				
			}
		});
		
		// A stored heading replaces the layout's default text only when it is non-null and
		// non-empty.
		if(mdTitle.getMdN5FTitle() != null && !mdTitle.getMdN5FTitle().isEmpty()) {
			this.titleView1.setText(mdTitle.getMdN5FTitle());
		}
		if (mdTitle.getMdN5STitle() != null && !mdTitle.getMdN5STitle().isEmpty()) {
			this.titleView2.setText(mdTitle.getMdN5STitle());
		}
		if(mdTitle.getMdN5TTitle() != null && !mdTitle.getMdN5TTitle().isEmpty()) {
			this.titleView3.setText(mdTitle.getMdN5TTitle());
		}
		
	}

	/**
	 * Queries rows whose CreateTime equals the given key and whose SyncFlag is not "D", and fills
	 * the views only when exactly one row matches; with zero or several rows the views keep their
	 * layout defaults.
	 */
	private void loadContent(String createTime) {
		QueryBuilder<MDContent> queryBuilder = mdContentDao.queryBuilder();
		queryBuilder.where(
				MDContentDao.Properties.CreateTime
						.eq(createTime),
				MDContentDao.Properties.SyncFlag
						.notEq("D"));
		List<MDContent> mdContents = queryBuilder.list();
		// 加载已保存的日记内容
		if (mdContents != null && mdContents.size() == 1) {
			MDContent mdContent = mdContents.get(0);
			this.contentView1.setText(mdContent.getM5FContent());
			this.contentView2.setText(mdContent.getM5SContent());
			this.contentView3.setText(mdContent.getM5TContent());
			// A null flag leaves the checkbox in its layout state rather than forcing it
			// unchecked.
			if(mdContent.getM5M1Flag()!= null) {
				this.checkBox1.setChecked(mdContent.getM5M1Flag());
			}
			if(mdContent.getM5M2Flag() != null) {
				this.checkBox2.setChecked(mdContent.getM5M2Flag());
			}
			if(mdContent.getM5M3Flag() != null) {
				this.checkBox3.setChecked(mdContent.getM5M3Flag());
			}
			if(mdContent.getM5M4Flag() != null) {
				this.checkBox4.setChecked(mdContent.getM5M4Flag());
			}
			if(mdContent.getM5M5Flag() != null) {
				this.checkBox5.setChecked(mdContent.getM5M5Flag());
			}
			if(mdContent.getM5M6Flag() != null) {
				this.checkBox6.setChecked(mdContent.getM5M6Flag());
			}
			if(mdContent.getM5M7Flag() != null) {
				this.checkBox7.setChecked(mdContent.getM5M7Flag());
			}
			if(mdContent.getM5M8Flag() != null) {
				this.checkBox8.setChecked(mdContent.getM5M8Flag());
			}
		}
	}

	/**
	 * Writes the views back for createTime; flag decides whether an upload is tried, with the back
	 * key passing true and both arrows passing false. Existing rows get "M"; otherwise a new row
	 * with "I" is inserted. The version is 0 when an upload is attempted and -1 when flag is false
	 * or there is no network.
	 */
	private void saveContent(Boolean flag) {
		QueryBuilder<MDContent> queryBuilder = mdContentDao.queryBuilder();
		queryBuilder.where(
				MDContentDao.Properties.CreateTime
						.eq(createTime),
				MDContentDao.Properties.SyncFlag
						.notEq("D"));
		List<MDContent> mdContents = queryBuilder.list();
		// When no row exists and all three text fields are empty nothing is inserted, so checkbox
		// changes made alone on a new day are not saved.
		if(mdContents.size() == 0 && contentView1.getText().toString().isEmpty() && contentView2.getText().toString().isEmpty() && contentView3.getText().toString().isEmpty()) {
			return;
		}
		// When several rows match, only the first is updated.
		if (mdContents.size() != 0) {
			MDContent mdContent = mdContents.get(0);
			mdContent.setM5FContent(contentView1.getText().toString());
			mdContent.setM5SContent(contentView2.getText().toString());
			mdContent.setM5TContent(contentView3.getText().toString());
			mdContent.setM5M1Flag(checkBox1.isChecked());
			mdContent.setM5M2Flag(checkBox2.isChecked());
			mdContent.setM5M3Flag(checkBox3.isChecked());
			mdContent.setM5M4Flag(checkBox4.isChecked());
			mdContent.setM5M5Flag(checkBox5.isChecked());
			mdContent.setM5M6Flag(checkBox6.isChecked());
			mdContent.setM5M7Flag(checkBox7.isChecked());
			mdContent.setM5M8Flag(checkBox8.isChecked());
			mdContent.setSyncFlag("M");
			mdContent.setLatestVersion(0l);
			// 有网络时执行同步更新操作
			if(flag && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				Utils.putMDContentToService(mdContent);
			} else {
				mdContent.setLatestVersion(-1l);
			}
			mdContentDao.update(mdContent);
		} else {
			MDContent mdContent = new MDContent();
			mdContent.setSyncFlag("I");
			// Reads the user key from MyApplication.currentUser, so a current user must be set
			// before a new row can be inserted.
			mdContent.setUsrKey(MyApplication.currentUser.getUsrKey());
			mdContent.setCreateTime(createTime);
			mdContent.setM5FContent(contentView1.getText().toString());
			mdContent.setM5SContent(contentView2.getText().toString());
			mdContent.setM5TContent(contentView3.getText().toString());
			mdContent.setM5M1Flag(checkBox1.isChecked());
			mdContent.setM5M2Flag(checkBox2.isChecked());
			mdContent.setM5M3Flag(checkBox3.isChecked());
			mdContent.setM5M4Flag(checkBox4.isChecked());
			mdContent.setM5M5Flag(checkBox5.isChecked());
			mdContent.setM5M6Flag(checkBox6.isChecked());
			mdContent.setM5M7Flag(checkBox7.isChecked());
			mdContent.setM5M8Flag(checkBox8.isChecked());
			mdContent.setLatestVersion(0l);
			if(flag && NetworkCompat.isNetworkConnected(getApplicationContext())) {
				Utils.putMDContentToService(mdContent);
			} else {
				mdContent.setLatestVersion(-1l);
			}
			mdContentDao.insert(mdContent);

			// 增加日记用户等级调整
			Utils.optUserLevelData(25);
		}
	}

	/**
	 * 设置ActionBar样式
	 */
	private void setupActionBar(int genernalActionbar, final Context mContext) {
		// 获得ActionBar
		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
		    // 去掉HomeLogo
			mActionBar.setDisplayShowHomeEnabled(false);
			// 加载自定义布局
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View mCustomView = mInflater.inflate(genernalActionbar,
					new RelativeLayout(mContext), false);
			mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			// 设置ActionBar头部的背景颜色
			RelativeLayout headerLayout = (RelativeLayout) mCustomView
					.findViewById(R.id.mdg_header_layout);
            int rid = ThemeColorUtils.getThemeAccentColor();
            int color=MD05Activity.this.getResources().getColor(rid);
			if (headerLayout != null) {
				headerLayout.setBackgroundColor(color);// 设置颜色
			}
			// CustomView的返回键功能
			RelativeLayout prevView = (RelativeLayout) mCustomView
					.findViewById(R.id.moringdiary_prev_view);
			if (null != prevView) {
			    // A transparent background lets the tinted header colour show through the arrow
			    // area.
			    prevView.setBackgroundColor(0x00000000);
                // 将返回图标着色为白色
                android.view.View firstChild = prevView.getChildAt(0);
                if (firstChild instanceof android.widget.ImageView) {
                    ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) firstChild,
                            android.R.color.white);
                }
			}
			// Saves without uploading, opens the previous page for the same createTime with a
			// slide-right animation, and finishes this one.
			prevView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					saveContent(false);

					Intent intent = new Intent(MD05Activity.this,
							MD04Activity.class);
					intent.putExtra(Constant.MD_CREATE_TIME,
							createTime);
					startActivity(intent);
					MD05Activity.this.overridePendingTransition(
							R.anim.push_right_out, R.anim.push_right_in);
					finish();

				}
			});

	        //标题
			TextView titleView = (TextView) mCustomView
					.findViewById(R.id.md02_title_view);
			// The page title comes from the title row rather than from the layout.
			titleView.setText(mdTitle.getMdN5Title());

			
			RelativeLayout nextView = (RelativeLayout) mCustomView
					.findViewById(R.id.morningdiary_next_view);
			if (null != nextView) {
			    nextView.setBackgroundColor(0x00000000);
                // 将向右箭头图标着色为白色
                android.view.View firstChild = nextView.getChildAt(0);
                if (firstChild instanceof android.widget.ImageView) {
                    ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) firstChild,
                            android.R.color.white);
                }
			}
			// 下一页。
			nextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					
					saveContent(false);

					Intent intent = new Intent(MD05Activity.this,
							MD06Activity.class);
					intent.putExtra(Constant.MD_CREATE_TIME,
							createTime);
					startActivity(intent);
					MD05Activity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here, when the options menu is created, not in onCreate.
		setupActionBar(R.layout.morning_diary_genernal_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Each gesture callback returns false or does nothing, so gestures on the scroll view have no
	 * effect here.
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
	 
    /**
     * Only the first back press (repeat count 0) saves, with upload allowed, and closes with a
     * zoom animation; the event is then consumed, while repeats and other keys go to the
     * superclass.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            saveContent(true);

			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
			return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result; since no callback claims an event, the scroll view goes
		// on with its own touch handling.
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call below to mark the start and end of the analytics session
		// for this screen.
		MobclickAgent.onPause(MD05Activity.this); // 友盟统计结束
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(MD05Activity.this); // 友盟统计开始
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static dialog only when it is still this instance's own, so a newer page's
		// dialog survives this page being destroyed.
		if (editDialog == ownEditDialog) {
			editDialog = null;
		}
	}
	

	/**
	 * Static accessors let the anonymous listeners reach instance fields through the outer
	 * activity passed in.
	 */
	public static MDTitle getMdTitle(MD05Activity mD05Activity) {
		return mD05Activity.mdTitle;
	}

	public static TextView getTitleView1(MD05Activity mD05Activity) {
		return mD05Activity.titleView1;
	}

	public static MDTitleDao getMdTitleDao(MD05Activity activity) {
		return activity.mdTitleDao;
	}

	public static TextView getTitleView2(MD05Activity activity) {

		return activity.titleView2;
	}
	public static TextView getTitleView3(MD05Activity activity) {

		return activity.titleView3;
	}

	/**
	 * Exposes the private saveContent to code holding an instance; flg has the same meaning as the
	 * flag parameter there.
	 */
	public static void saveContentOf(MD05Activity activity, Boolean flg) {
		activity.saveContent(flg);
		
	}
	public static String getCreateTime(MD05Activity activity) {
		return activity.createTime;
	}
	
	
}
