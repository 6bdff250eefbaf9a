// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (library not served): one value of a chart and its x index; member names as the app calls them.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    /** 数值。 */
    public float getVal() {
        return val;
    }

    /** x 下标（饼图的第几块、雷达图的第几条轴）。 */
    public int getXIndex() {
        return xIndex;
    }
}
