/*
 * Handles the delete tap on a task row. It first triggers table syncs for tasks, subtasks and work
 * state, then checks the tapped task's repeat code. A repeating task opens the shared dialog,
 * whose two choices are handled by CreateRepeatTaskClickListener and DeleteAllRepeatClickListener.
 * Any other task is deleted at once and user level data is lowered by 10.
 */
package com.melvovo.app.activity;

import android.view.View;

import com.melvovo.app.utils.Utils;

public class TaskDeleteClickListener implements View.OnClickListener {

    /**
     * The positions are captured when this listener is created, and both dialog listeners read
     * them through this object, so the grouped list must not reorder before they run.
     */
    public final TodayTodoFragment.TaskExpandableAdapter adapter;
    public final int groupPosition;
    public final int childPosition;

    public TaskDeleteClickListener(TodayTodoFragment.TaskExpandableAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isFastClick()) {
            return;
        }
        Utils.syncTasksTableOption();
        Utils.syncSubTaskTableOption();
        Utils.syncWorkStateTableOption();
        // Repeating tasks ask whether to delete only the current occurrence or all of them
        if (TodayTodoFragment.getGroupedTasks(adapter.fragment).get(groupPosition).get(childPosition).getTaskRepeatDate() != null && !TodayTodoFragment.getGroupedTasks(adapter.fragment).get(groupPosition).get(childPosition).getTaskRepeatDate().isEmpty()) {
            // The dialog is shared: its buttons are relabelled and rebound on every tap, and it is
            // shown only if not already visible.
            TodayTodoFragment.getPrimaryDialog(adapter.fragment).getConfirmButton().setText("当前");
            TodayTodoFragment.getPrimaryDialog(adapter.fragment).getConfirmButton().setOnClickListener(new CreateRepeatTaskClickListener(this));
            TodayTodoFragment.getPrimaryDialog(adapter.fragment).getCancelButton().setText("所有");
            TodayTodoFragment.getPrimaryDialog(adapter.fragment).getCancelButton().setOnClickListener(new DeleteAllRepeatClickListener(this));
            if (!TodayTodoFragment.getPrimaryDialog(adapter.fragment).isShowing()) {
                TodayTodoFragment.getPrimaryDialog(adapter.fragment).show();
            }
        } else {
            TodayTodoFragment.refreshDisplay(adapter.fragment);
            adapter.fragment.deleteTask(groupPosition, childPosition);
            Utils.optUserLevelData(-10);
        }
    }
}
