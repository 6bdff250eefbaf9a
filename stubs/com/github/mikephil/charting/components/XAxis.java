// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (library not served): the labels around a radar chart's web (on/off, colour, size from ComponentBase).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
