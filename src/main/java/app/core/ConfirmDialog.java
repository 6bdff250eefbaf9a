package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.utils.ThemeColorUtils;

/**
 * 确认对话框：标题、内容、可选的输入框，以及“取消”“确定”两个按钮。两个按钮默认关闭对话框，调用方可换成
 * 自己的点击处理。
 */
public class ConfirmDialog extends Dialog {

	public Context context = getContext();

	public TextView titleView = null;
	public TextView messageView = null;
	public EditText inputEdit = null;
	public Button cancelButton = null;
	public Button confirmButton = null;

	public ConfirmDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_layout, null);
		titleView = (TextView) view.findViewById(R.id.confirm_dialog_title);
		messageView = (TextView) view.findViewById(R.id.confirm_dialog_message);
		inputEdit = (EditText) view.findViewById(R.id.confirm_dialog_input);
		cancelButton = (Button) view.findViewById(R.id.confirm_dialog_cancel_btn);
		confirmButton = (Button) view.findViewById(R.id.confirm_dialog_confirm_btn);

		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		super.setContentView(view);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitleText(String titleText) {
		titleView.setText(titleText);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessageText(String message) {
		messageView.setText(message);
	}

	public void setContentText(String contentText) {
		messageView.setText(contentText);
	}

	/** Text size of the message, in sp. */
	public void setMessageSize(float size) {
		messageView.setTextSize(size);
	}

	public TextView getMessageView() {
		return messageView;
	}

	/** The input field, hidden until the caller makes it visible. */
	public EditText getInputEdit() {
		return inputEdit;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getPositiveButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getNegativeButton() {
		return cancelButton;
	}

	public void hideCancelButton() {
		cancelButton.setVisibility(View.GONE);
	}

	/**
	 * 应用主题
	 */
	public void applyTheme() {
		if (titleView != null) {
			ThemeColorUtils.setThemeTextColor(titleView);
		}
		if (messageView != null) {
			ThemeColorUtils.setThemeTextColor(messageView);
		}
		if (cancelButton != null) {
			ThemeColorUtils.setThemeTextColor(cancelButton);
		}
		if (confirmButton != null) {
			ThemeColorUtils.setThemeAccentTextColor(confirmButton);
		}
	}

	/**
	 * Lays the dialog out for what has been set on it: no title row without a title text, and the
	 * current theme colours.
	 */
	public void refreshLayout() {
		titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
		applyTheme();
	}

	public void refresh() {
		refreshLayout();
	}

	public void init() {
		refreshLayout();
	}

	public void build() {
		refreshLayout();
	}

	public void prepare() {
		refreshLayout();
	}

	public void setup() {
		refreshLayout();
	}
}
