/*
 * Handles the daily task summary alarm. It briefly wakes the screen, plays a sound and broadcasts
 * ACTION_DAILY_TASK_INFO. It then loads unfinished tasks created on or before today and shows them
 * through TimerNotification.showTodayTasks. Before showing them, it deletes duplicate rows from
 * both the database and the list.
 */
package com.melvovo.app.service;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.PlaySoundUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import app.core.AppContextHolder;

// 负责任务的提醒
public class DialyTaskInfoNotificationReceiver extends BroadcastReceiver {

	// 任务操作器
	public TasksDao tasksDao = null;
	
	// 日期格式
	public SimpleDateFormat dateFormat = null;
	
	public Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		tasksDao = MyApplication.getDaoSession(context).getTasksDao();
		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		
		// 解除锁屏
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// 创建名为unLock的键盘锁
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		// 解除屏幕锁定
		kl.disableKeyguard();

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

		// 点亮屏幕
		wl.acquire();
		// The keyguard is re-enabled right after the brief wake, unlike in AlarmReceiver, which
		// keeps it lifted until its activity has started.
		wl.release();
		// 恢复屏幕锁定
		kl.reenableKeyguard();

		// 播放声音
		PlaySoundUtil.getInstance().playSound();
		
		AppContextHolder.getContext()
		.sendBroadcast(new Intent(Constant.ACTION_DAILY_TASK_INFO));
		
		QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
		// 取得当天的数据
		qb.where(TasksDao.Properties.TaskState.eq(false), TasksDao.Properties.TaskCreateTime.le(dateFormat.format(new Date())),
				TasksDao.Properties.TaskStartItem.notEq("FT"),
				TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskCreateTime.notEq(""),
				TasksDao.Properties.TaskStartItem.notEq("收集箱"));
		
		List<Tasks> allTasks = qb.list();
		// 剔除重复的数据。
		for (int i=0; i<allTasks.size()-1; i++){
			for(int j=allTasks.size()-1; j>i; j--){
				// 对象的键ID重复
				if(allTasks.get(j).getTaskKey().equals(allTasks.get(i).getTaskKey())){
					tasksDao.deleteByKey(allTasks.get(j).getId());
					allTasks.remove(j);
					// continue skips the name check, because index j no longer holds the row that
					// was just compared.
					continue;
				}
				// 任务名称和重复周期进行比对
				if(( allTasks.get(j).getTaskRepeatDate() != null && !allTasks.get(j).getTaskRepeatDate().isEmpty() ) && ( allTasks.get(i).getTaskRepeatDate() != null && !allTasks.get(i).getTaskRepeatDate().isEmpty() )){
					if(allTasks.get(j).getTaskName().equals(allTasks.get(i).getTaskName()) && allTasks.get(j).getTaskRepeatDate().equals(allTasks.get(i).getTaskRepeatDate())){
						tasksDao.deleteByKey(allTasks.get(j).getId());
						allTasks.remove(j);
					}
				}
			}
		}

		try{
			TimerNotification.showTodayTasks(allTasks);
		}catch (Exception e){
			
		}		
	}

	
}
