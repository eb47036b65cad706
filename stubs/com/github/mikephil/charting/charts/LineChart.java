// Stand-in for MPAndroidChart's LineChart (library not served): draws the LineData's lines scaled to the view, the axis labels and, at the selected value, the marker; other settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mDragEnabled = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Resets zoom and pan; this stand-in always shows the whole data. */
    public void fitScreen() {
        invalidate();
    }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        if (!hasData()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            if (mNoDataText != null) canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        Float min = mXAxis.getAxisMinimum();
        // The axis minimum here only widens the range, so data below it stays visible; the library
        // uses it as the fixed lower bound of the axis.
        mXMin = min != null ? Math.min(min, mData.getXMin()) : mData.getXMin();
        mXMax = Math.max(mData.getXMax(), mXMin + 1f);
        float yMin = mData.getYMin(), yMax = mData.getYMax();
        float span = yMax - yMin == 0 ? Math.max(1f, Math.abs(yMax)) : yMax - yMin;
        mYMin = yMin - span * 0.1f;
        mYMax = yMax + span * 0.1f;

        String[] yLabels = new String[5];
        float yLabelWidth = 0;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        for (int k = 0; k < yLabels.length; k++) {
            // Five evenly spaced labels with unrounded values, whereas the library picks about six
            // rounded values by default.
            yLabels[k] = mAxisLeft.getFormattedLabel(mYMin + k * (mYMax - mYMin) / 4);
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yLabels[k]));
        }
        float xTextHeight = dp(mXAxis.getTextSize());
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? yLabelWidth : 0) + dp(8), getPaddingTop() + dp(10),
                getWidth() - getPaddingRight() - dp(12),
                getHeight() - getPaddingBottom() - (mXAxis.isEnabled() ? xTextHeight + dp(6) : dp(4)));
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        // No grid lines, axis lines, borders, grid background or right-axis labels are drawn here,
        // though their settings are kept; the library draws grid lines, axis lines and the right
        // axis by default.
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int k = 0; k < yLabels.length; k++) {
                canvas.drawText(yLabels[k], mContent.left - dp(4), py(mYMin + k * (mYMax - mYMin) / 4) + mPaint.getTextSize() / 3f, mPaint);
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(xTextHeight);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(mXAxis.getGranularity(), (mXMax - mXMin) / 500f);
            float firstX = (float) Math.ceil(mXMin / step) * step;
            float lastRight = -Float.MAX_VALUE;
            for (int k = 0; firstX + k * step <= mXMax; k++) {
                String label = mXAxis.getFormattedLabel(firstX + k * step);
                float x = px(firstX + k * step), half = mPaint.measureText(label) / 2f;
                if (x - half < lastRight) continue; // would overlap the previous label
                canvas.drawText(label, x, mContent.bottom + dp(3) + xTextHeight, mPaint);
                lastRight = x + half + dp(4);
            }
        }

        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(px(a.getX()), py(a.getY()), px(b.getX()), py(b.getY()), mPaint);
            }
            mPaint.setColor(set.getCircleColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(set.getCircleRadius()), mPaint);
            }
        }

        // Only the marker shows the selected value here; the library also draws highlight lines
        // through it by default.
        Entry e = mHighlight == null ? null : entryFor(mHighlight);
        if (e != null && mMarker != null) {
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, px(e.getX()), py(e.getY()));
        }
    }

    private Entry entryFor(Highlight h) {
        List<ILineDataSet> sets = mData == null ? null : mData.getDataSets();
        if (sets == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= sets.size()) return null;
        ILineDataSet set = sets.get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }

    /** Tapping, or dragging when drag is enabled, selects the value nearest the finger and tells the listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData() || mContent.width() <= 0) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragEnabled) return true;
        // Dragging only moves the selection in this stub, which has no zoom; the library pans a
        // zoomed chart when it is dragged.
        float value = mXMin + (event.getX() - mContent.left) / mContent.width() * (mXMax - mXMin);
        Entry best = null;
        int bestSet = 0;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                Entry e = sets.get(s).getEntryForIndex(i);
                if (best == null || Math.abs(e.getX() - value) < Math.abs(best.getX() - value)) {
                    best = e;
                    bestSet = s;
                }
            }
        }
        // Touching the value that is already selected keeps it and calls no listener, whereas in
        // the library a tap on the highlighted value clears the selection and calls
        // onNothingSelected.
        if (mHighlight == null || entryFor(mHighlight) != best) {
            mHighlight = new Highlight(best.getX(), best.getY(), bestSet);
            if (mSelectionListener != null) mSelectionListener.onValueSelected(best, mHighlight);
            invalidate();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        return true;
    }
}
