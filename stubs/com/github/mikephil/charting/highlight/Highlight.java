// Stand-in for MPAndroidChart's Highlight (library not served): the selected value of a chart.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
