/*
 * Wraps another expandable list adapter and inserts divider rows between its groups and before
 * each child. Even group positions map to the delegate's groups at half the position, and odd ones
 * are dividers. Inside a data group the parity flips: odd child positions are the delegate's
 * children and even ones are dividers. Dividers get one extra view type, the last type index, so
 * recycled views never mix with the delegate's types. Observers and change notifications pass
 * straight through to the delegate.
 */
package app.core;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.melvovo.app.R;

public class DividerExpandableListAdapter extends BaseExpandableListAdapter {

    public BaseExpandableListAdapter delegate;
    public int groupDividerLayout;
    public int childDividerLayout;

    public DividerExpandableListAdapter(BaseExpandableListAdapter delegate) {
        this(delegate, R.layout.expandablelistview_group_divider, R.layout.expandablelistview_child_divider);

    }

    public DividerExpandableListAdapter(BaseExpandableListAdapter delegate, int groupDividerLayout, int childDividerLayout) {
        this.delegate = delegate;
        this.groupDividerLayout = groupDividerLayout;
        this.childDividerLayout = childDividerLayout;
    }

    /**
     * Even means delegate data at position / 2, for example group 4 maps to delegate group 2. For
     * children, callers negate this test.
     */
    private boolean isDataPosition(int position) {
        return position % 2 == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Odd child positions are real children: 1 maps to 0 and 3 maps to 1. Even positions 0 and
        // 2 are the dividers placed before each of them.
        if (isDataPosition(groupPosition) && !isDataPosition(childPosition)) {
            return delegate.getChild(groupPosition / 2, childPosition / 2);
        }
        // Divider slots have no backing object, so an empty string stands in as the item.
        return "";
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from the wrapped positions, not from the delegate's ids.
        return getCombinedChildId(groupPosition, childPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (isDataPosition(groupPosition) && !isDataPosition(childPosition)) {
            return delegate.getChildType(groupPosition / 2, childPosition / 2);
        }
        // Divider children use the extra type, one past every type the delegate reports.
        return getChildTypeCount() - 1;
    }

    @Override
    public int getChildTypeCount() {
        // One additional type is reserved for divider rows.
        return delegate.getChildTypeCount() + 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (isDataPosition(groupPosition) && !isDataPosition(childPosition)) {
            return delegate.getChildView(groupPosition / 2, childPosition / 2, isLastChild, convertView, parent);
        }

        // A non-null convertView here has already been recycled under the divider type, so it is
        // returned as it is. Only a missing view gets inflated from childDividerLayout.
        if (convertView == null && (getChildType(groupPosition, childPosition) == getChildTypeCount() - 1)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(childDividerLayout, parent, false);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (isDataPosition(groupPosition)) {
            // A data group with 3 delegate children reports 6 rows: divider, child, divider,
            // child, divider, child. Divider groups never have children.
            return delegate.getChildrenCount(groupPosition / 2) * 2;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (isDataPosition(groupPosition)) {
            return delegate.getGroup(groupPosition / 2);
        }
        // A divider group returns its own position, boxed, as its item.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        int count = delegate.getGroupCount();
        // Zero or one group needs no divider. Otherwise n groups become n data rows plus n - 1
        // dividers, so 3 becomes 5.
        if (count < 2) {
            return count;
        }
        return (count * 2) - 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getCombinedGroupId(groupPosition);
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (isDataPosition(groupPosition)) {
            return delegate.getGroupType(groupPosition / 2);
        }
        // Divider groups take the last type index, one past the delegate's group types.
        return getGroupTypeCount() - 1;
    }

    @Override
    public int getGroupTypeCount() {
        return delegate.getGroupTypeCount() + 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (isDataPosition(groupPosition)) {
            return delegate.getGroupView(groupPosition / 2, isExpanded, convertView, parent);
        }

        // As with children, a recycled divider view is reused and a fresh one is inflated from
        // groupDividerLayout only when none is given.
        if (convertView == null && (getGroupType(groupPosition) == getGroupTypeCount() - 1)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(groupDividerLayout, parent, false);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return delegate.isChildSelectable(groupPosition / 2, childPosition / 2);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        delegate.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        delegate.notifyDataSetInvalidated();
    }

    /**
     * Expand and collapse callbacks reach the delegate for its own groups only, with the halved
     * position.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        if (isDataPosition(groupPosition)) {
            delegate.onGroupCollapsed(groupPosition / 2);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (isDataPosition(groupPosition)) {
            delegate.onGroupExpanded(groupPosition / 2);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the delegate, so its notifyDataSetChanged calls reach the list bound
        // to this wrapper.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
