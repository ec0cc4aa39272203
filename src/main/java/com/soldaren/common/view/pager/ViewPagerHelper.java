/*
 * Adds an edge bounce to a pager. The system overscroll effect is turned off, and a touch listener
 * shifts the whole pager by a third of the drag when the tracker reports the start or end edge and
 * the drag points outward. On release, the pager animates back to 0. The listener only watches and
 * returns false, so the pager still does its own scrolling.
 */
package com.soldaren.common.view.pager;

import android.view.MotionEvent;
import android.view.View;

import com.soldaren.common.view.hvviewpager.HVViewPager;
import com.soldaren.common.view.pager.edge.PageEdgeTracker;

/**
 * Gives a pager a small bounce at its first and last page: a drag past the edge moves the pager a
 * little and it springs back on release.
 */
public class ViewPagerHelper {

    public static void configure(final HVViewPager pager) {
        final PageEdgeTracker tracker = new PageEdgeTracker(pager);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setOnTouchListener(new View.OnTouchListener() {
            private float startX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // dx is always measured from this down point, not from the previous move.
                        startX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - startX;
                        // A rightward drag needs the start edge and a leftward drag needs the end
                        // edge. A pager without an adapter is never shifted to the left.
                        if ((dx > 0 && tracker.isAtStart()) || (dx < 0 && pager.getAdapter() != null && tracker.isAtEnd())) {
                            // Example: a 300 px drag moves the pager 100 px.
                            pager.setTranslationX(dx / 3);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (pager.getTranslationX() != 0) {
                            // Springs back over 200 ms. A pager that was never shifted is not
                            // animated.
                            pager.animate().translationX(0).setDuration(200).start();
                        }
                        break;
                }
                // Returning false leaves every event to the pager's own touch handling.
                return false;
            }
        });
    }
}
