// Stand-in for MPAndroidChart's ILineDataSet (library not served): what the line chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    int getCircleColor();

    float getLineWidth();

    float getCircleRadius();
}
