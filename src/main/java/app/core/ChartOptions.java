/*
 * Mutable bag of chart drawing settings: visibility flags, color arrays, text and point sizes, a
 * marker drawable resource id, a label map and an offset. Every field is public and also has a
 * plain accessor, so both paths read and write the same state, and nothing is validated. Array,
 * list and map setters store the reference passed in, so later changes by the caller show through.
 * Color.parseColor runs in the field initializers, so each construction needs the Android graphics
 * classes.
 */
package app.core;

import android.graphics.Color;

import com.melvovo.app.R;

import java.util.List;
import java.util.Map;

public class ChartOptions {
    /**
     * All five display flags start as true until turned off through a setter or the field.
     */
    public boolean showGrid = true;
    public boolean showAxis = true;
    public boolean showLegend = true;
    public boolean showLabels = true;
    public boolean showValues = true;
    /**
     * These color arrays, colorGroups and labels start as null, so readers must handle an unset
     * value.
     */
    public int[] lineColors;
    public int[] pieColors;
    public int[] barColors;
    public int[] highlightColors;
    public int[] shadowColors;
    public List<int[]> colorGroups;
    /**
     * ARGB int values: 0XFF000000 is opaque black, and the background below, 0XFFFFFFFF, is opaque
     * white.
     */
    public int textColor = 0XFF000000;
    public int axisColor = Color.parseColor("#999999");
    public int accentColor = Color.parseColor("#EC9729");
    public int backgroundColor = 0XFFFFFFFF;
    public int textSize = 14;
    public int pointRadius = 8;
    /**
     * Holds an Android drawable resource id, not a color.
     */
    public int markerResId = R.drawable.blue_circle;
    public Map<String, String> labels;
    /**
     * Starts at 0; nothing shown here reads it beyond the getter.
     */
    public int offset = 0;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }

    public void setAccentColor(int accentColor) { this.accentColor = accentColor; }

    public void setAxisColor(int axisColor) { this.axisColor = axisColor; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public void setShadowColors(int[] shadowColors) { this.shadowColors = shadowColors; }

    public void setHighlightColors(int[] highlightColors) { this.highlightColors = highlightColors; }

    public void setBarColors(int[] barColors) { this.barColors = barColors; }

    public void setColorGroups(List<int[]> colorGroups) { this.colorGroups = colorGroups; }

    public void setShowLegend(boolean showLegend) { this.showLegend = showLegend; }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }

    public void setShowAxis(boolean showAxis) { this.showAxis = showAxis; }

    public void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }

    public void setPieColors(int[] pieColors) { this.pieColors = pieColors; }

    public void setPointRadius(int pointRadius) { this.pointRadius = pointRadius; }

    public void setTextSize(int textSize) { this.textSize = textSize;  }

    public void setLabels(Map<String, String> labels) { this.labels = labels; }

    public void setLineColors(int[] lineColors) { this.lineColors = lineColors; }

    public void setShowValues(boolean showValues) { this.showValues = showValues; }

    public int getMarkerResId() {
        return markerResId;
    }

    public void setMarkerResId(int markerResId) {
        this.markerResId = markerResId;
    }

    public int[] getShadowColors() { return shadowColors; }

    public int[] getHighlightColors() { return highlightColors; }

    public int[] getBarColors() { return barColors;  }

    public List<int[]> getColorGroups() { return colorGroups;  }

    public int[] getPieColors() {
        return pieColors;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public int getTextSize() {
        return textSize;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public int[] getLineColors() {
        return lineColors;
    }

    public boolean isShowLegend() { return showLegend;}

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowAxis() {
        return showAxis;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowValues() {
        return showValues;
    }
}
