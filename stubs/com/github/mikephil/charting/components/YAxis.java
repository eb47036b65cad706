// Stand-in for MPAndroidChart's YAxis (library not served): a value axis of the line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
