/*
 * Turns setPrimaryItem calls into listener events. boundPages remembers which page object each
 * position last had, and currentPosition holds the position last reported as selected. ViewPager
 * calls setPrimaryItem again on each populate pass, and these two checks filter out the repeats so
 * each event fires only on a real change.
 */
package com.soldaren.common.view.hvviewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that tells its page listeners when a page becomes the current one: first
 * onPageBind for a page not bound since it was created, then onPageSelected, also for the first
 * page, which ViewPager itself does not report.
 */
public abstract class HvPagerAdapter extends PagerAdapter {

    /**
     * Duplicates are refused, so a listener is notified at most once per event.
     */
    private final List<SimpleOnPageChangeListener> listeners = new ArrayList<>();
    private final SparseArray<Object> boundPages = new SparseArray<>();
    /**
     * -1 means no page has been reported yet, so the first primary page always fires
     * onPageSelected with previous position -1.
     */
    private int currentPosition = -1;

    public void addPageChangeListener(SimpleOnPageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageChangeListener(SimpleOnPageChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Compared by identity. A position that gets a new page object, as after the page was
        // destroyed and created again, counts as unbound and fires onPageBind again.
        if (boundPages.get(position) != object) {
            boundPages.put(position, object);
            // Iterates over a copy, so a listener may add or remove listeners while it is being
            // notified.
            for (SimpleOnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageBind(position);
            }
        }
        // onPageBind is sent before onPageSelected, so a listener sees a fresh page bound before
        // it hears about the selection.
        if (position != currentPosition) {
            int previous = currentPosition;
            currentPosition = position;
            for (SimpleOnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(previous, position);
            }
        }
    }

    /**
     * Empty default methods let a subclass override only the events it needs. This adapter itself
     * calls only onPageBind and onPageSelected.
     */
    public static class SimpleOnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageBind(int position) {
        }

        public void onPageSelected(int previousPosition, int position) {
        }
    }
}
