/*
 * Shows a help screen on how user levels are earned. Two fixed tables are built in memory and
 * bound to two list views: level names against point ranges, and actions against points gained or
 * lost. The screen is then recolored from the current theme. onCreate sets the order: window and
 * status bar setup, layout, table data, adapters, then theme colors; the custom action bar is
 * attached later, when the options menu is created. Analytics pause and resume calls bracket the
 * time the screen is visible.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import app.core.LevelAdapter;
import app.core.LevelItem;
import app.core.PointItemAdapter;
import app.core.PointItem;

/**
 * 如何提升等级Activity.
 * 
 */
public class UserLevelHelpActivity extends BaseActivity {

	
	/*
	 * 用户等级
	 */
	public List<LevelItem> levelItems;
	/**
	 * initView hands levelItems to this adapter, so loadData must have filled the list first.
	 */
	public LevelAdapter levelAdapter;
	public ListViewForScrollView levelListView;
	
	/*
	 * 用户积分
	 */
	public List<PointItem> pointItems;
	/**
	 * Same contract as levelAdapter, but over pointItems.
	 */
	public PointItemAdapter pointAdapter;
	public ListViewForScrollView pointListView;
	
	
	/**
	 * 应用主题配色到当前页面
	 */
	private void applyTheme() {
		int bgRes = ThemeColorUtils.getThemeLightBackground();
		// 更新页面背景
		ScrollView aboutUsActivity = (ScrollView) findViewById(R.id.about_us_activity_id);
		// Each lookup in this method is null-checked, so a layout without one of these views is
		// skipped rather than crashing.
		if (aboutUsActivity != null) {
			aboutUsActivity.setBackgroundResource(bgRes);
		}
		
		int colorRes = ThemeColorUtils.getThemeAccentColor();
		// getColor goes through the overridden getResources, which resets the configuration before
		// the color is resolved.
		int color = getResources().getColor(colorRes);
		// 更新指示条颜色
		View indi1 = findViewById(R.id.level_help_indicator_1);
		if(indi1!=null){
			indi1.setBackgroundColor(color);
		}
		View indi2 = findViewById(R.id.level_help_indicator_2);
		if(indi2!=null){
			indi2.setBackgroundColor(color);
		}
		View indi3 = findViewById(R.id.level_help_indicator_3);
		if(indi3!=null){
			indi3.setBackgroundColor(color);
		}
		// 更新标题颜色
		TextView title1 = (TextView) findViewById(R.id.level_help_title_1);
		if(title1!=null){
			ThemeColorUtils.setThemeTextColor(title1);
		}
		TextView title2 = (TextView) findViewById(R.id.level_help_title_2);
		if(title2!=null){
			ThemeColorUtils.setThemeTextColor(title2);
		}
		TextView title3 = (TextView) findViewById(R.id.level_help_title_3);
		if(title3!=null){
			ThemeColorUtils.setThemeTextColor(title3);
		}
		// 更新描述颜色
		TextView description = (TextView) findViewById(R.id.level_help_description);
		if(description!=null){
			ThemeColorUtils.setThemeTextColor(description);
		}
		
	}
	/**
	 * 数据加载
	 */
	private void loadData() {
		// Row 0 of each table is its header and reaches the adapter as an ordinary item. The level
		// table therefore has 10 entries (header plus 9 levels) and the points table 19 (header
		// plus 18 actions).
		levelItems = new ArrayList<LevelItem>();
		levelItems.add(new LevelItem("用户等级", "用户积分"));
		levelItems.add(new LevelItem("初学乍道", "0 ~ 100")); // 1
        levelItems.add(new LevelItem("略有小成", "100 ~ 2500")); // 2
        levelItems.add(new LevelItem("融会贯通", "2500 ~ 6000")); // 3
        levelItems.add(new LevelItem("出类拔萃", "6000 ~ 10000")); // 4
        levelItems.add(new LevelItem("出神入化", "10000 ~ 20000")); // 5
        levelItems.add(new LevelItem("傲视群雄", "20000 ~ 50000")); // 6
        levelItems.add(new LevelItem("登峰造极", "50000 ~ 100000")); // 7
        levelItems.add(new LevelItem("无与伦比", "100000 ~ 200000")); // 8
        levelItems.add(new LevelItem("所向披靡", "200000以上")); // 9
		
		
		pointItems = new ArrayList<PointItem>();
		// Each row holds an action, its reward and its deduction; the dash string fills whichever
		// column does not apply.
		pointItems.add(new PointItem("积分奖罚项", "奖励积分", "扣除积分"));
		pointItems.add(new PointItem("每天登陆", "+20", "——"));
		pointItems.add(new PointItem("当天任务有延期", "——", "-20"));
		pointItems.add(new PointItem("超过七天未登陆", "——", "-100"));
		pointItems.add(new PointItem("添加一条任务", "+5", "——"));
		pointItems.add(new PointItem("完成一条任务", "+10", "——"));
		pointItems.add(new PointItem("取消完成一条任务", "——", "-10"));
		pointItems.add(new PointItem("完成一次任务计时", "+15", "——"));
		pointItems.add(new PointItem("收获一个番茄", "+15", "——"));
		pointItems.add(new PointItem("归档完成一个项目", "+50", "——"));
		pointItems.add(new PointItem("取消归档一个项目", "——", "-50"));
		pointItems.add(new PointItem("完成一篇晨间日记", "+25", "——"));
		pointItems.add(new PointItem("删除一篇晨间日记", "——", "-25"));
		pointItems.add(new PointItem("添加一个任务模板", "+5", "——"));
		pointItems.add(new PointItem("删除一个任务模板", "——", "-5"));
		pointItems.add(new PointItem("添加一个子任务", "+3", "——"));
		pointItems.add(new PointItem("完成一个子任务", "+5", "——"));
		pointItems.add(new PointItem("删除一个子任务", "——", "-3"));
		pointItems.add(new PointItem("取消完成一个子任务", "——", "-5"));
	}
	
	/**
	 * 为Activity设置自定义的ActionBar的布局
	 * @param layoutId ActionBar布局文件的编号
	 * @param context 当前上下文
	 */
	private void setupActionBar(int layoutId, final Context context) {
		// 获取ActionBar对象
		ActionBar actionBar = getActionBar();
		// 设置自定义布局
		if (actionBar != null) {
			// Hiding the home icon and keeping only DISPLAY_SHOW_CUSTOM leaves the inflated layout
			// as the whole bar content.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);			
			// 加载自定义布局
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The throwaway RelativeLayout only lets the root's layout params be resolved, since
			// attachToRoot is false. The view then gets MATCH_PARENT params so it fills the bar.
			View view = inflator.inflate(layoutId, new RelativeLayout(context), false);
			actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			RelativeLayout userLevelHeaderLayout = (RelativeLayout) view.findViewById(R.id.user_level_header_layout);
			// 更改标题栏配色
			ThemeColorUtils.applyThemeToTitleBar(userLevelHeaderLayout, R.id.level_help_back_layout);
			
			// 返回按钮布局
			LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.level_help_back_layout);
			// This runs after applyThemeToTitleBar, so any background that call gave the back area
			// is replaced by transparency.
			backLayout.setBackgroundColor(Color.TRANSPARENT);
			ImageView backImageView = (ImageView) backLayout.findViewById(R.id.title_back);
			if (backImageView != null) {
				ThemeColorUtils.setIconImageTintRes(backImageView, android.R.color.white);
			}
			
			// 返回按钮
			backLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                	// finish runs only when Utils.isFastClick() returns true; any other click is
                	// ignored.
                	if(!Utils.isFastClick()){
            			return;
            		}
                	finish();
                }

            });
		}
	}
	
	/**
	 * 添加数据到列表，并设置数据适配器
	 */
	private void initView() {
		// The casts expect these ids to be ListViewForScrollView instances in
		// user_level_help_activity. Both adapters receive the application context, not the
		// activity.
		levelListView = (ListViewForScrollView) findViewById(R.id.usr_level_listview);
		levelAdapter = new LevelAdapter(levelItems, getApplicationContext());
		levelListView.setAdapter(levelAdapter);
		
		pointListView = (ListViewForScrollView) findViewById(R.id.usr_point_listview);
		pointAdapter = new PointItemAdapter(pointItems, getApplicationContext());
		pointListView.setAdapter(pointAdapter);
	}
	
	
	 /**
	  * 重载getResources方法，使用默认配置以固定字体缩放比例
	  */
	@Override  
	public Resources getResources() {  
	    // setToDefaults resets the fresh Configuration, including a font scale of 1. Pushing it
	    // into the resources on every call keeps text sizes independent of the system font-size
	    // setting. The other configuration fields are also replaced by their defaults each time.
	    Resources res = super.getResources();  
	    Configuration config = new Configuration();  
	    config.setToDefaults();  
	    res.updateConfiguration(config, res.getDisplayMetrics());  
	    return res;  
	}  
	
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
			// On API 19 and 20 the bars are made translucent before setContentView so content can
			// extend behind them. SystemBarTintManager then paints a colored view under the status
			// bar only, with navigation tinting off.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
		// 加载视图布局
		setContentView(R.layout.user_level_help_activity);
		
		// 设置状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 启用状态栏染色
			tintManager.setStatusBarTintEnabled(true);
			// 禁用导航栏染色
			tintManager.setNavigationBarTintEnabled(false);
            // 设置状态栏颜色
            Utils.setStatusBarColor(tintManager);
		}
		
		// Android 5.0 及以上，可以直接用 statusBarColor 这个属性来设置状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 获取主题强调色
			int colorRes = ThemeColorUtils.getThemeAccentColor();
			int color = getResources().getColor(colorRes);
			Window window = this.getWindow();
			// On API 21 and later setStatusBarColor only takes effect when the status bar is not
			// translucent and the window draws system bar backgrounds. That is why the one flag is
			// cleared and the other added first.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
			window.setStatusBarColor(color);  
        }
	
		// 将当前Activity加入应用的Activity管理
		SysApplication.getInstance().addActivity(this);
		
		// loadData must come before initView, which passes these lists to the adapters. applyTheme
		// must follow setContentView because it looks up views in that layout.
		loadData();
		
		initView();
				
		applyTheme();
	}
	
	/**
	 * The custom action bar is built here, when the system first creates the options menu, not in
	 * onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 设置布局文件
		setupActionBar(R.layout.user_level_help_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * 友盟统计 
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Each lifecycle callback forwards to the analytics agent after the superclass call.
		MobclickAgent.onPause(this);
	}
	/**
	 * 友盟统计 
	 */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	
}
