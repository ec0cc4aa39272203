/*
 * Reserves the same space after every cell: horizontalSpace on its right and verticalSpace at its
 * bottom.
 */
package com.soldaren.video.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given gaps between the cells of a list: horizontal on the right of each cell, vertical
 * below it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell gets both gaps, including the last cell in a row or column, so the list's
        // right and bottom edges carry them too. There is no left or top offset.
        outRect.set(0, 0, horizontalSpace, verticalSpace);
    }
}
