package com.melvovo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melvovo.app.R;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.SubTaskDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.WorkStateDao;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.view.CircleCheckBox;
import com.melvovo.app.view.FloatingActionButton;
import com.melvovo.app.view.ListViewForScrollView;
import app.core.ConfirmDialog;
import app.core.OptionPicker;
import app.core.SubTaskQuery;
import java.util.Collections;
import java.util.List;

/**
 * 今日待办Fragment
 */
@SuppressLint("SimpleDateFormat")
public class TodayTodoFragment extends Fragment implements OptionPicker.OnSelectListener {

    public RefleshTodayTodoAdapterReceiver adapterReceiver;
    public ExpandableListView expandableListView = null;
    public SwipeRefreshLayout refreshLayout = null; // 下拉刷新
    public Activity hostActivity = null;// activity
    public View rootView = null;

    public WorkState workState = null; // 工作状态
    public WorkStateDao workStateDao = null; // 工作状态表
    public LinearLayout bottomBar2 = null;

    public Button actionButton = null;
    public TextView emptyText = null;
    public TextView bottomMiddleLabelView = null;
    public TextView bottomMiddleContentView = null;
    public TextView priorityText = null;
    public FloatingActionButton addButton = null;
    public SoundPool soundPool; // 播放声音池
    public RelativeLayout bottomLayout = null;

    public SharedPreferences prefs = null;
    public ProgressDialog progressDialog = null;
    public SharedPreferences settingsPrefs = null;

    public Tasks selectedTask = null;
    public RefreshListReceiver refreshReceiver = null;
    public ConfirmDialog confirmDialog = null;

    public SubTaskAdapter subTaskAdapter = null;

    public PopupWindow popupWindow;
    public String cachedText;
    public ConfirmDialog scrollHelper = null;
    public ConfirmDialog groupHelper = null;

    public String filterKeyword = null;
    public Tasks clickedTask = null;

    public RelativeLayout bottomBar = null;
    public TextView countTextView = null;

    public List<Tasks> childTasks = null;

    public SubTaskQuery<SubTask> subTaskQuery = null;
    public SceneDao sceneDao = null;

    public class RefreshListReceiver extends BroadcastReceiver {

        public RefreshListReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            startTomatoTimer(true);
        }

    }

    // 任务列表项的视图持有者
    public class TaskViewHolder {
        public LinearLayout contentLayout;
        public TextView titleText;
        public View itemView;
        public CircleCheckBox checkBox;
        public TextView dateView;
        public TextView stateText;
        public ImageView iconView;
        public ImageView flagView;
        public LinearLayout detailLayout;

        public TextView labelText;
        public LinearLayout subTaskLayout;
        public ListViewForScrollView subTaskList;

        public LinearLayout actionLayout;

        public ImageButton moreButton;

        public TextView countView;

        public TextView countText;
        public LinearLayout actionLayout2;
        public TextView timeText;
        public LinearLayout tagLayout;
        public ImageView repeatIcon;

        public TaskViewHolder() {
        }
    }

    // 加载所选任务的子任务
    public class LoadSubTasksTask extends AsyncTask<Void, String, String> {

        public LoadSubTasksTask() {
        }

        @Override
        public String doInBackground(Void... params) {
            // Any exception is swallowed here. The list may then be empty or only partly filled,
            // and onPostExecute still refreshes the adapter with it.
            try {
                // 初始化子任务数据列表
                getTodayList().clear(); // 清空列表
                // The group and child positions come from the last click. The task is looked up by
                // those positions, so the grouped data must not have changed since that click.
                List tasks = (List) getGroupedTasks(TodayTodoFragment.this)
                        .get(getClickedGroupPosition(TodayTodoFragment.this)); // 所在分组的任务
                Tasks clickedTask = (Tasks) tasks.get(getClickedChildPosition(TodayTodoFragment.this));

                setSubTaskAdapter(TodayTodoFragment.this, getSubTaskDao7(TodayTodoFragment.this).queryBuilder()
                        .ad(SubTaskDao.Properties.TaskKey.b(clickedTask.getTaskKey()),
                                SubTaskDao.Properties.SyncFlag.l("D"))
                        .e());
                List<SubTask> todoList = getSubTaskAdapter(TodayTodoFragment.this).e().g();
                getTodayList().addAll(todoList);

                // 没有排序键的子任务以子任务键补上并保存
                for (int i = 0; i < getTodayList().size(); i++) {
                    // A null sort key is filled with the sub-task key and written back, so the key
                    // sorter always has a value to compare and later loads find it already set.
                    if (((SubTask) getTodayList().get(i)).getSortKey() == null) {
                        ((SubTask) getTodayList().get(i)).setSortKey(((SubTask) getTodayList().get(i)).getSubTaskKey());
                        getSubTaskDao7(TodayTodoFragment.this).update((SubTask) getTodayList().get(i));
                    }
                }

                // 先按排序键、再按状态排序
                Collections.sort(getTodayList(), getSubTaskKeySorter(TodayTodoFragment.this));

                // Runs after the key sort on purpose: items with equal state keep their sort-key
                // order. Swapping the two sorts would let key order override the state grouping.
                Collections.sort(getTodayList(), getSubTaskStateSorter(TodayTodoFragment.this));
            } catch (Exception ex) {

            }

            // onPostExecute does not read the result, so null is enough.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread, so the adapter is rebuilt and notified only after the
            // background sorting has finished.
            getTodoAdapter(TodayTodoFragment.this).refreshData();
            getTodoAdapter(TodayTodoFragment.this).notifyDataSetChanged();
            super.onPostExecute(result);
        }

    }

    // 列表滚动监听：控制下拉刷新和悬浮按钮的显示
    public class taskScrollListener implements AbsListView.OnScrollListener {

        public taskScrollListener(SwipeRefreshLayout refreshLayout) {
            setSharedSwipeRefreshLayout(refreshLayout);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 仅当列表滚动到顶部时允许下拉刷新
            final View firstView = view.getChildAt(firstVisibleItem);

            // The && short-circuits, so the child lookup only counts when the first visible item
            // is 0, where child 0 is the top row. Refresh is allowed only if that row touches the
            // top edge; a top of -12 disables it. A null child, as in an empty list, counts as
            // being at the top.
            if ((firstVisibleItem == 0)
                    && (firstView == null || firstView.getTop() == 0)) {
                getSharedSwipeRefreshLayout().setEnabled(true);
            } else {
                getSharedSwipeRefreshLayout().setEnabled(false);
            }

            // An optional second listener also receives every scroll event.
            if (getSharedScrollListener() != null) {
                getSharedScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // 向下滚动时隐藏悬浮按钮，向上滚动时显示
            if (firstVisibleItem > getScrollState(TodayTodoFragment.this)) {
                getFloatingButton(TodayTodoFragment.this).hide(true);
            } else if (firstVisibleItem < getScrollState(TodayTodoFragment.this)) {
                getFloatingButton(TodayTodoFragment.this).show(true);
            }

            // Stored only after the comparison, so the next event compares against this one.
            setScrollState(TodayTodoFragment.this, firstVisibleItem);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public taskScrollListener(SwipeRefreshLayout refreshLayout, AbsListView.OnScrollListener scrollListener) {
            setSharedSwipeRefreshLayout(refreshLayout);
            setSharedScrollListener(scrollListener);
        }

    }

    public class TaskExpandableAdapter extends BaseExpandableListAdapter {
        public Context context = null;
        public List<List<Tasks>> childTasks; // 任务列表项值表
        public List<String> groupNames;

        @Override
        public int getChildrenCount(int groupPosition) {
            // childTasks and groupNames must be index-aligned. A group position without a matching
            // child list throws IndexOutOfBoundsException.
            return childTasks.get(groupPosition).size();
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions (see getGroupId and getChildId), so they change whenever
            // items move.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 创建分组视图
            if (convertView == null) {
                // Recycled group views keep the colours and icon visibility of their last use, so
                // every branch below sets them again.
                convertView = LayoutInflater.from(context).inflate(R.layout.today_task_group_item, parent, false);
            }
            // 显示分组名称
            TextView groupNameTextView = (TextView) convertView
                    .findViewById(R.id.group_name_view);
            ImageView collImageView = (ImageView)
                    convertView.findViewById(R.id.group_icon_view);

            String groupName = groupNames.get(groupPosition);
            // 4个优先级颜色显示不一样
            groupNameTextView.setText(groupName);
            // In mode 0 groups are recognised by their exact name strings; any other name matches
            // none of the four branches.
            if (getGroupMode(TodayTodoFragment.this) == 0) {
                collImageView.setVisibility(View.VISIBLE);
                if (groupName.equals("很重要很紧急")) {
                    // Colours are ARGB with full alpha. Text and icon tint share the dark shade,
                    // while the background uses a light shade of the same hue.
                    groupNameTextView.setTextColor(0xffd32f2f);
                    convertView.setBackgroundColor(0xffffcdd2);
                    collImageView.setImageResource(R.drawable.time41_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xffd32f2f);
                } else if (groupName.equals("很重要不紧急")) {
                    groupNameTextView.setTextColor(0xff388e3c);
                    convertView.setBackgroundColor(0xffc8e6c9);
                    collImageView.setImageResource(R.drawable.time42_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xff388e3c);
                } else if (groupName.equals("不重要很紧急")) {
                    groupNameTextView.setTextColor(0xfff57f17);
                    convertView.setBackgroundColor(0xfffff9c4);
                    collImageView.setImageResource(R.drawable.time43_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xfff57f17);
                } else if (groupName.equals("不重要不紧急")) {
                    groupNameTextView.setTextColor(0xff1976d2);
                    convertView.setBackgroundColor(0xffbbdefb);
                    collImageView.setImageResource(R.drawable.time44_icon);
                    ThemeColorUtils.setIconImageTint(collImageView, 0xff1976d2);
                }
            } else {
                // In other modes the icon is hidden and the text follows the theme accent colour.
                collImageView.setVisibility(View.GONE);
                ThemeColorUtils.setThemeAccentTextColor(groupNameTextView);
                convertView.setBackgroundResource(R.color.group_bk_color);
            }
            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    // 多选按钮回调事件
    public class multiSelectCallback implements android.widget.AbsListView.MultiChoiceModeListener {

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // 显示标题栏
            getHeaderContainer(TodayTodoFragment.this).setVisibility(View.VISIBLE);
            getTaskCheckBox(TodayTodoFragment.this).setVisibility(View.VISIBLE);
            getTomatoIcon(TodayTodoFragment.this).setVisibility(View.GONE);

            // The receiver must be registered at this point, because Context.unregisterReceiver
            // throws IllegalArgumentException for one that is not registered.
            getAppContext().unregisterReceiver(getTimerResetReceiver(TodayTodoFragment.this));
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            getHostActivity(TodayTodoFragment.this).getMenuInflater().inflate(
                    R.menu.today_multi_list_menu, menu);
            // The custom action bar view is inflated once and reused by later action modes of this
            // callback.
            if (actionBarView == null) {
                actionBarView = LayoutInflater.from(getAppContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);
                selectedCountView = (TextView) actionBarView.findViewById(R.id.selected_conv_count);
            }
            mode.setCustomView(actionBarView);
            return true;
        }

        public View actionBarView = null;
        public TextView selectedCountView = null;

        public void updateCountText() {
            String str = "8";
            selectedCountView.setText(str);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            switch (itemId) {

            }
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {
            updateCountText();
            // Invalidating the mode makes the framework call onPrepareActionMode again.
            mode.invalidate();
            getTaskAdapter(TodayTodoFragment.this).notifyDataSetChanged();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Only inflates a view when none was cached by onCreateActionMode; selectedCountView
            // is then taken from the new view.
            if (actionBarView == null) {
                ViewGroup group = (ViewGroup) LayoutInflater.from(getAppContext())
                        .inflate(R.layout.list_multi_select_actionbar, null);
                mode.setCustomView(group);
                selectedCountView = (TextView) group.findViewById(R.id.selected_conv_count);
            }

            return true;
        }
    }

}
