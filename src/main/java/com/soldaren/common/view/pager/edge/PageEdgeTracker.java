/*
 * Tracks a paging view's position so callers can ask whether it rests exactly on its first or last
 * page. The constructor registers the tracker as a listener and seeds the position; after that
 * only onPageScrolled updates position and offset.
 */
package com.soldaren.common.view.pager.edge;

import android.view.View;

import com.soldaren.common.view.hvviewpager.HVViewPager;

public class PageEdgeTracker implements PageEdge, HVViewPager.OnPageChangeListener {
    protected final HVViewPager pager;
    protected int  currentPosition = 0;
    protected float positionOffset;

    public PageEdgeTracker(final HVViewPager pager) {
        this.pager = pager;
        this.pager.addOnPageChangeListener(this);
        this.currentPosition = pager.getCurrentItem();
        this.positionOffset = 0.0F;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean isAtStart() {
        return this.currentPosition == 0 && this.positionOffset == 0.0F;
    }

    @Override
    public boolean isAtEnd() {
        // Needs an adapter on the pager; with 5 pages only position 4 at offset 0 counts, and any
        // nonzero offset means a swipe is under way.
        return this.currentPosition == this.pager.getAdapter().getCount() - 1 && this.positionOffset == 0.0F;
    }

    @Override
    public View getView() {
        return this.pager;
    }
}
