/*
 * Smooth-scrolls a RecyclerView so that the target item lines up with the start edge on both axes,
 * rather than scrolling only as far as it takes to bring the item into view.
 */
package com.jalverex.xiaoyaozj.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getHorizontalSnapPreference() {
        return SNAP_TO_START;//将目标项对齐到起始位置
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;//将目标项对齐到起始位置
    }

}
