package com.melvovo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView里的ExpandableListView：按展开后全部行的高度测量，由外层ScrollView负责滚动。
 */
public class ExpandableListViewForScorllView extends ExpandableListView {

    public ExpandableListViewForScorllView(Context context) {
        super(context);
    }

    public ExpandableListViewForScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes the list measure every visible group and child row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
