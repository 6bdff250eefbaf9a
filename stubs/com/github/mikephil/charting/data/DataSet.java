// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.DataSet (library not served): a labelled list of entries with their colours; member names as the app calls them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();

    protected DataSet(List<Entry> yVals, String label) {
        this.entries = yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** 整组用一种颜色。 */
    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    /** 按顺序给每个值一种颜色，值比颜色多时循环使用。 */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
