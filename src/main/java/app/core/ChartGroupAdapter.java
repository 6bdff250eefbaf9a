package app.core;

import android.content.Context;

import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 时间记录图表下的分组列表：每组是一个分类及其在日期范围内的总用时，子项是该分类的时间轴及其在范围内的用时。
 */
public class ChartGroupAdapter extends ChartListAdapter<ChartGroupAdapter.GroupItem, TimeLine> {
    public String startDate = null;
    public String endDate = null;

    public ChartGroupAdapter(Context context) {
        super(context);
    }

    /**
     * 日期为"yyyy/MM/dd"，子项只算落在这段日期内的用时。
     */
    public void setData(List<GroupItem> groups, List<List<TimeLine>> children, String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        setData(groups, children);
    }

    @Override
    protected String groupName(GroupItem group) {
        return group.name;
    }

    @Override
    protected String groupValue(GroupItem group) {
        return group.remain;
    }

    @Override
    protected String childName(TimeLine line) {
        return line.getTlName();
    }

    @Override
    protected String childValue(TimeLine line) {
        return Utils.getGroupTaskRemain(Collections.singletonList(line), startDate, endDate);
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
