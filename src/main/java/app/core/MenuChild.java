package app.core;

/**
 * 分组菜单中的一项，由 id 在所属分组内查找
 */
public class MenuChild {

	public int id;
}
