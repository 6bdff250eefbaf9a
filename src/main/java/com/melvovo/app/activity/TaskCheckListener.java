/*
 * Checkbox listener for one task row. Checking adds the task id, as text, to the adapter's
 * checkedKeys and 100 ms later posts CompletionRunnable to complete that row; unchecking removes
 * the id.
 */
package com.melvovo.app.activity;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.melvovo.app.utils.Utils;

public class TaskCheckListener implements OnCheckedChangeListener {
	public final GeneralTaskBoxActivity.TaskExpandableAdapter adapter;
	public final Long taskId;
	public final int groupPosition;
	public final int childPosition;
	
    public TaskCheckListener(final GeneralTaskBoxActivity.TaskExpandableAdapter adapter, final Long taskId, final int groupPosition,final int childPosition){
    	this.adapter = adapter;
    	this.taskId = taskId;
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    }
	@Override
	@SuppressWarnings("unchecked")
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Runs before either branch, so every toggle calls it.
		Utils.syncTasksTableOption();
		
    	if(isChecked){	
    		// Keys are the Long id turned into text; for example, 42 becomes "42".
    		adapter.checkedKeys.add(taskId+"");
    		
    		// 延迟将任务标记为已完成
    		buttonView.postDelayed(new CompletionRunnable(this), 100);	  	 			
    	}else{
    		adapter.checkedKeys.remove(taskId+"");
    	}
	}
}
