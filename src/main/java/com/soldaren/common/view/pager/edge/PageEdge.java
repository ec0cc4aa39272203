/*
 * Reports whether a paging view rests on its first or last page.
 */
package com.soldaren.common.view.pager.edge;

import android.view.View;

public interface PageEdge {
    public boolean isAtStart();

    public boolean isAtEnd();

    View getView();
}
