// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.RadarData (library not served): a radar chart's axis labels and data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(List<String> xVals, List<RadarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
