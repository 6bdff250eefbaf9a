package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 付款页用的文字标签，按普通TextView显示。
 */
public class CustomsTextView extends TextView {

    public CustomsTextView(Context context) {
        super(context);
    }

    public CustomsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
