/*
 * Extends the astuetz tab strip with an inset indicator that this class draws itself. The first
 * call to setIndicatorWidthPadding saves the parent's indicator height and sets the parent's
 * height to 0. From then on, onDraw paints a bar of the saved height under the selected tab,
 * sliding toward the next tab as the pager scrolls. setViewPager must go through this class so the
 * pager is known. Until an inset is set, only the parent draws.
 */
package com.soldaren.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tab strip of the local picker, whose indicator can be drawn narrower than its tab: set an
 * inset and the indicator keeps that distance from both sides of the tab.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    /**
     * Reused on every draw. Its colour is refreshed from the strip's indicator colour each time.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept because onDraw reads the scroll position directly from the pager.
     */
    private ViewPager pager;
    /**
     * -1 means no inset has been set. Any value of 0 or more turns on the custom indicator.
     */
    private int indicatorWidthPadding = -1;
    /**
     * The parent's indicator height, saved before the parent's own height was set to 0.
     */
    private int indicatorHeight;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    /**
     * Draws the indicator inset by padding on each side of the selected tab; the strip's own
     * indicator is turned off.
     */
    public void setIndicatorWidthPadding(int padding) {
        // Only the first call saves the height and zeroes the parent's. A later call would
        // otherwise save the 0 and lose the real height.
        if (indicatorWidthPadding < 0) {
            indicatorHeight = getIndicatorHeight();
            setIndicatorHeight(0);
        }
        indicatorWidthPadding = padding;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strip's first child is the container that holds the tab views.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        if (indicatorWidthPadding < 0 || pager == null || pager.getWidth() == 0 || tabs == null
                || tabs.getChildCount() == 0) {
            return;
        }
        // Pages advance by width plus margin, so dividing the scroll gives a fractional page.
        // Example: width 1000, margin 0 and scrollX 1500 give 1.5, which means position 1 and
        // offset 0.5.
        float scroll = (float) pager.getScrollX() / (pager.getWidth() + pager.getPageMargin());
        // Clamped so a scroll past either end still points to an existing tab.
        int position = Math.max(0, Math.min((int) scroll, tabs.getChildCount() - 1));
        float offset = scroll - position;
        View tab = tabs.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Between two tabs, both edges move linearly. At offset 0.5, each edge sits halfway
        // between the two tabs' matching edges. The last tab has no next tab, so its bar is drawn
        // over it alone.
        if (offset > 0 && position < tabs.getChildCount() - 1) {
            View next = tabs.getChildAt(position + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        indicatorPaint.setColor(getIndicatorColor());
        // The bar is inset on both sides, so a 200 px tab with padding 40 gets a 120 px bar along
        // the bottom, as tall as the saved height.
        canvas.drawRect(left + indicatorWidthPadding, getHeight() - indicatorHeight,
                right - indicatorWidthPadding, getHeight(), indicatorPaint);
    }
}
