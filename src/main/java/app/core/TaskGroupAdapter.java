package app.core;

import android.content.Context;

import com.melvovo.app.entity.Tasks;

/**
 * 番茄图表下的分组列表：每组是一个分类及其任务个数，子项是该分类下收获了番茄的任务及其番茄个数。
 */
public class TaskGroupAdapter extends ChartListAdapter<TaskGroupAdapter.TaskGroup, Tasks> {

    public TaskGroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected String groupName(TaskGroup group) {
        return group.name;
    }

    @Override
    protected String groupValue(TaskGroup group) {
        return group.count + "个任务";
    }

    @Override
    protected String childName(Tasks task) {
        return task.getTaskName();
    }

    @Override
    protected String childValue(Tasks task) {
        return task.getTomatoCount() + "个番茄";
    }

    public static class TaskGroup {
        public String name;
        /** 该分类下的任务个数 */
        public int count;

        public TaskGroup(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
