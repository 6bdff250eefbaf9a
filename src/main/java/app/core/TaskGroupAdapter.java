package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

/**
 * 番茄图表下的分组列表：每组是一个分类及其任务个数，子项是该分类下收获了番茄的任务及其番茄个数。
 */
public class TaskGroupAdapter extends BaseExpandableListAdapter {
    public Context context = null;
    public LayoutInflater inflater = null;
    public List<TaskGroup> groups = null;
    public List<List<Tasks>> children = null;

    public TaskGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * groups 与 children 按下标一一对应；列表按引用保存，调用方改动后 notifyDataSetChanged 即可。
     */
    public void setData(List<TaskGroup> groups, List<List<Tasks>> children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public TaskGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Tasks getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chart_group_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.chart_group_name);
        TextView valueView = (TextView) convertView.findViewById(R.id.chart_group_value);
        nameView.setText(getGroup(groupPosition).name);
        valueView.setText(getGroup(groupPosition).count + "个任务");
        ThemeColorUtils.setThemeTextColor(nameView);
        ThemeColorUtils.setThemeTextColor(valueView);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chart_child_item, parent, false);
        }
        Tasks task = getChild(groupPosition, childPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.chart_child_name);
        TextView valueView = (TextView) convertView.findViewById(R.id.chart_child_value);
        nameView.setText(task.getTaskName());
        valueView.setText(task.getTomatoCount() + "个番茄");
        ThemeColorUtils.setThemeTextColor(nameView);
        ThemeColorUtils.setThemeTextColor(valueView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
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
