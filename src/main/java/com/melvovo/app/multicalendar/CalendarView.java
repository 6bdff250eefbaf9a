package com.melvovo.app.multicalendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import app.core.RecordData;
import app.core.ViewBindListener;
import core.OnPagerChangeListener;

/**
 * 多选日历：一页一个月，点击日期在选中/未选中之间切换，每次切换回调ViewBindListener；
 * 翻页回调OnPagerChangeListener。用setDateRange/setCurrentMonth/setSelectedDate设置后调用build()。
 */
public class CalendarView extends ViewPager {
    public static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
    public int startYear = 1970;	//第一页的年、月（月从1起）
    public int startMonth = 1;
    public int endYear = 2100;	//最后一页的年、月
    public int endMonth = 12;
    public int currentYear;	//初始显示的年、月
    public int currentMonth;
    public int[] selectedDate;	//标出的日期{年, 月, 日}
    public Set<String> chosenDates = new HashSet<String>();	//已选中的日期，"年.月.日"
    public boolean noScroll;	//禁止滑动翻页
    public int chosenColor = 0xFF1976D2;	//选中日期的底色
    public OnPagerChangeListener onPagerChangeListener;
    public ViewBindListener onMultiChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        currentYear = today.get(Calendar.YEAR);
        currentMonth = today.get(Calendar.MONTH) + 1;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onPagerChangeListener != null) {
                    onPagerChangeListener.onPagerChange(yearMonthOf(position));
                }
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * 设置可翻到的月份范围，格式"yyyy.M"。
     */
    public CalendarView setDateRange(String startDate, String endDate) {
        int[] start = parse(startDate);
        int[] end = parse(endDate);
        startYear = start[0];
        startMonth = start[1];
        endYear = end[0];
        endMonth = end[1];
        return this;
    }

    /**
     * 设置初始显示的月份，格式"yyyy.MM"。
     */
    public CalendarView setCurrentMonth(String date) {
        int[] month = parse(date);
        currentYear = month[0];
        currentMonth = month[1];
        return this;
    }

    /**
     * 设置标出的日期（用强调色显示，不算选中），格式"yyyy.MM.dd"。
     */
    public CalendarView setSelectedDate(String date) {
        selectedDate = parse(date);
        return this;
    }

    /**
     * 按已设置的范围建立各月页面并翻到初始月份。
     */
    public void build() {
        setAdapter(new MonthAdapter());
        setCurrentItem(positionOf(currentYear, currentMonth), false);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.onPagerChangeListener = listener;
    }

    public void setOnMultiChooseListener(ViewBindListener listener) {
        this.onMultiChooseListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    private static int[] parse(String date) {
        String[] parts = date.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    private int positionOf(int year, int month) {
        return (year - startYear) * 12 + month - startMonth;
    }

    private int[] yearMonthOf(int position) {
        int index = startMonth - 1 + position;
        return new int[] {startYear + index / 12, index % 12 + 1};
    }

    /**
     * 生成一个月的页面：星期行加6行日期格子。
     */
    private View createMonthPage(int position) {
        Context context = getContext();
        final int[] yearMonth = yearMonthOf(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (String label : WEEK_LABELS) {
            header.addView(cell(context, label), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        page.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearMonth[0], yearMonth[1] - 1, 1);
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                final int day = row * 7 + column - offset + 1;
                TextView dayView = cell(context, day >= 1 && day <= daysInMonth ? String.valueOf(day) : "");
                if (day >= 1 && day <= daysInMonth) {
                    final String key = yearMonth[0] + "." + yearMonth[1] + "." + day;
                    showChosen(dayView, chosenDates.contains(key), isSelectedDate(yearMonth, day));
                    dayView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean choose = !chosenDates.contains(key);
                            if (choose) {
                                chosenDates.add(key);
                            } else {
                                chosenDates.remove(key);
                            }
                            showChosen((TextView) v, choose, isSelectedDate(yearMonth, day));
                            if (onMultiChooseListener != null) {
                                RecordData record = new RecordData();
                                record.setVersion(yearMonth[0], yearMonth[1], day);
                                onMultiChooseListener.onBind(v, record, choose);
                            }
                        }
                    });
                }
                line.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            page.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return page;
    }

    private boolean isSelectedDate(int[] yearMonth, int day) {
        return selectedDate != null && selectedDate.length == 3 && selectedDate[0] == yearMonth[0]
                && selectedDate[1] == yearMonth[1] && selectedDate[2] == day;
    }

    private void showChosen(TextView dayView, boolean chosen, boolean marked) {
        if (chosen) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(chosenColor);
            dayView.setBackground(circle);
            dayView.setTextColor(0xFFFFFFFF);
        } else {
            dayView.setBackground(null);
            dayView.setTextColor(marked ? chosenColor : 0xFF212121);
        }
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * 各月页面的适配器。
     */
    public class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return positionOf(endYear, endMonth) + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = createMonthPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
