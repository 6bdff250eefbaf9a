package app.core;

/**
 * 主菜单中的一项：图标、名称和角标数量
 */
public class MenuEntry {

	public int iconRes;
	public String name;
	public int count;

	public MenuEntry(int iconRes, String name, int count) {
		this.iconRes = iconRes;
		this.name = name;
		this.count = count;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
