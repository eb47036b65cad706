// Stand-in for MPAndroidChart's LineChart (library not served): draws the LineData's lines scaled to the view, with axis labels, grid and a touch-selected value with its marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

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
    private float mDownX;
    private boolean mMoved;
    private Highlight mHighlightAtDown;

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
        mXMin = min != null ? Math.min(min, mData.getXMin()) : mData.getXMin();
        mXMax = Math.max(mData.getXMax(), mXMin + 1f);
        float yMin = mData.getYMin(), yMax = mData.getYMax();
        float span = yMax - yMin == 0 ? Math.max(1f, Math.abs(yMax)) : yMax - yMin;
        mYMin = yMin - span * 0.1f;
        mYMax = yMax + span * 0.1f;

        float yStep = niceStep((mYMax - mYMin) / 5f);
        float firstY = (float) Math.ceil(mYMin / yStep) * yStep;
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float yLabelWidth = 0;
        int yCount = Math.min(50, (int) Math.floor((mYMax - firstY) / yStep) + 1);
        for (int k = 0; k < yCount; k++) {
            float v = firstY + k * yStep;
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(mAxisLeft.getFormattedLabel(v)));
        }
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xStep = Math.max(mXAxis.getGranularity(), 1e-3f);
        float firstX = (float) Math.ceil(mXMin / xStep) * xStep;
        float xLabelWidth = 0;
        int xCount = Math.min(5000, (int) Math.floor((mXMax - firstX) / xStep) + 1);
        for (int k = 0; k < xCount; k++) {
            float v = firstX + k * xStep;
            xLabelWidth = Math.max(xLabelWidth, mPaint.measureText(mXAxis.getFormattedLabel(v)));
        }
        float xTextHeight = mPaint.getTextSize();
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        float xLabelArea = mXAxis.isEnabled()
                ? (float) (Math.abs(Math.sin(angle)) * xLabelWidth + Math.abs(Math.cos(angle)) * xTextHeight) + dp(6) : dp(4);
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? yLabelWidth + dp(8) : dp(8)),
                getPaddingTop() + dp(10), getWidth() - getPaddingRight() - dp(12), getHeight() - getPaddingBottom() - xLabelArea);
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }

        if (mAxisLeft.isEnabled()) {
            for (int k = 0; k < yCount; k++) {
                float v = firstY + k * yStep;
                float y = py(v);
                if (mAxisLeft.isDrawGridLinesEnabled()) drawGridLine(canvas, mAxisLeft.getGridDash(), mContent.left, y, mContent.right, y);
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mAxisLeft.getTextColor());
                mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - dp(4), y + mPaint.getTextSize() / 3f, mPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) drawAxisLine(canvas, mContent.left, mContent.top, mContent.left, mContent.bottom);
        }

        if (mXAxis.isEnabled()) {
            float pxPerStep = mContent.width() / Math.max(1f, (mXMax - mXMin) / xStep);
            float needed = angle != 0 ? xTextHeight * 1.4f : xLabelWidth + dp(4);
            int stride = Math.max(1, (int) Math.ceil(needed / pxPerStep));
            for (int i = 0; i < xCount; i++) {
                float v = firstX + i * xStep;
                float x = px(v);
                if (mXAxis.isDrawGridLinesEnabled()) drawGridLine(canvas, mXAxis.getGridDash(), x, mContent.top, x, mContent.bottom);
                if (i % stride != 0) continue;
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextSize(dp(mXAxis.getTextSize()));
                String label = mXAxis.getFormattedLabel(v);
                if (angle == 0) {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, x, mContent.bottom + dp(3) + xTextHeight, mPaint);
                } else {
                    int save = canvas.save();
                    canvas.translate(x, mContent.bottom + dp(4));
                    canvas.rotate(mXAxis.getLabelRotationAngle());
                    mPaint.setTextAlign(angle < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(label, 0, xTextHeight / 3f, mPaint);
                    canvas.restoreToCount(save);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) drawAxisLine(canvas, mContent.left, mContent.bottom, mContent.right, mContent.bottom);
        }

        List<ILineDataSet> sets = mData.getDataSets();
        for (ILineDataSet set : sets) drawDataSet(canvas, set);

        if (mHighlight != null) {
            Entry e = entryFor(mHighlight);
            if (e != null) {
                float x = px(e.getX()), y = py(e.getY());
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(0.5f));
                mPaint.setColor(Color.rgb(255, 187, 115));
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                if (mMarker != null) {
                    mMarker.refreshContent(e, mHighlight);
                    mMarker.draw(canvas, x, y);
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (n == 0) return;
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) line.moveTo(px(e.getX()), py(e.getY()));
            else line.lineTo(px(e.getX()), py(e.getY()));
        }
        mPaint.setPathEffect(null);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(set.getEntryForIndex(n - 1).getX()), mContent.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, mPaint);
        float r = dp(set.getCircleRadius());
        if (r <= 0) return;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(px(e.getX()), py(e.getY()), r, mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(px(e.getX()), py(e.getY()), r / 2f, mPaint);
            }
        }
    }

    private void drawGridLine(Canvas canvas, float[] dash, float x1, float y1, float x2, float y2) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        mPaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dp(dash[2])));
        Path p = new Path();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        canvas.drawPath(p, mPaint);
        mPaint.setPathEffect(null);
    }

    private void drawAxisLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    private static float niceStep(float raw) {
        if (raw <= 0 || Float.isNaN(raw) || Float.isInfinite(raw)) return 1f;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double m = raw / magnitude;
        double nice = m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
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

    private Highlight nearest(float touchX) {
        if (mContent.width() <= 0) return null;
        float value = mXMin + (touchX - mContent.left) / mContent.width() * (mXMax - mXMin);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                Entry e = sets.get(s).getEntryForIndex(i);
                float d = Math.abs(e.getX() - value);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    private static boolean same(Highlight a, Highlight b) {
        return a != null && b != null && a.getX() == b.getX() && a.getDataSetIndex() == b.getDataSetIndex();
    }

    private void select(Highlight h) {
        if (h == null || same(h, mHighlight)) return;
        mHighlight = h;
        if (mSelectionListener != null) mSelectionListener.onValueSelected(entryFor(h), h);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mMoved = false;
                mHighlightAtDown = mHighlight;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) mMoved = true;
                if (mMoved && mDragEnabled) select(nearest(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                Highlight h = nearest(event.getX());
                if (!mMoved && same(h, mHighlightAtDown)) {
                    mHighlight = null;
                    if (mSelectionListener != null) mSelectionListener.onNothingSelected();
                    invalidate();
                } else {
                    select(h);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }
}
