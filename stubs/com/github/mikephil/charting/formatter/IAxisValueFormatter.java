// Stand-in for MPAndroidChart 3.0.3's IAxisValueFormatter (library not served): turns an axis value into a label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
