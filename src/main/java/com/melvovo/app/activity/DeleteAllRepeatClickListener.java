/*
 * Handles the "all occurrences" choice for a repeating task. It deletes the tapped task through
 * the fragment's deleteTask, lowers user level data by 10 and closes the dialog, ignoring taps
 * that Utils.isFastClick rejects.
 */
package com.melvovo.app.activity;

import android.view.View;

import com.melvovo.app.utils.Utils;

public class DeleteAllRepeatClickListener implements View.OnClickListener {

    public final TaskDeleteClickListener deleteListener;

    public DeleteAllRepeatClickListener(TaskDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isFastClick()) {
            return;
        }
        TodayTodoFragment.refreshDisplay(deleteListener.adapter.fragment);
        deleteListener.adapter.fragment.deleteTask(deleteListener.groupPosition, deleteListener.childPosition);
        Utils.optUserLevelData(-10);
        TodayTodoFragment.getPrimaryDialog(deleteListener.adapter.fragment).dismiss();
    }
}
