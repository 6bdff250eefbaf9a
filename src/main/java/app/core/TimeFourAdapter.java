package app.core;

import android.content.Context;

import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.utils.Utils;

/**
 * 时间四象限图下的分组列表：每组是一个象限及其时间轴条数，子项是该象限的时间轴及其用时。
 */
public class TimeFourAdapter extends ChartListAdapter<TimeFourAdapter.GroupItem, TimeLine> {

    public TimeFourAdapter(Context context) {
        super(context);
    }

    @Override
    protected String groupName(GroupItem group) {
        return group.name;
    }

    @Override
    protected String groupValue(GroupItem group) {
        return group.count + "条";
    }

    @Override
    protected String childName(TimeLine line) {
        return line.getTlName();
    }

    @Override
    protected String childValue(TimeLine line) {
        return Utils.subTimeLine(line.getStartTime(), line.getEndTime());
    }

    public static class GroupItem {
        public String name;
        /** 该象限的时间轴条数 */
        public int count;

        public GroupItem(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
