package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 主题设置页里选择一个颜色主题的单选按钮。
 */
public class ThemeChoiceRadioButton extends RadioButton {

    public ThemeChoiceRadioButton(Context context) {
        super(context);
    }

    public ThemeChoiceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
