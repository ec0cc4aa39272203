package app.ui.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Callbacks for drag start, each move from one position to another, and drag end.
 */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.a0 viewHolder, int pos);
    void onItemDragMoving(RecyclerView.a0 source, int from, RecyclerView.a0 target, int to);
    void onItemDragEnd(RecyclerView.a0 viewHolder, int pos);
}
