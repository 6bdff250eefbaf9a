package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SortByCreateTimeUtil;
import com.melvovo.app.utils.SortByRemindTimeUtil;
import com.melvovo.app.utils.SubTaskSortByKeyUtil;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TimePickerDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TreeMap;
import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.QueryBuilder;
import app.core.TaskTimeDialog;
import app.core.UpdateAccountDialog;

/**
 * Date formats in this class are built without an explicit Locale, so the lint warning for that is
 * silenced for the whole class.
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements
		TaskTimeDialog.OnSelectListener {
	public ExpandableListView expandableListView = null;
	public SwipeRefreshLayout refreshLayout = null;
	/**
	 * Static, so it is shared by every instance of this fragment.
	 */
	public static SwipeRefreshLayout headerRefreshLayout;
	public Activity hostActivity = null;
	public View rootView = null;
	public WorkState workState = null;
	public WorkStateDao workStateDao = null;
	public SimpleDateFormat dateFormat = null;
    public TimePickerDialog timePickerDialog = null;
    public LinearLayout currentLayout = null;
    public LinearLayout bottomLayout = null;
    public LinearLayout recordHeaderLayout = null;
    public TextView taskNameView = null;
    public TextView taskLabelView = null;
    public TextView recordSecondView = null;
    public TextView recordMinuteHourView = null;
    public Button actionButton = null;
    public TextView bottomLeftContentView = null;
	public TextView bottomLeftLabelView = null;
	public TextView bottomMiddleLabelView = null;
	public TextView bottomMiddleContentView = null;
	public TextView bottomRightContentView = null;
	public ProgressDialog progressDialog = null;
	public SubTaskSortByStateUtil stateSorter = new SubTaskSortByStateUtil();
	public SubTaskSortByKeyUtil keySorter = new SubTaskSortByKeyUtil();
	public SortByRemindTimeUtil remindTimeSorter = new SortByRemindTimeUtil();
	public SortByCreateTimeUtil createTimeSorter = new SortByCreateTimeUtil();
	public ClassifyTagDialog classifyTagDialog = null;
	public TaskTimeDialog taskTimeDialog = null;
	public ImageView headerIcon = null;
	public Timer timer = null;
	public TaskScrollListener scrollListener = null;
	/**
	 * -1 means no record timer is running. Any other value is the start time in epoch
	 * milliseconds.
	 */
	public long recordStartTime = -1L;
	public TasksDao tasksDao= null;
	public Tasks currentTask = null;
	public UpdateAccountDialog noticeDialog = null;	
	/**
	 * Stays null until setFinishFlag is called.
	 */
	public Boolean finishFlag;
	public SoundPool soundPool;
	public String lastTaskKey;
	public Constant.TomatoClockState tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
	
	public RelativeLayout serviceMessageLayout = null;
	public TextView serviceMessageText = null;
	public ImageView closeMessageIcon = null;
	
	public SceneDao sceneDao = null;
	public QueryBuilder<Scene> sceneQuery = null;

	// Restarts the tomato timer whenever its broadcast arrives
	public class TomatoTimerReceiver extends BroadcastReceiver {
		public TomatoTimerReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			TodayTodoFragment.this.startTomatoTimer(true);
		}
	}

	/**
	 * Holds the views of one task row, so they are looked up once per row.
	 */
	public class TaskViewHolder{
		public View itemView;
		public TextView titleText;
		public TextView timeText;
		public TextView dateView;
		public TextView stateText;
		public TextView labelText;
		public CircleCheckBox checkBox;
		public ImageView flagView;
		public ImageView iconView;
		public ImageView repeatIcon;
		public LinearLayout detailLayout;
		public LinearLayout subTaskLayout;
		public LinearLayout actionLayout;
		public LinearLayout extraLayout;
		public LinearLayout tagLayout;
		public LinearLayout contentLayout;
		public ImageButton moreButton;
		public TextView countText;
		public TextView countView;
		public ListViewForScrollView subTaskList;

		public TaskViewHolder() {}
	}
	
	/**
	 * Runs only when the local Tasks table is empty. It starts the local load and also fetches the
	 * user's tasks from the server.
	 */
	private void loadOrSeedTasks() {
        if(tasksDao.loadAll().size()==0){
		    new LoadDataTask().execute();
		//拉取服务器上的任务
        SortedMap<String, String> map = new TreeMap<String, String>();
        // The TreeMap keeps the parameters in key order before they are signed.
        map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
        final AbRequestParams params = SignUtil.packageParamter(map);
        
        MyApplication.httpUtil.post(Constant.URL_GET_TASKS, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {}
 
            @Override
            public void onSuccess(int statusCode, String content) {
            	AppResponse resp = (AppResponse) AbJsonUtil.fromJson(content,new TypeToken<AppResponse<List<Tasks>>>(){}.getType());
            	  	
            // Only result code 200 is handled. Any other code, or a failed request, leaves the
            // local table empty and the loading dialog open.
            if (resp != null && resp.getResultcode() == 200) {              	    
            	  List<Tasks> taskList = (List<Tasks>) resp.getBody();
            	  // The server id is cleared so the local store assigns its own row id on insert.
            	  // A task without a taskKey keeps the id it arrived with.
            	  for(int i=0;i<taskList.size();i++){
		     			if(taskList.get(i).getTaskKey()!= null)
		     			{
		     			taskList.get(i).setId(null);
		     			}
		     			// A non-empty completed time wins over the state flag. Such a task is
		     			// stored as done even if it arrived as not done.
		     			if(taskList.get(i).getTaskCompletedTime() != null 
		 	              		&& !taskList.get(i).getTaskCompletedTime().isEmpty()
		 	              		&& !taskList.get(i).getTaskState()){
		 	              	taskList.get(i).setTaskState(true);		 	              	
		 	              }
	     			}
            	  // The whole list is written in one transaction, before the reload and the
            	  // broadcast, so both see the synced rows.
            	  getTasksDao(TodayTodoFragment.this).insertInTx(taskList);
            	  callLoadTodos(TodayTodoFragment.this);
                  getAppContext().sendBroadcast(new Intent(Constant.ACTION_TASKS_SYNCED)); 
                  getLoadingDialog(TodayTodoFragment.this).dismiss();
                  // Days from the register date to today. For example, a user who registered 10
                  // days ago gets 10.
                  long i= Utils.getDaySub(MyApplication.currentUser.getRegisterDate(), getTimeFormat(TodayTodoFragment.this).format(new Date()));
                  
            	  if(taskList.size()!=0){
            		  
            		  // Only users registered for fewer than 15 days get the delayed sub-task
            		  // refresh.
            		  if( i< 15L){
            			 
		                	  // The refresh runs 500 ms after the list reload was requested.
		                	  new Handler().postDelayed(
			                		new Runnable(){
			                			@Override
			                			public void run(){
			                				callRefreshSubTasks(TodayTodoFragment.this);
			                			}
			                			}
			                			,500L
			                			);   
            		  
            		  }

            	  }else{
            		// 没有任何任务时写入一条使用说明任务及其子任务
            		Tasks task = new Tasks();
            		// The key comes from the current time. Every sub-task below links to the task
            		// through this key.
            		task.setTaskKey(Utils.convertDateToLongKey(new Date()));
            		task.setTask4time(0);
            		task.setSyncFlag("S");
            		task.setLatestVersion(0L);
            		task.setUsrKey(MyApplication.currentUser.getUsrKey());
            		task.setTaskCreateTime(getTimeFormat(TodayTodoFragment.this).format(new Date()));
            		task.setTaskRemain("00:00:00");
            		task.setFirstLabelKey(0L);
            		task.setSecondLabelKey(0L);
            		task.setProjectKey(0L);
            		task.setSceneKey(0L);
            		task.setTaskCompletedTime("");
            		task.setTaskStartItem("");
            		task.setTaskState(false);
            		task.setTomatoCount(0);
            		task.setTaskExecuteCount(0);
            		task.setTaskName("奇妙日程使用说明（点击可展开折叠）↓↑");
            		task.setTaskDesc("向左滑动←打开任务模板;向右滑动→打开菜单栏;具体如何详细的使用奇妙日程，可以在奇妙日程的设置-使用手册里查看。关注我们的微信公众号:\"sample_official\"，系统化的学习奇妙日程跟时间管理相关教程。奇妙日程可以做什么？");
            		
            		SubTask st = new SubTask();
            		st.setTaskKey(task.getTaskKey());
            		st.setLatestVersion(0L);
            		// The sub-task keys 22, 33 … 88 are fixed and double as sort keys, so the
            		// items keep the ①–⑦ order. Every seeded guide reuses these same keys.
            		st.setSubTaskKey(22L);
            		st.setSortKey(22L);
            		st.setSubTaskState(false);
            		st.setSyncFlag("S");
            		st.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st.setSubTaskName("①创建任务设置提醒【点我学习】");
            		
            		SubTask st2 = new SubTask();
            		st2.setTaskKey(task.getTaskKey());
            		st2.setLatestVersion(0L);
            		st2.setSubTaskKey(33L);
            		st2.setSortKey(33L);
            		st2.setSubTaskState(false);
            		st2.setSyncFlag("S");
            		st2.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st2.setSubTaskName("②给任务执行计时【点我学习】");
            		
            		SubTask st3 = new SubTask();
            		st3.setTaskKey(task.getTaskKey());
            		st3.setLatestVersion(0L);
            		st3.setSubTaskKey(44L);
            		st3.setSortKey(44L);
            		st3.setSubTaskState(false);
            		st3.setSyncFlag("S");
            		st3.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st3.setSubTaskName("③给任务执行番茄工作法【点我学习】");
            		
            		SubTask st4 = new SubTask();
            		st4.setTaskKey(task.getTaskKey());
            		st4.setLatestVersion(0L);
            		st4.setSubTaskKey(55L);
            		st4.setSortKey(55L);
            		st4.setSubTaskState(false);
            		st4.setSyncFlag("S");
            		st4.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st4.setSubTaskName("④用科维时间四象限管理任务【点我学习】");
            		
            		SubTask st5 = new SubTask();
            		st5.setTaskKey(task.getTaskKey());
            		st5.setLatestVersion(0L);
            		st5.setSubTaskKey(66L);
            		st5.setSortKey(66L);
            		st5.setSubTaskState(false);
            		st5.setSyncFlag("S");
            		st5.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st5.setSubTaskName("⑤用GTD时间管理理论管理任务【点我学习】");
            		
            		SubTask st6 = new SubTask();
            		st6.setTaskKey(task.getTaskKey());
            		st6.setLatestVersion(0L);
            		st6.setSubTaskKey(77L);
            		st6.setSortKey(77L);
            		st6.setSubTaskState(false);
            		st6.setSyncFlag("S");
            		st6.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st6.setSubTaskName("⑥通过项目目标跟情景管理任务【点我学习】");
            		
            		SubTask st7 = new SubTask();
            		st7.setTaskKey(task.getTaskKey());
            		st7.setLatestVersion(0L);
            		st7.setSubTaskKey(88L);
            		st7.setSortKey(88L);
            		st7.setSyncFlag("S");
            		st7.setSubTaskState(false);
            		st7.setUsrKey(MyApplication.currentUser.getUsrKey());
            		st7.setSubTaskName("⑦通过晨间日记跟规划管理人生【点我学习】");
            		
            		
            		List<SubTask> list = new ArrayList<SubTask>();
            		
            		list.add(st);
            		list.add(st2);
            		list.add(st3);
            		list.add(st4);
            		list.add(st5);
            		list.add(st6);
            		list.add(st7);
            		
            		
            		// Sub-tasks are inserted before their task, and both are inserted before the
            		// reload, so the guide appears complete on first display.
            		getSubTaskDao(TodayTodoFragment.this).insertInTx(list);
            		
            		getTasksDao(TodayTodoFragment.this).insert(task);
            		callLoadTodos(TodayTodoFragment.this);
            		 new Handler().postDelayed(
             				new Runnable(){
             					@Override
             					public void run(){
             						callRefreshSubTasks(TodayTodoFragment.this);
             					}
             					}
             					,500L
             					);   
            		 // The loading dialog is dismissed on this branch too, so both success paths
            		 // close it.
            		 getLoadingDialog(TodayTodoFragment.this).dismiss();
                   }
               }
            }
 
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                 
            }
 
            @Override
            public void onFinish() {}
        });
        }
	}

	/**
	 * May return null while the flag has never been set.
	 */
	public static Boolean getFinishFlag(TodayTodoFragment fragment) {
		return fragment.finishFlag;
	}
	
	/**
	 * Restores the timer header from the first WorkState row only. Type 0 resumes the record timer
	 * from its stored start time, type 1 restarts the tomato clock, and type -1 clears both. Any
	 * other type leaves the timers as they are.
	 */
	private void restoreTimerState()
	{
		List<WorkState> list = workStateDao.loadAll();
		// With an empty table nothing is restored, and the header visibility is not touched.
		if(list.size() != 0)
		{
			workState = list.get(0);
			// The matching task is looked up for every type except -1.
			if (workState.getWorkType() != -1) {
				currentTask = Utils.getTaskByTaskKey(workState.getMatchKey());														
			}	
			
			if (workState.getWorkType() == 0) {
				try {
					// If the start time fails to parse, recordStartTime keeps its previous value
					// and the header is not updated.
					recordStartTime = Constant.DATE_TIME_FORMAT.parse(workState.getStartTime()).getTime();				
					updateTaskDisplay(false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} else if (workState.getWorkType() == 1) {
				startTomatoTimer(false);
			} else if(workState.getWorkType() == -1){
				resetTaskTimer();
				stopTomatoTimer();
			}
			// The header is hidden only when no record is running and the tomato clock is stopped.
			// Comparing ordinals here is the same as comparing the enum values.
			if (recordStartTime == -1L && 
					(tomatoState.ordinal() == Constant.TomatoClockState.TOMATO_ON_STOP.ordinal())) {
				recordHeaderLayout.setVisibility(View.GONE);
			} else {
				recordHeaderLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the value it stored.
	 */
	public static Boolean setFinishFlag(TodayTodoFragment fragment, Boolean value) {
		fragment.finishFlag = value;
		return value;
	}

	private void initServiceMessage() {
		serviceMessageLayout = (RelativeLayout) rootView.findViewById(com.melvovo.app.R.id.i_service_title_message_layout);
		serviceMessageText = (TextView) rootView.findViewById(com.melvovo.app.R.id.tv_title_message_name);
		serviceMessageText.setText("【限时•点我免费领取奇妙日程的VIP会员】");
		serviceMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//屏蔽快速点击
				if(!Utils.isFastClick()){ 
	        		return;
	        	}
				Uri uri = Uri.parse("https://promo.example/lps/vip");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				TodayTodoFragment.this.startActivity(intent);
			}
		});
		closeMessageIcon = (ImageView) rootView.findViewById(com.melvovo.app.R.id.close_title_message_iv);
		closeMessageIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//屏蔽快速点击
				if(!Utils.isFastClick()){ 
	        		return;
	        	}
				getServiceMessageLayout(TodayTodoFragment.this).setVisibility(View.GONE);
				// commit() writes the flag synchronously before the listener returns.
				getAppPrefs(TodayTodoFragment.this).edit()
						.putBoolean("com.melvovo.app.toay_get_free_vip_value", true).commit();
			}
		});
		checkFreeVipCoupon();
		Utils.dealServiceMessage(serviceMessageLayout, serviceMessageText, getActivity());
	}

	public static void callSwitchLayouts(TodayTodoFragment fragment) {
		fragment.switchLayouts();
	}

	/**
	 * Pull-to-refresh runs the table syncs and then clears the spinner as soon as those calls
	 * return. On first setup the spinner is shown and turned off after 1.5 s.
	 */
	private void initSwipeRefresh() {
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.melvovo.app.R.id.id_today_swipe_ly);
		scrollListener = new TaskScrollListener(refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Utils.syncUsersTableOption();
				Utils.syncWorkStateTableOption();
				Utils.beforeAddTaskSyncTables();
				Utils.syncFastTimeRecordTableOption();
				Utils.syncTimeLineTableOption();
				getSwipeRefreshLayout(TodayTodoFragment.this).setRefreshing(false);
			}
		});
		refreshLayout.setColorScheme(com.melvovo.app.R.color.titlebar_color);
		refreshLayout.setRefreshing(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSwipeRefreshLayout(TodayTodoFragment.this).setRefreshing(false);
			}
		}, 1500L);
	}

	public static TasksDao getTasksDao(TodayTodoFragment fragment) {
		return fragment.tasksDao;
	}

	public static LinearLayout getCurrentLayout(TodayTodoFragment fragment) {
		return fragment.currentLayout;
	}

	   /**
	    * Binds the record header views. It also wires the stop button: a tap stops the record
	    * timer or, after confirmation, the tomato clock, and a long press saves tomato time and
	    * resets.
	    */
	   private void initRecordViews() {
	    	recordHeaderLayout = (LinearLayout) rootView.findViewById(com.melvovo.app.R.id.i_today_record_header_layout);
	    	taskNameView = (TextView) rootView.findViewById(com.melvovo.app.R.id.task_name_view);
	    	taskLabelView = (TextView) rootView.findViewById(com.melvovo.app.R.id.task_label_view);
	        bottomLeftLabelView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_bottom_left_label_view); 
			bottomLeftContentView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_bottom_left_content_view);
			bottomMiddleLabelView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_bottom_middle_label_view);
			bottomMiddleContentView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_bottom_middle_content_view);
			bottomRightContentView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_bottom_right_content_view);
			recordSecondView = (TextView) rootView.findViewById(com.melvovo.app.R.id.record_second_view);
			recordMinuteHourView = (TextView) rootView.findViewById(com.melvovo.app.R.id.record_minute_hour_view);
			actionButton = (Button) rootView.findViewById(com.melvovo.app.R.id.stop_time_record_btn);
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//屏蔽快速点击
					if(!Utils.isFastClick()){ 
		        		return;
		        	}
					if (Utils.isTaskOptVoiceOpened()) {
						Utils.playFinishSound(getAppContext());
					}	
					// A running record timer is stopped right away with tomato clock code 2.
					// Otherwise the tomato clock is stopped only after the dialog is confirmed,
					// with code 4.
					if (getRecordStartTime(TodayTodoFragment.this) != -1L) {
						callUpdateHeader(TodayTodoFragment.this);
						Intent intent = new Intent(Constant.ACTION_TOMATO_CLOCK); 		
				        intent.putExtra(Constant.ACTION_TOMATO_CLOCK, 2); 
				     	getAppContext().sendBroadcast(intent);				 					
					} else {
						getStateDialog(TodayTodoFragment.this).show();  
			           	getStateDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
			           		@Override
							public void onClick(View v) {
			           			//屏蔽快速点击
			        			if(!Utils.isFastClick()){ 
			   		        		return;
			   		        	}
			           			MobclickAgent.onEvent(
			           					getAppContext(), "stop_tomato_clock_event");
			           			getStateDialog(TodayTodoFragment.this).dismiss();  
			           			callResetTimer(TodayTodoFragment.this);
			           			// The -10 level change applies only when user levels are enabled
			           			// in the preferences.
			           			if (getAppPrefs(TodayTodoFragment.this).getBoolean(Constant.KEY_USER_LEVEL_ENABLED, false)) {
			           				Utils.optUserLevelData(-10);
			           			} 
			           			Intent intent = new Intent(Constant.ACTION_TOMATO_CLOCK); 		
						        intent.putExtra(Constant.ACTION_TOMATO_CLOCK, 4); 
						     	getAppContext().sendBroadcast(intent);													
			           		}
			           	});
					}
					// These refresh broadcasts fire on every accepted tap, even before the stop
					// dialog is answered or when it is cancelled.
					AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_RECORD));
		 			AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_TOMATO));
				}
			});	
			actionButton.setOnLongClickListener(new View.OnLongClickListener() {
		            @Override
		            public boolean onLongClick(View v) {   	        
		            	// The long press acts only while no record timer is running, so it applies
		            	// just to the tomato clock.
		            	if (getRecordStartTime(TodayTodoFragment.this) == -1L) {
			           		getRemindDialog(TodayTodoFragment.this).show();  
			           		getRemindDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
			               	@Override
							public void onClick(View v) {
			               		//屏蔽快速点击
			           			if(!Utils.isFastClick()){ 
			    		        		return;
			    		        	}
			               		// The first argument tells the save whether the clock was in its
			               		// working phase when stopped.
			               		if(getTomatoClockState(TodayTodoFragment.this) == Constant.TomatoClockState.TOMATO_ON_WORKING) {
									Utils.saveCompletedTomatoTaskTime(true, 
											getPendingTask(TodayTodoFragment.this), getSharedCounter());
			               		} else {
									Utils.saveCompletedTomatoTaskTime(false,
											getPendingTask(TodayTodoFragment.this),getSharedCounter());
			               		}
			               		callResetTimer(TodayTodoFragment.this);
						         Intent intent = new Intent(Constant.ACTION_TOMATO_CLOCK); 		
						        intent.putExtra(Constant.ACTION_TOMATO_CLOCK, 4); 
						     	getAppContext().sendBroadcast(intent);
						     	
				 				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_RECORD));
				 				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_TOMATO));  
			            		getRemindDialog(TodayTodoFragment.this).dismiss();
			           		}
			           		});
		            	} 
		            	// Returning true consumes the long press, so the tap handler does not also
		            	// run for it.
		            	return true;
		            }
			});	
		}   
}
