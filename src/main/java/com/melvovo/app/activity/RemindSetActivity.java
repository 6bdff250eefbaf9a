/*
 * Reminder settings screen. It loads stored values from one SharedPreferences file into toggles
 * and labels, and each toggle, time picker, ringtone picker or sound dialog writes the user's
 * choice back to that file, often followed by a broadcast. onCreate opens both preference files
 * and the shared editor, creates the time picker and fetches the WorkState DAO before calling
 * initViews, which depends on all of them. The fields timePickerTarget and soundTargetType record
 * which row opened the shared time picker or sound dialog, and the shared callbacks (onTimeSet,
 * the dialog item handler, onActivityResult) branch on them. A chained tour of tips runs only
 * while a flag in a second preference file is unset.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.showTipsView.ShowTipsView;
import com.melvovo.app.togglebutton.ToggleButton;
import com.melvovo.app.togglebutton.ToggleButton.OnToggleChangedListener;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.core.AppContextHolder;
import app.core.ShowTipsBuilder;
import app.core.ShowTipsCallback;

public class RemindSetActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * which preference and label receive the picked ringtone or file.
	 */
	public static final int REQUEST_TASK_RINGTONE = 0;
	public static final int REQUEST_DEFAULT_SOUND = 1;
	public static final int REQUEST_TOMATO_RINGTONE = 2;
	public static final int REQUEST_CUSTOM_SOUND_FILE = 3;
 	/**
 	 * Shows the title of the chosen task reminder ringtone; filled from TASK_RINGTONE_TITLE in
 	 * initViews and updated in onActivityResult.
 	 */
 	public TextView taskReminderSoundNameView = null;
 	
 	/**
 	 * Shows the title of the chosen tomato clock ringtone; filled from TOMATO_RINGTONE_TITLE and
 	 * updated in onActivityResult.
 	 */
 	public TextView tomatoReminderSoundNameView = null;
 	
	//弹出时间选择器框
 	public TimePickerDialog timePickerDialog = null;
 	/**
 	 * Static, so one value is shared by every instance and survives activity recreation within the
 	 * process: 1 means the daily task preview time, 2 the morning diary time, -1 that no row has
 	 * opened the picker yet.
 	 */
 	public static int timePickerTarget = -1;
 	
 	/**
 	 * Opened in onCreate from Constant.PREFS_NAME; every setting on this screen is read from and
 	 * written to this file.
 	 */
 	public SharedPreferences settingsPrefs = null;
 	/**
 	 * Holds only the flag that marks the guide tour as already shown.
 	 */
 	public SharedPreferences guidePrefs;
 	/**
 	 * Created in onCreate. setTaskReminderType, setTomatoClockReminderType and the ringtone
 	 * branches of onActivityResult write through it directly, so it must exist before any of them
 	 * run; several listeners replace it with a fresh editor from the same file.
 	 */
 	public SharedPreferences.Editor settingsEditor=null;
 	/**
 	 * Last ringtone URI string read from preferences when a picker opens, or null when none has
 	 * been saved yet.
 	 */
 	public String alarmRingtoneUri = null;
 	/**
 	 * Only used to seed the time picker with the hour and minute at which onCreate ran.
 	 */
 	public Calendar calendar = null;
	
 	//数据库层对象
	public WorkStateDao workStateDao = null;	
 	//任务提醒时间
 	public TextView taskReminderTimeView = null;
 	/**
 	 * Shows the morning diary time stored under MORNING_DIARY_TIME_KEY.
 	 */
 	public TextView diaryTimeView = null;
 	
 	/**
 	 * Rows that open the background sound dialog; they are also targets of the guide tips.
 	 */
 	public RelativeLayout tomatoWorkSoundLayout = null;
 	public RelativeLayout tomatoRestSoundLayout = null;
 	public RelativeLayout taskRecordSoundLayout = null;
 	
 	/**
 	 * First WorkState row loaded in initViews, or null when the table is empty; the sound toggles
 	 * compare its work type before broadcasting a start code.
 	 */
 	public WorkState currentWorkState = null;
 	/**
 	 * Row that opens RemindStableActivity; it is also the target of the last guide tip.
 	 */
 	public RelativeLayout remindNotWorkLayout = null;
 	/**
 	 * Scrolled to the bottom while the guide tour is running so the lower rows come into view.
 	 */
 	public ScrollView remindScrollView = null;
 	
 	/**
 	 * Which background sound the dialog edits: 0 tomato work, 1 task timing, 2 tomato rest, -1
 	 * before any row is tapped. Read both by the dialog's item handler and later by the
 	 * REQUEST_CUSTOM_SOUND_FILE branch of onActivityResult.
 	 */
 	public int soundTargetType = -1;
 	/**
 	 * Labels for the three background sounds, kept in step with what the dialog and
 	 * onActivityResult store.
 	 */
 	public TextView tomatoWorkDescView = null;
 	public TextView tomatoBkRestView = null;
 	public TextView taskBkSoundView = null;

	/** 选择设置时间时回调函数 */
	public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
			// Both parts go through Utils.convertNumTwoStr and are joined with a colon; the same
			// string is shown in the label and stored in preferences.
			String timeStr = Utils.convertNumTwoStr(hour)+":"+Utils.convertNumTwoStr(minute);
			// The click handler sets timePickerTarget before the picker opens. Target 1 writes the
			// reminder time and also sends Constant.TASK_REMINDER_TIME_CHANGED_ACTION. Target 2 writes the diary time. With the
			// initial -1 nothing is stored, but the Constant.DAILY_ALARM_REFRESH_ACTION broadcast still goes out.
			if(getTimePickerTarget() == 1) {
				taskReminderTimeView.setText(timeStr);
				// A new editor replaces the shared field, and commit writes synchronously, so the
				// time is on disk before the broadcasts below are sent.
				settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putString(Constant.DAILY_TASK_INFO_TIME_KEY, timeStr);
				settingsEditor.commit();	
				// Only the daily task preview time also announces
				// TASK_REMINDER_TIME_CHANGED_ACTION; a diary time change gets just the refresh
				// broadcast below.
				sendBroadcast(new Intent(Constant.TASK_REMINDER_TIME_CHANGED_ACTION));
			}else if(getTimePickerTarget() == 2) {
				// Target 2 updates the diary label and MORNING_DIARY_TIME_KEY.
				diaryTimeView.setText(timeStr);
				settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putString(Constant.MORNING_DIARY_TIME_KEY, timeStr);
				settingsEditor.commit();	
			}
			//发送手机闹铃广播
	    	sendBroadcast(new Intent(Constant.DAILY_ALARM_REFRESH_ACTION));
		}
    };

	
	/**
	 * 获取声音名称
	 * @param which
	 * @return
	 */
	private String getSoundName(String which) {
		// Maps a stored background sound code to its display name: "0" to "4" give the five
		// built-in names, in the same order as the dialog list, and anything else, such as a file
		// path stored by onActivityResult, gets the custom label. which must not be null, since
		// equals is called on it.
		String soundName = null;
		if(which.equals("0")) {
			soundName = "普通滴答声";
		} else if(which .equals("1")) {
			soundName = "快速滴答声";
		}else if(which.equals("2")) {
			soundName = "白噪音";
		}else if(which.equals("3")) {
			soundName = "冥想";
		}else if(which.equals("4")) {
			soundName = "森林";
		} else {
			soundName = "自定义声音";
		}
		
		// Example: the rest sound default "4" returns the fifth built-in name, while a stored path
		// returns the custom-sound label.
		return soundName;
	}
	
	/**
	 * 初始化声音设置界面
	 */
	private void initViews() {
		//初始化界面数据
		tomatoWorkDescView = (TextView) findViewById(R.id.tomato_work_desc_view);
		// The three background sound labels are found first because their text is set near the end
		// of this method.
		tomatoBkRestView = (TextView) findViewById(R.id.tomato_bk_rest_view);
		taskBkSoundView = (TextView) findViewById(R.id.task_bk_sound_view);
		
 		// Vibration toggle; reflects LONG_VIBRATE_KEY, false when absent, and its listener commits
 		// each change with a local editor.
 		ToggleButton selectToggle = (ToggleButton) findViewById(R.id.selected_vibrate_type_view);
		if (settingsPrefs.getBoolean(Constant.LONG_VIBRATE_KEY, false)) {
			selectToggle.setToggleOn();
		} else {
			selectToggle.setToggleOff();
		}
		selectToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				SharedPreferences.Editor settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.LONG_VIBRATE_KEY, on);
		 	 	settingsEditor.commit();
			}
		});
		
		
		// Kept so the guide tour can scroll this view to the bottom.
		remindScrollView = (ScrollView) findViewById(R.id.remind_layout_id);
		//任务提醒类型
		ToggleButton selectTaskReminderTypeToggle = (ToggleButton) findViewById(R.id.set_task_reminder_type_view);
		// Toggle state comes from TASK_REMIND_KEY, false when absent.
		if (settingsPrefs.getBoolean(Constant.TASK_REMIND_KEY, false)) {
			selectTaskReminderTypeToggle.setToggleOn();
		} else {
			selectTaskReminderTypeToggle.setToggleOff();
		}	
		// Reads the same key again and sets the same state as the block above.
		if (settingsPrefs.getBoolean(Constant.TASK_REMIND_KEY, false)) {
			selectTaskReminderTypeToggle.setToggleOn();
		} else {
			selectTaskReminderTypeToggle.setToggleOff();
		}	
		// Goes through applyTaskReminderType, which writes with the shared settingsEditor rather
		// than a fresh one.
		selectTaskReminderTypeToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				applyTaskReminderType(RemindSetActivity.this, on);
			}
		});			
		
		//任务提醒声音
		taskReminderSoundNameView = (TextView) findViewById(R.id.task_reminder_sound_name_view);
		// Shows the stored ringtone title, or the default label until a ringtone has been picked.
		taskReminderSoundNameView.setText(settingsPrefs.getString(Constant.TASK_RINGTONE_TITLE, "默认"));
		RelativeLayout selectTaskReminderSoundTypeLayout = (RelativeLayout) findViewById(R.id.set_task_reminder_layout);	
		selectTaskReminderSoundTypeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					// A tap is dropped when Utils.isFastClick() returns false; the same guard sits
					// in front of every click handler on this screen.
					return;
				}
				// Opens the system ringtone picker; its result comes back in onActivityResult with
				// REQUEST_TASK_RINGTONE.
				launchTaskRingtonePicker(RemindSetActivity.this);
			}
		});

		//晨间日记天天提醒类型
		ToggleButton setMoringDiaryReminderTypeToggle = (ToggleButton) findViewById(R.id.set_task_diary_morning_reminder_type_view);
		// This toggle defaults to on when the key is absent, unlike most other toggles here, which
		// default to off.
		if (settingsPrefs.getBoolean(Constant.DAILY_TASK_INFO_ENABLED_KEY, true)) {
			setMoringDiaryReminderTypeToggle.setToggleOn();
		} else {
			setMoringDiaryReminderTypeToggle.setToggleOff();
		}	
		setMoringDiaryReminderTypeToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				// Commits the flag before sending DAILY_ALARM_REFRESH_ACTION, so whatever handles
				// the broadcast can read the new value.
				settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.DAILY_TASK_INFO_ENABLED_KEY, on);
		 	 	settingsEditor.commit();
		 	 	//发送手机闹铃广播
		    	sendBroadcast(new Intent(Constant.DAILY_ALARM_REFRESH_ACTION));
			}
		});	
		
		//晨间日记天天提醒时间
		taskReminderTimeView = (TextView) findViewById(R.id.task_diary_morning_reminder_time_view);
		// The default "9:00" has a one-digit hour, while times written later by onTimeSet come
		// from Utils.convertNumTwoStr.
		taskReminderTimeView.setText(settingsPrefs.getString(Constant.DAILY_TASK_INFO_TIME_KEY, "9:00"));
		RelativeLayout setMoringDiaryReminderLayout = (RelativeLayout) findViewById(R.id.set_morning_diary_reminder_layout);	
		setMoringDiaryReminderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					return;
				}
				//提醒时间
				setTimePickerTarget(1);
				// The target must be set before the dialog is shown because onTimeSet reads it
				// only when the user confirms; both time rows share this one dialog instance.
				getTimePickerDialog(RemindSetActivity.this).show(getSupportFragmentManager(), "time_picker_dialog");
			}
		});
		
		//设置晨间日记是否提醒
		ToggleButton setMorningDiaryToggle = (ToggleButton) findViewById(R.id.set_morning_diary_toggle_btn);
		// Morning diary reminder flag, false when absent; changes commit and then send the alarm
		// refresh broadcast like the toggle above.
		if (settingsPrefs.getBoolean(Constant.MORNING_DIARY_ENABLED_KEY, false)) {
			setMorningDiaryToggle.setToggleOn();
		} else {
			setMorningDiaryToggle.setToggleOff();
		}

		setMorningDiaryToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.MORNING_DIARY_ENABLED_KEY, on);
		 	 	settingsEditor.commit();
		 	 	//发送手机闹铃广播
		    	sendBroadcast(new Intent(Constant.DAILY_ALARM_REFRESH_ACTION));
			}
		});
		
		diaryTimeView = (TextView) findViewById(R.id.task_diary_morning_diary_time_view);
		// Default shown until a diary time is stored under MORNING_DIARY_TIME_KEY.
		diaryTimeView.setText(settingsPrefs.getString(Constant.MORNING_DIARY_TIME_KEY, "8:30"));
		RelativeLayout setMoringDiaryTimeLayout = (RelativeLayout) findViewById(R.id.set_morning_diary_layout);	
		setMoringDiaryTimeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					return;
				}
				//提醒时间
				setTimePickerTarget(2);
				// Target 2 makes onTimeSet store the result as the diary time instead of the task
				// preview time.
				getTimePickerDialog(RemindSetActivity.this).show(getSupportFragmentManager(), "time_picker_dialog");
			}
		});			
		
		//番茄钟提醒类型Type
		ToggleButton selectTomatoClockTypeToggle = (ToggleButton) findViewById(R.id.set_tomato_clock_type_view);
		// Tomato clock reminder flag, false when absent.
		if (settingsPrefs.getBoolean(Constant.TOMATO_CLOCK_REMIND_KEY, false)) {
			selectTomatoClockTypeToggle.setToggleOn();
		} else {
			selectTomatoClockTypeToggle.setToggleOff();
		}	
		selectTomatoClockTypeToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				// Writes through the shared settingsEditor via applyTomatoClockType and
				// setTomatoClockReminderType.
				applyTomatoClockType(RemindSetActivity.this, on);
			}
		});			
		
		//番茄钟提醒类型
		tomatoReminderSoundNameView = (TextView) findViewById(R.id.tomato_reminder_sound_name_view);
		// Shows the tomato ringtone title, or the default label until one has been picked.
		tomatoReminderSoundNameView.setText(settingsPrefs.getString(Constant.TOMATO_RINGTONE_TITLE, "默认"));
		RelativeLayout selectTomatoReminderSoundTypeLayout = (RelativeLayout) findViewById(R.id.set_tomato_clock_layout);	
		selectTomatoReminderSoundTypeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					return;
				}
				// Result arrives in onActivityResult with REQUEST_TOMATO_RINGTONE.
				launchTomatoRingtonePicker(RemindSetActivity.this);
			}
		});
		
		//是否说出任务项提醒
		ToggleButton selectTaskOptVoiceToggle = (ToggleButton) findViewById(R.id.set_task_option_voice_type_view);
		// TASK_OPT_VOICE_ENABLED is only stored here; nothing else on this screen reads it.
		if (settingsPrefs.getBoolean(Constant.TASK_OPT_VOICE_ENABLED, false)) {
			selectTaskOptVoiceToggle.setToggleOn();
		} else {
			selectTaskOptVoiceToggle.setToggleOff();
		}
		selectTaskOptVoiceToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				SharedPreferences.Editor settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.TASK_OPT_VOICE_ENABLED, on);
		 	 	settingsEditor.commit();
			}
		});
		
		//番茄钟工作时间背景声
		tomatoWorkSoundLayout = (RelativeLayout) findViewById(R.id.tomato_work_background_sound_layout);
		tomatoWorkSoundLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					return;
				}
				// Code 0 selects the tomato work sound; it is set before the dialog opens because
				// the item handler reads soundTargetType at tap time.
				setSoundTargetType(RemindSetActivity.this, 0);
				showSoundPickerDialog(RemindSetActivity.this);
			}
		});				
		
		//番茄钟休息背景声
		tomatoRestSoundLayout = (RelativeLayout) findViewById(R.id.tomato_rest_background_sound_layout);
		tomatoRestSoundLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					return;
				}
				// Code 2 selects the tomato rest sound.
				setSoundTargetType(RemindSetActivity.this, 2);
				showSoundPickerDialog(RemindSetActivity.this);
			}
		});			
		
		//任务计时背景声
		taskRecordSoundLayout = (RelativeLayout) findViewById(R.id.task_record_background_sound_layout);
		taskRecordSoundLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//防止快速点击
				if (!Utils.isFastClick()) {
					return;
				}
				// Code 1 selects the task timing sound.
				setSoundTargetType(RemindSetActivity.this, 1);
				showSoundPickerDialog(RemindSetActivity.this);
			}
		});				
		
		//设置闹钟铃声后，是否始终保持显示在通知栏
		ToggleButton setPushToggle = (ToggleButton) findViewById(R.id.remind_keep_in_notifcation_view);
		// REMINDER_ONGOING_KEY, false when absent; only stored here.
		if (settingsPrefs.getBoolean(Constant.REMINDER_ONGOING_KEY, false)) {
			setPushToggle.setToggleOn();
		} else {
			setPushToggle.setToggleOff();
		}
		setPushToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				SharedPreferences.Editor settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.REMINDER_ONGOING_KEY, on);
				settingsEditor.commit();
			}
		});
		
		remindNotWorkLayout = (RelativeLayout)findViewById(R.id.remind_not_work_view);
		remindNotWorkLayout.setOnClickListener(v-> {
			//防止快速点击
			if (!Utils.isFastClick()) {
				return;
			}
			// Uses the application context to start the screen that handles reminders that do not
			// fire.
			startActivity(new Intent(getApplicationContext(), RemindStableActivity.class));
		});
		
		//显示当前背景声名称
		tomatoWorkDescView.setText(getSoundName(settingsPrefs.getString(Constant.TOMATO_WORK_RINGTONE_KEY, "3")));
		tomatoBkRestView.setText(getSoundName(settingsPrefs.getString(Constant.TOMATO_REST_RINGTONE_KEY, "4")));
		taskBkSoundView.setText(getSoundName(settingsPrefs.getString(Constant.TASK_RINGTONE_KEY, "3")));
		
		// When at least one WorkState row exists, the first row is taken as the current work
		// state.
		if(workStateDao.loadAll().size() != 0) {
			// loadAll runs a second query here, and only its first element is kept; with an empty
			// table currentWorkState stays null and the sound toggles below send no start
			// broadcast.
			currentWorkState = workStateDao.loadAll().get(0);
		}
		
		
		//设置番茄钟工作时是否播音效
		ToggleButton setTomatoWorkVoiceToggle = (ToggleButton) findViewById(R.id.set_tomato_work_voice_type_view);
		// Tomato work sound flag, false when absent.
		if (settingsPrefs.getBoolean(Constant.TOMATO_WORK_RINGTONE_ENABLED_KEY, false)) {
			setTomatoWorkVoiceToggle.setToggleOn();
		} else {
			setTomatoWorkVoiceToggle.setToggleOff();
		}

		setTomatoWorkVoiceToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				// Switching on broadcasts RINGTONE_ACTION with code 3 only when a current
				// WorkState exists and its work type is 1; switching off always broadcasts code 4.
				// The extra is keyed by the action string itself. The preference is committed
				// after the broadcast is sent.
				if (on) {
					if (getCurrentWorkState(RemindSetActivity.this) != null
							&& getCurrentWorkState(RemindSetActivity.this).getWorkType() == 1) {
						Intent intent = new Intent(Constant.RINGTONE_ACTION);
						intent.putExtra(Constant.RINGTONE_ACTION, 3);
						sendBroadcast(intent);
					}
				} else {
					Intent intent = new Intent(Constant.RINGTONE_ACTION);
					intent.putExtra(Constant.RINGTONE_ACTION, 4);
					sendBroadcast(intent);
				}
				SharedPreferences.Editor settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.TOMATO_WORK_RINGTONE_ENABLED_KEY, on);
			 	settingsEditor.commit();
			}
		});
		
		//设置番茄钟休息时是否播音效
		ToggleButton setTomatoRestVoiceToggle = (ToggleButton) findViewById(R.id.set_tomato_rest_voice_type_view);
		// Tomato rest sound flag, false when absent.
		if (settingsPrefs.getBoolean(Constant.TOMATO_REST_RINGTONE_ENABLED_KEY, false)) {
			setTomatoRestVoiceToggle.setToggleOn();
		} else {
			setTomatoRestVoiceToggle.setToggleOff();
		}

		setTomatoRestVoiceToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				// Uses the same codes as the work sound toggle: 3 when switched on during work
				// type 1, and 4 every time it is switched off.
				if (on) {
					if (getCurrentWorkState(RemindSetActivity.this) != null
							&& getCurrentWorkState(RemindSetActivity.this).getWorkType() == 1) {
						Intent intent = new Intent(Constant.RINGTONE_ACTION);
						intent.putExtra(Constant.RINGTONE_ACTION, 3);
						sendBroadcast(intent);
					}
				} else {
					Intent intent = new Intent(Constant.RINGTONE_ACTION);
					intent.putExtra(Constant.RINGTONE_ACTION, 4);
					sendBroadcast(intent);
				}
				SharedPreferences.Editor settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.TOMATO_REST_RINGTONE_ENABLED_KEY, on);
			 	settingsEditor.commit();
			}
		});
		
		//设置任务记录时是否播音效
		ToggleButton setTaskRecordVoiceToggle = (ToggleButton) findViewById(R.id.set_task_record_voice_type_view);
		// Task timing sound flag, false when absent.
		if (settingsPrefs.getBoolean(Constant.TASK_RINGTONE_ENABLED_KEY, false)) {
			setTaskRecordVoiceToggle.setToggleOn();
		} else {
			setTaskRecordVoiceToggle.setToggleOff();
		}
	
		setTaskRecordVoiceToggle.setOnToggleChanged(new OnToggleChangedListener() {
			public void onToggleChanged(boolean on) {
				// This toggle uses its own codes: 1 when switched on while the current work type
				// is 0, and 2 every time it is switched off.
				if (on) {
					if (getCurrentWorkState(RemindSetActivity.this) != null
							&& getCurrentWorkState(RemindSetActivity.this).getWorkType() == 0) {
						Intent intent = new Intent(Constant.RINGTONE_ACTION);
						intent.putExtra(Constant.RINGTONE_ACTION, 1);
						sendBroadcast(intent);
					}
				} else {
					Intent intent = new Intent(Constant.RINGTONE_ACTION);
					intent.putExtra(Constant.RINGTONE_ACTION, 2);
					sendBroadcast(intent);
				}
				SharedPreferences.Editor settingsEditor = getSettingsPrefs(RemindSetActivity.this).edit();
				settingsEditor.putBoolean(Constant.TASK_RINGTONE_ENABLED_KEY, on);
			 	settingsEditor.commit();
			}
		});
		// Runs last because it colors views found above and dereferences several of the fields
		// directly.
		initThemeColors();
	}
	   
	/**
	 * 设置自定义标题栏
	 */
	private void setupActionBar(int layoutId, Context context) {
		   // When there is no framework action bar, none of the custom title bar is set up and the
		   // back button below is never wired.
		   ActionBar actionBar = getActionBar();
		   if(actionBar != null) {
			   actionBar.setDisplayShowHomeEnabled(false);
			   actionBar.setDisplayShowCustomEnabled(true);
			   actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			   LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   RelativeLayout relativeLayout = new RelativeLayout(context);
			   // The temporary RelativeLayout only supplies layout parameters for inflation;
			   // attachToRoot is false, so the view is handed to setCustomView instead.
			   View view = inflater.inflate(layoutId, relativeLayout, false);
			   actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			   RelativeLayout remindSetHeaderLayout = (RelativeLayout)view.findViewById(R.id.remind_set_header_layout);
			   //标题栏使用主题色
			   int themeName = ThemeColorUtils.getThemeAccentColor();
			   // The accent color resource is resolved through the overridden getResources, which
			   // resets the configuration first.
			   int color = getResources().getColor(themeName);		
			   if(actionBar != null) {
				   Drawable colorDrawable = new ColorDrawable(color);
				   actionBar.setBackgroundDrawable(colorDrawable);   
			   }
			   ThemeColorUtils.applyThemeToTitleBar(remindSetHeaderLayout, R.id.remind_set_back_layout);
			   LinearLayout relativeLayout2 = (LinearLayout)view.findViewById(R.id.remind_set_back_layout);
			   // A color value of 0 is fully transparent, so the bar's accent background shows
			   // through the back area.
			   relativeLayout2.setBackgroundColor(0);
			   // The back area's first child is cast to ImageView and tinted white; when the area
			   // has no children the cast yields null and the tint is skipped.
			   ImageView imageView = (ImageView)relativeLayout2.getChildAt(0);
			   if(imageView != null) {
				   ThemeColorUtils.setIconImageTintRes(imageView, android.R.color.white);
			   }

			   relativeLayout2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//防止快速点击
					if (!Utils.isFastClick()) {
						return;
					}
					// The back area closes this screen.
					finish();
				}
			   });
		   }
	}

	   /**
	    * 显示背景音效选择对话框
	    */
	   public void showSoundPickerDialog(Activity activity) {
	   	// A local editor shadows the field, so choices made in this dialog never touch the shared
	   	// settingsEditor.
	   	SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
	   	// Positions 0 to 4 must stay in the same order as the codes "0" to "4" in getSoundName and
	   	// the switch below; position 5 opens the system file picker.
	   	List<String> pushTitleList = new ArrayList<String>();
		pushTitleList.add("普通滴答声");
		pushTitleList.add("快速滴答声");
		pushTitleList.add("白噪音");
		pushTitleList.add("冥想");			
		pushTitleList.add("森林");	
		pushTitleList.add("从手机系统选择声音文件");	
	  	// The dialog is shown before its window content is replaced, because AlertDialog installs
	  	// its own layout when it is first shown and would overwrite an earlier setContentView.
	  	AlertDialog dialog = new AlertDialog.Builder(activity, R.style.circleCornerDialog).create();
	    dialog.setTitle(null);
        dialog.setCancelable(true);
	    dialog.show();
		 
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.morning_diary_dialog_layout);
	    TextView titleNameView = (TextView)window.findViewById(R.id.dialog_title_name_view);
	    titleNameView.setText("音效设置"); 
	    // The list view from the custom layout gets its click listener here and its adapter at the
	    // end of the method.
	    ListView listView = (ListView)window.findViewById(R.id.tomato_selected_listview);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
	        	// Index 0..4 stores "0".."4" under the key chosen by soundTargetType. For example,
	        	// picking the third row for the rest sound stores "2" under Constant.TOMATO_REST_RINGTONE_KEY. An
	        	// unknown target type writes nothing but still commits and closes the dialog.
	        	switch(index) {
				case 0:
					// soundTargetType is read at tap time through the static getter, so it
					// reflects the row that opened this dialog.
					if(getSoundTargetType(RemindSetActivity.this) == 0) {
	        			 settingsEditor.putString(Constant.TOMATO_WORK_RINGTONE_KEY, "0"); 
	        			 getTomatoWorkDescView(RemindSetActivity.this).setText("普通滴答声"); 
					}else if(getSoundTargetType(RemindSetActivity.this) == 1) {
						settingsEditor.putString(Constant.TASK_RINGTONE_KEY, "0");
						getTaskBkSoundView(RemindSetActivity.this).setText("普通滴答声"); 
					}else if(getSoundTargetType(RemindSetActivity.this) == 2) {
						settingsEditor.putString(Constant.TOMATO_REST_RINGTONE_KEY, "0"); 
						getTomatoBkRestView(RemindSetActivity.this).setText("普通滴答声"); 
					}
					// Each built-in choice commits and closes the dialog even when soundTargetType
					// matched none of the three branches.
					settingsEditor.commit();
				    dialog.dismiss();
     				break;
				case 1:
				   if(getSoundTargetType(RemindSetActivity.this) == 0) {
					settingsEditor.putString(Constant.TOMATO_WORK_RINGTONE_KEY, "1"); 
					getTomatoWorkDescView(RemindSetActivity.this).setText("快速滴答声");
				   }else if(getSoundTargetType(RemindSetActivity.this) == 1) {
				   	settingsEditor.putString(Constant.TASK_RINGTONE_KEY, "1");
					getTaskBkSoundView(RemindSetActivity.this).setText("快速滴答声");
				   }else if(getSoundTargetType(RemindSetActivity.this) == 2) {
				   	settingsEditor.putString(Constant.TOMATO_REST_RINGTONE_KEY, "1");  
					getTomatoBkRestView(RemindSetActivity.this).setText("快速滴答声");
				   }
				   settingsEditor.commit();
				   dialog.dismiss();
     				break;
				case 2:
					if(getSoundTargetType(RemindSetActivity.this) == 0) {
					 settingsEditor.putString(Constant.TOMATO_WORK_RINGTONE_KEY, "2");
					 getTomatoWorkDescView(RemindSetActivity.this).setText("白噪音");
					}else if(getSoundTargetType(RemindSetActivity.this) == 1) {
					 settingsEditor.putString(Constant.TASK_RINGTONE_KEY, "2");
					 getTaskBkSoundView(RemindSetActivity.this).setText("白噪音");
					}else if(getSoundTargetType(RemindSetActivity.this) == 2) {
					 settingsEditor.putString(Constant.TOMATO_REST_RINGTONE_KEY, "2");
					 getTomatoBkRestView(RemindSetActivity.this).setText("白噪音");
					}
					settingsEditor.commit();
				    dialog.dismiss();
     				break;
				case 3:
					if(getSoundTargetType(RemindSetActivity.this) == 0) {
					 settingsEditor.putString(Constant.TOMATO_WORK_RINGTONE_KEY, "3");
					 getTomatoWorkDescView(RemindSetActivity.this).setText("冥想");
					}else if(getSoundTargetType(RemindSetActivity.this) == 1) {
					 settingsEditor.putString(Constant.TASK_RINGTONE_KEY, "3");
					 getTaskBkSoundView(RemindSetActivity.this).setText("冥想");
					}else if(getSoundTargetType(RemindSetActivity.this) == 2) {
					 settingsEditor.putString(Constant.TOMATO_REST_RINGTONE_KEY, "3");
					 getTomatoBkRestView(RemindSetActivity.this).setText("冥想");
					}
					settingsEditor.commit();
					dialog.dismiss();
					break;
				case 4:
					if(getSoundTargetType(RemindSetActivity.this) == 0) {
					  settingsEditor.putString(Constant.TOMATO_WORK_RINGTONE_KEY, "4");
					  getTomatoWorkDescView(RemindSetActivity.this).setText("森林");
					}else if(getSoundTargetType(RemindSetActivity.this) == 1) {
					  settingsEditor.putString(Constant.TASK_RINGTONE_KEY, "4");
					  getTaskBkSoundView(RemindSetActivity.this).setText("森林");
					}else if(getSoundTargetType(RemindSetActivity.this) == 2) {
					  settingsEditor.putString(Constant.TOMATO_REST_RINGTONE_KEY, "4");
					  getTomatoBkRestView(RemindSetActivity.this).setText("森林");
					}
					settingsEditor.commit();
					dialog.dismiss();
					break;	
				// Example: tapping the last row after opening the dialog from the task timing row
				// keeps soundTargetType at 1; the file picker's result later stores the file path
				// under TASK_RINGTONE_KEY.
				case 5:
					//从系统文件中选择声音
			        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			        intent.setType("audio/*"); 
			        intent.addCategory(Intent.CATEGORY_OPENABLE);

			        // The choice is applied in onActivityResult, which reads soundTargetType only
			        // then, so that field has to stay unchanged until the picker returns.
			        startActivityForResult(intent, REQUEST_CUSTOM_SOUND_FILE);
					// Nothing has been put into the editor on this path, so this commit changes no
					// stored value.
					settingsEditor.commit();
					dialog.dismiss();
					break;
				// The list has six items, so only indexes 0 to 5 reach the cases above.
				default:
					settingsEditor.commit();
					dialog.dismiss();
	        			break;
	        		}
	     		}
	    	});
	    	
	    	// Cancel only closes the dialog; no preference is written.
	    	Button cancelButton = (Button)window.findViewById(R.id.tomato_selected_cancle_btn);
	    	cancelButton.setOnClickListener(new View.OnClickListener()
	    	{
	        	public void onClick(View v)
	        	{
					//防止快速点击
					if (!Utils.isFastClick()) {
						return;
					}
	            		dialog.dismiss();
	        	}
	    	});
	    
	    	// Each row inflates task_remind_push_list_item and shows the string in its
	    	// task_reminder_push_title_view.
	    	listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.task_remind_push_list_item, R.id.task_reminder_push_title_view, pushTitleList));		
	   }
	  
	/**
     * 选择任务提醒适用状态
     */
    public static void applyTaskReminderType( RemindSetActivity context, Boolean checked) {
       	// Static entry point that lets anonymous listeners reach the private setter; the write
       	// goes through the activity's shared editor.
       	context.setTaskReminderType(checked);
     }	
    
	/**
	 * 调用系统接口选择任务提醒铃声
	 */
	public static void launchTaskRingtonePicker( RemindSetActivity context) {
		// Static entry point used by the click listener to reach the private picker launcher.
		context.startTaskRingtonePicker();
	}	
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, final Intent result) {
        // resultCode is checked only in the custom file branch; the ringtone branches rely on the
        // picked URI alone.
        switch (reqCode) {
            case REQUEST_TASK_RINGTONE:
                Uri uri = null;    
                if (result != null) {
                    // The ringtone picker returns its choice in EXTRA_RINGTONE_PICKED_URI;
                    // choosing silent yields null, which, like a cancelled picker with a null
                    // Intent, leaves the stored title and URI unchanged.
                    uri = result.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                }

                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    String ringtoneTitle = ringtone.getTitle(this);
                    taskReminderSoundNameView.setText(ringtoneTitle);
					// Title and URI go through the shared settingsEditor created in onCreate and
					// are committed together.
					settingsEditor.putString(Constant.TASK_RINGTONE_TITLE,ringtoneTitle);
					settingsEditor.putString(Constant.RINGTONE_PATH_KEY, uri.toString());
                	settingsEditor.commit();
                }
            break;
            case REQUEST_TOMATO_RINGTONE:
                // uri is the variable declared in the first case; switch cases share one scope, so
                // this case resets it instead of declaring its own.
                uri = null;    
                if (result != null) {
                    uri = result.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                }

                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    String ringtoneTitle = ringtone.getTitle(this);
                    tomatoReminderSoundNameView.setText(ringtoneTitle);
					settingsEditor.putString(Constant.TOMATO_RINGTONE_TITLE, ringtoneTitle);
					// The tomato ringtone uses TOMATO_RINGTONE_URI, which
					// startTomatoRingtonePicker reads back to preselect the tone next time.
					settingsEditor.putString(Constant.TOMATO_RINGTONE_URI, uri.toString());
                	settingsEditor.commit();
                }
            break;	
            case REQUEST_CUSTOM_SOUND_FILE:
                // Only RESULT_OK is handled; a cancelled file picker leaves the background sound
                // unchanged.
                if (reqCode == REQUEST_CUSTOM_SOUND_FILE && resultCode == RESULT_OK){
                	//背景声改为自定义声音文件
                    SharedPreferences.Editor settingsEditor = settingsPrefs.edit();
                    // data.getPath() stores only the path part of the returned URI. Because it
                    // matches none of "0" to "4", the next initViews shows it with getSoundName's
                    // custom label.
                    Uri data = result.getData(); 
                    // With soundTargetType still at -1, nothing is put, and the commit below
                    // writes no change.
                    if(soundTargetType == 0) {
                    	settingsEditor.putString(Constant.TOMATO_WORK_RINGTONE_KEY, data.getPath().toString());
            			tomatoWorkDescView.setText("自定义铃声");
                    }else if(soundTargetType == 1) {
                    	settingsEditor.putString(Constant.TASK_RINGTONE_KEY, data.getPath().toString());
            			taskBkSoundView.setText("自定义铃声");
                    }else if(soundTargetType == 2) {
                    	settingsEditor.putString(Constant.TOMATO_REST_RINGTONE_KEY, data.getPath().toString());
            			tomatoBkRestView.setText("自定义铃声");
                    }
				    settingsEditor.commit();
                }  
            break;
             default:
          	   break;
            }
        }
          
    
	/**
	 * Uses the shared editor from onCreate; commit persists TASK_REMIND_KEY at once.
	 */
	private void setTaskReminderType(Boolean checked) {
		settingsEditor.putBoolean(Constant.TASK_REMIND_KEY, checked);
 	 	settingsEditor.commit();
	}
     
    /**
     * 选择番茄钟提醒适用状态
     */
    public static void applyTomatoClockType( RemindSetActivity context, Boolean checked) {
       	// Static entry point used by the tomato clock toggle listener.
       	context.setTomatoClockReminderType(checked);
     }	
    
	/**
	 * 调用系统接口选择番茄钟提醒铃声
	 */
	public static void launchTomatoRingtonePicker( RemindSetActivity context) {
		// Static entry point used by the tomato sound row's click listener.
		context.startTomatoRingtonePicker();
	}	
	
	/**
	 * Uses the shared editor like setTaskReminderType; the value is committed at once.
	 */
	private void setTomatoClockReminderType(Boolean checked) {
		settingsEditor.putBoolean(Constant.TOMATO_CLOCK_REMIND_KEY, checked);
 	 	settingsEditor.commit();
	}    
  
    @Override
    public Resources getResources() {
      // Each call applies a Configuration reset by setToDefaults, so fontScale returns to 1.0, for
      // example, and the system font size does not scale text on this screen. Every getResources
      // call on this activity pays for the update, including those in setupActionBar, onCreate and
      // showGuideTips.
      Resources res = super.getResources();
      Configuration config = new Configuration();
      config.setToDefaults();
      res.updateConfiguration(config,res.getDisplayMetrics() );
      return res;
    } 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 	super.onCreate(savedInstanceState);
   	 	// Preferences and the shared editor must exist before initViews and the static accessors
   	 	// used by the listeners run.
   	 	settingsPrefs = getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
   	 	guidePrefs = getSharedPreferences(Constant.REMIND_GUIDE_PREFS_NAME, Context.MODE_PRIVATE);
   	 	settingsEditor = settingsPrefs.edit();
   	    	int version = Build.VERSION.SDK_INT;
		// On API 19 and 20 the status and navigation bars are made translucent, and the status bar
		// is then tinted further down with SystemBarTintManager.
		if (version >= 19 && version < 21) {
	    	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}        

	 	setContentView(R.layout.remind_set_layout);
		 //获取当前时间
		calendar = Calendar.getInstance();
		// Created once and reused by both time rows; it opens at the time onCreate ran, not at the
		// stored reminder time.
		timePickerDialog = TimePickerDialog.newInstance(timeSetListener,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
		//根据不同的系统版本设置状态栏
		 if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {   
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(false);	
				Utils.setStatusBarColor(tintManager);
		 }
	 
		 // From API 21 the translucent flag is cleared and the status bar is drawn directly in the
		 // theme accent color.
		 if(Build.VERSION.SDK_INT >= 21) {		
			 int themeName = ThemeColorUtils.getThemeAccentColor();
			 //设置系统状态栏颜色
			 int color = getResources().getColor(themeName);		  
			 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	         getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	         getWindow().setStatusBarColor(color);
		}		  	
    
    		// Registers this activity with the SysApplication instance.
    		SysApplication.getInstance().addActivity(this);
		
		// Fetched before initViews because initViews queries the WorkState table.
		workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao();	
		initViews();
		// The flag is committed before the tour starts, so it is not shown again even if the user
		// leaves halfway through.
		if(!guidePrefs.getBoolean("REMIND_GUIDE_LESSON_EXEC_STATE", false)) {
			SharedPreferences.Editor guideEditor = guidePrefs.edit();
			guideEditor.putBoolean("REMIND_GUIDE_LESSON_EXEC_STATE", true);
			guideEditor.commit();
			showGuideTips();	
		}    	 		    		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom title bar is built when the options menu is created, not in onCreate.
		setupActionBar(R.layout.remind_set_actionbar, this);
		// The returned value comes from super.onPrepareOptionsMenu instead of
		// super.onCreateOptionsMenu, and it decides whether the menu is displayed.
		return super.onPrepareOptionsMenu(menu); 
	} 

	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics session end, paired with onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session start for this screen.
		MobclickAgent.onResume(this);
	}
	
	private void startTomatoRingtonePicker() {
		// The picker is preselected from the tone saved in settingsPrefs. The
		// picked tone is saved into settingsPrefs in onActivityResult.
		alarmRingtoneUri = settingsPrefs.getString(Constant.TOMATO_RINGTONE_URI, null);

		// Alarm-type picker that also offers the default and silent entries; the default entry
		// points to the system default alarm URI.
		final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

		// With no saved URI, the system default alarm is preselected.
		if (alarmRingtoneUri != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarmRingtoneUri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		}
		startActivityForResult(intent, REQUEST_TOMATO_RINGTONE);
	}
	 
	/**
	 * Same picker setup as for the tomato tone, but preselected from RINGTONE_PATH_KEY and
	 * answered under REQUEST_TASK_RINGTONE.
	 */
	private void startTaskRingtonePicker() {
		alarmRingtoneUri = settingsPrefs.getString(Constant.RINGTONE_PATH_KEY, null);

		final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

		if (alarmRingtoneUri != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(alarmRingtoneUri));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		}
		startActivityForResult(intent, REQUEST_TASK_RINGTONE);
	}		
	
	/**
	 * The static accessors below take the activity explicitly and simply return or set its fields;
	 * the anonymous listeners call them with RemindSetActivity.this.
	 */
	public static SharedPreferences getSettingsPrefs(RemindSetActivity context) {
		return context.settingsPrefs;
	}
	
	/**
	 * Null when the WorkState table was empty in initViews.
	 */
	public static WorkState getCurrentWorkState(RemindSetActivity context) {
		return context.currentWorkState;
	}

	
	public static SharedPreferences.Editor getSettingsEditor(RemindSetActivity context) {
		return context.settingsEditor;
	}

	/**
	 * Replaces the shared editor and returns the one passed in.
	 */
	public static SharedPreferences.Editor setSettingsEditor(RemindSetActivity context, SharedPreferences.Editor settingsEditor) {
		context.settingsEditor = settingsEditor;	
		return settingsEditor;
	}	
	
	public static ScrollView getRemindScrollView(RemindSetActivity context) {
		return context.remindScrollView;
	}
	
    /*
     * 获取提醒时间所属目标(1:每日任务预览提醒，2：晨间日记) 
     */  
	public static int getTimePickerTarget() {
		// Class-wide value, shared by every instance.
		return timePickerTarget;
	}

    /*
     * 设置提醒时间所属目标(1:每日任务预览提醒，2：晨间日记) 
     */  
	public static int setTimePickerTarget(final int target) {
		// Returns the value just stored.
		timePickerTarget = target;	
		return timePickerTarget;
	}
	
	/**
	 * The single picker instance created in onCreate.
	 */
	public static TimePickerDialog getTimePickerDialog(RemindSetActivity context) {
		return context.timePickerDialog;
	}

   public static TextView getTaskReminderTimeView(RemindSetActivity context) {
		return context.taskReminderTimeView;
	}
   
   public static TextView getDiaryTimeView(RemindSetActivity context) {
		return context.diaryTimeView;
	}

   public static int getSoundTargetType(RemindSetActivity context) {
		// -1 until a background sound row is tapped.
		return context.soundTargetType;
   }

   public static int setSoundTargetType(final RemindSetActivity context, int soundTargetType) {
		// Returns the value just stored, so a caller can chain it.
		context.soundTargetType = soundTargetType;
		return soundTargetType;
  }

   
  public static TextView getTomatoWorkDescView(RemindSetActivity context) {
		// These three labels are what the dialog item handler updates for targets 0, 1 and 2.
		return context.tomatoWorkDescView;
  }
  
  public static TextView getTaskBkSoundView(RemindSetActivity context) {
		return context.taskBkSoundView;
  }
  
  public static TextView getTomatoBkRestView(RemindSetActivity context) {
		return context.tomatoBkRestView;
  }
  
  
  //显示引导提示信息
  private void showGuideTips() { 	
  	//设置每个TipWindow展示完毕后监听
	ShowTipsView showTipsView1 = new ShowTipsBuilder(this)
		.setTarget(taskReminderSoundNameView)
		.setTitle("自定义任务提醒铃声")
		.setDescription("点击可从系统里选择任务的提醒铃声")
	        .setCircleRadius(50)
		.setBackgroundAlpha(80)
		.setButtonText("  下一个  ")
		.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
		.setButtonColor(getResources().getColor(R.color.titlebar_color))
		.build();
	 // Only the first tip is shown directly; the other six are built now and shown one at a time
	 // by the Next callbacks below. setTarget is called again with three extra numbers after the
	 // builder has already set the same view.
	 showTipsView1.setTarget(taskReminderSoundNameView, 50, 0, 40); 
	 showTipsView1.show(this);

		ShowTipsView showTipsView3 = new ShowTipsBuilder(this)
				.setTarget(tomatoReminderSoundNameView)
				.setTitle("自定义番茄工作法提醒铃声")
				.setDescription("点击可从系统里选择番茄时钟的提醒铃声")
				.setCircleRadius(50)
				.setBackgroundAlpha(80)
				.setButtonText("  下一个  ")
				.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
				.setButtonColor(getResources().getColor(R.color.titlebar_color))
				.build();
		// Tip 3 follows tip 1 and targets the tomato ringtone label.
		showTipsView3.setTarget(tomatoReminderSoundNameView, 50, 0, 40);


	// 设置每个TipWindow展示完毕后监听
	 ShowTipsView showTipsView4 = new ShowTipsBuilder(this)
		.setTarget(taskReminderTimeView)
		.setTitle("设置每日任务预览提醒时间")
		.setDescription("点击可设置每天几天提醒您当天有多少任务未完成")
	        .setCircleRadius(50)
		.setBackgroundAlpha(80)
		.setButtonText("  下一个  ")
		.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
		.setButtonColor(getResources().getColor(R.color.titlebar_color))
		.build();
	 // Tip 4 points at the daily task preview time.
	 showTipsView4.setTarget(taskReminderTimeView, 50, 0, 40); 
	 
	// 设置每个TipWindow展示完毕后监听
	 ShowTipsView showTipsView5 = new ShowTipsBuilder(this)
		.setTarget(diaryTimeView)
		.setTitle("晨间日记每日提醒时间")
		.setDescription("点击可设置每天几天提醒您写晨间日记")
	        .setCircleRadius(50)
		.setBackgroundAlpha(80)
		.setButtonText("  下一个  ")
		.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
		.setButtonColor(getResources().getColor(R.color.titlebar_color))
		.build();
	 // Tip 5 points at the diary time, which sits lower on the screen.
	 showTipsView5.setTarget(diaryTimeView, 50, 0, 40); 
	 
		// 设置每个TipWindow展示完毕后监听
		 ShowTipsView showTipsView6 = new ShowTipsBuilder(this)
			.setTarget(tomatoWorkSoundLayout)
			.setTitle("自定义番茄时钟背景音")
			.setDescription("点击可设置番茄时钟工作时播放的背景声音")
		    .setCircleRadius(50)
			.setBackgroundAlpha(80)
			.setButtonText("  下一个  ")
			.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
			.setButtonColor(getResources().getColor(R.color.titlebar_color))
			.build();
		 // Tip 6 points at the tomato work background sound row.
		 showTipsView6.setTarget(tomatoWorkSoundLayout, 50, 0, 40); 		 
		 
			// 设置每个TipWindow展示完毕后监听
			 ShowTipsView showTipsView7 = new ShowTipsBuilder(this)
				.setTarget(taskRecordSoundLayout)
				.setTitle("自定义任务计时背景音")
				.setDescription("点击可设置任务计时时播放的背景声音")
			    .setCircleRadius(50)
				.setBackgroundAlpha(80)
				.setButtonText("  下一个  ")
				.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
				.setButtonColor(getResources().getColor(R.color.titlebar_color))
				.build();
			 // Tip 7 points at the task timing background sound row.
			 showTipsView7.setTarget(taskRecordSoundLayout, 50, 0, 40); 	

				// 设置每个Tip气泡相应视觉对象展示完毕后监听
				ShowTipsView showTipsView8 = new ShowTipsBuilder(this)
						.setTarget(remindNotWorkLayout)
						.setTitle("提醒不工作")
						.setDescription("当任务提醒跟番茄工作法提醒不正常时需要点击设置")
					 .setCircleRadius(50)
						.setBackgroundAlpha(80)
						.setButtonText("  下一个  ")
						.setCloseButtonDrawable(this.getResources().getDrawable(R.drawable.btn_white_n))
						.setButtonColor(getResources().getColor(R.color.titlebar_color))
						.build();
				// Tip 8 is the last one; it has no callback, so the chain stops after it.
				showTipsView8.setTarget(remindNotWorkLayout, 50, 0, 40); 				

	 // Each callback shows the next tip, in the order 1, 3, 4, 5, 6, 7, 8; the anonymous classes
	 // capture the tip locals, which are never reassigned.
	 showTipsView1.setCallback(new ShowTipsCallback()
     {
       @Override
		public void onNextClick()
       {
			showTipsView3.show(RemindSetActivity.this);
       }
     });	

		showTipsView3.setCallback(new ShowTipsCallback() {
			@Override
			public void onNextClick() {
				showTipsView4.show(RemindSetActivity.this);
			}
		});

     showTipsView4.setCallback(new ShowTipsCallback()
     {
       @Override
		public void onNextClick()
       {
    	   showTipsView5.show(RemindSetActivity.this);
    	   // After tip 5 is shown, the scroll view jumps to the bottom so the remaining rows are
    	   // on screen for tips 6 to 8.
    	   getRemindScrollView(RemindSetActivity.this).fullScroll(ScrollView.FOCUS_DOWN);
       }
     });	
     
	 showTipsView5.setCallback(new ShowTipsCallback()
     {
       @Override
		public void onNextClick()
       {
    	   showTipsView6.show(RemindSetActivity.this);
       }
     });	
     
	 showTipsView6.setCallback(new ShowTipsCallback()
     {
       @Override
		public void onNextClick()
       {
    	   showTipsView7.show(RemindSetActivity.this);    	
       }
     });          
     
	 showTipsView7.setCallback(new ShowTipsCallback()
	 {
		 @Override
		 public void onNextClick()
	       {
			 showTipsView8.show(RemindSetActivity.this);    	
	       }
	     });          	     
  }
  
  /**
   * Applies theme colors in groups: plain theme text color for section headers, row titles and
   * descriptions; accent text color for value labels; and a tint for the two icons. Every ID in
   * the arrays must exist in remind_set_layout, since the results are not null-checked.
   */
  private void initThemeColors() {
	 
	  //初始化分组标题组件
	   int[] numbbers = {R.id.remind_section_vibrate_title, R.id.remind_section_ringtone_title, R.id.remind_section_daily_title, 
			             R.id.remind_section_morning_title,R.id.remind_section_sound_title,R.id.remind_section_background_title, R.id.remind_section_other_title};
	   // Seven section headers get the theme text color.
	   for(int i=0; i<numbbers.length; i++) {
	    ThemeColorUtils.setThemeTextColor((TextView)findViewById(numbbers[i])); 
	   }
	
	   
	  //初始化标题组件
	   int[] titles = {R.id.shock, R.id.task_reminder_label, R.id.tomato_clock_label, R.id.daily_reminder_title, 
	           R.id.morning_diary_title,R.id.task_opt_voice_title, 
	           R.id.tomato_work_background_label, R.id.tomato_rest_background_label,  
	           R.id.task_record_background_label,R.id.remind_keep_notification_title, R.id.remind_not_work_title};
	   // Eleven row titles get the theme text color.
	   for(int i=0; i<titles.length; i++) {
		   ThemeColorUtils.setThemeTextColor((TextView)findViewById(titles[i])); 
	   }
	   
	  //初始化文字描述组件
	   int[] contents = {R.id.shock_content,R.id.daily_reminder_prefix, R.id.daily_reminder_desc, 
			   R.id.morning_diary_prefix, R.id.morning_diary_desc, R.id.task_opt_voice_desc,
			   R.id.remind_keep_notification_desc};
	   // Seven description texts get the theme text color.
	   for(int i=0; i<contents.length; i++) {
           ThemeColorUtils.setThemeTextColor((TextView)findViewById(contents[i])); 
	   }
	   
	   //初始化动态描述组件
	   int[] dynamic_contents = {R.id.task_reminder_sound_name_view, R.id.tomato_reminder_sound_name_view};

	   // These two labels are the same views as taskReminderSoundNameView and
	   // tomatoReminderSoundNameView, which get the accent color again below.
	   for(int i=0; i<dynamic_contents.length; i++) {
		   ThemeColorUtils.setThemeAccentTextColor((TextView)findViewById(dynamic_contents[i]));
	   }
	   
	   //初始化日记时间文字颜色
	   TextView reminderTimeView = (TextView)findViewById(R.id.task_diary_morning_reminder_time_view);
	   // The two time labels are looked up again by ID and colored only when found.
	   if (reminderTimeView != null) {
		   ThemeColorUtils.setThemeAccentTextColor(reminderTimeView);
	   }
	   TextView diaryTimeTextView = (TextView)findViewById(R.id.task_diary_morning_diary_time_view);
	   if (diaryTimeTextView != null) {
		   ThemeColorUtils.setThemeAccentTextColor(diaryTimeTextView);
	   }
	   
	   //设置声音显示内容为主题色彩   
	    ThemeColorUtils.setThemeAccentTextColor(taskReminderSoundNameView);		    
	    // The ringtone and background sound labels that the handlers rewrite keep the accent
	    // color, because only their text changes later.
	    ThemeColorUtils.setThemeAccentTextColor(tomatoReminderSoundNameView);		    
		ThemeColorUtils.setThemeAccentTextColor(tomatoWorkDescView);		    
		ThemeColorUtils.setThemeAccentTextColor(tomatoBkRestView);		    
		ThemeColorUtils.setThemeAccentTextColor(taskBkSoundView);			  
	   
	   //初始化图标组件
	   int[] icons = {R.id.task_reminder_icon, R.id.tomato_reminder_icon};
	   // The two reminder icons are tinted with the theme color.
	   for(int i=0; i<icons.length; i++) {
		  ThemeColorUtils.setThemeIconTint((ImageView)findViewById(icons[i]));
	   }

  }
}
