/*
 * A chart marker that shows the touched entry's Y value with at most two decimals. It is offset so
 * that its bottom centre sits on the point.
 */
package com.m.wokankan.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.m.wokankan.R;

import java.text.DecimalFormat;

/**
 * Shows the Y value of the touched point, centred above it.
 */
public class LineChartMarkView extends MarkerView {

    private final TextView tv;
    private final DecimalFormat format = new DecimalFormat("0.##");

    public LineChartMarkView(Context context) {
        super(context, R.layout.layout_markview);
        tv = (TextView) findViewById(R.id.tv_markview);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The pattern 0.## drops trailing zeros, so 3.0 shows as 3 and 2.456 shows as 2.46.
        tv.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // The offset is added to the point's position: moving left by half the width and up by the
        // full height centres the marker above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
