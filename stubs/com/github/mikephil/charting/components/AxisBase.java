// Stand-in for MPAndroidChart's AxisBase (library not served): minimum, granularity and label formatter; axis line and grid settings are only stored.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float[] gridDash;
    private Float axisMinimum;
    private float granularity = 1f;
    private IAxisValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value, this);
        // Without a formatter this stub always shows up to two decimals, whereas the library's
        // default formatter takes its decimal count from the label spacing.
        return new DecimalFormat("0.##").format(value);
    }
}
