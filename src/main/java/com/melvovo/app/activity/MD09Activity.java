/*
 * Walks the user through unfinished tasks one at a time (those dated before today and those filed
 * under "收集箱", "将来也许" or "委托等待") so each can be completed, discarded, planned for today, postponed
 * or skipped. onCreate prepares the DAOs, the yyyy/MM/dd formatter, the adapter, the dialogs and
 * the pickers, then wires the buttons and loads the list. onCreateOptionsMenu builds the action
 * bar and its "n/total" title later. Every action edits tasks.get(currentIndex), saves it and
 * calls removeTask, which shows the task now at that index or, when none remain, opens
 * TaskPlanCompletedActivity and finishes. Each save sets a sync flag and latestVersion 0 and
 * pushes the task when online; offline it sets latestVersion -1 instead.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.DatePickerDialog;
import com.melvovo.app.view.ListViewForScrollView;
import com.melvovo.app.view.RadialPickerLayout;
import com.melvovo.app.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;
import app.core.ConfirmDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * The class-wide SimpleDateFormat suppression covers the "yyyy/MM/dd" formatter made in onCreate.
 * Its zero-padded output lets dates be ordered by plain string comparison, both in the database
 * queries and in compareTo calls.
 */
@SuppressLint("SimpleDateFormat")
public class MD09Activity extends BaseActivity {
    /**
     * Set to this activity in onCreate. Used to reach the DAO session for projectDao and for the
     * connectivity check when sub-tasks are copied.
     */
    public Context 				appContext;
    /**
     * Unfinished tasks loaded once by loadFirstTask. Entries are removed as they are handled, so
     * its size is the remaining count shown in the title.
     */
    public List<Tasks> 			tasks = null;
    /**
     * Sub-tasks of the task on screen, refilled in place by loadSubTasks.
     * SubTaskMapAdapter.refresh copies it into row maps, so list positions match indices here only
     * after a refresh.
     */
    public List<SubTask> 			subTasks = null;
    public TasksDao 				tasksDao = null;
    public ProjectDao 				projectDao ;
    public SubTaskMapAdapter 		subTaskAdapter = null;
    public SubTaskDao 				subTaskDao = null;
    public Calendar 				calendar = null;
    /**
     * Comparator used to reorder subTasks after a checkbox toggle, before the adapter rebuilds its
     * rows.
     */
    public SubTaskSortByStateUtil  sortUtil = new SubTaskSortByStateUtil();
    public SimpleDateFormat 		dateFormat = null;
    public ListViewForScrollView 	subTaskListView = null;
    public TextView 				timeView = null;
    public TextView 				projectView = null;
    public TextView 				nameView = null;
    public TextView 				descView = null;
    public TextView 				titleView = null;
    /**
     * Repeat copy made by completeTask and reset to null at the start of each call. Whether it
     * exists decides which task's reminder triggers the refresh broadcast.
     */
    public Tasks 					nextTask = null;
    /**
     * Next occurrence date computed by completeTask in dateFormat layout, or null when the repeat
     * rule yields none.
     */
    public String 					nextDate = null;

    /**
     * Both pickers are created once in onCreate, seeded with the date and time at that moment, and
     * report back through dateListener and timeListener.
     */
    public DatePickerDialog 		datePicker = null;
    public TimePickerDialog 		timePicker = null;
    /**
     * One confirm dialog shared by all sub-task deletions; its confirm listener is replaced on
     * every long press.
     */
    public ConfirmDialog 			deleteDialog = null;

    /**
     * The three option panels; showBottomLayout keeps exactly one of them visible.
     */
    public LinearLayout 			bottom1Layout = null;
    public LinearLayout 			bottom2Layout = null;
    public LinearLayout 			bottom3Layout = null;
    public LinearLayout 			bottom1OptLayout = null;
    public LinearLayout 			bottom2OptLayout = null;
    public LinearLayout 			bottom3OptLayout = null;
    public LinearLayout 			bottom4OptLayout = null;
    public LinearLayout 			bottom5OptLayout = null;
    public LinearLayout 			plan2Bottom1OptLayout = null;
    public LinearLayout 			plan2Bottom2OptLayout = null;
    public LinearLayout 			plan2Bottom3OptLayout = null;
    public LinearLayout 			plan2Bottom4OptLayout = null;
    public LinearLayout 			plan2Bottom5OptLayout = null;
    public LinearLayout 			plan3Bottom1OptLayout = null;
    public LinearLayout 			plan3Bottom2OptLayout = null;
    public LinearLayout 			plan3Bottom3OptLayout = null;
    public LinearLayout 			plan3Bottom4OptLayout = null;
    public LinearLayout 			plan3Bottom5OptLayout = null;
    /**
     * Divider lines shown or hidden by loadSubTasks and showTask, depending on whether sub-tasks
     * or a description exist.
     */
    public View     nameLine = null;
    public View 	 descLine = null;

    /**
     * Index into tasks of the task on screen. The navigation and removal methods keep it within 0
     * to size-1 while tasks is non-empty.
     */
    public Integer 				currentIndex = 0;
    public Integer 				pickerMode = -1;		//-1:默认值，1:选择时间
    
    /**
     * Finds every view and attaches the click handlers. Panel 1 completes the task, opens panel 2,
     * opens panel 3, discards or skips. Panel 2 plans for today without a reminder, with a picked
     * time, at 09:00 or at 13:00, or closes. Panel 3 moves the task to tomorrow, to seven days
     * ahead, to a picked date or to "收集箱", or closes. This must run after subTaskAdapter and
     * deleteDialog exist, because it installs the adapter and uses the dialog.
     */
    private void bindViews(){
        bottom1Layout = 		(LinearLayout) findViewById(R.id.plan_bottom1_layout_view);
        bottom2Layout = 		(LinearLayout) findViewById(R.id.plan_bottom2_layout_view);
        bottom3Layout = 		(LinearLayout) findViewById(R.id.plan_bottom3_layout_view);
        bottom1OptLayout = 		(LinearLayout) findViewById(R.id.plan1_bottom1_opt_view);
        bottom2OptLayout = 		(LinearLayout) findViewById(R.id.plan1_bottom2_opt_view);
        bottom3OptLayout = 		(LinearLayout) findViewById(R.id.plan1_bottom3_opt_view);
        bottom4OptLayout = 		(LinearLayout) findViewById(R.id.plan1_bottom4_opt_view);
        bottom5OptLayout = 		(LinearLayout) findViewById(R.id.plan1_bottom5_opt_view);
        plan2Bottom1OptLayout = (LinearLayout) findViewById(R.id.plan2_bottom1_opt_view);
        plan2Bottom2OptLayout = (LinearLayout) findViewById(R.id.plan2_bottom2_opt_view);
        plan2Bottom3OptLayout = (LinearLayout) findViewById(R.id.plan2_bottom3_opt_view);
        plan2Bottom4OptLayout = (LinearLayout) findViewById(R.id.plan2_bottom4_opt_view);
        plan2Bottom5OptLayout = (LinearLayout) findViewById(R.id.plan2_bottom5_opt_view);
        plan3Bottom1OptLayout = (LinearLayout) findViewById(R.id.plan3_bottom1_opt_view);
        plan3Bottom2OptLayout = (LinearLayout) findViewById(R.id.plan3_bottom2_opt_view);
        plan3Bottom3OptLayout = (LinearLayout) findViewById(R.id.plan3_bottom3_opt_view);
        plan3Bottom4OptLayout = (LinearLayout) findViewById(R.id.plan3_bottom4_opt_view);
        plan3Bottom5OptLayout = (LinearLayout) findViewById(R.id.plan3_bottom5_opt_view);
        subTaskListView = (ListViewForScrollView) findViewById(R.id.plan_sub_task_listview);
        timeView = (TextView) findViewById(R.id.plan_task_time_view);
        projectView = (TextView) findViewById(R.id.plan_task_project_view);
        nameView = (TextView) findViewById(R.id.plan_task_name_view);
        descView = (TextView) findViewById(R.id.plan_task_desc_view);
        nameLine = findViewById(R.id.plan_task_name_line);
        descLine = findViewById(R.id.plan_task_desc_line);
        // Tapping a row does nothing; rows are changed through the checkbox and the long press.
        subTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            }
        });
        subTaskListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id) {
                // The confirm listener is set anew on each long press, so the captured position is
                // the row that was just pressed.
                deleteDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The sub-task is marked "D" and updated rather than deleted. loadSubTasks
                        // skips "D" rows, so it leaves the list while the row stays in the
                        // database for sync.
                        SubTask subTask = subTasks.get(position);
                        subTask.setSyncFlag("D");
                        // Uses latestVersion 0 plus a push when online, or -1 when offline, the
                        // same pattern the task saves follow.
                        subTask.setLatestVersion(0L);
                        if(NetworkCompat.isNetworkConnected(getApplicationContext())){
                            Utils.putSubTaskToService(subTask);
                        }else{
                            subTask.setLatestVersion(-1L);
                        }
                        subTaskDao.update(subTask);
                        // Removing the item from subTasks and then calling refresh rebuilds the
                        // adapter maps, so the row positions shift down to match the list again.
                        subTasks.remove(position);
                        subTaskAdapter.refresh();
                        deleteDialog.dismiss();
                        
                        // Passes -5 to Utils.optUserLevelData, the negative of the +5 given when a
                        // sub-task is checked.
                        Utils.optUserLevelData(-5);
                    }
                });
                deleteDialog.show();
                return true;
            }
        });
        subTaskListView.setAdapter(subTaskAdapter);
        showBottomLayout(1);
        // System click sounds are turned off on every option view. The only audio is what the
        // handlers play, and only when Utils.isTaskOptVoiceOpened allows it.
        bottom1OptLayout.setSoundEffectsEnabled(false);
        bottom1OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to panel 1 first. completeTask then removes the task and shows the next
                // one, or leaves the activity.
                showBottomLayout(1);
                completeTask();
            }
        });
        bottom2OptLayout.setSoundEffectsEnabled(false);
        bottom2OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPlanClickSound(MD09Activity.this.getApplicationContext());
                }
                showBottomLayout(2);
            }
        });
        bottom3OptLayout.setSoundEffectsEnabled(false);
        bottom3OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPlanClickSound(MD09Activity.this.getApplicationContext());
                }
                showBottomLayout(3);
            }
        });
        bottom4OptLayout.setSoundEffectsEnabled(false);
        bottom4OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPlanDeleteSound(MD09Activity.this.getApplicationContext());
                }
                // Discards the task and then passes -10 to Utils.optUserLevelData.
                showBottomLayout(1);
                discardTask();
                Utils.optUserLevelData(-10);
            }
        });
        bottom5OptLayout.setSoundEffectsEnabled(false);
        bottom5OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPlanClickSound(MD09Activity.this.getApplicationContext());
                }
                // Skips without changing the task; at the last task this opens
                // TaskPlanCompletedActivity.
                moveToNextTask();
            }
        });
        plan2Bottom1OptLayout.setSoundEffectsEnabled(false);
        plan2Bottom1OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                // null means today with no reminder time, so scheduleToday clears both reminder
                // fields.
                scheduleToday(null);
                showBottomLayout(1);
            }
        });
        plan2Bottom2OptLayout.setSoundEffectsEnabled(false);
        plan2Bottom2OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                // The dialog answers asynchronously through timeListener, and pickerMode is set to
                // 1 so that listener schedules the task. Panel 1 is restored right away, so the
                // task stays on screen until a time is chosen.
                timePicker.show(MD09Activity.this.getSupportFragmentManager(), "time_picker_dialog");
                pickerMode = 1;
                showBottomLayout(1);
            }
        });
        plan2Bottom3OptLayout.setSoundEffectsEnabled(false);
        plan2Bottom3OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                // Fixed reminder at 09:00 today; the next handler uses 13:00.
                scheduleToday("09:00");
                showBottomLayout(1);
            }
        });
        plan2Bottom4OptLayout.setSoundEffectsEnabled(false);
        plan2Bottom4OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                scheduleToday("13:00");
                showBottomLayout(1);
            }
        });
        plan2Bottom5OptLayout.setSoundEffectsEnabled(false);
        plan2Bottom5OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPlanClickSound(MD09Activity.this.getApplicationContext());
                }
                // Closes panel 2 without changing the task.
                showBottomLayout(1);
            }
        });
        plan3Bottom1OptLayout.setSoundEffectsEnabled(false);
        plan3Bottom1OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                // calendar is shared with the picker setup in onCreate, so it is reset to now
                // before days are added. Calendar.add rolls over month and year ends, and the
                // result is formatted as yyyy/MM/dd.
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                rescheduleTask(dateFormat.format(calendar.getTime()));
                showBottomLayout(1);
            }
        });
        plan3Bottom2OptLayout.setSoundEffectsEnabled(false);
        plan3Bottom2OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                calendar.setTime(new Date());
                // Same as the tomorrow button, but seven days ahead.
                calendar.add(Calendar.DATE, 7);
                rescheduleTask(dateFormat.format(calendar.getTime()));
                showBottomLayout(1);
            }
        });
        plan3Bottom3OptLayout.setSoundEffectsEnabled(false);
        plan3Bottom3OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                // Only opens the picker. dateListener reschedules the task and restores panel 1
                // once a date is set, so panel 3 stays visible meanwhile.
                datePicker.show(MD09Activity.this.getSupportFragmentManager(), "date_picker_dialog");
            }
        });
        plan3Bottom4OptLayout.setSoundEffectsEnabled(false);
        plan3Bottom4OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPostSound(MD09Activity.this.getApplicationContext());
                }
                // null moves the task to "收集箱" with an empty date.
                rescheduleTask(null);
                showBottomLayout(1);
            }
        });
        plan3Bottom5OptLayout.setSoundEffectsEnabled(false);
        plan3Bottom5OptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.isTaskOptVoiceOpened()){
                    Utils.playTaskPlanClickSound(MD09Activity.this.getApplicationContext());
                }
                showBottomLayout(1);
            }
        });
    }

    /**
     * Loads the work list with one OR of four groups, each requiring an unfinished task not
     * flagged "D". The first group is tasks whose non-empty date string sorts before today's
     * yyyy/MM/dd, so today's own tasks are excluded, and whose start item is neither "FT" nor
     * "垃圾箱". The other groups are tasks whose start item is "收集箱", "将来也许" or "委托等待". Under SQL
     * null rules a NULL column fails notEq, so rows with a NULL SyncFlag, or a NULL start item in
     * the first group, are left out.
     */
    private void loadFirstTask(){
        QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
        tasks = queryBuilder.whereOr(
                queryBuilder.and(            //今日及过期的任务
                        TasksDao.Properties.TaskState.eq(false),
                        TasksDao.Properties.TaskCreateTime.lt(dateFormat.format(new Date())),
                        TasksDao.Properties.TaskCreateTime.isNotNull(),
                        TasksDao.Properties.TaskStartItem.notEq("FT"),
                        TasksDao.Properties.SyncFlag.notEq("D"),
                        TasksDao.Properties.TaskCreateTime.notEq(""),
                        TasksDao.Properties.TaskStartItem.notEq("垃圾箱")
                ),
                queryBuilder.and(              //收集箱的任务
                        TasksDao.Properties.TaskState.eq(false),
                        TasksDao.Properties.TaskStartItem.eq("收集箱"),
                        TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                        TasksDao.Properties.SyncFlag.notEq("D")
                ),
                queryBuilder.and(              //将来也许的任务
                        TasksDao.Properties.TaskState.eq(false),
                        TasksDao.Properties.TaskStartItem.eq("将来也许"),
                        TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                        TasksDao.Properties.SyncFlag.notEq("D")
                ),
                queryBuilder.and(              //委托等待的任务
                        TasksDao.Properties.TaskState.eq(false),
                        TasksDao.Properties.TaskStartItem.eq("委托等待"),
                        TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                        TasksDao.Properties.SyncFlag.notEq("D")
                )
        ).list();
        // currentIndex is still 0 here, so the first row is shown. An empty result finishes the
        // activity during onCreate, but onCreate still goes on to applyTheme.
        if(tasks.size() != 0){
            showTask(tasks.get(0));
        }else{
            startActivity(new Intent(MD09Activity.this,TaskPlanCompletedActivity.class));
            MD09Activity.this.finish();
        }
    }

    /**
     * Replaces the action bar with a custom view that holds the position title and the previous
     * and next buttons, tinted with the theme. It runs from onCreateOptionsMenu, after onCreate
     * has loaded tasks. It is the only place titleView is assigned, and moveToNextTask, removeTask
     * and both arrows write to titleView. Nothing is built when getActionBar returns null.
     */
    private void setupActionBar(int actionBarId,Context context){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customNavigationHeaderView = inflater1.inflate(actionBarId,
                    new RelativeLayout(context), false);
            actionBar.setCustomView(customNavigationHeaderView,new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            titleView = (TextView)customNavigationHeaderView.findViewById(R.id.md_plan_title_view);
            // Shows a one-based position; for example, currentIndex 1 of 5 tasks reads "2/5".
            titleView.setText((currentIndex+1)+"/"+tasks.size());
            // 设置当前主题色
            RelativeLayout headerLayout = (RelativeLayout)customNavigationHeaderView
                    .findViewById(R.id.mde_header_layout);
            int themeColor = ThemeColorUtils.getThemeAccentColor();
            int primaryColor = getResources().getColor(themeColor);
            
            if (headerLayout != null) {
                headerLayout.setBackgroundColor(primaryColor);
            }
            
            RelativeLayout modelLast = 	(RelativeLayout)customNavigationHeaderView.findViewById(R.id.moringdiary_end_view);
            if (modelLast != null) {
                modelLast.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                View lastChild = modelLast.getChildAt(0);
                if (lastChild instanceof ImageView) {
                    // 设置上一个图标为白色
                    ThemeColorUtils.setIconImageTintRes((ImageView) lastChild, android.R.color.white);
                }
            }
            modelLast.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Decrements first, then undoes the change on underflow: at index 0 it becomes
                    // -1, the toast shows, and it returns to 0 with the same task still on screen.
                    currentIndex --;
                    if(currentIndex < 0){
                        AbToastUtil.showToast(getApplicationContext(), "这就是第一条任务啦~");
                        currentIndex ++;
                    }else{
                        if(Utils.isTaskOptVoiceOpened()){
                            Utils.playTaskPlanClickSound(getApplicationContext());
                        }
                        // Going back only re-shows an earlier remaining entry. Handled tasks are
                        // already gone from tasks, so they cannot be revisited.
                        showTask(tasks.get(currentIndex));
                        showBottomLayout(1);
                    }
                    titleView.setText((currentIndex+1)+"/"+tasks.size());
                }
            });
            RelativeLayout modelNext = (RelativeLayout)customNavigationHeaderView.findViewById(R.id.morningdiary_end_next_view);
            if (modelNext != null) {
                modelNext.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                View nextchild = modelNext.getChildAt(0);
                if (nextchild instanceof ImageView) {
                    // 设置下一个图标为白色
                    ThemeColorUtils.setIconImageTintRes((ImageView) nextchild, android.R.color.white);
                }
            }
            modelNext.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(Utils.isTaskOptVoiceOpened()){
                        Utils.playTaskPlanClickSound(getApplicationContext());
                    }
                    // The forward arrow takes the same path as the skip button, so past the last
                    // task it leaves for TaskPlanCompletedActivity.
                    moveToNextTask();
                    showBottomLayout(1);
                }
            });
        }
    }

    /**
     * Refreshes subTasks for one task, keeping rows with the given key, a non-empty name and no
     * "D" flag. A null key returns early, so the list and the adapter keep whatever the previous
     * task loaded. nameLine is shown when there are sub-tasks or a non-empty description, and
     * hidden only when both are missing.
     */
    private void loadSubTasks(Long taskKey,String taskDesc){
        if(taskKey == null){
            return;
        }
        if(subTasks.size() != 0) {
            subTasks.clear();
        }
        QueryBuilder<SubTask> queryBuilder = subTaskDao.queryBuilder();
        queryBuilder.where(
                SubTaskDao.Properties.TaskKey.eq(taskKey),
                SubTaskDao.Properties.SubTaskName.notEq(""),
                SubTaskDao.Properties.SyncFlag.notEq("D")
        );
        subTasks.addAll(queryBuilder.list());
        if(subTasks.size() == 0){
            if(taskDesc != null && !taskDesc.isEmpty()){
                nameLine.setVisibility(View.VISIBLE);
            }else{
                nameLine.setVisibility(View.GONE);
            }
        }else{
            nameLine.setVisibility(View.VISIBLE);
        }
        // refresh rebuilds the row maps from subTasks and already notifies the list view itself.
        subTaskAdapter.refresh();
        subTaskAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the card for one task: the name, an optional description and its divider, the project
     * name when the key is non-zero and resolves, a date or category label, and then its
     * sub-tasks. It rewrites the task object in memory for the "将来也许" and "委托等待" markers but does
     * not save it; a later action that updates the task persists that change.
     */
    private void showTask(Tasks task){
        nameView.setText(task.getTaskName());
        if(task.getTaskDesc() != null && !task.getTaskDesc().isEmpty()){
            descView.setVisibility(View.VISIBLE);
            descView.setText(task.getTaskDesc());
        }else{
            descView.setVisibility(View.GONE);
        }
        if(task.getProjectKey() == null || task.getProjectKey() == 0){
            projectView.setVisibility(View.GONE);
        }else{
            Project project = Utils.getProjectByProjectKey(task.getProjectKey());
            if(project != null){
                projectView.setVisibility(View.VISIBLE);
                projectView.setText(project.getProjectName());
            }else{
                projectView.setVisibility(View.GONE);
            }
        }
        if(task.getTaskDesc() != null && !task.getTaskDesc().isEmpty()){
            descLine.setVisibility(View.VISIBLE);
        }else{
            descLine.setVisibility(View.GONE);
        }
        // A task with no date, or with a category name stored in the date field, gets a category
        // label instead of a date. If its start item is none of the three categories, timeView
        // keeps the text and color of the previously shown task.
        if(task.getTaskCreateTime() == null || task.getTaskCreateTime().isEmpty() ||
                task.getTaskCreateTime().equals("将来也许") || task.getTaskCreateTime().equals("委托等待")){
            // Moves a category marker from the date field into the start item and empties the
            // date, so the label below and any later save see the normalized form.
            if(task.getTaskCreateTime() != null){
                if(task.getTaskCreateTime().equals("将来也许")){
                    task.setTaskCreateTime("");
                    task.setTaskStartItem("将来也许");
                }else if(task.getTaskCreateTime().equals("委托等待")){
                    task.setTaskCreateTime("");
                    task.setTaskStartItem("委托等待");
                }
            }
            if(task.getTaskStartItem().equals("收集箱")){
                timeView.setTextColor(MD09Activity.this.getResources().getColor(R.color.titlebar_color));
                timeView.setText("收集箱");
            }else if(task.getTaskStartItem().equals("将来也许")){
                timeView.setTextColor(MD09Activity.this.getResources().getColor(R.color.titlebar_color));
                timeView.setText("将来也许");
            }else if(task.getTaskStartItem().equals("委托等待")){
                timeView.setTextColor(MD09Activity.this.getResources().getColor(R.color.titlebar_color));
                timeView.setText("委托等待");
            }
        }else{
            // Dates are "yyyy/MM/dd", so splitting on "/" gives year, month and day. Because every
            // part is zero-padded, a string compareTo orders the dates correctly.
            String[] planTime = task.getTaskCreateTime().split("/");
            String[] curTime = dateFormat.format(new Date()).split("/");
            // A date earlier than today means overdue: the label turns salmon and shows a delay
            // count from Utils.daysBetween. If that returns 3 for a task in the current year, the
            // label is month, day and "延期3天"; the year is added only when it differs from the
            // current one. If daysBetween throws, the stack trace is printed and the previous text
            // remains.
            if(task.getTaskCreateTime().compareTo(dateFormat.format(new Date())) < 0){
                timeView.setTextColor(MD09Activity.this.getResources().getColor(R.color.lightsalmon));
                if(planTime[0].equals(curTime[0])){
                    try {
                        timeView.setText(planTime[1] + "月" + planTime[2]
                                + "日，延期" + Utils.daysBetween(task.getTaskCreateTime(), dateFormat.format(new Date())) + "天");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        timeView.setText(planTime[0] + "年"+planTime[1] + "月" + planTime[2]
                                + "日，延期" + Utils.daysBetween(task.getTaskCreateTime(), dateFormat.format(new Date())) + "天");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Today or later gets the normal title color and no delay count, with the same
                // rule for adding the year.
                timeView.setTextColor(MD09Activity.this.getResources().getColor(R.color.titlebar_color));
                if(planTime[0].equals(curTime[0])){
                    timeView.setText(planTime[1] + "月" + planTime[2] + "日");
                }else{
                    timeView.setText(planTime[0] + "年"+planTime[1] + "月" + planTime[2] + "日");
                }
            }
        }
        // Loaded last so that the nameLine visibility can take both the sub-tasks and the
        // description into account.
        loadSubTasks(task.getTaskKey(),task.getTaskDesc());
    }

    /**
     * Shows panel 1, 2 or 3 and hides the other two; any other value leaves visibility unchanged.
     */
    private void showBottomLayout(Integer which){
        if(which == 1){
            bottom1Layout.setVisibility(View.VISIBLE);
            bottom2Layout.setVisibility(View.GONE);
            bottom3Layout.setVisibility(View.GONE);
        }else if(which == 2){
            bottom1Layout.setVisibility(View.GONE);
            bottom2Layout.setVisibility(View.VISIBLE);
            bottom3Layout.setVisibility(View.GONE);
        }else if(which == 3){
            bottom1Layout.setVisibility(View.GONE);
            bottom2Layout.setVisibility(View.GONE);
            bottom3Layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances without modifying anything. Past the end, the index is stepped back so it stays
     * valid, then TaskPlanCompletedActivity opens and the activity finishes; the title is still
     * set after finish is called.
     */
    private void moveToNextTask(){
        currentIndex ++;
        if(currentIndex >= tasks.size()){
            currentIndex --;
            startActivity(new Intent(MD09Activity.this,TaskPlanCompletedActivity.class));
            MD09Activity.this.finish();
        }else{
            showTask(tasks.get(currentIndex));
        }
        titleView.setText((currentIndex+1)+"/"+tasks.size());
    }

    /**
     * Drops a handled task and shows whatever is now at currentIndex. The index steps back only
     * when the last entry is removed and more than one exists. With 3 tasks at index 2 it becomes
     * 1 and the new last task shows, while at index 0 it stays 0 and the former second task moves
     * up. Removing the only task leaves index 0 and an empty list, and the activity finishes.
     */
    private void removeTask(Tasks task){
        if((currentIndex+1) == tasks.size() && tasks.size() != 1){
            currentIndex --;
        }
        if(tasks.size() != 0){
            // List.remove(Object) finds the entry by equals.
            tasks.remove(task);
        }
        titleView.setText((currentIndex+1)+"/"+tasks.size());
        if(tasks.size() == 0){
            startActivity(new Intent(MD09Activity.this,TaskPlanCompletedActivity.class));
            MD09Activity.this.finish();
        }else{
            showTask(tasks.get(currentIndex));
        }
    }

    /**
     * Takes the current task out of this session. A null date files it under "收集箱" with an empty
     * date; otherwise the date is stored and the start item cleared. Flag "M" marks it modified
     * for sync before it is saved and removed from the list.
     */
    private void rescheduleTask(String date){
        Tasks task = tasks.get(currentIndex);
        if(date == null){
            task.setTaskCreateTime("");
            task.setTaskStartItem("收集箱");
        }else{
            task.setTaskCreateTime(date);
            task.setTaskStartItem("");
        }
        task.setSyncFlag("M");
        task.setLatestVersion(0L);
        if(NetworkCompat.isNetworkConnected(getApplicationContext())){
            Utils.putTaskToService(task);
        }else{
            task.setLatestVersion(-1L);
        }
        tasksDao.update(task);
        removeTask(task);
    }

    /**
     * Plans the current task for today under "今日待办". A null time clears the reminder. A time such
     * as "09:00" becomes a reminder made of today's date, a space and that time, the layout
     * completeTask later splits on the space. Any pending delayed reminder is cleared in both
     * cases.
     */
    private void scheduleToday(String time){
        Tasks task = tasks.get(currentIndex);
        if(time == null){
            task.setTaskCreateTime(dateFormat.format(new Date()));
            task.setTaskStartItem("今日待办");
            task.setTaskReminderDate("");
            task.setTaskReminderDelayDate("");
        }else{
            task.setTaskCreateTime(dateFormat.format(new Date()));
            task.setTaskStartItem("今日待办");
            task.setTaskReminderDate(dateFormat.format(new Date())+" "+time);
            task.setTaskReminderDelayDate("");
        }
        task.setSyncFlag("M");
        task.setLatestVersion(0L);
        if(NetworkCompat.isNetworkConnected(getApplicationContext())){
            Utils.putTaskToService(task);
        }else{
            task.setLatestVersion(-1L);
        }
        tasksDao.update(task);
        // Sent whether a reminder was set or cleared, and only after the database update.
        sendBroadcast(new Intent(Constant.ACTION_REMINDER_REFRESH));
        removeTask(task);
    }

    /**
     * Builds a yyyy/MM/dd string from the picked date. The month is zero-based like
     * Calendar.MONTH, which seeded the picker in onCreate, so month 0 is written as 01. The slash
     * layout matches dateFormat, which keeps the string comparisons elsewhere valid.
     */
    public DatePickerDialog.DateSetListener dateListener = new DatePickerDialog.DateSetListener() {
        public void onDateSet(DatePickerDialog view, int year,int month, int day) {
            String dateString = String.valueOf(year) + "/" + Utils.convertNumTwoStr(month + 1) + "/" + Utils.convertNumTwoStr(day);
            rescheduleTask(dateString);
            showBottomLayout(1);
        }
    };

    public TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
            // For example, hour 9 and minute 5 give "09:05". The value is
            // only used while pickerMode is 1.
            String timeString = Utils.convertNumTwoStr(hourOfDay)+":"+Utils.convertNumTwoStr(minute);
            if(pickerMode == 1){
                scheduleToday(timeString);
            }
        }
    };

    /**
     * Order matters here. Window flags come before setContentView. subTasks, the adapter and the
     * dialogs come before bindViews, which installs the adapter and uses the dialog. dateFormat
     * and the DAOs come before loadFirstTask, which queries and shows the first task. applyTheme
     * runs last, once every view is bound.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // Android 4.4：半透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        this.setContentView(R.layout.md09_layout);
        // Android 4.4：为状态栏着色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemBarTintManager tintManager=new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }
        // Android 5.0+：状态栏使用主题色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int themeColor = ThemeColorUtils.getThemeAccentColor();
            int color = this.getResources().getColor(themeColor);
            // 清除半透明标志，确保状态栏颜色完全不透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
		
        SysApplication.getInstance().addActivity(this);
        tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
        subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        subTasks = new ArrayList<SubTask>();
        
        // The adapter constructor also assigns subTaskDao again from the DAO session.
        subTaskAdapter = new SubTaskMapAdapter(this);
        
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setTitleText("删除");
        deleteDialog.setMessageText("确认删除该子任务？");
        calendar = Calendar.getInstance();
        // The pickers open on the date and time at creation; calendar is later reset and reused by
        // the tomorrow and next-week buttons.
        datePicker = DatePickerDialog.newInstance(dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setYearRange(1985, 2036);
        
        timePicker = TimePickerDialog.newInstance(timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        projectDao = MyApplication.getDaoSession(appContext).getProjectDao();
        bindViews();
        loadFirstTask();
        // Runs after loadFirstTask, so its timeView color is applied on top of the color showTask
        // chose for the first task; later showTask calls set the color again.
        applyTheme();
    }

    /**
     * 为底部操作栏的图标和文字应用主题色
     */
    private void applyThemeTints() {
        // Themes the direct children of every option view: ImageViews get the icon tint and
        // TextViews the accent text color. Null layouts are skipped, and views nested deeper than
        // one level are not touched.
        LinearLayout[] layouts = {
            bottom1OptLayout,
            bottom2OptLayout,
            bottom3OptLayout,
            bottom4OptLayout,
            bottom5OptLayout,
            plan2Bottom1OptLayout,
            plan2Bottom2OptLayout,
            plan2Bottom3OptLayout,
            plan2Bottom4OptLayout,
            plan2Bottom5OptLayout,
            plan3Bottom1OptLayout,
            plan3Bottom2OptLayout,
            plan3Bottom3OptLayout,
            plan3Bottom4OptLayout,
            plan3Bottom5OptLayout
        };
        
        for (LinearLayout layout : layouts) {
            if (layout != null) {
                // 遍历所有子元素
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof ImageView) {
                        ThemeColorUtils.setThemeIconTint((ImageView) child);
                    } else if (child instanceof TextView) {
                        ThemeColorUtils.setThemeAccentTextColor((TextView) child);
                    }
                }
            }
        }
    }

    /**
     * 应用主题 - 设置背景色和文字颜色
     */
    private void applyTheme() {
        int lightBackgroundColor = ThemeColorUtils.getThemeLightBackground();
        
        // The first child of android.R.id.content is the root inflated from md09_layout by
        // setContentView.
        View rootContent = findViewById(android.R.id.content);
        if (rootContent instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup) rootContent;
            if (contentGroup.getChildCount() > 0) {
                View rootView = contentGroup.getChildAt(0);
                if (rootView != null) {
                    // The value from getThemeLightBackground is passed as a resource id, not as a
                    // color.
                    rootView.setBackgroundResource(lightBackgroundColor);
                }
            }
        }
        if (timeView != null) {
            ThemeColorUtils.setThemeAccentTextColor(timeView);
        }
        if (projectView != null) {
            ThemeColorUtils.setThemeTextColor(projectView);
        }
        if (nameView != null) {
            ThemeColorUtils.setThemeTextColor(nameView);
        }
        if (descView != null) {
            ThemeColorUtils.setThemeTextColor(descView);
        }
        if (nameLine != null) {
            int lineColorResId = R.color.use_lightgray;
            int lineColor = this.getResources().getColor(lineColorResId);
            nameLine.setBackgroundColor(lineColor);
        }
        if (descLine != null) {
            int lineColorResId = R.color.use_lightgray;
            int lineColor = this.getResources().getColor(lineColorResId);
            descLine.setBackgroundColor(lineColor);
        }
        applyThemeTints();
    }

    /**
     * Marks the current task done with today's date, and for a repeating task inserts the next
     * occurrence along with copies of its sub-tasks. The repeat rule and any reminder move to the
     * copy and are cleared on the original, so only the newest occurrence keeps repeating. The
     * original is then saved with flag "M", a reminder refresh is broadcast if the surviving task
     * has a reminder, and removeTask shows the next task.
     */
    public void completeTask(){
        if(Utils.isTaskOptVoiceOpened()){
            Utils.playTaskCompetedSound(getApplicationContext());
        }
        Tasks curTask = tasks.get(currentIndex);
        nextTask = null;
        curTask.setTaskStartItem("");
        curTask.setTaskState(true);
        curTask.setTaskCompletedTime(dateFormat.format(new Date()));
        if(curTask.getTaskRepeatDate() != null && !curTask.getTaskRepeatDate().isEmpty()){
            Utils.syncTasksTableOption();

            nextDate = Utils.getTaskRepeatDateByCode(curTask.getTaskCreateTime(),curTask.getTaskRepeatDate());	//计算重复任务的下一个执行日期(重复的第一次执行)
            // Applies the rule again until the date is after today or null, so no copy is created
            // on or before today. A date equal to today also steps forward, because the test is
            // <=.
            while (nextDate != null && nextDate.compareTo(dateFormat.format(new Date())) <= 0){				//执行日期不晚于今天时，继续向后计算直到晚于今天为止
                nextDate = Utils.getTaskRepeatDateByCode(nextDate,curTask.getTaskRepeatDate());
            }
            if(nextDate != null){
                nextTask = new Tasks();					//复制一个重复任务
                nextTask.setTaskName(curTask.getTaskName());
                nextTask.setTaskDesc(curTask.getTaskDesc());
                nextTask.setFirstLabelKey(curTask.getFirstLabelKey());
                nextTask.setSecondLabelKey(curTask.getSecondLabelKey());
                nextTask.setTaskState(false);
                nextTask.setTaskCreateTime(nextDate);
                nextTask.setTaskKey(Utils.getRandomUUID());

                Date resultDate;
                try {
                    resultDate = dateFormat.parse(nextDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    resultDate = null;
                }
                // A parse failure leaves resultDate null, and that null is passed to
                // Utils.getJudgeSelectedDate.
                nextTask.setTaskStartItem(Utils.getJudgeSelectedDate(resultDate));

                nextTask.setTaskCompletedTime(null);
                nextTask.setTask4time(curTask.getTask4time());
                nextTask.setTaskValue(curTask.getTaskValue());
                // Counters and remaining time start fresh on the copy. Name, description, labels,
                // time, value, project, scene and repeat rule are carried over.
                nextTask.setTaskExecuteCount(0);
                nextTask.setTaskRemain("00:00:00");
                nextTask.setTomatoCount(0);
                nextTask.setProjectKey(curTask.getProjectKey());
                nextTask.setSceneKey(curTask.getSceneKey());
                nextTask.setTaskRepeatDate(curTask.getTaskRepeatDate());
                nextTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                // Cleared on the original so it no longer repeats; curTask is saved with the empty
                // value after this block.
                curTask.setTaskRepeatDate("");

                if(curTask.getTaskReminderDate() != null && !curTask.getTaskReminderDate().trim().isEmpty()){
                    // Reminders are stored as date, space, time. A "13:00" reminder keeps "13:00"
                    // and gets nextDate in front of it.
                    String[] reminderArray = curTask.getTaskReminderDate().split(" ");
                    nextTask.setTaskReminderDate(nextDate + " " + reminderArray[1]);
                    curTask.setTaskReminderDate("");
                }

                // Flag "I" marks an insert for sync; the updates in this class use "M" and the
                // deletions use "D".
                nextTask.setSyncFlag("I");
                nextTask.setLatestVersion(0L);
                if(NetworkCompat.isNetworkConnected(getApplicationContext())){
                    Utils.putTaskToService(nextTask);
                }else{
                    nextTask.setLatestVersion(-1L);
                }
                tasksDao.insert(nextTask);

                // Adds +5 for creating the repeat copy, on top of +10 per completion below and +25
                // per sub-task copy.
                Utils.optUserLevelData(5);

                QueryBuilder<SubTask> queryBuilder = subTaskDao.queryBuilder();
                queryBuilder.where(
                        SubTaskDao.Properties.TaskKey.eq(curTask.getTaskKey()),
                        SubTaskDao.Properties.SubTaskName.notEq(""),
                        SubTaskDao.Properties.SyncFlag.notEq("D")
                );
                // 列表中已有当前任务显示的子任务，先清空以免重复复制
                subTasks.clear();
                // This overwrites the on-screen sub-task list with the completed task's rows.
                // removeTask at the end shows another task, whose loadSubTasks replaces them; the
                // adapter is not refreshed in between.
                subTasks.addAll(queryBuilder.list());

                if(subTasks.size() != 0){
                    for(int i=0;i<subTasks.size();i++){
                        SubTask subTask = new SubTask();
                        Date d = new Date();
                        // Each copy's sort key comes from the current time with its seconds field
                        // set to the row index i, so copies get different keys in list order.
                        // Date.setSeconds is lenient, so an i of 60 or more carries into the
                        // minutes.
                        d.setSeconds(i);
                        subTask.setSubTaskKey(Utils.getRandomUUID());
                        subTask.setSubTaskName(subTasks.get(i).getSubTaskName());
                        subTask.setSubTaskState(false);
                        subTask.setSyncFlag("I");
                        subTask.setLatestVersion(0L);
                        subTask.setSortKey(Utils.convertDateToLongKey(d));
                        subTask.setSubTaskRemain(subTasks.get(i).getSubTaskRemain());
                        subTask.setSubTaskReminder(subTasks.get(i).getSubTaskReminder());
                        // Copies link to nextTask through its new key, and each starts unchecked.
                        subTask.setTaskKey(nextTask.getTaskKey());
                        subTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                        if(NetworkCompat.isNetworkConnected(appContext)){
                            Utils.putSubTaskToService(subTask);
                        }else{
                            subTask.setLatestVersion(-1L);
                        }
                        subTaskDao.insert(subTask);

                        Utils.optUserLevelData(25);
                    }
                }
            }
        }
        curTask.setSyncFlag("M");
        curTask.setLatestVersion(0L);
        if(NetworkCompat.isNetworkConnected(getApplicationContext())){
            Utils.putTaskToService(curTask);
        }else{
            curTask.setLatestVersion(-1L);
        }
        tasksDao.update(curTask);
        // Only one task can hold the reminder at this point. If a copy was made it took the
        // reminder, so the copy's value decides; otherwise the original's value does.
        if(nextTask != null){
            if(nextTask.getTaskReminderDate() != null && !nextTask.getTaskReminderDate().isEmpty()){
                Intent intent = new Intent(Constant.ACTION_REMINDER_REFRESH);
                AppContextHolder.getContext().sendBroadcast(intent);
            }
        }else{
            if(curTask.getTaskReminderDate() != null && !curTask.getTaskReminderDate().isEmpty()){
                Intent intent = new Intent(Constant.ACTION_REMINDER_REFRESH);
                AppContextHolder.getContext().sendBroadcast(intent);
            }
        }
        Utils.optUserLevelData(10);
        removeTask(curTask);
    }

    /**
     * Moves the current task to "垃圾箱", flags it "D", saves it and removes it from the session. The
     * row stays in the database, and loadFirstTask excludes it through both values. When online it
     * is pushed only if latestVersion is not -1; offline it gets -1.
     */
    public void discardTask(){
        Utils.syncTasksTableOption();		//同步任务相关表
        Tasks task = tasks.get(currentIndex);
        task.setTaskStartItem("垃圾箱");
        task.setSyncFlag("D");
        if(NetworkCompat.isNetworkConnected(getApplicationContext())){
            if(task.getLatestVersion() != -1L){
                if(task.getTaskStartItem() != null && task.getTaskStartItem().equals("垃圾箱")){
                    task.setSyncFlag("D");
                }
                Utils.putTaskToService(task);
            }
        }else{
            task.setLatestVersion(-1L);
        }
        tasksDao.update(task);
        removeTask(task);
    }

    /**
     * Adapter for the sub-task list view. Its rows are maps that refresh rebuilds from the
     * activity's subTasks, with the name under "sub_task_input_text" and the state as "true" or
     * "false" under "sub_task_state_value". Toggling a checkbox updates the SubTask, saves it,
     * re-sorts subTasks and rebuilds the rows.
     */
    public class SubTaskMapAdapter extends BaseAdapter {
        public Context context = null;
        /* 布局装载器对象 */
        public LayoutInflater inflater = null;
        public List<Map<String, String>> data = null;

        public SubTaskMapAdapter(Activity context) {
            this.inflater = LayoutInflater.from(context.getApplicationContext());
            this.context = context;
            data = new ArrayList<Map<String, String>>();
            subTaskDao = MyApplication.getDaoSession(this.context).getSubTaskDao();
        }

        /**
         * 获取数据.
         * @return ArrayList<Map<String, String>>
         */
        public List<Map<String, String>> getData() {
            return data;
        }

        /**
         * Rebuilds data one-to-one from subTasks, so right after this call data index i describes
         * subTasks.get(i).
         */
        public void refresh() {
            if (data.size() != 0) {
                data.clear();
            }
            for (int i = 0; i < subTasks.size(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sub_task_input_text",subTasks.get(i).getSubTaskName());
                map.put("sub_task_state_value",String.valueOf(subTasks.get(i).getSubTaskState()));
                data.add(map);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns a freshly built row view, not a data item; getItemId returns 0 for every
            // row.
            return getView(position, null, null);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RowHolder holder = null;
            // A new row gets its checkbox listener once; a reused row only has its label's
            // position tag updated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_add_sub_task_item, null);
                holder = new RowHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.add_sub_task_state_checkbox);
                holder.label = (TextView) convertView.findViewById(R.id.add_sub_task_name_label);
                // The label's tag holds the row's current position and is updated on reuse. The
                // click listener therefore acts on whichever item the row now shows, not the one
                // it was created for.
                holder.label.setTag(position);
                final RowHolder finalHolder = holder;

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View checkBox) {
                        // The new state is the inverse of the string stored in the map, not of
                        // checkBox.isChecked.
                        Boolean currentState = !Boolean.valueOf(data.get((Integer) finalHolder.label.getTag()).get("sub_task_state_value"));
                        if(Utils.isTaskOptVoiceOpened()){
                            Utils.playTaskCompetedSound(SubTaskMapAdapter.this.context);
                        }
                        int index = (Integer) finalHolder.label.getTag();
                        subTasks.get(index).setSubTaskState(currentState);
                        subTasks.get(index).setSyncFlag("M");
                        subTasks.get(index).setLatestVersion(0L);
                        // A sub-task without a task key changes only in memory: it gets no push,
                        // no database update and no level change.
                        if(subTasks.get(index).getTaskKey() != null){
                            if(NetworkCompat.isNetworkConnected(SubTaskMapAdapter.this.context)){
                                Utils.putSubTaskToService(subTasks.get(index));
                            }else{
                                subTasks.get(index).setLatestVersion(-1L);
                            }
                            subTaskDao.update(subTasks.get(index));
                            if(currentState){
                                Utils.optUserLevelData(5);
                            }else{
                                Utils.optUserLevelData(-5);
                            }
                        }
                        data.get(index).put("sub_task_state_value",String.valueOf(currentState));
                        // Sorting reorders subTasks by sortUtil and refresh rebuilds the maps, so
                        // the toggled row may move.
                        Collections.sort(subTasks, sortUtil);
                        subTaskAdapter.refresh();
                        subTaskAdapter.notifyDataSetChanged();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
                holder.label.setTag(position);
            }
            holder.checkBox.setChecked(Boolean.valueOf(data.get(position).get("sub_task_state_value")));
            holder.checkBox.setBackground(null); // 移除背景
            
            // 应用主题颜色到 CheckBox
            ThemeColorUtils.applyThemeCheckboxStyle(holder.checkBox);
            
            // Checked rows get strike-through and light gray; unchecked rows get the theme text
            // color with all paint flags cleared. setAntiAlias comes after setFlags(0) because
            // clearing the flags also turns anti-aliasing off.
            if(holder.checkBox.isChecked()){
                holder.label.getPaint().setAntiAlias(true);
                holder.label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                holder.label.setTextColor(this.context.getResources().getColor(R.color.gray_light));
            }else{
                int textColorResId = ThemeColorUtils.getThemeTextColor();
                int textColor = this.context.getResources().getColor(textColorResId);
                holder.label.setTextColor(textColor);

                holder.label.getPaint().setFlags(0);
                holder.label.getPaint().setAntiAlias(true);
            }
            holder.label.setText(data.get(position).get("sub_task_input_text"));
            // refresh does not store "list_item_inputvalue", so the name set above stands unless
            // that key is added to a map through getData.
            Object listitem_inputvalue = data.get(position).get("list_item_inputvalue");
            if(listitem_inputvalue != null && !"".equals(listitem_inputvalue)){
                holder.label.setText(listitem_inputvalue.toString());
            }
            return convertView;
        }

        /**
         * 列表项复用的视图持有者
         */
        public class RowHolder {
            public CheckBox checkBox;
            public TextView label;
        }
    }

    /**
     * Adapter over a SubTask list passed in directly, using plan_sub_task_item rows. It keeps the
     * list reference it was given and uses the position as the item id.
     */
    public class SubTaskAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;
        public List<SubTask> subTasks = null;
        public Context context = null;
        public RowHolder holder = null;

        public SubTaskAdapter(Context context,List<SubTask> subTasks){
            this.context = context;
            this.subTasks = subTasks;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return subTasks.size();
        }

        @Override
        public SubTask getItem(int position) {
            return subTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Boolean state = subTasks.get(position).getSubTaskState();
            final String name = subTasks.get(position).getSubTaskName();
            if (convertView == null) {
                holder = new RowHolder();
                convertView = inflater.inflate(R.layout.plan_sub_task_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.plan_sub_task_checkbox);
                holder.label = (TextView) convertView.findViewById(R.id.plan_sub_task_name_view);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            // The listener is replaced on every bind and set before setChecked, so it styles the
            // label when setChecked changes the state. The branch below applies the same style for
            // rows whose state did not change.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @SuppressLint("NewApi")
                @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                    if (isChecked) {
                        holder.label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // Context.getColor is available from API level 23 onward.
                        holder.label.setTextColor(context.getColor(R.color.gray_light));
                    }else{
                        holder.label.setTextColor(context.getColor(R.color.black));
                        holder.label.getPaint().setFlags(0);
                    }
                }
            });
            holder.checkBox.setChecked(state);
            if(state){
                holder.label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.label.setTextColor(context.getColor(R.color.gray_light));
            }else{
                holder.label.setTextColor(context.getColor(R.color.black));
                holder.label.getPaint().setFlags(0);
            }
            holder.label.setText(name);
            return convertView;
        }

        public class RowHolder {
            public CheckBox checkBox;
            public TextView label;
        }
    }

    /**
     * The custom action bar is built here rather than in onCreate, after tasks has been loaded.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.setupActionBar(R.layout.morning_diary_end_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the activity with the zoom transition; repeats
        // from holding the key, and all other keys, go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 过渡动画
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            finish();// 销毁该activity
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired with the lifecycle callbacks.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    /**
     * 重写getResources方法以修复字体大小，避免系统字体大小设置影响
     */
    @Override
    public android.content.res.Resources getResources() {
        // Applied on every call. This class calls getResources for each color lookup, so the
        // default configuration is re-applied each time rather than once.
        android.content.res.Resources res = super.getResources();
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    
}
