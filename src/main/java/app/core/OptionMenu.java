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

/**
 * Dialog with the two follow-up options of a plan and a cancel footer. The tapped index goes to
 * the listener: 0 cancels the plan, 1 opens its after-thoughts.
 */
public class OptionMenu extends Dialog {
    public Context context = getContext();
    public ListView listView = null;
    public Button cancelButton = null;
    public TextView titleView = null;
    public String[] optionLabels = {"取消计划", "计划事后感想"};
    public int[] optionIcons = {R.drawable.leftbox_trash, R.drawable.wf_edit_icon};
    public OnOptionSelectedListener listener = null;

    public OptionMenu(Context context) {
        super(context, R.style.circleCornerDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init(){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.wf_task_completed_opt_dialog_layout, null);
        View footerView = LayoutInflater.from(context).inflate(R.layout.right_cancle_footer_layout, null);
        cancelButton = (Button) footerView.findViewById(R.id.right_footer_button);
        cancelButton.setText(context.getResources().getString(R.string.cancelBtn));
        ThemeColorUtils.setThemeTextColor(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionMenu.this.dismiss();
            }
        });
        titleView = (TextView) dialogView.findViewById(R.id.dialog_tilte_view);
        ThemeColorUtils.setThemeTextColor(titleView);
        listView = (ListView) dialogView.findViewById(R.id.task_value_dialog_list);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionMenu.this.dismiss();
                listener.onOptionSelected(position);
            }
        });
        listView.setAdapter(new OptionAdapter());
        super.setContentView(dialogView);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener){
        this.listener = listener;
    }

    public static interface OnOptionSelectedListener {
        public void onOptionSelected(int position);
    }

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
                convertView = LayoutInflater.from(context).inflate(R.layout.wf_task_completed_opt_listview_item, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.priority_listitem_logo);
            TextView txt = (TextView) convertView.findViewById(R.id.priority_listitem_content);
            img.setImageResource(optionIcons[position]);
            ThemeColorUtils.setIconImageTint(img, context.getResources().getColor(ThemeColorUtils.getThemeAccentColor()));
            txt.setText(optionLabels[position]);
            ThemeColorUtils.setThemeTextColor(txt);
            return convertView;
        }
    }
}
