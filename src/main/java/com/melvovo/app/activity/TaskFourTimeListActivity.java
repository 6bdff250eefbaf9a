/*
 * Shows the user's unfinished tasks split into four lists by each task's four-quadrant value
 * (task4time 0 to 3), for whichever view is picked in the header: today, tomorrow, inbox, all,
 * next week, schedule, a project, a scene, maybe or waiting. A query method chosen by currentMode
 * refills the shared queriedTasks list from the greenDAO Tasks table. refreshLists then sorts that
 * list into the four bucket lists and gives each ListView a new TaskAdapter. Ticking a row's
 * checkbox leads to completeTask, which marks the task done, may insert the next repeat with
 * copied subtasks, saves and syncs it, and drops it from its bucket. onCreate and onResume both
 * run loadTasks, while the action bar with the header picker, add and share buttons is built later
 * in onCreateOptionsMenu.
 */
package com.melvovo.app.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.base.BaseActivity;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TasksDao;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.SystemBarTintManager;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.CircleCheckBox;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContextHolder;
import app.core.ProjectSceneDialog;
import de.greenrobot.dao.query.QueryBuilder;

public class TaskFourTimeListActivity
        extends BaseActivity
{
    /**
     * Set to this activity in onCreate. The adapters, listeners and completeTask use it for
     * inflating, toasts and broadcasts, so it is null until onCreate has run.
     */
    public Context context;
    public TasksDao tasksDao;

    /**
     * Selects which query loadTasks runs: 0 today, 1 inbox, 2 all, 3 tomorrow, 4 next week, 5
     * schedule, 6 project, 7 scene, 8 maybe, 9 waiting. It starts at 0 and only the header picker
     * changes it. The add buttons also read it to choose a default start item for a new task.
     */
    public int currentMode = 0;
    /**
     * Created once in onCreate and afterwards only cleared and refilled, so the list instance
     * never changes. The share menu reads it directly, and refreshLists splits it into the four
     * bucket lists.
     */
    public List<Tasks> queriedTasks; // 查询得到的数据结果

    public ListView listView1;
    public ListView listView2;
    public ListView listView3;
    public ListView listView4;

    /**
     * Bucket lists for task4time 0, 1, 2 and 3, feeding listView1 to listView4. refreshLists
     * clears and refills them in place, and completeTask removes finished tasks from them.
     */
    public List<Tasks> tasks41List;
    public List<Tasks> tasks42List;
    public List<Tasks> tasks43List;
    public List<Tasks> tasks44List;

    /**
     * Replaced by new instances on every refreshLists call. Code that calls notifyDataSetChanged
     * on them must therefore run after refreshLists has created them at least once.
     */
    public TaskAdapter adapter41;
    public TaskAdapter adapter42;
    public TaskAdapter adapter43;
    public TaskAdapter adapter44;

    /**
     * Holds the key text from the picker's project choice so that loadTasks can rerun the project
     * query in mode 6. Long.valueOf is applied to it, so it must hold a decimal number whenever
     * the mode is 6. sceneKeyText plays the same part for mode 7.
     */
    public String projectKeyText; // 根据项目查询的中间转存变量
    public String sceneKeyText;

    /**
     * Created in onCreate with the pattern yyyy/MM/dd. Every date stored in or compared with
     * TaskCreateTime goes through it, and because the fields are zero padded, string order matches
     * date order, which the le and ge queries rely on.
     */
    public SimpleDateFormat dateFormat = null;

    public LinearLayout headerLayout;
    public TextView chooseTextView; // 记录要显示的文字内容

    public SubTaskDao subTaskDao = null;

    /**
     * startDate is tomorrow and endDate is seven days after tomorrow, both fixed in onCreate. The
     * add buttons use startDate as the default start item in mode 4 and endDate in mode 5.
     */
    public Date startDate = null;
    public Date endDate = null;
    public Calendar calendar = null;

    /**
     * Rebuilt on every showPopupMenu call. The item click handler dismisses whichever instance was
     * built last.
     */
    public PopupWindow popupWindow;

    // 传给图片分享界面的 extra 键
    public String listFlagExtraKey = "intent_flag_list";
    public String titleFlagExtraKey = "intent_flag_title";
    
    /**
     * Shrinks the view to 90 percent over 100 ms, then grows it back to full size over another 100
     * ms from the end action, so one press takes about 200 ms. The add-button listeners call it
     * before the fast-click check, so the bounce plays even when the tap is then ignored.
     */
    private void animatePress(final View target) {
        if (target == null) return;
        target.animate()
                .scaleX(0.9f).scaleY(0.9f)
                .setDuration(100)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        target.animate()
                                .scaleX(1f).scaleY(1f)
                                .setDuration(100)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                    }
                })
                .start();
    }
    
    /**
     * Gives each quadrant header its own color pair: a strong text color on the title, a light
     * background on the title's parent view, and the same strong color as tint on the header icon
     * and the add button. The strong colors are the same ones TaskAdapter uses for the
     * CircleCheckBox border for timeType 1 to 4, so a row's checkbox matches its quadrant header.
     * Each view is checked for null, so a layout without one of these ids is skipped.
     */
    private void applyTitleColors() {
        TextView title41 = (TextView) findViewById(R.id.time_41_title);
        TextView title42 = (TextView) findViewById(R.id.time_42_title);
        TextView title43 = (TextView) findViewById(R.id.time_43_title);
        TextView title44 = (TextView) findViewById(R.id.time_44_title);
        
        if (title41 != null) {
            title41.setTextColor(0xFFD32F2F);
            // The background goes on the title's parent so that the whole header strip is tinted,
            // not just the text.
            View parent41 = (View) title41.getParent();
            if (parent41 != null) {
                parent41.setBackgroundColor(0xFFFFCDD2);
            }
        }
        
        if (title42 != null) {
            title42.setTextColor(0xFF388E3C);
            View parent42 = (View) title42.getParent();
            if (parent42 != null) {
                parent42.setBackgroundColor(0xFFC8E6C9);
            }
        }
        
        if (title43 != null) {
            title43.setTextColor(0xFFF57F17);
            View parent43 = (View) title43.getParent();
            if (parent43 != null) {
                parent43.setBackgroundColor(0xFFFFF9C4);
            }
        }
        
        if (title44 != null) {
            title44.setTextColor(0xFF1976D2);
            View parent44 = (View) title44.getParent();
            if (parent44 != null) {
                parent44.setBackgroundColor(0xFFBBDEFB);
            }
        }
        
        ImageView icon41 = (ImageView) findViewById(R.id.time_41_icon);
        ImageView icon42 = (ImageView) findViewById(R.id.time_42_icon);
        ImageView icon43 = (ImageView) findViewById(R.id.time_43_icon);
        ImageView icon44 = (ImageView) findViewById(R.id.time_44_icon);
        
        if (icon41 != null) {
            ThemeColorUtils.setIconImageTint(icon41, 0xFFD32F2F);
        }
        if (icon42 != null) {
            ThemeColorUtils.setIconImageTint(icon42, 0xFF388E3C);
        }
        if (icon43 != null) {
            ThemeColorUtils.setIconImageTint(icon43, 0xFFF57F17);
        }
        if (icon44 != null) {
            ThemeColorUtils.setIconImageTint(icon44, 0xFF1976D2);
        }
        
        ImageView btn41 = (ImageView) findViewById(R.id.time_41_btn);
        ImageView btn42 = (ImageView) findViewById(R.id.time_42_btn);
        ImageView btn43 = (ImageView) findViewById(R.id.time_43_btn);
        ImageView btn44 = (ImageView) findViewById(R.id.time_44_btn);
        
        if (btn41 != null) {
            ThemeColorUtils.setIconImageTint(btn41, 0xFFD32F2F);
        }
        if (btn42 != null) {
            ThemeColorUtils.setIconImageTint(btn42, 0xFF388E3C);
        }
        if (btn43 != null) {
            ThemeColorUtils.setIconImageTint(btn43, 0xFFF57F17);
        }
        if (btn44 != null) {
            ThemeColorUtils.setIconImageTint(btn44, 0xFF1976D2);
        }
    }

    /**
     * Caches a row's views in the row's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder
    {
        public TextView titleView; // 保存显示任务名称的组件
        public CheckBox checkBox;
    }

    /**
     * Binds one bucket list to a ListView. It keeps a reference to the list, not a copy, so
     * removals made by completeTask show up after notifyDataSetChanged. timeType is 1 to 4 and
     * matches bucket task4time 0 to 3; it picks the checkbox border color and tells completeTask
     * which adapter to refresh.
     */
    public class TaskAdapter
            extends BaseAdapter
    {
        public LayoutInflater inflater;
        /**
         * A single holder field is shared by all rows. getView reassigns it on each call before
         * using it, so it only points at the row currently being bound.
         */
        public ViewHolder holder = null;
        public List<Tasks> tasks;
        public int timeType; // 所属列表序号 1~4

        public TaskAdapter(List<Tasks> tasks, int timeTyperle)
        {
            this.tasks = tasks;
            this.timeType = timeTyperle;

        }

        @Override
        public int getCount() // 返回数据项数目
        {
            // The row count follows the live bucket list, so after completeTask removes an item
            // the ListView shows one row fewer on the next notify.
            return tasks.size(); // listview中item的数目
        }

        @Override
        public Object getItem(int arg0) // 返回数据项
        {
            // Returns the position itself, not the task. The item click listeners take the task
            // from the bucket list by position instead.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) // 返回数据项id
        {
            // All rows report id 0. The item click listeners in this class ignore the id argument.
            return 0;
        }

        // 决定要显示的内容，下面这个方法将被多次调用
        @Override
        public View getView(int position, View convertView, ViewGroup parent) // 决定要显示的内容
        {
            // The inflater is looked up from the activity context on each call. getView runs once
            // per visible row, so this lookup runs often.
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
            );
            String taskName = tasks.get(position).getTaskName();
            boolean taskState = tasks.get(position).getTaskState();

            // A null convertView means there is no row to recycle, so a new row is inflated and
            // its holder is stored in the tag. Otherwise the holder saved earlier is reused.
            if (convertView == null)
            {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_taskfour_time_list, null);// adapter中的一行

                holder.titleView = (TextView) convertView.findViewById(R.id.date_taskname);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.date_task_checkbox);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置任务名称
            if (!TextUtils.isEmpty(taskName))
            {
                holder.titleView.setText(taskName);
            }
            
            ThemeColorUtils.setThemeTextColor(holder.titleView);

            // Only a CircleCheckBox has a border color; a plain CheckBox from the layout keeps its
            // look. A timeType outside 1 to 4 matches no case and leaves the border as it was.
            if (holder.checkBox instanceof CircleCheckBox) {
                CircleCheckBox circleCheckBox = (CircleCheckBox) holder.checkBox;
                
                switch (timeType) {
                    case 1: 
                        circleCheckBox.setBorderColor(0xFFD32F2F);
                        break;
                    case 2: 
                        circleCheckBox.setBorderColor(0xFF388E3C);
                        break;
                    case 3: 
                        circleCheckBox.setBorderColor(0xFFF57F17);
                        break;
                    case 4: 
                        circleCheckBox.setBorderColor(0xFF1976D2);
                        break;
                }
            }

            // 依据任务状态，设置勾选状态
            holder.checkBox.setTag(position);

            holder.checkBox.setChecked(taskState); // TaskState 是否已完成

            holder.checkBox.setClickable(true);

            // A new listener replaces the old one on each bind. On a tap it drops fast repeat
            // taps, checks that the tag is an Integer within the bucket's range, refuses to
            // complete the task being timed, then completes the task and broadcasts three change
            // actions.
            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!Utils.isFastClick()) return;
                    Object tagObject = view.getTag();
                    if (!(tagObject instanceof Integer))
                    {
                        return;
                    }

                    // If the position is outside the bucket, nothing happens: no completion and no
                    // broadcasts.
                    int position = (Integer) tagObject;
                    // 防止下标越界
                    if (tasks.size() > position && position >= 0)
                    {
                        Utils.syncTasksTableOption();

                        Long taskKey = tasks.get(position).getTaskKey();

                        // 番茄计时中的任务不能勾选完成，给予用户提示
                        if (Utils.getWorkTypeValue() == 0 && taskKey == Utils.getTomatoWorkMatchKey())
                        {
                            // This branch runs when the work type value is 0 and this task's key
                            // matches the tomato timer's key. The checkbox is set back to the
                            // stored state because the tap has already toggled the box on screen
                            // before this listener runs.
                            AbToastUtil.showToast(context, "当前任务正在计时，请先停止计时再勾选完成");
                            ((CheckBox) view).setChecked(tasks.get(position).getTaskState());
                            return;
                        }

                        // Marks the task done with the start item 已完成 and removes it from this
                        // adapter's list. completeTask refreshes the adapter picked by timeType.
                        completeTask("已完成", position, tasks, timeType);

                        context.sendBroadcast(new Intent(Constant.ACTION_TASK_CHECKED));
                        context.sendBroadcast(new Intent(Constant.ACTION_TASK_STATE_CHANGED));
                        context.sendBroadcast(new Intent(Constant.ACTION_TASK_DATA_CHANGED));
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Sets up the window, opens both DAOs, fixes the date range, creates the empty lists and finds
     * the views, then loads and shows the tasks. The lists must exist before loadTasks because the
     * queries and refreshLists fill them. initView must also run first, since refreshLists sets
     * adapters on the ListViews it finds. animateListsIn runs last, so it fades in lists that
     * already hold data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置沉浸式状态栏
        int currentApiVersion = Build.VERSION.SDK_INT;
        // On KitKat only (API 19 up to, but not including, Lollipop), the status and navigation
        // bars are made translucent. The tint manager below then paints a color behind the status
        // bar, since setStatusBarColor is only available from Lollipop on.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && currentApiVersion < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_time_four_list);

        context = TaskFourTimeListActivity.this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            Utils.setStatusBarColor(tintManager);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // getThemeAccentColor returns a color resource id, which getColor turns into a color
            // value. Translucency is then cleared so the window draws its own status bar in that
            // color.
            int themeColor = ThemeColorUtils.getThemeAccentColor();
            int statusBarColor = getResources().getColor(themeColor);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(statusBarColor);
        }

        // 新建 dao 访问的入口
        subTaskDao = MyApplication.getDaoSession(AppContextHolder.getContext()).getSubTaskDao();
        tasksDao = MyApplication.getDaoSession(context).getTasksDao();

        queriedTasks = new ArrayList<>();
        
        // Worked range: the calendar starts at tomorrow, so startDate is tomorrow, and adding 7
        // days makes endDate eight days from today. The same Calendar is reused, which is why
        // startDate is read before the add.
        calendar = Calendar.getInstance();
        calendar.setTime(Utils.getTomorrowDate());
        startDate = calendar.getTime();

        calendar.add(Calendar.DATE, 7);
        endDate = calendar.getTime();

        tasks41List = new ArrayList<>();
        tasks42List = new ArrayList<>();
        tasks43List = new ArrayList<>();
        tasks44List = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        // 初始化控件
        initView();
        
        loadTasks();
        applyTitleColors();
        // 为每个任务列表设置入场动画
        animateListsIn();
    }

    /**
     * The custom action bar is built here rather than in onCreate, so headerLayout and
     * chooseTextView stay null until the system asks for the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        setupActionBar(R.layout.task_four_time_list_actionbar, this);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reruns the query for the current mode each time the screen returns, so tasks added or edited
     * in AddTaskActivity show up on return.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadTasks();
    }

    /**
     * Builds and shows a two-item menu below the tapped view. Item 0 shares the shown tasks as
     * text, and item 1 opens SharePicTaskListActivity with the task list. A new PopupWindow is
     * built on each call and stored in popupWindow so that the click handler can dismiss it.
     */
    private void showPopupMenu(View view) {
        // 一个自定义的布局，作为显示的内容
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.select_right_pup_window, null);
        ListView popupListView = (ListView) contentView.findViewById(R.id.right_popup_listview) ;

        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add(context.getResources().getString(R.string.today_popup_share_word));
        itemList.add("图片分享");

        // 统一popup_listview_item的UI显示布局模板
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.right_popup_listview_item, R.id.right_popup_listview_name, itemList){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                
                TextView itemNameTextView = (TextView) itemView.findViewById(R.id.right_popup_listview_name);
                if (itemNameTextView != null) {
                    ThemeColorUtils.setThemeTextColor(itemNameTextView);
                }
                
                return itemView;
            }
        };
        popupListView.setAdapter(arrayAdapter);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    TextView itemNametextView = (TextView) view.findViewById(R.id.right_popup_listview_name);
                    String itemNameString = itemNametextView.getText().toString() ;

                    String content_share2_other = context.getResources().getString(R.string.today_popup_share_word);
                    popupWindow.dismiss();

                    // The tapped text is compared with the same string resource used to build item
                    // 0, so the text share runs when the first item was tapped.
                    if (itemNameString.equals(content_share2_other)) {
                        // Text layout: the user name and the current header label on the first
                        // line, then one line per task name prefixed by a dash, then a closing
                        // note. With two tasks this gives four lines. It reads queriedTasks, so it
                        // lists what the last query returned.
                        String prompt = MyApplication.currentUser.getUsrName() + " | " + chooseTextView.getText().toString() ;
                        for (int i = 0; i < queriedTasks.size(); i++) {
                            prompt += "\n" + "  — " + queriedTasks.get(i).getTaskName();
                        }
                        prompt += "\n" + "(由奇妙日程APP生成并分享)";
                        Utils.shareText(context, "由奇妙日程分享到", prompt);
                    }
                }
                else if (position == 1) { // 图片分享
                    // The picture screen receives the header label plus 的任务列表 as its title, and
                    // queriedTasks as a Serializable extra. queriedTasks is the ArrayList created
                    // in onCreate, and Tasks is Serializable, as openTaskEditor also relies on.
                    Intent intent = new Intent(context, SharePicTaskListActivity.class);
                    intent.putExtra(titleFlagExtraKey, chooseTextView.getText().toString() + "的任务列表"); // 用于显示到 Activity 标题栏上
                    intent.putExtra(listFlagExtraKey, (Serializable)queriedTasks);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });

        // 统一设置PopupWindow的背景颜色
        View containerView = contentView.findViewById(R.id.right_popup_container);
        if (containerView != null) {
            ThemeColorUtils.applyThemeBackgroundWithCorner(containerView, 8.0f);
        }

        // The width is 140 dp converted to pixels with the screen density, so on a density-2.0
        // screen it is 280 px. The height wraps the list, and the last argument makes the window
        // focusable.
        popupWindow = new PopupWindow(contentView,
                (int)(140 * getResources().getDisplayMetrics().density),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // 触摸的监听
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        
        // 阴影效果（API 21+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(8f);
        }

        // 设置位置
        popupWindow.showAsDropDown(view);
    }

    // 添加列表项出现的动画效果
    private void animateListsIn() {
        // 获取所有ListView的父布局
        View listView1Parent = listView1 != null ? (View) listView1.getParent() : null;
        // Each animated container is the parent of its ListView. A missing ListView gives null,
        // and both loops below skip null entries.
        View listView2Parent = listView2 != null ? (View) listView2.getParent() : null;
        View listView3Parent = listView3 != null ? (View) listView3.getParent() : null;
        View listView4Parent = listView4 != null ? (View) listView4.getParent() : null;
        
        // 为每个列表设置初始透明度和位置
        View[] listParents = {listView1Parent, listView2Parent, listView3Parent, listView4Parent};
        
        for (View parent : listParents) {
            if (parent != null) {
                // Start state: invisible and 100 px below the final position.
                parent.setAlpha(0f);
                parent.setTranslationY(100);
            }
        }
        
        // 创建动画延迟效果，每个列表稍有延迟
        for (int i = 0; i < 4; i++) {
            final View target = listParents[i];
            if (target != null) {
                final int delay = i * 80; // 每个列表延迟80毫秒

                // 使用Handler来控制动画执行时间
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.animate()
                                .alpha(1f)
                                .translationY(0)
                                .setDuration(500)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                    }
                }, delay);
            }
        }
    }

    /** 顶部动作栏添加按钮 **/
    private void setupActionBar(int viewId, final Context context)
    {
        // Inflates the custom action bar layout, then wires four controls: the header picker, the
        // back button, the add button and the more button. Without an action bar it returns early,
        // and none of these fields or listeners are set.
        ImageView moreIv;
        RelativeLayout moreLayout;

        ActionBar actionBar = this.getActionBar();

        if (actionBar == null)
        {
            return;
        }

        actionBar.setDisplayShowHomeEnabled(false); // 应用程序图标左边不显示<
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater inflator =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating against a throwaway RelativeLayout with attach set to false gives the root its
        // layout params without adding it anywhere. setCustomView then attaches it at full width
        // and height.
        View actionBarView = inflator.inflate(viewId, new RelativeLayout(context), false);
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        RelativeLayout titleBar = (RelativeLayout)actionBarView.findViewById(R.id.tftl_header_layout);
        ThemeColorUtils.applyThemeToTitleBar(titleBar, R.id.ll_back);
        LinearLayout leftBackLayout = (LinearLayout) actionBarView.findViewById(R.id.ll_back);
        LinearLayout addTaskLayout;

        headerLayout = (LinearLayout)actionBarView.findViewById(R.id.task_four_time_header_layout);
        // Tapping the header opens ProjectSceneDialog. When the dialog is dismissed, its selected
        // value chooses the mode, runs that mode's query, sets the header label and rebuilds the
        // four lists. An empty selected value changes nothing.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;

                final ProjectSceneDialog dialog = new ProjectSceneDialog(context);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // 利用选择的数据，更新当前列表
                        String selectedChooseStr = dialog.getSelectedValue();
                        if (!TextUtils.isEmpty(selectedChooseStr)) {

                            // Exact matches are tested first. The project, scene, maybe and
                            // waiting choices use contains, so those words anywhere in the value
                            // select that branch. A value matching no branch keeps the old mode
                            // but still reaches refreshLists with the old results.
                            if (selectedChooseStr.equals("收集箱")) {
                                currentMode = 1;
                                queryInboxTasks();
                                chooseTextView.setText("收集箱");
                            }
                            else if (selectedChooseStr.equals("所有")) {
                                currentMode = 2;
                                queryUncompletedTasks();
                                chooseTextView.setText("所有");
                            }
                            else if (selectedChooseStr.equals("明天")) {
                                currentMode = 3;
                                queryTomorrowTasks(); // 查询明天要做的任务
                                chooseTextView.setText("明天");
                            }
                            else if (selectedChooseStr.equals("未来一周")) {
                                currentMode = 4;
                                queryNextWeekTasks();
                                chooseTextView.setText("未来一周");
                            }
                            else if (selectedChooseStr.equals("今天")) {
                                currentMode = 0;
                                queryTodayTasks();
                                chooseTextView.setText("今天");
                            }
                            else if (selectedChooseStr.equals("日程表")) {
                                currentMode = 5;
                                queryThisWeekTasks();
                                chooseTextView.setText("日程表");
                            }
                            else if (selectedChooseStr.contains("项目")) {
                                currentMode = 6;

                                // Project values are split on the ¿ character: element 1 is the
                                // label to show and element 2 is the project key as a decimal
                                // number. For a value such as 项目¿Work¿42, the label is Work and
                                // the key is 42. Fewer than three parts throws
                                // ArrayIndexOutOfBoundsException, and a non-numeric key throws
                                // NumberFormatException.
                                String matchStr = "¿";
                                String[] strArray = selectedChooseStr.split(matchStr);
                                String itemContent = strArray[1];
                                projectKeyText = strArray[2];

                                queryByProjectKey(Long.valueOf(projectKeyText));
                                chooseTextView.setText(itemContent);
                            }
                            else if (selectedChooseStr.contains("情景")) {
                                currentMode = 7;

                                // Scene values use the same three-part layout as project values.
                                // The key goes to sceneKeyText so that loadTasks can repeat the
                                // scene query.
                                String matchStr = "¿";
                                String[] strArray = selectedChooseStr.split(matchStr);
                                String itemContent = strArray[1];
                                sceneKeyText = strArray[2];

                                queryBySceneKey(Long.valueOf(sceneKeyText));
                                chooseTextView.setText(itemContent);
                            }
                            else if (selectedChooseStr.contains("将来也许")) {
                                currentMode = 8;
                                queryMaybeTasks();
                                chooseTextView.setText("将来也许");
                            }
                            else if (selectedChooseStr.contains("委托等待")) {
                                currentMode = 9;
                                queryWaitingTasks();
                                chooseTextView.setText("委托等待");
                            }

                            // refreshLists creates new adapters, so the notify calls below act on
                            // the adapters it has just set.
                            refreshLists(); // 刷新界面

                            adapter41.notifyDataSetChanged(); // 显示列表项
                            adapter42.notifyDataSetChanged(); // 显示列表项
                            adapter43.notifyDataSetChanged(); // 显示列表项
                            adapter44.notifyDataSetChanged(); // 显示列表项
                        }
                    }
                });
                dialog.show();
            }
        });

        chooseTextView = (TextView) actionBarView.findViewById(R.id.tv_choose_text);

        addTaskLayout = (LinearLayout) actionBarView.findViewById(R.id.ll_addtask);
        // The add button's first child is taken as its icon and tinted white.
        ImageView addIcon = (ImageView) addTaskLayout.getChildAt(0);
        if (addIcon != null) {
            ThemeColorUtils.setIconImageTintRes(addIcon, android.R.color.white);
        }

        leftBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) return;

                finish();
            }
        });

        // Opens AddTaskActivity marked as a new-task action, with a default start item for modes
        // that have one. Modes 1, 8 and 9 send their label; modes 3, 4 and 5 send a yyyy/MM/dd
        // date for tomorrow, startDate and endDate. Modes 0, 2, 6 and 7 send no start item. Unlike
        // the quadrant buttons, this button adds no task4time extra.
        addTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isFastClick()) return;

                // 开始新的添加任务行为
                Intent intent = new Intent(TaskFourTimeListActivity.this, AddTaskActivity.class);
                // 标记启动来源
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");

                // 按当前显示的列表，为新任务带上默认值
                if (currentMode == 0) {// 今天
                }
                else if (currentMode == 1) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "收集箱");
                }
                else if (currentMode == 2) {
                }
                else if (currentMode == 3) { // 明天
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(Utils.getTomorrowDate()));
                }
                // 未来一周
                else if (currentMode == 4) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(startDate));
                }
                else if (currentMode == 5) { // 日程表
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(endDate));
                }
                else if (currentMode == 6) { // 项目
                }
                else if (currentMode == 7) { // 情景
                }
                else if (currentMode == 8) // 将来也许
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "将来也许");
                }
                else if (currentMode == 9) // 委托等待
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "委托等待");
                }

                startActivity(intent);
            }
        });

        moreLayout = (RelativeLayout)actionBarView.findViewById(R.id.rl_more);
        moreIv = (ImageView) moreLayout.getChildAt(0);
        if (moreIv != null) {
            ThemeColorUtils.setIconImageTintRes(moreIv, android.R.color.white);
        }
        // The more button opens the share popup anchored below itself.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!Utils.isFastClick()) return;

                // 显示分享的操作菜单
                showPopupMenu(arg0);
            }
        });

    }

    /** 打开任务内容编辑器 **/

    public void openTaskEditor(List<Tasks> tasksList, int position)
    {
        // Sends the tapped task serialized under "com.melvovo.app.ser" and marks the launch as a
        // modify action. The position must be within tasksList.
        Intent intent = new Intent();
        intent.setClass(context, AddTaskActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("com.melvovo.app.ser", tasksList.get(position));
        intent.putExtras(bundle);

        intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.task_modify_click_action"); // 标记启动来源
        context.startActivity(intent);
    }

    /**刷新列表显示内容**/

    public void refreshLists()
    {
        // 分类查询得到的数据结果
        if (tasks41List.size() != 0) tasks41List.clear();
        if (tasks42List.size() != 0) tasks42List.clear();
        if (tasks43List.size() != 0) tasks43List.clear();
        if (tasks44List.size() != 0) tasks44List.clear();

        // Splits queriedTasks into the bucket lists by task4time: 0 goes to tasks41List, 1 to
        // tasks42List, 2 to tasks43List and 3 to tasks44List. A task with any other value is not
        // shown. Example: values 2, 0, 2 give one task in tasks41List and two in tasks43List, in
        // query order.
        for (int i=0; i < queriedTasks.size(); i++) {

            switch (queriedTasks.get(i).getTask4time()) {

                case 0:
                    tasks41List.add(queriedTasks.get(i));
                    break;

                case 1:
                    tasks42List.add(queriedTasks.get(i));
                    break;

                case 2:
                    tasks43List.add(queriedTasks.get(i));
                    break;

                case 3:
                    tasks44List.add(queriedTasks.get(i));
                    break;
            }
        }

        // Each ListView gets a fresh adapter with timeType 1 to 4, one more than its bucket's
        // task4time, so adapters held from before this call no longer drive any list.
        adapter41 = new TaskAdapter(tasks41List, 1);
        listView1.setAdapter(adapter41);

        adapter42 = new TaskAdapter(tasks42List, 2);
        listView2.setAdapter(adapter42);

        adapter43 = new TaskAdapter(tasks43List, 3);
        listView3.setAdapter(adapter43);

        adapter44 = new TaskAdapter(tasks44List, 4);
        listView4.setAdapter(adapter44);

    }

    /**初始化控件**/

    private void initView()
    {
        // Finds the four ListViews and wires each quadrant's add button to open AddTaskActivity
        // with a default start item for the current mode and a task4time extra. It also wires row
        // taps to openTaskEditor with that ListView's bucket list. It must run before loadTasks,
        // because refreshLists sets adapters on these ListViews.
        listView1 = (ListView) findViewById(R.id.lv1);
        listView2 = (ListView) findViewById(R.id.lv2);
        listView3 = (ListView) findViewById(R.id.lv3);
        listView4 = (ListView) findViewById(R.id.lv4);

        final ImageView timeBtn41 = (ImageView) findViewById(R.id.time_41_btn);
        timeBtn41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                animatePress(timeBtn41);
                if (!Utils.isFastClick()) return;
                final Intent intent = new Intent(TaskFourTimeListActivity.this, AddTaskActivity.class);

                // 标记启动来源
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");

                // 按当前显示的列表，为新任务带上默认值
                if (currentMode == 0) {// 今天
                } else if (currentMode == 1) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "收集箱");
                } else if (currentMode == 2) {
                } else if (currentMode == 3) { // 明天
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(Utils.getTomorrowDate()));
                }
                // 未来一周
                else if (currentMode == 4) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(startDate));
                } else if (currentMode == 5) { // 日程表
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(endDate));
                } else if (currentMode == 6) { // 项目
                } else if (currentMode == 7) { // 情景
                } else if (currentMode == 8) // 将来也许
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "将来也许");
                } else if (currentMode == 9) // 委托等待
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "委托等待");
                }

                // 类型为0
                intent.putExtra(Constant.EXTRA_TASK_FOUR_TIME, 0);

                startActivity(intent);
            }
        });

        final ImageView timeBtn42 = (ImageView) findViewById(R.id.time_42_btn);
        timeBtn42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                animatePress(timeBtn42);
                if (!Utils.isFastClick()) return;
                final Intent intent = new Intent(TaskFourTimeListActivity.this, AddTaskActivity.class);

                // 标记启动来源
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");

                // 按当前显示的列表，为新任务带上默认值
                if (currentMode == 0) {// 今天
                } else if (currentMode == 1) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "收集箱");
                } else if (currentMode == 2) {
                } else if (currentMode == 3) { // 明天
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(Utils.getTomorrowDate()));
                }
                // 未来一周
                else if (currentMode == 4) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(startDate));
                } else if (currentMode == 5) { // 日程表
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(endDate));
                } else if (currentMode == 6) { // 项目
                } else if (currentMode == 7) { // 情景
                } else if (currentMode == 8) // 将来也许
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "将来也许");
                } else if (currentMode == 9) // 委托等待
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "委托等待");
                }

                // Each quadrant button sends its own task4time: 0 for the first button, 1 here,
                // and 2 and 3 for the next two. This matches the bucket the new task appears in
                // after reload.
                intent.putExtra(Constant.EXTRA_TASK_FOUR_TIME, 1);

                startActivity(intent);
            }
        });

        final ImageView timeBtn43 = (ImageView) findViewById(R.id.time_43_btn);
        timeBtn43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                animatePress(timeBtn43);
                if (!Utils.isFastClick()) return;
                final Intent intent = new Intent(TaskFourTimeListActivity.this, AddTaskActivity.class);

                // 标记启动来源
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");

                // 按当前显示的列表，为新任务带上默认值
                if (currentMode == 0) {// 今天
                } else if (currentMode == 1) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "收集箱");
                } else if (currentMode == 2) {
                } else if (currentMode == 3) { // 明天
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(Utils.getTomorrowDate()));
                }
                // 未来一周
                else if (currentMode == 4) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(startDate));
                } else if (currentMode == 5) { // 日程表
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(endDate));
                } else if (currentMode == 6) { // 项目
                } else if (currentMode == 7) { // 情景
                } else if (currentMode == 8) // 将来也许
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "将来也许");
                } else if (currentMode == 9) // 委托等待
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "委托等待");
                }

                intent.putExtra(Constant.EXTRA_TASK_FOUR_TIME, 2);

                startActivity(intent);
            }
        });

        final ImageView timeBtn44 = (ImageView) findViewById(R.id.time_44_btn);
        timeBtn44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                animatePress(timeBtn44);
                if (!Utils.isFastClick()) return;
                final Intent intent = new Intent(TaskFourTimeListActivity.this, AddTaskActivity.class);

                // 标记启动来源
                intent.putExtra("com.melvovo.app.activity.IntentSource", "com.melvovo.app.add_new_task_click_action");

                // 按当前显示的列表，为新任务带上默认值
                if (currentMode == 0) {// 今天
                } else if (currentMode == 1) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "收集箱");
                } else if (currentMode == 2) {
                } else if (currentMode == 3) { // 明天
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(Utils.getTomorrowDate()));
                }
                // 未来一周
                else if (currentMode == 4) {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(startDate));
                } else if (currentMode == 5) { // 日程表
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, dateFormat.format(endDate));
                } else if (currentMode == 6) { // 项目
                } else if (currentMode == 7) { // 情景
                } else if (currentMode == 8) // 将来也许
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "将来也许");
                } else if (currentMode == 9) // 委托等待
                {
                    intent.putExtra(Constant.EXTRA_TASK_START_ITEM, "委托等待");
                }

                intent.putExtra(Constant.EXTRA_TASK_FOUR_TIME, 3);

                startActivity(intent);
            }
        });

        // Row positions index the bucket list directly, because each adapter shows its bucket in
        // order with no header rows.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) // arg2是第几个item
            {
                openTaskEditor(tasks41List, arg2);
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) // arg2是第几个item
            {
                openTaskEditor(tasks42List, arg2);
            }
        });

        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) // arg2是第几个item
            {
                openTaskEditor(tasks43List, arg2);
            }
        });

        listView4.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) // arg2是第几个item
            {
                openTaskEditor(tasks44List, arg2);
            }
        });
    }

    // 查询今天的任务列表
    private void queryTodayTasks()
    {
        // Conditions passed together to where are combined with AND, so a row must meet all of
        // them. This holds for every query method below.
        QueryBuilder<Tasks> todayQb = tasksDao.queryBuilder();

        // Today's view lists unfinished tasks whose date string is today or earlier, so overdue
        // tasks stay listed. Tasks with start item FT, sync flag D or no date are left out, as are
        // inbox and trash tasks. The empty-date test matters because an empty string sorts before
        // every date and would otherwise pass the le test.
        todayQb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.le(dateFormat.format(new Date())),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.SyncFlag.notEq("D"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("收集箱"),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        // Clearing instead of replacing keeps queriedTasks the same list object. Every query
        // method refills it this way.
        if (queriedTasks.size() != 0) queriedTasks.clear();
        queriedTasks.addAll(todayQb.list());
    }

    // 查询明天的任务列表
    private void queryTomorrowTasks()
    {
        // Tomorrow's view matches the exact date string, so only tasks dated tomorrow appear.
        // Unlike today's view, it does not filter out the inbox or sync flag D.
        String tmp = dateFormat.format(Utils.getTomorrowDate());

        QueryBuilder<Tasks> tomorrowQb = tasksDao.queryBuilder();
        tomorrowQb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(tmp),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();
        queriedTasks.addAll(tomorrowQb.list());
    }

    // 查询所有未完成任务
    private void queryUncompletedTasks()
    {
        QueryBuilder<Tasks> uncompletedQb = tasksDao.queryBuilder();
        // All unfinished tasks that have a date, outside FT and the trash. Undated tasks are left
        // out by the empty create-time test.
        uncompletedQb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();
        queriedTasks.addAll(uncompletedQb.list());
    }

    // 查询收集箱中未完成的任务
    private void queryInboxTasks()
    {
        QueryBuilder<Tasks> inboxQb = tasksDao.queryBuilder();
        // Inbox tasks that are unfinished and have an empty completed time.
        inboxQb.where(TasksDao.Properties.TaskStartItem.eq("收集箱"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCompletedTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();
        queriedTasks.addAll(inboxQb.list());
    }


    // 查询未来一周的列表
    private void queryNextWeekTasks()
    {
        // 6 天后的日期
        Date nextWeekDate = new Date();
        // Date normalizes an overflowing day of month, so adding 6 near the end of a month rolls
        // into the next month. The range runs from today through six days from now, both ends
        // included, which is seven dates in all.
        nextWeekDate.setDate(nextWeekDate.getDate() + 6);
        String afterSevenDaysStr = dateFormat.format(nextWeekDate);

        QueryBuilder<Tasks> nextWeekQb = tasksDao.queryBuilder();

        nextWeekQb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.ge(dateFormat.format(new Date())),
                TasksDao.Properties.TaskCreateTime.le(afterSevenDaysStr),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0)
        {
            queriedTasks.clear();
        }

        queriedTasks.addAll(nextWeekQb.list());
    }

    // 查询本周（周一开始计算）到下周的任务
    private void queryThisWeekTasks()
    {
        final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");

        Date selectedDate = new Date();

        // Schedule view: the calendar moves back to Monday of the current week, then forward one
        // week. getDay returns 0 for Sunday, so Sunday goes back six days, and any other day goes
        // back getDay minus one. Example: on a Wednesday getDay is 3, so the calendar moves back
        // two days to Monday, then one week on to the following Monday.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        Date dt = cal.getTime();

        // 回到本周星期一
        if (dt.getDay() == 0)
        {
            cal.add(Calendar.DATE, -6);
        }
        else {
            cal.add(Calendar.DATE, -dt.getDay() + 1);
        }

        // 加一周
        cal.add(java.util.Calendar.WEEK_OF_YEAR,1);
        Date date2 = cal.getTime();

        QueryBuilder<Tasks> thisWeekQb = tasksDao.queryBuilder();
        // Only a lower bound is set, so every unfinished dated task from that next Monday onward
        // is included.
        thisWeekQb.where(TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.ge(sdf.format(date2)),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskCreateTime.notEq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();

        queriedTasks.addAll(thisWeekQb.list());
    }

    // 根据传入的项目键值读取相关联的任务
    private void queryByProjectKey(Long projectKey)
    {
        QueryBuilder<Tasks> projectQb = tasksDao.queryBuilder();

        // Project view: unfinished tasks with this project key and an empty create time, so the
        // project's dated tasks are not listed here.
        projectQb.where(TasksDao.Properties.ProjectKey.eq(projectKey),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();
        queriedTasks.addAll(projectQb.list());
    }

    // 根据传入的情景键值读取相关联的任务
    private void queryBySceneKey(Long sceneKey)
    {
        QueryBuilder<Tasks> projectQb = tasksDao.queryBuilder();

        // The scene view uses the same rules as the project view, applied to the scene key. It
        // also leaves out rows whose sync flag is D.
        projectQb.where(TasksDao.Properties.SceneKey.eq(sceneKey),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"),
                TasksDao.Properties.SyncFlag.notEq("D"));

        if (queriedTasks.size() != 0) queriedTasks.clear();
        queriedTasks.addAll(projectQb.list());
    }

    // 查询将来也许的列表
    private void queryMaybeTasks()
    {
        QueryBuilder<Tasks> maybeQb = tasksDao.queryBuilder();
        // The maybe view, and the waiting view below it, match their start-item label and, like
        // the project view, list only undated tasks.
        maybeQb.where(TasksDao.Properties.TaskStartItem.eq("将来也许"),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();

        queriedTasks.addAll(maybeQb.list());
    }

    // 查询委托等待的列表
    private void queryWaitingTasks()
    {
        QueryBuilder<Tasks> waitingQb = tasksDao.queryBuilder();
        waitingQb.where(TasksDao.Properties.TaskStartItem.eq("委托等待"),
                TasksDao.Properties.TaskStartItem.notEq("FT"),
                TasksDao.Properties.TaskState.eq(false),
                TasksDao.Properties.TaskCreateTime.eq(""),
                TasksDao.Properties.TaskStartItem.notEq("垃圾箱"));

        if (queriedTasks.size() != 0) queriedTasks.clear();

        queriedTasks.addAll(waitingQb.list());
    }

    // 查询当前模式的任务列表数据

    private void loadTasks()
    {
        // Runs the query for currentMode and rebuilds the four lists. A mode outside 0 to 9 runs
        // no query and redisplays the previous results. Modes 6 and 7 parse the saved key text
        // again, so the picker must have set it before switching to those modes.
        if (currentMode == 0) // 今天
        {
            queryTodayTasks(); // 查询当日任务
        }
        else if (currentMode == 1)
        {
            queryInboxTasks();
        }
        else if (currentMode == 2)
        {
            queryUncompletedTasks();
        }
        else if (currentMode == 3) // 明天
        {
            queryTomorrowTasks();
        }
        // 未来一周
        else if (currentMode == 4)
        {
            queryNextWeekTasks();
        }
        else if (currentMode == 5)
        {
            queryThisWeekTasks();
        }
        else if (currentMode == 6)
        {
            queryByProjectKey(Long.valueOf(projectKeyText));
        }
        else if (currentMode == 7) // 情景
        {
            queryBySceneKey(Long.valueOf(sceneKeyText));
        }
        else if (currentMode == 8) // 将来也许
        {
            queryMaybeTasks();
        }
        else if (currentMode == 9) // 委托等待
        {
            queryWaitingTasks();
        }

        refreshLists(); // 刷新界面
    }

    /**完成选定的任务**/

    public void completeTask(String startItem, int position, List<Tasks> tasksList, final int timeType)
    {
        // Marks the task at position in tasksList as done, stamps today's completed date and sets
        // its start item. If the task repeats, it inserts the next occurrence together with copies
        // of its subtasks that are not flagged D. The original is then saved and synced, reminder
        // and level data are updated, and it is removed from tasksList before the matching adapter
        // is refreshed. A null startItem does nothing.
        if (startItem == null) return;

        // 校验下标，避免越界
        if (tasksList.size() > position && position >= 0)
        {
            // 任务勾选时播放音效
            if (Utils.isTaskOptVoiceOpened()) Utils.playTaskCompetedSound(this.context);

            Tasks task = tasksList.get(position);

            task.setTaskState(true); // 修改项的状态为已完成
            task.setTaskStartItem(startItem);
            task.setTaskCompletedTime(dateFormat.format(new Date()));

            // 如果任务设置了重复，完成此任务后，将生成下一次的新任务
            String repeatDateStr=task.getTaskRepeatDate();
            // A null or blank repeat code skips the whole repeat branch. newTask then stays null,
            // which later decides which reminder check runs.
            Tasks newTask = null;

            //防止出现 null 字符串
            if (repeatDateStr == null || task.getTaskRepeatDate().trim().isEmpty())
            {

            }
            else {

                // The next date comes from the create date and the repeat code. The loop below
                // keeps applying the code to its own result until the date string sorts after
                // today's, so a task finished late does not create an occurrence in the past. A
                // null result at any step ends the loop and means no new task is created.
                String newDate=Utils.getTaskRepeatDateByCode(task.getTaskCreateTime(), task.getTaskRepeatDate());

                // 如果新日期不晚于今天，则继续取到晚于今天的日期
                while (newDate != null && newDate.compareTo(dateFormat.format(new Date())) <= 0)
                {
                    newDate=Utils.getTaskRepeatDateByCode(newDate, task.getTaskRepeatDate());
                }

                // 得到下次重复日期时生成新任务
                if (newDate != null)
                {
                    // The new occurrence copies the name, description, labels, quadrant, value,
                    // project, scene and repeat code. It starts fresh: unfinished, a new random
                    // key, zero counts, remaining time 00:00:00 and no completed time.
                    newTask = new Tasks();

                    // 复制原任务的内容
                    newTask.setTaskName(task.getTaskName());
                    newTask.setTaskDesc(task.getTaskDesc());
                    newTask.setFirstLabelKey(task.getFirstLabelKey()); // 传递标签对象
                    newTask.setSecondLabelKey(task.getSecondLabelKey());

                    newTask.setTaskState(false);
                    newTask.setTaskKey(Utils.getRandomUUID());
                    newTask.setTaskCreateTime(newDate);
                    // 根据创建时间调整目录位置
                    Date taskDate = null;
                    try {
                        // If parsing fails, taskDate stays null and is passed to
                        // getJudgeSelectedDate as null, which then decides the new task's start
                        // item.
                        taskDate = dateFormat.parse(newDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    newTask.setTaskStartItem(Utils.getJudgeSelectedDate(taskDate));
                    newTask.setTaskCompletedTime(null);
                    newTask.setTask4time(task.getTask4time());
                    newTask.setTaskValue(task.getTaskValue());
                    newTask.setTaskExecuteCount(0);

                    newTask.setTaskRemain("00:00:00");
                    newTask.setTomatoCount(0);

                    newTask.setProjectKey(task.getProjectKey());

                    newTask.setSceneKey(task.getSceneKey());

                    newTask.setTaskRepeatDate(task.getTaskRepeatDate());

                    newTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                    // 避免生成重复任务
                    task.setTaskRepeatDate("");

                    // The finished task's repeat code was cleared just before this, so only the
                    // new occurrence carries it on. The reminder keeps its time of day: the new
                    // date plus the second space-separated part of the old reminder, so a reminder
                    // of the form date 08:30 becomes newDate 08:30. The old task's reminder is
                    // then cleared.
                    if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().trim().isEmpty())
                    {
                        // 设置提醒
                        newTask.setTaskReminderDate(newDate + " " + task.getTaskReminderDate().split(" ")[1]);

                        // 父任务禁用
                        task.setTaskReminderDate("");

                    }

                    // Sync bookkeeping for the new row: flag I, and latest version 0 when it is
                    // sent to the server while online, or -1 when offline.
                    newTask.setSyncFlag("I");

                    newTask.setLatestVersion(0L);
                    if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
                    {
                        Utils.putTaskToService(newTask);
                    }
                    else
                    {
                        newTask.setLatestVersion(-1L);
                    }

                    tasksDao.insert(newTask);

                    Utils.optUserLevelData(5);

                    // 将原任务未删除的子任务复制到新任务下
                    QueryBuilder<SubTask> queryBuilderSub = subTaskDao.queryBuilder();
                    if (task.getTaskKey() != null) {
                        queryBuilderSub.where(SubTaskDao.Properties.TaskKey.eq(task.getTaskKey()), // 父子任务关系
                                SubTaskDao.Properties.SyncFlag.notEq("D"));
                    }
                    List<SubTask> tempSubTasks = queryBuilderSub.list();

                    if (tempSubTasks.size() !=0 )
                    {
                        // 将这些任务复制到本地，并置为未完成状态
                        for (int i = 0; i < tempSubTasks.size(); i++)
                        {
                            SubTask subTask= new SubTask();
                            Date date = new Date();
                            // Each copy's sort key comes from the current time with its seconds
                            // set to the loop index. The first copy uses second 0, the second uses
                            // second 1, and so on, so the copies get distinct, increasing times in
                            // the original order.
                            date.setSeconds(i);

                            subTask.setSubTaskKey(Utils.getRandomUUID());
                            subTask.setSubTaskName(tempSubTasks.get(i).getSubTaskName());
                            subTask.setSubTaskState(false);

                            subTask.setSyncFlag("I");

                            subTask.setLatestVersion(0L);

                            subTask.setSortKey(Utils.convertDateToLongKey(date));
                            subTask.setSubTaskRemain(tempSubTasks.get(i).getSubTaskRemain());
                            subTask.setSubTaskReminder(tempSubTasks.get(i).getSubTaskReminder());
                            subTask.setTaskKey(newTask.getTaskKey());
                            subTask.setUsrKey(MyApplication.currentUser.getUsrKey());

                            if (NetworkCompat.isNetworkConnected(context))
                            {
                                Utils.putSubTaskToService(subTask);
                            }
                            else
                            {
                                subTask.setLatestVersion(-1L);
                            }

                            subTaskDao.insert(subTask);
                        }
                    }
                }
            }

            // 最后执行父任务修改操作
            task.setSyncFlag("M");

            // 向服务端传递任务完成时间
            task.setLatestVersion(0L);
            // The finished task is saved last, after any new occurrence and its subtasks, with
            // flag M. Like the new task, it is sent to the server with version 0 when online, or
            // kept at -1 when offline.
            if (NetworkCompat.isNetworkConnected(AppContextHolder.getContext()))
            {
                Utils.putTaskToService(task);
            }
            else
            {
                task.setLatestVersion(-1L);
            }

            // Writes the finished state, start item, completed time and any cleared repeat or
            // reminder fields back to the Tasks table.
            tasksDao.update(task);

            // 刷新提醒服务
            if (newTask != null)
            {
                // A reminder broadcast goes out when the new occurrence has a reminder. When there
                // is no new occurrence, it goes out if the finished task still has a reminder.
                if (newTask.getTaskReminderDate() != null && !newTask.getTaskReminderDate().isEmpty())
                    AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REMINDER_CHANGED)); // 提醒发生变化
            }
            else if (task.getTaskReminderDate() != null && !task.getTaskReminderDate().isEmpty())
            {
                AppContextHolder.getContext().sendBroadcast(new Intent(Constant.ACTION_REMINDER_CHANGED)); // 提醒发生变化
            }

            Utils.optUserLevelData(10);

            // 从列表中移除已完成的任务
            tasksList.remove(task);

            // 列表已空时发出广播
            if (tasksList.size() == 0)
            {
                // The task is removed only from the bucket list that the adapter shows directly.
                // When that leaves the bucket empty, an empty-list broadcast goes out.
                this.context.sendBroadcast(new Intent(Constant.ACTION_TASK_LIST_EMPTY));
            }

            // timeType picks the adapter for the bucket the task came from. A value outside 1 to 4
            // refreshes no adapter.
            switch (timeType)
            {
                case 1:
                    adapter41.notifyDataSetChanged(); // 显示列表项
                    break;

                case 2:
                    adapter42.notifyDataSetChanged(); // 显示列表项
                    break;

                case 3:
                    adapter43.notifyDataSetChanged(); // 显示列表项
                    break;

                case 4:
                    adapter44.notifyDataSetChanged(); // 显示列表项
                    break;

            }

            // Sent after the adapter refresh. The checkbox listener sends three more broadcasts
            // after this method returns.
            context.sendBroadcast(new Intent(Constant.ACTION_TASK_COMPLETED));
        }
        else
        {
            // Reached only for a position outside tasksList. The checkbox listener checks the
            // range itself before calling, so this toast appears only for other callers.
            AbToastUtil.showToast(this.context, "指针越界");
        }
    }

}
