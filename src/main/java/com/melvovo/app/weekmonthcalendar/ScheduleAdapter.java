/*
 * Feeds a RecyclerView with one day's tasks, laid out as unfinished rows, a separator row,
 * finished rows and a bottom row, and carries out the complete, reopen, delete and move-to-date
 * actions on them. Each action edits a Tasks entity and writes it through TasksDao. Online it also
 * posts the task to the sync endpoint; offline it marks latestVersion -1. It then refreshes the
 * list and broadcasts a change intent. Long-press handlers store the row index in
 * unfinishedPosition or finishedPosition. The menu callbacks then set the static isFinishedSection
 * flag before opening the date picker, and the picker's listener reads both. Row check boxes route
 * completion through TaskCheckListener and TaskCheckRunnable, which end in completeTask.
 */
package com.melvovo.app.weekmonthcalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.MoveDeleteDialog;
import app.core.TaskActionMenu;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * <p>描述: 主界面日程Adatper</p>
 *
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MoveDeleteDialog.OptionListener,
        TaskActionMenu.ActionListener {

    /**
     * 列表未完成项类型
     */
    public int t_tasks = 1;

    /**
     * 已完成和未完成分隔项类型
     */
    public int t_center = 2;

    /**
     * 列表已完成项类型
     */
    public  int t_finish = 3;

    /**
     * 底部项类型
     */
    public int t_bottom = 4;

    /**
     * 当前的页面
     */
    public Activity activity;

    /**
     * 时间选择器
     */
    public TimePickerDialog timePicker = null;

    /**
     * 日期选择器
     */
    public DatePickerDialog datePicker = null;

    /**
     * 未完成Listview数据
     */
    public List<Tasks> unfinishedTasks;

    /**
     * 已完成任务列表
     */
    public List<Tasks> finishedTasks;

    /**
     * 是否显示已完成任务
     */
    public boolean isShowFinished = false;

    /**
     * 未完成任务当前选中列表项| 进入任务编辑A前
     */
    public int unfinishedPosition = -1;

    /**
     * 已完成任务当前选中列表项| 进入已完成A前
     */
    public int finishedPosition = -1;

    /**
     * 当前显示的日期
     */
    public String currentDate;

    /**
     * 操作的是否是已完成任务
     */
    public static  boolean isFinishedSection = false;

    /**
     * 日期
     */

    public Calendar calendar = null;

    /**
     * 任务表DAO
     */
    public TasksDao tasksDao = null;

    /**
     * 以/相连的日期格式化
     */
    public SimpleDateFormat dateFormat = null;

    /**
     * 以-相连的日期格式化
     */
    public SimpleDateFormat dashDateFormat = null;

    /**
     * 项目表DAO
     */
    public ProjectDao projectDao = null;

    /**
     * 子任务表DAO
     */
    public SubTaskDao subTaskDao = null;

    /**
     * 已完成任务长按菜单
     */
    public MoveDeleteDialog finishedMenu = null;

    /**
     * 未完成任务长按菜单
     */
    public TaskActionMenu unfinishedMenu = null;

    /**
     * 获取碎片管理器
     */
    public FragmentManager fragmentManager = null;

    /**
     * 移动任务日期选择监听
     */
    public DatePickerDialog.OnDateSetListener dateSelectListener = new DatePickerDialog.OnDateSetListener() {
        // Runs when the move-to-date picker returns. isFinishedSection chooses which list and
        // which stored index (unfinishedPosition or finishedPosition) the move applies to, so the
        // menu callback must set both before the picker opens.
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            Utils.syncTasksTableOption();
            // monthOfYear + 1 turns the zero-based picker month into a calendar month, giving a
            // yyyy/MM/dd string in the same form as dateFormat. The stored task dates are compared
            // with it as plain strings.
            String selectedDate = String.valueOf(year) + "/" + Utils.convertNumTwoStr(monthOfYear + 1) + "/"
                    + Utils.convertNumTwoStr(dayOfMonth);

            if(!isFinishedSection()){
                // 移动未完成任务
                Tasks task = unfinishedTasks.get(unfinishedPosition);
                // Choosing the date the task already has is rejected with a toast before anything
                // is changed or written.
                if(selectedDate.equals(task.getTaskCreateTime())){
                    AbToastUtil.showToast(activity, "不需要移动");
                    return;
                }
                // Flag M with latestVersion 0 marks a pending modification, and the start item is
                // cleared for the new date.
                task.setSyncFlag("M");
                task.setTaskCreateTime(selectedDate);
                task.setTaskStartItem("");
                task.setLatestVersion(0L);

                // Online the task is pushed at once; offline latestVersion -1 records it as
                // unsynced. The DAO update below stores whichever value was set.
                if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
                    Utils.putTaskToService(task);
                }else{
                    task.setLatestVersion((long)(-1));
                }

                tasksDao.update(task);
                // The row leaves the list by its stored index, so unfinishedTasks must not have
                // changed between the long press and this callback.
                unfinishedTasks.remove(unfinishedPosition);
                notifyDataSetChanged();
            }else{
                // 移动已完成任务
                Utils.syncTasksTableOption();
                // A moved finished task gets the new date as both its completion and its creation
                // date and stays completed (taskState true).
                Tasks task = finishedTasks.get(finishedPosition);
                if(selectedDate.equals(task.getTaskCompletedTime())){
                    AbToastUtil.showToast(activity, "不需要移动");
                    return;
                }
                task.setSyncFlag("M");
                task.setTaskCompletedTime(selectedDate);
                task.setTaskCreateTime(selectedDate);
                task.setTaskStartItem("");
                task.setTaskState(true);
                task.setLatestVersion(0L);

                if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
                    Utils.putTaskToService(task);
                }else{
                    task.setLatestVersion((long)(-1));
                }

                tasksDao.update(task);
                finishedTasks.remove(finishedPosition);
                notifyDataSetChanged();
            }

            // Broadcast after either branch; the early returns for an unchanged date skip it.
            activity.sendBroadcast(new Intent(Constant.ACTION_TASKS_CHANGED));
        }
    };

    /**
     * 已完成任务耗时选择监听
     */
    public TimePickerDialog.OnTimeSetListener timeSelectListener = new TimePickerDialog.OnTimeSetListener() {
        // Records a duration for the finished task at finishedPosition in the form
        // hours:minutes:00; for example hourOfDay 12 and minute 30 give "12:30:00".
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            Utils.syncTasksTableOption();

            // Guards against finishedPosition pointing past the end of finishedTasks, as happens
            // if the list shrank after the long press.
            if(finishedTasks.size() <= finishedPosition){
                AbToastUtil.showToast(activity, "看到这条消息请联系我们~");
                return;
            }

            final Tasks task = finishedTasks.get(finishedPosition);
            task.setTaskRemain(Utils.convertNumTwoStr(hourOfDay) + ":" + Utils.convertNumTwoStr(minute) + ":00");

            // A recorded duration implies at least one run, so an execute count of 0 is raised to
            // 1; larger counts are kept.
            if(task.getTaskExecuteCount() == 0){
                task.setTaskExecuteCount(1);
            }
            task.setTaskState(true);
            task.setSyncFlag("M");

            if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                // A TreeMap keeps the request fields in key order before SignUtil.packageParamter
                // builds the parameters, so the same fields always arrive in the same order.
                SortedMap<String, String> sortedMap = new TreeMap<>();

                sortedMap.put("usrKey", String.valueOf(task.getUsrKey()));
                sortedMap.put("latestVersion", String.valueOf(task.getLatestVersion()));
                sortedMap.put("taskState", String.valueOf(task.getTaskState()));
                sortedMap.put("taskRemain", task.getTaskRemain());
                sortedMap.put("taskExecuteCount", String.valueOf(task.getTaskExecuteCount()));
                sortedMap.put("syncFlag", task.getSyncFlag());
                sortedMap.put("taskKey", String.valueOf(task.getTaskKey()));

                final AbRequestParams params = SignUtil.packageParamter(sortedMap);

                // The POST is asynchronous: the DAO update at the end of this method runs first.
                // The callbacks may later write the task again with latestVersion -1, on a non-200
                // result code or on a failure.
                MyApplication.httpUtil.post(Constant.TASK_SYNC_URL, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The response JSON is read as AppResponse<Long>, and only its result code
                        // is checked. Unlike the delete paths, a 200 here does not touch the table
                        // version.
                        AppResponse<Long> appResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content,
                                new TypeToken<AppResponse<Long>>(){}.getType());

                        if(appResponse.getResultcode() != 200) {
                            // 置为-1
                            task.setLatestVersion((long)(-1));
                            tasksDao.update(task);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // 置为-1
                        task.setLatestVersion((long)(-1));
                        tasksDao.update(task);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }else{
                task.setLatestVersion((long)(-1));
            }

            // Saved at once with latestVersion 0 (online) or -1 (offline). The list is only
            // redrawn, because the task stays in finishedTasks.
            tasksDao.update(task);
            notifyDataSetChanged();
            activity.sendBroadcast(new Intent(Constant.ACTION_TASKS_CHANGED));
        }
    };


    /**
     * 构造方法
     * @param activity 主界面
     * @param fragmentManager 传递fragmentmanager给dialog用于弹出datepicker和timepicker
     */
    @SuppressLint("SimpleDateFormat")
    public ScheduleAdapter(Activity activity,FragmentManager fragmentManager) {
        // Both pickers are created once and reused. The listener fields are initialised before
        // this body runs, so they are non-null when passed to newInstance.
        this.activity = activity;
        this.calendar = Calendar.getInstance();
        this.fragmentManager = fragmentManager;

        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dashDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tasksDao = MyApplication.getDaoSession(activity).getTasksDao();
        projectDao = MyApplication.getDaoSession(activity).getProjectDao();
        finishedMenu = new MoveDeleteDialog(activity);
        unfinishedMenu = new TaskActionMenu(activity);
        finishedMenu.setListener(this);
        unfinishedMenu.setActionListener(this);
        timePicker = TimePickerDialog.newInstance(timeSelectListener,0,0,true);
        subTaskDao = MyApplication.getDaoSession(activity).getSubTaskDao();

        // The initial date is taken from the Calendar built at construction, not refreshed each
        // time the picker is shown.
        datePicker = DatePickerDialog.newInstance(dateSelectListener,calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setYearRange(1985, 2036);

        // 初始化数据
        initTaskLists();
    }

    /**
     * 获取未完成任务列表
     */
    public static List<Tasks> getUnfinishedTasks(ScheduleAdapter adapter){
        // Returns the live list, not a copy, so TaskCheckRunnable sees the current contents when
        // it runs.
        return adapter.unfinishedTasks;
    }

    /**
     * 获取当前页面
     */
    public static Activity getActivity(ScheduleAdapter adapter){
        return adapter.activity;
    }

    /**
     * 设置isShowFinished
     * @param showFinished 修改后的值
     */
    private void setShowFinished(boolean showFinished){
        isShowFinished = showFinished;
    }

    /**
     * 获取是否显示已完成项
     */
    private boolean isShowFinished(){
        return isShowFinished;
    }

    /**
     * 获取是否移动到已完成项
     */
    public static  boolean isFinishedSection() {
        // The flag is static, so it is shared by every ScheduleAdapter instance. The menu
        // callbacks set it just before showing the date picker.
        return isFinishedSection;
    }


    /**
     * 设置未完成项列表
     * @param tasks  任务表列表
     */
    private void setUnfinishedTasks(List<Tasks> tasks){
        // Clears and refills the existing list instead of replacing it, so references obtained
        // through getUnfinishedTasks stay valid. Every given task is copied, with no filtering.
        unfinishedTasks.clear();
        int nSize = tasks.size();
        for(int i = 0;i < nSize ;i++){
            Tasks tasksRec = tasks.get(i);
            unfinishedTasks.add(tasksRec);
        }
        notifyDataSetChanged();
    }

    /**
     * 初始化任务列表
     */
    private void initTaskLists(){
        // Both lists exist from construction on, so getItemCount works before any data is set and
        // then returns 2: the separator and the bottom row.
        unfinishedTasks = new ArrayList<Tasks>();
        finishedTasks = new ArrayList<Tasks>();
    }


    /**
     * 设置已完成项列表
     * @param tasks 任务表列表
     */
    private void setFinishedTasks(List<Tasks> tasks){
        // Only tasks that are completed and not flagged D are kept. For example, from one open
        // task, one completed task and one completed task flagged D, a single row remains.
        finishedTasks.clear();
        int nSize = tasks.size();
        for (int i = 0; i < nSize; i++){
            Tasks tasksRec = tasks.get(i);
            if (tasksRec.getTaskState()){
                // 没删除的加
                if (!tasksRec.getSyncFlag().equals("D"))
                finishedTasks.add(tasksRec);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onOptionSelected(int option) {
        // Finished-task menu: option 0 deletes the task at finishedPosition and option 1 opens the
        // date picker to move it. Any other value does nothing.
        if(option == 0){
            // 同步推荐任务选项开关
            Utils.syncTasksTableOption();

            // The delete is soft: the database row is kept with flag D and version 0 rather than
            // removed.
            final Tasks task = finishedTasks.get(finishedPosition);
            // 标记为删除
            task.setSyncFlag("D");

            // 同步版本为0
            task.setLatestVersion(0L);


            if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                // 请求的hash
                SortedMap<String, String> sortedMap = new TreeMap<>();

                // Only the user key, sync flag and task key are sent for this delete.
                sortedMap.put("usrKey", String.valueOf(finishedTasks.get(finishedPosition).getUsrKey()));
                sortedMap.put("syncFlag", finishedTasks.get(finishedPosition).getSyncFlag());
                sortedMap.put("taskKey",String.valueOf(finishedTasks.get(finishedPosition).getTaskKey()));

                final AbRequestParams params = SignUtil.packageParamter(sortedMap);

                MyApplication.httpUtil.post(Constant.TASK_SYNC_URL,
                        params, new AbStringHttpResponseListener() {
                            // 获取数据成功会调用这里
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                AppResponse<Long> appResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content,
                                        new TypeToken<AppResponse<Long>>(){}.getType());

                                // 成功删除
                                if(appResponse.getResultcode()  == 200)
                                {
                                    // On result 200 the returned body is stored as the tasks table
                                    // version; any other code marks this task -1.
                                    Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME,appResponse.getBody());
                                }
                                else
                                {
                                    // 置为-1
                                    task.setLatestVersion((long)(-1));
                                    tasksDao.update(task);
                                }

                            }

                            // 开始执行前
                            @Override
                            public void onStart() {

                            }

                            // 失败，调用
                            @Override
                            public void onFailure(int statusCode, String content,
                                                  Throwable error) {

                                // 置为-1
                                task.setLatestVersion((long)(-1));
                                tasksDao.update(task);
                            }

                            // 完成后调用，失败，成功
                            @Override
                            public void onFinish() {

                            }

                        });
            }
            else
            {
                task.setLatestVersion((long)(-1));
            }

            // Written before the asynchronous reply arrives, and that reply may overwrite
            // latestVersion with -1 later.
            tasksDao.update(task);

            // 积分功能
            Utils.optUserLevelData(-10);

            // 本地删除 删除按钮
            finishedTasks.remove(finishedPosition);
            // Removed only from the in-memory list by its stored index; the database keeps the
            // D-flagged row.
            notifyDataSetChanged();
            activity.sendBroadcast(new Intent(Constant.ACTION_TASKS_CHANGED));

            activity.sendBroadcast(new Intent(Constant.ACTION_TASK_REMINDER));
        }else if(option == 1) {
            // 移动到其他日期
            isFinishedSection = true;
            // Setting the static flag to true sends dateSelectListener into its finished-task
            // branch, which uses finishedPosition.
            datePicker.show(fragmentManager, "task_move_to_dialog_tag");
        }
    }

    @Override
    public void onActionSelected(int option) {
        // Unfinished-task menu, mirroring onOptionSelected but using unfinishedPosition. The
        // delete request here also carries latestVersion (0), and a third broadcast announces a
        // state change.
        if (option == 0){
            Utils.syncTasksTableOption();
            // The same object is held in task for the callbacks, so they can still reach it after
            // it leaves the list below.
            final Tasks task = unfinishedTasks.get(unfinishedPosition);
            // 标记为删除
            unfinishedTasks.get(unfinishedPosition).setSyncFlag("D");

            // 同步状态为0
            unfinishedTasks.get(unfinishedPosition).setLatestVersion(0L);

            if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                // 网络请求
                SortedMap<String, String> sortedMap = new TreeMap<>();

                sortedMap.put("usrKey", String.valueOf(unfinishedTasks.get(unfinishedPosition).getUsrKey()));
                sortedMap.put("syncFlag", unfinishedTasks.get(unfinishedPosition).getSyncFlag());
                sortedMap.put("taskKey",String.valueOf(unfinishedTasks.get(unfinishedPosition).getTaskKey()));
                sortedMap.put("latestVersion",String.valueOf(unfinishedTasks.get(unfinishedPosition).getLatestVersion()));

                final AbRequestParams params = SignUtil.packageParamter(sortedMap);

                MyApplication.httpUtil.post(Constant.TASK_SYNC_URL,
                        params, new AbStringHttpResponseListener() {
                            // 获取数据成功会调用这里
                            @Override
                            public void onSuccess(int statusCode, String content) {

                                AppResponse<Long> appResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content,
                                        new TypeToken<AppResponse<Long>>(){}.getType());

                                // 成功删除
                                if(appResponse.getResultcode()  == 200)
                                {
                                    Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME,appResponse.getBody());
                                }
                                else
                                {
                                    // 置为-1
                                    task.setLatestVersion((long)(-1));
                                    tasksDao.update(task);
                                }

                            }

                            // 开始执行前
                            @Override
                            public void onStart() {

                            }

                            // 失败，调用
                            @Override
                            public void onFailure(int statusCode, String content,
                                                  Throwable error) {

                                // 置为-1
                                task.setLatestVersion((long)(-1));
                                tasksDao.update(task);
                            }

                            // 完成后调用，失败，成功
                            @Override
                            public void onFinish() {

                            }

                        });
            }
            else
            {
                unfinishedTasks.get(unfinishedPosition).setLatestVersion((long)(-1));
            }

            // Saved before the row is removed, while the stored index still points at this task.
            tasksDao.update(unfinishedTasks.get(unfinishedPosition));

            // 积分功能
            Utils.optUserLevelData(-10);

            unfinishedTasks.remove(unfinishedPosition);
            notifyDataSetChanged();
            activity.sendBroadcast(new Intent(Constant.ACTION_TASKS_CHANGED));

            activity.sendBroadcast(new Intent(Constant.ACTION_TASK_REMINDER));

            activity.sendBroadcast(new Intent(Constant.ACTION_TASK_STATE_CHANGED));
        }
        else if(option == 1){
            // 移动到其他日期
            isFinishedSection = false;
            // Setting the flag to false sends dateSelectListener to unfinishedTasks with
            // unfinishedPosition.
            datePicker.show(fragmentManager,"task_move_to_dialog_tag");
        }
    }


    /**
     * Holder for unfinished rows. ScheduleFinishViewHolder inflates the same layout; the separate
     * class only lets onBindViewHolder tell the two apart with instanceof.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder{

        public CheckBox stateCheckBox;
        public TextView nameView;
        public TextView labelView;
        public TextView timeRecordView;
        public TextView projectView;

        public ScheduleViewHolder(View itemView) {
            super(itemView);

            // The state check box is made clickable here, and its change listener is attached on
            // each bind.
            stateCheckBox = (CheckBox) itemView.findViewById(R.id.tstc_task_state);
            stateCheckBox.setClickable(true);
            stateCheckBox.setFocusable(false);

            // 任务名称
            nameView = (TextView) itemView.findViewById(R.id.tstc_task_name);
            // 标签
            labelView = (TextView) itemView.findViewById(R.id.tstc_task_label_type);
            // 项目名称
            projectView = (TextView) itemView.findViewById(R.id.tstc_task_project_name);
            // 时间
            timeRecordView = (TextView) itemView.findViewById(R.id.tstc_show_time_record_view);
        }
    }


    /**
     * Holds the same views as ScheduleViewHolder. Its binding differs in three ways: height
     * toggling, an inline uncheck listener and finishedPosition handling.
     */
    public class ScheduleFinishViewHolder extends RecyclerView.ViewHolder{

        public CheckBox stateCheckBox;
        public TextView nameView;
        public TextView labelView;
        public TextView timeRecordView;
        public TextView projectView;


        public ScheduleFinishViewHolder(View itemView) {
            super(itemView);


            stateCheckBox = (CheckBox) itemView.findViewById(R.id.tstc_task_state);
            stateCheckBox.setClickable(true);
            stateCheckBox.setFocusable(false);

            // 任务名称
            nameView = (TextView) itemView.findViewById(R.id.tstc_task_name);
            // 标签
            labelView = (TextView) itemView.findViewById(R.id.tstc_task_label_type);
            // 项目名称
            projectView = (TextView) itemView.findViewById(R.id.tstc_task_project_name);
            // 时间
            timeRecordView = (TextView) itemView.findViewById(R.id.tstc_show_time_record_view);
        }
    }


    /**
     * Separator row between the two sections. toggleButton is a TextView used as the show/hide
     * switch for finished rows, and finishHintView appears only while finished rows are shown.
     */
    public class ScheduleCenterViewHolder extends RecyclerView.ViewHolder{
        public TextView toggleButton;
        public TextView finishHintView;


        public ScheduleCenterViewHolder(View itemView) {
            super(itemView);

            // 按钮
            toggleButton = (TextView) itemView.findViewById(R.id.tvChangeTaskList);
            finishHintView = (TextView) itemView.findViewById(R.id.tvFinishHint);
        }

    }


    /**
     * Last row of the list. Nothing is bound to it, because onBindViewHolder has no branch for
     * this holder.
     */
    public class ScheduleBottomViewHolder extends RecyclerView.ViewHolder{

        public ScheduleBottomViewHolder(View itemView) {
            super(itemView);


        }
    }


    /**
     * The list holds the unfinished rows, one separator, the finished rows and one bottom row. For
     * example, 3 unfinished and 2 finished tasks give 3 + 2 + 2 = 7 items. Finished rows are
     * counted even while hidden, since hiding only sets their height to 0.
     */
    public int getItemCount(){
        return unfinishedTasks.size() + finishedTasks.size() + 2;
    }

    /**
     * With U unfinished tasks, positions 0..U-1 map to t_tasks, U to t_center, the last position
     * to t_bottom and the rest to t_finish. For U = 3 and 2 finished tasks, positions 0–2 are
     * tasks, 3 the separator, 4–5 finished rows and 6 the bottom. The separator test comes first,
     * so with no finished tasks position U is the separator and U+1 the bottom.
     */
    public int getItemViewType(int position){

        if(position < unfinishedTasks.size()){
            return  t_tasks;
        }
        else if(position == unfinishedTasks.size()){
            return  t_center;
        }
        else if(position == (getItemCount() - 1)){
            return  t_bottom;
        }else{
            return  t_finish;
        }

    }


    /**
     * Branches on the holder class rather than on the view type. Each listener captures the
     * bind-time position as a final value and keeps it until the row is bound again.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // 未完成任务列表
        if(holder instanceof ScheduleViewHolder){
            final ScheduleViewHolder scheduleHolder = (ScheduleViewHolder)holder;
            // For unfinished rows the adapter position equals the list index.
            final Tasks tasksRec = unfinishedTasks.get(position);

            scheduleHolder.stateCheckBox.setChecked(tasksRec.getTaskState());

            // 设置颜色
            if(scheduleHolder.stateCheckBox instanceof CircleCheckBox) {
                ((CircleCheckBox)scheduleHolder.stateCheckBox).setBorderColor(activity.getResources().
                        getColor(ThemeColorUtils.getThemeAccentColor()));
            }

            // 任务状态监听事件
            scheduleHolder.stateCheckBox.setOnCheckedChangeListener(
                    new TaskCheckListener(this,scheduleHolder, position));

            scheduleHolder.nameView.setText(tasksRec.getTaskName());
            ThemeColorUtils.setThemeAccentTextColor(scheduleHolder.nameView);

            // 设置标签
            if(tasksRec.getSecondLabelKey() != null && tasksRec.getSecondLabelKey() != 0){
                // The label text is "#category/subCategory", taken from the second label key. A
                // null or 0 key, or a key with no match, sets empty text, so a recycled row shows
                // no old label.
                WheelViewData wheelViewData = Utils.getWheelViewDataByLabelKey(tasksRec.getSecondLabelKey());

                if(wheelViewData != null)
                scheduleHolder.labelView.setText("#" + wheelViewData.getCategory() + "/" + wheelViewData.getSubCategory());
                else
                    scheduleHolder.labelView.setText("");
            }
            else {
                scheduleHolder.labelView.setText("");
            }

            ThemeColorUtils.setThemeTextColor(scheduleHolder.labelView);

            // 查询项目
            QueryBuilder<Project> projectQueryBuilder = projectDao.queryBuilder();
            // The query is prepared from the project key but only run when that key is non-null.
            // The first matching project supplies the "@name" text, and no match leaves the view
            // empty.
            projectQueryBuilder.where(ProjectDao.Properties.ProjectKey.eq(tasksRec.getProjectKey()));

            // 设置任务项目名字 为空 没有项目

            if(tasksRec.getProjectKey() == null){
                scheduleHolder.projectView.setText("");
            }else {
                if(projectQueryBuilder.list().size() != 0){
                    List<Project> projects = projectQueryBuilder.list();

                    Project project =  projects.get(0);

                    scheduleHolder.projectView.setText("@" + project.getProjectName());
                }else{
                    scheduleHolder.projectView.setText("");
                }

            }

            ThemeColorUtils.setThemeTextColor(scheduleHolder.projectView);

            // 设置时间 为空的话 不展示
            if(tasksRec.getTaskRemain() == null || tasksRec.getTaskRemain().isEmpty() ||
                    tasksRec.getTaskRemain().equals("00:00:00")){
                // A duration that is null, empty or "00:00:00" hides the time view. Any other
                // duration is formatted by Utils.getTaskRecordTime and shown after a fixed prefix
                // in the accent colour.
                scheduleHolder.timeRecordView.setVisibility(View.GONE);
            }else{
                scheduleHolder.timeRecordView.setVisibility(View.VISIBLE);

                String completedTime = Utils.getTaskRecordTime(tasksRec.getTaskRemain());
                scheduleHolder.timeRecordView.setText("耗时" + completedTime);

                ThemeColorUtils.setThemeAccentTextColor( scheduleHolder.timeRecordView);
            }


            // 点击进入任务编辑界面
            scheduleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks the captured position against the current list size, since the list
                    // may have shrunk after this row was bound.
                    if(position >= unfinishedTasks.size()){
                       AbToastUtil.showToast(activity,"看到这条消息请给我反馈");
                       return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(activity, AddTaskActivity.class);
                    Bundle bundle = new Bundle();

                    // The task goes to AddTaskActivity serialized under "com.melvovo.app.ser", with
                    // an IntentSource extra marking the launch as a task-modify click.
                    bundle.putSerializable("com.melvovo.app.ser", (Serializable) unfinishedTasks.get(position));
                    intent.putExtras(bundle);

                    // 启动入参标识
                    intent.putExtra("com.melvovo.app.activity.IntentSource","com.melvovo.app.task_modify_click_action");
                    // Opens AddTaskActivity with the task. The slide transition is applied only
                    // for unfinished rows.
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                }
            });

            // 长按监听 修改删除
            scheduleHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Saved for onActionSelected and dateSelectListener, which run after the
                    // menu or picker closes.
                    unfinishedPosition = position;

                    // 设置修改删除 | 菜单
                    unfinishedMenu.setTitle(unfinishedTasks.get(position).getTaskName());
                    unfinishedMenu.show();
                    return true;
                }
            });

        }// 已完成任务列表Holder
        else if(holder instanceof ScheduleFinishViewHolder ){

            // Finished rows sit after the U unfinished rows and the separator, so index = position
            // - U - 1. For example, position 4 with U = 3 gives finishedTasks index 0.
            final int finishPosition = position - unfinishedTasks.size() - 1;
            final Tasks tasksRec = finishedTasks.get(position - unfinishedTasks.size() - 1);

            final ScheduleFinishViewHolder finishHolder = (ScheduleFinishViewHolder)holder;

            finishHolder.stateCheckBox.setChecked(tasksRec.getTaskState());
            // 设置颜色
            if(finishHolder.stateCheckBox instanceof CircleCheckBox) {
                ((CircleCheckBox)finishHolder.stateCheckBox).setBorderColor(activity.getResources().
                        getColor(ThemeColorUtils.getThemeAccentColor()));
            }

            // 根据是否显示已完成任务设置高度
            if(isShowFinished){
                // Hidden finished rows stay in the adapter but get height 0 and no bottom margin;
                // showing them sets the height back to WRAP_CONTENT.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)finishHolder.itemView.getLayoutParams();
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;

                finishHolder.itemView.setLayoutParams(params);
            }else{
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)finishHolder.itemView.getLayoutParams();

                params.height = 0;
                params.bottomMargin = 0;

                finishHolder.itemView.setLayoutParams(params);
            }

            finishHolder.stateCheckBox.setChecked(tasksRec.getTaskState());
            // Only an uncheck is acted on: 200 ms later the finished task is reopened. Checking a
            // finished row does nothing here.
            finishHolder.stateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                    // The delayed run reads finishedTasks again by finishPosition, so it uses
                    // whatever task sits at that index when it runs.
                    finishHolder.stateCheckBox.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 任务可取消完成，即为转移至正常状态，其他情况留给详细内容处理
                            if (!isChecked) {

                                // 如果创建日期有为空的时候
                                if(finishedTasks.get(finishPosition).getTaskCreateTime() == null ||
                                        finishedTasks.get(finishPosition).getTaskCreateTime().isEmpty()){
                                    // A task with no creation date is not reopened; the box is
                                    // left unchecked and nothing else changes.
                                    finishHolder.stateCheckBox.setChecked(false);
                                    return;
                                }

                                Date create_time;
                                try {
                                    // The creation date is parsed with dateFormat (yyyy/MM/dd),
                                    // and Utils.getJudgeSelectedDate turns it into the start item
                                    // passed to reopenFinishedTask. A parse failure is logged, and
                                    // the task stays in the finished list.
                                    create_time = dateFormat.parse(finishedTasks.get(finishPosition).getTaskCreateTime());

                                    // 完成时间改为空 状态改为未完成
                                    reopenFinishedTask(Utils.getJudgeSelectedDate(create_time),finishPosition);
                                    activity.sendBroadcast(new Intent(Constant.ACTION_TASK_STATE_CHANGED));
                                    activity.sendBroadcast(new Intent(Constant.ACTION_TASKS_CHANGED));

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    finishHolder.stateCheckBox.setChecked(false);
                                }

                            }
                        }
                    },200);

                }
            });

            // The name, label, project and duration below follow the same rules as in the
            // unfinished branch.
            finishHolder. nameView.setText(tasksRec.getTaskName());
            ThemeColorUtils.setThemeAccentTextColor(finishHolder.nameView);


            // 设置标签
            if(tasksRec.getSecondLabelKey() != null && tasksRec.getSecondLabelKey() != 0){
                WheelViewData wheelViewData = Utils.getWheelViewDataByLabelKey(tasksRec.getSecondLabelKey());

                if(wheelViewData != null)
                    finishHolder.labelView.setText("#" + wheelViewData.getCategory() + "/" + wheelViewData.getSubCategory());
                else
                    finishHolder.labelView.setText("");
            }
            else {
                finishHolder.labelView.setText("");
            }

            ThemeColorUtils.setThemeTextColor(finishHolder.labelView);

            // 查询项目
            QueryBuilder<Project> projectQueryBuilder = projectDao.queryBuilder();
            projectQueryBuilder.where(ProjectDao.Properties.ProjectKey.eq(tasksRec.getProjectKey()));

            // 设置任务项目名字 为空 没有项目

            if(tasksRec.getProjectKey() == null){
                finishHolder.projectView.setText("");
            }else {
                if(projectQueryBuilder.list().size() != 0){
                    List<Project> projects = projectQueryBuilder.list();

                    Project project =  projects.get(0);

                    finishHolder.projectView.setText("@" + project.getProjectName());
                }else{
                    finishHolder.projectView.setText("");
                }

            }

            ThemeColorUtils.setThemeTextColor(finishHolder.projectView);

            // 设置时间 为空的话 不展示
            if(tasksRec.getTaskRemain() == null || tasksRec.getTaskRemain().isEmpty() ||
                    tasksRec.getTaskRemain().equals("00:00:00")){
                finishHolder.timeRecordView.setVisibility(View.GONE);
            }else{
                finishHolder.timeRecordView.setVisibility(View.VISIBLE);

                String completedTime = Utils.getTaskRecordTime(tasksRec.getTaskRemain());
                finishHolder.timeRecordView.setText("耗时" + completedTime);

                ThemeColorUtils.setThemeAccentTextColor( finishHolder.timeRecordView);
            }


            finishHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same stale-index guard as the unfinished click, applied to finishedTasks.
                    if(finishPosition >= finishedTasks.size()){
                        AbToastUtil.showToast(activity,"看到这条消息请给我反馈");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(activity, AddTaskActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("com.melvovo.app.ser", (Serializable) finishedTasks.get(finishPosition));
                    intent.putExtras(bundle);

                    // 启动入参标识
                    intent.putExtra("com.melvovo.app.activity.IntentSource","com.melvovo.app.task_modify_click_action");
                    activity.startActivity(intent);

                }
            });

            // 长按监听 移动 删除
            finishHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Stores the finished index for onOptionSelected and the move-to-date picker.
                    finishedPosition = finishPosition;

                    // 设置 菜单
                    finishedMenu.setTitle(finishedTasks.get(finishPosition).getTaskName());
                    finishedMenu.show();
                    return true;
                }
            });
        }
        // 中分隔栏
        else if(holder instanceof ScheduleCenterViewHolder  ){
            final ScheduleCenterViewHolder  centerHolder = (ScheduleCenterViewHolder)holder;

            // The toggle is shown and enabled only when there are finished tasks; its text and the
            // hint follow isShowFinished.
            if(finishedTasks.size() > 0)
                centerHolder.toggleButton.setEnabled(true);
            else
                centerHolder.toggleButton.setEnabled(false);

            // 设置按钮文字
            String text = isShowFinished ? activity.getString(R.string.schedule_hide_finish_task)
                    :activity.getString(R.string.schedule_show_finish_task);
            centerHolder.toggleButton.setText(text);
            centerHolder.finishHintView.setVisibility(isShowFinished && finishedTasks.size() > 0 ? View.VISIBLE : View.GONE);
            centerHolder.toggleButton.setVisibility(finishedTasks.size() > 0? View.VISIBLE : View.GONE);
            ThemeColorUtils.applyThemeButtonBackground(centerHolder.toggleButton, 4.0f);

            // Flipping isShowFinished and redrawing everything rebinds the finished rows with
            // their new height.
            centerHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示已完成按钮
                    setShowFinished(!isShowFinished());
                    notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * The viewType from getItemViewType picks the holder. Any value other than t_tasks, t_finish
     * or t_center yields the bottom holder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == t_tasks ){

            ScheduleViewHolder scheduleViewHolder = new ScheduleViewHolder(LayoutInflater.from(activity).inflate(R.layout.time_shaft_task_completed_list_item, parent, false));
            return scheduleViewHolder;
        }
        else if(viewType == t_finish){

            ScheduleFinishViewHolder schedulefinishViewHolder = new ScheduleFinishViewHolder(LayoutInflater.from(activity).inflate(R.layout.time_shaft_task_completed_list_item, parent, false));
            return schedulefinishViewHolder;
        }
        else if(viewType == t_center){
            ScheduleCenterViewHolder  scheduleCenterViewHolder = new ScheduleCenterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_schedule_center, parent,false));
            return scheduleCenterViewHolder;
        }
        else {

            ScheduleBottomViewHolder  scheduleBottomViewHolder = new ScheduleBottomViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_schedule_bottom, parent, false));
            return scheduleBottomViewHolder;
        }
    }


    // 更新 finishTasks

    public void updateFinishedTasks(List<Tasks> changeFinishTasks){
        // Replaces finishedTasks with the completed, non-deleted tasks of the given list and
        // redraws.
        setFinishedTasks(changeFinishTasks);
    }


    // 设置当前日期
    public void setTasksForDate(List<Tasks> tasks, String date) {
        // The list is refreshed first, then currentDate is stored. reopenFinishedTask compares
        // task creation dates against this string with equals, so it matches only when written in
        // the same form as taskCreateTime.
        setUnfinishedTasks(tasks);

        currentDate = date;
    }


    // 重新打开已完成任务
    public void reopenFinishedTask(String startItem,int selectPosition){

        // Reverses a completion. A null startItem returns at once, and an out-of-range index does
        // nothing; neither case shows a message.
        Utils.syncTasksTableOption();
        if(startItem == null){
            return;
        }

        if(finishedTasks.size() > selectPosition && selectPosition >= 0){
            final Tasks completedTask = finishedTasks.get(selectPosition);
            completedTask.setTaskState(false);
            completedTask.setTaskStartItem(startItem);
            // The previous completion date is kept so the state-change broadcast below fires only
            // when the task had been completed today.
            final String previousCompletedTime = completedTask.getTaskCompletedTime();
            completedTask.setTaskCompletedTime("");
            completedTask.setSyncFlag("M");
            completedTask.setLatestVersion(0L);

            // The sound plays only when Utils reports task-operation sound as on.
            if(Utils.isTaskOptVoiceOpened()){
                Utils.playFinishSound(activity);
            }

            // 有网络时同步到服务器
            if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
            {
                // taskCompletedTime is sent as the empty string just set, and taskState as false.
                SortedMap<String, String> sortedMap = new TreeMap<>();

                sortedMap.put("usrKey", String.valueOf(completedTask.getUsrKey()));

                sortedMap.put("taskState", String.valueOf(completedTask.getTaskState()));
                sortedMap.put("taskStartItem", String.valueOf(completedTask.getTaskStartItem()));
                sortedMap.put("taskCompletedTime",String.valueOf(completedTask.getTaskCompletedTime()));
                sortedMap.put("syncFlag",completedTask.getSyncFlag());
                sortedMap.put("taskKey", String.valueOf(completedTask.getTaskKey()));
                sortedMap.put("latestVersion",String.valueOf(completedTask.getLatestVersion()));

                final AbRequestParams params = SignUtil.packageParamter(sortedMap);

                // On result 200 the body becomes the tasks table version. Any other code, or a
                // failure, writes the task again with latestVersion -1, after the immediate update
                // below.
                MyApplication.httpUtil.post(Constant.TASK_SYNC_URL, params, new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        AppResponse<Long> appResponse = (AppResponse<Long>) AbJsonUtil.fromJson(content,
                                new TypeToken<AppResponse<Long>>(){}.getType());

                        if(appResponse.getResultcode() != 200) {
                            // 同步失败，用于离线同步任务
                            completedTask.setLatestVersion((long)(-1));
                            tasksDao.update(completedTask);
                        }
                        else
                        {
                            // 更新任务表版本号
                            Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME,appResponse.getBody());
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, String content,
                                          java.lang.Throwable error) {
                        // 同步失败，用于离线同步任务
                        completedTask.setLatestVersion((long)(-1));
                        tasksDao.update(completedTask);
                    }
                    @Override
                    public void onFinish() {

                    }
                });
            }else {
                // 同步失败，用于离线同步任务
                completedTask.setLatestVersion((long)(-1));
            }

            // 任务数据更新到数据库
            tasksDao.update(completedTask);

            // 积分功能
            Utils.optUserLevelData(-10);

            // 创建日期为当前日期时 添加到未完成项
            if(completedTask.getTaskCreateTime().equals(currentDate)){
                // The reopened task rejoins the unfinished list only if it was created on the
                // shown date. Otherwise it leaves this view and stays only in the database.
                unfinishedTasks.add(completedTask);
            }

            // 完成日期为今天时发送广播
            if(dateFormat.format(new Date()).equals(previousCompletedTime)){
                // dateFormat.format(new Date()) gives today as yyyy/MM/dd, matching the form of
                // the stored completion string.
                activity.sendBroadcast(new Intent(Constant.ACTION_TASK_STATE_CHANGED));
            }

            // 删除
            finishedTasks.remove(selectPosition);

            notifyDataSetChanged();
            return;
        }

    }


    // 外部增加未完成项
    public void addUnfinishedTask(Tasks tasks){
        // Appends to the end of the unfinished section. notifyItemInserted(U-1) shifts the
        // separator and all later rows down by one: growing U from 3 to 4 inserts at 3 and moves
        // the separator to 4.
        unfinishedTasks.add(tasks);

        // nofity
        notifyItemInserted(unfinishedTasks.size() - 1);

    }

    // 主界面移除
    public void removeTask(Tasks tasks){

        // Looks in unfinishedTasks first and in finishedTasks only if that fails. Matching uses
        // Tasks.equals, and nothing is redrawn if the task is in neither list.
        if(unfinishedTasks.remove(tasks)){
            notifyDataSetChanged();
        }else if(finishedTasks.remove(tasks)){
            notifyDataSetChanged();
        }
    }


    // 完成任务
    public void completeTask(String completedStr,int selectUnfinishPosition){

        // Completes the unfinished task at selectUnfinishPosition and stamps today as its
        // completion date. A null completedStr returns silently, while an out-of-range index ends
        // with a failure toast.
        Utils.syncTasksTableOption();

        if(completedStr == null){
            return;
        }

        if(unfinishedTasks.size() > selectUnfinishPosition && selectUnfinishPosition >= 0){
            if(Utils.isTaskOptVoiceOpened()){
                Utils.playTaskCompetedSound(activity);
            }

            Tasks completedTask = unfinishedTasks.get(selectUnfinishPosition);
            completedTask.setTaskState(true);
            completedTask.setTaskStartItem(completedStr);
            completedTask.setTaskCompletedTime(dateFormat.format(new Date()));

            // Set only for a repeating task: it holds a fresh open copy for the next occurrence,
            // created before the completed task is saved.
            Tasks repeatTasks = null;

            // 如果有重复模式，先把任务状态改了，再创建下一个重复任务
            if(completedTask.getTaskRepeatDate() != null && !completedTask.getTaskRepeatDate().isEmpty()){

                // 获取新任务日期
                String nextDateStr = Utils.getTaskRepeatDateByCode(completedTask.getTaskCreateTime(),completedTask.getTaskRepeatDate());

                // 重复创建
                while (nextDateStr != null
                        && nextDateStr.compareTo(dateFormat.format(new Date())) <= 0){
                    // Dates are zero-padded yyyy/MM/dd strings, so compareTo orders them like
                    // dates. Stepping by the repeat code continues until the date is after today,
                    // so the copy never lands on today or earlier. A null from
                    // Utils.getTaskRepeatDateByCode ends the loop, and then no copy is made.
                    nextDateStr = Utils.getTaskRepeatDateByCode(nextDateStr,completedTask.getTaskRepeatDate());
                }

                // 赋值一个新的任务
                if(nextDateStr != null && !nextDateStr.isEmpty()){
                    // The copy gets a new task key and reset progress (execute count 0, remain
                    // "00:00:00", tomato count 0), and belongs to the current user.
                    repeatTasks = new Tasks();

                    repeatTasks.setTaskName(completedTask.getTaskName());
                    repeatTasks.setTaskDesc(completedTask.getTaskDesc());
                    repeatTasks.setFirstLabelKey(completedTask.getFirstLabelKey());
                    repeatTasks.setSecondLabelKey(completedTask.getSecondLabelKey());
                    repeatTasks.setTaskState(false);

                    // taskkey重新申请
                    repeatTasks.setTaskKey(Utils.getRandomUUID());
                    repeatTasks.setTaskCreateTime(nextDateStr);

                    // 新任务的日期
                    Date currentTime =null;

                    try {
                        // If parsing fails, currentTime stays null and that null is passed to
                        // Utils.getJudgeSelectedDate.
                        currentTime = dateFormat.parse(nextDateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    repeatTasks.setTaskStartItem(Utils.getJudgeSelectedDate(currentTime));
                    repeatTasks.setTaskCompletedTime(null);
                    // Descriptive fields carry over. The repeat code moves to the copy and is then
                    // cleared on the completed task, so only the newest occurrence keeps
                    // repeating.
                    repeatTasks.setTask4time(completedTask.getTask4time());
                    repeatTasks.setTaskValue(completedTask.getTaskValue());
                    repeatTasks.setTaskExecuteCount(0);
                    repeatTasks.setTaskRemain("00:00:00");
                    repeatTasks.setTomatoCount(0);

                    // 赋值项目key
                    repeatTasks.setProjectKey(completedTask.getProjectKey());

                    // 场景Key
                    repeatTasks.setSceneKey(completedTask.getSceneKey());

                    // 重复模式
                    repeatTasks.setTaskRepeatDate(completedTask.getTaskRepeatDate());

                    // 设置所属用户
                    repeatTasks.setUsrKey(MyApplication.currentUser.getUsrKey());

                    // 重复模式
                    completedTask.setTaskRepeatDate("");

                    // 重置提醒时间
                    if(completedTask.getTaskReminderDate() != null && !completedTask.getTaskReminderDate().trim().isEmpty()){

                        // The reminder keeps its text after the first space (its time) and joins
                        // it to the new date. The completed task's reminder is cleared so it
                        // cannot fire again.
                        String timeStr = completedTask.getTaskReminderDate().split(" ")[1];
                        repeatTasks.setTaskReminderDate(nextDateStr + " " + timeStr);

                        // 已完成的不能再提醒了
                        completedTask.setTaskReminderDate("");
                    }

                    repeatTasks.setSyncFlag("I");
                    repeatTasks.setLatestVersion(0L);

                    if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
                        Utils.putTaskToService(repeatTasks);
                    }else{
                        repeatTasks.setLatestVersion((long)(-1));
                    }

                    tasksDao.insert(repeatTasks);

                    // 添加任务
                    Utils.optUserLevelData(5);

                    //  插入子任务
                    QueryBuilder<SubTask> queryBuilder =  subTaskDao.queryBuilder();
                    // Subtasks of the completed task that are not flagged D are copied to the new
                    // task as open subtasks with new keys.
                    queryBuilder.where(SubTaskDao.Properties.TaskKey.eq(completedTask.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));
                    List<SubTask>  subTasks = queryBuilder.list();

                    if(subTasks.size() != 0 ){
                        for(int i = 0; i < subTasks.size() ;i++){
                            SubTask  subTaskRecord = new SubTask();

                            //  排序key 由日期生成
                            Date sortKey_Date = new Date();
                            // Sort keys come from the current time with the seconds set to the
                            // loop index, so the copies sort in the order they were read. For
                            // example, the third subtask gets seconds 2.
                            sortKey_Date.setSeconds(i);

                            subTaskRecord.setSubTaskKey(Utils.getRandomUUID());
                            subTaskRecord.setSubTaskName(subTasks.get(i).getSubTaskName());
                            subTaskRecord.setSubTaskState(false);

                            subTaskRecord.setSyncFlag("I");

                            subTaskRecord.setLatestVersion(0L);
                            subTaskRecord.setSortKey(Utils.convertDateToLongKey(sortKey_Date));

                            // 复制剩余时间
                            subTaskRecord.setSubTaskRemain(subTasks.get(i).getSubTaskRemain());
                            // 赋值子任务提醒时间
                            subTaskRecord.setSubTaskReminder(subTasks.get(i).getSubTaskReminder());

                            // 任务key 子任务由任务key来定位
                            subTaskRecord.setTaskKey(repeatTasks.getTaskKey());
                            subTaskRecord.setUsrKey(MyApplication.currentUser.getUsrKey());

                            subTaskRecord.setLatestVersion(0L);
                            if(NetworkCompat.isNetworkConnected(activity))
                            {
                                Utils.putSubTaskToService(subTaskRecord);
                            }else{
                                subTaskRecord.setLatestVersion((long)(-1));
                            }

                            subTaskDao.insert(subTaskRecord);
                        }
                    }


                }
            }

            // The completed task itself is saved as a modification (flag M) whether or not a copy
            // was made.
            completedTask.setSyncFlag("M");
            completedTask.setLatestVersion(0L);

            if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
            {
                Utils.putTaskToService(completedTask);
            }
            else
            {
                completedTask.setLatestVersion((long)(-1));
            }

            // 任务数据更新到数据库
            tasksDao.update(completedTask);

            // 完成任务成功要尝试更新一个新的提醒
            if(repeatTasks != null){
                // Reminders are rescheduled when the task now carrying a reminder has one. That is
                // the copy if one was made, since the completed task's reminder was cleared;
                // otherwise it is the completed task.
                if (repeatTasks.getTaskReminderDate() != null && !repeatTasks.getTaskReminderDate().isEmpty()){
                    // 重置下次提醒
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_TASK_REMINDER));
                }
            }else{
                if(completedTask.getTaskReminderDate() != null && !completedTask.getTaskReminderDate().isEmpty()){
                    // 重置下次提醒
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_TASK_REMINDER));
                }
            }

            // 任务完成 增加10积分
            Utils.optUserLevelData(10);

            // Moves the task from the unfinished to the finished list in memory. It is appended
            // regardless of isShowFinished, and stays at height 0 while finished rows are
            // collapsed.
            unfinishedTasks.remove(selectUnfinishPosition);
            finishedTasks.add(completedTask);

            // 通知变化
            notifyDataSetChanged();
            return;
        }
        // Reached only when the index lies outside unfinishedTasks.
        AbToastUtil.showToast(activity, "任务完成失败~");

    }
}
