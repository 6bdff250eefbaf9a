package app.core;

import java.util.ArrayList;

/**
 * 分组菜单中的一个分组：id、标题和其中的菜单项
 */
public class MenuGroup {

	public int id;
	public String title;
	public ArrayList<MenuChild> children = new ArrayList<MenuChild>();

	public MenuChild getChild(int position) {
		return children.get(position);
	}

	/**
	 * 返回第一个 id 相同的菜单项，没有时为 null
	 */
	public MenuChild findChild(int childId) {
		for (MenuChild child : children) {
			if (child != null && child.id == childId) {
				return child;
			}
		}
		return null;
	}

	public void addChild(MenuChild child) {
		children.add(child);
	}
}
