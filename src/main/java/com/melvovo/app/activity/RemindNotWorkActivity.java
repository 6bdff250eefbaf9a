/*
 * Lists the reminder-guide entries whose backing package is found on the device and opens a guide
 * screen for the tapped entry. onCreate starts ScanAppsTask, which checks each packageNames entry
 * off the main thread and appends the matching remindNames labels to installedNames, which
 * RemindAdapter shows. A tap maps the row's text back to a remindNames index to pick the target
 * screen. Two fixed cards lead to a general permission route and a fallback help screen.
 * refreshTheme recolors the views on create and on every resume, and the getResources override
 * affects every resource lookup here.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.remindsettings.AndroidSystem6Activity;
import com.melvovo.app.remindsettings.BaiduMobileManagerActivity;
import com.melvovo.app.remindsettings.FlymeManagerActivity;
import com.melvovo.app.remindsettings.HuaweiManagerActivity;
import com.melvovo.app.remindsettings.IManagerActivity;
import com.melvovo.app.remindsettings.InterManagerActivity;
import com.melvovo.app.remindsettings.LBESafeMngrActivity;
import com.melvovo.app.remindsettings.LeSafeActivity;
import com.melvovo.app.remindsettings.LiebaoCleanManagerActivity;
import com.melvovo.app.remindsettings.MFast360SafeActivity;
import com.melvovo.app.remindsettings.MIUISystemActivity;
import com.melvovo.app.remindsettings.Mobile360ProtecterActivity;
import com.melvovo.app.remindsettings.OppoManagerActivity;
import com.melvovo.app.remindsettings.OtherRemindResolventActivity;
import com.melvovo.app.remindsettings.TencentMobileManagerActivity;
import com.melvovo.app.utils.PermissionPageUtils;
import com.melvovo.app.utils.floatwindow.PhoneRomUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen backed by two parallel arrays; a row's label, not its position, decides where a tap goes.
 */
@SuppressLint("InflateParams")
public class RemindNotWorkActivity extends BaseActivity {

	public ListView listView;
	public RemindAdapter adapter = null;
	/**
	 * Row labels, index-aligned with packageNames; both arrays hold 16 entries, and that alignment
	 * is what ScanAppsTask relies on. Every label is distinct, so a label identifies exactly one
	 * index.
	 */
	public String[] remindNames = {"乐安全", "(腾讯)手机管家", "360卫士", "360卫士极客版", "百度手机卫士", "LBE安全大师", "猎豹清理大师",
			"智能管理器", "Android 6.0系统", "开启通知规则", "MIUI系统", "i管家", "(华为)手机管家", "锁屏显示通知", "oppo安全中心","(魅族)安全中心"};
	/**
	 * Package checked for each label at the same index. Indices 9 and 10 share one package, as do
	 * 12 and 13, so a single installed package adds two rows.
	 */
	public String[] packageNames = {"com.lenovo.safecenter", "com.tencent.qqpimsecure", "com.qihoo360.mobilesafe",
			"com.qihoo.antivirus", "cn.opda.a.phonoalbumshoushou", "com.lbe.security", "com.cleanmaster.mguard_cn",
			"com.samsung.android.sm", "android.6.system", "com.miui.securitycenter", "com.miui.securitycenter",
			"com.iqoo.secure","com.huawei.systemmanager","com.huawei.systemmanager","com.oppo.secure","com.meizu.safe"};
	/**
	 * Labels actually shown, in remindNames order; filled only on the main thread by
	 * ScanAppsTask.onPostExecute and read by RemindAdapter.
	 */
	public List<String> installedNames = new ArrayList<String>();
	

	/**
	 * Must run after setContentView, since it looks up views from that layout; it also creates the
	 * adapter that ScanAppsTask later notifies.
	 */
	private void initView() {
		listView = (ListView) this.findViewById(R.id.remind_not_work_listview);
		adapter = new RemindAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// The list holds only a filtered subset, so the position does not equal the
				// remindNames index; the displayed text is matched instead.
				String name = ((TextView) view.findViewById(R.id.remind_not_work_list_name_view)).getText().toString();
				if (name.equals(remindNames[0])) {
					startActivity(new Intent(getApplicationContext(), LeSafeActivity.class));
				} else if (name.equals(remindNames[1])) {
					startActivity(new Intent(getApplicationContext(), TencentMobileManagerActivity.class));
				} else if (name.equals(remindNames[2])) {
					startActivity(new Intent(getApplicationContext(), Mobile360ProtecterActivity.class));
				} else if (name.equals(remindNames[3])) {
					startActivity(new Intent(getApplicationContext(), MFast360SafeActivity.class));
				} else if (name.equals(remindNames[4])) {
					startActivity(new Intent(getApplicationContext(), BaiduMobileManagerActivity.class));
				} else if (name.equals(remindNames[5])) {
					startActivity(new Intent(getApplicationContext(), LBESafeMngrActivity.class));
				} else if (name.equals(remindNames[6])) {
					startActivity(new Intent(getApplicationContext(), LiebaoCleanManagerActivity.class));
				} else if (name.equals(remindNames[7])) {
					startActivity(new Intent(getApplicationContext(), InterManagerActivity.class));
				} else if (name.equals(remindNames[8])) {
					startActivity(new Intent(getApplicationContext(), AndroidSystem6Activity.class));
				} else if (name.equals(remindNames[9])) {
					// Several rows share HuaweiManagerActivity and differ only by
					// REMIND_GUIDE_TYPE: 2 here, 0 and 1 for indices 12 and 13, and 3 or 4 from
					// the base card below.
					Intent intent = new Intent(getApplicationContext(), HuaweiManagerActivity.class);
					intent.putExtra(Constant.REMIND_GUIDE_TYPE, 2);
					startActivity(intent);
				} else if (name.equals(remindNames[10])) {
					startActivity(new Intent(getApplicationContext(), MIUISystemActivity.class));
				}
				// A new if-chain starts here, but because labels are distinct at most one branch
				// across both chains can match a given row.
				if (name.equals(remindNames[11])) {
					startActivity(new Intent(getApplicationContext(), IManagerActivity.class));
				} else if (name.equals(remindNames[12])) {
					Intent intent = new Intent(getApplicationContext(), HuaweiManagerActivity.class);
					intent.putExtra(Constant.REMIND_GUIDE_TYPE, 0);
					startActivity(intent);
				} else if (name.equals(remindNames[13])) {
					Intent intent = new Intent(getApplicationContext(), HuaweiManagerActivity.class);
					intent.putExtra(Constant.REMIND_GUIDE_TYPE, 1);
					startActivity(intent);
				}else if (name.equals(remindNames[14])) {
					startActivity(new Intent(getApplicationContext(), OppoManagerActivity.class));
				}else if (name.equals(remindNames[15])) {
					startActivity(new Intent(getApplicationContext(), FlymeManagerActivity.class));
				}
			}
		});
		
		RelativeLayout ripple = (RelativeLayout) this.findViewById(R.id.remind_still_not_work_view);
		ripple.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The action runs only when Utils.isFastClick() returns true; the same guard
				// protects the base card and the back button.
				if (Utils.isFastClick()) {
					startActivity(new Intent(RemindNotWorkActivity.this, OtherRemindResolventActivity.class));
				}
			}
		});
		
		RelativeLayout rl_base = (RelativeLayout) this.findViewById(R.id.base_remind_set_view);
		// When PhoneRomUtil.isVivo() is true the base card is hidden, though its listener is still
		// attached.
		if(PhoneRomUtil.isVivo()) {
			rl_base.setVisibility(View.GONE);
		}
		rl_base.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				if(PhoneRomUtil.isVivo()) {
					Intent intent = new Intent(getApplicationContext(), HuaweiManagerActivity.class);
					intent.putExtra(Constant.REMIND_GUIDE_TYPE, 3);
					startActivity(intent);
				} else if(PhoneRomUtil.isOppo()) {
					Intent intent = new Intent(getApplicationContext(), HuaweiManagerActivity.class);
					intent.putExtra(Constant.REMIND_GUIDE_TYPE, 4);
					startActivity(intent);
				} else {
					// Neither ROM check matched, so PermissionPageUtils picks the permission page
					// to open.
					new PermissionPageUtils(RemindNotWorkActivity.this).jumpPermissionPage();
				}
			}
		});
	}
	
	/**
	 * Scales only the alpha channel; RGB is kept. Example: 0xFF3F51B5 with 0.4 gives round(255 ×
	 * 0.4) = 102, i.e. 0x663F51B5.
	 */
	private int blendAlpha(int color, float alpha) {
		return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
	}
	
	/**
	 * Builds a rounded card: themed light surface fill, 12dp corners and a 1dp accent stroke at
	 * 40% of the accent's alpha. A null layout is ignored.
	 */
	private void applyCardBackground(RelativeLayout layout) {
		if (layout == null) {
			return;
		}
		int surface = ThemeColorUtils.getThemeLightBackground(); 
		int surfaceColor = this.getResources().getColor(surface);
		int accent = ThemeColorUtils.getThemeAccentColor();
		int accentColor = this.getResources().getColor(accent);
		int strokeColor = blendAlpha(accentColor, 0.4f);
		
		android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
		background.setColor(surfaceColor);
		background.setCornerRadius(dpToPx(12));
		background.setStroke(dpToPx(1), strokeColor);
		layout.setBackground(background);
	}
	
	/**
	 * Called from onCreate and onResume, so a theme change made on another screen shows here on
	 * return. Missing views are skipped, apart from the four notice TextViews, which go straight
	 * to ThemeColorUtils.
	 */
	private void refreshTheme() {
		android.widget.ScrollView scrollView = (android.widget.ScrollView) this.findViewById(R.id.remind_not_work_activity_id);
		if (scrollView != null) {
			scrollView.setBackgroundResource(ThemeColorUtils.getThemeLightBackground());
		}
		
		TextView noticeTitle = (TextView) this.findViewById(R.id.remind_not_work_notice_title);
		TextView noticeDesc = (TextView) this.findViewById(R.id.remind_not_work_notice_desc);
		TextView listHeader = (TextView) this.findViewById(R.id.remind_not_work_list_header);
		TextView moreTitle = (TextView) this.findViewById(R.id.remind_not_work_more_title);
		ThemeColorUtils.setThemeAccentTextColor(noticeTitle);
		ThemeColorUtils.setThemeTextColor(noticeDesc);
		ThemeColorUtils.setThemeAccentTextColor(listHeader);
		ThemeColorUtils.setThemeAccentTextColor(moreTitle);
		
		TextView baseTitle = (TextView) this.findViewById(R.id.base_remind_set_title);
		TextView stillTitle = (TextView) this.findViewById(R.id.remind_still_not_work_title);
		ThemeColorUtils.setThemeTextColor(baseTitle);
		ThemeColorUtils.setThemeTextColor(stillTitle);
		
		applyCardBackground((RelativeLayout) this.findViewById(R.id.base_remind_set_view));
		applyCardBackground((RelativeLayout) this.findViewById(R.id.remind_still_not_work_view));
		
		int accent = ThemeColorUtils.getThemeAccentColor();
		int accentColor = this.getResources().getColor(accent);
		MaterialRippleLayout baseRipple = (MaterialRippleLayout) this.findViewById(R.id.base_remind_set_ripple);
		if (baseRipple != null) {
			baseRipple.setRippleColor(accentColor);
		}
		MaterialRippleLayout stillRipple = (MaterialRippleLayout) this.findViewById(R.id.remind_still_not_work_ripple);
		if (stillRipple != null) {
			stillRipple.setRippleColor(accentColor);
		}
		
		// Rebinding the rows reruns getView, which reapplies text and ripple colors to every
		// visible row.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rounds to whole pixels: at density 2.0, 12dp becomes 24px; at density 1.5, 1dp is 1.5 and
	 * rounds to 2px.
	 */
	private int dpToPx(float dp) {
		float density = this.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Replaces the action bar content with the given layout and wires its back area to finish the
	 * activity. Nothing happens when getActionBar() returns null.
	 */
	@SuppressLint("NewApi")
	private void setupActionBar(int titleId, Context context) {
		ActionBar actionBar = RemindNotWorkActivity.this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			LayoutInflater inflater = (LayoutInflater) RemindNotWorkActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The throwaway RelativeLayout lets the inflater resolve the root's layout params
			// without attaching the view; setCustomView attaches it.
			View view = inflater.inflate(titleId, new RelativeLayout(context), false);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(view, params);
			ThemeColorUtils.applyThemeToTitleBar((RelativeLayout) view.findViewById(R.id.reminder_header_layout), R.id.reminder_not_work_back_layout);
			LinearLayout title = (LinearLayout) view.findViewById(R.id.reminder_not_work_back_layout);
			ThemeColorUtils.setThemeIconTint((ImageView) view.findViewById(R.id.title_back));
			title.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (!Utils.isFastClick()) {
						return;
					}
					RemindNotWorkActivity.this.finish();
				}
			});
		}
	}
	
	/**
	 * Every lookup resets the shared Resources to a default Configuration (fontScale 1, among
	 * others), so sizes and colors resolve against defaults rather than the user's settings.
	 * dpToPx and each getColor call go through here.
	 */
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The translucent-bar flags are set before setContentView on API 19 and 20 only; API 21+
		// instead clears translucency and colors the status bar with the accent below.
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		this.setContentView(R.layout.remind_not_work_layout);
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			Utils.setStatusBarColor(tintManager);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			int accent = ThemeColorUtils.getThemeAccentColor();
			int accentColor = this.getResources().getColor(accent);
			 Window window = getWindow();     
			 window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    
			 window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);   
			 window.setStatusBarColor(accentColor);
		}
		SysApplication.getInstance().addActivity(this);
		// execute() runs onPreExecute at once, showing the progress dialog; onPostExecute is
		// posted to the main thread and so runs only after onCreate returns, once initView has
		// created the adapter.
		new ScanAppsTask().execute();

		this.initView();
		this.refreshTheme();
	}
	/**
	 * Loading task: it shows a blocking dialog, scans packages in the background, then publishes
	 * the results and refreshes the list on the main thread.
	 */
	public class ScanAppsTask extends AsyncTask<Void, String, String> {
		public ProgressDialog progressDialog;
		public List<String> foundNames = new ArrayList<String>();

		/**
		 * The dialog is tied to the activity and built at construction, before onPreExecute shows
		 * it.
		 */
		public ScanAppsTask() {
			progressDialog = new ProgressDialog(RemindNotWorkActivity.this, AlertDialog.THEME_HOLO_LIGHT);
		}

		@Override
		public String doInBackground(Void... params) {
			// Runs off the main thread, so it collects into foundNames, in remindNames order; the
			// list's own installedNames takes them on the main thread in onPostExecute.
			for (int i = 0; i < remindNames.length; i++) {
				if (Utils.isApplicationAvilible(getApplicationContext(), packageNames[i])) {
					foundNames.add(remindNames[i]);
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			progressDialog.setMessage("数据加载完成");
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			installedNames.addAll(foundNames);
			// On API 23+ the index-8 label is also listed whenever the app is not exempt from
			// battery optimizations, whatever the package scan found for that index.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Utils.isIgnoringBatteryOptimizations(getApplicationContext())) {
					installedNames.add(remindNames[8]);
				}
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onPreExecute() {
			progressDialog.setCancelable(false);
			progressDialog.setTitle(null);
			progressDialog.setMessage("正在加载数据，请稍等.....");
			progressDialog.show();
			super.onPreExecute();
		}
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
		this.refreshTheme();
	}
	/**
	 * The custom action bar is built when the options menu is created, not in onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		this.setupActionBar(R.layout.reminder_not_work_actionbar, this);
		return super.onPrepareOptionsMenu(paramMenu);
	}
	/**
	 * Adapter over installedNames; it holds no copy, so it sees every change once
	 * notifyDataSetChanged is called.
	 */
	public class RemindAdapter extends BaseAdapter {

		public int getCount() {
			return installedNames.size();
		}

		public Object getItem(int position) {
			return installedNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView when given; colors are reapplied on every bind so recycled rows
		 * pick up the current theme.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.remind_not_work_list_item_view, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.remind_not_work_list_name_view);
			name.setText(installedNames.get(position));
			ThemeColorUtils.setThemeTextColor(name);
			MaterialRippleLayout ripple = (MaterialRippleLayout) convertView.findViewById(R.id.remind_not_work_item_ripple);
			if (ripple != null) {
				int accent = ThemeColorUtils.getThemeAccentColor();
				int accentColor = RemindNotWorkActivity.this.getResources().getColor(accent);
				ripple.setRippleColor(accentColor);
			}
			return convertView;
		}

	}
}
