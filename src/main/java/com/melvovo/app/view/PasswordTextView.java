package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 数字锁的一个密码格：保存一位数字，只显示圆点。
 */
public class PasswordTextView extends TextView {
    public String textContent = "";	//输入的数字
    public OnTextChangedListener onTextChangedListener;

    /**
     * 格子填入数字后的回调。
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    public PasswordTextView(Context context) {
        this(context, null);
    }

    public PasswordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setText("○");
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String text) {
        textContent = text == null ? "" : text;
        setText(textContent.length() > 0 ? "●" : "○");
        // Only a filled cell is reported: clearing the cells after a check must not start another
        // check.
        if (textContent.length() > 0 && onTextChangedListener != null) {
            onTextChangedListener.onTextChanged(textContent);
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }
}
