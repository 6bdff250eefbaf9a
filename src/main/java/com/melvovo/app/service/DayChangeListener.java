/*
 * Reacts to broadcasts by checking whether the calendar day has changed since the date it last
 * stored. On a new day it runs processPendingTasks, which loads every unfinished task that has a
 * sync flag other than D, a repeat code and a reminder, and passes each one to syncTaskReminder.
 * That method moves a reminder that is not in the future forward to the first repeat date after
 * today. It then saves the task and, when the device is online, posts the new reminder to the
 * server. After the check, five refresh broadcasts for counts and diary marks are sent.
 */
package com.melvovo.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SettingUtils;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import de.greenrobot.dao.query.QueryBuilder;
import app.core.AppContextHolder;

// 跨日期的挂起
public class DayChangeListener extends BroadcastReceiver {
	
	// 晨间日记提醒
	public static final String ACTION_MORNING_DIARY_ALARM = "com.melvovo.app.MorningDiaryAlarmAction";

	// 每日任务信息提醒
	public static final String ACTION_DIARY_TASK_INFO_ALARM = "com.melvovo.app.DiayTaskInfoAlarmAction";
	
	// 日期发生变化的广播
	public static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
	
	public SharedPreferences preferences = null;
	
	// 任务操作集成接口
	public TasksDao tasksDao = null;
	
	
	/**
	 * The DAO is fetched from the application context when the receiver is constructed, so it
	 * exists before onReceive runs.
	 */
	public DayChangeListener(){
		super();
		//获取任务的操作器
		tasksDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();
	}
	
	/**
	* 功    能：得到所有需要进行提醒的任务
	*/
	private void processPendingTasks(){ 
		//周期检查提醒
		QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
		//非完成状态，同步标记不为D，且配置了重复周期和提醒时间
		qb.where(TasksDao.Properties.TaskState.eq(false), TasksDao.Properties.SyncFlag.notEq("D"),
				TasksDao.Properties.TaskRepeatDate.isNotNull(),TasksDao.Properties.TaskRepeatDate.notEq(""),
				TasksDao.Properties.TaskReminderDate.isNotNull(),TasksDao.Properties.TaskReminderDate.notEq(""));
		
		// If no tasks match, nothing changes here; onReceive still sends the refresh broadcasts.
		List<Tasks> tasks = qb.list();
		for(int i=0;i<tasks.size();i++){
			//重置提醒状态
			syncTaskReminder(tasks.get(i));
		}
	}
	
	private void syncTaskReminder(Tasks task){
		if(task.getTaskReminderDate() == null || task.getTaskReminderDate().isEmpty() || task.getTaskRepeatDate() == null || task.getTaskRepeatDate().isEmpty()){//提醒时间错误
			return;
		}
		
		String compareReminderDate = task.getTaskReminderDate();
		// Reminders still later than the current date and time are left alone; the string
		// comparison relies on DATE_TIME_FORMAT sorting in time order.
		if(compareReminderDate.compareTo(Constant.DATE_TIME_FORMAT.format(new Date())) > 0){
			return;
		}
		
		String taskRepeatDate = task.getTaskRepeatDate();
		if(taskRepeatDate != null && !taskRepeatDate.trim().isEmpty()){
			String repeatOldDate = task.getTaskCreateTime();

			// The walk starts again from the creation time on each run, not from the stored
			// reminder.
			taskRepeatDate = Utils.getTaskRepeatDateByCode(repeatOldDate, task.getTaskRepeatDate());
			while(taskRepeatDate != null && taskRepeatDate.compareTo(Constant.DATE_FORMAT.format(new Date())) <= 0){
				//取下一个重复日期
				taskRepeatDate = Utils.getTaskRepeatDateByCode(taskRepeatDate, task.getTaskRepeatDate());
				// Each step inside the loop saves, broadcasts and may post, and the last write
				// wins. For example, if the dates walked from creation fall two steps before
				// today, one step before, today and one step after, the loop writes three times
				// and the reminder ends one step after today.
				if(taskRepeatDate != null){//同步最新的提醒日期
					if(task.getTaskReminderDate() != null && !task.getTaskReminderDate().trim().isEmpty()){
						String[] reminds = task.getTaskReminderDate().split(" ");
						// reminds[1] is the text after the first space, the time of day, and it is
						// joined to the new date.
						task.setTaskReminderDate(taskRepeatDate + " " + reminds[1]);
						task.setSyncFlag("M");//标记状态
						
						//本地采用标记方式(M)
						task.setLatestVersion(0L);
						//如果有网络，直接提交,无网络到时候再说
						if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
							if(task.getLatestVersion() != -1){
								// The TreeMap keeps the parameters sorted by key before
								// SignUtil.packageParamter receives them.
								SortedMap<String, String> reqData = new TreeMap<String, String>();
								reqData.put("usrKey", String.valueOf(task.getUsrKey()));
								reqData.put("taskReminderDate", task.getTaskReminderDate());
								reqData.put("syncFlag", task.getSyncFlag());
								reqData.put("taskKey", String.valueOf(task.getTaskKey()));
								reqData.put("latestVersion", String.valueOf(task.getLatestVersion()));
								// myTask refers to the same Tasks object, so the callbacks change
								// the entity that was just saved.
								final Tasks myTask = task;
								MyApplication.httpUtil
								.post(Constant.UPDATE_TASK_REMINDER_URL,
										SignUtil.packageParamter(reqData),
										new AbStringHttpResponseListener() {
											@Override
											public void onSuccess(int statusCode,
													String content) {
												AppResponse<Long> serviceResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content,
														new TypeToken<AppResponse<Long>>() {
												}.getType());
												// A reply with a code other than 200 is handled like
												// a network failure below: latestVersion is set to
												// -1 and the task is saved again.
												if (serviceResponse.getResultcode() != 200){//更新失败
													myTask.setLatestVersion(-1L);
													tasksDao.update(myTask);
												}
											}
		
											@Override
											public void onFailure(int statusCode,
													String content, Throwable error) {// 失败时标记
												myTask.setLatestVersion(-1L);
												tasksDao.update(myTask);
											}
		
											@Override
											public void onStart() {
											}
		
											// 完成后调用，失败，成功，都要调用
											@Override
											public void onFinish() {
											}
								});
							}
						}else{
							task.setLatestVersion(-1L);
						}

						tasksDao.update(task);
						AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_UPDATE_STATISTICS_COUNT));//刷新界面
					}
				}
			}
		}
		
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The first run only stores today. After that, work runs only when today differs from the
		// stored date, in either direction, so once per date change unless the task processing fails.
		preferences = context.getSharedPreferences(Constant.PREFERENCES_NAME, Context.MODE_PRIVATE);
		// 判断是否需要执行动作 
		String currentDate = SettingUtils.getListenerDateChangeValue();// 目前的日期
		if( TextUtils.isEmpty(currentDate) ){
			currentDate = Constant.DATE_FORMAT.format(new Date());
			SettingUtils.setListenerDateChangeValue(currentDate);
		}
		String today = Constant.DATE_FORMAT.format(new Date());// 系统时间，今天
		if( !today.equals(currentDate) ){ // 判断时间是否发生改变
			currentDate = today;

			//系统时间更新,获取周期性任务，完成进行标识的检查
			try{
				// Exceptions here are logged and not rethrown so that the refresh broadcasts below
				// are still sent.
				this.processPendingTasks();//检查各种
				// 存储新的时间
				SettingUtils.setListenerDateChangeValue(currentDate);
			}catch (Exception e){
				// The new date is stored only after success, so a failure keeps the old date and
				// the next broadcast repeats the whole check.
				Log.e("DayChangeListener", "processPendingTasks failed", e);
			}
		
			// 发出更新统计图标数目的广播
			context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_STATISTICS_COUNT));
			// 发出更新今天待做任务数的广播
			context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_TODAY_TASK_COUNT));
			
			// 发出更新收集箱数量的广播
			context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_INBOX_COUNT));
			
			//发出更新日记标识的广播
			context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_DIARY_MARK));
			
			// 发出更新任务列表点日记标识的广播
			context.sendBroadcast(new Intent(Constant.ACTION_UPDATE_TASK_LIST_DIARY_MARK));
			
		} 
	}

}
