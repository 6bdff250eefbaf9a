/*
 * Handles the server reply to the soft-delete sync sent by CreateRepeatTaskClickListener. A result
 * code of 200 stores the returned version for the tasks table. Any other code, or a transport
 * failure, sets the fragment's pending task to version -1 and saves it again, while onStart and
 * onFinish do nothing.
 */
package com.melvovo.app.activity;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.melvovo.app.global.Constant;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.Utils;

public class SyncVersionResponseListener extends AbStringHttpResponseListener {
    public final CreateRepeatTaskClickListener createRepeatListener;

    public SyncVersionResponseListener(CreateRepeatTaskClickListener createRepeatListener) {
        this.createRepeatListener = createRepeatListener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // AppResponseLongToken supplies the generic type so the body is parsed as a Long.
        AppResponse<Long> resultObj = (AppResponse<Long>) AbJsonUtil.fromJson(content, new AppResponseLongToken(this).getType());
        if (resultObj.getResultcode() == 200) {
            Long latestVersion = resultObj.getBody();
            Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME, latestVersion);
        } else {
            // The task changed is whichever one the fragment holds as pending when the reply
            // arrives, reached through the click listener chain.
            TodayTodoFragment.getPendingTask(createRepeatListener.deleteListener.adapter.fragment).setLatestVersion(-1L);
            TodayTodoFragment.getTasksDao(createRepeatListener.deleteListener.adapter.fragment).update(TodayTodoFragment.getPendingTask(createRepeatListener.deleteListener.adapter.fragment));
        }
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        TodayTodoFragment.getPendingTask(createRepeatListener.deleteListener.adapter.fragment).setLatestVersion(-1L);
        TodayTodoFragment.getTasksDao(createRepeatListener.deleteListener.adapter.fragment).update(TodayTodoFragment.getPendingTask(createRepeatListener.deleteListener.adapter.fragment));
    }
}
