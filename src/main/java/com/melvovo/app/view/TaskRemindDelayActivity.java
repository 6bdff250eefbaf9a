/*
 * Shows reminder snooze choices in a bottom-anchored window that can appear over the lock screen,
 * and returns the choice as a string extra under Constant.REMIND_DELAY_TIME. Fixed buttons return
 * a duration such as "00:30", and the tomorrow button returns tomorrow's date plus " 09:00". A
 * time picker and a date dialog supply custom values. Every choice finishes with RESULT_CANCELED,
 * so the caller must tell choices apart by the extra; the return button finishes with no result
 * data.
 */
package com.melvovo.app.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.melvovo.app.R;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.core.TaskDateDialog;

/**
 * 选择日期设置提醒时间的弹出式对话框。
 *
 */

@SuppressLint("ValidFragment")
public class TaskRemindDelayActivity extends FragmentActivity {
    /**
     * Holds tomorrow's date, computed once in onCreate, for the tomorrow button.
     */
    public Calendar calendar = null;
    public SimpleDateFormat dateFormat = null;
    public TimePickerDialog timePicker = null;
    /**
     * Single result holder shared by every button and picker; created in onCreate, which must run
     * before any of them fires.
     */
    public Intent resultIntent = null;
    public TaskDateDialog dateTimePicker;
    
    /**
     * Returns the picked hour and minute joined by a colon, under the same extra as the fixed
     * durations.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
			String timeString = Utils.convertNumTwoStr(hourOfDay) + ":" +
					Utils.convertNumTwoStr(minute);
			resultIntent.putExtra(Constant.REMIND_DELAY_TIME, timeString);
			setResult(RESULT_CANCELED, resultIntent);
			finish();
		}
	};


    
    /**
     * Registered at the end of onCreate; the handlers rely on resultIntent, calendar and both
     * pickers, all created earlier there.
     */
    private void setupButtons(){
    	((LinearLayout)findViewById(R.id.ll_15minutes_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultIntent.putExtra(Constant.REMIND_DELAY_TIME, "00:15");
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});
    	
    	((LinearLayout)findViewById(R.id.ll_30minutes_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultIntent.putExtra(Constant.REMIND_DELAY_TIME, "00:30");
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});
    	
    	((LinearLayout)findViewById(R.id.ll_1hour_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultIntent.putExtra(Constant.REMIND_DELAY_TIME, "01:00");
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});
    	
    	((LinearLayout)findViewById(R.id.ll_3hour_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultIntent.putExtra(Constant.REMIND_DELAY_TIME, "03:00");
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});	
    	
    	((LinearLayout)findViewById(R.id.ll_othertime_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePicker.show(getSupportFragmentManager(), "time_picker_dialog");
			}
		});
    	
    	((LinearLayout)findViewById(R.id.ll_tomorrow_btn)).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The calendar was advanced one day in onCreate, so this is the day after the
				// activity opened, formatted as yyyy/MM/dd followed by 09:00.
				String timeString = dateFormat.format(calendar.getTime()) + " 09:00";
				resultIntent.putExtra(Constant.REMIND_DELAY_TIME, timeString);
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});
    	
    	((LinearLayout)findViewById(R.id.ll_return_btn)).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller receives RESULT_CANCELED with no data.
				finish();
			}
		});
    	
    	((LinearLayout)findViewById(R.id.ll_otherdate_btn)).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				dateTimePicker.show();
			}
		});
    	
    }


	@Override
	@SuppressLint({"SimpleDateFormat" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    Window window = getWindow();
        // These flags keep the screen on and let the window wake the device and show over the lock
        // screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        		| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        
        // On API 23 and later without overlay permission, the settings screen opens and the
        // activity finishes; finish() only schedules closing, so the rest of onCreate still runs.
        if (Build.VERSION.SDK_INT >= 23 ) {
            if (!Settings.canDrawOverlays(this)) {
            	//启动Activity让用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10);
                finish();
            }
        }

		setFinishOnTouchOutside(true);

		setContentView(R.layout.task_reminder_dialog_layout);

		calendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		resultIntent = new Intent();	//声明一个Intent，用来存放和传递结果
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, 1);		//增加一天

		timePicker = TimePickerDialog.newInstance(timeSetListener, 0, 0, true);
		
		dateTimePicker = new TaskDateDialog(this,
				getSupportFragmentManager(), 0);
		dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
			@Override
			public void onDismiss(DialogInterface arg0) {
				String dateString = dateTimePicker.getSelectedDateString() + " " +dateTimePicker.getReminderTime(); 
				// A null or empty selected date returns an empty string instead of the combined
				// date and time.
				if( dateTimePicker.getSelectedDateString() ==null ||dateTimePicker.getSelectedDateString().isEmpty()){
					resultIntent.putExtra(Constant.REMIND_DELAY_TIME, "");
				}else{
					resultIntent.putExtra(Constant.REMIND_DELAY_TIME, dateString);
				}

				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});
		
        setupButtons();
	}
}
