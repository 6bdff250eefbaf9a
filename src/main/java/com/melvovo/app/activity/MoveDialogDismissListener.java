/*
 * Runs when the picker dialog from getTomatoPresenter closes and applies its choice to the task at
 * the stored positions. In clear mode the task's labels are removed; otherwise a differing
 * selected label is set. Any change marks the task modified and either pushes it to the server or
 * flags it for offline. The task is then saved, the list refreshed and reloaded, and a broadcast
 * sent that task classification data changed.
 */
package com.melvovo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.melvovo.app.entity.Tasks;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.Utils;

import app.core.AppContextHolder;

public class MoveDialogDismissListener implements DialogInterface.OnDismissListener {

    public final TaskMoveClickListener clickListener;

    public MoveDialogDismissListener(TaskMoveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The list may have changed while the dialog was open, so out-of-range positions end the
        // handler without touching any task.
        if (TodayTodoFragment.getGroupedTasks(clickListener.adapter.fragment).size() <= clickListener.groupPosition) {
            return;
        }
        if (TodayTodoFragment.getGroupedTasks(clickListener.adapter.fragment).get(clickListener.groupPosition).size() <= clickListener.childPosition) {
            return;
        }

        Tasks item = TodayTodoFragment.getGroupedTasks(clickListener.adapter.fragment).get(clickListener.groupPosition).get(clickListener.childPosition);
        boolean changed = false;

        // Clear mode removes the task's label; otherwise the selected label is applied if it differs
        if (TodayTodoFragment.getTomatoPresenter(clickListener.adapter.fragment).getNoChoice()) {
            // Clearing counts as a change only when the task has a non-null, non-zero second
            // label; both label keys are then reset to 0.
            if (item.getSecondLabelKey() != null && item.getSecondLabelKey() != 0) {
                item.setFirstLabelKey(0L);
                item.setSecondLabelKey(0L);
                changed = true;
            }
        } else if (TodayTodoFragment.getTomatoPresenter(clickListener.adapter.fragment).getSelectedItem() != null && item.getSecondLabelKey() != TodayTodoFragment.getTomatoPresenter(clickListener.adapter.fragment).getSelectedItem().getWdKey()) {
            // The first label comes from the selection's top label key and the second from its own
            // key.
            item.setFirstLabelKey(TodayTodoFragment.getTomatoPresenter(clickListener.adapter.fragment).getSelectedItem().getTopLabelKey());
            item.setSecondLabelKey(TodayTodoFragment.getTomatoPresenter(clickListener.adapter.fragment).getSelectedItem().getWdKey());
            changed = true;
        }

        if (changed) {
            // Flag "M" with version 0 marks a modification; when offline the version becomes -1
            // instead of the task being pushed to the server.
            item.setSyncFlag("M");
            item.setLatestVersion(0L);
            if (!NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                item.setLatestVersion(-1L);
            } else {
                Utils.putTaskToService(item);
            }
            TodayTodoFragment.getTasksDao(clickListener.adapter.fragment).update(item);
            TodayTodoFragment.getGroupedTasks(clickListener.adapter.fragment).get(clickListener.groupPosition).set(clickListener.childPosition, item);
            TodayTodoFragment.getTaskAdapter(clickListener.adapter.fragment).notifyDataSetChanged();
            TodayTodoFragment.callLoadTodos(clickListener.adapter.fragment);
            AppContextHolder.getContext().sendBroadcast(new Intent("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT"));
        }
    }
}
