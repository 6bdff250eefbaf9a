/*
 * Shows today's unfinished tasks as an expandable list and lets the user time, complete, move,
 * reprioritise and delete them. loadTodayTasks queries the greenDAO TasksDao, splits the rows into
 * the index-parallel lists groupTitles and groupedTasks by the mode in tempGroupPositon, and
 * TaskExpandableAdapter renders those same list objects, attaching the row buttons on every bind.
 * Time recording (recordStartTime, the java.util.Timer and timerHandler) and the tomato countdown
 * (tomatoRunning, handler and timerUpdater) are two separate timers. Both are saved in the first
 * WorkState row, so restoreTimerState can resume either one from onResume. Receivers registered in
 * onResume and removed in onPause, plus saveExecReceiver, which lives from onCreateView to
 * onDestroy, let other screens trigger reloads and timer starts. Most edits set latestVersion to
 * 0, push the row to the server when a network is up or set latestVersion to -1 when it is not,
 * and then update the local row.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.entity.FastTimeRecord;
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
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SortByCreateTimeUtil;
import com.melvovo.app.utils.SortByRemindTimeUtil;
import com.melvovo.app.utils.SubTaskSortByKeyUtil;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.FloatingActionButton;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.ConfirmDialog;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.Query;
import app.core.TaskDateDialog;
import app.core.TaskTimeDialog;
import app.core.UpdateAccountDialog;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.melvovo.app.R;
import com.melvovo.app.appwidget.WeekCalendarWidget;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.utils.ThemeColorUtils;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import app.core.DismissListener;
import app.core.SortMenuPopup;
import de.greenrobot.dao.AbstractDao;
import app.core.ShowTipsBuilder;
import app.core.ShowTipsCallback;
import com.melvovo.app.showTipsView.ShowTipsView;
import java.util.TimerTask;
import android.net.Uri;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.SignUtil;
import java.util.SortedMap;
import java.util.TreeMap;
import android.media.AudioManager;
import android.os.Parcelable;
import android.widget.ListAdapter;
import com.ab.http.AbHttpUtil;
import com.melvovo.app.entity.CouponUser;
import com.melvovo.app.undobar.UndoBarController;
import java.lang.reflect.Type;
import android.view.animation.AnimationUtils;
import app.core.FastAddTaskPopup;
import app.core.TaskOperationHelper;
import app.core.TimeAfterThoughtWindow;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import java.util.Map;
import core.SubTaskMenuClickListener;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import app.core.CustomTomatoDialog;
import core.TomatoStartListener;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 今日待办 Fragment
 * 该页面用于查看详细的日任务，并提供进行任务管理、和计时的功能
 *
 * Shows today's unfinished-day tasks as an expandable list whose groups are rebuilt by
 * loadTodayTasks; the broadcast receivers below are registered on appContext, so they keep firing
 * while that context is alive.
 *
 * The two SimpleDateFormat fields produce strings that are compared as text in getChildView, so
 * changing their patterns changes those comparisons.
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener {

    // ==================== 核心列表控件 ====================

    public ExpandableListView expandableListView = null;

	/*刷新容器*/
    public SwipeRefreshLayout refreshLayout = null;

    /** 可展开适配器 */
    public TaskExpandableAdapter taskAdapter = null;

    /** 主activity */
    public Activity hostActivity = null;

	/*根目录*/
    public View rootView = null;

	/*任务工作状态*/
    public WorkState workState = null;

    /**
     * DAO for the work-state table. restoreTimerState and recordTaskTime only ever read the first
     * row it returns, which holds the current timing or tomato session.
     */
    public WorkStateDao workStateDao = null;

    /**
     * Shared Calendar. Its hour and minute seed the time pickers, and getChildView resets it to
     * the current time before comparing a task's year against it.
     */
    public Calendar calendar = null;

    /**
     * Holder that getChildView replaces with a new instance on every bind and then fills from the
     * row being bound. getHeaderViewHolder returns this field, so any code that reads it later
     * gets the holder of whichever row was bound last.
     */
    public TaskViewHolder currentHolder = null;

    /* 日期格式化对象 */
    public SimpleDateFormat dateFormat = null;

	/*时间处理*/
    public SimpleDateFormat timeFormat = null;

    /**
     * ClassifyTagDialog built in onCreateView. getTomatoPresenter is the accessor that returns it.
     */
    public ClassifyTagDialog syncHelper = null;

    /** 声音控制组 */
    public SoundPool soundPool;

    /** 声音资源 */
    public HashMap<Integer, Integer> soundIds;

	/** 对话框辅助类 */
    public TaskTimeDialog dialogHelper2 = null;

    /**
     * Returned by getTomatoIcon. The multi-select callback hides it when the action mode ends.
     */
    public ImageView headerIcon = null;

    /**
     * Returned by getTaskCheckBox. The multi-select callback shows it again when the action mode
     * ends.
     */
    public CheckBox completeCheckBox = null;

	/** 定时器 */
    public Timer timer = null;

    /**
     * Static length, in minutes, of the running tomato phase. startTomatoTimer sets it from the
     * work, short-rest or long-rest setting. timerUpdater multiplies it by 60,000 to get the phase
     * length in milliseconds, and the early-finish path passes it to
     * Utils.saveCompletedTomatoTaskTime.
     */
    public static int selectedIndex;

    /**
     * Static start of the current tomato phase in epoch milliseconds. For a new phase it is the
     * current time; on resume it is the stored work-state start. timerUpdater subtracts it from
     * the clock to find how much of the phase has passed.
     */
    public static long lastClickTime;

	/**
	 * 列表的滑动监听器
	 */
    public TaskScrollListener scrollListener = null;

    /**
     * Start of the running time record in epoch milliseconds, or -1 when no record runs. The stop
     * button, completeTask, deleteTask and the tomato start paths all test this -1 to decide
     * whether a record is active, so it must be reset to -1 whenever recording ends.
     */
    public long recordStartTime = -1L;

	/** 停止计时广播接收者 */
    public StopTimerNotificationReceiver stopTimerReceiver = null;

	/**  刷新列表广播接收者 */
    public RefreshListReceiver refreshReceiver = null;

    /**
     * Receiver for TIMER_RESET, created afresh by registerActionReceiver on each resume and
     * removed in onPause.
     */
    public TimerResetReceiver timerResetReceiver = null;

    /**
     * Notice dialog whose content text the row buttons and the title bar set before showing it,
     * whenever Utils.isInVipDuetime() is false. getSortHelper is the accessor that returns it.
     */
    public UpdateAccountDialog noticeDialog = null;

    // ==================== DAO ====================

    // 任务记录表数据访问对象
    public TasksDao tasksDao = null;

    // ==================== 排序工具 ====================

    /** 状态排序工具 */
    public SubTaskSortByStateUtil stateSorter = new SubTaskSortByStateUtil();
	/** 按key排列 */
    public SubTaskSortByKeyUtil keySorter = new SubTaskSortByKeyUtil();
	/** 按提醒时间排列 */
    public SortByRemindTimeUtil remindTimeSorter = new SortByRemindTimeUtil();
	/** 按创建时间排列 */
    public SortByCreateTimeUtil createTimeSorter = new SortByCreateTimeUtil();

    /**
     * DAO for sub tasks. It is used to copy sub tasks for repeats, to seed the guide task, to save
     * check-state changes and, in LoadSubTasksTask, to load sub tasks.
     */
    public SubTaskDao subTaskDao = null;

    /**
     * The task being timed, by time recording or by the tomato clock. getPendingTask and
     * setPendingTask read and write this field, and startTimeRecord and startTomatoTimer both
     * return at once while it is null.
     */
    public Tasks currentTask = null;

    /**
     * Confirmation dialog shown on a long press of a sub task row. Its confirm button gets a new
     * SubTaskMenuClickListener that carries the pressed position.
     */
    public ConfirmDialog confirmDialog = null;

    /**
     * Static list holding the sub tasks of the row opened last. LoadSubTasksTask replaces its
     * contents on the main thread, and SubTaskAdapter.refresh copies it into display maps.
     * onCreateView assigns a new empty list each time the view is created.
     */
    public static List<SubTask> subTaskList;

    /**
     * Single sub task adapter created by the TaskExpandableAdapter constructor. Every row's sub
     * task ListView is bound to this one instance.
     */
    public SubTaskAdapter subTaskAdapter = null;

    public ConfirmDialog scrollHelper = null;

    /**
     * Confirmation dialog titled for deleting repeating tasks, built in onCreateView.
     * getPrimaryDialog is the accessor that returns it.
     */
    public ConfirmDialog deleteRepeatDialog = null;

    public ConfirmDialog groupHelper = null;

    public ConfirmDialog createDialog = null;

    /**
     * 番茄时钟状态
     */
    public Constant.TomatoClockState tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;

    /**
     * True while the tomato countdown should keep reposting itself. startTomatoTimer sets it and
     * stopTomatoClock clears it. timerUpdater checks it before every repost.
     */
    public boolean tomatoRunning = false;

    /**
     * Handler created with the fragment. timerUpdater is posted and reposted on it, and
     * stopTomatoClock and onDestroy remove those posts.
     */
    public Handler handler = new Handler();

    /**
     * Static swipe container set by both TaskScrollListener constructors. onScroll enables or
     * disables pull-to-refresh on it depending on whether the list sits at its top.
     */
    public static SwipeRefreshLayout headerRefreshLayout;

    /**
     * In completeTask, holds the next repeat date computed for a repeating task, or null when no
     * repeat is made. Its value afterwards also decides which of the two undo bars is shown.
     */
    public String filterKeyword = null;

    // ==================== 主数据集合缓存 ====================
    public List<List<Tasks>> groupedTasks;
    /**
     * Group titles, index-parallel to groupedTasks, so title i belongs to task list i. Both lists
     * are the same objects held by TaskExpandableAdapter. They are only cleared and refilled,
     * never reassigned, so the adapter sees every change after notifyDataSetChanged.
     */
    public List<String> groupTitles;
	/*滑动状态*/
    public int pendingCount;
	/** 暂存 */
    public String lastTaskKey;
    /**
     * Date text chosen in the reminder dialog. getPendingDate returns it while the dismiss
     * listener decides where the task moves.
     */
    public String cachedText;
    /**
     * In completeTask, the new task created for the next occurrence of a repeating task. The undo
     * listener deletes that task, or marks it deleted, through getCurrentTask.
     */
    public Tasks clickedTask = null;

	/**底部栏容器*/
    public RelativeLayout bottomBar = null;

    public TextView countTextView = null;

    public ImageView addIcon = null;
	/** 全局上下文对象 */
    public static Context appContext;
    /**
     * Holds the reminder text built in the reminder dialog, the chosen date plus a space plus the
     * chosen time, before it is stored on the task.
     */
    public String headerTitle = "";

    /**
     * TaskDateDialog that each click of a row's reminder button creates afresh.
     * getExpandableAdapter is the accessor that returns it.
     */
    public TaskDateDialog dialogHelper = null;
    public int childPosition = 0;
	/*添加任务按钮*/
    public FloatingActionButton addButton;
    public List<Tasks> childTasks = null;
    /**
     * The view bound for group 0, child 0 in getChildView. The operation tips tour looks up its
     * toolbox buttons inside this view, so that row must have been bound before the tour runs.
     */
    public View footerView = null;
    /**
     * Group index of the row clicked last, -1 until a row is clicked. The time picker listener,
     * onSelect and LoadSubTasksTask use it together with selectedChild to find their task in
     * groupedTasks.
     */
    public int selectedGroup = -1;
    /**
     * Child index paired with selectedGroup. It is also -1 until the first child click, and the
     * tips tour sets both to 0.
     */
    public int selectedChild = -1;
    /**
     * Optional extra scroll listener. TaskScrollListener forwards every scroll event to it, and
     * only its two-argument constructor sets it.
     */
    public static AbsListView.OnScrollListener scrollListener2;

	/**
	 * 查询实体类
	 */
    public Query<SubTask> subTaskQuery = null;

    // ==================== 广播接收器 ====================

    public class RefleshTodayTodoAdapterReceiver extends BroadcastReceiver {
        /**
         * Registered by registerAdapterReceiver for REFLESH_TODAY_TODO_ADAPTER. Each onResume
         * creates a new instance and onPause removes it.
         */
        public RefleshTodayTodoAdapterReceiver() {
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // A full reload: the list is requeried, regrouped and every group expanded again.
            callLoadTodos(TodayTodoFragment.this);
        }
    }


    /** 刷新头部信息的广播 */
    public class RefleshTodayHeaderInfoReceiver extends BroadcastReceiver {
        public RefleshTodayHeaderInfoReceiver() {
        }

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Performs the same full reload as the adapter receiver, but in response to
            // REFLESH_TODAY_HEADER_INFO.
            loadTodayTasks();
        }
    }

    /** 停止计时通知的广播 */
    public class StopTimerNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            arg1.hasExtra(Constant.STOP_TIMER_KEY);
        }
    }

    /**
     * On REFRESH_LIST, starts a new tomato phase for currentTask. startTomatoTimer returns without
     * effect unless both currentTask and workState are already loaded.
     */
    public class RefreshListReceiver extends BroadcastReceiver {
        public RefreshListReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            startTomatoTimer(true);
        }
    }

	/**
	 * 重置计时并通知界面
	 */
    public class TimerResetReceiver extends BroadcastReceiver {
        public TimerResetReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the time record and then the tomato clock. It then reuses the intent variable
            // to broadcast WORK_STATE_ACTION with the code 4 under the same key.
            callResetTimer(TodayTodoFragment.this);
            intent = new Intent(Constant.WORK_STATE_ACTION);
            intent.putExtra(Constant.WORK_STATE_ACTION, 4);
            getAppContext().sendBroadcast(intent);
        }
    }

    // ==================== 任务条目控件 ====================

    public class TaskViewHolder {
		/*自定义动作视图*/
        public View itemView;
        public TextView taskNameText;
        public TextView taskTimeText;
        public TextView taskRemainText;
        public TextView taskValueText;
        public TextView taskDescText;
        public CircleCheckBox stateCheckBox;
        public ImageView timerImage;
        public ImageView remindImage;
        public ImageView repeatImage;
        public LinearLayout itemLayout;
        public LinearLayout timeLayout;
        public LinearLayout remindLayout;
        public LinearLayout valueLayout;
        public LinearLayout descLayout;
		/*子任务所在布局*/
        public LinearLayout subTaskLayout;
        public ImageButton expandButton;
        public TextView projectText;
        public TextView sceneText;
        public ListViewForScrollView subTaskListView;
        public LinearLayout actionLayout;
        public LinearLayout actionLayout2;
        public TextView title;
        public LinearLayout tagLayout;
        public TextView startTime;
        public CircleCheckBox checkStatue;
        public TextView repeatState;
        public ImageButton imageButton;
        public ImageView iconTomatoClock;
        public ImageView taskFlag;
        public ImageView iconRepeat;
        public ListViewForScrollView subList;
        public LinearLayout contentText;
        public TextView tvClockInCount;
        public LinearLayout timestampContainer;
        public TextView tvTaskTitle;
        public TextView tvTaskTimeStart;
        public TextView tvThisItem;
		/** 任务名称 */
        public TextView titleText;
        public TextView subtitleText;
        public TextView startTimeText;
        public TextView remainTimeText;
		/*标签提示*/
        public TextView labelText;
		/** 圆形checkbox */
        public CircleCheckBox checkBox;
        public ImageView priorityImage;
        public ImageView reminderImage;
        public ImageView expandImage;
        public LinearLayout toolboxLayout;
        public LinearLayout rightToolboxLayout;
        public LinearLayout rightImageLayout;
        public LinearLayout timeRecordLayout;
        public LinearLayout tomatoClockLayout;
        public LinearLayout moveToLayout;
        public ImageButton editButton;
        public TextView subTaskCountText;
        public TextView subTaskDoneText;
		/*时间文本*/
		public TextView timeText;
		/*任务状态*/
		public TextView stateText;
		/*时间*/
		public TextView dateView;
		/*标签*/
		public TextView countText;
		/** 任务优先级标识图标 */
		public ImageView flagView;
		/*重复图标*/
		public ImageView repeatIcon;
		/**任务图标*/
		public ImageView iconView;
		public LinearLayout detailLayout;
		public LinearLayout contentLayout;
		/**
		 * 更多按钮
		 */
		public ImageButton moreButton;
		/**
		 * 子任务数量
		 */
		public TextView countView;
		/**
		 * 子任务列表
		 */
		public ListViewForScrollView subTaskList;
		public LinearLayout extraLayout;
        public TextView numberView;
		public TextView titleView;
		public TextView timeView;
		public TextView projectView;
		public TextView sceneView;
		public TextView noteView;
		public ImageView priorityIcon;
		public ImageView alarmIcon;
		public LinearLayout toolboxButtonLayout;
		public LinearLayout taskDetailLayout;
		public TextView subTaskCountView;
		public TextView subTaskTitleView;
        public TextView tagText;
		/**
		 * getChildView fills colorView through descText, together with labelText, projectText,
		 * checkBox, editButton, subTaskListView and repeatIcon. The other holder fields are not
		 * assigned in the code shown in this class.
		 */
		public View colorView;
		public TextView nameText;
		public TextView dateText;
		public TextView timeCountText;
		public ImageView clockIcon;
		public ImageView descIcon;
		public LinearLayout timeRecordButton;
		public LinearLayout tomatoButton;
		public LinearLayout moveButton;
		public LinearLayout fourTimeButton;
		public LinearLayout timeValueButton;
		public LinearLayout reminderButton;
		public TextView reminderTimeText;
		public TextView descText;

        /**
         * Holder fields are public and set directly by getChildView. The constructor leaves every
         * field null.
         */
        public TaskViewHolder() {}
    }

    // ==================== 成员变量 ====================

    public PopupWindow popupWindow;
    public TimePickerDialog timePickerDialog = null;
    public SimpleDateFormat timeOnlyFormat = null;
    public Button actionButton = null;
    public TextView emptyText = null;
    public TextView priorityText = null;
    public Tasks selectedTask = null;
    public SharedPreferences prefs = null;
	/** 加载进度提示 */
    public ProgressDialog progressDialog = null;
    public SharedPreferences settingsPrefs = null;
    public LinearLayout secondBottomLayout = null;
    public LinearLayout containerLayout = null;
    public TextView bottomLeftContentView = null;
    public TextView bottomMiddleLabelView = null;
    public TextView bottomMiddleContentView = null;
    public TextView countText2 = null;
    public TextView countText = null;
    public LinearLayout currentLayout = null;
    public LinearLayout contentLayout = null;
    public LinearLayout emptyLayout = null;
    public LinearLayout headerLayout = null;
    public LinearLayout buttonLayout = null;
    public LinearLayout headerLayout2 = null;
    public LinearLayout bottomLayout2 = null;
    public TextView completedLabelView = null;
    public TextView completedCountView = null;
    public TextView bottomRightContentView = null;
    public RelativeLayout topBar = null;

    public ProjectDao projectDao = null;

    public SceneDao sceneDao = null;

    public QueryBuilder<Project> projectQuery = null;

    public QueryBuilder<Scene> sceneQuery = null;

    public Tasks pendingTask = null;

    public Boolean finishFlag;
    /**
     * Used when the user long-presses a row's timer button and picks a time. The picked time
     * becomes today's reminder for the row at selectedGroup/selectedChild, and a new time record
     * starts for that row unless the stored tomato state is active.
     */
    public TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int selectedHour, int selectedMinute) {
            // The reminder text is today's 'yyyy/MM/dd' date, a space, then the hour and minute
            // from Utils.convertNumTwoStr joined by a colon. This is the same 'date time' shape
            // that reminders split on a space elsewhere.
            String remindTime = getTimeFormat(TodayTodoFragment.this).format(new Date()) + " " + Utils.convertNumTwoStr(selectedHour) + ":" + Utils.convertNumTwoStr(selectedMinute);
            Tasks task = (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this)
                    .get(selectedGroup))
                    .get(selectedChild);
            task.setTaskReminderDate(remindTime);

            if (Utils.getTomatoWorkState() == Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
                // 当前没有番茄时钟正在运行，可以切换计时的任务
                MobclickAgent.onEvent(getAppContext(), "today_time_record_event");
                setPendingTask(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this)
                        .get(selectedGroup))
                        .get(selectedChild));
                // Passing TRUE makes startTimeRecord reset the Timer, save the work state for this
                // task and take the current time as the start.
                callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
            } else {
                AbToastUtil.showToast(getAppContext(), "当前番茄时钟正在工作中不能启动任务计时");
            }

            /* 刷新外部数据*/
            refreshDisplay(TodayTodoFragment.this);
            // Sync pattern used throughout this class: latestVersion is set to 0 before the push,
            // or to -1 when there is no network. The local row is updated in both cases, so an
            // offline edit is kept with the -1 mark.
            task.setLatestVersion(0L);
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putTaskToService(task);
            } else {
                task.setLatestVersion(-1L);
            }
            getTasksDao(TodayTodoFragment.this).update(task);
            // REFRESH_TASK_ACTION tells other listeners that this task's reminder changed.
            Intent intent = new Intent(Constant.REFRESH_TASK_ACTION);
            getAppContext().sendBroadcast(intent);
        }
    };

	/** 任务刷新广播接收者 */
    public RefleshTodayTodoAdapterReceiver adapterReceiver;
	/** 头部信息刷新广播 */
    public RefleshTodayHeaderInfoReceiver headerInfoReceiver;

    /**
     * Tomato countdown tick. Each run recomputes the remaining time from the clock instead of
     * counting ticks, so a delayed run still shows the right value.
     */
    public Runnable timerUpdater = new Runnable() {
        @Override
        public void run() {
            // Any exception, including a formatted time with fewer than three fields, is
            // swallowed. Because the repost sits inside the try after the view updates, such a
            // failure also ends the countdown.
            try {
                // Remaining = selectedIndex minutes minus the time since lastClickTime. For
                // example, in a 25-minute phase started 61 s ago, 1,500,000 − 61,000 = 1,439,000
                // ms remain.
                long last = System.currentTimeMillis() - lastClickTime;
                long temp = selectedIndex * 60 * 1000 - last;
                String temp2 = Utils.getMillisStringTimes(temp);
                // getMillisStringTimes returns colon-separated fields. Field 2 goes to the seconds
                // view, and fields 0 and 1 go to the hour and minute view.
                String time[] = temp2.split(":");
                recordSecondView.setText(time[2]); // 秒数
                recordMinuteHourView.setText(time[0] + ":" + time[1]); // 小时 + 分钟
                // This reposts itself every second. It stops once the formatted remainder reaches
                // "00:00:00" or tomatoRunning turns false, so clearing that flag is enough to end
                // the countdown.
                if (!temp2.equals("00:00:00") && tomatoRunning) {
                    handler.postDelayed(this, 1000L);
                }
            } catch (Exception e) {
            }
        }
    };

    /** 刷新计时中任务的名称、分类和已用时间 */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message 0 is handled. The TimerTask scheduled in startTimeRecord sends it once
            // a second from the Timer thread, so the view updates here run on the thread this
            // Handler was created on.
            if (message.what == 0) {
                try {
                    taskNameView
                            .setText("\u201c" + getPendingTask(TodayTodoFragment.this).getTaskName() + "\u201d");
                    // A null or empty top label name shows a fixed placeholder label instead of
                    // '#' plus the name.
                    if (mTopLabelName != null
                            && !mTopLabelName.isEmpty()) {
                        taskLabelView.setText("#" + mTopLabelName);
                    } else {
                        taskLabelView.setText("#\u5c1a\u65e0\u5206\u7c7b");
                    }
                    // Elapsed time is recomputed from recordStartTime on every tick rather than
                    // accumulated, so a missed tick does not drift the display.
                    String[] time = Utils.getMillisStringTimes(System.currentTimeMillis()
                            - recordStartTime).split(":");
                    recordSecondView.setText(time[2]);
                    recordMinuteHourView.setText(time[0] + ":" + time[1]);
                } catch (Exception e) {
                }
            }
        }
    };

    /** 快速时间记录：新建任务后按操作类型开始计时、设置提醒或启动番茄时钟 */
    public BroadcastReceiver fastTimeRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds a new task from the serialized FastTimeRecord, inserts it, and then acts on
            // the opt-type extra. Any exception is caught below, and any row already inserted
            // stays in place.
            try {
                FastTimeRecord record = (FastTimeRecord) intent.getSerializableExtra("com.melvovo.app.fast_time_ser_key");
                String optType = intent.getStringExtra("com.melvovo.app.fast_time_opt_type");
                // Without a record nothing is inserted and the broadcast is ignored.
                if (record == null) {
                    return;
                }
                Tasks task = new Tasks();
                task.setTaskName(record.getQtEvent());
                // Null label keys become 0. loadTodayTasks treats a null or 0 second label key as
                // having no label.
                if (record.getTopLabel() == null) {
                    record.setTopLabel(0L);
                }
                task.setFirstLabelKey(record.getTopLabel());
                if (record.getSecondLabel() == null) {
                    record.setSecondLabel(0L);
                }
                task.setSecondLabelKey(record.getSecondLabel());
                // Start item 'FT' marks quick-record tasks. loadTodayTasks excludes them, and both
                // stopTimeRecord and stopTomatoClock delete every 'FT' row when timing ends.
                task.setTaskStartItem("FT");
                task.setTaskCreateTime(getTimeFormat(TodayTodoFragment.this).format(new Date()));
                task.setTaskKey(record.getFtKey());
                // The task is stored as finished (taskState true), so the unfinished-only query in
                // loadTodayTasks never lists it.
                task.setTaskState(true);
                task.setTaskCompletedTime("");
                task.setTaskRemain("00:00:00");
                task.setSortKey(task.getTaskKey());
                task.setTomatoCount(0);
                // Missing priority and value fields get the defaults 1 and '80%' before they are
                // copied onto the task.
                if (record.getQtTimePriority() == null) {
                    record.setQtTimePriority(1);
                }
                if (record.getQtTimeValue() == null) {
                    record.setQtTimeValue("80%");
                }
                task.setTask4time(record.getQtTimePriority());
                task.setTaskValue(record.getQtTimeValue());
                task.setTaskExecuteCount(0);
                task.setProjectKey(record.getProjectKey());
                task.setSceneKey(record.getSceneKey());
                task.setTaskDesc(record.getQtDescription());
                task.setUsrKey(MyApplication.currentUser.getUsrKey());
                // The row is inserted before any branch runs, so every branch below works on a
                // stored task.
                getTasksDao(TodayTodoFragment.this).insert(task);
                // optType is compared with equals. A null opt type therefore throws, the catch
                // below swallows it, and only the inserted task remains.
                if (optType.equals("fast_time_record_opt")) {
                    setPendingTask(TodayTodoFragment.this, task);
                    callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
                    loadTodayTasks();
                } else if (optType.equals("fast_time_clock_opt")) {
                    // The clock option sets today's date plus the fast_time_reminder_value extra
                    // as the reminder. It saves the task, starts a time record for it, and shows a
                    // toast only when that reminder date equals today.
                    task.setTaskReminderDate(getTimeFormat(TodayTodoFragment.this).format(new Date()) + " "
                            + intent.getStringExtra("fast_time_reminder_value"));
                    getTasksDao(TodayTodoFragment.this).update(task);
                    setPendingTask(TodayTodoFragment.this, task);
                    callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
                    getAppContext().sendBroadcast(new Intent(Constant.REFRESH_TASK_ACTION));
                    // The toast appears only when the date part of the stored reminder, the text
                    // before its first space, equals today's date in getTimeFormat.
                    if (task.getTaskReminderDate().split(" ")[0]
                            .equals(getTimeFormat(TodayTodoFragment.this).format(new Date()))) {
                        AbToastUtil.showToast(getAppContext(),
                                "\u5c06\u5728" + Utils.getSubDateTime(getWeekDateFormat(TodayTodoFragment.this)
                                .format(new Date()), task.getTaskReminderDate())
                                + "\u540e\u63d0\u9192\u60a8");
                    }
                } else if (optType.equals("fast_time_tomato_opt")) {
                    // A tomato start is refused while a time record runs. recordStartTime is -1
                    // only when no record is active.
                    if (recordStartTime != -1L) {
                        AbToastUtil.showToast(getAppContext(),
                                "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
                        return;
                    }
                    // tomatoState is refreshed from the stored state. If a phase is active, the
                    // switch dialog asks first, and its confirm button resets both timers before
                    // starting this task's phase.
                    setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
                    if (getTomatoClockState(TodayTodoFragment.this) != Constant.TomatoClockState.TOMATO_ON_STOP) {
                        getSecondaryDialog(TodayTodoFragment.this).show();
                        getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!Utils.isFastClick()) {
                                    return;
                                }
                                MobclickAgent.onEvent(getAppContext(), "turn_tomato_clock_event");
                                getSecondaryDialog(TodayTodoFragment.this).dismiss();
                                callResetTimer(TodayTodoFragment.this);
                                setPendingTask(TodayTodoFragment.this, task);
                                startTomatoWork(TodayTodoFragment.this, task.getTaskKey());
                            }
                        });
                    } else {
                        setPendingTask(TodayTodoFragment.this, task);
                        startTomatoWork(TodayTodoFragment.this,
                                getPendingTask(TodayTodoFragment.this).getTaskKey());
                    }
                }
            } catch (SecurityException e) {
                String message = "\u65e5\u5386\u6743\u9650\u88ab\u62d2\u7edd: " + e.getMessage();
            } catch (Exception e) {
                String message = "\u5feb\u901f\u65f6\u95f4\u8bb0\u5f55\u5931\u8d25: " + e.getMessage();
            }
        }
    };

    /** 保存任务后按所选方式开始计时或启动番茄时钟 */
    public BroadcastReceiver saveExecReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreateView on the holder's context and removed only in onDestroy.
            // Without the serialized task extra, selectedTask keeps the task from an earlier
            // broadcast.
            if (intent.hasExtra("add_task_save_exec_ser_key")) {
                selectedTask =
                        (Tasks) intent.getSerializableExtra("add_task_save_exec_ser_key");
            }
            // SAVE_EXEC_TYPE 0 starts a time record and 1 starts a tomato phase. A missing extra
            // reads as -1 and does nothing.
            if (intent.getIntExtra(Constant.SAVE_EXEC_TYPE, -1) == 0) {
                if (getSelectedTask(TodayTodoFragment.this) != null) {
                    // A time record is refused while the stored tomato state is anything other
                    // than stop.
                    if (Utils.getTomatoWorkState().intValue() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
                        AbToastUtil.showToast(AppContextHolder.getContext(),
                                "\u5f53\u524d\u756a\u8304\u65f6\u949f\u6b63\u5728\u8fd0\u884c\uff0c\u65e0\u6cd5\u4fdd\u5b58\u5e76\u6267\u884c\u8ba1\u65f6\u64cd\u4f5c");
                        return;
                    }
                    MobclickAgent.onEvent(context, "today_time_record_event");
                    TodayTodoFragment fragment = TodayTodoFragment.this;
                    setPendingTask(fragment, getSelectedTask(fragment));
                    callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
                }
            } else if (intent.getIntExtra(Constant.SAVE_EXEC_TYPE, -1) == 1) {
                // A tomato start is refused while the stored work type is time recording.
                if (Utils.getWorkTypeValue().equals(Constant.WORK_TYPE_TIME_RECORD)) {
                    AbToastUtil.showToast(context,
                            "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
                    return;
                }
                MobclickAgent.onEvent(context, "today_tomato_clock_event");
                // The tomato flow is the same as in fastTimeRecordReceiver: when a phase is
                // active, the switch dialog confirms before the reset, otherwise the phase starts
                // at once.
                setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
                if (getTomatoClockState(TodayTodoFragment.this).ordinal()
                        != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
                    getSecondaryDialog(TodayTodoFragment.this).show();
                    getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            MobclickAgent.onEvent(AppContextHolder.getContext(), "turn_tomato_clock_event");
                            getSecondaryDialog(TodayTodoFragment.this).dismiss();
                            callResetTimer(TodayTodoFragment.this);
                            TodayTodoFragment fragment = TodayTodoFragment.this;
                            setPendingTask(fragment, getSelectedTask(fragment));
                            TodayTodoFragment fragment1 = TodayTodoFragment.this;
                            startTomatoWork(fragment1, getSelectedTask(fragment1).getTaskKey());
                        }
                    });
                } else {
                    TodayTodoFragment fragment = TodayTodoFragment.this;
                    setPendingTask(fragment, getSelectedTask(fragment));
                    TodayTodoFragment fragment1 = TodayTodoFragment.this;
                    startTomatoWork(fragment1, getSelectedTask(fragment1).getTaskKey());
                }
            }
        }
    };

    public static CheckBox getTaskCheckBox(TodayTodoFragment tdf) {
        return tdf.completeCheckBox;
    }

    public static ImageView getTomatoIcon(TodayTodoFragment tdf) {
        return tdf.headerIcon;
    }

    public static TimerResetReceiver getTimerResetReceiver(TodayTodoFragment tdf) {
        return tdf.timerResetReceiver;
    }

    public static TaskExpandableAdapter getTaskAdapter(TodayTodoFragment tdf) {
        return tdf.taskAdapter;
    }

    /**
     * isNewRecord TRUE starts a fresh record. FALSE resumes using the recordStartTime already set,
     * as restoreTimerState does.
     */
    public static void callApplySwitch(TodayTodoFragment tdf, Boolean isNewRecord) {
        tdf.startTimeRecord(isNewRecord);
    }

    public static void callLoadTodos(TodayTodoFragment tdf) {
        tdf.loadTodayTasks();
    }

    /**
     * The time record is stopped before the tomato clock. Both steps hide the record header and
     * delete every 'FT' task.
     */
    public static void callResetTimer(TodayTodoFragment tdf) {
        tdf.stopTimeRecord();
        tdf.stopTomatoClock();
    }

    /**
     * Toggles the toolbox of the row clicked last; see toggleLayouts.
     */
    public static void refreshDisplay(TodayTodoFragment tdf) {
        tdf.toggleLayouts();
    }

    public static Context getAdapterContext(TaskExpandableAdapter adapter) {
        return adapter.context;
    }

    public static List<List<Tasks>> getGroupedTasks(TodayTodoFragment tdf) {
        return tdf.groupedTasks;
    }

    /**
     * Returns currentTask, the task being timed.
     */
    public static Tasks getPendingTask(TodayTodoFragment tdf) {
        return tdf.currentTask;
    }

    /**
     * Replaces currentTask and returns the value that was set.
     */
    public static Tasks setPendingTask(TodayTodoFragment tdf, Tasks task) {
        tdf.currentTask = task;
        return task;
    }

    public static Tasks getSelectedTask(TodayTodoFragment tdf) {
        return tdf.selectedTask;
    }

    /**
     * Returns cachedText, the date chosen in the reminder dialog.
     */
    public static String getPendingDate(TodayTodoFragment tdf) {
        return tdf.cachedText;
    }

    public static String getFilterKeyword(TodayTodoFragment tdf) {
        return tdf.filterKeyword;
    }

    public static String setFilterKeyword(TodayTodoFragment tdf, String keyword) {
        tdf.filterKeyword = keyword;
        return keyword;
    }

    public static Constant.TomatoClockState getTomatoClockState(TodayTodoFragment tdf) {
        return tdf.tomatoState;
    }

    public static Constant.TomatoClockState setTomatoClockState(TodayTodoFragment tdf, Constant.TomatoClockState state) {
        tdf.tomatoState = state;
        return state;
    }

    /**
     * Returns dateFormat, the 'yyyy/MM/dd' format set in onCreateView.
     */
    public static SimpleDateFormat getTimeFormat(TodayTodoFragment tdf) {
        return tdf.dateFormat;
    }

    /**
     * Returns dateTimeFormat, the 'yyyy/MM/dd HH:mm' format set in onCreateView.
     */
    public static SimpleDateFormat getWeekDateFormat(TodayTodoFragment tdf) {
        return tdf.dateTimeFormat;
    }

    /**
     * Returns currentHolder, the holder created by the latest getChildView call.
     */
    public static TaskViewHolder getHeaderViewHolder(TodayTodoFragment tdf) {
        return tdf.currentHolder;
    }

    public static View getFooterView(TodayTodoFragment tdf) {
        return tdf.footerView;
    }

    public static FloatingActionButton getFloatingButton(TodayTodoFragment tdf) {
        return tdf.addButton;
    }

    public static Boolean getIsPlay(TodayTodoFragment tdf) {
        return tdf.isPlay;
    }

    public static ProgressDialog getLoadingDialog(TodayTodoFragment tdf) {
        return tdf.progressDialog;
    }

    /**
     * Returns switchTomatoDialog, the confirmation shown before an active tomato phase is
     * replaced.
     */
    public static ConfirmDialog getSecondaryDialog(TodayTodoFragment tdf) {
        return tdf.switchTomatoDialog;
    }

    /**
     * Returns deleteRepeatDialog.
     */
    public static ConfirmDialog getPrimaryDialog(TodayTodoFragment tdf) {
        return tdf.deleteRepeatDialog;
    }

    /**
     * Returns noticeDialog, the dialog used for feature notices.
     */
    public static UpdateAccountDialog getSortHelper(TodayTodoFragment tdf) {
        return tdf.noticeDialog;
    }

    public static ClassifyTagDialog getTomatoPresenter(TodayTodoFragment tdf) {
        return tdf.syncHelper;
    }

    /**
     * Returns dialogHelper, the TaskDateDialog created by the latest reminder button click.
     */
    public static TaskDateDialog getExpandableAdapter(TodayTodoFragment tdf) {
        return tdf.dialogHelper;
    }

    public static SubTaskDao getSubTaskDao(TodayTodoFragment tdf) {
        return tdf.subTaskDao;
    }

    /**
     * Returns subTaskAdapter, the one sub task adapter shared by all rows.
     */
    public static SubTaskAdapter getTodoAdapter(TodayTodoFragment tdf) {
        return tdf.subTaskAdapter;
    }

    /**
     * Returns the static sub task list that LoadSubTasksTask fills and SubTaskAdapter reads.
     */
    public static List<SubTask> getTodayList() {
        return subTaskList;
    }

    // 默认父类组的位置
    public int defGroupPosition;
    // 父类名称列表
    public List<String> groupNameList;
    // 子类组任务列表
    public List<List<Tasks>> childData;
    public TaskExpandableAdapter InforAdapter = null;
    public WorkState wk = null;
    public WorkStateDao wkDao = null;
    public TaskViewHolder tempViewHolder = null;
    // 刷新今日待办列表的接收器
    public RefleshTodayTodoAdapterReceiver tadapterReflesh;
    // 刷新头部信息的接收器
    public RefleshTodayHeaderInfoReceiver headInfoReflesh;
    // 弹窗用Windows
    public PopupWindow pop;
    public TimePickerDialog dialog = null;
    public TextView tvCompletedHeadTilte = null;
    public TextView tvCompletedHeadTilte1 = null;
    public Button btPlusReduce = null;

    public TextView tvEmptyHeadTilte = null;
    // 按提醒时间排序
    public SortByRemindTimeUtil sortByTime = new SortByRemindTimeUtil();
    // 按创建时间排序
    public SortByCreateTimeUtil sortByCreateTime = new SortByCreateTimeUtil();

    public long workStartTime = -1;
    public StopTimerNotificationReceiver stopTimerNotificationReceiver = null;
    public RefreshListReceiver refreshListReceiver = null;
    public Tasks currentFinishedTask = null;
    public ImageView myTaskListBtn = null;
    // 分组依据
    public String groupFlag = "";
    public TaskDateDialog taskDateDialogHelper = null;
    /**
     * Grouping mode read by loadTodayTasks, getChildView and getGroupView. Mode 0 also turns on
     * the coloured priority rendering. It starts at 0 and changes only through
     * setTempGroupPositon.
     */
    public int tempGroupPositon = 0;
    /**
     * Every row from the latest loadTodayTasks query, before grouping. The text and picture share
     * actions read it.
     */
    public List<Tasks> tempAllTaskList = null;
    public View tempTomadoView = null;
    public int currentGroupPostion = -1;
    public int currentChildPostion = -1;

    public ProjectDao pDao = null;
    public SceneDao sDao = null;

    public QueryBuilder<Project> projectBuilder = null;
    public QueryBuilder<Scene> sceneBuilder = null;

    public TextView tvTotalTaskAndTimeHeadTilte = null;

    private void registerAdapterReceiver() {
        // Each register method creates a new receiver instance and stores it in its field. The
        // unregister call in onPause therefore removes exactly the instance registered on the
        // latest resume.
        adapterReceiver = new RefleshTodayTodoAdapterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFLESH_TODAY_TODO_ADAPTER);
        // appContext is the static field holding the host activity, set in onCreateView. All five
        // receivers are registered on it.
        this.appContext.registerReceiver(adapterReceiver, filter);
    }

    private void registerHeaderInfoReceiver() {
        headerInfoReceiver = new RefleshTodayHeaderInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFLESH_TODAY_HEADER_INFO);
        this.appContext.registerReceiver(headerInfoReceiver, filter);
    }

    private void registerStopTimerReceiver() {
        stopTimerReceiver = new StopTimerNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.STOP_TIMER_NOTIFICATION);
        this.appContext.registerReceiver(stopTimerReceiver, filter);
    }

    private void registerActionReceiver() {
        timerResetReceiver = new TimerResetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TIMER_RESET);
        this.appContext.registerReceiver(timerResetReceiver, filter);
    }

    private void registerRefreshListReceiver() {
        refreshReceiver = new RefreshListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFRESH_LIST);
        this.appContext.registerReceiver(refreshReceiver, filter);
    }

    /** 开始番茄计时的广播 */
    private void sendStartTimerBroadcast() {
        // The start and stop broadcasts share the TIMER_CONTROL action and differ only in which
        // extra key they carry, TIMER_START or TIMER_STOP.
        Intent intent = new Intent(Constant.TIMER_CONTROL);
        intent.putExtra(Constant.TIMER_START, "START");
        appContext.sendBroadcast(intent);
    }

    /** 停止滴答计时的广播 */
    private void sendStopTimerBroadcast() {
        Intent intent = new Intent(Constant.TIMER_CONTROL);
        intent.putExtra(Constant.TIMER_STOP, "STOP");
        appContext.sendBroadcast(intent);
    }

    /** 发送番茄钟进入工作状态的广播 */
    private void sendTomatoWorkingBroadcast() {
        // The tomato state is sent as the ordinal of TOMATO_ON_WORKING inside a Bundle under
        // TOMATO_STATE.
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.TOMATO_STATE, Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal());
        Intent intent = new Intent(Constant.TOMATO_STATE_CHANGED);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
    }

    /**
     * Shows the keyboard if hidden and hides it if shown.
     */
    private void toggleSoftInput() {
        ((InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Rebuilds groupTitles and groupedTasks from scratch. The two lists stay index-parallel, so
     * group i is named groupTitles[i] and shows groupedTasks[i].
     */
    private void loadTodayTasks() {
        // Both lists are emptied first, because every branch below only appends to them.
        groupTitles.clear();
        groupedTasks.clear();

        QueryBuilder<Tasks> todayBuilder = tasksDao.queryBuilder();
        // Selects tasks that are unfinished (taskState false), created on or before today, not
        // quick-record 'FT', not flagged 'D', with a non-empty create date, and not filed under
        // the '收集箱' start item. Create dates are 'yyyy/MM/dd' text, so the le comparison orders
        // them like the dates they hold.
        todayBuilder.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.le(dateFormat.format(
                        new Date())), TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("收集箱"));
        // The raw result is kept in tempAllTaskList for the share menu, while the local variable
        // is used for grouping.
        List<Tasks> tempAllTaskList = todayBuilder.list();
        this.tempAllTaskList = tempAllTaskList;

        // 分组方式/0=优先级 1=清单 2=情景 3=分类 4=时间
        if (tempGroupPositon == 0) {
            // 按优先级（重要度和紧急度）进行分组
            List<Tasks> child1 = new LinkedList<Tasks>();
            List<Tasks> child2 = new LinkedList<Tasks>();
            List<Tasks> child3 = new LinkedList<Tasks>();
            List<Tasks> child4 = new LinkedList<Tasks>();

            List<Tasks> tempTaskList = new ArrayList<Tasks>();
            // Only the priority and date modes drop tasks that have a completed time. The project,
            // scene and label modes use the full query result.
            for (int j = 0; j < tempAllTaskList.size(); j++) {
                String taskFinishTime = tempAllTaskList.get(j)
                        .getTaskCompletedTime();
                if (taskFinishTime == null || taskFinishTime.isEmpty()) {
                    tempTaskList.add(tempAllTaskList.get(j));
                }
            }

            for (int j = 0; j < tempTaskList.size(); j++) {
                Tasks t = tempTaskList.get(j);
                // A null priority, or a value outside 0 to 3, puts the task in no group, although
                // the task still counts in the total shown below.
                if (t.getTask4time() != null) {
                    if (t.getTask4time().intValue() == 0)
                        child1.add(t);// 很重要很紧急
                    else if (t.getTask4time().intValue() == 1)
                        child2.add(t);// 很重要不紧急
                    else if (t.getTask4time().intValue() == 2)
                        child3.add(t);// 不重要很紧急
                    else if (t.getTask4time().intValue() == 3)
                        child4.add(t);// 不重要不紧急
                }
            }

            // Only non-empty buckets become groups, always in the order 0, 1, 2, 3. Group indexes
            // therefore shift: tasks of priority 1 and 3 alone give two groups, at indexes 0 and
            // 1.
            if (child1.size() != 0) {
                groupTitles.add("很重要很紧急");
                groupedTasks.add(child1);
            }
            if (child2.size() != 0) {
                groupTitles.add("很重要不紧急");
                groupedTasks.add(child2);
            }
            if (child3.size() != 0) {
                groupTitles.add("不重要很紧急");
                groupedTasks.add(child3);
            }
            if (child4.size() != 0) {
                groupTitles.add("不重要不紧急");
                groupedTasks.add(child4);
            }

        } else if (tempGroupPositon == 1) {
            //按任务清单分组
            List<Project> projectList = projectQuery.list();

            // One bucket per project, index-aligned with projectList, so bucket i belongs to
            // project i.
            List<List<Tasks>> projectTaskList = new ArrayList<>();
            for (int i = 0; i < projectList.size(); i++) {
                projectTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < projectList.size(); i++) {
                for (int j = 0; j < tempAllTaskList.size(); j++) {
                    // Keys are compared through String.valueOf, so two Long keys match by numeric
                    // value. Every task is tested against every project.
                    if (String.valueOf(projectList.get(i).getProjectKey())
                            .equals(String.valueOf(tempAllTaskList.get(j).getProjectKey())))
                        projectTaskList.get(i).add(tempAllTaskList.get(j));
                }
            }

            // Empty buckets are skipped, so project groups follow projectList order minus the
            // projects that have no tasks.
            for (int i = 0; i < projectTaskList.size(); i++) {
                if (projectTaskList.get(i).size() != 0) {
                    groupTitles.add(projectList.get(i).getProjectName());
                    groupedTasks.add(projectTaskList.get(i));
                }
            }

            List<Tasks> noProjectTaskList = new ArrayList<>();
            // Tasks with a null or 0 project key form a trailing group. A task whose key names a
            // project missing from projectQuery's results, which excludes finished and 'D'
            // projects, lands in no group.
            for (int i = 0; i < tempAllTaskList.size(); i++) {
                // The null test comes first, so the == 0 comparison never unboxes a null Long.
                if (tempAllTaskList.get(i).getProjectKey() == null || tempAllTaskList.get(i)
                        .getProjectKey() == 0)
                    noProjectTaskList.add(tempAllTaskList.get(i));
            }

            if (noProjectTaskList.size() != 0) {
                groupTitles.add("无项目任务");
                groupedTasks.add(noProjectTaskList);
            }
        } else if (tempGroupPositon == 2) {
            // 按情景分组
            List<Scene> sceneList = sceneQuery.list();

            // Scene grouping mirrors the project grouping: index-aligned buckets, matching by
            // value, empty buckets skipped, and a trailing group for null or 0 keys.
            List<List<Tasks>> sceneTaskList = new ArrayList<>();
            for (int i = 0; i < sceneList.size(); i++) {
                sceneTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < sceneList.size(); i++) {
                for (int j = 0; j < tempAllTaskList.size(); j++) {
                    if (String.valueOf(sceneList.get(i).getSceneKey())
                            .equals(String.valueOf(tempAllTaskList.get(j).getSceneKey())))
                        sceneTaskList.get(i).add(tempAllTaskList.get(j));
                }
            }

            for (int i = 0; i < sceneTaskList.size(); i++) {
                if (sceneTaskList.get(i).size() != 0) {
                    groupTitles.add(sceneList.get(i).getSceneName());
                    groupedTasks.add(sceneTaskList.get(i));
                }
            }

            // Tasks with a null or 0 scene key form the trailing group. Tasks whose scene is
            // missing from sceneQuery's results appear in no group.
            List<Tasks> noSceneTaskList = new ArrayList<>();
            for (int i = 0; i < tempAllTaskList.size(); i++) {
                if (tempAllTaskList.get(i).getSceneKey() == null || tempAllTaskList.get(i)
                        .getSceneKey() == 0)
                    noSceneTaskList.add(tempAllTaskList.get(i));
            }

            if (noSceneTaskList.size() != 0) {
                groupTitles.add("无情景任务");
                groupedTasks.add(noSceneTaskList);
            }
        } else if (tempGroupPositon == 3) {
            // 按主分类分组
            QueryBuilder<WheelViewData> LabelGroup = MyApplication.getDaoSession(appContext)
                    .getWheelViewDataDao().queryBuilder();
            // Label groups come from every WheelViewData row not flagged 'D', and each task is
            // matched only on its second label key.
            LabelGroup.where(WheelViewDataDao.Properties.SyncFlag.notEq("D"));
            List<WheelViewData> LabelGroupInfos = LabelGroup.list();

            List<List<Tasks>> labelTaskList = new ArrayList<List<Tasks>>();
            for (int i = 0; i < LabelGroupInfos.size(); i++) {
                labelTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < LabelGroupInfos.size(); i++) {
                // 添加每个分类的任务列表（可能是空列表）
                for (int j = 0; j < tempAllTaskList.size(); j++) {
                    // 用每个分类的标签键值比较，相同则添加到新建的列表中
                    if (String.valueOf(LabelGroupInfos.get(i).getWdKey())
                            .equals(String.valueOf(tempAllTaskList.get(j).getSecondLabelKey())))
                        labelTaskList.get(i).add(tempAllTaskList.get(j));
                }
            }

            for (int i = 0; i < labelTaskList.size(); i++) {
                if (labelTaskList.get(i).size() != 0) {
                    // Group titles have the form '#category/subCategory', taken from the label
                    // row.
                    groupTitles.add("#" + LabelGroupInfos.get(i).getCategory()
                            + "/" + LabelGroupInfos.get(i).getSubCategory());
                    groupedTasks.add(labelTaskList.get(i));
                }
            }

            // Tasks with a null or 0 second label key form the trailing unlabeled group.
            List<Tasks> noLabelTaskList = new ArrayList<Tasks>();
            for (int i = 0; i < tempAllTaskList.size(); i++) {
                if (tempAllTaskList.get(i).getSecondLabelKey() == null || tempAllTaskList.get(i)
                        .getSecondLabelKey() == 0)
                    noLabelTaskList.add(tempAllTaskList.get(i));
            }

            if (noLabelTaskList.size() != 0) {
                groupTitles.add("#无分类任务");
                groupedTasks.add(noLabelTaskList);
            }
        } else if (tempGroupPositon == 4) {
            // 计划时间或执行时间分组
            List<Tasks> child1 = new LinkedList<Tasks>();
            List<Tasks> child2 = new LinkedList<Tasks>();
            List<Tasks> tempTaskList = new ArrayList<Tasks>();
            for (int j = 0; j < tempAllTaskList.size(); j++) {
                String taskFinishTime = tempAllTaskList.get(j)
                        .getTaskCompletedTime();
                if (taskFinishTime == null || taskFinishTime.isEmpty()) {
                    tempTaskList.add(tempAllTaskList.get(j));
                }
            }

            // Tasks are split by exact create date. Text equal to today's formatted date goes to
            // the first group; anything else goes to the second, and the query has already limited
            // that to earlier dates.
            String currentDate = dateFormat.format(new Date());
            for (int j = 0; j < tempTaskList.size(); j++) {
                Tasks t = tempTaskList.get(j);
                // The query's notEq conditions are SQL comparisons, which also exclude rows whose
                // create time is null, so equals here is never called on null.
                if (t.getTaskCreateTime().equals(currentDate)) {
                    child1.add(t);
                } else {
                    child2.add(t);
                }
            }

            if (child1.size() != 0) {
                groupTitles.add("今日，" + Utils.getWeekOfDate(currentDate));
                // Today's group is sorted by reminder time and the overdue group by create time,
                // using the comparator fields of this fragment.
                Collections.sort(child1, sortByTime);
                groupedTasks.add(child1);
            }

            if (child2.size() != 0) {
                groupTitles.add("已过期");
                Collections.sort(child2, sortByCreateTime);
                groupedTasks.add(child2);
            }
        }

        int grouplen = groupTitles.size();
        // Every group is expanded again after each rebuild, so collapsed groups reopen on any
        // reload.
        for (int i = 0; i < grouplen; i++) {
            expandableListView.expandGroup(i);
        }

        // The count is the raw query size. It can exceed the visible rows when a mode drops
        // completed tasks, tasks without a priority, or tasks with an unknown key.
        taskCountView.setText(String.valueOf(
                tempAllTaskList.size()) + "条");

        // Sends the same count to the notification through a broadcast whose count value travels
        // as an int extra.
        Intent mIntent = new Intent(
                "com.melvovo.app.reflesh_notification_task_count_intent");
        mIntent.putExtra("com.melvovo.app.reflesh_notification_task_count_value",
                tempAllTaskList.size());
        AppContextHolder.getContext().sendBroadcast(mIntent);

        // The adapter is notified last, after both lists are complete, and then the week calendar
        // widget is asked to refresh.
        taskAdapter.notifyDataSetChanged();
        WeekCalendarWidget.requestRefresh(AppContextHolder.getContext());
    }

    /** 结束计时后重新统计任务执行时间 */
    private void recordTaskTime() {
        // Called by stopTimeRecord. Nothing is saved unless a record was active, so
        // recordStartTime must still hold the start when this runs.
        if (recordStartTime == -1) {
            return;
        }
        // When no work state is cached, the first stored row is loaded. Its match key names the
        // timed task.
        if (workState == null) {
            List<WorkState> list = workStateDao.loadAll();
            if (list.size() == 0) {
                return;
            }

            workState = list.get(0);
            if (workState == null) {
                return;
            }
        }

        Long taskKey = workState.getMatchKey();
        Tasks task = Utils.getTaskByTaskKey(taskKey);
        if (task == null) {
            return;
        }

        // Saves a timeline entry for the session and adds one to the task's execution count before
        // the duration is added.
        Utils.saveTimeLineRecordInfo(workState, task);
        task.setTaskExecuteCount(task.getTaskExecuteCount() + 1);
        task.setSyncFlag("M");
        // latestVersion -1 is set here, but addRecordTimeToTask sets it again according to the
        // network state before it writes the row.
        task.setLatestVersion(-1L);

        long currentTime = 0;
        try {
            // Duration = now minus the start text parsed with Constant.DATE_TIME_FORMAT; a start
            // stored 10 minutes earlier gives 600,000 ms. If parsing fails, the duration stays 0.
            currentTime = System.currentTimeMillis()
                    - Constant.DATE_TIME_FORMAT.parse(workState.getStartTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.addRecordTimeToTask(task, currentTime);
        // Reloads so the new total time and count show in the rows.
        this.loadTodayTasks();
    }

    /** 右上角菜单弹窗：排序、文字分享、图片分享、查看模板 */
    private void showRightPopupWindow(View view) {
        // The menu has four fixed entries, and the click handler dispatches on list positions 0 to
        // 3. Reordering the entries requires reordering the branches.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.select_right_pup_window, null);
        ListView listView = (ListView) popupView.findViewById(R.id.right_popup_listview);
        ArrayList<String> menuList = new ArrayList<>();
        menuList.add("排序方式");
        menuList.add("文字分享");
        menuList.add("图片分享");
        menuList.add("查看模板");
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.right_popup_listview_item,
                R.id.right_popup_listview_name, menuList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView nameView = (TextView) itemView.findViewById(R.id.right_popup_listview_name);
                if (nameView != null) {
                    ThemeColorUtils.setThemeTextColor(nameView);
                }
                return itemView;
            }
        });
        // Every branch except the text share dismisses pop. The text share leaves the popup open
        // while the share sheet shows.
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Sort opens SortMenuPopup at the bottom and dims the activity to 0.7 alpha. The
            // DismissListener built with this fragment handles the popup's dismissal.
            if (position == 0) {
                PopupWindow sortPopup = new SortMenuPopup(getActivity());
                sortPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                sortPopup.setOnDismissListener(new DismissListener(this));
                pop.dismiss();
                Utils.backgroundAlpha(getActivity(), 0.7F);
            } else if (position == 1) {
                try {
                    // The shared text is the user name and today's date, then each task name from
                    // the latest query on its own line, then a fixed footer. Any exception is
                    // swallowed.
                    String shareText = MyApplication.currentUser.getUsrName() + " | " + dateFormat.format(new Date());
                    for (int i = 0; i < tempAllTaskList.size(); i++) {
                        shareText = shareText + "\n  — " + tempAllTaskList.get(i).getTaskName();
                    }
                    shareText = shareText + "\n(由奇妙日程APP生成并分享)";
                    Utils.shareText(appContext, "由奇妙日程分享到", shareText);
                } catch (Exception e) {
                }
            } else if (position == 2) {
                // The picture share passes a fixed title and the latest query result to
                // SharePicTaskListActivity.
                Intent intent = new Intent(appContext, SharePicTaskListActivity.class);
                intent.putExtra(Constant.SHARE_PIC_TITLE, "今天的任务的列表");
                intent.putExtra(Constant.SHARE_PIC_TASK_LIST, (Serializable) tempAllTaskList);
                startActivity(intent);
                pop.dismiss();
            } else if (position == 3) {
                // Opens the sliding menu's secondary menu.
                Constant.slidingMenu.showSecondaryMenu();
                pop.dismiss();
            }
        });
        View container = popupView.findViewById(R.id.right_popup_container);
        if (container != null) {
            ThemeColorUtils.applyThemeBackgroundWithCorner(container, 8.0F);
        }
        // The width is 140 dp converted to pixels through the display density; at density 3.0 that
        // is 420 px.
        int popupWidth = (int) (getResources().getDisplayMetrics().density * 140.0F);
        // The popup is created focusable, and together with outside-touchable this lets a tap
        // outside it close it.
        pop = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        // The interceptor returns false, so every touch goes on to the popup's normal handling.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A transparent ColorDrawable background is set so that outside touches are delivered and
        // dismiss the popup.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setElevation(8.0F);
        pop.showAsDropDown(view);
    }

    public static Tasks getCurrentFinishedTask(TodayTodoFragment fragment) {
        return fragment.currentFinishedTask;
    }

    public static Tasks setCurrentFinishedTask(TodayTodoFragment fragment, Tasks tasks) {
        fragment.currentFinishedTask = tasks;
        return tasks;
    }

    public static Tasks getCurrentTask(TodayTodoFragment fragment) {
        return fragment.clickedTask;
    }

    public static Tasks setCurrentTask(TodayTodoFragment fragment, Tasks tasks) {
        fragment.clickedTask = tasks;
        return tasks;
    }

    public static TextView getTvTotalTaskAndTimeHeadTilte(TodayTodoFragment fragment) {
        return fragment.tvTotalTaskAndTimeHeadTilte;
    }

    public static List getChildData(TodayTodoFragment fragment) {
        return fragment.childData;
    }

    public static TextView getTvCompletedHeadTilte(TodayTodoFragment fragment) {
        return fragment.tvCompletedHeadTilte;
    }

    public static String getGroupFlag(TodayTodoFragment fragment) {
        return fragment.groupFlag;
    }

    public static TextView getTvCompletedHeadTilte1(TodayTodoFragment fragment) {
        return fragment.tvCompletedHeadTilte1;
    }

    public static TaskViewHolder getTempViewHolder(TodayTodoFragment fragment) {
        return fragment.tempViewHolder;
    }

    public static TaskViewHolder setTempViewHolder(TodayTodoFragment fragment, TaskViewHolder viewHolder) {
        fragment.tempViewHolder = viewHolder;
        return viewHolder;
    }

    public static int getTempGroupPositon(TodayTodoFragment fragment) {
        return fragment.tempGroupPositon;
    }

    public static int setTempGroupPositon(TodayTodoFragment fragment, int position) {
        fragment.tempGroupPositon = position;
        return position;
    }

    public static TimePickerDialog getTimePickerDialog(TodayTodoFragment fragment) {
        return fragment.timePickerDialog;
    }

    public static Context mAppContext2;                             //全局应用程序 Context
    public FloatingActionButton mAddButton;                         //底部浮动添加按钮
    //音效资源
    public SoundPool mSoundPool;
    public HashMap<Integer, Integer> mSoundPoolMap;
    public Boolean isPlay;
    public PopupWindow mPopupWindow2;
    public TaskExpandableAdapter mTaskAdapter = null;
    public Activity mActivity2 = null;
    public WorkState mWorkState = null;
    public TimePickerDialog mTimePickerDialog = null;
    public LinearLayout mEmptyLayout = null;
    public LinearLayout mButtonLayout = null;
    public LinearLayout mCurrentLayout = null;
    public LinearLayout mBottomLayout2 = null;
    public LinearLayout mBottomBar2 = null;
    public LinearLayout mTimeRecordLayout = null;                   //任务计时栏
    public TextView recordTaskNameText = null;
    public TextView recordLabelText = null;
    public TextView recordSecondText = null;
    public TextView recordTimeText = null;
    public TextView totalTimeText = null;
    public TextView totalTimeLabel = null;
    public TextView executeCountLabel = null;
    public TextView executeCountText = null;
    public SharedPreferences mPreferences = null;                   //保存本地设置状态的文件句柄
    public SharedPreferences mPreferences2 = null;
    public SubTaskSortByKeyUtil subTaskSortByKeyUtil = new SubTaskSortByKeyUtil();
    public ClassifyTagDialog mClassifyTagDialog = null;
    public TaskTimeDialog mTaskTimeDialog = null;
    //任务计时器
    public long mTaskRecordStartTime = -1L;
    public TasksDao mTaskDao = null;
    public Tasks mCurrentTask = null;
    public ConfirmDialog mDialog = null;
    public ConfirmDialog mDialog2 = null;
    public Constant.TomatoClockState mTomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
    public boolean mTomatoRunning = false;
    public Handler mHandler = new Handler();
    public String mTopLabelName = "";
    public View mTipsTargetView = null;
    //数据库查询接口相关
    public SceneDao mSceneDao = null;
    public QueryBuilder<Project> mProjectQuery = null;
    public QueryBuilder<Scene> mSceneQuery = null;

    /**
     * 依次显示各个操作按钮的使用提示，每点一次“下一个”显示下一条
     */
    private void showOperationTips()
    {
        // The tour runs only when mTipsTargetView is set. The 'tips shown' flag is committed
        // before the tour starts, so it is stored even if the tour is left part way through.
        if (mTipsTargetView == null) {
            return;
        }
        if (!mPreferences2.getBoolean(Constant.TODAY_TIPS_SHOWN, false)) {
            mPreferences2.edit().putBoolean(Constant.TODAY_TIPS_SHOWN, true).commit();
        }
        if (isPlay) {
            playSoundEffect(1);
        }
        // Step one targets the add button. Each 'next' callback plays the next sound id, 2 to 9,
        // and shows the following tip, matching the nine sounds loaded in initSoundPool.
        ShowTipsView addTips = new ShowTipsBuilder(getActivity()).setTarget(mAddButton).setTitle("\u4efb\u52a1\u6dfb\u52a0\u6309\u94ae")
                .setDescription("\u70b9\u51fb\u53ef\u4ee5\u8fdb\u5165\u4efb\u52a1\u7684\u6dfb\u52a0\u754c\u9762").setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  \u4e0b\u4e00\u4e2a  ").setButtonBackground(getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                .setButtonTextColor(getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
        addTips.show(getActivity());
        addTips.setCallback(new ShowTipsCallback() {
            @Override
            public void onButtonClicked() {
                if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                    TodayTodoFragment.this.playSoundEffect(2);
                }
                // The toolbox buttons live in footerView. The right image layout is hidden and
                // both toolbox layouts shown so the buttons are visible as tip targets.
                LinearLayout toolboxLayout = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_toolbox_button_layout);
                LinearLayout rightToolboxLayout = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_right_toolbox_layout);
                ((LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_right_image_layout)).setVisibility(View.GONE);
                rightToolboxLayout.setVisibility(View.VISIBLE);
                toolboxLayout.setVisibility(View.VISIBLE);
                // Points selectedGroup and selectedChild at the first row, whose toolbox the tour
                // has just opened.
                TodayTodoFragment.this.selectedGroup = 0;
                TodayTodoFragment.this.selectedChild = 0;
                LinearLayout timeRecordButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_time_record_btn);
                ShowTipsView timeRecordTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(timeRecordButton)
                        .setTitle("\u4efb\u52a1\u8ba1\u65f6\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u6267\u884c\u8ba1\u65f6").setDelay(50).setBackgroundAlpha(80)
                        .setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                timeRecordTips.show(TodayTodoFragment.this.getActivity());
                LinearLayout tomatoClockButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_tomato_clock_btn);
                ShowTipsView tomatoClockTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(tomatoClockButton)
                        .setTitle("\u756a\u8304\u65f6\u949f\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u6267\u884c\u756a\u8304\u5de5\u4f5c\u6cd5\u2122")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout moveToButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_moveto_btn);
                ShowTipsView moveToTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(moveToButton)
                        .setTitle("\u5206\u7c7b\u8bbe\u7f6e\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u8bbe\u7f6e\u5206\u7c7b\u5c5e\u6027").setDelay(50)
                        .setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout timeFourButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_time_four_btn);
                ShowTipsView timeFourTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(timeFourButton)
                        .setTitle("\u65f6\u95f4\u56db\u8c61\u9650\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u4e3a\u8be5\u4efb\u52a1\u8bbe\u7f6e\u65f6\u95f4\u56db\u8c61\u9650\u5c5e\u6027")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout deleteButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_time_value_btn);
                ShowTipsView deleteTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(deleteButton)
                        .setTitle("\u5220\u9664\u4efb\u52a1\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u5220\u9664\u8be5\u4efb\u52a1").setDelay(50).setBackgroundAlpha(80)
                        .setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                LinearLayout reminderButton = (LinearLayout) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_reminder_btn);
                ShowTipsView reminderTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(reminderButton)
                        .setTitle("\u4efb\u52a1\u63d0\u9192\u8ddf\u79fb\u52a8\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u628a\u8be5\u4efb\u52a1\u79fb\u52a8\u5230\u5176\u4ed6\u65e5\u671f\u548c\u8bbe\u7f6e\u63d0\u9192\u65f6\u95f4")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                ImageButton editButton = (ImageButton) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_edit_btn);
                ShowTipsView editTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(editButton)
                        .setTitle("\u4efb\u52a1\u7f16\u8f91\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u8fdb\u5165\u4efb\u52a1\u7684\u7f16\u8f91\u754c\u9762\u91cd\u65b0\u7f16\u8f91\u4fee\u6539")
                        .setDelay(50).setBackgroundAlpha(80).setButtonText("  \u4e0b\u4e00\u4e2a  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                CheckBox completeBox = (CheckBox) TodayTodoFragment.getFooterView(TodayTodoFragment.this)
                        .findViewById(com.melvovo.app.R.id.today_task_v20_checkbox);
                ShowTipsView completeTips = new ShowTipsBuilder(TodayTodoFragment.this.getActivity()).setTarget(completeBox)
                        .setTitle("\u4efb\u52a1\u5b8c\u6210\u6309\u94ae")
                        .setDescription("\u70b9\u51fb\u53ef\u4ee5\u52fe\u9009\u5b8c\u6210\u8be5\u4efb\u52a1").setDelay(50).setBackgroundAlpha(80)
                        .setButtonText("  \u5b66\u4f1a\u4e86  ")
                        .setButtonBackground(TodayTodoFragment.this.getResources().getDrawable(com.melvovo.app.R.drawable.btn_white_n))
                        .setButtonTextColor(TodayTodoFragment.this.getResources().getColor(com.melvovo.app.R.color.titlebar_color)).build();
                // All tips are built first and then chained: timer, tomato, move, four-time,
                // time-value, reminder, edit, complete. Each callback shows only the next tip.
                timeRecordTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(3);
                        }
                        tomatoClockTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                tomatoClockTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(4);
                        }
                        moveToTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                moveToTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(5);
                        }
                        timeFourTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                timeFourTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(6);
                        }
                        deleteTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                deleteTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(7);
                        }
                        reminderTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                reminderTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(8);
                        }
                        editTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
                editTips.setCallback(new ShowTipsCallback() {
                    @Override
                    public void onButtonClicked() {
                        if (TodayTodoFragment.getIsPlay(TodayTodoFragment.this)) {
                            TodayTodoFragment.this.playSoundEffect(9);
                        }
                        completeTips.show(TodayTodoFragment.this.getActivity());
                    }
                });
            }
        });
    }

    public static TimePickerDialog setTimePickerDialog(TodayTodoFragment todayTodoFragment, TimePickerDialog dialog)
    {
        todayTodoFragment.timePickerDialog = dialog;
        return dialog;
    }

    /**
     * 显示任务计时栏并开始每秒刷新计时
     */
    private void startTimeRecord(Boolean isNewRecord)
    {
        // Without a current task nothing starts, not even the broadcast.
        if (this.currentTask == null) {
            return;
        }
        // A task with a null or empty name also starts nothing.
        if (this.currentTask.getTaskName() != null && !this.currentTask.getTaskName().isEmpty()) {
            // TIME_RECORD_ACTION carries the value 1 under its own key to announce that a record
            // has started.
            Intent intent = new Intent(Constant.TIME_RECORD_ACTION);
            intent.putExtra(Constant.TIME_RECORD_ACTION, 1);
            appContext.sendBroadcast(intent);
            // Only a new recording resets the timer, saves the work state and takes a fresh start
            // time. On resume, recordStartTime must already hold the earlier start. While it
            // is -1, the scheduled task never posts a tick.
            if (isNewRecord) {
                resetTimer();
                saveTimeRecordState(this.currentTask.getTaskKey());
                recordStartTime = System.currentTimeMillis();
            }
            // The record header is shown before its texts are filled.
            recordHeaderLayout.setVisibility(View.VISIBLE);
            try {
                taskNameView.setText("\u201c" + this.currentTask.getTaskName() + "\u201d");
                // If the label lookup throws, mTopLabelName keeps the value from the previous
                // task.
                mTopLabelName = Utils.getTopLabelNameByLabelKey(this.currentTask.getFirstLabelKey());
            } catch (Exception e) {}
            if (mTopLabelName != null && !mTopLabelName.isEmpty()) {
                taskLabelView.setText("#" + mTopLabelName);
            } else {
                taskLabelView.setText("#\u5c1a\u65e0\u5206\u7c7b");
            }
            // The elapsed time is shown at once, so a resumed record displays its full duration
            // before the first tick.
            String[] times = Utils.getMillisStringTimes(System.currentTimeMillis() - recordStartTime).split(":");
            recordSecondView.setText(times[2]);
            recordMinuteHourView.setText(times[0] + ":" + times[1]);
            // The first tick comes after 1 s and then repeats every 1 s on the Timer thread. The
            // task only sends message 0 and leaves all view work to timerHandler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (TodayTodoFragment.this.recordStartTime != -1L) {
                        TodayTodoFragment.this.timerHandler.sendEmptyMessage(0);
                    }
                }
            }, 1000L, 1000L);
            // The bottom bar shows the accumulated time, the execution count, and the priority
            // text in its priority colour.
            bottomLeftLabelView.setText("\u7d2f\u8ba1\u8ba1\u65f6\uff1a");
            bottomMiddleLabelView.setText("\u6267\u884c\u6b21\u6570\uff1a");
            bottomRightContentView.setText("\u5f88\u91cd\u8981\u4e0d\u7d27\u6025");
            bottomLeftContentView.setText(Utils.convertTime2Minute(this.currentTask.getTaskRemain()));
            bottomMiddleContentView.setText(String.valueOf(this.currentTask.getTaskExecuteCount()));
            bottomRightContentView.setText(Utils.getTask4TimeString(this.currentTask.getTask4time().intValue()));
            bottomRightContentView.setTextColor(getResources().getColor(Utils.getTime4TaskColor(this.currentTask.getTask4time().intValue())));
            // TIMER_CONTROL with TIMER_START is sent last, once the header is ready.
            sendStartTimerBroadcast();
        }
    }

    public static TimePickerDialog.OnTimeSetListener getTimePickerListener(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.timePickerListener;
    }

    private void saveTimeRecordState(Long taskKey)
    {
        // Only an existing first work-state row is updated. With an empty table nothing is saved
        // and no row is created.
        AbstractDao workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao();
        if (workStateDao.loadAll().size() != 0) {
            WorkState state = (WorkState) workStateDao.loadAll().get(0);
            // Work type 0 marks time recording, which restoreTimerState resumes through
            // startTimeRecord. The tomato round and tomato state are reset to 0 and stop.
            state.setWorkType(0);
            state.setMatchKey(taskKey);
            state.setTomatoRound(0);
            state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_STOP.ordinal());
            // The start is stored as text in Constant.DATE_TIME_FORMAT, the same format
            // recordTaskTime and restoreTimerState parse back.
            state.setStartTime(Constant.DATE_TIME_FORMAT.format(new Date()));
            state.setSyncFlag("M");
            state.setLatestVersion(0L);
            //仅在网络打开时才同步，否则就设置-1，作为特殊标记，待网络接通时刻同步
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putWorkStateToService(state);
            } else {
                state.setLatestVersion(-1L);
            }
            workStateDao.update(state);
        }
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    private void saveTomatoWorkState(Long taskKey)
    {
        AbstractDao workStateDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getWorkStateDao();
        if (workStateDao.loadAll().size() != 0) {
            WorkState state = (WorkState) workStateDao.loadAll().get(0);
            // Work type 1 marks a tomato session, which restoreTimerState resumes through
            // startTomatoTimer(false). The phase starts as working, round 0.
            state.setWorkType(1);
            state.setMatchKey(taskKey);
            state.setTomatoRound(0);
            state.setTomatoState(Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal());
            state.setStartTime(Constant.DATE_TIME_FORMAT.format(new Date()));
            state.setSyncFlag("M");
            // Unlike saveTimeRecordState, this path sets no latestVersion and pushes nothing to
            // the server before the update.
            workStateDao.update(state);
            try {
                // Writes the phase reminder to the calendar. Permission and other failures are
                // caught, and the message strings built in the catches are not shown anywhere.
                Utils.writeTomatoRemindToCalendar(currentTask, state);
            } catch (SecurityException e) {
                String message = "\u5199\u5165\u756a\u8304\u949f\u63d0\u9192\u5230\u65e5\u5386\u5931\u8d25\uff08\u6743\u9650\u88ab\u62d2\u7edd\uff09: "
                        + e.getMessage();
            } catch (Exception e) {
                String message = "\u5199\u5165\u756a\u8304\u949f\u63d0\u9192\u5230\u65e5\u5386\u5931\u8d25: "
                        + e.getMessage();
            }
        }
        // Runs whether or not a work-state row existed, but startTomatoTimer returns early unless
        // currentTask and workState are already loaded.
        startTomatoTimer(true);
    }

    public static Calendar getCalendar(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.calendar;
    }

    public static ConfirmDialog getDialog2(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mDialog2;
    }

    private void stopTimeRecord()
    {
        // The header texts are cleared first. resetTimer then stops the ticks before
        // recordTaskTime reads recordStartTime, which is set to -1 only near the end so the
        // session can still be saved.
        taskNameView.setText("");
        taskLabelView.setText("");
        recordSecondView.setText("0");
        recordMinuteHourView.setText("00:00");
        resetTimer();
        // Saves the elapsed time to the task while recordStartTime still holds the start.
        recordTaskTime();
        Utils.stopTimeRecorderOpt();
        recordHeaderLayout.setVisibility(View.GONE);
        // Deletes every 'FT' quick-record task, not only the one that was being timed.
        QueryBuilder<Tasks> query = tasksDao.queryBuilder();
        query.where(TasksDao.Properties.TaskStartItem.eq("FT"));
        // executeDeleteWithoutDetachingEntities deletes in SQL and leaves entities already loaded
        // in greenDAO's identity scope in memory.
        query.buildDelete().executeDeleteWithoutDetachingEntities();
        recordStartTime = -1L;
        // TIMER_CONTROL with TIMER_STOP is sent after recordStartTime is back at -1.
        sendStopTimerBroadcast();
    }

    /**
     * Cancels the record timer and replaces it, so the next startTimeRecord can schedule on a
     * live Timer.
     */
    private void resetTimer()
    {
        timer.cancel();
        timer = new Timer();
    }

    public static void startTomatoWork(TodayTodoFragment todayTodoFragment, Long taskKey)
    {
        // Saves work type 1 for the task and then starts a new countdown through
        // startTomatoTimer(true).
        todayTodoFragment.saveTomatoWorkState(taskKey);
    }

    private void stopTomatoClock()
    {
        // The running flag is cleared and pending timerUpdater posts are removed first, so no
        // further tick runs after the stop.
        tomatoRunning = false;
        handler.removeCallbacks(timerUpdater);
        // Hides the shared record header, so a stopped tomato phase no longer shows its countdown.
        recordHeaderLayout.setVisibility(View.GONE);
        Intent intent = new Intent(Constant.TOMATO_STATE_ACTION);
        // The enum itself is put as the extra, which works because Java enums are Serializable.
        intent.putExtra(Constant.TOMATO_STATE_KEY, Constant.TomatoClockState.TOMATO_ON_STOP);
        appContext.sendBroadcast(intent);
        tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;
        // Deletes every 'FT' quick-record task, the same as stopTimeRecord does.
        QueryBuilder<Tasks> query = tasksDao.queryBuilder();
        query.where(TasksDao.Properties.TaskStartItem.eq("FT"));
        query.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static ClassifyTagDialog getClassifyTagDialog(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mClassifyTagDialog;
    }

    public static TaskTimeDialog getTaskTimeDialog(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mTaskTimeDialog;
    }

    public static ConfirmDialog getDialog(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mDialog;
    }

    /**
     * 把本次计时时长累加到任务的累计时间上并保存
     */
    private void addRecordTimeToTask(Tasks tasks, Long recordMillis)
    {
        // The session, formatted by getMillisStringTimes, is added to the stored total through
        // Utils.addTwoTaskTime. A null or empty result leaves the old total in place.
        String totalTime = Utils.addTwoTaskTime(tasks.getTaskRemain(), Utils.getMillisStringTimes(recordMillis));
        if (totalTime != null && !totalTime.isEmpty()) {
            tasks.setTaskRemain(totalTime);
        }
        // A count of 0 becomes 1, so a task with recorded time shows at least one run.
        if (tasks.getTaskExecuteCount().intValue() == 0) {
            tasks.setTaskExecuteCount(1);
        }
        // Standard sync pattern: latestVersion 0 and a push when online, -1 when offline, then a
        // local update either way.
        tasks.setLatestVersion(0L);
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putTaskToService(tasks);
        } else {
            tasks.setLatestVersion(-1L);
        }
        tasksDao.update(tasks);
    }

    public static LinearLayout setCurrentLayout(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mCurrentLayout = layout;
        return layout;
    }

    public static LinearLayout setBottomLayout2(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mBottomLayout2 = layout;
        return layout;
    }

    public static LinearLayout setBottomBar2(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mBottomBar2 = layout;
        return layout;
    }

    public static LinearLayout getButtonLayout(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.mButtonLayout;
    }

    public static LinearLayout setButtonLayout(TodayTodoFragment todayTodoFragment, LinearLayout layout)
    {
        todayTodoFragment.mButtonLayout = layout;
        return layout;
    }

    public static SharedPreferences getAppPrefs(TodayTodoFragment todayTodoFragment)
    {
        // mPreferences and prefs open the same APP_PREFS_NAME file in onCreateView, so reading
        // through either one gives the same values.
        return todayTodoFragment.mPreferences;
    }

    public static Activity getHostActivity(TodayTodoFragment todayTodoFragment)
    {
        return todayTodoFragment.hostActivity;
    }

	public static SwipeRefreshLayout sharedSwipeRefreshLayout;
	public static AbsListView.OnScrollListener sharedScrollListener;

	public static long sharedTime;
	public static int sharedCounter;

	public static List<SubTask> todayList;

	public LinearLayout bottomBar2 = null;

	public RelativeLayout bottomLayout = null;

	/**
	 * Task handled by the latest completeTask call. The undo listener reads this field when the
	 * user taps undo, not a copy taken at completion time.
	 */
	public Tasks completedTask = null;

	/**
	 * 按当前主题设置背景和文字颜色
	 */
	private void applyThemeColors() {
		// Each view is null-checked, so layouts that lack a given view are skipped without error.
		int themeLightBackground = ThemeColorUtils.getThemeLightBackground();
		ViewGroup group = (SwipeRefreshLayout) rootView.findViewById(com.melvovo.app.R.id.id_today_swipe_ly);
		if (group != null) {
			group.setBackgroundResource(themeLightBackground);
			// The swipe layout's parent gets the same light background only when that parent is a
			// LinearLayout.
			if (group.getParent() instanceof LinearLayout) {
				((LinearLayout) group.getParent()).setBackgroundResource(themeLightBackground);
			}
		}
		ExpandableListView listView = (ExpandableListView) rootView.findViewById(com.melvovo.app.R.id.today_todo_listView);
		if (listView != null) {
			listView.setBackgroundResource(themeLightBackground);
		}
		TextView completedView = (TextView) rootView.findViewById(com.melvovo.app.R.id.today_task_completed);
		if (completedView != null) {
			ThemeColorUtils.setThemeAccentTextColor(completedView);
		}
		if (completedCountView != null) {
			ThemeColorUtils.setThemeTextColor(completedCountView);
		}
		if (completedLabelView != null) {
			ThemeColorUtils.setThemeAccentTextColor(completedLabelView);
		}
		if (emptyText != null) {
			ThemeColorUtils.setThemeTextColor(emptyText);
		}
		if (bottomLeftContentView != null) {
			ThemeColorUtils.setThemeAccentTextColor(bottomLeftContentView);
		}
		if (bottomMiddleLabelView != null) {
			ThemeColorUtils.setThemeTextColor(bottomMiddleLabelView);
		}
		if (bottomMiddleContentView != null) {
			ThemeColorUtils.setThemeAccentTextColor(bottomMiddleContentView);
		}
		if (countText2 != null) {
			ThemeColorUtils.setThemeTextColor(countText2);
		}
		if (dateText != null) {
			ThemeColorUtils.setThemeTextColor(dateText);
		}
		if (actionButton != null) {
			ThemeColorUtils.setThemeAccentTextColor(actionButton);
		}
		if (countText != null) {
			// The count text stays white whatever the theme.
			countText.setTextColor(getResources().getColor(android.R.color.white));
		}
		if (addButton != null) {
			// The add button uses the theme accent for both its normal and pressed colour.
			int color = getResources().getColor(ThemeColorUtils.getThemeAccentColor());
			addButton.setColorNormal(color);
			addButton.setColorPressed(color);
		}
	}

	/**
	 * 在两组布局之间切换显示，并交换当前记录的布局引用
	 */
	private void toggleLayouts() {
		// Toggles the row clicked last. currentLayout, bottomBar2, bottomLayout2 and emptyLayout
		// are set by onChildClick. containerLayout, buttonLayout, headerLayout and contentLayout
		// remember the row toggled on the previous call. Nothing happens before a row has been
		// clicked.
		if (currentLayout == null) {
			return;
		}
		// When a different row was toggled before, its toolbox, right toolbox and detail are
		// closed and its right image shown again, so at most one row stays open.
		if (containerLayout != null && containerLayout != currentLayout) {
			containerLayout.setVisibility(View.GONE);
			if (buttonLayout != null) {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			if (headerLayout != null) {
				headerLayout.setVisibility(View.GONE);
			}
			if (contentLayout != null) {
				contentLayout.setVisibility(View.GONE);
			}
		}
		// A hidden toolbox opens with the right toolbox and detail, hiding the image; a visible
		// one closes. Clicking the same row twice therefore opens it and then closes it.
		if (currentLayout != null && currentLayout.getVisibility() == View.GONE) {
			currentLayout.setVisibility(View.VISIBLE);
			if (bottomBar2 != null) {
				bottomBar2.setVisibility(View.GONE);
			}
			if (bottomLayout2 != null) {
				bottomLayout2.setVisibility(View.VISIBLE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (currentLayout != null) {
				currentLayout.setVisibility(View.GONE);
			}
			if (bottomBar2 != null) {
				bottomBar2.setVisibility(View.VISIBLE);
			}
			if (bottomLayout2 != null) {
				bottomLayout2.setVisibility(View.GONE);
			}
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
		}
		// Remembers this row's four layouts as the previous row for the next call.
		containerLayout = currentLayout;
		buttonLayout = bottomBar2;
		headerLayout = bottomLayout2;
		contentLayout = emptyLayout;
	}

    /**
     * Header bar shown while a time record or tomato phase runs. Both stop paths hide it, and
     * restoreTimerState sets it from the restored state.
     */
    public LinearLayout recordHeaderLayout = null;
    public TextView taskNameView = null;
    public TextView taskLabelView = null;
    public TextView recordSecondView = null;
    public TextView recordMinuteHourView = null;
	public TextView bottomLeftLabelView = null;
	public ClassifyTagDialog classifyTagDialog = null;
	public TaskTimeDialog taskTimeDialog = null;

	public RelativeLayout serviceMessageLayout = null;
	public TextView serviceMessageText = null;
	public ImageView closeMessageIcon = null;

	// Restarts the tomato timer whenever its broadcast arrives
	public class TomatoTimerReceiver extends BroadcastReceiver {
		public TomatoTimerReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			TodayTodoFragment.this.startTomatoTimer(true);
		}
	}

	private void loadOrSeedTasks() {
        // Runs only when the local task table is empty. LoadDataTask only shows the loading
        // dialog; the server fetch below fills the table, and its callbacks dismiss the dialog.
        if(tasksDao.loadAll().size()==0){
		    new LoadDataTask().execute();
		//拉取服务器上的任务
        SortedMap<String, String> map = new TreeMap<String, String>();
        map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
        final AbRequestParams params = SignUtil.packageParamter(map);
        
        MyApplication.httpUtil.post(Constant.URL_GET_TASKS, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {}
 
            @Override
            public void onSuccess(int statusCode, String content) {
            	// The body is parsed as an AppResponse wrapping a list of Tasks. A parse that
            	// returns null takes the failure branch.
            	AppResponse resp = (AppResponse) AbJsonUtil.fromJson(content,new TypeToken<AppResponse<List<Tasks>>>(){}.getType());
            	  	
            // Only result code 200 is handled. Any other code leaves the local table empty and
            // closes the loading dialog.
            if (resp != null && resp.getResultcode() == 200) {              	    
            	  List<Tasks> taskList = (List<Tasks>) resp.getBody();
            	  for(int i=0;i<taskList.size();i++){
		     			// Server rows that carry a task key get a null local id, so insertInTx
		     			// lets the database assign new ids.
		     			if(taskList.get(i).getTaskKey()!= null)
		     			{
		     			taskList.get(i).setId(null);
		     			}
		     			// Rows that have a completed time but a false state are marked finished,
		     			// so they stay out of today's unfinished query.
		     			if(taskList.get(i).getTaskCompletedTime() != null 
		 	              		&& !taskList.get(i).getTaskCompletedTime().isEmpty()
		 	              		&& !taskList.get(i).getTaskState()){
		 	              	taskList.get(i).setTaskState(true);		 	              	
		 	              }
	     			}
            	  // The whole list is written in one transaction, before the reload and the
            	  // broadcast, so both see the synced rows. Tasks that a table sync stored
            	  // meanwhile are not stored twice.
            	  taskList.removeIf(t -> Utils.getTaskByTaskKey(t.getTaskKey()) != null);
            	  getTasksDao(TodayTodoFragment.this).insertInTx(taskList);
            	  callLoadTodos(TodayTodoFragment.this);
                  getAppContext().sendBroadcast(new Intent(Constant.ACTION_TASKS_SYNCED)); 
                  getLoadingDialog(TodayTodoFragment.this).dismiss();
                  // Number of days from the registration date to today, from Utils.getDaySub. It
                  // decides below whether sub tasks are loaded after the sync.
                  long i= Utils.getDaySub(MyApplication.currentUser.getRegisterDate(), getTimeFormat(TodayTodoFragment.this).format(new Date()));
                  
            	  if(taskList.size()!=0){
            		  
            		  // For accounts registered fewer than 15 days ago, the sub task load runs 500
            		  // ms later. LoadSubTasksTask uses selectedGroup and selectedChild, and while
            		  // those are -1 its lookup throws inside its own try and leaves an empty
            		  // list.
            		  if( i< 15L){
            			 
		                	  new Handler().postDelayed(
			                		new Runnable(){
			                			@Override
			                			public void run(){
			                				new LoadSubTasksTask().execute();
			                			}
			                			}
			                			,500L
			                			);   
            		  
            		  }

            	  }else{
            		// 没有任何任务时写入一条使用说明任务及其子任务
            		Tasks task = new Tasks();
            		// An empty server list seeds one guide task dated today with priority 0 and
            		// sync flag 'S'. Its seven sub tasks, keyed 22 to 88, are the keys that
            		// SubTaskAdapter maps to help pages.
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
            		
            		
            		// The sub tasks are inserted before their parent. Both use task.getTaskKey(),
            		// which links them.
            		getSubTaskDao(TodayTodoFragment.this).insertInTx(list);
            		
            		getTasksDao(TodayTodoFragment.this).insert(task);
            		callLoadTodos(TodayTodoFragment.this);
            		 new Handler().postDelayed(
             				new Runnable(){
             					@Override
             					public void run(){
             						new LoadSubTasksTask().execute();
             					}
             					}
             					,500L
             					);   
            		 getLoadingDialog(TodayTodoFragment.this).dismiss();
                   }
               } else {
                // On a null or non-200 response the first-run flag is cleared, so onCreateView
                // tries the fetch again the next time the view is created.
                getLoadingDialog(TodayTodoFragment.this).dismiss();
                settingsPrefs.edit().putBoolean("is_first_get_all_task_value", false).commit();
               }
            }
 
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A network failure also clears the first-run flag, so the next view creation
                // retries.
                getLoadingDialog(TodayTodoFragment.this).dismiss();
                settingsPrefs.edit().putBoolean("is_first_get_all_task_value", false).commit();
                 
            }
 
            @Override
            public void onFinish() {}
        });
        }
	}

	public static Boolean getFinishFlag(TodayTodoFragment fragment) {
		return fragment.finishFlag;
	}

	private void restoreTimerState()
	{
		// Called from onResume after loadTodayTasks. Reads the first work state and resumes what
		// it records: type 0 a time record, type 1 a tomato phase, and type -1 stops both.
		List<WorkState> list = workStateDao.loadAll();
		if(list.size() != 0)
		{
			workState = list.get(0);
			// Every type except -1 reloads currentTask from the stored match key.
			if (workState.getWorkType() != -1) {
				currentTask = Utils.getTaskByTaskKey(workState.getMatchKey());														
			}	
			
			if (workState.getWorkType() == 0) {
				try {
					// recordStartTime is taken from the stored start, so the resumed display
					// counts from the original start and not from the resume.
					recordStartTime = Constant.DATE_TIME_FORMAT.parse(workState.getStartTime()).getTime();				
					startTimeRecord(false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} else if (workState.getWorkType() == 1) {
				// false makes startTomatoTimer take lastClickTime from the stored start and send
				// the resume broadcast instead of the working broadcast.
				startTomatoTimer(false);
			} else if(workState.getWorkType() == -1){
				// With type -1 both stop paths run, which also deletes the 'FT' rows.
				stopTimeRecord();
				stopTomatoClock();
			}
			// The header is shown if either a time record or a tomato phase is active after the
			// restore.
			if (recordStartTime == -1L && 
					(tomatoState.ordinal() == Constant.TomatoClockState.TOMATO_ON_STOP.ordinal())) {
				recordHeaderLayout.setVisibility(View.GONE);
			} else {
				recordHeaderLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public static Boolean setFinishFlag(TodayTodoFragment fragment, Boolean value) {
		fragment.finishFlag = value;
		return value;
	}

	private void initServiceMessage() {
		// These views come from rootView, so this must run after the layout is inflated.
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
				// Opens a fixed promotion page with an ACTION_VIEW intent, behind the fast-click
				// guard.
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
				// Closing the banner hides it and stores a flag that checkFreeVipCoupon checks
				// before showing the banner again.
				serviceMessageLayout.setVisibility(View.GONE);
				getAppPrefs(TodayTodoFragment.this).edit()
						.putBoolean("com.melvovo.app.toay_get_free_vip_value", true).commit();
			}
		});
		// Banner visibility is then left to the coupon check and to Utils.dealServiceMessage.
		checkFreeVipCoupon();
		Utils.dealServiceMessage(serviceMessageLayout, serviceMessageText, getActivity());
	}

	public static void callSwitchLayouts(TodayTodoFragment fragment) {
		fragment.toggleLayouts();
	}

	private void initSwipeRefresh() {
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.melvovo.app.R.id.id_today_swipe_ly);
		// TaskScrollListener stores refreshLayout in the static headerRefreshLayout and turns
		// pull-to-refresh on only while the list is at its top.
		scrollListener = new TaskScrollListener(refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull runs five table sync calls from Utils, and the spinner is turned off
				// right after those calls return.
				Utils.syncUsersTableOption();
				Utils.syncWorkStateTableOption();
				Utils.beforeAddTaskSyncTables();
				Utils.syncFastTimeRecordTableOption();
				Utils.syncTimeLineTableOption();
				refreshLayout.setRefreshing(false);
			}
		});
		refreshLayout.setColorScheme(com.melvovo.app.R.color.titlebar_color);
		// The spinner shows as soon as the view is built and a delayed runnable hides it after 1.5
		// s.
		refreshLayout.setRefreshing(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, 1500L);
	}

	public static TasksDao getTasksDao(TodayTodoFragment fragment) {
		return fragment.tasksDao;
	}

	public static LinearLayout getCurrentLayout(TodayTodoFragment fragment) {
		return fragment.currentLayout;
	}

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
			// Stop button. While a record runs it stops the record and broadcasts
			// ACTION_TOMATO_CLOCK with code 2; otherwise it asks before abandoning the tomato
			// phase.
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
					// recordStartTime decides the branch: a value other than -1 means a time
					// record is active.
					if (recordStartTime != -1L) {
						stopTimeRecord();
						Intent intent = new Intent(Constant.ACTION_TOMATO_CLOCK); 		
				        intent.putExtra(Constant.ACTION_TOMATO_CLOCK, 2); 
				     	getAppContext().sendBroadcast(intent);				 					
					} else {
						// The confirm listener is replaced on every click, so only the handler for
						// the latest tap is attached.
						stopTomatoDialog.show();  
			           	stopTomatoDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
			           		@Override
							public void onClick(View v) {
			           			//屏蔽快速点击
			        			if(!Utils.isFastClick()){ 
			   		        		return;
			   		        	}
			           			MobclickAgent.onEvent(
			           					getAppContext(), "stop_tomato_clock_event");
			           			stopTomatoDialog.dismiss();  
			           			callResetTimer(TodayTodoFragment.this);
			           			// With the user-level setting on, abandoning passes -10 to
			           			// Utils.optUserLevelData before code 4 is broadcast.
			           			if (getAppPrefs(TodayTodoFragment.this).getBoolean(Constant.KEY_USER_LEVEL_ENABLED, false)) {
			           				Utils.optUserLevelData(-10);
			           			} 
			           			Intent intent = new Intent(Constant.ACTION_TOMATO_CLOCK); 		
						        intent.putExtra(Constant.ACTION_TOMATO_CLOCK, 4); 
						     	getAppContext().sendBroadcast(intent);													
			           		}
			           	});
					}
					// Both refresh broadcasts go out after either branch, in the tomato case
					// before the dialog has been answered.
					AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_RECORD));
		 			AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_TOMATO));
				}
			});	
			// A long press acts only when no time record runs. After confirmation it saves the
			// partial phase through Utils.saveCompletedTomatoTaskTime, whose first argument is
			// true only for a working phase, passing selectedIndex, then resets both timers and
			// broadcasts code 4.
			actionButton.setOnLongClickListener(new View.OnLongClickListener() {
		            @Override
		            public boolean onLongClick(View v) {   	        
		            	if (recordStartTime == -1L) {
			           		finishEarlyDialog.show();  
			           		finishEarlyDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
			               	@Override
							public void onClick(View v) {
			               		//屏蔽快速点击
			           			if(!Utils.isFastClick()){ 
			    		        		return;
			    		        	}
			               		if(getTomatoClockState(TodayTodoFragment.this) == Constant.TomatoClockState.TOMATO_ON_WORKING) {
									Utils.saveCompletedTomatoTaskTime(true, 
											getPendingTask(TodayTodoFragment.this), selectedIndex);
			               		} else {
									Utils.saveCompletedTomatoTaskTime(false,
											getPendingTask(TodayTodoFragment.this),selectedIndex);
			               		}
			               		callResetTimer(TodayTodoFragment.this);
						         Intent intent = new Intent(Constant.ACTION_TOMATO_CLOCK); 		
						        intent.putExtra(Constant.ACTION_TOMATO_CLOCK, 4); 
						     	getAppContext().sendBroadcast(intent);
						     	
				 				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_RECORD));
				 				AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REFRESH_TOMATO));  
			            		finishEarlyDialog.dismiss();
			           		}
			           		});
		            	} 
		            	// Returns true in every case, so a long press never also fires the click.
		            	return true;
		            }
			});	
		}   

    public int groupIndex;

    public TextView infoText = null;
    public ImageView infoIcon = null;
    public List<Tasks> taskList = null;

    public void checkFreeVipCoupon() {
        // 检测是否有免费券
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(AppContextHolder.getContext());
        // Checks only when a network is up. Offline the banner keeps whatever visibility it
        // already had.
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
            AbRequestParams requestParams = SignUtil.packageParamter(params);
            mAbHttpUtil.post(Constant.COUPON_USER_URL, requestParams, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    Type resultType = new TypeToken<AppResponse<List<CouponUser>>>() {
                    }.getType();
                    AppResponse<List<CouponUser>> appResponse = (AppResponse<List<CouponUser>>) AbJsonUtil.fromJson(content, resultType);
                    if (appResponse != null) {
                        // An empty coupon list shows the banner unless the user closed it before.
                        // A non-empty list or a null response leaves it as it is.
                        if (appResponse.getBody().size() == 0) {
                            if (serviceMessageLayout != null
                                    && !TodayTodoFragment.getAppPrefs(TodayTodoFragment.this)
                                    .getBoolean("com.melvovo.app.toay_get_free_vip_value", false)) {
                                serviceMessageLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {

                }
            });
        }
    }

    // 播放音效
    public void playSoundEffect(int soundID) {
        // Volume is the music stream's current level divided by its maximum; 6 of 15 gives 0.4 for
        // both channels.
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前音量与最大音量的比
        float volumnRatio = am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;
        // soundIds maps the tip numbers 1 to 9 to the ids the pool returned. The call uses
        // priority 1, no loop and normal rate.
        soundPool.play(soundIds.get(soundID), volumnRatio, volumnRatio, 1, 0, 1f);
    }

    public void removeDuplicateTasks(List<Tasks> tasks) {
        // For each i, j scans from the end down to i+1. Scanning downward keeps every index below
        // j valid after tasks.remove(j). For example, keys [A, B, A] with i = 0 remove the second
        // A at j = 2.
        for (int i = 0; i < tasks.size() - 1; i++) {
            for (int j = tasks.size() - 1; j > i; j--) {
                // taskKey 相同的任务
                if (tasks.get(j).getTaskKey().equals(tasks.get(i).getTaskKey())) {
                    // 删除重复数据
                    tasksDao.deleteByKey(tasks.get(j).getId());
                    // Rows are removed from the database by local id and from the list at the same
                    // time, so the two stay consistent.
                    tasks.remove(j);
                    // After a removal the repeat comparison is skipped for this j.
                    continue;
                }
                // 有重复性的任务，避免要操作数据有多个
                if (tasks.get(j).getTaskRepeatDate() != null
                        && !tasks.get(j).getTaskRepeatDate().isEmpty()
                        && tasks.get(i).getTaskRepeatDate() != null
                        && !tasks.get(i).getTaskRepeatDate().isEmpty()) {
                    // 重复任务比较
                    if (tasks.get(j).getTaskName().equals(tasks.get(i).getTaskName())
                            && tasks.get(j).getTaskRepeatDate().equals(tasks.get(i).getTaskRepeatDate())) {
                        // 删除重复的任务
                        tasksDao.deleteByKey(tasks.get(j).getId());
                        // 列表内的任务删除
                        tasks.remove(j);
                    }
                }
            }
        }
    }

    /**
     * 按所有子项的高度设置ListView的高度
     */
    public void setListViewHeightByChildren(ListView listView) {
        // Sizes a ListView so that every row shows without scrolling, as needed for sub task lists
        // inside the scrolling expandable list.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Total height = the sum of the row heights plus one divider between each pair of rows; 3
        // rows of 60 px with a 2 px divider give 184 px. With no rows the sum is minus one divider
        // height.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 启动番茄计时
     * @param isNew 是否首次开始
     */
    public void startTomatoTimer(boolean isNew) {
        // Both currentTask and workState must already be loaded; the phase is then read from the
        // cached workState, not from storage.
        if (currentTask == null) {
            return;
        }
        if (workState == null) {
            return;
        }
        // 首次开始创建
        if (isNew) {
            // A new phase counts from now and announces itself with the working broadcast.
            lastClickTime = System.currentTimeMillis();
            // 广播开始计时业务
            sendTomatoWorkingBroadcast();
        } else {
            // A resumed phase counts from the stored work-state start, so the countdown continues
            // where it was before the resume.
            lastClickTime = Utils.getWorkStateStartLongTime();
            Intent intent = new Intent(Constant.TOMATO_RESUME_ACTION);
            appContext.sendBroadcast(intent);
        }
        // TOMATO_TIMER_UI_ACTION carries code 3 under its own key on both paths.
        Intent intentTimerUI = new Intent(Constant.TOMATO_TIMER_UI_ACTION);
        intentTimerUI.putExtra(Constant.TOMATO_TIMER_UI_ACTION, 3);
        appContext.sendBroadcast(intentTimerUI);
        // tomatoRunning is set before the state check below, so it is true even when nothing ends
        // up being posted.
        tomatoRunning = true;
        String title = null;
        // selectedIndex gets the configured minutes for the current phase. For the stop state it
        // keeps its previous value and no title is set.
        tomatoState = Utils.valueOf(workState.getTomatoState());
        if (tomatoState == Constant.TomatoClockState.TOMATO_ON_WORKING) { //番茄工作中
            selectedIndex = Utils.getTomatoWorkTime(); //取工作时间配置值
            title = "番茄工作中 ";
        } else if (tomatoState == Constant.TomatoClockState.TOMATO_ON_SHORT_REST) { //番茄短休息中
            selectedIndex = Utils.getTomatoShortRestTime(); //取短休息时间配置值
            title = "番茄短休息中";
        } else if (tomatoState == Constant.TomatoClockState.TOMATO_ON_LONG_REST) { //番茄长休息中
            selectedIndex = Utils.getTomatoLongRestTime(); //取长休息时间配置值
            title = "番茄长休息中";
        }
        //开启运行番茄工作的数据信息
        if (tomatoState
                .ordinal() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) { //番茄钟处在停止阶段，不进行更新
            // The header is shown only for working, short-rest and long-rest phases.
            recordHeaderLayout.setVisibility(View.VISIBLE);
            taskLabelView.setText(title); //显示番茄工作数据
            try {
                taskNameView.setText("“" + currentTask.getTaskName() + "”");
            } catch (Exception e) {
            }
            bottomLeftLabelView.setText("累计计时："); //设置显示文本
            bottomMiddleLabelView.setText("番茄个数："); //设置显示文本
            bottomRightContentView.setText("很重要不紧急"); //设置显示文本
            // 底部左侧内容视图
            bottomLeftContentView.setText(Utils.convertTime2Minute(currentTask.getTaskRemain())); //设置任务剩余时间
            bottomMiddleContentView.setText(String.valueOf(currentTask.getTomatoCount())); //设置番茄个数
            bottomRightContentView.setText(Utils.getTask4TimeString(Integer.valueOf(currentTask.getTask4time()))); //设置显示优先级文本
            bottomRightContentView.setTextColor(getResources()
                    .getColor(Utils.getTime4TaskColor(Integer.valueOf(currentTask.getTask4time())))); //显示文本颜色

            // 运行番茄运行
            handler.post(timerUpdater);
        }

    }

    /**
     * 完成任务
     *
     * @param startItem
     * @param gPosition
     * @param cPosition
     */
    public void completeTask(String startItem, final int gPosition, final int cPosition) { // 完成任务
        // startItem is stored as the task's start item, and callers pass the completion label. A
        // null startItem leaves everything unchanged.
        if (startItem == null) {
            return;
        }
        // 播放完成任务音效
        if (Utils.isTaskOptVoiceOpened()) {
            Utils.playTaskCompetedSound(appContext);
        }
        try {
            completedTask = this.groupedTasks.get(gPosition).get(cPosition);
        } catch (Exception e) {
        }
        // 避免获取不到任务
        if (completedTask == null) return;
        // 重置番茄数据
        if (recordStartTime != -1 && completedTask.getTaskKey().equals(Utils.getTomatoWorkMatchKey())) {
            // A running time record for this same task is stopped first, so its time is saved
            // before the task is marked finished.
            stopTimeRecord(); // 完成任务
        }
        // 完成状态
        completedTask.setTaskState(true);
        // 任务开始项目
        completedTask.setTaskStartItem(startItem);
        // 任务完成时间
        completedTask.setTaskCompletedTime(dateFormat.format(new Date()));
        // 已完成任务要修改版本
        completedTask.setSyncFlag("M");
        completedTask.setLatestVersion(0L);
        // filterKeyword is reset, so a task that does not repeat leaves it null and later gets the
        // plain undo bar.
        filterKeyword = null;
        if (completedTask.getTaskRepeatDate() != null && !completedTask.getTaskRepeatDate().isEmpty()) {
            // The next date comes from Utils.getTaskRepeatDateByCode applied to the create date
            // and the repeat code, and then again to each result.
            filterKeyword = Utils.getTaskRepeatDateByCode(
                    completedTask.getTaskCreateTime(), completedTask.getTaskRepeatDate());
            // Stepping continues until the date is after today by 'yyyy/MM/dd' text comparison. If
            // each step moved one day, a task created three days ago would step four times and
            // land on tomorrow.
            while (filterKeyword != null
                    && filterKeyword.compareTo(dateFormat.format(new Date())) <= 0) { // filterKeyword <= 当前日期，重复的日期，一直往后推
                filterKeyword = Utils.getTaskRepeatDateByCode(filterKeyword, completedTask.getTaskRepeatDate());
            }
            // A null date ends repeating: no new task is created.
            if (filterKeyword != null) { //产生重复的任务，有剩下的重复日期可以生成新的任务
                clickedTask = new Tasks();
                clickedTask.setTaskName(completedTask.getTaskName());
                clickedTask.setTaskDesc(completedTask.getTaskDesc());
                clickedTask.setFirstLabelKey(completedTask.getFirstLabelKey());
                clickedTask.setSecondLabelKey(completedTask.getSecondLabelKey());

                clickedTask.setTaskState(false);
                clickedTask.setTaskCreateTime(filterKeyword);
                // The new occurrence gets a random UUID key and keeps the name, description,
                // labels, priority, value, project and scene of the completed task.
                clickedTask.setTaskKey(Utils.getRandomUUID());
                Date date = null;
                try {
                    date = dateFormat.parse(filterKeyword);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The start item comes from Utils.getJudgeSelectedDate for the new date. If
                // parsing fails, the date passed is null.
                clickedTask.setTaskStartItem(Utils.getJudgeSelectedDate(date));
                clickedTask.setTaskCompletedTime(null);
                clickedTask.setTask4time(completedTask.getTask4time());
                clickedTask.setTaskValue(completedTask.getTaskValue());
                clickedTask.setTaskExecuteCount(0);
                clickedTask.setTaskRemain("00:00:00");
                clickedTask.setTomatoCount(0);
                clickedTask.setProjectKey(completedTask.getProjectKey());
                clickedTask.setSceneKey(completedTask.getSceneKey());
                // 任务的重复日期
                clickedTask.setTaskRepeatDate(completedTask.getTaskRepeatDate());
                clickedTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                // 任务提醒重复生成
                completedTask.setTaskRepeatDate("");// 父任务的重复日期置空
                // The finished task drops its repeat code and its reminder, so only the new
                // occurrence carries the repetition and the reminder forward.
                if (completedTask.getTaskReminderDate() != null && !completedTask.getTaskReminderDate().isEmpty()) {
                    String[] remainDate = completedTask.getTaskReminderDate().split(" ");
                    if (remainDate.length == 2) {
                        // The reminder keeps its time part on the new date: the text after the
                        // space is appended to filterKeyword. A reminder without exactly one space
                        // is not copied.
                        clickedTask.setTaskReminderDate(filterKeyword + " " + remainDate[1]);
                    }
                    // 新任务已创建，原来父任务关闭提醒功能
                    completedTask.setTaskReminderDate(""); //设置任务提醒时间为空
                }

                // Flag 'I' marks the new row as an insert for syncing.
                clickedTask.setSyncFlag("I");
                clickedTask.setLatestVersion(0L);
                // 查找所有的已与任务相关联的子任务
                QueryBuilder<SubTask> sqb = subTaskDao.queryBuilder();
                if (completedTask.getTaskKey() != null) {
                    sqb.where(SubTaskDao.Properties.TaskKey.eq(completedTask.getTaskKey()),
                            SubTaskDao.Properties.SyncFlag.notEq("D"));
                }
                List<SubTask> subTasks = sqb.list();
                if (subTasks.size() != 0) {
                    for (int i = 0; i < subTasks.size(); i++) {
                        SubTask st = new SubTask();
                        // Each copy takes the current time with its seconds set to its index, so
                        // the copies get distinct sort keys from convertDateToLongKey.
                        Date now = new Date();
                        now.setSeconds(i);
                        st.setSubTaskKey(Utils.getRandomUUID());
                        st.setSubTaskName(subTasks.get(i).getSubTaskName());
                        st.setSubTaskState(false);
                        st.setSyncFlag("I");
                        st.setLatestVersion(0L);
                        // The copies keep each sub task's name, remain and reminder, and start
                        // unchecked under the new task's key.
                        st.setSortKey(Utils.convertDateToLongKey(now));
                        st.setSubTaskRemain(subTasks.get(i).getSubTaskRemain());
                        st.setSubTaskReminder(subTasks.get(i).getSubTaskReminder());
                        st.setTaskKey(clickedTask.getTaskKey());
                        st.setUsrKey(MyApplication.currentUser.getUsrKey());
                        if (NetworkCompat.isNetworkConnected(appContext)) {
                            Utils.putSubTaskToService(st);
                        } else {
                            // 只记录，不提交
                            st.setLatestVersion(-1L);
                        }
                        subTaskDao.insert(st);
                    }
                }
                if (NetworkCompat.isNetworkConnected(appContext)) {
                    Utils.putTaskToService(clickedTask);
                } else {
                    // 只记录，不提交
                    clickedTask.setLatestVersion(-1L);
                }
                tasksDao.insert(clickedTask);
                // 5 is passed to Utils.optUserLevelData for the repeat, and 10 more below for the
                // completion itself.
                Utils.optUserLevelData(5);
            }
        }
        // The completed task follows the usual sync pattern before its local update.
        if (NetworkCompat.isNetworkConnected(appContext)) {
            Utils.putTaskToService(completedTask);
        } else {
            completedTask.setLatestVersion(-1L);
        }
        tasksDao.update(completedTask);
        Utils.optUserLevelData(10);
        // 完成属于任务提醒的任务，重新设置一下重复任务的广播信号
        if (clickedTask != null) {
            // If a repeat was made, the reminder broadcast depends on the new task's reminder;
            // otherwise it depends on the completed task's reminder.
            if (clickedTask.getTaskReminderDate() != null && !clickedTask.getTaskReminderDate().isEmpty()) {
                Intent taskNotifyIntent = new Intent(Constant.TASK_REMINDER_ACTION);
                AppContextHolder.getContext().sendBroadcast(taskNotifyIntent);
            }
        } else {
            // 完成属于任务提醒的任务，重新设置一下重复任务的广播信号
            if (completedTask.getTaskReminderDate() != null && !completedTask.getTaskReminderDate().isEmpty()) {
                Intent taskNotifyIntent = new Intent(Constant.TASK_REMINDER_ACTION);
                AppContextHolder.getContext().sendBroadcast(taskNotifyIntent);
            }
        }
        try {
            // The row is removed locally, and its group too when it becomes empty. loadTodayTasks
            // then rebuilds every group from the database anyway.
            this.groupedTasks.get(gPosition).remove(cPosition);
        } catch (Exception e) {
        }
        if (this.groupedTasks.get(gPosition).size() == 0) {
            this.groupTitles.remove(gPosition);
            this.groupedTasks.remove(gPosition);
        }
        // Reloading after the update means the finished task drops out of the unfinished query.
        loadTodayTasks();
        if (currentLayout != null && currentLayout.getVisibility() == View.VISIBLE) {
            currentLayout.setVisibility(View.GONE);
        }
        // 是否有撤销操作功能
        if (prefs.getBoolean(Constant.UNDO_OPERATION_KEY, false)) {
            // The undo bar appears only when the undo setting is on. A repeat offers to remove the
            // new occurrence; otherwise it offers to reopen the task.
            if (filterKeyword != null) {
                new UndoBarController.UndoBar(getActivity()).message("新的重复任务已经生成")
                        .listener(new UndoBarController.UndoListener() {
                            @Override
                            public void onUndo(Parcelable token) {
                                // 删除生成的重复任务
                                if (!NetworkCompat.isNetworkConnected(TodayTodoFragment.getAppContext())) {
                                    // Offline, the new occurrence is deleted outright. Online, it
                                    // is kept with flag 'D' and start item '垃圾箱'.
                                    TodayTodoFragment.getTasksDao(TodayTodoFragment.this)
                                            .delete(TodayTodoFragment.getCurrentTask(TodayTodoFragment.this));
                                } else {
                                    // 撤销完成更新标记
                                    TodayTodoFragment.getCurrentTask(TodayTodoFragment.this).setSyncFlag("D");
                                    // 移到垃圾箱
                                    TodayTodoFragment.getCurrentTask(TodayTodoFragment.this).setTaskStartItem("垃圾箱");
                                    TodayTodoFragment.getTasksDao(TodayTodoFragment.this)
                                            .update(TodayTodoFragment.getCurrentTask(TodayTodoFragment.this));
                                }
                            }
                        }).style(UndoBarController.UNDOSTYLE).show();
            } else {
                // 撤销刚完成的任务
                new UndoBarController.UndoBar(getActivity()).message("撤销刚才标记完成的任务操作").listener(new UndoBarController.UndoListener() {
                    @Override
                    public void onUndo(Parcelable token) {
                        // Undo reopens the task with an empty completed time and flag 'M', saves
                        // it, and adds it back to its former group index in memory.
                        completedTask.setTaskState(false);
                        completedTask.setTaskCompletedTime("");
                        // 可能是从同步服务端过来的任务，则要修改更新标识
                        completedTask.setSyncFlag("M");
                        TodayTodoFragment.getTasksDao(TodayTodoFragment.this)
                                .update(completedTask);
                        try {
                            ((List) TodayTodoFragment.getGroupedTasks(TodayTodoFragment.this).get(gPosition))
                                    .add(completedTask);
                        } catch (Exception e) {
                        }
                        TodayTodoFragment.getTaskAdapter(TodayTodoFragment.this).notifyDataSetChanged();
                        // The count here comes from the in-memory groups through
                        // Utils.getSecondTaskCount, not from a new query.
                        taskCountView
                                .setText(Utils.getSecondTaskCount(TodayTodoFragment.getGroupedTasks(TodayTodoFragment.this)) + "条");
                        // 完成属于任务提醒的任务，重新设置一下重复任务的广播信号
                        if (completedTask.getTaskReminderDate() != null
                                && !completedTask.getTaskReminderDate().isEmpty()) {
                            Intent taskNotifyIntent = new Intent(Constant.TASK_REMINDER_ACTION);
                            TodayTodoFragment.getAppContext().sendBroadcast(taskNotifyIntent);
                        }
                        // 发送数据集被更改广播
                        Intent intent = new Intent(Constant.TASK_DATA_CHANGED_ACTION);
                        TodayTodoFragment.getAppContext().sendBroadcast(intent);
                        // 可以联网，则发送
                        if (NetworkCompat.isNetworkConnected(TodayTodoFragment.getAppContext())) {
                            Utils.putTaskToService(completedTask);
                        } else {
                            completedTask.setLatestVersion(-1L);
                            // 本地处理
                            TodayTodoFragment.getTasksDao(TodayTodoFragment.this)
                                    .update(completedTask);
                            Utils.optUserLevelData(-10);
                        }
                    }
                }).style(UndoBarController.UNDOSTYLE).show();
            }
        }

        // 发送任务异动广播(完成任务移动了位置之后)
        Intent intentClassifyRefresh = new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT");
        AppContextHolder.getContext().sendBroadcast(intentClassifyRefresh);
    }

    /**
     * 删除任务
     */
    public void deleteTask(int gPosition, int cPosition) {
        // Both positions are bounds-checked; when either is out of range, a failure toast is shown
        // instead.
        if (groupedTasks.size() > gPosition && groupedTasks.get(gPosition).size() > cPosition) {
            final Tasks task = groupedTasks.get(gPosition).get(cPosition);
            // 正在计时的任务不可以删除
            if (recordStartTime != -1 && task.getTaskKey().equals(Utils.getTomatoWorkMatchKey())) {
                // A task that is being timed cannot be deleted.
                AbToastUtil.showToast(appContext, "当前任务正在计时无法执行该项操作");
                return;
            }
            // 设计为未同步记录
            task.setLatestVersion(0L);
            // This is a soft delete: the row stays with flag 'D', and loadTodayTasks' query
            // filters it out.
            task.setSyncFlag("D");
            // 发送数据到服务端
            if (NetworkCompat.isNetworkConnected(appContext)) {
                // Online, a signed request posts the 'D' flag with the user and task keys. A
                // failure or a non-200 reply sets latestVersion -1 and writes the row again.
                SortedMap<String, String> params = new TreeMap<>();
                params.put("syncFlag", task.getSyncFlag());
                params.put("usrKey", String.valueOf(task.getUsrKey()));
                params.put("taskKey", String.valueOf(task.getTaskKey()));
                AbRequestParams requestParams = SignUtil.packageParamter(params);
                MyApplication.httpUtil.post(Constant.TASK_SYNC_URL, requestParams, new AbStringHttpResponseListener() {
                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // 更新本地，待同步
                        task.setLatestVersion(-1L);
                        // 本地处理
                        TodayTodoFragment.getTasksDao(TodayTodoFragment.this).update(task);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        Type resultType = new TypeToken<AppResponse<Long>>() {
                        }.getType();
                        AppResponse<Long> appResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content, resultType);
                        // On a 200 reply the returned version is stored for the tasks table
                        // through updateTableRecordVersionByTableName.
                        if (appResponse.getResultcode() == 200) {
                            // 做版本号匹配
                            Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME, appResponse.getBody());
                        } else {
                            // 更新本地，待同步
                            task.setLatestVersion(-1L);
                            // 本地处理
                            TodayTodoFragment.getTasksDao(TodayTodoFragment.this).update(task);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                // 只记录，不提交
                task.setLatestVersion(-1L);
            }
            // The local update runs right after the request is queued, before its callback, so a
            // failing callback writes the row a second time.
            tasksDao.update(task);
            try {
                groupedTasks.get(gPosition).remove(cPosition);
            } catch (Exception e) {
            }
            taskAdapter.notifyDataSetChanged();
            // The count is recomputed from the in-memory groups after the removal.
            taskCountView.setText(Utils.getSecondTaskCount(groupedTasks) + "条");
            if (currentLayout != null && currentLayout.getVisibility() == View.VISIBLE) {
                currentLayout.setVisibility(View.GONE);
            }
            // 发送数据集被更改广播
            Intent intentDataChanged = new Intent(Constant.TASK_DATA_CHANGED_ACTION);
            appContext.sendBroadcast(intentDataChanged);
            // 发送异动广播
            Intent intentRefresh = new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT");
            AppContextHolder.getContext().sendBroadcast(intentRefresh);
            AbToastUtil.showToast(appContext,
                    "任务删除成功");
            // 重新设置任务提醒的广播信号
            Intent taskNotifyIntent = new Intent(Constant.TASK_REMINDER_ACTION);
            appContext.sendBroadcast(taskNotifyIntent);
        } else {
            AbToastUtil.showToast(appContext,
                    "删除失败，请重启软件后再试。");
        }

    }

    /**
     * 重要等级选择回调
     *
     * @param minute 选择的重要等级文本
     */
    @Override
    public void onSelect(final String minute) {
        // Callback from taskTimeDialog, registered in onCreateView. The chosen text is mapped to a
        // priority number by Utils.getTask4TimeByString and applied to the row at
        // selectedGroup/selectedChild.
        Tasks task = groupedTasks.get(selectedGroup).get(selectedChild);
        task.setTask4time(Utils.getTask4TimeByString(minute));
        // 可能是从同步服务端过来的任务，则要修改更新标识
        task.setSyncFlag("M");
        task.setLatestVersion(0L);
        // 可以联网，则发送
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putTaskToService(task);
        } else {
            // 只记录，不提交
            task.setLatestVersion(-1L);
        }
        tasksDao.update(task);
        // 重要等级变更
        groupedTasks.get(selectedGroup).get(selectedChild)
                .setTask4time(Utils.getTask4TimeByString(minute));
        // The list entry is the same object that was just saved, so setting it again stores the
        // same value. The reload then regroups the task under its new priority.
        loadTodayTasks();
    }

	public SimpleDateFormat dateTimeFormat = null;
	public TextView headerTitleView = null;
	public TextView headerInfoView = null;
	public TextView taskCountView = null;
	public TextView timerTextView = null;
	public TextView timerTaskView = null;
	public TextView timerStateView = null;
	public RelativeLayout titleBarLayout = null;
	public ConfirmDialog stopTomatoDialog = null;
	public ConfirmDialog finishEarlyDialog = null;
	public ConfirmDialog switchTomatoDialog = null;
	public TextView serviceMessageView = null;
	public TaskOperationHelper taskOperationHelper = null;

	/**
	 * Value of PREF_SAVED_INDEX read in onCreateView.
	 */
	public int savedIndex = 0;

	public void initTitleBar() {
		RelativeLayout mRelativeLayout2 = (RelativeLayout) rootView
				.findViewById(R.id.today_todo_header_layout);
		// The header takes the theme accent as its background, and its three icons are tinted
		// white.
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
		// The left menu opens the sliding menu behind the fast-click guard.
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
				// The add-task layout opens StartTaskPlanActivity while Utils.isInVipDuetime() is
				// true; otherwise it shows the notice dialog.
				if (Utils.isInVipDuetime()) {
					if (Utils.isTaskOptVoiceOpened()) {
						Utils.playStartMorningDiarySound(getAppContext());
					}
					Intent p = new Intent(getActivity(), StartTaskPlanActivity.class);
					startActivity(p);
				} else {
					noticeDialog.setContentText("\t\t使用奇妙日程的“规划”功能，完美实现时间管理4D原则，"
							+ "通过4D原则集中浏览操作并安排任务，2分钟便可做完2个小时的整理工作。\n\n"
							+ "\t\t此功能属于高级功能，"
							+ "您的高级账户已经过期，请续费以便享受更好的服务。");
					noticeDialog.show();
				}
				
			}
		});

		RelativeLayout titleItemLayout = (RelativeLayout) rootView
				.findViewById(R.id.today_todo_right_more_layout);
		ImageView moreImg = (ImageView) titleItemLayout.getChildAt(0);
		if (moreImg != null) {
			ThemeColorUtils.setIconImageTintRes(moreImg, android.R.color.white);
		}
		// The more button opens the right popup menu anchored below itself.
		titleItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Utils.isFastClick()) {
					return;
				}
				showRightPopupWindow(view);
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
		super.onCreateView(inflater, container, savedInstanceState);
		// hostActivity and the static appContext both point at the activity. Every receiver,
		// dialog and DAO set up below depends on appContext.
		hostActivity = getActivity();
		appContext = getActivity();
		// Sounds are loaded after appContext is set, because SoundPool.load needs that context.
		initSoundPool();
		prefs = appContext.getSharedPreferences(Constant.APP_PREFS_NAME,
				Activity.MODE_PRIVATE);
		mPreferences = appContext.getSharedPreferences(Constant.APP_PREFS_NAME,
				Activity.MODE_PRIVATE);
		mPreferences2 = appContext.getSharedPreferences(Constant.GUIDE_CONFIG_PREFS,
				Activity.MODE_PRIVATE);
		savedIndex = prefs.getInt(Constant.PREF_SAVED_INDEX, 0);
		// A new Timer is made for each view creation, and resetTimer swaps it later.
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
		// The picker starts at the hour and minute current when the view is created. The timer
		// button's long press builds a new picker each time.
		timePickerDialog = TimePickerDialog.newInstance(timePickerListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		// These two list objects are handed to the adapter below. They must only be cleared and
		// refilled, never replaced.
		groupTitles = new ArrayList<String>();
		groupedTasks = new ArrayList<List<Tasks>>();
		stopTomatoDialog = new ConfirmDialog(appContext);
		stopTomatoDialog.setTitle("确认结束");
		// The stop dialog's message depends on the tomato score setting and is fixed for this
		// view's lifetime.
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

		// saveExecReceiver is registered here on the holder's context and removed only in
		// onDestroy, so it lives longer than the receivers registered in onResume.
		AppContextHolder.getContext().registerReceiver(saveExecReceiver,
				new IntentFilter(Constant.SAVE_TASK_EXEC_ACTION));

		dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		syncHelper = new ClassifyTagDialog(appContext);
		taskTimeDialog = new TaskTimeDialog(appContext);
		// The fragment listens to taskTimeDialog, so the priority chosen there arrives in
		// onSelect.
		taskTimeDialog.setListener(this);
		// The project and scene queries exclude finished ('true'/TRUE) and 'D' rows. They are
		// built once here and run again by every loadTodayTasks.
		projectQuery = projectDao.queryBuilder();
		projectQuery.where(ProjectDao.Properties.ProjectState.notEq("true"),
				ProjectDao.Properties.SyncFlag.notEq("D"));
		sceneQuery = sceneDao.queryBuilder();
		sceneQuery.where(SceneDao.Properties.SceneState.notEq(Boolean.TRUE),
				SceneDao.Properties.SyncFlag.notEq("D"));

		rootView = inflater.inflate(R.layout.today_todo_layout, container,
				false);
		// initRecordViews and initServiceMessage find their views in rootView, so they must follow
		// the inflate.
		initRecordViews();
		initServiceMessage();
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
		// Records the clicked row's position and its four toolbox layouts, toggles them, and loads
		// the row's sub tasks in the background if its detail just became visible.
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				selectedGroup = groupPosition;
				selectedChild = childPosition;
				
				currentLayout =
						(LinearLayout) v
								.findViewById(R.id.today_toolbox_button_layout);
				bottomBar2 = (LinearLayout) v
						.findViewById(R.id.today_right_image_layout);
				bottomLayout2 =
						(LinearLayout) v.findViewById(R.id.today_right_toolbox_layout);
				emptyLayout =
						(LinearLayout) v
								.findViewById(R.id.today_task_detail_layout);
				refreshDisplay(TodayTodoFragment.this);
				// Rows without a task key never load sub tasks.
				if (((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey() != null) {
					if (emptyLayout != null
							&& emptyLayout.getVisibility() == View.VISIBLE) {
						new LoadSubTasksTask().execute();
					}
				}
				// Returning true consumes the click, so the list does not handle it further.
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
				// Sync calls run before either add path opens.
				Utils.beforeAddTaskSyncTables();
				// The quick-add setting chooses between the FastAddTaskPopup and AddTaskActivity.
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
							rootView,
							Gravity.BOTTOM, 0, 0);
					// The soft keyboard is toggled 300 ms after the popup shows.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							toggleSoftInput();
						}
					}, 300);
					// On dismiss the button is hidden without animation and shown with one, then
					// the list reloads with any error swallowed.
					popupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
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
					// The add button stays hidden while the quick-add popup is open.
					getFloatingButton(TodayTodoFragment.this).hide(true);
				}

			}
		});
		// A long press syncs the timeline table and opens TimeAfterThoughtWindow for the current
		// time.
		addButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Utils.syncTimeLineTableOption();
				TimeAfterThoughtWindow mWindow = new TimeAfterThoughtWindow(getActivity(), Calendar.getInstance());
				mWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				return true;
			}
			
		});
		LinearLayout emptyView = (LinearLayout) rootView
				.findViewById(R.id.today_todo_list_empty_view);
		titleBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.i_today_todo_titlebar);
		initTitleBar();
		initSwipeRefresh();
		// The adapter is built with the fragment's group lists, and its constructor also creates
		// subTaskAdapter, before any row binds.
		taskAdapter = new TaskExpandableAdapter(appContext, groupTitles,
				groupedTasks);
		expandableListView.setAdapter(taskAdapter);
		expandableListView.setEmptyView(emptyView);
		// The add button starts hidden and slides in 300 ms later, but only if the fragment is
		// still attached then.
		addButton.hide(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The isAdded check skips the animation setup if the fragment detached during the
				// delay.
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

		// A ListView keeps a single scroll listener, so the TaskScrollListener set on the next
		// statement is the one that stays in effect, and it runs the same show and hide logic.
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > pendingCount) {
					getFloatingButton(TodayTodoFragment.this).hide(true);
				} else if (firstVisibleItem < pendingCount) {
					getFloatingButton(TodayTodoFragment.this).show(true);
				}
				pendingCount = firstVisibleItem;
			}
		});
		// Tasks are fetched from the server on the first run only. commit writes the flag
		// synchronously before loading starts, and the fetch clears it again only on failure.
		expandableListView.setOnScrollListener(scrollListener);
		// A first-run gate. commit() writes the flag at once, before loading starts, so
		// loadOrSeedTasks runs only once per install, unless the fetch fails.
		if (!settingsPrefs.getBoolean("is_first_get_all_task_value", false)) {
			SharedPreferences.Editor mEditor = settingsPrefs.edit();
			mEditor.putBoolean("is_first_get_all_task_value", true);
			mEditor.commit();
			loadOrSeedTasks();
		}

		// Sets the sliding menu's above touch mode to 1 while this view exists.
		Constant.slidingMenu.setTouchModeAbove(1);
        applyThemeColors();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added in onCreateView, cancels the Timer, removes pending
		// countdown posts and tick messages, and releases the SoundPool.
		if (saveExecReceiver != null) {
			AppContextHolder.getContext().unregisterReceiver(
					saveExecReceiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacks(timerUpdater);
		timerHandler.removeMessages(0);
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes every receiver added in onResume. The fields hold the instances from the latest
		// registration.
		if (fastTimeRecordReceiver != null) {
			AppContextHolder.getContext().unregisterReceiver(
					fastTimeRecordReceiver);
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
		MobclickAgent.onPause(appContext);
	}

	@Override
	public void onResume() {
		if (rootView != null) {
		// The keep-screen-on setting is applied to rootView on every resume.
		if (!prefs.getBoolean(Constant.PREF_KEEP_SCREEN_ON, false)) {
			  rootView.setKeepScreenOn(false);
		} else {
		      rootView.setKeepScreenOn(true);
			}
		}
		// Each resume registers new receiver instances. onPause must run between two resumes, or
		// the same receiver action gets a second instance.
		AppContextHolder.getContext().registerReceiver(fastTimeRecordReceiver,
				new IntentFilter(Constant.FAST_RECORD_ACTION));
		registerRefreshListReceiver();
		registerActionReceiver();
		registerStopTimerReceiver();
		registerAdapterReceiver();
		registerHeaderInfoReceiver();
		// Every resume reloads and regroups the list, then resumes any timer recorded in the work
		// state.
		loadTodayTasks();
		restoreTimerState();
		Utils.dealServiceMessage(serviceMessageLayout, serviceMessageText, getActivity());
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

    /** 加载声音资源 */
    public void initSoundPool(){
        // A previous pool is released before a new one is built, so calling this again does not
        // leave two pools holding the sounds.
        if (soundPool != null) {
            soundPool.release();
        }
        // The pool plays up to 5 streams on the music stream. Ids 1 to 9 are the tips tour sounds
        // used by playSoundEffect.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        soundIds = new HashMap<>();
        soundIds.put(1,soundPool.load(appContext, R.raw.today_add_tipmask,1));
        soundIds.put(2,soundPool.load(appContext, R.raw.today_time_record_tipmask,1));
        soundIds.put(3,soundPool.load(appContext, R.raw.today_tomato_tipmask,1));
        soundIds.put(4,soundPool.load(appContext, R.raw.today_classify_tipmask,1));
        soundIds.put(5,soundPool.load(appContext, R.raw.today_timefour_tipmask,1));
        soundIds.put(6,soundPool.load(appContext, R.raw.today_delete_tipmask,1));
        soundIds.put(7,soundPool.load(appContext, R.raw.today_remind_tipmask,1));
        soundIds.put(8,soundPool.load(appContext, R.raw.today_edit_tipmask,1));
        soundIds.put(9,soundPool.load(appContext, R.raw.today_complete_tipmask,1));
        // 音频加载完成后记录状态
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                isPlay = Boolean.TRUE;
            }
        });
    }

    /** 子任务适配器 */
    public class SubTaskAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context ctx;
        public List<Map<String, String>> ld;
        public TodayTodoFragment fragment = TodayTodoFragment.this;

        /**
         * Rows inflate with the application context, while ctx keeps the activity for the network
         * check and the sounds.
         */
        public SubTaskAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity.getApplicationContext());
            ctx = activity;
            ld = new ArrayList<Map<String, String>>();
        }

        public List<Map<String, String>> getItems() {
            return (ld);
        }

        // 初始化加载数据
        public void refresh() {
            // Rebuilds the display maps from the static list in order, so adapter position i
            // matches list index i.
            if (ld.size() != 0) { ld.clear(); }
            for (int i = 0; i < getTodayList().size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sub_task_input_text", getTodayList().get(i).getSubTaskName());
                map.put("sub_task_state_value", String.valueOf(getTodayList().get(i).getSubTaskState()));
                ld.add(map);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (ld != null) {
                return (ld.size());
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return (getView(position, null, null));
        }

        @Override
        public long getItemId(int position) {
            return (0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SubTaskViewHolder holder;
            // Listeners are attached only when a row view is created. They read the position from
            // nameLabel's tag, which every bind rewrites, so a recycled view acts on the row it
            // currently shows.
            if (convertView == null) {
                v = inflater.inflate(R.layout.add_sub_task_item, null);
                holder = new SubTaskViewHolder();
                holder.stateCheckBox = (CheckBox) v.findViewById(R.id.add_sub_task_state_checkbox);
                holder.nameLabel = (TextView) v.findViewById(R.id.add_sub_task_name_label);
                holder.remindView = (TextView) v.findViewById(R.id.today_subtask_remind_view);
                holder.nameLabel.setTag(position);
                v.setOnClickListener(t -> {
                    if (!Utils.isFastClick()) { return; }
                    // Sub task keys 22 to 88 are the ones loadOrSeedTasks gave the guide task.
                    // Each opens its help page in UserHelpActivity, and any other key does
                    // nothing.
                    Long subTaskKey = getTodayList().get((int) holder.nameLabel.getTag()).getSubTaskKey();
                    // 按子任务Key打开对应的帮助页面
                    if (subTaskKey.intValue() == 22) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/60.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 33) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/78.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 44) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/80.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 55) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "https://link.example/bXOA");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 66) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "https://link.example/c2YX");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 77) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/85.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 88) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "https://link.example/c2V1");
                        startActivity(intent);
                    }

                });
                // A long press shows the delete confirmation. Its confirm button gets a
                // SubTaskMenuClickListener carrying this row's current position.
                v.setOnLongClickListener(t -> {
                    confirmDialog.show();
                    confirmDialog.getConfirmButton().setOnClickListener(new SubTaskMenuClickListener(this,(int) holder.nameLabel.getTag()));
                    return true;
                });

                holder.stateCheckBox.setOnClickListener(t -> {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    // The new state is the inverse of the state text stored in the display map.
                    Boolean checkState = !Boolean.valueOf(ld.get((int) holder.nameLabel.getTag()).get("sub_task_state_value"));
                    int index = (int) holder.nameLabel.getTag();
                    getTodayList().get(index).setSubTaskState(checkState);
                    // 设置子任务状态
                    getTodayList().get(index).setSyncFlag("M");
                    getTodayList().get(index).setLatestVersion(0L);
                    // A sub task without a parent key skips the save and the user-level change;
                    // only its displayed state flips.
                    if(getTodayList().get(index).getTaskKey() != null){
                        // 处理远程云端
                        if (NetworkCompat.isNetworkConnected(ctx)) {
                            // 触发子任务更新到服务器
                            Utils.putSubTaskToService(getTodayList().get(index));
                        } else {
                            // 处理没有网络下需要补充数据
                            getTodayList().get(index).setLatestVersion(-1L);
                        }
                        // 存储到本地
                        getSubTaskDao(TodayTodoFragment.this).update(getTodayList().get(index));
                        // Checking passes 5 to Utils.optUserLevelData and unchecking passes -5.
                        if(checkState.booleanValue()){
                            Utils.optUserLevelData(5);
                        }else{
                            Utils.optUserLevelData(-5);
                        }
                    }
                    ld.get(index).put("sub_task_state_value", String.valueOf(checkState));
                    // 先调用Key进行排序，然后再根据状态进行重新排序
                    Collections.sort(getTodayList(), keySorter);
                    Collections.sort(getTodayList(), stateSorter);
                    // refresh rebuilds the maps from the re-sorted list, so the row tags now refer
                    // to the new order.
                    getTodoAdapter(TodayTodoFragment.this).refresh();
                    getTodoAdapter(TodayTodoFragment.this).notifyDataSetChanged();
                    if(checkState){// 完成
                        List<Boolean> list = new ArrayList<>();
                        for (int i = 0; i < getTodayList().size(); i++) {
                            list.add(getTodayList().get(i).getSubTaskState());
                        }
                        // The completion sound plays only while some sub task is still unchecked,
                        // so checking the last one plays no sound here.
                        if (list.contains(false) && Utils.isTaskOptVoiceOpened()){
                            Utils.playTaskCompetedSound(ctx);
                        }
                    }else{// 取消
                        if (Utils.isTaskOptVoiceOpened()){
                            Utils.playTaskOptSound(ctx);
                        }
                    }
                });
                v.setTag(holder);
            } else {
                holder = (SubTaskViewHolder) v.getTag();
                holder.nameLabel.setTag(position);
            }
            // The checkbox and the text style follow the state text: checked rows are grey and
            // struck through, the rest use the theme text colour.
            holder.stateCheckBox.setChecked(Boolean.valueOf(ld.get(position).get("sub_task_state_value")));
            // 处理状态改变时重置样式
            if (holder.stateCheckBox.isChecked()) {//已选样式
                holder.nameLabel.getPaint().setAntiAlias(true);
                holder.nameLabel.getPaint().setFlags(  Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.nameLabel.setTextColor(getResources().getColor(R.color.gray_light));
            } else {//未选样式
                int colorId = ThemeColorUtils.getThemeTextColor();
                int themeColor = getResources().getColor(colorId);
                holder.nameLabel.setTextColor(themeColor);
                holder.nameLabel.getPaint().setFlags(0);
                holder.nameLabel.getPaint().setAntiAlias(true);
            }
            // 显示子任务提醒
            if (getTodayList().size() > position) {
                // A null or empty reminder hides the reminder view.
                if (getTodayList().get(position).getSubTaskReminder() != null && !getTodayList().get(position).getSubTaskReminder().isEmpty()) {
                    holder.remindView.setVisibility(View.VISIBLE);
                    // Reminders are 'yyyy/MM/dd HH:mm' text compared with the current time in the
                    // same format. Past ones are tinted salmon, the others the title bar colour.
                    if(getTodayList().get(position).getSubTaskReminder().compareTo(getWeekDateFormat(TodayTodoFragment.this).format(new Date())) < 0 ){
                        holder.remindView.setTextColor(getResources().getColor(R.color.lightsalmon));
                    }else{
                        holder.remindView.setTextColor(getResources().getColor(R.color.titlebar_color));
                    }
                    String[] dateTimeStr = getTodayList().get(position).getSubTaskReminder().split(" ");
                    // A reminder for today shows the remaining time while it is still ahead, and
                    // 'today' plus its time once passed. Tomorrow gets its own wording.
                    if (dateTimeStr[0].equals(getTimeFormat(TodayTodoFragment.this).format(new Date()))) {// 今天提醒(日期判定)
                        // 同一天且未到时间时显示剩余时间
                        if(getTodayList().get(position).getSubTaskReminder().compareTo(getWeekDateFormat(TodayTodoFragment.this).format(new Date())) >= 0 ){
                            // The remaining time comes from Utils.getSubDateTime between now and
                            // the reminder text.
                            String dataStr = Utils.getSubDateTime(getWeekDateFormat(TodayTodoFragment.this).format(new Date()),getTodayList().get(position).getSubTaskReminder());
                            holder.remindView.setText(dataStr+"后"+"提醒");
                        }else{
                            holder.remindView.setText("今天"+", "+dateTimeStr[1] + "提醒");
                        }
                    } else if (dateTimeStr[0].equals(getTimeFormat(TodayTodoFragment.this).format(Utils.getTomorrowDate()))) {// 明天提醒(日期判定)
                        holder.remindView.setText("明天"+", "+dateTimeStr[1] + "提醒");
                    } else {// 按日期正常显示：12月2日, 08:00提醒
                        // Other dates show month and day from the '/' split. Integer.valueOf drops
                        // their leading zeros.
                        String[] dateStr = dateTimeStr[0].split("/");
                        holder.remindView.setText(Integer.valueOf(dateStr[1])+"月"+Integer.valueOf(dateStr[2])+"日"+", "+dateTimeStr[1] + "提醒");
                    }

                } else {
                    holder.remindView.setVisibility(View.GONE);
                }
            }
            holder.nameLabel.setText(ld.get(position).get("sub_task_input_text"));
            return (v);
        }
        public class SubTaskViewHolder {
            public CheckBox stateCheckBox;
            public TextView nameLabel;
            public TextView remindView;
        }
    }

    /** 启动计时的广播 */
    public class StartTimerReceiver extends BroadcastReceiver {
        public StartTimerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TodayTodoFragment.this.startTomatoTimer(true);
        }
    }

    /** 异步加载数据 */
    public class LoadDataTask extends AsyncTask<Void, String, String> {
        public LoadDataTask() {
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            // Only shows a non-cancellable loading dialog. doInBackground does nothing, and
            // loadOrSeedTasks' HTTP callbacks dismiss the dialog.
            getLoadingDialog(TodayTodoFragment.this).setCancelable(false);
            getLoadingDialog(TodayTodoFragment.this).setTitle(null);
            getLoadingDialog(TodayTodoFragment.this).setMessage("正在获取数据（可能需要15秒左右）...");
            getLoadingDialog(TodayTodoFragment.this).show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... params) {
            return null;
        }
    }

    public class TaskExpandableAdapter extends BaseExpandableListAdapter {
        public Context context = null;
        public List<String> groupNames;
        public List<List<Tasks>> childTasks;
        public LayoutInflater inflater = null;
        public TaskTimeDialog dataListener = null;
        public TodayTodoFragment fragment = TodayTodoFragment.this;

        /**
         * Keeps the fragment's groupTitles and groupedTasks by reference; the fragment changes
         * them and calls notifyDataSetChanged.
         */
        public TaskExpandableAdapter(Context context, List<String> groups, List<List<Tasks>> children) {
            this.context = context;
            this.childTasks = children;
            this.groupNames = groups;
            this.inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // dataListener is a TaskTimeDialog built on the host activity. The rows use the
            // fragment's taskTimeDialog instead.
            this.dataListener = new TaskTimeDialog(getHostActivity(TodayTodoFragment.this));
            // Creates the shared subTaskAdapter, so it exists before any row binds it.
            subTaskAdapter = new SubTaskAdapter(getHostActivity(TodayTodoFragment.this));
        }

        @Override
        public String getGroup(int i) {
            return groupNames.get(i);
        }

        @Override
        public Object getChild(int i, int il) {
            Object obj = null;
            // Returns the task at the given positions, or null when that entry is null.
            if(childTasks.get(i).get(il) != null){
                obj = childTasks.get(i).get(il);
            }
            return obj;
        }

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			// A new holder is made for every bind, even of a recycled view, and every listener
			// below is set again for this row's positions.
			currentHolder = new TaskViewHolder();
			
			// A null entry returns no view at all.
			if (childTasks.get(groupPosition).get(childPosition) == null) {
				return null;
			}

			Boolean taskState = childTasks.get(groupPosition).get(childPosition).getTaskState();
			String taskName = childTasks.get(groupPosition).get(childPosition).getTaskName();
			String taskDesc = childTasks.get(groupPosition).get(childPosition).getTaskDesc();
			String taskCreateTime = childTasks.get(groupPosition).get(childPosition).getTaskCreateTime();
			String taskRemain = childTasks.get(groupPosition).get(childPosition).getTaskRemain();
			Integer taskExecuteCount = childTasks.get(groupPosition).get(childPosition).getTaskExecuteCount();
			Integer task4time = childTasks.get(groupPosition).get(childPosition).getTask4time();
			String taskReminderDate = childTasks.get(groupPosition).get(childPosition).getTaskReminderDate();
			String taskRepeatDate = childTasks.get(groupPosition).get(childPosition).getTaskRepeatDate();
			final String extraDate = childTasks.get(groupPosition).get(childPosition).getTaskReminderDate();

			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.today_todo_item, null);
			}

			// footerView tracks whatever view is bound for the first child of the first group.
			if ((groupPosition == 0) && (childPosition == 0)) {
				footerView = view;
			}

			// In priority mode the row background and checkbox border follow the group title. The
			// border colours use the same hex values as the group text colours in getGroupView.
			if (tempGroupPositon == 0) {
				String classifyName = groupNames.get(groupPosition);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.today_todo_list_item_view);
				CircleCheckBox check2 = (CircleCheckBox) view.findViewById(R.id.today_task_v20_checkbox);
				if (linearLayout != null) {
					if (classifyName.equals("\u5f88\u91cd\u8981\u5f88\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xffffebee);
						if (check2 != null) {
							check2.setBorderColor(0xffd32f2f);
						}
					} else if (classifyName.equals("\u5f88\u91cd\u8981\u4e0d\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xffe8f5e9);
						if (check2 != null) {
							check2.setBorderColor(0xff388e3c);
						}
					} else if (classifyName.equals("\u4e0d\u91cd\u8981\u5f88\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xfffffde7);
						if (check2 != null) {
							check2.setBorderColor(0xfff57f17);
						}
					} else if (classifyName.equals("\u4e0d\u91cd\u8981\u4e0d\u7d27\u6025")) {
						linearLayout.setBackgroundColor(0xffe3f2fd);
						if (check2 != null) {
							check2.setBorderColor(0xff1976d2);
						}
					}
				}
			}

			// The holder fields are filled from this view, the holder is stored as its tag, and
			// the listeners are attached through the holder.
			getHeaderViewHolder(TodayTodoFragment.this).colorView = view.findViewById(R.id.today_time4task_color_view);
			getHeaderViewHolder(TodayTodoFragment.this).nameText = (TextView) view.findViewById(R.id.show_task_info); //任务名称
			getHeaderViewHolder(TodayTodoFragment.this).dateText = (TextView) view.findViewById(R.id.show_task_created_date); //任务创建日期
			getHeaderViewHolder(TodayTodoFragment.this).labelText = (TextView) view.findViewById(R.id.show_task_label_type); //任务标签
			getHeaderViewHolder(TodayTodoFragment.this).projectText = (TextView) view.findViewById(R.id.show_task_of_project); //所属项目
			getHeaderViewHolder(TodayTodoFragment.this).checkBox = (CircleCheckBox) view.findViewById(R.id.today_task_v20_checkbox); //任务单选择框
			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setClickable(true);
			// The checkbox is clickable but not focusable, so it does not take focus from the row
			// and row clicks still reach onChildClick.
			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setFocusable(false);
			getHeaderViewHolder(TodayTodoFragment.this).timeCountText = (TextView) view.findViewById(R.id.today_show_time_count); //计时时长及次数
			getHeaderViewHolder(TodayTodoFragment.this).clockIcon = (ImageView) view.findViewById(R.id.today_clock_view); //存在提醒ICON
			getHeaderViewHolder(TodayTodoFragment.this).repeatIcon = (ImageView) view.findViewById(R.id.today_task_repeat); //存在重复ICON
			getHeaderViewHolder(TodayTodoFragment.this).descIcon = (ImageView) view.findViewById(R.id.today_task_description); //存在描述ICON
			getHeaderViewHolder(TodayTodoFragment.this).editButton = (ImageButton) view.findViewById(R.id.today_task_edit_btn); //修改按钮
			getHeaderViewHolder(TodayTodoFragment.this).subTaskListView = (ListViewForScrollView) view.findViewById(R.id.today_sub_task_listview); //子任务列表
			getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton = (LinearLayout) view.findViewById(R.id.today_time_record_btn); //任务计时
			getHeaderViewHolder(TodayTodoFragment.this).tomatoButton = (LinearLayout) view.findViewById(R.id.today_tomato_clock_btn); //番茄工作法
			getHeaderViewHolder(TodayTodoFragment.this).moveButton = (LinearLayout) view.findViewById(R.id.today_task_moveto_btn); //移动任务
			getHeaderViewHolder(TodayTodoFragment.this).fourTimeButton = (LinearLayout) view.findViewById(R.id.today_time_four_btn); //四象限
			getHeaderViewHolder(TodayTodoFragment.this).timeValueButton = (LinearLayout) view.findViewById(R.id.today_time_value_btn);
			getHeaderViewHolder(TodayTodoFragment.this).reminderButton = (LinearLayout) view.findViewById(R.id.today_task_reminder_btn); //时间提醒

			view.setTag(getHeaderViewHolder(TodayTodoFragment.this));

			// Edit opens AddTaskActivity with the task serialized and a modify source marker, then
			// toggles the row's toolbox.
			getHeaderViewHolder(TodayTodoFragment.this).editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Tasks task = (Tasks) ((List) TaskExpandableAdapter.this.childTasks.get(groupPosition)).get(childPosition);
					Intent intent = new Intent();
					intent.setClass(getAdapterContext(TaskExpandableAdapter.this), AddTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.melvovo.app.ser", task);
					intent.putExtras(bundle);
					intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
					startActivity(intent);
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			// Timer tap: requires Utils.isInVipDuetime(), syncs the work state, tasks and sub
			// tasks, then starts a new record unless the stored tomato state is active.
			getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					// Outside that period a notice is shown and nothing else happens.
					if (!Utils.isInVipDuetime()) {
						getSortHelper(TodayTodoFragment.this).setContentText("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u4efb\u52a1\u8ba1\u65f6\u529f\u80fd\uff0c\u53ef\u4ee5\u8bb0\u5f55\u6bcf\u4e00\u4ef6\u4e8b\u7684\u8017\u65f6\u60c5\u51b5\uff0c\u5e2e\u52a9\u81ea\u5df1\u627e\u51fa\u65f6\u95f4\u6f0f\u6d1e\uff0c\u51cf\u5c11\u4e0d\u5fc5\u8981\u7684\u65f6\u95f4\u6d88\u8017\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
						getSortHelper(TodayTodoFragment.this).show();
						return;
					}

					Utils.syncWorkStateTableOption();
					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					// The check reads the stored tomato state, not the fragment's tomatoState
					// field.
					if (Utils.getTomatoWorkState() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
						AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5f53\u524d\u756a\u8304\u65f6\u949f\u6b63\u5728\u5de5\u4f5c\u4e2d\u4e0d\u80fd\u542f\u52a8\u4efb\u52a1\u8ba1\u65f6");
					} else {
						MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "today_time_record_event");
						setPendingTask(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
						callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
					}

					refreshDisplay(TodayTodoFragment.this);
				}
			});

			// A long press picks a time; timePickerListener then sets today's reminder and starts
			// the record for selectedGroup/selectedChild.
			getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					if (!Utils.isInVipDuetime()) {
						getSortHelper(TodayTodoFragment.this).setContentText("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u8ba1\u65f6\u5e76\u63d0\u9192\u529f\u80fd\uff0c\u53ef\u4ee5\u5728\u5bf9\u4efb\u52a1\u8ba1\u65f6\u7684\u65f6\u5019\u8bbe\u7f6e\u4e00\u4e2a\u7ed3\u675f\u65f6\u95f4\uff0c\u9632\u6b62\u8fc7\u5ea6\u8ba1\u65f6\uff0c\u4fdd\u8bc1\u8ba1\u65f6\u7684\u51c6\u786e\u6027\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
						getSortHelper(TodayTodoFragment.this).show();
						return true;
					}
					
					Utils.syncWorkStateTableOption();
					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					
					// A new picker is made on each long press, seeded from the shared calendar,
					// which every bind resets to the current time.
					setTimePickerDialog(TodayTodoFragment.this, TimePickerDialog.newInstance(getTimePickerListener(TodayTodoFragment.this), getCalendar(TodayTodoFragment.this).get(Calendar.HOUR_OF_DAY), getCalendar(TodayTodoFragment.this).get(Calendar.MINUTE), true));
					if (Utils.isInVipDuetime()) {
						if (!getTimePickerDialog(TodayTodoFragment.this).isAdded()) {
							getTimePickerDialog(TodayTodoFragment.this).show(getFragmentManager(), "time_picker_dialog");
						}
					}else{
						getSortHelper(TodayTodoFragment.this).setContentText("\t\t\u5728\u7ed9\u4efb\u52a1\u8ba1\u65f6\u7684\u65f6\u5019\u603b\u662f\u5fd8\u8bb0\u505c\u6b62\u8ba1\u65f6\uff0c\u5bfc\u81f4\u8ba1\u65f6\u4e0d\u51c6\u786e\u6216\u8005\u5728\u8ba1\u65f6\u7684\u65f6\u5019\u5206\u795e\uff0c\u90a3\u4e48\u60a8\u53ef\u4ee5\u901a\u8fc7\u957f\u6309\u4efb\u52a1\u4e0b\u7684\u8ba1\u65f6\u6309\u94ae\u6765\u9884\u4f30\u65f6\u95f4\u5e76\u65f6\u95f4\u5230\u4e86\u81ea\u52a8\u63d0\u9192\u60a8\u505c\u6b62\u8ba1\u65f6\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
						getSortHelper(TodayTodoFragment.this).show();
					}
					
					return true;
				}
			});

			// Tomato tap. The first tap only stores TASK_NOT_REMIND_SHOWN_KEY and shows
			// Utils.taskNotRemindSetDialog; later taps start the tomato flow.
			getHeaderViewHolder(TodayTodoFragment.this).tomatoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					boolean flag = getAppPrefs(TodayTodoFragment.this).getBoolean(Constant.TASK_NOT_REMIND_SHOWN_KEY, false);
					if (flag) {
						if (!Utils.isInVipDuetime()) {
							getSortHelper(TodayTodoFragment.this).setContentText("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u756a\u8304\u5de5\u4f5c\u6cd5\u5bf9\u4efb\u52a1\u6267\u884c\u8ba1\u65f6\uff0c\u8fd0\u7528\u79d1\u5b66\u7684\u65b9\u6cd5\u8ba9\u81ea\u5df1\u4fdd\u6301\u826f\u597d\u7684\u4e13\u6ce8\u5ea6\u6267\u884c\u529b\u548c\u6548\u7387\uff0c\u52a0\u5feb\u4efb\u52a1\u7684\u5b8c\u6210\u5ea6\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
							getSortHelper(TodayTodoFragment.this).show();
							return;
						}

						Utils.syncWorkStateTableOption();
						Utils.syncTasksTableOption();
						Utils.syncSubTaskTableOption();
						Utils.syncTomatoWorkerTableOption();
						Integer workTypeValue = Utils.getWorkTypeValue();
						// A tomato start is refused while the stored work type is time recording.
						if (workTypeValue.equals(Constant.WORK_TYPE_TIME_RECORD)) {
							AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
							return;
						}

						MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "today_tomato_clock_event");
						// When a phase is active, the switch dialog confirms, and its confirm
						// button resets both timers before this row's phase starts.
						setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
						if (getTomatoClockState(TodayTodoFragment.this).ordinal() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
							getSecondaryDialog(TodayTodoFragment.this).show();
							getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									if (!Utils.isFastClick()) {
										return;
									}

									MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "turn_tomato_clock_event");
									getSecondaryDialog(TodayTodoFragment.this).dismiss();
									callResetTimer(TodayTodoFragment.this);
									setPendingTask(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
									startTomatoWork(TodayTodoFragment.this, ((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey());
								}
							});
						} else {
							setPendingTask(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
							startTomatoWork(TodayTodoFragment.this, ((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey());
						}

						refreshDisplay(TodayTodoFragment.this);
					} else {
						getAppPrefs(TodayTodoFragment.this).edit().putBoolean(Constant.TASK_NOT_REMIND_SHOWN_KEY, true).commit();
						Utils.taskNotRemindSetDialog(TodayTodoFragment.this.getContext());
					}
				}
			});

			// A long press opens CustomTomatoDialog, and the tomato start happens when that dialog
			// is dismissed.
			getHeaderViewHolder(TodayTodoFragment.this).tomatoButton.setOnLongClickListener(v -> {

				if (!Utils.isInVipDuetime()) {
					getSortHelper(TodayTodoFragment.this).setContentText("\t\t\u4f7f\u7528\u5947\u5999\u65e5\u7a0b\u7684\u756a\u8304\u5de5\u4f5c\u6cd5\u5bf9\u4efb\u52a1\u6267\u884c\u8ba1\u65f6\uff0c\u8fd0\u7528\u79d1\u5b66\u7684\u65b9\u6cd5\u8ba9\u81ea\u5df1\u4fdd\u6301\u826f\u597d\u7684\u4e13\u6ce8\u5ea6\u6267\u884c\u529b\u548c\u6548\u7387\uff0c\u52a0\u5feb\u4efb\u52a1\u7684\u5b8c\u6210\u5ea6\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
					getSortHelper(TodayTodoFragment.this).show();
					return true;
				}

				Utils.syncWorkStateTableOption();
				Utils.syncTasksTableOption();
				Utils.syncSubTaskTableOption();
				Utils.syncTomatoWorkerTableOption();
				Utils.syncTomatoConfigTableOption();
				CustomTomatoDialog dialog = new CustomTomatoDialog(getActivity());
				// On dismiss, the dialog's settings are saved first, so the phase started below
				// uses them.
				dialog.setOnDismissListener(dialog1 -> {
					dialog.saveSettings();

					Utils.syncTasksTableOption();
					Utils.syncWorkStateTableOption();
					// Here a running record blocks the start through recordStartTime, while the
					// short tap checks the stored work type instead.
					if (recordStartTime != -1L) {
						AbToastUtil.showToast(this.context, "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
						return;
					}

					MobclickAgent.onEvent(this.context, "today_tomato_clock_event");
					setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
					if (getTomatoClockState(TodayTodoFragment.this) != Constant.TomatoClockState.TOMATO_ON_STOP) {
						getSecondaryDialog(TodayTodoFragment.this).show();
						// TomatoStartListener is given this adapter and the row positions for the
						// confirmed switch.
						getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new TomatoStartListener(this, groupPosition, childPosition));
					} else {
						setPendingTask(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition));
						startTomatoWork(TodayTodoFragment.this, ((Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition)).getTaskKey());
					}

					refreshDisplay(TodayTodoFragment.this);
				});

				if (Utils.isInVipDuetime()) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					getSortHelper(TodayTodoFragment.this).setContentText("\t\t\u8981\u505a\u7684\u4efb\u52a1\u603b\u662f\u957f\u77ed\u4e0d\u4e00\uff0c\u56fa\u5b9a\u7684\u756a\u8304\u65f6\u949f\u7684\u5de5\u4f5c\u5468\u671f\u5f88\u96be\u9002\u5e94\u8981\u505a\u7684\u4efb\u52a1\uff0c\u73b0\u5728\u60a8\u53ef\u4ee5\u5728\u7528\u756a\u8304\u5de5\u4f5c\u6cd5\u505a\u4efb\u52a1\u4e4b\u524d\u957f\u6309\u4efb\u52a1\u4e0b\u7684\u756a\u8304\u6309\u94ae\u6765\u5feb\u901f\u5b9a\u5236\u756a\u8304\u5468\u671f\u5e76\u542f\u52a8\u756a\u8304\u65f6\u949f\u4e86\u3002\n\n\t\t\u6b64\u529f\u80fd\u5c5e\u4e8e\u9ad8\u7ea7\u529f\u80fd\uff0c\u60a8\u7684\u9ad8\u7ea7\u8d26\u6237\u5df2\u7ecf\u8fc7\u671f\uff0c\u8bf7\u7eed\u8d39\u4ee5\u4fbf\u4eab\u53d7\u66f4\u597d\u7684\u670d\u52a1\u3002");
					getSortHelper(TodayTodoFragment.this).show();
				}

				return true;
			});

			// The move button is bound to TaskMoveClickListener with this row's positions.
			getHeaderViewHolder(TodayTodoFragment.this).moveButton.setOnClickListener(new TaskMoveClickListener(this, groupPosition, childPosition));

			getHeaderViewHolder(TodayTodoFragment.this).fourTimeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();

					Utils.syncWorkStateTableOption();
					MobclickAgent.onEvent(getAdapterContext(TaskExpandableAdapter.this), "today_time_four_event");
					// The priority dialog reports through onSelect, which uses selectedGroup and
					// selectedChild rather than this row's positions.
					taskTimeDialog.show();
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			// The time-value button is bound to TaskDeleteClickListener with this row's positions.
			getHeaderViewHolder(TodayTodoFragment.this).timeValueButton.setOnClickListener(new TaskDeleteClickListener(this, groupPosition, childPosition));

			getHeaderViewHolder(TodayTodoFragment.this).reminderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					Utils.syncWorkStateTableOption();
					// The task object is captured here, so the dismiss listener edits it even if
					// the lists change before the dialog closes.
					final Tasks task = (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition);
					// A new date dialog is made on each click in mode 1 and stored in
					// dialogHelper, which getExpandableAdapter returns.
					dialogHelper = new TaskDateDialog(getAdapterContext(TaskExpandableAdapter.this), getActivity().getSupportFragmentManager(), 1);
					getExpandableAdapter(TodayTodoFragment.this).show();
					if (task.getTaskCreateTime() != null && !task.getTaskCreateTime().isEmpty()) {
						getExpandableAdapter(TodayTodoFragment.this).applyDateString(task.getTaskCreateTime());
					}

					if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
						getExpandableAdapter(TodayTodoFragment.this).showReminderTime(task.getTaskReminderDate());
					}

					getExpandableAdapter(TodayTodoFragment.this).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// A cleared dialog moves the task to the '收集箱' start item with no date
							// and no reminder.
							if (getExpandableAdapter(TodayTodoFragment.this).isCleared()) {
								getExpandableAdapter(TodayTodoFragment.this).clearSelectedDate();
								getExpandableAdapter(TodayTodoFragment.this).clearReminderTime();
								task.setTaskCreateTime("");
								task.setTaskStartItem("\u6536\u96c6\u7bb1");
								task.setTaskReminderDate("");
								AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u6536\u96c6\u7bb1\u300f");
							}

							// An empty selected date leaves the date and start item as they are,
							// but the save below still runs.
							if (getExpandableAdapter(TodayTodoFragment.this).getSelectedDateString() == null || getExpandableAdapter(TodayTodoFragment.this).getSelectedDateString().isEmpty()) {
								// 无需修改数据

							} else {
								cachedText = getExpandableAdapter(TodayTodoFragment.this).getSelectedDateString();
								// Three fixed strings route the task to named boxes with an empty
								// create date; any other string becomes the new create date with
								// an empty start item.
								if (getPendingDate(TodayTodoFragment.this).equals("\u5c06\u6765\u4e5f\u8bb8")) {
									task.setTaskStartItem("\u5c06\u6765\u4e5f\u8bb8");
									task.setTaskCreateTime("");
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u5c06\u6765\u4e5f\u8bb8\u300f\u4efb\u52a1\u7bb1");
								} else if (getPendingDate(TodayTodoFragment.this).equals("\u6536\u96c6\u7bb1")) {
									task.setTaskStartItem("\u6536\u96c6\u7bb1");
									task.setTaskCreateTime("");
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u6536\u96c6\u7bb1\u300f");
								} else if (getPendingDate(TodayTodoFragment.this).equals("\u59d4\u6258\u7b49\u5f85")) {
									task.setTaskStartItem("\u59d4\u6258\u7b49\u5f85");
									task.setTaskCreateTime("");
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230\u300e\u59d4\u6258\u7b49\u5f85\u300f\u4efb\u52a1\u7bb1");
								} else {
									task.setTaskStartItem("");
									task.setTaskCreateTime(getPendingDate(TodayTodoFragment.this));
									AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u4efb\u52a1\u5df2\u7ecf\u79fb\u52a8\u5230" + getExpandableAdapter(TodayTodoFragment.this).getSelectedDateString());
								}

								// With no reminder time the reminder is cleared; otherwise it is
								// the chosen date, a space and the time, followed by a toast
								// worded for today, tomorrow or another date.
								if (getExpandableAdapter(TodayTodoFragment.this).getReminderTime() == null || getExpandableAdapter(TodayTodoFragment.this).getReminderTime().isEmpty()) {
									task.setTaskReminderDate("");
								} else {
									headerTitle = getPendingDate(TodayTodoFragment.this) + " " + getExpandableAdapter(TodayTodoFragment.this).getReminderTime();
									task.setTaskReminderDate(headerTitle);
									if (getPendingDate(TodayTodoFragment.this).equals(getTimeFormat(TodayTodoFragment.this).format(new Date()))) {
										AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5c06\u5728" + Utils.getSubDateTime(getWeekDateFormat(TodayTodoFragment.this).format(new Date()), headerTitle) + "\u540e\u63d0\u9192\u60a8");
									} else if (getPendingDate(TodayTodoFragment.this).equals(getTimeFormat(TodayTodoFragment.this).format(Utils.getTomorrowDate()))) {
										AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5c06\u5728\u660e\u5929" + getExpandableAdapter(TodayTodoFragment.this).getReminderTime() + "\u540e\u63d0\u9192\u60a8");
									} else {
										// For another date the toast uses fields 1 and 2 of the
										// date split on '/', as numbers.
										String[] parts2 = getPendingDate(TodayTodoFragment.this).split("/");
										AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u5c06\u5728" + Integer.valueOf(parts2[1]) + "\u6708" + Integer.valueOf(parts2[2]) + "\u65e5" + getExpandableAdapter(TodayTodoFragment.this).getReminderTime() + "\u540e\u63d0\u9192\u60a8");
									}

								}
							}

							// Standard sync pattern, then two refresh broadcasts and a full
							// reload.
							task.setSyncFlag("M");
							task.setLatestVersion(0L);
							boolean flag = NetworkCompat.isNetworkConnected(AppContextHolder.getContext());
							if (flag){
								Utils.putTaskToService(task);
							} else { //无网络，脏数据记录
								task.setLatestVersion(-1L);
							}
							getTasksDao(TodayTodoFragment.this).update(task);
							getAdapterContext(TaskExpandableAdapter.this).sendBroadcast(new Intent(Constant.REFRESH_TASK_ACTION));
							AppContextHolder.getContext().sendBroadcast(new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
							callLoadTodos(TodayTodoFragment.this);
						}
					});
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			// Every row binds the same subTaskAdapter, so each row's sub task list shows the sub
			// tasks LoadSubTasksTask loaded last.
			getHeaderViewHolder(TodayTodoFragment.this).subTaskListView.setAdapter(getTodoAdapter(TodayTodoFragment.this));
			// The sub task list is sized to its rows on every bind.
			setListViewHeightByChildren(getHeaderViewHolder(TodayTodoFragment.this).subTaskListView);
			getHeaderViewHolder(TodayTodoFragment.this).nameText.setText(taskName);
			ThemeColorUtils.setThemeTextColor(getHeaderViewHolder(TodayTodoFragment.this).nameText);

			getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText = (TextView) view.findViewById(R.id.today_right_show_reminder_time); //提醒日期及时间

			// A create date before today, by text comparison, marks the task as overdue.
			if (taskCreateTime.compareTo(getTimeFormat(TodayTodoFragment.this).format(new Date())) < 0) {
				boolean show; //过期任务是否仍有待提醒的时间
				if (extraDate != null && !extraDate.isEmpty()) {
					String[] parts2 = extraDate.split(" ");
					// An overdue task whose reminder is still ahead shows the reminder's time
					// part. Otherwise it shows its create date in salmon, without the year when
					// the year is the current one.
					if (extraDate.compareTo(timeFormat.format(new Date())) >= 0) { //预提醒
						if (parts2.length == 2) {
							getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts2[1]);
						}
						show = true;
					} else {
						show = false;
					}
				} else {
					show = false;
				}

				if (!show) { //显示过期日期
					getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setTextColor(getResources().getColor(R.color.lightsalmon));
					String[] parts = taskCreateTime.split("/");
					if (parts.length == 3) {
						if (parts[0].equals(getTimeFormat(TodayTodoFragment.this).format(new Date()).split("/")[0])) {
							getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts[1] + "\u6708" + parts[2] + "\u65e5");
						} else {
							getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts[0] + "\u5e74" + parts[1] + "\u6708" + parts[2] + "\u65e5");
						}
					}
				}
			} else {
				// A task dated today shows fixed text in grey, replaced by the reminder's time
				// when the reminder text has exactly one space.
				getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setTextColor(getResources().getColor(R.color.gray_light));
				getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText("\u4eca\u5929");
				if (extraDate != null && !extraDate.isEmpty()) {
					String[] parts2 = extraDate.split(" ");
					if (parts2.length == 2) {
						getHeaderViewHolder(TodayTodoFragment.this).reminderTimeText.setText(parts2[1]);
					}
				}
			}

			getHeaderViewHolder(TodayTodoFragment.this).descText = (TextView) view.findViewById(R.id.today_task_desc_view);

			int taskTitleBackground = ThemeColorUtils.getThemeTitleBackground();
			int backgroundColor = getResources().getColor(taskTitleBackground);
			getHeaderViewHolder(TodayTodoFragment.this).descText.setBackgroundColor(backgroundColor);
			ThemeColorUtils.setThemeTextColor(getHeaderViewHolder(TodayTodoFragment.this).descText);

			getHeaderViewHolder(TodayTodoFragment.this).descText.setTextSize(13);
			// Descriptions show by default; the SHOW_TASK_DESC_KEY setting can hide them.
			if (getAppPrefs(TodayTodoFragment.this).getBoolean(Constant.SHOW_TASK_DESC_KEY, true)) {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setVisibility(View.VISIBLE);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setVisibility(View.GONE);
			}

			// Each toolbox layout's first child is taken as its icon and tinted with the theme
			// accent; a null child is skipped.
			ImageView iconView1 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).timeRecordButton.getChildAt(0);
			ImageView iconView12 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).tomatoButton.getChildAt(0);
			ImageView iconView2 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).moveButton.getChildAt(0);
			ImageView iconView3 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).fourTimeButton.getChildAt(0);
			ImageView iconView4 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).timeValueButton.getChildAt(0);
			ImageView iconView5 = (ImageView) getHeaderViewHolder(TodayTodoFragment.this).reminderButton.getChildAt(0);

			if (iconView1 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView1, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView12 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView12, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView2 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView2, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView3 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView3, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView4 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView4, ThemeColorUtils.getThemeAccentColor());
			}
			if (iconView5 != null) {
				ThemeColorUtils.setIconImageTintRes(iconView5, ThemeColorUtils.getThemeAccentColor());
			}

			getHeaderViewHolder(TodayTodoFragment.this).descText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!Utils.isFastClick()) {
						return;
					}

					Tasks task = (Tasks) ((List) TaskExpandableAdapter.this.childTasks.get(groupPosition)).get(childPosition);
					Intent intent = new Intent();
					intent.setClass(getAdapterContext(TaskExpandableAdapter.this), AddTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.melvovo.app.ser", task);
					intent.putExtras(bundle);
					intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
					startActivity(intent);
					refreshDisplay(TodayTodoFragment.this);
				}
			});

			// A task without a description shows its name in the description view instead.
			if (taskDesc != null && !taskDesc.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setText(taskDesc);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).descText.setText(taskName);
			}

			getCalendar(TodayTodoFragment.this).setTime(new Date());
			ThemeColorUtils.setThemeAccentTextColor(getHeaderViewHolder(TodayTodoFragment.this).dateText);
			// Shows month/day when the year matches the current year, the full text for other
			// years, and nothing when the text does not split into three parts.
			if (taskCreateTime != null && taskCreateTime.split("/").length == 3) {
				String dateYear = taskCreateTime.split("/")[0];
				String dateMonthDay = taskCreateTime.split("/")[1] + "/" + taskCreateTime.split("/")[2];
				if (dateYear.equals(String.valueOf(getCalendar(TodayTodoFragment.this).get(Calendar.YEAR)))) {
					getHeaderViewHolder(TodayTodoFragment.this).dateText.setText(dateMonthDay);
				} else {
					getHeaderViewHolder(TodayTodoFragment.this).dateText.setText(taskCreateTime);
				}
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).dateText.setText("");
			}

			ThemeColorUtils.setThemeAccentTextColor(getHeaderViewHolder(TodayTodoFragment.this).labelText);
			// Only the top label name decides whether anything shows; when it does, the text is
			// '#top/second'.
			String classifyName = Utils.getTopLabelNameByLabelKey(childTasks.get(groupPosition).get(childPosition).getFirstLabelKey());
			String classifyName2 = Utils.getSecondLabelNameByLabelKey(childTasks.get(groupPosition).get(childPosition).getSecondLabelKey());
			if (classifyName == null || classifyName.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).labelText.setText("");
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).labelText.setText("#" + classifyName + "/" + classifyName2);
			}

			if (taskDesc == null) {
				getHeaderViewHolder(TodayTodoFragment.this).descIcon.setVisibility(View.GONE);
			} else {
				if (taskDesc.isEmpty()) {
					getHeaderViewHolder(TodayTodoFragment.this).descIcon.setVisibility(View.GONE);
				} else {
					getHeaderViewHolder(TodayTodoFragment.this).descIcon.setVisibility(View.VISIBLE);
				}
			}

			if (taskReminderDate == null || taskReminderDate.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).clockIcon.setVisibility(View.GONE);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).clockIcon.setVisibility(View.VISIBLE);
			}

			if (taskRepeatDate == null || taskRepeatDate.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).repeatIcon.setVisibility(View.GONE);
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).repeatIcon.setVisibility(View.VISIBLE);
			}

			// The colour strip follows the priority through Utils.getTime4TaskColor; a null
			// priority leaves the strip as it was.
			if (task4time != null) {
				getHeaderViewHolder(TodayTodoFragment.this).colorView.setBackgroundColor(getResources().getColor(Utils.getTime4TaskColor(task4time)));
			}

			// The project name shows with a leading '@' when one is found.
			String projectName = Utils.getProjectNameByProjectKey(childTasks.get(groupPosition).get(childPosition).getProjectKey());
			if (projectName == null || projectName.isEmpty()) {
				getHeaderViewHolder(TodayTodoFragment.this).projectText.setText("");
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).projectText.setText("@" + projectName);
			}

			// Shows the accumulated time in minutes from Utils.convertTime2Minute, followed by the
			// execution count.
			if (taskRemain != null) {
				getHeaderViewHolder(TodayTodoFragment.this).timeCountText.setText(Utils.convertTime2Minute(taskRemain) + " \u8ba1\u65f6" + taskExecuteCount + "\u6b21");
			} else {
				getHeaderViewHolder(TodayTodoFragment.this).timeCountText.setText("");
			}

			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setChecked(taskState);
			getHeaderViewHolder(TodayTodoFragment.this).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, final boolean arg1) {
					Utils.syncTasksTableOption();
					Utils.syncSubTaskTableOption();
					Utils.syncWorkStateTableOption();
					// Any check change first syncs three tables and closes the row's toolbox if it
					// is open.
					if (currentLayout != null && currentLayout.getVisibility() == View.VISIBLE) {
						refreshDisplay(TodayTodoFragment.this);
					}

					// Only checking completes a task; unchecking does nothing beyond the steps
					// above.
					if (arg1) {

						// Completion runs 200 ms later on the checkbox, and any exception inside
						// is swallowed.
						getHeaderViewHolder(TodayTodoFragment.this).checkBox.postDelayed(new Runnable() {
							@Override
							public void run() {

								try {

									Tasks task = (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this).get(groupPosition)).get(childPosition);
									// A task whose key is the tomato match key cannot be completed
									// while the stored tomato state is active; the box is
									// unchecked again.
									if (task.getTaskKey().equals(Utils.getTomatoWorkMatchKey())) {
										int stateValue = Utils.getTomatoWorkState();
										if (stateValue != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
											AbToastUtil.showToast(getAdapterContext(TaskExpandableAdapter.this), "\u8bf7\u5148\u505c\u6b62\u8be5\u4efb\u52a1\u7684\u756a\u8304\u65f6\u949f\u540e\u518d\u5b8c\u6210\u8be5\u4efb\u52a1");
											getHeaderViewHolder(TodayTodoFragment.this).checkBox.setChecked(false);
											getTaskAdapter(TodayTodoFragment.this).notifyDataSetChanged();
											return;
										}
									}

									// Completes with the completion label as the start item, then
									// broadcasts TASK_COMPLETED_ACTION.
									completeTask("已完成", groupPosition, childPosition);
									TodayTodoFragment.this.getContext().sendBroadcast(new Intent(Constant.TASK_COMPLETED_ACTION));
								} catch (Exception e) {

								}
							}
						}, 200L);
					}
				}
			});

			return view;
		}

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child counts come straight from the shared lists, so they reflect whatever the
            // fragment holds at layout time.
            return childTasks.get(groupPosition).size();
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 创建分组视图
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.today_task_group_item, parent, false);
            }
            // 显示分组名称
            TextView groupNameTextView = (TextView) convertView
                    .findViewById(R.id.group_name_view);
            ImageView collImageView = (ImageView)
                    convertView.findViewById(R.id.group_icon_view);

            String groupName = groupNames.get(groupPosition);
            // 4个优先级颜色显示不一样
            groupNameTextView.setText(groupName);
            // Priority mode styles each group by its title, with the icon visible. Other modes
            // hide the icon and use the accent text on group_bk_color.
            if (tempGroupPositon == 0) {
                collImageView.setVisibility(View.VISIBLE);
                if (groupName.equals("很重要很紧急")) {
                    groupNameTextView.setTextColor(0xffd32f2f);
                    convertView.setBackgroundColor(0xffffcdd2);
                    collImageView.setImageResource(R.drawable.time41_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xffd32f2f);
                } else if (groupName.equals("很重要不紧急")) {
                    groupNameTextView.setTextColor(0xff388e3c);
                    convertView.setBackgroundColor(0xffc8e6c9);
                    collImageView.setImageResource(R.drawable.time42_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xff388e3c);
                } else if (groupName.equals("不重要很紧急")) {
                    groupNameTextView.setTextColor(0xfff57f17);
                    convertView.setBackgroundColor(0xfffff9c4);
                    collImageView.setImageResource(R.drawable.time43_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xfff57f17);
                } else if (groupName.equals("不重要不紧急")) {
                    groupNameTextView.setTextColor(0xff1976d2);
                    convertView.setBackgroundColor(0xffbbdefb);
                    collImageView.setImageResource(R.drawable.time44_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xff1976d2);
                }
            } else {
                collImageView.setVisibility(View.GONE);
                ThemeColorUtils.setThemeAccentTextColor(groupNameTextView);
                convertView.setBackgroundResource(R.color.group_bk_color);
            }
            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

	public TextView dateText = null;
	public ClassifyTagDialog tagDialog = null;

    // 加载所选任务的子任务
    public class LoadSubTasksTask extends AsyncTask<Void, String, String> {

        /**
         * Rows are collected off the main thread; onPostExecute copies them into the static list
         * on the main thread.
         */
        private final List<SubTask> loadedSubTasks = new ArrayList<SubTask>();

        public LoadSubTasksTask() {
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // 初始化子任务数据列表
                loadedSubTasks.clear(); // 清空列表
                // Uses selectedGroup and selectedChild at run time. Any exception, such as the -1
                // indexes before the first click, is swallowed and leaves the result empty.
                List tasks = (List) getGroupedTasks(TodayTodoFragment.this)
                        .get(selectedGroup); // 所在分组的任务
                Tasks clickedTask = (Tasks) tasks.get(selectedChild);

                subTaskQuery = getSubTaskDao(TodayTodoFragment.this).queryBuilder()
                        .where(SubTaskDao.Properties.TaskKey.eq(clickedTask.getTaskKey()),
                                SubTaskDao.Properties.SyncFlag.notEq("D"))
                        .build();
                // forCurrentThread returns the query instance for this worker thread, where the
                // query was built.
                List<SubTask> todoList = subTaskQuery.forCurrentThread().list();
                loadedSubTasks.addAll(todoList);

                // 没有排序键的子任务以子任务键补上并保存
                for (int i = 0; i < loadedSubTasks.size(); i++) {
                    // A sub task without a sort key takes its sub task key and is saved, so the
                    // sorts below always have a key to compare.
                    if (loadedSubTasks.get(i).getSortKey() == null) {
                        loadedSubTasks.get(i).setSortKey(loadedSubTasks.get(i).getSubTaskKey());
                        getSubTaskDao(TodayTodoFragment.this).update(loadedSubTasks.get(i));
                    }
                }

                // 先按排序键、再按状态排序
                Collections.sort(loadedSubTasks, keySorter);

                // Sorted by key and then by state. The stable sort keeps the key order within each
                // state.
                Collections.sort(loadedSubTasks, stateSorter);
            } catch (Exception ex) {

            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // The static list is replaced and the shared adapter refreshed, so every bound row's
            // sub task list now shows these rows.
            getTodayList().clear();
            getTodayList().addAll(loadedSubTasks);
            getTodoAdapter(TodayTodoFragment.this).refresh();
            getTodoAdapter(TodayTodoFragment.this).notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

    // 列表滚动监听：控制下拉刷新和悬浮按钮的显示
    public class TaskScrollListener implements AbsListView.OnScrollListener {

        public TaskScrollListener(SwipeRefreshLayout refreshLayout) {
            // Both constructors overwrite the static headerRefreshLayout; only the two-argument
            // one also sets the forwarded listener.
            headerRefreshLayout = refreshLayout;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 仅当列表滚动到顶部时允许下拉刷新
            final View firstView = view.getChildAt(firstVisibleItem);

            // Pull-to-refresh is enabled only when the first row is at the very top.
            if ((firstVisibleItem == 0)
                    && (firstView == null || firstView.getTop() == 0)) {
                headerRefreshLayout.setEnabled(true);
            } else {
                headerRefreshLayout.setEnabled(false);
            }

            // The extra listener, when present, sees every scroll event before the button logic
            // runs.
            if (scrollListener2 != null) {
                scrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // 向下滚动时隐藏悬浮按钮，向上滚动时显示
            if (firstVisibleItem > pendingCount) {
                // The first visible position is compared with the previous one stored in
                // pendingCount: moving down hides the button, moving up shows it, and an equal
                // position leaves it unchanged.
                getFloatingButton(TodayTodoFragment.this).hide(true);
            } else if (firstVisibleItem < pendingCount) {
                getFloatingButton(TodayTodoFragment.this).show(true);
            }

            // The position is stored for the next comparison.
            pendingCount = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Also stores the extra listener that onScroll forwards to.
         */
        public TaskScrollListener(SwipeRefreshLayout refreshLayout, AbsListView.OnScrollListener scrollListener) {
            headerRefreshLayout = refreshLayout;
            scrollListener2 = scrollListener;
        }

    }

    // 多选按钮回调事件
    public class multiSelectCallback implements android.widget.AbsListView.MultiChoiceModeListener {

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // 显示标题栏
            titleBarLayout.setVisibility(View.VISIBLE);
            // Ending the action mode shows the title bar and the completion checkbox and hides the
            // tomato icon.
            getTaskCheckBox(TodayTodoFragment.this).setVisibility(View.VISIBLE);
            getTomatoIcon(TodayTodoFragment.this).setVisibility(View.GONE);

            // Also unregisters the timer-reset receiver from appContext.
            getAppContext().unregisterReceiver(getTimerResetReceiver(TodayTodoFragment.this));
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            getHostActivity(TodayTodoFragment.this).getMenuInflater().inflate(
                    R.menu.today_multi_list_menu, menu);
            // The custom action bar view is inflated once and reused by later action modes of this
            // callback.
            if (actionBarView == null) {
                actionBarView = LayoutInflater.from(getAppContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);
                selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
            }
            // The action mode shows the custom view in place of its title.
            mode.setCustomView(actionBarView);
            return true;
        }

        public View actionBarView = null;
        public TextView selectedCountView = null;

        public void updateCountText() {
            String str = "8";
            selectedCountView.setText(str);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            switch (itemId) {

            }
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {
            updateCountText();
            mode.invalidate();
            getTaskAdapter(TodayTodoFragment.this).notifyDataSetChanged();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // When no view exists yet, a new one is inflated, set on the mode and its count view
            // looked up.
            if (actionBarView == null) {
                ViewGroup group = (ViewGroup) LayoutInflater.from(getAppContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);
                mode.setCustomView(group);
                selectedCountView = (TextView) group.findViewById(R.id.selected_conv_count);
            }

            return true;
        }
    }
}
