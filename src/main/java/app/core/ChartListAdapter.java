package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

/**
 * 图表下分组列表的共同部分：groups 与 children 按下标一一对应，每行显示一个名称和一个值。
 * 列表按引用保存，调用方改动后 notifyDataSetChanged 即可。
 */
public abstract class ChartListAdapter<G, C> extends BaseExpandableListAdapter {
    public Context context = null;
    public LayoutInflater inflater = null;
    public List<G> groups = null;
    public List<List<C>> children = null;

    public ChartListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<G> groups, List<List<C>> children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    protected abstract String groupName(G group);

    protected abstract String groupValue(G group);

    protected abstract String childName(C child);

    protected abstract String childValue(C child);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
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
        G group = getGroup(groupPosition);
        return bind(convertView, parent, R.layout.chart_group_item, R.id.chart_group_name, R.id.chart_group_value,
                groupName(group), groupValue(group));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        C child = getChild(groupPosition, childPosition);
        return bind(convertView, parent, R.layout.chart_child_item, R.id.chart_child_name, R.id.chart_child_value,
                childName(child), childValue(child));
    }

    private View bind(View convertView, ViewGroup parent, int layout, int nameId, int valueId, String name, String value) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(nameId);
        TextView valueView = (TextView) convertView.findViewById(valueId);
        nameView.setText(name);
        valueView.setText(value);
        ThemeColorUtils.setThemeTextColor(nameView);
        ThemeColorUtils.setThemeTextColor(valueView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
