/*
 * RecyclerView reads each child's offsets from getItemOffsets; only bottom is written here, so the
 * other sides keep the zero RecyclerView sets before each call.
 */
package com.jalverex.xiaoyaozj.widget.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of {@code space} pixels below every row of a vertical list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no layout position (NO_POSITION) keeps all-zero offsets.
        if (parent.getChildLayoutPosition(view) != RecyclerView.NO_POSITION) {
            outRect.bottom = space;
        }
    }
}
