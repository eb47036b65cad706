// Stand-in for MPAndroidChart's Chart (library not served): a View holding data, x axis, legend, marker and the selected value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T> extends View {
    protected T mData;
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true;
    /**
     * The description and the legend are kept but never drawn by LineChart in this stub, whereas
     * the library draws both on the chart.
     */
    protected Description mDescription = new Description();
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected IMarker mMarker;
    protected Highlight mHighlight;
    protected OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Selects a value without telling the listener; null clears the selection. */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    /** No animation in this stand-in: the lines are drawn at once. */
    public void animateX(int durationMillis) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
