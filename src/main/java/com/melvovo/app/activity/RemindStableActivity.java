/*
 * Shows a themed screen listing six phone settings that help reminders keep arriving, and guides
 * the user to each one. onCreate fills `items`, binds them to the list through
 * ReminderListAdapter, and styles the screen with refreshTheme; onResume repeats that styling when
 * the user comes back. Tapping a row opens a ConfirmDialog whose confirm button opens the matching
 * system settings screen for most rows, and a separate card opens OtherRemindResolventActivity.
 * getResources is overridden so every resource lookup here runs against a default Configuration.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.remindsettings.OtherRemindResolventActivity;
import com.melvovo.app.utils.NotificationsUtils;
import com.melvovo.app.utils.PermissionIntentUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.utils.floatwindow.SkipSystemUtils;
import com.melvovo.app.view.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ConfirmDialog;

/**
 * 防手机杀死，增加提醒接收，保证提醒稳定活动
 */
public class RemindStableActivity extends BaseActivity {

	/**
	 * Looked up in initView; the click listener maps its row positions onto the order of `items`.
	 */
	public ListView listView;
	
	/**
	 * Stays null until initView runs; refreshTheme checks for null before using it.
	 */
	public ReminderListAdapter adapter = null;
	
	/**
	 * Row labels added in onCreate; a label's index is the position that the item click handler
	 * tests, so reordering entries changes which dialog a row opens.
	 */
	public List<String> items = new ArrayList<String>();
	
	/**
	 * Reads the outer `items` list directly with no copy, so entries added later show up after
	 * notifyDataSetChanged.
	 */
	public class ReminderListAdapter extends BaseAdapter{
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since items have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when ListView supplies one and inflates only when none
            // exists.
            View item_view = convertView;
            if (item_view == null) {
            	// Inflates with the parent but not attached (false), so the parent's layout params
            	// apply while ListView adds the row itself.
            	item_view = ((LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.remind_not_work_list_item_view, parent, false);
            }
            TextView nameView = (TextView) item_view.findViewById(R.id.remind_not_work_list_name_view);
            nameView.setText(items.get(position));
            // Colors are set on every bind, because a recycled row may still carry colors from an
            // earlier theme.
            ThemeColorUtils.setThemeTextColor(nameView);
            MaterialRippleLayout ripple = (MaterialRippleLayout) item_view.findViewById(R.id.remind_not_work_item_ripple);
            // The ripple wrapper may be missing from the row layout, so it is tinted only when
            // found.
            if (ripple != null) {
                int rippleColorRes = ThemeColorUtils.getThemeAccentColor();
                ripple.setRippleColor(getResources().getColor(rippleColorRes));
            }
            return item_view;
        }
    }
	
	/**
	 * 强制应用程序以默认字体大小为标准(不适应系统的字体设置)
	 */
	@Override
	public Resources getResources() {
		// Because this override applies to every lookup in the class, each getColor call in
		// getView and refreshTheme also runs the reset below.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		// setToDefaults resets the fields of the new Configuration, including fontScale to 1.0, so
		// the system font-size setting is not applied.
		configuration.setToDefaults();
		// Writes the default configuration back into the shared Resources object before returning
		// it.
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏,设置透明状态栏
	        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        // 透明导航栏,设置透明导航栏
	        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        // The layout must be set before any findViewById call in initView or refreshTheme, or
        // those lookups return null.
        setContentView(R.layout.remind_stable_layout);
        
        // Colors the status-bar area that the translucent-status flag above lets content draw
        // behind.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // 去掉底部导航栏染色，保持原生默认状态
        tintManager.setNavigationBarTintEnabled(false);
        Utils.setStatusBarColor(tintManager);
        
        //将当前Activity放入List集合
        SysApplication.getInstance().addActivity(this);
        
        // Order matters: positions 0–5 here must match the branches in the item click listener.
        items.add("关闭电池优化");
        items.add("允许自动启动");
        items.add("锁定后台运行");
        items.add("开启悬浮窗");
        items.add("休眠时始终保持网络连接");
        items.add("开启通知权限");
        
        // 初始化控件
        initView();
        // Runs after initView, so the adapter already exists and its rows are refreshed with theme
        // colors.
        refreshTheme();
    }
	
	/**
	 * The custom action bar is installed here, when the system builds the options menu, rather
	 * than in onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// ActionBar设置界面风格
		setupActionBar(R.layout.reminder_not_work_actionbar, RemindStableActivity.this);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call below so Umeng analytics can track the time
		// spent on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reapplies theme colors on every return to the screen, so a theme changed elsewhere is
		// shown.
		refreshTheme();
	}
	
	/**
	 * ActionBar设置界面风格
	 * @param layoutId
	 * @param ctx
	 */
	private void setupActionBar(int layoutId, Context ctx) {
		// When there is no ActionBar, for example under a theme without one, no custom title bar
		// is installed.
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);	// 自定义ActionBar视图
			// Leaves only DISPLAY_SHOW_CUSTOM set, which hides the default title and home views.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);	// 设置ActionBar的选项，进行一些设置
			// 定义ActionBar视图
			LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// A throwaway RelativeLayout is passed as parent only so the root's layout attributes
			// are resolved; the view is not attached to it.
			View customerActionBarView = inflator.inflate(layoutId, new RelativeLayout(ctx), false);
			// ActionBar跟view布局参数
			actionBar.setCustomView(customerActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			RelativeLayout headerLayout = (RelativeLayout) customerActionBarView.findViewById(R.id.reminder_header_layout);
			// Applies theme colors to the header; the back-layout id is passed so the helper can
			// locate that child.
			ThemeColorUtils.applyThemeToTitleBar(headerLayout, R.id.reminder_not_work_back_layout);
			// 标题栏返回键
			LinearLayout back_layout = (LinearLayout) customerActionBarView.findViewById(R.id.reminder_not_work_back_layout);
			ImageView backIcon = customerActionBarView.findViewById(R.id.title_back);
			if (backIcon != null) {
				ThemeColorUtils.setThemeIconTint(backIcon);
			}
			back_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
			    	// Continues only when Utils.isFastClick() returns true; otherwise the tap is
			    	// ignored.
			    	if (!Utils.isFastClick()) return;
					finish();
				}

			});
		}
	}

	//初始化控件
	private void initView(){
        //ListView控件
        listView = (ListView) findViewById(R.id.remind_not_work_listview);
        //适配器
        adapter = new ReminderListAdapter();
        listView.setAdapter(adapter);
        // Each tap builds a new ConfirmDialog with only a confirm button, which runs the row's
        // action and then dismisses.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is "关闭电池优化" and sends the user to the battery-optimization setting.
                if (position == 0) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(RemindStableActivity.this);
                    confirmDialog.setTitleText("设置");	//对话框标题
                    confirmDialog.setMessageText("请在弹出的设置里选择【不限制】。");
                    confirmDialog.hideCancelButton();
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) return;
                            // The setting is opened before the dialog is dismissed, so the dialog
                            // closes even while the user is away in system settings.
                            Utils.ignoreBatteryOptimization(RemindStableActivity.this);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (position == 1) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(RemindStableActivity.this);
                    confirmDialog.setTitleText("设置");	//对话框标题
                    confirmDialog.setMessageText("请在弹出的设置里选择【不限制】。");
                    confirmDialog.hideCancelButton();
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) return;
                            // Position 1 opens the auto-start settings through
                            // PermissionIntentUtil.
                            PermissionIntentUtil.startToAutoStartSetting(RemindStableActivity.this);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (position == 2) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(RemindStableActivity.this);
                    confirmDialog.setTitleText("设置");	//对话框标题
                    // Position 2 has no settings screen to open: the dialog only tells the user to
                    // lock the app in recents, and confirm just closes it.
                    confirmDialog.setMessageText("请手动在桌面后台锁定奇妙日程的进程服务，防止被清理掉后台。");
                    confirmDialog.hideCancelButton();
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) return;
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (position == 3) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(RemindStableActivity.this);
                    confirmDialog.setTitleText("设置");	//对话框标题
                    confirmDialog.setMessageText("请按照要求打开奇妙日程的悬浮窗权限/允许显示在其他应用的上层等权限。");
                    confirmDialog.hideCancelButton();
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) return;
                            // The overlay-permission screen is opened only on Android 6.0 (M) and
                            // later; on older versions confirm just dismisses the dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            {
                                SkipSystemUtils.goToSuspendedToastSetting(RemindStableActivity.this);
                            }
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (position == 4) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(RemindStableActivity.this);
                    confirmDialog.setTitleText("设置");	//对话框标题
                    confirmDialog.setMessageText("请在手机系统设置里搜索【网络连接】，开启休眠时始终保持网络连接开关。");
                    confirmDialog.hideCancelButton();
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) return;
                            // Position 4 opens system settings through
                            // NotificationsUtils.toSystemConfig, where the user must find the
                            // network-connection switch themselves.
                            NotificationsUtils.toSystemConfig(RemindStableActivity.this);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else if (position == 5) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(RemindStableActivity.this);
                    confirmDialog.setTitleText("设置");	//对话框标题
                    confirmDialog.setMessageText("请按照要求打开通知权限(包括锁屏通知和悬浮通知权限)。");
                    confirmDialog.hideCancelButton();
                    confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) return;
                            // Position 5 opens the app's notification settings through
                            // NotificationsUtils.openPush.
                            NotificationsUtils.openPush(RemindStableActivity.this);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        // The "still not working" card below the list leads to a screen with further fixes.
        RelativeLayout relative_still_not_work = (RelativeLayout) findViewById(R.id.remind_still_not_work_view);
        relative_still_not_work.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;
                Intent intent = new Intent(RemindStableActivity.this, OtherRemindResolventActivity.class);
                startActivity(intent);
            }
        });
    }

	/**
	 * Scales only the alpha channel and keeps RGB; for example, an opaque accent (alpha 255) with
	 * factor 0.4 gives Math.round(102.0) = 102.
	 */
	private int withAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Converts dp to whole pixels with the screen density; 12 dp at density 2.0 gives 24 px, and 1
	 * dp at 2.75 rounds 2.75 up to 3 px.
	 */
	private int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Builds a rounded card background: theme light-background fill, 12 dp corners, and a 1 dp
	 * accent stroke at 40% of the accent's alpha.
	 */
	private void applyCardStyle(RelativeLayout view) {
		// Returns with no change when the view is absent, so callers may pass a failed lookup.
		if (view == null) return;
		int surfaceColorRes = ThemeColorUtils.getThemeLightBackground();
		int surfaceColor = getResources().getColor(surfaceColorRes);
		int strokeColorRes = ThemeColorUtils.getThemeAccentColor();
		int strokeColor = getResources().getColor(strokeColorRes);
		int translucentStroke = withAlpha(strokeColor, 0.4f);
		GradientDrawable background = new GradientDrawable();
		background.setColor(surfaceColor);
		background.setCornerRadius(dpToPx(12));
		background.setStroke(dpToPx(1), translucentStroke);
		// setBackground replaces any background the layout defined, so the card follows the
		// current theme each time refreshTheme runs.
		view.setBackground(background);
	}

	/**
	 * Reapplies theme colors to the root, headings, card and list rows; runs from both onCreate
	 * and onResume, so it must be safe to repeat.
	 */
	private void refreshTheme() {
		// The root ScrollView is looked up by id and skipped when the layout lacks it.
		ScrollView scrollView = (ScrollView) findViewById(R.id.remind_stable_activity_id);
		if (scrollView != null) {
			scrollView.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		}

		// These views are passed to ThemeColorUtils without a null check.
		ThemeColorUtils.setThemeAccentTextColor((TextView) findViewById(R.id.remind_stable_notice_title));
		ThemeColorUtils.setThemeTextColor((TextView) findViewById(R.id.remind_stable_notice_desc));
		ThemeColorUtils.setThemeAccentTextColor((TextView) findViewById(R.id.remind_stable_list_header));
		ThemeColorUtils.setThemeAccentTextColor((TextView) findViewById(R.id.remind_stable_more_title));

		RelativeLayout stillNotWorkView = (RelativeLayout) findViewById(R.id.remind_still_not_work_view);
		if (stillNotWorkView != null) {
			// A new drawable is built on every call, so the card picks up the current light
			// background and accent colors.
			applyCardStyle(stillNotWorkView);
		}
		MaterialRippleLayout stillNotWorkRipple = (MaterialRippleLayout) findViewById(R.id.remind_still_not_work_ripple);
		if (stillNotWorkRipple != null) {
			int rippleColorRes = ThemeColorUtils.getThemeAccentColor();
			stillNotWorkRipple.setRippleColor(getResources().getColor(rippleColorRes));
		}
		TextView stillNotWorkTitle = (TextView) findViewById(R.id.remind_still_not_work_title);
		if (stillNotWorkTitle != null) {
			ThemeColorUtils.setThemeTextColor(stillNotWorkTitle);
		}

		if (adapter != null) {
			// Rebinds visible rows so getView reapplies the current text and ripple colors.
			adapter.notifyDataSetChanged();
		}
	}
}
