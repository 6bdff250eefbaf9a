/*
 * Shows one filtered slice of the user's unfinished tasks in an expandable list, and lets the user
 * complete, delete, reclassify, reschedule or re-prioritise each task. The launching intent picks
 * the slice: reloadTasks reads left_menu_intent_flag (fixed boxes 0–6) or jump_intent_flag (a
 * label key prefixed with A or B) and queries TasksDao. buildGroupedTasks then splits the result
 * into the parallel groupDataList and childDataList, according to viewMode from shared
 * preferences, and TaskExpandableAdapter renders those lists. A long press records
 * selectedGroup/selectedChild and opens ActionModeCallback, whose actions edit that task with one
 * sequence: set the sync flag and version, push when a network is present, update the DAO row,
 * rebuild. A receiver registered in onResume and removed in onPause reloads the list when a sync
 * broadcast arrives.
 */
package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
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
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ab.util.AbToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.global.SysApplication;
import com.melvovo.app.showTipsView.ShowTipsView;
import com.melvovo.app.sideslipview.SwipeExpandableListView;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.FloatingActionButton;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppContextHolder;
import app.core.ClassifyTagDialog;
import app.core.DividerExpandableListAdapter;
import app.core.ShowTipsBuilder;
import app.core.SortMenuPopup;
import app.core.TaskDateDialog;
import app.core.TaskTimeDialog;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Lists the unfinished tasks of a side menu entry or a label, grouped by
 * time quadrant, project, scene or category.
 */
public class GeneralTaskBoxActivity extends BaseActivity{
    /**
     * Sentinel -1 used for "no position", "no label filter", a failed quadrant parse and the
     * default of the left-menu intent flag. Code compares it with ==, so it must stay outside
     * every real index range, all of which start at 0.
     */
    public static final int NONE = -1;

    /**
     * First visible list position seen by the previous onScroll call. ScrollListener compares the
     * new value with this one to decide whether the add button slides away or comes back.
     */
    public int lastScrollPosition;

    public Date pendingDate;

    /**
     * Holder of the child row bound most recently by getChildView. It is one activity-wide field
     * that each binding overwrites, so it only describes the right row inside that call.
     */
    public ChildViewHolder childHolder;

    /**
     * A new receiver is created on every onResume and unregistered in onPause, so at most one is
     * registered while the activity is in the foreground. Each broadcast it gets triggers a full
     * reloadTasks.
     */
    public RefleshSyncTaskFromServiceAdapterReceiver syncReceiver;

    /**
     * Floating add button: it is hidden without animation at creation, shown with animation 300 ms
     * later, then hidden and shown by ScrollListener according to scroll direction.
     */
    public FloatingActionButton addButton;

    public ActionModeCallback actionModeCallback = null;

    public SwipeExpandableListView listView = null;

    public SwipeRefreshLayout refreshLayout = null;

    /**
     * Created in setupSwipeRefresh, which runs before the list view is looked up, and attached to
     * the list later in onCreate. If setupSwipeRefresh ran after that attach call, the list would
     * be given a null scroll listener.
     */
    public ScrollListener scrollListener = null;

    public TextView emptyTextView;

    /**
     * Set as the list's empty view; reloadTasks fills emptyTextView with the message that matches
     * the chosen box.
     */
    public LinearLayout emptyLayout;

    /**
     * Scratch map reused while groups are built, with keys group_name, task_count and, in quadrant
     * mode only, time_four_index. Each group stores a copy of it, so clearing or overwriting this
     * map never changes groups that were already added.
     */
    public Map<String, String> groupData = null;

    /**
     * One map per visible group. Entry i pairs with childDataList.get(i), so both lists must
     * always be cleared, appended and removed in step, or the adapter reads a header and children
     * that do not belong together.
     */
    public List<Map<String, String>> groupDataList = null;

    public ArrayList<List<Tasks>> childDataList = null;

    /**
     * Formats days as yyyy/MM/dd, the form in which task create times are stored. Queries compare
     * these strings with eq, ge and lt; that matches calendar order because every field is
     * zero-padded and fixed width.
     */
    public SimpleDateFormat dateFormat = null;
    public Calendar calendar = null;
    /**
     * Tomorrow at the current time of day; only its formatted day is used, in queries and as a new
     * task's start item.
     */
    public Date tomorrowDate = null;
    public TextView headerLabel;

    /**
     * Positions of the long-pressed task, set by the row's long-click handler. Every action-mode
     * branch and dialog callback reads childDataList at these two indexes, so they must still
     * point at the same task when the callback runs.
     */
    public int selectedGroup = NONE;

    public int selectedChild = NONE;

    /**
     * Grouping mode read from Constant.GROUP_MODE in the config prefs and re-read after the sort
     * popup closes. buildGroupedTasks treats 0 and 4 alike as quadrant mode; any value other than
     * 0–4 produces no groups.
     */
    public int viewMode = 0;// 0/4--按四象限 1--按项目 2--按情景 3--按分类

    public SharedPreferences prefs = null;

    public Context hostContext;

    /**
     * Expanded state keyed by the doubled position i * 2, the same value passed to the list view's
     * expandGroup and collapseGroup. The group-click handler reads it with the position the list
     * view reports.
     */
    public HashMap<Integer, Boolean> groupExpandedMap = null;

    /**
     * NONE when the screen was opened from the left menu; 0 for a top-label jump (B prefix) and 1
     * for a second-label jump (A prefix). It is set inside reloadTasks and read by the action-bar
     * title and by both add-task handlers.
     */
    public Integer labelFilterType = NONE;

    /**
     * Label keys parsed from jump_intent_flag; only the key that matches labelFilterType is
     * meaningful.
     */
    public long topLabelKey;
    public long secondLabelKey;

    public String placeholderText = "";

    public String emptyText = "";

    /**
     * Start and end of the upcoming week: tomorrow and tomorrow plus seven days. The week query
     * keeps create times in the half-open range [start, end), which is seven days; the schedule
     * query starts at end.
     */
    public Date weekStartDate = null;

    public Date weekEndDate = null;

    public TaskTimeDialog timeFourPicker = null;

    /**
     * A new popup is built on every showSortPopup call, and the item-click handler dismisses
     * whichever popup is current.
     */
    public PopupWindow sortPopup;

    /**
     * Holds the one-time guide flag GENERNAL_TASK_BOX_GUIDE_LESSON_VALUE, which is set before the
     * guide is first attempted.
     */
    public SharedPreferences guidePreferences;

    /**
     * Row view of group 0, child 0, captured when that row is first inflated. It stays null until
     * such a row exists, and showGuideTips does nothing while it is null.
     */
    public View guideAnchorView = null;

    /**
     * Quadrant palettes indexed 0–3 by a group's time_four_index. groupBackgroundColors and
     * childBackgroundColors use the same index, but parseGroupTimeFourIndex checks bounds only
     * against textColors.length, so the three arrays must keep the same length.
     */
    public static final int[] textColors = {-2937041, -13070788, -688361, -15108398};

    public static final int[] groupBackgroundColors = {-12846, -3610935, -1596, -4464901};

    public static final int[] childBackgroundColors = {-5138, -1509911, -537, -1838339};

    /**
     * Extra keys read by SharePicTaskListActivity: the serialized task list and the title.
     */
    public static String listIntentKey = "intent_flag_list";// 任务列表

    public static String titleIntentKey = "intent_flag_title";// 标题
    /*
     * 任务列表集合
     */
    public static List<Tasks> taskList;
    /**
     * Buckets for task4time values 0 to 3. They are static, so every instance of this activity
     * shares them, and they are added directly into childDataList; clearing them at the start of
     * reloadTasks therefore also empties the previous groups' children.
     */
    public static ArrayList<Tasks> firstTimeSlotTasks;
    public static ArrayList<Tasks> secondTimeSlotTasks;
    public static ArrayList<Tasks> thirdTimeSlotTasks;
    public static ArrayList<Tasks> fourthTimeSlotTasks;

    /**
     * Label chooser for the classify action; it is reused across presses and shown only when not
     * already showing.
     */
    public ClassifyTagDialog labelPicker = null;

    public TasksDao tasksDao = null;

    public SubTaskDao subTaskDao = null;

    public ProjectDao projectDao = null;

    public SceneDao sceneDao = null;

    /**
     * Built once in onCreate with the active-project filter and listed again on every regroup, so
     * projects added or changed later appear after the next reload.
     */
    public QueryBuilder<Project> projectQuery = null;

    public QueryBuilder<Scene> sceneQuery = null;

    public TopLabelDao topLabelDao = null;

    /**
     * Reminder and date last chosen in the move-to dialog; they are kept only between the dialog's
     * dismiss and the task write.
     */
    public String selectedReminder;

    public String selectedDate;

    /**
     * Sets up the window colours, reads the grouping mode, computes the date windows, opens the
     * DAOs and the project/scene queries, and wires the list and buttons. It then loads data
     * through reloadTasks before installing the group-click handler and the theme. The order
     * matters because the adapter and the list must exist before reloadTasks expands groups and
     * notifies.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19 and 20 only, the status and navigation bars become translucent and the status
        // bar is tinted through SystemBarTintManager. From API 21 the translucent flag is cleared,
        // and the window paints the status bar itself in the theme accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

        setContentView(R.layout.general_taskbox_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);

            Utils.setStatusBarColor(tintManager);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int theme = ThemeColorUtils.getThemeAccentColor();

            int statusBarColor = getResources().getColor(theme);

            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(statusBarColor);

        }

        // Marks the activity as visible, so the first onResume after creation does not repeat the
        // load that onCreate performs.
        isShowing = true;
        hostContext = this;
        prefs = getSharedPreferences(Constant.CONFIG_PREFS, MODE_PRIVATE);
        viewMode = prefs.getInt(Constant.GROUP_MODE, 0);
        guidePreferences = hostContext.getSharedPreferences(Constant.GUIDE_PREFS, Context.MODE_PRIVATE);

        // Register this activity with the application.
        SysApplication.getInstance().addActivity(this);

        // Must precede the list setup below, because it creates scrollListener, which is attached
        // to the list a few steps later.
        setupSwipeRefresh();

        // Tomorrow's date.
        tomorrowDate = new Date();
        // Adds one calendar day to the current moment. Opened at 23:30 on day D, tomorrowDate is
        // 23:30 on D+1, which formats as D+1's yyyy/MM/dd string.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        calendar = Calendar.getInstance();
        calendar.setTime(tomorrowDate);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowDate = calendar.getTime();

        // Week date initialized.
        calendar = Calendar.getInstance();
        // Starts a fresh Calendar from tomorrow: weekStartDate is tomorrow and weekEndDate is
        // tomorrow plus seven days. Opened on day D, the week window covers D+1 through D+7, and
        // the schedule box starts at D+8.
        calendar.setTime(tomorrowDate);
        weekStartDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        weekEndDate = calendar.getTime();

        // Multi-choice action mode callback.
        actionModeCallback = new ActionModeCallback();

        // Dao initialized.
        tasksDao = MyApplication.getDaoSession(getApplicationContext()).getTasksDao();

        subTaskDao = MyApplication.getDaoSession(getApplicationContext()).getSubTaskDao();

        projectDao = MyApplication.getDaoSession(getApplicationContext()).getProjectDao();

        sceneDao = MyApplication.getDaoSession(getApplicationContext()).getSceneDao();

        topLabelDao = MyApplication.getDaoSession(getApplicationContext()).getTopLabelDao();

        // Keeps projects whose ProjectState is not the string "true" and that are not flagged D.
        // The scene query below compares SceneState with Boolean.TRUE instead, so the two state
        // columns are matched differently.
        projectQuery = projectDao.queryBuilder();
        projectQuery.where(ProjectDao.Properties.ProjectState.notEq("true"),
                ProjectDao.Properties.SyncFlag.notEq("D"));

        sceneQuery = sceneDao.queryBuilder();
        sceneQuery.where(SceneDao.Properties.SceneState.notEq(Boolean.TRUE),
                SceneDao.Properties.SyncFlag.notEq("D"));

        timeFourPicker = new TaskTimeDialog(this);

        topLabelDao.queryBuilder().where(TopLabelDao.Properties.SyncFlag.notEq("D"));

        labelPicker = new ClassifyTagDialog(this);

        // User interaction component initialized.
        listView = (SwipeExpandableListView) findViewById(R.id.gtb_expandable_listview);

        addButton = (FloatingActionButton) this.findViewById(R.id.add_task_button);
        // Hidden immediately without animation. The delayed runnable shows it with animation and
        // installs the slide animations that later scroll-driven hide and show calls use.
        addButton.hide(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addButton.show(true);
                addButton.setShowAnimation(AnimationUtils.loadAnimation(hostContext, R.anim.show_from_bottom));
                addButton.setHideAnimation(AnimationUtils.loadAnimation(hostContext, R.anim.hide_to_bottom));
            }
        }, 300);

        // Opens AddTaskActivity in add mode with a start item that matches the current box; the
        // action-bar add button repeats the same logic, and the two must be kept in step.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click is ignored unless Utils.isFastClick() returns true.
                if(!Utils.isFastClick()){
                    return ;
                }
                Intent intent = new Intent();
                intent.setClass(GeneralTaskBoxActivity.this, AddTaskActivity.class);
                intent.putExtra("com.melvovo.app.activity.IntentSource",
                        "com.melvovo.app.add_new_task_click_action");

                // Pre-fills the new task's start item: a formatted date for boxes 0–2, a fixed
                // start-item string for 3, 4 and 6, and nothing for 5 or when the flag is absent
                // (NONE). Box 2 uses weekEndDate, which is the first day the schedule query
                // includes.
                switch (getIntent().getIntExtra("left_menu_intent_flag", NONE)) {

                    case 0:
                        intent.putExtra(Constant.TASK_START_ITEM,
                                dateFormat.format(tomorrowDate));
                        break;

                    case 1:
                        intent.putExtra(Constant.TASK_START_ITEM,
                                dateFormat.format(weekStartDate));
                        break;

                    case 2:
                        intent.putExtra(Constant.TASK_START_ITEM,
                                dateFormat.format(weekEndDate));
                        break;

                    case 3:
                        intent.putExtra(Constant.TASK_START_ITEM, "将来也许");
                        break;

                    case 4:
                        intent.putExtra(Constant.TASK_START_ITEM, "收集箱");
                        break;

                    case 5:
                        break;

                    case 6:
                        intent.putExtra(Constant.TASK_START_ITEM, "委托等待");
                        break;

                }

                // Only a second-level label filter is forwarded to the new task; a top-label
                // filter (0) or no filter adds no extra.
                if (labelFilterType == NONE || labelFilterType == 0) {

                } else if (labelFilterType == 1) {

                    intent.putExtra(Constant.SECOND_LABEL_KEY, secondLabelKey);
                }

                startActivity(intent);

                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.gtb_layout_empty_view);
        emptyTextView = (TextView) findViewById(R.id.gtb_list_empty_view);

        // Removes the built-in group arrow; getGroupView draws its own arrow image instead.
        listView.setGroupIndicator(null);

        // Data initialized.
        taskList = new ArrayList<Tasks>();

        firstTimeSlotTasks = new ArrayList<Tasks>();

        secondTimeSlotTasks = new ArrayList<Tasks>();

        thirdTimeSlotTasks = new ArrayList<Tasks>();

        fourthTimeSlotTasks = new ArrayList<Tasks>();

        groupDataList = new ArrayList<Map<String, String>>();

        groupData = new HashMap<String, String>();

        childDataList = new ArrayList<List<Tasks>>();

        // The list view is given the DividerExpandableListAdapter wrapper, not the adapter itself.
        // Group positions handed to expandGroup and collapseGroup elsewhere are doubled (i * 2),
        // while TaskExpandableAdapter indexes childDataList with raw positions.
        adapter = new TaskExpandableAdapter(this);

        listView.setAdapter(new DividerExpandableListAdapter(adapter));
        listView.setEmptyView(emptyLayout);

        // The long-click handler in getChildView starts the contextual bar by calling
        // startActionMode with this same callback.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setMultiChoiceModeListener(actionModeCallback);

        listView.setOnScrollListener(scrollListener);

        // Opens the tapped task in AddTaskActivity in modify mode, passing the Tasks object as a
        // serialized extra. The row layout's own click handler does the same, adding a fast-click
        // guard and a bounds check.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Tasks tmpTask = adapter.getChild(groupPosition, childPosition);

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), AddTaskActivity.class);

                Bundle bd = new Bundle();
                bd.putSerializable("com.melvovo.app.ser",
                        (Serializable) (tmpTask));
                intent.putExtras(bd);

                intent.putExtra("com.melvovo.app.activity.IntentSource",
                        "com.melvovo.app.task_modify_click_action");

                startActivity(intent);

                return true;
            }
        });

        groupExpandedMap = new HashMap<Integer, Boolean>();

        // groupDataList is still empty at this point, so this loop adds no entries;
        // buildGroupedTasks fills the map during reloadTasks.
        for (int i = 0; i < groupDataList.size(); i++){

            groupExpandedMap.put(i*2, false);
        }

        // Initial load. Besides filling the list, it sets labelFilterType and the label keys from
        // a jump flag; setupActionBarView later uses them for the title, and the add handlers use
        // them for the extra.
        reloadTasks();

        setupGroupExpandListener();

        applyTheme();

    }

    /**
     * Applies theme colours to the list background, the empty-state text and the add button, using
     * the accent colour for both the button's normal and pressed states.
     */
    private void applyTheme() {
        int themeRes = ThemeColorUtils.getThemeLightBackground();
        SwipeRefreshLayout listBody = (SwipeRefreshLayout) findViewById(R.id.id_gtb_swipe_ly);
        if (listBody != null) {
            listBody.setBackgroundResource(themeRes);
        }

        TextView emptyView = (TextView) findViewById(R.id.gtb_list_empty_view);
        if (emptyView != null) {
            ThemeColorUtils.setThemeAccentTextColor(emptyView);
        }

        if (addButton != null) {
            int accentColor = getResources().getColor(ThemeColorUtils.getThemeAccentColor());
            addButton.setColorNormal(accentColor);
            addButton.setColorPressed(accentColor);
        }
    }

    /**
     * Pull-to-refresh only stops its spinner at once; real reloads come from onResume, the sync
     * receiver and each edit. ScrollListener enables the gesture only while the list is at its
     * very top.
     */
    private void setupSwipeRefresh() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_gtb_swipe_ly);
        scrollListener = new ScrollListener(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setColorScheme(R.color.titlebar_color);
    }

    /**
     * Builds the custom action bar each time the system creates the options menu; the one-time
     * guide is triggered from inside setupActionBarView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        setupActionBarView(R.layout.general_taskbox_actionbar,
                GeneralTaskBoxActivity.this);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void finish() {
        super.finish();
    }

    //************************* Sub Kernel Method ******************************
    private int parseGroupTimeFourIndex(int groupPosition) {

        // Returns the quadrant 0–3 stored under a group's time_four_index. It returns NONE for a
        // position out of range, a null map, a missing or empty value, a non-number, or a number
        // outside the palette: "2" gives 2, while "7" or "x" gives NONE. Only quadrant-mode groups
        // carry the key, so project, scene and category groups fall back to theme colours.
        if (groupDataList == null || groupPosition < 0 || groupPosition >= groupDataList.size()) {

            return NONE;
        }

        Map<String, String> groupData = groupDataList.get(groupPosition);

        if (groupData == null) {

            return NONE;
        }

        String value = groupData.get("time_four_index");

        if (TextUtils.isEmpty(value)) {

            return NONE;
        }

        try {

            int index = Integer.parseInt(value);

            if (index >= 0 && index < textColors.length) {

                return index;
            }

        } catch (NumberFormatException e) {

        }

        return NONE;

    }

    @Override
    public void onStop() {
        // Clearing the flag makes the next onResume reload, so edits made in other screens show up
        // when the user returns.
        isShowing = false;
        super.onStop();
    }

    @Override
    public void onResume() {

        // Reloads only after the activity has been stopped, because onCreate already loaded the
        // data. The receiver is registered on every resume to pair with the unregister in onPause.
        super.onResume();

        if (!isShowing) {
            reloadTasks();
        }
        registerSyncReceiver();

        MobclickAgent.onResume(this);
    }

    /**
     * Applies a default configuration to the resources on every access.
     */
    @Override
    public Resources getResources() {
        // Each call replaces the resource configuration with setToDefaults values; among other
        // fields this sets fontScale to 1, so every lookup in this class resolves against the
        // unscaled default configuration.
        Resources resources = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config,resources.getDisplayMetrics());
        return resources;
    }

    public class RefleshSyncTaskFromServiceAdapterReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the list from the database whenever a sync-refresh broadcast arrives.
            reloadTasks();
        }
    }

    /**
     * Action mode callback for the long-pressed task.
     */
    public class ActionModeCallback implements
            AbsListView.MultiChoiceModeListener {

        /**
         * Custom bar view, inflated once in onCreateActionMode and reused by later action modes.
         * onPrepareActionMode inflates only while it is still null, and even then it does not
         * store the new view.
         */
        public View actionView = null;

        public TextView selectedCountText = null;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.general_todo_multi_list_menu, menu);

            if (actionView == null) {
                actionView = LayoutInflater.from(
                        GeneralTaskBoxActivity.this.getApplicationContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);

                selectedCountText = (TextView) actionView
                        .findViewById(R.id.selected_conv_count);
            }

            mode.setCustomView(actionView);

            return true;
        }

        /**
         * Applies the chosen menu item to the task at selectedGroup/selectedChild. Any exception
         * thrown in a branch is caught and dropped, so mode.finish() below still closes the bar.
         * Dialog-based actions close the bar right away and apply their change later, in the
         * dialog callback.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            try {

                switch (item.getItemId()) {

                    case R.id.gtb_delete_item:
                        Utils.syncTasksTableOption();
                        // Soft-deletes the task and then adds -10 through Utils.optUserLevelData;
                        // completing a task adds +10, and creating a repeat copy adds +5.
                        deleteTask(selectedGroup, selectedChild);
                        Utils.optUserLevelData(-10);
                        break;

                    case R.id.gtb_classify_item:
                        Utils.syncTasksTableOption();
                        // The dismiss listener is attached after show, so it runs once the user
                        // leaves the label chooser.
                        if (!labelPicker.isShowing()) {
                            labelPicker.show();
                            labelPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    // "No choice" clears both label keys, but only when the task
                                    // had a second label; otherwise the task is left untouched and
                                    // nothing is written.
                                    Tasks task = childDataList.get(selectedGroup).get(selectedChild);

                                    boolean changed = false;

                                    if (labelPicker.getNoChoice()) {

                                        if (task.getSecondLabelKey() == null || task.getSecondLabelKey() == 0) {

                                            changed = false;

                                        } else {

                                            task.setFirstLabelKey(0L);
                                            task.setSecondLabelKey(0L);

                                            changed = true;

                                        }

                                    } else {

                                        // Nothing changes when no item is selected or the selected
                                        // wdKey equals the task's second key. With a task key of
                                        // 5, choosing 5 causes no write; choosing 8 sets the first
                                        // key to that item's top label key and the second key to
                                        // 8.
                                        if (labelPicker.getSelectedItem() == null || labelPicker.getSelectedItem().getWdKey().equals(task.getSecondLabelKey())) {

                                            changed = false;

                                        } else {

                                            task.setFirstLabelKey(labelPicker.getSelectedItem().getTopLabelKey());
                                            task.setSecondLabelKey(labelPicker.getSelectedItem().getWdKey());

                                            changed = true;

                                        }

                                    }

                                    // Write sequence shared by every task edit here: flag M,
                                    // version 0, a push when a network is present and otherwise
                                    // version -1, then the local row update and a rebuild. The
                                    // local update runs in both branches.
                                    if (changed) {

                                        task.setSyncFlag("M");
                                        task.setLatestVersion(0l);
                                        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

                                            Utils.putTaskToService(task);

                                        } else {

                                            task.setLatestVersion(-1l);

                                        }
                                        tasksDao.update(task);

                                        reloadTasks();

                                    }

                                }
                            });
                        }
                        break;

                    case R.id.gtb_moveto_item:
                        Utils.syncTasksTableOption();
                        // A new date dialog (mode 1) is created for every press, and the fields
                        // below prefill it from the task.
                        moveToDialog = new TaskDateDialog(hostContext, getSupportFragmentManager(), 1);
                        moveToDialog.show();

                        // Prefills the dialog from the task's create time and reminder; when
                        // either is empty, the dialog's selected date is cleared instead.
                        if (!TextUtils.isEmpty(childDataList.get(selectedGroup).get(selectedChild).getTaskCreateTime())) {
                            moveToDialog.showReminderTime(childDataList.get(selectedGroup).get(selectedChild).getTaskCreateTime());
                        } else {
                            moveToDialog.clearSelectedDate();
                        }

                        if (!TextUtils.isEmpty(childDataList.get(selectedGroup).get(selectedChild).getTaskReminderDate())) {
                            moveToDialog.applyDateString(childDataList.get(selectedGroup).get(selectedChild).getTaskReminderDate());
                        } else {
                            moveToDialog.clearSelectedDate();
                        }

                        moveToDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {

                                Tasks task = childDataList.get(selectedGroup).get(selectedChild);

                                // A cleared dialog sends the task back to the 收集箱 start item with
                                // no create time and no reminder; a selection made afterwards is
                                // still applied below.
                                if (moveToDialog.isCleared()) {

                                    moveToDialog.clearSelectedDate();
                                    moveToDialog.clearReminderTime();
                                    task.setTaskCreateTime("");
                                    task.setTaskStartItem("收集箱");
                                    task.setTaskReminderDate("");

                                }

                                if (moveToDialog.getSelectedDateString() != null && !moveToDialog.getSelectedDateString().isEmpty()) {

                                    selectedDate = moveToDialog.getSelectedDateString();

                                    // The dialog yields either one of three fixed start-item
                                    // strings, which clear the create time, or a yyyy/MM/dd date.
                                    // A date becomes the create time and leaves the start item
                                    // empty, and completeTask treats an empty start item as the
                                    // dated case.
                                    if (selectedDate.equals("将来也许")) {

                                        task.setTaskStartItem("将来也许");
                                        task.setTaskCreateTime("");

                                    } else if (selectedDate.equals("收集箱")) {

                                        task.setTaskStartItem("收集箱");
                                        task.setTaskCreateTime("");

                                    } else if (selectedDate.equals("委托等待")) {

                                        task.setTaskStartItem("委托等待");
                                        task.setTaskCreateTime("");

                                    } else {

                                        task.setTaskStartItem("");
                                        task.setTaskCreateTime(selectedDate);

                                    }

                                    if (moveToDialog.getReminderTime() != null && !moveToDialog.getReminderTime().isEmpty()) {

                                        // The reminder is the chosen date, a space, then the
                                        // dialog's time; completeTask later splits on that space
                                        // to reuse the time for a repeat copy. Without a time, the
                                        // reminder is cleared and a reminder-refresh broadcast is
                                        // sent.
                                        selectedReminder = selectedDate + " " + moveToDialog.getReminderTime();

                                        task.setTaskReminderDate(selectedReminder);

                                        AbToastUtil.showToast(hostContext, "将在" + selectedReminder + "提醒您");

                                    } else {

                                        task.setTaskReminderDate("");

                                        AppContextHolder.getContext().sendBroadcast(new Intent(Constant.REMINDER_REFRESH_ACTION));

                                    }


                                }

                                // The task is flagged and written on every dismiss, even when the
                                // dialog was closed without a change.
                                task.setSyncFlag("M");
                                task.setLatestVersion(0l);
                                if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

                                    Utils.putTaskToService(task);

                                } else {

                                    task.setLatestVersion(-1l);

                                }
                                tasksDao.update(task);

                                reloadTasks();
                                adapter.notifyDataSetChanged();

                            }
                        });
                        break;

                    case R.id.gtb_timefour_item:
                        Utils.syncTasksTableOption();
                        timeFourPicker.show();

                        // Runs when a quadrant is picked: Utils.getTask4TimeByString maps the
                        // chosen label to the task4time index that buildGroupedTasks buckets on.
                        timeFourPicker.setListener(time -> {
                            Tasks task = childDataList.get(selectedGroup).get(selectedChild);

                            int index = Utils.getTask4TimeByString(time);

                            task.setTask4time(index);

                            task.setSyncFlag("M");
                            task.setLatestVersion(0l);
                            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

                                Utils.putTaskToService(task);

                            } else {

                                task.setLatestVersion(-1l);

                            }
                            tasksDao.update(task);

                            reloadTasks();

                        });
                        break;

                    default:
                        break;

                }

            }  catch (Exception e) {

                // Errors are ignored; the action mode is still closed below.
            }

            // Closes the contextual bar whether the action succeeded, was deferred to a dialog, or
            // threw.
            mode.finish();
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            if (actionView == null) {

                ViewGroup cancelView =

                        (ViewGroup) LayoutInflater.from(GeneralTaskBoxActivity.this.getApplicationContext()).inflate(R.layout.list_multi_select_actionbar, null);

                mode.setCustomView(cancelView);

                selectedCountText = (TextView) cancelView.findViewById(R.id.selected_conv_count);

            }

            return true;

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Redraws rows and drops the list's checked positions when the bar closes.
            adapter.notifyDataSetChanged();
            listView.clearChoices();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {

            // Each check change refreshes the bar with invalidate, which calls onPrepareActionMode
            // again, and then redraws the rows.
            updateSelectionCount();

            mode.invalidate();

            adapter.notifyDataSetChanged();
        }

        public void updateSelectionCount() {

        }

    }

    /**
     * Expandable list adapter class (inner)
     */
    public class TaskExpandableAdapter extends BaseExpandableListAdapter {

        /**
         * Task keys, as strings, whose checkbox getChildView draws checked; every other row is
         * drawn unchecked.
         */
        public List<String> checkedKeys = new ArrayList<String>();

        public GeneralTaskBoxActivity activity = GeneralTaskBoxActivity.this;

        public Context context;

        public LayoutInflater inflater;

        public TaskExpandableAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reads childDataList with raw indexes; an index beyond the lists throws
         * IndexOutOfBoundsException.
         */
        @Override
        public Tasks getChild(int groupPosition, int childPosition) {
            return childDataList.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain child positions, which is consistent with hasStableIds returning false.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one task row: title, the clock, description and repeat icons (each shown only when
         * its field is non-empty), the checkbox, click handlers, and quadrant colours. Views are
         * recycled through ChildViewHolder, so every bind must set each visual property in both
         * branches, or values from a previous task stay on screen.
         */
        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            String title = getChild(groupPosition, childPosition).getTaskName();
            // Remind Time
            String start = getChild(groupPosition, childPosition)
                    .getTaskReminderDate();

            String description = getChild(groupPosition, childPosition)
                    .getTaskDesc();

            String repeat = getChild(groupPosition, childPosition).getTaskRepeatDate();

            getChild(groupPosition, childPosition).getTaskCreateTime();

            getChild(groupPosition, childPosition).getSecondLabelKey();

            final Long noteId = getChild(groupPosition, childPosition).getTaskKey();

            // View-holder pattern: a new row inflates the layout and looks up its views once; a
            // recycled row reuses the holder stored as its tag.
            if (convertView == null) {

                childHolder = new ChildViewHolder();

                LayoutInflater layoutInflater = LayoutInflater.from(GeneralTaskBoxActivity.this.hostContext);

                convertView = layoutInflater.inflate(R.layout.general_taskbox_child_item,
                        parent, false);

                // Captures the first row of the first group as the guide anchor, only when that
                // row is freshly inflated.
                if (groupPosition == 0 && childPosition == 0) {
                    guideAnchorView = convertView;
                }

                childHolder.titleText = (TextView) convertView.findViewById(R.id.gtb_task_name);
                childHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.child_item_layout);
                childHolder.labelTypeText = (TextView) convertView
                        .findViewById(R.id.gtb_task_label_type);
                childHolder.projectNameText = (TextView) convertView
                        .findViewById(R.id.gtb_task_project_name);

                childHolder.createTimeText = (TextView) convertView
                        .findViewById(R.id.gtb_task_create_view);
                childHolder.stateCheckBox = (CheckBox) convertView
                        .findViewById(R.id.gtb_task_state);
                childHolder.clockIcon = (ImageView) convertView
                        .findViewById(R.id.gtb_clock_view);
                childHolder.descriptionIcon = (ImageView) convertView
                        .findViewById(R.id.gtb_task_description);

                childHolder.repeatIcon = (ImageView) convertView
                        .findViewById(R.id.gtb_task_repeat);

                convertView.setTag(childHolder);

            } else {

                childHolder = (ChildViewHolder) convertView.getTag();

            }

            // Replaced on every bind so that it captures this row's positions. It starts the
            // contextual bar, then stores the positions that the action callbacks read.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Start the contextual action bar for this task.

                    listView.startActionMode(actionModeCallback);

                    selectedGroup = groupPosition;
                    selectedChild = childPosition;

                    return true;
                }
            });

            childHolder.titleText.setText(title);
            childHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!Utils.isFastClick()){
                        return ;
                    }
                    // Opens the task only when both positions still exist in childDataList;
                    // otherwise a toast is shown.
                    if (childDataList.size() > groupPosition
                            && childDataList.get(groupPosition).size() > childPosition) {

                        Tasks tmpTask = childDataList.get(groupPosition).get(childPosition);

                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), AddTaskActivity.class);

                        Bundle bd = new Bundle();
                        bd.putSerializable("com.melvovo.app.ser",
                                (Serializable) (tmpTask));
                        intent.putExtras(bd);

                        intent.putExtra("com.melvovo.app.activity.IntentSource",
                                "com.melvovo.app.task_modify_click_action");

                        startActivity(intent);

                    } else {
                        AbToastUtil.showToast(getApplicationContext(), "不允许勾选此任务");
                    }
                }
            });


            if (start == null || start.isEmpty()) {

                childHolder.clockIcon.setVisibility(View.GONE);

            } else {

                childHolder.clockIcon.setVisibility(View.VISIBLE);

            }

            if (description == null || description.isEmpty()) {

                childHolder.descriptionIcon.setVisibility(View.GONE);

            } else {

                childHolder.descriptionIcon.setVisibility(View.VISIBLE);

            }

            if (repeat == null || repeat.isEmpty()) {

                childHolder.repeatIcon.setVisibility(View.GONE);

            } else {

                childHolder.repeatIcon.setVisibility(View.VISIBLE);

            }

            // The key is compared as a string: noteId + "" turns a key of 42 into "42", and a null
            // key into "null".
            if (checkedKeys.contains(noteId + "")) {
                childHolder.stateCheckBox.setChecked(true);
            } else {
                childHolder.stateCheckBox.setChecked(false);
            }

            // A new listener that captures this row's positions is attached on each bind; only a
            // change to checked completes the task.
            childHolder.stateCheckBox.setOnCheckedChangeListener(new TaskCheckListener(TaskExpandableAdapter.this, noteId, groupPosition, childPosition));

            // Quadrant groups take their palette entry: index 1 puts textColors[1] on every text,
            // icon and checkbox, and childBackgroundColors[1] behind the row. Other modes use the
            // theme's light background and re-colour only the title.
            int index = parseGroupTimeFourIndex(groupPosition);

            if (index != NONE) {

                int textColor = textColors[index];

                int backgroundColor = childBackgroundColors[index];

                if (childHolder.itemLayout != null) {

                    childHolder.itemLayout.setBackgroundColor(backgroundColor);

                }

                convertView.setBackgroundColor(backgroundColor);

                childHolder.titleText.setTextColor(textColor);
                childHolder.createTimeText.setTextColor(textColor);
                childHolder.labelTypeText.setTextColor(textColor);
                childHolder.projectNameText.setTextColor(textColor);

                tintImage(childHolder.clockIcon, textColor);

                tintImage(childHolder.descriptionIcon, textColor);

                tintImage(childHolder.repeatIcon, textColor);

                tintCheckBox(childHolder.stateCheckBox, textColor);

            } else {

                int backgroundColor = getResources().getColor(ThemeColorUtils.getThemeLightBackground());

                if (childHolder.itemLayout != null) {

                    childHolder.itemLayout.setBackgroundColor(backgroundColor);

                }

                convertView.setBackgroundColor(backgroundColor);

                ThemeColorUtils.setThemeTextColor(childHolder.titleText);

            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws when groupPosition is beyond childDataList, so groupDataList and
            // childDataList must be kept the same size.
            return childDataList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupDataList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return groupDataList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shows the group name and its stored count with the suffix 条. The arrow is down when the
         * group is expanded and up when it is collapsed, and colours come from the same quadrant
         * palette as the rows.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            String groupName = groupDataList.get(groupPosition).get("group_name");

            String count = groupDataList.get(groupPosition).get("task_count");

            if (convertView == null) {

                LayoutInflater layoutInflater = LayoutInflater
                        .from(GeneralTaskBoxActivity.this.hostContext);

                convertView = layoutInflater.inflate(
                        R.layout.general_taskbox_group_item, parent, false);

            }

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.rl_group_click);

            TextView groupNameText = (TextView) convertView.findViewById(R.id.gtb_show_group_text);
            groupNameText.setText(groupName);

            TextView groupCountText = (TextView) convertView.findViewById(R.id.gtb_show_group_count);
            groupCountText.setText(count + "条");

            ImageView groupImage = (ImageView) convertView.findViewById(R.id.gtb_show_group_indicator);

            RelativeLayout groupLayout = (RelativeLayout) convertView.findViewById(R.id.rl_group);

            RelativeLayout groupClickLayout = (RelativeLayout) convertView.findViewById(R.id.rl_group_click);

            if (isExpanded) {
                groupImage.setBackgroundResource(R.drawable.down_arrow);
            } else {
                groupImage.setBackgroundResource(R.drawable.up_arrow);
            }

            int index = parseGroupTimeFourIndex(groupPosition);

            if (index != NONE) {

                int textColor = textColors[index];

                int backgroundColor = groupBackgroundColors[index];

                groupNameText.setTextColor(textColor);

                groupCountText.setTextColor(textColor);

                if (groupLayout != null) {

                    groupLayout.setBackgroundColor(backgroundColor);

                }

                if (groupClickLayout != null) {

                    groupClickLayout.setBackgroundColor(backgroundColor);

                }

                tintImage(groupImage, textColor);

            } else {

                ThemeColorUtils.setThemeAccentTextColor(groupNameText);

                ThemeColorUtils.setThemeAccentTextColor(groupCountText);

            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        if (syncReceiver != null) {

            unregisterReceiver(syncReceiver);

        }

        MobclickAgent.onPause(this);
    }

    /**
     * Registers a new receiver for Constant.SYNC_TASK_REFRESH_ACTION; each call replaces the
     * field, so it must stay paired with onPause.
     */
    private void registerSyncReceiver() {

        syncReceiver = new RefleshSyncTaskFromServiceAdapterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SYNC_TASK_REFRESH_ACTION);

        registerReceiver(syncReceiver, filter);

    }

    /**
     * 滚动监听
     */
    public class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Swipe layout that this listener enables and disables; it is the field of the same name
         * created in setupSwipeRefresh.
         */
        public SwipeRefreshLayout refreshLayout;

        /**
         * Optional listener that gets every onScroll after this one; only the two-argument
         * constructor sets it.
         */
        public AbsListView.OnScrollListener wrappedListener;

        public ScrollListener(SwipeRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        public ScrollListener(SwipeRefreshLayout refreshLayout, AbsListView.OnScrollListener wrappedListener) {
            this.refreshLayout = refreshLayout;
            this.wrappedListener = wrappedListener;
        }

        /**
         * Enables pull-to-refresh only at the very top: the first visible position is 0 and the
         * top child has offset 0, or no child exists. It then moves the add button: positions
         * going 3 → 5 hide it, 5 → 2 show it, and an unchanged position leaves it alone.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // getChildAt takes an index among the visible children; the result is used only when
            // firstVisibleItem is 0, where index and position coincide.
            View topChildView = view.getChildAt(firstVisibleItem);

            boolean isTop = firstVisibleItem == 0 && (topChildView == null || topChildView.getTop() == 0);

            refreshLayout.setEnabled(isTop);

            if (wrappedListener != null) {
                wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            if (firstVisibleItem > lastScrollPosition) {

                addButton.hide(true);

            } else if (firstVisibleItem < lastScrollPosition) {

                addButton.show(true);

            }

            lastScrollPosition = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

    }

    /**
     * Takes over group clicks: it toggles from the state stored in groupExpandedMap for the
     * reported position and returns true, so the list view does not toggle the group a second
     * time.
     */
    private void setupGroupExpandListener() {
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                if (groupExpandedMap.get(groupPosition) == true) {
                    listView.collapseGroup(groupPosition);

                    groupExpandedMap.put(groupPosition, false);

                } else {
                    listView.expandGroup(groupPosition);

                    groupExpandedMap.put(groupPosition, true);
                }


                return true;
            }
        });
    }

    /**
     * Plays the guide voice and draws a one-time highlight around the first task row; it does
     * nothing while no such row has been inflated.
     */
    private void showGuideTips() {
        if (guideAnchorView == null) {
            return;
        }

        Utils.playGeneralBoxTipMaskVoice();

        ShowTipsView tips = new ShowTipsBuilder(this).setTarget(guideAnchorView)
                .setTitle("长按任务可以打开操作栏")
                .setDescription("长按后,点击标题栏右上角三个点可以：①设置时间四象限、②移动任务跟设置提醒、③设置分类、④删除任务。")
                .setCircleRadius(50)
                .setDelay(150).setButtonText("  学会了  ")
                .setCloseButtonDrawable(getResources().getDrawable(R.drawable
                        .btn_white_n))
                .setButtonTextColor(getResources().getColor
                        (R.color.titlebar_color)).build();
        tips.setTarget(guideAnchorView, 200, 50, 40);
        tips.show(GeneralTaskBoxActivity.this);

    }

    /**
     * Replaces the action bar with a custom layout and wires its back, add and more buttons. The
     * title comes from the left-menu flag, and a label filter overrides it. It also starts the
     * one-time guide.
     */
    private void setupActionBarView(int resID, Context hostContext) {

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating against a throwaway RelativeLayout lets the root's layout parameters
            // resolve without attaching the view to anything.
            View rootView = layoutInflater.inflate(resID, new RelativeLayout(hostContext), false);

            actionBar.setCustomView(rootView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));

            applyActionBarTheme(actionBar, (RelativeLayout) rootView.findViewById(R.id.gtb_header_layout));

            headerLabel = (TextView) rootView.findViewById(R.id.show_gtb_todo_label);

            switch (getIntent().getIntExtra("left_menu_intent_flag", NONE)) {

                case 0:
                    headerLabel.setText("明日待办");
                    break;

                case 1:
                    headerLabel.setText("未来一周");
                    break;

                case 2:
                    headerLabel.setText("日程表");
                    break;

                case 3:
                    headerLabel.setText("将来也许");
                    break;

                case 4:
                    headerLabel.setText("收集箱");
                    break;

                case 5:
                    headerLabel.setText("所有");
                    break;

                case 6:
                    headerLabel.setText("委托等待");
                    break;

            }

            // A label jump replaces the box title with the label's name; the label keys were set
            // earlier by reloadTasks.
            if (labelFilterType == NONE) {

            } else if (labelFilterType == 0) {

                headerLabel.setText(Utils.getTopLabelNameByLabelKey(topLabelKey));

            } else if (labelFilterType == 1) {

                headerLabel.setText(Utils.getSecondLabelNameByLabelKey(secondLabelKey));

            }

            LinearLayout leftMenuLayout = (LinearLayout) rootView.findViewById(R.id.gtb_left_menu_layout);

            ImageView leftMenuImage = (ImageView) rootView.findViewById(R.id.gtb_left_menu_icon);

            if (leftMenuImage != null) {

                ThemeColorUtils.setIconImageTintRes(leftMenuImage, android.R.color.white);

            }

            leftMenuLayout.setBackgroundColor(Color.TRANSPARENT);

            leftMenuLayout.setSoundEffectsEnabled(true);

            leftMenuLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!Utils.isFastClick()){
                        return ;
                    }
                    // The back control only finishes this activity.
                    GeneralTaskBoxActivity.this.finish();
                }
            });

            LinearLayout newTaskLayout = (LinearLayout) rootView.findViewById(R.id.gtb_add_task_layout);

            // The first child of the add-task layout is cast to ImageView, so the layout must keep
            // an image in that slot.
            ImageView newTaskImage = (ImageView) newTaskLayout.getChildAt(0);

            if (newTaskImage != null) {

                ThemeColorUtils.setIconImageTintRes(newTaskImage, android.R.color.white);

            }

            // Same start-item and label logic as the floating add button; keep the two in step.
            newTaskLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!Utils.isFastClick()){
                        return ;
                    }
                    Intent intent = new Intent();
                    intent.setClass(GeneralTaskBoxActivity.this, AddTaskActivity.class);
                    intent.putExtra("com.melvovo.app.activity.IntentSource",
                            "com.melvovo.app.add_new_task_click_action");

                    switch (getIntent().getIntExtra("left_menu_intent_flag", NONE)) {

                        case 0:
                            intent.putExtra(Constant.TASK_START_ITEM,
                                    dateFormat.format(tomorrowDate));
                            break;

                        case 1:
                            intent.putExtra(Constant.TASK_START_ITEM,
                                    dateFormat.format(weekStartDate));
                            break;

                        case 2:
                            intent.putExtra(Constant.TASK_START_ITEM,
                                    dateFormat.format(weekEndDate));
                            break;

                        case 3:
                            intent.putExtra(Constant.TASK_START_ITEM, "将来也许");
                            break;

                        case 4:
                            intent.putExtra(Constant.TASK_START_ITEM, "收集箱");
                            break;

                        case 5:
                            break;

                        case 6:
                            intent.putExtra(Constant.TASK_START_ITEM, "委托等待");
                            break;

                    }

                    if (labelFilterType == NONE || labelFilterType == 0) {

                    } else if (labelFilterType == 1) {

                        intent.putExtra(Constant.SECOND_LABEL_KEY, secondLabelKey);
                    }

                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);

                }
            });

            RelativeLayout moreLayout = (RelativeLayout) rootView.findViewById(R.id.general_taskbox_more_layout);

            ImageView moreImage = (ImageView) rootView.findViewById(R.id.gtb_more_icon);

            if (moreImage != null) {

                ThemeColorUtils.setIconImageTintRes(moreImage, android.R.color.white);

            }

            moreLayout.setBackgroundColor(Color.TRANSPARENT);

            moreLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!Utils.isFastClick()){
                        return ;
                    }
                    // Opens the popup menu anchored under the more button.
                    showSortPopup(v);
                }
            });

        }

        // The flag is stored before showGuideTips runs, so the guide is attempted at most once,
        // even when no anchor row exists yet.
        boolean hasGuide = guidePreferences
                .getBoolean("GENERNAL_TASK_BOX_GUIDE_LESSON_VALUE",
                        false);

        if (!hasGuide) {

            SharedPreferences.Editor editor = guidePreferences.edit();

            editor.putBoolean("GENERNAL_TASK_BOX_GUIDE_LESSON_VALUE", true);

            editor.commit();

            showGuideTips();

        }

    }

    private void showSortPopup(View v) {
        final String shareText = "图片分享";
        final String listText = "文字分享";
        final String openText = "展开分组";
        final String closeText = "折叠分组";
        final String sortText = "排序方式";
        // The click handler compares the tapped text with names[i], so the order and wording here
        // decide what each item does.
        final String[] names = {sortText, shareText, listText, openText, closeText};

        View sortRightView = LayoutInflater.from(this).inflate(R.layout.select_right_pup_window, null);
        ListView rightListView = (ListView) sortRightView.findViewById(R.id.right_popup_listview);

        ArrayList<String> list = new ArrayList<String>();
        int length = names.length;
        for (int i = 0; i < length; i++) {
            list.add(names[i]);
        }

        // The adapter subclass only applies the theme text colour to each item after the default
        // bind.
        rightListView.setAdapter(new ArrayAdapter<String>(this, R.layout.right_popup_listview_item, R.id.right_popup_listview_name, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(R.id.right_popup_listview_name);
                if (textView != null) {
                    ThemeColorUtils.setThemeTextColor(textView);
                }
                return view;
            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                TextView hostTextView = (TextView) item.findViewById(R.id.right_popup_listview_name);
                String selectedName = hostTextView.getText().toString();

                sortPopup.dismiss();

                if (selectedName.equals(names[0])) {

                    // Sort item: opens SortMenuPopup at the bottom without its fifth option and
                    // dims the window to 0.7. The dismiss listener restores full alpha, re-reads
                    // the grouping mode from prefs and rebuilds the list.
                    SortMenuPopup menu = new SortMenuPopup(GeneralTaskBoxActivity.this);

                    menu.setSort05Visible(false);

                    menu.showAtLocation(item, Gravity.BOTTOM, 0, 0);

                    menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                            viewMode = prefs.getInt(Constant.GROUP_MODE, 0);

                            Utils.backgroundAlpha(GeneralTaskBoxActivity.this, 1.0f);

                            reloadTasks();
                        }
                    });

                    sortPopup.dismiss();

                    Utils.backgroundAlpha(GeneralTaskBoxActivity.this, 0.7f);

                } else if (selectedName.equals(names[1])) {

                    // Image share: passes the whole current taskList and the title to
                    // SharePicTaskListActivity.
                    Intent intent = new Intent(GeneralTaskBoxActivity.this, SharePicTaskListActivity.class);

                    intent.putExtra(GeneralTaskBoxActivity.titleIntentKey, headerLabel.getText()
                            .toString() + "的列表");
                    intent.putExtra(GeneralTaskBoxActivity.listIntentKey,
                            (Serializable) (taskList));

                    startActivity(intent);


                } else if (selectedName.equals(names[2])) {

                    // Text share: each task adds "\n--" plus its name, so tasks A and B under
                    // title T produce "T的列表\n\n--A\n--B".
                    String title = headerLabel.getText().toString() + "的列表";
                    String body = "";
                    for (int i = 0; i < taskList.size(); i++) {
                        body += "\n--" + taskList.get(i)
                                .getTaskName();
                    }
                    String text = title + "\n" + body;

                    Utils.shareText(hostContext, "任务列表", text);

                } else if (selectedName.equals(names[3])) {

                    // Expands or collapses every group, using the same doubled positions as
                    // buildGroupedTasks, and records the new state in groupExpandedMap.
                    for (int i = 0; i < groupDataList.size(); i++) {

                        listView.expandGroup(i * 2);

                        groupExpandedMap.put(i * 2, true);

                    }


                } else if (selectedName.equals(names[4])) {

                    for (int i = 0; i < groupDataList.size(); i++) {

                        listView.collapseGroup(i * 2);

                        groupExpandedMap.put(i * 2, false);

                    }

                }

            }
        });

        View rightRootView = sortRightView.findViewById(R.id.right_popup_container);

        if (rightRootView != null) {

            ThemeColorUtils.applyThemeBackgroundWithCorner(rightRootView, 8f);

        }
        // Popup width is 140 dp in pixels: at density 2.0 it is 280 px.
        float scale = getResources().getDisplayMetrics().density;
        int width = (int) (scale * 140);
        sortPopup = new PopupWindow(sortRightView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        sortPopup.update();
        // The interceptor returns false, so touches reach the popup as usual; the transparent
        // background lets touches outside dismiss it.
        sortPopup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        sortPopup.setBackgroundDrawable(new ColorDrawable(0));

        sortPopup.setElevation(8f);
        sortPopup.showAsDropDown(v);
    }

    /**
     * Rebuilds the list: it empties the buckets and group lists, queries the tasks for this
     * screen, then regroups with buildGroupedTasks. Every query keeps only unfinished tasks,
     * excludes rows flagged D and the start items FT and 垃圾箱, and compares create times as
     * yyyy/MM/dd strings. If neither extra is present, or the left-menu flag is not 0–6, taskList
     * stays empty.
     */
    public void reloadTasks() {

        // The static buckets are also the children of the current groups, so they are cleared
        // together with both group lists before any new rows are added.
        firstTimeSlotTasks.clear();
        secondTimeSlotTasks.clear();
        thirdTimeSlotTasks.clear();
        fourthTimeSlotTasks.clear();

        groupDataList.clear();
        childDataList.clear();
        taskList.clear();
        totalCount = 0;

        QueryBuilder<Tasks> whereBuilder = tasksDao.queryBuilder();

        if (getIntent().hasExtra("left_menu_intent_flag")) {

            switch (getIntent().getIntExtra("left_menu_intent_flag", NONE)) {

                // Tomorrow: create time equal to tomorrow's formatted day.
                case 0:
                    whereBuilder.where((TasksDao.Properties.TaskCreateTime
                                    .eq(dateFormat.format(tomorrowDate))), TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            (TasksDao.Properties.TaskStartItem.notEq("FT")),
                            (TasksDao.Properties.SyncFlag.notEq("D")), TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.tomorrow_task_completed));
                    break;

                case 1:
                    // Upcoming week: create time from tomorrow (inclusive) up to tomorrow plus
                    // seven (exclusive). Opened on day D, that is D+1 through D+7.
                    whereBuilder.where((TasksDao.Properties.TaskCreateTime
                                    .ge(dateFormat.format(weekStartDate))),
                            (TasksDao.Properties.TaskCreateTime
                                    .lt(dateFormat.format(weekEndDate)))
                            , TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.SyncFlag.notEq("D"),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.week_task_completed));
                    break;

                case 2:
                    // Schedule: every dated task from tomorrow plus seven onward, which is the day
                    // after the week box ends.
                    whereBuilder.where(TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskCreateTime.ge(dateFormat.format(weekEndDate)),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                            TasksDao.Properties.TaskCreateTime.notEq(""),
                            TasksDao.Properties.SyncFlag.notEq("D"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.schedule_task_completed));
                    break;

                case 3:
                    whereBuilder.where((TasksDao.Properties.TaskStartItem
                                    .eq("将来也许")),
                            (TasksDao.Properties.TaskStartItem.notEq("FT")),
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.future_task_completed));
                    break;

                case 4:
                    whereBuilder.where((TasksDao.Properties.TaskStartItem
                                    .eq("收集箱")),
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            (TasksDao.Properties.TaskStartItem.notEq("FT")),
                            (TasksDao.Properties.SyncFlag.notEq("D")), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.collectbox_task_completed));
                    break;

                case 6:
                    whereBuilder.where((TasksDao.Properties.TaskStartItem
                                    .eq("委托等待")),
                            (TasksDao.Properties.TaskStartItem.notEq("FT")),
                            TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.auth_wait_completed));
                    break;

                // All: every unfinished task, dated or not.
                case 5:
                    whereBuilder.where(TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                            TasksDao.Properties.TaskStartItem.notEq("FT"),
                            TasksDao.Properties.SyncFlag.notEq("D"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));
                    taskList = whereBuilder.list();
                    emptyTextView.setText(getResources().getText(R.string.all_task_empty_text));
                    break;
            }
        } else if (getIntent().hasExtra("jump_intent_flag")) {
            // Label jump: "A12" sets secondLabelKey 12 and labelFilterType 1; "B3" sets
            // topLabelKey 3 and labelFilterType 0. A is tested first, so a value holding both
            // letters takes the A branch, and a value that is not a number after removing the
            // letter throws NumberFormatException.
            String filter = getIntent().getStringExtra("jump_intent_flag");
            if (filter.contains("A")) {
                secondLabelKey = Long.parseLong(filter.replace("A", ""));
                labelFilterType = 1;
                // ---Query data---
                whereBuilder = tasksDao.queryBuilder();
                whereBuilder.where(TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                        TasksDao.Properties.SecondLabelKey
                                .eq(secondLabelKey),
                        TasksDao.Properties.TaskStartItem.notEq("FT"), TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                        TasksDao.Properties.SyncFlag.notEq("D"));
                taskList = whereBuilder.list();

            } else if (filter.contains("B")) {
                topLabelKey = Long.parseLong(filter.replace("B", ""));
                labelFilterType = 0;
                // ---Query data---
                whereBuilder = tasksDao.queryBuilder();
                // Unlike the second-label branch, a top-label jump also requires a non-empty
                // create time.
                whereBuilder.where(TasksDao.Properties.TaskState.eq(Boolean.FALSE),
                        TasksDao.Properties.FirstLabelKey.eq(topLabelKey),
                        TasksDao.Properties.TaskStartItem.notEq("FT"),
                        TasksDao.Properties.TaskCreateTime.notEq(""),
                        TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                        TasksDao.Properties.SyncFlag.notEq("D"));
                taskList = whereBuilder.list();
            }
        }

        // taskList now holds this screen's rows, and grouping reads it directly.
        buildGroupedTasks();

    }

    /**
     * The task that completeTask is currently marking done.
     */
    public Tasks selectedTask = null;

    /**
     * Splits taskList into groups according to viewMode and appends matching entries to
     * groupDataList and childDataList, leaving out groups with no tasks. It then records every
     * group as expanded, expands each one through the list view, and notifies the adapter.
     */
    private void buildGroupedTasks() {

        int groupCount = 0;
        if (viewMode == 0 || viewMode == 4) {
            /**
             * 分组
             */
            for (int i = 0; i < taskList.size(); i++) {

                // Tasks without a quadrant are skipped, and values outside 0–3 fall through every
                // branch, so such tasks appear in no group in this mode.
                Integer task4time = taskList.get(i).getTask4time();
                if (task4time == null) {
                    continue;
                }
                if (task4time == 0) {
                    firstTimeSlotTasks.add(taskList.get(i));
                } else if (task4time == 1) {
                    secondTimeSlotTasks.add(taskList.get(i));
                } else if (task4time == 2) {
                    thirdTimeSlotTasks.add(taskList.get(i));
                } else if (task4time == 3) {
                    fourthTimeSlotTasks.add(taskList.get(i));
                }

            }

            /**
             * 分四组
             */
            groupCount = firstTimeSlotTasks.size();
            // Empty quadrants add no group, so group positions are packed: with tasks only in
            // quadrants 2 and 3, groups 0 and 1 carry time_four_index "2" and "3". This is why
            // colouring reads the stored index instead of the group position.
            lastGroupSize = groupCount;
            totalCount += groupCount;
            if (groupCount != 0) {
                groupData.put("group_name", Utils.getTask4TimeString(0));
                groupData.put("task_count", String.valueOf(lastGroupSize));
                groupData.put("time_four_index", "0");
                groupDataList.add(new HashMap<String, String>(groupData));
                // The static bucket itself becomes the child list, so removing a row from the
                // group also removes it from the bucket.
                childDataList.add(firstTimeSlotTasks);
                groupData.clear();
            }


            groupCount = secondTimeSlotTasks.size();
            lastGroupSize = groupCount;
            totalCount += groupCount;
            if (groupCount != 0) {
                groupData.put("group_name", Utils.getTask4TimeString(1));
                groupData.put("task_count", String.valueOf(lastGroupSize));
                groupData.put("time_four_index", "1");
                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(secondTimeSlotTasks);
                groupData.clear();
            }


            groupCount = thirdTimeSlotTasks.size();
            lastGroupSize = groupCount;
            totalCount += groupCount;
            if (groupCount != 0) {
                groupData.put("group_name", Utils.getTask4TimeString(2));
                groupData.put("task_count", String.valueOf(lastGroupSize));
                groupData.put("time_four_index", "2");
                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(thirdTimeSlotTasks);
                groupData.clear();
            }


            groupCount = fourthTimeSlotTasks.size();
            lastGroupSize = groupCount;
            totalCount += groupCount;
            if (groupCount != 0) {
                groupData.put("group_name", Utils.getTask4TimeString(3));
                groupData.put("task_count", String.valueOf(lastGroupSize));
                groupData.put("time_four_index", "3");
                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(fourthTimeSlotTasks);
                groupData.clear();
            }
        }

        /**
         * 按项目分组
         */
        else if (viewMode == 1) {

            // Project mode: one bucket per active project, then a trailing 无项目任务 group for tasks
            // whose project key is null or 0. A non-zero key that matches no listed project places
            // the task in no group.
            List<Project> projectList = projectQuery.list();

            List<List<Tasks>> projectTaskList = new ArrayList<List<Tasks>>();


            for (int i = 0; i < projectList.size(); i++) {
                projectTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < projectList.size(); i++) {

                for (int j = 0; j < taskList.size(); j++) {

                    // Keys are compared as strings, so a Long and another boxed number with the
                    // same digits still match.
                    if (String.valueOf(projectList.get(i).getProjectKey()).equals(String.valueOf(taskList.get(j).getProjectKey()))) {

                        projectTaskList.get(i).add(taskList.get(j));

                    }

                }
            }

            for (int i = 0; i < projectTaskList.size(); i++) {

                if (projectTaskList.get(i).size() == 0) {
                    continue;
                }

                groupData.put("group_name", projectList.get(i).getProjectName());

                groupData.put("task_count", String.valueOf(projectTaskList.get(i).size()));

                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(projectTaskList.get(i));
            }


            List<Tasks> noTaskList = new ArrayList<Tasks>();

            for (int i = 0; i < taskList.size(); i++) {

                if (taskList.get(i).getProjectKey() == null || taskList.get(i).getProjectKey() == 0) {

                    noTaskList.add(taskList.get(i));

                }

            }

            if (noTaskList.size() != 0) {

                groupData.put("group_name", "无项目任务");

                groupData.put("task_count", String.valueOf(noTaskList.size()));

                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(noTaskList);
            }

        }
        /**
         * 按情景分组
         */
        else if (viewMode == 2) {

            // Scene mode follows project mode exactly: scene buckets first, then a trailing 无情景任务
            // group for null or 0 scene keys.
            List<Scene> SceneList = sceneQuery.list();

            List<List<Tasks>> projectTaskList = new ArrayList<List<Tasks>>();

            for (int i = 0; i < SceneList.size(); i++) {
                projectTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < SceneList.size(); i++) {

                for (int j = 0; j < taskList.size(); j++) {

                    if (String.valueOf(SceneList.get(i).getSceneKey()).equals(String.valueOf(taskList.get(j).getSceneKey()))) {

                        projectTaskList.get(i).add(taskList.get(j));

                    }

                }
            }

            for (int i = 0; i < projectTaskList.size(); i++) {

                if (projectTaskList.get(i).size() == 0) {
                    continue;
                }

                groupData.put("group_name", SceneList.get(i).getSceneName());

                groupData.put("task_count", String.valueOf(projectTaskList.get(i).size()));

                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(projectTaskList.get(i));

            }


            List<Tasks> noTaskList = new ArrayList<Tasks>();

            for (int i = 0; i < taskList.size(); i++) {

                if (taskList.get(i).getSceneKey() == null || taskList.get(i).getSceneKey() == 0) {

                    noTaskList.add(taskList.get(i));

                }

            }

            if (noTaskList.size() != 0) {

                groupData.put("group_name", "无情景任务");

                groupData.put("task_count", String.valueOf(noTaskList.size()));

                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(noTaskList);
            }


        }
        /**
         * 按二级标签分组
         */
        else if (viewMode == 3) {

            // Category mode: one bucket per WheelViewData row not flagged D, matched on wdKey
            // against the task's second label key, with a trailing #无分类任务 group for null or 0
            // keys.
            WheelViewDataDao wheelViewDataDao = MyApplication.getDaoSession(hostContext).getWheelViewDataDao();

            QueryBuilder<WheelViewData> qb = wheelViewDataDao
                    .queryBuilder();

            qb.where(WheelViewDataDao.Properties.SyncFlag.notEq("D"));

            List<WheelViewData> categoryList = qb.list();

            List<List<Tasks>> projectTaskList = new ArrayList<List<Tasks>>();

            for (int i = 0; i < categoryList.size(); i++) {
                projectTaskList.add(new ArrayList<Tasks>());
            }

            for (int i = 0; i < categoryList.size(); i++) {

                for (int j = 0; j < taskList.size(); j++) {

                    if (String.valueOf(categoryList.get(i).getWdKey()).equals(String.valueOf(taskList.get(j).getSecondLabelKey()))) {

                        projectTaskList.get(i).add(taskList.get(j));

                    }

                }
            }

            for (int i = 0; i < projectTaskList.size(); i++) {

                if (projectTaskList.get(i).size() == 0) {
                    continue;
                }

                // The group name is "#category/subCategory": category Work and subcategory Mail
                // give "#Work/Mail".
                groupData.put("group_name", "#" + categoryList.get(i).getCategory() + "/" + categoryList.get(i).getSubCategory());

                groupData.put("task_count", String.valueOf(projectTaskList.get(i).size()));

                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(projectTaskList.get(i));

            }


            List<Tasks> noTaskList = new ArrayList<Tasks>();

            for (int i = 0; i < taskList.size(); i++) {

                if (taskList.get(i).getSecondLabelKey() == null || taskList.get(i).getSecondLabelKey() == 0) {

                    noTaskList.add(taskList.get(i));

                }

            }

            if (noTaskList.size() != 0) {

                groupData.put("group_name", "#无分类任务");

                groupData.put("task_count", String.valueOf(noTaskList.size()));

                groupDataList.add(new HashMap<String, String>(groupData));
                childDataList.add(noTaskList);
            }


        }

        // Every stored group map has at least group_name, so each entry is set to true here.
        for (int i = 0; i < groupDataList.size(); i++) {
            if (groupDataList.get(i).size() == 0) {
                groupExpandedMap.put(i * 2, false);
            } else {
                groupExpandedMap.put(i * 2, true);
            }
        }

        // 初始化加载的时候,展开这些组:
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Expands each group at the doubled position and marks it expanded, so the first click
            // on a header collapses it.
            listView.expandGroup(i * 2);

            groupExpandedMap.put(i * 2, true);
        }

        // Refreshes the list after the rebuild; callers that notify again afterwards only redraw.
        adapter.notifyDataSetChanged();

    }



    /**
     * Data adapter wrapped for the list view in onCreate; grouping and edit code notifies it
     * directly after changing the lists.
     */
    public TaskExpandableAdapter adapter = null;

    /**
     * Size of the quadrant bucket examined last; only quadrant mode updates it.
     */
    public int lastGroupSize = NONE;

    /**
     * Sum of the four quadrant bucket sizes, computed only in quadrant mode and decremented when a
     * row is removed without a reload.
     */
    public int totalCount = 0;

    /**
     * True from onCreate until onStop; onResume reloads only while it is false.
     */
    public boolean isShowing = false;

    /**
     * 任务复选框选中监听器
     */
    private class TaskCheckListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Positions and key captured at bind time, so a listener on a recycled row acts on the
         * task it was last bound to.
         */
        TaskExpandableAdapter thisAdapter;
        Long noteId;
        int groupPosition, childPosition;

        public TaskCheckListener(TaskExpandableAdapter thisAdapter, Long noteId, int groupPosition, int childPosition) {
            this.thisAdapter = thisAdapter;
            this.noteId = noteId;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checking a box completes a task; unchecking does nothing. The empty date string
            // selects the "no date passed" path in completeTask.
            if (isChecked) {
                completeTask("", groupPosition, childPosition);
            }
        }
    }

    /**
     * Marks the task at the given positions done, schedules the next occurrence of a repeating
     * task, writes both through the usual sync sequence, then removes or keeps the row. The
     * completedDate is split on a space into a day and an optional time; the checkbox always
     * passes "".
     */
    public void completeTask(String completedDate, int groupPosition, int childPosition) {

        // Returns early for empty data, a null date or out-of-range positions; out-of-range
        // positions also show a toast.
        if (childDataList.size() == 0) {
            return;
        }

        if (completedDate == null) {
            return;
        }

        if (childDataList.size() <= groupPosition || groupPosition < 0) {

            AbToastUtil.showToast(getApplicationContext(), "分组指针越界");
            return;
        }

        if (childDataList.get(groupPosition).size() <= childPosition || childPosition < 0) {

            AbToastUtil.showToast(getApplicationContext(), "子项指针越界");
            return;
        }

        // The checkbox's "" splits into [""], so hasCreateTime is "" and dates.length is 1.
        String[] dates = completedDate.split(" ");

        Tasks tmpTask = childDataList.get(groupPosition).get(childPosition);

        String startItem = tmpTask.getTaskStartItem();

        String hasCreateTime = dates[0];

        selectedTask = tmpTask;

        // Mark the task as completed.
        selectedTask.setTaskState(true);

        // The completion time is stored as today's yyyy/MM/dd day only.
        selectedTask.setTaskCompletedTime(dateFormat.format(new Date()));

        if (Utils.isTaskOptVoiceOpened()) {

            Utils.playTaskCompetedSound(getApplicationContext());

        }

        Tasks newTask = null;

        // Only a task with both a create time and a repeat code spawns a next occurrence.
        if (selectedTask.getTaskCreateTime() != null && !selectedTask.getTaskCreateTime().trim().isEmpty() && selectedTask.getTaskRepeatDate() != null && !selectedTask.getTaskRepeatDate().trim().isEmpty()) {

            // Keeps stepping the repeat until the date is strictly after today. The fixed-width
            // yyyy/MM/dd strings compare in date order, so a task dated weeks ago with a weekly
            // code moves forward until it reaches the first day later than today, skipping every
            // missed period.
            String passedDate = Utils.getTaskRepeatDateByCode(selectedTask.getTaskCreateTime(), selectedTask.getTaskRepeatDate());
            while (passedDate != null && passedDate.compareTo(dateFormat.format(new Date())) <= 0) {
                passedDate = Utils.getTaskRepeatDateByCode(passedDate, selectedTask.getTaskRepeatDate());
            }

            if (passedDate != null) {
                // 初始化新任务
                newTask = new Tasks();
                // The copy takes over name, description, labels, quadrant, value, project, scene
                // and the repeat code, and starts unfinished, with zero counts and a new random
                // key.
                newTask.setTaskName(selectedTask.getTaskName());
                newTask.setTaskDesc(selectedTask.getTaskDesc());
                newTask.setFirstLabelKey(selectedTask.getFirstLabelKey());
                newTask.setSecondLabelKey(selectedTask.getSecondLabelKey());
                newTask.setTaskState(false);
                newTask.setTaskCreateTime(passedDate);
                newTask.setTaskKey(Utils.getRandomUUID());

                Date date;
                try {
                    // A date that cannot be parsed is logged, and null is passed to
                    // Utils.getJudgeSelectedDate.
                    date = dateFormat.parse(passedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }

                newTask.setTaskStartItem(Utils.getJudgeSelectedDate(date));

                newTask.setTaskCompletedTime(null);

                newTask.setTask4time(selectedTask.getTask4time());
                newTask.setTaskValue(selectedTask.getTaskValue());
                newTask.setTaskExecuteCount(0);
                newTask.setTaskRemain("00:00:00");
                newTask.setTomatoCount(0);
                newTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                newTask.setProjectKey(selectedTask.getProjectKey());
                newTask.setSceneKey(selectedTask.getSceneKey());
                newTask.setTaskRepeatDate(selectedTask.getTaskRepeatDate());
                // Clearing the original's repeat code means only the new copy repeats from now on.
                selectedTask.setTaskRepeatDate("");

                if (selectedTask.getTaskReminderDate() != null && !selectedTask.getTaskReminderDate().trim().isEmpty()) {
                    // Reuses the time after the first space: a reminder "day 09:30" gives the copy
                    // "nextDay 09:30". A reminder with no space would throw
                    // ArrayIndexOutOfBoundsException here.
                    String timeStr = selectedTask.getTaskReminderDate().split(" ")[1];
                    newTask.setTaskReminderDate(passedDate + " " + timeStr);
                    selectedTask.setTaskReminderDate("");
                }

                newTask.setSyncFlag("I");
                newTask.setLatestVersion(0l);

                if (newTask.getTaskReminderDate() != null && !newTask.getTaskReminderDate().isEmpty()) {

                    Intent intent = new Intent(Constant.REMINDER_REFRESH_ACTION);
                    sendBroadcast(intent);

                }

                if (NetworkCompat.isNetworkConnected(getApplicationContext())) {

                    Utils.putTaskToService(newTask);

                } else {

                    newTask.setLatestVersion(-1l);

                }

                tasksDao.insert(newTask);

                Utils.optUserLevelData(5);

                // Copies the original's subtasks that are not flagged D to the new task, each
                // unfinished with a new key.
                QueryBuilder<SubTask> subTaskQb = subTaskDao.queryBuilder();

                subTaskQb.where(SubTaskDao.Properties.TaskKey.eq(selectedTask.getTaskKey()), SubTaskDao.Properties.SyncFlag.notEq("D"));

                List<SubTask> subList = subTaskQb.list();

                // 初始化子任务
                if (subList.size() != 0) {

                    SubTask tmpSubTask = null;

                    for (int i = 0; i < subList.size(); i++) {
                        tmpSubTask = new SubTask();
                        Date tmpDate = new Date();
                        // Sets the seconds of the current time to i, so successive copies get
                        // increasing sort times in the original order; values of 60 or more roll
                        // over into the next minute.
                        tmpDate.setSeconds(i);
                        tmpSubTask.setSubTaskKey(Utils.getRandomUUID());
                        tmpSubTask.setSubTaskName(subList.get(i).getSubTaskName());
                        tmpSubTask.setSubTaskState(false);
                        tmpSubTask.setSyncFlag("I");
                        tmpSubTask.setLatestVersion(0l);
                        tmpSubTask.setSortKey(Utils.convertDateToLongKey(tmpDate));
                        tmpSubTask.setSubTaskRemain(subList.get(i).getSubTaskRemain());
                        tmpSubTask.setSubTaskReminder(subList.get(i).getSubTaskReminder());
                        tmpSubTask.setTaskKey(newTask.getTaskKey());
                        tmpSubTask.setUsrKey(MyApplication.currentUser.getUsrKey());
                        if (NetworkCompat.isNetworkConnected(hostContext)) {

                            Utils.putSubTaskToService(tmpSubTask);

                        } else {

                            tmpSubTask.setLatestVersion(-1l);

                        }
                        subTaskDao.insert(tmpSubTask);
                    }
                }
            }
        }

        // The completed original always goes through the standard write sequence, whether or not a
        // copy was made.
        selectedTask.setSyncFlag("M");
        selectedTask.setLatestVersion(0l);
        if (NetworkCompat.isNetworkConnected(getApplicationContext())) {

            Utils.putTaskToService(selectedTask);

        } else {

            selectedTask.setLatestVersion(-1l);

        }
        tasksDao.update(selectedTask);

        // A reminder-refresh broadcast goes out when the copy has a reminder, or, with no copy,
        // when the original still has one.
        if (newTask != null) {

            if (newTask.getTaskReminderDate() != null && !newTask.getTaskReminderDate().isEmpty()) {

                Intent intent = new Intent(Constant.REMINDER_REFRESH_ACTION);
                AppContextHolder.getContext().sendBroadcast(intent);

            }

        } else {

            if (selectedTask.getTaskReminderDate() != null && !selectedTask.getTaskReminderDate().isEmpty()) {

                Intent intent = new Intent(Constant.REMINDER_REFRESH_ACTION);
                AppContextHolder.getContext().sendBroadcast(intent);

            }

        }

        Utils.optUserLevelData(10);

        // 已完成的任务不再属于当前分组时从列表移除
        if (startItem.equals(hasCreateTime)) {
            // With the checkbox's empty date, the row stays only when the task's start item is ""
            // (a dated task); its create time is replaced only when a time part was passed. Any
            // other start item, such as 收集箱, goes to the removal branch below.
            if (dates.length != 1) {
                childDataList.get(groupPosition).get(childPosition)
                        .setTaskCreateTime(dates[1]);
            }
        } else {

            // Removes the row from its group; an emptied group triggers a full reload so its
            // header disappears, otherwise only the count drops.
            childDataList.get(groupPosition).remove(childPosition);
            if (childDataList.get(groupPosition).size() == 0) {

                reloadTasks();

            } else {
                totalCount--;
            }
        }
        adapter.notifyDataSetChanged();

        return;
    }


    /**
     * 删除任务
     *
     * @param groupPosition
     * @param childPosition
     */
    public void deleteTask(int groupPosition, int childPosition) {

        if (childDataList.size() == 0) {
            return;
        }

        if (childDataList.size() < groupPosition || groupPosition < 0) {

            AbToastUtil.showToast(getApplicationContext(), "分组指针越界");

            return;

        }

        if (childDataList.get(groupPosition).size() < childPosition
                || childPosition < 0) {

            AbToastUtil.showToast(getApplicationContext(), "子项指针越界");

            return;

        }

        Tasks task = childDataList.get(groupPosition).get(childPosition);

        task.setSyncFlag("D");
        task.setLatestVersion(0l);
        if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext())) {

            Utils.putTaskToService(task);

        } else {

            task.setLatestVersion(-1l);

        }
        tasksDao.update(task);

        childDataList.get(groupPosition).remove(childPosition);

        if (childDataList.get(groupPosition).size() == 0) {

            reloadTasks();

        } else {

            totalCount--;

        }
        adapter.notifyDataSetChanged();

    }




    /**
     * 子项的视图持有者
     */
    public class ChildViewHolder {
        /**
         * Views of one child row, looked up once per inflated row and stored as its tag.
         */
        public TextView titleText;
        public TextView createTimeText;
        public ImageView clockIcon;// 提醒图标
        public ImageView descriptionIcon;// 描述图标
        public ImageView repeatIcon;
        public TextView labelTypeText;
        public TextView projectNameText;
        public CheckBox stateCheckBox;
        public RelativeLayout itemLayout;
    }

    /**
     * Date dialog of the current move-to action; the dismiss callback reads it, so a new press
     * replaces it.
     */
    public TaskDateDialog moveToDialog = null;

    /**
     * mutate gives this view its own drawable state, so the colour filter does not tint other
     * views that share the same resource. SRC_IN keeps the icon's shape and replaces its colour.
     */
    private void tintImage(ImageView imageView, int color) {

        if (imageView == null) {

            return;

        }

        Drawable drawable = imageView.getDrawable();

        if (drawable != null) {
            Drawable wrapped = drawable.mutate();
            wrapped.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            imageView.setImageDrawable(wrapped);
        }

    }

    /**
     * Tints the checkbox's background drawable, not its button, in the same mutate-then-filter
     * way; nothing happens for a null box or one without a background.
     */
    private void tintCheckBox(CheckBox imageView, int color) {

        if (imageView == null) {

            return;

        }

        Drawable background = imageView.getBackground();

        if (background != null) {
            Drawable wrapped = background.mutate();
            wrapped.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            imageView.setBackgroundDrawable(wrapped);
        }

    }

    /**
     * Same background tint for any view; nothing happens for a null view or one without a
     * background.
     */
    private void applyViewTint(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            Drawable wrapped = background.mutate();
            wrapped.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            view.setBackgroundDrawable(wrapped);
        }
    }

    /**
     * Paints the action bar and the custom header layout in the theme accent colour, skipping
     * whichever of the two is null.
     */
    private void applyActionBarTheme(ActionBar actionBar, RelativeLayout topLayout) {
        int themeRes = ThemeColorUtils.getThemeAccentColor();
        int colorValue = getResources().getColor(themeRes);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(colorValue));
        }
        if (topLayout != null) {
            topLayout.setBackgroundColor(colorValue);
        }
    }
}
