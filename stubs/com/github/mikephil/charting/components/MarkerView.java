// Stand-in for MPAndroidChart's MarkerView (library not served): a layout drawn at the selected value, kept inside the chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout implements IMarker {
    private Chart chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(Chart chart) {
        this.chart = chart;
    }

    public MPPointF getOffset() {
        // Always (0, 0) in this stub. MPAndroidChart returns the offset stored by setOffset, which
        // starts at (0, 0) but can be changed.
        return new MPPointF(0, 0);
    }

    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF o = getOffset();
        MPPointF r = new MPPointF(o.x, o.y);
        if (posX + r.x < 0) r.x = -posX;
        else if (chart != null && posX + getWidth() + r.x > chart.getWidth()) r.x = chart.getWidth() - posX - getWidth();
        if (posY + r.y < 0) r.y = -posY;
        else if (chart != null && posY + getHeight() + r.y > chart.getHeight()) r.y = chart.getHeight() - posY - getHeight();
        return r;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF o = getOffsetForDrawingAtPoint(posX, posY);
        int save = canvas.save();
        canvas.translate(posX + o.x, posY + o.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureAndLayout() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
