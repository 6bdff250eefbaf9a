package com.melvovo.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.Utils;

/*
 * android广播接收器接受网络状态的改变
 * 需要添加权限：<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
 */
public class NetworkStateReceiver extends BroadcastReceiver
{
    public NetworkInfo.State wifiState = null;

    public NetworkInfo.State mobileState = null;

    // 网络状态是否改变，true 是有变化，false 是无变化
    public boolean stateChanged = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns with no sync when WiFi info is missing; missing mobile info, for example on a
        // device without a mobile radio, is treated as disconnected.
        if (manager == null)
            return;

        if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null)
            return;

        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        mobileState = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();

        // wifi/mobile 中的状态是否发生改变？
        if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState)
        {
            stateChanged = true;
        } else
        if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED == wifiState
                && NetworkInfo.State.CONNECTED != mobileState)
        {
            stateChanged = true;
        } else
        if (wifiState != null && mobileState != null
                && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState)
        {
            stateChanged = false;
        }

        // The sync mode is set before any table sync is started, and it is set even when no user
        // is logged in.
        if (stateChanged)
        {
            // 设置根据情况同步的模式
            Utils.setDataSyncMode();

            // 只有用户登录后才需要同步
            if (MyApplication.currentUser != null
                    && MyApplication.currentUser.getUsrKey() != null)
            {
                //同步每一个表
            	Utils.syncWorkStateTableOption();
            	Utils.syncTasksTableOption();
            	Utils.syncFastTimeRecordTableOption();
            	Utils.syncMdContentTableOption();
            	Utils.syncMdTitleTableOption();
            	Utils.syncProjectTableOption();
            	Utils.syncSceneTableOption();
            	Utils.syncSubTaskTableOption();
            	Utils.syncTimeLineTableOption();
            	Utils.syncTomatoConfigTableOption();
            	Utils.syncTomatoWorkerTableOption();
            	Utils.syncTopLabelTableOption();
            	Utils.syncUsersTableOption();
            	Utils.syncWheelViewTableOption();
            }
        } // if(stateChanged) end.

    } // func onReceive() end.

} // class end.
