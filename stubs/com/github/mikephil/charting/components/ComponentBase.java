// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (library not served): on/off, text colour and text size of a chart part (legend, axis); member names as the app calls them.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    /** 文字大小，单位 dp。 */
    private float textSize = 10f;

    /** 是否绘制这一部分。 */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** 文字颜色。 */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** 文字大小（dp）。 */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
