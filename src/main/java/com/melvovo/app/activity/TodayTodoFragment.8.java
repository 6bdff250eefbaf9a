package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melvovo.app.R;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.ListViewForScrollView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ClassifyTagDialog;
import core.SubTaskMenuClickListener;
import app.core.TaskTimeDialog;

/** 今日待办页面 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements TaskTimeDialog.OnTimeSelectedListener {
    /** 上下文 */
    public static Context appContext = null;
    /** 页面可滚动列表 */
    public ExpandableListView expandableListView = null;
    /** 下拉刷新布局 */
    public SwipeRefreshLayout refreshLayout = null;
    /** 可展开适配器 */
    public TaskExpandableAdapter taskAdapter = null;
    /** 主activity */
    public Activity hostActivity = null;
    /** 页面容器 */
    public View rootView = null;
    public WorkState workState = null;
    public LinearLayout headerLayout2 = null;
    public TextView countText = null;
    public Button actionButton = null;
    public TextView emptyText = null;
    public TextView priorityText = null;
    /** 对话框 */
    public ProgressDialog progressDialog = null;
    public SharedPreferences settingsPrefs = null;
    public Tasks selectedTask = null;
    /** 状态排序工具 */
    public SubTaskSortByStateUtil stateSorter = new SubTaskSortByStateUtil();
    public ClassifyTagDialog syncHelper = null;
    public Tasks currentTask = null;
    /** 刷新适配器的广播 */
    public RefleshTodayTodoAdapterReceiver adapterReceiver;
    /** 刷新头部信息的广播 */
    public RefleshTodayHeaderInfoReceiver headerInfoReceiver;
    public SceneDao sceneDao = null;
    /** 声音控制组 */
    public SoundPool soundPool;
    /** 声音资源 */
    public HashMap<Integer,Integer> soundIds;

    /** 加载声音资源 */
    public void initSoundPool(){
        // At most 5 sounds play at once. Keys 1 to 9 map to the sample ids in the order loaded.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        soundIds = new HashMap<>();
        soundIds.put(1,soundPool.load(appContext, R.raw.today_add_tipmask,1));
        soundIds.put(2,soundPool.load(appContext, R.raw.today_time_record_tipmask,1));
        soundIds.put(3,soundPool.load(appContext, R.raw.today_tomato_tipmask,1));
        soundIds.put(4,soundPool.load(appContext, R.raw.today_classify_tipmask,1));
        soundIds.put(5,soundPool.load(appContext, R.raw.today_timefour_tipmask,1));
        soundIds.put(6,soundPool.load(appContext, R.raw.today_delete_tipmask,1));
        soundIds.put(7,soundPool.load(appContext, R.raw.today_remind_tipmask,1));
        soundIds.put(8,soundPool.load(appContext, R.raw.today_edit_tipmask,1));
        soundIds.put(9,soundPool.load(appContext, R.raw.today_complete_tipmask,1));
        // 音频加载完成后记录状态
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                // Fires once for each finished sample, so this may run up to nine times. The
                // sample id and status are not checked.
                setVipFlag(TodayTodoFragment.this, Boolean.TRUE);
            }
        });
    }

    /** 重置计时的广播 */
    public class TimerResetReceiver extends BroadcastReceiver {
        public TimerResetReceiver(){
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            callResetTimer(TodayTodoFragment.this);
            // After the reset, the main page is told to act, with 4 as the extra value.
            Intent intent2 = new Intent(Constant.MAIN_PAGE_ACTION);
            intent2.putExtra(Constant.MAIN_PAGE_ACTION, 4);
            getAppContext().sendBroadcast(intent2);
        }
    }

    /** 子任务适配器 */
    public class SubTaskAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public Context ctx;
        public List<Map<String, String>> ld;

        public SubTaskAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity.getApplicationContext());
            ctx = activity;
            ld = new ArrayList<Map<String, String>>();
        }

        public List<Map<String, String>> getItems() {
            return (ld);
        }

        // 初始化加载数据
        public void refresh() {
            // Rebuilds ld from the today list in list order, so row positions match list indexes
            // right after a refresh.
            if (ld.size() != 0) { ld.clear(); }
            for (int i = 0; i < getTodayList().size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sub_task_input_text", ((SubTask) getTodayList().get(i)).getSubTaskName());
                // The state is kept as the string "true" or "false" and read back with
                // Boolean.valueOf.
                map.put("sub_task_state_value", String.valueOf(((SubTask) getTodayList().get(i)).getSubTaskState()));
                ld.add(map);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (ld != null) {
                return (ld.size());
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns a newly inflated row view, not the map at this position.
            return (getView(position, null, null));
        }

        @Override
        public long getItemId(int position) {
            return (0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SubTaskViewHolder holder;
            if (convertView == null) {
                v = inflater.inflate(R.layout.add_sub_task_item, null);
                holder = new SubTaskViewHolder();
                holder.stateCheckBox = (CheckBox) v.findViewById(R.id.add_sub_task_state_checkbox);
                holder.nameLabel = (TextView) v.findViewById(R.id.add_sub_task_name_label);
                holder.remindView = (TextView) v.findViewById(R.id.today_subtask_remind_view);
                holder.nameLabel.setTag(position);
                v.setOnClickListener(t -> {
                    // The click is dropped whenever Utils.isFastClick() returns false.
                    if (!Utils.isFastClick()) { return; }
                    Long subTaskKey = ((SubTask) getTodayList().get(position)).getSubTaskKey();
                    // 按子任务Key打开对应的帮助页面
                    if (subTaskKey.intValue() == 22) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/60.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 33) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/78.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 44) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/80.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 55) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "https://link.example/bXOA");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 66) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "https://link.example/c2YX");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 77) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "http://www.todo-help.example/index/help/index/id/85.html");
                        startActivity(intent);
                    } else if (subTaskKey.longValue() == 88) {
                        Intent intent = new Intent(getActivity(), UserHelpActivity.class);
                        intent.putExtra("WEBVIEW_DATA_INTENT", "https://link.example/c2V1");
                        startActivity(intent);
                    }

                });
                v.setOnLongClickListener(t -> {
                    getDialogSelector(TodayTodoFragment.this).show();
                    // Every long press binds the selector's action button to a new listener for
                    // this row's position, replacing the previous one.
                    getDialogSelector(TodayTodoFragment.this).getActionButton().setOnClickListener(new SubTaskMenuClickListener(this,position));
                    return true;
                });

                holder.stateCheckBox.setOnClickListener(t -> {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    Boolean checkState = !Boolean.valueOf(ld.get(position).get("sub_task_state_value"));
                    // The label tag is reset to the current position on every bind (see 276). So
                    // index follows the row the view shows now, not the position captured when
                    // this listener was created.
                    int index = (int) holder.nameLabel.getTag();
                    ((SubTask) getTodayList().get(index)).setSubTaskState(checkState);
                    // 设置子任务状态
                    ((SubTask) getTodayList().get(index)).setSyncFlag("M");
                    ((SubTask) getTodayList().get(index)).setLatestVersion(0L);
                    // Only subtasks with a task key are saved, synced and counted for level data.
                    // Others change only in memory and in ld.
                    if(((SubTask) getTodayList().get(index)).getTaskKey() != null){
                        // 处理远程云端
                        if (NetworkCompat.isNetworkConnected(ctx)) {
                            // 触发子任务更新到服务器
                            Utils.putSubTaskToService((SubTask) getTodayList().get(index));
                        } else {
                            // 处理没有网络下需要补充数据
                            ((SubTask) getTodayList().get(index)).setLatestVersion(-1L);
                        }
                        // 存储到本地
                        getSubTaskDao7(TodayTodoFragment.this).update((SubTask) getTodayList().get(index));
                        // Completing adds 5 and unchecking subtracts 5, so toggling back and forth
                        // nets zero.
                        if(checkState.booleanValue()){
                            Utils.optUserLevelData(5);
                        }else{
                            Utils.optUserLevelData(-5);
                        }
                    }
                    ld.get(index).put("sub_task_state_value", String.valueOf(checkState));
                    // 先调用Key进行排序，然后再根据状态进行重新排序
                    Collections.sort(getTodayList(), getSubTaskKeySorter(TodayTodoFragment.this));
                    Collections.sort(getTodayList(), getSubTaskStateSorter(TodayTodoFragment.this));
                    getTodoAdapter(TodayTodoFragment.this).refresh();
                    getTodoAdapter(TodayTodoFragment.this).notifyDataSetChanged();
                    if(checkState){// 完成
                        List<Boolean> list = new ArrayList<>();
                        for (int i = 0; i < getTodayList().size(); i++) {
                            list.add(((SubTask) getTodayList().get(i)).getSubTaskState());
                        }
                        // The list is read after the re-sort, so it holds the new states. The
                        // completion sound plays only while at least one subtask is still
                        // unfinished.
                        if (list.contains(false) && Utils.isTaskOptVoiceOpened()){
                            Utils.playTaskCompetedSound(ctx);
                        }
                    }else{// 取消
                        if (Utils.isTaskOptVoiceOpened()){
                            Utils.playTaskOptSound(ctx);
                        }
                    }
                });
                v.setTag(holder);
            } else {
                holder = (SubTaskViewHolder) v.getTag();
                holder.nameLabel.setTag(position);
            }
            // Called for every bind, so the checkbox always reflects ld rather than the recycled
            // view's last state.
            holder.stateCheckBox.setChecked(Boolean.valueOf(ld.get(position).get("sub_task_state_value")));
            // 处理状态改变时重置样式
            if (holder.stateCheckBox.isChecked()) {//已选样式
                holder.nameLabel.getPaint().setAntiAlias(true);
                // setFlags replaces every paint flag, so anti-aliasing has to be included here;
                // the setAntiAlias call above is overwritten.
                holder.nameLabel.getPaint().setFlags(  Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.nameLabel.setTextColor(getResources().getColor(R.color.gray_light));
            } else {//未选样式
                int colorId = ThemeColorUtils.getThemeTextColor();
                int themeColor = getResources().getColor(colorId);
                holder.nameLabel.setTextColor(themeColor);
                holder.nameLabel.getPaint().setFlags(0);
                // setFlags(0) also clears anti-aliasing, so it is turned back on after clearing,
                // not before.
                holder.nameLabel.getPaint().setAntiAlias(true);
            }
            // 显示子任务提醒
            if (getTodayList().size() > position) {
                if (((SubTask) getTodayList().get(position)).getSubTaskReminder() != null && !((SubTask) getTodayList().get(position)).getSubTaskReminder().isEmpty()) {
                    // Runs on every bind because rows are recycled: the check state and paint
                    // flags must be set here, or a reused view keeps the look of its previous row.
                    holder.remindView.setVisibility(View.VISIBLE);
                    // Compares formatted strings, not dates. This relies on the reminder and the
                    // current time sharing one fixed-width, zero-padded format, so text order
                    // matches time order. A negative result means the reminder has passed.
                    if(((SubTask) getTodayList().get(position)).getSubTaskReminder().compareTo(getWeekDateFormat(TodayTodoFragment.this).format(new Date())) < (float)0 ){
                        holder.remindView.setTextColor(getResources().getColor(R.color.lightsalmon));
                    }else{
                        holder.remindView.setTextColor(getResources().getColor(R.color.titlebar_color));
                    }
                    // The reminder must hold a date part and a time part separated by one space.
                    // Index 1 is the time shown in the text.
                    String[] dateTimeStr = ((SubTask) getTodayList().get(position)).getSubTaskReminder().split(" ");
                    if (dateTimeStr[0].equals(getTimeFormat(TodayTodoFragment.this).format(new Date()))) {// 今天提醒(日期判定)
                        // 同一天且未到时间时显示剩余时间
                        if(((SubTask) getTodayList().get(position)).getSubTaskReminder().compareTo(getWeekDateFormat(TodayTodoFragment.this).format(new Date())) >= (float)0 ){
                            String dataStr = Utils.getSubDateTime(getWeekDateFormat(TodayTodoFragment.this).format(new Date()),((SubTask) getTodayList().get(position)).getSubTaskReminder());
                            holder.remindView.setText(dataStr+"后"+"提醒");
                        }else{
                            holder.remindView.setText("今天"+", "+dateTimeStr[1] + "提醒");
                        }
                    } else if (dateTimeStr[0].equals(getTimeFormat(TodayTodoFragment.this).format(Utils.getTomorrowDate()))) {// 明天提醒(日期判定)
                        holder.remindView.setText("明天"+", "+dateTimeStr[1] + "提醒");
                    } else {// 按日期正常显示：12月2日, 08:00提醒
                        // The date part is split on "/" with month at index 1 and day at index 2.
                        // Integer.valueOf drops leading zeros, so "03" shows as 3.
                        String[] dateStr = dateTimeStr[0].split("/");
                        holder.remindView.setText(Integer.valueOf(dateStr[1])+"月"+Integer.valueOf(dateStr[2])+"日"+", "+dateTimeStr[1] + "提醒");
                    }

                } else {
                    holder.remindView.setVisibility(View.GONE);
                }
            }
            holder.nameLabel.setText(ld.get(position).get("sub_task_input_text"));
            return (v);
        }
        public class SubTaskViewHolder {
            public CheckBox stateCheckBox;
            public TextView nameLabel;
            public TextView remindView;
        }
    }

    /** 启动计时的广播 */
    public class StartTimerReceiver extends BroadcastReceiver {
        public StartTimerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TodayTodoFragment.this.startTomatoTimer(true);
        }
    }

    /** 刷新头部信息的广播 */
    public class RefleshTodayHeaderInfoReceiver extends BroadcastReceiver {
        public RefleshTodayHeaderInfoReceiver() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            callRefreshFooter(TodayTodoFragment.this);
        }
    }

    /** 刷新任务列表的适配器 */
    public class RefleshTodayTodoAdapterReceiver extends BroadcastReceiver {

        public RefleshTodayTodoAdapterReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新视图
            callLoadTodos(TodayTodoFragment.this);
        }

    }

    /** 异步加载数据 */
    public class LoadDataTask extends AsyncTask<Void, String, String> {
        public LoadDataTask() {
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            // Shown as non-cancelable so the loading message cannot be dismissed by the user.
            getLoadingDialog(TodayTodoFragment.this).setCancelable(false);
            getLoadingDialog(TodayTodoFragment.this).setTitle(null);
            getLoadingDialog(TodayTodoFragment.this).setMessage("正在获取数据（可能需要15秒左右）...");
            getLoadingDialog(TodayTodoFragment.this).show();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... params) {
            return null;
        }
    }

    /** 停止计时通知的广播 */
    public class StopTimerNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stopTimerType = Constant.STOP_TIMER_TYPE;
            // The extra is looked up under the key Constant.STOP_TIMER_TYPE.
            if(intent.hasExtra(stopTimerType)){

            }
        }
    }

    /** 任务列表项视图 */
    public class TaskViewHolder {
        public LinearLayout contentLayout;
        public LinearLayout detailLayout;
        public LinearLayout actionLayout;
        public LinearLayout actionLayout2;
        public ImageButton moreButton;
        public CircleCheckBox checkBox;
        public TextView labelText;
        public TextView dateView;
        public TextView timeText;
        public TextView countText;
        public TextView tagText;
        public ListViewForScrollView subTaskList;
        public ImageView repeatIcon;
        public ImageView flagView;
        public ImageView iconView;
        public TextView titleText;
        public TextView stateText;
        public LinearLayout subTaskLayout;
        public LinearLayout tagLayout;
        public View itemView;

        public TaskViewHolder() {
        }
    }

    /** 任务分组列表适配器 */
    public class TaskExpandableAdapter extends BaseExpandableListAdapter {
        public Context context = null;
        public List<String> groupNames;
        public List<List<Tasks>> childTasks;
        public LayoutInflater inflater = null;
        public TaskTimeDialog dataListener = null;

        /**
         * Building this adapter also creates a new SubTaskAdapter and sets it on the fragment,
         * replacing any earlier one.
         */
        public TaskExpandableAdapter(Context context, List<String> groups, List<List<Tasks>> children) {
            this.context = context;
            this.childTasks = children;
            this.groupNames = groups;
            this.inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            this.dataListener = new TaskTimeDialog(getHostActivity(TodayTodoFragment.this));
            setTodoAdapter(TodayTodoFragment.this, new SubTaskAdapter(getHostActivity(TodayTodoFragment.this)));
        }

        @Override
        public String getGroup(int i) {
            return groupNames.get(i);
        }

        @Override
        public Object getChild(int i, int il) {
            Object obj = null;
            // Returns null for a null child. An index out of range still throws from the list.
            if(childTasks.get(i).get(il) != null){
                obj = childTasks.get(i).get(il);
            }
            return obj;
        }
    }
}
