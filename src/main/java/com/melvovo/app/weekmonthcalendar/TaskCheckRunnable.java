/*
 * Delayed completion step for an unfinished-row check box. The task key is captured from the bound
 * position when this runnable is built, and run finds the task again by that key, since the list
 * may change during the delay. A check is refused, and the box unchecked, when the task is being
 * timed or its tomato clock is not stopped. Otherwise ScheduleAdapter.completeTask runs and two
 * broadcasts follow. An uncheck does nothing.
 */
package com.melvovo.app.weekmonthcalendar;

import android.content.Intent;

import com.ab.util.AbToastUtil;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.Utils;

public class TaskCheckRunnable implements Runnable{
    public final TaskCheckListener listener;
    public final boolean checked;
    private final Long taskKey;

    public TaskCheckRunnable(TaskCheckListener listener, boolean checked) {
        this.listener = listener;
        this.checked = checked;
        // Null when the bound position is outside the list at construction, which makes run do
        // nothing.
        this.taskKey = listener.position >= 0 && ScheduleAdapter.getUnfinishedTasks(listener.adapter).size() > listener.position
                ? ScheduleAdapter.getUnfinishedTasks(listener.adapter).get(listener.position).getTaskKey() : null;
    }

    private int currentPosition() {
        // Linear search by key; returns -1 for a null key or for a task no longer in the list.
        for (int i = 0; taskKey != null && i < ScheduleAdapter.getUnfinishedTasks(listener.adapter).size(); i++) {
            if (taskKey.equals(ScheduleAdapter.getUnfinishedTasks(listener.adapter).get(i).getTaskKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void run() {

        // 同步计时状态的开关
        Utils.syncWorkStateTableOption();
        Utils.syncTasksTableOption();

        // 任务点击
        int position = currentPosition();
        if(checked && ScheduleAdapter.getUnfinishedTasks(listener.adapter).size() > position &&  position >= 0){
            // 当前任务key
            Long currentTaskKey = ScheduleAdapter.getUnfinishedTasks(listener.adapter).get(position).getTaskKey();

            // Work type 0, with this task's key equal to the tomato work key, is the timing case
            // the toast reports.
            if (Utils.getWorkTypeValue() == 0 && currentTaskKey == Utils.getTomatoWorkMatchKey()){
                AbToastUtil.showToast(ScheduleAdapter.getActivity(listener.adapter),"当前任务正在计时，请先停止计时再勾选完成");

                // 取消选中
                listener.holder.stateCheckBox.setChecked(false);

            }  // 点击的是番茄钟任务
            else if(ScheduleAdapter.getUnfinishedTasks(listener.adapter).get(position).getId() == Utils.getTomatoWorkMatchKey()
                    && Utils.getTomatoWorkState() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()){
                AbToastUtil.showToast(ScheduleAdapter.getActivity(listener.adapter),"当前番茄时钟正在运行，请先停止再勾选完成");

                // 取消选中
                listener.holder.stateCheckBox.setChecked(false);
            }else{
                // 勾选时完成任务
                if(checked) {

                    listener.adapter.completeTask("已完成",position);

                    ScheduleAdapter.getActivity(listener.adapter).sendBroadcast(new Intent(Constant.ACTION_TASK_STATE_CHANGED));

                    ScheduleAdapter.getActivity(listener.adapter).sendBroadcast(new Intent(Constant.ACTION_TASKS_CHANGED));
                }
            }
        }

    }
}
