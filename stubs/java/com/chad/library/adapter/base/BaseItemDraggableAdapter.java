// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library.adapter.base), written for
// this project: only the members the project calls.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * BaseQuickAdapter whose data rows can be reordered by dragging, driven by an
 * ItemTouchHelper callback (the project's app.ui.dragswipe.DragAndSwipeCallback).
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Called when a drag starts; does nothing here, subclasses may override. */
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Moves the dragged item to the target's position, shifting the items between them, so the
     * order stays right however far one step of the drag goes.
     */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == to || !inRange(from) || !inRange(to)) {
            return;
        }
        T item = mData.remove(from);
        mData.add(to, item);
        notifyItemMoved(from, to);
    }

    /** Called when a drag ends; does nothing here, subclasses may override. */
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
    }

    /** Drag starts only from the long press the caller handles itself. */
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /** Swipe hooks: the project's lists never swipe, so these do nothing. */
    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Unlike the library, which removes the swiped item from the data and notifies the removal,
     * this does nothing.
     */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                              boolean isCurrentlyActive) {
    }

    private boolean inRange(int position) {
        return position >= 0 && position < mData.size();
    }
}
