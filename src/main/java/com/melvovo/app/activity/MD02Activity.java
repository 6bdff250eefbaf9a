/*
 * Shows and edits the second page of a diary entry keyed by a creation-time string: two section
 * titles taken from the first title row and two content fields stored per entry. onCreate reads
 * visibility preferences, the title row and the entry's content, builds the shared title dialog,
 * then applies theme colours. The action bar built in onCreateOptionsMenu links to MD01Activity
 * and MD03Activity, and leaving through those links or Back runs saveContent, which updates or
 * inserts the content row and either pushes it to the service or marks it with version -1. Title
 * edits are saved as soon as the dialog is confirmed.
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
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

import app.core.EditDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 晨日记第二页
 */
public class MD02Activity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
	
	/**
	 * Receives every event passed to onTouch; this activity is its listener, and all of its
	 * callbacks decline the gesture.
	 */
	private GestureDetector gestureDetector = null;

	private SimpleDateFormat dateFormat = null;
	private MDTitleDao titleDao = null;
	
	/**
	 * Key of the entry, read from the MD_CREATE_TIME extra. It selects the content row, is stored
	 * on a new row, and is handed on to the neighbouring pages.
	 */
	private String createTime = null;
	/**
	 * Title row shared by every entry; initViews and setupActionBar read it, so it must be loaded
	 * before either runs.
	 */
	private MDTitle title = null;
	
	private EditText title1Edit = null;
	private EditText title2Edit = null;
	private ImageView edit1Icon = null;
	private ImageView edit2Icon = null;

	private EditText content1Edit = null;
	private EditText content2Edit = null;
	private MDContentDao contentDao = null;
	
	/**
	 * Static, so the click listeners reach it through getEditDialog; each new instance overwrites
	 * it in onCreate.
	 */
	private static EditDialog editDialog;

	/** The dialog built by this instance, so only it is released at destroy. */
	private EditDialog ownEditDialog;

	private LinearLayout module1Layout = null;
	private LinearLayout module2Layout = null;
	
	/**
	 * Holds the per-module show flags read once in onCreate.
	 */
	private SharedPreferences prefs = null;
	
	public static EditDialog getEditDialog() {
		return editDialog;
	}

    /**
     * Paints the first child of the content frame, which is the root of the inflated layout, then
     * themes the headers and fields. It runs after initViews, since the helpers skip any view that
     * is still null.
     */
    private void applyThemeBackground() {
        int bgRes = com.melvovo.app.utils.ThemeColorUtils.getThemeLightBackground();
        View rootContent = findViewById(android.R.id.content);
        if (rootContent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootContent;
            if (vg.getChildCount() > 0) {
                View root = vg.getChildAt(0);
                if (root != null) root.setBackgroundResource(bgRes);
            }
        }
        applyTitleTheme();
        applyEditTextTheme();
    }

    /**
     * Content fields get the theme text colour while hints stay dark grey, so hints remain
     * distinct from typed text on any theme.
     */
    private void applyEditTextTheme() {
        int textRes = com.melvovo.app.utils.ThemeColorUtils.getThemeTextColor();
        int textColor = getResources().getColor(textRes);
        if (content1Edit != null) {
            content1Edit.setTextColor(textColor);
            content1Edit.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        }
        if (content2Edit != null) {
            content2Edit.setTextColor(textColor);
            content2Edit.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }
    /**
     * Each module's header is taken as its first child and is recoloured only when it is a
     * RelativeLayout. The title field and edit icon are tinted only inside that check, so a
     * different layout leaves all three untouched.
     */
    private void applyTitleTheme() {
        int titleLightRes = com.melvovo.app.utils.ThemeColorUtils.getThemeTitleBackground();
        int titleLightColor = getResources().getColor(titleLightRes);
        int textRes = com.melvovo.app.utils.ThemeColorUtils.getThemeTextColor();
        int textColor = getResources().getColor(textRes);
        if (module1Layout != null) {
            View header = module1Layout.getChildAt(0);
            if (header instanceof RelativeLayout) {
                header.setBackground(new android.graphics.drawable.ColorDrawable(titleLightColor));
                if (title1Edit != null) {
                    title1Edit.setTextColor(textColor);
                }
                if (edit1Icon != null) {
                    com.melvovo.app.utils.ThemeColorUtils.setThemeIconTint(edit1Icon);
                }
            }
        }

        if (module2Layout != null) {
            View header = module2Layout.getChildAt(0);
            if (header instanceof RelativeLayout) {
                header.setBackground(new android.graphics.drawable.ColorDrawable(titleLightColor));
                if (title2Edit != null) {
                    title2Edit.setTextColor(textColor);
                }
                if (edit2Icon != null) {
                    com.melvovo.app.utils.ThemeColorUtils.setThemeIconTint(edit2Icon);
                }
            }
        }
    }

	/**
	 * Each call resets the configuration with setToDefaults before returning the resources, so
	 * values read here use the default settings, such as a font scale of 1, rather than the
	 * device's current ones.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Translucent system bars are requested only on API 19 and 20. From API 21 the status bar
        // is coloured directly further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		// Pan mode shifts the window to keep the focused field above the keyboard instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
        
		setContentView(R.layout.md02_layout);
		
        SystemBarTintManager tintManager = null;

        // create our manager instance after the content view is set
        // enable status bar tint

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
            // The tint manager is built after setContentView and only on the same API 19–20 range
            // that requested translucent bars.
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);

            // set a custom tint color for status bar
            Utils.setStatusBarColor(tintManager);
        }
		
        // The translucent flag is cleared because setStatusBarColor has no visible effect while it
        // is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	int statusBarRes = com.melvovo.app.utils.ThemeColorUtils.getThemeAccentColor();
        	int statusBarColor = getResources().getColor(statusBarRes);
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //制作电池符号区域变色,除 4.4 包含 5.0
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }

    	//添加Activity到容器中
    	SysApplication.getInstance().addActivity(this);
		
		gestureDetector = new GestureDetector(this);
		
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Both DAOs come from the same application session.
		titleDao = MyApplication.getDaoSession(getApplicationContext()).getMDTitleDao();
		contentDao = MyApplication.getDaoSession(getApplicationContext()).getMDContentDao();
		
		prefs = getSharedPreferences(Constant.MD_PREFERENCES, Context.MODE_PRIVATE);
		
		// The new dialog replaces the static one; ownEditDialog records it so onDestroy releases
		// only the dialog this instance created.
		editDialog = new EditDialog(this);
		ownEditDialog = editDialog;
		editDialog.setTitle("修改标题");
		// Cancel only dismisses; the title row is untouched.
		editDialog.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editDialog.dismiss();
			}
		});
		
		module1Layout = (LinearLayout) findViewById(R.id.md02_module1_layout);
		module2Layout = (LinearLayout) findViewById(R.id.md02_module2_layout);
		
		// A missing key counts as true, so both modules are visible until a preference hides them.
		if (prefs.getBoolean(Constant.MD02_MODULE1_SHOWN, true)) {
			module1Layout.setVisibility(View.VISIBLE);
		} else {
			module1Layout.setVisibility(View.GONE);
		}
		
		if (prefs.getBoolean(Constant.MD02_MODULE2_SHOWN, true)) {
			module2Layout.setVisibility(View.VISIBLE);
		} else {
			module2Layout.setVisibility(View.GONE);
		}
		
		if (getIntent().hasExtra(Constant.MD_CREATE_TIME)) {
			createTime = getIntent().getStringExtra(Constant.MD_CREATE_TIME);
		}
		
		// Only the first stored title row is used. With no rows, title stays null.
		if (titleDao.loadAll().size() != 0) {
			title = titleDao.loadAll().get(0);
		}
		
		// The order matters: initViews needs title, loadContent fills the fields that initViews
		// found, and theming recolours those same views.
		initViews();
		loadContent(createTime);
		applyThemeBackground();
	}

	/**
	 * Returns whatever the detector reports, which is false here because onDown returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning false from onDown means the detector tracks no gesture, so onTouch consumes
	 * nothing.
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	/**
	 * The title fields are made unfocusable, so they can only change through the dialog opened by
	 * the edit icons.
	 */
	private void initViews() {
		title1Edit = (EditText) findViewById(R.id.md02_title1_view);
		title1Edit.setFocusable(false); 
		title1Edit.setFocusableInTouchMode(false);
		title2Edit = (EditText) findViewById(R.id.md02_title2_view);
		title2Edit.setFocusable(false); 
		title2Edit.setFocusableInTouchMode(false);
		content1Edit = (EditText) findViewById(R.id.md02_content1_view);
		content2Edit = (EditText) findViewById(R.id.md02_content2_view);
		
		edit1Icon = (ImageView) findViewById(R.id.md02_edit1_view);
		edit2Icon = (ImageView) findViewById(R.id.md02_edit2_view);
		
		// Both title fields fill from the shared title row, whichever entry is open.
		title1Edit.setText(title.getMdN2FTitle());
		title2Edit.setText(title.getMdN2STitle());
		
		// Each tap clears the dialog, prefills the current first title and installs a fresh
		// confirm listener that replaces any earlier one, then shows the dialog.
		edit1Icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getEditDialog().getInput().getText().clear();
				getEditDialog().setInputText(title.getMdN2FTitle());
				getEditDialog().setConfirmListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Empty input shows a toast and returns with the dialog still open, so the
						// title is never set to an empty string.
						if (getEditDialog().getInputText() != null && !getEditDialog().getInputText().isEmpty()) {
							title.setMdN2FTitle(getEditDialog().getInputText());
							// The row is marked "M" with version 0. When offline it is set to -1
							// instead of being pushed, and it is updated locally in both cases.
							title.setSyncFlag("M");
							title.setLatestVersion(0L);
							title1Edit.setText(getEditDialog().getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(title);
							} else {
								title.setLatestVersion(-1L);
							}
							titleDao.update(title);
							getEditDialog().dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
							return;
						}
					}
				});
				getEditDialog().show();
			}
		});
		
		// Same flow as the first icon, applied to the second title.
		edit2Icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getEditDialog().getInput().getText().clear();
				getEditDialog().setInputText(title.getMdN2STitle());
				getEditDialog().setConfirmListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (getEditDialog().getInputText() != null && !getEditDialog().getInputText().isEmpty()) {
							title.setMdN2STitle(getEditDialog().getInputText());
							title.setSyncFlag("M");
							title.setLatestVersion(0L);
							title2Edit.setText(getEditDialog().getInputText());
							if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
								Utils.putMDTitleToService(title);
							} else {
								title.setLatestVersion(-1L);
							}
							titleDao.update(title);
							getEditDialog().dismiss();
						} else {
							AbToastUtil.showToast(getApplicationContext(), "请输入内容");
							return;
						}
					}
				});
				getEditDialog().show();
			}
		});
		
	}
	
	/**
	 * Rows flagged "D" are excluded. The fields are filled only when exactly one row matches; with
	 * none or several they keep their layout text.
	 */
	private void loadContent(String createTime) {
		QueryBuilder<MDContent> contentBuilder = contentDao.queryBuilder();
		contentBuilder.where(MDContentDao.Properties.CreateTime.eq(createTime), MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> contentList = contentBuilder.list();
		if (contentList == null || contentList.size() != 1) {
			return;
		}
		
		content1Edit.setText(contentList.get(0).getM2FContent());
		content2Edit.setText(contentList.get(0).getM2SContent());
	}
	
	/**
	 * isOnline is false when leaving by the page links and true for Back, and a push happens only
	 * when it is true and a network is connected. For example, a link tap with a network present
	 * still stores version -1 and pushes nothing.
	 */
	private void saveContent(boolean isOnline) {
		QueryBuilder<MDContent> queryBuilder = contentDao.queryBuilder();
		queryBuilder.where(MDContentDao.Properties.CreateTime.eq(createTime), MDContentDao.Properties.SyncFlag.notEq("D"));
		List<MDContent> contents = queryBuilder.list();
		
		// When no record exists and both fields are empty nothing is written; an existing record is
		// cleared too.
		if (contents.size() == 0 && content1Edit.getText().toString().isEmpty() && content2Edit.getText().toString().isEmpty()) {
			
		} else {
			// With a stored row, the first match is overwritten by the current field text, even
			// when both fields are empty.
			if (contents.size() != 0) {
				MDContent content = contents.get(0);
				content.setM2FContent(content1Edit.getText().toString());
				content.setM2SContent(content2Edit.getText().toString());
				content.setSyncFlag("M");
				content.setLatestVersion(0L);
				if (isOnline && NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putMDContentToService(content);
				} else {
					content.setLatestVersion(-1L);
				}
				contentDao.update(content);
			} else {
				// A new row is flagged "I", tied to the current user's key and stored under
				// createTime. It is pushed or marked -1 by the same rule as an update.
				MDContent content = new MDContent();
				content.setSyncFlag("I");
				content.setUsrKey(MyApplication.currentUser.getUsrKey());
				content.setCreateTime(createTime);
				content.setM2FContent(content1Edit.getText().toString());
				content.setM2SContent(content2Edit.getText().toString());
				content.setLatestVersion(0L);
				if (isOnline && NetworkCompat.isNetworkConnected(getApplicationContext())) {
					Utils.putMDContentToService(content);
				} else {
					content.setLatestVersion(-1L);
				}
				contentDao.insert(content);
				// Called with 25 only on the insert path, so editing an existing row does not
				// repeat it.
				Utils.optUserLevelData(25);
			}
		}
	}
	
	/**
	 * Replaces the action bar with a custom view. The header gets the accent colour, and the prev
	 * and next icons, found as the first child of each area, are tinted white.
	 */
	private void setupActionBar(int resource, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			RelativeLayout parent = new RelativeLayout(context);
			View group = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(resource, parent, false);
			actionBar.setCustomView(group, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));

			RelativeLayout headerLayout = (RelativeLayout) group.findViewById(R.id.mdg_header_layout);
			int accentRes = com.melvovo.app.utils.ThemeColorUtils.getThemeAccentColor();
			int accentColor1 = getResources().getColor(accentRes);
			if (headerLayout !=null) {
				headerLayout.setBackgroundColor(accentColor1);
			}

			RelativeLayout prevLayout = (RelativeLayout) group.findViewById(R.id.moringdiary_prev_view);
			if (prevLayout != null) {
				prevLayout.setBackgroundColor(Color.TRANSPARENT);
				View prevIcon = prevLayout.getChildAt(0);
				if (prevIcon instanceof android.widget.ImageView) {
					com.melvovo.app.utils.ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) prevIcon, android.R.color.white);
				}
			}
			
			// Saves without pushing, opens MD01Activity for the same entry with a right-slide
			// animation, and finishes, so the pages replace each other instead of stacking.
			prevLayout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					saveContent(false);
					Intent lastMDAvtivity = new Intent(MD02Activity.this, MD01Activity.class);
					lastMDAvtivity.putExtra(Constant.MD_CREATE_TIME, createTime);
					startActivity(lastMDAvtivity);
					overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
					finish();
				}
			});
			
			((TextView)group.findViewById(R.id.md02_title_view)).setText(title.getMdN2Title());
			// Mirrors the prev area but opens MD03Activity with a left-slide animation.
			RelativeLayout nextLayout = (RelativeLayout) group.findViewById(R.id.morningdiary_next_view);
			if (nextLayout != null) {
				nextLayout.setBackgroundColor(Color.TRANSPARENT);
				View nextIcon = nextLayout.getChildAt(0);
				if (nextIcon instanceof android.widget.ImageView) {
					com.melvovo.app.utils.ThemeColorUtils.setIconImageTintRes((android.widget.ImageView) nextIcon, android.R.color.white);
				}
			}
			nextLayout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					saveContent(false);
					Intent nextMDAvtivity = new Intent(MD02Activity.this, MD03Activity.class);
					nextMDAvtivity.putExtra(Constant.MD_CREATE_TIME, createTime);
					startActivity(nextMDAvtivity);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			});
		}
	}

	/**
	 * The custom action bar is built here, once the options menu is being created. The method
	 * returns the result of super.onPrepareOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setupActionBar(R.layout.morning_diary_genernal_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}
	
    /**
     * Only the first Back event (repeat count 0) is handled: it saves with a push allowed, then
     * finishes with a zoom animation. Repeated events fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)  {
    		saveContent(true);
    		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    		finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

    /**
     * Analytics session tracking is paired between onPause and onResume.
     */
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

    /**
     * Dismisses this instance's own dialog. The static field is cleared only while it still points
     * to that dialog, so a dialog created by a newer instance is left in place.
     */
    @Override
    public void onDestroy() {
        if (ownEditDialog != null) {
            ownEditDialog.dismiss();
            if (editDialog == ownEditDialog) {
                editDialog = null;
            }
            ownEditDialog = null;
        }
        super.onDestroy();
    }
}
