// Stand-in for MPAndroidChart's LineData (library not served): the data sets of a line chart and their value range.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet set : dataSets) n += set.getEntryCount();
        return n;
    }

    public float getXMin() {
        return bound(true, false);
    }

    public float getXMax() {
        return bound(true, true);
    }

    public float getYMin() {
        return bound(false, false);
    }

    public float getYMax() {
        return bound(false, true);
    }

    /**
     * Scans every entry on each call. MPAndroidChart instead returns bounds cached by calcMinMax
     * and refreshed by notifyDataChanged.
     */
    private float bound(boolean x, boolean max) {
        float r = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (ILineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = x ? e.getX() : e.getY();
                r = max ? Math.max(r, v) : Math.min(r, v);
            }
        }
        return r;
    }
}
