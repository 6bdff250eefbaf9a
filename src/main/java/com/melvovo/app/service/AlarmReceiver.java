/*
 * Handles a reminder alarm when it fires. It lifts the keyguard, wakes the screen, plays a sound,
 * posts a notification and opens TaskReminderActivity with the same key and type extras. For a
 * task reminder on a repeating task, it also moves the stored reminder to the next repeat date
 * after today. It keeps the time of day, marks the task as modified and saves it. The keyguard
 * lock made at the start is re-enabled only after the activity has started.
 */
package com.melvovo.app.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ab.util.AbToastUtil;
import com.melvovo.app.activity.TaskReminderActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.PlaySoundUtil;
import com.melvovo.app.utils.Utils;

import java.util.Date;

import app.core.AppContextHolder;

// 负责任务的提醒
public class AlarmReceiver extends BroadcastReceiver {

	//任务对象的键
	public Long taskKey = -1L;
	
	//任务对象
	public Tasks task = null;
	
	//任务操作器
	public TasksDao tasksDao = null;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		tasksDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
		//解除锁屏
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);   
        //创建名为unLock的键盘锁
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");  
        //解除屏幕锁定  
        kl.disableKeyguard(); 
        
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
         
        PowerManager.WakeLock wl = pm.newWakeLock(  
                PowerManager.SCREEN_DIM_WAKE_LOCK   
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");  
         
        //点亮屏幕  
        wl.acquire();  
        // The wake lock is released right after it is acquired; ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at acquire, so the screen is woken once but this lock does not keep it on.
        wl.release();  
        
        // 播放声音
        PlaySoundUtil.getInstance().playSound();  
        
		taskKey = intent.getLongExtra("com.melvovo.app.task_reminder_intent_key", -1L);
		// Type 0 means a task and type 1 a subtask step; for any other value, including the -1
		// default, no notification is shown, but the wake, the sound and the activity launch still
		// run.
		long xzbbRemindType = 	intent.getLongExtra("com.melvovo.app.xzbb_remind_type_value", -1L);
		// 提醒类型是任务
		if(xzbbRemindType == 0L){
			if(taskKey != -1L){
				TimerNotification.showTaskReminder(taskKey);
				
				// 进行重复任务间隔的提醒
				this.task = Utils.getTaskByTaskKey(taskKey);
				if(this.task != null && this.task.getTaskRepeatDate() != null && !this.task.getTaskRepeatDate().isEmpty() && this.task.getTaskReminderDate() != null && !this.task.getTaskReminderDate().isEmpty()){
					String taskRepeatDate = this.task.getTaskCreateTime();
					
					// 重复的间隔日期
					taskRepeatDate = Utils.getTaskRepeatDateByCode(taskRepeatDate, task.getTaskRepeatDate());
					// Dates are compared as strings, so this walk is correct only when DATE_FORMAT
					// sorts in calendar order; it starts from the creation date and stops at the
					// first repeat date after today, or at null.
					while(taskRepeatDate != null && taskRepeatDate.compareTo(Constant.DATE_FORMAT.format(new Date())) <= 0){
						//取下一个重复日期
						taskRepeatDate = Utils.getTaskRepeatDateByCode(taskRepeatDate, task.getTaskRepeatDate());
					}
					if(taskRepeatDate != null){
						// 提醒间隔的日期和时间
						String[] myTimes = task.getTaskReminderDate().split(" ");
						// The date part is replaced and the part after the space is kept, so a
						// reminder with date D and time T becomes the new repeat date plus T; a
						// value without exactly one space is left unchanged.
						if(myTimes.length == 2){
							// 显示下次提醒的时间
							task.setTaskReminderDate(taskRepeatDate + " " + myTimes[1]);//重新构造新的提醒时间
							AbToastUtil.showToast(AppContextHolder.getContext(), "新的重复提醒已经生效，下次提醒时间："+task.getTaskReminderDate());
							
							//本地采用标记方式(M)
							task.setLatestVersion(0L);
							task.setSyncFlag("M");
							
							//如果有网络，直接提交,无网络到时候再说
							if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
								Utils.putTaskToService(task);
							}else{
								task.setLatestVersion(-1L);
							}

							tasksDao.update(task);
							
							// 发出更新统计图标数目的广播
							AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_UPDATE_STATISTICS_COUNT));
						}
					}
				}
			}
		}else if(xzbbRemindType == 1L){// 提醒类型是子步骤
			TimerNotification.showSubTaskReminder(Utils.getSubTaskByKey(taskKey).getSubTaskKey());//显示新的子步骤提醒的通知
		}
		
		Intent myIntent = new Intent(context, TaskReminderActivity.class);  
		myIntent.putExtra("com.melvovo.app.task_reminder_intent_key", taskKey);
		myIntent.putExtra("com.melvovo.app.xzbb_remind_type_value", xzbbRemindType);
		//注意，必须添加这个标记，否则启动会失败 
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  
		context.startActivity(myIntent); 
		// 恢复屏幕锁定
		kl.reenableKeyguard();
	}

}
