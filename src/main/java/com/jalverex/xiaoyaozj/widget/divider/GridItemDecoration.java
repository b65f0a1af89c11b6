/*
 * Turns space into grid offsets: a bottom gap for every laid-out item and a right gap chosen by
 * layout-position parity. RecyclerView calls getItemOffsets for each child as it measures it.
 */
package com.jalverex.xiaoyaozj.widget.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public GridItemDecoration(int space) {
        this.space = space;
    }

    /**
     * RecyclerView zeroes outRect before each call, so an odd position such as 3 (3 % 2 = 1) keeps
     * right = 0 and gets only the bottom gap.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views with no layout position (-1) get no offsets.
        if (parent.getChildLayoutPosition(view) != RecyclerView.NO_POSITION) {
            // 底部一条分割线
            outRect.bottom = space;

            // 左右两列之间分割线
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                // Even positions (0, 2, 4, …) get a right gap, which separates the two columns.
                outRect.right = space;
            }
        }

    }
}
