/*
 * Shows a reminder window for a task or sub-task, over the lock screen and docked at the bottom.
 * From there the user can close it, mark the item done, open the task for editing, or pick a
 * delay. onCreate reads the intent extras to load `task` and, for sub-task reminders, `subTask`,
 * and takes the fired time into `remindTime`. It then clears the stored delay and fills the
 * adapter from the task's undeleted sub-tasks. Button handlers and onActivityResult (request 0,
 * the delay picker) change those shared fields. Every change follows one save order: set sync flag
 * "M" and version 0, push to the service when online or set version -1 when offline, then update
 * the local DAO and send a reminder-changed broadcast. `Constant.isReminderShowing` is true from
 * onStart until onDestroy.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.service.TimerNotification;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.PlaySoundUtil;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.utils.WakeLockUtil;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TaskRemindDelayActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;
import de.greenrobot.dao.query.QueryBuilder;

public class TaskReminderActivity extends BaseActivity {
	public AlarmManager alarmManager = null;
	public TasksDao tasksDao = null;
	/**
	 * The task being reminded; for a sub-task reminder it is the owning task. onCreate finishes
	 * whenever it stays null, so every later handler reads it without a null check.
	 */
	public Tasks task = null;
	/**
	 * Non-null only for a sub-task reminder (type 1 in the intent). Handlers branch on it to
	 * choose which record to save and which notification key to cancel.
	 */
	public SubTask subTask = null;
	public PowerManager.WakeLock wakeLock = null;

	/**
	 * Set only by completeTask when a next occurrence is generated. Staying null there decides
	 * which reminder date is checked before broadcasting.
	 */
	public Tasks repeatTask = null;
	//按完成状态排序子任务
	public SubTaskSortByStateUtil subTaskSorter = new SubTaskSortByStateUtil();
	//绑定适配子任务List到ListView的适配器
	public SubTaskAdapter adapter = null;
	//子任务数据操作对象
	public SubTaskDao subTaskDao = null;
	//子任务List对象
	public List<SubTask> subTasks = null;

	/**
	 * Pattern yyyy/MM/dd is fixed-width and zero-padded, so comparing two day strings as text
	 * gives calendar order; completeTask relies on this, e.g. month "03" sorts before "11".
	 */
	public SimpleDateFormat dateFormat = null;
	public ListViewForScrollView subTaskListView;
	public TaskRemindDelayActivity delayActivity;
	/**
	 * Full date-time the reminder fired for, taken from the pending delay if one existed. A
	 * relative delay is added to this value rather than to the current time.
	 */
	public String remindTime = null;
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WakeLockUtil.acquireWakeLock(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 0 is the delay picker started by the postpone button. Other request codes, such
		// as the overlay permission request 10, match no case and change nothing.
		switch(requestCode) {
			case 0:
				if(data != null) {
					//推迟X个小时
					String result = data.getStringExtra(Constant.DELAY_RESULT_EXTRA);
					// Two result shapes: one token "H:MM" is an offset from remindTime, and two
					// space-separated tokens are a full date and time stored as given.
					if(result != null && !result.isEmpty()) {
						// Example: "1:30" splits into one token, so hours 1 and minutes 30 are
						// added; a remindTime at 09:00 becomes 10:30.
						String diff[] = result.split(" ");
						if(diff.length == 1) {
							WakeLockUtil.releaseWakeLock(this);

							Date date = null;

							try {
								date = Constant.DATE_TIME_FORMAT.parse(remindTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// The deprecated Date setters normalize overflow, so 45 + 30 minutes
							// becomes 15 minutes of the next hour, and hours past 23 roll into the
							// next day.
							date.setHours(date.getHours() + Integer.valueOf(diff[0].split(":")[0]));
							date.setMinutes(date.getMinutes() + Integer.valueOf(diff[0].split(":")[1]));

							AbToastUtil.showToast(getApplicationContext(), "系统将会在" + Constant.DATE_TIME_FORMAT.format(date) + "后再次提醒您");

							// Sub-task reminders store the delay on the sub-task only; the parent
							// task is left unchanged.
							if(subTask != null) {
								subTask.setRemindDelayDate(Constant.DATE_TIME_FORMAT.format(date));
								subTask.setSyncFlag("M");
								subTask.setLatestVersion(0L);

								// Version 0 is kept when the record is pushed now; -1 is stored
								// instead when offline, so the local copy differs from pushed
								// ones.
								if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
									Utils.putSubTaskToService(subTask);
								} else {
									subTask.setLatestVersion(-1L);
								}

								subTaskDao.update(subTask);
								// The broadcast goes out after the DAO update, so receivers that
								// re-read reminders see the new delay date; the notification is
								// cancelled afterwards.
								sendBroadcast(new Intent(Constant.SUB_TASK_REMINDER_CHANGED_ACTION));
								TimerNotification.cancelNotification(subTask.getSubTaskKey());
							} else {
								task.setTaskReminderDelayDate(Constant.DATE_TIME_FORMAT.format(date));
								task.setSyncFlag("M");
								task.setLatestVersion(0L);

								if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
									Utils.putTaskToService(task);
								} else {
									task.setLatestVersion(-1L);
								}

								tasksDao.update(task);
								sendBroadcast(new Intent(Constant.TASK_REMINDER_CHANGED_ACTION));
								TimerNotification.cancelNotification(task.getTaskKey());
							}

							//直接退出提示框。
							finish();
						} else if (diff.length == 2){
							WakeLockUtil.releaseWakeLock(this);
							AbToastUtil.showToast(getApplicationContext(), "系统将会在" + result + "后再次提醒您");
							//明天，但是具体到某个时间点。
							if(subTask != null) {
								subTask.setRemindDelayDate(result);
								subTask.setSyncFlag("M");
								subTask.setLatestVersion(0L);

								if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
									Utils.putSubTaskToService(subTask);
								} else {
									subTask.setLatestVersion(-1L);
								}

								subTaskDao.update(subTask);
								sendBroadcast(new Intent(Constant.SUB_TASK_REMINDER_CHANGED_ACTION));
								TimerNotification.cancelNotification(subTask.getSubTaskKey());
							} else {
								task.setTaskReminderDelayDate(result);
								// For a task, the date part also replaces the create time, which
								// completeTask later uses as the base for computing the next
								// repeat date.
								task.setTaskCreateTime(diff[0]);
								task.setSyncFlag("M");
								task.setLatestVersion(0L);

								if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
									Utils.putTaskToService(task);
								} else {
									task.setLatestVersion(-1L);
								}

								tasksDao.update(task);
								sendBroadcast(new Intent(Constant.TASK_REMINDER_CHANGED_ACTION));
								TimerNotification.cancelNotification(task.getTaskKey());
							}

							//直接退出提示框。
							finish();
						}
					}
				}

				break;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * 窗口在锁屏上显示并点亮屏幕，停靠在底部
		 */
		Window window = getWindow();

		// The keyguard is dismissed, the screen is turned on, the window is shown above the lock
		// screen, and the screen is kept on while the window is visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams wl = window.getAttributes();
		// Bottom gravity docks the dialog-styled window at the screen edge instead of centering
		// it.
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	
		AbLogUtil.e(getApplicationContext(),"收到了提醒的广播.....................................................");

		//强制提醒
		setFinishOnTouchOutside(false);
		// The layout is set and both receivers are registered just below, before any early
		// finish(). onDestroy unregisters both unconditionally, and unregistering a receiver that
		// was never registered throws.
		setContentView(R.layout.task_reminder_desktop_dialog_layout);

		//监听系统对话框关闭广播（Home键）
		registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		//注册关闭提醒的广播
		registerReceiver(timerStopReceiver, new IntentFilter(Constant.CLOSE_REMINDER_ACTION));

		//获取管理后台任务调度的系统服务
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		//实例化日期对象
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		
		TextView nameLabel = (TextView) findViewById(R.id.desktop_title_name);
		nameLabel.getPaint().setFakeBoldText(true);

		tasksDao = MyApplication.getDaoSession(this).getTasksDao();
		subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();

		Utils.syncTasksTableOption();
		
		// The type extra is 0 for a task and 1 for a sub-task, and the key extra holds the record
		// key; a missing extra reads as -1. For a sub-task, the window closes if its parent is
		// missing, already done, or flagged "D".
		if(getIntent().hasExtra("com.melvovo.app.xzbb_remind_type_value")) {
			if(getIntent().getLongExtra("com.melvovo.app.xzbb_remind_type_value", -1) == 0) {
				if(getIntent().hasExtra("com.melvovo.app.task_reminder_intent_key")) {
					task = Utils.getTaskByTaskKey(getIntent().getLongExtra("com.melvovo.app.task_reminder_intent_key",-1));
				}
			} else if (getIntent().getLongExtra("com.melvovo.app.xzbb_remind_type_value", -1) == 1) {
				subTask = Utils.getSubTaskByKey(getIntent().getLongExtra("com.melvovo.app.task_reminder_intent_key", -1));

				if(subTask != null) {
					task = Utils.getTaskByTaskKey(subTask.getTaskKey());

					//所属任务不存在、已完成或已删除时不再提醒
					if(task == null || task.getTaskState() || task.getSyncFlag().equals("D")) {
						finish();
						return;
					}
				}
			}
		}

		// A missing extra, an unknown type, or a failed lookup all leave task null, so the window
		// closes without showing anything.
		if(task == null) {
			finish();
			return;
		}

		if (subTask != null) {
			nameLabel.setText("子任务提醒");
		} else {
			nameLabel.setText("任务提醒");
		}


		// From API 23 on, when overlay drawing is not yet granted, the system settings screen for
		// this package is opened. Its result comes back as request 10.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
			if(!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 10);
			}
		}

		//判断是子任务还是普通任务
		if(subTask != null){
			// A pending delay date wins over the original reminder; it is then cleared and saved
			// so that the delay fires once. Example: a 09:00 reminder delayed to 10:30 fires at
			// 10:30, remindTime becomes 10:30, and the delay field is emptied.
			if(subTask.getRemindDelayDate() != null && !subTask.getRemindDelayDate().isEmpty()) {
				remindTime = subTask.getRemindDelayDate();
			} else {
				remindTime = subTask.getSubTaskReminder();
			}

			subTask.setRemindDelayDate(null);
			subTaskDao.update(subTask);
		} else {
			if (task.getTaskReminderDelayDate() != null && !task.getTaskReminderDelayDate().isEmpty()) {
				remindTime = task.getTaskReminderDelayDate();
			} else {
				remindTime = task.getTaskReminderDate();
			}

			task.setTaskReminderDelayDate(null);
			tasksDao.update(task);
		}

		//初始化子任务列表及适配器，一并适配给ListView。
		subTasks = new ArrayList<>();
		adapter = new SubTaskAdapter(this);
		subTaskListView = (ListViewForScrollView) findViewById(R.id.lv_subtask_remind_desktop);
		subTaskListView.setAdapter(adapter);

		//查询当前任务下未删除的子任务
		QueryBuilder<SubTask> qb = subTaskDao.queryBuilder();
		// All undeleted sub-tasks of the parent are listed even for a sub-task reminder; getView
		// highlights the one being reminded.
		qb.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));

		subTasks.addAll(qb.list());
		// refresh rebuilds the adapter's item maps from subTasks, so subTasks must be filled
		// first.
		adapter.refresh();
		adapter.notifyDataSetChanged();

		TextView nameView = (TextView) findViewById(R.id.desktop_task_name_view);
		nameView.setText(task.getTaskName());
		
		TextView taskDescView = (TextView) findViewById(R.id.desktop_task_desc_view);
		taskDescView.setText(task.getTaskDesc());
		//以文字显示优先级
		TextView taskTypeView = (TextView) findViewById(R.id.desktop_task_type_view);

		// Priority codes 0, 1 and 2 get their own labels; any other value falls to the last label.
		if(task != null){
			if(task.getTask4time() == 0){
				taskTypeView.setText("很重要很紧急");
			}else if(task.getTask4time() == 1){
				taskTypeView.setText("很重要不紧急");
			}else if(task.getTask4time() == 2){
				taskTypeView.setText("不重要很紧急");
			}else{
				taskTypeView.setText("不重要不紧急");
			}
		}

		TextView taskReminderDateView = (TextView) findViewById(R.id.desktop_task_reminder_date_view);

		String taskReminderDate[] = null;

		// The shown time always comes from the original reminder field, never from the delay,
		// split into a date part and a time part.
		if(subTask != null){
			taskReminderDate = subTask.getSubTaskReminder().split(" ");
		} else {
			taskReminderDate = task.getTaskReminderDate().split (" ");
		}

		AbLogUtil.e("err:",task.getTaskReminderDate()+ " .........发多少");

		try {
			// A date equal to today shows the today label plus the time. Otherwise Integer.valueOf
			// drops leading zeros, e.g. "03" and "07" print as 3 and 7. Any parse or index
			// exception is caught, and the view keeps its layout text.
			if(taskReminderDate[0].equals(dateFormat.format(new Date()))) {
				taskReminderDateView.setText("今天, " + taskReminderDate[1]);
			} else {
				String s[] = taskReminderDate[0].split("/");
				taskReminderDateView.setText(Integer.valueOf(s[1]) + "月" + Integer.valueOf(s[2]) + "日, " +taskReminderDate[1]);
			}
		} catch (Exception e) {

		}

		ImageView closeCurrentDialog= (ImageView) findViewById(R.id.desktop_close_dialog);

		// Closing only stops the sound, cancels the notification and releases the wake lock; no
		// task data is written. isFastClick makes rapid repeat taps return early.
		closeCurrentDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) return;
				PlaySoundUtil.getInstance().stopClock();

				if(subTask != null) {
					TimerNotification.cancelNotification(subTask.getSubTaskKey());
				} else {
					TimerNotification.cancelNotification(task.getTaskKey());
				}

				WakeLockUtil.releaseWakeLock(TaskReminderActivity.this);
				finish();
			}
		});
		
		Button completedButton = (Button) findViewById(R.id.task_reminder_desktop_completed_btn);

		if (subTask != null) {
			completedButton.setText("完成子任务");
		} else {
			completedButton.setText("完成");
		}

		// Completing saves the sub-task or the whole task. For a task this may also generate the
		// next repeat before the window closes.
		completedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) return;
				PlaySoundUtil.getInstance().stopClock();
				WakeLockUtil.releaseWakeLock(TaskReminderActivity.this);
				if(subTask != null) {
					TimerNotification.cancelNotification(subTask.getSubTaskKey());
					markSubTaskCompleted();
				} else {
					TimerNotification.cancelNotification(task.getTaskKey());
					completeTask();
				}
				finish();
				return;
			}
		});

		Button startExecButton = (Button) findViewById(R.id.task_reminder_desktop_start_exec_btn);
		
		// Opens the edit screen with the serialized task and a source marker. NEW_TASK is set
		// because the intent is started from the application context.
		startExecButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) return;
				PlaySoundUtil.getInstance().stopClock();
				
				Intent i = new Intent(getApplicationContext(), AddTaskActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("com.melvovo.app.ser", task);
				i.putExtras(b);
				
				i.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				
				if(subTask != null) {
					TimerNotification.cancelNotification(subTask.getSubTaskKey());
				} else {
					TimerNotification.cancelNotification(task.getTaskKey());
				}

				WakeLockUtil.releaseWakeLock(TaskReminderActivity.this);
				finish();
			}
		});

		Button moreRemindButton = (Button) findViewById(R.id.task_reminder_desktop_push_btn);
		// The sound stops but the window stays open; onActivityResult receives the chosen delay
		// under request 0 and then finishes.
		moreRemindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) return;
				PlaySoundUtil.getInstance().stopClock();

				TaskReminderActivity.this.startActivityForResult(new Intent(TaskReminderActivity.this, TaskRemindDelayActivity.class), 0);
			}
		});
		// 应用主题颜色到提醒窗口的控件
		applyThemeColors();
	}

	/**
	 * 手动为提醒窗口中的控件应用主题颜色
	 */
	private void applyThemeColors() {
		// 标题
		android.widget.TextView nameLabel = (android.widget.TextView) findViewById(R.id.desktop_title_name);
		// Each view is null-checked so a layout without that id is skipped. The title and the
		// complete button get the accent color, the close icon is tinted, and the other views get
		// the plain theme text color.
		if (nameLabel != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(nameLabel);
		}
		// 任务名称
		TextView nameView = (TextView) findViewById(R.id.desktop_task_name_view);
		if (nameView != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(nameView);
		}
		// 任务描述
		TextView taskDescView = (TextView) findViewById(R.id.desktop_task_desc_view);
		if (taskDescView != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(taskDescView);
		}
		// 优先级
		TextView taskTypeView = (TextView) findViewById(R.id.desktop_task_type_view);
		if (taskTypeView != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(taskTypeView);
		}
		// 提醒时间
		TextView taskReminderDateView = (TextView) findViewById(R.id.desktop_task_reminder_date_view);
		if (taskReminderDateView != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(taskReminderDateView);
		}
		// 关闭图标
		android.widget.ImageView closeBtn = (android.widget.ImageView) findViewById(R.id.desktop_close_dialog);
		if (closeBtn != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeIconTint(closeBtn);
		}
		// 开始执行按钮
		Button startExecBtn = (Button) findViewById(R.id.task_reminder_desktop_start_exec_btn);
		if (startExecBtn != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(startExecBtn);
		}
		// 完成按钮
		Button completedBtn = (Button) findViewById(R.id.task_reminder_desktop_completed_btn);
		if (completedBtn != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(completedBtn);
		}
		// 推送按钮
		Button pushBtn = (Button) findViewById(R.id.task_reminder_desktop_push_btn);
		if (pushBtn != null) {
			com.melvovo.app.utils.ThemeColorUtils.setThemeTextColor(pushBtn);
		}
	}

	@Override
	public android.content.res.Resources getResources() {
		// Every lookup re-applies a default Configuration to the shared Resources, so values such
		// as font scale are reset before being read for this window.
		android.content.res.Resources resources = super.getResources();
		android.content.res.Configuration configuration = new android.content.res.Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * 取消该任务的闹钟
	 */
	private void cancelAlarm(Context context, Tasks task) {
		Intent i = new Intent(context, TaskReminderActivity.class);
		
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), task.getTaskKey().intValue(), i, 0);
		//操作闹钟管理器
		alarmManager.cancel(pi);
	}
	
	/**
	 * Marks only the reminded sub-task as done, using the same sync order. No broadcast or level
	 * change is made here, unlike the list checkbox.
	 */
	private void markSubTaskCompleted() {
		this.subTask.setSubTaskState(true);
		this.subTask.setSyncFlag("M");
		this.subTask.setLatestVersion(0L);

		if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
			Utils.putSubTaskToService(this.subTask);
		} else {
			this.subTask.setLatestVersion(-1L);
		}

		this.subTaskDao.update(this.subTask);
	}

	/**
	 * Completes the task. If it repeats, it first inserts the next occurrence with copies of its
	 * undeleted sub-tasks, then saves this task as done.
	 */
	private void completeTask() {
		//如果当前任务是重复任务，则生成下一个晚于今天的重复任务。
		String nextRepeatDate = null;

		// A blank repeat code means no next occurrence; the task is simply saved as done below.
		if(task.getTaskRepeatDate() != null && !task.getTaskRepeatDate().trim().isEmpty()) {
			QueryBuilder<SubTask> qb;
			nextRepeatDate = Utils.getTaskRepeatDateByCode(task.getTaskCreateTime(), task.getTaskRepeatDate());

			// Steps forward until the date is strictly after today, or until the helper returns
			// null. Example with a daily code: created on day D while today is D+2, the candidates
			// D+1 and D+2 are not later, so D+3 is used.
			while(nextRepeatDate != null && (nextRepeatDate.compareTo(dateFormat.format(new Date())) <= 0)) {
				nextRepeatDate = Utils.getTaskRepeatDateByCode(nextRepeatDate, task.getTaskRepeatDate());
			}

			// The new occurrence copies name, labels, priority, value, project and scene, with
			// counters reset. The repeat code moves to it and is cleared on the finished task, so
			// only the newest copy can spawn another.
			if(nextRepeatDate != null) {
				//生成下一个重复任务
				repeatTask = new Tasks();
				repeatTask.setTaskName(task.getTaskName());
				repeatTask.setTaskDesc(task.getTaskDesc());
				repeatTask.setFirstLabelKey(task.getFirstLabelKey());
				repeatTask.setSecondLabelKey(task.getSecondLabelKey());
				repeatTask.setTaskState(false);
				repeatTask.setTaskCreateTime(nextRepeatDate);
				repeatTask.setTaskKey(Utils.getRandomUUID());
				repeatTask.setUsrKey(MyApplication.currentUser.getUsrKey());
				Date d = null;

				try {
					d = dateFormat.parse(nextRepeatDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				repeatTask.setTaskStartItem(Utils.getJudgeSelectedDate(d));
				repeatTask.setTaskCompletedTime("");
				repeatTask.setTask4time(task.getTask4time());
				repeatTask.setTaskValue(task.getTaskValue());
				repeatTask.setTaskExecuteCount(0);
				repeatTask.setTaskRemain("00:00:00");
				repeatTask.setTomatoCount(0);
				repeatTask.setProjectKey(task.getProjectKey());
				repeatTask.setSceneKey(task.getSceneKey());
				repeatTask.setTaskRepeatDate(task.getTaskRepeatDate());
				task.setTaskRepeatDate("");

				AbToastUtil.showToast(getApplicationContext(), "新的重复任务已经生成");

				// Keeps the clock time of the old reminder: the "date time" form is split, the
				// time part goes after nextRepeatDate, and the old reminder is cleared.
				if(task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
					String s[] = task.getTaskReminderDate().split(" ");
					repeatTask.setTaskReminderDate(nextRepeatDate  + " " + s[1]);
					task.setTaskReminderDate("");
				}

				repeatTask.setSyncFlag("I");
				repeatTask.setLatestVersion(0L);

				qb = subTaskDao.queryBuilder();
				qb.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));

				List<SubTask> subTaskList = qb.list();

				//子任务复制
				if(subTaskList.size() != 0) {
					// Each copy's sort key comes from the current time with its seconds set to the
					// list index. Copies therefore keep their query order; an index above 59 rolls
					// into minutes.
					for(int i=0; i<subTaskList.size(); i++) {
						SubTask originSubTask = new SubTask();
						Date dt = new Date();
						dt.setSeconds(i);
						originSubTask.setSubTaskKey(Utils.getRandomUUID());
						originSubTask.setSubTaskName(subTaskList.get(i).getSubTaskName());
						originSubTask.setSubTaskState(false);
						originSubTask.setSyncFlag("I");
						originSubTask.setLatestVersion(-1L);
						originSubTask.setSortKey(Utils.convertDateToLongKey(dt));
						originSubTask.setSubTaskRemain(subTaskList.get(i).getSubTaskRemain());
						originSubTask.setSubTaskReminder(subTaskList.get(i).getSubTaskReminder());
						originSubTask.setTaskKey(repeatTask.getTaskKey());
						originSubTask.setUsrKey(MyApplication.currentUser.getUsrKey());
						originSubTask.setLatestVersion(0L);

						if(NetworkCompat.isNetworkConnected(getApplicationContext())){
							Utils.putSubTaskToService(originSubTask);
						} else {
							originSubTask.setLatestVersion(-1L);
						}

						subTaskDao.insert(originSubTask);
					}
				}

				// The new task is pushed after its sub-task copies and inserted locally with the
				// same online/offline version rule.
				if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
					Utils.putTaskToService(repeatTask);
				} else {
					repeatTask.setLatestVersion(-1L);
				}

				tasksDao.insert(repeatTask);
				Utils.optUserLevelData(5);
			}
		}

		// The task is marked done with today's date as completion time. The start item is emptied
		// so the finished task no longer carries a start slot.
		task.setTaskState(true);
		task.setSyncFlag("M");
		task.setLatestVersion(0L);
		task.setTaskCompletedTime(dateFormat.format(new Date()));
		task.setTaskStartItem("");

		if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
			Utils.putTaskToService(task);
		} else {
			task.setLatestVersion(-1L);
		}

		tasksDao.update(task);
		Utils.optUserLevelData(10);

		// In the repeat path the old reminder has already been cleared, so the new task's reminder
		// is checked; otherwise the task's own reminder decides whether schedules must be rebuilt.
		if(repeatTask != null) {
			if (repeatTask.getTaskReminderDate() != null && !repeatTask.getTaskReminderDate().isEmpty()) {
				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_REMINDER_CHANGED_ACTION));
			}
		} else {
			if(task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_REMINDER_CHANGED_ACTION));
			}
		}

		// The completion broadcast is sent in every path, whether or not a repeat was generated.
		AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_COMPLETED_ACTION));
	}

	/**
	 * 监听系统对话框关闭广播，按下Home键时关闭提醒窗口
	 */
	public BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
		public String reasonExtra = "reason";
		public String homeKeyValue = "homekey";
		public String recentAppsValue = "recentapps";
				
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonExtra);
				// Only the home-key reason closes the window; every other reason is left alone.
				if (TextUtils.equals(reason, homeKeyValue))
					finish();
				if (TextUtils.equals(reason, recentAppsValue))
					return;
			}
		}
	};

	/**
	 * 收到关闭提醒的广播时，取消通知并关闭窗口
	 */
	public BroadcastReceiver timerStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent from elsewhere to close the reminder; the matching notification is cancelled
			// before finishing.
			if(subTask != null) {
				TimerNotification.cancelNotification(subTask.getSubTaskKey());
			} else {
				TimerNotification.cancelNotification(task.getTaskKey());
			}
			finish();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the window here. onBackPressed is empty, so this is the only
		// back-key path that finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		// Sound and wake lock are released however the window closed. The receivers registered
		// early in onCreate are removed, and the showing flag is cleared.
		super.onDestroy();
		PlaySoundUtil.getInstance().stopClock();
		WakeLockUtil.releaseWakeLock(this);
		
		if(systemDialogReceiver != null) {
			unregisterReceiver(systemDialogReceiver);
		}
		
		if(timerStopReceiver != null) {
			unregisterReceiver(timerStopReceiver);
		}
		
		Constant.isReminderShowing = false;
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onStart() {
		super.onStart();
		Constant.isReminderShowing = true;
	}
	/**
	 * 适配子任务数据到ListView的适配器
	 */
	public class SubTaskAdapter extends BaseAdapter{
		/**
		 * Mirrors subTasks by index: each map holds the name and the state as the text "true" or
		 * "false". Positions must stay aligned with subTasks.
		 */
		public List<Map<String, String>> items;
		public Context context;
		public LayoutInflater inflater;

		public List<Map<String, String>> getItems() {
			return items;
		}

		public SubTaskAdapter(Activity activity) {
			inflater = LayoutInflater.from(activity.getApplicationContext());
			context = activity;
			items = new ArrayList<>();
			subTaskDao = MyApplication.getDaoSession(context).getSubTaskDao();
		}

		public void refresh() {
			//向适配器刷新数据
			if(items.size() != 0 ) {
				items.clear();
			}

			for(int i = 0; i < subTasks.size(); i++) {
				Map<String, String> map = new HashMap<>();
				map.put("sub_task_input_text", subTasks.get(i).getSubTaskName());
				map.put("sub_task_state_value", String.valueOf(subTasks.get(i).getSubTaskState()));
				items.add(map);
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null ? items.size():0;
		}

		@Override
		public Object getItem(int position) {
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			public TextView nameLabel;
			public CheckBox checkBox;
		}

		/**
		 * 1.先加载布局<br>
		 * 2.加载完布局后，再加载数据。<br>
		 * 3.加载checkbox对象，响应checkbox响应事件<br>
		 * 子任务名，判断它的变化<br>
		 *
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The name label's tag holds the row's current position and is reset when a view is
			// reused. The click listener, created once per view, therefore acts on the row now
			// shown.
			ViewHolder viewHolder = null;

			if(convertView == null) {
				convertView = inflater.inflate(R.layout.base_add_sub_task_item, null);
				//初始化content数据
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.add_sub_task_state_checkbox);
				viewHolder.nameLabel = (TextView) convertView.findViewById(R.id.add_sub_task_name_label);
				viewHolder.nameLabel.setTag(position);
				final ViewHolder finalViewHolder1 = viewHolder;

				viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!Utils.isFastClick()) return;
						// The new state is the inverse of the stored text, e.g. "false" becomes
						// true.
						Boolean taskStateValue = !Boolean.valueOf(items.get((int) finalViewHolder1.nameLabel.getTag()).get("sub_task_state_value"));

						//任务音效判断点
						if (Utils.isTaskOptVoiceOpened()) {
							Utils.playTaskCompetedSound(context);
						}
						int viewPosition = ((int) finalViewHolder1.nameLabel.getTag());
						subTasks.get(viewPosition).setSubTaskState(taskStateValue);
						subTasks.get(viewPosition).setSyncFlag("M");
						subTasks.get(viewPosition).setLatestVersion(0L);

						//仅在子任务关联了任务时才同步并保存
						if (subTasks.get(viewPosition).getTaskKey() != null) {
							if(NetworkCompat.isNetworkConnected(context)) {
								Utils.putSubTaskToService(subTasks.get(viewPosition));
							} else {
								subTasks.get(viewPosition).setLatestVersion(-1L);
							}

							subTaskDao.update(subTasks.get(viewPosition));
							if (taskStateValue) {
								Utils.optUserLevelData(5);
							} else {
								Utils.optUserLevelData(-5);
							}
						}

						items.get(viewPosition).put("sub_task_state_value", String.valueOf(taskStateValue));
						// Re-sorting by state and rebuilding the maps moves the toggled row to its
						// new place in the list.
						Collections.sort(subTasks, subTaskSorter);
						adapter.refresh();
						adapter.notifyDataSetChanged();
					}
				});

				//把加载好的缓存起来，以便重用
				convertView.setTag(viewHolder);
			}
			else {
				//如果加载过了，直接取数据进行操作
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.nameLabel.setTag(position);
			}

			// The reminded sub-task's row gets the select color. Other rows are set transparent,
			// so a recycled view loses an earlier highlight.
			if (subTask != null && subTasks.get(position).getSubTaskKey() == subTask.getSubTaskKey()) {
				convertView.setBackgroundColor(getResources().getColor(R.color.list_select_color));
			}
			else {
				convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
			}

			viewHolder.checkBox.setChecked(Boolean.valueOf(items.get(position).get("sub_task_state_value")));

			// 清除checkbox的默认背景图
			viewHolder.checkBox.setBackground(null);

			// 应用主题颜色到checkbox
			com.melvovo.app.utils.ThemeColorUtils.applyThemeCheckboxStyle(viewHolder.checkBox);

			// Checked rows get strike-through and a light gray color. Unchecked rows reset the
			// paint flags to 0, which also clears anti-aliasing, so it is turned on again.
			if (viewHolder.checkBox.isChecked()) {
				viewHolder.nameLabel.getPaint().setAntiAlias(true);// 抗锯齿
				//添加删除线
				viewHolder.nameLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);

				viewHolder.nameLabel.setTextColor(context.getResources().getColor(R.color.gray_light));
			}
			else {
				int color = com.melvovo.app.utils.ThemeColorUtils.getThemeTextColor();
				int colorValue = context.getResources().getColor(color);
				viewHolder.nameLabel.setTextColor(colorValue);
				viewHolder.nameLabel.getPaint().setFlags(0);
				viewHolder.nameLabel.getPaint().setAntiAlias(true);// 抗锯齿
			}

			viewHolder.nameLabel.setText(items.get(position).get("sub_task_input_text"));
			Object inputValue = items.get(position).get("list_item_inputvalue");
			if (inputValue != null && !"".equals(inputValue)) {
				viewHolder.nameLabel.setText(inputValue.toString());
			}

			return convertView;
		}
	}
}
