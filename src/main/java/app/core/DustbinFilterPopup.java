package app.core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.melvovo.app.R;

/**
 * 垃圾箱的筛选面板：从底部弹出，按任务、日记、项目、情景、时间轴、子任务选择显示哪类垃圾。
 * 各项的点击处理由垃圾箱界面设置。
 */
public class DustbinFilterPopup extends PopupWindow {

    public View contentView;
    public View allTasksItem;
    public View diaryItem;
    public View projectItem;
    public View sceneItem;
    public View timeLineItem;
    public View subTaskItem;

    public DustbinFilterPopup(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dustbin_filter_popup_layout, null);
        this.setContentView(contentView);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 可获得焦点并设置背景，返回键和点击外部都能关闭面板
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.bottom_popwindow_anim);
        allTasksItem = contentView.findViewById(R.id.dustbin_filter_all_tasks);
        diaryItem = contentView.findViewById(R.id.dustbin_filter_diary);
        projectItem = contentView.findViewById(R.id.dustbin_filter_project);
        sceneItem = contentView.findViewById(R.id.dustbin_filter_scene);
        timeLineItem = contentView.findViewById(R.id.dustbin_filter_timeline);
        subTaskItem = contentView.findViewById(R.id.dustbin_filter_subtask);
    }

    public View getAllTasksItem() {
        return allTasksItem;
    }

    public View getDiaryItem() {
        return diaryItem;
    }

    public View getProjectItem() {
        return projectItem;
    }

    public View getSceneItem() {
        return sceneItem;
    }

    public View getTimeLineItem() {
        return timeLineItem;
    }

    public View getSubTaskItem() {
        return subTaskItem;
    }
}
