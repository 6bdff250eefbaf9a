// Stand-in for the m.framework UI library's m.framework.ui.widget.slidingmenu.SlidingMenu (library not served): the type only, as app/core/GroupedAdapter's constructor names it and reads nothing from it.
package m.framework.ui.widget.slidingmenu;

public class SlidingMenu {
}
