// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter (library not served): turns a chart value into the text drawn for it.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
