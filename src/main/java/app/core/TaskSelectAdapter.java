/*
 * Shows a list of Tasks in a list view, one row per task. Each row shows the task name and a title
 * looked up from the task's second label key, with a background colour from its task4time value.
 * Rows are recycled through a ViewHolder kept in the view tag. The row at selectedPosition, which
 * is set from outside, is drawn as selected.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.utils.Utils;

import java.util.List;

public class TaskSelectAdapter extends BaseAdapter {

    public Context context;
    public List<Tasks> tasks;

    /**
     * -1 means no row is selected, because no list position can equal it.
     */
    public int selectedPosition = -1;// 选中的位置

    public LayoutInflater inflater;

    public TaskSelectAdapter(Context context, List<Tasks> tasks) {

        this.context = context;
        this.tasks = tasks;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * <p>
     * 设置选中的位置。
     * </p>
     *
     * @param positon
     */
    public void setSelectedPosition(int positon) {
        // Only stores the index. Visible rows change only when getView runs again, for example
        // after notifyDataSetChanged.
        selectedPosition = positon;
    }

    @Override
    public int getCount() {

        // The list must not be null. Its size is read on every call, so changes to the shared list
        // appear after the next refresh.
        return this.tasks.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself as a boxed Integer, not the Tasks object at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params declared on the row's root are
            // not applied.
            convertView = this.inflater.inflate(R.layout.tat_task_select_list_item, null);
            holder.setContentView((TextView) convertView.findViewById(R.id.tat_task_content_view));
            holder.setTitleView((TextView) convertView.findViewById(R.id.tat_task_title_view));
            // The tag holds the holder, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Selection is set in both directions on every bind, because a recycled view may still be
        // selected from its earlier position.
        if (position == selectedPosition) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }


        WheelViewData wv = Utils.getWheelViewDataByLabelKey(tasks.get(position).getSecondLabelKey
                ());

        // A label key with no matching WheelViewData gets the fixed fallback title instead of a
        // category.
        if (wv != null)
            holder.getTitleView().setText(wv.getSubCategory());
        else
            holder.getTitleView().setText("尚无分类");

        // The colour resource id comes from Utils.getTime4TaskColor. It is resolved through the
        // app-wide AppContextHolder context, not through this adapter's context.
        holder.getTitleView().setBackgroundColor(AppContextHolder.getContext().getResources().getColor(Utils.getTime4TaskColor(tasks.get(position).getTask4time
                ())));

        holder.getContentView().setText(tasks.get(position).getTaskName());

        return convertView;
    }

    /**
     * Caches the two TextViews of one row. Each setter returns the view it stores.
     */
    public static class ViewHolder {
        public TextView contentView;

        public TextView titleView;

        public TextView getContentView() {
            return contentView;
        }

        public TextView setContentView(TextView contentView) {
            this.contentView = contentView;

            return this.contentView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView setTitleView(TextView titleView) {
            this.titleView = titleView;

            return this.titleView;
        }
    }
}
