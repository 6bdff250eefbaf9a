package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

/**
 * 默认任务状态选择弹出框：已完成 / 未完成
 */
public class TaskStateDialog extends Dialog {
    public Context context = null;
    public OnStateSelectListener listener = null;

    public TaskStateDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        this.context = getContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    public void setOnStateSelectListener(OnStateSelectListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.task_state_dialog_layout, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.task_state_title_view);
        ThemeColorUtils.setThemeAccentTextColor(titleView);
        TextView doneView = (TextView) dialogView.findViewById(R.id.task_state_done_view);
        ThemeColorUtils.setThemeTextColor(doneView);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStateSelected(true);
                dismiss();
            }
        });
        TextView undoneView = (TextView) dialogView.findViewById(R.id.task_state_undone_view);
        ThemeColorUtils.setThemeTextColor(undoneView);
        undoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStateSelected(false);
                dismiss();
            }
        });
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.task_state_cancel_btn);
        ThemeColorUtils.setThemeAccentTextColor(cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.setContentView(dialogView);
    }

    //回调接口
    public interface OnStateSelectListener {
        void onStateSelected(Boolean done);
    }
}
