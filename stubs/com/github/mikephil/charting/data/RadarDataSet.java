// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.RadarDataSet (library not served): one polygon of a radar chart; member names as the app calls them.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet {

    private boolean drawFilled;
    /** 线宽（dp）。 */
    private float lineWidth = 2.5f;

    public RadarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** 是否填充多边形内部。 */
    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    /** 多边形边线宽度（dp）。 */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
