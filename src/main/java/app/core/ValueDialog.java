/*
 * Shows a titleless dialog listing the two value choices, each with an icon, plus a cancel button
 * as the list footer. Picking a row stores the text, passes it to the listener and dismisses the
 * dialog. Cancel clears the stored value and dismisses without calling the listener.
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

import com.melvovo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 价值选择对话框
 */
public class ValueDialog extends Dialog {
	/**
	 * Field initializers run after super(context) returns, so this is set before the constructor
	 * calls setUpView.
	 */
	public Context context = getContext();
	public ListView listView = null;// ListView控件
	public Button cancelButton = null;// 取消对话框按钮
	public String selectedValue = null;
	/**
	 * Parallel to icons: populateList reads icons[i] for each values[i], so both arrays need the
	 * same length.
	 */
	public String[] values = new String[] { "20%", "80%" };
	public int[] icons = new int[] { R.drawable.value20_icon, R.drawable.value80_icon };
	// 完成后价值选择监听器
	public OnValueSelectedListener listener = null;

	/**
	 * 创建价值选择对话框
	 * 
	 * @param context
	 *            Activity上下文
	 */
	public ValueDialog(Context context) {
		super(context);
		// Must come before the content view is set, which happens at the end of setUpView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置没有Title
		setUpView();

	}

	/**
	 * 填充ListView中的数据
	 */
	private void populateList() {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		for (int i = 0; i < values.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// The icon resource id is stored as text; SimpleAdapter parses such a string into an
			// image resource when binding to an ImageView.
			map.put("images", String.valueOf(icons[i]));
			map.put("titles", values[i]);
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.task_value_listview_item,
				new String[] { "images", "titles" }, new int[] { R.id.priority_listitem_logo, R.id.priority_listitem_content });
		listView.setAdapter(adapter);

	}

	/**
	 * 初始化价值对话框View
	 */
	private void setUpView() {
		View view = LayoutInflater.from(context).inflate(R.layout.task_value_dialog_layout, null);
		cancelButton = new Button(context);
		cancelButton.setText(context.getResources().getString(R.string.cancelBtn));
		cancelButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_selector_background));
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedValue = null;
				ValueDialog.this.dismiss();
			}
		});
		listView = (ListView) view.findViewById(R.id.task_value_dialog_list);
		// The footer is added before populateList calls setAdapter, the order ListView has long
		// required for headers and footers.
		listView.addFooterView(cancelButton);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedValue = values[position];
				// The listener is used without a null check, so setListener has to run before the
				// user can pick a row.
				listener.onValueSelected(selectedValue);
				ValueDialog.this.dismiss();

			}
		});
		populateList();// 填充ListView中的数据
		// Setting the content view last means the list is already filled when the dialog shows.
		super.setContentView(view);
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	/**
	 * 价值选择监听器
	 *
	 */

	public interface OnValueSelectedListener {
		/**
		 * 价值选择完成后的回调
		 * 
		 * @param value
		 *            选择的价值
		 */
		public void onValueSelected(String value);
	}

	/**
	 * 设置价值选择监听器
	 * 
	 * @param listener
	 *            价值选择监听器
	 */
	public void setListener(OnValueSelectedListener listener) {
		this.listener = listener;
	}
}
