package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字锁键盘：4行3列，1-9、“忘记密码”、0、“删除”。
 * 点击数字键回传该数字，“忘记密码”回传10，“删除”回传11。
 */
public class NumericKeyboard extends LinearLayout {
    public static final int KEY_FORGET = 10;	//忘记密码键
    public static final int KEY_DELETE = 11;	//删除键
    public static final int[] KEY_NUMBERS = {1, 2, 3, 4, 5, 6, 7, 8, 9, KEY_FORGET, 0, KEY_DELETE};
    public List<TextView> keys = new ArrayList<TextView>();
    public OnNumberClickListener onNumberClickListener;

    /**
     * 按键回调。
     */
    public interface OnNumberClickListener {
        void onNumberClick(int number);
    }

    public NumericKeyboard(Context context) {
        this(context, null);
    }

    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEY_NUMBERS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            final int number = KEY_NUMBERS[i];
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            if (number == KEY_FORGET) {
                key.setText("忘记密码");
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (number == KEY_DELETE) {
                key.setText("删除");
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                key.setText(String.valueOf(number));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }
            key.setClickable(true);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNumberClickListener != null) {
                        onNumberClickListener.onNumberClick(number);
                    }
                }
            });
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            keys.add(key);
        }
    }

    public void setButtonTextColor(int color) {
        for (TextView key : keys) {
            key.setTextColor(color);
        }
    }

    public void setOnNumberClick(OnNumberClickListener listener) {
        this.onNumberClickListener = listener;
    }
}
