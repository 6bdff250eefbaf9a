// Stand-in for MPAndroidChart's com.github.mikephil.charting.listener.OnChartValueSelectedListener (library not served): told when a tap selects a value or selects nothing; member names as the app calls them.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    /** 点中了一个值：该值、它所在数据组的下标、对应的高亮。 */
    void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight);

    /** 点在图外，没有选中任何值。 */
    void onNothingSelected();
}
