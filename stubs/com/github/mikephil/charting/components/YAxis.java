// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (library not served): the value rings of a radar chart; member names as the app calls them.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private int labelCount = 5;
    private boolean startAtZero = true;

    /** 刻度（环）的个数。force 为 true 时正好画这么多个；这里总是画 count 个。 */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
    }

    /** true：最小刻度为 0；false：最小刻度为数据的最小值。 */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }
}
