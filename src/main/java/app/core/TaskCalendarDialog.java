/*
 * Shows one day's tasks in a dialog sized to the screen. From the dialog the user can add a task
 * for that day, open a task for editing, tick a task complete, or long-press a task to delete it
 * or move it to another day. The four-argument constructor supplies the date and the task list,
 * and onCreate then builds the views through initView. A long-press stores selectedIndex, which
 * onActionSelected and dateSetListener read later. Each change is saved through the DAO, pushed to
 * the server when online (latestVersion -1 otherwise), removed from the list and announced by
 * broadcasts.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 该窗口显示某一天的任务，布局文件在 pop_calendar_task中
 */
public class TaskCalendarDialog extends Dialog implements TaskActionMenu.ActionListener {
    /**
     * Caches one row's child views so getView looks them up only when a row is first inflated;
     * recycled rows get the holder back from the view tag.
     */
    public class TaskItemHolder {
        /**
         * Holds the date_taskcolor view, whose background getView paints from the task's quadrant
         * value, not the row's root view.
         */
        public  View rootView;
        public TextView nameView=null;//任务名称
        public TextView dateView=null;//任务开始的时间
        public CheckBox checkBox = null;//代表任务是否完成
        public ImageView descriptionIcon=null;//是否有描述标识符的重点
        public ImageView repeatIcon=null;//是否有重复标识符的重点
        /**
         * Visible only when the task has a non-empty reminder date.
         */
        public ImageView clockIcon=null;
    }

    public TextView titleView,emptyView;
    public  Window window;
    public  Context context;
    /**
     * Expected in yyyy/MM/dd form: initView compares it with dateFormat output and splits it on
     * "/".
     */
    public String date;//给定日期
    public SimpleDateFormat dateFormat=null;
    public ListView listView;
    /**
     * Shared by the adapter and every action; edits, moves and completions remove entries from
     * this same list and then call notifyDataSetChanged.
     */
    public List<Tasks> tasks = null;
    public TaskListAdapter adapter = null;
    public TasksDao tasksDao = null;
    public SubTaskDao subTaskDao = null;
    public TaskActionMenu actionMenu = null;
    public Calendar calendar = null;
    /**
     * Stays -1 until a long-press sets it; onActionSelected and dateSetListener both index tasks
     * with it.
     */
    public int selectedIndex = -1;
    public FragmentManager fragmentManager = null;
    /**
     * Built in initView and shown only for the move action.
     */
    public DatePickerDialog datePicker=null;

    public TaskCalendarDialog(Context context) {
        super(context, R.style.circleCornerDialog);
    }

    /**
     * Uses the default dialog style and keeps the date, the list and the fragment manager that
     * initView and the move picker need.
     */
    public TaskCalendarDialog(Context context, String date, List<Tasks> tasks, FragmentManager fragmentManager) {
        super(context);
        this.date=date;
        this.context=context;
        this.tasks = tasks;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题栏
        // Used only by completeTask, to copy subtasks onto a repeated task.
        subTaskDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getSubTaskDao();
        initView();
    }

    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("deprecation")
    /**
     * 初始化控件
     */
    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_calendar_task, null);
        setContentView(view);
        calendar = Calendar.getInstance();
        // The picker opens on today's date, and the chosen date is delivered to dateSetListener.
        datePicker = DatePickerDialog.newInstance(dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        //设置日期选择的范围
        datePicker.setYearRange(1985, 2036);

        tasksDao = MyApplication.getDaoSession(context).getTasksDao();//得到托管默认对象
        listView=(ListView)view.findViewById(R.id.listview);
        emptyView = (TextView)view.findViewById(R.id.tv_null);
        actionMenu = new TaskActionMenu(context);
        actionMenu.setActionListener(this);
        titleView=(TextView)view.findViewById(R.id.grid_calendar_dialog_title_view);
        LinearLayout addTodolistBtn = (LinearLayout)view.findViewById(R.id.grid_widget_dialog_add_task_btn);
        addTodolistBtn.setOnClickListener(new View.OnClickListener() {//增加任务的事件监听
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTaskActivity.class);
                // Marks the launch as the add-new-task action and passes this dialog's date along
                // with it.
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
                // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constant.TASK_DATE_EXTRA,date);
                context.startActivity(intent);
                dismiss();
            }
        });
        // Shared with getView's year check and with completeTask, so all of them read and write
        // dates as yyyy/MM/dd.
        dateFormat=new SimpleDateFormat("yyyy/MM/dd");
        Date yesterday = new Date();//昨天
        // Date normalizes an out-of-range day, so on the first of a month this rolls back to the
        // last day of the previous month.
        yesterday.setDate(yesterday.getDate() - 1);
        Date tomorrow=new Date();//明天
        tomorrow.setDate(tomorrow.getDate() + 1);
        // Today, yesterday and tomorrow get fixed titles. Other dates drop leading zeros through
        // Integer.valueOf; for example, month "03" and day "05" in the current year give 3月5日任务,
        // while other years keep the year prefix.
        if(date.equals(dateFormat.format(new Date()))){
            titleView.setText("今日任务");
        }else if(date.equals(dateFormat.format(yesterday))){
            titleView.setText("昨日任务");
        }else if(date.equals(dateFormat.format(tomorrow))){
            titleView.setText("明日任务");
        }else{
            String[] tt=date.split("/");
            String[] dd=dateFormat.format(new Date()).split("/");
            if(tt[0].equals(dd[0])){//第一个日期中的年与时间中的年相等
                titleView.setText(Integer.valueOf(tt[1])+"月"+Integer.valueOf(tt[2])+"日任务");

            }else{
                titleView.setText(tt[0]+"年"+Integer.valueOf(tt[1])+"月"+Integer.valueOf(tt[2])+"日任务");
            }
        }
        // An empty day reveals the tv_null text; the adapter is still attached below.
        if(tasks.size() == 0 || tasks == null){
        	emptyView.setVisibility(View.VISIBLE);
        }
        adapter = new TaskListAdapter();
        adapter.setTasks(tasks);
        listView.setAdapter(adapter);

        window = getWindow();
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d=context.getResources().getDisplayMetrics();//获取分辨率
        // The dialog is sized to the screen: for example, a 1080x1920 display gives a 1026x1344
        // window.
        lp.width=(int)(d.widthPixels*0.95);
        lp.height=(int)(d.heightPixels*0.7);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mystyle);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {//listview 上面的一条信息被点击了的监听事件
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                // Opens the tapped task in AddTaskActivity. idx indexes tasks directly because the
                // list has no header rows.
                Intent intent = new Intent();
                intent.setClass(context, AddTaskActivity.class);
                Bundle bundle = new Bundle();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The task is passed to the edit screen serialized under "com.melvovo.app.ser", and
                // the dialog closes.
                bundle.putSerializable("com.melvovo.app.ser", tasks.get(idx));
                intent.putExtras(bundle);
                // Marks the launch as the modify action rather than the add action.
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action");
                context.startActivity(intent);
                dismiss();
            }
        });

        listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Remembered so the action menu and the date picker, which answer later, know
                // which task to act on. Returning true consumes the long-press, so the item click
                // listener does not also fire.
                selectedIndex = i;
                actionMenu.setTitle(tasks.get(i).getTaskName());
                actionMenu.show();
                return true;
            }
        });

    }

    /**
     * The SimpleDateFormat parse only logs a stack trace for bad input and its result is not used.
     * The returned value comes from java.sql.Date.valueOf, which throws IllegalArgumentException
     * unless date has the yyyy-[m]m-[d]d form with dashes, not this dialog's slashes.
     */
    public static Date parseDate(String date) {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(date);
    }


    /**
     * 日期选择的监听器，当修改移动时间完成后调用该函数。
     */
    public DatePickerDialog.DateSetListener dateSetListener =  new DatePickerDialog.DateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
            // Rebuilds the chosen day as yyyy/MM/dd so it can be compared with the task's create
            // time. The picker's month is zero-based, hence the +1.
            String dt = String.valueOf(year) + "/" + Utils.convertNumTwoStr(month + 1) + "/" + Utils.convertNumTwoStr(day);
            Tasks task = tasks.get(selectedIndex);
            // Picking the day the task is already on changes nothing and only shows a toast.
            if (dt.equals(task.getTaskCreateTime())) {
            	AbToastUtil.showToast(context, "不需要移动");
            	return;
            }
            // The task now belongs to another day, so it leaves this dialog's list before it is
            // saved.
            tasks.remove(selectedIndex);
            // The task is flagged M and its start item is cleared. latestVersion is 0 when the
            // task is pushed online and -1 when offline, the same value the delete path checks
            // before posting.
            task.setSyncFlag("M");
            task.setTaskCreateTime(dt);
            task.setTaskStartItem("");
            task.setLatestVersion(Long.valueOf(0));
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
                Utils.putTaskToService(task);
            else
                task.setLatestVersion(Long.valueOf(-1));
            // The local row is updated in both the online and offline cases.
            tasksDao.update(task);
            // Constant.DAY_TASKS_EMPTY_ACTION is sent only when the last task of the day has gone. Constant.ACTION_REFRESH_TIMELINE_CALENDAR is sent
            // after every change.
            if(tasks.size() == 0){
            	context.sendBroadcast(new Intent(Constant.DAY_TASKS_EMPTY_ACTION));
            }
            adapter.notifyDataSetChanged();
            context.sendBroadcast(new Intent(Constant.ACTION_REFRESH_TIMELINE_CALENDAR));
        }

    };

    @Override
    public void onActionSelected(int actionid) {

        // Delete is a soft delete: the row is kept, flagged D and updated, and the server is told
        // separately.
        if (actionid == 0) {//如果是删除此任务

            final Tasks task = tasks.get(selectedIndex);
            task.setSyncFlag("D");
            task.setLatestVersion(Long.valueOf(0));
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                // latestVersion was set to 0 just above, so this check passes whenever the device
                // is online.
                if (task.getLatestVersion() != -1) {
                    // The TreeMap hands the parameters to SignUtil.packageParamter in key-sorted
                    // order.
                    SortedMap<String, String> parameters = new TreeMap<String, String>();
                    parameters.put("usrKey", String.valueOf(this.tasks.get(this.selectedIndex).getUsrKey()));
                    parameters.put("syncFlag", task.getSyncFlag());
                    parameters.put("taskKey", String.valueOf(task.getTaskKey()));
                    parameters.put("latestVersion", String.valueOf(task.getLatestVersion()));
                    AbRequestParams p = SignUtil.packageParamter(parameters);

                    // The post is asynchronous, so its callbacks run after the list removal below.
                    // They use the captured task object, not selectedIndex.
                    MyApplication.httpUtil.post(Constant.S8, p,new AbStringHttpResponseListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            AppResponse<Long> response = (AppResponse<Long>) AbJsonUtil.fromJson(content,
                                    new TypeToken<AppResponse<Long>>() {
                                    }.getType());
                            // On result code 200 the returned body is written as the tasks table's
                            // version. Any other code stores -1 on the task and saves it again.
                            if (response.getResultcode() == 200)
                                Utils.updateTableRecordVersionByTableName(Constant.TASKS_TABLE_NAME, response.getBody());
                            else {
                                task.setLatestVersion(Long.valueOf(-1));
                                tasksDao.update(task);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            // A transport failure is handled like a non-200 reply: the version is
                            // set to -1 and the task is saved.
                            task.setLatestVersion(Long.valueOf(-1));
                            tasksDao.update(task);
                        }
                    });
                }
            } else
                task.setLatestVersion(Long.valueOf(-1));
            // Runs before the server replies; onSuccess or onFailure may update the same row again
            // later.
            tasksDao.update(task);
            tasks.remove(selectedIndex);
            if (tasks.size() == 0) {
                context.sendBroadcast(new Intent(Constant.DAY_TASKS_EMPTY_ACTION));
            }
            adapter.notifyDataSetChanged();
            context.sendBroadcast(new Intent(Constant.ACTION_REFRESH_TIMELINE_CALENDAR));
            context.sendBroadcast(new Intent(Constant.CALENDAR_TASK_CHANGED_ACTION));
            context.sendBroadcast(new Intent(Constant.TASK_REMINDER_REFRESH_ACTION));
         } else if (actionid == 1) {//如果是移动任务
            // Only opens the picker; dateSetListener finishes the move using selectedIndex.
            datePicker.show(fragmentManager, "task_move_to_dialog_tag");
        }

    }

    /**
     * 将任务标注为完成状态，同时自动添加一条新的重复的任务,这条新的任务是代办中的未完成的任务
     *
     * @param state 完成的状态，任务是已完成还是延迟完成的
     * @param idx   在任务列表中（不是在布局格式中）的任务索引
     */
    public void completeTask(String state, int idx) {
        // A null state does nothing. An index outside 0..size-1 shows a toast and stops before any
        // data changes.
        if (state == null)
            return;
        if (tasks.size() <= idx || idx < 0) {
            AbToastUtil.showToast(context, "指针越界");
            return;
        }
        String dateStr = "";
        //语音提示的开关
        if (Utils.isTaskOptVoiceOpened()) {
            Utils.playTaskCompetedSound(context);
        }

        Tasks completeTask = tasks.get(idx);
        completeTask.setTaskState(true);
        completeTask.setTaskStartItem(state);
        // The completion date is stored in the dialog's yyyy/MM/dd format.
        completeTask.setTaskCompletedTime(dateFormat.format(new Date()));

        Tasks newTasks = null;
        String taskRepeat = completeTask.getTaskRepeatDate();
        if (taskRepeat != null && !completeTask.getTaskRepeatDate().isEmpty()) {
            // For a repeating task, the next occurrence is first computed from the create time.
            // The loop keeps stepping while that date is today or earlier, using string
            // comparison, which matches date order for zero-padded yyyy/MM/dd. For example, a next
            // date two days ago is stepped on until it falls after today. The loop stops once the
            // date is after today or the helper returns null or empty.
            dateStr = Utils.getTaskRepeatDateByCode(completeTask.getTaskCreateTime(), completeTask.getTaskRepeatDate());
            //下个再次开始的时间如果小于等于当前时间，则继续往后推算
            while (dateStr != null && !dateStr.isEmpty()) {
                if (dateStr.compareTo(dateFormat.format(new Date())) <= 0) {
                    dateStr = Utils.getTaskRepeatDateByCode(dateStr, completeTask.getTaskRepeatDate());
                } else {
                    break;
                }
            }
            if (dateStr != null && !dateStr.isEmpty()) {

                // The next occurrence is a fresh, unfinished copy of the task's content.
                newTasks = new Tasks();
                newTasks.setTaskName(completeTask.getTaskName());
                newTasks.setTaskDesc(completeTask.getTaskDesc());

                newTasks.setFirstLabelKey(completeTask.getFirstLabelKey());
                newTasks.setSecondLabelKey(completeTask.getSecondLabelKey());
                //所有任务都是未执行状态
                newTasks.setTaskState(false);
                // A new random key makes the copy a separate record from the completed task.
                newTasks.setTaskKey(Utils.getRandomUUID());
                newTasks.setTaskCreateTime(dateStr);
                Date d = null;
                try {
                	// If parsing fails, d stays null and is still passed to
                	// Utils.getJudgeSelectedDate.
                	d = dateFormat.parse(dateStr);
                } catch (ParseException e) {
                	e.printStackTrace();
                }
                newTasks.setTaskStartItem(Utils.getJudgeSelectedDate(d));
                //完成时间等其他需要设置的地方全部置为0
                newTasks.setTaskCompletedTime(null);
                newTasks.setTask4time(completeTask.getTask4time());
                newTasks.setTaskValue(completeTask.getTaskValue());
                // The run counters and the remaining time start from zero on the copy.
                newTasks.setTaskExecuteCount(0);
                newTasks.setTaskRemain("00:00:00");
                newTasks.setTomatoCount(0);
                //以上完成时间等其他需要设置的地方全部置为0

                newTasks.setProjectKey(completeTask.getProjectKey());
                newTasks.setSceneKey(completeTask.getSceneKey());

                newTasks.setTaskRepeatDate(completeTask.getTaskRepeatDate());
                // The copy is owned by the current user rather than inheriting the key from the
                // completed task.
                newTasks.setUsrKey(MyApplication.currentUser.getUsrKey());
                // Clearing the repeat on the completed task leaves the copy as the only task that
                // carries the repetition forward.
                completeTask.setTaskRepeatDate("");

                //如果任务原来设置了提醒时间，新任务如提醒，时间为下次任务的时间
                if (completeTask.getTaskReminderDate() != null && !completeTask.getTaskReminderDate().trim().isEmpty()) {
                    // Keeps the time part after the first space of the old reminder and puts it on
                    // the new date. A reminder of the form "<date> 08:30" becomes dateStr + "
                    // 08:30". The reminder must contain a space, or index 1 is out of bounds.
                    newTasks.setTaskReminderDate(dateStr + " " + completeTask.getTaskReminderDate().split(" ")[1]);
                    completeTask.setTaskReminderDate("");
                }

                //插入新的重复任务
                newTasks.setSyncFlag("I");
                // The new copy follows the same version rule: 0 when pushed online, -1 when
                // offline.
                newTasks.setLatestVersion(Long.valueOf(0));
                if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
                    Utils.putTaskToService(newTasks);
                else
                    newTasks.setLatestVersion(Long.valueOf(-1));
                // Utils.optUserLevelData is called with 5 here for the new repeat, and again later
                // with 10 for the completion itself.
                tasksDao.insert(newTasks);
                Utils.optUserLevelData(5);

                //同时插入子任务
                QueryBuilder<SubTask> qb = subTaskDao.queryBuilder();
                // Copies only the completed task's subtasks that are not flagged D.
                qb.where(SubTaskDao.Properties.TaskKey.eq(completeTask.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));
                List<SubTask> subTasks = qb.list();

                if (subTasks.size() != 0) {
                    for (int i = 0; i < subTasks.size(); i++) {
                        SubTask subTask = new SubTask();
                        Date date = new Date();
                        // Each copy's sort key is built from a time whose seconds field is the
                        // loop index, so copies made in the same loop start from different times.
                        date.setSeconds(i);

                        subTask.setSubTaskKey(Utils.getRandomUUID());
                        subTask.setSubTaskName(subTasks.get(i).getSubTaskName());
                        subTask.setSubTaskState(false);
                        subTask.setSyncFlag("I");
                        subTask.setLatestVersion(Long.valueOf(0));
                        subTask.setSortKey(Utils.convertDateToLongKey(date));
                        subTask.setSubTaskRemain(subTasks.get(i).getSubTaskRemain());
                        subTask.setSubTaskReminder(subTasks.get(i).getSubTaskReminder());

                        // The copy is attached to the new task. A null id lets greenDAO assign a
                        // new row id on insert.
                        subTask.setTaskKey(newTasks.getTaskKey());
                        subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                        subTask.setId(null);

                        if (NetworkCompat.isNetworkConnected(context))
                            Utils.putSubTaskToService(subTask);
                        else
                            subTask.setLatestVersion(Long.valueOf(-1));
                        subTaskDao.insert(subTask);
                    }
                }
            }

        }
        // The completed task is flagged M and saved whether or not it repeated.
        completeTask.setSyncFlag("M");
        completeTask.setLatestVersion(Long.valueOf(0));
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
            Utils.putTaskToService(completeTask);
        else
            completeTask.setLatestVersion(Long.valueOf(-1));
        tasksDao.update(completeTask);
        // Constant.TASK_REMINDER_REFRESH_ACTION is sent only if a reminder remains: on the new copy when there is one,
        // otherwise on the completed task.
        if (newTasks != null) {
            if (newTasks.getTaskReminderDate() != null && !newTasks.getTaskReminderDate().isEmpty())
                AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_REMINDER_REFRESH_ACTION));
        } else if (completeTask.getTaskReminderDate() != null && !completeTask.getTaskReminderDate().isEmpty()) {
            AppContextHolder.getContext().sendBroadcast(new Intent(Constant.TASK_REMINDER_REFRESH_ACTION));
        }
        Utils.optUserLevelData(10);
        // Removes the task by object, not by index, after all the writes above.
        tasks.remove(completeTask);
        if (tasks.size() == 0) {
            context.sendBroadcast(new Intent(Constant.DAY_TASKS_EMPTY_ACTION));
        }
        adapter.notifyDataSetChanged();
        context.sendBroadcast(new Intent(Constant.ACTION_REFRESH_TIMELINE_CALENDAR));
    }





    /**
     * 任务列表对应的adapter
     */
    public class TaskListAdapter extends  BaseAdapter {

        public LayoutInflater inflater;
        public TaskItemHolder holder = null;

        
        /**
         * Writes the dialog's own field, so the adapter and the dialog always read the same list.
         */
        public void setTasks(List<Tasks> tasks) {
        	TaskCalendarDialog.this.tasks = tasks;
        }
        @Override
        public int getCount() {
            return (tasks.size());
        }

        /**
         * getItem returns the position and getItemId returns 0; code here reads tasks directly
         * instead.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is fetched again on every call and is used only when a new row must be
            // inflated.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String namest =tasks.get(position).getTaskName();
            String remarkst =tasks.get(position).getTaskDesc();
            String datest =tasks.get(position).getTaskCreateTime();
            String reptst =tasks.get(position).getTaskRepeatDate();
            String reminst =tasks.get(position).getTaskReminderDate();
            Integer t4time = tasks.get(position).getTask4time();
            final boolean completest = tasks.get(position).getTaskState();

            // A new row is inflated and its views are cached in a holder; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {//创建视图，组装内存
                holder = new TaskItemHolder();
                convertView = inflater.inflate(R.layout.calender_datelist_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.date_taskname);
                holder.rootView = convertView.findViewById(R.id.date_taskcolor);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.date_task_checkbox);
                holder.dateView=(TextView)convertView.findViewById(R.id.textview_date);
                holder.descriptionIcon = (ImageView) convertView.findViewById(R.id.date_task_description);
                holder.repeatIcon = (ImageView) convertView.findViewById(R.id.date_task_repeat);
                holder.clockIcon = (ImageView) convertView.findViewById(R.id.date_clock_view);
                convertView.setTag(holder);
            } else {//装载已有视图，填充内存
                holder = (TaskItemHolder) convertView.getTag();
            }
            if(t4time != null){
                //把四象限中的某一象限改变颜色
            	holder.rootView.setBackgroundColor(context.getResources().getColor(Utils.getTime4TaskColor(t4time)));
            }

            //根据描述、重复、提醒显示对应的图标
            if(remarkst != null && !remarkst.isEmpty()){
                holder.descriptionIcon.setVisibility(View.VISIBLE);
            }else{
                holder.descriptionIcon.setVisibility(View.GONE);
            }
            if(reptst != null && !reptst.isEmpty()){
                holder.repeatIcon.setVisibility(View.VISIBLE);
            }else{
                holder.repeatIcon.setVisibility(View.GONE);
            }
            if(reminst != null && !reminst.isEmpty()){
                holder.clockIcon.setVisibility(View.VISIBLE);
            }else{
                holder.clockIcon.setVisibility(View.GONE);
            }

            // Expects a yyyy/MM/dd create time. Unlike the title, the month and day keep their
            // leading zeros, for example 03月05日.
            String[] dateArray=datest.split("/");
            if(dateArray[0].equals(dateFormat.format(new Date()).split("/")[0])){//第一个日期中的年与时间中的年相等
                holder.dateView.setText(dateArray[1]+"月"+dateArray[2]+"日");

            }else{
                holder.dateView.setText(dateArray[0]+"年"+dateArray[1]+"月"+dateArray[2]+"日");
            }
            holder.nameView.setText(namest);
            // Clearing the old listener first stops setChecked on a recycled row from firing the
            // previous task's listener.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(completest);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                	// Checks position against the current list size, which may have shrunk since
                	// this row was bound.
                	if(tasks.size() <= position || position < 0){
                		AbToastUtil.showToast(getContext(), "操作失败请重试");
                        return;
                	}
                	Long taskKey = tasks.get(position).getTaskKey();
                    if(Utils.getWorkTypeValue() == 0){
                    	// While the work type is 0 and this task holds the tomato work key,
                    	// completion is refused. setChecked(false) fires this listener again with
                    	// b false, which returns without doing anything.
                    	if(taskKey == Utils.getTomatoWorkMatchKey() ){
                    		AbToastUtil.showToast(context, "当前任务正在计时，请先停止计时再勾选完成");
                            compoundButton.setChecked(false);
                            return;
                    	}
                    }
                    // The same refusal applies whenever the tomato clock state is anything other
                    // than TOMATO_ON_STOP for this task.
                    if(tasks.get(position).getTaskKey() == Utils.getTomatoWorkMatchKey() &&
                    		Utils.getTomatoWorkState() != Constant.TomatoClockState.TOMATO_ON_STOP.ordinal()){
                           AbToastUtil.showToast(context, "当前番茄时钟正在运行，请先停止再勾选完成");
                           compoundButton.setChecked(false);
                           return;
                    }
                    // Only checking a task completes it; unchecking does nothing here.
                    if (b) {
                        // completeTask removes the task from the list, so the row is rebound after
                        // notifyDataSetChanged before the broadcasts go out.
                        completeTask("已完成", position);//把任务设置为已完成
                        context.sendBroadcast(new Intent(Constant.CALENDAR_TASK_COMPLETED_ACTION));
                        context.sendBroadcast(new Intent(Constant.CALENDAR_TASK_CHANGED_ACTION));
                        context.sendBroadcast(new Intent(Constant.GRID_WIDGET_DATA_CHANGED_ACTION));
                    }
                }
            });
            return convertView;
        }
    }
}
