/*
 * Receives the start of a swipe, each drawing frame with its canvas and offsets, the end of the
 * swipe, and the clearing of the view afterward.
 */
package app.ui.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
    void onItemSwipeEnd(RecyclerView.ViewHolder viewHolder, int pos);
    void onItemSwipeClear(RecyclerView.ViewHolder viewHolder, int pos);
}
