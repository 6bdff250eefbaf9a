/*
 * Runnable that, when run, asks the GeneralTaskBoxActivity owning the listener's adapter to mark
 * that listener's group and child row as completed.
 */
package com.melvovo.app.activity;

public class CompletionRunnable implements Runnable{
	public final TaskCheckListener checkListener;
	
	public CompletionRunnable(final TaskCheckListener listener) {
		checkListener = listener;
	}

	@Override
	public void run() {
		// 标记任务为已完成
		((GeneralTaskBoxActivity) checkListener.adapter.context).completeTask("已完成",checkListener.groupPosition,checkListener.childPosition);
	}
}
