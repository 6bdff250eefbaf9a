package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.entity.CouponUser;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.undobar.UndoBarController;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.TimePickerDialog;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import app.core.AppContextHolder;
import app.core.TaskTimeDialog;
import app.core.mr;

// Fragment showing today's to-do list.
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnSelectListener {

    public static Context appContext; // 应用上下文
    public static long lastClickTime;
    public static int selectedIndex; // 当前番茄阶段的时长配置值
    public int groupIndex;
    public List<String> groupTitles;   // 分类标题
    public List<List<Tasks>> groupedTasks;   // 分类任务
    public SoundPool soundPool;
    public HashMap<Integer, Integer> soundIds; // 音效ID集合
    public PopupWindow popupWindow;

    public ExpandableListView expandableListView = null; //可扩展列表
    public SwipeRefreshLayout refreshLayout = null;
    public TaskExpandableAdapter taskAdapter = null; //可扩展适配器实例
    public View rootView = null; //根视图
    public WorkState workState = null; //番茄工作状态实例
    public WorkStateDao workStateDao = null; //番茄工作状态数据实例
    public Calendar calendar = null; //日历类
    public SimpleDateFormat dateFormat = null; // 日期格式
    public TimePickerDialog timePickerDialog = null; //时间选择框

    public LinearLayout headerLayout = null;
    public LinearLayout emptyLayout = null;
    public LinearLayout currentLayout = null;
    public LinearLayout headerLayout2 = null; // 番茄计时信息视图
    public TextView completedCountView = null; // 计时任务名称
    public TextView completedLabelView = null; // 番茄状态标题
    public TextView countText = null; // 任务统计
    public TextView bottomLeftContentView = null; //底部左侧内容视图
    public TextView emptyText = null; // 底部左侧标题
    public TextView bottomMiddleLabelView = null; //底部中间标题
    public TextView bottomMiddleContentView = null; //底部中间内容
    public TextView priorityText = null; // 底部优先级标签
    public SharedPreferences prefs = null; // 配置文件
    public TaskScrollListener scrollListener = null;
    public long recordStartTime = -1L; // 番茄工作记录开始时间

    public TasksDao tasksDao = null; // 父任务数据
    public SubTaskDao subTaskDao = null; // 子任务数据
    public Tasks completedTask = null; // 完成任务

    public Tasks currentTask = null; // 当前任务

    public Constant.TomatoClockState tomatoState = Constant.TomatoClockState.TOMATO_ON_STOP; // 番茄状态
    public boolean tomatoRunning = false;  // 番茄工作是否正在运行
    public Handler handler = new Handler(); // handler

    public String filterKeyword = null; // 重复任务的下一个日期

    public Tasks clickedTask = null; // 重复生成的新任务

    public TextView infoText = null;
    public ImageView infoIcon = null;
    public int pendingCount = 0;
    public List<Tasks> taskList = null;
    public int selectedGroup = -1; // 选择重要等级的任务组位置
    public int selectedChild = -1; // 选择重要等级的任务子项位置

    public class TimerResetReceiver extends BroadcastReceiver {
        public TimerResetReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the timer first, then tells the timer UI with code 4.
            TodayTodoFragment.callResetTimer(TodayTodoFragment.this);
            Intent intentTimerUI = new Intent(Constant.TOMATO_TIMER_UI_ACTION);
            intentTimerUI.putExtra(Constant.TOMATO_TIMER_UI_ACTION, 4);
            TodayTodoFragment.getAppContext().sendBroadcast(intentTimerUI);
        }
    }

    public class TaskViewHolder {
        public View itemView;
        public TextView numberView;
        public TextView titleText;
        public TextView timeText;
        public TextView dateView;
        public TextView labelText;
        public CircleCheckBox checkBox;
        public ImageView repeatIcon;
        public ImageView flagView;
        public ImageView iconView;
        public LinearLayout contentLayout;
        public LinearLayout tagLayout;
        public LinearLayout actionLayout;
        public LinearLayout actionLayout2;
        public LinearLayout detailLayout;
        public LinearLayout subTaskLayout;
        public ImageButton moreButton;
        public TextView stateText;
        public TextView countText;
        public ListViewForScrollView subTaskList;

        public TaskViewHolder() {}
    }

    public void checkFreeVipCoupon() {
        // 检测是否有免费券
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(AppContextHolder.getContext());
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            // Parameters go in a SortedMap, so SignUtil receives the keys in key order.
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
                        // The free-VIP view is shown only when the server returns no coupons and
                        // the local flag has not been set.
                        if (appResponse.getBody().size() == 0) {
                            if (TodayTodoFragment.getEmptyContainer(TodayTodoFragment.this) != null
                                    && !TodayTodoFragment.getAppPrefs(TodayTodoFragment.this)
                                    .getBoolean("com.melvovo.app.toay_get_free_vip_value", false)) {
                                TodayTodoFragment.getEmptyContainer(TodayTodoFragment.this).setVisibility(View.VISIBLE);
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
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前音量与最大音量的比
        float volumnRatio = am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;
        // soundID must be a key in soundIds. The value is unboxed to an int, so a missing key
        // throws.
        soundPool.play(soundIds.get(soundID), volumnRatio, volumnRatio, 1, 0, 1f);
    }

    /**
     * Removes duplicates in place, both from the list and from the database. The inner loop runs
     * from the end down to i+1, so removing index j never shifts an index that is still to be
     * visited.
     */
    public void removeDuplicateTasks(List<Tasks> tasks) {
        for (int i = 0; i < tasks.size() - 1; i++) {
            for (int j = tasks.size() - 1; j > i; j--) {
                // taskKey 相同的任务
                if (tasks.get(j).getTaskKey().equals(tasks.get(i).getTaskKey())) {
                    // 删除重复数据
                    tasksDao.deleteByKey(tasks.get(j).getId());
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
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each item is measured at its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The item heights are added, plus one divider between each pair of items. For example, 3
        // items of 40 px with 2 px dividers give 120 + 2 × 2 = 124.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 启动番茄计时
     * @param isNew 是否首次开始
     */
    public void startTomatoTimer(boolean isNew) {
        // With no current task or no work state the method returns before sending any broadcast or
        // changing tomatoRunning.
        if (currentTask == null) {
            return;
        }
        if (workState == null) {
            return;
        }
        // 首次开始创建
        if (isNew) {
            // A new session starts its clock now. A resumed one takes the stored start time, so
            // the elapsed time carries on from before.
            lastClickTime = System.currentTimeMillis();
            // 广播开始计时业务
            sendTomatoWorkingBroadcast();
        } else {
            lastClickTime = Utils.getWorkStateStartLongTime();
            Intent intent = new Intent(Constant.TOMATO_RESUME_ACTION);
            appContext.sendBroadcast(intent);
        }
        Intent intentTimerUI = new Intent(Constant.TOMATO_TIMER_UI_ACTION);
        // This UI broadcast sends code 3, while the reset receiver sends 4.
        intentTimerUI.putExtra(Constant.TOMATO_TIMER_UI_ACTION, 3);
        appContext.sendBroadcast(intentTimerUI);
        tomatoRunning = true;
        String title = null;
        // The phase is read from the stored work state, and selectedIndex takes that phase's
        // configured length.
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
            headerLayout2.setVisibility(View.VISIBLE);
            completedLabelView.setText(title); //显示番茄工作数据
            try {
                completedCountView.setText("“" + currentTask.getTaskName() + "”");
            } catch (Exception e) {
            }
            emptyText.setText("累计计时："); //设置显示文本
            bottomMiddleLabelView.setText("番茄个数："); //设置显示文本
            priorityText.setText("很重要不紧急"); //设置显示文本
            // 底部左侧内容视图
            bottomLeftContentView.setText(Utils.convertTime2Minute(currentTask.getTaskRemain())); //设置任务剩余时间
            bottomMiddleContentView.setText(String.valueOf(currentTask.getTomatoCount())); //设置番茄个数
            priorityText.setText(Utils.getTask4TimeString(Integer.valueOf(currentTask.getTask4time()))); //设置显示优先级文本
            priorityText.setTextColor(getResources()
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
        // Completion needs a start item. A null start item returns before any sound or state
        // change.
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
            resetTaskTimer(); // 完成任务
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
        // Only tasks with a non-empty repeat code produce a next copy.
        if (completedTask.getTaskRepeatDate() != null && !completedTask.getTaskRepeatDate().isEmpty()) {
            filterKeyword = Utils.getTaskRepeatDateByCode(
                    completedTask.getTaskCreateTime(), completedTask.getTaskRepeatDate());
            // Keep advancing by the repeat rule until the date is later than today, because a copy
            // dated today or earlier would land straight back in the list. The check compares
            // formatted strings, so it only tracks calendar order if dateFormat's pattern sorts
            // chronologically. A null result means the rule has no further dates, so no copy is
            // made.
            while (filterKeyword != null
                    && filterKeyword.compareTo(dateFormat.format(new Date())) <= 0) { // filterKeyword <= 当前日期，重复的日期，一直往后推
                filterKeyword = Utils.getTaskRepeatDateByCode(filterKeyword, completedTask.getTaskRepeatDate());
            }
            if (filterKeyword != null) { //产生重复的任务，有剩下的重复日期可以生成新的任务
                clickedTask = new Tasks();
                clickedTask.setTaskName(completedTask.getTaskName());
                clickedTask.setTaskDesc(completedTask.getTaskDesc());
                clickedTask.setFirstLabelKey(completedTask.getFirstLabelKey());
                clickedTask.setSecondLabelKey(completedTask.getSecondLabelKey());

                clickedTask.setTaskState(false);
                clickedTask.setTaskCreateTime(filterKeyword);
                clickedTask.setTaskKey(Utils.getRandomUUID());
                Date date = null;
                try {
                    date = dateFormat.parse(filterKeyword);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The new copy's start item comes from its own date. A parse failure passes null
                // here.
                clickedTask.setTaskStartItem(Utils.getJudgeSelectedDate(date));
                clickedTask.setTaskCompletedTime(null);
                clickedTask.setTask4time(completedTask.getTask4time());
                clickedTask.setTaskValue(completedTask.getTaskValue());
                clickedTask.setTaskExecuteCount(0);
                // The copy starts with no time spent, no tomatoes and no completion time.
                clickedTask.setTaskRemain("00:00:00");
                clickedTask.setTomatoCount(0);
                clickedTask.setProjectKey(completedTask.getProjectKey());
                clickedTask.setSceneKey(completedTask.getSceneKey());
                // 任务的重复日期
                clickedTask.setTaskRepeatDate(completedTask.getTaskRepeatDate());
                // The copy belongs to the signed-in user, not necessarily the original task's
                // owner.
                clickedTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                // 任务提醒重复生成
                completedTask.setTaskRepeatDate("");// 父任务的重复日期置空
                if (completedTask.getTaskReminderDate() != null && !completedTask.getTaskReminderDate().isEmpty()) {
                    // A reminder is stored as a date and a time separated by one space. Only when
                    // it splits into exactly two parts is the time carried onto the new date,
                    // giving "<filterKeyword> <time>".
                    String[] remainDate = completedTask.getTaskReminderDate().split(" ");
                    if (remainDate.length == 2) {
                        clickedTask.setTaskReminderDate(filterKeyword + " " + remainDate[1]);
                    }
                    // 新任务已创建，原来父任务关闭提醒功能
                    completedTask.setTaskReminderDate(""); //设置任务提醒时间为空
                }

                clickedTask.setSyncFlag("I");
                clickedTask.setLatestVersion(0L);
                // 查找所有的已与任务相关联的子任务
                mr<SubTask> sqb = subTaskDao.queryBuilder();
                // With a null task key no filter is applied, so the query returns every subtask.
                if (completedTask.getTaskKey() != null) {
                    sqb.ad(SubTaskDao.Properties.TaskKey.b(completedTask.getTaskKey()),
                            SubTaskDao.Properties.SyncFlag.l("D"));
                }
                List<SubTask> subTasks = sqb.q();
                if (subTasks.size() != 0) {
                    for (int i = 0; i < subTasks.size(); i++) {
                        SubTask st = new SubTask();
                        Date now = new Date();
                        // Each copied subtask gets a different seconds value, so the sort keys
                        // differ and keep the original order. Date normalises values above 59 into
                        // the following minutes.
                        now.setSeconds(i);
                        st.setSubTaskKey(Utils.getRandomUUID());
                        st.setSubTaskName(subTasks.get(i).getSubTaskName());
                        st.setSubTaskState(false);
                        st.setSyncFlag("I");
                        st.setLatestVersion(0L);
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
                // The new copy adds 5 and each completion adds 10. The offline undo path subtracts
                // 10 to balance the completion.
                Utils.optUserLevelData(5);
            }
        }
        if (NetworkCompat.isNetworkConnected(appContext)) {
            Utils.putTaskToService(completedTask);
        } else {
            completedTask.setLatestVersion(-1L);
        }
        tasksDao.update(completedTask);
        Utils.optUserLevelData(10);
        // 完成属于任务提醒的任务，重新设置一下重复任务的广播信号
        if (clickedTask != null) {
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
        // Both lists are indexed by group position, so an emptied group loses its title too,
        // keeping groupTitles and groupedTasks aligned.
        try {
            this.groupedTasks.get(gPosition).remove(cPosition);
        } catch (Exception e) {
        }
        if (this.groupedTasks.get(gPosition).size() == 0) {
            this.groupTitles.remove(gPosition);
            this.groupedTasks.remove(gPosition);
        }
        // Reload after the lists have been trimmed.
        loadTodayTasks();
        if (currentLayout != null && currentLayout.getVisibility() == View.VISIBLE) {
            currentLayout.setVisibility(View.GONE);
        }
        // 是否有撤销操作功能
        if (prefs.getBoolean(Constant.UNDO_OPERATION_KEY, false)) {
            // A non-null filterKeyword selects the undo for the generated repeat copy. Otherwise
            // the undo reopens the completed task.
            if (filterKeyword != null) {
                new UndoBarController.UndoBar(getActivity()).h("新的重复任务已经生成")
                        .f(new UndoBarController.e() {
                            @Override
                            public void a(Parcelable token) {
                                // 删除生成的重复任务
                                if (!NetworkCompat.isNetworkConnected(TodayTodoFragment.getAppContext())) {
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
                        }).n(UndoBarController.r).l();
            } else {
                // 撤销刚完成的任务
                new UndoBarController.UndoBar(getActivity()).h("撤销刚才标记完成的任务操作").f(new UndoBarController.e() {
                    @Override
                    public void a(Parcelable token) {
                        TodayTodoFragment.getPendingTask(TodayTodoFragment.this).setTaskState(false);
                        TodayTodoFragment.getPendingTask(TodayTodoFragment.this).setTaskCompletedTime("");
                        // 可能是从同步服务端过来的任务，则要修改更新标识
                        TodayTodoFragment.getPendingTask(TodayTodoFragment.this).setSyncFlag("M");
                        TodayTodoFragment.getTasksDao(TodayTodoFragment.this)
                                .update(TodayTodoFragment.getPendingTask(TodayTodoFragment.this));
                        // The task is appended at the end of its group, not at its old position.
                        // Any failure is ignored so the rest of the undo still runs.
                        try {
                            ((List) TodayTodoFragment.getGroupedTasks(TodayTodoFragment.this).get(gPosition))
                                    .add(TodayTodoFragment.getPendingTask(TodayTodoFragment.this));
                        } catch (Exception e) {
                        }
                        TodayTodoFragment.getTaskAdapter(TodayTodoFragment.this).notifyDataSetChanged();
                        TodayTodoFragment.getTaskCountText(TodayTodoFragment.this)
                                .setText(Utils.getSecondTaskCount(TodayTodoFragment.getGroupedTasks(TodayTodoFragment.this)) + "条");
                        // 完成属于任务提醒的任务，重新设置一下重复任务的广播信号
                        if (TodayTodoFragment.getPendingTask(TodayTodoFragment.this).getTaskReminderDate() != null
                                && !TodayTodoFragment.getPendingTask(TodayTodoFragment.this).getTaskReminderDate().isEmpty()) {
                            Intent taskNotifyIntent = new Intent(Constant.TASK_REMINDER_ACTION);
                            TodayTodoFragment.getAppContext().sendBroadcast(taskNotifyIntent);
                        }
                        // 发送数据集被更改广播
                        Intent intent = new Intent(Constant.TASK_DATA_CHANGED_ACTION);
                        TodayTodoFragment.getAppContext().sendBroadcast(intent);
                        // 可以联网，则发送
                        if (NetworkCompat.isNetworkConnected(TodayTodoFragment.getAppContext())) {
                            Utils.putTaskToService(TodayTodoFragment.getPendingTask(TodayTodoFragment.this));
                        } else {
                            TodayTodoFragment.getPendingTask(TodayTodoFragment.this).setLatestVersion(-1L);
                            // 本地处理
                            TodayTodoFragment.getTasksDao(TodayTodoFragment.this)
                                    .update(TodayTodoFragment.getPendingTask(TodayTodoFragment.this));
                            // Only the offline branch writes the local row again and reverses the
                            // completion's level change.
                            Utils.optUserLevelData(-10);
                        }
                    }
                }).n(UndoBarController.r).l();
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
        // Both indices are checked before reading, so a stale position shows the failure toast
        // instead of touching data.
        if (groupedTasks.size() > gPosition && groupedTasks.get(gPosition).size() > cPosition) {
            final Tasks task = groupedTasks.get(gPosition).get(cPosition);
            // 正在计时的任务不可以删除
            if (recordStartTime != -1 && task.getTaskKey().equals(Utils.getTomatoWorkMatchKey())) {
                AbToastUtil.showToast(appContext, "当前任务正在计时无法执行该项操作");
                return;
            }
            // 设计为未同步记录
            task.setLatestVersion(0L);
            task.setSyncFlag("D");
            // 发送数据到服务端
            if (NetworkCompat.isNetworkConnected(appContext)) {
                SortedMap<String, String> params = new TreeMap<>();
                params.put("syncFlag", task.getSyncFlag());
                params.put("usrKey", String.valueOf(task.getUsrKey()));
                params.put("taskKey", String.valueOf(task.getTaskKey()));
                AbRequestParams requestParams = SignUtil.packageParamter(params);
                MyApplication.httpUtil.post(Constant.TASK_SYNC_URL, requestParams, new AbStringHttpResponseListener() {
                    // These callbacks run after the request returns, so they rewrite the row after
                    // the local update at 605 has already stored it.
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
                        // Only result code 200 applies the returned version. Any other code marks
                        // the task -1 to wait for a later sync.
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
            tasksDao.update(task);
            try {
                groupedTasks.get(gPosition).remove(cPosition);
            } catch (Exception e) {
            }
            taskAdapter.notifyDataSetChanged();
            countText.setText(Utils.getSecondTaskCount(groupedTasks) + "条");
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
        // selectedGroup and selectedChild must be set to a valid task before this callback runs.
        // Their default of -1 is not a valid index.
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
        loadTodayTasks();
    }

}
