/*
 * Shows a rounded dialog without a title bar that lists six task actions with icons above a cancel
 * footer, all tinted with the theme's text and accent colors. The rows come from parallel label
 * and icon arrays served by the inner OptionAdapter. Tapping a row passes its position to the
 * registered OptionListener and dismisses the dialog, while the footer button only dismisses it.
 * The constructor inflates and wires every view, so setTitle and setListener can be called at any
 * point after construction.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

public class TaskOptionsDialog extends Dialog {
    /**
     * Field initializers run after the Dialog constructor but before init, so getContext() already
     * returns the themed context that init uses.
     */
    public Context context = getContext();
    public ListView listView = null;
    public Button cancelButton = null;
    public TextView titleView = null;
    /**
     * The index passed to the listener follows this order, so 4 is delete and 5 is edit.
     * optionIcons must keep the same order and length.
     */
    public String[] optionLabels = {"执行计时", "计时并提醒", "使用番茄工作法", "导入到某天", "删除", "编辑"};
    public int[] optionIcons = {R.drawable.wf_modify_time_record_icon,
                                 R.drawable.record_remind_icon,
                                 R.drawable.wf_tomato_icon,
                                 R.drawable.insert_today_icon,
                                 R.drawable.leftbox_trash,
                                 R.drawable.wf_edit_icon};
    public OptionListener listener = null;

    public TaskOptionsDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void setUpAdapter() {
        OptionAdapter adapter = new OptionAdapter();
        listView.setAdapter(adapter);
    }

    private void init(){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.wf_task_completed_opt_dialog_layout, null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.right_cancle_footer_layout, null);
        cancelButton = (Button) footerView.findViewById(R.id.right_footer_button);
        cancelButton.setText(context.getResources().getString(R.string.cancelBtn));
        ThemeColorUtils.setThemeTextColor(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskOptionsDialog.this.dismiss();
            }
        });
        titleView = (TextView) dialogView.findViewById(R.id.dialog_tilte_view);
        ThemeColorUtils.setThemeTextColor(titleView);
        listView = (ListView) dialogView.findViewById(R.id.task_value_dialog_list);
        // The footer is added before setAdapter, because older ListView versions require footers
        // to be added first.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check, so setListener must have been
                // called before a row is tapped.
                listener.onOptionSelected(position);
                TaskOptionsDialog.this.dismiss();
            }
        });
        setUpAdapter();
        super.setContentView(dialogView);
    }

    /**
     * A String argument selects this overload rather than Dialog.setTitle(CharSequence). It writes
     * to the custom title view, since the window has no title bar.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setListener(OptionListener listener){
        this.listener = listener;
    }

    public static interface OptionListener {
        public void onOptionSelected(int index);
    }

    /**
     * This is an inner class, so it reads the dialog's arrays and context directly. The row count
     * follows optionLabels, and getView indexes optionIcons with the same position.
     */
    public class OptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return optionLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return optionLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Inflated against the parent with attachToRoot false, so the row's layout
                // parameters are resolved and the ListView attaches the row itself.
                convertView = LayoutInflater.from(context).inflate(R.layout.wf_task_completed_opt_listview_item, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.priority_listitem_logo);
            TextView txt = (TextView) convertView.findViewById(R.id.priority_listitem_content);
            img.setImageResource(optionIcons[position]);
            // The value goes through getResources().getColor, so getThemeAccentColor has to return
            // a color resource id, not a color. The icon is re-tinted on every bind.
            int tabIndicatorColor = ThemeColorUtils.getThemeAccentColor();
            ThemeColorUtils.setIconImageTint(img, context.getResources().getColor(tabIndicatorColor));
            txt.setText(optionLabels[position]);
            ThemeColorUtils.setThemeTextColor(txt);
            return convertView;
        }
    }
}
