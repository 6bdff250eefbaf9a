package core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

/**
 * 弹出排行榜选择框：积分、完成任务、番茄时长、计时时长。每行的点击由调用方设置。
 */
public class SortPopup extends PopupWindow {

    public View contentView;
    public TextView scoreView;
    public TextView taskView;
    public TextView pomodoroView;
    public TextView timerView;

    public SortPopup(Activity context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.user_sort_popup_layout, null);
        this.setContentView(contentView);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Being focusable with a background drawable lets the back key and outside touches close
        // the popup.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.bottom_popwindow_anim);
        scoreView = (TextView) contentView.findViewById(R.id.user_sort_score_view);
        taskView = (TextView) contentView.findViewById(R.id.user_sort_task_view);
        pomodoroView = (TextView) contentView.findViewById(R.id.user_sort_pomodoro_view);
        timerView = (TextView) contentView.findViewById(R.id.user_sort_timer_view);
        ThemeColorUtils.setThemeAccentTextColor(scoreView);
        ThemeColorUtils.setThemeAccentTextColor(taskView);
        ThemeColorUtils.setThemeAccentTextColor(pomodoroView);
        ThemeColorUtils.setThemeAccentTextColor(timerView);
    }

    public View getScoreView() {
        return scoreView;
    }

    public View getTaskView() {
        return taskView;
    }

    public View getPomodoroView() {
        return pomodoroView;
    }

    public View getTimerView() {
        return timerView;
    }
}
