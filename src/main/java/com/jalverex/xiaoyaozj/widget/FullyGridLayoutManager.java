/*
 * A GridLayoutManager with no behaviour of its own; the constructor passes the span count,
 * orientation and reverse flag straight through.
 */
package com.jalverex.xiaoyaozj.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the check-in publish screen's photos.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
