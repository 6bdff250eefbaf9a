/*
 * Shows a no-title dialog offering four importance and urgency choices, each one a row in the
 * layout. initViews wires each row to one entry of options, wires cancel to a plain dismiss, and
 * applies accent colours. Picking a row stores the string in selectedItem, passes it to the
 * listener and closes the dialog, so setListener has to be called before the dialog is shown.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvovo.app.R;

/**
 * 任务四象限选择弹出框
 */
public class TaskTimeDialog extends Dialog {
    public Context context = null;
    public String selectedItem = null;
    /**
     * Index i is the value sent when row time4_(i+1)layout is tapped; the third row, for example,
     * sends options[2].
     */
    public String[] options = {"很重要很紧急", "很重要不紧急", "不重要很紧急", "不重要不紧急"};
    public int[] icons = {R.drawable.leftbox_impt_urgt,R.drawable.leftbox_impt_nrgt,R.drawable.leftbox_nmpt_urgt,R.drawable.leftbox_nmpt_nrgt};
    /**
     * Called directly from each row's click handler with no null check, so tapping a row with no
     * listener set throws NullPointerException.
     */
    public OnSelectListener listener = null;

    public TaskTimeDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        this.context = getContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Looks first for a child with android.R.id.text1 under time4_main_layout, then falls back to
     * that layout's first child if it is a TextView. The cancel view is coloured only when it is
     * found.
     */
    private void applyThemeColors(View dialogView) {
        TextView timeTitle = (TextView) dialogView.findViewById(R.id.time4_main_layout).findViewById(android.R.id.text1);
        if (timeTitle == null) {
            LinearLayout timeLayout = (LinearLayout) dialogView.findViewById(R.id.time4_main_layout);
            if (timeLayout != null && timeLayout.getChildCount() > 0) {
                View first = timeLayout.getChildAt(0);
                if (first instanceof TextView) {
                    timeTitle = (TextView) first;
                }
            }
        }
        if (timeTitle != null) {
            com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(timeTitle);
        }

        TextView cancel = (TextView) dialogView.findViewById(R.id.cancle_dialog_btn);
        if (cancel != null) {
            com.melvovo.app.utils.ThemeColorUtils.setThemeAccentTextColor(cancel);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.task4time_dialog_layout, null);
        LayoutInflater optionInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView cancleBtn = (TextView) dialogView.findViewById(R.id.cancle_dialog_btn);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the selection and does not notify the listener, so getSelectedItem
                // returns null afterwards.
                selectedItem = null;
                dismiss();
            }
        });
        LinearLayout time4_1layout= (LinearLayout) dialogView.findViewById(R.id.time4_1layout);
        time4_1layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so it can be read through
                // getSelectedItem inside the callback and after dismissal.
                selectedItem=options[0];
                listener.onSelect(selectedItem);
                dismiss();
            }
        });
        LinearLayout time4_2layout= (LinearLayout) dialogView.findViewById(R.id.time4_2layout);
        time4_2layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem=options[1];
                listener.onSelect(selectedItem);
                dismiss();
            }
        });
        LinearLayout time4_3layout= (LinearLayout) dialogView.findViewById(R.id.time4_3layout);
        time4_3layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem=options[2];
                listener.onSelect(selectedItem);
                dismiss();
            }
        });
        LinearLayout time4_4layout= (LinearLayout) dialogView.findViewById(R.id.time4_4layout);
        time4_4layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem=options[3];
                listener.onSelect(selectedItem);
                dismiss();
            }
        });
        applyThemeColors(dialogView);
        //添加到对话框中
        super.setContentView(dialogView);
    }

    /**
     * Holds the last chosen option string, or null before any choice and after cancel.
     */
    public String getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    //回调接口
    public interface OnSelectListener {
        /**
         * Receives the exact string from options for the tapped row.
         */
        void onSelect(String selectedItem);
    }
}
