/*
 * Adapter for an expandable menu whose group headers are strings and whose children are MenuEntry
 * rows, with one child list per group at the same index in children. Group and child rows inflate
 * different layouts but share one ViewHolder class, each filling only the fields of its own
 * layout, and each recycles its views through the tag. Child rows show an icon, a name and a count
 * that is hidden when zero.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvovo.app.R;

import java.util.ArrayList;

public class MainMenuAdapter extends BaseExpandableListAdapter {

    public Context context = null;
    public ArrayList<String> groups = null;
    /**
     * Must have an entry for every group index, since getChildrenCount and getChild index it by
     * groupPosition.
     */
    public ArrayList<ArrayList<MenuEntry>> children = null;
    public LayoutInflater inflater = null;

    public MainMenuAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<MenuEntry>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<MenuEntry> childGroup = children.get(groupPosition);
        return childGroup.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child position within its group, so they repeat across groups and are not
        // stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ViewHolder holder = null;
        MenuEntry itemInfo = null;

        // Only a new view is inflated and has its three child fields looked up; a recycled view
        // returns its holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_menu_list_child, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.desktop_list_child_icon);
            holder.name = (TextView) convertView.findViewById(R.id.desktop_list_child_name);
            holder.number = (TextView) convertView.findViewById(R.id.desktop_list_show_number);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        itemInfo = this.children.get(groupPosition).get(childPosition);

        holder.icon.setImageResource(itemInfo.getIconRes());
        holder.name.setText(itemInfo.getName());
        String no = Integer.toString(itemInfo.getCount());
        // A count of 0 clears the badge text, while a count of 12 shows as 12.
        if (!no.equals("0")) {
            holder.number.setText(no);
        } else {
            holder.number.setText("");
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<MenuEntry> childGroup = children.get(groupPosition);
        return childGroup.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Same recycling as child rows, but only groupName is filled in this holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_menu_list_group, null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.desktop_list_group_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String groupName = groups.get(groupPosition);

        holder.groupName.setText(groupName);

        return convertView;
    }

    /**
     * Matches the position-based ids above, which change when the lists change.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by both row kinds: group rows set only groupName, and child rows set only icon, name
     * and number.
     */
    public class ViewHolder {
        public TextView groupName;
        public ImageView icon;
        public TextView name;
        public TextView number;
    }

}
