package com.melvovo.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

/**
 * 时间选择对话框：表盘选择小时和分钟，点“确定”后通过OnTimeSetListener回传。
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * 选定时间后的回调。
     */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public OnTimeSetListener callback;
    public int initialHourOfDay;
    public int initialMinute;
    public boolean is24HourMode;

    public RadialPickerLayout timePicker;

    private static final String KEY_HOUR_OF_DAY = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR_MODE = "is_24_hour_mode";

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay,
            int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.initialHourOfDay = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        Bundle args = new Bundle();
        args.putInt(KEY_HOUR_OF_DAY, hourOfDay);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_IS_24_HOUR_MODE, is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            initialHourOfDay = state.getInt(KEY_HOUR_OF_DAY, initialHourOfDay);
            initialMinute = state.getInt(KEY_MINUTE, initialMinute);
            is24HourMode = state.getBoolean(KEY_IS_24_HOUR_MODE, is24HourMode);
        }
        View view = inflater.inflate(R.layout.time_picker_dialog, container, false);

        timePicker = (RadialPickerLayout) view.findViewById(R.id.time_picker);
        timePicker.setTime(initialHourOfDay, initialMinute, is24HourMode);

        Button cancelButton = (Button) view.findViewById(R.id.time_picker_cancel_btn);
        Button okButton = (Button) view.findViewById(R.id.time_picker_ok_btn);
        ThemeColorUtils.setThemeAccentTextColor(okButton);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes());
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_HOUR_OF_DAY, timePicker != null ? timePicker.getHours() : initialHourOfDay);
        outState.putInt(KEY_MINUTE, timePicker != null ? timePicker.getMinutes() : initialMinute);
        outState.putBoolean(KEY_IS_24_HOUR_MODE, is24HourMode);
    }
}
