package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.utils.ThemeColorUtils;

import java.util.List;

/**
 * Search results: one row per task, its name over its date.
 */
public class TaskAdapter extends BaseAdapter {

    public Context context = null;
    public List<Tasks> tasks = null;
    public LayoutInflater inflater = null;

    public class ViewHolder {
        public TextView nameView;
        public TextView dateView;
    }

    public TaskAdapter(Context context, List<Tasks> taskList) {
        this.context = context;
        this.tasks = taskList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Tasks getItem(int index) {
        return tasks.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Replaces only the list reference. Call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<Tasks> tasks) {
        this.tasks = tasks;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.search_result_item_layout, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.search_item_title_view);
            holder.dateView = (TextView) view.findViewById(R.id.search_item_desc_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Tasks task = tasks.get(i);
        holder.nameView.setText(task.getTaskName());
        holder.dateView.setText(task.getTaskCreateTime());
        ThemeColorUtils.setThemeTextColor(holder.nameView);
        ThemeColorUtils.setThemeTextColor(holder.dateView);
        return view;
    }
}
