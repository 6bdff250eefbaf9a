// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (library not served): where the chart's legend sits and how its entries are spaced; member names as the app calls them.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        /** 图例竖排在图表右侧。 */
        RIGHT_OF_CHART
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    /** 色块与文字之间的横向间距（dp）。 */
    private float xEntrySpace = 6f;
    /** 相邻两项之间的纵向间距（dp）。 */
    private float yEntrySpace = 0f;

    /** 图例位置。 */
    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    /** 横向间距（dp）。 */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    /** 纵向间距（dp）。 */
    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
