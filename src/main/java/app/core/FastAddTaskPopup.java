/*
 * Shows a full-width popup, animated from the bottom, for quickly adding a task. The constructor
 * builds a new Tasks record with defaults from preferences and the current user. initViews binds
 * the views and the click handlers that edit that record through the date, quadrant and classify
 * dialogs, and the confirm button saves it through the DAO, may upload it, and broadcasts refresh
 * intents. Order matters in the constructor: task must exist before initViews writes its create
 * time, the views must be looked up before applyTimeFourColor paints them, and applyTheme runs
 * last, after the views it styles are found.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.activity.AddTaskActivity;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SettingUtils;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.Date;

public class FastAddTaskPopup extends PopupWindow {

    /**
     * Recreated on each click of the time view; its dismiss listener reads the pick back into
     * task.
     */
    public TaskDateDialog timeDialog = null;
    public TaskTimeDialog fourTimePicker = null;
    public ClassifyTagDialog classifyPicker = null;
    public SharedPreferences preferences;
    public View rootView;
    public FragmentActivity activity;
    public TextView classifyLabel, createTimeView = null;
    public View timeFourColorView = null;
    public ImageView taskIconView = null;
    /**
     * The single record this popup builds: every picker writes into it, and the confirm button
     * inserts it.
     */
    public Tasks task = null;
    public TasksDao tasksDao = null;

    @SuppressLint("SimpleDateFormat")
    public FastAddTaskPopup(final FragmentActivity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fast_add_task_layout, null);
        this.activity = activity;
        this.setContentView(rootView);

        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // Semi-transparent black background behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.bottom_popwindow_anim);

        // Adjust-resize lets the window shrink when the soft keyboard opens, because the name
        // field takes focus in initViews.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        tasksDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getTasksDao();

        preferences = AppContextHolder.getContext().getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        task = new Tasks();
        initViews();

        // Defaults for a new record: sync flag "I", latest version -1 until the confirm handler
        // sets it, label, project and scene keys all 0, and empty text fields.
        task.setUsrKey(MyApplication.currentUser.getUsrKey());
        task.setLatestVersion(-1L);
        task.setFirstLabelKey(0L);
        task.setSecondLabelKey(0L);
        task.setProjectKey(0L);
        task.setSceneKey(0L);
        task.setSyncFlag("I");
        task.setTaskExecuteCount(0);
        task.setTaskValue("");
        task.setTaskDesc("");
        task.setTaskRemain("00:00:00");
        task.setTaskReminderDate("");
        task.setTomatoCount(0);
        task.setTaskRepeatDate("");
        // With the add-as-completed preference on, the task starts completed and is stamped with
        // the current time formatted by Constant.DATE_FORMAT.
        if (preferences.getBoolean(Constant.PREF_ADD_AS_COMPLETED, false)) {
            task.setTaskState(true);
            task.setTaskCompletedTime(Constant.DATE_FORMAT.format(new Date()));
        } else {
            task.setTaskState(false);
            task.setTaskCompletedTime("");
        }
        // The quadrant comes from preferences, defaulting to 1, and is painted at once so the
        // popup opens showing it.
        task.setTask4time(preferences.getInt(Constant.PREF_DEFAULT_TASK4TIME, 1));
        applyTimeFourColor(task.getTask4time());

        classifyPicker = new ClassifyTagDialog(activity);

        //时间四象限选择器创建
        fourTimePicker = new TaskTimeDialog(activity);
        // The picker returns text, which Utils.getTask4TimeByString turns into the quadrant number
        // that is stored on task and repainted.
        fourTimePicker.setListener(new TaskTimeDialog.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                int task4time = Utils.getTask4TimeByString(text);
                task.setTask4time(task4time);
                applyTimeFourColor(task4time);
            }
        });

        applyTheme();
    }

    /**
     * 应用当前主题
     */
    private void applyTheme() {
        // 应用浅色背景到弹窗根布局
        int lightBgRes = ThemeColorUtils.getThemeLightBackground();
        // android.R.id.content is looked up inside the inflated layout; if it is absent, the
        // background goes on the root view instead.
        View contentView = rootView.findViewById(android.R.id.content);
        if (contentView == null) {
            rootView.setBackgroundResource(lightBgRes);
        } else {
            contentView.setBackgroundResource(lightBgRes);
        }

        // 应用主题到输入框
        EditText nameEdit = rootView.findViewById(R.id.fat_task_name_view);
        // Each lookup in this method is null-checked, so a layout that lacks a view just skips
        // that styling.
        if (nameEdit != null) {
            ThemeColorUtils.applyThemeToInputField(nameEdit);
        }

        // 应用主题色到分类标签文字
        if (classifyLabel != null) {
            ThemeColorUtils.setThemeTextColor(classifyLabel);
        }

        // 应用主题色到分类视图图标
        LinearLayout classifyView = rootView.findViewById(R.id.fat_classify_view);
        if (classifyView != null && classifyView.getChildCount() > 0) {
            View firstChild = classifyView.getChildAt(0);
            if (firstChild instanceof ImageView) {
                ThemeColorUtils.setThemeIconTint((ImageView) firstChild);
            }
        }

        // 应用主题色到确认按钮图标
        LinearLayout sureBtn = rootView.findViewById(R.id.fat_sure_btn);
        if (sureBtn != null && sureBtn.getChildCount() > 0) {
            View firstChild = sureBtn.getChildAt(0);
            if (firstChild instanceof ImageView) {
                ThemeColorUtils.setThemeAccentTint((ImageView) firstChild);
            }
        }

        // 应用主题色到任务图标
        if (taskIconView != null) {
            ThemeColorUtils.setThemeIconTint(taskIconView);
        }

        // 应用主题色到创建时间背景
        if (createTimeView != null) {
            Drawable bg = createTimeView.getBackground();
            if (bg != null) {
                int colorRes = ThemeColorUtils.getThemeAccentColor();
                int color = activity.getResources().getColor(colorRes);
                // mutate() gives this view its own drawable state, so the color filter does not
                // tint other views that share the same background resource.
                bg = bg.mutate();
                bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                createTimeView.setBackground(bg);
            }
        }
    }

    private void initViews() {
        classifyLabel = rootView.findViewById(R.id.choice_classify_textview);
        taskIconView = rootView.findViewById(R.id.fat_tf_imageview);
        timeFourColorView = rootView.findViewById(R.id.time_four_color_view);
        createTimeView = rootView.findViewById(R.id.fat_create_time_view);

        //创建时间视图的内容设置
        String createTimeViewContent = preferences.getString(Constant.PREF_DEFAULT_CREATE_TIME, "今天");
        if (createTimeViewContent.equals("今天")) {
            createTimeView.setText("今");
            task.setTaskCreateTime(Constant.DATE_FORMAT.format(new Date()));
            task.setTaskStartItem("");
        } else if (createTimeViewContent.equals("收集箱")) {
            createTimeView.setText("收");
            task.setTaskCreateTime("");
            task.setTaskStartItem("收集箱");
        } else if (createTimeViewContent.equals("委托等待")) {
            createTimeView.setText("委");
            task.setTaskCreateTime("");
            task.setTaskStartItem("委托等待");
        } else if (createTimeViewContent.equals("明天")) {
            createTimeView.setText("明");
            task.setTaskCreateTime(Constant.DATE_FORMAT.format(Utils.getTomorrowDate()));
            task.setTaskStartItem("");
        } else if (createTimeViewContent.equals("后天")) {
            createTimeView.setText("后");
            task.setTaskCreateTime(Constant.DATE_FORMAT.format(Utils.getDayAfterTomorrowDate()));
            task.setTaskStartItem("");
        } else if (createTimeViewContent.equals("下周一")) {
            createTimeView.setText("下");
            task.setTaskCreateTime(Constant.DATE_FORMAT.format(Utils.getNextMonday(new Date())));
            task.setTaskStartItem("");
        } else if (createTimeViewContent.equals("将来也许")) {
            createTimeView.setText("将");
            task.setTaskCreateTime("");
            task.setTaskStartItem("将来也许");
        }

        final EditText nameEdit = rootView.findViewById(R.id.fat_task_name_view);
        nameEdit.requestFocus();

        //任务创建时间的点击显示逻辑
        LinearLayout tfTimeView = rootView.findViewById(R.id.fat_time_view);
        tfTimeView.setOnClickListener(v -> {
                // A fresh dialog is made on each click. The dismiss listener, attached after
                // show(), still runs when the dialog closes and reads its state into task.
                timeDialog = new TaskDateDialog(activity, activity.getSupportFragmentManager(), 1);
                timeDialog.show();

                //时间选取器的设置
                timeDialog.setOnDismissListener(dialog -> {
                    // A cleared pick empties create time and reminder, shows "收" and puts the
                    // task in the inbox.
                    if(timeDialog.isCleared()){
                        timeDialog.clearSelectedDate();
                        timeDialog.clearReminderTime();
                        createTimeView.setText("收");
                        task.setTaskCreateTime("");
                        task.setTaskStartItem("收集箱");
                        task.setTaskReminderDate("");
                    }

                    // Only a non-empty selection updates task. The three list names set the start
                    // item and clear the create time; any other string is taken as the create
                    // date.
                    if (timeDialog.getSelectedDateString() != null && !timeDialog.getSelectedDateString().isEmpty()) {
                        if(timeDialog.getSelectedDateString().equals("收集箱")){
                            task.setTaskStartItem("收集箱");
                            task.setTaskCreateTime("");
                            createTimeView.setText("收");
                        }else if(timeDialog.getSelectedDateString().equals("将来也许")){
                            task.setTaskStartItem("将来也许");
                            task.setTaskCreateTime("");
                            createTimeView.setText("将");
                        }else if(timeDialog.getSelectedDateString().equals("委托等待")){
                            task.setTaskStartItem("委托等待");
                            task.setTaskCreateTime("");
                            createTimeView.setText("委");
                        }else{
                            task.setTaskCreateTime(timeDialog.getSelectedDateString());
                            task.setTaskStartItem("");
                            // Today and tomorrow, compared as DATE_FORMAT strings, show 今 and 明;
                            // other dates show their day number.
                            if(timeDialog.getSelectedDateString().equals(Constant.DATE_FORMAT.format(new Date()))){
                                createTimeView.setText("今");
                            }else if(timeDialog.getSelectedDateString().equals(Constant.DATE_FORMAT.format(Utils.getTomorrowDate()))){
                                createTimeView.setText("明");
                            }else{
                                // The day is the third "/"-separated part, parsed to drop leading
                                // zeros, so "x/y/07" shows "7". If the split gives other than
                                // three parts, the label keeps its previous text.
                                String[] cts = timeDialog.getSelectedDateString().split("/");
                                if(cts.length == 3){
                                    createTimeView.setText(""+Integer.valueOf(cts[2]));
                                }
                            }
                        }

                        // The reminder is the selected date string, a space, then the dialog's
                        // time. Outside the cleared case it is rewritten only when a selection
                        // exists, so closing with no selection keeps the earlier reminder.
                        if (timeDialog.getReminderTime() != null && !timeDialog.getReminderTime().isEmpty()) {
                            String remindTime = timeDialog.getSelectedDateString() + " " + timeDialog.getReminderTime();
                            task.setTaskReminderDate(remindTime);
                        } else {
                            task.setTaskReminderDate("");
                        }
                    }
                });

        });

        //时间四象限选择器的打开
        LinearLayout fourTimeView = rootView.findViewById(R.id.fat_time_four_view);
        fourTimeView.setOnClickListener(v -> fourTimePicker.show());

        //分类选择的显示逻辑
        LinearLayout classifyView = rootView.findViewById(R.id.fat_classify_view);
        classifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only if the picker is not already open. The dismiss listener is set again
                // on each show and reads the result back.
                if(!classifyPicker.isShowing()){
                    classifyPicker.show();
                    classifyPicker.setOnDismissListener(new DialogInterface.OnDismissListener(){

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // No choice resets both label keys to 0 and restores the prompt text.
                            // A choice copies its top label key and wd key and shows
                            // "category/subcategory". If neither applies, task and label keep
                            // their values.
                            if(classifyPicker.getNoChoice()){
                                //标签为0表示无标签
                                task.setFirstLabelKey(0L);
                                task.setSecondLabelKey(0L);
                                classifyLabel.setText("选择分类");
                            }else{
                                if(classifyPicker.getSelectedItem() != null){
                                    task.setFirstLabelKey(classifyPicker.getSelectedItem().getTopLabelKey());
                                    task.setSecondLabelKey(classifyPicker.getSelectedItem().getWdKey());
                                    classifyLabel.setText(classifyPicker.getSelectedItem().getCategory() + "/" +
                                            classifyPicker.getSelectedItem().getSubCategory());
                                }
                            }
                        }
                    });
                }
            }
        });

        //确认按钮
        LinearLayout sureBtn = rootView.findViewById(R.id.fat_sure_btn);
        sureBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the full add screen instead; the intent carries nothing from
                // this popup, and returning true consumes the press.
                activity.startActivity(new Intent(activity, AddTaskActivity.class));
                dismiss();
                return true;
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length name is rejected, and the popup stays open; a name made of
                // spaces passes.
                if(nameEdit.getText().toString().isEmpty()){
                    AbToastUtil.showToast(AppContextHolder.getContext(),"请输入任务的名字");
                    return;
                }
                task.setTaskName(nameEdit.getText().toString());
                // The key is derived from the current Date by Utils.convertDateToLongKey and is
                // reused below as the sort key.
                task.setTaskKey(Utils.convertDateToLongKey(new Date()));
                //任务的排序即任务的key
                task.setSortKey(task.getTaskKey());
                //服务器的最新版本号为0
                task.setLatestVersion(0L);

                // The latest version ends at 0 when the network is up and putTaskToService is
                // called, or at -1 when offline. The local insert follows, so the stored row
                // carries that final value.
                if(NetworkCompat.isNetworkConnected(AppContextHolder.getContext())){
                    Utils.putTaskToService(task);
                }else{
                    task.setLatestVersion(-1L);
                }
                tasksDao.insert(task);

                // The task is written to the calendar only when that setting is on.
                if(SettingUtils.getIsWriteCalendarValue()){
                    Utils.writeTaskToCalendar(task);
                }

                //记录用户积分
                Utils.optUserLevelData(5);
                //发送广播更新视图
                activity.sendBroadcast(new Intent(Constant.ACTION_REFRESH_TASKS));
                activity.sendBroadcast(new Intent(Constant.ACTION_REFRESH_TASK_COUNTS));
                activity.sendBroadcast(new Intent(Constant.ACTION_REFRESH_LEVEL_DATA));
                activity.sendBroadcast(new Intent(Constant.ACTION_REFRESH_WIDGET));

                // Reminders are refreshed only when this task has a non-empty reminder date; this
                // intent goes through the application context.
                if(task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()){
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_UPDATE_REMINDERS));
                }

                dismiss();

                AbToastUtil.showToast(activity, "任务添加成功");
            }
        });
    }

    /**
     * Quadrants 0 to 3 each set a background color and an icon; any other value leaves both as
     * they were. The theme tint is applied afterwards in every case, over whichever icon is set.
     */
    private void applyTimeFourColor(Integer task4time){
        if(task4time == 0){
            timeFourColorView.setBackgroundColor(Color.parseColor("#fbafaf"));
            taskIconView.setImageResource(R.drawable.leftbox_impt_urgt);
        }else if(task4time == 1){
            timeFourColorView.setBackgroundColor(Color.parseColor("#c4fd62"));
            taskIconView.setImageResource(R.drawable.leftbox_impt_nrgt);
        }else if(task4time == 2){
            timeFourColorView.setBackgroundColor(Color.parseColor("#fee872"));
            taskIconView.setImageResource(R.drawable.leftbox_nmpt_urgt);
        }else if(task4time == 3){
            timeFourColorView.setBackgroundColor(Color.parseColor("#72d4ff"));
            taskIconView.setImageResource(R.drawable.leftbox_nmpt_nrgt);
        }
        
        // 应用主题色到任务图标
        if (taskIconView != null) {
            ThemeColorUtils.setThemeIconTint(taskIconView);
        }
    }

}
