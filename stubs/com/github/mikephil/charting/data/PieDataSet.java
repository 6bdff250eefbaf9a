// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (library not served): the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
