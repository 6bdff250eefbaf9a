/*
 * Shows a calendar dialog for choosing a task date and an optional reminder time, or for choosing
 * one of three labels instead of a date. init inflates the layout, binds and themes the views, and
 * resets the calendar to today. The today, tomorrow and clear handlers and applyDateString call
 * init again to start from fresh views. Calendar taps and the today and tomorrow buttons update
 * the selected year, month and day, which the sure button turns into yyyy/MM/dd text; the label
 * buttons store the label text itself. Callers read the outcome after dismissal through
 * getSelectedDateString, parseSelectedDate, getReminderTime and isCleared.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.MaterialRippleLayout;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;
import com.melvovo.app.weekmonthcalendar.MonthCalendarView;
import com.melvovo.app.weekmonthcalendar.MonthView;
import com.melvovo.app.weekmonthcalendar.WeekBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Acts as its own DateCallback for the month calendar and as the click listener for each button
 * wired in initViews.
 */
public class TaskDateDialog extends Dialog implements DateCallback,View.OnClickListener {
	
	/** 用户选择的时间日期类型*/
    private int             selectedType      = -1;
    /**
     * Holds the flag that records whether the reminder notice was already shown on a first
     * reminder tap.
     */
    private SharedPreferences prefs                 = null;
    private SharedPreferences.Editor prefsEditor          = null;

    private TextView todayText = null;
    private TextView tomorrowText = null;

    private TextView futureMaybeText = null;  //将来也许
    private TextView collectBoxText = null;  //收集箱
    private TextView authWaitText = null;  //委托等待

    private TextView cancelText = null;
    private TextView cleanStateText = null;
    private TextView sureText = null;

    /**
     * Time part of the reminder, or null. It is split on ':' when the picker reopens. Cancel, the
     * reminder cancel icon and the three label buttons clear it.
     */
    private String reminderTime = null;

    public interface DateSetListener {
        void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, long timeMillis,int type);
    }

    private MonthCalendarView calendarView;
    private TextView dateText;

    /**
     * Month page being browsed; the arrows change these without touching the selected date, while
     * updateDate sets both.
     */
    private int displayYear;
    private int displayMonth;
    private int displayDay;
    private String[] monthNames;

    private ImageView prevYearIcon;
    private ImageView prevMonthIcon;
    private ImageView nextMonthIcon;
    private ImageView nextYearIcon;

    private LinearLayout datetimeHeaderView;

    /**
     * True after the clear button; sure and the label buttons reset it to false, and cancel leaves
     * it unchanged.
     */
    private Boolean cleared = false;

    /**
     * Result text: yyyy/MM/dd after sure or an accepted or rejected reminder time, the date part
     * given to applyDateString, one of the three label strings, or null after cancel.
     */
    private String selectedDate = null;

    /**
     * Captured in each initViews; its hour and minute preset the time picker when no reminder
     * exists.
     */
    @SuppressWarnings("unused")
	private Calendar    calendar;

    private RelativeLayout rememberLayout;
    private TimePickerDialog timePicker = null;
    private ImageView cancelReminderIcon = null;
    private MaterialRippleLayout reminderLayout = null;
    private AlertDialog confirmDialog = null;

    private TextView timeText;
    private ImageView repeatIndicator = null;
    private WeekBarView weekBar = null;
	private FragmentManager fragmentManager = null;
    private Context context;

    /**
     * init runs here, so every view field is bound before any public method is called; the
     * no-title feature is requested before init calls setContentView, as Android requires.
     */
    public TaskDateDialog(Context context,FragmentManager fragmentManager,int resId) {
        super(context, R.style.circleCornerDialog);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = this.context.getSharedPreferences(Constant.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        init();
    }

    private View rootView = null;

    /**
     * Kept so that showDateOnCalendar can remove the previous layout callback before adding a new
     * one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener calendarLayoutListener = null;

    /**
     * dialog初始化
     */
    public void init() {
        // Each call inflates a new layout and replaces the content view, so every field bound in
        // initViews points at the new views, and initCalendar resets the selection to today.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate( R.layout.dialog_add_task_date_set, null);
        setContentView(rootView);
        // 获取样式布局中的控件
        initViews();
        // 初始日历
        initCalendar();
        // reminderTime survives re-initialisation, so its label is shown again on the new views.
        if (!TextUtils.isEmpty(this.reminderTime)) {
            this.timeText.setText(this.reminderTime + "提醒");
            this.reminderLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Passing true hides the header row and false shows it.
     */
    public void setHeaderVisible(boolean flag) {
    	if(flag) {
    		datetimeHeaderView.setVisibility(View.GONE);
    	}else {
    		datetimeHeaderView.setVisibility(View.VISIBLE);
    	}
    }

    private void initCalendar() {
        calendarView = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        calendarView.setNoScroll(true);
        calendarView.setOnCalendarClickListener(TaskDateDialog.this);
        Calendar calendar = Calendar.getInstance();
        // The page index counts months from January 1992; two years later with month index 2 gives
        // 2*12+2 = 26.
        showDateOnCalendar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),
                (calendar.get(Calendar.YEAR) - 1992) * 12 + calendar.get(Calendar.MONTH));
        // Sets the display fields to the same values that updateDate already wrote.
        displayYear = calendar.get(Calendar.YEAR);
        displayMonth = calendar.get(Calendar.MONTH);
        displayDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 根据年、月在日历控件显示指定日期并选中
     *
     * @param year
     * @param month
     * @param day
     */
    private void showDateOnCalendar(int year, int month, int day, int index) {
        // Selection and header are updated first, so the layout callback below reads the new
        // fields.
        updateDate(year, month, day);
        // -1 skips paging and callback registration, leaving only the field and header update.
        if (index != -1) {
            calendarView.setCurrentItem(index, false);

            // The month view exists only after layout, so selection is applied from a layout
            // callback. The listener stays registered, and each call here replaces the previous one.
            // It reapplies whatever selected fields hold
            // on each later layout pass, including values set after init by applyDateString or the
            // quick buttons.
            if (calendarLayoutListener != null) {
                calendarView.getViewTreeObserver().removeOnGlobalLayoutListener(calendarLayoutListener);
            }
            calendarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    MonthView monthView = calendarView.getCurrentMonthView();
                    monthView.setSelectYearMonth(TaskDateDialog.this.selectedYear,
                            TaskDateDialog.this.selectedMonth, TaskDateDialog.this.selectedDay);
                    monthView.invalidate();
                }
            };
            calendarView.getViewTreeObserver().addOnGlobalLayoutListener(calendarLayoutListener);
        }
    }

    @SuppressLint("CutPasteId")
	private void initViews() {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // updateDate indexes this array by zero-based month, so it needs twelve entries.
        monthNames = getContext().getResources().getStringArray(R.array.calendar_month);

        this.calendar = Calendar.getInstance();
        // A default picker; the reminder click handler builds a new one before showing it.
        this.timePicker = TimePickerDialog.newInstance(timeSetListener,
                this.calendar.get(Calendar.HOUR_OF_DAY),
                this.calendar.get(Calendar.MINUTE),
                true
        );

        dateText = findViewById(R.id.tvDate);
        todayText = (TextView)findViewById(R.id.today);
        tomorrowText = (TextView)findViewById(R.id.tomorrow);

        futureMaybeText = (TextView)findViewById(R.id.future_maybe);
        collectBoxText = (TextView)findViewById(R.id.collectbox_btn);
        authWaitText = (TextView)findViewById(R.id.auth_wait_view);

        prevYearIcon  = (ImageView) findViewById(R.id.preo_year);
        prevMonthIcon = (ImageView) findViewById(R.id.preo_month);
        nextMonthIcon = (ImageView) findViewById(R.id.next_month);
        nextYearIcon = (ImageView) findViewById(R.id.next_year);
        datetimeHeaderView = (LinearLayout) findViewById(R.id.datetime_dialog_header_view);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        cleanStateText = (TextView) findViewById(R.id.tv_clean_state);
        sureText = (TextView) findViewById(R.id.tv_sure);
        rememberLayout = (RelativeLayout) findViewById(R.id.ll_remember);
        cancelReminderIcon = (ImageView) findViewById(R.id.cancle_task_reminder_btn);
        reminderLayout = (MaterialRippleLayout) findViewById(R.id.cancle_task_reminder_layout);
        timeText = (TextView) findViewById(R.id.tv_time);
        repeatIndicator = (ImageView) findViewById(R.id.repeat_indicator_view);
        // This local shadows the calendarView field; it only locates the first WeekBarView sibling
        // of the calendar so its weekday labels can be themed.
        View calendarView = findViewById(R.id.mcvCalendar);
        if (calendarView != null && calendarView.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) calendarView.getParent();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof WeekBarView) {
                    weekBar = (WeekBarView) child;
                    break;
                }
            }
        }

        rememberLayout.setOnClickListener(this);
        cancelReminderIcon.setOnClickListener(this);
        todayText.setOnClickListener(this);
        tomorrowText.setOnClickListener(this);
        futureMaybeText.setOnClickListener(this);
        collectBoxText.setOnClickListener(this);
        authWaitText.setOnClickListener(this);
        prevYearIcon.setOnClickListener(this);
        prevMonthIcon.setOnClickListener(this);
        nextMonthIcon.setOnClickListener(this);
        nextYearIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        cleanStateText.setOnClickListener(this);
        // Theming runs last, after every view above is bound.
        applyThemeColors();
    }

    private void applyThemeColors() {
        ThemeColorUtils.setThemeTextColor(todayText);
        ThemeColorUtils.setThemeTextColor(tomorrowText);
        ThemeColorUtils.setThemeTextColor(futureMaybeText);
        ThemeColorUtils.setThemeTextColor(collectBoxText);
        ThemeColorUtils.setThemeTextColor(authWaitText);
        ThemeColorUtils.setThemeTextColor(cancelText);
        ThemeColorUtils.setThemeTextColor(cleanStateText);
        ThemeColorUtils.setThemeTextColor(sureText);
        ThemeColorUtils.setThemeTextColor(dateText);
        ThemeColorUtils.setThemeTextColor(timeText);
        // The hint and the weekday labels take the icon colour resource rather than the theme text
        // colour.
        if (timeText != null) {
            int iconColor = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
            timeText.setHintTextColor(iconColor);
        }
        ThemeColorUtils.setThemeIconTint(prevYearIcon);
        ThemeColorUtils.setThemeIconTint(prevMonthIcon);
        ThemeColorUtils.setThemeIconTint(nextMonthIcon);
        ThemeColorUtils.setThemeIconTint(nextYearIcon);
        ThemeColorUtils.setThemeIconTint(cancelReminderIcon);
        ThemeColorUtils.setThemeIconTint(repeatIndicator);
        if (weekBar != null) {
            int iconColor = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
            weekBar.setWeekTextColor(iconColor);
        }
    }

    /**
     * Returns the day shift from dt to a Monday. DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so
     * after subtracting 1, Monday gives 0. Wednesday gives 1-3 = -2, back to this week's Monday.
     * Sunday gives 1-0 = +1, the next day.
     */
    public static int weekOffset(Date dt) {
        Calendar cld= Calendar.getInstance();
        cld.setTime(dt);
        int dw = cld.get(Calendar.DAY_OF_WEEK);
        dw = dw - 1;
        if (dw == 1) {
            dw = 0;
        } else {
            dw = 1 - dw;
        }
        return dw;
    }

    /**
     * Adds weekOffset plus 7 days to the current time while keeping the time of day; from a
     * Wednesday that is -2+7 = 5 days, the Monday of next week.
     */
    public static Date getNextWeekDate() {
        Date currentDt = new Date();
        //获取当前周偏移量----需要往后延一周
        int offViso = weekOffset(currentDt)+7;      //得到具体偏移量
        GregorianCalendar gcFirst=new GregorianCalendar();
        gcFirst.add(Calendar.DATE,offViso);     //得到具体的时间
        Date currentDt2 = gcFirst.getTime();
        return currentDt2;
    }

    /**
     * The date that sure and the time picker turn into selectedDate; the month is zero-based like
     * Calendar.MONTH.
     */
    private int selectedYear;

    private int selectedMonth;

    private int selectedDay;

    /**
     * 更新选中时间
     *
     * @param year
     * @param month
     * @param day
     */
    private void updateDate(int year, int month, int day) {

        // Selection and display page move together, so the arrows then browse from the selected
        // month.
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;

        displayYear = year;
        displayMonth = month;
        displayDay = day;

        // 今年只显示月份
        Calendar calendar = Calendar.getInstance();
        // For the current year the header shows only the month name; otherwise it shows the
        // calendar_year format filled with the year, followed by the month name.
        if (year == calendar.get(Calendar.YEAR)) {
            dateText.setText(monthNames[month]);
        } else {
            dateText.setText(String.format(
                "%s%s",
                String.format(getContext().getString(R.string.calendar_year),
                    year), monthNames[month]));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see DateCallback#onDateSelected(int, int, int)
     */
    @Override
    public void onDateSelected(int year, int month, int day) {
        // Calendar taps change only the fields and the header; selectedDate is built later by sure
        // or the time picker.
        updateDate(year, month, day);
    }

    /*
     * (non-Javadoc)
     *
     * @see DateCallback#onDateChanged(int, int, int)
     */
    @Override
    public void onDateChanged(int year, int month, int day) {

    }

    public void showReminderTime(String reminderDateTime) {
        // Expects exactly one space between date and time; any other shape returns early and
        // leaves the reminder untouched, otherwise the second token becomes reminderTime.
        String[] dateTimeArray = reminderDateTime.split(" ");
        if (dateTimeArray.length != 2) {
            return ;
        }
        this.reminderTime = dateTimeArray[1];
        if (!TextUtils.isEmpty(this.reminderTime)) {
            this.timeText.setText(this.reminderTime + "提醒");
            this.reminderLayout.setVisibility(View.VISIBLE);
        }
    }

    public void applyDateString(String selectedDate) {
        String dateString = selectedDate;
        // Label values carry no date, so the calendar opens on today's date formatted by
        // TASK_DATE_FORMAT.
        if (selectedDate.equals("将来也许") || selectedDate.equals("委托等待") || selectedDate.equals("收集箱")) {
            dateString = Constant.TASK_DATE_FORMAT.format(new Date());
        }
        // Drops any time part after a space and then expects year, month and day separated by '/';
        // the month is made zero-based below.
        dateString = dateString.split(" ")[0];
        String[] dateParts = dateString.split("/");
        // Even a label input stores the date text here, not the label.
        this.selectedDate = dateString;
        // init resets the calendar to the current month. showDateOnCalendar then moves it to the
        // stored month and sets the fields that the layout listener paints as selected.
        init();
        int year = Integer.parseInt(dateParts[0]);
        int month = Integer.parseInt(dateParts[1]) - 1;
        showDateOnCalendar(year, month, Integer.parseInt(dateParts[2]), (year - 1992) * 12 + month);
    }

    public boolean isCleared() {
        return this.cleared;
    }

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
        case R.id.dialog_sure_button:
            this.confirmDialog.dismiss();
            break;
        case R.id.dialog_cancle_button:
            this.confirmDialog.dismiss();
            break;
        case R.id.ll_remember:

            //创建任务提醒设置
            if (prefs.getBoolean(Constant.REMIND_NOTICE_SHOWN, false)) {
                if (this.reminderTime != null && !this.reminderTime.isEmpty()) {
                    // An existing reminder is split on ':' into hour and minute to preset the
                    // picker; without one, the hour and minute captured in the last initViews are
                    // used.
                    String[] timeParts = this.reminderTime.split(":");
                    this.timePicker = TimePickerDialog.newInstance(timeSetListener,
                            Integer.parseInt(timeParts[0]),
                            Integer.parseInt(timeParts[1]),
                            true
                    );
                } else {
                    this.timePicker = TimePickerDialog.newInstance(timeSetListener,
                            this.calendar.get(Calendar.HOUR_OF_DAY),
                            this.calendar.get(Calendar.MINUTE),
                            true
                    );
                }
                // Shown through the fragment manager given to the constructor, under a fixed tag.
                this.timePicker.show(this.fragmentManager, "time_picker_dialog");
            } else {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean(Constant.REMIND_NOTICE_SHOWN, true);
                prefsEditor.commit();
                Utils.taskNotRemindSetDialog(getContext());
            }
            break;
        case R.id.cancle_task_reminder_btn:
            // Removes only the reminder; the chosen date stays.
            this.reminderTime = null;
            this.timeText.setText("");
            this.reminderLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_cancle: //取消
            // Cancel discards both date and reminder but leaves cleared as it was.
            this.selectedDate = null;
            this.reminderTime = null;
            this.dismiss();
            break;
        case R.id.tv_clean_state: //清除
            // init resets the views and the selection to today but does not touch selectedDate or
            // reminderTime, so callers must check isCleared.
            init();
            this.cleared = true;
            this.dismiss();
            break;
        case R.id.tv_sure:   //确定
            this.cleared = false; //恢复原值
            // The month is stored zero-based, hence the +1; month and day both go through
            // convertNumTwoStr.
            this.selectedDate = String.valueOf(selectedYear) + "/" + Utils.convertNumTwoStr(selectedMonth + 1) + "/" + Utils.convertNumTwoStr(selectedDay);
            this.dismiss();
            break;
        case R.id.preo_year:  //前一年
            // The year arrows shift only displayYear and keep month and day; the selected date
            // does not change.
            displayYear  = -- displayYear;
            calendarView.toPreviousYear(displayYear, displayMonth, displayDay);
            break;
        case R.id.preo_month:   //前一月
            // Example: January (0) steps to -1, which wraps to December (11) of the previous year.
            displayMonth = -- displayMonth;
            //减1，正好把当前月变到前一月，如果displayMouth已经为0则，displayYear-1并且赋值为11
            if (displayMonth < 0) {
                displayMonth = 11;
                displayYear = -- displayYear;
            }
            calendarView.toPreviousMonth(displayYear, displayMonth, displayDay);
            break;
        case R.id.next_month:   //后一月
            // Example: December (11) steps to 12, which wraps to January (0) of the next year.
            displayMonth = ++ displayMonth;
            //加1，就把当前月份变成了后一个月了，如果displayMonth 已经大于11了就==0，并且displayYear+1
            if (displayMonth > 11) {
                displayMonth = 0;
                displayYear = ++ displayYear;
            }
            calendarView.toNextMonth(displayYear, displayMonth, displayDay);
            break;
        case R.id.next_year:   //后一年
            displayYear  = ++ displayYear;
            calendarView.toNextYear(displayYear, displayMonth, displayDay);
            break;
        case R.id.today:   //今天
            // init moves the display fields to today, so updateDate then selects today; the dialog
            // stays open until sure is tapped.
            init();
            updateDate(displayYear, displayMonth, displayDay);

            // Only the tapped quick button gets the selection colour, and the other four turn
            // white.
            todayText.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            tomorrowText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            futureMaybeText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            collectBoxText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            authWaitText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));

            this.selectedType = 0;
            break;
        case R.id.tomorrow:   //明天
            init(); //重新初始化日历
            // Tomorrow is formatted as yyyy/MM/dd and parsed back, and the month becomes
            // zero-based; only updateDate runs, so the calendar page stays where init left it.
            Date tomorrowDate = Utils.getTomorrowDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String dateString = dateFormat.format(tomorrowDate);
            String[] dateArr = dateString.split("/");
            displayYear = Integer.parseInt(dateArr[0]);
            displayMonth = Integer.parseInt(dateArr[1]) - 1;
            displayDay   = Integer.parseInt(dateArr[2]);
            updateDate(displayYear, displayMonth, displayDay);

            todayText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            tomorrowText.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            collectBoxText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            futureMaybeText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            authWaitText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));

            this.selectedType = 1;
            break;
        case R.id.future_maybe:   //将来也许
            // The label buttons store the label text as selectedDate, drop any reminder and close
            // at once; parseSelectedDate then yields null because the text is not a date.
            todayText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            tomorrowText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            collectBoxText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            futureMaybeText.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            authWaitText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));

            this.selectedType = 3;
            this.selectedDate = "将来也许";
            this.reminderTime = null;
            this.cleared = false;
            this.dismiss();
            break;
        case R.id.collectbox_btn:   //收集箱
            todayText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            tomorrowText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            collectBoxText.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));
            futureMaybeText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            authWaitText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));

            this.selectedType = 2;
            this.selectedDate = "收集箱";
            this.reminderTime = null;
            this.cleared = false;
            this.dismiss();
            break;
        case R.id.auth_wait_view:
            todayText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            tomorrowText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            collectBoxText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            futureMaybeText.setBackgroundColor(context.getResources().getColor(com.ab.R.color.white));
            authWaitText.setBackgroundColor(context.getResources().getColor(R.color.list_select_color));

            this.selectedType = 4;
            this.selectedDate = "委托等待";
            this.reminderTime = null;
            this.cleared = false;
            this.dismiss();
            break;
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 时间选择器回调
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
    	@Override
    	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            // selectedDate is rebuilt from the selected fields before the check, so it changes
            // even when the time is rejected.
            String timeString = Utils.convertNumTwoStr(hourOfDay) + ":" + Utils.convertNumTwoStr(minute);
            selectedDate = String.valueOf(selectedYear) + "/" + Utils.convertNumTwoStr(selectedMonth + 1) + "/" + Utils.convertNumTwoStr(selectedDay);
            String currentTaskDateTime = TaskDateDialog.this.selectedDate + " " + timeString;
            String nowTimeStr = Constant.DATE_TIME_FORMAT.format(new Date());
            // Compares text, so the order holds only when DATE_TIME_FORMAT produces the same
            // zero-padded yyyy/MM/dd HH:mm layout; an equal or earlier time shows a toast and
            // keeps the old reminder.
            if (currentTaskDateTime.compareTo(nowTimeStr) <= 0) {
                AbToastUtil.showToast(AppContextHolder.getContext(),"选择的时间不能小于当前的时间！");
            } else {
                timeText.setText(timeString+ "提醒");
                reminderLayout.setVisibility(View.VISIBLE);
                reminderTime = timeString;
            }
		}
    };

    public Date parseSelectedDate() {
        // Returns null when nothing is selected, or when the text is not yyyy/MM/dd, such as a
        // label value, because the ParseException is caught.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        if (selectedDate != null) {
            try {
                return formatter.parse(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getSelectedDateString() {
        return this.selectedDate;
    }

    public String getReminderTime() {
        return this.reminderTime;
    }

    public void clearSelectedDate() {
        // Clears only the field; the dialog's views are left as they are.
        this.selectedDate = null;
    }

    public void clearReminderTime() {
        // Clears only the field; the timeText label and its visibility stay as they were.
        this.reminderTime = null;
    }
}
