/*
 * Shows the signed-in user's personal centre: nickname, signature, points tier with a progress
 * bar, VIP expiry, ranking percentage, served-task count and day counters, all read from the
 * shared MyApplication.currentUser. onCreate styles the system bars and opens the task and user
 * DAOs. initViews then fills the views and wires the click handlers, loadServiceTaskCount shows a
 * cached count before asking the server, and applyThemeColors tints the text last because it
 * relies on fields that initViews assigns. Network requests for the task count, the user-info sync
 * and the ranking run only when connected, and they update views and fields from their success
 * callbacks; the ranking reply sets rankCount, which the ranking click handler later reads.
 * onResume refreshes the name, signature and VIP text each time the screen comes back to the
 * front.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.ServiceUsrDataSortItem;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.UsersDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.HorizontalProgressBar;
import com.melvovo.app.view.MaterialRippleLayout;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;

/**
 * 普通用户个人中心
 * */

@SuppressLint("InlinedApi")
public class PHomePageActivity extends BaseActivity {

	/**
	 * Row that opens the payment screen; onResume decides whether it is shown and sets its expiry
	 * text.
	 */
	public MaterialRippleLayout vipLayout;
	public TextView vipEndTimeView;

	public TextView rankingListView;//排行榜信息

	/**
	 * Shows the served-task count; it is filled from the cached preference first and replaced when
	 * the server answers.
	 */
	public TextView serviceTaskCountView;
	/**
	 * 用户数据库
	 */
	public UsersDao usersDao = null;

	public TextView nicknameView;
	public TextView signView;
	public TextView doneLifeView;
	public TextView useTimesView;

	/**
	 * Private preferences file that keeps the cached served-task count between launches.
	 */
	public SharedPreferences prefs;

	public TasksDao tasksDao;

	public MaterialRippleLayout userSortLayout;//跳转到用户排行榜
	/**
	 * Nine tier names, ordered from lowest to highest points. getCurrentLevelNames,
	 * getLevelLowerBound and getLevelUpperBound all match on these exact strings, so renaming or
	 * reordering an entry changes every bracket lookup.
	 */
	public String[] levelNames = new String[] { "初学乍道", "略有小成", "融会贯通", "出类拔萃",
			"出神入化", "傲视群雄", "登峰造极", "无与伦比", "所向披靡" };

	/**
	 * Replaced on each successful ranking reply; the first item is read as the current user's own
	 * position and the last as the total.
	 */
	public List<ServiceUsrDataSortItem> serviceUserSortItems;//服务用户排行

	/**
	 * Set by the ranking reply to the item count minus one, and stays 0 until then, so a tap on
	 * the ranking row before the reply arrives shows the closed-ranking toast.
	 */
	public int rankCount = 0;//排行总人数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and 20 both system bars are made translucent before the content view is set,
		// and initSystemBar then tints the status bar behind them.
		if (android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT < 21) {//4.4
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.home_page_layout);

		if (android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT < 21) {//4.4
			initSystemBar();
		}

		// From API 21 the translucent status flag is cleared again and the status bar is painted
		// directly with the theme accent; getThemeAccentColor returns a resource id, which is
		// resolved to a colour here.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			int color = ThemeColorUtils.getThemeAccentColor();
			int colorId = this.getResources().getColor(color);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(colorId);
		}
		prefs=this.getSharedPreferences(
				"com.melvovo.app_sp_xzbb_value", Context.MODE_PRIVATE);

		tasksDao = MyApplication.getDaoSession(this).getTasksDao();

		usersDao = MyApplication.getDaoSession(getApplicationContext()).getUsersDao();

		// Order matters here. initViews assigns serviceTaskCountView, which loadServiceTaskCount
		// writes at once, and it assigns vipEndTimeView and rankingListView, which
		// applyThemeColors tints; calling either method before initViews would hit null fields.
		initViews();
		loadServiceTaskCount();

		applyThemeColors();
	}

	/**
	 * Applies the theme to this screen's views: the plain text colour to labels and titles, the
	 * accent colour to the numbers and level names, and the accent as the progress colour. Every
	 * lookup is null-checked, so a layout without one of these views simply skips it.
	 */
	private void applyThemeColors() {
		int lightBgRes = ThemeColorUtils.getThemeLightBackground();

		ScrollView scrollView = (ScrollView)
				findViewById(android.R.id.content).findViewById(0);
		if (scrollView != null) {
			scrollView.setBackgroundResource(lightBgRes);
		}

		TextView nicknameText = (TextView) findViewById(R.id.more_tab_user_nickname);
		if (nicknameText != null) {
			ThemeColorUtils.setThemeTextColor(nicknameText);
		}
		TextView signText = (TextView) findViewById(R.id.more_tab_user_sign);
		if (signText != null) {
			ThemeColorUtils.setThemeTextColor(signText);
		}
		TextView labelDoneLife = (TextView) findViewById(R.id.label_done_life);
		TextView labelTasks = (TextView) findViewById(R.id.label_show_tasks);
		TextView labelLeftTime = (TextView) findViewById(R.id.label_show_left_time);
		if (labelDoneLife != null) ThemeColorUtils.setThemeTextColor(labelDoneLife);
		if (labelTasks != null) ThemeColorUtils.setThemeTextColor(labelTasks);
		if (labelLeftTime != null) ThemeColorUtils.setThemeTextColor(labelLeftTime);

		TextView showDoneLife = (TextView) findViewById(R.id.more_tab_show_done_life);
		TextView showTasks = (TextView) findViewById(R.id.more_tab_show_tasks);
		TextView showUseTimes = (TextView) findViewById(R.id.more_tab_show_use_times);

		if (showDoneLife != null) ThemeColorUtils.setThemeAccentTextColor(showDoneLife);
		if (showTasks != null) ThemeColorUtils.setThemeAccentTextColor(showTasks);
		if (showUseTimes != null) ThemeColorUtils.setThemeAccentTextColor(showUseTimes);

		TextView vipTitle = (TextView) findViewById(R.id.my_vip_title_text);
		if (vipTitle != null) ThemeColorUtils.setThemeAccentTextColor(vipTitle);

		if (vipEndTimeView != null)
			ThemeColorUtils.setThemeTextColor(vipEndTimeView);

		TextView rankingTitle = (TextView) findViewById(R.id.my_ranking_title_text);
		if (rankingTitle != null) ThemeColorUtils.setThemeTextColor(rankingTitle);

		if (rankingListView != null)
			ThemeColorUtils.setThemeTextColor(rankingListView);

		TextView serviceRunTitle = (TextView) findViewById(R.id.service_run_title_text);
		TextView runServiceView = (TextView) findViewById(R.id.run_service_view);
		if (serviceRunTitle != null) ThemeColorUtils.setThemeTextColor(serviceRunTitle);
		if (runServiceView != null) ThemeColorUtils.setThemeTextColor(runServiceView);

		TextView userLevelTitle = (TextView) findViewById(R.id.my_user_level_title_text);
		TextView currentPointView = (TextView) findViewById(R.id.my_current_point_view);
		if (userLevelTitle != null) ThemeColorUtils.setThemeTextColor(userLevelTitle);
		if (currentPointView != null) ThemeColorUtils.setThemeTextColor(currentPointView);

		TextView curLevelText = (TextView) findViewById(R.id.cur_level_textview);
		TextView nextLevelText = (TextView) findViewById(R.id.next_level_textview);
		if (curLevelText != null) ThemeColorUtils.setThemeAccentTextColor(curLevelText);
		if (nextLevelText != null) ThemeColorUtils.setThemeAccentTextColor(nextLevelText);

		HorizontalProgressBar progressBar = (HorizontalProgressBar) findViewById(R.id.user_level_progressbar);
		if (progressBar != null) {
			int accentColorId = ThemeColorUtils.getThemeAccentColor();
			int progressColor = this.getResources().getColor(accentColorId);
			progressBar.setProgressColor(progressColor);
		}
	}
	/**
	 * Fills every view from MyApplication.currentUser and wires the click handlers, then starts
	 * the user-info sync and the ranking request. It reads currentUser throughout, so a user must
	 * already be set when it runs.
	 */
	private void initViews(){
		refreshUserInfo();
		TextView cur_point_text_view=(TextView) findViewById(R.id.my_current_point_view);
		cur_point_text_view.setText("当前积分是"+MyApplication.currentUser.getUsrLevel()+"分");
		userSortLayout= (MaterialRippleLayout) findViewById(R.id.show_user_sort_layout);

		vipEndTimeView = (TextView) findViewById(R.id.vip_end_time_view);
		rankingListView = (TextView) findViewById(R.id.my_ranking_list_view);

		vipLayout = (MaterialRippleLayout) findViewById(R.id.my_vip_layout);

		TextView runServiceView = (TextView) findViewById(R.id.run_service_view);
		// Counts whole days from a fixed start date to today through Utils.daysBetween; if the
		// date fails to parse, the view keeps its layout text.
		String todayStr=Constant.DATE_FORMAT.format(new Date());
		try {
			int day=Utils.daysBetween("2016/03/08", todayStr);
			runServiceView.setText(day+"天");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		vipLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap handler on this screen returns early when Utils.isFastClick() is
				// false, which gates repeated taps.
				if(!Utils.isFastClick())
					return;
				// Payment needs a connection, so an offline tap only shows a toast.
				if(!NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
					AbToastUtil.showToast(getApplicationContext(), "请联网后才能使用此功能");
					
					return;
				}
				Intent paymentIntent=new Intent(PHomePageActivity.this, XzPaymentActivity.class);
				
				startActivity(paymentIntent);
			}
		});

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.my_user_sort_view);
		layout.setOnClickListener(new OnClickListener() {	//跳转用户排行榜
			@Override
			public void onClick(View v) {
				if(!Utils.isFastClick())
					return;

				if (!NetworkCompat.isNetworkConnected(getApplicationContext())) {
					AbToastUtil.showToast(getApplicationContext(), "此功能需要联网才能使用");
					return;
				}

				// A user without a photo is asked to complete the profile first. The dialog's
				// positive button closes the dialog and opens the profile editor, and the handler
				// returns without checking the ranking.
				if (MyApplication.currentUser.getUsrPhoto() == null ||
						MyApplication.currentUser.getUsrPhoto().isEmpty()) {
					final ConfirmDialog dialog = new ConfirmDialog(PHomePageActivity.this);
					dialog.setTitleText("参加排行榜");
					dialog.setMessageText("您的个人信息尚未完善，为了提供更好的用户体验，参加排行榜，需要完善您的用户头像、用户昵称、个人签名等信息后方可参与。");
					dialog.getPositiveButton().setText("前去完善");
					dialog.getPositiveButton().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Utils.isFastClick())
								return;

							dialog.dismiss();

							Intent intent = new Intent(PHomePageActivity.this,
									PersionalInfoModifyActivity.class);
							startActivity(intent);
						}
					});
					if (!dialog.isShowing())
						dialog.show();
					return;
				} else {
					// rankCount comes from loadRankingData. Below 100 entries, including 0 while
					// no reply has arrived yet, the ranking screen is not opened and only a toast
					// is shown.
					if (rankCount < 100) {
						AbToastUtil.showToast(getApplicationContext(), "排行榜展示暂行关闭");
					} else {
						Intent intent = new Intent(PHomePageActivity.this, ServiceUserSortActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		nicknameView = (TextView) findViewById(R.id.more_tab_user_nickname);
		signView = (TextView) findViewById(R.id.more_tab_user_sign);

		//用户等级、和  积分
		ImageView levelImage=(ImageView) findViewById(R.id.usr_level_imageview);

		// A null, empty or non-numeric level is replaced with "0" on the shared user, so the
		// Integer.parseInt calls below and the one in getCurrentLevelNames do not throw.
		if(MyApplication.currentUser.getUsrLevel()==null||MyApplication.currentUser.getUsrLevel().isEmpty()
				|| !Utils.isNumeric(MyApplication.currentUser.getUsrLevel())){
			MyApplication.currentUser.setUsrLevel("0");
		}

		// These point brackets (up to 100, 2500, 6000, 10000, 20000, 50000, 100000, 200000, and
		// above) match getCurrentLevelNames and the bound lookups, so changing one set without the
		// others makes the badge disagree with the level names. For example, 3000 points is past
		// 2500 and within 6000, so badge 03 is shown.
		if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=100){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_01));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=2500){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_02));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=6000){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_03));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=10000){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_04));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=20000){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_05));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=50000){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_06));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=100000){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_07));

		}else if(Integer.parseInt(MyApplication.currentUser.getUsrLevel())<=200000){

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_08));

		}else{

			levelImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xzbb_level_09));
		}

		//等级进度条
		TextView curLevel=(TextView) findViewById(R.id.cur_level_textview);
		TextView nextLevel=(TextView) findViewById(R.id.next_level_textview);
		HorizontalProgressBar levelProgressBar = (HorizontalProgressBar) findViewById(R.id.user_level_progressbar);

		// Progress is the user's position inside the current tier. For 1500 points the tier is
		// levelNames[1], with bounds 100 and 2500, so the result is (1500 − 100) / 2400 × 100 ≈
		// 58.3 percent; at 0 points the first tier gives 0 / 100 = 0.
		String[] levelNames=getCurrentLevelNames();
		int minLevelBound=getLevelLowerBound(levelNames[0]);
		int maxLevelBound=getLevelUpperBound(levelNames[0]);
		double x_scope=maxLevelBound-minLevelBound;//段内积分总值
		Integer userLevelPoint=Integer.parseInt(MyApplication.currentUser.getUsrLevel());//用户积分

		double progressVal=((userLevelPoint-minLevelBound)*1.0/x_scope)*100.0;
		levelProgressBar.setProgress((float)progressVal);

		// getCurrentLevelNames is called again for each label. The first entry is the current tier
		// and the second is the next tier, which equals the current one at the top tier.
		curLevel.setText(getCurrentLevelNames()[0]);
		nextLevel.setText(getCurrentLevelNames()[1]);

		//如果用户处于vip身份，或vip时间少于7天
		ImageView vipIcon=(ImageView) findViewById(R.id.more_tab_user_type);
		// The VIP icon shows while the VIP period is active. Otherwise it still shows when the VIP
		// end date lies within 7 days of the registration date, and it is hidden when the gap is
		// larger; if either date fails to parse, the visibility stays as the layout set it.
		if(Utils.isInVipDuetime()){
			vipIcon.setVisibility(View.VISIBLE);
		}else{
			try {
				int diff=Utils.daysBetween(MyApplication.currentUser.getRegisterDate(), MyApplication.currentUser.getVipEndDate());
				if(diff<=7)
					vipIcon.setVisibility(View.VISIBLE);
				else 
					vipIcon.setVisibility(View.GONE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		
		RelativeLayout toNeedLayout = (RelativeLayout) findViewById(R.id.recommond_to_more_fragment_layout);
		toNeedLayout.setOnClickListener(new OnClickListener() {	//个人信息修改

			@Override
			public void onClick(View v) {
				if(!Utils.isFastClick())
					return;
				
				Intent a=new Intent(PHomePageActivity.this, PersionalInfoModifyActivity.class);
				
				startActivity(a);
			}
		});
		
		serviceTaskCountView=(TextView) findViewById(R.id.more_tab_show_tasks);
		doneLifeView=(TextView) findViewById(R.id.more_tab_show_done_life);
		try {
			// Divides the days from the birthday to MyApplication.serverDate by 30 using integer
			// division, so 400 days shows 13.
			int doneMonthDays=Utils.daysBetween(MyApplication.currentUser.getUsrBirthday(),MyApplication.serverDate);
			int doneLife=doneMonthDays/30;
			
			doneLifeView.setText(String.valueOf(doneLife));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		useTimesView=(TextView) findViewById(R.id.more_tab_show_use_times);

		try {
			// Days from registration to the server date are shown as the usage count; a parse
			// failure leaves the view unchanged.
			int userTimes=Utils.daysBetween(MyApplication.currentUser.getRegisterDate(),MyApplication.serverDate);
			
			useTimesView.setText(String.valueOf(userTimes));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The user-info sync starts only with a connection; the ranking request below additionally
		// needs a user name, and loadRankingData checks the connection itself.
		if (NetworkCompat
				.isNetworkConnected(AppContextHolder.getContext())) {
			// 同步服务器上的用户信息
			getServiceUserInfo();
		}

		// A blank or whitespace-only name skips the ranking request, so rankingListView keeps its
		// layout text and rankCount stays 0.
		if (MyApplication.currentUser.getUsrName() != null &&
				!MyApplication.currentUser.getUsrName().trim().isEmpty()) {
			loadRankingData();
		}
	}
	
	
	/**
	 * 从sp中取得已经服务的任务个数，若有网，去服务器取得服务任务个数，并将其放入sp中,并更新界面
	 * */
	private void loadServiceTaskCount(){
		
		// The cached count, or 0 when none was ever stored, is shown at once, so a value appears
		// even offline or when the request fails. A reply with result code 200 overwrites both the
		// preference and the view.
		serviceTaskCountView.setText(String.valueOf(prefs.getInt("com.melvovo.app.sp_service_task_count_value", 0)));
		
		if (NetworkCompat
				.isNetworkConnected(AppContextHolder.getContext())) {
			// The TreeMap hands the parameters to SignUtil.packageParamter in sorted key order.
			SortedMap<String, String> map= new TreeMap<String, String>();
			map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
			AbRequestParams params=SignUtil.packageParamter(map);
			
			MyApplication.httpUtil.post(Constant.SERVICE_TASK_COUNT_URL, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// TypeToken captures the generic type AppResponse<Integer>, so the JSON body
					// is parsed as an Integer. A null parse result or any code other than 200
					// leaves the cached value in place.
					Type t = new TypeToken<AppResponse<Integer>>() {}.getType();

					AppResponse<Integer> ar = (AppResponse<Integer>) AbJsonUtil
							.fromJson(content, t);

					if (ar != null) {
						if (ar.getResultcode() == 200) {
							int taskCound=ar.getBody();
							
							// commit() writes synchronously, so the stored count is saved before
							// the view changes.
							prefs.edit().putInt("com.melvovo.app.sp_service_task_count_value", taskCound).commit();
							
							serviceTaskCountView.setText(String.valueOf(taskCound));
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					
				}

				@Override
				public void onFinish() {
					
				}
			});
		}
	}
	
	/**
	 * Replaces the action bar content with an inflated custom layout that holds a back button and
	 * a help button, each tinted white on a transparent background. Back finishes this screen and
	 * help opens UserLevelHelpActivity; the method does nothing when the window has no action bar.
	 */
	private void setupActionBar(int layoutId, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// 不显示logo
			actionBar.setDisplayShowHomeEnabled(false);
			// 设置是否显示自定义布局
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against a throwaway RelativeLayout, without attaching to it, lets the
			// root's layout parameters resolve; the view is then set with MATCH_PARENT on both
			// axes.
			View mActionBarView = inflater.inflate(layoutId,
					new RelativeLayout(context), false);

			actionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));

			RelativeLayout customActionBar = (RelativeLayout) mActionBarView
					.findViewById(R.id.homepage_header_layout);
			ThemeColorUtils.applyThemeToTitleBar(customActionBar,
					R.id.home_page_back_layout);

			LinearLayout backLayout = (LinearLayout) mActionBarView
					.findViewById(R.id.home_page_back_layout);
			// The first child of each button layout is taken as its icon image.
			ImageView backButton = (ImageView) backLayout.getChildAt(0);
			if (backButton != null) {
				backLayout.setBackgroundColor(0x00000000);
				ThemeColorUtils.setIconImageTintRes(backButton,
						android.R.color.white);
			}
			backLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Utils.isFastClick())
						return;
					
					finish();
				}
			});
			
			LinearLayout userHelpLayout = (LinearLayout) mActionBarView
					.findViewById(R.id.user_level_help_layout);
			userHelpLayout.setBackgroundColor(0x00000000);
			ImageView userHelpButton = (ImageView) userHelpLayout.getChildAt(0);
			if (userHelpButton != null) {
				ThemeColorUtils.setIconImageTintRes(userHelpButton,
						android.R.color.white);
			}
			userHelpLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!Utils.isFastClick())
						return;
					
					startActivity(new Intent(PHomePageActivity.this, UserLevelHelpActivity.class));
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here, when the options menu is created, and not in
		// onCreate.
		setupActionBar(R.layout.home_page_actionbar,this);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Paired with MobclickAgent.onResume in onResume, so the analytics session follows the time
	 * the activity is in the foreground.
	 */
	public void onPause(){
	    super.onPause();
	    MobclickAgent.onPause(this);
	}


	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);

		// Runs on every return to the screen, so a name or signature edited in
		// PersionalInfoModifyActivity shows without recreating the activity. With no name, the
		// nickname view shows a prompt to complete the profile.
		if (MyApplication.currentUser.getUsrName() != null &&
				!MyApplication.currentUser.getUsrName().isEmpty()) {
			nicknameView.setText(MyApplication.currentUser.getUsrName());
			signView.setText(MyApplication.currentUser.getIndivSignature());
		} else {
			nicknameView.setText("点我完善个人信息");
		}

		// vipEndDate is split on '/' into year, month and day, and a year of 3000 or more hides
		// the VIP row. Otherwise the row shows the expiry, leaving out the year when it is the
		// current year; Integer.valueOf drops leading zeros, so a month part "03" prints as 3.
		// Offline, the text asks for a connection instead.
		if (Utils.isInVipDuetime()) {
			String vipEndDateStr = MyApplication.currentUser.getVipEndDate();
			String vipEndDateArr[] = vipEndDateStr.split("/");

			int showYear = Integer.valueOf(vipEndDateArr[0]);
			if (showYear < 3000) {
				vipLayout.setVisibility(View.VISIBLE);

				String timeStr = "";

				if (!NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					timeStr = "请连接网络";
				} else {
					if (vipEndDateArr[0].equals(Utils.getCurrentYear())) {
						timeStr = Integer.valueOf(vipEndDateArr[1]) +
								"月" + Integer.valueOf(vipEndDateArr[2]) + "日到期";
					} else {
						timeStr = vipEndDateArr[0] + "年" +
								Integer.valueOf(vipEndDateArr[1]) +
								"月" + Integer.valueOf(vipEndDateArr[2]) + "日到期";
					}
				}
				vipEndTimeView.setText(timeStr);
			} else {
				vipLayout.setVisibility(View.GONE);
			}
		} else {
			// Outside the VIP period the row stays visible with an expired notice, so the user can
			// still tap through to payment.
			vipLayout.setVisibility(View.VISIBLE);
			vipEndTimeView.setText("您的VIP已经过期");
		}
	}
	
	/**
	 * 请求用户信息
	 */
	private void refreshUserInfo(){
		// Posts the stored email and password only when connected; the response callbacks leave
		// this screen unchanged.
		if (NetworkCompat.isNetworkConnected(this)) {
			
			AbRequestParams paras = new AbRequestParams();

			paras.put("usrEmail", MyApplication.currentUser.getUsrEmail());
			paras.put("usrPwd", MyApplication.currentUser.getUsrPwd());

			MyApplication.httpUtil.post(Constant.REFRESH_USER_URL, paras, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					
				}
			});
		}
	}
	
	/**
	 * Returns the current tier name and the next one for the user's points, using the same
	 * brackets as the badge in initViews; above 200000 both entries are the top tier.
	 * Integer.valueOf throws on a non-numeric level, which is why initViews normalises the level
	 * first.
	 */
	public String[] getCurrentLevelNames() {
		Integer userLevelNum = Integer.valueOf(MyApplication.currentUser.getUsrLevel());
		String[] result = new String[2];
		if(userLevelNum<=100){
			result[0]= levelNames[0];
			result[1]= levelNames[1];
		}else if(userLevelNum<=2500){
			result[0]= levelNames[1];
			result[1]= levelNames[2];
		}else if(userLevelNum<=6000){
			result[0]= levelNames[2];
			result[1]= levelNames[3];
		}else if(userLevelNum<=10000){
			result[0]= levelNames[3];
			result[1]= levelNames[4];
		}else if(userLevelNum<=20000){
			result[0]= levelNames[4];
			result[1]= levelNames[5];
		}else if(userLevelNum<=50000){
			result[0]= levelNames[5];
			result[1]= levelNames[6];
		}else if(userLevelNum<=100000){
			result[0]= levelNames[6];
			result[1]= levelNames[7];
		}else if(userLevelNum<=200000){
			result[0]= levelNames[7];
			result[1]= levelNames[8];
		}else{
			result[0]= levelNames[8];
			result[1]= levelNames[8];
		}
		return result;
	}
	
	/**
	 * Maps a tier name to the highest points in that tier. The top two tiers both return 200000,
	 * and a name not found in levelNames returns 0.
	 */
	public Integer getLevelUpperBound(String levelName) {
		Integer r = 0;
		if(levelName.equals(levelNames[0])){
			r=100;
		}else if(levelName.equals(levelNames[1])){
			r=2500;
		}else if(levelName.equals(levelNames[2])){
			r=6000;
		}else if(levelName.equals(levelNames[3])){
			r=10000;
		}else if(levelName.equals(levelNames[4])){
			r=20000;
		}else if(levelName.equals(levelNames[5])){
			r=50000;
		}else if(levelName.equals(levelNames[6])){
			r=100000;
		}else if(levelName.equals(levelNames[7])){
			r=200000;
		}else if(levelName.equals(levelNames[8])){
			r=200000;
		}
		return r;
	}
	
	/**
	 * Maps a tier name to the points at which that tier starts, which is the upper bound of the
	 * tier below it; a name not found in levelNames returns 0.
	 */
	public Integer getLevelLowerBound(String levelName) {
		Integer r = 0;
		if(levelName.equals(levelNames[0])){
			r=0;
		}else if(levelName.equals(levelNames[1])){
			r=100;
		}else if(levelName.equals(levelNames[2])){
			r=2500;
		}else if(levelName.equals(levelNames[3])){
			r=6000;
		}else if(levelName.equals(levelNames[4])){
			r=10000;
		}else if(levelName.equals(levelNames[5])){
			r=20000;
		}else if(levelName.equals(levelNames[6])){
			r=50000;
		}else if(levelName.equals(levelNames[7])){
			r=100000;
		}else if(levelName.equals(levelNames[8])){
			r=200000;
		}
		return r;
	}
	
	/**
	 * Every resource lookup first updates the shared Resources with a freshly defaulted
	 * Configuration, so this screen resolves resources with a font scale of 1 and other default
	 * settings instead of the system ones.
	 */
	public Resources getResources() {  
		Resources res = super.getResources();    

		Configuration newConfig = new Configuration();     
		newConfig.setToDefaults();//重置为默认配置     
		res.updateConfiguration(newConfig, res.getDisplayMetrics());    
		return res;  
	}
	
	/**
	 * Fetches the server's copy of the user and, on result code 200, makes the first returned user
	 * the shared currentUser.
	 */
	public void getServiceUserInfo() {
		
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("usrEmail", MyApplication.currentUser.getUsrEmail());
		map.put("usrPwd", MyApplication.currentUser.getUsrPwd());

		AbRequestParams param = SignUtil.packageParamter(map);

		MyApplication.httpUtil.post(Constant.USER_INFO_URL, param,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Type t = new TypeToken<AppResponse<List<Users>>>() {
						}.getType();

						AppResponse<List<Users>> ar = (AppResponse<List<Users>>) AbJsonUtil
								.fromJson(content, t);

						if (ar != null) {
							if (ar.getResultcode() == 200) {

								// The local database id is carried over from the previous
								// currentUser, so usersDao.update writes to the existing row
								// rather than using whatever id the parsed object has.
								// Utils.showForbiddenDialog runs against the new data before it is
								// saved.
								Long id = MyApplication.currentUser.getId();
								MyApplication.currentUser = ar.getBody().get(0);
								MyApplication.currentUser.setId(id);

								// 判断用户是否在有效期
								Utils.showForbiddenDialog(PHomePageActivity.this);

								usersDao.update(MyApplication.currentUser);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void initSystemBar() {
		// Status bar tint is turned on and navigation bar tint off, and Utils.setStatusBarColor
		// sets the tint colour.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
	}

	/**
	 * Fades the view from opaque to transparent over 2000 ms. With 3 repeats in REVERSE mode it
	 * plays four passes (out, in, out, in), lasting 8 seconds in all and ending fully opaque.
	 */
	private void startBlinkAnimation(ImageView view) {

		//定义闪烁效果
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(3);
		animation.setRepeatMode(Animation.REVERSE);
		view.setAnimation(animation);
	}

	/**
	 * Requests the ranking list for the user's key and turns it into the ranking text; it runs
	 * only when connected.
	 */
	public void loadRankingData() {

		if (NetworkCompat
				.isNetworkConnected(AppContextHolder.getContext())) {
			SortedMap<String, String> map= new TreeMap<String, String>();
			map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
			AbRequestParams params=SignUtil.packageParamter(map);

			MyApplication.httpUtil.post(Constant.USER_RANKING_URL, params, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// The ranking row is made visible on any successful HTTP reply, before the
					// body is checked.
					PHomePageActivity.this.userSortLayout.setVisibility(View.VISIBLE);

					Type t = new TypeToken<AppResponse<List<ServiceUsrDataSortItem>>>() {
					}.getType();

					AppResponse<List<ServiceUsrDataSortItem>> ar = (AppResponse<List<ServiceUsrDataSortItem>>) AbJsonUtil
							.fromJson(content, t);

					if (ar != null && ar.getResultcode() == 200) {
						serviceUserSortItems = ar.getBody();

						if (serviceUserSortItems != null &&
								serviceUserSortItems.size() != 0 &&
								serviceUserSortItems.get(0) != null) {
							// The first item's position is the user's own rank and the last item's
							// position is the total; rankCount counts the items after the first.
							int curUserRanking = serviceUserSortItems.get(0).getUsrPosition();
							int rankTotalCount = serviceUserSortItems.get(serviceUserSortItems.size() - 1).getUsrPosition();
							rankCount = serviceUserSortItems.size() - 1;

							if (rankCount < 100) {
								rankingListView.setText("排行榜数据已关闭");
							} else {
								DecimalFormat df = new DecimalFormat( "#.0" );

								// With rank 30 of 200, curUserRanking becomes 29 and rankVal is
								// (200 − 29) / 200 × 100 = 85.5, shown with one decimal by the
								// "#.0" pattern. Rank 200 of 200 gives 0.5, which is below 1, so
								// the no-data text is shown instead.
								curUserRanking -= 1;
								double rankVal = ((rankTotalCount - curUserRanking) * 1.0 / rankTotalCount) * 100.0;

								if (rankVal < 1) {
									rankingListView.setText("您尚未产生数据");
								} else {
									if (MyApplication.currentUser.getUsrName() != null &&
											!MyApplication.currentUser.getUsrName().isEmpty()) {
										rankingListView.setText("您今日超过" + df.format(rankVal) + "%的用户");
									} else {
										rankingListView.setText("请完善账号信息后参加排行榜");
									}
								}
							}
						}
					} else {
						// A null parse or a non-200 result shows a failure toast and the no-data
						// text; a 200 reply with an empty body leaves the text unchanged.
						AbToastUtil.showToast(getApplicationContext(), "数据获取失败");
						rankingListView.setText("暂无排行榜数据");
					}
				}

				@Override
				public void onFailure(int statusCode, String content,
									  Throwable error) {

				}

				@Override
				public void onFinish() {

				}
			});
		}
	}
}
