/*
 * Title-less dialog that lists tasks completed today and reports the user's choice through
 * OnTaskSelectedListener. The constructor builds the views and queries the DAO at once, and
 * reloadTasks can be called again later to refresh the list. Tapping a row dismisses the dialog
 * and passes that task to the listener, while the cancel footer passes null, so setListener must
 * be called before the dialog is shown.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import de.greenrobot.dao.query.QueryBuilder;

public class CompletedTasksDialog extends Dialog {

    public ListView listView = null;
    public Button cancelButton = null;
    public TaskAdapter adapter = null;
    /**
     * Field initializers run after the Dialog constructor, so this context is already set when the
     * constructor calls initViews.
     */
    public Context context = getContext();
    public List<Tasks> tasks = null;
    public TasksDao tasksDao = null;
    /**
     * Set to a blank Tasks in initViews, so getSelectedTask returns that blank task until a row is
     * tapped.
     */
    public Tasks selectedTask = null;
    public SimpleDateFormat dateFormat = null;
    public OnTaskSelectedListener listener = null;

    public interface OnTaskSelectedListener {
        void onTaskSelected(Tasks task);
    }

    public class TaskAdapter extends BaseAdapter {

        public Context context = null;
        public List<Tasks> tasks = null;
        /**
         * Reused for every row: getView points it at the holder of the view being bound.
         */
        public ViewHolder holder = null;
        public LayoutInflater inflater = null;

        public class ViewHolder {
            public TextView nameView;
        }

        public TaskAdapter(Context context, List<Tasks> taskList) {
            this.context = context;
            this.tasks = taskList;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        public void setTasks(List<Tasks> tasks) {
            this.tasks = tasks;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            String tckName = tasks.get(i).getTaskName();

            // A null view means a fresh row is inflated and its holder is stored as the tag; a
            // recycled view brings its holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.select_cmpt_task_dialog_list_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.select_cmpt_task_name);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nameView.setText(tckName);

            return view;
        }

    }

    public CompletedTasksDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        // Requesting no title must happen before setContentView, which initViews calls last.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        LayoutInflater infater = LayoutInflater.from(this.context);
        View view = infater.inflate(R.layout.select_completed_task_dialog_layout, null);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.right_cancle_footer_layout, null);

        this.tasksDao = MyApplication.getDaoSession(this.context).getTasksDao();
        this.tasks = new ArrayList<Tasks>();
        this.selectedTask = new Tasks();
        // Today's date is formatted with this pattern and compared for string equality with the
        // stored completion time, so only values stored in the same yyyy/MM/dd form match.
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        cancelButton = (Button) footerView.findViewById(R.id.right_footer_button);
        cancelButton.setText(context.getResources().getString(R.string.cancelBtn));
        cancelButton.setTextColor(context.getResources().getColor(R.color.titlebar_color));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Consider the user cancel the task selection
                listener.onTaskSelected(null);
            }
        });

        listView = (ListView) view.findViewById(R.id.select_cmpt_task_listview);
        // The footer holds the cancel button and is added before setAdapter; with no header, item
        // positions index tasks directly.
        listView.addFooterView(footerView);
        adapter = new TaskAdapter(this.context, this.tasks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTask = tasks.get(position);
                dismiss();
                listener.onTaskSelected(selectedTask);
            }
        });

        reloadTasks();
        super.setContentView(view);
    }

    public void reloadTasks() {
        // Clears the list the adapter held so far, before the fresh query replaces it.
        tasks.clear();
        QueryBuilder<Tasks> qb = tasksDao.queryBuilder();
        // The three conditions are combined with AND: a completion time is present, it equals
        // today's formatted date, and the start item differs from the fixed value.
        qb.where(
                TasksDao.Properties.TaskCompletedTime.notEq(""),
                TasksDao.Properties.TaskCompletedTime.eq(dateFormat.format(new Date())),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
        tasks = qb.list();
        // The query returns a new list, so the adapter must be given it before
        // notifyDataSetChanged redraws the rows.
        adapter.setTasks(tasks);
        adapter.notifyDataSetChanged();
    }

    public int getTaskCount() {
        return tasks.size();
    }

    public List<Tasks> getTasks() {
        return tasks;
    }

    public OnTaskSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnTaskSelectedListener listener) {
        this.listener = listener;
    }

    public Tasks getSelectedTask() {
        return selectedTask;
    }
}
