package core;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加/编辑任务界面的子任务列表：每行显示完成状态、名称和提醒时间。勾选框切换子任务的完成状态，
 * 已属于某个任务的子任务立即保存并同步，尚未保存的只在内存中修改，随任务一起保存。
 */
public class SubTaskListAdapter extends BaseAdapter {

    public List<SubTask> items;

    public SubTaskListAdapter(List<SubTask> items) {
        this.items = items;
    }

    public List<SubTask> getItems() {
        return items;
    }

    /**
     * 供分享图片界面使用：每个子任务一项，名称在"sub_task_input_text"，完成状态在"sub_task_state_value"。
     */
    public ArrayList<Map<String, String>> getShareItems() {
        ArrayList<Map<String, String>> shareItems = new ArrayList<Map<String, String>>();
        for (int i = 0; i < items.size(); i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("sub_task_input_text", items.get(i).getSubTaskName());
            item.put("sub_task_state_value", String.valueOf(items.get(i).getSubTaskState()));
            shareItems.add(item);
        }
        return shareItems;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_sub_task_item, parent, false);
            holder = new RowHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.add_sub_task_state_checkbox);
            holder.nameView = (TextView) convertView.findViewById(R.id.add_sub_task_name_label);
            holder.remindView = (TextView) convertView.findViewById(R.id.today_subtask_remind_view);
            // 勾选框不抢行的点击，点行编辑，点勾选框切换状态
            holder.checkBox.setFocusable(false);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubTask subTask = items.get((Integer) v.getTag());
                    toggleState(v.getContext(), subTask, ((CheckBox) v).isChecked());
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        SubTask subTask = items.get(position);
        holder.checkBox.setTag(position);
        boolean done = Boolean.TRUE.equals(subTask.getSubTaskState());
        holder.checkBox.setChecked(done);
        holder.nameView.setText(subTask.getSubTaskName());
        if (done) {
            holder.nameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.nameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        if (subTask.getSubTaskReminder() != null && !subTask.getSubTaskReminder().isEmpty()) {
            holder.remindView.setVisibility(View.VISIBLE);
            holder.remindView.setText(subTask.getSubTaskReminder());
        } else {
            holder.remindView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 切换完成状态。已有任务key的子任务标记为M并上传（无网络时版本置-1待同步），再写回本地数据库。
     */
    private void toggleState(Context context, SubTask subTask, boolean done) {
        subTask.setSubTaskState(done);
        if (done && Utils.isTaskOptVoiceOpened()) {
            Utils.playTaskCompetedSound(context);
        }
        if (subTask.getTaskKey() != null) {
            subTask.setSyncFlag("M");
            subTask.setLatestVersion(0L);
            if (NetworkCompat.isNetworkConnected(context)) {
                Utils.putSubTaskToService(subTask);
            } else {
                subTask.setLatestVersion(-1L);
            }
            MyApplication.getDaoSession(context).getSubTaskDao().update(subTask);
            Utils.optUserLevelData(done ? 5 : -5);
        }
    }

    static class RowHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView remindView;
    }
}
