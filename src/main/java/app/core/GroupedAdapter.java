/*
 * Abstract adapter over an ordered list of MenuGroup entries, each with an id, a title and
 * children. Groups and children are reached by position or by id, and the setters create or
 * replace groups. Subclasses build the group and child views. Selection is off by default:
 * canSelectChild returns false and the selection hooks do nothing.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

public abstract class GroupedAdapter {

	public ArrayList<MenuGroup> groups;

	public GroupedAdapter(SlidingMenu menu) {
		this.groups = new ArrayList<MenuGroup>();
	}

	/**
	 * Linear scan that skips null entries and returns the first group with a matching id. It
	 * returns null if there is none or if the list is null.
	 */
	private MenuGroup findGroup(int id) {
		if(this.groups == null) {
			return null;
		} else {
			Iterator<MenuGroup> iterator = this.groups.iterator();

			MenuGroup group;
			do {
				if(!iterator.hasNext()) {
					return null;
				}

				group = iterator.next();
			} while(group == null || group.id != id);

			return group;
		}
	}

	public MenuGroup getGroup(int position) {
		return this.groups.get(position);
	}

	public int getGroupCount() {
		return this.groups == null?0:this.groups.size();
	}

	public MenuChild getChild(int position, int childPosition) {
		return this.groups.get(position).getChild(childPosition);
	}

	public MenuChild findChild(int groupId, int childId) {
		MenuGroup group = this.findGroup(groupId);
		if(group == null) {
			return null;
		} else {
			MenuChild child = group.findChild(childId);
			return child;
		}
	}

	public abstract View getChildView(MenuChild child, ViewGroup parent);

	public View getEmptyView() {
		return null;
	}

	public abstract View getGroupView(int position, ViewGroup parent);

	public String getGroupTitle(int position) {
		return this.groups.get(position).title;
	}

	public boolean canSelectChild(MenuChild child) {
		return false;
	}

	public void onChildSelected(MenuChild child) {
	}

	/**
	 * An unknown id creates a new group at the end of the list.
	 */
	public void setGroupTitle(int id, String title) {
		MenuGroup group = this.findGroup(id);
		if(group == null) {
			group = new MenuGroup();
			group.id = id;
			this.groups.add(group);
		}

		group.title = title;
	}

	/**
	 * Replacing keeps the old group's position; a null group is ignored.
	 */
	public void addOrReplaceGroup(MenuGroup group) {
		if(group == null) {
			return;
		}

		MenuGroup existing = this.findGroup(group.id);
		if(existing == null) {
			this.groups.add(group);
		} else {
			int index = this.groups.indexOf(existing);
			this.groups.remove(index);
			this.groups.add(index, group);
		}
	}

	public void addChild(int groupId, MenuChild child) {
		if(child == null) {
			return;
		}

		MenuGroup group = this.findGroup(groupId);
		if(group == null) {
			// A child for an unknown group id is dropped silently.
			return;
		}

		group.addChild(child);
	}

	public void setSelectionEnabled(boolean enabled) {
	}
}
