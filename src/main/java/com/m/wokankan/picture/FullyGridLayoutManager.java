package com.m.wokankan.picture;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a grid inside a scrolling form; with wrap_content its auto-measure already
 * lays out every row.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
