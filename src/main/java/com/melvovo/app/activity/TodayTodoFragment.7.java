package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.FloatingActionButton;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.ConfirmDialog;
import app.core.FastAddTaskPopup;
import app.core.TaskOperationHelper;
import app.core.TaskTimeDialog;
import app.core.TimeAfterThoughtWindow;
import app.core.UpdateAccountDialog;
import app.core.lr;
import app.core.mr;

/**
 * 今日待办界面
 *
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements
		TaskTimeDialog.OnSelectListener {

	/**
	 * Lists that back the adapter: groupedTasks.get(g) holds the tasks shown under
	 * groupTitles.get(g), so both lists must keep the same size and order.
	 */
	public ExpandableListView expandableListView = null;
	public TaskExpandableAdapter taskAdapter = null;
	public List<String> groupTitles;
	public List<List<Tasks>> groupedTasks;
	public RefleshTodayTodoAdapterReceiver adapterReceiver;
	public RefleshTodayHeaderInfoReceiver headerInfoReceiver;
	public PopupWindow popupWindow;
	/**
	 * Static, so every instance shares it; each onCreateView overwrites it with the host activity,
	 * and the onPause unregister calls go through it.
	 */
	public static Context appContext;
	public Activity hostActivity = null;
	public View rootView = null;
	public WorkState workState = null;
	public WorkStateDao workStateDao = null;

	public Calendar calendar = null;

	public TaskViewHolder currentHolder = null;
	public SimpleDateFormat dateFormat = null;
	public SimpleDateFormat timeFormat = null;
	public TimePickerDialog timePickerDialog = null;
	public SimpleDateFormat dateTimeFormat = null;

	public SoundPool soundPool;

	public LinearLayout bottomBar2 = null;
	public TextView headerTitleView = null;
	public TextView headerInfoView = null;
	public TextView taskCountView = null;
	public TextView timerTextView = null;
	public TextView timerTaskView = null;
	public TextView timerStateView = null;
	public RelativeLayout titleBarLayout = null;
	public SharedPreferences prefs = null;
	public ProgressDialog progressDialog = null;

	public SharedPreferences settingsPrefs = null;
	public ClassifyTagDialog syncHelper = null;
	public TaskTimeDialog taskTimeDialog = null;

	public Timer timer = null;
	public TaskScrollListener scrollListener = null;
	public StopTimerNotificationReceiver stopTimerReceiver = null;
	public RefreshListReceiver refreshReceiver = null;
	public TimerResetReceiver timerResetReceiver = null;

	public TasksDao tasksDao = null;
	public SubTaskDao subTaskDao = null;
	public UpdateAccountDialog noticeDialog = null;
	/**
	 * Static and shared by all instances; each onCreateView replaces it with a new empty list.
	 */
	public static List<SubTask> subTaskList = null;

	public ConfirmDialog confirmDialog = null;
	public ConfirmDialog stopTomatoDialog = null;
	public ConfirmDialog deleteRepeatDialog = null;
	public ConfirmDialog finishEarlyDialog = null;
	public ConfirmDialog switchTomatoDialog = null;

	/**
	 * The tomato clock starts in the stopped state until a timer is restored or started.
	 */
	public Constant.TomatoClockState tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
	public Button actionButton = null;
	public RelativeLayout serviceMessageLayout = null;
	public TextView serviceMessageView = null;
	public FloatingActionButton addButton = null;
	public TaskOperationHelper taskOperationHelper = null;

	public int savedIndex = 0;
	public List<Tasks> childTasks = null;
	public lr<SubTask> subTaskQuery = null;
	public ProjectDao projectDao = null;
	public SceneDao sceneDao = null;
	public mr<Project> projectQuery = null;
	public mr<Scene> sceneQuery = null;

	/**
	 * Resets the tomato timer, then announces the reset on TIMER_STATE_ACTION. The extra uses the
	 * action string as its key and carries 4.
	 */
	public class TimerResetReceiver extends BroadcastReceiver {

		public TimerResetReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			callResetTimer(TodayTodoFragment.this);
			Intent mIntent = new Intent(Constant.TIMER_STATE_ACTION);
			mIntent.putExtra(Constant.TIMER_STATE_ACTION, 4);
			getAppContext().sendBroadcast(mIntent);
		}

	}

	public class StopTimerNotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.hasExtra(Constant.STOP_TIMER_EXTRA);
		}
	}

	/**
	 * Any broadcast this receiver gets restarts the tomato timer through startTomatoTimer(true).
	 */
	public class RefreshListReceiver extends BroadcastReceiver {

		public RefreshListReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			startTomatoTimer(true);
		}
	}

	/**
	 * Refreshes only the header info text, not the task list.
	 */
	public class RefleshTodayHeaderInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			callRefreshHeaderInfo(TodayTodoFragment.this);
		}
	}

	/**
	 * Reloads today's to-do list when a broadcast says the data changed.
	 */
	public class RefleshTodayTodoAdapterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			callLoadTodos(TodayTodoFragment.this);
		}
	}

	/**
	 * Caches the views of one task row, including its sub-task area, so they are looked up once
	 * per row.
	 */
	public class TaskViewHolder {
		public View itemView;
		public TextView titleView;
		public TextView timeView;
		public TextView projectView;
		public TextView sceneView;
		public TextView noteView;
		public CircleCheckBox checkBox;
		public ImageView priorityIcon;
		public ImageView repeatIcon;
		public ImageView alarmIcon;
		public LinearLayout toolboxButtonLayout;
		public LinearLayout rightImageLayout;
		public LinearLayout rightToolboxLayout;
		public LinearLayout taskDetailLayout;
		public LinearLayout subTaskLayout;
		public LinearLayout extraLayout;
		public ImageButton moreButton;
		public TextView subTaskCountView;
		public TextView subTaskTitleView;
		public ListViewForScrollView subTaskListView;

		public TaskViewHolder() {
		}
	}

	/**
	 * Tints the three title-bar icons white on the theme accent color and wires their clicks. Each
	 * icon must be the first child of its layout. If that child is not an ImageView, the cast
	 * throws.
	 */
	public void initTitleBar() {
		RelativeLayout mRelativeLayout2 = (RelativeLayout) rootView
				.findViewById(R.id.today_todo_header_layout);
		if (mRelativeLayout2 != null) {
			mRelativeLayout2
					.setBackgroundResource(ThemeColorUtils.getThemeAccentColor());
		}

		LinearLayout menuLayout = (LinearLayout) rootView
				.findViewById(R.id.today_todo_left_menu_layout);
		ImageView menuImg = (ImageView) menuLayout.getChildAt(0);
		if (menuImg != null) {
			ThemeColorUtils.setIconImageTintRes(menuImg, android.R.color.white);
		}
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click goes on only when Utils.isFastClick() returns true; otherwise it is
				// dropped.
				if (!Utils.isFastClick()) {
					return;
				}
				Constant.slidingMenu.showMenu();
			}
		});
		
		taskCountView = (TextView) rootView.findViewById(R.id.today_task_count_view);
		
		RelativeLayout addTaskLayout = (RelativeLayout) rootView
				.findViewById(R.id.today_todo_add_task_layout);
		ImageView addTaskImg = (ImageView) addTaskLayout.getChildAt(0);
		if (addTaskImg != null) {
			ThemeColorUtils.setIconImageTintRes(addTaskImg,
					android.R.color.white);
		}
		addTaskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) {
					return;
				}
				MobclickAgent.onEvent(getAppContext(), "left_menu_diary_btn_click_event");
				// The planning screen opens only within the VIP period. Outside it, the renewal
				// dialog is shown.
				if (Utils.isInVipDuetime()) {
					if (Utils.isTaskOptVoiceOpened()) {
						Utils.playStartMorningDiarySound(getAppContext());
					}
					Intent p = new Intent(getActivity(), StartTaskPlanActivity.class);
					startActivity(p);
				} else {
					getUpdateAccountDialog(TodayTodoFragment.this).setContentText("\t\t使用奇妙日程的“规划”功能，完美实现时间管理4D原则，"
							+ "通过4D原则集中浏览操作并安排任务，2分钟便可做完2个小时的整理工作。\n\n"
							+ "\t\t此功能属于高级功能，"
							+ "您的高级账户已经过期，请续费以便享受更好的服务。");
					getUpdateAccountDialog(TodayTodoFragment.this).show();
				}
				
			}
		});

		RelativeLayout titleItemLayout = (RelativeLayout) rootView
				.findViewById(R.id.today_todo_right_more_layout);
		ImageView moreImg = (ImageView) titleItemLayout.getChildAt(0);
		if (moreImg != null) {
			ThemeColorUtils.setIconImageTintRes(moreImg, android.R.color.white);
		}
		titleItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) {
					return;
				}
				callBindView(TodayTodoFragment.this, view);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here. appContext must be set before the preferences, DAOs and dialogs use
		// it, and the project and scene DAOs must exist before their query builders at the end of
		// this block.
		super.onCreateView(inflater, container, savedInstanceState);
		hostActivity = getActivity();
		appContext = getActivity();
		initSoundPool();
		prefs = appContext.getSharedPreferences(Constant.APP_PREFS_NAME,
				Activity.MODE_PRIVATE);
		// Defaults to 0 when the preference has never been written.
		savedIndex = prefs.getInt(Constant.PREF_SAVED_INDEX, 0);
		timer = new Timer();
		dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		subTaskList = new ArrayList<SubTask>();
		calendar = Calendar.getInstance();
		workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext())
				.getWorkStateDao();
		tasksDao = MyApplication.getDaoSession(appContext).getTasksDao();
		subTaskDao = MyApplication.getDaoSession(appContext).getSubTaskDao();
		projectDao = MyApplication.getDaoSession(appContext).getProjectDao();
		sceneDao = MyApplication.getDaoSession(appContext).getSceneDao();
		noticeDialog = new UpdateAccountDialog(getActivity());
		settingsPrefs = appContext.getSharedPreferences(Constant.TASK_PREFS_NAME,
				Activity.MODE_PRIVATE);
		timePickerDialog = TimePickerDialog.newInstance(timePickerListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		groupTitles = new ArrayList<String>();
		groupedTasks = new ArrayList<List<Tasks>>();
		stopTomatoDialog = new ConfirmDialog(appContext);
		stopTomatoDialog.setTitle("确认结束");
		// With tomato scoring off (the default), the message leaves out the 10-point deduction for
		// quitting early.
		if (!prefs.getBoolean(Constant.PREF_TOMATO_SCORE_ENABLED, false)) {
			stopTomatoDialog.setMessage("当前番茄时钟还未结束，确认停止并放弃这个番茄吗？");
		} else {
			stopTomatoDialog.setMessage("当前番茄时钟还未结束，确认停止并放弃这个番茄吗？中途放弃番茄会直接扣除10积分！");
		}
		stopTomatoDialog.setup();

		deleteRepeatDialog = new ConfirmDialog(appContext);
		deleteRepeatDialog.setTitle("删除重复任务");
		deleteRepeatDialog
				.setMessage("点击\"所有\"删除所有的重复任务，点击\"当前\"则只删除当前日期重复任务。");
		deleteRepeatDialog.setup();

		finishEarlyDialog = new ConfirmDialog(appContext);
		finishEarlyDialog.setTitle("提前结束");
		finishEarlyDialog.setMessage("当前番茄时钟还未结束，确认保存并提前结束这个番茄吗？");
		finishEarlyDialog.setup();

		confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setTitle("删除");
		confirmDialog.setMessage("确认删除该子任务？");
		confirmDialog.setup();

		switchTomatoDialog = new ConfirmDialog(appContext);
		switchTomatoDialog.setTitle("切换番茄");
		switchTomatoDialog.setMessage("当前番茄时钟还未结束，确认放弃这个番茄并开始新的番茄吗？");
		switchTomatoDialog.setup();

		progressDialog = new ProgressDialog(appContext,
				ProgressDialog.THEME_HOLO_LIGHT);

		// Registered on the holder's context for the fragment's whole life, and unregistered in
		// onDestroy on that same context. Android only unregisters a receiver through the context
		// it was registered with.
		AppContextHolder.getContext().registerReceiver(addTaskReceiver,
				new IntentFilter(Constant.ADD_TASK_ACTION));

		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		syncHelper = new ClassifyTagDialog(appContext);
		taskTimeDialog = new TaskTimeDialog(appContext);
		taskTimeDialog.setListener(this);
		projectQuery = projectDao.queryBuilder();
		projectQuery.ad(ProjectDao.Properties.ProjectState.l("true"),
				ProjectDao.Properties.SyncFlag.l("D"));
		sceneQuery = sceneDao.queryBuilder();
		sceneQuery.ad(SceneDao.Properties.SceneState.l(Boolean.TRUE),
				SceneDao.Properties.SyncFlag.l("D"));

		// The layout is inflated only after the dialogs and queries are ready. Every findViewById
		// below depends on rootView being set here.
		rootView = inflater.inflate(R.layout.today_todo_layout, container,
				false);
		initRecordViews();
		initVipMessage();
		addButton = (FloatingActionButton) rootView
				.findViewById(R.id.today_fabbutton);
		int colorPressed = getResources().getColor(
				ThemeColorUtils.getThemeAccentColor());
		int colorNormal = getResources().getColor(
				ThemeColorUtils.getThemeAccentColor());
		addButton.setColorNormal(colorNormal);
		addButton.setColorPressed(colorPressed);
		expandableListView = (ExpandableListView) rootView
				.findViewById(R.id.today_todo_listView);
		expandableListView.setGroupIndicator(null);
		// Saves the clicked positions and the row's toolbox, image and detail layouts before
		// refreshDisplay runs. Returning true consumes the click.
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				setClickedGroupPosition(TodayTodoFragment.this, groupPosition);
				setClickedChildPosition(TodayTodoFragment.this, childPosition);
				
				setToolboxButtonLayout(TodayTodoFragment.this,
						(LinearLayout) v
								.findViewById(R.id.today_toolbox_button_layout));
				setRightImageLayout(TodayTodoFragment.this, (LinearLayout) v
						.findViewById(R.id.today_right_image_layout));
				setRightToolboxLayout(TodayTodoFragment.this,
						(LinearLayout) v.findViewById(R.id.today_right_toolbox_layout));
				setTaskDetailLayout(TodayTodoFragment.this,
						(LinearLayout) v
								.findViewById(R.id.today_task_detail_layout));
				refreshDisplay(TodayTodoFragment.this);
				// Sub-tasks load only for a task with a non-null key whose detail layout is
				// visible after the refresh.
				if (((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey() != null) {
					if (getTaskDetailLayout(TodayTodoFragment.this) != null
							&& getTaskDetailLayout(TodayTodoFragment.this).getVisibility() == View.VISIBLE) {
						new LoadSubTasksTask().execute();
					}
				}
				return true;
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) {
					return;
				}
				MobclickAgent.onEvent(getAppContext(),
						"today_add_task_event");
				Utils.beforeAddTaskSyncTables();
				// With quick add off (the default), the full AddTaskActivity opens with a slide-up
				// transition. Otherwise a bottom popup is shown over rootView.
				if (!getAppPrefs(TodayTodoFragment.this).getBoolean(
						Constant.PREF_QUICK_ADD_TASK, false)) {
					Intent intent = new Intent();
					intent.setClass(getAppContext(), AddTaskActivity.class);
					intent.putExtra("com.melvovo.app.activity.IntentSource",
							"com.melvovo.app.add_new_task_click_action");
					startActivity(intent);
					getHostActivity(TodayTodoFragment.this)
							.overridePendingTransition(R.anim.slide_up_in,
									R.anim.slide_down_out);
				} else {
					PopupWindow popupWindow = new FastAddTaskPopup(getActivity());
					popupWindow.showAtLocation(
							getRootView(TodayTodoFragment.this),
							Gravity.BOTTOM, 0, 0);
					// The task refresh runs 300 ms after the popup appears, not at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							callRefreshTasks(TodayTodoFragment.this);
						}
					}, 300);
					popupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									// On dismiss, the button is hidden without animation and then
									// shown with animation, so it always slides back in. Errors
									// from the reload are swallowed so dismissal cannot crash.
									getFloatingButton(TodayTodoFragment.this).hide(
											false);
									getFloatingButton(TodayTodoFragment.this)
											.show(true);
									try {
										callLoadTodos(TodayTodoFragment.this);
									} catch (Exception e) {
									}
								}
							});
					// The floating button stays hidden while the quick-add popup is open.
					getFloatingButton(TodayTodoFragment.this).hide(true);
				}

			}
		});
		addButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Utils.syncTimeLineTableOption();
				TimeAfterThoughtWindow mWindow = new TimeAfterThoughtWindow(getActivity(), Calendar.getInstance());
				mWindow.showAtLocation(getRootView(TodayTodoFragment.this), Gravity.BOTTOM, 0, 0);
				return true;
			}
			
		});
		LinearLayout emptyView = (LinearLayout) rootView
				.findViewById(R.id.today_todo_list_empty_view);
		titleBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.i_today_todo_titlebar);
		initTitleBar();
		initSwipeRefresh();
		taskAdapter = new TaskExpandableAdapter(appContext, groupTitles,
				groupedTasks);
		expandableListView.setAdapter(taskAdapter);
		expandableListView.setEmptyView(emptyView);
		// The button starts hidden and slides in 300 ms later. The isAdded() check skips this if
		// the fragment was detached in the meantime. The bottom animations are set after that
		// first show, so only later show and hide calls use them.
		addButton.hide(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded() && getActivity() != null) {
					getFloatingButton(TodayTodoFragment.this).show(true);
					getFloatingButton(TodayTodoFragment.this)
							.setShowAnimation(
									AnimationUtils.loadAnimation(getActivity(),
											R.anim.show_from_bottom));
					getFloatingButton(TodayTodoFragment.this)
							.setHideAnimation(
									AnimationUtils.loadAnimation(getActivity(),
											R.anim.hide_to_bottom));
				}
			}
		}, 300);

		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Hides the button on scrolling down and shows it on scrolling up, by comparing
				// the first visible row with the last one seen. For example, going from 3 to 5
				// hides it, 5 to 2 shows it, and an unchanged index leaves it as is.
				if (firstVisibleItem > getScrollState(TodayTodoFragment.this)) {
					getFloatingButton(TodayTodoFragment.this).hide(true);
				} else if (firstVisibleItem < getScrollState(TodayTodoFragment.this)) {
					getFloatingButton(TodayTodoFragment.this).show(true);
				}
				setScrollState(TodayTodoFragment.this, firstVisibleItem);
			}
		});
		expandableListView.setOnScrollListener(scrollListener);
		// A first-run gate. commit() writes the flag at once, before loading starts, so
		// loadOrSeedTasks runs only once per install.
		if (!settingsPrefs.getBoolean("is_first_get_all_task_value", false)) {
			SharedPreferences.Editor mEditor = settingsPrefs.edit();
			mEditor.putBoolean("is_first_get_all_task_value", true);
			mEditor.commit();
			loadOrSeedTasks();
		}

		Constant.slidingMenu.setTouchModeAbove(1);
        applyThemeColors();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView. The null check only guards a null field;
		// unregistering a receiver that was never registered still throws.
		if (addTaskReceiver != null) {
			AppContextHolder.getContext().unregisterReceiver(
					addTaskReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every receiver registered in onResume is unregistered here, so each resume and pause
		// cycle adds and removes it exactly once.
		if (fastRecordReceiver != null) {
			AppContextHolder.getContext().unregisterReceiver(
					fastRecordReceiver);
		}
		if (stopTimerReceiver != null) {
			appContext.unregisterReceiver(stopTimerReceiver);
		}

		if (adapterReceiver != null) {
			appContext.unregisterReceiver(adapterReceiver);
		}

		if (headerInfoReceiver != null) {
			appContext.unregisterReceiver(headerInfoReceiver);
		}
		if (refreshReceiver != null) {
			appContext.unregisterReceiver(refreshReceiver);
		}
		if (timerResetReceiver != null) {
			appContext.unregisterReceiver(timerResetReceiver);
		}
		// Pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(appContext);
	}

	@Override
	public void onResume() {
		if (rootView != null) {
		// Keeps the screen awake only when the preference is on; the default is off.
		if (!prefs.getBoolean(Constant.PREF_KEEP_SCREEN_ON, false)) {
			  rootView.setKeepScreenOn(false);
		} else {
		      rootView.setKeepScreenOn(true);
			}
		}
		// Registered on the holder's context, matching the unregister in onPause.
		AppContextHolder.getContext().registerReceiver(fastRecordReceiver,
				new IntentFilter(Constant.FAST_RECORD_ACTION));
		registerDataChangeReceiver();
		registerActionReceiver();
		registerStopTimerReceiver();
		registerAdapterReceiver();
		registerHeaderInfoReceiver();
		loadTodayTasks();
		restoreTimerState();
		Utils.dealServiceMessage(serviceMessageLayout, serviceMessageView, getActivity());
		MobclickAgent.onResume(appContext);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
