package com.melvovo.app.weekmonthcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import app.core.DateCallback;

/**
 * 可左右翻页的月历，一页一个MonthView。第0页是1992年1月，页号=(年-1992)*12+月（月从0起）。
 * 点击日期、用户滑动翻页（选中新月份里的同一天）和to…/setTodayToView都回调DateCallback.onDateSelected。
 */
public class MonthCalendarView extends ViewPager {
    public static final int START_YEAR = 1992;	//第0页的年份
    public static final int MONTH_COUNT = 100 * 12;	//总页数
    public SparseArray<MonthView> monthViews = new SparseArray<MonthView>();	//已建立的页面
    public int selectYear;	//选中的年、月、日
    public int selectMonth;
    public int selectDay;
    public int selectBGTodayColor = 0xFFD32F2F;	//选中今天时的底色
    public boolean noScroll;	//禁止滑动翻页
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

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        selectYear = today.get(Calendar.YEAR);
        selectMonth = today.get(Calendar.MONTH);
        selectDay = today.get(Calendar.DAY_OF_MONTH);
        setAdapter(new MonthAdapter());
        setCurrentItem(pageOf(selectYear, selectMonth), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe by the user selects the same day in the new month.
                if (!settingItem) {
                    int year = START_YEAR + position / 12;
                    int month = position % 12;
                    select(year, month, Math.min(selectDay, daysInMonth(year, month)), true);
                }
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setOnCalendarClickListener(DateCallback listener) {
        this.onCalendarClickListener = listener;
    }

    public void setSelectBGTodayColor(int color) {
        selectBGTodayColor = color;
        for (int i = 0; i < monthViews.size(); i++) {
            monthViews.valueAt(i).selectBGTodayColor = color;
            monthViews.valueAt(i).invalidate();
        }
    }

    public MonthView getCurrentMonthView() {
        return monthViews.get(getCurrentItem());
    }

    public void toPreviousYear(int year, int month, int day) {
        moveTo(year, month, day, true);
    }

    public void toPreviousMonth(int year, int month, int day) {
        moveTo(year, month, day, true);
    }

    public void toNextMonth(int year, int month, int day) {
        moveTo(year, month, day, true);
    }

    public void toNextYear(int year, int month, int day) {
        moveTo(year, month, day, true);
    }

    /**
     * 翻到今天所在的月份并选中今天。
     */
    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        moveTo(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), true);
    }

    /**
     * 翻到某天所在的月份并标出它，不回调（供ScheduleLayout同步周历的选择）。
     */
    void showDate(int year, int month, int day) {
        moveTo(year, month, day, false);
    }

    private void moveTo(int year, int month, int day, boolean notify) {
        setCurrentItem(pageOf(year, month), false);
        select(year, month, Math.min(day, daysInMonth(year, month)), notify);
    }

    private void select(int year, int month, int day, boolean notify) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
        for (int i = 0; i < monthViews.size(); i++) {
            monthViews.valueAt(i).setSelectYearMonth(year, month, day);
            monthViews.valueAt(i).invalidate();
        }
        if (notify && onCalendarClickListener != null) {
            onCalendarClickListener.onDateSelected(year, month, day);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        settingItem = true;
        super.setCurrentItem(item);
        settingItem = false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        settingItem = true;
        super.setCurrentItem(item, smoothScroll);
        settingItem = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    private static int pageOf(int year, int month) {
        return Math.max(0, Math.min((year - START_YEAR) * 12 + month, MONTH_COUNT - 1));
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 按页号建立MonthView。
     */
    public class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = new MonthView(getContext(), START_YEAR + position / 12, position % 12);
            view.setSelectYearMonth(selectYear, selectMonth, selectDay);
            view.selectBGTodayColor = selectBGTodayColor;
            view.dateCallback = pageCallback;
            container.addView(view);
            monthViews.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            monthViews.remove(position);
        }
    }
}
