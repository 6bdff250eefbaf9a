// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (library not served): writes a value as a percentage with one decimal.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    /** 55 -> "55.0 %"。 */
    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
