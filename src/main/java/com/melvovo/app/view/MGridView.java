package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图表页用的全高GridView，与MyGridView相同。
 */
public class MGridView extends MyGridView {

    public MGridView(Context context) {
        super(context);
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
