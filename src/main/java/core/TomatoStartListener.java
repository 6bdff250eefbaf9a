package core;

import android.view.View;

import com.melvovo.app.activity.TodayTodoFragment;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 切换番茄确认：结束正在运行的番茄时钟，再为所选任务开始新的番茄
 */
public class TomatoStartListener implements View.OnClickListener {

    public final TodayTodoFragment.TaskExpandableAdapter adapter;
    public final int groupPosition;
    public final int childPosition;

    public TomatoStartListener(TodayTodoFragment.TaskExpandableAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isFastClick()) {
            return;
        }
        MobclickAgent.onEvent(adapter.context, "turn_tomato_clock_event");
        TodayTodoFragment.getSecondaryDialog(adapter.fragment).dismiss();
        TodayTodoFragment.callResetTimer(adapter.fragment);
        // The task is read by position when the confirm button is pressed.
        Tasks task = TodayTodoFragment.getGroupedTasks(adapter.fragment).get(groupPosition).get(childPosition);
        TodayTodoFragment.setPendingTask(adapter.fragment, task);
        TodayTodoFragment.startTomatoWork(adapter.fragment, task.getTaskKey());
    }
}
