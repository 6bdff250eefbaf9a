/*
 * Runs the screen that creates or edits a task, or a quick-time template (FastTimeRecord),
 * together with its subtasks. onCreate finds the views, opens the DAOs and wires the date, label,
 * project, scene, repeat and subtask dialogs, whose dismiss listeners write the shared form fields
 * (createTime, reminderTime, priority, project, scene, labelData, repeatRule, subTasks). Framework
 * creation of the options menu calls setupActionBar, which builds the custom header and only then
 * runs loadFromIntent and loadSubTasks, so intent data is applied after onCreate has finished.
 * Leaving through the back key or the header cancel button calls saveTask, while the popup
 * AddTaskMenu offers the other save, delete and share paths. Every save path writes through
 * greenDAO, uploads when a network is present or marks latestVersion -1 when the upload is not
 * made, and then sends broadcasts so lists, reminders and widgets reload.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.appwidget.FourQuadrantWidget;
import com.melvovo.app.appwidget.WeekCalendarWidget;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.entity.FastTimeRecordDao;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.net.AppResponse;
import com.melvovo.app.showTipsView.ShowTipsView;
import com.melvovo.app.utils.InputMethodUtils;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SettingUtils;
import com.melvovo.app.utils.SignUtil;
import com.melvovo.app.utils.SubTaskSortByKeyUtil;
import com.melvovo.app.utils.SubTaskSortByStateUtil;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.MaterialRippleLayout;
import com.melvovo.app.view.ScrollViewEdit;
import com.melvovo.app.view.SelectTaskRepeatTypeDialog;
import com.melvovo.app.view.SubTaskDragListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import core.TaskDraft;
import app.core.ShowTipsBuilder;
import core.SubTaskDialog;
import app.core.ShowTipsCallback;
import app.core.TaskTimeDialog;
import app.core.ConfirmDialog;
import core.SubTaskListAdapter;
import app.core.UpdateAccountDialog;
import de.greenrobot.dao.query.QueryBuilder;
import app.core.TaskDateDialog;
import app.core.SelectProjectDialog;
import app.core.SelectSceneDialog;
import app.core.ClassifyTagDialog;
import app.core.AppContextHolder;

/**
 * 添加任务界面
 */
@SuppressLint({"InlinedApi", "SimpleDateFormat"})
public class AddTaskActivity extends BaseActivity implements View.OnClickListener, TaskTimeDialog.OnSelectListener {
    /**
     * 制作成任务模板的数据保存变量
     */
    public TaskDraft draft = new TaskDraft();
    // Extra keys for the Intent that the share-to-picture menu item sends to
    // SharePicAddTaskActivity. The date key is added only when dateView does not show "设置日期". The
    // list key carries the adapter's share items as a Serializable list of maps, and is added only
    // when that list is non-empty.
    public static String intentFlagDate = "intent_flag_date";//启动分享图片界面日期标签
    public static String intentFlagTitle = "intent_flag_ttile";//启动分享图片界面标题标签
    public static String intentFlagContent = "intent_flag_content";//启动分享图片界面描述标签
    public static String intentFlagList = "intent_flag_list";//启动分享图片界面子任务列表标签
    /**
     * 音乐播放类
     */
    public SoundPool soundPool = null;
    /**
     * 管理多个音频资源的容器
     */
    public HashMap<Integer, Integer> soundIds;
    /**
     * 全局变量上下文
     */
    public Context context;
    /**
     * 全局设置值
     */
    public SharedPreferences settingsPrefs;
    /**
     * 新手指导值
     */
    public SharedPreferences guidePrefs;

    // Holder for the form widgets, created in onCreate. applyTheme, loadFromIntent and every save
    // path dereference it without a null check, so they must run after onCreate has assigned it.
    public TaskFormViews views = null;

    // Project chosen in the project dialog or passed in by the intent. saveTask and the new-task
    // branch of saveWithMode write 0L when it is null. The edit branch of saveWithMode and
    // saveAsNewTask leave the project key unchanged when it is null.
    public Project project = null;
    // Scene chosen in the scene dialog or passed in by the intent. A null scene is handled the
    // same way as a null project in each save path.
    public Scene scene = null;
    // Quadrant picker. The activity registers itself as the listener, so a pick comes back through
    // onSelect, which sets priority and repaints the icon and the header.
    public TaskTimeDialog priorityDialog = null;
    public SubTaskListAdapter subTaskAdapter = null;
    // DAOs come from the application's DaoSession in onCreate. Every insert and update on this
    // screen goes through these three instances.
    public TasksDao tasksDao = null;
    public FastTimeRecordDao fastTimeRecordDao = null;
    public SubTaskDao subTaskDao = null;
    // Task being edited. It is non-null only when loadFromIntent handled the modify action. A
    // non-null value switches saveTask and saveWithMode to their update branches, and the delete
    // menu item acts on it.
    public Tasks task = null;
    //重复任务的下一个日期
    public String nextRepeatDate = null;
    // Template being edited when the fast-time modify intent supplied one. If it is null while
    // isFastRecord is true, saveTask creates a new template through saveAsTemplate.
    public FastTimeRecord fastTimeRecord = null;
    // Time when onCreate ran. It is used only to seed the calendar field.
    public Date createDate = null;
    // Text shown in dateView, rebuilt from createTime, for example "今天", "3月7日" or "2019年3月7日".
    // When a reminder is set it gets a suffix of ", " plus the time and "提醒".
    public String dateLabel = "";
    public TextView dateView;
    // The onCreate comment below shows this dialog is reused to show the expired-account message
    // for the project and subtask features. It does not pick dates.
    public UpdateAccountDialog dateDialog = null;
    // A new instance is created on each showRepeatDialog call, and onRepeatDismiss reads its
    // result.
    public SelectTaskRepeatTypeDialog repeatDialog = null;
    public LinearLayout projectLayout;
    public LinearLayout sceneLayout;
    public LinearLayout repeatLayout;
    // Confirmation dialog for deleting a subtask. Each long press on a row replaces its
    // confirm-button listener, so the listener always holds the position that was last pressed.
    public ConfirmDialog deleteDialog = null;
    public ImageView fourTimeIcon;
    // Date and reminder picker. Its dismiss listener, set in onCreate, copies the chosen values
    // into createTime and reminderTime and rebuilds dateView.
    public TaskDateDialog datePicker = null;
    public SubTaskDragListView subTaskList = null;
    // Share items from the subtask adapter, collected just before the share-to-picture Intent is
    // built.
    public List<Map<String, String>> sharedSubTasks;
    // The list instance passed to SubTaskListAdapter in onCreate. Code changes it in place (add,
    // clear, addAll, remove) and then calls notifyDataSetChanged, so assigning a new list here
    // would disconnect the adapter.
    public List<SubTask> subTasks = null;
    // Pattern "yyyy/MM/dd". Month and day are zero-padded, so comparing two of these strings gives
    // date order. For example, month 09 day 30 sorts before month 10 day 01, and the past/future
    // coloring and the repeat loop depend on this.
    public SimpleDateFormat dateFormat = null;
    // Set in onCreate to createDate moved forward by three single-day additions.
    public GregorianCalendar calendar = null;
    //任务重复规则
    public String repeatRule = null;
    /**
     * 声明一个Tasks的变量数据，主要是用来保存当前选中的任务重复数据
     */
    public Tasks repeatTask = null;
    // Quadrant index from 0 to 3, default 1. It is both the index into fourTimeIcons and the value
    // stored as task4time or qtTimePriority. loadFromIntent and onSelect set it together with the
    // icon and header color, and a value outside 0..3 leaves it unchanged.
    public int priority = 1;
    public ScrollViewEdit scrollView;
    // Back/save button in the custom header. It stays null until setupActionBar runs, and both
    // back paths disable it before saving so that a second tap does not save again.
    public LinearLayout cancelLayout = null;
    /**
     * 四象限颜色的标题区域
     */
    public RelativeLayout headerColorLayout;
    // Icons indexed by priority, so fourTimeIcons[priority] is the icon for the current quadrant.
    public int[] fourTimeIcons = {R.drawable.time41_icon, R.drawable.time42_icon,
            R.drawable.time43_icon, R.drawable.time44_icon};
    // Shared dialog for adding and editing subtasks. isSubTaskEditing and editingIndex decide
    // which of the two its confirm button does.
    public SubTaskDialog subTaskDialog = null;
    // Set by the add-template or modify-template intents. It makes saveTask update or create a
    // FastTimeRecord and return before the task branches.
    public boolean isFastRecord = false;
    // Set by handleShareIntent when the activity was started by ACTION_SEND or
    // ACTION_SEND_MULTIPLE. saveTask only uses it to show a toast.
    public boolean isShareMode = false;
    // True between a subtask row click and the next confirm. The confirm handler uses it to edit
    // subTasks.get(editingIndex) in place instead of appending a new subtask.
    public boolean isSubTaskEditing = false;
    /**
     * 正在编辑的子任务的位置
     */
    public Integer editingIndex = -1;
    /**
     * 设置提醒时间值与设置创建时间值
     */
    public String createTime = null;
    // Time part of the reminder. Saves store it as createTime + " " + reminderTime, and
    // loadFromIntent gets it back by splitting the stored reminder on that space.
    public String reminderTime = null;
    // Header menu button. The template intents replace its click listener with a toast, so the
    // popup menu cannot be opened while a template is being edited.
    public RelativeLayout menuLayout = null;
    // Comparators applied in the order key first, then state. Collections.sort is stable, so
    // subtasks that share a state keep their key order.
    public SubTaskSortByStateUtil sortByState = new SubTaskSortByStateUtil();
    public SubTaskSortByKeyUtil sortByKey = new SubTaskSortByKeyUtil();
    // Category picker opened from the header title. Saves read its selection directly, and its
    // dismiss listener also copies the selection into labelData.
    public ClassifyTagDialog labelDialog;
    // Selected category. It is null when nothing is chosen or when "no choice" was picked in the
    // dialog, and saves then write 0L for both label keys.
    public WheelViewData labelData = null;
    // Becomes true in the SoundPool load callback, which fires per sample. The guide therefore
    // starts playing voice prompts as soon as any one clip has loaded.
    public Boolean guideActive = false;
    // Takes the rule from the repeat dialog when it closes. The field is overwritten even with
    // null, but the repeat row is only shown and filled when the rule is non-empty.
    public DialogInterface.OnDismissListener onRepeatDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            repeatRule = repeatDialog.getRepeatRule();
            if (repeatRule != null) {
                if (!repeatRule.isEmpty()) {
                    views.repeatLayout.setVisibility(View.VISIBLE);
                    views.repeatNameView.setVisibility(View.VISIBLE);
                    views.repeatNameView.setText(Utils.taskRepeatDecode(repeatRule));
                }
            }
        }
    };
    // After a drag ends, waits 500 ms and then persists every subtask whose sync flag is "S". Each
    // such subtask is re-flagged "M", given version 0 and the current user key, uploaded (or
    // marked -1 when offline), then updated if it already has a row id and inserted if not. The
    // adapter is refreshed afterwards.
    public SubTaskDragListView.DragListener dragListener = new SubTaskDragListView.DragListener() {

        @Override
        public void onDragViewUp() {
            // new Handler() is created here inside a UI callback, so it binds to the main looper
            // and the Runnable runs on the UI thread, where notifyDataSetChanged must be called.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    List<SubTask> list = subTaskAdapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getSyncFlag().equals("S")) {
                            list.get(i).setSyncFlag("M");
                            list.get(i).setLatestVersion(0L);
                            list.get(i).setUsrKey(MyApplication.currentUser.getUsrKey());
                            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                                Utils.putSubTaskToService(list.get(i));
                            } else {
                                list.get(i).setLatestVersion(-1L);
                            }
                            if (list.get(i).getId() != null) {
                                subTaskDao.update(list.get(i));
                            } else {
                                subTaskDao.insert(list.get(i));
                            }
                        }
                    }
                    subTaskAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    };

    // These static accessors take the activity as a parameter and read or write one of its fields.
    // Many of the anonymous listeners in onCreate and AddTaskMenu reach the activity's state
    // through them.
    public static SubTaskDao getSubTaskDao2(AddTaskActivity activity) {
        return activity.subTaskDao;
    }

    public static UpdateAccountDialog getDateDialog(AddTaskActivity activity) {
        return activity.dateDialog;
    }

    public static ConfirmDialog getDeleteDialog(AddTaskActivity activity) {
        return activity.deleteDialog;
    }

    public static SelectTaskRepeatTypeDialog getRepeatDialog(AddTaskActivity activity) {
        return activity.repeatDialog;
    }

    public static LinearLayout getCancelLayout(AddTaskActivity activity) {
        return activity.cancelLayout;
    }

    // Runs the full back-navigation save. The header cancel button calls it before its own
    // finish().
    public static void saveTaskNow(AddTaskActivity activity) {
        activity.saveTask();
    }

    public static Tasks getCurrentTask(AddTaskActivity activity) {
        return activity.task;
    }

    // Moves the given task to the trash bin. With a null task (a new, unsaved form) deleteTask
    // only closes the screen.
    public static void deleteTaskFrom(AddTaskActivity activity, Tasks task) {
        activity.deleteTask(task);
    }

    public static List getSharedSubTasks(AddTaskActivity activity) {
        return activity.sharedSubTasks;
    }

    // Replaces the list and returns the new value, so a caller can assign and read it in one
    // expression.
    public static List setSharedSubTasks(AddTaskActivity activity, List subTasks) {
        activity.sharedSubTasks = subTasks;
        return activity.sharedSubTasks;
    }

    public static Context getTaskContext(AddTaskActivity activity) {
        return activity.context;
    }

    public static TasksDao getTasksDao2(AddTaskActivity activity) {
        return activity.tasksDao;
    }

    public static String getDateLabel(AddTaskActivity activity) {
        return activity.dateLabel;
    }

    public static String setDateLabel(AddTaskActivity activity, String label) {
        activity.dateLabel = label;
        return label;
    }

    public static String getCreateTime(AddTaskActivity activity) {
        return activity.createTime;
    }

    public static String setCreateTime(AddTaskActivity activity, String str) {
        activity.createTime = str;
        return str;
    }

    public static String setReminderTime(AddTaskActivity activity, String str) {
        activity.reminderTime = str;
        return str;
    }

    public static TextView getDateView(AddTaskActivity activity) {
        return activity.dateView;
    }

    public static SimpleDateFormat getDateFormat(AddTaskActivity activity) {
        return activity.dateFormat;
    }

    public static ClassifyTagDialog getLabelDialog(AddTaskActivity activity) {
        return activity.labelDialog;
    }

    //应用深色/浅色主题（仅针对此Activity）
    private void applyTheme() {
        // Colors the root, the header, the subtask footer and the subtask list, then the inputs,
        // dateView and the option rows. It reads views.titleEdit without checking views for null,
        // so onCreate calls it only after views and dateView are assigned.
        int backgroundRes = ThemeColorUtils.getThemeLightBackground();
        int accentColorRes = ThemeColorUtils.getThemeAccentColor();
        int themeColor = getResources().getColor(accentColorRes);

        // 应用到根布局
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.add_task_layout_id);
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(backgroundRes);
        }
        // 应用到主色调标题栏布局
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.add_task_header_color_layout);
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(themeColor);
        }
        // 应用到子任务底部栏
        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.add_sub_task_footer_view);
        if (footerLayout != null) {
            footerLayout.setBackgroundResource(backgroundRes);
        }
        // 应用到子任务列表
        SubTaskDragListView taskListView = (SubTaskDragListView) findViewById(R.id.add_sub_task_view);
        if (taskListView != null) {
            taskListView.setBackgroundResource(backgroundRes);
        }
        // 应用到输入框
        if (views.titleEdit != null) {
            ThemeColorUtils.setThemeTextColor(views.titleEdit);
        }
        if (views.descEdit != null) {
            ThemeColorUtils.setThemeTextColor(views.descEdit);
        }
        // 刷新日期显示文字颜色
        if (dateView != null) {
            ThemeColorUtils.setThemeTextColor(dateView);
        }
        // 应用到项目、场景、重复布局中的文字和图标
        applyThemeToLayouts();
    }

    /**
     * 递归应用主题色到布局中的所有文字和图标
     */
    private void applyThemeToGroup(android.view.ViewGroup group) {
        // Walks the direct children. TextView and its subclasses, such as EditText and CheckBox,
        // get the text color, and ImageViews get the icon tint. Other ViewGroups are entered
        // recursively, so nested rows at any depth are reached.
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ThemeColorUtils.setThemeTextColor((TextView) child);
            } else if (child instanceof ImageView) {
                ThemeColorUtils.setThemeIconTint((ImageView) child);
            } else if (child instanceof android.view.ViewGroup) {
                applyThemeToGroup((android.view.ViewGroup) child);
            }
        }
    }

    /**
     * 应用主题色到项目、场景、重复布局中的图标和文字
     */
    private void applyThemeToLayouts() {
        // 项目布局
        if (projectLayout != null) {
            applyThemeToGroup(projectLayout);
        }
        // 场景布局
        if (sceneLayout != null) {
            applyThemeToGroup(sceneLayout);
        }
        // 重复布局
        if (repeatLayout != null) {
            applyThemeToGroup(repeatLayout);
        }
        // 已选项目、场景、重复规则的显示布局
        MaterialRippleLayout projectRipple = (MaterialRippleLayout) findViewById(R.id.project_view_layout);
        if (projectRipple != null) {
            applyThemeToGroup(projectRipple);
        }
        MaterialRippleLayout sceneRipple = (MaterialRippleLayout) findViewById(R.id.scene_view_layout);
        if (sceneRipple != null) {
            applyThemeToGroup(sceneRipple);
        }
        MaterialRippleLayout repeatRipple = (MaterialRippleLayout) findViewById(R.id.repeat_view_layout);
        if (repeatRipple != null) {
            applyThemeToGroup(repeatRipple);
        }
    }

    //添加子任务的数据
    private void saveSubTasks(Long key) {
        // Persists only subtasks whose taskKey is still null, which are those added on this screen
        // since the owner was last saved. Each one gets the owner key, version 0 and flag "I", is
        // uploaded or marked -1, then inserted if it has no row id or updated if it has one. For
        // example, with two new subtasks and one loaded from the database, only the two new ones
        // are keyed and inserted. SUB_TASK_CHANGED_ACTION is sent even when the list is empty.
        for (int i = 0; i < subTasks.size(); i++) {
            SubTask subTask = subTasks.get(i);
            if (subTask.getTaskKey() == null) {
                subTask.setTaskKey(key);
                subTask.setLatestVersion(0L);
                subTask.setSyncFlag("I");
                if (NetworkCompat
                        .isNetworkConnected(this
                                .getApplicationContext())) {
                    // The upload runs before the insert, so the subtask is sent before it has a
                    // row id.
                    Utils.putSubTaskToService(subTask);
                } else {
                    subTask.setLatestVersion(-1L);
                }
                if (subTask.getId() == null) {
                    subTaskDao.insert(subTask);
                    //按设置写入手机系统日历
                    if (SettingUtils.getIsWriteCalendarValue()) {
                        // The calendar copy and the level update (3) happen only for subtasks
                        // inserted for the first time, not for subtasks that already had a row.
                        Utils.writeSubTaskToCalendar(subTask);
                    }
                    Utils.optUserLevelData(3);
                } else { //本地数据库中已存在的子任务
                    subTaskDao.update(subTask);
                }
            }
        }
        sendBroadcast(new Intent(Constant.SUB_TASK_CHANGED_ACTION));
    }

    /**
     * 将任务移到垃圾箱
     *
     * @param task
     */
    private void deleteTask(final Tasks task) {
        // A null task means nothing is stored yet (a form opened for a new task), so the screen
        // simply closes.
        if (task == null) {
            finish();
            return;
        }
        //将任务所属的开始项修改为垃圾箱
        task.setLatestVersion(0L);
        task.setTaskStartItem("垃圾箱");
        task.setSyncFlag("D");
        if (NetworkCompat.isNetworkConnected(context)) {
            if (task.getLatestVersion() != -1L) {
                // TreeMap keeps the five parameters in key order before SignUtil.packageParamter
                // turns them into request params for DELETE_TASK_URL.
                SortedMap<String, String> sortedMap = new TreeMap<String, String>();
                sortedMap.put("taskStartItem", task.getTaskStartItem());
                sortedMap.put("syncFlag", task.getSyncFlag());
                sortedMap.put("usrKey", String.valueOf(task.getUsrKey()));
                sortedMap.put("taskKey", String.valueOf(task.getTaskKey()));
                sortedMap.put("latestVersion", String.valueOf(task.getLatestVersion()));
                final AbRequestParams params = SignUtil.packageParamter(sortedMap);
                MyApplication.httpUtil.post(Constant.DELETE_TASK_URL, params, new AbStringHttpResponseListener() {

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        // A failed request marks the task -1 and writes the row again, replacing
                        // the version set by the local update made after the post was queued.
                        task.setLatestVersion(-1L);
                        getTasksDao2(AddTaskActivity.this).update(task);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The body is parsed as AppResponse<Long>. Any result code other than 200
                        // is treated like a failure and marks the row -1.
                        AppResponse<Long> response = (AppResponse<Long>)
                                AbJsonUtil.fromJson(content,
                                        new TypeToken<AppResponse<Long>>() {
                                        }.getType());
                        if (response.getResultcode() != 200) {
                            task.setLatestVersion(-1L);
                            getTasksDao2(AddTaskActivity.this).update(task);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } else {
            // Without a network no request is made, and the -1 version is stored with the update
            // below.
            task.setLatestVersion(-1L);
        }
        tasksDao.update(task);
        // Passes -10 to the level bookkeeping. Each create path in this file passes 5.
        Utils.optUserLevelData(-10);
        // Sends task, classify-data and reminder refresh broadcasts, so lists, category counts and
        // reminders drop the deleted task before the screen closes.
        context.sendBroadcast(new Intent(
                Constant.TASK_CHANGED_ACTION));
        AppContextHolder.getContext().sendBroadcast(
                        new Intent(
                                "com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT")
                );
        AbToastUtil.showToast(context, "任务删除成功");
        context.sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
        finish();
    }

    /**
     * 添加任务界面返回时自动保存
     */
    private void saveTask() {
        // An empty title discards the form and closes the screen. The check does not trim, so a
        // title made only of spaces still gets saved.
        if (views.titleEdit.getText().toString().equals("")) {
            finish();
            return;
        }
        //快速时间记录事件的保存
        if (isFastRecord) {
            // Updates an existing template. The label follows the dialog's current selection, and
            // "no choice" forces both label keys to 0.
            if (fastTimeRecord != null) {
                fastTimeRecord.setQtEvent(views.titleEdit.getText().toString().trim());
                fastTimeRecord.setQtDescription(views.descEdit.getText().toString().trim());
                if (project != null) {
                    fastTimeRecord.setProjectKey(project.getProjectKey());
                }
                if (scene != null) {
                    fastTimeRecord.setSceneKey(scene.getSceneKey());
                }
                if (labelDialog.getSelectedItem() != null)
                    labelData = labelDialog.getSelectedItem();
                if (labelData != null) {
                    fastTimeRecord.setTopLabel(labelData.getTopLabelKey());
                    fastTimeRecord.setSecondLabel(labelData.getWdKey());
                }
                if (labelDialog.getNoChoice()) {
                    fastTimeRecord.setTopLabel(0L);
                    fastTimeRecord.setSecondLabel(0L);
                }
                fastTimeRecord.setQtTimePriority(priority);
                // The "M" flag is set only for a template that has a version other than -1. A
                // template that was never uploaded keeps its current flag.
                if (fastTimeRecord.getLatestVersion() != null && fastTimeRecord.getLatestVersion() != -1L) {
                    fastTimeRecord.setSyncFlag("M");
                }
                fastTimeRecord.setLatestVersion(0L);
                if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                    Utils.putFastTimeRecordToService(fastTimeRecord);
                } else {
                    fastTimeRecord.setLatestVersion(-1L);
                }
                fastTimeRecordDao.update(fastTimeRecord);
                // A template's subtasks are stored with the template's ftKey in the taskKey
                // column. loadSubTasks queries them the same way.
                saveSubTasks(fastTimeRecord.getFtKey());
            } else {
                AbToastUtil.showToast(getApplicationContext(), "新建快捷项信息");
                // No template was passed in, so the form becomes a new template. saveAsTemplate
                // validates the title, saves, and finishes the screen itself.
                saveAsTemplate();
            }
        }
        // Template saving ends here and never reaches the task branches. This path does not call
        // finish(), which is why both callers call finish() after saveTask.
        if (isFastRecord)
            return;
        // Edit mode. New subtasks are keyed to the existing task first, and then the task fields
        // are copied from the form.
        if (task != null) { //编辑模式，执行数据的更新保存的过程
            saveSubTasks(task.getTaskKey());
            task.setTaskName(views.titleEdit.getText().toString());
            task.setTaskDesc(views.descEdit.getText().toString());
            if (labelDialog.getSelectedItem() != null)
                labelData = labelDialog.getSelectedItem();
            if (labelData != null) {
                task.setFirstLabelKey(labelData.getTopLabelKey());
                task.setSecondLabelKey(labelData.getWdKey());
            }
            if (labelDialog.getNoChoice()) {
                task.setFirstLabelKey(0L);
                task.setSecondLabelKey(0L);
            }
            //用户没有设置任务开始项，那么默认添加到收集箱
            if (createTime == null || createTime.isEmpty()) {
                task.setTaskStartItem("收集箱");
                task.setTaskCreateTime("");
            } else {
                if (createTime.equals("收集箱")) {
                    task.setTaskStartItem("收集箱");
                    task.setTaskCreateTime("");
                } else if (createTime.equals("将来也许")) {
                    task.setTaskStartItem("将来也许");
                    task.setTaskCreateTime("");
                } else if (createTime.equals("委托等待")) {
                    task.setTaskStartItem("委托等待");
                    task.setTaskCreateTime("");
                } else {
                    task.setTaskCreateTime(createTime);
                    task.setTaskStartItem("");
                }
            }
            // The reminder is stored as createTime, one space, then reminderTime. Without a
            // reminder time an empty string is stored.
            if (reminderTime == null || reminderTime.isEmpty()) {
                task.setTaskReminderDate("");
            } else {
                task.setTaskReminderDate(createTime + " " + reminderTime);
            }
            task.setTask4time(priority);
            if (project != null) {
                task.setProjectKey(project.getProjectKey());
            } else {
                task.setProjectKey(0L);
            }
            if (scene != null) {
                task.setSceneKey(scene.getSceneKey());
            } else {
                task.setSceneKey(0L);
            }
            // The rule is stored as it is, including null after the repeat chip was closed.
            task.setTaskRepeatDate(repeatRule);
            // A checked box completes the task with today's date. If the task repeats, the next
            // occurrence is computed and stored as a separate new task.
            if (views.doneCheckBox.isChecked()) {
                task.setTaskState(true);
                task.setTaskStartItem("已完成");
                task.setTaskCompletedTime(dateFormat.format(new Date()));
                if (task.getTaskRepeatDate() != null && !task.getTaskRepeatDate().isEmpty()) {
                    // The first candidate is derived from the task's create time, and the loop
                    // keeps advancing while the candidate is on or before today. For a rule that
                    // steps one day, a create time three days back moves through two days back,
                    // yesterday and today, and stops at tomorrow. A null result ends the loop, and
                    // then no copy is made.
                    nextRepeatDate = Utils
                            .getTaskRepeatDateByCode(task.getTaskCreateTime(),
                                    task.getTaskRepeatDate());
                    while (true) {
                        if (nextRepeatDate != null) {
                            if (nextRepeatDate.compareTo(dateFormat.format(new Date())) <= 0) {
                                nextRepeatDate = Utils
                                        .getTaskRepeatDateByCode(nextRepeatDate,
                                                task.getTaskRepeatDate());
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (nextRepeatDate != null) {
                        // The open copy takes the name, the description, the labels, the quadrant,
                        // the value, the project, the scene and the rule. It gets a fresh UUID
                        // key, zeroed counters and a "00:00:00" remaining time.
                        repeatTask = new Tasks();
                        repeatTask.setTaskName(task.getTaskName());
                        repeatTask.setTaskDesc(task.getTaskDesc());
                        repeatTask.setFirstLabelKey(task.getFirstLabelKey());
                        repeatTask.setSecondLabelKey(task.getSecondLabelKey());
                        repeatTask.setTaskState(false);
                        repeatTask.setTaskCreateTime(nextRepeatDate);
                        repeatTask.setTaskKey(Utils.getRandomUUID());

                        // If parsing fails the date stays null, and null is what
                        // getJudgeSelectedDate receives to choose the copy's start item.
                        Date date = null;
                        try {
                            date = dateFormat.parse(nextRepeatDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        repeatTask.setTaskStartItem(Utils
                                .getJudgeSelectedDate(date));
                        repeatTask.setTaskCompletedTime(null);
                        repeatTask.setTask4time(task.getTask4time());
                        repeatTask.setTaskValue(task.getTaskValue());
                        repeatTask.setTaskExecuteCount(0);
                        repeatTask.setTaskRemain("00:00:00");
                        repeatTask.setTomatoCount(0);
                        repeatTask.setProjectKey(task.getProjectKey());
                        repeatTask.setSceneKey(task.getSceneKey());
                        repeatTask.setTaskRepeatDate(task.getTaskRepeatDate());
                        repeatTask.setUsrKey(MyApplication.currentUser
                                .getUsrKey());
                        // The rule moves to the copy and is cleared on the completed task, so only
                        // the newest open occurrence carries it.
                        task.setTaskRepeatDate("");
                        // A reminder of the form "date time" keeps its time and moves to the next
                        // date on the copy. The completed task's reminder is then cleared. A
                        // reminder that does not split into exactly two parts stays on the
                        // original.
                        if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
                            String[] arr = task.getTaskReminderDate().split(" ");
                            if (arr.length == 2) {
                                repeatTask.setTaskReminderDate(nextRepeatDate + " " + arr[1]);
                                task.setTaskReminderDate("");
                            }
                        }
                        repeatTask.setSyncFlag("I");
                        repeatTask.setLatestVersion(-1L);
                        repeatTask.setSortKey(repeatTask.getTaskKey());
                        //新建重复任务时，把原任务的子任务也相应地新建出来
                        QueryBuilder<SubTask> subTaskQueryBuilder = subTaskDao.queryBuilder();
                        if (task.getTaskKey() != null) {
                            subTaskQueryBuilder.where(
                                    SubTaskDao.Properties.TaskKey.eq(task
                                            .getTaskKey()),
                                    SubTaskDao.Properties.SyncFlag.notEq("D"));
                        }
                        List<SubTask> mList = subTaskQueryBuilder.list();
                        if (mList.size() != 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                SubTask subTask = new SubTask();
                                Date d = new Date();
                                // The seconds field is set to the loop index, so the dates passed
                                // to convertDateToLongKey differ by one second per subtask. Copies
                                // 0, 1 and 2 therefore get sort keys from three different times,
                                // in list order.
                                d.setSeconds(i);
                                subTask.setSubTaskKey(Utils.getRandomUUID());
                                subTask.setSubTaskName(mList.get(i).getSubTaskName());
                                subTask.setSubTaskState(false);
                                subTask.setSyncFlag("I");
                                subTask.setLatestVersion(0L);
                                subTask.setSortKey(Utils.convertDateToLongKey(d));
                                subTask.setSubTaskRemain(mList.get(i).getSubTaskRemain());
                                subTask.setSubTaskReminder(mList.get(i).getSubTaskReminder());
                                subTask.setTaskKey(repeatTask.getTaskKey());
                                subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                                // The row is inserted first. Offline, it is then marked -1 and
                                // updated so that the row records that no upload was made.
                                subTaskDao.insert(subTask);
                                if (NetworkCompat.isNetworkConnected(context)) {
                                    Utils.putSubTaskToService(subTask);
                                } else {
                                    subTask.setLatestVersion(-1L);
                                    subTaskDao.update(subTask);
                                }

                            }
                        }
                        if (NetworkCompat.isNetworkConnected(context)) {
                            Utils.putTaskToService(repeatTask);
                        } else {
                            repeatTask.setLatestVersion(-1L);
                        }
                        // The copy is inserted after its upload attempt, and the level bookkeeping
                        // receives 5 for the created occurrence.
                        tasksDao.insert(repeatTask);
                        Utils.optUserLevelData(5);
                    }
                }
            } else {
                // An unchecked box reopens the task and clears the completion time.
                task.setTaskState(false);
                task.setTaskCompletedTime("");
            }
            // The edited task goes through updateTask, which sets the "M" flag only for tasks that
            // were uploaded before.
            updateTask(task, tasksDao);
            // The reminder broadcast is sent when the new occurrence has a reminder; otherwise it
            // is sent when the edited task itself still has one.
            if (repeatTask != null) { //处理任务添加提醒的时间点的部分
                if (repeatTask.getTaskReminderDate() != null && !repeatTask.getTaskReminderDate().isEmpty()) {
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
                }
            } else {
                if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
                }
            }
            sendBroadcast(new Intent(
                    Constant.TASK_CHANGED_ACTION));
            // 更新桌面日历小部件
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClass(this, WeekCalendarWidget.class);
            intent.putExtra("WIDGET_CMD", "REFRESH");
            sendBroadcast(intent);
        } else { //非编辑模式下，执行添加任务信息保存的过程
            // New task. Label, date, reminder, project, scene, quadrant and rule all come from the
            // form fields.
            Tasks t = new Tasks();
            t.setTaskName(views.titleEdit.getText().toString());
            t.setTaskDesc(views.descEdit.getText().toString());
            if (labelDialog.getSelectedItem() != null)
                labelData = labelDialog.getSelectedItem();
            // The label dialog's dismiss listener sets labelData to null on "no choice", so this
            // branch then writes 0 for both keys.
            if (labelData != null) {
                t.setFirstLabelKey(labelData.getTopLabelKey());
                t.setSecondLabelKey(labelData.getWdKey());
            } else {
                t.setFirstLabelKey(0L);
                t.setSecondLabelKey(0L);
            }
            // With no date chosen the task goes to "收集箱" and a toast tells the user so.
            if (createTime == null || createTime.isEmpty()) {
                t.setTaskStartItem("收集箱");
                t.setTaskCreateTime("");
                AbToastUtil.showToast(context, "任务已经添加至『收集箱』");
            } else {
                if (createTime.equals("收集箱")) {
                    t.setTaskStartItem("收集箱");
                    t.setTaskCreateTime("");
                } else if (createTime.equals("将来也许")) {
                    t.setTaskStartItem("将来也许");
                    t.setTaskCreateTime("");
                } else if (createTime.equals("委托等待")) {
                    t.setTaskStartItem("委托等待");
                    t.setTaskCreateTime("");
                } else {
                    t.setTaskCreateTime(createTime);
                    t.setTaskStartItem("");
                }
            }
            if (reminderTime == null || reminderTime.isEmpty()) {
                t.setTaskReminderDate("");
            } else {
                t.setTaskReminderDate(createTime + " " + reminderTime);
            }
            if (project != null) {
                t.setProjectKey(project.getProjectKey());
            } else {
                t.setProjectKey(0L);
            }
            if (scene != null) {
                t.setSceneKey(scene.getSceneKey());
            } else {
                t.setSceneKey(0L);
            }
            t.setTask4time(priority);
            // The key is derived from the current time, and the sort key reuses it, so new tasks
            // sort in creation order.
            t.setTaskKey(Utils.convertDateToLongKey(new Date()));
            t.setSortKey(t.getTaskKey());
            t.setTaskRemain("00:00:00");
            t.setTaskExecuteCount(0);
            t.setTomatoCount(0);
            t.setLatestVersion(0L);
            // An absent rule is stored as "" in this path, not as null.
            if (repeatRule != null && !repeatRule.isEmpty()) {
                t.setTaskRepeatDate(repeatRule);
            } else {
                t.setTaskRepeatDate("");
            }
            t.setUsrKey(MyApplication.currentUser.getUsrKey());
            t.setSyncFlag("I");
            // Subtasks get this task's key before the task row itself is inserted.
            saveSubTasks(t.getTaskKey());
            // Same completion and next-occurrence logic as the edit branch. No subtask copies are
            // made, because the subtasks were just saved under the completed task.
            if (views.doneCheckBox.isChecked()) {
                t.setTaskState(true);
                t.setTaskCompletedTime(dateFormat.format(new Date()));
                if (t.getTaskRepeatDate() != null
                        && !t.getTaskRepeatDate().isEmpty()) {
                    nextRepeatDate = Utils.getTaskRepeatDateByCode(
                            t.getTaskCreateTime(), t.getTaskRepeatDate());
                    while (true) {
                        if (nextRepeatDate != null) {
                            if (nextRepeatDate.compareTo(dateFormat
                                    .format(new Date())) <= 0) {
                                nextRepeatDate = Utils
                                        .getTaskRepeatDateByCode(
                                                nextRepeatDate,
                                                t.getTaskRepeatDate());
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (nextRepeatDate != null) {
                        repeatTask = new Tasks();
                        repeatTask.setTaskName(t.getTaskName());
                        repeatTask.setTaskDesc(t.getTaskDesc());
                        repeatTask.setFirstLabelKey(t.getFirstLabelKey());
                        repeatTask.setSecondLabelKey(t.getSecondLabelKey());
                        repeatTask.setTaskState(false);
                        repeatTask.setTaskCreateTime(nextRepeatDate);
                        repeatTask.setTaskKey(Utils.getRandomUUID());
                        Date date = null;
                        try {
                            date = dateFormat.parse(nextRepeatDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        repeatTask.setTaskStartItem(Utils
                                .getJudgeSelectedDate(date));
                        repeatTask.setTaskCompletedTime(null);
                        repeatTask.setTask4time(t.getTask4time());
                        repeatTask.setTaskValue(t.getTaskValue());
                        repeatTask.setTaskExecuteCount(0);
                        repeatTask.setTaskRemain("00:00:00");
                        repeatTask.setTomatoCount(0);
                        repeatTask.setProjectKey(t.getProjectKey());
                        repeatTask.setSceneKey(t.getSceneKey());
                        repeatTask.setTaskRepeatDate(t.getTaskRepeatDate());
                        repeatTask.setUsrKey(MyApplication.currentUser
                                .getUsrKey());
                        t.setTaskRepeatDate("");
                        if (t.getTaskReminderDate() != null && !t.getTaskReminderDate().isEmpty()) {
                            String[] arr = t.getTaskReminderDate().split(" ");
                            if (arr.length == 2) {
                                repeatTask.setTaskReminderDate(nextRepeatDate + " " + arr[1]);
                                t.setTaskReminderDate("");
                            }
                        }
                        repeatTask.setSyncFlag("I");
                        repeatTask.setLatestVersion(0L);
                        repeatTask.setSortKey(repeatTask.getTaskKey());
                        if (NetworkCompat.isNetworkConnected(context)) {
                            Utils.putTaskToService(repeatTask);
                        } else {
                            repeatTask.setLatestVersion(-1L);
                        }
                        tasksDao.insert(repeatTask);
                        Utils.optUserLevelData(5);
                    }
                }
            } else {
                t.setTaskState(false);
                t.setTaskCompletedTime("");
            }
            // The task is uploaded or marked -1, then inserted, and also copied into the system
            // calendar when that setting is on.
            if (NetworkCompat
                    .isNetworkConnected(getApplicationContext())) {
                Utils.putTaskToService(t);
            } else {
                t.setLatestVersion(-1L);
            }
            tasksDao.insert(t);
            //按设置写入手机系统日历
            if (SettingUtils.getIsWriteCalendarValue()) {
                Utils.writeTaskToCalendar(t);
            }
            Utils.optUserLevelData(5);
            if (repeatTask != null) {
                if (repeatTask.getTaskReminderDate() != null && !repeatTask.getTaskReminderDate().isEmpty()) {
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
                }
            } else {
                if (t.getTaskReminderDate() != null && !t.getTaskReminderDate().isEmpty()) {
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
                }
            }
            // Sends the task, list, view and state refresh broadcasts, then refreshes the
            // four-quadrant and week-calendar widgets through explicit APPWIDGET_UPDATE intents.
            context.sendBroadcast(new Intent(
                    Constant.TASK_CHANGED_ACTION));
            context.sendBroadcast(new Intent(Constant.TASK_LIST_REFRESH_ACTION));
            context.sendBroadcast(new Intent(Constant.TASK_VIEW_REFRESH_ACTION));
            context.sendBroadcast(new Intent(Constant.TASK_STATE_REFRESH_ACTION));
            // 更新桌面四象限小部件
            Intent intent = new Intent(
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClass(this, FourQuadrantWidget.class);
            intent.putExtra("WIDGET_CMD", "REFRESH");
            sendBroadcast(intent);
            // 更新桌面日历小部件
            Intent intent1 = new Intent(
                    AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent1.setClass(this, WeekCalendarWidget.class);
            intent1.putExtra("WIDGET_CMD", "REFRESH");
            sendBroadcast(intent1);
            //更新弹窗提醒数据变化
            if (t.getTaskReminderDate() != null && !t.getTaskReminderDate().isEmpty()) {
                sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
            }
        }
        // An IntentSource extra of "notification_intent" only adds the inbox toast.
        if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource")) { //任务通知信息意图
            if ((getIntent().getStringExtra("com.melvovo.app.activity.IntentSource")).equals("notification_intent")) {
                AbToastUtil.showToast(context, "任务已经添加至『收集箱』");
            }
        }
        if (isShareMode) { //处理从其他应用分享任务信息的过程
            AbToastUtil.showToast(getApplicationContext(), "分享内容已经添加到【收集箱】");
        }
        // The edit and new-task paths both reach these refresh broadcasts. The screen then closes,
        // and the slide animation set after finish() applies to that exit.
        context.sendBroadcast(new Intent(
                Constant.TASK_VIEW_REFRESH_ACTION));
        sendBroadcast(new Intent(Constant.TASK_LIST_REFRESH_ACTION));
        sendBroadcast(new Intent(Constant.TASK_STATE_REFRESH_ACTION));
        finish();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    // Builds the custom header on the ActionBar and then loads the intent data and the subtasks. A
    // null ActionBar skips all of this, including loadFromIntent.
    private void setupActionBar(int headerLayout, Context context) {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing a throwaway RelativeLayout as the parent with attachToRoot false lets the
            // inflater build RelativeLayout layout params for the header without attaching it to
            // that parent.
            final View actionView = inflater.inflate(headerLayout,
                    new RelativeLayout(context), false);
            RelativeLayout headerView = (RelativeLayout) actionView.findViewById(R.id.add_task_header_layout);
            int accentColorRes = ThemeColorUtils.getThemeAccentColor();
            int themeColor = getResources().getColor(accentColorRes);
            headerView.setBackgroundColor(themeColor);
            cancelLayout = (LinearLayout) actionView.findViewById(R.id.show_add_task_cancle);
            cancelLayout.setBackgroundColor(Color.TRANSPARENT);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    // Disabling the button blocks a second save from a repeated tap. The finish()
                    // after it covers the template path, where saveTask returns without finishing.
                    getCancelLayout(AddTaskActivity.this).setEnabled(false);
                    saveTaskNow(AddTaskActivity.this);
                    finish();
                }
            });
            LinearLayout titleLayout = (LinearLayout) actionView.findViewById(R.id.ll_chose);
            titleLayout.setBackgroundColor(Color.TRANSPARENT);
            // titleLabel is assigned here, not in onCreate, so loadFromIntent, which writes
            // category names into it, must run after this line, as it does below.
            views.titleLabel = (TextView) actionView.findViewById(R.id.tv_title);
            views.titleLabel.setTextColor(Color.WHITE);
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    AddTaskActivity.getLabelDialog(AddTaskActivity.this).show();
                }
            });
            menuLayout = (RelativeLayout) actionView.findViewById(R.id.iv_menu);
            menuLayout.setBackgroundColor(Color.TRANSPARENT);
            menuLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    // A new popup is created on each tap. The keyboard is then hidden with flag 2
                    // (HIDE_NOT_ALWAYS).
                    new AddTaskMenu(AddTaskActivity.this).showMenu(actionView.findViewById(R.id.iv_menu));
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(views.projectLayout.getWindowToken(), 2);
                }
            });
            ab.setCustomView(actionView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            // loadSubTasks depends on task or fastTimeRecord, which loadFromIntent sets, so the
            // order of these two calls matters.
            loadFromIntent();
            loadSubTasks();
            //首次进入添加任务界面时显示操作引导
            if (!guidePrefs.getBoolean("ADD_TASK_GUIDE_LESSON_EXEC_STATE", false)) {
                SharedPreferences.Editor editor = guidePrefs.edit();
                editor.putBoolean("ADD_TASK_GUIDE_LESSON_EXEC_STATE", true);
                editor.commit();
                showInputGuide();
            }
        }
    }

    /**
     * 检测是否是从其他应用分享文本或者图片进入页面
     */
    private void handleShareIntent() {
        // Only ACTION_SEND with "text/plain" or an image type, and ACTION_SEND_MULTIPLE with an
        // image type, set share mode. Any other action or a null type leaves the form as it is.
        Intent intent = getIntent();

        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                isShareMode = true;
                handleShareText(intent);
            } else if (type.startsWith("image/")) {
                isShareMode = true;
                handleShareImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                isShareMode = true;
                handleShareImages(intent);
            }
        }
    }

    // In edit mode, returns early when the task has no key. Otherwise it reloads subTasks from the
    // database, skipping rows flagged "D", and sorts them. A subtask whose sort key is null or 0
    // is sorted by its subTaskKey instead.
    private void loadSubTasks() {
        if (task != null) {
            if (task.getTaskKey() == null) {
                return;
            }
            if (subTasks.size() != 0) {
                subTasks.clear();
            }
            //查询当前任务信息是否存在子任务项
            QueryBuilder<SubTask> qb = subTaskDao.queryBuilder();
            qb.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()),
                    SubTaskDao.Properties.SyncFlag.notEq("D"));
            subTasks.addAll(qb.list());
            //没有排序值的子任务以子任务键作为排序值
            for (int i = 0; i < subTasks.size(); i++) {
                if (subTasks.get(i).getSortKey() == null || subTasks.get(i).getSortKey() == 0) {
                    subTasks.get(i).setSortKey(subTasks.get(i).getSubTaskKey());
                }
            }
            if (subTasks.size() != 0) {
                // An empty description is given two lines of height, so the description box has
                // room above the subtask list.
                if (views.descEdit.getText().toString().isEmpty()) {
                    views.descEdit.setMinLines(2);
                }
                Collections.sort(subTasks, sortByKey);
                Collections.sort(subTasks, sortByState);
                subTaskAdapter.notifyDataSetChanged();
            }
        }
        // Templates keep their subtasks under ftKey, so the same query runs with that key.
        if (isFastRecord) {
            if (fastTimeRecord != null) {
                if (fastTimeRecord.getFtKey() == null) {
                    return;
                }
                //查询当前任务信息是否存在子任务项
                if (subTasks.size() != 0) {
                    subTasks.clear();
                }
                QueryBuilder<SubTask> qb = subTaskDao.queryBuilder();
                qb.where(SubTaskDao.Properties.TaskKey.eq(fastTimeRecord.getFtKey()),
                        SubTaskDao.Properties.SyncFlag.notEq("D"));
                subTasks.addAll(qb.list());
                //没有排序值的子任务以子任务键作为排序值
                for (int i = 0; i < subTasks.size(); i++) {
                    if (subTasks.get(i).getSortKey() == null || subTasks.get(i).getSortKey() == 0) {
                        subTasks.get(i).setSortKey(subTasks.get(i).getSubTaskKey());
                    }
                }
                if (subTasks.size() != 0) {
                    if (views.descEdit.getText().toString().isEmpty()) {
                        views.descEdit.setMinLines(2);
                    }
                    Collections.sort(subTasks, sortByKey);
                    Collections.sort(subTasks, sortByState);
                    subTaskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 子任务操作的引导提示
     */
    private void showSubTaskGuide() {
        //增加子任务语音提示部分
        Utils.playSubTaskTipMaskVoice();
        ShowTipsView tipSubTask = new ShowTipsBuilder(this)
                .setTarget(subTaskList.getChildAt(0))
                .setTitle("如何操作子任务？")
                .setDescription("①点击子任务可以重新编辑。②长按子任务可以删除。③上下拖动子任务后面的按钮可以排序子任务。")
                .setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  学会了  ")
                .setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
                .setTitleColor(getResources().getColor(R.color.titlebar_color))
                .build();
        tipSubTask.setTarget(subTaskList.getChildAt(0), 150, 40, 40);
        tipSubTask.show(this);
    }

    // Hides the keyboard and then shows four tips one after another. Each tip's confirm callback
    // plays the next voice clip (2, 3, then 4) when guideActive is true and shows the next tip.
    // The last tip has no callback, so the chain ends there.
    private void showInputGuide() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(views.titleEdit.getWindowToken(), 2);
        // Clip 1 plays only if a sample has finished loading by now. Otherwise the first tip is
        // silent.
        if (guideActive)
            playSound(1);
        final ShowTipsView saveTask = new ShowTipsBuilder(this)
                .setTarget(views.titleEdit)
                .setTitle("输入任务的名字【必填项】")
                .setDescription("从这里输入任务或事件的名字")
                .setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  下一步  ")
                .setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
                .setTitleColor(getResources().getColor(R.color.titlebar_color))
                .build();
        saveTask.setTarget(views.titleEdit, 60, 40, 40);
        saveTask.show(this);
        final ShowTipsView selectDate = new ShowTipsBuilder(this)
                .setTarget(dateView)
                .setTitle("设置日期跟提醒时间")
                .setDescription("点击可设置任务开始日期和提醒时间")
                .setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  下一步  ")
                .setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
                .setTitleColor(getResources().getColor(R.color.titlebar_color))
                .build();
        selectDate.setTarget(dateView, 250, 50, 40);
        final ShowTipsView addForest = new ShowTipsBuilder(this)
                .setTarget(fourTimeIcon)
                .setTitle("时间四象限")
                .setDescription("点击可设置任务的重要和紧急程度")
                .setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  下一步  ")
                .setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
                .setTitleColor(getResources().getColor(R.color.titlebar_color))
                .build();
        final ShowTipsView saveTaskNow = new ShowTipsBuilder(this)
                .setTarget(cancelLayout)
                .setTitle("点击返回即自动保存任务")
                .setDescription("嗯，快用刚才的指导流程创建一条任务吧~")
                .setDelay(50).setBackgroundAlpha(80)
                .setButtonText("  学会了 ")
                .setButtonBackground(getResources().getDrawable(R.drawable.btn_white_n))
                .setTitleColor(getResources().getColor(R.color.titlebar_color))
                .build();
        // The callbacks are attached after the first tip is shown. They take effect because they
        // only fire when the user confirms later.
        saveTask.setCallback(new ShowTipsCallback() {
            @Override
            public void onConfirm() {
                if (guideActive)
                    playSound(2);
                selectDate.show(AddTaskActivity.this);
            }
        });
        selectDate.setCallback(new ShowTipsCallback() {
            @Override
            public void onConfirm() {
                if (guideActive)
                    playSound(3);
                addForest.show(AddTaskActivity.this);
            }
        });
        addForest.setCallback(new ShowTipsCallback() {
            @Override
            public void onConfirm() {
                if (guideActive)
                    playSound(4);
                saveTaskNow.show(AddTaskActivity.this);
            }
        });
    }

    public static Boolean getGuideActive(AddTaskActivity activity) {
        return activity.guideActive;
    }

    public static Boolean setGuideActive(AddTaskActivity activity, Boolean value) {
        activity.guideActive = value;
        return value;
    }

    public static WheelViewData setLabelData(AddTaskActivity activity, WheelViewData data) {
        activity.labelData = data;
        return activity.labelData;
    }

    public static TaskFormViews getViews(AddTaskActivity activity) {
        return activity.views;
    }

    public static Project getProject(AddTaskActivity activity) {
        return activity.project;
    }

    public static Project setProject(AddTaskActivity activity, Project project) {
        activity.project = project;
        return activity.project;
    }

    public static Scene getScene(AddTaskActivity activity) {
        return activity.scene;
    }

    public static Scene setScene(AddTaskActivity activity, Scene scene) {
        activity.scene = scene;
        return activity.scene;
    }

    public static String getRepeatRule(AddTaskActivity activity) {
        return activity.repeatRule;
    }

    public static String setRepeatRule(AddTaskActivity activity, String rule) {
        activity.repeatRule = rule;
        return activity.repeatRule;
    }

    public static List<SubTask> getSubTasks(AddTaskActivity activity) {
        return activity.subTasks;
    }

    public static SharedPreferences getGuidePrefs(AddTaskActivity activity) {
        return activity.guidePrefs;
    }

    public static void showSubTaskGuideFrom(AddTaskActivity activity) {
        activity.showSubTaskGuide();
    }

    public static SubTaskDialog getSubTaskDialog(AddTaskActivity activity) {
        return activity.subTaskDialog;
    }

    public static boolean isSubTaskEditing(AddTaskActivity activity) {
        return activity.isSubTaskEditing;
    }

    public static boolean setSubTaskEditing(AddTaskActivity activity, boolean editing) {
        activity.isSubTaskEditing = editing;
        return activity.isSubTaskEditing;
    }

    public static TaskDateDialog getDatePicker(AddTaskActivity activity) {
        return activity.datePicker;
    }

    public static SubTaskSortByKeyUtil getSortByKey(AddTaskActivity activity) {
        return activity.sortByKey;
    }

    public static SubTaskSortByStateUtil getSortByState(AddTaskActivity activity) {
        return activity.sortByState;
    }

    public static SubTaskListAdapter getSubTaskAdapter(AddTaskActivity activity) {
        return activity.subTaskAdapter;
    }

    public static Integer getEditingIndex(AddTaskActivity activity) {
        return activity.editingIndex;
    }

    public static Integer setEditingIndex(AddTaskActivity activity, Integer value) {
        activity.editingIndex = value;
        return value;
    }

    /**
     * 保存任务，并把任务和保存模式通过广播发送出去
     */
    public void saveWithMode(Integer mode) {
        Tasks t = new Tasks();
        if (task != null) { //编辑模式，执行数据的更新保存的过程
            saveSubTasks(task.getTaskKey());
            task.setTaskName(views.titleEdit.getText().toString());
            task.setTaskDesc(views.descEdit.getText().toString());
            if (labelDialog.getSelectedItem() != null)
                labelData = labelDialog.getSelectedItem();
            if (labelData != null) {
                task.setFirstLabelKey(labelData.getTopLabelKey());
                task.setSecondLabelKey(labelData.getWdKey());
            }
            if (labelDialog.getNoChoice()) {
                task.setFirstLabelKey(0L);
                task.setSecondLabelKey(0L);
            }
            // Only null goes to "收集箱" here. An empty createTime takes the last branch and is
            // stored as the create time with an empty start item.
            if (createTime == null) {
                task.setTaskStartItem("收集箱");
                task.setTaskCreateTime("");
            } else {
                if (createTime.equals("收集箱")) {
                    task.setTaskStartItem("收集箱");
                    task.setTaskCreateTime("");
                } else if (createTime.equals("将来也许")) {
                    task.setTaskStartItem("将来也许");
                    task.setTaskCreateTime("");
                } else if (createTime.equals("委托等待")) {
                    task.setTaskStartItem("委托等待");
                    task.setTaskCreateTime("");
                } else {
                    task.setTaskCreateTime(createTime);
                    task.setTaskStartItem("");
                }
            }
            if (reminderTime == null || reminderTime.isEmpty()) {
                task.setTaskReminderDate("");
            } else {
                task.setTaskReminderDate(createTime + " " + reminderTime);
            }
            task.setTask4time(priority);
            if (project != null) {
                task.setProjectKey(project.getProjectKey());
            }
            if (scene != null) {
                task.setSceneKey(scene.getSceneKey());
            }
            if (project != null) {
                task.setProjectKey(project.getProjectKey());
            }
            if (scene != null) {
                task.setSceneKey(scene.getSceneKey());
            }
            task.setTaskRepeatDate(repeatRule);
            updateTask(task, tasksDao);
            if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
                sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
            }
        } else { //非编辑模式下，执行添加任务信息保存的过程
            if (views.titleEdit.getText().toString().isEmpty()) {
                AbToastUtil.showToast(getApplicationContext(), R.string.dont_save_empty_text);
                return;
            }
            t.setTaskName(views.titleEdit.getText().toString());
            t.setTaskDesc(views.descEdit.getText().toString());
            if (labelDialog.getSelectedItem() != null)
                labelData = labelDialog.getSelectedItem();
            if (labelData != null) {
                t.setFirstLabelKey(labelData.getTopLabelKey());
                t.setSecondLabelKey(labelData.getWdKey());
            } else {
                t.setFirstLabelKey(0L);
                t.setSecondLabelKey(0L);
            }
            if (createTime == null) {
                t.setTaskStartItem("收集箱");
                t.setTaskCreateTime("");
                AbToastUtil.showToast(context, "任务已经添加至『收集箱』");
            } else {
                if (createTime.equals("收集箱")) {
                    t.setTaskStartItem("收集箱");
                    t.setTaskCreateTime("");
                } else if (createTime.equals("将来也许")) {
                    t.setTaskStartItem("将来也许");
                    t.setTaskCreateTime("");
                } else if (createTime.equals("委托等待")) {
                    t.setTaskStartItem("委托等待");
                    t.setTaskCreateTime("");
                } else {
                    t.setTaskCreateTime(createTime);
                    t.setTaskStartItem("");
                }
            }
            if (reminderTime == null || reminderTime.isEmpty()) {
                t.setTaskReminderDate("");
            } else {
                t.setTaskReminderDate(createTime + " " + reminderTime);
            }
            // In this path the reminder broadcast is sent before the task row is inserted.
            if (t.getTaskReminderDate() != null && !t.getTaskReminderDate().isEmpty()) {
                sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
            }
            if (project != null) {
                t.setProjectKey(project.getProjectKey());
            } else {
                t.setProjectKey(0L);
            }
            if (scene != null) {
                t.setSceneKey(scene.getSceneKey());
            } else {
                t.setSceneKey(0L);
            }
            t.setTask4time(priority);
            t.setTaskKey(Utils.convertDateToLongKey(new Date()));
            t.setSortKey(t.getTaskKey());
            t.setTaskRemain("00:00:00");
            t.setTaskExecuteCount(0);
            t.setTomatoCount(0);
            t.setLatestVersion(0L);
            t.setTaskRepeatDate(repeatRule);
            t.setUsrKey(MyApplication.currentUser.getUsrKey());
            t.setSyncFlag("I");
            saveSubTasks(t.getTaskKey());
            if (NetworkCompat
                    .isNetworkConnected(getApplicationContext())) {
                Utils.putTaskToService(t);
            } else {
                t.setLatestVersion(-1L);
            }
            tasksDao.insert(t);
            Utils.optUserLevelData(5);
        }
        // Only modes 0 and 1 add the mode extra. Any other value sends the broadcast without it.
        Intent intent = new Intent(Constant.SAVE_TASK_EXEC_ACTION);
        if (mode == 0) {
            intent.putExtra(Constant.SAVE_TASK_EXEC_MODE, 0);
        } else if (mode == 1) {
            intent.putExtra(Constant.SAVE_TASK_EXEC_MODE, 1);
        }
        Bundle bundle = new Bundle();
        // The edited task or the new one goes into the bundle under "add_task_save_exec_ser_key".
        // In edit mode the empty local t is never sent.
        if (task != null) {
            bundle.putSerializable("add_task_save_exec_ser_key", task);
        } else {
            bundle.putSerializable("add_task_save_exec_ser_key", t);
        }
        intent.putExtras(bundle);
        sendBroadcast(intent);
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        finish();
    }

    // Clears only the title, the description and the subtasks. Project, scene, date, reminder,
    // quadrant and label stay set, so after saveAsNewTask the next task starts with the same
    // options.
    public void clearInputs() {
        views.titleEdit.getText().clear();
        views.descEdit.getText().clear();
        if (subTasks.size() != 0) {
            subTasks.clear();
            subTaskAdapter.notifyDataSetChanged();
        }
    }

    public void handleShareImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    public void handleShareImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.
                getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    // The shared text fills both the title and the description, and the draft gets the same
    // values.
    public void handleShareText(Intent intent) {
        String s = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (s != null) {
            views.titleEdit.setText(s);
            draft.title = s;
            views.descEdit.setText(s);
            draft.description = s;
        }
    }

    // The pool plays up to five streams on STREAM_MUSIC. The four guide clips are stored under
    // keys 1 to 4, matching the numbers that the guide steps pass to playSound.
    public void initSounds() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(1, soundPool.load(context, R.raw.addtask_input_tipmask, 1));
        soundIds.put(2, soundPool.load(context, R.raw.addtask_remind_tipmask, 1));
        soundIds.put(3, soundPool.load(context, R.raw.addtask_important_tipmask, 1));
        soundIds.put(4, soundPool.load(context, R.raw.addtask_savetask_tipmask, 1));
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int i) {
                guideActive = true;
            }
        });
    }

    /**
     * 重复任务信息设置的对话框
     */
    public void showRepeatDialog() {
        // Because a new dialog is created just before it, the isAdded check is always false here.
        // The dismiss listener is set after show() and is in place before the user can close the
        // dialog.
        repeatDialog = new SelectTaskRepeatTypeDialog(this);
        if (!repeatDialog.isAdded()) {
            repeatDialog.show(getSupportFragmentManager(), "task_repeat_dialog");
            repeatDialog.setDismissListener(onRepeatDismiss);
        }
    }

    /**
     * 语音播放函数
     *
     * @param sound 语音的类型
     */
    public void playSound(int sound) {
        // The volume is the music stream's current level divided by its maximum. For example, 6 of
        // 15 gives 0.4 on both channels, and the clip plays once at priority 1 and normal rate.
        // Only keys 1 to 4 exist in soundIds.
        AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = streamVolumeCurrent / streamVolumeMax;
        soundPool.play(soundIds.get(sound), volume, volume, 1, 0, 1.0f);
    }

    /**
     * 用户选择完成某个项目后，则相应地处理选中后的项目信息
     */
    public void showProjectDialog() {
        // The project picker opens only while Utils.isInVipDuetime() is true. Otherwise the
        // expired-account message is shown in dateDialog, and the picker is created but never
        // shown.
        final SelectProjectDialog pDialog = new SelectProjectDialog(this);
        if (Utils.isInVipDuetime()) {
            pDialog.show();
        } else { //判断版本类型，执行相应的处理过程
            dateDialog.setContentText("\t\t功能强大的项目任务视图，可以查看任务完成率、总任务、已完成、总耗时。通过项目任务视图可以更加清楚的完成一个小目标。\n\n" +
                    "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
            dateDialog.show();
        }
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Whatever the picker returns is assigned, including null. The project chip is
                // only shown and filled for a project that has a name.
                project = pDialog.getSelectedProject();
                if (project != null) {
                    if (project.getProjectName() != null) {
                        views.projectLayout.setVisibility(View.VISIBLE);
                        views.projectNameView.setText(project.getProjectName());
                    }
                }
                InputMethodUtils.showOrHide(getCurrentFocus(), false);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(views.projectLayout.getWindowToken(), 2);
            }
        });
    }

    // Saves the form as a new task and keeps the screen open for the next one. The title is
    // trimmed before the empty check. After the insert, clearInputs empties the form, and the
    // saved subtasks now carry this task's key, so a later saveSubTasks will skip them.
    public void saveAsNewTask() {
        if (views.titleEdit.getText().toString().trim().isEmpty()) {
            AbToastUtil.showToast(getApplicationContext(), R.string.dont_save_empty_text);
            return;
        }
        Tasks t = new Tasks();
        if (views.doneCheckBox.isChecked()) {
            t.setTaskState(true);
            t.setTaskCompletedTime(dateFormat.format(new Date()));
        } else {
            t.setTaskState(false);
            t.setTaskCompletedTime("");
        }
        t.setTaskName(views.titleEdit.getText().toString());
        t.setTaskDesc(views.descEdit.getText().toString());
        if (labelDialog.getSelectedItem() != null)
            labelData = labelDialog.getSelectedItem();
        if (labelData != null) {
            t.setFirstLabelKey(labelData.getTopLabelKey());
            t.setSecondLabelKey(labelData.getWdKey());
        } else {
            t.setFirstLabelKey(0L);
            t.setSecondLabelKey(0L);
        }
        // Bucket names set only the start item here. The create time is set only for a real date,
        // or to "" when there is no date at all.
        if (createTime == null) {
            t.setTaskStartItem("收集箱");
            t.setTaskCreateTime("");
            AbToastUtil.showToast(context, "任务已经添加至『收集箱』");
        } else {
            if (createTime.equals("收集箱")) {
                t.setTaskStartItem("收集箱");
            } else if (createTime.equals("将来也许")) {
                t.setTaskStartItem("将来也许");
            } else if (createTime.equals("委托等待")) {
                t.setTaskStartItem("委托等待");
            } else {
                t.setTaskCreateTime(createTime);
                t.setTaskStartItem("");
            }
        }
        if (reminderTime == null || reminderTime.isEmpty()) {
            t.setTaskReminderDate("");
        } else {
            t.setTaskReminderDate(createTime + " " + reminderTime);
        }
        t.setTask4time(priority);
        t.setTaskKey(Utils.convertDateToLongKey(new Date()));
        t.setSortKey(t.getTaskKey());
        t.setUsrKey(MyApplication.currentUser.getUsrKey());
        if (project != null) {
            t.setProjectKey(project.getProjectKey());
        }
        if (scene != null) {
            t.setSceneKey(scene.getSceneKey());
        }
        t.setTaskRemain("00:00:00");
        t.setTaskExecuteCount(0);
        t.setTomatoCount(0);
        t.setTaskRepeatDate(repeatRule);
        t.setSyncFlag("I");
        // Subtasks are keyed and saved before the task row is inserted, the same order as in
        // saveTask.
        saveSubTasks(t.getTaskKey());
        AbToastUtil.showToast(getApplicationContext(), "任务已保存，请继续创建。");
        if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
            Utils.putTaskToService(t);
        } else {
            t.setLatestVersion(-1L);
        }
        tasksDao.insert(t);
        Utils.optUserLevelData(5);
        clearInputs();
        if (t.getTaskReminderDate() != null && !t.getTaskReminderDate().trim().isEmpty()) {
            sendBroadcast(new Intent(Constant.REMINDER_CHANGED_ACTION));
        }
    }

    // Creates a template from the form and closes the screen. The label comes from labelData only,
    // not from the dialog's current selection. The key is time-based and reused as the sort key,
    // and deleteAble is true.
    public void saveAsTemplate() {
        if (views.titleEdit.getText().toString().trim().isEmpty()) {
            AbToastUtil.showToast(getApplicationContext(), R.string.dont_save_empty_text);
            return;
        }
        FastTimeRecord r = new FastTimeRecord();
        r.setQtEvent(views.titleEdit.getText().toString().trim());
        r.setQtDescription(views.descEdit.getText().toString());
        if (project != null) {
            r.setProjectKey(project.getProjectKey());
        }
        if (scene != null) {
            r.setSceneKey(scene.getSceneKey());
        }
        if (labelData != null) {
            r.setTopLabel(labelData.getTopLabelKey());
            r.setSecondLabel(labelData.getWdKey());
        } else {
            r.setTopLabel(0L);
            r.setSecondLabel(0L);
        }
        r.setQtTimeValue("0");//用时的值不在此处设置，直接写0
        r.setQtTimePriority(priority);
        r.setSyncFlag("I");
        r.setUsrKey(MyApplication.currentUser.getUsrKey());
        r.setDeleteAble(true);
        r.setFtKey(Utils.convertDateToLongKey(new Date()));
        r.setSortKey(r.getFtKey());
        r.setLatestVersion(0L);
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
            Utils.putFastTimeRecordToService(r);
        } else {
            r.setLatestVersion(-1L);
        }
        fastTimeRecordDao.insert(r);
        // Subtasks are saved with the template's ftKey, so they load again when this template is
        // opened for editing.
        saveSubTasks(r.getFtKey());
        Utils.optUserLevelData(5);
        AbToastUtil.showToast(getApplicationContext(), "保存成功！您可以在右边菜单中查看保存的项。");
        finish();
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    public void showSceneDialog() {
        // Unlike showProjectDialog, the scene picker opens without an account check.
        final SelectSceneDialog pDialog = new SelectSceneDialog(this);
        pDialog.show();
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null result clears the scene field, while the scene chip keeps its current
                // display.
                scene = pDialog.getSelectedScene();
                if (scene != null) {
                    if (scene.getSceneName() != null) {
                        views.sceneLayout.setVisibility(View.VISIBLE);
                        views.sceneNameView.setText(scene
                                .getSceneName().toString().trim());
                    }
                }
                InputMethodUtils.showOrHide(getCurrentFocus(), false);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(views.projectLayout.getWindowToken(), 2);
            }
        });
    }

    /**
     * 根据从其他页面传递过来的数据值加载数据信息
     */
    public void loadFromIntent() {
        //处理编辑任务项的意图动作
        if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource")) {
            if (getIntent().getStringExtra("com.melvovo.app.activity.IntentSource").equals("com.melvovo.app.task_modify_click_action")) {
                //隐藏输入法
                InputMethodUtils.showOrHide(getCurrentFocus(), false);
                // The task arrives as a Serializable extra, and each form field and draft value is
                // filled from it.
                task = (Tasks) getIntent().getSerializableExtra("com.melvovo.app.ser");
                if (task != null) {
                    views.titleEdit.setText(task.getTaskName());
                    draft.title = task.getTaskName();
                    Utils.hideSoftKeyboard(views.titleEdit);
                    views.descEdit.setText(task.getTaskDesc());
                    draft.description = task.getTaskDesc();
                    views.doneCheckBox.setChecked(task.getTaskState());
                    draft.done = task.getTaskState();
                    String label = Utils.getSecondLabelNameByLabelKey(task
                            .getSecondLabelKey());
                    draft.labelKey = task.getSecondLabelKey();
                    labelData = Utils.getWheelViewDataByLabelKey(task
                            .getSecondLabelKey());
                    if (label != null) {
                        if (!label.isEmpty()) {
                            views.titleLabel.setText(label);
                        }
                    }
                    // task4time values 0 to 3 pick the quadrant icon, the header color and
                    // priority. Any other value leaves priority at its default.
                    if (task.getTask4time() == 0) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time41_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#ffe6e5"));
                        priority = 0;
                    } else if (task.getTask4time() == 1) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time42_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#ecf9d7"));
                        priority = 1;
                    } else if (task.getTask4time() == 2) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time43_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#fef8db"));
                        priority = 2;
                    } else if (task.getTask4time() == 3) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time44_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#dff5ff"));
                        priority = 3;
                    }
                    // With no create time, the start item is shown for the three bucket names and
                    // is also copied into createTime, so saving maps it back through the same
                    // bucket checks.
                    if (task.getTaskCreateTime() == null || task.getTaskCreateTime().isEmpty()) { //创建时间属性为空
                        if (task.getTaskStartItem().equals("收集箱")) {
                            dateView.setText("收集箱");
                        } else if (task.getTaskStartItem().equals("将来也许")) {
                            dateView.setText("将来也许");
                        } else if (task.getTaskStartItem().equals("委托等待")) {
                            dateView.setText("委托等待");
                        }
                        createTime = task.getTaskStartItem();
                    } else {
                        //创建时间有值为依据
                        createTime = task.getTaskCreateTime();
                        // A bucket name found in the create time is moved into the start item, and
                        // the create time becomes "".
                        if (task.getTaskCreateTime().equals("将来也许")) {
                            task.setTaskCreateTime("");
                            task.setTaskStartItem("将来也许");
                        }
                        if (task.getTaskCreateTime().equals("委托等待")) {
                            task.setTaskCreateTime("");
                            task.setTaskStartItem("委托等待");
                        }
                        dateLabel = "";
                        // Today or later gets the title-bar color, and earlier dates get
                        // lightsalmon. This comparison relies on the zero-padded dateFormat
                        // strings.
                        if (task.getTaskCreateTime().compareTo(
                                dateFormat.format(new Date())) >= 0) {
                            dateView.setTextColor(getResources().getColor(R.color.titlebar_color));
                        } else {
                            dateView.setTextColor(getResources().getColor(R.color.lightsalmon));
                        }
                        if (task.getTaskCreateTime().equals(dateFormat.format(new Date()))) {
                            dateLabel = "今天";
                        } else if (task.getTaskCreateTime().equals(
                                dateFormat.format(Utils.getYesterdayDate()))) {
                            dateLabel = "昨天";
                        } else if (task.getTaskCreateTime().equals(
                                dateFormat.format(Utils.getTomorrowDate()))) {
                            dateLabel = "明天";
                        } else {
                            // Integer.valueOf drops leading zeros. A date with month "03" and day
                            // "07" in the current year becomes "3月7日", and a date in another year
                            // gets its year and "年" in front. A value that does not split into
                            // three parts is shown as it is.
                            String[] str = task.getTaskCreateTime().split("/");
                            if (str.length == 3) {
                                if (str[0].equals(Utils.getCurrentYear())) { //今年
                                    dateLabel = Integer.valueOf(str[1]) +
                                            "月" + Integer.valueOf(str[2]) + "日";
                                } else { //往年某一天
                                    dateLabel = str[0]
                                            + "年"
                                            + Integer.valueOf(str[1])
                                            + "月"
                                            + Integer.valueOf(str[2]) + "日";
                                }
                            } else {
                                dateLabel = createTime;
                            }
                        }
                        // A reminder stored as "date time" adds ", time提醒" to the label and
                        // restores reminderTime, so saving without changes writes the same
                        // reminder back.
                        if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty()) {
                            String[] arr = task.getTaskReminderDate().split(" ");
                            if (arr.length == 2) {
                                dateLabel += ", " + task.getTaskReminderDate().split(" ")[1] + "提醒";
                                reminderTime = task.getTaskReminderDate().split(" ")[1];
                            }
                        }
                        if (!dateLabel.equals("")) {
                            dateView.setText(dateLabel);
                        }
                    }
                    // project and scene are resolved from the stored keys so that saves write them
                    // back. The name rows are filled separately from name lookups.
                    scene = Utils.getSceneBySceneKey(task.getSceneKey());
                    draft.sceneKey = task.getSceneKey();
                    project = Utils.getProjectByProjectKey(task.getProjectKey());
                    draft.projectKey = task.getProjectKey();
                    //加载项目信息
                    String projectName = Utils.getProjectNameByProjectKey(task.getProjectKey());
                    if (projectName != null && !projectName.isEmpty()) { //加载项目的信息
                        views.projectLayout.setVisibility(View.VISIBLE);
                        views.projectNameView.setText(projectName);
                    } else {
                        views.projectLayout.setVisibility(View.GONE);
                    }
                    String sceneName = Utils.getSceneNameBySceneKey(task.getSceneKey());
                    if (sceneName != null && !sceneName.isEmpty()) { //加载场景的信息
                        views.sceneLayout.setVisibility(View.VISIBLE);
                        views.sceneNameView.setText(sceneName);
                    } else {
                        views.sceneLayout.setVisibility(View.GONE);
                    }
                    // repeatRule is copied from the task, so saving keeps the rule unless the
                    // repeat dialog or the close button changes it.
                    draft.repeatRule = task.getTaskRepeatDate();
                    if (task.getTaskRepeatDate() != null
                            && !task.getTaskRepeatDate().isEmpty()) { //重复规则
                        views.repeatLayout.setVisibility(View.VISIBLE);
                        views.repeatNameView.setText(Utils
                                .taskRepeatDecode(task.getTaskRepeatDate()));
                    } else {
                        views.repeatLayout.setVisibility(View.GONE);
                        views.repeatNameView.setText("");
                    }
                    repeatRule = task.getTaskRepeatDate();
                }
            }
        }
        if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource")) {
            //正常的新增任务点击事件的启动意图动作
            if (getIntent().getStringExtra("com.melvovo.app.activity.IntentSource").
                    equals("com.melvovo.app.add_new_task_click_action")) {
                // The "default done" setting pre-checks the box for new tasks only.
                if (settingsPrefs.getBoolean(Constant.DEFAULT_TASK_DONE_KEY, false)) {
                    views.doneCheckBox.setChecked(true);
                }
                // Template-add mode disables the date and the done box and replaces the menu with
                // a toast. This listener overrides the one setupActionBar set, because
                // loadFromIntent runs after that assignment.
                if (getIntent().hasExtra("com.melvovo.app.add_fast_time_intent_value")) { //是否是快速项模板操作
                    if (getIntent().getBooleanExtra("com.melvovo.app.add_fast_time_intent_value", false)) {
                        isFastRecord = true;
                        dateView.setEnabled(false);
                        menuLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()) {
                                    return;
                                }
                                AbToastUtil.showToast(getApplicationContext(), "请点击左边的返回按钮保存快捷模板");
                            }
                        });
                        views.doneCheckBox.setEnabled(false);
                    }
                }
                // The quadrant comes from the settings default (1 if unset) unless the intent
                // passes TASK_PRIORITY_EXTRA.
                Integer priority0 = settingsPrefs.getInt(Constant.DEFAULT_PRIORITY_KEY, 1);
                if (getIntent().hasExtra(Constant.TASK_PRIORITY_EXTRA)) {
                    priority0 = getIntent().getIntExtra(Constant.TASK_PRIORITY_EXTRA, 1);
                }
                if (getIntent().hasExtra(Constant.TASK_PROJECT_EXTRA)) { //处理当前任务属于哪一个项目
                    project = (Project) getIntent().getSerializableExtra(
                            Constant.TASK_PROJECT_EXTRA);
                    views.projectLayout.setVisibility(View.VISIBLE);
                    views.projectNameView.setText(project.getProjectName());
                }
                if (getIntent().hasExtra(Constant.TASK_SCENE_EXTRA)) { //处理当前任务属于哪一个场景
                    scene = (Scene) getIntent().getSerializableExtra(
                            Constant.TASK_SCENE_EXTRA);
                    views.sceneLayout.setVisibility(View.VISIBLE);
                    views.sceneNameView.setText(scene.getSceneName());
                }
                // An incoming date is either a bucket name, which only sets createTime and the
                // text, or a date string, which is colored and labeled the same way as in edit
                // mode.
                if (getIntent().hasExtra(Constant.TASK_DATE_EXTRA)) { //传入的任务时间直接保存到任务属性中
                    String str = getIntent().getStringExtra(Constant.TASK_DATE_EXTRA);
                    if (str.equals("收集箱")) {
                        dateView.setText("收集箱");
                        createTime = "收集箱";
                    } else if (str.equals("将来也许")) {
                        dateView.setText("将来也许");
                        createTime = "将来也许";
                    } else if (str.equals("委托等待")) {
                        dateView.setText("委托等待");
                        createTime = "委托等待";
                    } else {
                        createTime = str;
                        if (createTime.compareTo(dateFormat.format(new Date())) >= 0) {
                            dateView.setTextColor(getResources().getColor(R.color.titlebar_color));
                        } else {
                            dateView.setTextColor(getResources().getColor(R.color.lightsalmon));
                        }
                        if (createTime.equals(dateFormat.format(new Date()))) {
                            dateLabel = "今天";
                        } else if (createTime.equals(
                                dateFormat.format(Utils.getYesterdayDate()))) {
                            dateLabel = "昨天";
                        } else if (createTime.equals(
                                dateFormat.format(Utils.getTomorrowDate()))) {
                            dateLabel = "明天";
                        } else {
                            String[] strArr = createTime.split("/");
                            if (strArr[0].equals(Utils.getCurrentYear())) { //今年
                                dateLabel = Integer.valueOf(strArr[1])
                                        + "月" + Integer.valueOf(strArr[2]) + "日";
                            } else {//往年某一天
                                dateLabel = strArr[0]
                                        + "年"
                                        + Integer.valueOf(strArr[1])
                                        + "月"
                                        + Integer.valueOf(strArr[2]) + "日";
                            }
                        }
                        dateView.setText(dateLabel);
                    }
                } else {
                    //没有传入日期时使用设置中的默认日期
                    String str = settingsPrefs.getString(Constant.DEFAULT_DATE_KEY, "今天");
                    if (str.equals("今天")) {
                        dateLabel = "今天";
                        createTime = dateFormat.format(new Date());
                    } else if (str.equals("收集箱")) {
                        dateLabel = "收集箱";
                        createTime = "收集箱";
                    } else if (str.equals("明天")) {
                        dateLabel = "明天";
                        createTime = dateFormat.format(Utils.getTomorrowDate());
                    } else if (str.equals("后天")) {
                        dateLabel = "后天";
                        createTime = dateFormat.format(Utils.getDayAfterTomorrowDate());
                    } else if (str.equals("下周一")) {
                        dateLabel = "下周一";
                        createTime = dateFormat.format(Utils.getNextMonday(new Date()));
                    } else if (str.equals("将来也许")) {
                        dateLabel = "将来也许";
                        createTime = "将来也许";
                    } else if (str.equals("委托等待")) {
                        dateLabel = "委托等待";
                        createTime = "委托等待";
                    }
                    dateView.setText(dateLabel);
                }
                // A label extra is looked up by key, with -1 when it is missing. Without the
                // extra, the settings default label's name is put in the header title.
                if (getIntent().hasExtra(Constant.TASK_LABEL_EXTRA)) { //传入了分类信息
                    labelData = Utils.getWheelViewDataByLabelKey(getIntent()
                            .getLongExtra(Constant.TASK_LABEL_EXTRA, -1L));
                    if (labelData != null) {
                        views.titleLabel.setText(labelData.getSubCategory());
                    }
                } else { //传递过来的分类值为空，显示设置中的默认分类
                    WheelViewData defaultLabel = Utils.getWheelViewDataByLabelKey(settingsPrefs.getLong(Constant.DEFAULT_LABEL_KEY, 0L));
                    if (defaultLabel != null) {
                        views.titleLabel.setText(defaultLabel.getSubCategory());
                    }
                }
                //对应四象限图标颜色
                if (priority0 == 0) {
                    fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(fourTimeIcons[0]));
                    headerColorLayout.setBackgroundColor(Color.parseColor("#ffe6e5"));
                    priority = 0;
                } else if (priority0 == 1) {
                    fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(fourTimeIcons[1]));
                    headerColorLayout.setBackgroundColor(Color.parseColor("#ecf9d7"));
                    priority = 1;
                } else if (priority0 == 2) {
                    fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(fourTimeIcons[2]));
                    headerColorLayout.setBackgroundColor(Color.parseColor("#fef8db"));
                    priority = 2;
                } else if (priority0 == 3) {
                    fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(fourTimeIcons[3]));
                    headerColorLayout.setBackgroundColor(Color.parseColor("#dff5ff"));
                    priority = 3;
                }
            }
        }
        //处理快速时间记录事件编辑对应的操作事件
        if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource")) {
            if (getIntent().getStringExtra("com.melvovo.app.activity.IntentSource")
                    .equals("com.melvovo.app.fast_time_modify_click_action")) {
                //隐藏输入法
                InputMethodUtils.showOrHide(getCurrentFocus(), false);
                // Template edit mode locks the date and the done box and blocks the menu, because
                // saveTask's template branch ignores those fields.
                dateView.setEnabled(false);
                views.doneCheckBox.setEnabled(false);
                isFastRecord = true;
                menuLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Utils.isFastClick()) {
                            return;
                        }
                        AbToastUtil.showToast(getApplicationContext(), "请点击左边的返回按钮保存快捷模板");
                    }
                });
                fastTimeRecord = (FastTimeRecord) getIntent().getSerializableExtra("com.melvovo.app.ser");
                if (fastTimeRecord != null) {
                    views.titleEdit.setText(fastTimeRecord.getQtEvent());
                    views.descEdit.setText(fastTimeRecord.getQtDescription());
                    // A missing priority is filled in as 1 before it is compared against 0 to 3
                    // below.
                    if (fastTimeRecord.getQtTimePriority() == null) {
                        fastTimeRecord.setQtTimePriority(1);
                    }
                    String label = Utils.getSecondLabelNameByLabelKey(fastTimeRecord.getSecondLabel());
                    if (label != null) {
                        if (!label.isEmpty()) {
                            views.titleLabel.setText(label);
                        }
                    }
                    labelData = Utils.getWheelViewDataByLabelKey(fastTimeRecord.getSecondLabel());
                    if (fastTimeRecord.getQtTimePriority() == 0) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time41_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#ffe6e5"));
                        priority = 0;
                    } else if (fastTimeRecord.getQtTimePriority() == 1) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time42_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#ecf9d7"));
                        priority = 1;
                    } else if (fastTimeRecord.getQtTimePriority() == 2) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time43_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#fef8db"));
                        priority = 2;
                    } else if (fastTimeRecord.getQtTimePriority() == 3) {
                        fourTimeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.time44_icon));
                        headerColorLayout.setBackgroundColor(Color.parseColor("#dff5ff"));
                        priority = 3;
                    }
                    //快速时间事件记录的【用时多久】参数默认设置成80%
                    if (fastTimeRecord.getQtTimeValue() == null
                            || fastTimeRecord.getQtTimeValue().isEmpty()) {
                        fastTimeRecord.setQtTimeValue("80%");
                    }
                    // Only the name rows are filled here. project and scene stay null, so saveTask
                    // keeps the template's stored keys unless the user picks a new one.
                    String projectName = Utils
                            .getProjectNameByProjectKey(fastTimeRecord
                                    .getProjectKey());
                    if (projectName != null && !projectName.isEmpty()) {
                        views.projectLayout.setVisibility(View.VISIBLE);
                        views.projectNameView.setText(projectName);
                    } else {
                        views.projectLayout.setVisibility(View.GONE);
                    }
                    String sceneName = Utils.getSceneNameBySceneKey(fastTimeRecord.getSceneKey());
                    if (sceneName != null && !sceneName.isEmpty()) {
                        views.sceneLayout.setVisibility(View.VISIBLE);
                        views.sceneNameView.setText(sceneName);
                    } else {
                        views.sceneLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void updateTask(Tasks t, TasksDao tDao) {
        // The "M" flag is set only for rows that were uploaded before (version neither null nor
        // -1). Rows that were never sent keep their current flag, for example "I". The task is
        // then uploaded, or marked -1 when offline, and updated through tasksDao.
        if (t.getLatestVersion() != null && t.getLatestVersion() != -1L) {
            t.setSyncFlag("M");
        }
        if (NetworkCompat
                .isNetworkConnected(getApplicationContext())) {
            Utils.putTaskToService(t);
        } else {
            t.setLatestVersion(-1L);
        }
        tasksDao.update(t);
    }

    @SuppressLint("NewApi")
    @Override
    public void onSelect(String c) {
        // The four quadrant strings map to indexes 0 to 3, and an unmatched string leaves -1, so
        // nothing changes. For example, "很重要很紧急" gives 0, which shows fourTimeIcons[0] and sets
        // priority 0.
        int index = -1;
        switch (c) {
            case "很重要不紧急":
                index = 1;
                break;
            case "很重要很紧急":
                index = 0;
                break;
            case "不重要不紧急":
                index = 3;
                break;
            case "不重要很紧急":
                index = 2;
                break;
        }
        switch (index) {
            case 0: {
                // View.setBackground requires API 16, hence the NewApi suppression on this method.
                fourTimeIcon.setBackground(getResources().getDrawable(fourTimeIcons[0]));
                headerColorLayout.setBackgroundColor(Color.parseColor("#ffe6e5"));
                priority = 0;
                break;
            }
            case 1: {
                fourTimeIcon.setBackground(getResources().getDrawable(fourTimeIcons[1]));
                headerColorLayout.setBackgroundColor(Color.parseColor("#ecf9d7"));
                priority = 1;
                break;
            }
            case 2: {
                fourTimeIcon.setBackground(getResources().getDrawable(fourTimeIcons[2]));
                headerColorLayout.setBackgroundColor(Color.parseColor("#fef8db"));
                priority = 2;
                break;
            }
            case 3: {
                fourTimeIcon.setBackground(getResources().getDrawable(fourTimeIcons[3]));
                headerColorLayout.setBackgroundColor(Color.parseColor("#dff5ff"));
                priority = 3;
                break;
            }
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the Resources configuration to defaults (font scale 1), so text on this
        // screen ignores the system font-size setting. It runs on every getColor and getDrawable
        // call made through getResources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 返回时设置结果码100
     */
    @Override
    public void onBackPressed() {
        setResult(100);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the three option rows and the quadrant icon, which onCreate registers
        // with this activity as their listener.
        switch (v.getId()) {
            case R.id.iv_task_four_time:
                priorityDialog.show();
                break;
            case R.id.ll_project:
                //显示所属项目的对话框
                showProjectDialog();
                break;
            case R.id.ll_scene:
                //显示所属场景的对话框
                showSceneDialog();
                break;
            case R.id.ll_repeat:
                //显示任务重复模式的对话框
                showRepeatDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and 20 the status and navigation bars are made translucent, and the tint
        // manager below then colors the status bar.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.add_task_layout);

        // context must be assigned before initSounds, which loads the clips through it.
        context = this;
        initSounds();
        settingsPrefs = getSharedPreferences(Constant.SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
        guidePrefs = getSharedPreferences(Constant.GUIDE_PREFS_NAME, Context.MODE_PRIVATE);
        //数据同步前的优化操作
        Utils.syncWorkStateTableOption();
        Utils.syncTasksTableOption();
        Utils.syncTopLabelTableOption();
        Utils.syncWheelViewTableOption();
        Utils.syncFastTimeRecordTableOption();
        Utils.syncProjectTableOption();
        Utils.syncSceneTableOption();
        //Android 4.4系统下状态栏着色
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }
        // Android 5.0及以上把状态栏设置为主题色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取当前主题的主色调
            int accentColorRes = ThemeColorUtils.getThemeAccentColor();
            int themeColor = getResources().getColor(accentColorRes);
            //清除原有的透明样式状态
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志，表明该window负责系统BAR背景的画出
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            getWindow().setStatusBarColor(themeColor);
        }
        dateDialog = new UpdateAccountDialog(this);
        datePicker = new TaskDateDialog(context, getSupportFragmentManager(), 0);
        projectLayout = (LinearLayout) findViewById(R.id.ll_project);
        sceneLayout = (LinearLayout) findViewById(R.id.ll_scene);
        repeatLayout = (LinearLayout) findViewById(R.id.ll_repeat);
        projectLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        // The open flag is cleared again in onDestroy, and the activity is registered with
        // SysApplication.
        Constant.isAddTaskOpen = true;
        SysApplication.getInstance().addActivity(this);
        createDate = new Date();
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setTitleText("删除");
        deleteDialog.setMessageText("确认删除该子任务？");
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        calendar = new GregorianCalendar();
        calendar.setTime(createDate);
        // Two DATE additions and one DAY_OF_WEEK addition each move the calendar forward one day,
        // three days in total from createDate.
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        calendar.add(Calendar.DATE, 1);
        fourTimeIcon = (ImageView) findViewById(R.id.iv_task_four_time);
        fourTimeIcon.setOnClickListener(this);
        // The list must exist before the adapter is built on it, because the adapter and the
        // activity share the same instance.
        subTasks = new ArrayList<SubTask>();
        scrollView = (ScrollViewEdit) findViewById(R.id.add_task_scrollview);
        subTaskList = (SubTaskDragListView) findViewById(R.id.add_sub_task_view);
        // 初始化子任务列表的拖拽功能
        subTaskList.setDragOverListener(dragListener);
        subTaskAdapter = new SubTaskListAdapter(subTasks);
        subTaskList.setAdapter(subTaskAdapter);
        priorityDialog = new TaskTimeDialog(this);
        priorityDialog.setListener(this);
        // Every widget except titleLabel is bound here. titleLabel lives in the ActionBar view and
        // is bound in setupActionBar.
        views = new TaskFormViews();
        views.titleEdit = (EditText) findViewById(R.id.get_task_name_id);
        views.doneCheckBox = (CheckBox) findViewById(R.id.add_task_state_checkbox);
        views.descEdit = (EditText) findViewById(R.id.get_task_desc_id);
        views.projectLayout = (MaterialRippleLayout) findViewById(R.id.project_view_layout);
        views.projectNameView = (TextView) findViewById(R.id.add_task_project_name_view);
        views.projectCloseView = (ImageView) findViewById(R.id.add_task_project_close_view);
        views.sceneLayout = (MaterialRippleLayout) findViewById(R.id.scene_view_layout);
        views.sceneNameView = (TextView) findViewById(R.id.add_task_scene_name_view);
        views.sceneCloseView = (ImageView) findViewById(R.id.add_task_scene_close_view);
        views.repeatLayout = (MaterialRippleLayout) findViewById(R.id.repeat_view_layout);
        views.repeatNameView = (TextView) findViewById(R.id.add_task_repeat_name_view);
        views.repeatCloseView = (ImageView) findViewById(R.id.add_task_repeat_close_view);
        headerColorLayout = (RelativeLayout) findViewById(R.id.add_task_header_color_layout);
        fastTimeRecordDao = MyApplication.getDaoSession(
                getApplicationContext()).getFastTimeRecordDao();
        tasksDao = MyApplication.getDaoSession(getApplicationContext())
                .getTasksDao();
        subTaskDao = MyApplication.getDaoSession(getApplicationContext())
                .getSubTaskDao();
        // Clearing the not-focusable flags and asking for a visible soft input opens the keyboard
        // on the title field when the screen appears.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        views.titleEdit.setFocusable(true);
        views.titleEdit.setFocusableInTouchMode(true);
        views.titleEdit.requestFocus();
        //显示日期的TextView，点击以后显示日期选择对话框
        dateView = (TextView) findViewById(R.id.tv_date_set);
        // Opens the date picker if it is not already showing. In edit mode it preloads the task's
        // stored date and reminder, so the picker starts from the saved values.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                if (getDatePicker(AddTaskActivity.this) == null) {
                    return;
                }
                if (!getDatePicker(AddTaskActivity.this).isShowing()) {
                    getDatePicker(AddTaskActivity.this).show();
                }
                //在对话框上面，显示出来当前页面任务保存的信息
                if (getCurrentTask(AddTaskActivity.this) != null) {
                    if (!android.text.TextUtils.isEmpty(
                            getCurrentTask(AddTaskActivity.this).getTaskCreateTime())) {
                        getDatePicker(AddTaskActivity.this).applyDateString(
                                getCurrentTask(AddTaskActivity.this).getTaskCreateTime()
                        );
                    }
                    if (getCurrentTask(AddTaskActivity.this).getTaskReminderDate() != null &&
                            !getCurrentTask(AddTaskActivity.this).getTaskReminderDate().isEmpty()) {
                        getDatePicker(AddTaskActivity.this).showReminderTime(
                                getCurrentTask(AddTaskActivity.this).getTaskReminderDate()
                        );
                    }
                }

            }
        });
        //应用当前主题
        applyTheme();
        // A date passed by a long press on the calendar becomes createTime and is shown
        // unformatted. Any exception while reading it is ignored.
        try {
            if (getIntent() != null) { //从日历长按创建时，带入对应的日期
                String selectedDate = getIntent().getStringExtra("calendar_long_press_date");
                if (selectedDate != null && !selectedDate.trim().isEmpty()) {
                    createTime = selectedDate;
                    if (dateView != null) dateView.setText(selectedDate);
                }
            }
        } catch (Exception ignored) {

        }
        //显示日期的Dialog消失时触发的事件
        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dismiss handler rebuilds createTime, reminderTime and dateView from the
                // picker's state.
                dateLabel = "";
                //用户清除了日期，任务放入收集箱
                if (getDatePicker(AddTaskActivity.this).isCleared()) {
                    createTime = null;
                    reminderTime = null;
                    getDatePicker(AddTaskActivity.this).clearSelectedDate();
                    getDatePicker(AddTaskActivity.this).clearReminderTime();
                    getDateView(AddTaskActivity.this).setText("收集箱");
                    AbToastUtil.showToast(AppContextHolder.getContext(), "任务将会被添加到『收集箱』");
                }
                if (getDatePicker(AddTaskActivity.this).getSelectedDateString() != null) { //判断用户点击确定按钮的事件
                    //设置创建的时间值，就是日期值
                    if (!getDatePicker(AddTaskActivity.this).getSelectedDateString().isEmpty()) {
                        createTime = getDatePicker(AddTaskActivity.this).getSelectedDateString();
                        // The three bucket names set the text and a toast and return early, so an
                        // earlier reminderTime stays unchanged.
                        if (createTime.equals("将来也许")) {
                            getDateView(AddTaskActivity.this).setTextColor(getResources().getColor(R.color.titlebar_color));
                            getDateView(AddTaskActivity.this).setText("将来也许");
                            AbToastUtil.showToast(AppContextHolder.getContext(), "任务将会被添加到『将来也许』任务箱");
                            return;
                        } else if (createTime.equals("收集箱")) {
                            getDateView(AddTaskActivity.this).setTextColor(getResources().getColor(R.color.titlebar_color));
                            getDateView(AddTaskActivity.this).setText("收集箱");
                            AbToastUtil.showToast(AppContextHolder.getContext(), "任务将会被添加到『收集箱』");
                            return;
                        } else if (createTime.equals("委托等待")) {
                            getDateView(AddTaskActivity.this).setTextColor(getResources().getColor(R.color.titlebar_color));
                            getDateView(AddTaskActivity.this).setText("委托等待");
                            AbToastUtil.showToast(AppContextHolder.getContext(), "任务将会被添加到『委托等待』任务箱");
                            return;
                        }
                        if (createTime.compareTo(getDateFormat(AddTaskActivity.this).format(new Date())) >= 0) {
                            getDateView(AddTaskActivity.this).setTextColor(getResources().getColor(R.color.titlebar_color));
                        } else {
                            getDateView(AddTaskActivity.this).setTextColor(getResources().getColor(R.color.lightsalmon));
                        }
                        if (createTime.equals(getDateFormat(AddTaskActivity.this).format(new Date()))) {
                            dateLabel = "今天";
                        } else if (createTime.equals(
                                getDateFormat(AddTaskActivity.this).format(Utils.getYesterdayDate()))) {
                            dateLabel = "昨天";
                        } else if (createTime.equals(
                                getDateFormat(AddTaskActivity.this).format(Utils.getTomorrowDate()))) {
                            dateLabel = "明天";
                        } else {
                            // The label is built like loadFromIntent's: month and day without
                            // leading zeros, with the year in front when it is not the current
                            // year.
                            String[] str = getDatePicker(AddTaskActivity.this).getSelectedDateString().split("/");
                            if (str[0].equals(Utils.getCurrentYear())) {
                                dateLabel = Integer.valueOf(str[1]) +
                                        "月" + Integer.valueOf(str[2]) + "日";
                            } else {
                                dateLabel = str[0]
                                        + "年"
                                        + Integer.valueOf(str[1])
                                        + "月"
                                        + Integer.valueOf(str[2]) + "日";
                            }
                        }
                        /**
                         * 设置提醒时间
                         */
                        if (getDatePicker(AddTaskActivity.this).getReminderTime() != null &&
                                !getDatePicker(AddTaskActivity.this).getReminderTime().isEmpty()) {
                            reminderTime = getDatePicker(AddTaskActivity.this).getReminderTime();
                            dateLabel += ", " + getDatePicker(AddTaskActivity.this).getReminderTime() + "提醒";
                        } else {
                            reminderTime = null;
                        }
                        if (!dateLabel.equals("")) {
                            getDateView(AddTaskActivity.this).setText(dateLabel);
                        }
                    }
                }
            }
        });
        //labelDialog对话框，用来选择任务的分类信息
        labelDialog = new ClassifyTagDialog(context);
        //实现标签分类弹出层的消失事件
        labelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // "No choice" clears labelData and shows "选择分类". Otherwise a selected item is
                // copied into labelData, and a non-empty sub-category name replaces the title.
                String labelName = getLabelDialog(AddTaskActivity.this).getSelectedSubCategory();
                if (getLabelDialog(AddTaskActivity.this).getNoChoice()) {
                    setLabelData(AddTaskActivity.this, null);
                    getViews(AddTaskActivity.this).titleLabel.setText("选择分类");
                } else {
                    if (getLabelDialog(AddTaskActivity.this).getSelectedItem() != null)
                        setLabelData(AddTaskActivity.this, getLabelDialog(AddTaskActivity.this).getSelectedItem());
                }
                if (labelName != null) {
                    if (!labelName.isEmpty()) {
                        getViews(AddTaskActivity.this).titleLabel.setText(labelName);
                    }
                }

            }

        });
        // The close buttons on the three chips clear the matching field and hide the chip. The
        // next save then writes 0 for project and scene where that path does so, and the stored
        // rule becomes null.
        views.projectCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                setProject(AddTaskActivity.this, null);
                getViews(AddTaskActivity.this).projectLayout.setVisibility(View.GONE);
            }
        });
        views.sceneCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                setScene(AddTaskActivity.this, null);
                getViews(AddTaskActivity.this).sceneLayout.setVisibility(View.GONE);
            }
        });
        views.repeatCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                setRepeatRule(AddTaskActivity.this, null);
                getViews(AddTaskActivity.this).repeatLayout.setVisibility(View.GONE);
            }
        });
        // The chips themselves reopen their pickers, the same as the option rows.
        views.projectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                showProjectDialog();
            }
        });
        views.sceneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                showSceneDialog();
            }
        });
        views.repeatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                showRepeatDialog();
            }
        });
        /** 添加子任务的对话框 */
        subTaskDialog = new SubTaskDialog(this);
        subTaskDialog.setDialogTitle("添加子任务");
        // After the first dismissal with at least one subtask, the subtask guide is shown once,
        // and the flag is committed before it is shown.
        subTaskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodUtils.showOrHide(getCurrentFocus(), false);
                //首次添加子任务后显示子任务操作引导
                if (getSubTasks(AddTaskActivity.this).size() != 0) {
                    if (!getGuidePrefs(AddTaskActivity.this).getBoolean("ADD_SUB_TASK_GUIDE_LESSON_VALUE", false)) {
                        SharedPreferences.Editor editor = getGuidePrefs(AddTaskActivity.this).edit();
                        editor.putBoolean("ADD_SUB_TASK_GUIDE_LESSON_VALUE", true);
                        editor.commit();
                        showSubTaskGuideFrom(AddTaskActivity.this);
                    }
                }
            }
        });
        subTaskDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSubTaskDialog(AddTaskActivity.this).dismiss();
            }
        });
        subTaskDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //不是编辑模式的添加子任务操作处理过程
                if (getSubTaskDialog(AddTaskActivity.this).getInputText() != null &&
                        !getSubTaskDialog(AddTaskActivity.this).getInputText().isEmpty()) {
                    // Add mode creates an open subtask with flag "I" and a time-based key that is
                    // reused as its sort key, then re-sorts the list. The subtask is persisted
                    // only when the owner is saved. The dialog stays open after an add.
                    if (!isSubTaskEditing(AddTaskActivity.this)) {
                        SubTask subTask = new SubTask();
                        subTask.setSubTaskName(getSubTaskDialog(AddTaskActivity.this).getInputText());
                        subTask.setSubTaskState(false);
                        subTask.setSyncFlag("I");
                        subTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                        subTask.setSubTaskKey(Utils.convertDateToLongKey(new Date()));
                        if (getSubTaskDialog(AddTaskActivity.this).getReminderText() != null &&
                                !getSubTaskDialog(AddTaskActivity.this).getReminderText().isEmpty()) {
                            subTask.setSubTaskReminder(getSubTaskDialog(AddTaskActivity.this).getReminderText());
                        }
                        subTask.setSortKey(subTask.getSubTaskKey());
                        getSubTasks(AddTaskActivity.this).add(subTask);
                        Collections.sort(getSubTasks(AddTaskActivity.this), getSortByKey(AddTaskActivity.this));
                        Collections.sort(getSubTasks(AddTaskActivity.this), getSortByState(AddTaskActivity.this));
                        getSubTaskAdapter(AddTaskActivity.this).notifyDataSetChanged();
                        getViews(AddTaskActivity.this).descEdit.setMinLines(2);
                        AbToastUtil.showToast(getApplicationContext(), "子任务已添加成功");
                    } else {//编辑模式下的子任务项
                        // Edit mode changes the item in place. Only a subtask that already has an
                        // owner key is written to the database and uploaded now; an unsaved one
                        // waits for saveSubTasks.
                        getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)).setSubTaskName(getSubTaskDialog(AddTaskActivity.this).getInputText());
                        getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)).setSubTaskReminder(getSubTaskDialog(AddTaskActivity.this).getReminderText());
                        if (getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)).getTaskKey() != null) {
                            getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)).setLatestVersion(0L);
                            if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                                Utils.putSubTaskToService(getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)));
                            } else {
                                getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)).setLatestVersion(-1L);
                            }
                            getSubTaskDao2(AddTaskActivity.this).update(getSubTasks(AddTaskActivity.this).get(getEditingIndex(AddTaskActivity.this)));
                        }
                        getSubTaskDialog(AddTaskActivity.this).dismiss();
                    }
                }
                // Whether the input was empty or not, the adapter is refreshed, the dialog input
                // is reset and edit mode ends.
                getSubTaskAdapter(AddTaskActivity.this).notifyDataSetChanged();
                getSubTaskDialog(AddTaskActivity.this).setInputText("");
                getSubTaskDialog(AddTaskActivity.this).reset();
                setSubTaskEditing(AddTaskActivity.this, false);
            }
        });
        LinearLayout addSubTaskView = (LinearLayout) findViewById(R.id.add_sub_task_footer_view);
        addSubTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    return;
                }
                // Adding subtasks needs an active account period. Otherwise the expired-account
                // message is shown instead of the dialog.
                if (!Utils.isInVipDuetime()) {
                    getDateDialog(AddTaskActivity.this).setContentText(
                            "\t\t如果单纯的任务已经无法满足你的要求，如果您需要继续分解任务，那么您就需要用到子任务了，把您任务管理的维度提升一级，更好的处理任务。\n\n" +
                                    "\t\t此功能属于高级功能，您的高级账户已经过期，请续费以便享受更好的服务。");
                    getDateDialog(AddTaskActivity.this).show();
                } else {
                    getSubTaskDialog(AddTaskActivity.this).setInputText("");
                    getSubTaskDialog(AddTaskActivity.this).setDialogTitle("添加子任务");
                    getSubTaskDialog(AddTaskActivity.this).reset();
                    getSubTaskDialog(AddTaskActivity.this).prepareForAdd();
                    getSubTaskDialog(AddTaskActivity.this).show();
                }
            }
        });
        subTaskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row tap fills the dialog from that subtask and records its position, so the
                // next confirm edits it.
                getSubTaskDialog(AddTaskActivity.this).reset();
                getSubTaskDialog(AddTaskActivity.this).setDialogTitle("编辑子任务");
                getSubTaskDialog(AddTaskActivity.this).setInputText(getSubTasks(AddTaskActivity.this).get(position).getSubTaskName());
                getSubTaskDialog(AddTaskActivity.this).setReminderText(getSubTasks(AddTaskActivity.this).get(position).getSubTaskReminder());
                getSubTaskDialog(AddTaskActivity.this).show();
                setSubTaskEditing(AddTaskActivity.this, true);
                setEditingIndex(AddTaskActivity.this, position);
            }
        });
        //长按子任务操作之后的所有处理事件
        subTaskList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Each long press installs a confirm handler bound to that row's position.
                getDeleteDialog(AddTaskActivity.this).getConfirmButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Utils.isFastClick()) {
                            return;
                        }
                        // A subtask that was already saved is flagged "D", updated, and its delete
                        // is posted to DELETE_SUB_TASK_URL with signed parameters. A failed
                        // request or a non-200 result code marks it -1. An unsaved subtask is only
                        // removed from the list.
                        if (getSubTasks(AddTaskActivity.this).get(position).getTaskKey() != null) {
                            getSubTasks(AddTaskActivity.this).get(position).setSyncFlag("D");
                            getSubTaskDao2(AddTaskActivity.this).update(getSubTasks(AddTaskActivity.this).get(position));
                            getSubTasks(AddTaskActivity.this).get(position).setLatestVersion(0L);
                            if (NetworkCompat.isNetworkConnected(AddTaskActivity.this)) {
                                SortedMap<String, String> sortedMap = new TreeMap<String, String>();
                                SubTask st = getSubTasks(AddTaskActivity.this).get(position);
                                sortedMap.put("usrKey", String.valueOf(st.getUsrKey()));
                                sortedMap.put("syncFlag", String.valueOf(st.getSyncFlag()));
                                sortedMap.put("subTaskKey", String.valueOf(st.getSubTaskKey()));
                                sortedMap.put("latestVersion", String.valueOf(st.getLatestVersion()));
                                final AbRequestParams params = SignUtil.packageParamter(sortedMap);
                                MyApplication.httpUtil.post(Constant.DELETE_SUB_TASK_URL, params, new AbStringHttpResponseListener() {

                                    @Override
                                    public void onFailure(int statusCode, String content, Throwable error) {
                                        st.setLatestVersion(-1L);
                                        getSubTaskDao2(AddTaskActivity.this).update(st);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        AppResponse<Long> response = (AppResponse<Long>)
                                                AbJsonUtil.fromJson(content,
                                                        new TypeToken<AppResponse<Long>>() {
                                                        }.getType());
                                        if (response.getResultcode() != 200) {
                                            st.setLatestVersion(-1L);
                                            getSubTaskDao2(AddTaskActivity.this).update(st);
                                        }
                                    }

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
                            } else {
                                getSubTasks(AddTaskActivity.this).get(position).setLatestVersion(-1L);
                            }
                            getSubTaskDao2(AddTaskActivity.this).update(getSubTasks(AddTaskActivity.this).get(position));
                        }
                        // The row leaves the list in both cases, and the adapter is refreshed
                        // before the dialog closes.
                        getSubTasks(AddTaskActivity.this).remove(position);
                        getSubTaskAdapter(AddTaskActivity.this).notifyDataSetChanged();
                        getDeleteDialog(AddTaskActivity.this).dismiss();
                    }
                });
                getDeleteDialog(AddTaskActivity.this).show();
                return true;
            }
        });
        // Runs last, after views exists, because shared text is written into the title and
        // description fields.
        handleShareIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom header, intent loading and subtask loading all happen here, each time the
        // framework creates the options menu.
        setupActionBar(R.layout.add_task_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Clears the open flag and releases the SoundPool. The field is then set to null so that
        // the pool is not used after release.
        super.onDestroy();
        Constant.isAddTaskOpen = false;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and closes the screen. super.onKeyDown is not called for this key, so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelLayout.setEnabled(false);
            saveTask();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MobclickAgent pause and resume calls bracket the visible time of this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 恢复时重新应用主题色
        applyThemeToLayouts();
    }

    /**
     * 弹出层式添加任务菜单
     */
    public class AddTaskMenu extends PopupWindow {

        /**
         * Inflated menu layout. Each item's click listener saves, deletes or shares and then
         * dismisses the popup.
         */
        public View contentView;

        /**
         * Inflates the menu, themes it, and sizes it to 140 dp. A density of 3.0, for example,
         * gives a width of 420 px.
         */
        public AddTaskMenu(Activity context) {
            contentView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.pop_add_task_menu,
                            null);

            // 应用主题色
            initThemeColors();

            // 弹出窗体的宽
            int width = (int) (context.getResources().getDisplayMetrics().density * 140.0F);

            this.setContentView(contentView);
            this.setWidth(width);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 当点击弹框以外区域，弹框隐藏
            this.setOutsideTouchable(true);
            this.update();
            // 实例化一个ColorDrawable
            this.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // 设置弹出时阴影效果
            this.setElevation(8);
            // 设置弹出时动画
            this.setAnimationStyle(R.style.AnimationPreview);

            // 给弹出菜单里面控件设置点击监听事件
            contentView.findViewById(R.id.tv_save_todo).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            // Mode 0 and mode 1 (the tomato item) both save through saveWithMode.
                            // Only the mode value in the broadcast differs.
                            saveWithMode(0);
                            dismiss();
                        }
                    });

            contentView.findViewById(R.id.tv_exec_tomato).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            saveWithMode(1);
                            dismiss();
                        }
                    });

            contentView.findViewById(R.id.tv_save_moban).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            saveAsTemplate();
                            dismiss();
                        }
                    });

            contentView.findViewById(R.id.tv_delete_task_opt).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            // Deletes the task being edited. For a new form the task is null, and
                            // deleteTask just closes the screen.
                            deleteTaskFrom(AddTaskActivity.this, getCurrentTask(AddTaskActivity.this));
                            dismiss();
                        }
                    });

            contentView.findViewById(R.id.tv_save_new_build).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            saveAsNewTask();
                            dismiss();
                        }
                    });

            contentView.findViewById(R.id.tv_share_to_picture).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            Intent intent = new Intent(AddTaskActivity.this,
                                    SharePicAddTaskActivity.class);
                            if (!getDateView(AddTaskActivity.this).getText()
                                    .toString().equals("设置日期")) {
                                intent.putExtra(intentFlagDate, getCreateTime(AddTaskActivity.this));
                            }
                            intent.putExtra(intentFlagTitle, getViews(AddTaskActivity.this)
                                    .titleEdit.getText().toString());
                            intent.putExtra(intentFlagContent, getViews(AddTaskActivity.this)
                                    .descEdit.getText().toString());
                            // The second call replaces the empty list from the first one with the
                            // adapter's share items.
                            setSharedSubTasks(AddTaskActivity.this, new ArrayList<Map<String, String>>());
                            setSharedSubTasks(AddTaskActivity.this, getSubTaskAdapter(AddTaskActivity.this).getShareItems());
                            if (getSharedSubTasks(AddTaskActivity.this).size() != 0) {
                                intent.putExtra(intentFlagList, (Serializable) getSharedSubTasks(AddTaskActivity.this));
                            }
                            AddTaskActivity.this.startActivity(intent);
                            dismiss();
                        }
                    });

            contentView.findViewById(R.id.tv_share_to_text).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utils.isFastClick()) {
                                return;
                            }
                            // The shared text is the date, the title and the description on
                            // separate lines, then one "\n--name" per subtask. With subtasks a and
                            // b the tail is "\n--a\n--b". The date is left empty while dateView
                            // shows "设置日期".
                            String time = "";
                            if (!getDateView(AddTaskActivity.this).getText()
                                    .toString().equals("设置日期")) {
                                time = getCreateTime(AddTaskActivity.this);
                            }
                            String taskTitle = "";
                            if (!TextUtils.isEmpty(getViews(AddTaskActivity.this)
                                    .titleEdit.getText().toString())) {
                                taskTitle = getViews(AddTaskActivity.this)
                                        .titleEdit.getText().toString();
                            }
                            String taskInfo = "";
                            if (!TextUtils.isEmpty(getViews(AddTaskActivity.this)
                                    .descEdit.getText().toString())) {
                                taskInfo = getViews(AddTaskActivity.this)
                                        .descEdit.getText().toString();
                            }
                            String item = "";
                            for (int i = 0; i < getSubTasks(AddTaskActivity.this).size(); i++) {
                                item += "\n" + "--" + getSubTasks(AddTaskActivity.this).get(i).getSubTaskName();
                            }
                            Utils.shareText(getTaskContext(AddTaskActivity.this), "晨间日记", time + "\n" + taskTitle + "\n" + taskInfo + "\n" + item);
                            dismiss();
                        }
                    });
        }

        /**
         * 初始化添加任务菜单的主题色
         */
        private void initThemeColors() {
            // Each of the seven menu items gets the theme text color.
            TextView todoText = (TextView) contentView.findViewById(R.id.tv_save_todo);
            TextView tomatoText = (TextView) contentView.findViewById(R.id.tv_exec_tomato);
            TextView templateText = (TextView) contentView.findViewById(R.id.tv_save_moban);
            TextView picText = (TextView) contentView.findViewById(R.id.tv_share_to_picture);
            TextView textText = (TextView) contentView.findViewById(R.id.tv_share_to_text);
            TextView deleteText = (TextView) contentView.findViewById(R.id.tv_delete_task_opt);
            TextView newBuildText = (TextView) contentView.findViewById(R.id.tv_save_new_build);

            // 应用主题文字色
            ThemeColorUtils.setThemeTextColor(todoText);
            ThemeColorUtils.setThemeTextColor(tomatoText);
            ThemeColorUtils.setThemeTextColor(templateText);
            ThemeColorUtils.setThemeTextColor(picText);
            ThemeColorUtils.setThemeTextColor(textText);
            ThemeColorUtils.setThemeTextColor(deleteText);
            ThemeColorUtils.setThemeTextColor(newBuildText);

            // 应用带圆角的主题背景色
            android.view.View contentRoot = contentView.findViewById(android.R.id.content);
            if (contentRoot == null) {
                contentRoot = contentView;
            }
            if (contentRoot instanceof android.view.ViewGroup) {
                ThemeColorUtils.applyThemeBackgroundWithCorner(contentRoot, 8.0F);
            }
        }

        public void showMenu(View anchor) {
            if (!isShowing()) {
                // 以下拉方式显示popupwindow
                this.showAsDropDown(anchor, anchor.getLayoutParams().width / 2, 5);
            } else {
                this.dismiss();
            }
        }
    }

    /**
     * 任务表单中的控件
     */
    public class TaskFormViews {
        /**
         * All fields are bound in onCreate except titleLabel, which setupActionBar binds from the
         * ActionBar view.
         */
        public EditText titleEdit;
        public TextView titleLabel;
        public EditText descEdit;
        public TextView projectNameView;
        public ImageView projectCloseView;
        public TextView sceneNameView;
        public ImageView sceneCloseView;
        public TextView repeatNameView;
        public ImageView repeatCloseView;
        public MaterialRippleLayout projectLayout;
        public MaterialRippleLayout sceneLayout;
        public MaterialRippleLayout repeatLayout;
        public CheckBox doneCheckBox;
    }
}
