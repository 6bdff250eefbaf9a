/*
 * Hosts a chart screen that swaps five child chart fragments inside R.id.chart_fragment_layout and
 * keeps a title bar with a chart chooser, a date-range label and an options menu. onCreateView
 * works out this week's dates, wires the title bar, then stateCheck adds or recovers the child
 * fragments, and reloadPrevSelectedChart shows the chart type saved in shared preferences.
 * Choosing a chart, a date range or a menu option writes keys to the chart preferences and sends
 * broadcasts. The five charts are matched across the code by their index in tags, popListItemName,
 * the icon array and the stored chart type. switchContent is the only place that hides and shows
 * the children after setup.
 */
package com.melvovo.app.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.chart.BalanceChartFragment;
import com.melvovo.app.chart.HighChartFragment;
import com.melvovo.app.chart.LifeMarkChartFragment;
import com.melvovo.app.chart.MiddleChartFragment;
import com.melvovo.app.chart.PrimaryChartFragment;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.HighLight;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.UpdateAccountDialog;
import app.core.DateRangeDialog;
import app.core.DateSelectDialog;

/**
 * Each SimpleDateFormat here is built without a Locale, so the lint warning about that is silenced
 * for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class ChartFragment extends Fragment {
	
	/**
	 * The child chart now on screen. switchContent hides it before showing the next one, so it
	 * must always match what is really visible.
	 */
	public Fragment mContent;
	/**
	 * Set in onCreateView and again in stateCheck and switchContent, each time from
	 * getFragmentManager().
	 */
	public FragmentManager fManager;
	public View view; 
	public Context mContext = null;
	public MainActivity mActivity = null;
	/**
	 * Index order is the shared chart numbering: 0 primary, 1 middle, 2 high, 3 balance, 4 life
	 * mark. It is the value stored under SELECTED_CHART_TYPE, the chooser row position and the
	 * fragment tag used for lookups after recreation.
	 */
	public String[] tags = { "PrimaryChartFragment", "MiddleChartFragment",
			"HighChartFragment", "BalanceChartFragment","LifeMarkChartFragment"};

	public TextView showSelectedDate;
	/**
	 * The four relative days are shifted from today in onCreateView and only compared as
	 * yyyy/MM/dd strings when a single-day range gets its label.
	 */
	public Date tomorrowDate = new Date();
	public Date afterTomorrowDate = new Date();
	public Date yesterdayDate = new Date();
	public Date beforeYesterDate = new Date();
	public Date mTodayDate;
	/**
	 * mMonday, prevMonday, nextMonday and mSunday are filled by getDefSelectedDate. They keep the
	 * current time of day, but only their formatted date part is used.
	 */
	public Date mMonday;	//这个礼拜的周一
	public Date prevMonday; //上个礼拜周一
	public Date nextMonday; //下个礼拜周一
	public Date mSunday;
	/**
	 * Holds today's date; getDefSelectedDate reads the weekday from it.
	 */
	public Date mDate;

	/**
	 * pFragment is created only in stateCheck. The other four are created in onCreateView and may
	 * be replaced by the instances the manager recovers by tag.
	 */
	public PrimaryChartFragment pFragment;
	public MiddleChartFragment mFragment;
	public HighChartFragment hFragment;
	public BalanceChartFragment bFragment;
	public LifeMarkChartFragment lFragment;

	public DateRangeDialog dateDialog;

	/**
	 * Labels for the chart chooser. The order must match the icons array in showPopupWindowChart
	 * and the cases in PopWindowClickListener.
	 */
	public String[] popListItemName = { "任务统计", "番茄任务", "时间手账", "掌控平衡", "人生格子" };

	/**
	 * Shared by both popups. Each show call replaces it, so the click listeners dismiss whichever
	 * popup was opened last.
	 */
	public PopupWindow popupWindow;
	public UpdateAccountDialog updateAcountDialog = null;

	/**
	 * Static, so it is shared by every instance of this class. It holds one of the tags values,
	 * and the date and option handlers use it to pick preference keys and broadcast extras.
	 */
	public static String curChartFragment;
	/**
	 * Reused list for the options popup. The option click handler clears and refills it before
	 * each show.
	 */
	public ArrayList<String> rightPopOptList;
	public ImageView popupWindowImage;

	/**
	 * Three guide overlays shown one after another by showChartTipMask.
	 */
	public HighLight hlSelectedChart;
	public HighLight hlSelectedDate;
	public HighLight hlChartOption;

	/**
	 * Stores the selected chart type and one date range string per chart, in the form start-end
	 * such as yyyy/MM/dd-yyyy/MM/dd.
	 */
	public SharedPreferences spOptChartData ;
	public  Editor mEditor;
	public SimpleDateFormat mDateFormat;
	/**
	 * Scratch calendar. getDefSelectedDate and the month-label branches both move it, so its time
	 * is only meaningful right after it is set.
	 */
	public GregorianCalendar mGregorianCalendar;
	public SharedPreferences spGuideLessonSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Tints the root tab layout with the theme's light background. It must run after view is
	 * inflated.
	 */
	private void applyThemeColors() {
		View tabLayout = view.findViewById(R.id.chart_tab_layout_id);
		if (tabLayout != null) {
			tabLayout.setBackgroundColor(getResources().getColor(
					ThemeColorUtils.getThemeLightBackground()));
		}
	}
	/**
	 * The order of steps matters. getDefSelectedDate fills mTodayDate and the week dates that
	 * initTitleBar and stateCheck format. dateDialog and mEditor must exist before the title bar
	 * is wired. stateCheck sets mContent before reloadPrevSelectedChart switches away from it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host activity is a MainActivity and throws ClassCastException
		// otherwise.
		mActivity = (MainActivity) getActivity();
		super.onCreateView( inflater,  container, savedInstanceState);
		view = inflater.inflate(R.layout.chart_tab_layout, container, false);
		mContext = mActivity;
		
		// Date.setDate is lenient, so a day past the month's end rolls into the next month, and
		// going below day 1 rolls back into the previous month.
		tomorrowDate.setDate(new Date().getDate() + 1);
		afterTomorrowDate.setDate(new Date().getDate() + 2);
		yesterdayDate.setDate(new Date().getDate() - 1);
		beforeYesterDate.setDate(new Date().getDate() - 2);
		
		// pFragment is left null here. stateCheck creates it or finds it, because only the primary
		// chart is added during setup.
		mFragment = new MiddleChartFragment();
		hFragment = new HighChartFragment();
		bFragment = new BalanceChartFragment();
		lFragment = new LifeMarkChartFragment();
		rightPopOptList = new ArrayList<String>();
		updateAcountDialog = new UpdateAccountDialog(mContext);
		
		popupWindowImage = (ImageView) view.findViewById(R.id.show_selected_chart_image_view);
		// Private chart option store, read back by reloadPrevSelectedChart and by the child charts
		// through the shared keys.
		spOptChartData = mContext.getSharedPreferences(Constant.CHART_OPTION_PREFS, Context.MODE_PRIVATE);
		mEditor= spOptChartData.edit();
		mDateFormat = new SimpleDateFormat(
				"yyyy/MM/dd");
		mGregorianCalendar = new GregorianCalendar();
		dateDialog = new DateRangeDialog(mContext);
		spGuideLessonSettings = mContext.getSharedPreferences(Constant.GUIDE_LESSON_PREFS,
				 0);
		// Must run before initTitleBar, which formats mTodayDate, and before stateCheck, which
		// formats mMonday and mSunday.
		getDefSelectedDate();
		fManager = getFragmentManager();
		initTitleBar();
		// A null bundle means a fresh start and adds the primary chart. Otherwise the fragments
		// the manager recreated are reused.
		stateCheck(savedInstanceState);

		Constant.slidingMenu.setTouchModeAbove(0);
		// Runs after stateCheck so that mContent already points at the primary chart and
		// switchContent has a fragment to hide.
		reloadPrevSelectedChart();
		applyThemeColors();
		return view;
	}

	//恢复上次选中的图表
	private void reloadPrevSelectedChart() {
		//获取上次选中的图表类型
		int fragmentType = spOptChartData.getInt(Constant.SELECTED_CHART_TYPE, 0) ;
		// Types 0, 1 and 3 reset their range to this week, type 2 resets to today only, and type 4
		// stores no range and keeps the label already set. Type 0 is also the default when nothing
		// is stored.
		if(fragmentType == 0){
			//设置上次选中的图表时间段（默认本周）
			mEditor.putString(Constant.PRIMARY_CHART_DATE_RANGE,  
					mDateFormat.format(mMonday) + "-" + mDateFormat.format(mSunday));
			mEditor.commit() ;
			//设置标题栏选中时间
			showSelectedDate.setText("本周");
			// In this branch to is usually the mContent that stateCheck just set, so switchContent
			// runs no transaction and only logs the analytics event.
			switchContent(mContent, pFragment,0);
			curChartFragment = tags[0];
			popupWindowImage.setBackground(null);
			popupWindowImage.setImageResource(R.drawable.chart_icon_primary_normal);
			ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
		}else if (fragmentType == 1){
			mEditor.putString(Constant.MIDDLE_CHART_DATE_RANGE,  
					mDateFormat.format(mMonday) + "-" + mDateFormat.format(mSunday));
			mEditor.commit() ;
			showSelectedDate.setText("本周");
			switchContent(mContent, mFragment,1);
			curChartFragment = tags[1];
			popupWindowImage.setBackground(null);
			popupWindowImage.setImageResource(R.drawable.chart_icon_middle_normal);
			ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
		}else if (fragmentType == 2){
			// The high chart's default range is a single day, so start and end are both today's
			// date.
			mEditor.putString(Constant.HIGH_CHART_DATE_RANGE,  
					mDateFormat.format(new Date()) + "-" + mDateFormat.format(new Date()));
			mEditor.commit() ;
			showSelectedDate.setText("今天");
			switchContent(mContent, hFragment,2);
			curChartFragment = tags[2];
			popupWindowImage.setBackground(null);
			popupWindowImage.setImageResource(R.drawable.chart_icon_high_normal);
			ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
		}else if (fragmentType == 3){
			mEditor.putString(Constant.BALANCE_CHART_DATE_RANGE,  
					mDateFormat.format(mMonday) + "-" + mDateFormat.format(mSunday));
			mEditor.commit() ;
			showSelectedDate.setText("本周");
			switchContent(mContent, bFragment,3);
			curChartFragment = tags[3];
			popupWindowImage.setBackground(null);
			popupWindowImage.setImageResource(R.drawable.chart_icon_balance_normal);
			ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
		}else if (fragmentType == 4){
			// The life mark chart has no date range key, so only the fragment and the icon change.
			switchContent(mContent, lFragment,4);
			curChartFragment = tags[4];
			popupWindowImage.setBackground(null);
			popupWindowImage.setImageResource(R.drawable.chart_icon_brand_normal);
			ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
		}
	}

	/**
	 * 计算本周、上周、下周的日期
	 */
	private void getDefSelectedDate() {
		// Monday is taken as the first day of the week. The Sunday is found by going forward one
		// week from Monday and back one day.
		mTodayDate = new Date();
		//判断日期是星期几，并获取这个礼拜周一的时间
		mGregorianCalendar.setTime(mTodayDate);
		mDate = mGregorianCalendar.getTime();
		// Date.getDay returns 0 for Sunday, which here counts as the last day of the week. For a
		// Sunday the step is -6 days, and for a Wednesday (3) it is -3 + 1 = -2.
		if(mDate.getDay() == 0){
			mGregorianCalendar.add(Calendar.DATE, -6);
		}else{
			mGregorianCalendar.add(Calendar.DATE, -mDate.getDay() + 1);
		}
		mMonday = mGregorianCalendar.getTime();

		//获取上个礼拜周一的时间
		mGregorianCalendar.add(Calendar.DATE, -7);
		prevMonday = mGregorianCalendar.getTime();

		//获取下个礼拜周一的时间
		mGregorianCalendar.setTime(mMonday);
		mGregorianCalendar.add(Calendar.DATE, 7);
		nextMonday = mGregorianCalendar.getTime();

		//获取礼拜天的时间
		mGregorianCalendar.setTime(mMonday);
		// Monday plus one week minus one day: a week starting on the 10th gives Sunday the 16th.
		mGregorianCalendar.add(Calendar.WEEK_OF_YEAR, 1);
		mGregorianCalendar.add(Calendar.DATE, -1);
		mSunday = mGregorianCalendar.getTime();
	}

	/**
	 * Wires every title bar control: the chart chooser, the date-range dialog and its label logic,
	 * the date button and the options menu. Icons are tinted white to sit on the themed title bar.
	 */
	public void initTitleBar() {
		RelativeLayout chartHeaderTitle = (RelativeLayout) view.findViewById(R.id.chart_header_chart_layout);
		ThemeColorUtils.applyThemeToTitleBar(chartHeaderTitle, R.id.select_chart_level_layout);
		RelativeLayout selectChartLevel = (RelativeLayout) view
				.findViewById(R.id.select_chart_level_layout);
		ImageView showImage = (ImageView) view.findViewById(R.id.show_selected_chart_image_view);
		if (showImage != null) {
			ThemeColorUtils.setIconImageTintRes(showImage, android.R.color.white);
		}
		// The chooser layout's second child is tinted only when it exists and is an ImageView.
		if (selectChartLevel != null && selectChartLevel.getChildCount() > 1
				&& selectChartLevel.getChildAt(1) instanceof ImageView) {
			ThemeColorUtils.setIconImageTintRes(
					(ImageView) selectChartLevel.getChildAt(1), android.R.color.white);
		}
		RelativeLayout setTodayLayout = (RelativeLayout) view
				.findViewById(R.id.chart_tab_set_today);
		if (setTodayLayout != null && setTodayLayout.getChildCount() > 0
				&& setTodayLayout.getChildAt(0) instanceof ImageView) {
			ThemeColorUtils.setIconImageTintRes((ImageView) setTodayLayout.getChildAt(0),
					android.R.color.white);
		}
		// Opens the chart chooser popup anchored under the tapped layout.
		selectChartLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindowChart(v);
			}
		});

		showSelectedDate = (TextView) view
				.findViewById(R.id.show_selected_date_view);
		// A first label of today's date. The fresh-start path of stateCheck and most
		// reloadPrevSelectedChart branches overwrite it.
		showSelectedDate.setText(mDateFormat
				.format(mTodayDate));

		//日期选择
		dateDialog.getLeftDateView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateSelectDialog(mContext).show();
			}
		});

		dateDialog.getRightDateView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateSelectDialog(mContext).show();
			}
		});
		// When the range dialog closes, this builds the title label from the chosen start and end
		// strings, then saves the range for the current chart and broadcasts a refresh. The
		// confirm handler below repeats the same logic, so both must be changed together.
		dateDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				String strStartDate = dateDialog.getStartDate();
				String strEndDate = dateDialog.getEndDate();
				// A span of 1 from Utils.getDaySub is treated as a single day. Named days are
				// tried first, then a same-year month and day label, then a label with the year.
				// Integer.valueOf drops leading zeros, so the parts 03 and 05 show as 3月5日.
				if(Utils.getDaySub(strStartDate, strEndDate) == 1){
					if(strStartDate.equals(mDateFormat.format(new Date()))){
						showSelectedDate.setText("今天");
					}else if(strStartDate.equals(mDateFormat.format(yesterdayDate))){
						showSelectedDate.setText("昨天");
					}else if(strStartDate.equals(mDateFormat.format(beforeYesterDate))){
						showSelectedDate.setText("前天");
					}else if (strStartDate.equals(mDateFormat.format(tomorrowDate))) {
						showSelectedDate.setText("明天");
					}else if (strStartDate.equals(mDateFormat.format(afterTomorrowDate))) {
						showSelectedDate.setText("后天");
					}else if(strStartDate.split("/")[0].equals(mDateFormat.format(new Date()).split("/")[0])){
						showSelectedDate.setText( Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日");
					}
					else{
						showSelectedDate.setText(strStartDate.split("/")[0] + "年" +Integer.valueOf( strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日");
					}
				}else if(Utils.getDaySub(strStartDate, strEndDate) == 7){
					if((mDateFormat.format(mMonday)).equals(strStartDate)){
						showSelectedDate.setText("本周");
					}else if(mDateFormat.format(prevMonday).equals(strStartDate)){
						showSelectedDate.setText("上周");
					}else if(mDateFormat.format(nextMonday).equals(strStartDate)){
						showSelectedDate.setText("下周");
					}
					else if(strStartDate.split("/")[0].equals(mDateFormat.format(new Date()).split("/")[0])){
						showSelectedDate.setText( Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日"+ " — " + 
								Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2])
										+ "日" );				
					}else{
						showSelectedDate.setText(strStartDate.split("/")[0] + "年" + Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2])
								+ "日"+ " — " + strEndDate.split("/")[0] + "年" + Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2])
										+ "日");
					}
				}else{
					mGregorianCalendar.setTime(new Date());
					// Calendar.add clamps the day of month, so from the 31st going back into a
					// 30-day month lands on the 30th. Only the month part of the result is
					// compared.
					mGregorianCalendar.add(Calendar.MONTH, -1); //上个月
					Date lastMonthDate = mGregorianCalendar.getTime();
					
					mGregorianCalendar.setTime(new Date());
					mGregorianCalendar.add(Calendar.MONTH, 1); //下个月
					Date nextMonthDate = mGregorianCalendar.getTime();
					
					// The start's year must equal the current year before any month label applies.
					// Otherwise both ends are printed with their years.
					if(strStartDate.split("/")[0].equals(mDateFormat.format(new Date()).split("/")[0])){
						if(strStartDate.split("/")[1].equals(mDateFormat.format(new Date()).split("/")[1])){
							showSelectedDate.setText("本月");
						}else if(strStartDate.split("/")[1].equals(mDateFormat.format(lastMonthDate).split("/")[1])){
							showSelectedDate.setText("上月");
						}else if(strStartDate.split("/")[1].equals(mDateFormat.format(nextMonthDate).split("/")[1])){
							showSelectedDate.setText("下月");
						}else{
							showSelectedDate.setText(Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日"
									+ " — " + Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2]) + "日");
						}
					}else{
						showSelectedDate.setText(strStartDate.split("/")[0] + "年" + Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日"
								+ " — " + strEndDate.split("/")[0] + "年" + Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2]) + "日");
					}
				}
				
				// Saves the range for the chart now shown and tells it to reload. The life mark
				// chart (tags[4]) matches no branch and gets neither.
				if(curChartFragment.equals(tags[0])){
					// Stored as start + "-" + end. Each part already uses / as its separator, so
					// the hyphen splits only the two dates.
					mEditor.putString(Constant.PRIMARY_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新任务统计选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_PRIMARY_CHART));
				}else if(curChartFragment.equals(tags[1])){//番茄
					mEditor.putString(Constant.MIDDLE_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新番茄任务选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_MIDDLE_CHART));
				}else if(curChartFragment.equals(tags[2])){//时间手账
					mEditor.putString(Constant.HIGH_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新时间手账选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_HIGH_CHART));
				}else if(curChartFragment.equals(tags[3])){//掌控平衡
					mEditor.putString(Constant.BALANCE_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新掌控平衡选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_BALANCE_CHART));
				}
			}
		});
		// The confirm handler closes the dialog first and then reads the chosen start and end,
		// which remain readable after dismissal.
		dateDialog.getConfirmView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
				String strStartDate = dateDialog.getStartDate();
				String strEndDate = dateDialog.getEndDate();
				// The labels here must match the dismiss listener's rules above so that both paths
				// show the same text.
				if(Utils.getDaySub(strStartDate, strEndDate) == 1){
					if(strStartDate.equals(mDateFormat.format(new Date()))){
						showSelectedDate.setText("今天");
					}else if(strStartDate.equals(mDateFormat.format(yesterdayDate))){
						showSelectedDate.setText("昨天");
					}else if(strStartDate.equals(mDateFormat.format(beforeYesterDate))){
						showSelectedDate.setText("前天");
					}else if (strStartDate.equals(mDateFormat.format(tomorrowDate))) {
						showSelectedDate.setText("明天");
					}else if (strStartDate.equals(mDateFormat.format(afterTomorrowDate))) {
						showSelectedDate.setText("后天");
					}else if(strStartDate.split("/")[0].equals(mDateFormat.format(new Date()).split("/")[0])){
						showSelectedDate.setText( Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日");
					}
					else{
						showSelectedDate.setText(strStartDate.split("/")[0] + "年" +Integer.valueOf( strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日");
					}
				}else if(Utils.getDaySub(strStartDate, strEndDate) == 7){
					if((mDateFormat.format(mMonday)).equals(strStartDate)){
						showSelectedDate.setText("本周");
					}else if(mDateFormat.format(prevMonday).equals(strStartDate)){
						showSelectedDate.setText("上周");
					}else if(mDateFormat.format(nextMonday).equals(strStartDate)){
						showSelectedDate.setText("下周");
					}
					else if(strStartDate.split("/")[0].equals(mDateFormat.format(new Date()).split("/")[0])){
						showSelectedDate.setText( Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日"+ " — " + 
								Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2])
										+ "日" );				
					}else{
						showSelectedDate.setText(strStartDate.split("/")[0] + "年" + Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2])
								+ "日"+ " — " + strEndDate.split("/")[0] + "年" + Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2])
										+ "日");
					}
				}else{
					mGregorianCalendar.setTime(new Date());
					mGregorianCalendar.add(Calendar.MONTH, -1); //上个月
					Date lastMonthDate = mGregorianCalendar.getTime();
					
					mGregorianCalendar.setTime(new Date());
					mGregorianCalendar.add(Calendar.MONTH, 1); //下个月
					Date nextMonthDate = mGregorianCalendar.getTime();

					// Same month logic as the dismiss listener: current year first, then the month
					// is matched against now, last month and next month.
					if(strStartDate.split("/")[0].equals(mDateFormat.format(new Date()).split("/")[0])){//同年
						if(strStartDate.split("/")[1].equals(mDateFormat.format(new Date()).split("/")[1])){//同月
							showSelectedDate.setText("本月");
						}else if(strStartDate.split("/")[1].equals(mDateFormat.format(lastMonthDate).split("/")[1])){
							showSelectedDate.setText("上月");
						}else if(strStartDate.split("/")[1].equals(mDateFormat.format(nextMonthDate).split("/")[1])){
							showSelectedDate.setText("下月");
						}else{
							showSelectedDate.setText(Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日"
									+ " — " + Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2]) + "日");
						}
					}else{//不同年
						showSelectedDate.setText(strStartDate.split("/")[0] + "年" + Integer.valueOf(strStartDate.split("/")[1]) + "月" + Integer.valueOf(strStartDate.split("/")[2]) + "日"
								+ " — " + strEndDate.split("/")[0] + "年" + Integer.valueOf(strEndDate.split("/")[1]) + "月" + Integer.valueOf(strEndDate.split("/")[2]) + "日");
					}
				}

				// Same per-chart save and refresh broadcast as the dismiss listener. The life mark
				// chart is skipped.
				if(curChartFragment.equals(tags[0])){
					mEditor.putString(Constant.PRIMARY_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新任务统计选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_PRIMARY_CHART));
				}else if(curChartFragment.equals(tags[1])){//番茄
					mEditor.putString(Constant.MIDDLE_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新番茄任务选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_MIDDLE_CHART));
				}else if(curChartFragment.equals(tags[2])){//时间手账
					mEditor.putString(Constant.HIGH_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新时间手账选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_HIGH_CHART));
				}else if(curChartFragment.equals(tags[3])){//掌控平衡
					mEditor.putString(Constant.BALANCE_CHART_DATE_RANGE, strStartDate + "-" + strEndDate) ;
					mEditor.commit();
					//发送广播刷新掌控平衡选择时间
					mContext.sendBroadcast(new Intent(Constant.ACTION_REFRESH_BALANCE_CHART));
				}
			}
		});

		RelativeLayout setSelectedTime = (RelativeLayout) view
				.findViewById(R.id.get_selected_time_layout);
		if (setSelectedTime != null) {
			// Tints every ImageView child of the date button white, whatever the number of
			// children.
			for (int i = 0; i < setSelectedTime.getChildCount(); i++) {
				View child = setSelectedTime.getChildAt(i);
				if (child instanceof ImageView) {
					ThemeColorUtils.setIconImageTintRes(
							(ImageView) child, android.R.color.white);
				}
			}
		}
		setSelectedTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the range picker. The range is applied when it closes or is confirmed.
				dateDialog.show();
			}
		});

		//实现右上角选项按钮
		RelativeLayout chartOption = (RelativeLayout) view.findViewById(R.id.chart_tab_more_opt);
		// The menu icon is tinted only when the first child is an ImageView.
		if (chartOption != null && chartOption.getChildCount() > 0
				&& chartOption.getChildAt(0) instanceof ImageView) {
			ThemeColorUtils.setIconImageTintRes((ImageView) chartOption.getChildAt(0),
					android.R.color.white);
		}
		chartOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each chart gets its own option list. Charts 1 to 3 add group expand and
				// collapse; chart 4 has none, so no popup opens.
				if(curChartFragment.equals(tags[0])){
					rightPopOptList.clear();
					rightPopOptList.add("存入相册");
					rightPopOptList.add("分享图表");
				}else if(curChartFragment.equals(tags[1])){
					rightPopOptList.clear();
					rightPopOptList.add("存入相册");
					rightPopOptList.add("分享图表");
					rightPopOptList.add("展开分组");
					rightPopOptList.add("折叠分组");
				}else if(curChartFragment.equals(tags[2])){
					rightPopOptList.clear();
					rightPopOptList.add("存入相册");
					rightPopOptList.add("分享图表");
					rightPopOptList.add("展开分组");
					rightPopOptList.add("折叠分组");
				}else if(curChartFragment.equals(tags[3])){
					rightPopOptList.clear();
					rightPopOptList.add("存入相册");
					rightPopOptList.add("分享图表");
					rightPopOptList.add("展开分组");
					rightPopOptList.add("折叠分组");
				}else{
					// 人生格子图表没有可选的操作
					return;
				}
				// The list is passed by reference, and RightPopWindowClickListener matches rows by
				// their text, so these labels must match the strings checked there.
				showRightPopupWindow(v, rightPopOptList);
			}
		});
	}

	/**
	 * Maps a chooser row position to a chart, using the same order as tags and popListItemName.
	 * Rows 1 to 3 need Utils.isInVipDuetime to be true; if it is false, an upgrade dialog with
	 * chart-specific text opens, and the chart, the stored type and the label stay unchanged.
	 */
	public class PopWindowClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0:
				// Choosing a chart resets its range to this week and saves it as the selected
				// type, so reloadPrevSelectedChart opens it next time.
				mEditor.putString(Constant.PRIMARY_CHART_DATE_RANGE, 
						mDateFormat.format(mMonday) + "-"  + mDateFormat.format(mSunday));
				mEditor.putInt(Constant.SELECTED_CHART_TYPE, 0);
				mEditor.commit();
				showSelectedDate.setText("本周");
				// switchContent reads mContent, not curChartFragment, so setting the tag after the
				// switch is enough for the later handlers.
				switchContent(mContent, pFragment,0);
				popupWindow.dismiss();
				curChartFragment = tags[0];
				popupWindowImage.setBackground(null);
				popupWindowImage.setImageResource(R.drawable.chart_icon_primary_normal);
				ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
				break;
			case 1:
				// A failed check only shows the dialog. No key is written and no fragment is
				// switched.
				if(Utils.isInVipDuetime() ){
					mEditor.putString(Constant.MIDDLE_CHART_DATE_RANGE, 
							mDateFormat.format(mMonday) + "-"  + mDateFormat.format(mSunday));
					mEditor.putInt(Constant.SELECTED_CHART_TYPE, 1);
					mEditor.commit();
					showSelectedDate.setText("本周");
					switchContent(mContent, mFragment,1);
					popupWindow.dismiss();
					curChartFragment = tags[1];
					popupWindowImage.setBackground(null);
					popupWindowImage.setImageResource(R.drawable.chart_icon_middle_normal);
					ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
				}else{
					updateAcountDialog
					.setContentText("\t\t番茄工作法是简单易行的时间和精力管理方法。奇妙日程有独特而强大的番茄任务图表。\n\n"
							+ "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
					updateAcountDialog.show();
					popupWindow.dismiss();
				}
				break;
			case 2:
				if(Utils.isInVipDuetime() ){
					// The high chart resets to a one-day range of today, with today as both start
					// and end, matching the label below.
					mEditor.putString(Constant.HIGH_CHART_DATE_RANGE, 
							mDateFormat.format(new Date()) + "-"  + mDateFormat.format(new Date()));
					mEditor.putInt(Constant.SELECTED_CHART_TYPE, 2);
					mEditor.commit();
					showSelectedDate.setText("今天");
					switchContent(mContent, hFragment,2);
					popupWindow.dismiss();
					curChartFragment = tags[2];
					popupWindowImage.setBackground(null);
					popupWindowImage.setImageResource(R.drawable.chart_icon_high_normal);
					ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
				}else{
					updateAcountDialog
					.setContentText("\t\t使用柳比歇夫时间统计法，您每天的时间开销就在这类图表里喽。\n\n\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
					updateAcountDialog.show();
					popupWindow.dismiss();
				}
				break;
			case 3:
				if(Utils.isInVipDuetime() ){
					mEditor.putString(Constant.BALANCE_CHART_DATE_RANGE, 
							mDateFormat.format(mMonday) + "-"  + mDateFormat.format(mSunday));
					mEditor.putInt(Constant.SELECTED_CHART_TYPE, 3);
					mEditor.commit();
					showSelectedDate.setText("本周");
					switchContent(mContent, bFragment,3);
					popupWindow.dismiss();
					curChartFragment = tags[3];
					popupWindowImage.setBackground(null);
					popupWindowImage.setImageResource(R.drawable.chart_icon_balance_normal);
					ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
				}else{
					updateAcountDialog
					.setContentText("\t\t掌控平衡图表由八项平衡™和时间四象限跟二八法则等时间管理理论生成。在这里您可以掌控平衡，健康发展，成为真正的时间管理高手。\n\n"
							+ "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
					updateAcountDialog.show();
					popupWindow.dismiss();
				}				
				break;
			// Rows 0 and 4 have no VIP check. The life mark chart writes only its type, with no
			// date range.
			case 4:
				switchContent(mContent, lFragment,4);
				popupWindow.dismiss();
				curChartFragment = tags[4];
				popupWindowImage.setBackground(null);
				popupWindowImage.setImageResource(R.drawable.chart_icon_brand_normal);
				ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
				mEditor.putInt(Constant.SELECTED_CHART_TYPE, 4);
				mEditor.commit();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Routes an options menu choice to the current chart as an ACTION_CHART_OPTION broadcast whose
	 * extra names the action. Rows are matched by their label text, not their position, because
	 * the list changes with the chart.
	 */
	public class RightPopWindowClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView textName = (TextView) arg1.findViewById(R.id.right_popup_listview_name);
			String strName = textName.getText().toString();

			// Save to album and share apply to charts 0 to 3. For the life mark chart no branch
			// matches and the popup stays open.
			if(strName.equals("存入相册")){
				if(curChartFragment.equals(tags[0])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.PRIMARY_CHART_SAVE_TO_ALBUM);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[1])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.MIDDLE_CHART_SAVE_TO_ALBUM);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[2])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.HIGH_CHART_SAVE_TO_ALBUM);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[3])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.BALANCE_CHART_SAVE_TO_ALBUM);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}
			}else if(strName.equals("分享图表")){
				if(curChartFragment.equals(tags[0])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.PRIMARY_CHART_SHARE);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[1])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.MIDDLE_CHART_SHARE);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[2])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.HIGH_CHART_SHARE);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[3])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.BALANCE_CHART_SHARE);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}
			}
			else if(strName.equals("展开分组")){
				// Expand and collapse have no tags[0] branch because the primary chart's menu does
				// not offer them.
				if(curChartFragment.equals(tags[1])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.MIDDLE_CHART_EXPAND_GROUPS);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[2])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.HIGH_CHART_EXPAND_GROUPS);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[3])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.BALANCE_CHART_EXPAND_GROUPS);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}
			}else if(strName.equals("折叠分组")){
				if(curChartFragment.equals(tags[1])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.MIDDLE_CHART_COLLAPSE_GROUPS);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[2])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.HIGH_CHART_COLLAPSE_GROUPS);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}else if(curChartFragment.equals(tags[3])){
					Intent i = new Intent(Constant.ACTION_CHART_OPTION);
					i.putExtra(Constant.EXTRA_CHART_OPTION, Constant.BALANCE_CHART_COLLAPSE_GROUPS);
					mContext.sendBroadcast(i);
					popupWindow.dismiss();
				}
			}
		}

	}

	/**
	 * Builds three guide overlays on the tab layout, then shows the first. Each overlay's click
	 * removes it and shows the next, so all three fields must be assigned before the first show.
	 * The last click records CHART_GUIDE_LESSON_EXEC_STATE as true.
	 */
	private void showChartTipMask(){
		hlSelectedChart = new HighLight(mContext).anchor(view
				.findViewById(R.id.chart_tab_layout_id));
		hlSelectedChart
		.addHighLight(R.id.select_chart_level_layout,
				R.layout.selected_chart_high_light,
				new HighLight.OnPosCallback() {

					@Override
					public void getPos(float rightMargin, float bottomMargin,
							RectF rectF, HighLight.MarginInfo marginInfo) {
						// Places the tip 30 pixels from the left, with its bottom margin at the
						// chooser's bottom edge (top plus height).
						marginInfo.leftMargin = 30.0F;
						marginInfo.bottomMargin = rectF.top + rectF.height();
					}
				})
				.setClickCallback(new HighLight.OnClickCallback() {

					@Override
					public void onClick() {
						hlSelectedChart.remove();
						hlSelectedDate.show();
					}
				});
		hlSelectedDate = new HighLight(mContext).anchor(view
				.findViewById(R.id.chart_tab_layout_id));
		hlSelectedDate
		.addHighLight(R.id.get_selected_time_layout,
				R.layout.chart_selected_date_hightlight,
				new HighLight.OnPosCallback() {

					@Override
					public void getPos(float rightMargin, float bottomMargin,
							RectF rectF, HighLight.MarginInfo marginInfo) {
						// The date tip sits flush right, with its top margin at the date button's
						// bottom edge.
						marginInfo.rightMargin = 0.0F;
						marginInfo.topMargin = rectF.top + rectF.height();
					}
				})
				.setClickCallback(new HighLight.OnClickCallback() {
					@Override
					public void onClick() {
						hlSelectedDate.remove();
						hlChartOption.show();
					}
				});
		hlChartOption = new HighLight(mContext).anchor(view
				.findViewById(R.id.chart_tab_layout_id));
		hlChartOption
		.addHighLight(R.id.chart_tab_more_opt,
				R.layout.chart_option_high_light,
				new HighLight.OnPosCallback() {

					@Override
					public void getPos(float rightMargin, float bottomMargin,
							RectF rectF, HighLight.MarginInfo marginInfo) {
						// Uses the right margin supplied by HighLight for the options button, and
						// places the tip just below it.
						marginInfo.rightMargin = rightMargin;
						marginInfo.topMargin = rectF.top + rectF.height();
					}
				})
				.setClickCallback(new HighLight.OnClickCallback() {
					@Override
					public void onClick() {
						Editor editor = spGuideLessonSettings.edit();
						editor.putBoolean("CHART_GUIDE_LESSON_EXEC_STATE", true);
						editor.commit();
						hlChartOption.remove();
					}
				});
		hlSelectedChart.show();
	}

	/**
	 * Shows the options menu under the anchor. A new PopupWindow is built on each call and stored
	 * in the shared popupWindow field for the click listener to dismiss.
	 */
	private void showRightPopupWindow(View view, ArrayList<String> popList){
		View popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.select_right_pup_window, null);

		ListView listView = (ListView) popupWindowView
				.findViewById(R.id.right_popup_listview);

		listView.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.right_popup_listview_item,
				R.id.right_popup_listview_name, popList) {
			// Uses the default ArrayAdapter binding, then applies the theme text color to each
			// row, including recycled ones.
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				TextView textView = (TextView) itemView
						.findViewById(R.id.right_popup_listview_name);
				if (textView != null) {
					ThemeColorUtils.setThemeTextColor(textView);
				}
				return itemView;
			}
		});
		listView.setOnItemClickListener(new RightPopWindowClickListener());
		ThemeColorUtils.applyThemeBackgroundWithCorner(popupWindowView, 8f);

		// The width is 140dp in pixels, so a density of 3.0 gives 420 px. The height wraps the
		// list.
		int width = (int) (140 * getResources().getDisplayMetrics().density);
		popupWindow = new PopupWindow(popupWindowView, width,
				LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow等其他可点击区域外可触摸
		popupWindow.setTouchable(true);

		popupWindow.setFocusable(true);

		// 设置PopupWindow等消失
		popupWindow.setOutsideTouchable(true);

		// 更新状态
		popupWindow.update();

		// Returning false consumes nothing, so every touch reaches the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失
				return false;
			}
		});
		// A background of color 0 is fully transparent, so only the corner background applied to
		// the content view shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setElevation(8);
		popupWindow.showAsDropDown(view);
	}

	/**
	 * Shows the chart chooser under the anchor. Each row is a map with an image key and a name
	 * key, bound by a custom binder that applies theme colors.
	 */
	private void showPopupWindowChart(View view) {
		View popupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.select_chart_pup_window, null);

		ListView listView = (ListView) popupWindowView
				.findViewById(R.id.chart_listview);
		// The icon order must match popListItemName. The loop runs over popListItemName's length,
		// so this array needs at least as many entries.
		int[] icons = { R.drawable.chart_icon_primary, R.drawable.chart_icon_middle,
				R.drawable.chart_icon_expert, R.drawable.chart_icon_balance, R.drawable.chart_icon_brand};

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < popListItemName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icons[i]);
			map.put("name", popListItemName[i]);
			data.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, data,
				R.layout.chart_listview_item,
				new String[] { "image", "name" }, new int[] {
				R.id.chart_listview_image, R.id.chart_listview_name });
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View vi, Object data,
					String textRepresentation) {
				// is this data to bind onto TextView ?
				if (vi.getId() == R.id.chart_listview_name
						&& (vi instanceof TextView)) {
					TextView tv = (TextView) vi;
					ThemeColorUtils.setThemeTextColor(tv);
					tv.setText(data + "");
					return true;
				} else if (vi.getId() == R.id.chart_listview_image
						&& (vi instanceof ImageView) && (data instanceof Integer)) {
					ImageView img_v = (ImageView) vi;
					img_v.setImageResource((Integer) data);
					ThemeColorUtils.setThemeIconTint(img_v);
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(simpleAdapter);
		// Row taps go to PopWindowClickListener, which reads the row position as the chart type.
		listView.setOnItemClickListener(new PopWindowClickListener());
		ThemeColorUtils.applyThemeBackgroundWithCorner(popupWindowView, 8f);

		int width = (int) (140 * getResources().getDisplayMetrics().density);
		popupWindow = new PopupWindow(popupWindowView, width,
				LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow等其他可点击区域外可触摸
		popupWindow.setTouchable(true);

		popupWindow.setFocusable(true);

		// 设置PopupWindow等消失
		popupWindow.setOutsideTouchable(true);

		// 更新状态
		popupWindow.update();

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setElevation(8);
		popupWindow.showAsDropDown(view);
	}	

	/**
	 * With no saved state, adds a new primary chart tagged tags[0] and resets its range to this
	 * week. With saved state, reuses the charts the manager recovered by tag, creates any that are
	 * missing, shows the primary chart, hides the others and makes the primary chart mContent.
	 */
	private void stateCheck(Bundle savedInstanceState) {
		if (savedInstanceState == null ) {
			
			fManager = getFragmentManager();
			if(fManager != null &&!fManager.isDestroyed()){
				
				FragmentTransaction ft = fManager.beginTransaction();
				if(ft != null){
					// The add goes on the back stack, so a back press can reverse it.
					ft.addToBackStack(null);
					pFragment = new PrimaryChartFragment();
					mContent = pFragment;
		
					mEditor.putString(Constant.PRIMARY_CHART_DATE_RANGE, 
							mDateFormat.format(mMonday) + "-"  + mDateFormat.format(mSunday));
					mEditor.commit();
					showSelectedDate.setText("本周");
					ft.add(R.id.chart_fragment_layout, pFragment, tags[0]);
					// commitAllowingStateLoss still commits after the host has saved its state, at
					// the cost of possibly losing this change on restore.
					ft.commitAllowingStateLoss();
					popupWindowImage.setBackground(null);
					popupWindowImage.setImageResource(R.drawable.chart_icon_primary_normal);
					ThemeColorUtils.setIconImageTintRes(popupWindowImage, android.R.color.white);
					curChartFragment = tags[0];
				}
			}
			
		} 
		else {
			
			// Uses the fManager assigned in onCreateView just before this call.
			if(fManager != null &&!fManager.isDestroyed()){
				pFragment = (PrimaryChartFragment) fManager
						.findFragmentByTag(tags[0]);
		
				mFragment = (MiddleChartFragment) fManager
						.findFragmentByTag(tags[1]);
				if (mFragment == null) {
					mFragment = new MiddleChartFragment();
				}
		
				hFragment = (HighChartFragment) fManager
						.findFragmentByTag(tags[2]);
				if (hFragment == null) {
					hFragment = new HighChartFragment();
				}
		
				bFragment = (BalanceChartFragment) fManager
						.findFragmentByTag(tags[3]);
				if (bFragment == null) {
					bFragment = new BalanceChartFragment();
				}
				
				lFragment = (LifeMarkChartFragment) fManager
						.findFragmentByTag(tags[4]);
				if (lFragment == null) {
					lFragment = new LifeMarkChartFragment();
				}
				
				FragmentTransaction ft = fManager.beginTransaction();
				if(ft != null){
					// The primary chart is re-added when it was not recovered or is not attached,
					// so that a chart is always placed in the container.
					if (pFragment == null) {
						pFragment = new PrimaryChartFragment();
						ft.add(R.id.chart_fragment_layout, pFragment, tags[0]);
					} else {
						if (pFragment.isAdded()) {
							ft.show(pFragment);
						} else {
							ft.add(R.id.chart_fragment_layout, pFragment, tags[0]);
						}
					}
		
					if (mFragment != null && mFragment.isAdded()) {
						ft.hide(mFragment);
					}
		
					if (hFragment != null && hFragment.isAdded()) {
						ft.hide(hFragment);
					}
		
					if (bFragment != null && bFragment.isAdded()) {
						ft.hide(bFragment);
					}
					if (lFragment != null && lFragment.isAdded()) {
						ft.hide(lFragment);
					}
					if (pFragment != null) {
						mContent = pFragment;
					}
					// The restore path leaves curChartFragment and the date label to
					// reloadPrevSelectedChart, which runs next.
					ft.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Removes every child chart, each in its own transaction, so a later onCreateView starts from
	 * an empty container. The isDestroyed check keeps transactions off a manager that has already
	 * been destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (pFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager != null && !fragmentManager.isDestroyed()){
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(ft != null){
					ft.remove(pFragment).commitAllowingStateLoss();
				}
			}
		}

		if (mFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager != null && !fragmentManager.isDestroyed()){
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(ft != null){
					ft.remove(mFragment).commitAllowingStateLoss();
				}
			}
		}
		if (hFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager != null && !fragmentManager.isDestroyed()){
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(ft != null){
					ft.remove(hFragment).commitAllowingStateLoss();
				}
			}
		}
		if (bFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager != null && !fragmentManager.isDestroyed()){
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(ft != null){
					ft.remove(bFragment).commitAllowingStateLoss();
				}
			}
		}
		if (lFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			if(fragmentManager != null && !fragmentManager.isDestroyed()){
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(ft != null){
					ft.remove(lFragment).commitAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to MobclickAgent with the host activity as context.
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Logs an analytics event for four of the charts (none for lFragment), then hides from and
	 * shows to, adding to first if needed. from must be the fragment on screen, and pos picks the
	 * tag stored with a newly added fragment.
	 */
	public void switchContent(Fragment from, Fragment to, int pos) {
		if (from != null && to != null) {
			// Fragment.equals is final and compares identity, so these checks match the exact
			// instances held in the fields.
			if(to.equals(pFragment)){
				MobclickAgent.onEvent(mContext, "primary_chart_click_event");	
			}else if(to.equals(mFragment)){
				MobclickAgent.onEvent(mContext, "middle_chart_click_event");
			}else if(to.equals(hFragment)){
				MobclickAgent.onEvent(mContext, "high_chart_click_event");
			}else if(to.equals(bFragment)){
				MobclickAgent.onEvent(mContext, "balance_chart_click_event");
			}
			// Switching to the fragment already shown does nothing beyond the analytics event
			// above.
			if (mContent != to) {
				mContent = to;
				fManager = getFragmentManager();
				if(fManager != null && !fManager.isDestroyed()){
					
					FragmentTransaction ft = fManager.beginTransaction();
					if(ft != null){
						ft.addToBackStack(null);

						// A first-time add uses tags[pos] as its tag, which stateCheck relies on
						// to find the fragment again after recreation.
						if (!to.isAdded()) { // 先判断是否被add过
							ft.hide(from).add(R.id.chart_fragment_layout, to, tags[pos]).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
						} else {
							ft.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
						}
					}
				}
			}
		}
	}

}
