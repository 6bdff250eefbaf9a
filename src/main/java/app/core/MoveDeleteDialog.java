/*
 * Shows a rounded dialog without a title bar that lists two options, delete task and move task,
 * above a cancel footer. The options are built into a SimpleAdapter from parallel label and icon
 * arrays. Tapping an option passes its list position to the registered OptionListener and then
 * dismisses the dialog. The click handler calls the listener without a null check, so setListener
 * must be called before an option can be tapped.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melvovo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveDeleteDialog extends Dialog {
    /**
     * Field initializers run after the Dialog constructor but before init is called, so
     * getContext() already returns the themed context here.
     */
    public Context context = getContext();
    public ListView listView = null;
    public TextView titleView = null;
    public Button cancelButton = null;
    /**
     * Index i of optionLabels pairs with index i of optionIcons, and the listener receives this
     * index: 0 for delete and 1 for move.
     */
    public String[] optionLabels = {"删除任务", "移动任务"};
    public int[] optionIcons = {R.drawable.leftbox_trash, R.drawable.wf_move_task_icon};
    public MoveDeleteDialog.OptionListener listener = null;

    public MoveDeleteDialog(Context context) {
        super(context, R.style.circleCornerDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void setUpAdapter() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        for(int i=0; i<optionLabels.length; i++){
            Map<String, String> map = new HashMap<String, String>();
            // SimpleAdapter binds an ImageView from a string by parsing it as a resource id, so
            // the drawable id is stored as decimal text.
            map.put("images", String.valueOf(optionIcons[i]));
            map.put("titles", optionLabels[i]);
            list.add(map);
        }
        // The from and to arrays map by position: images goes to the logo view and titles goes to
        // the content text view.
        SimpleAdapter adapter = new SimpleAdapter(context ,
                list ,
                R.layout.wf_task_completed_opt_listview_item,
                new String[] { "images", "titles" },
                new int[] { R.id.priority_listitem_logo, R.id.priority_listitem_content });
        listView.setAdapter(adapter);
    }

    private void init() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.wf_task_completed_opt_dialog_layout, null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.right_cancle_footer_layout, null);
        cancelButton = (Button) footerView.findViewById(R.id.right_footer_button);
        cancelButton.setText(context.getResources().getString(R.string.cancelBtn));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveDeleteDialog.this.dismiss();
            }
        });
        titleView = (TextView) dialogView.findViewById(R.id.dialog_tilte_view);
        listView = (ListView) dialogView.findViewById(R.id.task_value_dialog_list);
        // The footer is added before setAdapter, because older ListView versions require footers
        // to be added first.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onOptionSelected(position);
                MoveDeleteDialog.this.dismiss();
            }
        });
        setUpAdapter();
        super.setContentView(dialogView);
    }

    public void setListener(MoveDeleteDialog.OptionListener listener){
        this.listener = listener;
    }

    /**
     * A String argument selects this overload rather than Dialog.setTitle(CharSequence). It writes
     * to the custom title view, since the window has no title bar.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public static interface OptionListener {
        public void onOptionSelected(int index);
    }
}
