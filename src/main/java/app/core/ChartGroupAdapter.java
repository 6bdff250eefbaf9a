package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 时间记录图表下的分组列表：每组是一个分类及其在日期范围内的总用时，子项是该分类的时间轴及其在范围内的用时。
 */
public class ChartGroupAdapter extends BaseExpandableListAdapter {
    public Context context = null;
    public LayoutInflater inflater = null;
    public List<GroupItem> groups = null;
    public List<List<TimeLine>> children = null;
    public String startDate = null;
    public String endDate = null;

    public ChartGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * groups 与 children 按下标一一对应；列表按引用保存，调用方改动后 notifyDataSetChanged 即可。
     * 日期为"yyyy/MM/dd"，子项只算落在这段日期内的用时。
     */
    public void setData(List<GroupItem> groups, List<List<TimeLine>> children, String startDate, String endDate) {
        this.groups = groups;
        this.children = children;
        this.startDate = startDate;
        this.endDate = endDate;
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
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public TimeLine getChild(int groupPosition, int childPosition) {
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
        valueView.setText(getGroup(groupPosition).remain);
        ThemeColorUtils.setThemeTextColor(nameView);
        ThemeColorUtils.setThemeTextColor(valueView);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chart_child_item, parent, false);
        }
        TimeLine line = getChild(groupPosition, childPosition);
        TextView nameView = (TextView) convertView.findViewById(R.id.chart_child_name);
        TextView valueView = (TextView) convertView.findViewById(R.id.chart_child_value);
        nameView.setText(line.getTlName());
        valueView.setText(Utils.getGroupTaskRemain(Collections.singletonList(line), startDate, endDate));
        ThemeColorUtils.setThemeTextColor(nameView);
        ThemeColorUtils.setThemeTextColor(valueView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public static class GroupItem {
        public String name;
        /** 总用时，例如"1小时20分钟" */
        public String remain;

        public GroupItem(String name, String remain) {
            this.name = name;
            this.remain = remain;
        }
    }
}
