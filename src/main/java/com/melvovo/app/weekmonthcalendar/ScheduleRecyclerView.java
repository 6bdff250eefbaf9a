package com.melvovo.app.weekmonthcalendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 日程页下方的任务列表；ScheduleLayout据isScrollTop()判断能否把周历展开回月历。
 */
public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        super(context);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表已滚到最上面。
     */
    public boolean isScrollTop() {
        return !canScrollVertically(-1);
    }
}
