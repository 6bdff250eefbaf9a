package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.melvovo.app.R;
import com.melvovo.app.appwidget.WeekCalendarWidget;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.SortByCreateTimeUtil;
import com.melvovo.app.utils.SortByRemindTimeUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TimePickerDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import app.core.AppContextHolder;
import app.core.DismissListener;
import app.core.SortMenuPopup;
import app.core.TaskDateDialog;
import app.core.TaskTimeDialog;
import app.core.lr;
import app.core.mr;

/**
 * Shows today's unfinished-day tasks as an expandable list whose groups are rebuilt by
 * loadTodayTasks; the broadcast receivers below are registered on appContext, so they keep firing
 * while that context is alive.
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener {

    public static Context appContext;
    // 默认父类组的位置
    public int defGroupPosition;
    // 父类名称列表
    public List<String> groupNameList;
    // 子类组任务列表
    public List<List<Tasks>> childData;
    public ExpandableListView expandableListView = null;
    public TaskExpandableAdapter InforAdapter = null;
    public WorkState wk = null;
    public WorkStateDao wkDao = null;
    public TaskViewHolder tempViewHolder = null;
    // 刷新今日待办列表的接收器
    public RefleshTodayTodoAdapterReceiver tadapterReflesh;
    // 刷新头部信息的接收器
    public RefleshTodayHeaderInfoReceiver headInfoReflesh;
    /* 日期格式化对象 */
    public SimpleDateFormat dateFormat = null;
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

    /**
     * -1 means no timing is in progress; recordTaskTime records nothing while it holds this value.
     */
    public long workStartTime = -1;
    public StopTimerNotificationReceiver stopTimerNotificationReceiver = null;
    public RefreshListReceiver refreshListReceiver = null;
    public TimerResetReceiver timerResetReceiver = null;
    // 任务记录表数据访问对象
    public TasksDao tasksDao = null;
    public Tasks currentTask = null;
    public Tasks currentFinishedTask = null;
    public ImageView myTaskListBtn = null;
    // 分组依据
    public String groupFlag = "";
    public TaskDateDialog taskDateDialogHelper = null;
    /**
     * Grouping mode read by loadTodayTasks: 0 priority, 1 project list, 2 scene, 3 category, 4
     * time. Any other value clears the groups and builds none.
     */
    public int tempGroupPositon = 0;
    public List<Tasks> tempAllTaskList = null;
    public View tempTomadoView = null;
    public int currentGroupPostion = -1;
    public int currentChildPostion = -1;
    public lr<SubTask> subTaskQuery = null;


    public ProjectDao pDao = null;
    public SceneDao sDao = null;

    public mr<Project> projectBuilder = null;
    public mr<Scene> sceneBuilder = null;

    /**
     * Resets the timer through the fragment, then broadcasts TOMATO_CLOCK_CONTROL with the value 4
     * so the tomato clock follows the reset.
     */
    public class TimerResetReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            TodayTodoFragment.callResetTimer(TodayTodoFragment.this);

            Intent newIntent = new Intent(Constant.TOMATO_CLOCK_CONTROL);
            newIntent.putExtra(Constant.TOMATO_CLOCK_CONTROL, 4);
            getAppContext().sendBroadcast(newIntent);
        }
    }

    public TextView tvTotalTaskAndTimeHeadTilte = null;

    /**
     * Each register method creates a new receiver and overwrites its field, so the field holds
     * only the most recent instance; that instance is the one that can be passed to
     * unregisterReceiver.
     */
    private void registerAdapterReceiver() {
        tadapterReflesh = new RefleshTodayTodoAdapterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFLESH_TODAY_TODO_ADAPTER);
        this.appContext.registerReceiver(tadapterReflesh, filter);
    }

    private void registerHeaderInfoReceiver() {
        headInfoReflesh = new RefleshTodayHeaderInfoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFLESH_TODAY_HEADER_INFO);
        this.appContext.registerReceiver(headInfoReflesh, filter);
    }

    private void registerStopTimerReceiver() {
        stopTimerNotificationReceiver = new StopTimerNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.STOP_TIMER_NOTIFICATION);
        this.appContext.registerReceiver(stopTimerNotificationReceiver, filter);
    }

    private void registerActionReceiver() {
        timerResetReceiver = new TimerResetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TIMER_RESET);
        this.appContext.registerReceiver(timerResetReceiver, filter);
    }

    private void registerRefreshListReceiver() {
        refreshListReceiver = new RefreshListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFRESH_LIST);
        this.appContext.registerReceiver(refreshListReceiver, filter);
    }

    /**
     * Any REFRESH_LIST broadcast restarts the tomato timer, with true passed to startTomatoTimer.
     */
    public class RefreshListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            startTomatoTimer(true);
        }
    }

    public class RefleshTodayHeaderInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TodayTodoFragment.callRefreshFooter(TodayTodoFragment.this);
        }
    }

    public class RefleshTodayTodoAdapterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TodayTodoFragment.callLoadTodos(TodayTodoFragment.this);
        }
    }

    /** 开始番茄计时的广播 */
    private void sendStartTimerBroadcast() {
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

    public class StopTimerNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(Constant.TIMER_STOP)) {
            }
        }
    }

    /** 发送番茄钟进入工作状态的广播 */
    private void sendTomatoWorkingBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.TOMATO_STATE, Constant.TomatoClockState.TOMATO_ON_WORKING.ordinal());
        Intent intent = new Intent(Constant.TOMATO_STATE_CHANGED);
        intent.putExtras(bundle);
        appContext.sendBroadcast(intent);
    }

    /**
     * "input_method" is the input method service name, and flag 2 is HIDE_NOT_ALWAYS; this shows
     * the keyboard if hidden and hides it if shown.
     */
    private void toggleSoftInput() {
        ((InputMethodManager) appContext.getSystemService("input_method")).toggleSoftInput(0, 2);
    }

    /**
     * Rebuilds groupNameList and childData from scratch. The two lists stay index-parallel, so
     * group i is named groupNameList[i] and shows childData[i].
     */
    private void loadTodayTasks() {
        groupNameList.clear();
        childData.clear();

        mr<Tasks> todayBuilder = tasksDao.queryBuilder();
        todayBuilder.ad(TasksDao.Properties.TaskState.b(false),
                TasksDao.Properties.TaskCreateTime.i(dateFormat.format(
                        new Date())), TasksDao.Properties.TaskStartItem.l("FT"),
                TasksDao.Properties.SyncFlag.l("D"),
                TasksDao.Properties.TaskCreateTime.l(""),
                TasksDao.Properties.TaskStartItem.l("收集箱"));
        List<Tasks> tempAllTaskList = todayBuilder.q();
        // The query result is also kept in the field because the share menu and the image-share
        // screen read it later.
        this.tempAllTaskList = tempAllTaskList;

        // 分组方式/0=优先级 1=清单 2=情景 3=分类 4=时间
        if (tempGroupPositon == 0) {
            // 按优先级（重要度和紧急度）进行分组
            List<Tasks> child1 = new LinkedList<Tasks>();
            List<Tasks> child2 = new LinkedList<Tasks>();
            List<Tasks> child3 = new LinkedList<Tasks>();
            List<Tasks> child4 = new LinkedList<Tasks>();

            // Modes 0 and 4 drop tasks with a completion time, counting null or empty as not
            // completed. Modes 1 to 3 keep every task returned by the query.
            List<Tasks> tempTaskList = new ArrayList<Tasks>();
            for (int j = 0; j < tempAllTaskList.size(); j++) {
                String taskFinishTime = tempAllTaskList.get(j)
                        .getTaskCompletedTime();
                if (taskFinishTime == null || taskFinishTime.isEmpty()) {
                    tempTaskList.add(tempAllTaskList.get(j));
                }
            }

            for (int j = 0; j < tempTaskList.size(); j++) {
                Tasks t = tempTaskList.get(j);
                // Tasks with a null Task4time, or a value outside 0 to 3, fall into no priority
                // group and are not shown in this mode.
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

            // Only non-empty groups are added, so a group index is not tied to a priority. If no
            // task is very important and very urgent, group 0 is "很重要不紧急".
            if (child1.size() != 0) {
                groupNameList.add("很重要很紧急");
                childData.add(child1);
            }
            if (child2.size() != 0) {
                groupNameList.add("很重要不紧急");
                childData.add(child2);
            }
            if (child3.size() != 0) {
                groupNameList.add("不重要很紧急");
                childData.add(child3);
            }
            if (child4.size() != 0) {
                groupNameList.add("不重要不紧急");
                childData.add(child4);
            }

        } else if (tempGroupPositon == 1) {
            //按任务清单分组
            List<Project> projectList = projectBuilder.q();

            // One bucket per project, at the same index as in projectList, so bucket i takes its
            // name from projectList[i].
            List<List<Tasks>> projectTaskList = new ArrayList<>();
            for (int i = 0; i < projectList.size(); i++) {
                projectTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < projectList.size(); i++) {
                for (int j = 0; j < tempAllTaskList.size(); j++) {
                    // Keys are compared by their string form so boxed keys match by value and not
                    // by reference. A task matching no project goes into no bucket.
                    if (String.valueOf(projectList.get(i).getProjectKey())
                            .equals(String.valueOf(tempAllTaskList.get(j).getProjectKey())))
                        projectTaskList.get(i).add(tempAllTaskList.get(j));
                }
            }

            for (int i = 0; i < projectTaskList.size(); i++) {
                if (projectTaskList.get(i).size() != 0) {
                    groupNameList.add(projectList.get(i).getProjectName());
                    childData.add(projectTaskList.get(i));
                }
            }

            // Tasks with a null or 0 project key are collected into a trailing "无项目任务" group after
            // all project groups.
            List<Tasks> noProjectTaskList = new ArrayList<>();
            for (int i = 0; i < tempAllTaskList.size(); i++) {
                if (tempAllTaskList.get(i).getProjectKey() == null || tempAllTaskList.get(i)
                        .getProjectKey() == 0)
                    noProjectTaskList.add(tempAllTaskList.get(i));
            }

            if (noProjectTaskList.size() != 0) {
                groupNameList.add("无项目任务");
                childData.add(noProjectTaskList);
            }
        } else if (tempGroupPositon == 2) {
            // 按情景分组
            List<Scene> sceneList = sceneBuilder.q();

            List<List<Tasks>> sceneTaskList = new ArrayList<>();
            for (int i = 0; i < sceneList.size(); i++) {
                sceneTaskList.add(new ArrayList<Tasks>());
            }

            // Same matching as for projects, with scene keys; tasks with a null or 0 scene key go
            // to the trailing "无情景任务" group.
            for (int i = 0; i < sceneList.size(); i++) {
                for (int j = 0; j < tempAllTaskList.size(); j++) {
                    if (String.valueOf(sceneList.get(i).getSceneKey())
                            .equals(String.valueOf(tempAllTaskList.get(j).getSceneKey())))
                        sceneTaskList.get(i).add(tempAllTaskList.get(j));
                }
            }

            for (int i = 0; i < sceneTaskList.size(); i++) {
                if (sceneTaskList.get(i).size() != 0) {
                    groupNameList.add(sceneList.get(i).getSceneName());
                    childData.add(sceneTaskList.get(i));
                }
            }

            List<Tasks> noSceneTaskList = new ArrayList<>();
            for (int i = 0; i < tempAllTaskList.size(); i++) {
                if (tempAllTaskList.get(i).getSceneKey() == null || tempAllTaskList.get(i)
                        .getSceneKey() == 0)
                    noSceneTaskList.add(tempAllTaskList.get(i));
            }

            if (noSceneTaskList.size() != 0) {
                groupNameList.add("无情景任务");
                childData.add(noSceneTaskList);
            }
        } else if (tempGroupPositon == 3) {
            // 按主分类分组
            mr<WheelViewData> LabelGroup = MyApplication.getDaoSession(appContext)
                    .getWheelViewDataDao().queryBuilder();
            // Only label rows accepted by this SyncFlag condition become category groups.
            LabelGroup.ad(WheelViewDataDao.Properties.SyncFlag.l("D"));
            List<WheelViewData> LabelGroupInfos = LabelGroup.q();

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
                    groupNameList.add("#" + LabelGroupInfos.get(i).getCategory()
                            + "/" + LabelGroupInfos.get(i).getSubCategory());
                    childData.add(labelTaskList.get(i));
                }
            }

            // Tasks with a null or 0 second label key go to the trailing "#无分类任务" group.
            List<Tasks> noLabelTaskList = new ArrayList<Tasks>();
            for (int i = 0; i < tempAllTaskList.size(); i++) {
                if (tempAllTaskList.get(i).getSecondLabelKey() == null || tempAllTaskList.get(i)
                        .getSecondLabelKey() == 0)
                    noLabelTaskList.add(tempAllTaskList.get(i));
            }

            if (noLabelTaskList.size() != 0) {
                groupNameList.add("#无分类任务");
                childData.add(noLabelTaskList);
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

            String currentDate = dateFormat.format(new Date());
            for (int j = 0; j < tempTaskList.size(); j++) {
                Tasks t = tempTaskList.get(j);
                // The creation date string must equal today's formatted date exactly; every other
                // date goes to the "已过期" group.
                if (t.getTaskCreateTime().equals(currentDate)) {
                    child1.add(t);
                } else {
                    child2.add(t);
                }
            }

            if (child1.size() != 0) {
                groupNameList.add("今日，" + Utils.getWeekOfDate(currentDate));
                // Today's tasks are ordered by remind time, overdue ones by creation time.
                Collections.sort(child1, sortByTime);
                childData.add(child1);
            }

            if (child2.size() != 0) {
                groupNameList.add("已过期");
                Collections.sort(child2, sortByCreateTime);
                childData.add(child2);
            }
        }

        // Every group is expanded after each rebuild, so the list always opens fully.
        int grouplen = groupNameList.size();
        for (int i = 0; i < grouplen; i++) {
            expandableListView.expandGroup(i);
        }

        // The header count is the full query size, so it includes completed tasks hidden in modes
        // 0 and 4.
        tvTotalTaskAndTimeHeadTilte.setText(String.valueOf(
                tempAllTaskList.size()) + "条");

        // Broadcasts the same count for the notification, through AppContextHolder's context and
        // not appContext.
        Intent mIntent = new Intent(
                "com.melvovo.app.reflesh_notification_task_count_intent");
        mIntent.putExtra("com.melvovo.app.reflesh_notification_task_count_value",
                tempAllTaskList.size());
        AppContextHolder.getContext().sendBroadcast(mIntent);

        InforAdapter.notifyDataSetChanged();
        WeekCalendarWidget.requestRefresh(AppContextHolder.getContext());
    }


    /** 结束计时后重新统计任务执行时间 */
    private void recordTaskTime() {
        // Records the finished work session on its task. Preconditions: a start time has been set,
        // and a WorkState exists, either held or loaded as the first stored row.
        if (workStartTime == -1) {
            return;
        }
        if (wk == null) {
            List<WorkState> list = wkDao.loadAll();
            if (list.size() == 0) {
                return;
            }

            wk = list.get(0);
            if (wk == null) {
                return;
            }
        }

        String taskKey = wk.getMatchKey();
        Tasks task = Utils.getTaskByTaskKey(taskKey);
        if (task == null) {
            return;
        }

        // The timeline record is saved before the execute count is incremented and the task is
        // marked "M" with latest version -1.
        Utils.saveTimeLineRecordInfo(wk, task);
        task.setTaskExecuteCount(task.getTaskExecuteCount() + 1);
        task.setSyncFlag("M");
        task.setLatestVersion((long) -1);

        long currentTime = 0;
        try {
            // Elapsed milliseconds since the session start. A start of 10:00:00 read at 10:25:00
            // gives 1,500,000. If the start time cannot be parsed, 0 is added.
            currentTime = System.currentTimeMillis()
                    - Constant.DATE_TIME_FORMAT.parse(wk.getStartTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.addTimeToTask(task, currentTime);
        // Reloads the list so group contents and the header count reflect the updated task.
        this.loadTodayTasks();
    }

    /** 右上角菜单弹窗：排序、文字分享、图片分享、查看模板 */
    private void showRightPopupWindow(View view) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.select_right_pup_window, null);
        ListView listView = (ListView) popupView.findViewById(R.id.right_popup_listview);
        // The click handler below uses these positions, so the order of menu items and the order
        // of the branches must change together.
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
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            if (position == 0) {
                // The sort popup is shown before the menu is dismissed, and the window behind it
                // is dimmed to 0.7 alpha.
                PopupWindow sortPopup = new SortMenuPopup(getActivity());
                sortPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                sortPopup.setOnDismissListener(new DismissListener(this));
                pop.dismiss();
                Utils.backgroundAlpha(getActivity(), 0.7F);
            } else if (position == 1) {
                try {
                    // Builds "user | date" followed by one "  — name" line per task in
                    // tempAllTaskList, including completed ones. Any exception cancels the share
                    // silently.
                    String shareText = MyApplication.userInfo.getUsrName() + " | " + dateFormat.format(new Date());
                    for (int i = 0; i < tempAllTaskList.size(); i++) {
                        shareText = shareText + "\n  — " + tempAllTaskList.get(i).getTaskName();
                    }
                    shareText = shareText + "\n(由奇妙日程APP生成并分享)";
                    Utils.shareText(appContext, "由奇妙日程分享到", shareText);
                } catch (Exception e) {
                }
            } else if (position == 2) {
                Intent intent = new Intent(appContext, SharePicTaskListActivity.class);
                intent.putExtra(Constant.SHARE_PIC_TITLE, "今天的任务的列表");
                // Passes the whole query list to the image-share screen, which receives it as a
                // Serializable extra.
                intent.putExtra(Constant.SHARE_PIC_TASK_LIST, (Serializable) tempAllTaskList);
                startActivity(intent);
                pop.dismiss();
            } else if (position == 3) {
                Constant.SLIDING_MENU.showSecondaryMenu();
                pop.dismiss();
            }
        });
        View container = popupView.findViewById(R.id.right_popup_container);
        if (container != null) {
            ThemeColorUtils.applyThemeBackgroundWithCorner(container, 8.0F);
        }
        // 140dp converted to pixels; at density 2.0 this gives 280 px.
        int popupWidth = (int) (getResources().getDisplayMetrics().density * 140.0F);
        // Focusable and outside-touchable, so a tap outside the popup dismisses it. The
        // transparent ColorDrawable background is what enables outside-touch dismissal on older
        // Android versions.
        pop = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own views.
                return false;
            }
        });
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setElevation(8.0F);
        pop.showAsDropDown(view);
    }

    /**
     * Static accessors let other classes read and replace this fragment's state; each setter
     * returns the value it stored.
     */
    public static Tasks getCurrentFinishedTask(TodayTodoFragment fragment) {
        return fragment.currentFinishedTask;
    }

    public static Tasks setCurrentFinishedTask(TodayTodoFragment fragment, Tasks tasks) {
        fragment.currentFinishedTask = tasks;
        return tasks;
    }

    public static Tasks getCurrentTask(TodayTodoFragment fragment) {
        return fragment.currentTask;
    }

    public static Tasks setCurrentTask(TodayTodoFragment fragment, Tasks tasks) {
        fragment.currentTask = tasks;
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
        return fragment.dialog;
    }

    /**
     * Holds the views of one task row; tempViewHolder keeps one such holder between calls.
     */
    public class TaskViewHolder {
        public View itemView;
        public LinearLayout actionLayout;
        public LinearLayout actionLayout2;
        public LinearLayout subTaskLayout;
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
    }

}
