package com.melvovo.app.view;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.Calendar;

import app.core.CalendarMonthAdapter;
import app.core.DatePickerView;

/**
 * 日期选择对话框：上方显示选中的日期，中间是可上下滚动的月份列表（SimpleMonthView），
 * 点某天选中，点“确定”后通过OnDateSetListener回传年、月（0起）、日。
 */
public class DatePickerDialog extends DialogFragment implements DatePickerView {

    /**
     * 选定日期后的回调。DateSetListener和DateListener是它的别名。
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public interface DateSetListener extends OnDateSetListener {
    }

    public interface DateListener extends OnDateSetListener {
    }

    public OnDateSetListener callback;
    public CalendarMonthAdapter.CalendarDate selectedDate = new CalendarMonthAdapter.CalendarDate();	//选中的日期
    public int minYear = 1900;	//可选的第一年
    public int maxYear = 2100;	//可选的最后一年
    public int weekStart = Calendar.SUNDAY;	//每周第一天
    public TextView headerView;	//显示选中的日期
    public ListView monthList;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callback = callback;
        dialog.selectedDate = new CalendarMonthAdapter.CalendarDate(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int padding = (int) (12 * density);
        headerView.setPadding(padding, padding, padding, padding);
        ThemeColorUtils.setThemeAccentTextColor(headerView);
        root.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showSelectedDate();

        monthList = new ListView(context);
        monthList.setDivider(null);
        monthList.setAdapter(new CalendarMonthAdapter(context, this));
        root.addView(monthList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (320 * density)));
        // Opens on the month of the selected date.
        monthList.setSelection(Math.max(0, (selectedDate.year - minYear) * CalendarMonthAdapter.MONTHS_IN_YEAR + selectedDate.month));

        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.dialog_cancel_text);
        Button okButton = new Button(context);
        okButton.setText(R.string.dialog_confirm_text);
        ThemeColorUtils.setThemeAccentTextColor(okButton);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null && selectedDate != null) {
                    callback.onDateSet(DatePickerDialog.this, selectedDate.year, selectedDate.month, selectedDate.day);
                }
                dismiss();
            }
        });
        return root;
    }

    private void showSelectedDate() {
        if (headerView != null && selectedDate != null) {
            headerView.setText(selectedDate.year + "年" + (selectedDate.month + 1) + "月" + selectedDate.day + "日");
        }
    }

    /**
     * 可选的第一年。
     */
    @Override
    public int getCount() {
        return minYear;
    }

    /**
     * 可选的最后一年。
     */
    @Override
    public int getMode() {
        return maxYear;
    }

    @Override
    public void setMode(int mode) {
        maxYear = mode;
    }

    /**
     * 每周第一天（Calendar.SUNDAY等）。
     */
    @Override
    public int getYear() {
        return weekStart;
    }

    /**
     * 清除选中的日期，接着由setDate写入新的日期。
     */
    @Override
    public void clear() {
        selectedDate = null;
    }

    @Override
    public void setDate(int year, int month, int day) {
        selectedDate = new CalendarMonthAdapter.CalendarDate(year, month, day);
        showSelectedDate();
    }

    @Override
    public void setOnDateSetListener(DateListener listener) {
        this.callback = listener;
    }

    @Override
    public CalendarMonthAdapter.CalendarDate getPicker() {
        return selectedDate;
    }
}
