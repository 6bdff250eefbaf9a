// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData (library not served): x labels, data sets and how their values are written; member names as the app calls them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet> {

    private final List<String> xVals;
    private final List<T> dataSets;
    private ValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    /** 数值文字大小（dp）。 */
    private float valueTextSize = 10f;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /** 数值的格式。 */
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** 数值文字颜色。 */
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    /** 数值文字大小（dp）。 */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
