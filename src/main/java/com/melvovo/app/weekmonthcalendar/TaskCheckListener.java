/*
 * Handles a check-box change on an unfinished row by posting a TaskCheckRunnable 200 ms later on
 * that box, passing the adapter, the holder and the bound position; the runnable makes every
 * decision.
 */
package com.melvovo.app.weekmonthcalendar;

import android.widget.CompoundButton;

public class TaskCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ScheduleAdapter adapter;
    public final ScheduleAdapter.ScheduleViewHolder holder;
    public final int position;

    public TaskCheckListener(ScheduleAdapter adapter, ScheduleAdapter.ScheduleViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        holder. stateCheckBox.postDelayed(
                new TaskCheckRunnable(this, isChecked),
                200
        );

    }
}
