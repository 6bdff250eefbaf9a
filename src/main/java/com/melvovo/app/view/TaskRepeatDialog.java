/*
 * Collects a task repeat rule in a dialog. Four mode buttons pick day, week, month or year
 * repetition; each calls resetSelection and shows only the picker that mode uses. The plus and
 * minus buttons move a shared count, and the weekday buttons or calendar cells record which days
 * apply. On confirm, repeatType, the shown count and those picks become one dash-separated rule
 * string, with any end date from the separate date picker appended. Either action button dismisses
 * the dialog, and onDismiss passes control to the registered listener, which reads the results;
 * onCreateView must run first because it creates calendar, the formats and the day list and binds
 * every view.
 */
package com.melvovo.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.multicalendar.CalendarView;
import com.melvovo.app.togglebutton.ToggleButton;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import core.OnPagerChangeListener;
import app.core.RecordData;
import app.core.ViewBindListener;

/**
 * Dialog that builds a task repeat rule string and an optional end date. Callers read the result
 * through getRepeatRulePrefix() and getEndDateValue(), usually from the dismiss listener. Views
 * and click handlers use context, so create it with the one-argument constructor. With the
 * no-argument constructor, which the system uses to recreate a fragment, onCreate sets context to
 * the activity.
 */
@SuppressLint("ValidFragment")
public class TaskRepeatDialog extends DialogFragment{

    /**
     * Used for resources, colors and toasts in every handler; onCreate fills it with the activity
     * when the no-argument constructor left it null.
     */
    public Context context = null;

    //重复结束日期布局
    public LinearLayout untilLayout = null;

    //结束日期
    public TextView endDateText = null;

    //选择方式
    //按天
    public LinearLayout dayBtn = null;
    /**
     * Each mode label is drawn as an oval by styleOptionView, filled for the current mode and
     * light gray for the other three.
     */
    public TextView dayText = null;

    //按星期
    public LinearLayout weekBtn = null;
    public TextView weekText = null;

    //按月
    public LinearLayout monthBtn = null;
    public TextView monthText = null;

    //按年
    public LinearLayout yearBtn = null;
    public TextView yearText = null;

    //重复次数选择
    //重复次数减
    public LinearLayout prevBtn = null;

    //重复次数
    public TextView showNumText = null;

    //每月末计算
    public ToggleButton endMonthToggle = null;

    //重复次数加
    public LinearLayout nextBtn = null;

    //每月日期多选布局
    public LinearLayout monthCalendarLayout = null;
    /**
     * year and month come from the current time in onCreateView; selectedDay is the zero-based day
     * of month and is recomputed by every resetSelection.
     */
    public int year;//年
    public int month;//月
    public int selectedDay;//日
    /**
     * Mirrors the month-end toggle; when true, confirming in month mode adds a "0-" entry to the
     * day list before it is sorted.
     */
    public boolean zeroDaySelected = false;
    //日期选择，表示选择的是什么
    public TextView setDateTypeText = null;
    public LinearLayout weekLayout = null;//选择星期
    public Button mondayBtn = null;
    public Button tuesdayBtn = null;
    public Button wednesdayBtn = null;
    public Button thursdayBtn = null;
    public Button fridayBtn = null;
    public Button saturdayBtn = null;
    public Button sundayBtn = null;

    //取消和确定
    public Button cancelBtn = null;
    public Button sureBtn = null;

    //是否被选择了
    public boolean mondaySelected = false;
    public boolean tuesdaySelected = false;
    public boolean wednesdaySelected = false;
    public boolean thursdaySelected = false;
    public boolean fridaySelected = false;
    public boolean saturdaySelected = false;
    public boolean sundaySelected = false;

    //重复次数
    public int repeatCount = 1;

    //重复类型：天，周，月，年
    public String repeatType = null;

    /**
     * Days chosen on the multi-select calendar, each kept as the converted day number plus a
     * trailing "-"; sorted and joined only when confirm runs in month mode.
     */
    public List<String> selectedDates;

    //重复结束日期
    public String repeatEndDate = null;

    //重复选项
    public String repeatRule = null;

    public Date initialDate = null;
    /**
     * Taken once per onCreateView and used as the lower bound for the end date.
     */
    public Date today = null;
    /**
     * Created in onCreateView and then moved one day ahead; the date picker and later
     * resetSelection calls both read it in that advanced state.
     */
    public Calendar calendar = null;
    public DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Formats dates as year/month/day with slashes, the same layout onDateSet builds, so the two
     * strings can be compared directly.
     */
    public SimpleDateFormat dateFormat = null;
    public View rootView = null;
    /**
     * Created once per onCreateView and shown again on every click of the until layout; its result
     * goes to dateSetListener.
     */
    public DatePickerDialog datePickerDialog = null;
    /**
     * Receives the end date picked in DatePickerDialog, turns it into a slash-separated string and
     * keeps it only when it is not before today.
     */
    public DatePickerDialog.DateSetListener dateSetListener = new DatePickerDialog.DateSetListener() {

        @Override
        public void onDateSet(
                DatePickerDialog datePickerDialog1, int year,
                int month, int day) {
            // The picker month is zero-based, hence month + 1; both month and day go through
            // convertNumTwoStr before joining.
            String date = String.valueOf(year) + "/"
                    + Utils.convertNumTwoStr((month + 1)) + "/"
                    + Utils.convertNumTwoStr(day);
            // Compares strings, not dates: today is formatted with dateFormat in the same year,
            // month, day layout, so when both use the same field widths, string order equals date
            // order and today itself is accepted.
            if (date.compareTo(dateFormat.format(today)) >= 0) {
                repeatEndDate = date;
                endDateText.setText(repeatEndDate);
                endDateText.setVisibility(View.VISIBLE);
            } else {
                // A date before today changes nothing; repeatEndDate and the shown text keep their
                // previous values.
                AbToastUtil.showToast(
                        context,
                        getResources().getString(
                                R.string.select_date_wrongfu));
            }
        }
    };

    /**
     * Lets the system recreate the fragment; context stays null here until onCreate assigns the
     * activity.
     */
    public TaskRepeatDialog() {

    }

    public TaskRepeatDialog(Context context) {
        this.context = context;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Builds the weekday part of a week rule, Monday "1-" through Sunday "7-", always in
     * Monday-first order whatever the click order; Monday and Friday give "1-5-", and no selection
     * gives the empty string that confirm rejects.
     */
    public String getSelectedWeekdays() {
        String result = "";
        if (mondaySelected) {
            result += "1-";
        }
        if (tuesdaySelected) {
            result += "2-";
        }
        if (wednesdaySelected) {
            result += "3-";
        }
        if (thursdaySelected) {
            result += "4-";
        }
        if (fridaySelected) {
            result += "5-";
        }
        if (saturdaySelected) {
            result += "6-";
        }
        if (sundaySelected) {
            result += "7-";
        }
        return result;
    }

    /**
     * Returns the complete rule confirm built, end date included when one was set; null after
     * cancel, before confirm, or when week or month mode had nothing chosen.
     */
    public String getRepeatRulePrefix() {
        return repeatRule;
    }

    public String getEndDateValue() {
        return repeatEndDate;
    }

    /**
     * Returns every choice to its starting state when a mode is picked: rule, end date, count and
     * weekday flags are cleared and all seven weekday buttons are repainted white with the main
     * text color. It touches calendar and the bound views, so it can only run once onCreateView
     * has created them; selectedDates and zeroDaySelected are left as they are.
     */
    public void resetSelection() {
        repeatRule = null;
        repeatEndDate = null;
        repeatCount = 1;
        // calendar was moved one day ahead in onCreateView, so this yields the following day's day
        // of month minus one.
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        mondaySelected = false;
        tuesdaySelected = false;
        wednesdaySelected = false;
        thursdaySelected = false;
        fridaySelected = false;
        saturdaySelected = false;
        sundaySelected = false;
        mondayBtn.setBackgroundColor(Color.WHITE);
        mondayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        tuesdayBtn.setBackgroundColor(Color.WHITE);
        tuesdayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        wednesdayBtn.setBackgroundColor(Color.WHITE);
        wednesdayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        thursdayBtn.setBackgroundColor(Color.WHITE);
        thursdayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        fridayBtn.setBackgroundColor(Color.WHITE);
        fridayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        saturdayBtn.setBackgroundColor(Color.WHITE);
        saturdayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        sundayBtn.setBackgroundColor(Color.WHITE);
        sundayBtn.setTextColor(context.getResources().getColor(
                R.color.main_text_color));
        showNumText.setText(String.valueOf(repeatCount));
        endMonthToggle.setToggleOff();
        // repeatEndDate is null at this point, so the shown end date is emptied.
        endDateText.setText(repeatEndDate);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The style must be set here, before the dialog is built; this is also where a fragment made
     * by the no-argument constructor gets its context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the base DialogFragment setup before context and style are filled in.
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
        setStyle(STYLE_NORMAL, R.style.circleCornerDialog);
    }

    /**
     * Inflates the layout, prepares the date helpers and the list of chosen days, configures the
     * multi-select calendar and the end date picker, then binds the views and applies theme
     * colors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.task_repeat_dialog_layout, container);

        calendar = Calendar.getInstance();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        today = new Date();
        selectedDates = new ArrayList<>();

        //初始化一些时间相关的信息
        year = calendar.get(Calendar.YEAR);
        // Read before the calendar is advanced below, so year and month describe the current
        // moment.
        month = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // Moving the calendar to the next day makes the end date picker open one day ahead rather
        // than on today.
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        //多选日历
        CalendarView cv = (CalendarView) rootView.findViewById(R.id.multi_calendar);
        // Paging is turned off, and the calendar starts on the current month with today marked as
        // selected; page changes are ignored by the listener below.
        cv.setNoScroll(true);
        final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM");
        cv.setDateRange("2010.7", "2218.12")
                .setCurrentMonth(sdf2.format(new Date()))
                .setSelectedDate(sdf1.format(new Date()))
                .build();
        cv.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChange(int[] date) {
            }
        });
        // Keeps selectedDates in step with the calendar: choosing a cell adds its entry,
        // unchoosing removes the equal string, so both branches must build the entry the same way
        // for removal to find it.
        cv.setOnMultiChooseListener(new ViewBindListener() {
            @Override
            public void onBind(View view, RecordData r, boolean isChoose) {
                if(isChoose){
                    selectedDates.add(Utils.convertNumTwoStr(Integer.valueOf(r.getVersion()[2]))+"-");
                }
                else{
                    selectedDates.remove(Utils.convertNumTwoStr(Integer.valueOf(r.getVersion()[2]))+"-");
                }
            }

        });
        // Opens on the advanced calendar's year, zero-based month and day.
        datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setYearRange(1985, 2036);

        // applyThemeColors runs after bindViews so the view fields it checks have been assigned.
        bindViews();
        applyThemeColors();

        return rootView;
    }

    /**
     * The listener runs before super.onDismiss, after cancel or confirm has already set the rule
     * and end date it will read.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Tints the title, the two action buttons, the count, the date type label, the four mode
     * labels, the until-layout texts and the minus and plus icons with the theme color. It then
     * walks the whole view tree for any text still in the main text color.
     */
    private void applyThemeColors() {
        // 应用主题色到标题、按钮、文本和图标
        // 对话框标题
        if (rootView instanceof ViewGroup) {
            // The title is taken as the first child of the root's first child; if the layout has
            // another shape, the instanceof checks simply skip it.
            ViewGroup rootGroup = (ViewGroup) rootView;
            if (rootGroup.getChildCount() > 0) {
                View titleLayout = rootGroup.getChildAt(0);
                if (titleLayout instanceof ViewGroup && ((ViewGroup) titleLayout).getChildCount() > 0) {
                    View titleView = ((ViewGroup) titleLayout).getChildAt(0);
                    if (titleView instanceof TextView) {
                        ThemeColorUtils.setThemeTextColor((TextView) titleView);
                    }
                }
            }
        }

        // 对话框按钮
        if (cancelBtn != null) {
            ThemeColorUtils.setThemeTextColor(cancelBtn);
        }
        if (sureBtn != null) {
            ThemeColorUtils.setThemeTextColor(sureBtn);
        }

        // 重复次数显示
        if (showNumText != null) {
            ThemeColorUtils.setThemeTextColor(showNumText);
        }

        // 日期选择类型
        if (setDateTypeText != null) {
            ThemeColorUtils.setThemeTextColor(setDateTypeText);
        }

        // 重复方式选择（天、周、月、年）
        if (dayText != null) {
            ThemeColorUtils.setThemeTextColor(dayText);
        }
        if (weekText != null) {
            ThemeColorUtils.setThemeTextColor(weekText);
        }
        if (monthText != null) {
            ThemeColorUtils.setThemeTextColor(monthText);
        }
        if (yearText != null) {
            ThemeColorUtils.setThemeTextColor(yearText);
        }

        // 重复结束日期布局中的TextView
        if (untilLayout != null && untilLayout instanceof ViewGroup) {
            // Only direct TextView children of the until layout are tinted; nested groups are
            // reached later by applyThemeToGroup.
            for (int i = 0; i < ((ViewGroup) untilLayout).getChildCount(); i++) {
                View child = ((ViewGroup) untilLayout).getChildAt(i);
                if (child instanceof TextView) {
                    ThemeColorUtils.setThemeTextColor((TextView) child);
                }
            }
        }

        // 减号按钮（图片）
        if (prevBtn != null && prevBtn.getChildCount() > 0) {
            // The minus and plus buttons are layouts whose first child is expected to be the icon;
            // anything else is left untouched.
            View prevChild = prevBtn.getChildAt(0);
            if (prevChild instanceof ImageView) {
                ThemeColorUtils.setThemeIconTint((ImageView) prevChild);
            }
        }

        // 加号按钮（图片）
        if (nextBtn != null && nextBtn.getChildCount() > 0) {
            View nextChild = nextBtn.getChildAt(0);
            if (nextChild instanceof ImageView) {
                ThemeColorUtils.setThemeIconTint((ImageView) nextChild);
            }
        }

        // 重复结束日期等其他TextView
        if (rootView instanceof ViewGroup) {
            // This final pass reaches text that none of the specific calls above covered.
            applyThemeToGroup((ViewGroup) rootView);
        }
    }

    /**
     * Recurses depth-first through nested groups. A TextView, Buttons included since they extend
     * it, is recolored only when its current color equals main_text_color, so text already given
     * another color keeps it.
     */
    private void applyThemeToGroup(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // 如果是普通文本且颜色是主文本色，应用主题色
                if (textView.getCurrentTextColor() == context.getResources().getColor(R.color.main_text_color)) {
                    ThemeColorUtils.setThemeTextColor(textView);
                }
            } else if (child instanceof ViewGroup) {
                applyThemeToGroup((ViewGroup) child);
            }
        }
    }

    /**
     * Selected means a theme-colored oval with white text, unselected a light gray oval with
     * theme-colored text; a null view is ignored. setBackground exists only from API 16, so older
     * devices use setBackgroundDrawable.
     */
    private void styleOptionView(TextView textView, boolean isSelected) {
        if (textView == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (isSelected) {
            drawable.setColor(context.getResources().getColor(ThemeColorUtils.getThemeIconColor()));
            textView.setTextColor(Color.WHITE);
        } else {
            drawable.setColor(Color.parseColor("#F5F5F5"));
            textView.setTextColor(context.getResources().getColor(ThemeColorUtils.getThemeIconColor()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 返回这个月有几天
     * @param month (1~12)
     */
    public static int getDaysInMonth(int year, int month) {
        // Month here runs from 1 to 12 and is shifted to Calendar's zero-based month. The method
        // sets day 1 and rolls the day back by one; roll wraps within the same month instead of
        // moving to the previous one, so it lands on the last day: month 4 gives 30, month 12
        // gives 31.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Finds every view and then attaches the listeners. The default day click happens after the
     * day and week listeners exist but before the rest are attached; it only needs the day
     * handler, and it makes sure repeatType is set before any count or confirm click can read it.
     */
    private void bindViews() {
        showNumText = (TextView) rootView.findViewById(R.id.task_repeat_show_num);
        dayText = (TextView) rootView.findViewById(R.id.task_repeat_day_text);
        weekText = (TextView) rootView.findViewById(R.id.task_repeat_week_text);
        monthText = (TextView) rootView.findViewById(R.id.task_repeat_month_text);
        yearText = (TextView) rootView.findViewById(R.id.task_repeat_year_text);
        setDateTypeText = (TextView) rootView.findViewById(R.id.task_repeat_set_date_type);
        weekLayout = (LinearLayout) rootView.findViewById(R.id.task_repeat_week_layout);
        untilLayout = (LinearLayout) rootView.findViewById(R.id.task_repeat_until_layout);
        endDateText = (TextView) rootView.findViewById(R.id.task_repeat_end_date);
        dayBtn = (LinearLayout) rootView.findViewById(R.id.task_repeat_day_btn);
        weekBtn = (LinearLayout) rootView.findViewById(R.id.task_repeat_week_btn);
        monthBtn = (LinearLayout) rootView.findViewById(R.id.task_repeat_month_btn);
        yearBtn = (LinearLayout) rootView.findViewById(R.id.task_repeat_year_btn);
        prevBtn = (LinearLayout) rootView.findViewById(R.id.task_repeat_prev_btn);
        nextBtn = (LinearLayout) rootView.findViewById(R.id.task_repeat_next_btn);
        endMonthToggle = (ToggleButton) rootView.findViewById(R.id.end_month_togglebutton);
        monthCalendarLayout = (LinearLayout) rootView.findViewById(R.id.month_calendar_layout);
        mondayBtn = (Button) rootView.findViewById(R.id.monday_btn);
        tuesdayBtn = (Button) rootView.findViewById(R.id.tuesday_btn);
        wednesdayBtn = (Button) rootView.findViewById(R.id.wednesday_btn);
        thursdayBtn = (Button) rootView.findViewById(R.id.thursday_btn);
        fridayBtn = (Button) rootView.findViewById(R.id.friday_btn);
        saturdayBtn = (Button) rootView.findViewById(R.id.saturday_btn);
        sundayBtn = (Button) rootView.findViewById(R.id.sunday_btn);
        cancelBtn = (Button) rootView.findViewById(R.id.select_date_cancle_btn);
        sureBtn = (Button) rootView.findViewById(R.id.select_date_sure_btn);
        //每个月末尾计算改变的监听
        endMonthToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                // Only records the state; the flag is used when confirm builds a month rule.
                zeroDaySelected = on;
            }
        });
        //重复结束日期
        untilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the picker as its own dialog fragment over this one; the chosen date
                // arrives in dateSetListener.
                datePickerDialog.show(getFragmentManager(), "date_picker_dialog");
            }
        });
        //选择按天重复模式
        dayBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Day mode needs no extra picker, so both the weekday row and the month calendar
                // are hidden.
                repeatType = "day";//按天
                resetSelection();//重置所有变量
                setDateTypeText.setText(getResources().getString(R.string.day_str));
                weekLayout.setVisibility(View.GONE);
                monthCalendarLayout.setVisibility(View.GONE);
                // 统一样式：选中的圆形按钮
                styleOptionView(dayText, true);
                styleOptionView(weekText, false);
                styleOptionView(monthText, false);
                styleOptionView(yearText, false);
            }
        });

        //选择按周重复模式
        weekBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Week mode shows only the weekday row; its buttons start unselected because
                // resetSelection has just cleared them.
                repeatType = "week";
                resetSelection();
                setDateTypeText.setText(getResources().getString(R.string.week_str));
                weekLayout.setVisibility(View.VISIBLE);
                monthCalendarLayout.setVisibility(View.GONE);
                styleOptionView(dayText, false);
                styleOptionView(weekText, true);
                styleOptionView(monthText, false);
                styleOptionView(yearText, false);
            }
        });
        //默认点击按天选项
        dayBtn.performClick();

        //选择按月重复模式
        monthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Month mode shows the multi-select calendar; its chosen days are not cleared by
                // resetSelection.
                repeatType = "month";
                monthCalendarLayout.setVisibility(View.VISIBLE);
                resetSelection();
                weekLayout.setVisibility(View.GONE);
                setDateTypeText.setText(getResources().getString(R.string.month_str));
                styleOptionView(dayText, false);
                styleOptionView(weekText, false);
                styleOptionView(monthText, true);
                styleOptionView(yearText, false);
            }
        });

        //选择按年重复模式
        yearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Year mode, like day mode, needs only the count.
                repeatType = "year";
                resetSelection();
                weekLayout.setVisibility(View.GONE);
                monthCalendarLayout.setVisibility(View.GONE);
                setDateTypeText.setText(getResources().getString(R.string.year_str));
                styleOptionView(dayText, false);
                styleOptionView(weekText, false);
                styleOptionView(monthText, false);
                styleOptionView(yearText, true);
            }
        });

        //设置重复计数减
        prevBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // repeatType is one of "day", "week", "month" or "year"; the default day click set
                // it, so it is not null here. Every mode shares the lower bound of 1.
                if (repeatType.equals("day")) {
                    if (repeatCount > 1) {
                        // repeatCount is decremented before it is shown, so the field and the text
                        // stay equal; confirm reads the text, not the field.
                        showNumText.setText(String.valueOf(--repeatCount));
                    }
                } else if (repeatType.equals("week")) {
                    if (repeatCount > 1) {
                        showNumText.setText(String.valueOf(--repeatCount));
                    }
                } else if (repeatType.equals("month")) {
                    if (repeatCount > 1) {
                        showNumText.setText(String.valueOf(--repeatCount));
                    }
                } else if (repeatType.equals("year")) {
                    if (repeatCount > 1) {
                        showNumText.setText(String.valueOf(--repeatCount));
                    }
                }

            }
        });

        //设置重复计数加
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Upper bounds differ per mode: 365 days, 52 weeks, 12 months, 10 years; at the
                // bound a click does nothing. Switching modes resets the count to 1, so it never
                // starts above the new mode's bound.
                if (repeatType.equals("day")) {
                    if (repeatCount < 365) {
                        showNumText.setText(String.valueOf(++repeatCount));
                    }
                } else if (repeatType.equals("week")) {
                    if (repeatCount < 52) {
                        showNumText.setText(String.valueOf(++repeatCount));
                    }
                } else if (repeatType.equals("month")) {
                    if (repeatCount < 12) {
                        showNumText.setText(String.valueOf(++repeatCount));
                    }
                } else if (repeatType.equals("year")) {
                    if (repeatCount < 10) {
                        showNumText.setText(String.valueOf(++repeatCount));
                    }
                }

            }
        });

        // 星期的几个选项的监听
        mondayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each weekday button flips its own flag and repaints itself: selected is a
                // theme-colored background with white text, unselected a white background with
                // theme-colored text. The other six buttons repeat this pattern.
                mondaySelected = !mondaySelected;

                if (mondaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    mondayBtn.setBackgroundColor(color);
                    mondayBtn.setTextColor(Color.WHITE);
                } else {
                    mondayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    mondayBtn.setTextColor(color);
                }
            }
        });

        tuesdayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tuesdaySelected = !tuesdaySelected;
                if (tuesdaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    tuesdayBtn.setBackgroundColor(color);
                    tuesdayBtn.setTextColor(Color.WHITE);
                } else {
                    tuesdayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    tuesdayBtn.setTextColor(color);
                }
            }
        });

        wednesdayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wednesdaySelected = !wednesdaySelected;
                if (wednesdaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    wednesdayBtn.setBackgroundColor(color);
                    wednesdayBtn.setTextColor(Color.WHITE);
                } else {
                    wednesdayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    wednesdayBtn.setTextColor(color);
                }
            }
        });

        thursdayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                thursdaySelected = !thursdaySelected;
                if (thursdaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    thursdayBtn.setBackgroundColor(color);
                    thursdayBtn.setTextColor(Color.WHITE);
                } else {
                    thursdayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    thursdayBtn.setTextColor(color);
                }
            }
        });

        fridayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fridaySelected = !fridaySelected;
                if (fridaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    fridayBtn.setBackgroundColor(color);
                    fridayBtn.setTextColor(Color.WHITE);
                } else {
                    fridayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    fridayBtn.setTextColor(color);
                }
            }
        });

        saturdayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saturdaySelected = !saturdaySelected;
                if (saturdaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    saturdayBtn.setBackgroundColor(color);
                    saturdayBtn.setTextColor(Color.WHITE);
                } else {
                    saturdayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    saturdayBtn.setTextColor(color);
                }

            }
        });

        sundayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sundaySelected = !sundaySelected;
                if (sundaySelected) {
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    sundayBtn.setBackgroundColor(color);
                    sundayBtn.setTextColor(Color.WHITE);
                } else {
                    sundayBtn.setBackgroundColor(Color.WHITE);
                    int color = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
                    sundayBtn.setTextColor(color);
                }
            }
        });

        //取消，就是重置参数
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both results are cleared before dismissing, so the dismiss listener reads null
                // for the rule and the end date.
                repeatRule = null;
                repeatEndDate = null;
                dismiss();
            }
        });

        //确认
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The rule starts with the shown count, then a mode letter between dashes: D for
                // day, W for week, M for month, N for year; day mode with count 3 gives "3-D-".
                // Starting from null means an invalid week or month choice leaves no rule.
                repeatRule = null;
                if (repeatType.equals("day"))//天数重复
                {
                    repeatRule = showNumText.getText().toString() + "-D-";//就重复次数
                } else if (repeatType.equals("week"))//星期重复
                {
                    // A week rule needs at least one weekday; with count 2 and Monday and Friday
                    // it is "2-W-1-5-".
                    if (!getSelectedWeekdays().equals("")) //不为空才能确定
                    {
                        repeatRule = showNumText.getText().toString() + "-W-";//重复次数
                        repeatRule = repeatRule + getSelectedWeekdays();//重复次数+哪些日子
                    }
                } else if (repeatType.equals("month")) {
                    // The month-end choice adds a "0-" entry to the same list as the calendar
                    // days.
                    if(zeroDaySelected)
                        selectedDates.add("0-");
                    String dss = "";
                    // Sorts the strings lexicographically; two-character entries such as "12-" and
                    // "05-" come out in numeric order, "05-12-", and "0-" comes first because '-'
                    // sorts before any digit.
                    Collections.sort(selectedDates);
                    for(int i = 0; i< selectedDates.size(); i++)
                    {
                        dss+=selectedDates.get(i);
                    }
                    // With nothing picked and the toggle off, the list is empty and the rule stays
                    // null.
                    if (selectedDates.size() != 0) //不为空
                    {
                        repeatRule = showNumText.getText().toString() + "-M-";//重复次数
                        repeatRule = repeatRule + dss;//重复月内的几号
                    }
                } else if (repeatType.equals("year")) {
                    repeatRule = showNumText.getText().toString() + "-N-";//每年
                }
                // An end date is appended only to a rule that was built, right after its trailing
                // dash, so "2-W-1-5-" becomes that text followed by the year/month/day end date.
                if (repeatEndDate != null && repeatRule != null) {
                    repeatRule = getRepeatRulePrefix() + repeatEndDate;
                }
                dismiss();
            }
        });
    }

}
