/*
 * Handles the "current occurrence" choice in the delete dialog for a repeating task. It reads the
 * tapped task from the fragment's grouped list and finds the next repeat date after today. It then
 * inserts a fresh copy of the task, and of its subtasks not flagged "D", dated to that day. The
 * original loses its repeat code, is soft-deleted and is sent to the server with a
 * SyncVersionResponseListener that records the outcome. Finally the row is dropped from the list
 * and the dialog closed, with all working state passing through the fragment's pending-task,
 * current-task and filter-keyword slots.
 */
package com.melvovo.app.activity;

import android.content.Intent;
import android.view.View;

import com.ab.http.AbRequestParams;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import de.greenrobot.dao.query.QueryBuilder;
import app.core.AppContextHolder;

public class CreateRepeatTaskClickListener implements View.OnClickListener {

    /**
     * Listener that opened the dialog; it supplies the adapter, the fragment and the group and
     * child positions of the tapped task.
     */
    public final TaskDeleteClickListener deleteListener;

    public CreateRepeatTaskClickListener(TaskDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View view) {
        // Taps rejected by Utils.isFastClick are ignored, so quick repeated taps do not start this
        // work again.
        if (!Utils.isFastClick()) {
            return;
        }
        // The positions are read here and reused at the end to remove the row, so the grouped list
        // must keep its order until this method returns.
        TodayTodoFragment.setPendingTask(deleteListener.adapter.fragment, TodayTodoFragment.getGroupedTasks(deleteListener.adapter.fragment).get(deleteListener.groupPosition).get(deleteListener.childPosition));
        // The first candidate date is the repeat date following the task's creation time, computed
        // from its repeat code.
        TodayTodoFragment.setFilterKeyword(deleteListener.adapter.fragment, Utils.getTaskRepeatDateByCode(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskCreateTime(), TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskRepeatDate()));
        // Advance to the first repeat date after today
        while (TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment) != null && TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment).compareTo(TodayTodoFragment.getTimeFormat(deleteListener.adapter.fragment).format(new Date())) <= 0) {
            // The comparison is between formatted strings, so dates are ordered by the string form
            // of the time format. Each pass steps one repeat interval on from the previous result
            // until it passes today or the helper returns null.
            TodayTodoFragment.setFilterKeyword(deleteListener.adapter.fragment, Utils.getTaskRepeatDateByCode(TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment), TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskRepeatDate()));
        }
        // A null date means no next occurrence could be computed, so nothing is created and the
        // dialog just closes.
        if (TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment) == null) {
            TodayTodoFragment.getPrimaryDialog(deleteListener.adapter.fragment).dismiss();
            return;
        }
        // The copy is built in the fragment's current-task slot, and the later steps and the
        // reminder check below read it from there.
        TodayTodoFragment.setCurrentTask(deleteListener.adapter.fragment, new Tasks());
        if (TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment) == null) {
            return;
        }
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskName(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskName());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskDesc(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskDesc());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setFirstLabelKey(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getFirstLabelKey());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setSecondLabelKey(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getSecondLabelKey());
        // The copy starts unfinished, with a new random key and dated to the next occurrence;
        // execution count, remaining time and tomato count are reset below rather than copied.
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskState(false);
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskCreateTime(TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment));
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskKey(Utils.getRandomUUID());
        Date filterDate = null;
        try {
            // If parsing fails, the exception is only printed and filterDate stays null when
            // passed to getJudgeSelectedDate.
            filterDate = TodayTodoFragment.getTimeFormat(deleteListener.adapter.fragment).parse(TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskStartItem(Utils.getJudgeSelectedDate(filterDate));
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskCompletedTime(null);
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTask4time(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTask4time());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskValue(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskValue());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskExecuteCount(0);
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskRemain("00:00:00");
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTomatoCount(0);
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setProjectKey(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getProjectKey());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setSceneKey(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getSceneKey());
        // The repeat code moves to the copy and is cleared on the original, so only the new task
        // keeps repeating.
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskRepeatDate(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskRepeatDate());
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setUsrKey(MyApplication.currentUser.getUsrKey());
        TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).setTaskRepeatDate("");
        // The reminder keeps its time of day but moves to the new date: a reminder "X 08:30"
        // becomes filterKeyword + " 08:30". A reminder that does not split into exactly two
        // space-separated parts is not carried over.
        if (TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskReminderDate() != null && !TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskReminderDate().isEmpty()) {
            String[] reminderInfo = TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskReminderDate().split(" ");
            if (reminderInfo.length == 2) {
                String reminderTime = TodayTodoFragment.getFilterKeyword(deleteListener.adapter.fragment) + " " + reminderInfo[1];
                TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setTaskReminderDate(reminderTime);
            }
        }
        // Flag "I" with version 0 is the insert state used throughout this file; the version
        // becomes -1 instead whenever no network is connected.
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setSyncFlag("I");
        TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setLatestVersion(0L);
        // Only subtasks of the original whose sync flag is not "D" are copied.
        QueryBuilder<SubTask> qb = TodayTodoFragment.getSubTaskDao(deleteListener.adapter.fragment).queryBuilder();
        if (TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskKey() != null) {
            qb.where(SubTaskDao.Properties.TaskKey.eq(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));
        }
        List<SubTask> subTaskList = qb.list();
        if (subTaskList.size() != 0) {
            for (int i = 0; i < subTaskList.size(); i++) {
                SubTask subTask = new SubTask();
                // Each copy takes the current time with its seconds field set to the loop index,
                // so sort keys rise in list order; the third subtask gets second 2.
                // Date.setSeconds is lenient, so an index past 59 carries into the minutes.
                Date date = new Date();
                date.setSeconds(i);
                subTask.setSubTaskKey(Utils.getRandomUUID());
                subTask.setSubTaskName(subTaskList.get(i).getSubTaskName());
                subTask.setSubTaskState(false);
                subTask.setSyncFlag("I");
                subTask.setLatestVersion(0L);
                long sortKey = Utils.convertDateToLongKey(date);
                subTask.setSortKey(sortKey);
                subTask.setSubTaskRemain(subTaskList.get(i).getSubTaskRemain());
                subTask.setSubTaskReminder(subTaskList.get(i).getSubTaskReminder());
                subTask.setTaskKey(TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).getTaskKey());
                subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                // When online, the subtask is pushed to the server first; when offline it is
                // marked -1. Either way it is stored locally.
                if (!NetworkCompat.isNetworkConnected(deleteListener.adapter.context)) {
                    subTask.setLatestVersion(-1L);
                } else {
                    Utils.putSubTaskToService(subTask);
                }
                TodayTodoFragment.getSubTaskDao(deleteListener.adapter.fragment).insert(subTask);
            }
        }
        // The new task follows the same online and offline rule as its subtasks, and the local
        // insert happens in both cases.
        if (!NetworkCompat.isNetworkConnected(deleteListener.adapter.context)) {
            TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).setLatestVersion(-1L);
        } else {
            Utils.putTaskToService(TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment));
        }
        TodayTodoFragment.getTasksDao(deleteListener.adapter.fragment).insert(TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment));

        // User level data is adjusted by 5 here and by 10 after the reminder step, 15 in all for
        // this action.
        Utils.optUserLevelData(5);
        // The original is soft-deleted: it gets flag "D" and version 0, and its row is updated
        // rather than removed.
        TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).setSyncFlag("D");
        TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).setLatestVersion(0L);
        if (NetworkCompat.isNetworkConnected(deleteListener.adapter.context)) {
            // The TreeMap keeps the parameters sorted by key before SignUtil packages them for the
            // request.
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("usrKey", String.valueOf(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getUsrKey()));
            params.put("syncFlag", TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getSyncFlag());
            params.put("taskKey", String.valueOf(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskKey()));
            AbRequestParams mParams = SignUtil.packageParamter(params);
            // The reply arrives asynchronously, so the local update below runs first. On failure,
            // the listener later sets version -1 and updates the row again.
            MyApplication.httpUtil.post(Constant.TASK_SYNC_URL, mParams, new SyncVersionResponseListener(this));
        } else {
            TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).setLatestVersion(-1L);
        }
        TodayTodoFragment.getTasksDao(deleteListener.adapter.fragment).update(TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment));
        // A reminder refresh is broadcast only when the task checked here carries a non-empty
        // reminder date.
        if (TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment) != null) {
            if (TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).getTaskReminderDate() != null && !TodayTodoFragment.getCurrentTask(deleteListener.adapter.fragment).getTaskReminderDate().isEmpty()) {
                AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REFRESH_REMINDER_ACTION));
            }
        } else {
            if (TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskReminderDate() != null && !TodayTodoFragment.getPendingTask(deleteListener.adapter.fragment).getTaskReminderDate().isEmpty()) {
                AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REFRESH_REMINDER_ACTION));
            }
        }

        Utils.optUserLevelData(10);
        TodayTodoFragment.refreshDisplay(deleteListener.adapter.fragment);
        // The original is removed from its in-memory group using the positions captured at the
        // start; the adapter then redraws and the dialog closes.
        TodayTodoFragment.getGroupedTasks(deleteListener.adapter.fragment).get(deleteListener.groupPosition).remove(deleteListener.childPosition);
        TodayTodoFragment.getTaskAdapter(deleteListener.adapter.fragment).notifyDataSetChanged();
        TodayTodoFragment.getPrimaryDialog(deleteListener.adapter.fragment).dismiss();
    }
}
