/*
 * Passes every broadcast it receives, intent included, to TimerService.startTimerService without
 * checking the action.
 */
package com.melvovo.app.service;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

// 开机自动启动定时服务
public class BootBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		TimerService.startTimerService(context,intent);

	}

}
