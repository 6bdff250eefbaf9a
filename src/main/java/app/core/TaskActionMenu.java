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

/**
 * 未完成任务的操作菜单：删除任务 / 移动到其他日期，带取消按钮。点中的序号交给 listener。
 */
public class TaskActionMenu extends Dialog {
    public Context context = getContext();
    public ListView listView = null;
    public TextView titleView = null;
    public Button cancelButton = null;
    /**
     * 序号 0 为删除，1 为移动，回调收到的就是这个序号。
     */
    public String[] actionLabels = {"删除任务", "移动到其他日期"};
    public int[] actionIcons = {R.drawable.leftbox_trash, R.drawable.wf_move_task_icon};
    public ActionListener listener = null;

    public TaskActionMenu(Context context) {
        super(context, R.style.circleCornerDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.wf_task_completed_opt_dialog_layout, null);
        View footerView = LayoutInflater.from(context).inflate(R.layout.right_cancle_footer_layout, null);
        cancelButton = (Button) footerView.findViewById(R.id.right_footer_button);
        cancelButton.setText(context.getResources().getString(R.string.cancelBtn));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskActionMenu.this.dismiss();
            }
        });
        titleView = (TextView) dialogView.findViewById(R.id.dialog_tilte_view);
        listView = (ListView) dialogView.findViewById(R.id.task_value_dialog_list);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onActionSelected(position);
                TaskActionMenu.this.dismiss();
            }
        });

        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < actionLabels.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("images", String.valueOf(actionIcons[i]));
            map.put("titles", actionLabels[i]);
            list.add(map);
        }
        listView.setAdapter(new SimpleAdapter(context, list, R.layout.wf_task_completed_opt_listview_item,
                new String[]{"images", "titles"},
                new int[]{R.id.priority_listitem_logo, R.id.priority_listitem_content}));
        super.setContentView(dialogView);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public static interface ActionListener {
        public void onActionSelected(int actionId);
    }
}
