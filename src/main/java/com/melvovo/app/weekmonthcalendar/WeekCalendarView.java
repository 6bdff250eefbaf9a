package com.melvovo.app.weekmonthcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import app.core.DateCallback;

/**
 * 可左右翻页的周历，一页一个WeekView（周日起）。第0页是1991年12月29日（周日）开始的一周。
 * 点击日期、用户滑动翻页（选中新一周里的同一星期几）都回调DateCallback.onDateSelected。
 */
public class WeekCalendarView extends ViewPager {
    public static final int WEEK_COUNT = 100 * 53;	//总页数
    public Calendar startDay;	//第0页的周日
    public SparseArray<WeekView> weekViews = new SparseArray<WeekView>();	//已建立的页面
    public int selectYear;	//选中的年、月、日
    public int selectMonth;
    public int selectDay;
    public int selectBGTodayColor = 0xFFD32F2F;	//选中今天时的底色
    public boolean settingItem;	//正在由代码翻页
    public DateCallback onCalendarClickListener;

    /**
     * 各页的点击都先到这里，记下选中日再转给外部监听器。
     */
    public DateCallback pageCallback = new DateCallback() {
        @Override
        public void onDateSelected(int year, int month, int day) {
            select(year, month, day, true);
        }

        @Override
        public void onDateChanged(int year, int month, int day) {
            if (onCalendarClickListener != null) {
                onCalendarClickListener.onDateChanged(year, month, day);
            }
        }
    };

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startDay = Calendar.getInstance();
        startDay.clear();
        startDay.set(MonthCalendarView.START_YEAR - 1, Calendar.DECEMBER, 29);
        Calendar today = Calendar.getInstance();
        selectYear = today.get(Calendar.YEAR);
        selectMonth = today.get(Calendar.MONTH);
        selectDay = today.get(Calendar.DAY_OF_MONTH);
        setAdapter(new WeekAdapter());
        setCurrentItem(pageOf(selectYear, selectMonth, selectDay), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe by the user selects the same weekday in the new week.
                if (!settingItem) {
                    Calendar day = dateOf(selectYear, selectMonth, selectDay);
                    day.add(Calendar.DAY_OF_MONTH, 7 * (position - pageOf(selectYear, selectMonth, selectDay)));
                    select(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), true);
                }
            }
        });
    }

    public void setOnCalendarClickListener(DateCallback listener) {
        this.onCalendarClickListener = listener;
    }

    public void setSelectBGTodayColor(int color) {
        selectBGTodayColor = color;
        for (int i = 0; i < weekViews.size(); i++) {
            weekViews.valueAt(i).selectBGTodayColor = color;
            weekViews.valueAt(i).invalidate();
        }
    }

    public WeekView getCurrentWeekView() {
        return weekViews.get(getCurrentItem());
    }

    /**
     * 翻到某天所在的周并标出它，不回调（供ScheduleLayout同步月历的选择）。
     */
    void showDate(int year, int month, int day) {
        settingItem = true;
        setCurrentItem(pageOf(year, month, day), false);
        settingItem = false;
        select(year, month, day, false);
    }

    private void select(int year, int month, int day, boolean notify) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
        for (int i = 0; i < weekViews.size(); i++) {
            weekViews.valueAt(i).setSelectYearMonth(year, month, day);
            weekViews.valueAt(i).invalidate();
        }
        if (notify && onCalendarClickListener != null) {
            onCalendarClickListener.onDateSelected(year, month, day);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives one 48dp row instead of all the space left.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static Calendar dateOf(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        return date;
    }

    private int pageOf(int year, int month, int day) {
        long days = (dateOf(year, month, day).getTimeInMillis() - startDay.getTimeInMillis() + 12 * 3600000L) / 86400000L;
        return (int) Math.max(0, Math.min(days / 7, WEEK_COUNT - 1));
    }

    /**
     * 按页号建立WeekView。
     */
    public class WeekAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return WEEK_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar weekStart = (Calendar) startDay.clone();
            weekStart.add(Calendar.DAY_OF_MONTH, position * 7);
            WeekView view = new WeekView(getContext(), weekStart);
            view.setSelectYearMonth(selectYear, selectMonth, selectDay);
            view.selectBGTodayColor = selectBGTodayColor;
            view.dateCallback = pageCallback;
            container.addView(view);
            weekViews.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            weekViews.remove(position);
        }
    }
}
