package core;

import android.view.View;

import com.melvovo.app.activity.TodayTodoFragment;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.Utils;

/**
 * 今日待办子任务删除确认：把所选子任务标记为删除并同步，然后从列表移除
 */
public class SubTaskMenuClickListener implements View.OnClickListener {

    public final TodayTodoFragment.SubTaskAdapter adapter;
    public final int position;

    public SubTaskMenuClickListener(TodayTodoFragment.SubTaskAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isFastClick()) {
            return;
        }
        // The row is kept with flag "D" so the deletion can be synced; offline it waits with
        // version -1.
        SubTask subTask = TodayTodoFragment.getTodayList().get(position);
        subTask.setSyncFlag("D");
        subTask.setLatestVersion(0L);
        if (NetworkCompat.isNetworkConnected(adapter.ctx)) {
            Utils.putSubTaskToService(subTask);
        } else {
            subTask.setLatestVersion(-1L);
        }
        TodayTodoFragment.getSubTaskDao(adapter.fragment).update(subTask);
        // refresh rebuilds the rows from the today list, so the item is removed first.
        TodayTodoFragment.getTodayList().remove(position);
        adapter.refresh();
        adapter.fragment.confirmDialog.dismiss();
    }
}
