package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

/**
 * 时间记录的提醒方式选择框：不提醒、开始和结束时提醒、开始时提醒、结束时提醒
 */
public class ReminderPickerDialog extends Dialog {
    public Context context = null;
    /**
     * The row index is the remind type TimerService reads: 0 none, 1 start and end, 2 start only,
     * 3 end only.
     */
    public String[] options = {"不提醒", "开始和结束时提醒", "开始时提醒", "结束时提醒"};
    public Integer remindType = 0;
    public TextView[] optionViews = new TextView[options.length];

    public ReminderPickerDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        this.context = getContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout dialogView = new LinearLayout(context);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setBackgroundColor(0xffffffff);

        TextView titleView = new TextView(context);
        titleView.setText("提醒方式");
        titleView.setTextSize(18);
        titleView.setPadding(padding, padding, padding, padding);
        ThemeColorUtils.setThemeAccentTextColor(titleView);
        dialogView.addView(titleView);

        for (int i = 0; i < options.length; i++) {
            final int type = i;
            TextView optionView = new TextView(context);
            optionView.setText(options[i]);
            optionView.setTextSize(16);
            optionView.setGravity(Gravity.CENTER_VERTICAL);
            optionView.setPadding(padding, padding, padding, padding);
            // A tap stores the row's type and closes; closing any other way keeps the type.
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindType = type;
                    dismiss();
                }
            });
            optionViews[i] = optionView;
            dialogView.addView(optionView);
        }
        showSelectedType();
        super.setContentView(dialogView);
    }

    /**
     * Marks the current type's row in the accent color and the other rows in the text color.
     */
    private void showSelectedType() {
        for (int i = 0; i < optionViews.length; i++) {
            if (remindType == i) {
                ThemeColorUtils.setThemeAccentTextColor(optionViews[i]);
            } else {
                ThemeColorUtils.setThemeTextColor(optionViews[i]);
            }
        }
    }

    public void setRemindType(Integer remindType) {
        this.remindType = remindType;
        showSelectedType();
    }

    public Integer getRemindType() {
        return remindType;
    }
}
