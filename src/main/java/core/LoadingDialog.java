package core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvovo.app.R;

/**
 * 加载中对话框：转圈进度条加一行提示文字。cancelable为true时可用返回键关闭。
 */
public class LoadingDialog extends Dialog {

    public TextView messageView = null;

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        messageView = (TextView) view.findViewById(R.id.loading_dialog_message);
        messageView.setText(message);
        setContentView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
