// Stand-in for MPAndroidChart's LineDataSet (library not served): entries with their line and point colour and size; the other style settings are only stored.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR }

    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private float valueTextSize = 17f;
    private float formLineWidth = Float.NaN;
    private float formSize = Float.NaN;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setLineWidth(float width) {
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
