/*
 * Feeds a list of TimeLine entries to an AdapterView, one inflated time_line_list_item row per
 * entry. getView reuses recycled rows through a ViewHolder stored as the view tag. It colors each
 * row from eight paired fill and stroke colors chosen by position, then fills in the time label,
 * name, description, duration and optional category, project and scene lines. The category,
 * project and scene lines come from Utils lookups by key. Because rows are recycled, every branch
 * sets visibility both ways so a previous row's state never persists.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.List;

public class TimeLineAdapter extends BaseAdapter {
    public Context context = null;
    public List<TimeLine> timeLines = null;
    public LayoutInflater inflater = null;
    /**
     * Overwritten on each getView call, so it only points at the holder of the row bound most
     * recently; no per-row state lives here.
     */
    public ViewHolder holder = null;

    // 时间标签填充色，共8组
    public final int[] fillColors = new int[] {
            0XFF4FC3F7,     // 淡蓝色
            0XFF81C784,     // 清新绿
            0XFFFFB74D,     // 橙色
            0XFFBA68C8,     // 紫色
            0XFFFF8A80,     // 浅红色
            0XFF4DB6AC,     // 青绿色
            0XFFFFD54F,     // 柔黄色
            0XFF9575CD      // 浅紫色
    };

    // 描边及强调色，与填充色按下标对应
    public final int[] strokeColors = new int[] {
            0XFF0288D1,     // 深蓝色
            0XFF388E3C,     // 深绿色
            0XFFE65100,     // 深橙色
            0XFF7B1FA2,     // 紫色
            0XFFD32F2F,     // 红色
            0XFF00695C,     // 深青色
            0XFFF57F17,     // 深黄色
            0XFF512DA8      // 深紫色
    };

    public TimeLineAdapter(Context context, List<TimeLine> timeLines) {
        this.context = context;
        this.timeLines = timeLines;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the count follows whatever the caller's list currently
        // holds.
        return this.timeLines.size();
    }

    @Override
    public TimeLine getItem(int position) {
        return timeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeLine timeLine = timeLines.get(position);

        // A null convertView means a fresh row whose child lookups must be cached; a recycled row
        // already carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.time_line_list_item, null);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.tlt_start_time_view);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.tlt_end_time_view);
            holder.dueTimeView = (TextView) convertView.findViewById(R.id.tlt_due_time_view);
            holder.nameView = (TextView) convertView.findViewById(R.id.tlt_name_view);
            holder.timeBkView = (LinearLayout) convertView.findViewById(R.id.tlt_time_bk_view);
            holder.descView = (TextView) convertView.findViewById(R.id.tlt_desc_view);
            holder.classifyView = (TextView) convertView.findViewById(R.id.tlt_classify_view);
            holder.projectView = (TextView) convertView.findViewById(R.id.tlt_project_view);
            holder.sceneView = (TextView) convertView.findViewById(R.id.tlt_scene_view);

            // 获取包裹 classify、project、scene 的 extraLayout 以及其上方的分割线
            if (convertView instanceof LinearLayout) {
                LinearLayout root = (LinearLayout) convertView;
                if (root.getChildCount() >= 3) {
                    holder.dividerView = root.getChildAt(1);
                    holder.extraLayout = (LinearLayout) root.getChildAt(2);
                }
            }

            // Storing the holder as the tag is what lets the recycled path skip the findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both arrays have eight entries, so the same index keeps fill and stroke paired; e.g.
        // position 10 uses index 2 in each.
        int fillColor = fillColors[position % fillColors.length];
        int strokeColor = strokeColors[position % fillColors.length];

        // 1. 设置时间标签背景，使用圆角
        GradientDrawable timeDrawable = new GradientDrawable();
        timeDrawable.setShape(GradientDrawable.RECTANGLE);
        timeDrawable.setColor(fillColor);
        // 22.5 dp converted to pixels by screen density; at density 2 this is 45 px.
        timeDrawable.setCornerRadius(22.5f * context.getResources().getDisplayMetrics().density);
        // Stroke width here is a raw 1 pixel, not scaled by density.
        timeDrawable.setStroke(1, strokeColor);
        holder.timeBkView.setBackground(timeDrawable);

        holder.startTimeView.setTextColor(0XFFFFFFFF);
        holder.endTimeView.setTextColor(0XFFFFFFFF);
        // The second child of the time block, when present, is painted white to match the white
        // start and end text.
        if (holder.timeBkView.getChildCount() >= 2) {
            View middle = holder.timeBkView.getChildAt(1);
            if (middle != null) middle.setBackgroundColor(0XFFFFFFFF);
        }

        // 2. 将 classify、project、scene 放入圆角小框中
        if (holder.extraLayout != null) {
            GradientDrawable extraDrawable = new GradientDrawable();
            extraDrawable.setShape(GradientDrawable.RECTANGLE);
            extraDrawable.setColor(0XFFFFFFFF); // 背景设为白色
            extraDrawable.setCornerRadius(8 * context.getResources().getDisplayMetrics().density); // 微圆角
            extraDrawable.setStroke(1, strokeColor);
            holder.extraLayout.setBackground(extraDrawable);
        }

        // 3. 为时间块和信息块之间的分割线设置主题配色
        if (holder.dividerView != null) {
            holder.dividerView.setBackgroundColor(strokeColor);
        }

        // Both time strings are expected as a date and a time separated by a space, with the time
        // split on ':'; a string without a space would fail at index 1.
        String[] startTimeSegs = timeLine.getStartTime().split(" ");
        String[] endTimeSegs = timeLine.getEndTime().split(" ");
        String[] startHMS = startTimeSegs[1].split(":");
        String[] endHMS = endTimeSegs[1].split(":");

        // When both dates match, both labels show hours and minutes only, e.g. a time part of
        // 09:30:15 shows 09:30.
        if (timeLine.getStartTime().split(" ")[0].equals( timeLine.getEndTime().split(" ")[0]) ) {
            holder.startTimeView.setText(startHMS[0] + ":" + startHMS[1]);
            holder.endTimeView.setText(endHMS[0] + ":" + endHMS[1]);
        }

        else {
            // The entries span different dates: the first row shows the start date in place of its
            // start time, and every other row shows the end date in place of its end time. The
            // date is built from the second and third '/'-separated fields joined by '.'.
            if (position == 0) {
                String[] MD = timeLine.getStartTime().split(" ")[0].split("/");
                holder.startTimeView.setText(MD[1] + "." + MD[2]);
                holder.endTimeView.setText(endHMS[0] + ":" + endHMS[1]);
            }

            else {
                String[] MD = timeLine.getEndTime().split(" ")[0].split("/");
                holder.startTimeView.setText(startHMS[0] + ":" + startHMS[1]);
                holder.endTimeView.setText(MD[1] + "." + MD[2]);
            }
        }

        // 时间轴名称
        holder.nameView.setText(timeLine.getTlName());
        // The name is tinted with the row's stroke color, so it matches the time label border.
        holder.nameView.setTextColor(strokeColor);


        // 时间轴描述
        if (timeLine.getTlDesc() == null || timeLine.getTlDesc().isEmpty()) {
            // Both branches set visibility explicitly so a recycled row never keeps a previous
            // row's state.
            holder.descView.setVisibility(View.GONE);
        }
        else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(timeLine.getTlDesc());

        }
        // The theme color is applied whether the view is shown or hidden.
        ThemeColorUtils.setThemeTextColor(holder.descView);


        // 时间轴用时
        holder.dueTimeView.setText("[此项用时·" + Utils.subTimeLine(timeLine.getStartTime(), timeLine.getEndTime()) + "]");
        ThemeColorUtils.setThemeTextColor(holder.dueTimeView);


        // 时间轴分类
        if (timeLine.getSecondLabelKey() == null || timeLine.getSecondLabelKey() == 0)
            holder.classifyView.setVisibility(View.GONE);
        else {
            // A null or zero key means no category; a key with no lookup result also hides the
            // line instead of showing an empty tag.
            WheelViewData classifyItem = Utils.getWheelViewDataByLabelKey(timeLine.getSecondLabelKey());
            if (classifyItem != null) {
                holder.classifyView.setVisibility(View.VISIBLE);
                holder.classifyView.setText("#" + classifyItem.getCategory() + "/" + classifyItem.getSubCategory());
            } else {
                holder.classifyView.setVisibility(View.GONE);
            }
        }
        ThemeColorUtils.setThemeTextColor(holder.classifyView);


        // 时间轴所属项目
        if (timeLine.getProjectKey() == null || timeLine.getProjectKey() == 0)
            holder.projectView.setVisibility(View.GONE);
        else {
            // Same rule as the category: a null or zero key, or a failed lookup, hides the project
            // line.
            Project project = Utils.getProjectByProjectKey(timeLine.getProjectKey());
            if (project != null) {
                holder.projectView.setVisibility(View.VISIBLE);
                holder.projectView.setText("@" + project.getProjectName());
            } else {
                holder.projectView.setVisibility(View.GONE);
            }
        }
        ThemeColorUtils.setThemeTextColor(holder.projectView);


        // 时间轴所属场景
        if (timeLine.getSceneKey() == null || timeLine.getSceneKey() == 0)
            holder.sceneView.setVisibility(View.GONE);
        else {
            // Same rule again for the scene line, which is shown with an "@" prefix like the
            // project.
            Scene scene = Utils.getSceneBySceneKey(timeLine.getSceneKey());
            if (scene != null) {
                holder.sceneView.setVisibility(View.VISIBLE);
                holder.sceneView.setText("@" + scene.getSceneName());
            } else {
                holder.sceneView.setVisibility(View.GONE);
            }
        }
        ThemeColorUtils.setThemeTextColor(holder.sceneView);

        return convertView;
    }

    /**
     * Caches the row's child views so rebinding a recycled row needs no view lookups.
     */
    public class ViewHolder {
        public TextView startTimeView;
        public TextView endTimeView;
        public TextView dueTimeView;
        public TextView nameView;
        public LinearLayout timeBkView;

        public TextView descView;
        public TextView classifyView;
        public TextView projectView;
        public TextView sceneView;

        // 额外控件持有
        public LinearLayout extraLayout;
        public View dividerView;
    }
}
