// Stand-in for MPAndroidChart's AxisBase (library not served): axis line, grid, minimum, granularity and label formatter settings.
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

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /** {lineLength, spaceLength, phase} in dp, or null for solid grid lines. */
    public float[] getGridDash() {
        return gridDash;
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
        return new DecimalFormat("0.##").format(value);
    }
}
