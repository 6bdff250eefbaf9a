/*
 * Shows the plans for one day picked on a week header, loading them from the local greenDAO plan
 * table, and lets the user delete a plan, write an after-thought for it, or copy a whole day's
 * plans to another day. onCreateView builds the list, option menu, date picker and five broadcast
 * receivers on the hosting activity, and onDestroyView unregisters all five, so the two must stay
 * paired. Every refresh goes through reloadTimeLines, which refills the shared timeLines list that
 * both the adapter and the item click handler read. currentCalendar and selectedDateText hold the
 * shown day and are updated by the week header listener and TodayReceiver before reloading. Writes
 * are pushed to the service when the network is up; otherwise latestVersion is set to -1 before
 * the local write.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.timelinecalendar.WeekHeaderView;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import app.core.OptionMenu;
import de.greenrobot.dao.query.QueryBuilder;
import app.core.TimeAfterThoughtWindow;
import app.core.TimeLineAdapter;

/**
 * 计划预览
 */
public class TimeLineListFragment extends Fragment implements OptionMenu.OnOptionSelectedListener{

    /**
     * Both activity and context are set to the hosting activity in onCreateView, and every
     * receiver is registered and unregistered through context.
     */
    public FragmentActivity activity = null;
    public Context context = null;
    public View rootView = null;
    public SimpleDateFormat dateFormat = null; /** 当前日期格式控制器*/
    public WeekHeaderView weekHeaderView = null;
    public Calendar currentCalendar = null; /** 当前日期 */
    public ListView listView = null;
    public TimeLineAdapter timeLineAdapter = null; /** 计划自定义适配器 */
    /**
     * The adapter is built on this very instance, so reloadTimeLines clears and refills it in
     * place and then calls notifyDataSetChanged; the click handler indexes into it by list
     * position.
     */
    public List<TimeLine> timeLines = null; /** 数据源 */
    /**
     * Holds the raw query result of the latest reload; it is replaced on each reload and then
     * filtered in place before its rows are copied into timeLines.
     */
    public List<TimeLine> timeLinesInDay = null;
    public TimeLineDao timeLineDao = null; /*计划表Dao对象*/
    /**
     * Set together with selectedPosition by the list item click, then read later when the option
     * menu reports a choice.
     */
    public TimeLine selectedTimeLine = null; /** 选中的计划 */
    public OptionMenu optionMenu = null; /** 计划后续操作选择菜单 */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog = null;
    public Boolean sharePhotoFlag = false;
    public int selectedPosition = 0;

    public String selectedDate = null;

    /**
     * Used only to seed the date picker with today's year, month and day.
     */
    public Calendar pickerCalendar = null;
    public DatePickerDialog datePickerDialog = null;

    /** 监听日期变化，刷新列表 */
    public DateRefreshReceiver dateRefreshReceiver = null;
    /** 计划操作空广播器 */
    public NoOpReceiver noOpReceiver  = null;
    /** 监听计划列表点击 */
    public ListClickReceiver listClickReceiver = null;

    public TodayReceiver todayReceiver = null;
    /** 监听分享、保存图片及批量复制操作*/
    public BroadcastReceiver shareActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.ACTION_TIME_LINE_MENU_EVENT)) {
                if (intent.getStringExtra(Constant.ACTION_TIME_LINE_MENU_EVENT).equals("timeline_savephoto")) {

                    AbToastUtil.showToast(AppContextHolder.getContext(), "\u6682\u4e0d\u652f\u6301\u5b58\u50a8\u56fe\u7247");

                    // sharePhotoFlag is false for saving and true for sharing; both paths show the
                    // same cancelable progress dialog.
                    sharePhotoFlag = false;

                    // The dialog is cancelable, so the user can close it with back or an outside
                    // touch.
                    progressDialog = new ProgressDialog(TimeLineListFragment.this.context,
                            ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(true);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("\u6b63\u5728\u751f\u6210\u957f\u56fe\u7247\uff0c\u8bf7\u7a0d\u7b49...");
                    progressDialog.show();
                } else if (intent.getStringExtra(Constant.ACTION_TIME_LINE_MENU_EVENT).equals("timeline_sharephoto")) {

                    AbToastUtil.showToast(AppContextHolder.getContext(), "\u6682\u4e0d\u652f\u6301\u5206\u4eab\u56fe\u7247");

                    sharePhotoFlag = true;
                    progressDialog = new ProgressDialog(TimeLineListFragment.this.context,
                            ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(true);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("\u6b63\u5728\u751f\u6210\u957f\u56fe\u7247\uff0c\u8bf7\u7a0d\u7b49...");
                    progressDialog.show();
                } else if (intent.getStringExtra(Constant.ACTION_TIME_LINE_MENU_EVENT).equals("all_copy_opt")) {
                    // Opening the picker is the first step of the batch copy; the chosen day
                    // arrives in dateSetListener, which copies the plans of selectedDateText onto
                    // it.
                    datePickerDialog.show(getFragmentManager(), "date_picker_dialog");
                }
            }
        }
    };

    /**
     * 计划操作选择方法
     *
     * @param position 0 取消计划
     *                 1 计划事后感想
     */
    @Override
    public void onOptionSelected(int position) {

        // Position 0 is a soft delete: the row stays in the table with sync flag "D", which both
        // the reload query and the copy query exclude.
        if(position == 0){
            // 删除操作
            final TimeLine timeLine = selectedTimeLine;

            timeLine.setSyncFlag("D");
            timeLine.setLatestVersion(0L);

            // Online, the changed plan is pushed and keeps version 0; offline its version becomes
            // -1, and the local update below runs in either case.
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

                Utils.putTimeLineToService(timeLine);
            } else {
                timeLine.setLatestVersion(-1L);
            }
            timeLineDao.update(timeLine);
            /*用户数据统计*/
            Utils.optUserLevelData(-15);

            // selectedPosition and selectedTimeLine are set together on a click. A reload between
            // the click and this choice could shift the index, so the row just updated is removed
            // by reference.
            timeLines.remove(timeLine);
            // The adapter is refreshed directly rather than reloading from the database, because
            // the deleted row is already gone from the shared list.
            timeLineAdapter.notifyDataSetChanged();

            // 通知刷新待办
            context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_TODO_LIST));
            // 通知刷新计划
            context.sendBroadcast(new Intent(Constant.EVENT_REFRESH_PROGRAM_PLAN));
        }else if(position == 1){
            // 计划事后感想
            // 弹出计划后续
            final TimeLine timeLine = selectedTimeLine;

            // The window gets the shown day and the selected plan; the dismiss listener reloads
            // that day so edits made in the window appear in the list.
            TimeAfterThoughtWindow afterThoughtWindow = new TimeAfterThoughtWindow(getActivity(), currentCalendar);
            afterThoughtWindow.loadTimeLine(timeLine);

            afterThoughtWindow.showAtLocation(rootView, Gravity.BOTTOM,
                    0, 0);

            afterThoughtWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // 刷新时间列表
                    reloadTimeLines(Constant.DATE_FORMAT.format(currentCalendar.getTime()));
                }
            });
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Must run first, since every later step in this method uses context.
        context = activity = getActivity();

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        timeLines = new ArrayList<>();
        timeLinesInDay = new ArrayList<>();
        // The adapter shares timeLines, which starts empty; onCreateView itself does not call
        // reloadTimeLines, so rows appear once a listener or broadcast triggers a reload.
        timeLineAdapter = new TimeLineAdapter(context, timeLines);


        optionMenu = new OptionMenu(context);
        optionMenu.setTitle("\u64cd\u4f5c");
        optionMenu.setOnOptionSelectedListener(this);

        dateRefreshReceiver = new DateRefreshReceiver();
        IntentFilter dateRefreshFilter = new IntentFilter();
        dateRefreshFilter.addAction(Constant.ACTION_DATECHANGE_EVENT);
        // Each receiver registered here is unregistered in onDestroyView; a new receiver needs
        // both steps.
        context.registerReceiver(dateRefreshReceiver, dateRefreshFilter);

        noOpReceiver = new NoOpReceiver();
        IntentFilter noOpIntentFilter = new IntentFilter();
        noOpIntentFilter.addAction(Constant.TIME_LINE_OPERATION_EVENT);
        context.registerReceiver(noOpReceiver, noOpIntentFilter);

        listClickReceiver = new ListClickReceiver();
        IntentFilter listClickFilter = new IntentFilter();
        listClickFilter.addAction(Constant.ACTION_LIST_CLICK_EVENT);
        context.registerReceiver(listClickReceiver, listClickFilter);

        IntentFilter shareActionFilter = new IntentFilter();
        shareActionFilter.addAction(Constant.ACTION_TIME_LINE_MENU_EVENT);
        context.registerReceiver(shareActionReceiver, shareActionFilter);

        todayReceiver = new TodayReceiver();
        IntentFilter todayReceiverFilter = new IntentFilter();
        todayReceiverFilter.addAction(Constant.TODAY_WEEK_EVENT);
        context.registerReceiver(todayReceiver, todayReceiverFilter);

        timeLineDao = MyApplication.getDaoSession(context).getTimeLineDao();

        // 获取布局文件中的组件实现对象
        rootView = inflater.inflate(R.layout.time_line_list_calendar_layout, container, false);


        // The shown day starts as today, and selectedDateText is kept in step with it for the copy
        // flow.
        currentCalendar = Calendar.getInstance();
        selectedDateText = Constant.DATE_FORMAT.format(currentCalendar.getTime());
        pickerCalendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, which matches the month + 1 done in onDateSet.
        datePickerDialog = DatePickerDialog.newInstance(this.dateSetListener,
                pickerCalendar.get(Calendar.YEAR),
                pickerCalendar.get(Calendar.MONTH),
                pickerCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setYearRange(1985,2036);

        TextView emptyTextView = (TextView) rootView.findViewById(R.id.tlt_empty_textview);
        emptyTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 防止重复快速点击
                if(!Utils.isFastClick())
                    return;

                // Opens the help screen and passes the help page address in the
                // WEBVIEW_DATA_INTENT extra.
                Intent mIntent = new Intent(AppContextHolder.getContext(), UserHelpActivity.class);
                mIntent.putExtra("WEBVIEW_DATA_INTENT", "https://www.app.example/index/help/index/id/78.html");
                // 启动活动
                startActivity(mIntent);
            }
        });

        // 获取布局文件中的组件实现对象
        LinearLayout emptyView = (LinearLayout)rootView.findViewById(R.id.tlt_empty_view);

        listView = (ListView) rootView.findViewById(R.id.tl_listview);
        // The list shows emptyView whenever the adapter has no rows, so its help text appears for
        // a day without plans.
        listView.setEmptyView(emptyView);
        listView.setAdapter(timeLineAdapter);

        // 注册列表子项单击事件监听器，列表子项被单击时调用
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                /*点击事件选择提示*/
                optionMenu.show();

                // The menu choice arrives later through onOptionSelected, so setting these after
                // show() still precedes its use; position maps straight into timeLines because the
                // adapter is built on that list.
                selectedPosition = position;
                selectedTimeLine = timeLines.get(position);
            }
        });

        weekHeaderView = (WeekHeaderView)rootView.findViewById(R.id.tl_week_header_view);

        weekHeaderView.setDateSelectedChangeListener(new WeekHeaderView.DateSelectedChangeListener() {
            @Override
            public void onDateSelectedChanged(Calendar lastCalendar, Calendar selectedCalendar) {
                currentCalendar = selectedCalendar;
                Date date = selectedCalendar.getTime();

                // The year is taken from the "yyyy/MM/dd" form, so "2023/03/05".split("/")[0]
                // gives "2023", which is compared as text with the current year.
                String year = dateFormat.format(date).split("/")[0];
                String currentYear = dateFormat.format(new Date()).split("/")[0];

                String selectedDateTitle = "";

                if(year.equals(currentYear)) {
                    // Date.getMonth is zero-based, hence the + 1; month and day are not
                    // zero-padded, and the year is prepended only when it differs from the current
                    // year.
                    selectedDateTitle = String.valueOf(date.getMonth() + 1) + "\u6708" + String.valueOf(date.getDate()) + "\u65e5";
                }else{
                    selectedDateTitle = year + "\u5e74" + String.valueOf(date.getMonth() + 1) + "\u6708" + String.valueOf(date.getDate()) + "\u65e5";
                }

                // The copy flow reads selectedDateText as the source day.
                selectedDateText = Constant.DATE_FORMAT.format(date);
                reloadTimeLines(selectedDateText);

                // 更新日期
                Intent mIntent = new Intent(Constant.ACTION_CALENDAR_CLICK_EVENT);
                // Sends the built title to whichever component listens for the calendar click
                // event.
                mIntent.putExtra(Constant.ACTION_CALENDAR_CLICK_EVENT, selectedDateTitle);
                context.sendBroadcast(mIntent);
            }

        });

        // Scrolling the header does not change the selection, so the list reloads the day already
        // held in currentCalendar.
        weekHeaderView.setScrollListener(new WeekHeaderView.HeaderScrollListener() {
            @Override
            public void onHeaderScrolled(Calendar oldFirstVisibleDay, Calendar newFirstVisibleDay) {
                reloadTimeLines(Constant.DATE_FORMAT.format(currentCalendar.getTime()));
            }
        });

        // Runs after weekHeaderView and the list are found, because the theme is applied to those
        // views.
        applyThemeColors();
        return  rootView;
    }

    /**
     * 从数据库重新加载计划数据
     * @param date 要加载计划的时间
     */
    private void reloadTimeLines(String date)
    {
        // For date "2024/03/05" the bounds become "2024/03/05 00:00:00" and "2024/03/05 23:59:59".
        QueryBuilder<TimeLine> builder = timeLineDao.queryBuilder();
        String queryStartTime = date + " 00:00:00";
        String queryEndTime = date + " 23:59:59";
        // Start and end times are compared as strings, so the stored times must share the same
        // zero-padded layout as the date passed in. Only plans that start and end within that one
        // day and whose sync flag is not "D" are returned, ordered by start time.
        builder.where(TimeLineDao.Properties.StartTime.ge(queryStartTime),
                TimeLineDao.Properties.SyncFlag.notEq("D"),
                TimeLineDao.Properties.EndTime.le(queryEndTime)).orderAsc(TimeLineDao.Properties.StartTime);
        // builder.list returns a fresh list, replacing the previous timeLinesInDay object.
        timeLinesInDay = builder.list();

        // Cleared before refilling, since the adapter keeps using this same list.
        timeLines.clear();

        // 去掉时长不足一分钟的计划
        for(int i = 0; i < timeLinesInDay.size(); i++) {
            Date t1 = null;
            Date t2 = null;
            try {
                t1 = Constant.DATE_TIME_FORMAT.parse(timeLinesInDay.get(i).getStartTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                t2 = Constant.DATE_TIME_FORMAT.parse(timeLinesInDay.get(i).getEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long timeSpan = t2.getTime() - t1.getTime();

            if (timeSpan < 60 * 1000)
            {
                timeLinesInDay.remove(i);
                i--;
            }
        }

        // Only rows that passed the one-minute filter reach the shared list before the adapter is
        // notified.
        timeLines.addAll(timeLinesInDay);
        timeLineAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the target day as year, padded month + 1 and padded day joined by "/", so it can be
     * compared with selectedDateText and used as a time prefix.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            String newDateTime = null;
            newDateTime = String.valueOf(year) + "/" + Utils.convertNumTwoStr(month + 1) + "/" + Utils.convertNumTwoStr(day);

            // Copying onto the source day itself is refused with a toast.
            if(newDateTime.equals(selectedDateText))
            {
                AbToastUtil.showToast(AppContextHolder.getContext(), "\u76ee\u6807\u65e5\u671f\u4e0d\u80fd\u4e0e\u5f53\u524d\u5df2\u9009\u62e9\u65e5\u671f\u76f8\u540c");

            }else {

                // Uses the same day query as reloadTimeLines but without the one-minute filter, so
                // plans hidden from the list are still copied.
                QueryBuilder<TimeLine> builder = timeLineDao.queryBuilder();
                String queryStartTime = selectedDateText + " 00:00:00";
                String queryEndTime = selectedDateText + " 23:59:59";
                builder.where(TimeLineDao.Properties.StartTime.ge(queryStartTime),
                        TimeLineDao.Properties.SyncFlag.notEq("D"),
                        TimeLineDao.Properties.EndTime.le(queryEndTime)).orderAsc(TimeLineDao.Properties.StartTime);

                // This local list shadows the field, so the shown list is not changed, and the
                // screen is not reloaded after copying.
                List<TimeLine> timeLines = builder.list();

                if(timeLines.size() != 0)
                {
                    // 把当前日期的计划逐条复制到目标日期
                    for (int i = 0; i < timeLines.size(); i++) {

                        TimeLine sourceTimeLine = timeLines.get(i);

                        // Each copy is a new row with a fresh key from Utils.getRandomUUID, sync
                        // flag "I" and version 0, while the descriptive fields, labels and keys
                        // come from the source.
                        TimeLine timeLine = new TimeLine();
                        timeLine.setTlKey(Utils.getRandomUUID());
                        timeLine.setUsrKey(sourceTimeLine.getUsrKey());
                        timeLine.setSyncFlag("I");
                        timeLine.setTlDesc(sourceTimeLine.getTlDesc());
                        timeLine.setLatestVersion(0L);
                        timeLine.setProjectKey(sourceTimeLine.getProjectKey());
                        timeLine.setSceneKey(sourceTimeLine.getSceneKey());

                        timeLine.setFirstLabelKey(sourceTimeLine.getFirstLabelKey());
                        timeLine.setSecondLabelKey(sourceTimeLine.getSecondLabelKey());
                        timeLine.setTlName(sourceTimeLine.getTlName());
                        timeLine.setRemindType(sourceTimeLine.getRemindType());
                        timeLine.setTlValue(sourceTimeLine.getTlValue());

                        // Index 1 after splitting on a space is the time of day, so "2024/03/05
                        // 09:30:00" copied to "2024/03/08" becomes "2024/03/08 09:30:00"; this
                        // needs stored times to contain a single space.
                        String[] tmpStartTime = sourceTimeLine.getStartTime().split(" ");
                        String[] tmpEndTime = sourceTimeLine.getEndTime().split(" ");

                        timeLine.setStartTime(newDateTime + " " + tmpStartTime[1]);
                        timeLine.setEndTime(newDateTime + " " + tmpEndTime[1]);

                        // Same online and offline rule as deletion: pushed now, or given version
                        // -1, then inserted locally either way.
                        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

                            Utils.putTimeLineToService(timeLine);
                        } else {
                            timeLine.setLatestVersion(-1L);
                        }
                        timeLineDao.insert(timeLine);
                    }

                    // A single toast is shown after every source row has been copied.
                    AbToastUtil.showToast(AppContextHolder.getContext(), "\u5df2\u7ecf\u590d\u5236\u5230" + newDateTime);
                }else{
                    AbToastUtil.showToast(AppContextHolder.getContext(), "\u5f53\u524d\u5df2\u9009\u62e9\u65e5\u671f\u6ca1\u6709\u6570\u636e\u65e0\u6cd5\u6279\u91cf\u590d\u5236");
                }
            }
        }
    };

    /**
     * 回到今天并刷新列表
     */
    public class TodayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // hidden=false 代表显示

            if (!isHidden()) {
                // Moves the header to today, then reloads with today's date directly instead of
                // waiting on the selection listener.
                weekHeaderView.setSelectedDay(Calendar.getInstance());

                currentCalendar = Calendar.getInstance();
                selectedDateText = Constant.DATE_FORMAT.format(currentCalendar.getTime());
                reloadTimeLines(selectedDateText);
            }
        }
    }

    /**
     * 计划操作空广播器
     */
    public class NoOpReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

        }
    }

    /**
     * 监听计划列表点击
     * 功能：弹出计划事后感想窗口
     */

    public class ListClickReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reacts only when the click extra equals "TIME_LINE_LIST_CLICK".
            if (intent.hasExtra(Constant.ACTION_LIST_CLICK_EVENT) && intent.getStringExtra(Constant.ACTION_LIST_CLICK_EVENT).equals("TIME_LINE_LIST_CLICK"))
            {
                Utils.syncTimeLineTableOption();
                // Unlike the option menu path, no plan is loaded into this window before it is
                // shown; dismissing it reloads the shown day.
                PopupWindow popupWindow = new TimeAfterThoughtWindow(getActivity(), currentCalendar);
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM,
                        0, 0);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // 刷新时间列表
                        reloadTimeLines(Constant.DATE_FORMAT.format(currentCalendar.getTime()));
                    }
                });
            }
        }
    }

    /**
     * 刷新列表
     */
    public class DateRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered earlier in onCreateView than currentCalendar is
            // assigned, so the check skips reloads while no day is set.
            if(currentCalendar != null) {
                reloadTimeLines(Constant.DATE_FORMAT.format(currentCalendar.getTime()));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration made in onCreateView, so every view creation is balanced by one
        // unregistration.
        context.unregisterReceiver(dateRefreshReceiver);
        context.unregisterReceiver(noOpReceiver);
        context.unregisterReceiver(listClickReceiver);
        context.unregisterReceiver(shareActionReceiver);
        context.unregisterReceiver(todayReceiver);
    }

    /**
     * Colors are looked up from the resource ids that ThemeColorUtils returns for the current
     * theme, and views that are missing are skipped.
     */
    private void applyThemeColors() {
        // 视图尚未创建时不处理
        if (rootView == null) {
            return;
        }

        int primaryBgColor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
        rootView.setBackgroundColor(primaryBgColor);
        
        // WeekHeaderView
        if (weekHeaderView != null) {
            int timeLineTextColor = getResources().getColor(ThemeColorUtils.getThemeTextColor());
            int timeLineLabelColor = getResources().getColor(ThemeColorUtils.getThemeTitleBackground());
            int timeLineAccentColor = getResources().getColor(ThemeColorUtils.getThemeAccentColor());

            // The header blends into the page background, uses the accent color for labels and
            // focus backgrounds, and shows focused days in white text.
            weekHeaderView.setHeaderBackgroundColor(primaryBgColor);
            weekHeaderView.setHeaderWeekLabelTextColor(timeLineAccentColor);
            weekHeaderView.setHeaderDayLabelTextColor(timeLineAccentColor);
            weekHeaderView.setFocusBackgroundColor(timeLineAccentColor);
            weekHeaderView.setFocusTextColor(Color.WHITE);
            weekHeaderView.setFocusSameDayBackgroundColor(timeLineAccentColor);
            weekHeaderView.setFocusSameDayTextColor(Color.WHITE);
        }
        
        // Empty Text
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.tlt_empty_textview);
        if (emptyTextView != null) {
            ThemeColorUtils.setThemeTextColor(emptyTextView);
        }
        
        // ListView
        ListView tlListView = (ListView) rootView.findViewById(R.id.tl_listview);
        if (tlListView != null) {
            // The list gets the same background as the root so the page shows a single color.
            tlListView.setBackgroundColor(primaryBgColor);
        }
    }

    /**
     * Holds the selected day in the form given by Constant.DATE_FORMAT; today until another day is
     * selected.
     */
    public String selectedDateText = null;
}
