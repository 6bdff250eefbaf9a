/*
 * Shows a dialog for choosing a filter: eight fixed rows (all, collection box, today, tomorrow,
 * this week, calendar, future/maybe, delegated/waiting) plus an expandable list with one group of
 * projects and one group of scenes loaded through greenDAO. Every choice writes a string into
 * selectedValue and dismisses the dialog, so a caller reads getSelectedValue after dismissal.
 * onCreate has to remove the title before initView sets the content, and initView has to run
 * before initData, because initList attaches the adapter to listView. GroupAdapter turns the group
 * and child maps into rows and applies the theme colors whenever a row is bound.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * 自定义菜单对话框
 */

public class ProjectSceneDialog extends Dialog implements View.OnClickListener {
    // 上下文对象
    public Context context;
    public ExpandableListView listView;
    /**
     * Outer index 0 holds project rows and index 1 holds scene rows. Each row map has a
     * "childTextView" name plus either "projectKey" or "sceneKey"; the child click handler relies
     * on this order.
     */
    public List<List<Map<String, String>>> childData;
    public SceneDao sceneDao;
    public ProjectDao projectDao;
    public List<Project> projects;
    public List<Scene> scenes;
    /**
     * Stays null until a row or child is picked; the confirm button dismisses without changing it.
     */
    public String selectedValue;
    public GroupAdapter adapter;
    public RelativeLayout allLayout, collectionBox, todayLayout, tomorrowLayout, thisWeekLayout, calendarLayout, futureMaybeLayout, authWaitLayout;
    public ScrollView scrollView;

    /**
     * Only stores the context and style; no views or data exist until the dialog's onCreate runs.
     */
    public ProjectSceneDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉dialog的标题，需要在setContentView()之前
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both DAOs come from the same application-wide session, and the queries in
        // findProjectsAndScenes depend on them.
        sceneDao = MyApplication.getDaoSession(context).getSceneDao();
        projectDao = MyApplication.getDaoSession(context).getProjectDao();
        // Empty placeholders, replaced by the query results before initList reads them.
        projects = new ArrayList<>();
        scenes = new ArrayList<>();

        // Must come before initData because initList calls setAdapter on listView, which initView
        // assigns.
        initView();

        initData();
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_detailed_list, null);
        setContentView(view);
        // 确定按钮
        TextView sure_button = (TextView) view
                .findViewById(R.id.time_four_dialog_sure_button);
        // Closes the dialog without setting selectedValue, so a caller sees the earlier value, or
        // null if nothing was chosen.
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ExpandableListView) view
                .findViewById(R.id.expand_listview_dialog);
        collectionBox = (RelativeLayout) view
                .findViewById(R.id.ll_collection_box);
        allLayout = (RelativeLayout) view
                .findViewById(R.id.ll_all);
        // Dialog.findViewById searches the content view set just above, so these lookups and the
        // view.findViewById ones find the same tree.
        todayLayout = findViewById(R.id.ll_today);
        tomorrowLayout = findViewById(R.id.ll_tomorrow);
        thisWeekLayout = findViewById(R.id.ll_this_week);
        calendarLayout = findViewById(R.id.ll_calendar);
        futureMaybeLayout = findViewById(R.id.ll_future_maybe);
        authWaitLayout = findViewById(R.id.ll_auth_wait);
        scrollView = findViewById(R.id.scroll_view);
        // Starts the scroll position at the top each time the view is built.
        scrollView.smoothScrollTo(0, 0);
        allLayout.setOnClickListener(this);
        todayLayout.setOnClickListener(this);
        tomorrowLayout.setOnClickListener(this);
        collectionBox.setOnClickListener(this);
        thisWeekLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        futureMaybeLayout.setOnClickListener(this);
        authWaitLayout.setOnClickListener(this);

        applyTheme(view);
    }

    /**
     * Tints the title and the confirm button when they exist, then themes each fixed row. Only the
     * "all" row names its label view (tv1); the others pass -1 to take their first TextView child.
     */
    private void applyTheme(View view) {
        TextView title = view.findViewById(R.id.time_four_list_dialog_title_view);
        if (title != null) {
            ThemeColorUtils.setThemeTextColor(title);
        }
        TextView done = view.findViewById(R.id.time_four_dialog_sure_button);
        if (done != null) {
            ThemeColorUtils.setThemeAccentTextColor(done);
        }

        applyThemeToRow(view, R.id.ll_all, R.id.tv1);
        applyThemeToRow(view, R.id.ll_collection_box, -1);
        applyThemeToRow(view, R.id.ll_today, -1);
        applyThemeToRow(view, R.id.ll_tomorrow, -1);
        applyThemeToRow(view, R.id.ll_this_week, -1);
        applyThemeToRow(view, R.id.ll_calendar, -1);
        applyThemeToRow(view, R.id.ll_future_maybe, -1);
        applyThemeToRow(view, R.id.ll_auth_wait, -1);
    }

    /**
     * Tints every direct ImageView child of the row with the theme text color. Labels are found in
     * one of two ways: by textId, searched anywhere inside the row, or, for -1, as the first
     * direct TextView child. Views nested deeper are not reached by the loops.
     */
    private void applyThemeToRow(View root, int rowId, int textId) {
        RelativeLayout row = root.findViewById(rowId);
        // A layout without this row is skipped rather than failing.
        if (row == null) return;

        for (int i = 0; i < row.getChildCount(); i++) {
            View c = row.getChildAt(i);
            if (c instanceof ImageView) {
                ImageView iv = (ImageView) c;
                ThemeColorUtils.setIconImageTintRes(iv, ThemeColorUtils.getThemeTextColorRes());
            }
        }
        // -1: no explicit text id, tint the first TextView of the row
        if (textId == -1) {
            for (int i = 0; i < row.getChildCount(); i++) {
                View c = row.getChildAt(i);
                if (c instanceof TextView) {
                    ThemeColorUtils.setThemeTextColor((TextView) c);
                    // Stops after the first TextView so that any second label in the row keeps its
                    // own color.
                    break;
                }
            }
            return;
        }
        TextView tv = row.findViewById(textId);
        if (tv != null) {
            ThemeColorUtils.setThemeTextColor(tv);
        }
    }

    private void initData() {
        findProjectsAndScenes();
    }

    /**
     * Loads projects and scenes whose SyncFlag is not "D" and whose state property equals false,
     * then builds the list from them. Both lists must be filled before initList runs.
     */
    private void findProjectsAndScenes() {
        QueryBuilder<Project> queryBuilder = projectDao.queryBuilder();
        queryBuilder.where(ProjectDao.Properties.SyncFlag.notEq("D"), ProjectDao.Properties.ProjectState.eq("false"));
        projects = queryBuilder.list();
        QueryBuilder<Scene> queryBuilder1 = sceneDao.queryBuilder();
        queryBuilder1.where(SceneDao.Properties.SyncFlag.notEq("D"), SceneDao.Properties.SceneState.eq(false));
        scenes = queryBuilder1.list();
        initList();
    }

    /**
     * Builds two group maps with fixed labels, one child list per group, and an adapter over them.
     * The order in which groups are added (projects first, scenes second) sets the groupPosition
     * values 0 and 1 used by the click handler.
     */
    private void initList() {
        List groupData = new ArrayList();
        Map<String, String> group1 = new HashMap<String, String>();
        group1.put("groupTextView", "项目");
        Map<String, String> group2 = new HashMap<String, String>();
        group2.put("groupTextView", "情景");
        groupData.add(group1);
        groupData.add(group2);
        List<Map<String, String>> child2 = new ArrayList<Map<String, String>>();
        List<Map<String, String>> child1 = new ArrayList<Map<String, String>>();
        for (int i = 0; i < projects.size(); i++) {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("childTextView", projects.get(i).getProjectName());
            // The key is stored as text so that a single Map<String, String> can hold both name
            // and key.
            map1.put("projectKey", String.valueOf(projects.get(i).getProjectKey()));
            child1.add(map1);
        }

        // 构造好childData
        for (int i = 0; i < scenes.size(); i++) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("childTextView", scenes.get(i).getSceneName());
            map2.put("sceneKey", String.valueOf(scenes.get(i).getSceneKey()));
            child2.add(map2);
        }
        childData = new ArrayList();
        childData.add(child1);
        childData.add(child2);


        // Uses the nine-argument constructor, so each group has one layout whether expanded or
        // collapsed, and last children share the normal child layout. Only one map key is bound
        // per row.
        adapter = new GroupAdapter(context, groupData,
                R.layout.dialog_detail_list_group, new String[]{"groupTextView"},
                new int[]{R.id.tv_group}, childData,
                R.layout.dialog_detail_list_child, new String[]{"childTextView"},
                new int[]{R.id.tv_child});
        listView.setAdapter(adapter);
        Utils.setExpandListViewHeight(listView);
        // The height helpers run again when a group collapses or expands, because child rows are
        // then removed from or added to the list.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                Utils.setExpandListViewHeight(listView);
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Utils.setListViewHeightBasedOnChildren(listView);
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Builds the group label, name and key joined by the "¿" character; a project
                // named Work with key 7 gives "项目¿Work¿7". A name that itself contains "¿" splits
                // into more than three parts.
                if (groupPosition == 0) {
                    setSelectedValue("项目¿" + ((Map<String, String>) ((List<?>) childData.get(groupPosition)).get(childPosition)).get("childTextView") + "¿" + ((Map<String, String>) ((List<?>) childData.get(groupPosition)).get(childPosition)).get("projectKey"));
                } else if (groupPosition == 1) {
                    setSelectedValue("情景¿" + ((Map<String, String>) ((List<?>) childData.get(groupPosition)).get(childPosition)).get("childTextView") + "¿" + ((Map<String, String>) ((List<?>) childData.get(groupPosition)).get(childPosition)).get("sceneKey"));
                }

                dismiss();
                // Returning true marks the click as handled after the dialog has been dismissed.
                return true;
            }
        });
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String value) {
        selectedValue = value;
    }

    /**
     * Each fixed row sets its own label string and then closes the dialog. The switch compares
     * against the layout's row ids, and any other view id leaves selectedValue and the dialog
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all:
                setSelectedValue("所有");
                this.dismiss();
                break;
            case R.id.ll_collection_box:
                setSelectedValue("收集箱");
                this.dismiss();
                break;
            case R.id.ll_today:
                setSelectedValue("今天");
                this.dismiss();
                break;
            case R.id.ll_tomorrow:
                setSelectedValue("明天");
                this.dismiss();
                break;
            case R.id.ll_this_week:
                setSelectedValue("未来一周");
                this.dismiss();
                break;
            case R.id.ll_calendar:
                setSelectedValue("日程表");
                this.dismiss();
                break;
            case R.id.ll_future_maybe:
                setSelectedValue("将来也许");
                this.dismiss();
                break;
            case R.id.ll_auth_wait:
                setSelectedValue("委托等待");
                this.dismiss();
                break;
        }
    }

    /**
     * Inner adapter that binds String-valued maps to rows: groupFrom[i] and groupTo[i] pair a map
     * key with a TextView id. It also reapplies the theme colors on every bind.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {
        /**
         * One map per group. getGroupCount reads childData's size, so groups needs at least as
         * many entries as childData.
         */
        public List<? extends Map<String, ?>> groups;

        public List<? extends List<? extends Map<String, ?>>> childData;

        public String[] groupFrom;
        public String[] childFrom;

        public int[] groupTo;
        public int[] childTo;

        /**
         * Layouts chosen by newGroupView and newChildView from the expanded and last-child flags.
         */
        public int expandedGroupLayout;
        public int collapsedGroupLayout;

        public int childLayout;
        public int lastChildLayout;

        public LayoutInflater inflater;

        public GroupAdapter(Context context,
                            List<? extends Map<String, ?>> groups, int expandedGroupLayout,
                            int collapsedGroupLayout, String[] groupFrom, int[] groupTo,
                            List<? extends List<? extends Map<String, ?>>> childData,
                            int childLayout, int lastChildLayout, String[] childFrom,
                            int[] childTo) {
            this.groups = groups;
            this.expandedGroupLayout = expandedGroupLayout;
            this.collapsedGroupLayout = collapsedGroupLayout;
            this.groupFrom = groupFrom;
            this.groupTo = groupTo;

            this.childData = childData;
            this.childLayout = childLayout;
            this.lastChildLayout = lastChildLayout;
            this.childFrom = childFrom;
            this.childTo = childTo;

            // The inflater is fetched once here and reused for every row.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Instantiates a new expandable list adapter.
         *
         * @param context      the context
         * @param groups       the groups
         * @param groupLayout  the group layout
         * @param groupFrom    the group from
         * @param groupTo      the group to
         * @param childData    the child data
         * @param childLayout  the child layout
         * @param childFrom    the child from
         * @param childTo      the child to
         */
        public GroupAdapter(Context context,
                            List<? extends Map<String, ?>> groups, int groupLayout,
                            String[] groupFrom, int[] groupTo,
                            List<? extends List<? extends Map<String, ?>>> childData,
                            int childLayout, String[] childFrom, int[] childTo) {
            // Passes the single group layout for both the expanded and collapsed layouts, and the
            // child layout for both child layouts.
            this(context, groups, groupLayout, groupLayout, groupFrom, groupTo,
                    childData, childLayout, childLayout, childFrom, childTo);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition);
        }

        /**
         * Child and group ids are their positions, and hasStableIds reports true for them.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses convertView when given one. With the delegating constructor, childLayout equals
         * lastChildLayout, so a reused view always has the right layout.
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = newChildView(isLastChild, parent);
            } else {
                v = convertView;
            }
            bindView(v, childData.get(groupPosition).get(childPosition),
                    childFrom, childTo);
            return v;

        }

        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            // Taken from childData, so the number of groups shown is set by the child lists.
            return childData.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds the group label, then sets the arrow on every bind: down when expanded, up when
         * collapsed. A recycled view may come from a group in the other state, so the arrow cannot
         * be left as it was.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = newGroupView(isExpanded, parent);
            } else {
                v = convertView;
            }
            bindGroupView(v, groups.get(groupPosition), groupFrom, groupTo);
            ImageView indicatorView = v.findViewById(R.id.dialog_show_group_indicator);
            if (indicatorView != null) {
                if (isExpanded) {
                    indicatorView.setImageResource(R.drawable.dialog_down_arrow_icon);
                } else {
                    indicatorView.setImageResource(R.drawable.dialog_up_arrow_icon);
                }
                ThemeColorUtils.setIconImageTintRes(indicatorView, ThemeColorUtils.getThemeTextColorRes());
            }
            return v;

        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public View newChildView(boolean isLastChild, ViewGroup parent) {
            return inflater
                    .inflate((isLastChild) ? lastChildLayout : childLayout, parent,
                            false);
        }

        public View newGroupView(boolean isExpanded, ViewGroup parent) {
            return inflater
                    .inflate((isExpanded) ? expandedGroupLayout : collapsedGroupLayout,
                            parent, false);
        }

        /**
         * Binds only the first from/to pair and casts the value to String; a non-String value
         * would throw ClassCastException, and a missing key sets null text.
         */
        private void bindView(View view, Map<String, ?> data, String[] from,
                              int[] to) {
            TextView v = view.findViewById(to[0]);
            if (v != null) {
                v.setText((String) data.get(from[0]));
                ThemeColorUtils.setThemeTextColor(v);
            }
        }

        /**
         * Binds every from/to pair in parallel order, then tints the optional left icon.
         */
        private void bindGroupView(View view, Map<String, ?> data, String[] from,
                                   int[] to) {
            int len = to.length;
            for (int i = 0; i < len; i++) {
                TextView v = view.findViewById(to[i]);
                if (v != null) {
                    v.setText((String) data.get(from[i]));
                    ThemeColorUtils.setThemeTextColor(v);
                }
            }
            ImageView iv = view.findViewById(R.id.dialog_group_left_icon_view);
            if (iv != null) {
                ThemeColorUtils.setIconImageTintRes(iv, ThemeColorUtils.getThemeTextColorRes());
            }
        }
    }
}
