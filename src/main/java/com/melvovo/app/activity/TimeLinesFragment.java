/*
 * Shows one week of stored time-line entries as a header strip of days above a day grid, and keeps
 * the two in step. onCreateView registers five broadcast receivers (which onDestroyView
 * unregisters), opens the DAO, and seeds selectedDate and selectedDateString from the header. A
 * header selection change moves the grid with goToDate. The grid's onMonthChange callback then
 * queries the DAO for the selected week. Taps on empty time or on an entry open an add/edit window
 * or an option popup that soft-deletes or edits the entry. Broadcast options render the grid to an
 * image or copy a whole day's entries to a date picked in a dialog.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TimeLineDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.timelinecalendar.WeekDayView;
import com.melvovo.app.timelinecalendar.WeekHeaderView;
import com.melvovo.app.timelinecalendar.WeekViewEvent;
import com.melvovo.app.utils.GLFont;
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
import java.util.Locale;

import app.core.AppContextHolder;
import app.core.DateTimeInterpreter;
import app.core.ProgressPopup;
import de.greenrobot.dao.query.QueryBuilder;
import app.core.TimeAfterThoughtWindow;

/**
 * The fragment is its own listener for every grid callback and for the option popup; onCreateView
 * passes this to each setter.
 */
public class TimeLinesFragment extends Fragment implements
        WeekDayView.MonthChangeListener,
        WeekDayView.EventClickListener,
        WeekDayView.EventLongPressListener,
        WeekDayView.EmptyViewClickListener,
        WeekDayView.EmptyViewLongPressListener,
        WeekDayView.ScrollListener,
        ProgressPopup.OnOptionSelectedListener {

    public FragmentActivity activity = null;
    /**
     * Set to the host activity in onCreateView and used for all receiver registration,
     * unregistration and broadcasts, so it must be non-null before any of them run.
     */
    public Context context = null;
    public View rootView = null;
    public WeekDayView weekDayView = null;
    public WeekHeaderView weekHeaderView = null;
    /**
     * Appended after the queried entries on every onMonthChange call.
     */
    public List<WeekViewEvent> events = new ArrayList<>();
    public SimpleDateFormat dateFormat = null;
    /**
     * Kept in step with selectedDateString by the header's selection listener; the add/edit
     * windows and the delete path read the day from here.
     */
    public Calendar selectedDate = null;
    public ProgressPopup progressPopup = null;
    public TimeLine selectedTimeLine = null;
    public DateChangeReceiver dateChangeReceiver = null;
    public CalendarRefreshReceiver calendarRefreshReceiver = null;
    public TimeLineClickReceiver timeLineClickReceiver = null;
    public TodayReceiver todayReceiver = null;
    public TimeLineDao timeLineDao = null;
    public Handler handler = new Handler();
    public ProgressDialog progressDialog = null;
    /**
     * Decides what imageReadyRunnable does once the image is saved: false only toasts, true also
     * opens the share sheet with imagePath.
     */
    public Boolean shareMode = false;
    public String imagePath = null;
    /**
     * One list reused across onMonthChange calls: it is cleared and refilled each time, and the
     * same instance is returned to the grid.
     */
    public List<WeekViewEvent> displayedEvents = new ArrayList<>();
    public Calendar todayCalendar = null;
    public DatePickerDialog datePickerDialog = null;
    public String selectedDateString = null;
    public DatePickerDialog.DateSetListener dateSetListener = new DatePickerDialog.DateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker gives a zero-based month, hence the +1; month index 2 and day 5 become
            // ".../03/05" with the zero padding from convertNumTwoStr.
            String newDateStr = String.valueOf(year) + "/" + Utils.convertNumTwoStr(monthOfYear + 1) + "/" + Utils.convertNumTwoStr(dayOfMonth);
            // The comparison only catches the same day while Constant.DATE_FORMAT produces the
            // same year/MM/dd text built above.
            if (newDateStr.equals(selectedDateString)) {
                AbToastUtil.showToast(AppContextHolder.getContext(), "目标日期不能与当前已选择日期相同");
            }
            else {
                QueryBuilder<TimeLine> qb = timeLineDao.queryBuilder();
                String start = selectedDateString + " 00:00:00";
                String end = selectedDateString + " 23:59:59";
                // Takes non-deleted entries that both start and end inside the selected day, by
                // string comparison, so an entry crossing midnight is not copied.
                qb.where(TimeLineDao.Properties.StartTime.ge(start), TimeLineDao.Properties.SyncFlag.notEq("D"), TimeLineDao.Properties.EndTime.le(end)).orderAsc(TimeLineDao.Properties.StartTime);
                List<TimeLine> timeLineList = qb.list();
                if (timeLineList.size() != 0) {
                    for (int i = 0; i < timeLineList.size(); i++) {
                        TimeLine tl = timeLineList.get(i);
                        // Each copy is a new row with a fresh key and flag "I"; description,
                        // project, scene, labels, name, remind type and value come from the
                        // source.
                        TimeLine newTl = new TimeLine();
                        newTl.setTlKey(Utils.getRandomUUID());
                        newTl.setUsrKey(tl.getUsrKey());
                        newTl.setSyncFlag("I");
                        newTl.setTlDesc(tl.getTlDesc());
                        newTl.setLatestVersion(0L);
                        newTl.setProjectKey(tl.getProjectKey());
                        newTl.setSceneKey(tl.getSceneKey());
                        newTl.setFirstLabelKey(tl.getFirstLabelKey());
                        newTl.setSecondLabelKey(tl.getSecondLabelKey());
                        newTl.setTlName(tl.getTlName());
                        newTl.setRemindType(tl.getRemindType());
                        newTl.setTlValue(tl.getTlValue());
                        // Stored times are "date time" with one space; only the time part is kept
                        // and joined to the target date, so durations stay unchanged.
                        String[] startTmp =tl.getStartTime().split(" ");
                        String[] endTmp = tl.getEndTime().split(" ");
                        newTl.setStartTime(newDateStr + " " + startTmp[1]);
                        newTl.setEndTime(newDateStr + " " + endTmp[1]);
                        // Online copies are pushed to the service at version 0; offline ones get
                        // version -1 before the local insert.
                        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
                            Utils.putTimeLineToService(newTl);
                        else
                            newTl.setLatestVersion(-1L);
                        timeLineDao.insert(newTl);
                    }
                    AbToastUtil.showToast(AppContextHolder.getContext(), "已经复制到" + newDateStr);
                }
                else {
                    AbToastUtil.showToast(AppContextHolder.getContext(), "当前已选择日期没有数据无法批量复制");
                }
            }
        }
    };

    /**
     * Posted by imageThread after the picture is saved; it closes the progress dialog and then
     * either toasts or shares imagePath, depending on shareMode.
     */
    public final Runnable imageReadyRunnable = new Runnable() {
        public void run() {
            progressDialog.setMessage("长图片已经生成");
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (!shareMode) {
                AbToastUtil.showToast(context, "图表已存入相册");
            }
            else {
                if (imagePath != null) {
                    Utils.shareSingleImage(getActivity(), "由奇妙日程分享到", imagePath);
                }
            }
        }
    };

    /**
     * Posted to the handler as a Runnable, so run() executes on the handler's looper thread rather
     * than as a started thread.
     */
    public Thread imageThread = new Thread() {
        @Override
        public void run() {
            // Builds a 60-pixel title band with the current date, a 50-pixel footer band, and a
            // snapshot of the grid, all at the grid's width, then stacks them title, grid, footer.
            Bitmap bitmap1 = GLFont.getImage(weekDayView.getWidth(), 60, Constant.DATE_FORMAT.format(new Date()), 28, getResources().getColor(R.color.titlebar_color), Color.WHITE);
            Bitmap bitmap3 = GLFont.getImage(weekDayView.getWidth(), 50, "(该图由奇妙日程APP生成并分享)", 25, getResources().getColor(R.color.gray_remind_color), getResources().getColor(R.color.white));
            Bitmap bitmap2 = Utils.viewConversionBitmap(weekDayView);
            Bitmap bitmap = Utils.add3Bitmap(bitmap1, bitmap2, bitmap3);
            // Saved on the field so imageReadyRunnable can share the same file.
            imagePath = Utils.savePic(bitmap);
            handler.post(imageReadyRunnable);
        }
    };

    /**
     * Handles the ACTION_TIMELINE_OPTION extra: two values start image generation with a progress
     * dialog, and the third opens the copy date picker.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.ACTION_TIMELINE_OPTION)){
                if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("timeline_savephoto")) {
                    AbToastUtil.showToast(AppContextHolder.getContext(), "暂不支持存储图片");
                    // Save mode: the later runnable only reports that the image was stored.
                    shareMode = false;

                    // 构造progressdialog
                    progressDialog = new ProgressDialog(TimeLinesFragment.this.context, ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("正在生成长图片，请稍等...");
                    progressDialog.show();
                    handler.post(imageThread);
                }
                else if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("timeline_sharephoto")) {
                    AbToastUtil.showToast(AppContextHolder.getContext(), "暂不支持分享图片");
                    // Share mode: the later runnable opens the share sheet for the saved file.
                    shareMode = true;

                    // 构造progressdialog
                    progressDialog = new ProgressDialog(TimeLinesFragment.this.context, ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("正在生成长图片，请稍等...");
                    progressDialog.show();
                    handler.post(imageThread);
                }
                else if (intent.getStringExtra(Constant.ACTION_TIMELINE_OPTION).equals("block_all_copy_opt")) {
                    // The dialog's result arrives in dateSetListener, which copies the day in
                    // selectedDateString.
                    datePickerDialog.show(getFragmentManager(), "date_picker_dialog");
                }
            }
        }
    };

    /**
     * Installs how the grid labels days, hours and weekdays; the flag does not change the output.
     */
    private void setupDateInterpreter(final boolean shortDate) {
        final String[] weekOfDay = new String[] {"日", "一", "二", "三", "四", "五", "六"};
        weekDayView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat("d", Locale.getDefault());
                String res = format.format(date.getTime());
                // Returns only the day of month, for example "7".
                return shortDate ? res : res;
            }

            @Override
            public String interpretTime(int hour) {
                // Hour 7 becomes "07:00".
                return String.format("%02d:00", hour);
            }

            @Override
            public String interpretWeekday(int dayInWeek) {
                // Maps a 1-based day number onto Sunday-first labels (1 gives the first entry);
                // any value outside 1..7 yields null.
                return dayInWeek <= 7 && dayInWeek >= 1 ? weekOfDay[dayInWeek - 1] : null;
            }
        });
    }

    /**
     * Colours both calendar views from the current theme; it returns early when called before the
     * root view exists, so it must run after inflation in onCreateView.
     */
    private void applyThemeColors() {
        if (rootView == null) return;

        // 根视图背景：用浅色背景
        int baseBgColor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());
        rootView.setBackgroundColor(baseBgColor);

        // 标题栏色、文字色与强调色
        int titleColor = getResources().getColor(ThemeColorUtils.getThemeTitleBackground());
        int lightColor = getResources().getColor(ThemeColorUtils.getThemeTextColor());
        int accentColor = getResources().getColor(ThemeColorUtils.getThemeAccentColor());

        // WeekHeaderView：背景用浅色背景；星期、日期及选中项用强调色
        if (weekHeaderView != null) {
            weekHeaderView.setHeaderBackgroundColor(baseBgColor);
            weekHeaderView.setHeaderWeekLabelTextColor(accentColor);
            weekHeaderView.setHeaderDayLabelTextColor(accentColor);
            weekHeaderView.setFocusBackgroundColor(accentColor);
            weekHeaderView.setFocusTextColor(Color.WHITE);
            weekHeaderView.setFocusSameDayBackgroundColor(accentColor);
            weekHeaderView.setFocusSameDayTextColor(Color.WHITE);
        }

        // WeekDayView：头部行与时间列用标题栏色，文字用强调色
        if (weekDayView != null) {
            weekDayView.setHeaderRowBackgroundColor(titleColor);
            weekDayView.setHeaderColumnTextColor(accentColor);
            weekDayView.setTodayHeaderTextColor(accentColor);
            weekDayView.setHeaderColumnBackgroundColor(titleColor);
            weekDayView.setDayBackgroundColor(baseBgColor);
            // 半透明的文字色小时分割线
            int gridLineColor = Color.argb(60, Color.red(lightColor), Color.green(lightColor), Color.blue(lightColor));
            weekDayView.setHourSeparatorColor(gridLineColor);
            weekDayView.setTodayBackgroundColor(baseBgColor);
            // 事件默认颜色使用半透明强调色
            int todayBgColor = Color.argb(0x88, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
            weekDayView.setDefaultEventColor(todayBgColor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each of the five receivers registered in onCreateView is released here; unregistering
        // one that is not registered throws IllegalArgumentException, so the two lists must stay
        // paired.
        context.unregisterReceiver(calendarRefreshReceiver);
        context.unregisterReceiver(dateChangeReceiver);
        context.unregisterReceiver(timeLineClickReceiver);
        context.unregisterReceiver(actionReceiver);
        context.unregisterReceiver(todayReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SimpleDateFormat")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.activity = getActivity();
        this.context = this.activity;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        progressPopup = new ProgressPopup(context);
        progressPopup.setOnOptionSelectedListener(this);

        calendarRefreshReceiver = new CalendarRefreshReceiver();
        IntentFilter calendarRefreshIntentFilter = new IntentFilter();
        calendarRefreshIntentFilter.addAction(Constant.ACTION_REFRESH_TIMELINE_CALENDAR);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        context.registerReceiver(calendarRefreshReceiver, calendarRefreshIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        dateChangeReceiver = new DateChangeReceiver();
        IntentFilter dateChangeIntentFilter = new IntentFilter();
        dateChangeIntentFilter.addAction(Constant.ACTION_UPDATE_TIMELINE_CALENDAR);
        context.registerReceiver(dateChangeReceiver, dateChangeIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        timeLineClickReceiver = new TimeLineClickReceiver();
        IntentFilter timeLineClickIntentFilter = new IntentFilter();
        timeLineClickIntentFilter.addAction(Constant.ACTION_TIMELINE_CLICK);
        context.registerReceiver(timeLineClickReceiver, timeLineClickIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter actionIntentFilter = new IntentFilter();
        actionIntentFilter.addAction(Constant.ACTION_TIMELINE_OPTION);
        context.registerReceiver(actionReceiver, actionIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        todayReceiver = new TodayReceiver();
        IntentFilter todayIntentFilter = new IntentFilter();
        todayIntentFilter.addAction(Constant.ACTION_BACK_TO_TODAY);
        context.registerReceiver(todayReceiver, todayIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        timeLineDao = MyApplication.getDaoSession(context).getTimeLineDao();

        rootView = inflater.inflate(R.layout.time_line_calendar_layout, container, false);

        todayCalendar = Calendar.getInstance();
        // The picker opens on today's date with copies routed to dateSetListener.
        datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setYearRange(1985, 2036);

        // Get a reference for the week view in the layout.
        weekDayView = (WeekDayView) rootView.findViewById(R.id.tl_week_day_view);
        weekHeaderView = (WeekHeaderView)rootView.findViewById(R.id.tl_week_header_view);
        // The header opens on today. The add window and the copy read the day from here on, even
        // before the week view is first drawn (a hidden fragment is never drawn).
        selectedDate = weekHeaderView.getSelectedDay();
        selectedDateString = Constant.DATE_FORMAT.format(selectedDate.getTime());
        weekDayView.setMonthChangeListener(this);
        weekDayView.setEventLongPressListener(this);
        weekDayView.setOnEventClickListener(this);
        weekDayView.setEmptyViewClickListener(this);
        weekDayView.setEmptyViewLongPressListener(this);
        weekDayView.setScrollListener(this);
        weekHeaderView.setDateSelectedChangeListener(new WeekHeaderView.DateSelectedChangeListener() {
            @Override
            public void onDateSelectedChanged(Calendar oldDate, Calendar newDate) {
                // Selection flow: store the day, publish a top-bar label, move the grid (which
                // re-runs onMonthChange), then refresh the copy key.
                selectedDate = newDate;

                Date realDate = newDate.getTime();
                String fullDate = dateFormat.format(realDate);
                String yearStr = fullDate.split("/")[0];
                String currentZoneYearStr = dateFormat.format(new Date()).split("/")[0];
                String dateLabel;
                // Same year as now gives a month-day label; another year prefixes the year, so
                // month 3 day 5 of last year reads "year年3月5日".
                if (yearStr.equals(currentZoneYearStr)) {
                    dateLabel = String.valueOf(realDate.getMonth() + 1) + "月" +
                                String.valueOf(realDate.getDate()) + "日";
                }
                else {
                    dateLabel = yearStr + "年" + String.valueOf(realDate.getMonth() + 1) + "月" +
                                String.valueOf(realDate.getDate()) + "日";
                }
                // 发送更新TopBar日期的广播
                Intent updateTopBarTextIntent = new Intent(Constant.ACTION_UPDATE_TOPBAR_DATE);
                updateTopBarTextIntent.putExtra(Constant.ACTION_UPDATE_TOPBAR_DATE, dateLabel);
                // Other components listening for ACTION_UPDATE_TOPBAR_DATE receive the label as
                // the extra with the same key.
                context.sendBroadcast(updateTopBarTextIntent);

                // 刷新周视图
                weekDayView.goToDate(newDate);

                // This string is both the query prefix and the comparison value in
                // dateSetListener.
                selectedDateString = Constant.DATE_FORMAT.format(newDate.getTime());
            }
        });
        weekHeaderView.setScrollListener(new WeekHeaderView.HeaderScrollListener() {
            @Override
            public void onHeaderScrolled(Calendar oldFirstVisibleDay, Calendar newFirstVisibleDay) {
                // After a week swipe in the header, the grid is moved back to the selected day.
                weekDayView.goToDate(weekHeaderView.getSelectedDay());
            }
        });

        setupDateInterpreter(false);

        // 应用主题色
        applyThemeColors();

        return rootView;
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Cleared first, so a month other than the current one returns an empty list.
        displayedEvents.clear();
        // Entries are loaded only when the requested month equals the current month; the week
        // queried is the header's selected week, not the requested month.
        if (newMonth == Utils.getCurrentMonth()) {
            selectedDate = weekHeaderView.getSelectedDay();

            QueryBuilder<TimeLine> qb = timeLineDao.queryBuilder();
            // The first two dates from getWeek are used as the week's bounds and widened to
            // 00:00:00 and 23:59:59.
            List<Date> weekDates = Utils.getWeek(weekHeaderView.getSelectedDay().getTime(), 1);
            weekDates.get(0).setHours(0);
            weekDates.get(0).setMinutes(0);
            weekDates.get(0).setSeconds(0);
            weekDates.get(1).setHours(23);
            weekDates.get(1).setMinutes(59);
            weekDates.get(1).setSeconds(59);
            String start = Constant.DATE_TIME_FORMAT.format(weekDates.get(0));
            String last = Constant.DATE_TIME_FORMAT.format(weekDates.get(1));
            // String comparison orders by time only while stored values share the zero-padded
            // layout of DATE_TIME_FORMAT.
            qb.where(TimeLineDao.Properties.StartTime.ge(start),
                    TimeLineDao.Properties.SyncFlag.notEq("D"),
                    TimeLineDao.Properties.EndTime.le(last));

            List<TimeLine> timeLineList = qb.list();
            // 清理一分钟以内的误操作导致的废数据
            for (int i = 0; i < timeLineList.size(); ++i) {
                Date startTime = null;
                Date endTime = null;
                try {
                    startTime = Constant.DATE_TIME_FORMAT.parse(timeLineList.get(i).getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endTime = Constant.DATE_TIME_FORMAT.parse(timeLineList.get(i).getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = endTime.getTime() - startTime.getTime();
                if (diff < 60*1000) {
                    timeLineList.remove(i);
                    // Steps back so the element shifted into slot i after removal is checked too.
                    --i;
                }
            }
            for (int i = 0; i < timeLineList.size(); ++i) {
                Calendar calStart = Calendar.getInstance();
                Calendar calStop = Calendar.getInstance();
                String[] startArray = timeLineList.get(i).getStartTime().split(" ");
                String[] endArray = timeLineList.get(i).getEndTime().split(" ");
                // Hour, minute, day of month, month and year all come from the stored strings.
                calStart.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startArray[1].split(":")[0]));  // 设置小时
                calStart.set(Calendar.MINUTE, Integer.valueOf(startArray[1].split(":")[1]));  // 设置分钟
                calStart.set(Calendar.DAY_OF_MONTH, Integer.valueOf(startArray[0].split("/")[2]));  // 设置日期
                // 注意日历中月份从0开始，因此实际程序中要减去1
                calStart.set(Calendar.MONTH, Integer.valueOf(startArray[0].split("/")[1]) - 1);  // 设置月份
                calStart.set(Calendar.YEAR, Integer.valueOf(startArray[0].split("/")[0]));  // 设置年份
                calStop.set(Calendar.HOUR_OF_DAY, Integer.valueOf(endArray[1].split(":")[0]));  // 设置小时
                calStop.set(Calendar.MINUTE, Integer.valueOf(endArray[1].split(":")[1]));  // 设置分钟
                calStop.set(Calendar.DAY_OF_MONTH, Integer.valueOf(endArray[0].split("/")[2]));  // 设置日期
                // 注意日历中月份从0开始，因此实际程序中要减去1
                calStop.set(Calendar.MONTH, Integer.valueOf(endArray[0].split("/")[1]) - 1);  // 设置月份
                calStop.set(Calendar.YEAR, Integer.valueOf(endArray[0].split("/")[0]));  // 设置年份
                // Keeps hour and minute only, so "09:05:00" shows as "09:05".
                String startTimeString = startArray[1].split(":")[0] + ":" + startArray[1].split(":")[1];
                String endTimeString = endArray[1].split(":")[0] + ":" + endArray[1].split(":")[1];
                String subWeekHour = " [" + startTimeString + "—" + endTimeString + "]" + " ·" +
                        " [" + "此项用时·" + Utils.subTimeLine(timeLineList.get(i).getStartTime(),
                        timeLineList.get(i).getEndTime()) + "]";
                String title = subWeekHour + " ·" + " 事件:" +
                        timeLineList.get(i).getTlName();
                if (timeLineList.get(i).getTlDesc() != null && !timeLineList.get(i).getTlDesc().isEmpty()) {
                    title = title + " · " + "描述:" +
                            timeLineList.get(i).getTlDesc();
                }
                // The event id is the position in the filtered list, and the TimeLine is attached
                // so clicks can reach it.
                WeekViewEvent event = new WeekViewEvent(i, title, timeLineList.get(i), calStart, calStop);
                // Colours alternate between the first two entries of tl_colors by position.
                event.setColor(Utils.tl_colors[i % 2]);
                displayedEvents.add(event);
            }

            displayedEvents.addAll(events);
        }

        return displayedEvents;
    }

    @Override
    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay,
                                         Calendar oldFirstVisibleDay) {
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        // Opens the add window for the selected day with a one-hour slot starting on the tapped
        // hour: a tap at 14:37 gives 14:00 to 15:00.
        TimeAfterThoughtWindow timeLineWindow = new TimeAfterThoughtWindow(getActivity(), selectedDate);
        time.set(Calendar.MINUTE, 0);
        Date startTime = time.getTime();
        time.add(Calendar.HOUR_OF_DAY, 1);
        Date endTime = time.getTime();
        timeLineWindow.setTimes(startTime, endTime);
        timeLineWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {
    }

    @Override
    public void onDateScrolled(Calendar newSelectedDate) {
        // A swipe in the grid moves the header's selection to the new day.
        weekHeaderView.setSelectedDay(newSelectedDate);
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // Remembered for onOptionSelected, which acts on it after the popup choice.
        selectedTimeLine = event.getTimeLine();
        progressPopup.setHeaderText(event.getTimeLine().getTlName());
        progressPopup.show();
    }

    @Override
    public void onOptionSelected(int idx) {
        // Option 0 soft-deletes the entry: it sets flag "D" (which every query here excludes),
        // pushes if online or marks -1 offline, passes -15 to optUserLevelData, updates the row
        // and announces the change.
        if (idx==0) {
            selectedTimeLine.setSyncFlag("D");
            selectedTimeLine.setLatestVersion(0L);
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
                Utils.putTimeLineToService(selectedTimeLine);
            else
                selectedTimeLine.setLatestVersion(-1L);
            weekDayView.goToDate(selectedDate);
            Utils.optUserLevelData(-15);
            timeLineDao.update(selectedTimeLine);
            context.sendBroadcast(new Intent(Constant.ACTION_TIMELINE_DELETED));
            context.sendBroadcast(new Intent(Constant.ACTION_TIMELINE_DATA_CHANGED));
        }
        else if (idx==1) {
            // Option 1 opens the same window used for adding, loaded with the clicked entry for
            // editing.
            TimeAfterThoughtWindow timeLineWindow = new TimeAfterThoughtWindow(getActivity(), selectedDate);
            timeLineWindow.loadTimeLine(selectedTimeLine);
            timeLineWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    // 此处广播只用于更新日历
    public class CalendarRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the grid at the selected day, which reloads the week from the database.
            if (selectedDate!=null) {
                weekDayView.goToDate(selectedDate);
            }
        }
    }

    // 刷新适用当前选中日期
    public class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-renders the grid at the stored selected day.
            weekDayView.goToDate(selectedDate);
        }
    }

    // TimeLine Click Receiver
    public class TimeLineClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the extra equals "TIME_LINE_CLICK": it syncs the table, then opens
            // the add window for the selected day.
            if (intent.hasExtra(Constant.ACTION_TIMELINE_CLICK)) {
                if (intent.getStringExtra(Constant.ACTION_TIMELINE_CLICK).equals("TIME_LINE_CLICK")) {
                    Utils.syncTimeLineTableOption();
                    TimeAfterThoughtWindow timeLineWindow = new TimeAfterThoughtWindow(getActivity(), selectedDate);
                    timeLineWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    // 刷新适用当前日期
    public class TodayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns to today only while this fragment is visible; the header is set first and
            // the grid follows it.
            if (!isHidden()) {
                weekHeaderView.setSelectedDay(Calendar.getInstance());
                weekDayView.goToDate(weekHeaderView.getSelectedDay());
            }
        }
    }

}
