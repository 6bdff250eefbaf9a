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
import app.core.QueryBuilder;
import app.core.SubTaskQuery;
import app.core.TaskDateDialog;
import app.core.TaskTimeDialog;
import app.core.UpdateAccountDialog;

/**
 * 今日待办 Fragment
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener {

    // ==================== 核心列表控件 ====================

    public ExpandableListView expandableListView = null;

    public SwipeRefreshLayout refreshLayout = null;

    public TaskExpandableAdapter taskAdapter = null;

    public Activity hostActivity = null;

    public View rootView = null;

    public WorkState workState = null;

    public WorkStateDao workStateDao = null;

    public Calendar calendar = null;

    public TaskViewHolder currentHolder = null;

    public SimpleDateFormat dateFormat = null;

    public SimpleDateFormat timeFormat = null;

    public ClassifyTagDialog syncHelper = null;

    public SoundPool soundPool;

    public HashMap<Integer, Integer> soundIds;

    public TaskTimeDialog dialogHelper2 = null;

    public ImageView headerIcon = null;

    public CheckBox completeCheckBox = null;

    public Timer timer = null;

    /**
     * Static fields are shared by every instance of this fragment.
     */
    public static int selectedIndex;

    /**
     * Static fields are shared by every instance of this fragment.
     */
    public static long lastClickTime;

    public TaskScrollListener scrollListener = null;

    public long recordStartTime = -1L;

    public StopTimerNotificationReceiver stopTimerReceiver = null;

    public RefreshListReceiver refreshReceiver = null;

    public TimerResetReceiver timerResetReceiver = null;

    public UpdateAccountDialog noticeDialog = null;

    // ==================== DAO ====================

    public TasksDao tasksDao = null;

    // ==================== 排序工具 ====================

    public SubTaskSortByStateUtil stateSorter = new SubTaskSortByStateUtil();
    public SubTaskSortByKeyUtil keySorter = new SubTaskSortByKeyUtil();
    public SortByRemindTimeUtil remindTimeSorter = new SortByRemindTimeUtil();
    public SortByCreateTimeUtil createTimeSorter = new SortByCreateTimeUtil();

    public SubTaskDao subTaskDao = null;

    public Tasks currentTask = null;

    public ConfirmDialog confirmDialog = null;

    /**
     * The static list is shared across instances, so changing it affects all of them.
     */
    public static List<SubTask> subTaskList;

    public SubTaskAdapter subTaskAdapter = null;

    public ConfirmDialog scrollHelper = null;

    public ConfirmDialog deleteRepeatDialog = null;

    public ConfirmDialog groupHelper = null;

    public ConfirmDialog createDialog = null;

    /**
     * 番茄时钟状态
     */
    public Constant.TomatoClockState tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP;

    public boolean tomatoRunning = false;

    public Handler handler = new Handler();

    public static SwipeRefreshLayout headerRefreshLayout;

    public String filterKeyword = null;

    // ==================== 主数据集合缓存 ====================
    public List<List<Tasks>> groupedTasks;
    public List<String> groupTitles;
    public int pendingCount;
    public String lastTaskKey;
    public String cachedText;
    public Tasks clickedTask = null;

    public RelativeLayout bottomBar = null;

    public TextView countTextView = null;

    public ImageView addIcon = null;
    public static Context appContext;
    public String headerTitle = "";

    public TaskDateDialog dialogHelper = null;
    public int childPosition = 0;
    public FloatingActionButton addButton;
    public List<Tasks> childTasks = null;
    public View footerView = null;
    public int selectedGroup = -1;
    public int selectedChild = -1;
    public static AbsListView.OnScrollListener scrollListener2;

    public SubTaskQuery<SubTask> subTaskQuery = null;

    // ==================== 广播接收器 ====================

    public class RefleshTodayTodoAdapterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            callLoadTodos(TodayTodoFragment.this);
        }
    }


    public class RefleshTodayHeaderInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            callRefreshFooter(TodayTodoFragment.this);
        }
    }

    public class StopTimerNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            arg1.hasExtra(Constant.STOP_TIMER_KEY);
        }
    }

    public class RefreshListReceiver extends BroadcastReceiver {
        public RefreshListReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every refresh broadcast restarts the tomato timer with true.
            startTomatoTimer(true);
        }
    }

    public class TimerResetReceiver extends BroadcastReceiver {
        public TimerResetReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The work-state broadcast is sent only after the reset call returns.
            callResetTimer(TodayTodoFragment.this);
            intent = new Intent(Constant.WORK_STATE_ACTION);
            intent.putExtra(Constant.WORK_STATE_ACTION, 4);
            getAppContext().sendBroadcast(intent);
        }
    }

    // ==================== 任务条目控件 ====================

    public class TaskViewHolder {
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
        public LinearLayout subTaskLayout;
        public ImageButton expandButton;
        public TextView projectText;
        public TextView sceneText;
        public ListViewForScrollView subTaskListView;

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
    public TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int selectedHour, int selectedMinute) {
            // The reminder is today's date in getTimeFormat, a space, then the picked time padded
            // by convertNumTwoStr. For example, picking 9 and 5 gives "<today> 09:05".
            String remindTime = getTimeFormat(TodayTodoFragment.this).format(new Date()) + " " + Utils.convertNumTwoStr(selectedHour) + ":" + Utils.convertNumTwoStr(selectedMinute);
            // The clicked group and child positions must still index groupedTasks when the picker
            // returns. Otherwise this lookup throws and the reminder is never saved.
            Tasks task = (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this)
                    .get(getClickedGroupPosition(TodayTodoFragment.this)))
                    .get(getClickedChildPosition(TodayTodoFragment.this));
            task.setTaskReminderDate(remindTime);

            // The ordinal is compared against the stored tomato work state. A time record is
            // started only while no tomato clock runs; otherwise the reminder is still saved.
            if (Utils.getTomatoWorkState() == Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
                // 当前没有番茄时钟正在运行，可以切换计时的任务
                MobclickAgent.onEvent(getAppContext(), "today_time_record_event");
                setPendingTask(TodayTodoFragment.this, (Tasks) ((List) getGroupedTasks(TodayTodoFragment.this)
                        .get(getClickedGroupPosition(TodayTodoFragment.this)))
                        .get(getClickedChildPosition(TodayTodoFragment.this)));
                callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
            } else {
                AbToastUtil.showToast(getAppContext(), "当前番茄时钟正在工作中不能启动任务计时");
            }

            /* 刷新外部数据*/
            refreshDisplay(TodayTodoFragment.this);
            // latestVersion is reset to 0 before the upload attempt. Offline it becomes -1
            // instead, and the value is stored by the update below.
            task.setLatestVersion(0L);
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                Utils.putTaskToService(task);
            } else {
                task.setLatestVersion(-1L);
            }
            // The update runs after latestVersion is set, so the stored row carries the version
            // chosen above.
            getTasksDao(TodayTodoFragment.this).update(task);
            // The refresh broadcast follows the database update, so receivers that reload tasks
            // read the new reminder.
            Intent intent = new Intent(Constant.REFRESH_TASK_ACTION);
            getAppContext().sendBroadcast(intent);
        }
    };

    public RefleshTodayTodoAdapterReceiver adapterReceiver;
    public RefleshTodayHeaderInfoReceiver headerInfoReceiver;

    public Runnable timerUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                long last = System.currentTimeMillis() - getSharedTime();
                // Remaining milliseconds are the counter in minutes minus the time since the
                // shared start. For example, a counter of 25 with 3 minutes elapsed gives
                // 1,500,000 − 180,000 = 1,320,000 ms, which is 22 minutes left.
                long temp = getSharedCounter() * 60 * 1000 - last;
                String temp2 = Utils.getMillisStringTimes(temp);
                // The three parts of getMillisStringTimes are shown in two views: the first two in
                // the timer text and the last in the seconds view. Any exception, such as a string
                // with fewer parts, is swallowed and the loop ends.
                String time[] = temp2.split(":");
                getRemainingCountView(TodayTodoFragment.this).setText(time[2]); // 秒数
                getTimerTextView(TodayTodoFragment.this).setText(time[0] + ":" + time[1]); // 小时 + 分钟
                // This reposts itself every second. It stops once the formatted remainder reaches
                // "00:00:00" or isTimerRunning turns false, so clearing that flag is enough to end
                // the countdown.
                if (!temp2.equals("00:00:00") && isTimerRunning(TodayTodoFragment.this)) {
                    getUiHandler(TodayTodoFragment.this).postDelayed(this, 1000L);
                }
            } catch (Exception e) {
            }
        }
    };

    /** 刷新计时中任务的名称、分类和已用时间 */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message code 0 is handled, and other codes are ignored.
            if (message.what == 0) {
                try {
                    getDateText(TodayTodoFragment.this)
                            .setText("\u201c" + getPendingTask(TodayTodoFragment.this).getTaskName() + "\u201d");
                    if (getHeaderTitle(TodayTodoFragment.this) != null
                            && !getHeaderTitle(TodayTodoFragment.this).isEmpty()) {
                        getWeekText(TodayTodoFragment.this).setText("#" + getHeaderTitle(TodayTodoFragment.this));
                    } else {
                        // This placeholder is shown when the header title is null or empty.
                        getWeekText(TodayTodoFragment.this).setText("#\u5c1a\u65e0\u5206\u7c7b");
                    }
                    // Elapsed time counts up from the tomato start time and is split into the same
                    // three parts as the countdown.
                    String[] time = Utils.getMillisStringTimes(System.currentTimeMillis()
                            - getTomatoStartTime(TodayTodoFragment.this)).split(":");
                    getRemainingCountView(TodayTodoFragment.this).setText(time[2]);
                    getTimerTextView(TodayTodoFragment.this).setText(time[0] + ":" + time[1]);
                } catch (Exception e) {
                }
            }
        }
    };

    /** 快速时间记录：新建任务后按操作类型开始计时、设置提醒或启动番茄时钟 */
    public BroadcastReceiver fastTimeRecordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                FastTimeRecord record = (FastTimeRecord) intent.getSerializableExtra("com.melvovo.app.fast_time_ser_key");
                String optType = intent.getStringExtra("com.melvovo.app.fast_time_opt_type");
                // With no record in the intent, nothing is created.
                if (record == null) {
                    return;
                }
                Tasks task = new Tasks();
                task.setTaskName(record.getQtEvent());
                // Missing labels default to 0L before they are copied to the task.
                if (record.getTopLabel() == null) {
                    record.setTopLabel(0L);
                }
                task.setFirstLabelKey(record.getTopLabel());
                if (record.getSecondLabel() == null) {
                    record.setSecondLabel(0L);
                }
                task.setSecondLabelKey(record.getSecondLabel());
                task.setTaskStartItem("FT");
                task.setTaskCreateTime(getTimeFormat(TodayTodoFragment.this).format(new Date()));
                task.setTaskKey(record.getFtKey());
                task.setTaskState(true);
                task.setTaskCompletedTime("");
                task.setTaskRemain("00:00:00");
                // The sort key starts equal to the task key.
                task.setSortKey(task.getTaskKey());
                task.setTomatoCount(0);
                // Missing priority defaults to 1, and missing value defaults to "80%".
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
                // This requires MyApplication.currentUser to be set. Otherwise the exception is
                // swallowed and no task is inserted.
                task.setUsrKey(MyApplication.currentUser.getUsrKey());
                // The task is inserted before optType is checked. An unknown optType leaves a
                // stored task that is never started, and a null optType throws after the insert
                // and is swallowed by the catch below.
                getTasksDao(TodayTodoFragment.this).insert(task);
                if (optType.equals("fast_time_record_opt")) {
                    setPendingTask(TodayTodoFragment.this, task);
                    callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
                    callInitLists(TodayTodoFragment.this);
                } else if (optType.equals("fast_time_clock_opt")) {
                    task.setTaskReminderDate(getTimeFormat(TodayTodoFragment.this).format(new Date()) + " "
                            + intent.getStringExtra("fast_time_reminder_value"));
                    getTasksDao(TodayTodoFragment.this).update(task);
                    setPendingTask(TodayTodoFragment.this, task);
                    callApplySwitch(TodayTodoFragment.this, Boolean.TRUE);
                    getAppContext().sendBroadcast(new Intent(Constant.REFRESH_TASK_ACTION));
                    // The toast appears only when the date part of the reminder value, the text
                    // before its first space, equals today's date in getTimeFormat.
                    if (intent.getStringExtra("fast_time_reminder_value").split(" ")[0]
                            .equals(getTimeFormat(TodayTodoFragment.this).format(new Date()))) {
                        AbToastUtil.showToast(getAppContext(),
                                "\u5c06\u5728" + Utils.getSubDateTime(getWeekDateFormat(TodayTodoFragment.this)
                                .format(new Date()), intent.getStringExtra("fast_time_reminder_value"))
                                + "\u540e\u63d0\u9192\u60a8");
                    }
                } else if (optType.equals("fast_time_tomato_opt")) {
                    // A start time other than -1L means a time record is running, and a tomato
                    // clock is refused in that state.
                    if (getTomatoStartTime(TodayTodoFragment.this) != -1L) {
                        AbToastUtil.showToast(getAppContext(),
                                "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
                        return;
                    }
                    // The tomato state is re-read from Utils before deciding, not taken from the
                    // cached field.
                    setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
                    if (getTomatoClockState(TodayTodoFragment.this) != Constant.TomatoClockState.TOMATO_ON_STOP) {
                        // If a tomato clock is already active, the user must confirm. The confirm
                        // button resets the timer before starting a new round for this task.
                        getSecondaryDialog(TodayTodoFragment.this).show();
                        getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tap is ignored when Utils.isFastClick() returns false.
                                if (!Utils.isFastClick()) {
                                    return;
                                }
                                MobclickAgent.onEvent(getAppContext(), "turn_tomato_clock_event");
                                getSecondaryDialog(TodayTodoFragment.this).dismiss();
                                callResetTimer(TodayTodoFragment.this);
                                startTomatoRound(TodayTodoFragment.this, task.getTaskKey());
                            }
                        });
                    } else {
                        setPendingTask(TodayTodoFragment.this, task);
                        startTomatoRound(TodayTodoFragment.this,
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
            // The selected task is replaced only when the extra is present. Without it, the
            // previously selected task is used.
            if (intent.hasExtra("add_task_save_exec_ser_key")) {
                setSelectedTask(TodayTodoFragment.this,
                        (Tasks) intent.getSerializableExtra("add_task_save_exec_ser_key"));
            }
            // SAVE_EXEC_TYPE 0 starts a time record and 1 starts a tomato clock. A missing extra
            // reads as -1 and does nothing.
            if (intent.getIntExtra(Constant.SAVE_EXEC_TYPE, -1) == 0) {
                if (getSelectedTask(TodayTodoFragment.this) != null) {
                    // A time record cannot start while the tomato clock is in any state other than
                    // stopped.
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
                // A tomato clock cannot start while the work type is time recording.
                if (Utils.getWorkTypeValue().equals(Constant.WORK_TYPE_TIME_RECORD)) {
                    AbToastUtil.showToast(context,
                            "\u5f53\u524d\u6d3b\u52a8\u6b63\u5728\u8ba1\u65f6\u4e0d\u80fd\u542f\u52a8\u756a\u8304\u65f6\u949f");
                    return;
                }
                MobclickAgent.onEvent(context, "today_tomato_clock_event");
                setTomatoClockState(TodayTodoFragment.this, Utils.valueOf(Utils.getTomatoWorkState()));
                if (getTomatoClockState(TodayTodoFragment.this).ordinal()
                        != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()) {
                    getSecondaryDialog(TodayTodoFragment.this).show();
                    getSecondaryDialog(TodayTodoFragment.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tap is ignored when Utils.isFastClick() returns false.
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            MobclickAgent.onEvent(AppContextHolder.getContext(), "turn_tomato_clock_event");
                            getSecondaryDialog(TodayTodoFragment.this).dismiss();
                            callResetTimer(TodayTodoFragment.this);
                            TodayTodoFragment fragment = TodayTodoFragment.this;
                            setPendingTask(fragment, getSelectedTask(fragment));
                            TodayTodoFragment fragment1 = TodayTodoFragment.this;
                            // A selected task must be set for type 1, because getSelectedTask is
                            // dereferenced here.
                            startTomatoRound(fragment1, getSelectedTask(fragment1).getTaskKey());
                        }
                    });
                } else {
                    TodayTodoFragment fragment = TodayTodoFragment.this;
                    setPendingTask(fragment, getSelectedTask(fragment));
                    TodayTodoFragment fragment1 = TodayTodoFragment.this;
                    // A selected task must be set for type 1, because getSelectedTask is
                    // dereferenced here.
                    startTomatoRound(fragment1, getSelectedTask(fragment1).getTaskKey());
                }
            }
        }
    };

    /**
     * Static accessors let the receivers and listeners reach this fragment's fields.
     */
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
}
