/*
 * Shows the non-deleted fast-timing template records from the local greenDAO store in a grid, and
 * lets a tap on an item run one of six actions chosen in TaskOptionsDialog. The actions are: start
 * timing, start a tomato session, pick a reminder time, import the record as a task with copied
 * subtasks, soft-delete it, or open it for editing. The timing actions only send a broadcast
 * carrying the record and then slide the menu back to the main content. refreshList is where the
 * list is reloaded from the database; it runs on view creation, on resume, on each sync broadcast
 * and after a remote download. The index of the tapped item is kept in selectedPosition, so the
 * dialog callbacks that fire later still know which record they act on. A server download is
 * attempted once, on the first creation with the preference flag unset, and only when the local
 * table is empty.
 */
package com.melvovo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.melvovo.app.R;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.entity.FastTimeRecordDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.main.MainActivity;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.utils.ComparatorSortFastTimeUtil;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import app.core.FastTimeRecordAdapter;
import app.core.TaskDateDialog;
import app.core.TaskOptionsDialog;
import app.core.UpdateAccountDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 快速计时界面
 */
public class RightMenuFragment extends Fragment implements TaskOptionsDialog.OptionListener {
    /**
     * Set in onCreateView; initTitleBar and applyThemeColors look up views in it, so they must run
     * after inflation.
     */
    public View rootView = null;
    /**
     * The host activity, assigned in onCreateView; receiver registration and unregistration both
     * go through it, so the same Context registers and unregisters.
     */
    public Context context = null;
    public MainActivity mainActivity = null;
    public FastTimeRecordAdapter adapter = null;
    public GridView gridView = null;
    public FastTimeRecordDao fastTimeRecordDao = null;
    /**
     * Created once in onCreateView and passed to the adapter; refreshList clears and refills this
     * same list instead of assigning a new one, and deleteRecord removes entries from it by index.
     */
    public ArrayList<FastTimeRecord> records = null;
    /**
     * Overwritten by every broadcast built in onOptionSelected and in the time callback, so it
     * only ever holds the last extras sent.
     */
    public Bundle bundle = null;
    /**
     * Seeds the time picker with the current hour and minute; case 1 takes a fresh instance so the
     * picker opens at the time of the tap rather than the time the view was created.
     */
    public Calendar calendar = null;
    /* 广播接收器，待同步服务器广播提交完成后更新界面中的列表数据 */
    public SyncServiceDataReceiver syncReceiver = null;
    /**
     * Keeps registerSyncReceiver from registering twice and lets onDestroy skip unregistering when
     * registration never succeeded.
     */
    public boolean receiverRegistered = false;
    public TimePickerDialog timePickerDialog = null;
    /**
     * Stays -1 until a grid item is tapped. The option dialog, the time picker callback and the
     * dismiss listener read records at this index later. refreshList moves it to the same
     * record's new slot, or to -1 when that record is gone.
     */
    public int selectedPosition = -1;
    /**
     * Built as "HH:mm", a zero-padded 24-hour format, so the time callback can compare times as
     * plain strings: "09:05" sorts before "10:00" just as the times do.
     */
    public SimpleDateFormat timeFormat = null;
    /**
     * Kept in a field because the dismiss listener in case 3 reads the chosen date and reminder
     * time back from it after the user closes it.
     */
    public TaskDateDialog reminderDialog = null;
    public String selectedDate;
    public TasksDao tasksDao;
    public SubTaskDao subTaskDao = null;
    /**
     * One dialog is shared by the item-tap check and case 0; its content text is set again before
     * each show.
     */
    public UpdateAccountDialog vipDialog = null;
    /**
     * Holds FAST_TIME_LOADED_KEY, the flag that limits the remote download to the first view
     * creation.
     */
    public SharedPreferences preferences = null;

    /**
     * 广播接收器,接收同步成功后发送的广播
     */
    public class SyncServiceDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is not attached to its activity are
            // dropped, so nothing is refreshed then.
            if (!isAdded()) {
                return;
            }
            // 刷新列表数据
            refreshList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of steps matters: context must be set before registerSyncReceiver, and records,
     * the DAO and the adapter must all exist before refreshList, which reads the DAO and notifies
     * the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取主界面对象
        mainActivity = (MainActivity) getActivity();
        //加载布局
        rootView = inflater.inflate(R.layout.right_menu_content_layout, null);
        context = mainActivity;
        calendar = Calendar.getInstance();
        vipDialog = new UpdateAccountDialog(context);
        timeFormat = new SimpleDateFormat("HH:mm");
        //初始化列表数据
        records = new ArrayList<>();
        //获取数据库操作句柄
        fastTimeRecordDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getFastTimeRecordDao();

        //初始化时间选择器
        timePickerDialog = TimePickerDialog.newInstance(timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        preferences = context.getSharedPreferences(Constant.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // 初始化标题栏
        initTitleBar();
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();
        subTaskDao = MyApplication.getDaoSession(context).getSubTaskDao();
        // Runs after context is assigned, because the receiver is registered on that context.
        registerSyncReceiver();
        //初始化显示的内容
        gridView = (GridView) rootView.findViewById(R.id.fast_time_grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // When the check fails, selectedPosition is left unchanged, so it still points at
                // any previously tapped item.
                if (!Utils.isInVipDuetime()) {
                    vipDialog.setContentText("\t\t经常使用的任务除了可以创建为重复任务之外，还可以添加到快捷模板里，然后可以快速导入模板到任务列表、对模板执行计时，执行番茄工作法等。\n\n" +
                            "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                    vipDialog.show();
                    return;
                }
                // Set before the dialog opens, because onOptionSelected and the later callbacks
                // read the record at this index.
                selectedPosition = position;
                TaskOptionsDialog dialog = new TaskOptionsDialog(getHostContext(RightMenuFragment.this));
                dialog.setListener(RightMenuFragment.this);
                dialog.setTitle(records.get(position).getQtEvent());

                // Each tap builds a new dialog, so this check is made on an instance that has not
                // been shown yet.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        adapter = new FastTimeRecordAdapter(getActivity(), records);
        gridView.setAdapter(adapter);
        // First load; selectedPosition is still -1 here, so refreshList has no selection to move.
        refreshList();
        // The flag is written before the download starts, whether or not a user is logged in. The
        // download is therefore attempted at most once per preference store, and a run with no
        // logged-in user uses up that attempt.
        if (preferences.getBoolean(Constant.FAST_TIME_LOADED_KEY, false) == false){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Constant.FAST_TIME_LOADED_KEY, true);
            editor.commit();
            if (MyApplication.currentUser != null) {
                loadRemoteRecords();
            }
        }
        applyThemeColors();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fields are reset after unregistering, so the flag stays an accurate record of
        // whether the receiver is currently registered.
        if (receiverRegistered && syncReceiver != null) {
            try {
                context.unregisterReceiver(syncReceiver);
                receiverRegistered = false;
                syncReceiver = null;
            } catch (IllegalArgumentException e) {
                // Receiver was not registered, ignore
                String logMsg = "Receiver not registered: " + e.getMessage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so edits and additions saved in AddTaskActivity show up when
        // the user returns.
        refreshList();
        super.onResume();
    }

    /**
     * 菜单项被点击的对话处理
     *
     * @param selectedOption 被点击的选项
     */

    @Override
    public void onOptionSelected(int selectedOption) {
        // Drops the option when the index is -1, or out of range after the list shrank, so
        // records.get below cannot throw.
        if (selectedPosition < 0 || selectedPosition >= records.size()) {
            return;
        }
        switch (selectedOption) {
            case 0:
                //模板快速计时
                if (!Utils.isInVipDuetime()) {
                    vipDialog.setContentText("\t\t经常使用的任务除了可以创建为重复任务之外，还可以添加到快捷模板里，然后可以快速导入模板到任务列表、对模板执行计时，执行番茄工作法等。\n\n" +
                            "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                    vipDialog.show();
                } else {
                    // Fast timing only starts when the tomato work state equals the ordinal of
                    // TOMATO_ON_STOP; otherwise the toast is shown and break leaves the menu open.
                    if(Utils.getTomatoWorkState().intValue() !=(Constant.TomatoClockState.TOMATO_ON_STOP.ordinal())){
                        AbToastUtil.showToast(context,"当前番茄时钟正在工作中不能启动快速计时");
                        break;
                    }
                    // The record travels as a Serializable under fast_time_ser_key, and
                    // fast_time_opt_type names the action: fast_time_record_opt here,
                    // fast_time_tomato_opt in case 2 and fast_time_clock_opt from the time
                    // callback.
                    Intent intent = new Intent(Constant.FAST_TIME_OPT_ACTION);
                    bundle = new Bundle();
                    bundle.putSerializable("com.melvovo.app.fast_time_ser_key", records.get(selectedPosition));
                    bundle.putString("com.melvovo.app.fast_time_opt_type", "fast_time_record_opt");
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    // Slides the menu away so the main content is visible while timing runs.
                    Constant.slidingMenu.showContent();
                }
                break;
            case 1:
                //设置任务提醒并执行计时
                calendar = Calendar.getInstance();
                timePickerDialog = TimePickerDialog.newInstance(timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show(getFragmentManager(), "datepicker");
                break;
            case 2:
                //番茄工作法
                Intent intent = new Intent(Constant.FAST_TIME_OPT_ACTION);
                bundle = new Bundle();
                bundle.putSerializable("com.melvovo.app.fast_time_ser_key", records.get(selectedPosition));
                bundle.putString("com.melvovo.app.fast_time_opt_type", "fast_time_tomato_opt");
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
                Constant.slidingMenu.showContent();
                break;
            case 3:
                //导入模板到任务列表
                reminderDialog = new TaskDateDialog(context,mainActivity.getSupportFragmentManager(), 2);
                reminderDialog.show();
                reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Returns when the selection was lost while the dialog was open, for
                        // example when a sync refresh removed the record.
                        if (selectedPosition < 0) {
                            return;
                        }
                        // A null date means the user closed the dialog without picking one; the
                        // else branch then reports the failure and nothing is written.
                        if (reminderDialog.getSelectedDateString() != null) {
                            selectedDate = reminderDialog.getSelectedDateString();
                            Tasks task = new Tasks();
                            // The new task's key is derived from the current time, unlike the
                            // subtasks below, which get random UUID keys.
                            task.setTaskKey(Utils.convertDateToLongKey(new Date()));
                            task.setSyncFlag("I");
                            task.setTask4time(records.get(selectedPosition).getQtTimePriority());
                            task.setTaskName(records.get(selectedPosition).getQtEvent());
                            task.setProjectKey(records.get(selectedPosition).getProjectKey());
                            task.setSceneKey(records.get(selectedPosition).getSceneKey());
                            task.setUsrKey(MyApplication.currentUser.getUsrKey());
                            // The two named list choices are stored in TaskStartItem with an empty
                            // create time; any other value is taken as a date and stored in
                            // TaskCreateTime, with TaskStartItem left empty.
                            if (selectedDate.equals("收集箱")) {
                                task.setTaskStartItem("收集箱");
                                task.setTaskCreateTime("");
                            } else if (selectedDate.equals("委托等待")) {
                                task.setTaskStartItem("委托等待");
                                task.setTaskCreateTime("");
                            } else {
                                task.setTaskCreateTime(selectedDate);
                                task.setTaskStartItem("");
                            }
                            task.setTaskRemain("00:00:00");
                            task.setTaskExecuteCount(0);
                            task.setTomatoCount(0);
                            if (reminderDialog.getReminderTime() != null) {
                                // The reminder is stored as the chosen date and reminder time
                                // joined by one space.
                                task.setTaskReminderDate(reminderDialog.getSelectedDateString() + " " + reminderDialog.getReminderTime());
                            }
                            task.setFirstLabelKey(records.get(selectedPosition).getTopLabel());
                            task.setSecondLabelKey(records.get(selectedPosition).getSecondLabel());
                            task.setLatestVersion(0L);
                            // When the network is up the task is pushed right away and keeps
                            // version 0; otherwise it gets version -1, so rows saved without a
                            // push can be told apart from pushed ones.
                            if (NetworkCompat.isNetworkConnected(getHostContext(RightMenuFragment.this))) {
                                Utils.putTaskToService(task);
                            } else {
                                task.setLatestVersion(-1L);
                            }
                            tasksDao.insert(task);

                            // Finds the template's subtasks by its FtKey, skipping soft-deleted
                            // rows. Each one is copied under a new UUID key, pointing at the new
                            // task, marked not done, and keeping its sort key so the original
                            // order is preserved.
                            QueryBuilder<SubTask> querySubTask = subTaskDao.queryBuilder();
                            querySubTask.where(
                                    SubTaskDao.Properties.TaskKey.eq(records.get(selectedPosition).getFtKey()),
                                    SubTaskDao.Properties.SyncFlag.notEq("D"));
                            List<SubTask> subTasks = querySubTask.list();
                            for (int i = 0; i < subTasks.size(); i++) {
                                SubTask subTask = new SubTask();
                                subTask.setTaskKey(task.getTaskKey());
                                subTask.setSubTaskState(false);
                                subTask.setSubTaskKey(Utils.getRandomUUID());
                                subTask.setSortKey(subTasks.get(i).getSortKey());
                                subTask.setLatestVersion(0L);
                                subTask.setSyncFlag("I");
                                subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                                subTask.setRemindDelayDate(subTasks.get(i).getRemindDelayDate());
                                subTask.setSubTaskDesc(subTasks.get(i).getSubTaskDesc());
                                subTask.setSubTaskName(subTasks.get(i).getSubTaskName());
                                subTask.setSubTaskRemain(subTasks.get(i).getSubTaskRemain());
                                subTask.setSubTaskReminder(subTasks.get(i).getSubTaskReminder());
                                if (NetworkCompat.isNetworkConnected(getHostContext(RightMenuFragment.this))) {
                                    Utils.putSubTaskToService(subTask);
                                } else {
                                    subTask.setLatestVersion(-1L);
                                }
                                subTaskDao.insert(subTask);
                            }
                            // Three broadcasts tell other screens to reload the home list, the
                            // menu counts and the task view; the reminder broadcast follows only
                            // when a reminder time was set.
                            Intent updateHomeListIntent = new Intent(Constant.UPDATE_HOME_LIST_ACTION);
                            getHostContext(RightMenuFragment.this).sendBroadcast(updateHomeListIntent);
                            Intent updateMenuSelectIntent = new Intent(Constant.UPDATE_MENU_COUNT_ACTION);
                            getHostContext(RightMenuFragment.this).sendBroadcast(updateMenuSelectIntent);
                            getHostContext(RightMenuFragment.this).sendBroadcast(new Intent(Constant.UPDATE_TASK_VIEW_ACTION));
                            //处理时间提醒
                            if (reminderDialog.getReminderTime() != null) {
                                getHostContext(RightMenuFragment.this).sendBroadcast(new Intent(Constant.TASK_REMINDER_ACTION));
                            }
                        } else {
                            AbToastUtil.showToast(getHostContext(RightMenuFragment.this), "任务日期不能为空，创建失败");
                        }
                    }
                });
                break;
            case 4:
                //删除
                deleteRecord(records.get(selectedPosition), selectedPosition);
                break;
            case 5:
                //修改
                FastTimeRecord fastTimeRecord = records.get(selectedPosition);
                Intent updateIntent = new Intent();
                updateIntent.setClass(context, AddTaskActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("com.melvovo.app.ser", fastTimeRecord);
                updateIntent.putExtras(bundle2);
                updateIntent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.fast_time_modify_click_action");
                startActivity(updateIntent);
                break;
        }
    }

    /**
     * 刷新列表数据
     */
    public void refreshList() {
        // The selected record's id is saved first, because the reload and re-sort can move that
        // record to another index. Example: the item at index 2 has id 17; after sorting, id 17
        // sits at index 0, so selectedPosition becomes 0, or -1 if no row with id 17 remains.
        Object selectedId = (selectedPosition >= 0 && selectedPosition < records.size()) ? records.get(selectedPosition).getId() : null;
        records.clear();
        QueryBuilder<FastTimeRecord> queryBuilder = fastTimeRecordDao.queryBuilder();
        // Rows flagged D are soft-deleted and stay out of the grid.
        queryBuilder.where(FastTimeRecordDao.Properties.SyncFlag.notEq("D"));
        records.addAll(queryBuilder.list());
        // 初始化设置sortKey数据为FtKey
        for (int i = 0 ;i< records.size();i++){
            if (records.get(i).getSortKey()==null || records.get(i).getSortKey()==0){
                records.get(i).setSortKey(records.get(i).getFtKey());
                fastTimeRecordDao.update(records.get(i));
            }
        }
        Collections.sort(records,comparator);
        if (selectedId != null) {
            selectedPosition = -1;
            for (int i = 0; i < records.size(); i++) {
                if (selectedId.equals(records.get(i).getId())) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 注册同步服务器广播接收器
     */
    private void registerSyncReceiver() {
        // Both checks keep this a no-op when the fragment is detached or already registered, so
        // calling it again is harmless.
        if (!isAdded() || receiverRegistered) {
            return;
        }

        // 创建广播接收器
        if (syncReceiver == null) {
            syncReceiver = new SyncServiceDataReceiver();
        }
        try {
            // 设置广播接收器的过滤器
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constant.SYNC_SERVICE_DATA_ACTION);
            //注册广播接收器
            context.registerReceiver(syncReceiver, filter);
            receiverRegistered = true;
        } catch (Exception e) {
            // If registration fails, receiverRegistered stays false, so onDestroy will not try to
            // unregister.
            String errorMsg = "Failed to register receiver: " + e.getMessage();
        }
    }

    /**
     * 删除指定数据记录项
     */
    public void deleteRecord(FastTimeRecord record, int position) {
        // When the work type is 0, a record whose event name equals the name of the task the
        // tomato match key points to is refused. The match is by name, so any record with that
        // same name is blocked.
        if (Utils.getWorkTypeValue().intValue() == 0L){
            if (record.getQtEvent() != null && record.getQtEvent().equals(Utils.getTaskNameByTaskKey(Utils.getTomatoWorkMatchKey()))){
                AbToastUtil.showToast(context,"当前项正在计时不能删除");
                return;
            }
        }
        //逻辑删除
        record.setSyncFlag("D");
        //同步到服务器
        if (NetworkCompat.isNetworkConnected(context)) {
            // As with new tasks, a record that cannot be pushed now gets version -1 instead.
            Utils.putFastTimeRecordToService(record);
        } else {
            record.setLatestVersion(-1L);
        }
        //更新本地数据库
        fastTimeRecordDao.update(record);
        Utils.optUserLevelData(-5);
        //维护界面上的UI
        records.remove(position);
        adapter.notifyDataSetChanged();
        AbToastUtil.showToast(context, "删除成功");
    }

    public void initTitleBar() {
        ViewGroup backLayout = (ViewGroup) rootView.findViewById(R.id.right_menu_back_layout);
        // Each view is null-checked, so a layout without the back or add area just skips its
        // listener.
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.slidingMenu.showContent();
                }
            });
        }
        ViewGroup addTimeRecordLayout = (ViewGroup) rootView.findViewById(R.id.right_menu_add_time_record);
        if (addTimeRecordLayout != null) {
            addTimeRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getHostContext(RightMenuFragment.this), AddTaskActivity.class);
                    // Opens AddTaskActivity for a new fast-time record, marked by the boolean
                    // extra and the add source tag, unlike case 5, which passes an existing record
                    // to edit.
                    intent.putExtra("com.melvovo.app.add_fast_time_intent_value", true);
                    intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");
                    startActivity(intent);
                    // Called right after startActivity, so the slide animation applies to that
                    // transition.
                    getMainActivity(RightMenuFragment.this).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                }
            });
        }
    }

    /**
     * These static helpers read or set one field of the given instance; the anonymous listeners in
     * this class reach the fragment's state through them, and each setter returns the value it
     * stored.
     */
    public static Context getHostContext(RightMenuFragment instance) {
        return instance.context;
    }

    public static ArrayList getRecords(RightMenuFragment instance) {
        return instance.records;
    }

    public static SimpleDateFormat getTimeFormat(RightMenuFragment instance) {
        return instance.timeFormat;
    }

    public static Bundle getBundle(RightMenuFragment instance) {
        return instance.bundle;
    }

    public static Bundle setBundle(RightMenuFragment instance, Bundle bundle) {
        instance.bundle = bundle;
        return bundle;
    }

    public static FastTimeRecordDao getFastTimeRecordDao(RightMenuFragment instance) {
        return instance.fastTimeRecordDao;
    }


    public static MainActivity getMainActivity(RightMenuFragment instance) {
        return instance.mainActivity;
    }

    public static TaskDateDialog getReminderDialog(RightMenuFragment instance) {
        return instance.reminderDialog;
    }

    public static String getSelectedDate(RightMenuFragment instance) {
        return instance.selectedDate;
    }

    public static String setSelectedDate(RightMenuFragment instance, String selectedDate) {
        instance.selectedDate = selectedDate;
        return selectedDate;
    }

    public static TasksDao getTasksDao(RightMenuFragment instance) {
        return instance.tasksDao;
    }

    public static int setSelectedPosition(RightMenuFragment instance, int selectedPosition) {
        instance.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static SubTaskDao getSubTaskDao(RightMenuFragment instance) {
        return instance.subTaskDao;
    }

    public static UpdateAccountDialog getVipDialog(RightMenuFragment instance) {
        return instance.vipDialog;
    }

    public static int getSelectedPosition(RightMenuFragment instance) {
        return instance.selectedPosition;
    }

    /**
     * A field initializer, so it exists from construction on, before any refreshList call sorts
     * with it.
     */
    public ComparatorSortFastTimeUtil comparator = new ComparatorSortFastTimeUtil();


    /**
     * 时间选择器的回调
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
            // Both parts are padded to two digits so the string compares correctly with the
            // "HH:mm" clock. If it is 14:30 now, 14:30 and 09:15 are rejected and 14:31 is
            // accepted. Only the time of day is compared, so at 23:50 a choice of 00:10 is also
            // rejected.
            String timeStr = Utils.convertNumTwoStr(hourOfDay) + ":" + Utils.convertNumTwoStr(minute);
            if (timeStr.compareTo(getTimeFormat(RightMenuFragment.this).format(new Date())) <= 0) {
                AbToastUtil.showToast(getHostContext(RightMenuFragment.this), "选择的时间不能小于现在的时间");
                return;
            }
            // The selection check comes after the time check, so a past time still shows its toast
            // even when the selection has been lost.
            if (selectedPosition < 0) {
                return;
            }
            Intent intent = new Intent(Constant.FAST_TIME_OPT_ACTION);
            bundle = new Bundle();
            bundle.putSerializable("com.melvovo.app.fast_time_ser_key", records.get(selectedPosition));
            bundle.putString("com.melvovo.app.fast_time_opt_type", "fast_time_clock_opt");
            // The chosen "HH:mm" string rides along under fast_time_reminder_value next to the
            // record.
            bundle.putString("fast_time_reminder_value", timeStr);
            intent.putExtras(bundle);
            getHostContext(RightMenuFragment.this).sendBroadcast(intent);
            Constant.slidingMenu.showContent();
        }
    };

    private void applyThemeColors() {
        int lightBgResId = ThemeColorUtils.getThemeLightBackground();
        int accentColorId = ThemeColorUtils.getThemeAccentColor();
        // The accent value is a color resource id, resolved here to a color; the light background
        // value is used directly as a background resource.
        int accentColor = getResources().getColor(accentColorId);

        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.right_menu_root_layout);
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(lightBgResId);
        }

        RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.right_header_layout);
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(accentColor);
        }

        TextView titleText = (TextView) rootView.findViewById(R.id.right_menu_title_text);
        if (titleText != null) {
            // The title text is set to opaque white, and the back and add areas below get a fully
            // transparent background so the accent header shows through.
            titleText.setTextColor(0xFFFFFFFF);
        }

        ViewGroup backLayout = (ViewGroup) rootView.findViewById(R.id.right_menu_back_layout);
        if (backLayout != null) {
            backLayout.setBackgroundColor(0x00000000);
        }

        ViewGroup addTimeRecordLayout = (ViewGroup) rootView.findViewById(R.id.right_menu_add_time_record);
        if (addTimeRecordLayout != null) {
            addTimeRecordLayout.setBackgroundColor(0x00000000);
        }
    }

    private void loadRemoteRecords() {
        // loadAll also counts soft-deleted rows, so a table holding only D rows still blocks the
        // download.
        if (fastTimeRecordDao.loadAll().size() == 0) {
            // A SortedMap keeps the request parameters in key order when SignUtil.packageParamter
            // builds the signed request.
            SortedMap<String, String> params = new TreeMap<String, String>();
            params.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
            AbRequestParams reqParams = SignUtil.packageParamter(params);
            MyApplication.httpUtil.post(Constant.FAST_TIME_RECORD_LIST_URL, reqParams,
                    new AbStringHttpResponseListener() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            AppResponse<List<FastTimeRecord>> info = (AppResponse<List<FastTimeRecord>>) AbJsonUtil.fromJson(content, new TypeToken<AppResponse<List<FastTimeRecord>>>() {
                            }.getType());
                            // Only result code 200 is handled; any other response leaves the local
                            // table unchanged.
                            if (info.getResultcode() == 200) {
                                for (int i = 0; i < info.getBody().size(); i++) {
                                    // Records that have an FtKey get their id cleared, so the
                                    // insert lets the local table assign primary keys instead of
                                    // reusing the server ids.
                                    if (info.getBody().get(i).getFtKey() != null) {
                                        info.getBody().get(i).setId(null);
                                    }
                                    //没有sortKey的数据,设置初始值为ftKey
                                    if (info.getBody().get(i).getSortKey() == null || info.getBody().get(i).getSortKey() == 0){
                                        info.getBody().get(i).setSortKey(info.getBody().get(i).getFtKey());
                                    }
                                }
                                // insertInTx writes the whole batch in one transaction, and
                                // refreshList then shows the records right away.
                                getFastTimeRecordDao(RightMenuFragment.this).insertInTx(info.getBody());
                                refreshList();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }
}
