package app.core;

import android.widget.PopupWindow;

import com.melvovo.app.activity.TodayTodoFragment;
import com.melvovo.app.global.Constant;
import com.melvovo.app.utils.Utils;

/**
 * 今日待办排序弹窗关闭时：读取所选分组方式，恢复窗口亮度并重新加载列表
 */
public class DismissListener implements PopupWindow.OnDismissListener {

    public final TodayTodoFragment fragment;

    public DismissListener(TodayTodoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // SortMenuPopup stores the picked row (0 to 4) under GROUP_MODE in the same preferences
        // file as the fragment's prefs; closing without a pick keeps the stored value.
        TodayTodoFragment.setTempGroupPositon(fragment, fragment.prefs.getInt(Constant.GROUP_MODE, 0));
        Utils.backgroundAlpha(fragment.getActivity(), 1.0f);
        TodayTodoFragment.callLoadTodos(fragment);
    }
}
