/*
 * Shows a dialog listing top labels as expandable groups, each holding the WheelViewData records
 * whose category equals that label's name, and records the user's pick for the caller to read
 * after dismissal. The constructor builds the views and then loads from the two DAOs; loadData
 * refills the group and child lists that the adapter reads in place, then refreshes the adapter.
 * Between onStart and onStop a broadcast receiver reloads those lists whenever the refresh action
 * arrives. A child tap, the no-choice row and the confirm button all dismiss the dialog, each
 * leaving the selection fields in a different state.
 */
package app.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.melvovo.app.R;
import com.melvovo.app.activity.ClassifyTagSettingActivity;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.TopLabelDao;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WheelViewDataDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import de.greenrobot.dao.query.QueryBuilder;

public class ClassifyTagDialog extends Dialog {
    public ExpandableListView               listView;
    public LinearLayout                     editLayout;
    public LinearLayout                     noChoiceLayout;
    /**
     * One map per top label, with the label name under the key "group"; index i here matches index
     * i in topLabels and childData.
     */
    public List<Map<String, String>>        groupData;
    public List<TopLabel>                   topLabels;
    /**
     * Child lists in the same order as groupData; the adapter holds this very list object, so it
     * must be changed in place, not reassigned.
     */
    public List<List<WheelViewData>>        childData;
    public List<WheelViewData>              wheelViewDataList;
    public TopLabelDao                      topLabelDao;
    public WheelViewDataDao                 wheelViewDataDao;
    public ClassifyAdapter                  adapter;
    public TextView                         sureButton;
    public RefreshReceiver                  refreshReceiver;
    /**
     * Read by the caller after dismissal; it becomes true only when the no-choice row is tapped,
     * and a child tap sets it back to false.
     */
    public Boolean                          noChoice = false;
    /**
     * Set together with selectedItem by a child tap and cleared together with it by the no-choice
     * row; the confirm button leaves both as they were.
     */
    public String                           selectedSubCategory;
    public WheelViewData                    selectedItem;
    /**
     * Used to inflate views, to start the settings screen and to build adapter rows; the adapter
     * reads this field rather than its own constructor argument.
     */
    public Context                          context;

    public Boolean getNoChoice() {
        return noChoice;
    }

    public String getSelectedSubCategory() {
        return selectedSubCategory;
    }

    public WheelViewData getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedSubCategory(String selectedSubCategory) {
        this.selectedSubCategory = selectedSubCategory;
    }

    public ClassifyTagDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        groupData = new ArrayList<Map<String, String>>();
        topLabels = new ArrayList<TopLabel>();
        childData = new ArrayList<List<WheelViewData>>();
        topLabelDao = MyApplication.getDaoSession(context).getTopLabelDao();
        wheelViewDataDao = MyApplication.getDaoSession(context).getWheelViewDataDao();
        // initView must run first, because loadData notifies the adapter and measures the list
        // view that initView creates.
        initView();
        loadData();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_addtask_choice_classification, null);

        TextView titleView = (TextView) rootView.findViewById(R.id.classify_show_dialog_title_view);
        if (titleView != null) {
            ThemeColorUtils.setThemeTextColor(titleView);
        }

        listView = (ExpandableListView) rootView.findViewById(R.id.add_project_dialog_listview);
        // The default indicator is removed because each group row draws its own arrow image.
        listView.setGroupIndicator(null);
        sureButton = (TextView) rootView.findViewById(R.id.dialog_sure_button);
        ThemeColorUtils.setThemeTextColor(sureButton);
        noChoiceLayout = (LinearLayout) rootView.findViewById(R.id.tv_no_choice);
        editLayout = (LinearLayout) rootView.findViewById(R.id.tv_edit_classfiy);
        applyThemeToRows(noChoiceLayout, editLayout);
        // The dialog closes before the category settings screen opens; edits made there are picked
        // up by loadData on the next onStart.
        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                context.startActivity(new Intent(context, ClassifyTagSettingActivity.class));
            }
        });
        // Clears any earlier pick, so the caller sees noChoice true with a null sub-category and a
        // null item.
        noChoiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noChoice = true;
                selectedSubCategory = null;
                selectedItem = null;
                dismiss();
            }
        });
        // Confirm only closes the dialog; the selection stays at whatever the last tap left, or at
        // noChoice false with null pick fields if nothing was tapped.
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter gets the same groupData and childData objects, so whatever loadData writes
        // into them is what the list shows.
        adapter = new ClassifyAdapter(context, groupData, childData);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions index childData directly, which works because childData is built
                // in group order; returning true marks the click as handled.
                noChoice = false;
                selectedSubCategory = childData.get(groupPosition).get(childPosition)
                        .getSubCategory();
                selectedItem = childData.get(groupPosition).get(childPosition);
                dismiss();
                return true;
            }
        });
        super.setContentView(rootView);
    }

    /**
     * Expects each row to hold an icon at child 0 and a label at child 1; a null row, a row with
     * fewer than two children, or a child of another type is left untinted.
     */
    private void applyThemeToRows(LinearLayout noChoiceRow, LinearLayout editRow) {
        if (noChoiceRow != null && noChoiceRow.getChildCount() >= 2) {
            View noIcon = noChoiceRow.getChildAt(0);
            View noText = noChoiceRow.getChildAt(1);
            if (noIcon instanceof android.widget.ImageView) {
                ThemeColorUtils.setThemeIconTint((android.widget.ImageView) noIcon);
            }
            if (noText instanceof TextView) {
                ThemeColorUtils.setThemeTextColor((TextView) noText);
            }
        }
        if (editRow != null && editRow.getChildCount() >= 2) {
            View editIcon = editRow.getChildAt(0);
            View editText = editRow.getChildAt(1);
            if (editIcon instanceof android.widget.ImageView) {
                ThemeColorUtils.setThemeIconTint((android.widget.ImageView) editIcon);
            }
            if (editText instanceof TextView) {
                ThemeColorUtils.setThemeTextColor((TextView) editText);
            }
        }
    }

    private void loadData() {
        // groupData and childData are cleared rather than replaced because the adapter holds
        // references to these same objects; topLabels is replaced by the query result just below.
        groupData.clear();
        topLabels.clear();
        childData.clear();

        QueryBuilder<TopLabel> labelBuilder = topLabelDao.queryBuilder();
        // Labels whose sync flag equals "D" are left out, and the child query below applies the
        // same filter.
        labelBuilder.where(TopLabelDao.Properties.SyncFlag.notEq("D"));
        topLabels = labelBuilder.list();
        for (int i = 0; i < topLabels.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("group", topLabels.get(i).getTlName());
            groupData.add(map);
        }

        // Runs one child query per label, matching records whose Category equals the label name;
        // labels [Work, Home] give childData [Work records, Home records], and a label with no
        // matches still gets an empty list, so the indexes keep lining up.
        for (int j = 0; j < topLabels.size(); j++) {
            QueryBuilder<WheelViewData> builder = wheelViewDataDao.queryBuilder();
            builder.where(WheelViewDataDao.Properties.Category.eq(topLabels.get(j).getTlName()),
                    WheelViewDataDao.Properties.SyncFlag.notEq("D"));
            wheelViewDataList = new ArrayList<WheelViewData>();

            wheelViewDataList = builder.list();
            childData.add(wheelViewDataList);
        }
        adapter.notifyDataSetChanged();
        Utils.setExpandListViewHeight(listView); // 重新计算ListView的高度
    }

    /**
     * The refresh receiver is registered on the application context only while the dialog shows,
     * so a dismissed dialog is not held by it. Changes made while it was hidden are read when it
     * shows again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered before the load, so a refresh broadcast arriving while the
        // dialog shows triggers another reload.
        registerRefreshReceiver();
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver made in the latest onStart, on the context from the same call
        // used to register it.
        AppContextHolder.getContext().unregisterReceiver(refreshReceiver);
    }

    private void registerRefreshReceiver() {
        // Each start creates a new receiver, and the field keeps only the latest one, which is the
        // one onStop unregisters.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melvovo.app.REFRESH_TASK_CLASSIFY_DATA_INTENT");
        AppContextHolder.getContext().registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Expandable adapter over the dialog's group and child lists; rows are inflated with the outer
     * dialog's context field.
     */
    public class ClassifyAdapter extends BaseExpandableListAdapter {
        public List<Map<String, String>> groups = null;
        public List<List<WheelViewData>> children = null;

        public ClassifyAdapter(Context context, List<Map<String, String>> groups,
                               List<List<WheelViewData>> children) {
            this.groups = groups;
            this.children = children;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is only the position within its group, so ids repeat across groups; with
            // hasStableIds false, the list does not treat them as stable across reloads.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            String childContent = children.get(groupPosition).get(childPosition)
                    .getSubCategory();

            LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.classify_settings_child, null);

            ImageView dialogChildIcon = (ImageView) layout
                    .findViewById(R.id.classify_dialog_child_view);
            if (dialogChildIcon != null) {
                ThemeColorUtils.setThemeIconTint(dialogChildIcon);
            }

            TextView dialogChildContent = (TextView) layout
                    .findViewById(R.id.classify_show_sub_type);
            dialogChildContent.setText(childContent);
            ThemeColorUtils.setThemeTextColor(dialogChildContent);

            return layout;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on childData having one entry per group, which loadData keeps true by adding
            // a list, possibly empty, for every label.
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final String groupContent = groups.get(groupPosition).get("group");
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.add_classify_dialog_group_layout, null);

            TextView dialogGroupContent = (TextView) layout.findViewById(R.id.dialog_classify_group_text);
            dialogGroupContent.setText(groupContent);
            ThemeColorUtils.setThemeTextColor(dialogGroupContent);
            final ImageView folder_view = (ImageView) layout.findViewById(R.id.classify_dialog_folder_indicator_view);
            ThemeColorUtils.setThemeIconTint(folder_view);
            final ImageView groupIndicator = (ImageView) layout
                    .findViewById(R.id.dialog_classify_group_indicator);

            // isExpanded chooses both the arrow and the folder images, and a tint call follows
            // each background change.
            if (isExpanded) {
                groupIndicator.setBackgroundResource(R.drawable.dialog_down_arrow_icon);
                folder_view.setBackgroundResource(R.drawable.folder_open_icon);
                ThemeColorUtils.setThemeIconTint(groupIndicator);
                ThemeColorUtils.setThemeIconTint(folder_view);
            } else {
                groupIndicator.setBackgroundResource(R.drawable.dialog_up_arrow_icon);
                folder_view.setBackgroundResource(R.drawable.folder_close_icon);
                ThemeColorUtils.setThemeIconTint(groupIndicator);
                ThemeColorUtils.setThemeIconTint(folder_view);
            }

            // The row handles taps itself, toggling the group according to the isExpanded value
            // captured when this row view was built.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (isExpanded) {
                        groupIndicator.setBackgroundResource(R.drawable.down_arrow);
                        ThemeColorUtils.setThemeIconTint(groupIndicator);
                        listView.collapseGroup(groupPosition);
                        Utils.setExpandListViewHeight(listView); // 重新计算ListView的高度
                        // Collapsing a group that has no children also shows a toast asking the
                        // user to add second-level categories.
                        if (children.get(groupPosition).size() == 0) {
                            AbToastUtil.showToast(getContext(), "没有二级分类，请添加二级分类");
                        }
                    } else {
                        groupIndicator.setBackgroundResource(R.drawable.up_arrow);
                        ThemeColorUtils.setThemeIconTint(groupIndicator);
                        listView.expandGroup(groupPosition);
                        Utils.setExpandListViewHeight(listView); // 重新计算ListView的高度
                    }
                }
            });

            return layout;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener set in initView to receive
            // taps.
            return true;
        }
    }

    /**
     * 任务数据更新广播
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads every list from the database and refreshes the adapter on each matching
            // broadcast, which only arrives between onStart and onStop.
            loadData();
        }
    }
}
