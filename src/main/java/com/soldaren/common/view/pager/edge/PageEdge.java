package com.soldaren.common.view.pager.edge;

import android.view.View;

/**
 * Reports whether a paging view is at its first or last edge.
 */
public abstract interface PageEdge {
    public abstract boolean isAtStart();

    public abstract boolean isAtEnd();

    View getView();
}
