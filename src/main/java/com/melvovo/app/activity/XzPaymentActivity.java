/*
 * Shows the premium-upgrade screen and drives the purchase through Alipay or WeChat Pay. The
 * screen has a list of paid features, monthly and yearly price options and a limited "forever VIP"
 * offer. onCreate resolves the current user, builds the views in init, then fires four independent
 * POST requests whose callbacks fill in the views: prices, fresh account data, remaining forever
 * slots, and whether the monthly option is offered. A purchase creates a server order and hands it
 * to the payment SDK. A success result from handler2 (Alipay) or the WeChat EventBus event then
 * calls confirmUpgradeOrder, which reloads the account and shows the result dialog. payType and
 * couponId are mutable fields shared by every order request, so they must be set before any order
 * call.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.datamodel.wechat.WechatModel;
import com.melvovo.app.datamodel.wechat.WechatPayTools;
import com.melvovo.app.datamodel.wechat.WechatResultModel;
import com.melvovo.app.entity.CouponUser;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.UsersDao;
import com.melvovo.app.entity.XzbbPrice;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.EventBusUtils;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CustomsTextView;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.SelectPayTypeDialog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import core.AlipayTask;
import app.core.AppContextHolder;
import app.core.AppLog;
import app.core.ConfirmDialog;
import core.CouponDialog;
import core.PayResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付页面
 */
public class XzPaymentActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Drawable ids for the feature list, matched by index with staticDesc. init reads staticPic[i]
	 * for every row of staticDesc, so this array needs at least as many entries; both hold 17.
	 */
	public int[] staticPic = { R.drawable.payment_tomato_icon, R.drawable.payment_call_record_icon,
											 R.drawable.payment_tomato_chart_icon,R.drawable.payment_time_chart_icon,R.drawable.payment_banlace_icon,
											   R.drawable.secure_settings_icon,R.drawable.payment_morning_dialy_icon,R.drawable.time_record_remind_icon,
											   R.drawable.fast_tomato_setting_icon,R.drawable.payment_sub_task_icon,R.drawable.payment_4d_rule_icon,
											   R.drawable.payment_custom_func_icon,R.drawable.payment_time_line_icon,R.drawable.payment_month_calendar_icon,
											   R.drawable.diy_task_repeat_icon,R.drawable.payment_fast_tmp_icon,R.drawable.theme_change_icon};
	/**
	 * Title and description pairs, one per feature row. Element 0 fills the row title and element
	 * 1 fills the view bound to the "author" key.
	 */
	public String[][] staticDesc = new String[][]{
			{ "强大的番茄时钟",
					"可享受普通番茄工作法、超强番茄工作法、自定义番茄工作法等三种番茄工作法，如此强大的番茄工作法值得您拥有！" },
			{ "摇一摇添加任务",
					"添加任务需要先打开软件再点击添加按钮才能添加任务，我们提供了摇一摇手机添加任务或者摇一摇打开奇妙日程，添加任务可以如此便捷" },
			{"番茄任务图表","独创强大番茄任务图表，通过折线图跟列表两种方式让您知道每天完成的番茄个数，用番茄完成了什么任务，每个任务用的番茄个数跟时长，用番茄工作法完成任务更轻松！"},
			{ "时间手账图表", "通过饼状图跟列表两种图表，每天的时间都消耗在哪儿了让您一目了然，帮您找出时间漏洞，提高时间利用率。" },
			{ "掌控平衡图表", "通过蜘蛛网图、时间四象限饼图、二八法则饼图跟分类图分析，多层次分析自己的时间管理情况。" },
			{ "智能应用锁定", "可以为你的奇妙日程加上一个智能锁了，时间到了自动锁定应用，保护数据隐私与安全。" },
			{ "智能晨间日记", "风靡全球的晨间日记，每个成功人士都必写的一篇日记，帮你总结过去，规划未来，创造晨间的奇迹！" },
			{ "计时并且提醒","在做时间记录的时候总是忘记停止计时导致记录不准确，您可以通过长按今天界面里面任务下的计时按钮计时并提醒，在提醒时间到了之后提醒您停止计时。"},
			{ "快速设置番茄时长","在开始使用番茄做任务之前总是发现固定的番茄时长无法适应要做的任务，您现在可以通过长按今天界面里面任务下的番茄按钮来快速设置番茄时长并启动番茄时钟。"},
			{ "无限多个子任务","如果单纯的任务已经无法满足你的要求，如果您需要继续分解任务，那么您就需要用到子任务了，把您任务管理的维度提升一级，更好的处理任务。"},
			{ "每天节约2小时","使用奇妙日程的“规划”功能，完美实现时间管理4D原则，通过4D原则集中浏览操作并安排任务，2分钟便可做完2个小时的整理工作。"},
			{"强大的项目任务视图","功能强大的项目任务视图，可以查看任务完成率、总任务、已完成、总耗时。通过项目任务视图可以更加清楚的完成一个小目标。"},
			{"时间轴查看日程","强大的带有24小时刻度尺的时间轴功能，让每个流水记录都有详细的开始、结束时间、耗时时长和所属的类别等，更可添加事件描述，以便回顾总结。"},
			{"全局呈现月度计划","让每个月以网格的形式展示当月的总情况，站在月视图的角度下对当月的任务情况进行预览和安排。"},
			{"自定义重复功能","可以创建自定义按天、按星期、按月、按年带有无截止日期的重复任务，日程管理如此省心。"},
			{"强大的快捷任务模板","主界面向左滑动可以打开快捷任务模板，经常使用的任务除了可以创建为重复任务之外，还可以添加到快捷模板里，然后可以快速导入模板到任务列表、对模板执行计时，执行番茄工作法等。"},
			{"时尚美丽的多主题","提供了众多主题皮肤，无论男生女生，总能找到自己喜欢的主题。"},
	};

	/**
	 * Row maps for the SimpleAdapter, filled once in init with the keys pic, title and author.
	 */
	public List<Map<String, String>> _data = null;
	public Calendar calendar = null;
	public SimpleDateFormat dateFormat = null;
	public ListViewForScrollView list = null;
	public SimpleAdapter adapter = null;

	public Button foreverPayBtn = null;
	/**
	 * Shown by AccountInfoTask when the account request starts, and dismissed by both outcomes of
	 * getServiceUserInfo.
	 */
	public ProgressDialog loadingDialog = null;
	public Handler loadHandler = new Handler();
	public SharedPreferences settings = null;
	public RadioGroup radioGroup = null;
	public LinearLayout layoutTwo = null;
	public LinearLayout foreverDescLayout = null;
	public Button allPayBtn = null;
	public UsersDao usersDao = null;
	public Users currentUser = null;
	public ScrollView mainScrollView = null;
	public TextView vipDateHint = null;
	/**
	 * Price record from selectPrice. It stays null until that request succeeds, and the radio
	 * listener shows an unavailable text while it is null.
	 */
	public XzbbPrice currentPrice = null;
	public LinearLayout foreverTextBkLayout = null;
	/**
	 * Set when the share button is used. The forever-purchase check reads the HAS_SHARED_APP
	 * preference instead, so that check also holds across restarts.
	 */
	public boolean hasShwared = false;
	// 默认是包年收费
	public int payType = 1;
	/**
	 * Index into Utils.rqt_colors for the blinking forever description background; rmb_color_index
	 * plays the same role for the forever entry layout.
	 */
	public int bk_color_index = 0;
	public int rmb_color_index = 0;
	/**
	 * Coupon sent with the next order. alipayOrder, wechatOrder and confirmUpgradeOrder send "0"
	 * when it is null or empty. The payType values in use are 0 monthly, 1 yearly, 2 forever and
	 * -1 for a coupon broadcast.
	 */
	public String couponId = "";
	public Handler handler=new Handler();
	public ProgressDialog shareProgress = null;
	/**
	 * File path of the saved share image, written by doServer and read by
	 * downloadPath_serverFinish.
	 */
	public String downloadPath = null;
	public RadioButton yearBtn = null;
	public TextView lastForeverCountView = null;
	public RelativeLayout topTextMessageLayout = null;
	public TextView discountRmbView=null;
	
	
	/**
	 * Receives the Alipay result posted from the payment thread. The handler is created on the
	 * main thread while the activity is constructed, so handleMessage runs there and may touch
	 * views. Only what 1 is used, matching the message built in alipayOrder.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				PayResult result = new PayResult((Map<String, String>) msg.obj);
				result.parseResult();
				String resultStatus = result.getResultStatus();

				// Status "9000" is the only status taken as paid, and it asks the server to
				// confirm the upgrade. Any other status shows the failure dialog without
				// contacting the server.
				if (TextUtils.equals(resultStatus, "9000")) {
					confirmUpgradeOrder();
				} else {
					showUpgradeResultDialog(XzPaymentActivity.this, false, "      升级失败！"
							+ "如果您在使用过程中有任何疑问可以联系客服，我们会在第一时间给您解决哦。");
				}
				break;
			default:
				break;
			}
		};
	};

	// 每500毫秒切换一次永久版描述的背景颜色
	public Runnable backgroundRunnable = new Runnable() {
		
		// Repaints the forever description background and reposts itself every 500 ms until
		// onDestroy removes it.
		public void run() {
			foreverTextBkLayout.setBackgroundColor(Utils.rqt_colors[bk_color_index]);
			bk_color_index ++;
			// Wraps modulo length minus one, so with a table of 8 colours the index runs 0 to 6
			// and returns to 0 after 6.
			bk_color_index = bk_color_index % (Utils.rqt_colors.length-1);
			handler.postDelayed(this, 500);
		}
	};
	
	// 每500毫秒切换一次永久版入口的背景颜色
	public Runnable rmbBackgroundRunnable = new Runnable() {
		
		// The same blinking loop as backgroundRunnable, applied to accountLayout with its own
		// index.
		public void run() {
			accountLayout.setBackgroundColor(Utils.rqt_colors[rmb_color_index]);
			rmb_color_index ++;
			rmb_color_index = rmb_color_index % (Utils.rqt_colors.length-1);
			handler.postDelayed(this, 500);
		}
	};
	

	/**
	 * Decodes the bundled share image from assets, saves it through Utils.savePic and posts
	 * downloadPath_serverFinish to loadHandler. If the asset cannot be decoded, nothing is saved
	 * and downloadPath keeps its previous value.
	 */
	public Thread	doServer = new Thread() {
		public void run() {
		
		Bitmap downloadBitmap = loadImageFromAssets("share_wunder_schedule_picture.png");
		  
		  if (downloadBitmap != null){
		  downloadPath = Utils.savePic(downloadBitmap);
		  }
		
		loadHandler.post(downloadPath_serverFinish);}

	};
	
	public final Runnable downloadPath_serverFinish = new Runnable() {
		// Closes the share progress dialog and passes the saved path and a chooser title to
		// Utils.shareSingleImage.
		public void run() {
			
			shareProgress.setMessage("长图片已经生成");
			if (shareProgress != null && shareProgress.isShowing()) {
				shareProgress.dismiss();
			}
			
			Utils.shareSingleImage(XzPaymentActivity.this, "把奇妙日程分享到", downloadPath);
		}
	};

	@Override
	public void onDestroy() {
		// Unregisters from EventBus to match the registration in onCreate, and removes both
		// blinking runnables. They repost themselves, so without removal they would keep running
		// against this finished activity.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		handler.removeCallbacks(backgroundRunnable);
		handler.removeCallbacks(rmbBackgroundRunnable);
	}

	/**
	 * Sets up a translucent, tinted status bar, resolves the current user, wires the views and
	 * starts the server requests.
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 19 the status and navigation bars are made translucent so the layout draws
		// behind them. SystemBarTintManager then colours only the status bar area.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.payment_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// disable navigation bar tint
		tintManager.setNavigationBarTintEnabled(false);
		Utils.setStatusBarColor(tintManager);
		
		// Must happen before any WeChat payment so that onEvent receives WechatPayStateEvent.
		EventBus.getDefault().register(this);
		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);
		_data = new ArrayList<Map<String, String>>();
		usersDao = MyApplication.getDaoSession(getApplicationContext())
				.getUsersDao();
		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		settings = this.getSharedPreferences(Constant.SETTINGS_PREFS, 0);
		yearBtn = (RadioButton) findViewById(R.id.yearbut1);
		loadingDialog = new ProgressDialog(this, 3);
		allPayBtn = (Button) findViewById(R.id.alipayButton);
		allPayBtn.setOnClickListener(this);
		// When no user is cached in MyApplication, the first row from the local database is used.
		// With an empty table the screen cannot work, so it shows an error toast and closes before
		// any request is made.
		if (MyApplication.currentUser == null) {
			List<Users> usersList = usersDao.loadAll();
			if (usersList.size() == 0) {
				AbToastUtil.showToast(getApplicationContext(),
						"出现了一个错误，请重启手机再进入");
				this.finish();
				return;
			}
			MyApplication.currentUser = usersList.get(0);

		}
		currentUser = MyApplication.currentUser;
		mainScrollView=(ScrollView) findViewById(R.id.payment_scrollview);
		
		LinearLayout mainBk=(LinearLayout) findViewById(R.id.payment_background_layout);
		Utils.setPaymentBackground(mainBk);
		
		 // The top banner is shown at once. Tapping it hides the forever entry and the plan
		 // choice, reveals the forever description and scrolls to the bottom where that
		 // description sits.
		 topTextMessageLayout=(RelativeLayout) findViewById(R.id.i_service_title_message_layout);
		 topTextMessageLayout.setVisibility(View.VISIBLE);
		 ImageView titleMessageIV = (ImageView) findViewById(R.id.title_message_iv);
		 titleMessageIV.setVisibility(View.GONE);
		 
		 TextView titleMessageName = (TextView) findViewById(R.id.tv_title_message_name);
		 titleMessageName.setText("【点我👉底部有永久版VIP正在限时限量出售】");
		 topTextMessageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accountLayout.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.GONE);
				foreverDescLayout.setVisibility(View.VISIBLE);
				mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
		 
		 ImageView closeIV=(ImageView) findViewById(R.id.close_title_message_iv);
		 closeIV.setVisibility(View.GONE);
		 
		// A coupon broadcast triggers an immediate upgrade confirmation through couponDayReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvovo.app.coupon_day_broadcast_intent");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it. Older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(couponDayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(couponDayReceiver, filter);
		}

		// init must run before the requests because it assigns the view fields the response
		// handlers write to. These include rmbView, discountRmbView, foreverPayBtn, accountLayout
		// and lastForeverCountView.
		init();
		selectPrice();
		getServiceUserInfo();
		getLastForeverNumber();
		getForeverSwitch();
		
		// Runs last, so its accent colour on payment_background_layout replaces the background set
		// earlier by Utils.setPaymentBackground.
		applyThemeColors();

	}

	
	/**
	 * 检查用户的优惠券
	 */
	public void checkCouponAvailability() {
		// Asks the server for the user's coupons when a network is available; with no network
		// nothing is sent.
		AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(AppContextHolder
				.getContext());
		if (NetworkCompat.isNetworkConnected(AppContextHolder
				.getContext())) {
			SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
			localTreeMap.put("usrKey", String
					.valueOf(MyApplication.currentUser.getUsrKey()));
			AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
			abHttpUtil.post(Constant.USER_COUPON_URL, packageParamter,
						new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								TypeToken<AppResponse<List<CouponUser>>> typeToken = new TypeToken<AppResponse<List<CouponUser>>>() {
								};
								AppResponse<List<CouponUser>> result = AbJsonUtil
										.fromJson(content, typeToken.getType());
								if (result != null) {
									// Only an empty coupon list makes the top banner visible.
									if(result.getBody().size()<1){
										if(topTextMessageLayout!=null){
											topTextMessageLayout.setVisibility(View.VISIBLE);
										}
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
	 * 初始化视图
	 */
	public void init() {
		// Wires every click handler, fills the feature list, selects the default yearly plan and
		// starts the two blinking loops.
		TextView getMyGift_wechatTextView = (TextView) findViewById(R.id.connect_us_view);

		getMyGift_wechatTextView
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Utils.isFastClick returns false for a repeated tap, which this handler
						// and every other one ignores.
						if (!Utils.isFastClick()) {
							return;
						}
						Utils.copyContentToClipboard("12345678");
						AbToastUtil.showToast(AppContextHolder.getContext(),
								"客服QQ已经复制，打开QQ去添加。");
					}
				});

		TextView couponView = (TextView) findViewById(R.id.use_coupon_view);
		couponView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				// Opens the coupon dialog and reads its selected coupon right after show. The
				// confirm and cancel buttons then overwrite couponId with NO_COUPON before placing
				// the order.
				final CouponDialog coupon = new CouponDialog(XzPaymentActivity.this);
				
				if (!coupon.isShowing()) {
					coupon.show();
				}
					couponId=coupon.getSelectedCoupon();
				
				coupon.getConfirmButton().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Utils.isFastClick()) {
							return;
						}
						coupon.dismiss();
						couponId=CouponDialog.NO_COUPON;
						// Confirm places the order as payType 2, while cancel uses payType 1.
						// Coupon type "0" goes straight to confirmUpgradeOrder with no payment
						// step, and any other type starts an Alipay order.
						payType = 2;
						
						if(coupon.getCouponType().equals("0")){
							confirmUpgradeOrder();
						}else{
							alipayOrder();
						}
					}
				});
				coupon.getCancelButton().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Utils.isFastClick()) {
							return;
						}
						coupon.dismiss();
						couponId=CouponDialog.NO_COUPON;
						payType = 1;
						if(coupon.getCouponType().equals("0")){
							confirmUpgradeOrder();
						}else{
							alipayOrder();
						}
					}
				});
				
				

			}
		});

		list = (ListViewForScrollView) findViewById(R.id.messagelist);

		// 准备数据。数据是一个Map列表 ，列表的每个元素代表listView当中的一页
		for (int i = 0; i < staticDesc.length; i++) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("pic", String.valueOf(staticPic[i]));
			map.put("title", staticDesc[i][0]);
			map.put("author", staticDesc[i][1]);
			_data.add(map);
		}

		adapter = new SimpleAdapter(this, _data, R.layout.message_list,
				new String[] { "pic", "title", "author" }, new int[] {
						R.id.pic, R.id.title, R.id.author }) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// The parent builds and binds the row, then both text views get the theme text
				// colour, so recycled rows are recoloured as well.
				View view = super.getView(position, convertView, parent);
				TextView headTitleTV = (TextView) view
						.findViewById(R.id.title);
				TextView authorTV = (TextView) view.findViewById(R.id.author);
				if (headTitleTV != null) {
					ThemeColorUtils.setThemeTextColor(headTitleTV);
				}
				if (authorTV != null) {
					ThemeColorUtils.setThemeTextColor(authorTV);
				}
				return view;
			}
			
		};
		list.setAdapter(adapter);
		
		// Holds the remaining-slot text that getLastForeverNumber fills in.
		lastForeverCountView = (CustomsTextView) findViewById(R.id.payment_last_forever_count_view);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rmbView = (TextView) findViewById(R.id.show_pay_price_view);
		rmbView.getPaint().setFakeBoldText(true);
		discountRmbView=(TextView) findViewById(R.id.disspay_price_view);
		discountRmbView.getPaint().setFakeBoldText(true);
		TextView foreverAboutView=(TextView) findViewById(R.id.ahout_forever_vip_view);
		foreverAboutView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		foreverAboutView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				final ConfirmDialog foreverAbout = new ConfirmDialog(XzPaymentActivity.this);
				foreverAbout.setTitleText("永久版VIP说明");
				foreverAbout.getMessageView().setTextSize(15f);
				// Embeds the current account email so the user sees which account the forever
				// licence is bound to.
				foreverAbout.setMessage("①永久版VIP可以在安卓手机、苹果手机、网页版等多个平台同时使用，账号数据互通。\n②永久版VIP可享有奇妙日程所有的功能与软件免费升级服务，可免费享有后续所有开发的新功能。一次购买，终生享有！\n③永久版VIP绑定的是您正在使用的账号："+MyApplication.currentUser.getUsrEmail()+"，即使更换手机永久版数据也会同步到新手机中，请牢记次账号。");
				foreverAbout.getPositiveButton().setText("知道了");
				foreverAbout.getPositiveButton().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (!Utils.isFastClick()) {
							return;
						}
						foreverAbout.dismiss();
					}
				});
				
				if(!foreverAbout.isShowing()){
					foreverAbout.show();
				}
			}
		});
		CustomsTextView foreverHintLabel=(CustomsTextView) findViewById(R.id.payment_get_forever_label_view);
		foreverHintLabel.getPaint().setFakeBoldText(true);
		layoutTwo = (LinearLayout) findViewById(R.id.payment_choice_buy_type_view);
		foreverDescLayout = (LinearLayout) findViewById(R.id.payment_forever_desc_layout);
		foreverTextBkLayout = (LinearLayout) findViewById(R.id.forever_desc_bk_layout);
		accountLayout = (LinearLayout) findViewById(R.id.payment_get_forever_account_layout);
		// Tapping the forever entry hides it and the plan choice, and reveals the forever
		// description in their place.
		accountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				accountLayout.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.GONE);
				foreverDescLayout.setVisibility(View.VISIBLE);
			}
		});

		Button shareApp = (Button) findViewById(R.id.payment_share_app_btn);
		shareApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				// Stores HAS_SHARED_APP with commit, so the flag is on disk before the forever
				// button checks it.
				hasShwared = true;
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(Constant.HAS_SHARED_APP, true);
				editor.commit();
				shareProgress = new ProgressDialog(XzPaymentActivity.this,3);
				shareProgress.setCancelable(false);
				shareProgress.setTitle(null);
				shareProgress.setMessage("正在生成长图片，请稍等...");
				shareProgress.show();
				// Calls run directly, so the image is decoded and saved within this click.
				// downloadPath_serverFinish is then posted to loadHandler to close the progress
				// dialog and share.
				doServer.run();

			}
		});

		foreverPayBtn = (Button) findViewById(R.id.payment_app_forever_btn);
		foreverPayBtn.setOnClickListener(new OnClickListener() {
			/**
			 * 购买永久版
			 */
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				// Buying forever requires that the app was shared at least once, as recorded by
				// the share button in the preferences.
				if (settings.getBoolean(Constant.HAS_SHARED_APP, false)) {
					// payType 2 marks a forever purchase. The coupon is cleared, so the order goes
					// out with coupon "0".
					payType = 2;
					// The button stays disabled until alipayOrder's response or resetPayButtons
					// enables it again, which blocks a second order in the meantime.
					foreverPayBtn.setEnabled(false);
					couponId=null;
					if (NetworkCompat.isNetworkConnected(XzPaymentActivity.this)) {
						SelectPayTypeDialog selectPayType=new SelectPayTypeDialog(XzPaymentActivity.this);
						selectPayType.show();
						// The choice is read when the payment-type dialog is dismissed. Type 0
						// starts an Alipay order; anything else shows a spinner and starts a
						// WeChat order.
						selectPayType.setOnDismissListener(dialog->{
							if(selectPayType.getSelectedType()==0){
								//支付宝支付
								MobclickAgent.onEvent(XzPaymentActivity.this,"xzbb_payment_event");
								alipayOrder();
							}else{
								//微信支付
								showLoading("正在请求微信支付~");
								wechatOrder();
							}
						});
						
					} else {
						AbToastUtil.showToast(getApplicationContext(),
								"网络未连接，支付失败!");
					}
				} else {
					AbToastUtil.showToast(getApplicationContext(), "请先分享奇妙日程");
				}

			}
		});

		// 用户信息显示
		vipDateHint = (TextView) findViewById(R.id.payment_vip_enddate_view);
		
		
		updateVipHint();
		// Without a network the forever entry is hidden. getLastForeverNumber can show it again if
		// its response arrives.
		if(!NetworkCompat.isNetworkConnected(getApplicationContext())){
			accountLayout.setVisibility(View.GONE);
		}
		// 设置默认为包年支付方式
		radioGroup.check(R.id.yearbut2);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// yearbut1 is the monthly plan (payType 0) and hides the yearly saving
						// note; yearbut2 is the yearly plan (payType 1). Each selection clears the
						// coupon.
						case R.id.yearbut1:
							payType = 0;
							couponId=null;
							discountRmbView.setVisibility(View.GONE);
							// 包月支付
							if (currentPrice != null) {
								// Whole prices are shown without decimals. compareTo ignores
								// scale, so 30.00 equals new BigDecimal(30) and prints "30元",
								// while 29.9 differs from 29 and prints "29.9元".
								if (new BigDecimal(currentPrice.getAndroidMonthPrice()
										.intValue()).compareTo(currentPrice
										.getAndroidMonthPrice()) == 0) {
									rmbView.setText("价格:"
											+ currentPrice.getAndroidMonthPrice()
													.intValue() + "元");
								} else {
									rmbView.setText("价格:"
											+ currentPrice.getAndroidMonthPrice()
											+ "元");
								}
							} else {
								rmbView.setText("暂时无法支付!");
							}
							break;
						case R.id.yearbut2:
							payType = 1;
							couponId=null;
							discountRmbView.setVisibility(View.VISIBLE);

							if (currentPrice != null) {
								if (new BigDecimal(currentPrice.getAndroidYearPrice()
										.intValue()).compareTo(currentPrice
										.getAndroidYearPrice()) == 0) {
									rmbView.setText("价格:"
											+ currentPrice.getAndroidYearPrice()
													.intValue() + "元");
								} else {
									rmbView.setText("价格:"
											+ currentPrice.getAndroidYearPrice()
											+ "元");
								}
							} else {
								rmbView.setText("暂时无法支付!");
							}
							break;
						default:
					
							break;

						}

					}
				});
		
		
		// Both loops first run 500 ms after init and continue until onDestroy.
		handler.postDelayed(backgroundRunnable, 500);
		handler.postDelayed(rmbBackgroundRunnable, 500);
	}

	/**
	 * When Utils.isInVipDuetime is true, shows the days left, counted from the server date to the
	 * VIP end date. If parsing fails, days stays 0 and the text reports 0 days.
	 */
	private void updateVipHint() {
		int days = 0;
		if (Utils.isInVipDuetime()) {
		
			try {
				days = Utils.daysBetween(
						MyApplication.serverDate,
						MyApplication.currentUser
								.getVipEndDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			vipDateHint.setText("您的高级账户还有" + days + "天到期");
		} else {
			vipDateHint.setText("请将账号升级至高级版，可以享受如下功能：");
		}
	}

	/**
	 * 创建订单
	 */
	private void alipayOrder() {

		// Creates an Alipay order on the server from the current user, payType and couponId, then
		// runs the returned order string through AlipayTask on a background thread. The TreeMap
		// keeps the parameters in key order for SignUtil.packageParamter.
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("usrKey",
				String.valueOf(MyApplication.currentUser.getUsrKey()));
		localTreeMap.put("clientType", String.valueOf(false));
		localTreeMap.put("payType", String.valueOf(payType));
		// A null or empty couponId is sent as "0", and the field keeps "0" afterwards.
		if(couponId==null||couponId.equals("")){
			couponId="0";
		}
		localTreeMap.put("couponId", couponId);
		
		
		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.ALIPAY_ORDER_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(getApplicationContext(),
								"服务器无响应，请稍后再试！");
						allPayBtn.setEnabled(true);
						foreverPayBtn.setEnabled(true);

					}

					@Override
					public void onSuccess(int arg0, String content) {
						TypeToken<AppResponse<String>> typeToken = new TypeToken<AppResponse<String>>() {
						};
						AppResponse<String> result = AbJsonUtil.fromJson(
								content, typeToken.getType());
						// The response body is the order string handed to AlipayTask.pay.
						final String orderInfo = result.getBody();
						// The payment call runs on its own thread. Its result map is posted to
						// handler2 with what 1, so the status check runs on the main thread.
						Runnable payRunnable = new Runnable() {

							public void run() {
								AlipayTask alipay = new AlipayTask(
										XzPaymentActivity.this);
								Map<String, String> result = alipay.pay(
										orderInfo, true);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								handler2.sendMessage(msg);

							}
						};
						new Thread(payRunnable).start();
						// The buttons are enabled again once the order is handed off, not when the
						// payment ends.
						allPayBtn.setEnabled(true);
						foreverPayBtn.setEnabled(true);
						
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Spinner shown while a WeChat order is requested. It is created once, reused, and closed by
	 * resetPayButtons.
	 */
	public ProgressDialog progressDialog = null;
	 
	 public void showLoading(String progressMsg) {
	    	if(progressDialog == null) {
	    		progressDialog = new ProgressDialog(this);
	    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 		}
	    	progressDialog.setMessage(progressMsg);
	    	progressDialog.setCancelable(false);
	    	progressDialog.show();
	    }

	/**
	 * 微信支付请求的支付订单
	 */
	private void wechatOrder() {
		
		// Sends the same parameters as alipayOrder, except that clientType is "0". The response
		// carries the order details and merchant credentials used to build and submit a WeChat
		// unified order.
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("usrKey",
				String.valueOf(MyApplication.currentUser.getUsrKey()));
		localTreeMap.put("clientType", "0");
		localTreeMap.put("payType", String.valueOf(payType));
		if(couponId==null||couponId.equals("")){
			couponId="0";
		}
		localTreeMap.put("couponId", couponId);

		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.WECHAT_ORDER_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						AbToastUtil.showToast(getApplicationContext(),
								"服务器无响应，请稍后再试！");
						
						resetPayButtons();
					}

					@Override
					public void onSuccess(int arg0, String content) {
						TypeToken<AppResponse<WechatResultModel>> typeToken = new TypeToken<AppResponse<WechatResultModel>>() {
						};
						AppResponse<WechatResultModel> result = AbJsonUtil.fromJson(
								content, typeToken.getType());
						
						 // The returned money is multiplied by 100 and truncated by intValue into
						 // the integer amount given to WechatModel. For example, 98.5 becomes 9850
						 // and 0.01 becomes 1.
						 BigDecimal bg=new BigDecimal(result.getBody().getWcMode().getMoney());
						 BigDecimal resultMoney = bg.multiply(new BigDecimal("100"));
						WechatModel wechatPayInfo = new WechatModel(result.getBody().getWcMode().getOut_trade_no(),
								String.valueOf(resultMoney.intValue()), result.getBody().getWcMode().getName(),
								result.getBody().getWcMode().getDetail(),
								result.getBody().getWcMode().getNotify_url());
						
						// Errors from the unified-order call are only logged here. The outcome of
						// the payment itself arrives later through onEvent.
						WechatPayTools.wechatPayUnifyOrder(getApplicationContext(),Constant.WECHAT_APP_ID,
								result.getBody().getParnerId(), result.getBody().getParnerApiSecret(), wechatPayInfo,
								(code, msg) -> AppLog.logError("code: "+code+" : msg:"+msg));
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						
						
					}
				});
	}
	
	/**
	 * Re-enables both pay buttons and hides the WeChat spinner if it exists. Called after order
	 * failures, confirmations and non-zero WeChat results.
	 */
	public void resetPayButtons(){
		allPayBtn.setEnabled(true);
		foreverPayBtn.setEnabled(true);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 确认升级订单
	 */
	private void confirmUpgradeOrder() {
		// Tells the server the payment or coupon went through, using the same payType and couponId
		// as the order. On success it reloads the account and shows the success dialog, which
		// reads payType to hide the forever offer after a forever purchase.
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("usrKey",
				String.valueOf(MyApplication.currentUser.getUsrKey()));
		localTreeMap.put("clientType", String.valueOf(false));
		localTreeMap.put("payType", String.valueOf(payType));
		if(couponId==null||couponId.equals("")){
			couponId="0";
		}
		localTreeMap.put("couponId", couponId);

		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.CONFIRM_UPGRADE_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						resetPayButtons();
						AbToastUtil.showToast(getApplicationContext(),
								"服务请求失败，请稍后再试！");
					}

					@Override
					public void onSuccess(int arg0, String content) {
						resetPayButtons();
						Toast.makeText(XzPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						// Reloading the account refreshes the VIP end date that updateVipHint
						// displays.
						getServiceUserInfo();
						showUpgradeResultDialog(XzPaymentActivity.this, true,
								"      恭喜您~升级成功！请尽情的享用奇妙日程的所有高功能吧。");
						
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 接收优惠券广播
	 */
	public BroadcastReceiver couponDayReceiver = new BroadcastReceiver() {

		// A coupon broadcast carries the coupon id in an extra keyed by the action name. It is
		// sent with payType -1, and confirmUpgradeOrder runs at once without any payment step.
		public void onReceive(Context context, Intent intent) {
			payType = -1;
			couponId=intent.getExtras().getString("com.melvovo.app.coupon_day_broadcast_intent");
			confirmUpgradeOrder();
		
		}

	};

	/**
	 * Assigned in init and written by the price, slot-count and result-dialog code.
	 */
	public TextView rmbView = null;
	public LinearLayout accountLayout = null;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	@Override
	public void onClick(View v) {
		// Only alipayButton is routed here. It buys whichever plan the radio group last stored in
		// payType.
		switch (v.getId()) {
		// 支付宝支付
		case R.id.alipayButton:
			if (NetworkCompat.isNetworkConnected(this)) {
				// The button stays disabled until an order response or resetPayButtons re-enables
				// it.
				allPayBtn.setEnabled(false);
				//友盟统计事件
				MobclickAgent.onEvent(XzPaymentActivity.this,"xzbb_payment_event");

				if (NetworkCompat.isNetworkConnected(this)) {
					SelectPayTypeDialog selectPayType=new SelectPayTypeDialog(XzPaymentActivity.this);
					selectPayType.show();
					selectPayType.setOnDismissListener(dialog->{
						if(selectPayType.getSelectedType()==0){
							//支付宝支付
							alipayOrder();
						}else{
							//微信支付
							showLoading("正在请求微信支付~");
							wechatOrder();
						}
					});
					
				} else {
					AbToastUtil.showToast(getApplicationContext(),
							"网络未连接，支付失败!");
				}
			} else {
				AbToastUtil.showToast(this, "网络未连接，支付失败!");
			}
			break;

		}

	}

	/**
	 * 从服务器获取用户数据
	 */
	public void getServiceUserInfo() {
		// Sends the stored email and password to fetch the server copy of the account. onStart
		// shows the loading dialog through AccountInfoTask, and both outcomes dismiss it.
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("usrEmail", MyApplication.currentUser.getUsrEmail());
		localTreeMap.put("usrPwd", MyApplication.currentUser.getUsrPwd());
		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.USER_INFO_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						loadingDialog.dismiss();
						if (NetworkCompat
								.isNetworkConnected(getApplicationContext())) {
							AbToastUtil.showToast(getApplicationContext(),
									"对不起，服务器异常！请稍后再尝试升级账户~");
						} else {
							AbToastUtil
									.showToast(getApplicationContext(),
											"网络连接失败，请检查您的网络后在升级账户。");

						}

					}

					@Override
					public void onSuccess(int arg0, String content) {
						TypeToken<AppResponse<List<Users>>> typeToken = new TypeToken<AppResponse<List<Users>>>() {
						};
						AppResponse<List<Users>> result = AbJsonUtil.fromJson(
								content, typeToken.getType());
						if (result != null && result.getBody() != null
								&& result.getResultcode() == 200) {
							// Only the first user in the body is used. The server record replaces
							// the cached user, but the local database id is copied onto it so that
							// usersDao.update targets the existing local row.
							currentUser = result.getBody().get(0);
							Long usrKey = MyApplication.currentUser.getId();
							MyApplication.currentUser = currentUser;
							MyApplication.currentUser.setId(usrKey);
							Utils.showForbiddenDialog(XzPaymentActivity.this);
							usersDao.update(MyApplication.currentUser);
							updateVipHint();
							loadingDialog.dismiss();
						} else {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						new AccountInfoTask().execute();
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Replaces the action bar with a custom layout whose back and customer-service buttons are
	 * tinted white on a transparent background.
	 */
	private void setupActionBar(@LayoutRes int customActionBar, Context context) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			RelativeLayout customView = new RelativeLayout(context);
			View v = LayoutInflater.from(this).inflate(customActionBar,
					customView, false);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			RelativeLayout headerLayout = (RelativeLayout) v
					.findViewById(R.id.payment_header_layout);
			ThemeColorUtils.applyThemeToTitleBar(headerLayout,
					R.id.payment_back_layout);

			LinearLayout backLayout = (LinearLayout) v
					.findViewById(R.id.payment_back_layout);
			backLayout.setBackgroundColor(Color.TRANSPARENT);
			ImageView backIcon = (ImageView) backLayout.getChildAt(0);
			if (backIcon != null) {
				ThemeColorUtils.setIconImageTintRes(backIcon,
						android.R.color.white);
			}
			backLayout.setSoundEffectsEnabled(true);
			// The back button asks for confirmation first. Only "暂不需要" closes the screen through
			// finish; "再看看" just dismisses the dialog.
			backLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isFastClick()) {
						return;
					}
					
					final ConfirmDialog foreverHint = new ConfirmDialog(XzPaymentActivity.this);
					foreverHint.setTitleText("🎉 限时特惠活动");
					foreverHint.setCancelable(false); // 不允许手动关闭弹框	
					foreverHint.setMessage(
						"\n" +
						"尊敬的用户，您好！\n" +
						"\n" +
						"当前页面底部正在进行【永久版VIP】限时特惠活动，名额有限，机会难得！\n" +
						"\n" +
						"一次购买，终身享用所有高级功能，无需续费。\n" +
						"\n" +
						"确定要放弃这次优惠机会吗？");
					foreverHint.setMessageSize(15f);
					foreverHint.getPositiveButton().setText("再看看");
					foreverHint.getNegativeButton().setText("暂不需要");
					foreverHint.getPositiveButton().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!Utils.isFastClick()) {
								return;
							}
							foreverHint.dismiss();
							
							
						}
					});
					
					foreverHint.getNegativeButton().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!Utils.isFastClick()) {
								return;
							}
							finish();
							
							
						}
					});
					
					// prepare is called before show, and the dialog is shown only if it is not
					// already visible.
					if(!foreverHint.isShowing()){
						foreverHint.prepare();
						foreverHint.show();
					}
				}
			});
			
			LinearLayout customServiceBtn = (LinearLayout) v
					.findViewById(R.id.payment_custom_service_btn);
			customServiceBtn.setBackgroundColor(Color.TRANSPARENT);
			ImageView customServiceIcon = (ImageView) customServiceBtn.getChildAt(0);
			if (customServiceIcon != null) {
				ThemeColorUtils.setIconImageTintRes(customServiceIcon,
						android.R.color.white);
			}
			customServiceBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Utils.isFastClick()) {
						return;
					}
					// Copies the support contact number to the clipboard, as the contact link in
					// init does.
					Utils.copyContentToClipboard("12345678");
					AbToastUtil.showToast(AppContextHolder.getContext(),
							"客服QQ已经复制，打开QQ去添加。");
					
					
				}
			});
			
					
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is installed from here, when the options menu is created.
		setupActionBar(R.layout.payment_activity_actionbar, this);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Used only for its onPreExecute, which shows loadingDialog on the main thread; doInBackground
	 * does nothing and returns null.
	 */
	public class AccountInfoTask extends AsyncTask<Void, String, String> {

		public AccountInfoTask() {
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		public void onPreExecute() {
			loadingDialog.setCancelable(false);
			loadingDialog.setTitle(null);
			loadingDialog.setMessage("正在从服务器获取账户信息......");
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		public String doInBackground(Void... params) {
			return null;
		}
	}

	/**
	 * 获取价格信息
	 */
	public void selectPrice() {
		// Loads price record id 1 and fills the forever button, the yearly price and the yearly
		// saving. A failed request changes nothing, while an invalid response shows an unavailable
		// text and a toast.
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("id", String.valueOf(1));

		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.SELECT_PRICE_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
					}

					@Override
					public void onSuccess(int arg0, String content) {
						TypeToken<AppResponse<List<XzbbPrice>>> typeToken = new TypeToken<AppResponse<List<XzbbPrice>>>() {
						};
						AppResponse<List<XzbbPrice>> result = AbJsonUtil.fromJson(
								content, typeToken.getType());

						if (result != null && result.getBody() != null
								&& result.getResultcode() == 200) {
							currentPrice = result.getBody().get(0);
							// The pay buttons are enabled once a price is known.
							allPayBtn.setEnabled(true);
							foreverPayBtn.setEnabled(true);
							if(new BigDecimal(currentPrice.getAndroidForeverPrice()
									.intValue()).compareTo(currentPrice.getAndroidForeverPrice()) == 0){
								foreverPayBtn.setText(currentPrice.getAndroidForeverPrice()
										.intValue()+"元购买");
							}else{
								foreverPayBtn.setText(currentPrice.getAndroidForeverPrice()
										.toString()+"元购买");
							}
							
							if (new BigDecimal(currentPrice.getAndroidYearPrice()
									.intValue()).compareTo(currentPrice
									.getAndroidYearPrice()) == 0) {
								rmbView.setText("价格:"
										+ currentPrice.getAndroidYearPrice()
												.intValue() + "元");
							} else {
								rmbView.setText("价格:"
										+ currentPrice.getAndroidYearPrice()
										+ "元");
							}
							// The saving is twelve monthly payments minus the yearly price. For
							// example, a monthly price of 10 and a yearly price of 98 give 120 −
							// 98 = 22, shown as "22元".
							BigDecimal discountPrice = currentPrice
									.getAndroidMonthPrice().multiply(new BigDecimal("12")).subtract(currentPrice.getAndroidYearPrice());
							if (new BigDecimal(discountPrice.intValue()).compareTo(discountPrice) == 0) {
								discountRmbView.setText("(相对按月付，按年付可立省"
										+ discountPrice.intValue()
										+ "元)");
							} else {
								discountRmbView.setText("(相对按月付，按年付可立省"
										+ discountPrice
										+ "元)");
							}
							
						} else {
							rmbView.setText("暂时无法支付!");
							AbToastUtil.showToast(getApplicationContext(),
									"价格获取失败，请稍后再试!");
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

					}
				});
	}
	
	/**
	 * Builds a non-cancelable result dialog with a success or failure image and the given text.
	 * After a successful forever purchase (payType 2) it also hides all forever offer views.
	 */
	private void showUpgradeResultDialog(Context context,
			final boolean state, String dicContent) {
		final AlertDialog backupDalog = new AlertDialog.Builder(context,R.style.DialogStyle).create();
		backupDalog.setTitle(null);
		backupDalog.setCancelable(false);
		// The dialog is shown before its window content is replaced with the custom layout; the
		// window's findViewById then finds the custom views.
		backupDalog.show();
		Window window = backupDalog.getWindow();
		window.setContentView(R.layout.pay_result_dialog_layout);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the input method.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView title = (TextView) window
				.findViewById(R.id.pay_result_dialog_title_view);
		title.getPaint().setFakeBoldText(true);
		title.setText("升级结果");
		
		ImageView showImage=(ImageView) window.findViewById(R.id.pay_result_image_view);
		if(state){
			showImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xzbb_update_success_image));
			if(payType==2){
				AbToastUtil.showToast(AppContextHolder.getContext(), "永久版购买成功");
				accountLayout.setVisibility(View.GONE);
				layoutTwo.setVisibility(View.GONE);
				foreverDescLayout.setVisibility(View.GONE);
			}
		}else{
			showImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xzbb_update_failed_image));
		}

		TextView dialogContent = (TextView) window
				.findViewById(R.id.pay_result_dialog_content_view);
		dialogContent.setVisibility(View.VISIBLE);
		dialogContent.setText(dicContent);
		Button commitBtn = (Button) window
				.findViewById(R.id.pay_result_dialog_sure_button);
		commitBtn.setText("确认");
		commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) {
					return;
				}
				backupDalog.dismiss();

			}
		});
	}
	
	/**
	 * Asks the server whether the monthly plan is offered. true shows yearBtn (the yearbut1
	 * option); false hides it together with the yearly saving note. A failed or invalid response
	 * changes nothing.
	 */
	private void getForeverSwitch() {
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();

		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.FOREVER_SWITCH_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						
					}

					@Override
					public void onSuccess(int arg0, String content) {
						TypeToken<AppResponse<Boolean>> typeToken = new TypeToken<AppResponse<Boolean>>() {
						};
						AppResponse<Boolean> result = AbJsonUtil.fromJson(
								content, typeToken.getType());
						if (result != null && result.getBody() != null
								&& result.getResultcode() == 200) {
							if(result.getBody()){
								yearBtn.setVisibility(View.VISIBLE);
							}else{
								yearBtn.setVisibility(View.GONE);
								discountRmbView.setVisibility(View.GONE);
							}
							
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

					}
				});
	}
	
	/**
	 * 获取剩余名额
	 */
	private void getLastForeverNumber() {
		// Fetches how many forever slots remain, shows the count, and sets accountLayout's
		// visibility from that count and the VIP end year.
		SortedMap<String, String> localTreeMap = new TreeMap<String, String>();
		localTreeMap.put("id", String.valueOf(1));

		AbRequestParams packageParamter = SignUtil.packageParamter(localTreeMap);
		MyApplication.httpUtil.post(Constant.LAST_FOREVER_COUNT_URL,
				packageParamter, new AbStringHttpResponseListener() {

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						
					}

					@Override
					public void onSuccess(int arg0, String content) {
						TypeToken<AppResponse<Long>> typeToken = new TypeToken<AppResponse<Long>>() {
						};
						AppResponse<Long> result = AbJsonUtil.fromJson(
								content, typeToken.getType());
						if (result != null && result.getBody() != null
								&& result.getResultcode() == 200) {
							Long foreverCount=result.getBody();
							lastForeverCountView.setText("（还剩"+foreverCount+"个申请名额）");
							
							// The year is the text before the first "/" of vipEndDate, so
							// "2099/12/31" gives 2099. A date in another format makes valueOf
							// throw.
							Integer year=Integer.valueOf(MyApplication.currentUser
							.getVipEndDate().split("/")[0]);
							if(foreverCount>0&&year<3000){
								accountLayout.setVisibility(View.VISIBLE);
							}else{
								accountLayout.setVisibility(View.GONE);
							}
							
							// After a valid response the forever entry ends up visible, whichever
							// branch ran above.
							accountLayout.setVisibility(View.VISIBLE);
						
							
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/*
	 * 禁止动态调节字体大小
	 */
	@Override
	public Resources getResources() {
		// Resets the configuration to defaults on every call, so the system font scale never
		// applies to resources obtained here. This includes the resources read by applyThemeColors
		// and loadImageFromAssets.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	/**
	 * 把assets文件夹下的图片文件转成bitmap
	 */
	private Bitmap loadImageFromAssets(String fileName) {
		// Returns null when the asset cannot be opened, and doServer then skips saving.
		AssetManager am = getResources().getAssets();
		InputStream is = null;
		Bitmap image = null;
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;

	}
	
	/**
	 * Receives the WeChat payment result on the main thread. Code 0 confirms the upgrade, -2 means
	 * the user cancelled, and any other code shows the code and message. Non-zero codes reset the
	 * buttons here; success resets them inside confirmUpgradeOrder.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventBusUtils.WechatPayStateEvent wechatPayStateEvent) {
		if (wechatPayStateEvent.getErrCode() == 0) {
			confirmUpgradeOrder();
		} else {
			if(wechatPayStateEvent.getErrCode() == -2){
				resetPayButtons();
				AbToastUtil.showToast(getApplicationContext(),
						"您已取消微信支付~");
			}else{
				resetPayButtons();
				AbToastUtil.showToast(getApplicationContext(),
						wechatPayStateEvent.getErrCode()+" : "+wechatPayStateEvent.getErrMsg());
			}
			
			
		}
	}
	
	/**
	 * Back first asks the user to confirm leaving the offer. The dialog cannot be cancelled, and
	 * only its negative button runs the default back handling.
	 */
	@Override
	public void onBackPressed() {
		final ConfirmDialog foreverHint = new ConfirmDialog(XzPaymentActivity.this);
		foreverHint.setTitleText("🎉 限时特惠活动");
		foreverHint.setCancelable(false); // 不允许手动关闭弹框	
		foreverHint.setMessage(
			"\n" +
			"尊敬的用户，您好！\n" +
			"\n" +
			"当前页面底部正在进行【永久版VIP】限时特惠活动，名额有限，机会难得！\n" +
			"\n" +
			"一次购买，终身享用所有高级功能，无需续费。\n" +
			"\n" +
			"确定要放弃这次优惠机会吗？");
		foreverHint.setMessageSize(15f);
		foreverHint.getPositiveButton().setText("再看看");
		foreverHint.getNegativeButton().setText("暂不需要");
		foreverHint.getPositiveButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				foreverHint.dismiss();
				
				
			}
		});
		
		foreverHint.getNegativeButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					return;
				}
				XzPaymentActivity.super.onBackPressed();
				
				
			}
		});
		
		if(!foreverHint.isShowing()){
			foreverHint.prepare();
			foreverHint.show();
		}
		
	}
	
	/**
	 * Applies theme colours to four views: a light background on the root, the accent colour on
	 * the price background, theme text colour on the VIP hint, and a rounded accent background on
	 * the pay button. The null checks skip any of these views that the layout lacks.
	 */
	private void applyThemeColors() {
		int backgroundRes = ThemeColorUtils.getThemeLightBackground();
		int buttonRes = ThemeColorUtils.getThemeAccentColor();
		int buttonColor = getResources().getColor(buttonRes);

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.payment_layout_id);
		if (rootLayout != null) {
			rootLayout.setBackgroundResource(backgroundRes);
		}

		LinearLayout rmbBackground = (LinearLayout) findViewById(R.id.payment_background_layout);
		if (rmbBackground != null) {
			rmbBackground.setBackgroundColor(buttonColor);
		}

		TextView vipDateView = (TextView) findViewById(R.id.payment_vip_enddate_view);
		if (vipDateView != null) {
			ThemeColorUtils.setThemeTextColor(vipDateView);
		}

		Button alipayButton = (Button) findViewById(R.id.alipayButton);
		if (alipayButton != null) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setColor(buttonColor);
			drawable.setCornerRadius(10f);
			alipayButton.setBackground(drawable);
		}
	}

	
}
