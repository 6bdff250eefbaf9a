/*
 * Handles the move tap on a task row. It triggers syncs of the task, top label and wheel view
 * tables, logs an analytics event, opens the picker dialog from getTomatoPresenter and refreshes
 * the display.
 */
package com.melvovo.app.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.utils.Utils;

public class TaskMoveClickListener implements View.OnClickListener {

    public final TodayTodoFragment.TaskExpandableAdapter adapter;
    public final int groupPosition;
    public final int childPosition;

    public TaskMoveClickListener(TodayTodoFragment.TaskExpandableAdapter adapter, int groupPosition, int childPosition) {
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
        Utils.syncTopLabelTableOption();
        Utils.syncWheelViewTableOption();
        MobclickAgent.onEvent(adapter.context, "today_task_move_event");
        // The dismiss listener is attached only when the dialog is opened here, bound to this
        // row's positions; if the dialog is already showing, the earlier binding stays.
        if(!TodayTodoFragment.getTomatoPresenter(adapter.fragment).isShowing())
        {
            TodayTodoFragment.getTomatoPresenter(adapter.fragment).show();
            TodayTodoFragment.getTomatoPresenter(adapter.fragment).setOnDismissListener(new MoveDialogDismissListener(this));
        }
        TodayTodoFragment.refreshDisplay(adapter.fragment);
    }
}
