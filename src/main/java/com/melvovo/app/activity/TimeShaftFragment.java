/*
 * Hosts four calendar views as child fragments under a shared header and switches among them from
 * a row of four tab buttons. onCreateView builds everything in order: it registers a receiver for
 * the top-bar message, wires the floating button and title bar, adds or restores fragments through
 * stateCheck, then reads SharedPreferences to pick the saved tab and calls switchContent, which
 * hides the shown fragment and adds or shows the target. The static currentTab label, one of
 * tabNames, is shared by the floating button, the popup menu and updateTabColors, which each act
 * or color according to it. The floating button and popup menu act by sending broadcasts keyed to
 * the active tab rather than by calling the child fragments.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.UpdateAccountDialog;
import app.core.AppContextHolder;

/**
 * The lint suppression covers the pattern-only SimpleDateFormat constructor below, which formats
 * with the device's default locale.
 */
@SuppressLint("SimpleDateFormat") 
public class TimeShaftFragment extends Fragment {

	// 定义一些变量
	private Activity activity = null;	// 宿主Activity
	/**
	 * Inflated once in onCreateView; initTitleBar and applyThemeColors look up views inside it, so
	 * they must run after inflation.
	 */
	private View rootView = null;		// 缓存Fragment view
	private FragmentManager fragmentManager;
	/**
	 * Only the day part matters here: initTitleBar and onResume take the third slash-separated
	 * piece of the formatted date.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");	// 日期格式器
	/**
	 * Registered in onCreateView and unregistered in onDestroy through the same context.
	 */
	private TimeReceiver receiver;		// 广播
	private FloatingActionButton fabButton;	// 浮动按钮
	private Context context = null;
	private TextView todayMessageView;	// 顶部，当天提醒信息
	private LinearLayout calendarTypeLayout;	// 顶部，4个日历按钮
	private TextView listCalendarView;	// 顶部，列表日历
	private TextView gridCalendarView;	// 顶部，网格日历
	private TextView dayCalendarView;	// 顶部，时间轴
	private TextView sdayCalendarView;	// 顶部，时间块
	// 4个分类
	private ListCalendarFragment listCalendarFragment;
	/**
	 * These four start as new instances in onCreateView, but stateCheck may replace them with
	 * instances found by tag, so the getters return whichever objects are current.
	 */
	private TimeLinesFragment timeLinesFragment;
	private TimeLineListFragment timeLineListFragment;
	private GridCalendarFragment gridCalendarFragment;
	private SharedPreferences prefs = null;
	/**
	 * One editor is shared by every listener; each writer puts a value and then calls commit(),
	 * which writes synchronously.
	 */
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Static, so the value is shared by all instances and readable elsewhere through
	 * getCurrentTab; it stays null until first set and outlives this fragment's view.
	 */
	private static String currentTab;
	/**
	 * The fragment that switchContent last targeted; it becomes the from argument of the next
	 * switch.
	 */
	Fragment currentFragment;
	/**
	 * These strings serve both as fragment tags, indexed by switchContent's tags argument, and as
	 * currentTab labels, and the two indexes differ for three tabs; for example the
	 * gridCalendarView tab adds timeLinesFragment under tabNames[2] but sets currentTab to
	 * tabNames[1].
	 */
	private String[] tabNames = {"ListCalendarFragment",  "TimeLineListFragment", "TimeLinesFragment", "GridCalendarFragment"};
	/**
	 * Replaced by every showSelectPopup call; the item listener dismisses through this field, so
	 * it always reaches the newest popup.
	 */
	private PopupWindow popupWindow;		//弹出的窗口
	/**
	 * One dialog instance is reused; each locked tab sets its own text just before show().
	 */
	private UpdateAccountDialog vipDialog = null;	// vip对话框
	private TextView todayView = null;	// 顶部今天日期

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host activity serves as both context and activity; registration, broadcasts and
		// resources below all go through it.
		context = activity = getActivity();
		rootView = inflater.inflate(R.layout.timeshaft_tab_layout, container, false);
		
		// 手势设置，允许
		Constant.slidingMenu.setTouchModeAbove(0);

		// 实例化几个fragment
		listCalendarFragment = new ListCalendarFragment();
		timeLinesFragment = new TimeLinesFragment();
		gridCalendarFragment = new GridCalendarFragment();
		timeLineListFragment = new TimeLineListFragment();
		vipDialog = new UpdateAccountDialog(getActivity());
		
		// 配置对象
		prefs = context.getSharedPreferences(
				Constant.TIMESHAFT_PREFS_NAME, Context.MODE_PRIVATE);
		// Obtained once here and reused by the tab listeners through getPrefsEditor.
		prefsEditor = prefs.edit();

		// 注册广播
		receiver = new TimeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_UPDATE_TOPBAR_DATE);
		// The filter admits only Constant.ACTION_UPDATE_TOPBAR_DATE, and the receiver stays
		// registered until onDestroy.
		context.registerReceiver(receiver, filter);

		// 浮动按钮
		fabButton = (FloatingActionButton) rootView.findViewById(R.id.waterflow_fabbutton);
		// 点击事件监听
		fabButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The click is acted on only when Utils.isFastClick() returns true; otherwise it
				// is ignored.
				if (!Utils.isFastClick()) {
					return;
				}
				// Sends one broadcast on Constant.ACTION_TIMELINE_CLICK whose extra names the active tab. If
				// currentTab matches no entry, nothing is sent.
				if (getCurrentTab().equals(getTabNames()[0])) {
					Intent intent = new Intent(Constant.ACTION_TIMELINE_CLICK);
					intent.putExtra(Constant.ACTION_TIMELINE_CLICK,
							"LIST_CALENDAR_CLICK");
					context.sendBroadcast(intent);
				}else if (getCurrentTab().equals(getTabNames()[1])) {
					Intent intent = new Intent(Constant.ACTION_TIMELINE_CLICK);
					intent.putExtra(Constant.ACTION_TIMELINE_CLICK,
							"TIME_LINE_CLICK");
					context.sendBroadcast(intent);
				}else if (getCurrentTab().equals(getTabNames()[2])) {
					Intent intent = new Intent(Constant.ACTION_TIMELINE_CLICK);
					intent.putExtra(Constant.ACTION_TIMELINE_CLICK,
							"GRID_CALENDAR_CLICK");
					context.sendBroadcast(intent);
				}else if (getCurrentTab().equals(getTabNames()[3])) {
					Intent intent = new Intent(Constant.ACTION_TIMELINE_CLICK);
					intent.putExtra(Constant.ACTION_TIMELINE_CLICK,
							"TIME_LINE_LIST_CLICK");
					context.sendBroadcast(intent);
				}
				
			}

		});
		
		// 长按事件监听
		fabButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AbToastUtil.showToast(context, "语音添加任务即将实现...");
				// Returning true consumes the long press, so the click listener above is not also
				// fired for the same press.
				return true;
			}
		});

		// 顶部各个view的初始化
		todayMessageView = (TextView) rootView.findViewById(R.id.show_today_message);	// 顶部，当天提醒信息
		calendarTypeLayout = (LinearLayout) rootView.findViewById(R.id.select_calendar_type_layout);	// 日历类型的父布局
		Utils.setTitleBarColor2(calendarTypeLayout);	// 设置4个按钮统一的颜色
		listCalendarView = (TextView) rootView.findViewById(R.id.list_calendar_view);	//  列表日历 按钮
		gridCalendarView = (TextView) rootView.findViewById(R.id.grid_calendar_view);	//  日历总结按钮
		sdayCalendarView = (TextView) rootView.findViewById(R.id.sday_calendar_view);	//  时间块块按钮
		dayCalendarView = (TextView) rootView.findViewById(R.id.day_calendar_view);	//  时间轴 按钮

		// 顶部标题栏初始化
		initTitleBar();
			 
		// Fragment出栈状态检查
		try {
			// stateCheck must run before the saved tab is restored below, because it sets
			// currentFragment and switchContent returns early when from is null; the empty catch
			// means a failure here leaves that switch doing nothing.
			stateCheck(savedInstanceState);
		} catch (Exception e) {
		}
		
		// 设置粗体加大
		listCalendarView.getPaint().setFakeBoldText(true);
		gridCalendarView.getPaint().setFakeBoldText(true);
		sdayCalendarView.getPaint().setFakeBoldText(true);
		dayCalendarView.getPaint().setFakeBoldText(true);

		// Defaults to true, so the tab bar is shown until the user hides it through the popup
		// menu.
		boolean flag = prefs.getBoolean(Constant.CALENDAR_TYPE_VISIBLE,
				true);
		if (flag) {	// 显示
			calendarTypeLayout.setVisibility(View.VISIBLE);
		} else {
			calendarTypeLayout.setVisibility(View.GONE);
		}

		boolean vip = Utils.isInVipDuetime();
		// Writing 0 before the read below means a user outside the VIP period always reopens on
		// the list tab, never on a locked one.
		if (!vip) {	// 不在VIP有效期内，重置为列表日历
			prefsEditor = prefs.edit();
			prefsEditor.putInt(Constant.SELECTED_CALENDAR_TAB, 0);
			prefsEditor.commit();
		}
		// 初始化选中哪个Fragment
		int n = prefs.getInt(Constant.SELECTED_CALENDAR_TAB, 0);
		// Saved index mapping: 0 is the list button with listCalendarFragment, 1 the grid button
		// with timeLinesFragment, 2 the day button with gridCalendarFragment, 3 the sday button
		// with timeLineListFragment. A value outside 0 to 3 matches no branch and currentTab keeps
		// its earlier value. The colors set in these branches are overwritten by applyThemeColors
		// at the end of this method.
		if (n==0) {
			listCalendarView.setTextColor(context.getResources().getColor(R.color.white));
			gridCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			sdayCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			dayCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			try {
				// On a fresh start stateCheck has already made listCalendarFragment current, so
				// from and to are the same object and this switch does nothing.
				switchContent(currentFragment, listCalendarFragment,0);
			} catch (Exception e) {
			}
			currentTab = tabNames[0];
		}else if (n==1) {
			listCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			gridCalendarView.setTextColor(context.getResources().getColor(R.color.white));
			sdayCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			dayCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			try {
				switchContent(currentFragment, timeLinesFragment,2);
			} catch (Exception e) {
			}
			currentTab = tabNames[1];
		}else if (n==2) {
			listCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			gridCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			sdayCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			dayCalendarView.setTextColor(context.getResources().getColor(R.color.white));
			try {
				switchContent(currentFragment, gridCalendarFragment,3);
			} catch (Exception e) {
			}
			currentTab = tabNames[2];
		}else if (n==3) {
			listCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			gridCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			sdayCalendarView.setTextColor(context.getResources().getColor(R.color.white));
			dayCalendarView.setTextColor(context.getResources().getColor(R.color.waterflow_disselect));
			try {
				switchContent(currentFragment, timeLineListFragment,1);
			} catch (Exception e) {
			}
			currentTab = tabNames[3];
		}

		// 列表日历点击
		listCalendarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// These selection colors must match updateTabColors. The index written to
				// Constant.SELECTED_CALENDAR_TAB is what onCreateView restores next time.
				int white = getResources().getColor(android.R.color.white);
				int selectcolor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
				getListCalendarView().setTextColor(selectcolor);
				getGridCalendarView().setTextColor(white);
				getDayCalendarView().setTextColor(white);
				getSdayCalendarView().setTextColor(white);
				getPrefsEditor().putInt(Constant.SELECTED_CALENDAR_TAB, 0);
				getPrefsEditor().commit();
				try {
					switchContent(getCurrentFragment(),
							getListCalendarFragment(),0);
				} catch (Exception e) {
				}
				setCurrentTab(getTabNames()[0]);
			}
		});

		// 网格总结点击
		gridCalendarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Outside the VIP period only the dialog is shown; the tab, saved index and
				// fragment stay unchanged.
				if (!Utils.isInVipDuetime()) {
					vipDialog.setContentText("\t\t强大的带有24小时刻度尺的时间轴功能，让每个流水记录都有详细的开始、结束时间、耗时时长和所属的类别等，更可添加事件描述，以便回顾总结。\n\n\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
					vipDialog.show();
				}else {
					int white = getResources().getColor(android.R.color.white);
					int selectcolor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
					getListCalendarView().setTextColor(white);
					getGridCalendarView().setTextColor(selectcolor);
					getSdayCalendarView().setTextColor(white);
					getDayCalendarView().setTextColor(white);
					getPrefsEditor().putInt(Constant.SELECTED_CALENDAR_TAB, 1);
					getPrefsEditor().commit();
					try {
						switchContent(getCurrentFragment(),
								getTimeLinesFragment(),2);
					} catch (Exception e) {
					}
					// currentTab is set before the refresh broadcast below, so any receiver
					// reading getCurrentTab sees the new tab.
					setCurrentTab(getTabNames()[1]);
					
					// 重绘时间轴
					AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_TIMELINE_CALENDAR));
				}
				
			}
		});

		// 时间块点击事件监听
		sdayCalendarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isInVipDuetime()) {
					vipDialog.setContentText("\t\t让每个月以网格的形式展示当月的总情况，站在月视图的角度下对当月的任务情况进行预览和安排。\n\n\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
					vipDialog.show();
				}else {
					int white = getResources().getColor(android.R.color.white);
					int selectcolor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
					getListCalendarView().setTextColor(white);
					getGridCalendarView().setTextColor(white);
					getSdayCalendarView().setTextColor(selectcolor);
					getDayCalendarView().setTextColor(white);
					// The sday button stores index 3, matching the n==3 branch above that restores
					// timeLineListFragment.
					getPrefsEditor().putInt(Constant.SELECTED_CALENDAR_TAB, 3);
					getPrefsEditor().commit();
					try {
						switchContent(getCurrentFragment(),
								getTimeLineListFragment(),1);
					} catch (Exception e) {
					}
					setCurrentTab(getTabNames()[3]);
					
					// 重绘时间轴
					AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_TIMELINE_CALENDAR));
				}
			}
		});

		// 时间轴点击事件监听
		dayCalendarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isInVipDuetime()) {
					vipDialog.setContentText("\t\t让每个月以网格的形式展示当月的总情况，站在月视图的角度下对当月的任务情况进行预览和安排。\n\n\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
					vipDialog.show();
				}else {
					int white = getResources().getColor(android.R.color.white);
					int selectcolor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
					getListCalendarView().setTextColor(white);
					getGridCalendarView().setTextColor(white);
					getDayCalendarView().setTextColor(selectcolor);
					getSdayCalendarView().setTextColor(white);
					// The day button stores index 2 and, unlike the grid and sday buttons, sends
					// no refresh broadcast.
					getPrefsEditor().putInt(Constant.SELECTED_CALENDAR_TAB, 2);
					getPrefsEditor().commit();
					try {
						switchContent(getCurrentFragment(),
								getGridCalendarFragment(),3);
					} catch (Exception e) {
					}
					setCurrentTab(getTabNames()[2]);
				}
			}
		});
		
		// 应用主题色到所有按钮
		applyThemeColors();
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guard skips unregistering when onCreateView never created the receiver.
		if (receiver != null) {	// 取消广播注册
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics library sees each page
		// session start and end.
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// 刷新今日视图的日期
		if (todayView != null) {
			// Recomputed on every resume so the button follows the date after the fragment was in
			// the background; a day part of "07" parses to 7 and is shown without the leading
			// zero.
			Integer temp = Integer.valueOf(dateFormat
					.format(new Date()).split("/")[2]);
			todayView.setText(String.valueOf(temp));
			// 应用主题色到今日文字
			com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(todayView);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	// Fragment 切换时状态检查
	public void switchContent(Fragment from, Fragment to, int tags) {
		// Either argument being null makes this a no-op, leaving currentFragment unchanged.
		if (from == null || to == null) {
			return;
		}
		// Switching to the fragment already current is a no-op. currentFragment is updated before
		// the manager check, so it names the target even when no transaction runs.
		if (currentFragment != to) {
			currentFragment = to;
			fragmentManager = getFragmentManager();
			if (fragmentManager != null && !fragmentManager.isDestroyed()) 
			{
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				if (transaction != null) {
					// Each switch is recorded as its own back-stack entry.
					transaction.addToBackStack(null);
					// On first visit the target is added with the tag tabNames[tags]; on later
					// visits the existing instance is just shown, so it keeps its view and state.
					// commitAllowingStateLoss lets the commit go through even after state has been
					// saved, at the cost of possibly losing it.
					if (!to.isAdded()) {
						transaction.hide(from)
								.add(R.id.waterflow_fragment_layout,
										to, tabNames[tags])
								.commitAllowingStateLoss();
					} else {
						transaction.hide(from).show(to)
								.commitAllowingStateLoss();
					}
				}
			}
		}
	}

	/**
	 * Needs rootView already inflated; it sets todayView, which onResume reads, and ends by
	 * clicking the today button once.
	 */
	public void initTitleBar() {	// 初始化标题栏
		// 应用主题色到 RelativeLayout 类型的标题栏
		RelativeLayout mRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.header_title_layout);
		Utils.setTitleBarColor(mRelativeLayout);
		
		// 最左边左侧菜单栏按钮
		RelativeLayout leftmenuLayout = (RelativeLayout) rootView.findViewById(R.id.timeshaft_left_menu_btn_layout);
		Utils.setTitleButtonColor2(leftmenuLayout);
		leftmenuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the shared sliding menu held in Constant.
				Constant.slidingMenu.showMenu();
			}
		});
		
		// 今天按钮，动态显示本月号数
		todayView = (TextView) rootView.findViewById(R.id.timeshaft_today_view);
		// Same day-of-month extraction as onResume: the third slash-separated part of the
		// formatted date, parsed to drop any leading zero.
		Integer tempDate = Integer.valueOf(dateFormat.format(new Date()).split("/")[2]);
		todayView.setText(String.valueOf(tempDate));
		// 应用主题色到今日文字
		com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(todayView);
		RelativeLayout todayLayout = (RelativeLayout) rootView.findViewById(R.id.timeshaft_today_btn_layout);
		Utils.setTitleButtonColor2(todayLayout);
		todayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sent through the host activity; this is the broadcast that the performClick at
				// the end of this method triggers once.
				activity.sendBroadcast(new Intent(Constant.ACTION_BACK_TO_TODAY));
			}
		});
		
		// --日历选择按钮
		RelativeLayout selectCalendarLayout = (RelativeLayout) rootView.findViewById(R.id.timeshaft_select_calendar_layout);
		Utils.setTitleButtonColor2(selectCalendarLayout);
		selectCalendarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 显示弹出菜单
				showSelectPopup(view);
			}
		});
		
		// Fires the today button's listener once during setup, sending the Constant.ACTION_BACK_TO_TODAY broadcast
		// just as a tap would.
		todayLayout.performClick();
	}
	
	// Fragment, 重建时移除状态判断
	private void stateCheck(Bundle bundle) {
		
		// 这个bundle用于判断activity 是否被系统回收了
		if (bundle == null) {

			// 主动添加
			fragmentManager = getFragmentManager();
			// On a fresh start a new ListCalendarFragment replaces the one made in onCreateView.
			// It is added under tabNames[0], becomes currentFragment, and currentTab is set to the
			// list tab. Nothing is added if the manager or the transaction is unavailable.
			if (fragmentManager == null
					|| fragmentManager.isDestroyed())
				return;

			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (transaction == null)
				return;
			transaction.addToBackStack(null);
			listCalendarFragment = new ListCalendarFragment();
			currentFragment = listCalendarFragment;
			transaction.add(R.id.waterflow_fragment_layout,
					listCalendarFragment, tabNames[0]);
			transaction.commitAllowingStateLoss();
			currentTab = tabNames[0];
			
		} else {
			// 获取fragmentManager
			fragmentManager = getFragmentManager();
			if (fragmentManager == null
					|| fragmentManager.isDestroyed())
				return;

			// The list fragment is expected under tabNames[0]; unlike the other three it gets no
			// fresh instance when the lookup finds nothing, and any exception that follows is
			// swallowed by the caller's empty catch.
			listCalendarFragment = (ListCalendarFragment) fragmentManager
					.findFragmentByTag(tabNames[0]);
			timeLineListFragment = (TimeLineListFragment) fragmentManager
					.findFragmentByTag(tabNames[1]);
			// A fragment not found by tag gets a new instance that is not added yet, so the
			// isAdded checks below skip it and switchContent adds it on first visit.
			if (timeLineListFragment == null) {
				timeLineListFragment = new TimeLineListFragment();
			}
			timeLinesFragment = (TimeLinesFragment) fragmentManager
					.findFragmentByTag(tabNames[2]);
			if (timeLinesFragment == null) {
				timeLinesFragment = new TimeLinesFragment();
			}
			gridCalendarFragment = (GridCalendarFragment) fragmentManager
					.findFragmentByTag(tabNames[3]);
			if (gridCalendarFragment == null) {
				gridCalendarFragment = new GridCalendarFragment();
			}
			// Restoration always shows the list fragment first and hides the others; onCreateView
			// then reapplies the saved tab through switchContent. currentTab is not touched here.
			currentFragment = listCalendarFragment;
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			if (transaction == null)
				return;

			transaction.show(listCalendarFragment);
			if (timeLinesFragment.isAdded()) {
				transaction.hide(timeLinesFragment);
			}
			if (timeLineListFragment.isAdded()) {
				transaction.hide(timeLineListFragment);
			}
			if (gridCalendarFragment.isAdded()) {
				transaction.hide(gridCalendarFragment);
			}
			transaction.commitAllowingStateLoss();

		}
	}

	/**
	 * Builds a new menu and popup on each call, so the item list reflects the current tab and
	 * title visibility.
	 */
	private void showSelectPopup(View view) {
		//用LayoutInflater来加载一个布局文件作为一个View对象
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.select_right_pup_window, null);
		//列表
		ListView lstView = (ListView)contentView.findViewById(R.id.right_popup_listview);
		//菜单数据
		List<String> data = new ArrayList<String>();
		// The first label reflects the current visibility, and selecting it toggles that
		// visibility.
		if (calendarTypeLayout.getVisibility() == View.GONE) {
			data.add("显示标题");	// 0
		} else {
			data.add("隐藏标题");	// 0
		}
		data.add("存入相册");		// 1
		data.add("分享日历");		// 2
		
		// The fourth item exists only on tabNames[3] and tabNames[1], so position 3 below can
		// occur only on those two tabs.
		if (getCurrentTab().equals(getTabNames()[3]) 
				|| getCurrentTab().equals(getTabNames()[1])) {
			data.add("批量复制");	// 3
		}
		
		//适配数据并显示菜单
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.right_popup_listview_item,R.id.right_popup_listview_name,data){
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				// super.getView may hand back a recycled row, so the theme color is applied on
				// every bind, not only when a row is created.
				View v = super.getView(i,view,viewGroup);
				TextView tv = (TextView)v.findViewById(R.id.right_popup_listview_name);
				if(tv != null){
					com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(tv);
				}
				return v;
			}
		};
		lstView.setAdapter(adapter);
		
		// 应用主题色到弹出菜单背景
		android.view.View popupContainer = contentView.findViewById(R.id.right_popup_container);
		if (popupContainer != null) {
			com.melvovo.app.utils.ThemeColorUtils.applyThemeBackgroundWithCorner(popupContainer, 8f);
		}
		
		//列表点击监听
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before handling, so each branch runs with the menu already closed.
				popupWindow.dismiss();
				if (position==0) {	// 显示 // 隐藏标题
					if (calendarTypeLayout.getVisibility() == View.VISIBLE) {
						calendarTypeLayout.setVisibility(View.GONE);
					} else {
						calendarTypeLayout.setVisibility(View.VISIBLE);
					}
					// The new visibility is saved under Constant.CALENDAR_TYPE_VISIBLE and read back in onCreateView
					// to restore the bar.
					getPrefsEditor().putBoolean(Constant.CALENDAR_TYPE_VISIBLE, calendarTypeLayout.getVisibility()==View.VISIBLE?true:false);
					getPrefsEditor().commit();
				}else if(position==1){	// 保存到相册
					// 发起广播，保存到相册
					if (getCurrentTab().equals(getTabNames()[0])) {
						// Save and share use one action, Constant.ACTION_TIMELINE_OPTION, and
						// receivers tell the request apart by the extra string chosen here from
						// currentTab.
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"listcalendar_savephoto");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[1])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"timeline_savephoto");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[2])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"timeblock_savephoto");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[3])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"gridcalendar_savephoto");
						context.sendBroadcast(intent);
					}
				}else if(position==2){	// 发送给好友
					// 发起广播，分享
					if (getCurrentTab().equals(getTabNames()[0])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"listcalendar_sharephoto");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[1])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"timeline_sharephoto");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[2])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"timeblock_sharephoto");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[3])) {
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"gridcalendar_sharephoto");
						context.sendBroadcast(intent);
					}
				}else if(position==3){	// 复制任务
					if (getCurrentTab().equals(getTabNames()[3])) {	// 日历总结
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						// Both copy requests reuse the option action; tabNames[3] sends one extra
						// and tabNames[1] another.
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"all_copy_opt");
						context.sendBroadcast(intent);
					}else if (getCurrentTab().equals(getTabNames()[1])) {	// 时间块
						Intent intent = new Intent(Constant.ACTION_TIMELINE_OPTION);
						intent.putExtra(Constant.ACTION_TIMELINE_OPTION,"block_all_copy_opt");
						context.sendBroadcast(intent);
					}
				}
			}
		});

		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		// 140 density-independent pixels converted to screen pixels, for example 420 pixels at
		// density 3.0; the height wraps its content.
		int w = (int)(140*mDisplayMetrics.density);
		//创建一个PopuWidow对象
		popupWindow = new PopupWindow(contentView,w, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		//可触摸
		popupWindow.setTouchable(true);
		//设置焦点
		popupWindow.setFocusable(true);
		// With the popup focusable and outside touches allowed, a tap outside the popup dismisses
		// it.
		popupWindow.setOutsideTouchable(true);
		//刷新状态
		popupWindow.update();
		//触摸拦截，不消费事件
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves each touch unconsumed, so the popup and its list handle
				// touches normally.
				return false;
			}
		});
		// 透明背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 设置阴影提升海拔感
		popupWindow.setElevation(8f);
		//显示在控件下方
		popupWindow.showAsDropDown(view);
	}
	
	protected Fragment getCurrentFragment() {
		return currentFragment;
	}

	protected SharedPreferences.Editor getPrefsEditor() {
		return prefsEditor;
	}

	private TextView getSdayCalendarView() {
		return sdayCalendarView;
	}

	private TextView getDayCalendarView() {
		return dayCalendarView;
	}

	private TextView getGridCalendarView() {
		return gridCalendarView;
	}

	private TextView getListCalendarView() {
		return listCalendarView;
	}

	/**
	 * Returns null until a tab is first set; callers call equals on the result, so a tab must be
	 * chosen before the floating button or menu is used.
	 */
	public static String getCurrentTab() {
		return currentTab;
	}

	/**
	 * Writes the shared static and returns the argument unchanged.
	 */
	public static String setCurrentTab(String currentTab) {
		TimeShaftFragment.currentTab = currentTab;
		return currentTab;
	}

	protected TextView getTodayMessageView() {
		return todayMessageView;
	}

	protected TimeLinesFragment getTimeLinesFragment() {
		return timeLinesFragment;
	}

	protected TimeLineListFragment getTimeLineListFragment() {
		return timeLineListFragment;
	}

	protected GridCalendarFragment getGridCalendarFragment() {
		return gridCalendarFragment;
	}

	protected ListCalendarFragment getListCalendarFragment() {
		return listCalendarFragment;
	}

	public String[] getTabNames() {
		return tabNames;
	}
	
	// 广播
	private class TimeReceiver extends BroadcastReceiver {

		/**
		 * As an inner class it updates the enclosing fragment's message view; receivers registered
		 * without a handler run on the main thread, so setting text directly here is allowed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents carrying the Constant.ACTION_UPDATE_TOPBAR_DATE extra change the message text; all others are
			// ignored.
			if (intent.hasExtra(Constant.ACTION_UPDATE_TOPBAR_DATE)) {
				getTodayMessageView().setText(intent.getStringExtra(Constant.ACTION_UPDATE_TOPBAR_DATE));
			}
		}
	}
	
	/**
	 * 应用主题色到所有按钮
	 */
	private void applyThemeColors() {
		// Called as the last step of onCreateView, after rootView and the tab views exist.
		if (rootView == null) return;
		
		// 主题色
		int themeColor = getResources().getColor(
				com.melvovo.app.utils.ThemeColorUtils.getThemeAccentColor());
		
		// 顶部标题栏
		android.widget.RelativeLayout headerLayout = rootView.findViewById(R.id.header_title_layout);
		if (headerLayout != null) {
			// Running after initTitleBar, these colors replace the ones Utils applied to the
			// header and buttons there.
			headerLayout.setBackgroundColor(themeColor);
		}
		
		// 左侧菜单按钮
		android.widget.RelativeLayout leftMenuLayout = rootView.findViewById(R.id.timeshaft_left_menu_btn_layout);
		if (leftMenuLayout != null) {
			leftMenuLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		
		// 今日按钮
		android.widget.RelativeLayout todayLayout = rootView.findViewById(R.id.timeshaft_today_btn_layout);
		if (todayLayout != null) {
			todayLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		
		// 日历选择按钮
		android.widget.RelativeLayout calendarLayout = rootView.findViewById(R.id.timeshaft_select_calendar_layout);
		if (calendarLayout != null) {
			calendarLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		
		// 日历类型选择栏背景
		if (calendarTypeLayout != null) {
			calendarTypeLayout.setBackgroundColor(themeColor);
		}
		
		// 浮动按钮
		if (fabButton != null) {
			// Normal and pressed share one color, so the button shows no color change when
			// pressed.
			fabButton.setColorNormal(themeColor);
			fabButton.setColorPressed(themeColor);
		}
		
		// 更新4个日历类型按钮的颜色
		updateTabColors();
	}
	
	/**
	 * 更新4个日历类型按钮的颜色
	 */
	private void updateTabColors() {
		// Colors the four tab buttons from currentTab; a null currentTab leaves them as they were.
		// The selected and white colors here must agree with the ones the four tab listeners set.
		int white = getResources().getColor(android.R.color.white);
		int selectcolor = getResources().getColor(
				com.melvovo.app.utils.ThemeColorUtils.getThemeLightBackground());
		
		if (currentTab != null) {
			if (currentTab.equals(tabNames[0])) {
				if (listCalendarView != null) listCalendarView.setTextColor(selectcolor);
				if (gridCalendarView != null) gridCalendarView.setTextColor(white);
				if (sdayCalendarView != null) sdayCalendarView.setTextColor(white);
				if (dayCalendarView != null) dayCalendarView.setTextColor(white);
			} else if (currentTab.equals(tabNames[1])) {
				if (listCalendarView != null) listCalendarView.setTextColor(white);
				if (gridCalendarView != null) gridCalendarView.setTextColor(selectcolor);
				if (sdayCalendarView != null) sdayCalendarView.setTextColor(white);
				if (dayCalendarView != null) dayCalendarView.setTextColor(white);
			} else if (currentTab.equals(tabNames[2])) {
				if (listCalendarView != null) listCalendarView.setTextColor(white);
				if (gridCalendarView != null) gridCalendarView.setTextColor(white);
				if (sdayCalendarView != null) sdayCalendarView.setTextColor(white);
				if (dayCalendarView != null) dayCalendarView.setTextColor(selectcolor);
			} else if (currentTab.equals(tabNames[3])) {
				if (listCalendarView != null) listCalendarView.setTextColor(white);
				if (gridCalendarView != null) gridCalendarView.setTextColor(white);
				if (sdayCalendarView != null) sdayCalendarView.setTextColor(selectcolor);
				if (dayCalendarView != null) dayCalendarView.setTextColor(white);
			}
		}
	}

}
