/*
 * Shows the tasks of one scene in an expandable list whose groups are built from each task's start
 * item, completion state and created date. A long press opens an action mode to delete or move the
 * pressed task, and a row's check box completes or restores it. completeTask, deleteTask, moveTask
 * and restoreTask share one pattern: set a sync flag, push to the service when online or mark
 * version -1, update the database, then rebuild the list with reloadTasks. The adapter reads
 * taskGroups and groupedTasks, two parallel lists that groupTasks fills and reloadTasks clears.
 * The overflow popup can render the scroll view into a long image and then save or share it.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.utils.GLFont;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.ExpandableListViewForScorllView;
import com.melvovo.app.view.MaterialRippleLayout;
import com.melvovo.app.view.TaskMoveToDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.query.QueryBuilder;
import app.core.AppContextHolder;

/**
 * Activity holding one Scene; the scene is filled from the launching intent when the action bar is
 * built, and every task list and view below is keyed to it.
 */
public class ShowSceneInfoActivity extends BaseActivity {

    /**
     * Holds taskGroups and groupedTasks by reference, so rebuilding those lists and calling
     * notifyDataSetChanged is how the screen refreshes.
     */
    public SceneTaskAdapter adapter = null;
    /**
     * Position of the last long-pressed row, -1 until a long press sets it; deleteTask and
     * moveTask read these, and their range checks reject -1.
     */
    public int selectedGroup = -1;
    public int selectedChild = -1;
    /**
     * Pattern "yyyy/MM/dd", set in onCreate and used both to parse created times and to format
     * completion times; the fixed, zero-padded width is what lets completeTask compare dates as
     * plain strings.
     */
    public SimpleDateFormat dateFormat = null;
    /**
     * One map per non-empty group with keys "group_name" and "task_count"; entry i describes the
     * child list at index i of groupedTasks, and groupTasks adds to both together to keep them
     * aligned.
     */
    public List<Map<String, String>> taskGroups = null;
    public Map<String, String> groupInfo = null;
    public ArrayList<List<Tasks>> groupedTasks = null;
    /**
     * Static, so these lists are shared by every instance of this activity; onCreate assigns fresh
     * lists, reloadTasks clears them, and groupTasks fills the per-group ones.
     */
    public static ArrayList<Tasks> allTasks;
    public static ArrayList<Tasks> collectionTasks;
    public static ArrayList<Tasks> todayTasks;
    public static ArrayList<Tasks> tomorrowTasks;
    public static ArrayList<Tasks> nextWeekTasks;
    public static ArrayList<Tasks> scheduleTasks;
    public static ArrayList<Tasks> maybeTasks;
    public static ArrayList<Tasks> delegatedTasks;
    public static ArrayList<Tasks> completedTasks;
    public ExpandableListViewForScorllView listView = null;
    public TextView sceneNameView;
    public TasksDao tasksDao = null;
    public SubTaskDao subTaskDao = null;
    public MultiSelectCallback multiSelectCallback = null;
    public Calendar calendar = null;
    /**
     * Scratch size used by groupTasks while it decides which groups are non-empty.
     */
    public int tempCount = -1;
    /**
     * A Thread object used only as a Runnable: it is handed to handler.post rather than started,
     * so its run method executes on the handler's thread.
     */
    public Thread imageThread;
    public ProgressDialog progressDialog = null;
    /**
     * Created during field initialization on the thread that builds the activity, so it posts to
     * that thread's looper; imageThread, resultRunnable and the delayed completion all run there.
     */
    public Handler handler = new Handler();
    /**
     * Set by imageThread after Utils.savePic and read by resultRunnable when sharing.
     */
    public String sharedImagePath = null;
    public ScrollView scrollView = null;
    /**
     * Placeholder replaced by loadSceneFromIntent; reloadTasks queries only while its scene key is
     * non-null.
     */
    public Scene scene = null;
    /**
     * Either "save_photos" or "share_picture", set by the popup before the image is built and read
     * by resultRunnable to pick what happens afterwards.
     */
    public String pendingAction = null;
    /**
     * Both this field and refreshLayout are looked up with id_scene_swipe_ly, so they refer to the
     * same view.
     */
    public SwipeRefreshLayout swipeLayout = null;
    public TaskMoveToDialog moveToDialog;
    public SwipeRefreshLayout refreshLayout = null;
    public SwipeScrollListener scrollListener = null;
    public PopupWindow popupWindow;

    /**
     * Posted by imageThread once the image is saved: it dismisses the progress dialog, then toasts
     * for a save or opens the share sheet for a share, but only when a path was produced.
     */
    public final Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.setMessage("长图片已经生成");
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }
            if (pendingAction.equals("save_photos")) {
                AbToastUtil.showToast(getApplicationContext(), "图表已存入相册");
            } else if (pendingAction.equals("share_picture")) {
                if(sharedImagePath != null) {
                    Utils.shareSingleImage(ShowSceneInfoActivity.this, "由奇妙日程分享到", sharedImagePath);
                }
            }
        }
    };

    /**
     * The refresh listener turns the spinner off at once, so a pull gesture reloads nothing;
     * scrollListener is attached to the list in onCreate so the pull is enabled only when the list
     * is scrolled to its top.
     */
    private void initSwipeRefresh() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_scene_swipe_ly);
        scrollListener = new SwipeScrollListener(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setColorScheme(R.color.titlebar_color);
    }

    /**
     * Started by the long-click listener in getChildView through listView.startActionMode; one
     * instance is created in onCreate and reused, so the custom action-mode view is inflated once
     * and kept in actionModeView.
     */
    public class MultiSelectCallback implements AbsListView.MultiChoiceModeListener {

        public View actionModeView = null;
        public TextView selectedCountView = null;
        /**
         * Runs after the move dialog closes and moves the long-pressed task to the dialog's
         * selected target; moveTask returns at once when that target is null.
         */
        public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                moveTask(moveToDialog.getSelectedTarget(), selectedGroup, selectedChild);
            }
        };

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {

            // updateSelectionCount has an empty body; invalidate makes the framework call
            // onPrepareActionMode again and notifyDataSetChanged redraws the rows.
            updateSelectionCount();
            mode.invalidate();
            adapter.notifyDataSetChanged();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Adds the delete and move-to items; the custom view is inflated only on the first
            // action mode and attached to each later one.
            getMenuInflater().inflate(R.menu.show_scene_info_multi_list_menu, menu);
            if (actionModeView == null) {
                ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);
                actionModeView = actionBarView;
                selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
            }
            mode.setCustomView(actionModeView);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Inflates a view only when onCreateActionMode has not made one; that view is set on
            // the mode but not stored in actionModeView.
            if (actionModeView == null) {
                ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);
                mode.setCustomView(actionBarView);
                selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Both actions call Utils.syncTasksTableOption first. Delete acts at once on
            // selectedGroup/selectedChild; move only shows the dialog, and the real work happens
            // later in dismissListener. Either way mode.finish ends the action mode, which runs
            // onDestroyActionMode.
            switch (item.getItemId()) {
                case R.id.scene_multi_action_delete:
                    Utils.syncTasksTableOption();
                    deleteTask(selectedGroup, selectedChild);
                    break;
                case R.id.scene_multi_action_moveto:
                    Utils.syncTasksTableOption();
                    // 弹出移动任务的对话框
                    moveToDialog.show(getSupportFragmentManager(), "show_project_info_activity");
                    // The dismiss listener is what calls moveTask, so without it choosing a target
                    // would change nothing.
                    moveToDialog.setDismissListener(dismissListener);
                    break;
            }
            mode.finish();
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // The rows are rebuilt from fresh layouts in getChildView, so this redraw drops the
            // highlight the long press painted on the pressed row.
            adapter.notifyDataSetChanged();
            listView.clearChoices();
        }

        public void updateSelectionCount() {

        }
    }

    /**
     * Replaces the action bar with the custom layout resId, colors it with the theme accent, wires
     * the back, add and overflow buttons, then loads the scene and its tasks. It is called from
     * onCreateOptionsMenu, and everything in it, including the data load, runs only when
     * getActionBar returns a bar.
     */
    private void initActionBar(int resId, Context context) {

        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater mInflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            RelativeLayout layout = new RelativeLayout(context);
            View mCustomView = mInflator.inflate(resId, layout, false);
            mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            RelativeLayout actionBarLayout = (RelativeLayout) mCustomView.findViewById(R.id.sci_header_layout);

            // 使用主题颜色设置ActionBar背景
            int themeResId = ThemeColorUtils.getThemeAccentColor();
            // ThemeColorUtils gives a color resource id, which getColor turns into the color
            // value; onCreate uses the same lookup for the status bar.
            int actualColor = getResources().getColor(themeResId);
            mActionBar.setBackgroundDrawable(new ColorDrawable(actualColor));

            if(actionBarLayout != null) {
                actionBarLayout.setBackgroundColor(actualColor);
            }

            /* 返回上一项Activity */
            LinearLayout leftMenuLayout = (LinearLayout) mCustomView.findViewById(R.id.scene_left_menu_layout);
            if (leftMenuLayout != null) {
                leftMenuLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            leftMenuLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // 快速点击
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    finish();
                }
            });

            /* 添加新的任务 */
            LinearLayout addTaskLayout = (LinearLayout) mCustomView.findViewById(R.id.scene_add_task_layout);
            if (addTaskLayout != null) {
                addTaskLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            addTaskLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    {
                        // 快速点击
                        if (!Utils.isFastClick()) {
                            return;
                        }

                        // The IntentSource extra selects AddTaskActivity's new-task path, and the
                        // current scene goes along serialized under Constant.SCENE_SERIALIZABLE.
                        Intent intent = new Intent();
                        intent.setClass(ShowSceneInfoActivity.this, AddTaskActivity.class);
                        intent.putExtra("com.melvovo.app.activity.IntentSource",
                                "com.melvovo.app.add_new_task_click_action");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constant.SCENE_SERIALIZABLE, scene);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            /* 右上角的菜单 */
            LinearLayout mOverflow = (LinearLayout) mCustomView.findViewById(R.id.scene_popup_more_btn_layout);
            if (mOverflow != null) {
                mOverflow.setBackgroundColor(Color.TRANSPARENT);
            }
            mOverflow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // 快速点击
                    if (!Utils.isFastClick()) {
                        return;
                    }
                    showPopupMenu(v);
                }
            });

            // 初始化数据
            loadSceneFromIntent();
            reloadTasks();

            // 应用主题颜色到界面元素
            applyThemeToViews();
        }
    }

    /**
     * Builds a five-entry overflow popup anchored under the pressed button. The click handler
     * switches on the list position, so option_name and the branches below must be kept in the
     * same order.
     */
    private void showPopupMenu(View view) {
        // load the custom layout
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View popupView = inflater.inflate(R.layout.select_right_pup_window, null);
        ListView lv = (ListView) popupView.findViewById(R.id.right_popup_listview);
        ArrayList<String> option_name = new ArrayList<String>();
        option_name.add("存入相册");
        option_name.add("分享文字");
        option_name.add("分享图片");
        option_name.add("展开分组");
        option_name.add("折叠分组");
        // getView is overridden only to apply the theme text color to each row as it is bound.
        ArrayAdapter<String> selectPopupAdapter = new ArrayAdapter<String>(this,
                R.layout.right_popup_listview_item, R.id.right_popup_listview_name, option_name) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.right_popup_listview_name);
                if (textView != null) {
                    ThemeColorUtils.setThemeTextColor(textView);
                }
                return view;
            }
        };
        lv.setAdapter(selectPopupAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first so the progress dialog and any list changes appear
                // over the activity itself.
                popupWindow.dismiss();
                if (position == 0) {
                    /* 存入相册 */
                    pendingAction = "save_photos";
                    progressDialog = new ProgressDialog(ShowSceneInfoActivity.this,
                            ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("正在生成长图片，请稍等...");
                    progressDialog.show();
                    // Posting runs the capture on the calling thread, not a new one, once the
                    // dialog is drawn. The progress dialog stays up until resultRunnable, posted
                    // at the end, dismisses it.
                    handler.post(imageThread);
                } else if (position == 1) {
                    // 分享文字
                } else if (position == 2) {
                    /* 分享图片 */
                    pendingAction = "share_picture";
                    progressDialog = new ProgressDialog(ShowSceneInfoActivity.this,
                            ProgressDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(null);
                    progressDialog.setMessage("正在生成长图片，请稍等...");
                    progressDialog.show();
                    handler.post(imageThread);
                } else if (position == 3) {
                    // 展开分组
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        listView.expandGroup(i);
                    }
                } else if (position == 4) {
                    // 折叠分组
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        listView.collapseGroup(i);
                    }
                }
            }
        });

        // 给Popup Window应用圆角背景
        View contentView = popupView.findViewById(R.id.right_popup_container);
        if (contentView != null) {
            ThemeColorUtils.applyThemeBackgroundWithCorner(contentView, 8);
        }

        // create the popup window
        int width = (int)(140 * getResources().getDisplayMetrics().density); // 设置固定宽度
        // The last argument makes the window focusable, which together with setOutsideTouchable
        // lets a touch outside it dismiss it.
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch for the popup's own handling.
                return false;
            }
        });

        // 应用背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置阴影高度
        popupWindow.setElevation(8);

        // 设置合适的显示位置，适配不同的屏幕尺寸
        int xOffset = (int)(-3 * getResources().getDisplayMetrics().density);
        int yOffset = (int)(3 * getResources().getDisplayMetrics().density);
        popupWindow.showAsDropDown(view, xOffset, yOffset);
    }

    /**
     * Sorts the query result into the static lists, then appends one group per non-empty list. It
     * expects the lists to be empty on entry, which reloadTasks ensures. For example, two "收集箱"
     * tasks, one open task dated today and one completed task with no start item give groups
     * "收集箱"(2), "今日待办"(1) and "已完成"(1), in that order.
     */
    private void groupTasks(List<Tasks> taskList) {

        for (int i = 0; i < taskList.size(); i++) {
            Tasks tasks = taskList.get(i);
            String taskStartItem = taskList.get(i).getTaskStartItem();
            String createdTime = taskList.get(i).getTaskCreateTime();
            boolean taskState = taskList.get(i).getTaskState();
            if (taskStartItem != null && taskStartItem.equals("收集箱")) {
                collectionTasks.add(tasks);
            } else if (taskStartItem != null && taskStartItem.equals("将来也许")) {
                maybeTasks.add(tasks);
            } else if (taskStartItem != null && taskStartItem.equals("委托等待")) {
                delegatedTasks.add(tasks);
            } else if (taskState == true) {
                completedTasks.add(tasks);
            } else {
                // A null, empty or unparseable created time falls back to the current time, so
                // such a task is judged as created now. A judged label other than the four below
                // puts the task in no group, and it is not shown.
                Date createDate = null;
                try {
                    createDate = createdTime == null || createdTime.isEmpty() ? null : dateFormat
                            .parse(createdTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (createDate == null) {
                    createDate = new Date();
                }
                String judgeDate = Utils.getJudgeSelectedDate(createDate);
                if (judgeDate.equals("今日待办")) {
                    todayTasks.add(tasks);
                } else if (judgeDate.equals("明日待办")) {
                    tomorrowTasks.add(tasks);
                } else if (judgeDate.equals("未来一周")) {
                    nextWeekTasks.add(tasks);
                } else if (judgeDate.equals("日程表")) {
                    scheduleTasks.add(tasks);
                }
            }
        }
        // Groups are appended in a fixed order: 收集箱, 今日待办, 明日待办, 未来一周, 日程表, 将来也许, 委托等待, 已完成. Empty
        // lists are skipped, so positions shift: with only today and completed tasks, group 0 is
        // today and group 1 is completed.
        tempCount = collectionTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "收集箱");
            groupInfo.put("task_count", String.valueOf(tempCount));
            // A copy is stored because groupInfo is reused and cleared after each group.
            taskGroups.add(new HashMap<String, String>(groupInfo));
            // The static list itself is added, not a copy, so clearing it in reloadTasks also
            // empties the adapter's child list; this is why reloadTasks clears taskGroups and
            // groupedTasks in the same pass.
            groupedTasks.add(collectionTasks);
            groupInfo.clear();
        }
        tempCount = todayTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "今日待办");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(todayTasks);
            groupInfo.clear();
        }
        tempCount = tomorrowTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "明日待办");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(tomorrowTasks);
            groupInfo.clear();
        }
        tempCount = nextWeekTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "未来一周");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(nextWeekTasks);
            groupInfo.clear();
        }
        tempCount = scheduleTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "日程表");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(scheduleTasks);
            groupInfo.clear();
        }
        tempCount = maybeTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "将来也许");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(maybeTasks);
            groupInfo.clear();
        }
        tempCount = delegatedTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "委托等待");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(delegatedTasks);
            groupInfo.clear();
        }
        tempCount = completedTasks.size();
        if (tempCount != 0) {
            groupInfo.put("group_name", "已完成");
            groupInfo.put("task_count", String.valueOf(tempCount));
            taskGroups.add(new HashMap<String, String>(groupInfo));
            groupedTasks.add(completedTasks);
            groupInfo.clear();
        }

        // 一次性将所有分组展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and 20 the status and navigation bars are made translucent before the layout
        // is set, and the tint manager below colors the status bar area.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.show_scene_info_layout);

        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }

        // 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int themeResId = ThemeColorUtils.getThemeAccentColor();
            int actualColor = getResources().getColor(themeResId);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(actualColor);
        }

        // Registers this activity with SysApplication's activity list.
        SysApplication.getInstance().addActivity(this);

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_scene_swipe_ly);
        scrollView = (ScrollView) findViewById(R.id.show_scene_info_scrollview);
        sceneNameView = (TextView) findViewById(R.id.show_scene_name_view);

        // 初始化scene对象
        scene = new Scene();

        initSwipeRefresh();

        multiSelectCallback = new MultiSelectCallback();

        // Both DAOs come from the application's shared DaoSession and are used by every mutating
        // method below.
        tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();
        subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();
        moveToDialog = new TaskMoveToDialog(this);

        listView = (ExpandableListViewForScorllView) findViewById(R.id.scene_expandable_listview);
        TextView emptyView = (TextView) findViewById(R.id.scene_list_empty_view);
        listView.setGroupIndicator(null);
        // The adapter is built over taskGroups and groupedTasks right after they are created;
        // later code clears and refills these same instances rather than reassigning them, which
        // keeps the adapter's references valid.
        allTasks = new ArrayList<Tasks>();
        collectionTasks = new ArrayList<Tasks>();
        todayTasks = new ArrayList<Tasks>();
        tomorrowTasks = new ArrayList<Tasks>();
        nextWeekTasks = new ArrayList<Tasks>();
        scheduleTasks = new ArrayList<Tasks>();
        maybeTasks = new ArrayList<Tasks>();
        delegatedTasks = new ArrayList<Tasks>();
        completedTasks = new ArrayList<Tasks>();
        taskGroups = new ArrayList<Map<String, String>>();
        groupInfo = new HashMap<String, String>();
        groupedTasks = new ArrayList<List<Tasks>>();
        adapter = new SceneTaskAdapter(this, taskGroups, groupedTasks);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Single-choice mode; the action mode is started by hand from the long-click listener in
        // getChildView.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setMultiChoiceModeListener(multiSelectCallback);
        listView.setOnScrollListener(scrollListener);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView lv, View view, int groupPosition,
                                        long id) {
                // Returning false keeps the default expand and collapse on a group tap.
                return false;
            }
        });
        // A row tap opens AddTaskActivity in modify mode with the tapped task serialized under
        // "com.melvovo.app.ser".
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView view, View v, int groupPosition,
                                        int childPosition, long id) {
                // 表示第一层的分组下的某一项被点击了
                Tasks task = adapter.getChild(groupPosition, childPosition);

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), AddTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.melvovo.app.ser", task);
                intent.putExtras(bundle);
                intent.putExtra("com.melvovo.app.activity.IntentSource",
                        "com.melvovo.app.task_modify_click_action");

                startActivity(intent);

                return false;
            }
        });

        // 生成长图片的任务
        imageThread = new Thread() {
            // Builds the long image: a header and a footer bitmap from GLFont.getImage, both as
            // wide as the scroll view, around a bitmap of the scroll view from
            // Utils.getBitmapByView, joined by Utils.add3Bitmap. The result is saved with
            // Utils.savePic, and resultRunnable is posted to finish up.
            public void run() {
                int width = scrollView.getWidth();
                // ShowSceneInfoActivity即为想要截图的Activity
                Bitmap firstBitmap = GLFont.getImage(width, 50,
                        scene.getSceneName() + "视图", 25, Color.WHITE, getResources()
                        .getColor(R.color.titlebar_color));
                Bitmap lastBitmap = GLFont.getImage(width, 50, "注：该图表由奇妙日程APP生成并分享",
                        25, getResources().getColor(R.color.gray_remind_color), getResources()
                        .getColor(R.color.white));
                Bitmap shotBitmap = Utils.add3Bitmap(firstBitmap,
                        Utils.getBitmapByView(scrollView), lastBitmap);
                String imgPath = Utils.savePic(shotBitmap);
                sharedImagePath = imgPath;
                handler.post(resultRunnable);
            }
        };

        // 应用主题颜色
        applyThemeToViews();
    }

    /**
     * Inflates a new view on every group and child call and ignores convertView, so the listeners
     * and states set during binding always start from a fresh layout.
     */
    public class SceneTaskAdapter extends BaseExpandableListAdapter {

        public Context context;
        public List<Map<String, String>> groups;
        public List<List<Tasks>> children;
        public LayoutInflater inflater;
        /**
         * Overwritten on every child bind, so it refers to the check box of the most recently
         * bound row.
         */
        public CheckBox checkBox2;

        public SceneTaskAdapter(Context context, List<Map<String, String>> groupTaskList,
                                List<List<Tasks>> childTaskList) {

            this.groups = groupTaskList;
            this.children = childTaskList;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes groupedTasks with a position counted from taskGroups, relying on groupTasks
            // keeping both lists the same length.
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Tasks getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are only positions, which is consistent with hasStableIds returning false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // Reads the two keys groupTasks put in each group map; the count is shown followed by
            // "条".
            String groupName = groups.get(groupPosition).get("group_name");
            String taskNumber = groups.get(groupPosition).get("task_count");
            RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.scene_group_item,
                    null);

            // 应用主题样式的标题背景
            int themeTitleBgResId = ThemeColorUtils.getThemeTitleBackground();
            itemLayout.setBackgroundResource(themeTitleBgResId);

            TextView item = (TextView) itemLayout.findViewById(R.id.scene_show_group_text);
            item.setText(groupName);

            // 应用主题文本颜色
            ThemeColorUtils.setThemeTextColor(item);

            TextView taskNumberView = (TextView) itemLayout
                    .findViewById(R.id.scene_show_group_count);
            taskNumberView.setText(taskNumber + "条");

            // 应用主题文本颜色
            ThemeColorUtils.setThemeTextColor(taskNumberView);

            ImageView indicator = (ImageView) itemLayout.findViewById(R.id.scene_show_group_indicator);
            // Shows down_arrow when the group is expanded and up_arrow when it is collapsed.
            if (isExpanded) {
                indicator.setBackgroundResource(R.drawable.down_arrow);
            } else {
                indicator.setBackgroundResource(R.drawable.up_arrow);
            }
            return itemLayout;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // Each field is read through getChild, so the row always shows the task at this
            // position in groupedTasks as it is now.
            String taskName = getChild(groupPosition, childPosition).getTaskName();
            String firstLabelName = Utils
                    .getTopLabelNameByLabelKey(getChild(groupPosition, childPosition)
                            .getFirstLabelKey());
            String secondLabelName = Utils.getSecondLabelNameByLabelKey(getChild(groupPosition,
                    childPosition).getSecondLabelKey());
            Long projectKey = getChild(groupPosition, childPosition).getProjectKey();
            Long sceneKey = getChild(groupPosition, childPosition).getSceneKey();
            String taskCreatedDate = getChild(groupPosition, childPosition).getTaskCreateTime();
            String taskDesc = getChild(groupPosition, childPosition).getTaskDesc();
            String remindDate = getChild(groupPosition, childPosition).getTaskReminderDate();
            String taskRepeatDate = getChild(groupPosition, childPosition).getTaskRepeatDate();
            Boolean isCompleted = getChild(groupPosition, childPosition).getTaskState();

            final MaterialRippleLayout childLayout = (MaterialRippleLayout) inflater
                    .inflate(R.layout.scene_child_item, null);
            TextView taskText = (TextView) childLayout.findViewById(R.id.scene_task_name);
            taskText.setText(taskName);

            // 应用主题文本颜色
            ThemeColorUtils.setThemeTextColor(taskText);

            checkBox2 = (CheckBox) childLayout
                    .findViewById(R.id.scene_task_state_view);
            // The state is set before the listener is attached, so showing an already completed
            // task does not fire completeTask.
            checkBox2.setChecked(isCompleted);
            // 去除背景
            checkBox2.setBackground(null);

            // 应用主题颜色到CheckBox
            ThemeColorUtils.applyThemeCheckboxStyle(checkBox2);

            checkBox2
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton checkBox, final boolean isChecked) {

                            if (isChecked) {
                                // completeTask runs 100 ms later on the activity's handler instead of
                                // inside this check-change callback. completeTask reloads the
                                // list, which rebuilds this row.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        completeTask("已完成", groupPosition, childPosition);
                                    }
                                }, 100);
                            } else {
                                // 从CheckBox恢复任务
                                Date oldDate = null;
                                // Unchecking restores the task into the group judged from its
                                // created time; if parsing fails, oldDate stays null and is passed
                                // to getJudgeSelectedDate as is. The positions were captured when
                                // the row was bound.
                                try {
                                    oldDate = dateFormat.parse(children.get(
                                            groupPosition).get(
                                            childPosition).getTaskCreateTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                restoreTask(Utils.getJudgeSelectedDate(oldDate),
                                        groupPosition, childPosition);
                            }
                        }
                    });
            TextView createdDateView = ((TextView) childLayout
                    .findViewById(R.id.scene_task_created_date));
            // The calendar is reset to now on each bind. If the year part of the stored
            // "yyyy/MM/dd" text matches the current year, only "MM/dd" is shown; otherwise the
            // full text is shown, and any value without exactly three parts shows nothing.
            calendar.setTime(new Date());
            if (taskCreatedDate != null && taskCreatedDate.split("/").length == 3) {
                String newYearString = taskCreatedDate.split("/")[0];
                String dateString = taskCreatedDate.split("/")[1] + "/"
                        + taskCreatedDate.split("/")[2];
                if (newYearString.equals(String.valueOf(calendar.get(Calendar.YEAR)))) {
                    createdDateView.setText(dateString);
                } else {
                    createdDateView.setText(taskCreatedDate);
                }
            } else {
                createdDateView.setText("");
            }

            // 应用主题颜色
            ThemeColorUtils.setThemeAccentTextColor(createdDateView);

            TextView projectNameTextView = (TextView) childLayout
                    .findViewById(R.id.scene_task_project_name);
            // Looks up the project by key on every bind; queryBuilder.list() runs the query each
            // time it is called. With no match the text stays as inflated, and with no key it is
            // cleared.
            if (projectKey != null) {
                ProjectDao projectDao = MyApplication
                        .getDaoSession(getApplicationContext()).getProjectDao();
                QueryBuilder<Project> queryBuilder = projectDao.queryBuilder();
                queryBuilder.where(ProjectDao.Properties.ProjectKey.eq(projectKey));
                if (queryBuilder.list().size() != 0) {
                    String projectNameString = queryBuilder.list().get(0).getProjectName();
                    projectNameTextView.setText("@" + projectNameString);
                }
            } else {
                projectNameTextView.setText("");
            }

            // 应用主题颜色
            ThemeColorUtils.setThemeAccentTextColor(projectNameTextView);

            // 长按条目
            childLayout.setOnLongClickListener(new View.OnLongClickListener() {
                // Highlights the row, starts the action mode and records the row's positions for
                // delete and move; returning true stops the long press from also counting as a
                // click.
                @Override
                public boolean onLongClick(View view) {
                    childLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.color.use_item_deleted_selected));
                    listView.startActionMode(multiSelectCallback);
                    selectedGroup = groupPosition;
                    selectedChild = childPosition;
                    return true;
                }
            });

            ImageView repeatView = (ImageView) childLayout.findViewById(R.id.scene_repeate_view);
            // Each icon is shown only for a non-null, non-empty value: repeat code, reminder date
            // and description.
            if (taskRepeatDate != null && !taskRepeatDate.isEmpty()) {
                repeatView.setVisibility(View.VISIBLE);
            } else {
                repeatView.setVisibility(View.GONE);
            }
            ImageView remindView = (ImageView)childLayout.findViewById(R.id.scene_clock_view);
            if (remindDate != null && !remindDate.isEmpty()) {
                remindView.setVisibility(View.VISIBLE);
            } else {
                remindView.setVisibility(View.GONE);
            }
            ImageView descView = (ImageView)childLayout.findViewById(R.id.scene_task_description);
            if (taskDesc != null && !taskDesc.isEmpty()) {
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
            return childLayout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * completeTask : 完成这条任务
     */
    public void completeTask(String startItem, int groupPosition, int childPosition) {
        // 同步任务表
        Utils.syncTasksTableOption();

        // 如果数据都被删完了，就不进行更新操作了
        if (groupedTasks.size() == 0) {
            return;
        }
        if (startItem == null) {
            return;
        }
        // Both positions must index into the current groupedTasks; out-of-range values, including
        // the -1 defaults, only show a toast. Any valid position is used as given, so it must come
        // from the same reloadTasks pass as the row that produced it.
        if (groupedTasks.size() > groupPosition && groupPosition >= 0) {
            if (groupedTasks.get(groupPosition).size() > childPosition && childPosition >= 0) {
                Tasks localTask = groupedTasks.get(groupPosition).get(childPosition);
                // Marks the task completed and stamps today's date in dateFormat.
                localTask.setTaskState(true);
                localTask.setTaskCompletedTime(dateFormat.format(new Date()));
                if (Utils.isTaskOptVoiceOpened()) {
                    Utils.playTaskCompetedSound(getApplicationContext());
                }

                // 完成重复日程的逻辑
                // 获取结束后新重复任务的创建时间
                Tasks generatedTask = null;
                // A new occurrence is generated only when both the created time and the repeat
                // code are non-blank.
                if (localTask.getTaskCreateTime() != null
                        && !localTask.getTaskCreateTime().trim().isEmpty()
                        && localTask.getTaskRepeatDate() != null
                        && !localTask.getTaskRepeatDate().trim().isEmpty()) {
                    // 获取任务下一次重复的时间
                    String nextRepeatTime = Utils.getTaskRepeatDateByCode(localTask
                            .getTaskCreateTime(), localTask.getTaskRepeatDate());
                    // Dates compare as "yyyy/MM/dd" strings, which order like calendar dates. The
                    // next date is advanced until it is after today, so an overdue daily task
                    // completed three days late skips to tomorrow instead of creating past
                    // occurrences. A null result stops the loop and no copy is made.
                    while (nextRepeatTime != null
                            && nextRepeatTime.compareTo(dateFormat.format(new Date())) <= 0) {
                        nextRepeatTime = Utils.getTaskRepeatDateByCode(nextRepeatTime,
                                localTask.getTaskRepeatDate());
                    }
                    if (nextRepeatTime != null) {
                        // The copy keeps the name, labels, time fields, project, scene and repeat
                        // code, starts over with zero counts and remain "00:00:00", and gets a new
                        // random key. Its start item is judged from the next date.
                        Tasks newRepeatedTask = new Tasks();
                        generatedTask = newRepeatedTask;
                        newRepeatedTask.setTaskName(localTask.getTaskName());
                        newRepeatedTask.setTaskDesc(localTask.getTaskDesc());
                        newRepeatedTask.setFirstLabelKey(localTask.getFirstLabelKey());
                        newRepeatedTask.setSecondLabelKey(localTask.getSecondLabelKey());
                        newRepeatedTask.setTaskState(false);
                        newRepeatedTask.setTaskCreateTime(nextRepeatTime);
                        newRepeatedTask.setTaskKey(Utils.getRandomUUID());
                        AbToastUtil.showToast(getApplicationContext(), "新的重复任务已经生成");
                        Date newDate = null;
                        try {
                            newDate = dateFormat.parse(nextRepeatTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        newRepeatedTask.setTaskStartItem(Utils.getJudgeSelectedDate(newDate));
                        newRepeatedTask.setTaskCompletedTime(null);
                        newRepeatedTask.setTask4time(localTask.getTask4time());
                        newRepeatedTask.setTaskValue(localTask.getTaskValue());
                        newRepeatedTask.setTaskExecuteCount(0);
                        newRepeatedTask.setTaskRemain("00:00:00");
                        newRepeatedTask.setTomatoCount(0);
                        newRepeatedTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                        newRepeatedTask.setProjectKey(localTask.getProjectKey());
                        newRepeatedTask.setSceneKey(localTask.getSceneKey());
                        newRepeatedTask.setTaskRepeatDate(localTask.getTaskRepeatDate());
                        // The repeat code moves to the new task, so only the newest occurrence can
                        // generate the next one.
                        localTask.setTaskRepeatDate("");
                        // 如果已经完成的任务具有提醒，则新生成的任务要生成相对应的提醒
                        if (localTask.getTaskReminderDate() != null
                                && !localTask.getTaskReminderDate().trim().isEmpty()) {
                            // Keeps the part of the old reminder after its first space and puts it
                            // on the new date, then clears the old task's reminder so only the new
                            // occurrence is reminded.
                            newRepeatedTask.setTaskReminderDate(nextRepeatTime + " "
                                    + localTask.getTaskReminderDate().split(" ")[1]);
                            // 在生成了提醒后，取消旧的任务的提醒日期
                            localTask.setTaskReminderDate("");
                        }
                        // The new task is flagged "I" with version 0; when it cannot be pushed
                        // right away, version -1 records that, and it is stored locally either
                        // way.
                        newRepeatedTask.setSyncFlag("I");
                        newRepeatedTask.setLatestVersion(0L);
                        if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                            Utils.putTaskToService(newRepeatedTask);
                        } else {
                            // 说明此条数据未同步到云端
                            newRepeatedTask.setLatestVersion(-1L);
                        }
                        tasksDao.insert(newRepeatedTask);
                        // 查询是否有子项需要复制
                        QueryBuilder<SubTask> queryBuilder = subTaskDao.queryBuilder();
                        queryBuilder.where(SubTaskDao.Properties.TaskKey.eq(localTask
                                .getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));
                        List<SubTask> subTaskList = queryBuilder.list();
                        if (subTaskList.size() != 0) {
                            // 逐个复制子项
                            for (int i = 0; i < subTaskList.size(); i++) {
                                SubTask newSubTask = new SubTask();
                                Date tempDate = new Date();
                                // The seconds field of the current time is set to the loop index,
                                // so each copy's sort key is built from a distinct time.
                                tempDate.setSeconds(i);
                                newSubTask.setSubTaskKey(Utils.getRandomUUID());
                                newSubTask.setSubTaskName(subTaskList.get(i).getSubTaskName());
                                newSubTask.setSubTaskState(Boolean.FALSE);
                                newSubTask.setSyncFlag("I");
                                newSubTask.setLatestVersion(0L);
                                newSubTask.setSortKey(Utils.convertDateToLongKey(tempDate));
                                newSubTask.setSubTaskRemain(subTaskList.get(i).getSubTaskRemain());
                                newSubTask.setSubTaskReminder(subTaskList.get(i)
                                        .getSubTaskReminder());
                                newSubTask.setTaskKey(newRepeatedTask.getTaskKey());
                                newSubTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                                if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {
                                    Utils.putSubTaskToService(newSubTask);
                                } else {
                                    newSubTask.setLatestVersion(-1L);
                                }
                                subTaskDao.insert(newSubTask);
                            }
                        }
                    }
                }

                // 从收集箱直接完成和从“将来也许”完成的任务需要设置为今日待办或者其他时间待办
                if (localTask.getTaskStartItem() != null
                        && (localTask.getTaskStartItem().equals("收集箱") || localTask
                        .getTaskStartItem().equals("将来也许"))) {
                    // Completing an inbox or "将来也许" task dates it today and clears its start item,
                    // so groupTasks no longer files it by start item and, since its state is now
                    // true, puts it under "已完成".
                    localTask.setTaskCreateTime(dateFormat.format(new Date()));
                    localTask.setTaskStartItem("");
                }
                // Flagged "M" with version 0; the push-or-mark-offline step is the same one used
                // by deleteTask, moveTask and restoreTask.
                localTask.setSyncFlag("M");
                localTask.setLatestVersion(0L);
                if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                    Utils.putTaskToService(localTask);
                } else {
                    localTask.setLatestVersion(-1L);
                }
                tasksDao.update(localTask);
                // 刷新提醒栏显示
                if(generatedTask != null) {
                    if (generatedTask.getTaskReminderDate() == null
                            || generatedTask.getTaskReminderDate().isEmpty()) {
                        // 如果下一个生成的任务不需要提醒，就不用刷新提醒栏了
                    } else {
                        AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_UPDATED));
                    }
                } else {
                    if(localTask.getTaskReminderDate() == null
                            || localTask.getTaskReminderDate().isEmpty()) {
                        // 如果被完成的任务不需要提醒，就不用刷新提醒栏了
                    } else {
                        AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_UPDATED));
                    }
                }
                // 更新界面显示
                reloadTasks();
                adapter.notifyDataSetChanged();
            } else {
                AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
            }
        } else {
            AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
        }
    }

    /**
     * deleteTask : 删除这条任务
     */
    public void deleteTask(int groupPosition, int childPosition) {
        // 同步任务表
        Utils.syncTasksTableOption();

        // 如果数据都被删完了，就不进行更新操作了
        if (groupedTasks.size() == 0) {
            return;
        }
        // Deletion only sets flag "D" and updates the row; reloadTasks excludes "D" rows, so the
        // task disappears from the list without being removed from the table.
        if (groupedTasks.size() > groupPosition && groupPosition >= 0) {
            if (groupedTasks.get(groupPosition).size() > childPosition && childPosition >= 0) {
                AbToastUtil.showToast(getApplicationContext(), "刪除成功");
                Tasks localTask = groupedTasks.get(groupPosition).get(childPosition);
                localTask.setSyncFlag("D");
                localTask.setLatestVersion(0L);
                if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                    Utils.putTaskToService(localTask);
                } else {
                    localTask.setLatestVersion(-1L);
                }
                tasksDao.update(localTask);
                reloadTasks();
                adapter.notifyDataSetChanged();
            } else {
                AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
            }
        } else {
            AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
        }
    }

    /**
     * moveTask : 移动这个任务到指定的位置
     */
    public void moveTask(String startItem, int groupPosition, int childPosition) {
        // 同步任务表
        Utils.syncTasksTableOption();

        // 如果数据都被删完了，就不进行更新操作了
        if (groupedTasks.size() == 0) {
            return;
        }
        if (startItem == null) {
            return;
        }
        if (groupedTasks.size() > groupPosition && groupPosition >= 0) {
            if (groupedTasks.get(groupPosition).size() > childPosition && childPosition >= 0) {
                // The "垃圾箱" target counts as a delete: it is toasted here and flagged "D" below.
                if (startItem.equals("垃圾箱")) {
                    // 移动到垃圾箱实际上被当做一种删除操作
                    AbToastUtil.showToast(getApplicationContext(), "刪除成功");
                }
                // The target is split on a space into start item and created time. For example,
                // "今日待办" followed by a space and a "yyyy/MM/dd" date sets both fields; a one-word
                // target such as "垃圾箱" sets only the start item and clears the created time.
                String[] splitString = startItem.split(" ");
                Tasks localTask = groupedTasks.get(groupPosition).get(childPosition);
                String oldStartItem = localTask.getTaskStartItem();
                localTask.setTaskStartItem(splitString[0]);
                if (splitString.length == 1) {
                    // 设置为“不启用”
                    localTask.setTaskCreateTime("");
                } else {
                    localTask.setTaskCreateTime(splitString[1]);
                }
                if (startItem.equals("垃圾箱")) {
                    localTask.setSyncFlag("D");
                } else {
                    localTask.setSyncFlag("M");
                }
                localTask.setLatestVersion(0L);
                if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                    Utils.putTaskToService(localTask);
                } else {
                    localTask.setLatestVersion(-1L);
                }
                tasksDao.update(localTask);
                reloadTasks();
                adapter.notifyDataSetChanged();
            } else {
                AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
            }
        } else {
            AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
        }
    }

    /**
     * restoreTask : 将这条任务恢复为未完成
     */
    public void restoreTask(String startItem, int groupPosition, int childPosition) {
        // 同步任务表
        Utils.syncTasksTableOption();

        // 如果数据都被删完了，就不进行更新操作了
        if (groupedTasks.size() == 0) {
            return;
        }
        if (startItem == null) {
            return;
        }
        if (groupedTasks.size() > groupPosition && groupPosition >= 0) {
            if (groupedTasks.get(groupPosition).size() > childPosition && childPosition >= 0) {
                // Sets the given start item, clears the completion time and state, then flags "M".
                // restoreTask is called from the check box with the group label judged from the
                // task's created time.
                Tasks localTask = groupedTasks.get(groupPosition).get(childPosition);
                localTask.setTaskStartItem(startItem);
                localTask.setTaskCompletedTime("");
                localTask.setTaskState(false);
                localTask.setSyncFlag("M");
                localTask.setLatestVersion(0L);
                if (NetworkCompat.isNetworkConnected(getApplicationContext())) {
                    Utils.putTaskToService(localTask);
                } else {
                    localTask.setLatestVersion(-1L);
                }
                tasksDao.update(localTask);
                reloadTasks();
                adapter.notifyDataSetChanged();
            } else {
                AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
            }
        } else {
            AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
        }
    }

    /**
     *
     * finish: 关闭当前Activity
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 强制使用默认字体，避免受系统大小设置影响 重写getResources() Activity的getResources方法里
     * 手机设置改变了字体大小
     */
    @Override
    public Resources getResources() // 禁止app字体大小跟随系统字体大小调节
    {
        // Applies a default Configuration on every call, so the font size setting of the device
        // does not scale this activity's text.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Building the action bar also loads the scene and its tasks, so the list is filled from
        // here; the result of super.onPrepareOptionsMenu is returned.
        initActionBar(R.layout.show_scene_info_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Reloading before super.onResume makes changes made in AddTaskActivity visible on return.
        reloadTasks();
        super.onResume();
        // Starts the analytics session timing; onPause ends it.
        MobclickAgent.onResume(this);// 友盟统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);// 友盟统计时长
    }

    public void loadSceneFromIntent() {
        // The scene is taken from "com.melvovo.app.scene_ser" only when IntentSource is
        // "scene_item_click_intent"; otherwise the placeholder stays and no tasks are listed.
        if (getIntent().hasExtra("com.melvovo.app.activity.IntentSource")
                && getIntent().getStringExtra("com.melvovo.app.activity.IntentSource").equals(
                "scene_item_click_intent")) {
            scene = (Scene) getIntent().getSerializableExtra("com.melvovo.app.scene_ser");
            sceneNameView.setText(scene.getSceneName());
        }
    }

    public void reloadTasks() {
        // Every list is cleared first so that groupTasks starts from empty; the adapter's child
        // lists are these same static lists.
        taskGroups.clear();
        groupedTasks.clear();
        allTasks.clear();
        collectionTasks.clear();
        todayTasks.clear();
        tomorrowTasks.clear();
        nextWeekTasks.clear();
        scheduleTasks.clear();
        maybeTasks.clear();
        delegatedTasks.clear();
        completedTasks.clear();
        // Placeholder scenes without a key skip the query and leave the list empty.
        if (scene.getSceneKey() != null) {
            QueryBuilder<Tasks> queryBuilder = tasksDao.queryBuilder();
            // Excludes this scene's tasks whose start item is "FT" or "垃圾箱" and any row flagged
            // "D".
            queryBuilder.where(TasksDao.Properties.SceneKey.eq(scene.getSceneKey()),
                    TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.TaskStartItem
                            .notEq("垃圾箱"), TasksDao.Properties.SyncFlag.notEq("D"));
            List<Tasks> tasks = queryBuilder.list();
            groupTasks(tasks);
        }
    }

    /**
     * 应用主题颜色到界面元素
     */
    private void applyThemeToViews() {
        // 获取主题浅色背景
        int themeLightBgResId = ThemeColorUtils.getThemeLightBackground();

        // 应用主题浅色背景到根布局
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.show_scene_info_layout_id);
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(themeLightBgResId);
        }

        // 应用主题浅色背景到SwipeRefreshLayout
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_scene_swipe_ly);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setBackgroundResource(themeLightBgResId);
        }

        // 应用主题浅色背景到ScrollView
        ScrollView scrollView = (ScrollView) findViewById(R.id.show_scene_info_scrollview);
        if (scrollView != null) {
            scrollView.setBackgroundResource(themeLightBgResId);
        }

        // 设置场景名称卡片的白色背景
        LinearLayout sceneNameLayout = (LinearLayout) findViewById(R.id.show_scene_name_layout);
        if (sceneNameLayout != null) {
            sceneNameLayout.setBackgroundResource(android.R.color.white);
        }

        TextView sceneNameLabel = (TextView) findViewById(R.id.scene_name_label);
        if (sceneNameLabel != null) {
            ThemeColorUtils.setThemeAccentTextColor(sceneNameLabel);
        }

        TextView sceneNameView = (TextView) findViewById(R.id.show_scene_name_view);
        if (sceneNameView != null) {
            ThemeColorUtils.setThemeTextColor(sceneNameView);
        }

        TextView emptyValueView = (TextView) findViewById(R.id.scene_list_empty_view);
        if (emptyValueView != null) {
            ThemeColorUtils.setThemeAccentTextColor(emptyValueView);
            // 添加图标
            emptyValueView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_completed, 0, 0);
            // 16 dp of padding between icon and text, converted with the display density.
            emptyValueView.setCompoundDrawablePadding((int) (16 * getResources().getDisplayMetrics().density));
            // 对图标应用主题色着色
            Drawable[] drawables = emptyValueView.getCompoundDrawables();
            if (drawables[1] != null) {
                int themeResId = ThemeColorUtils.getThemeAccentColor();
                int actualColor = getResources().getColor(themeResId);
                DrawableCompat.setTint(drawables[1], actualColor);
            }
        }
    }

    /**
     * Enables the pull-to-refresh layout only while the list sits at its top and optionally
     * forwards scroll callbacks to a second listener; this activity uses the one-argument
     * constructor, which sets no second listener.
     */
    public static class SwipeScrollListener implements AbsListView.OnScrollListener {

        public SwipeRefreshLayout swipeRefreshLayout;
        public AbsListView.OnScrollListener onScrollListener;

        public SwipeScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
            this.swipeRefreshLayout = swipeRefreshLayout;
        }

        public SwipeScrollListener(SwipeRefreshLayout swipeRefreshLayout,
                                   AbsListView.OnScrollListener onScrollListener) {
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.onScrollListener = onScrollListener;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // getChildAt takes a child index, not an adapter position; when firstVisibleItem is 0
            // it is the first visible child. A null result, as with an empty list, still enables
            // the refresh.
            View firstView = view.getChildAt(firstVisibleItem);
            // 只有列表在顶部时才允许下拉刷新
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
            // Forwards onScroll only when a second listener was given; onScrollStateChanged
            // forwards nothing.
            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
}
