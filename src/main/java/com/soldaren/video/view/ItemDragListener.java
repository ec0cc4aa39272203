/*
 * Feeds every touch the list offers into a GestureDetector from onInterceptTouchEvent, and always
 * returns false. The list keeps scrolling and its children keep their clicks. On a tap or long
 * press, the detector finds the child under the touch point and passes that child's holder to the
 * abstract methods. Touches over empty space are dropped.
 */
package com.soldaren.video.view;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on a list without taking them: a tap on a cell calls onItemSelected, a long
 * press onItemLongPress, each with the cell's holder.
 */
public abstract class ItemDragListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public ItemDragListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Built once, using the list's context.
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    onItemSelected(holder);
                }
                // The return value has no effect, because the caller of the detector ignores it.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = findHolder(e);
                if (holder != null) {
                    onItemLongPress(holder);
                }
            }
        });
    }

    /**
     * The event's coordinates are relative to the list, which is what findChildViewUnder expects.
     * A gap between cells gives null, so no callback fires.
     */
    private RecyclerView.ViewHolder findHolder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    public abstract void onItemSelected(RecyclerView.ViewHolder vh);

    public abstract void onItemLongPress(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Detection happens only here. Because false is returned, the list never routes the rest
        // of a gesture to this listener's onTouchEvent.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
