package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvovo.app.R;

/**
 * 单行输入对话框：标题、输入框，以及“取消”“确定”两个按钮。两个按钮的点击处理由调用方设置。
 */
public class EditDialog extends Dialog {

	public Context context = getContext();

	public TextView titleView = null;
	public EditText inputView = null;
	public Button cancelButton = null;
	public Button confirmButton = null;

	public EditDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog_layout, null);
		titleView = (TextView) view.findViewById(R.id.edit_dialog_title);
		inputView = (EditText) view.findViewById(R.id.edit_dialog_input);
		cancelButton = (Button) view.findViewById(R.id.edit_dialog_cancel_btn);
		confirmButton = (Button) view.findViewById(R.id.edit_dialog_confirm_btn);
		super.setContentView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setDialogTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public EditText getInputView() {
		return inputView;
	}

	public EditText getInput() {
		return inputView;
	}

	public EditText getEditText() {
		return inputView;
	}

	/** 填入输入框，光标移到末尾。 */
	public void setInputText(String text) {
		inputView.setText(text);
		inputView.setSelection(inputView.getText().length());
	}

	public void setDefaultText(String text) {
		setInputText(text);
	}

	public void setEditText(String text) {
		setInputText(text);
	}

	public String getInputText() {
		return inputView.getText().toString();
	}

	public String getEditContent() {
		return getInputText();
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setConfirmClickListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setOkListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setCancelClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
